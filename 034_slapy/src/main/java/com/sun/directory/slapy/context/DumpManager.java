/*
 * Turns a map of export options into a new LDAP task entry that asks the directory server to write
 * one or more databases to an LDIF file. As a TaskManager subclass it supplies the export property
 * descriptions, a Dump factory and the type name "export". createInitTask checks the option names,
 * requires db-name and ldif-file, and then calls createExportTaskEntry. That method reads every
 * option, maps each to a server attribute and adds the entry at the task's DN.
 * getTaskPropertiesInfo limits which properties may be read back and passes the rest to the shared
 * lookup.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

class DumpManager extends TaskManager {

    protected DumpManager() {}

    protected SlapyEntityPropDesc getEntityPropDesc() {
        return DumpPropDesc.getInstance();
    }

    protected Task getInstance(String taskName) {
        return new Dump(taskName);
    }

    protected String getTaskTypeName() {
        return "export";
    }

    protected void createInitTask(SlapyContext slapyCtx, Task task, Map mapProperties) throws SlapyException {
        // These fourteen names are exactly the options that createExportTaskEntry reads, so an
        // option added there must also be added here.
        checkNonInValidProperties(mapProperties, new String[] {
                "db-name", "ldif-file", "task-ttl", "basedn-to-exclude", "basedn-to-include", "export-decrypt-attr-flag",
                "cert-pwd", "multiple-output-file", "export-replica-info", "use-main-db-file", "not-export-unique-id",
                "output-not-folded", "not-print-entry-ids", "opends-export"});

        // Mandatory TASK properties: when using an init task operation (in opposition to a search base operation
        // using existing entries)
        checkMandatoryProperties(mapProperties, new String[] {"db-name", "ldif-file"});
        try {
        	 createExportTaskEntry(slapyCtx, task, mapProperties);

        } catch (NamingException ne) {
            // Naming failures from the LDAP add are wrapped, so callers only have to handle
            // SlapyException.
            throw new SlapyException(ne);
        }
    }




    protected Map getTaskPropertiesInfo(SlapyContext slapyCtx, Task task, Set propertyNames) throws SlapyException {
        // Read-back accepts a different, smaller set than creation: status, progress and log
        // properties plus four of the creation options; flags such as task-ttl or cert-pwd are not
        // listed.
        checkNonInValidProperties(propertyNames, 
                                  new String[] {"completed-task-item", "total-task-item",
                                          "exit-code", "task-status", "task-log", "ldif-file",
                                          "basedn-to-exclude", "basedn-to-include", "db-name"});
        return getTaskPropertiesValues(slapyCtx, task, propertyNames);
    }

    /**
     * Create export task entry and add properties
     * @throws SlapyException
     * @throws NamingException
     */
    private void createExportTaskEntry(SlapyContext slapyCtx, Task task, Map mapProperties) 
    throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();

        // get params
        String[] dbNameList = (String[]) getPropertyValue(mapProperties, "db-name");
        String ldifFilePath = (String) getPropertyValue(mapProperties, "ldif-file");
        String[] baseDnToExcludeList = (String[]) getPropertyValue(mapProperties, "basedn-to-exclude");
        String[] baseDnToIncludeList = (String[]) getPropertyValue(mapProperties, "basedn-to-include");
        String ttl = (String) getPropertyValue(mapProperties, "task-ttl");
        // When no time-to-live is given, the entry gets ttl "3600".
        if (ttl == null) ttl = "3600";
        String exportReplicaInfo = (String) getPropertyValue(mapProperties, "export-replica-info");
        String decryptAttrFlag = (String) getPropertyValue(mapProperties, "export-decrypt-attr-flag");
        String certPassword = (String) getPropertyValue(mapProperties, "cert-pwd");
        String useMultipleFile = (String) getPropertyValue(mapProperties, "multiple-output-file");
        String useMainFileDb = (String) getPropertyValue(mapProperties, "use-main-db-file");
        String notExportIniqueId = (String) getPropertyValue(mapProperties, "not-export-unique-id");
        String outputNotFolded = (String) getPropertyValue(mapProperties, "output-not-folded");
        String notPrintEntryIds = (String) getPropertyValue(mapProperties, "not-print-entry-ids");
        String destOpenDS = (String) getPropertyValue(mapProperties, "opends-export");


        // Entry name ID 0 selects the default task entry DN; if none can be resolved,
        // SlapyException 38 is raised before anything is written.
        DN taskEntryDn = task.getEntryDN(ctx, 0);  // default task entry dn
        if (taskEntryDn == null) {
                throw new SlapyException(38, new Vector());
        }

        // create the task entry via ldap
        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("extensibleObject");
        attrs.put(oc);
        Attribute ni = new BasicAttribute("nsinstance");
        // createInitTask has already required db-name, and each database name becomes one value of
        // the multi-valued nsinstance attribute.
        for (int pos=0; pos<dbNameList.length; pos++) {
        	ni.add(dbNameList[pos]);
        }
        attrs.put(ni);
        attrs.put(new BasicAttribute("nsfilename", ldifFilePath));
        attrs.put(new BasicAttribute("ttl", ttl));

        // The include and exclude suffix attributes are added only when at least one DN is given,
        // so an empty array leaves them out.
        if ((baseDnToExcludeList != null) && (baseDnToExcludeList.length > 0)) {
        	Attribute es = new BasicAttribute("nsExcludeSuffix");
        	for (int pos=0; pos<baseDnToExcludeList.length; pos++) {
        		es.add(baseDnToExcludeList[pos]);
        	}
        	attrs.put(es);
        }
        
        if ((baseDnToIncludeList != null) && (baseDnToIncludeList.length > 0)) {
        	Attribute is = new BasicAttribute("nsIncludeSuffix");
        	for (int pos=0; pos<baseDnToIncludeList.length; pos++) {
        		is.add(baseDnToIncludeList[pos]);
        	}
        	attrs.put(is);
        }
        
        if (exportReplicaInfo!=null) {
            attrs.put(new BasicAttribute("nsExportReplica", exportReplicaInfo));
        }
        // Any value except "false" counts as set, and the attribute is the opposite of the option:
        // "true" gives nsUseOneFile "false", while absent or "false" gives "true".
        if ((useMultipleFile!=null) && (!useMultipleFile.equals("false"))) {
             attrs.put(new BasicAttribute("nsUseOneFile", "false"));
        } else {
            attrs.put(new BasicAttribute("nsUseOneFile", "true"));
        }
        if ((useMainFileDb!=null) && (!useMainFileDb.equals("false"))) {
             attrs.put(new BasicAttribute("nsUseId2Entry", "true"));
        } else {
            attrs.put(new BasicAttribute("nsUseId2Entry", "false"));
        }
        // This is inverted too: not-export-unique-id "true" writes nsDumpUniqId "false", and
        // absent writes "true".
        if ((notExportIniqueId!=null) && (!notExportIniqueId.equals("false"))) {
             attrs.put(new BasicAttribute("nsDumpUniqId", "false"));
        } else {
            attrs.put(new BasicAttribute("nsDumpUniqId", "true"));
        }
        if ((outputNotFolded!=null) && (!outputNotFolded.equals("false"))) {
             attrs.put(new BasicAttribute("nsNoWrap", "true"));
        } else {
            attrs.put(new BasicAttribute("nsNoWrap", "false"));
        }
        // Inverted like the line above: any value but "false" turns nsPrintKey off.
        if ((notPrintEntryIds!=null) && ((!notPrintEntryIds.equals("false")))) {
             attrs.put(new BasicAttribute("nsPrintKey", "false"));
        } else {
            attrs.put(new BasicAttribute("nsPrintKey", "true"));
        }
        // Unlike the flags above, only the exact string "true" switches this on, so "yes" writes
        // dsToOpenDS "false".
        if ((destOpenDS!=null) && (destOpenDS.equals("true"))) {
             attrs.put(new BasicAttribute("dsToOpenDS", "true"));
        } else {
            attrs.put(new BasicAttribute("dsToOpenDS", "false"));
        }
        // The decrypt flag is written only when it is exactly "true"; otherwise the attribute is
        // omitted.
        if ((decryptAttrFlag!=null) && decryptAttrFlag.equals("true")) {
            attrs.put(new BasicAttribute("dsDecryptAttrs", "true"));
        }
        // The certificate database password is copied into the entry as given, and only when
        // supplied.
        if (certPassword!=null) {
            attrs.put(new BasicAttribute("dsKeyDBPwd", certPassword));
        }

        // The DN string is converted to a JNDI Name before createEntry adds the attribute set in
        // one operation.
        Name jndiName = DN.getJNDIName(taskEntryDn.toString());
        createEntry(ctx, jndiName, attrs);
    }
}

/*
 * Manages replication agreement entries in an LDAP directory through JNDI, working from a
 * SlapyContext that supplies the DirContext and a ReplAgmt that identifies the agreement by
 * suffix, destination host and destination port. Each protected operation first checks the
 * caller's property names against allowed and mandatory lists and validates the values. It then
 * calls a private helper that maps API property names such as "auth-protocol" or "repl-schedule"
 * onto directory attributes and creates, modifies, reads or deletes the agreement entry. Checked
 * NamingExceptions are wrapped into SlapyException at the protected boundary. A
 * NameNotFoundException from the directory is usually passed to manageNameNotFoundException, which
 * checks the suffix and replica entries in turn to pick a more specific error.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Declares no instance fields. All directory state comes from the DirContext of the SlapyContext
 * passed into each call, so each call finds the agreement entry again.
 */
class ReplAgmtManager extends EntityManager {

    /**
     * getReplAgmtProperties passes this array to checkNonInValidProperties, so a requested
     * property name not listed here is rejected before the directory is read.
     * getEntityArrayPropToGet returns the array itself without copying it, so a caller that writes
     * into it changes the list for every later call.
     */
    private static String _replAgmtPropArrayToGet[] = {"host",
                                                       "port",
                                                       "transport-info",
                                                       "bind-method",
                                                       "auth-protocol",
                                                       "desc",
                                                       "auth-bind-dn",
                                                       "auth-pwd",
                                                       "repl-schedule",
                                                       "transport-window-size",
                                                       "transport-group-size",
                                                       "repl-fractional-include-attr",
                                                       "repl-fractional-exclude-attr",
                                                       "enabled",
                                                       "init-in-progress",
                                                       "last-init-message",
                                                       "last-init-start",
                                                       "last-init-end",
                                                       "update-in-progress",
                                                       "last-update-message",
                                                       "last-update-start",
                                                       "last-update-end",
                                                       "number-changes-sent",
                                                       "transport-compression",
                                                       "unacked-changes-count",
                                                       "pending-changes-count",
                                                       "busy-max-duration",
                                                       "busy-count",
                                                       "init-entry-count"
    };

    protected ReplAgmtManager() {
    }

    protected static String[] getEntityArrayPropToGet() {
        return _replAgmtPropArrayToGet;
    }

    /**
     * Returns the description of the given replication agreement property
     */
    @Override
    protected PropDesc getPropDesc(String propertyName)
            throws SlapyException {
        // All property descriptions come from the ReplAgmtPropDesc singleton. getReplAgmtConfigMap
        // also uses that singleton for attribute mappings and default values.
        return ReplAgmtPropDesc.getInstance().getPropDesc(propertyName);
    }

    /**
     * Create a replication agreement entry with the given attributes
     */
    protected void createReplAgmt(SlapyContext slapyCtx,
                                  ReplAgmt rag,
                                  Map mapProperties)
            throws SlapyException {
        try {
            // Host, port and suffix are not accepted in the map because createReplAgmtEntry takes
            // them from the ReplAgmt. Only the optional settings listed here may be supplied.
            checkNonInValidProperties(mapProperties,
                                      new String[] {"auth-bind-dn",
                                                    "auth-pwd",
                                                    "auth-protocol",
                                                    "desc",
                                                    "repl-fractional-include-attr",
                                                    "repl-fractional-exclude-attr",
                                                    "repl-schedule",
                                                    "transport-window-size",
                                                    "transport-group-size",
                                                    "transport-compression",
                                                    "enabled"});

            // createReplAgmtEntry calls equalsIgnoreCase on this value without a null check to
            // choose the bind method and transport, so the check must run before the entry is
            // built.
            checkMandatoryProperties(mapProperties,
                                     new String[] {"auth-protocol"});

            // Validation runs before the casts below, which expect String[] for the fractional
            // properties.
            validateMapPropertiesValues(mapProperties);

            String fractionalIncludeAttrs[] = (String[])
                    getPropertyValue(mapProperties, "repl-fractional-include-attr");

            String fractionalExcludeAttrs[] = (String[])
                    getPropertyValue(mapProperties, "repl-fractional-exclude-attr");

            // A list counts as set only when it is non-null and its first element is not blank.
            // For example, include {"cn"} with exclude {""} passes, while include {"cn"} with
            // exclude {"mail"} raises PropertyException id 3 against the exclude property.
            if ((fractionalIncludeAttrs != null) && (fractionalExcludeAttrs != null) &&
               (!fractionalIncludeAttrs[0].trim().equals("")) &&
               (!fractionalExcludeAttrs[0].trim().equals(""))) {

                throw new PropertyException(
                    3,
                    "repl-fractional-exclude-attr");
            }

            // The entry is written only after every check above has passed, so a rejected map
            // leaves the directory untouched.
            createReplAgmtEntry(slapyCtx, rag, mapProperties);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Return a list of the existing data of all
     * replication agreements entries for a given <I>suffix-dn</I>
     */
    protected Map listReplAgmt(SlapyContext slapyCtx, Suffix suffix)
            throws SlapyException {
        try {
            // The returned map is the Hashtable built by listReplAgmtHostPort. Its keys are full
            // agreement entry DNs and its values are ReplAgmt objects.
            return listReplAgmtHostPort(slapyCtx, suffix);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Set properties of a replication agreement
     */
    protected void setReplAgmtProperties(SlapyContext slapyCtx,
                                         ReplAgmt rag,
                                         Map mapProperties)
            throws SlapyException {
        try {
            // "enabled" is not accepted here. Switching an agreement on or off goes through
            // enableDisableReplAgmt, and "auth-protocol" is optional on modification.
            checkNonInValidProperties(mapProperties,
                                      new String[] {"auth-protocol",
                                                    "desc",
                                                    "auth-bind-dn",
                                                    "auth-pwd",
                                                    "repl-schedule",
                                                    "transport-window-size",
                                                    "transport-group-size",
                                                    "repl-fractional-include-attr",
                                                    "repl-fractional-exclude-attr",
                                                    "transport-compression"
                                      });

            validateMapPropertiesValues(mapProperties);

            // Test to see if both fractional attributes are being assigned
            String fractionalIncludeAttrs[] = (String[])
                    getPropertyValue(mapProperties, "repl-fractional-include-attr");

            String fractionalExcludeAttrs[] = (String[])
                    getPropertyValue(mapProperties, "repl-fractional-exclude-attr");

            // Uses the same rule as on creation: at most one of the two fractional lists may have
            // a non-blank first element in a single request.
            if ((fractionalIncludeAttrs != null) && (fractionalExcludeAttrs != null) &&
               (!fractionalIncludeAttrs[0].trim().equals("")) &&
               (!fractionalExcludeAttrs[0].trim().equals(""))) {

                throw new PropertyException(
                    3,
                    "repl-fractional-exclude-attr");
            }

            // Only the properties present in the map are turned into changes; absent ones leave
            // their attributes as they are.
            modifyReplAgmtConfig(slapyCtx, rag, mapProperties);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Starts the initialization of the remote replica
     */
    protected void initRemoteReplica(SlapyContext slapyCtx,
                                     ReplAgmt rag)
            throws SlapyException {
        try {
            DirContext ctx = slapyCtx.getDirContext();
            Hashtable entriesToModify = new Hashtable();
            // Index 0 resolves the agreement's main entry. A null result means no agreement
            // matches, reported as error id 15 with no associated properties.
            DN mainEntryDN =
                    rag.getEntryDN(ctx, 0);

            if (mainEntryDN == null) {
                throw new SlapyException(15, new Vector());
            }
            String replAgmtEntryDN = mainEntryDN.toString();

            // The refresh request is a single attribute replaced on the agreement entry with the
            // value "start". The same one-attribute pattern is used by enableReplAgmt and
            // disableReplAgmt.
            Attribute attr = new BasicAttribute("nsds5beginreplicarefresh", "start");
            completeEntriesMapToModify(entriesToModify, replAgmtEntryDN, attr);

            try {
                SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
            } catch (NameNotFoundException ne) {
                // A missing entry during the write is diagnosed instead of being reported
                // directly. The diagnosis always ends by throwing.
                manageNameNotFoundException(slapyCtx, rag, ne);
            }

        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Method to force update replication agreement
     */
    protected void forceReplUpdates(SlapyContext slapyCtx, ReplAgmt rag)
            throws SlapyException {
        try {
            HashSet propertyNames = new HashSet();
            propertyNames.add("repl-schedule");

            // Reads the current schedule through the same path as getReplAgmtProperties, so a
            // stored value of "" has already been replaced by the slapd default when one exists.
            Map currentConfigValues = getReplAgmtConfigMap(slapyCtx, rag, propertyNames);
            String[] currentReplSchedule =
                    (String[]) currentConfigValues.get("repl-schedule");

            HashMap properties = new HashMap();
            // The schedule is written back unchanged, so the entry is modified without changing
            // its configuration. If neither a stored value nor a default exists, the array is {""}
            // and modifyReplAgmtConfig replaces the schedule with null.
            properties.put("repl-schedule", currentReplSchedule);

            // Modify the replication schedule with the same current values
            modifyReplAgmtConfig(slapyCtx, rag, properties);

        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Enabled or Disabled a replication agreement
     */

    protected void enableDisableReplAgmt(SlapyContext slapyCtx,
                                         ReplAgmt rag,
                                         Map mapProperties)
            throws SlapyException {
        try {
            // "enabled" is the only accepted property and is also required, so the cast and
            // equalsIgnoreCase below never see a missing value.
            checkNonInValidProperty(mapProperties, "enabled");
            checkMandatoryProperty(mapProperties, "enabled");

            validateMapPropertiesValues(mapProperties);

            String value = (String) getPropertyValue(mapProperties, "enabled");

            // The comparison ignores case, so "ON" and "Off" work. Any other value falls through
            // with no directory change.
            if (value.equalsIgnoreCase("on")) {
                enableReplAgmt(slapyCtx, rag);
            } else if (value.equalsIgnoreCase("off")) {
                disableReplAgmt(slapyCtx, rag);
            }
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Return properties associated to the replication agreement depending on
     * <param>propertyNames</param>
     */
    protected Map getReplAgmtProperties(SlapyContext slapyCtx,
                                        ReplAgmt rag,
                                        Set propertyNames)
            throws SlapyException {
        Map mapResult = null;
        try {
            // Requested names are checked against the readable list before any directory access.
            checkNonInValidProperties(propertyNames, ReplAgmtManager.getEntityArrayPropToGet());
            mapResult = getReplAgmtConfigMap(slapyCtx, rag, propertyNames);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
        return mapResult;
    }

    /**
     * Method to Delete all the configuration of a replication agreement
     */
    protected void deleteReplAgmt(SlapyContext slapyCtx,
                                  ReplAgmt rag)
            throws SlapyException {
        Map mapResult = null;
        try {
            // Deletion needs only the ReplAgmt; no properties are checked.
            deleteReplAgmtConfig(slapyCtx, rag);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Utility methods *
     */

    /**
     * Method to create physically a subtree to reference a remote replica
     */

    private void createReplAgmtEntry(SlapyContext slapyCtx,
                                     ReplAgmt rag,
                                     Map mapProperties)
            throws SlapyException, NamingException {
        //Properties and values for creating DN
        DirContext ctx = slapyCtx.getDirContext();
        // The new entry's DN comes from ReplAgmtEntryDNsCache.getDefaultMainEntryDN. The other
        // operations instead resolve an existing entry through rag.getEntryDN.
        DN replAgmtMainEntryDN =
                ReplAgmtEntryDNsCache.getDefaultMainEntryDN(ctx, rag);

        //Attributes for entries to create
        Attributes attrs = new BasicAttributes();
        //objectclasses
        Attribute oc = new BasicAttribute("objectClass");
        // Both object classes go into a single multi-valued objectClass attribute.
        oc.add("top");
        oc.add("nsDS5ReplicationAgreement");
        attrs.put(oc);

        // Credentials are written only when supplied; otherwise the entry is created without them.
        String pwd = (String) getPropertyValue(mapProperties, "auth-pwd");
        if (pwd != null) {
            attrs.put(new BasicAttribute("nsds5replicacredentials", pwd));
        }

        String binddn = (String) getPropertyValue(mapProperties, "auth-bind-dn");
        if (binddn != null) {
            attrs.put(new BasicAttribute("nsds5replicabinddn", binddn));
        }

        // The remote host, the port as a decimal string (1389 becomes "1389") and the replicated
        // suffix DN are always written, taken from the ReplAgmt.
        attrs.put(new BasicAttribute("nsds5replicahost", rag.getDestHost()));

        attrs.put(new BasicAttribute("nsds5replicaport", rag.getDestPort() + ""));

        attrs.put(new BasicAttribute("nsds5replicaroot", rag.getSuffixDN().toString()));

        // Maps "auth-protocol" to a bind method and transport: "clear" gives SIMPLE over LDAP,
        // "ssl-simple" gives SIMPLE over SSL, and "ssl-client" gives SSLCLIENTAUTH over SSL. The
        // match ignores case. Any other value adds neither attribute.
        String secureProtocol = (String) getPropertyValue(mapProperties, "auth-protocol");
        if (secureProtocol.equalsIgnoreCase("clear")) {
            attrs.put(new BasicAttribute("nsds5replicabindmethod",
                                         "SIMPLE"));
            attrs.put(new BasicAttribute("nsds5ReplicaTransportInfo",
                                         "LDAP"));
        }
        if (secureProtocol.equalsIgnoreCase("ssl-simple")) {
            attrs.put(new BasicAttribute("nsds5replicabindmethod",
                                         "SIMPLE"));
            attrs.put(new BasicAttribute("nsds5ReplicaTransportInfo",
                                         "SSL"));
        }
        if (secureProtocol.equalsIgnoreCase("ssl-client")) {
            attrs.put(new BasicAttribute("nsds5replicabindmethod",
                                         "SSLCLIENTAUTH"));
            attrs.put(new BasicAttribute("nsds5ReplicaTransportInfo",
                                         "SSL"));
        }


        // Each schedule string becomes one value of the multi-valued schedule attribute, in array
        // order.
        String schedule[] = (String[]) getPropertyValue(mapProperties, "repl-schedule");
        if (schedule != null) {
            Attribute replScheduleAttr = new BasicAttribute("nsds5replicaupdateschedule");
            for (int pos = 0; pos < schedule.length; pos++) {
                replScheduleAttr.add(schedule[pos]);
            }
            attrs.put(replScheduleAttr);
        }

        // Transport tuning values are copied as strings. Each one is written only when present in
        // the map.
        String windowSize = (String) getPropertyValue(mapProperties, "transport-window-size");
        if (windowSize != null) {
            attrs.put(new BasicAttribute("ds5ReplicaTransportWindowSize", windowSize));
        }

        String groupSize = (String) getPropertyValue(mapProperties, "transport-group-size");
        if (groupSize != null) {
            attrs.put(new BasicAttribute("ds5ReplicaTransportGroupSize", groupSize));
        }

        String compressionLevel = (String) getPropertyValue(mapProperties, "transport-compression");
        if (compressionLevel != null) {
            attrs.put(new BasicAttribute("ds5ReplicaTransportCompressionLevel", compressionLevel));
        }

        String desc = (String) getPropertyValue(mapProperties, "desc");
        if (desc != null) {
            attrs.put(new BasicAttribute("description", desc));
        }

        // The match on "off" is case-sensitive, and everything else, including an absent value or
        // "OFF", stores "on". A new agreement is therefore enabled unless "off" is given exactly.
        String enable = (String) getPropertyValue(mapProperties, "enabled");
        if ("off".equals(enable)) {
            attrs.put(new BasicAttribute("ds5AgreementEnable", "off"));
        } else {
            attrs.put(new BasicAttribute("ds5AgreementEnable", "on"));
        }

        // Set the fractional include/exclude attributes (if any)
        String replFractionalIncludeAttr[] = (String[])
                getPropertyValue(mapProperties, "repl-fractional-include-attr");

        // Each element of the list becomes one attribute value. The check in createReplAgmt has
        // already prevented both lists from being non-blank together.
        if (replFractionalIncludeAttr != null) {
            Attribute replIncludeAttr = new BasicAttribute("dsReplFractionalInclude");
            for (int pos = 0; pos < replFractionalIncludeAttr.length; pos++) {
                replIncludeAttr.add(replFractionalIncludeAttr[pos]);
            }
            attrs.put(replIncludeAttr);
        }

        String replFractionalExcludeAttr[] = (String[])
                getPropertyValue(mapProperties, "repl-fractional-exclude-attr");

        if (replFractionalExcludeAttr != null) {
            Attribute replExcludeAttr = new BasicAttribute("dsReplFractionalExclude");
            for (int pos = 0; pos < replFractionalExcludeAttr.length; pos++) {
                replExcludeAttr.add(replFractionalExcludeAttr[pos]);
            }
            attrs.put(replExcludeAttr);
        }

        // Create entry
        try {
            // The entry is created in one call with all collected attributes, so nothing is
            // written if the attribute set is rejected.
            Name jndiName = DN.getJNDIName(replAgmtMainEntryDN.toString());
            createEntry(ctx, jndiName, attrs);

        } catch (NameAlreadyBoundException alreadyExistException) {
            SlapyException se = new SlapyException(alreadyExistException);
            se.setExceptionId(11);
            throw se;
        } catch (NameNotFoundException ne) {
            // A missing parent, such as the suffix or replica entry, is diagnosed to explain why
            // creation failed.
            manageNameNotFoundException(slapyCtx, rag, ne);
        }
    }

    /**
    * Enable a replication agreement
    *
    */
    private void enableReplAgmt(SlapyContext slapyCtx, ReplAgmt rag)
            throws SlapyException, NamingException {

        // Same shape as initRemoteReplica: resolve the main entry, queue one attribute
        // replacement, apply it, and diagnose a missing entry.
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable entriesToModify = new Hashtable();
        DN mainEntryDN =
                rag.getEntryDN(ctx, 0);

        if (mainEntryDN == null) {
            throw new SlapyException(15, new Vector());
        }
        String replAgmtEntryDN = mainEntryDN.toString();

        // Only ds5AgreementEnable changes; every other agreement setting is left as it is.
        Attribute attr = new BasicAttribute("ds5AgreementEnable","on");
        completeEntriesMapToModify(entriesToModify, replAgmtEntryDN, attr);

        try {
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        } catch (NameNotFoundException ne) {
            manageNameNotFoundException(slapyCtx, rag, ne);
        }
    }

    /**
    * Disable a replication agreement
    *
    */

    private void disableReplAgmt(SlapyContext slapyCtx, ReplAgmt rag)
            throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();
        Hashtable entriesToModify = new Hashtable();
        DN mainEntryDN =
                rag.getEntryDN(ctx, 0);

        if (mainEntryDN == null) {
            throw new SlapyException(15, new Vector());
        }
        String replAgmtEntryDN = mainEntryDN.toString();

        // Mirrors enableReplAgmt with the value "off".
        Attribute attr = new BasicAttribute("ds5AgreementEnable","off");
        completeEntriesMapToModify(entriesToModify, replAgmtEntryDN, attr);

        try {
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        } catch (NameNotFoundException ne) {
            manageNameNotFoundException(slapyCtx, rag, ne);
        }
    }

    /**
    * Manage NameNotFoundException
    *
    */
    private void manageNameNotFoundException(SlapyContext slapyCtx,
                                             ReplAgmt rag,
                                             NameNotFoundException neInitCause)
                                             throws SlapyException {
        // Never returns normally: every path ends in a throw. Callers can therefore treat the call
        // as the end of their catch block, and any variable left unassigned by the failed read is
        // never used.
        DirContext ctx = slapyCtx.getDirContext();
        // The Suffix is rebuilt from the agreement's suffix DN so its mapping tree entry (index 0)
        // and replica entry (index 1) can be located.
        Suffix suffix = new Suffix(rag.getSuffixDN(), null);
        try {
            // First check: the suffix's mapping tree entry must resolve and exist. Otherwise error
            // id 6 is raised against "suffix-dn".
            DN mappingTreeEntryDN = suffix.getEntryDN(ctx, 0);

            if (mappingTreeEntryDN == null) {
                throw new SlapyException(6,
                    "suffix-dn");
            }
            // Used only as an existence probe; the returned attributes are discarded.
            ctx.getAttributes(mappingTreeEntryDN.toString());
        }catch (NameNotFoundException nesuffix) {

            throw new SlapyException(6,
                    "suffix-dn");
        }
        catch (NamingException ne) {
            throw new SlapyException(ne);
        }

        // Second check: the suffix must have a replica entry. Otherwise error id 12 is raised
        // against "suffix-dn".
        DN replicaEntryDN = suffix.getEntryDN(ctx, 1);

        if (replicaEntryDN == null) {
            throw new SlapyException(12,
                "suffix-dn");
        }
        String replicaEntry = replicaEntryDN.toString();
        try {
            // Third check: when the replica entry has nsds5flags, its first value must be "1" or
            // "5". Any other value raises PropertyException id 14, and a missing attribute passes.
            String[] replicaFlagsValues =
                readAttributeValues(ctx, replicaEntry, "nsds5flags");

            if ((replicaFlagsValues != null) && (replicaFlagsValues.length > 0)) {
                if (!replicaFlagsValues[0].equals("1") &&
                    !replicaFlagsValues[0].equals("5")) {

                    throw new PropertyException(
                        14,
                        new Vector());
                }
            }
        }catch (NameNotFoundException nereplica) {
            throw new SlapyException(12,
                "suffix-dn");
        }
        catch (NamingException ne) {
            throw new SlapyException(ne);
        }

        // All parent checks passed, so the agreement entry itself is missing. The error is
        // reported as id 15 with the original exception attached.
        SlapyException ex =
            new SlapyException(
            15, new Vector());
        ex.setAssociatedException(neInitCause);
        throw ex;
    }

    /**
     * Method called to get the attributes "host" and "port"
     * in a Hashtable with DN of the entry
     * -------
     * Returns a Hashtable of the form:
     * [key:replication-agreement DN ; value: ReplAgmt object]
     * @see ReplAgmt
     */
    private Hashtable listReplAgmtHostPort(SlapyContext slapyCtx,
                                           Suffix suffix)
            throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();

        DN suffixDN = suffix.getSuffixDN();

        // Agreements live under the replica. A missing replica entry is reported as id 12 against
        // "repl-role", or as id 6 against "suffix-dn" when the suffix's mapping tree entry cannot
        // be resolved either.
        DN replicaDN =
                suffix.getEntryDN(ctx, 1);
        if (replicaDN == null) {
            SlapyException ex =
                    new SlapyException(12, "repl-role");
            DN mappingTreeEntryDN = suffix.getEntryDN(ctx, 0);

            if (mappingTreeEntryDN == null) {
                ex = new SlapyException(6, "suffix-dn");
            }
            throw ex;
        }

        Hashtable replAgmtEntryList = new Hashtable();

        SearchControls ctls = new SearchControls();

        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // Matches agreement entries whose replicated root equals the suffix DN. The DN is escaped
        // for filter syntax before it is concatenated into the filter.
        String filter = "(&(objectclass=nsds5replicationAgreement)(nsds5replicaroot=" +
                        SlapyUtils.escapeValueForDNFilter(suffixDN.toString()) +
                        "))";

        // The search covers the whole subtree under the mapping tree of the context's base DN.
        // This matters because result names are relative to this base.
        String baseSearchDn = "cn=mapping tree, " + SlapyContext.getBaseDN();
        Name jndiName = DN.getJNDIName(baseSearchDn);

        NamingEnumeration replAgmtDNs = null;
        try {
            // A missing search base is diagnosed. If the suffix entry is missing the error is id
            // 6, otherwise id 12 against "repl-role". The method never continues with a null
            // enumeration after this catch.
            replAgmtDNs = ctx.search(jndiName, filter, ctls);
        } catch (NameNotFoundException ne) {

            try {
                DN mappingTreeEntryDN = suffix.getEntryDN(ctx, 0);
                if (mappingTreeEntryDN == null) {
                    throw new SlapyException(6,
                        "suffix-dn");
                }
                // Existence probe only. A NameNotFoundException here means the suffix is missing
                // rather than the replication setup.
                ctx.getAttributes(mappingTreeEntryDN.toString());
            }catch (NameNotFoundException nesuffix) {
                SlapyException ex =new
                    SlapyException(6, "suffix-dn");
                throw ex;
            }
            SlapyException ex =
                new SlapyException(12, "repl-role");
                throw ex;
        }

        if (replAgmtDNs != null) {
            while (replAgmtDNs.hasMore()) {
                SearchResult sr = (SearchResult) replAgmtDNs.next();
                // sr.getName() is relative to the search base, so the full DN is rebuilt by
                // appending baseSearchDn. For example, "cn=a,cn=b" becomes "cn=a,cn=b,cn=mapping
                // tree, " followed by the base DN.
                String rdn = DN.JNDINameToDN(sr.getName());
                String replAgmtDNFound = rdn + "," + baseSearchDn;

                String replAgmtHostPort = null;
                Attributes attributes = sr.getAttributes();
                // The host and port attributes are read directly; only their first values are
                // used, and the port is parsed as an int to build the ReplAgmt.
                Attribute hostAttr = attributes.get("nsds5replicahost");
                Attribute portAttr = attributes.get("nsds5replicaport");
                String replAgmtHost =
                        (String) hostAttr.get();
                String replAgmtPort =
                        (String) portAttr.get();

                int replAgmtPortInt = Integer.parseInt(replAgmtPort);
                ReplAgmt replAgmt =
                        new ReplAgmt(suffixDN,
                                     replAgmtHost,
                                     replAgmtPortInt);
                // Keyed by full entry DN, so each matching entry produces one map entry.
                replAgmtEntryList.put(replAgmtDNFound, replAgmt);
            }
            // The enumeration is closed only after all results have been read.
            replAgmtDNs.close();
        }
        return replAgmtEntryList;
    }

    /**
     * Method to get the config of a Replication Agreement
     * -----
     * propertyNames limits the way to read config
     * of the Replication Agreement
     * tag all the reading of attributes and define the method
     * mapping between LDAP attributes and API way to treat
     * this information.
     */
    private Map getReplAgmtConfigMap(SlapyContext slapyCtx,
                                     ReplAgmt rag,
                                     Set propertyNames)
            throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();

        // The result maps each requested property name to a String[] of values.
        Map mapResult = new Hashtable();
        //Obtain main entry DN
        DN mainEntryDN =
                rag.getEntryDN(ctx, 0);

        if (mainEntryDN == null) {
            throw new SlapyException(15, new Vector());
        }

        // Initializing Map with all propName which will be filled later
        Iterator props = propertyNames.iterator();
        // Every requested name starts as {""}. Later passes treat {""} as "not found yet", and any
        // name still holding it at the end is either given a slapd default or returned as {""}.
        while (props.hasNext()) {
            String propName = (String) props.next();
            mapResult.put(propName, new String[] {""});
        }

        // if no property specified to read (propertyNames contains no element
        // we return immediately
        if ((propertyNames == null) || (propertyNames.size() == 0))
            return mapResult;

        // we obtain the corresponding attributes to read at once
        Attributes entryAttributes = null;

        // The singleton is cast to the concrete type because the mapping lookups below take a
        // ReplAgmtPropDesc.
        ReplAgmtPropDesc replAgmtPropDesc =
                (ReplAgmtPropDesc) ReplAgmtPropDesc.getInstance();

        //get the Set containing all current propName which maps
        // attributes in ENTRY_NAME_ID
        HashSet currentPropNameList =
                getPropNamesMappingAttrInEntryNameId(replAgmtPropDesc, 0);

        //get the Set containing all corresponding attr names

        HashSet replAgmtAttrSet =
                getAttrNamesInEntryNameId(replAgmtPropDesc, 0);

        // Every attribute mapped for the main entry (index 0) is fetched in one getAttributes
        // call, whichever properties were requested. The derived "auth-protocol" below needs the
        // transport and bind-method attributes even when they were not asked for.
        String replAgmtAttrToSearch[] = (String[]) replAgmtAttrSet.toArray(new String[0]);

        try {
            Name jndiName = DN.getJNDIName(mainEntryDN.toString());
            entryAttributes = ctx.getAttributes(jndiName, replAgmtAttrToSearch);
        } catch (NameNotFoundException ne) {
            // A missing agreement entry is diagnosed here; that call always throws, so
            // entryAttributes is non-null from here on.
            manageNameNotFoundException(slapyCtx, rag, ne);
        }

        // Copies the values read from the entry into mapResult for the property names mapped to
        // this entry. Names with no stored value keep {""}.
        fillMapResultForGetMethods(mapResult,
                                   currentPropNameList,
                                   replAgmtPropDesc,
                                   entryAttributes);

        // auth-protocol has no attribute of its own and is derived from transport and bind method.
        // SSL with SIMPLE gives "ssl-simple", SSL with SSLCLIENTAUTH gives "ssl-client", and LDAP
        // or no transport with SIMPLE gives "clear". Any other combination stores the "" marker.
        if (mapResult.containsKey("auth-protocol")) {
            String protocol = "";

            String transportInfoMappingAttr = replAgmtPropDesc.getPropMappingAttribute("transport-info");
            Attribute transportInfoattr = entryAttributes.get(transportInfoMappingAttr);
            String transportInfoValue = null;
            if (transportInfoattr != null) {
                // Only the first value of the transport attribute is considered; the same applies
                // to the bind method below.
                transportInfoValue = getAttributeValues(transportInfoattr)[0];
            }

            String bindMethodMappingAttr = replAgmtPropDesc.getPropMappingAttribute("bind-method");
            Attribute bindMethodattr = entryAttributes.get(bindMethodMappingAttr);
            String bindMethodValue = null;
            if (bindMethodattr != null) {
                bindMethodValue = getAttributeValues(bindMethodattr)[0];
            }

            if ((transportInfoValue != null) && (bindMethodValue != null) && (
                    transportInfoValue.equalsIgnoreCase("SSL"))) {
                if (bindMethodValue.equalsIgnoreCase("SIMPLE")) {
                    protocol = "ssl-simple";
                } else if (bindMethodValue.equalsIgnoreCase("SSLCLIENTAUTH")) {
                    protocol = "ssl-client";
                }
            }
            // For example, no transport attribute plus bind method "simple" yields "clear". SSL
            // plus "SIMPLE" is handled above, and this branch does not overwrite it because the
            // transport is not LDAP.
            if (((transportInfoValue == null) || (transportInfoValue.equalsIgnoreCase("LDAP"))) && (bindMethodValue != null) &&
                (bindMethodValue.equalsIgnoreCase("SIMPLE"))) {
                protocol = "clear";
            }

            mapResult.put("auth-protocol", new String[] {protocol});
        }


        // Fill mapResult with default values of slapd for propName
        // which weren't find in NamingEnumeration
        // Now we work with mapResult which has sure a element for each
        // propName


        Set keyProps = mapResult.keySet();
        // Second pass: any name still holding {""} is given the slapd default from its property
        // description, when one exists.
        Iterator propValuesNotFound = keyProps.iterator();

        while (propValuesNotFound.hasNext()) {
            String propName = (String) propValuesNotFound.next();
            String values[] = (String[]) mapResult.get(propName);
            if (values[0].equals("")) {
                setSlapdDefaultValueToProp(mapResult,
                                           replAgmtPropDesc,
                                           propName);
            }

        }
        return mapResult;
    }

    /**
     * Method to modify an existing Replication Agreement configuration
     * ----
     * Important: modify actions are done inside the main CN
     * i.e mainEntryDN
     *
     */
    private void modifyReplAgmtConfig(SlapyContext slapyCtx,
                                      ReplAgmt rag,
                                      Map mapProperties)
            throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        // Collects the changes that the addAttr helpers register, so that all of them are applied
        // in a single call at the end.
        Hashtable entriesToModify = new Hashtable();

        // The main entry must resolve before any change is queued; otherwise the error is id 15.
        DN mainEntryDN =
                rag.getEntryDN(ctx, 0);

        if (mainEntryDN == null) {
            throw new SlapyException(15, new Vector());
        }

        //Obtain all values of the Replication Agreement
        String secureProtocolValue = (String) getPropertyValue(mapProperties, "auth-protocol");
        String descValue = (String) getPropertyValue(mapProperties, "desc");
        String authBindDNValue = (String) getPropertyValue(mapProperties, "auth-bind-dn");
        String authPasswordValue = (String) getPropertyValue(mapProperties, "auth-pwd");
        String syncScheduleValue[] = (String[]) getPropertyValue(mapProperties, "repl-schedule");
        String windowSizeValue = (String) getPropertyValue(mapProperties, "transport-window-size");
        String groupSizeValue = (String) getPropertyValue(mapProperties, "transport-group-size");
        String compressionLevelValue = (String) getPropertyValue(mapProperties, "transport-compression");

        String replFractionalIncludeValues[] = (String[])
                getPropertyValue(mapProperties, "repl-fractional-include-attr");

        String replFractionalExcludeValues[] = (String[])
                getPropertyValue(mapProperties, "repl-fractional-exclude-attr");

        // The scalar properties are passed to addAttrToReplace with their raw values, which may be
        // null when the property was not supplied.
        addAttrToReplace("desc",
                         entriesToModify,
                         rag,
                         descValue);
        // A blank first schedule element clears the schedule by replacing it with null; otherwise
        // every element replaces the stored values.
        if (syncScheduleValue != null) {
            if (syncScheduleValue[0].trim().equalsIgnoreCase("")) {
                addAttrToReplaceByNull("repl-schedule",
                                  entriesToModify,
                                  rag);

            } else {
                addAttrMultiValuedToReplace("repl-schedule",
                                            entriesToModify,
                                            rag,
                                            syncScheduleValue);
            }

        }
        addAttrToReplace("transport-window-size",
                         entriesToModify,
                         rag,
                         windowSizeValue);

        addAttrToReplace("transport-group-size",
                         entriesToModify,
                         rag,
                         groupSizeValue);

        addAttrToReplace("transport-compression",
                         entriesToModify,
                         rag,
                         compressionLevelValue);

        addAttrToReplace("auth-bind-dn",
                         entriesToModify,
                         rag,
                         authBindDNValue);

        // For each fractional list, a blank first element removes the attribute entirely, so {""}
        // switches that list off. Non-blank lists replace all stored values.
        if (replFractionalIncludeValues != null) {
             if (replFractionalIncludeValues[0].trim().equalsIgnoreCase("")) {
                addAttrToRemove("repl-fractional-include-attr",
                             entriesToModify,
                             rag);

              } else {
                addAttrMultiValuedToReplace("repl-fractional-include-attr",
                                        entriesToModify,
                                        rag,
                                        replFractionalIncludeValues);
              }
        }

        if (replFractionalExcludeValues != null) {
           if (replFractionalExcludeValues[0].trim().equalsIgnoreCase("")) {
                addAttrToRemove("repl-fractional-exclude-attr",
                             entriesToModify,
                             rag);

              } else {
                addAttrMultiValuedToReplace("repl-fractional-exclude-attr",
                                        entriesToModify,
                                        rag,
                                        replFractionalExcludeValues);
              }
        }

            // Only an exact empty password removes the stored credentials. Any other value,
            // including null for an absent property, goes to addAttrToReplace.
            if ((authPasswordValue != null) && (authPasswordValue.equalsIgnoreCase(""))){
                addAttrToRemove("auth-pwd",
                                entriesToModify,
                                rag);

            } else {
                addAttrToReplace("auth-pwd",
                                 entriesToModify,
                                 rag,
                                 authPasswordValue);

            }

        // Uses the same three-way mapping as on creation. For example, "ssl-client" queues bind
        // method SSLCLIENTAUTH and transport SSL, while an unrecognised value queues null for
        // both.
        if (secureProtocolValue != null) {
            String transportInfoValue = null;
            String bindMethodValue = null;

            if (secureProtocolValue.equalsIgnoreCase("clear")) {
                bindMethodValue = "SIMPLE";
                transportInfoValue = "LDAP";
            }

            if (secureProtocolValue.equalsIgnoreCase("ssl-simple")) {
                bindMethodValue = "SIMPLE";
                transportInfoValue = "SSL";
            }
            if (secureProtocolValue.equalsIgnoreCase("ssl-client")) {
                bindMethodValue = "SSLCLIENTAUTH";
                transportInfoValue = "SSL";
            }

            addAttrToReplace("transport-info",
                             entriesToModify,
                             rag,
                             transportInfoValue);

            addAttrToReplace("bind-method",
                             entriesToModify,
                             rag,
                             bindMethodValue);
        }

        // All queued changes are applied together. A missing entry here becomes error id 6 with
        // the cause attached, without the step-by-step diagnosis used elsewhere.
        try {
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        } catch (NameNotFoundException nnfe) {
            SlapyException slapyEx = new
                    SlapyException(6, new Vector());
            slapyEx.setAssociatedException(nnfe);

            throw slapyEx;
        }
    }

    /**
     * Method to delete a Replication Agreement
     * --
     * Assumption: All additional entries inside the entry will be deleted
     */
    private void deleteReplAgmtConfig(SlapyContext slapyCtx,
                                      ReplAgmt rag)
            throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();

        //Obtain main entry DN
        DN mainEntryDN =
                rag.getEntryDN(ctx, 0);

        if (mainEntryDN == null) {
            throw new SlapyException(15, new Vector());
        }

        String replAgmtEntryDN = mainEntryDN.toString();
        try {
            // Deletes the agreement entry as a tree, so entries beneath it go with it.
            SlapyUtils.deleteTree(ctx, replAgmtEntryDN, true);
        } catch (NameNotFoundException ne) {
            // A missing entry is reported as id 15, tagged with "host" and "port" because those
            // identify the agreement.
            Vector associatedProperties = new Vector();
            associatedProperties.addElement("host");
            associatedProperties.addElement("port");
            SlapyException ex =
                    new SlapyException(15, associatedProperties);
            ex.setAssociatedException(ne);
            throw ex;
        }
    }

    private Object getDefaultPropertyValue(String propertyKeyName)
            throws SlapyException {
        // Returns the API-level default from the property description, which is separate from the
        // slapd default applied by setSlapdDefaultValueToProp.
        return getPropDesc(propertyKeyName).getDefaultValue();
    }

    @Override
    protected void setSlapdDefaultValueToProp(Map mapResult,
                                              SlapyEntityPropDesc entityPropDesc,
                                              String propName)
            throws SlapyUnexpectedException {

        // Only names already in the map are touched. An empty array counts the same as {""}, so
        // both {} and {""} take the slapd default when one is defined and stay as they are when it
        // is null.
        if (mapResult.containsKey(propName)) {
            String values[] = (String[]) mapResult.get(propName);
            String value = "";
            if (values.length > 0) {
                value = ((String[]) mapResult.get(propName))[0];
            }
            if (value.equalsIgnoreCase("")) {
                String defaultValue = entityPropDesc.getPropSlapdDefaultValue(propName);
                if (defaultValue != null) {
                    mapResult.put(propName, new String[] {defaultValue});
                }
            }
        }
    }

}

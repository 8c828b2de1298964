package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.AciEngine;
import com.sun.directory.proxy.aci.AciGlobalCache;
import com.sun.directory.proxy.aci.AciGlobalConfig;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.JVMStatCollector;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.Dumper;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.SystemMonitorThread;
import com.sun.directory.proxy.util.VectorPool;
import java.io.File;
import java.io.FileWriter;
import java.net.URLClassLoader;
import java.util.Vector;

public class DistributionServer implements ConfigChangeListener, ConfigChildChangeListener {
    /**
     * Only checked when the server does not forward client credentials and has a proxy bind DN. It
     * warns if any network group has referral bind policy 0. It only logs and never throws.
     */
    private void checkAnonymousReferralBindPolicy(LDAPServer theNewServer) throws ConfigException {
        boolean groupFollowRefAno = false;
        boolean serverAlwaysAuthentified = false;

        if (theNewServer.clientCredentialsForwarding == 0 && !theNewServer.proxyBindDN.equals("")) {
           // Server binds with its own proxy credentials
           groupFollowRefAno = false;
           if (networkGroupManager != null && networkGroupManager.groups != null) {
               for (int in=0;in < networkGroupManager.groups.length; in++) {
                  if (networkGroupManager.groups[in].getReferralBindPolicy() == 0) {  
                      groupFollowRefAno=true;
                      break;
                  }
               }
           }
        }
        if (groupFollowRefAno) {
            Log.warn(Category.CONFIG,ErrorId.UNDEFINED,"Anonymous referral following cannot be applied to " + theNewServer);
        }
    }

    // No-op
    public static void chmod(String rights, String path) {
       return ;
    }

    // Loads a class through the extension loader when one is set
    public Class loadClass(String aClass) throws ClassNotFoundException {
        // Both paths initialize the class when loading it.
        if (extensionLoader != null)
            return Class.forName(aClass, true, extensionLoader);
        return Class.forName(aClass, true, Thread.currentThread().getContextClassLoader());
    }

    public void refreshHierarchy() {
        if (distributionTrees == null)
            return;
        for (DistributionTree tree : distributionTrees)
            tree.refreshHierarchy();
    }

    public Constants.DataViewDependencyCheckMode getDataViewDependencyCheckMode() {
        return dataViewDependencyCheckMode;
    }

    /**
     * Does nothing without trees or in NONE mode. Removed bases are dropped from every tree before
     * the bases are recomputed. LIMITED only refreshes view exclusion bases; FULL also refreshes
     * alternate bases. Every failure is logged as a warning and never propagates.
     */
    public void refreshDistributionTrees(String[] removedBases) {
        if (distributionTrees != null && dataViewDependencyCheckMode != Constants.DataViewDependencyCheckMode.NONE)
            try {
                boolean configChanged = false;

                switch (dataViewDependencyCheckMode) {
                case LIMITED:
                    if (removedBases != null) for (DistributionTree tree : distributionTrees)
                        if (tree.removeViewExclusionBases(removedBases)) configChanged = true;
                    for (DistributionTree tree : distributionTrees)
                        if (tree.setViewExclusionBases(false)) configChanged = true;
                    break;
                case FULL:
                    if (removedBases != null) for (DistributionTree tree : distributionTrees) {
                        if (tree.removeAlternateBases(removedBases)) configChanged = true;
                        if (tree.removeViewExclusionBases(removedBases)) configChanged = true;
                    }
                    for (DistributionTree tree : distributionTrees) {
                        if (tree.setAlternateBases()) configChanged = true;
                        if (tree.setViewExclusionBases(true)) configChanged = true;
                    }
                    break;
                }
                // The configuration is written, without a backup, only when at least one tree
                // reports a change.
                if (configChanged) try {
                    configHandler.writeConfig(configFile, ConfigHandler.BackupType.NO_BACKUP);
                } catch(Exception e) {
                    Log.warn(Category.CONFIG,ErrorId.UNDEFINED,"Unable to save configuration changed regarding data view consistency. Changes will be regenerated at startup.");
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                }
            } catch(Exception ee) {
                Log.warn(Category.CONFIG,ErrorId.UNDEFINED,"Unable to check data view consistency.");
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", ee);
            }
    }

    /**
     * The name match ignores case and null slots are skipped. Returns the first match, or null
     * when nothing matches or there are no rules.
     */
    public AttributeRule getAttributeRuleByName(String name) {
        for (int i = 0 ; attributeRules != null &&  i < attributeRules.length; i++) {
            if (attributeRules[i] != null) {
                if (attributeRules[i].getName().equalsIgnoreCase(name)) {
                    return attributeRules[i];
                }
            }
        }
        return null;
    }

    static int enabledListeners=0;
    Object  listMutex;

    // Disables a listener only while more than one remains enabled
    public boolean checkAndDisableListener() {
        if (enabledListeners > 1) {
            synchronized (listMutex) {
                enabledListeners--;
            }
            return true;
        } else 
            return false;
    }

    public void enableListener() {
       synchronized (listMutex) {
          enabledListeners++;
       }
    }


    /**
     * Never returns null. If the schema entry cannot be read, an empty default LDAPSchema is
     * returned.
     */
    public LDAPSchema retrieveSchema(DistributionTree tree) {
        String[] attrs;
        LDAPSchema schema = null;
        attrs = new String[] { "subschemasubentry" };
        SearchRequest searchRequest = null;
        SearchFilter    filter = SearchFilter.createPresenceFilter("objectClass");
        searchRequest = new SearchRequest("", 0, filter, attrs);
        DataView dataView     = null;
        SearchResultEntry searchEntry = null;
        PooledVector entryVector = VectorPool.getVectorPool().getVector();
        PooledVector dataViewVector = VectorPool.getVectorPool().getVector();;
        // The first search reads subschemasubentry from the entry with the empty DN. "cn=schema"
        // stays the schema DN when that search fails, finds no entry, or the attribute is absent.
        SearchResultDone searchDone = InternalProcessing.doSearch(this, tree, searchRequest, entryVector.vector, dataViewVector.vector, null, null, null);
        String schemaDN = "cn=schema";
        if (searchDone.getResultCode() == 0 && entryVector.vector.size() != 0) {
            Attribute schemaAttr;
            searchEntry = (SearchResultEntry) entryVector.vector.elementAt(0);
            schemaAttr = searchEntry.getAttribute("subschemasubentry");
            if (schemaAttr != null) {
                schemaDN = schemaAttr.getStringValue();
            }
        }
        // The pooled vectors go back to the pool after each search, so the second search takes
        // fresh ones.
        entryVector.vectorPool.releaseVector(entryVector);
        entryVector = null;
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        dataViewVector = null;
        searchEntry = null;

        // Read entry with schema
        filter = SearchFilter.createEqualityFilter("objectclass", "subschema");
        searchRequest = new SearchRequest(schemaDN, 0, filter, null);
        entryVector = VectorPool.getVectorPool().getVector();
        dataViewVector = VectorPool.getVectorPool().getVector();
        searchDone = InternalProcessing.doSearch(this, tree, searchRequest, entryVector.vector, dataViewVector.vector, null, null, null);
        if (searchDone.getResultCode() != 0) {
            // no warning if admin
            if (! tree.isAdmin)
                Log.warn(Category.BACKEND,ErrorId.UNDEFINED,"Can't retrieve LDAP schema (LDAP error code: "+Integer.toString(searchDone.getResultCode())+") " + searchDone.getErrorMessage());
        } else {
            if (entryVector.vector.size() != 0)
                searchEntry = (SearchResultEntry) entryVector.vector.elementAt(0);
            if (searchEntry == null)
                Log.warn(Category.BACKEND,ErrorId.UNDEFINED,"Can't retrieve LDAP schema: schema is empty");
            else
                schema = new LDAPSchema(ConfigEntry.fromSearchResultEntry(searchEntry));
        }
        entryVector.vectorPool.releaseVector(entryVector);
        entryVector = null;
        dataViewVector.vectorPool.releaseVector(dataViewVector);
        dataViewVector = null;
        // No schema found: fall back to a default schema
        if (schema == null) schema = new LDAPSchema();
        return (schema);
    }

    public AciGlobalConfig getAciGlobalConfig() {
        // All ACI getters return null when no ACI engine is set.
        if (aciEngine != null) {
            return aciEngine.getAciGlobalConfig();
        } else {
            return null;
        }
    }

    public AciGlobalCache getAciGlobalCache() {
        if (aciEngine != null) {
            return aciEngine.getAciGlobalCache();
        } else {
            return null;
        }
    }
    public NetworkGroup getAciNetworkGroup() {
        if (aciEngine != null) {
            return aciEngine.getAciNetworkGroup();
        } else {
            return null;
        }
    }

    public AciEngine getAciEngine() { return aciEngine;}

    private AciEngine aciEngine = null;

    /**
     * During startup the error becomes a warning carrying the fix hint, so startup continues.
     * Afterwards it is thrown so the change is rejected.
     */
    public void handleConfigError(String msg, String fix) throws ConfigException {
        if (! startupInProgress) {
            throw new ConfigException(msg);
        } else
            Log.warn(Category.CONFIG,ErrorId.UNDEFINED,msg + " " + fix);
    }
    /**
     * Overwrites server.fatal under the instance tmp directory. If that fails for any reason, the
     * message goes to stderr instead.
     */
    public void logFatal(String msg) {
        try { 
        FileWriter rw = new FileWriter(new String(instanceDir + File.separator + "tmp" + File.separator + "server.fatal"));
           rw.write(msg + "\n");
           rw.flush();
           rw.close();
        } catch (Exception e) { System.err.println(msg);}
    }

    boolean    allowUnauthenticatedOperations;
    Constants.AllowUnauthenticatedOpsMode allowUnauthenticatedOperationsMode;
    boolean    startupInProgress;
    boolean    useExternalSchema;
    public ConfigHandler configHandler;
    String     configFile;
    URLClassLoader extensionLoader;
    String     instanceDir;
    AttributeRule[]       attributeRules;

    Vector<ClientListener>     clientListeners;
    DistributionTree[]   distributionTrees;
    NetworkGroupManager networkGroupManager;
    DataView[]           dataViews;
    Constants.DataViewDependencyCheckMode dataViewDependencyCheckMode;
    SystemMonitorThread  systemMonitorThread;

    public boolean isUseExternalSchema() {
        return useExternalSchema;
    }

    private static JVMStatCollector jvmsc;
    public static JVMStatCollector getJVMStatCollector() {
        return jvmsc;
    }

    private Dumper dumper = null;
    /**
     * Synchronized so the Dumper is created once and dumps run one at a time.
     */
    public synchronized void dumpResources(String banner) {
        if (dumper == null)
            dumper = new Dumper(this, null);
        dumper.dumpAll(banner, false);
    }
    public SystemMonitorThread getSystemMonitorThread() {
        return systemMonitorThread;
    }

    boolean dataViewsUseRenaming = true;
    /**
     * Renaming is needed as soon as one data view has differing view and internal base DNs, server
     * attributes, or non-empty attribute rules. It is false only when no view has any of these.
     */
    public void refreshRenamingMode() {
        // The dataViews array must not be null here.
        for (int i=0; i<dataViews.length ; i++) {
            if (! dataViews[i].normalizedViewBaseDN.equals(dataViews[i].normalizedInternalBaseDN) ||
            dataViews[i].theServerAttributes != null) {
                dataViewsUseRenaming = true;
                return;
            }
            if (dataViews[i].attributeRules != null && ! dataViews[i].attributeRules.isEmpty()) {
                dataViewsUseRenaming = true;
                return;
            }
        }
        dataViewsUseRenaming = false;
    }
    /** Check if new interface and port are currently used in any of the running listeners */
    public boolean portBusy(ClientListener list, String newInterface, int newPort) {
        if (clientListeners == null)
            return false;
        String theInf = newInterface +":"+newPort;
        for (ClientListener cl : clientListeners) {
            if (cl == list)
                continue;
            /* Same port and either the same interface or a wildcard interface on one side */
            String i = cl.getAddressAndPort();
            // The port is parsed after the last colon so IPv6 addresses keep working, e.g.
            // "::0:389" gives 389.
            int thePort = new Integer(i.substring(i.lastIndexOf(":")+1)).intValue();
            if (thePort == newPort) {
                if (i.equals(theInf))
                   return true;  // Port is busy
                if (i.startsWith("::0") || newInterface.equals("::0")
                                 // also checked against IPv4 wildcard
                                 || i.startsWith("0.0.0.0:") || newInterface.equals("0.0.0.0"))
                       return true; // One side is a wildcard address
            }
        } 
        return false;
    }

    /**
     * Needs the global switch. The anonymousAndDnIdentified mode satisfies this check and the
     * DN-identified one.
     */
    boolean isAnonymousUnauthenticatedOperationsAllowed() {
       return (allowUnauthenticatedOperations && (allowUnauthenticatedOperationsMode.anonymousOnly() ||
                       allowUnauthenticatedOperationsMode.anonymousAndDnIdentified())); 
    }

    boolean isDnIdentifiedUnauthenticatedOperationsAllowed() {
       return (allowUnauthenticatedOperations && (allowUnauthenticatedOperationsMode.dnIdentifiedOnly() ||
                       allowUnauthenticatedOperationsMode.anonymousAndDnIdentified())); 
    }
}

package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.monitoring.InstanceStatCollector;
import com.sun.directory.proxy.monitoring.StatCollector;
import com.sun.directory.proxy.util.DN;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Listens for configuration changes and keeps the arrays of backend sets, servers, user mappings,
 * attribute rules and distribution trees in step with them. Removing an element replaces the array
 * with a new, shorter copy.
 */
public class DistributionServer implements ConfigChangeListener, 
                                           ConfigChildChangeListener
{
    BackendSet[] backendSets;           // Array of backend sets
    LDAPServer[] ldapServers;           // Array of LDAP servers used
    JdbcServer[] jdbcServers;           //        & JDBC servers used
    WorkerThread[] workerThreads;       // Array of worker threads
    UserMappingCfg[] userMappings;      // Array of local user mappings
    AttributeRule[] attributeRules;     // Array of attribute rules
    boolean startupInProgress;
    private DistributionTree distributionTree;        // The full distribution tree associated with this server.

    HashMap localAccounts;

    StatCollector[] statCollectors;                   // list of statistic collectors
    public InstanceStatCollector instanceStatCollector;
    String configBaseDN;
    public String statBaseDN;

    Vector<ClientListener> clientListeners; // vector of listeners of client requests

    // assume only 1 worker queue for the entire server
    WorkQueue workQueue;

    DistributionTree[] distributionTrees;

    public void replaceDistributionTree(DistributionTree oldTree,
                                            DistributionTree newTree) {
                // Identify viewDNs that no longer belong to the distribution tree
                // so that the router cache can be cleared appropriately.
                // The comparison does not take into account the space of view DN bases.
                // This is not perfect.  We can miss clearing the cache for views with
                // the same BaseDNs.
                String[] oldBases = null;
                // During startup no bases are collected, so oldBases stays null and no refresh
                // runs at the end.
                if (!startupInProgress() ) {
                        DataView[] olds = oldTree.dataViews;
                        DataView[] news = newTree.dataViews;
                        boolean found;
                        // If the old tree has no views, oldBases stays null.
                        if (olds != null && olds.length != 0 ) {
                                if (news != null && news.length != 0) {
                                        for (int i=0; i<olds.length; i++) {
                                                found = false;
                                                for (int j=0; j<news.length; j++) {
                                                    // Views are matched by reference, not by DN. A view
                                                    // rebuilt as a new object counts as gone, and its
                                                    // bases are collected even if the new tree has a
                                                    // view with the same base.
                                                    if (olds[i] == news[j]){
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                if (!found) {
                                                        // oldBases grows by copying into a new, longer array
                                                        // for each addition. The order is the view base,
                                                        // then its alternate search bases, then the bases
                                                        // derived from its exclusion bases.
                                                        if (oldBases == null) {
                                                                oldBases = new String[1];
                                                                oldBases[0] = olds[i].normalizedViewBaseDN;
                                                        }
                                                        else {
                                                                String[] ob2 = new String[oldBases.length+1];
                                                                System.arraycopy(oldBases, 0, ob2, 0, oldBases.length);
                                                                ob2[oldBases.length] = olds[i].normalizedViewBaseDN;
                                                                oldBases = ob2;
                                                        }
                                                        if (olds[i].normalizedViewAlternateSearchBases != null) {
                                                                String[] newOldBases =
                                                                        new String[oldBases.length+olds[i].normalizedViewAlternateSearchBases.length];
                                                                System.arraycopy(oldBases, 0, newOldBases, 0, oldBases.length);
                                                                System.arraycopy(olds[i].normalizedViewAlternateSearchBases, 0, newOldBases,
                                                                        oldBases.length, olds[i].normalizedViewAlternateSearchBases.length);
                                                                oldBases = newOldBases;
                                                        }
                                                        // if olds[i] is a compound view... for every view
                                                        // in the exclusion base, if it is not part of
                                                        // aliasbase, then add it to the oldbases.
                                                        if (olds[i].normalizedViewExclusionBases != null)   {

                                                            String[][] viewDNComponents = DN.explode(olds[i].normalizedViewBaseDN);
                                                            int limit = 0;
                                                            if (viewDNComponents != null)
                                                                limit = viewDNComponents.length;

                                                            for (int l=0; l< olds[i].normalizedViewExclusionBases.length; l++) {
                                                                String[][] exclusionDNComponents =
                                                                     DN.explode(olds[i].normalizedViewExclusionBases[l]);

                                                                // add the bases lying between the exclusion base and the view base
                                                                if (exclusionDNComponents != null) {
                                                                    // Adds every DN strictly between the exclusion base
                                                                    // and the view base by dropping one leading
                                                                    // component at a time. For a view base of o=x (limit
                                                                    // 1) and an exclusion base of ou=a,ou=b,o=x (3
                                                                    // components), only a=1 runs and adds ou=b,o=x. The
                                                                    // exclusion base itself and the view base are not
                                                                    // added here.
                                                                    for (int a = 1; a < (exclusionDNComponents.length
                                                                                                    -limit); a++) {
                                                                        StringBuffer newBase = new StringBuffer();
                                                                        for (int b = a; b < exclusionDNComponents.length; b++) {
                                                                            // Each component is rebuilt from its first two
                                                                            // entries joined by "=". Components are joined by
                                                                            // "," with no trailing comma.
                                                                            newBase.append(exclusionDNComponents[b][0]);
                                                                            newBase.append("=");
                                                                            newBase.append(exclusionDNComponents[b][1]);
                                                                            if (b != exclusionDNComponents.length-1) {
                                                                                newBase.append(",");
                                                                            }
                                                                        }
                                                                        String[] ob2 = new String[oldBases.length+1];
                                                                        System.arraycopy(oldBases, 0, ob2, 0, oldBases.length);
                                                                        ob2[oldBases.length] = newBase.toString();
                                                                        oldBases = ob2;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                }
                                        }
                                }
                                else {
                                        // When the new tree has no views, every old view base and
                                        // every alternate search base is collected. Exclusion
                                        // bases are not expanded on this path.
                                        oldBases = new String[olds.length];
                                        for (int i=0; i<oldBases.length; i++)
                                                oldBases[i] = olds[i].normalizedViewBaseDN;
                // Since all the view bases have been cleared, add all the alias bases
                // again.
                                        for (int i=0; i<olds.length; i++) {
                                                if (olds[i].normalizedViewAlternateSearchBases != null) {
                                                String[] newOldBases =
                                                new String[oldBases.length+olds[i].normalizedViewAlternateSearchBases.length];
                                                System.arraycopy(oldBases, 0, newOldBases, 0, oldBases.length);
                                                System.arraycopy(olds[i].normalizedViewAlternateSearchBases, 0, newOldBases,
                                                        oldBases.length, olds[i].normalizedViewAlternateSearchBases.length);
                                                oldBases = newOldBases;
                                                }
                                        }
                                }
                        }
                }
                // Order matters here. The old tree is cleaned up and removed, then the new one is
                // added, both without refreshing, so that a single refresh runs at the end with
                // all collected bases. A null oldTree or newTree skips its own step.
                if (oldTree != null) {
                        oldTree.cleanup();
                // removeDistributionTree is non-partial
                        removeDistributionTree(oldTree, false);
                }
                if (newTree != null) {
                // addDistributionTree is non-partial
                        addDistributionTree(newTree, false);
                }
                // oldBases may still be null here when no view was dropped.
                if (!startupInProgress() )
                        refreshDistributionTrees(oldBases);
        }

        /**
         * Removes only the first tree equal to the argument and shifts the later ones down one
         * slot. If the array is null or nothing matches, nothing changes and no refresh happens.
         * The refresh runs only when asked for, and not during startup.
         */
        public void removeDistributionTree(DistributionTree tree, boolean refresh) {
                if (distributionTrees == null)
                        return ;
                for (int i=0; i<distributionTrees.length; i++) {
                        DistributionTree dt = distributionTrees[i];
                        if (dt.equals(tree)) {
                                DistributionTree[] newTrees = new DistributionTree[distributionTrees.length-1];
                                for (int j=0; j<i; j++)
                                        newTrees[j] = distributionTrees[j];
                                for (int j=i; j<newTrees.length; j++)
                                        newTrees[j] = distributionTrees[j+1];
                                distributionTrees = newTrees;
                                if (refresh)
                                        if (!startupInProgress() )
                                                refreshDistributionTrees(null);
                                return;
                        }
                }
        }

    //
    // The following are the config change listener interface implementations.
    //

    /*
     * This method is called when a child entry is removed.
     */
    public void handleChildRemoved(ConfigEntry childEntry, boolean checkOnly)
        throws ConfigException {
            // With checkOnly true the removal is only validated, and a ConfigException vetoes it.
            // With checkOnly false the change is applied. Entries without a parent are ignored
            // before any work is done, including the stat collector removal.
            ConfigEntry parentEntry = childEntry.getParentEntry();

            if (parentEntry == null)
                return;

        // remove the StatCollector associated with this entry
        unRegisterStatCollector(
                    DN.normalize(childEntry.getDN()));

            // get the normalized DN because we'll need it later for comparisons
            String parentDN = parentEntry.getNormalizedDN();

        // Each branch is chosen by the exact normalized DN of the parent container under
        // configBaseDN. Children of any other parent only lose their stat collector.
        if (parentDN.equals("cn=user mapping," + configBaseDN) ) {
                ConfigAttribute attr = childEntry.getAttribute("bindDN");
                if (attr == null) // if no bindDN, ignore
                        return ;
                String bindDN =  DN.normalize(attr.getValue());
                if (bindDN == null || bindDN.length() == 0) // if no bindDN, ignore
                        return ;
                if (!checkOnly)
                        localAccounts.put(bindDN, null);
                String normalizedDN = childEntry.getNormalizedDN();
                int i;
                // The mapping is found by its normalized config entry DN. Only the first match is
                // dropped, and an unknown DN leaves the array as it is.
                for (i=0; i<userMappings.length; i++) {
                        if (userMappings[i].getNormalizedConfigEntryDN().equals(normalizedDN) )
                                break;
                }
                if (i < userMappings.length) {
                        UserMappingCfg[] newUserMappings = new UserMappingCfg[userMappings.length - 1];
                        for (int j=0; j<i; j++)
                                newUserMappings[j] = userMappings[j];
                        for (int j=i; j<newUserMappings.length; j++)
                                newUserMappings[j] = userMappings[j+1];
                        userMappings = newUserMappings;
                }
                return ;
        }
        else if (parentDN.equals("cn=attribute rules," + configBaseDN) ) {
                String normalizedDN = childEntry.getNormalizedDN();
                int i;
                // Same removal as for user mappings, matched on the rule's config entry DN.
                for (i=0; i<attributeRules.length; i++) {
                        if (attributeRules[i].getConfigEntry().getNormalizedDN().equals(normalizedDN) )
                                break;
                }
                if (i<attributeRules.length) {
                        AttributeRule[] newAttrRules = new AttributeRule[attributeRules.length-1];
                        for (int j=0; j<i; j++)
                                newAttrRules[j] = attributeRules[j];
                        for (int j=i; j<newAttrRules.length; j++)
                                newAttrRules[j] = attributeRules[j+1];
                        attributeRules = newAttrRules;
                }
                return ;
        }
        else if (parentDN.equals("cn=client listeners," + configBaseDN) ) {
                String normalizedDN = childEntry.getNormalizedDN();

            // Only the first listener with this config DN is stopped, and nothing is stopped
            // during the check pass.
            for(int i = 0; i < clientListeners.size(); i++)
            {
                ClientListener listener =
                  clientListeners.elementAt(i);
                if (normalizedDN.equals(listener.getNormalizedConfigEntryDN()) )
                {
                    if (!checkOnly)
                    {
                        listener.stopListening();
                    }
                    break;  // found it
                }
            }
                return ;
        }
        else if (parentDN.equals("cn=datasource pools," + configBaseDN)   ) {
                BackendSet removed = null;
                // only if childEntry is not a JDBC data source pool
                SearchFilter ldapFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSourcePool");
                // JDBC data source pools are ignored in both passes.
                if (!childEntry.matchesFilter(ldapFilter, null)) { // not a JDBC pool
                                                if (checkOnly) {
                                // A pool that is not found passes the check. A pool referenced by
                                // the admin path vetoes the removal.
                                removed = getBackendSetByDn(childEntry.getNormalizedDN());
                                if (removed != null) {// found
                                    // a data source pool used by the admin path can not be deleted.
                                    NetworkGroupManager ngman = getNetworkGroupManager();
                                    if (ngman.isUsedByAdminPath(childEntry.getNormalizedDN()))
                                                throw new ConfigException("Can't delete data source pool " + removed.getName()+
                                                                                " because the admin console relies on it.");
                                }
                                                } else {
                                        removed = getBackendSetByDn(childEntry.getNormalizedDN());
                                        // The backend set is stopped, with the removal as the
                                        // reason, before it is taken out of backendSets.
                                        removed.stop(2,
                                            childEntry.getNormalizedDN() + " is removed from the configuration");
                                removeBackendSet(removed);
                                        }
                }
        }
        else if (parentDN.equals("cn=data sources," + configBaseDN) ) {
                                if (checkOnly) {
                                        // check only if childEntry is an LDAP data source
                                SearchFilter ldapDsFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSource");
                                // Only LDAP data sources are checked against the admin path, so
                                // JDBC data sources always pass the check.
                                if (childEntry.matchesFilter(ldapDsFilter, null)) { // is LDAPDatasource
                                        LDAPServer removed = getLDAPServerByDn(childEntry.getNormalizedDN());
                                        if (removed != null) {// found
                                            // a data source used by the admin path can not be deleted.
                                            NetworkGroupManager ngman = getNetworkGroupManager();
                                            if (ngman.isUsedByAdminPath(childEntry.getNormalizedDN()))
                                                throw new ConfigException("Can't delete data source " + removed.getName()+
                                                                                " because the admin console relies on it.");
                                        }
                                }
                                } else {
                SearchFilter ldapDsFilter = SearchFilter.createFilterFromString("objectclass=ldapDataSource");
                SearchFilter jdbcDsFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSource");
                                if (childEntry.matchesFilter(ldapDsFilter, null)) { // is LDAPDatasource
                                        LDAPServer removed = getLDAPServerByDn(childEntry.getNormalizedDN());
                                        // The server is shut down before it is dropped from its
                                        // array. Entries that are neither LDAP nor JDBC data
                                        // sources are ignored.
                                        removed.shutdown();
                    removeLdapServer(removed);
                                } else if (childEntry.matchesFilter(jdbcDsFilter, null)) { // is JDBCDatasource
                                        JdbcServer removed = getJdbcServerByDn(childEntry.getNormalizedDN());
                                        removed.shutdown();
                                        removeJdbcServer(removed);
                                }
                          }
        }
        else if (parentDN.equals("cn=jdbc tables," + configBaseDN)) {
                        if (!checkOnly) {
                    JdbcTable removed = getJdbcTableByDN(
                        childEntry.getNormalizedDN());

                                removeJdbcTable(removed);
                        }
        }
        else if (parentDN.equals("cn=data views," + configBaseDN)) {
                        if (checkOnly) {
        DataView removed = getDataViewByDN(childEntry.getNormalizedDN());
            if (removed != null) {  // found the view
            // a view used by the admin path can not be deleted.
            NetworkGroupManager ngm = getNetworkGroupManager();
            if (ngm.isUsedByAdminPath(childEntry.getNormalizedDN()))
                throw new ConfigException("Can't delete data view " + removed.getName()+
                                                        " because the admin console relies on it.");
                }
                        } else {
                    DataView removed = getDataViewByDN(childEntry.getNormalizedDN());
                                if (removed != null)  {
                    removeDataView(removed);

                // After remove a data view,
                // the distribution tree relating to this data view
                // must be removed and regenerated.
                DistributionTree oldDistributionTree = this.distributionTree;
                DistributionTree newDistributionTree =
                   new DistributionTree(this, "all@deleteDataView");
                // checkOnly is always false on this path.
                newDistributionTree.initFromAll(checkOnly);
                // setup the new distribution tree.
                replaceDistributionTree(oldDistributionTree, newDistributionTree);
                    // The field switches to the new tree only after replaceDistributionTree has
                    // compared the new tree against the old one.
                    this.distributionTree  = newDistributionTree;
                }
        }
        }
    }

    public ConfigEntry getStatBase() {
        // A new root entry is built on every call, with the collectors' entries attached as
        // children. Nothing is kept between calls.
        ConfigEntry entry = new ConfigEntry(statBaseDN, null);

        ConfigAttribute[] attrs = {new ConfigAttribute(entry, "objectClass", new String[] {"top", "extensibleObject"}),
                                           new ConfigAttribute(entry, "cn", "monitor") };
        entry.setAttributesUnlocked(attrs);

        // Collector entries are added first and the instance collector entry last.
        for (int i=0; i<statCollectors.length; i++) {
            ConfigEntry statEntry = statCollectors[i].getStatEntry();
            entry.addChild(statEntry, false);
        }
        ConfigEntry statEntry = instanceStatCollector.getStatEntry();
        entry.addChild(statEntry, false);

        return entry;
    }

    /**
     * Handles searches below the monitor level: returns the entry at or below
     * normalizedDN found under statEntry, merging the attributes of several matches.
     */
    public ConfigEntry getStatEntry(ConfigEntry statEntry,
                                    String normalizedDN) {
        ConfigEntry result = null;
        ConfigEntry aresult = null;
        String normalizedStatDN = statEntry.getNormalizedDN();
        // Exact string comparison, so normalizedDN must be in the same normalized form as the
        // entry DNs.
        if (normalizedStatDN.equals(normalizedDN)) {
            result = statEntry;
        } else {
            String searchedCommaDN = "," + normalizedDN;
            // An entry lying below the searched DN is returned itself, without looking at its
            // children. For a search of cn=a,cn=monitor, the entry cn=x,cn=a,cn=monitor is
            // returned as it is.
            if (normalizedStatDN.endsWith(searchedCommaDN)) {
                result = statEntry;
            } else {

                ConfigEntry[] children = statEntry.getChildEntries();
                int nchildren = children.length;

                for (int j=0; j<nchildren; j++) {
                    ConfigEntry curChild = children[j];
                    // recurse
                    result = getStatEntry(curChild, normalizedDN);
                    if (result != null) {
                        if (aresult == null) {
                            aresult = result;
                        } else {
                            // Later matches are merged into the first one found, so that entry's
                            // attributes change in place.
                            aresult.mergeAttributes(result);
                        }
                    }
                }
                // Null when no child matched.
                result = aresult;
            }
        }
        return result;
    }


    public ConfigEntry getStatEntry(String normalizedDN) {
        // The monitor root DN returns a freshly built root with all collectors below it.
        if (normalizedDN.equals(statBaseDN)) {
            return getStatBase();
        }
        int i;
        boolean foundEntry = false;
        ConfigEntry statEntry = null;
        // Collector DNs are compared ignoring case here, but with exact case in the recursive
        // searches below.
        for (i = 0; i < statCollectors.length; i++) {
            String curNormDN = statCollectors[i].getStatCollectorDN();
            if (normalizedDN.equalsIgnoreCase(curNormDN)) {
                statEntry  = statCollectors[i].getStatEntry();
                if (statEntry != null) {
                    foundEntry = true;
                    break;
                }
            }
        }

        LinkedList<ConfigEntry> childEntries = new LinkedList<>();
        for (i=0; i<statCollectors.length; i++) {
            ConfigEntry curResult = getStatEntry(statCollectors[i].getStatEntry(), normalizedDN);
            if (curResult != null) {
                if (curResult.getNormalizedDN().equals(normalizedDN)) {
                    if (statEntry == null) {
                        statEntry = curResult;
                    }
                } else {
                    childEntries.add(curResult);
                }
                foundEntry = true;
            }
        }

        if (statEntry == null)
        {

            // When no collector owns exactly this DN, a placeholder entry is made so that entries
            // found below it can be attached as children. It is returned only if something was
            // found.
            statEntry =
            ConfigEntry.createFakeEntry(normalizedDN);
        }

        for (i=0; i<statCollectors.length; i++) {
            ConfigEntry curResult = getStatEntry(statCollectors[i].getStatEntry(), normalizedDN);
            if (curResult != null) {
                // A result with a different DN lies below the searched one and becomes a child. A
                // result with the same DN adds its attributes to statEntry.
                if (curResult.getNormalizedDN().compareTo(statEntry.getNormalizedDN()) != 0) {
                    statEntry.addChildUnlocked(curResult, true);
                } else {
                    statEntry.mergeAttributes(curResult);
                }
                foundEntry = true;
            }
        }


        String instanceStatDN = instanceStatCollector.getStatCollectorDN();
        // An exact match on the instance collector replaces the attributes of statEntry with its
        // own.
        if (instanceStatDN.equals(normalizedDN)) {
            ConfigEntry instanceStats = instanceStatCollector.getStatEntry();
            ConfigAttribute[] newAttrs = instanceStats.getAttributes();

            statEntry.setAttributes(newAttrs);
            foundEntry = true;
        }
        String searchedCommaDN = "," + normalizedDN;
        // The leading comma keeps a DN such as cn=xa,cn=monitor from counting as lying below
        // cn=a,cn=monitor.
        if (instanceStatDN.endsWith(searchedCommaDN)) {
            ConfigEntry curEntry =
            instanceStatCollector.getStatEntry();
            statEntry.addChildUnlocked(curEntry, true);
            foundEntry = true;
        }


        // Null tells the caller that no collector holds this DN or lies below it. A placeholder
        // entry made above is discarded.
        if (foundEntry)
            return statEntry;
        return null;

    }


    public BackendSet getBackendSetByDn(String name) {
        // DN lookups compare ignoring case and return the first match. A null array or an unknown
        // DN gives null.
        if (backendSets == null)
            return null;
        for (int i=0; i<backendSets.length; i++) {
            if (backendSets[i].configEntryDN.equalsIgnoreCase(name)) {
                return backendSets[i];
            }
        }
        return null;
    }

    public WorkQueue getWorkQueue()  {   return workQueue;   }
    public LDAPServer[] getLDAPServers()
    {
        return ldapServers;
    }
    public WorkerThread[] getWorkerThreads() { return workerThreads;  }
    public LDAPServer getLDAPServerByDn(String name) {
        if (ldapServers == null)
            return null;
        for (int i=0; i<ldapServers.length; i++) {
            if (ldapServers[i].configEntryDN.equalsIgnoreCase(name)) {
                return ldapServers[i];
            }
        }
        return null;
    }

    public JdbcServer getJdbcServerByDn(String name) {
        if (jdbcServers == null)
            return null;
        for (int i=0; i<jdbcServers.length; i++) {
            if (jdbcServers[i].configEntryDN.equalsIgnoreCase(name)) {
                return jdbcServers[i];
            }
        }
        return null;
    }

        /**
         * Looks up by server name rather than by config DN, ignoring case.
         */
        public LDAPServer getLDAPServerByName(String name) {
        if (ldapServers == null)
            return null;
        for (int i=0; i<ldapServers.length; i++) {
            if (ldapServers[i].getName().equalsIgnoreCase(name)) {
                return ldapServers[i];
            }
        }
        return null;
        }


    public DistributionTree getDistributionTree()  {  return distributionTree;  }
    public void setDistributionTree(DistributionTree all)  {  distributionTree = all;  }

}

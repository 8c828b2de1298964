/*
 * Loads the first, minimal picture of one directory server into its cache entry, using a
 * SlapyContext wrapped around an open DirContext. loadServer first merges a fixed set of server
 * properties. It then turns each listed suffix into a replica entry that is shared by the suffix
 * and the server, and attaches agreements, replication rules and a capped conflict count according
 * to the replica's role. It finishes by collecting tasks of types 1 through 5. The static name
 * sets decide which attributes each listing fetches, and each call builds a new HashSet.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.common.DN;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

class DSLoader extends ServerLoader {

    /**
     * The name set here includes the server's host and port, so loaders for different servers can
     * be told apart. The constructor accepts only a DSServerCacheEntryImpl, and the casts in
     * scanSuffix and scanTasksOfType rely on that.
     */
    public DSLoader(TopologyLoader topoLoader, DSServerCacheEntryImpl serverEntry) {
        super(topoLoader, serverEntry);
        setName("DSLoader[" + serverEntry.getHostnameAndPort() + "]");
    }

    @Override
    public void loadServer(DirContext dc) throws Exception {
        SlapyContext sc = new SlapyContext(dc);
        scanServerGlobalAttributes(sc);
        // listSuffixes returns a map from suffix DN to that suffix's property map, limited to the
        // names in getSuffixPropertyNames; server properties are merged before it is called.
        Map suffixList = sc.listSuffixes(getSuffixPropertyNames());
        Iterator suffixIt = suffixList.keySet().iterator();
        while (suffixIt.hasNext()) {
            String suffixDN = (String)suffixIt.next();
            Map suffixKeyValues = (Map)suffixList.get(suffixDN);
            scanSuffix(sc, suffixDN, suffixKeyValues);
        }
        // Task types are scanned in order from 1 to 5, each with its own property and state name
        // sets.
        scanTasksOfType(sc, 1);
        scanTasksOfType(sc, 2);
        scanTasksOfType(sc, 3);
        scanTasksOfType(sc, 4);
        scanTasksOfType(sc, 5);
    }

    void scanServerGlobalAttributes(SlapyContext sc) throws SlapyException {
        // Merges rather than replaces, so properties already in the entry that this query does not
        // return are kept.
        _serverEntry.getProperties().putAll(sc.getProperties(getServerPropertyNames()));
    }            

    void scanSuffix(SlapyContext sc, String suffixDN, Map suffixKeyValues) throws SlapyException {
        DSServerCacheEntryImpl serverEntry = (DSServerCacheEntryImpl) _serverEntry;
        // findOrCreateSuffix lets every server hosting the same suffix DN share one suffix entry.
        // The replica built below goes into both the suffix's and the server's replica sets, which
        // links the two.
        SuffixCacheEntryImpl suffixEntry = _topoLoader.findOrCreateSuffix(suffixDN);

        ReplicaCacheEntryImpl replicaEntry =
                new ReplicaCacheEntryImpl(serverEntry, suffixEntry, suffixKeyValues);
        suffixEntry.getReplicas().add(replicaEntry);
        serverEntry.getReplicas().add(replicaEntry);


        // Agreements are read only when the role is 1 or 2; for any other role the replica's
        // agreement set is left as the constructor made it.
        if (replicaEntry.getRole() == 1 ||
            replicaEntry.getRole() == 2) {
            // scan Agreements
            Map agmtList = sc.listReplAgmt(replicaEntry.getSuffix().getDN(), getAgreementPropertyNames());
            Iterator agmtIt = agmtList.keySet().iterator();
            while (agmtIt.hasNext()) {
                Map agmtKeyValues = (Map)agmtList.get(agmtIt.next());
                AgreementCacheEntryImpl agmtEntry = new AgreementCacheEntryImpl(replicaEntry, null, agmtKeyValues);
                replicaEntry.getAgreements().add(agmtEntry);
            }

        } 

        // Rules are read only for role 1. The map is cleared first so that it holds exactly the
        // rules just listed, keyed by rule name.
        if (replicaEntry.getRole() == 1) {
            // scan Replication Rules
            Set replRulesPropNameSet = SlapyContext.getAllPropertyNamesForEntity(16);
            Map replRulesMap = sc.listReplRules(replicaEntry.getSuffix().getDN(), replRulesPropNameSet);
            Iterator replRulesIt = replRulesMap.keySet().iterator();
            replicaEntry.getReplicationRulesMap().clear();
            while (replRulesIt.hasNext()) {
                String ruleName = (String)replRulesIt.next();
                Map replRuleValues = (Map)replRulesMap.get(ruleName);
                ReplicationRuleCacheEntryImpl replRuleEntry = new ReplicationRuleCacheEntryImpl(replicaEntry, ruleName, replRuleValues);
                replicaEntry.getReplicationRulesMap().put(ruleName, replRuleEntry);
            }
        }

        // count nsds5ReplConflict
        replicaEntry.setNumberOfReplConflicts(0);
        // The count was reset to zero just above, so both role 0 and a NamingException from the
        // search leave 0 rather than an older value.
        if (replicaEntry.getRole() != 0) {
            try {
                replicaEntry.setNumberOfReplConflicts(getReplicationConflicts(sc.getDirContext(), suffixDN));
            } catch (NamingException ne) {
                // ignore
            }
        }
    }

    /**
     * Count the entries with conflicting DNs in this suffix.
     * A conflicting DN has the attribute nsds5ReplConflict or the object class glue.
     */
    private int getReplicationConflicts(DirContext dc, String suffixDN) throws NamingException {
        int nConflicts = 0;
        SearchControls controls = new SearchControls();
        // Asking for at most 26 entries, returning only dn, keeps the search cheap. When the limit
        // is hit, the exception is caught below and the method returns what it counted up to that
        // point.
        controls.setCountLimit(26); // the count is capped, no exact number is needed
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes( new String[] { "dn" } );
        String filter = "(|(nsds5ReplConflict=*)(objectClass=glue))";
        try {                
            // If the suffix base does not exist, the NameNotFoundException is caught and the count
            // so far, normally 0, is returned.
            NamingEnumeration en = dc.search(DN.getJNDIName(suffixDN), filter, controls);                
            while (en.hasMore()) {
                nConflicts ++;
                en.next();
            }
        } catch (NameNotFoundException nnfe) {
            // ignore
        } catch (SizeLimitExceededException slmee) {
            // ignore, there are more than 25 anyway
        }
        return nConflicts;
    }

    void scanTasksOfType(SlapyContext sc, int taskType) throws SlapyException {
        DSServerCacheEntryImpl serverEntry = (DSServerCacheEntryImpl) _serverEntry;
        Set taskEntries = serverEntry.getTasks();        
        Set taskStatePropertyNames = getTaskStatePropertyNames(taskType);
        // Each listed task then costs one more query for its state attributes, so a type with N
        // tasks makes N+1 calls to the SlapyContext.
        Map taskList = sc.listTasks(taskType, getTaskPropertyNames(taskType));
        for (Iterator taskIt = taskList.keySet().iterator(); taskIt.hasNext();) {
            String taskName = (String)taskIt.next();
            Map taskKeyValues = (Map)taskList.get(taskName);
            Map stateKeyValues = sc.getTaskStateProperties(taskName, taskType, taskStatePropertyNames);

            TaskCacheEntryImpl taskEntry = new TaskCacheEntryImpl(taskName, taskType,
                serverEntry, taskKeyValues, stateKeyValues);
            // Tasks are added to the set returned by getTasks; this method does not clear that
            // set.
            taskEntries.add(taskEntry);
        }
    }

    /**
     * The names of the minimal server attributes loaded by this loader.
     * A complete load of the server fetches all other attributes, too.
     */    
    static Set getServerPropertyNames() {
        // A new set is built on each call, so a caller may change it without affecting later
        // calls; the same holds for the other name-set methods.
        Set result = new HashSet();
        result.add("host-name");
        result.add("ldap-port");
        result.add("ldap-secure-port");
        result.add("ssl-enabled");
        result.add("check-schema-enabled");
        result.add("read-write-mode");
        result.add("server-version");
        return result;
    }

    /**
     * The names of the minimal suffix attributes loaded by this loader.
     * A complete load of the server fetches all other attributes, too.
     */    
    static Set getSuffixPropertyNames() {
        Set result = new HashSet();
        result.add("repl-role");
        result.add("repl-id");
        result.add("db-name");
        result.add("entry-count");
        result.add("parent-suffix-dn");
        result.add("repl-accept-client-update-enabled");
        return result;
    }
    
    /**
     * The names of the replication agreement attributes loaded by this loader.
     */
    static Set getAgreementPropertyNames() {
        Set result = new HashSet();
        result.add("host");
        result.add("port");
        result.add("auth-protocol");
        result.add("repl-schedule");
        result.add("auth-bind-dn");
        result.add("auth-pwd");
        result.add("bind-method");
        result.add("transport-window-size");
        result.add("transport-group-size");
        result.add("enabled");
        result.add("update-in-progress");
        result.add("last-init-message");
        result.add("last-init-start");
        result.add("last-init-end");
        result.add("last-update-message");
        result.add("last-update-start");
        result.add("last-update-end");
        result.add("init-in-progress");
        result.add("pending-changes-count");
        result.add("unacked-changes-count");
        result.add("busy-count");
        result.add("number-changes-sent");
        result.add("repl-fractional-exclude-attr");
        result.add("repl-fractional-include-attr");
        result.add("desc");
        return result;
    }

    static Set getTaskPropertyNames(int taskType) {
        Set result = new HashSet();
        // Types 1 and 2 share db-name and ldif-file, 3 and 4 share archive-dir, and 5 uses db-name
        // and reindex-attr-list. Any other type is logged and gets an empty set.
        switch (taskType) {
            case 1:
            case 2:
                result.add("db-name");
                result.add("ldif-file");
                break;
            case 3:
            case 4:
                result.add("archive-dir");
                break;
            case 5:
                result.add("db-name");
                result.add("reindex-attr-list");
                break;
            default:
                TopologyCache.getLogger().info("Ignored unexpected task type " + taskType);
        }
        return result;
    }

    /**
     * Get the names of the attributes that track the state of the task.
     */
    static Set getTaskStatePropertyNames(int taskType) {
        Set result = new HashSet();
        // Types 1 and 2 also track ldif-file. Every type gets the five common state names, so type
        // 3 yields five names and type 1 yields six.
        if (taskType == 1 ||
            taskType == 2) {
            result.add("ldif-file");
        }
        result.add("completed-task-item");
        result.add("total-task-item");
        result.add("exit-code");
        result.add("task-status");
        result.add("task-log");
        return result;
    }
}

/*
 * Keeps the proxy's connection handlers as NetworkGroup objects, built from each child of a
 * configuration entry whose objectclass is ConnectionHandler and held in an array sorted by
 * ascending priority value. Client lookups walk that array in order and return the first group
 * that matches, falling back to the connection's current group or to a default group. The manager
 * registers itself as child-change listener on the configuration entry, and each add or remove
 * rebuilds the whole array from the parent entry before cleaning up and releasing the old groups.
 * Separately, it creates or updates the configuration entries of the administration path and
 * records their DNs for isUsedByAdminPath.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * The class to handle a list of connection handlers listed under
 * the cn=connection handlers,cn=config configuration tree.
 *
 */
public class NetworkGroupManager implements ConfigChildChangeListener {

    /**
     * Server the groups are built against; also where stat collectors are unregistered each time
     * the group list is rebuilt.
     */
    DistributionServer distributionServer;
    /**
     * Root entry last given to initFromEntry; its ConnectionHandler children are the source of the
     * groups.
     */
    ConfigEntry configEntry;

    /**
     * Sorted by ascending priority value, so lower numbers are tried first. Null when the root has
     * no ConnectionHandler child, and then every lookup returns defaultNetworkGroup.
     */
    NetworkGroup[] groups;
    /**
     * Fallback returned when no group matches; null until initFromEntry runs with checkOnly false.
     */
    NetworkGroup defaultNetworkGroup;
    /**
     * Normalized DNs of the entries the last regenerateAdminNetworkGroup call created or touched;
     * null until either that method or cleanupAdminNetworkGroup runs.
     */
    HashSet<String> adminPathObjectDNs;
    /**
     * The constructor.
     */
    public NetworkGroupManager(DistributionServer distributionServer) {
        this.distributionServer = distributionServer;
    }

    /**
     * Intitialize objects based on the configuration.
     *
     * @param configEntry The configuration entry.
     * @throws ConfigException
     */
    public void initFromEntry(ConfigEntry configEntry, boolean checkOnly)
            throws ConfigException {
        this.configEntry = configEntry;
        // The current groups' stat collectors are unregistered first, in checkOnly mode too,
        // before the new set is built from the same entries.
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                distributionServer.unRegisterStatCollector(
                        groups[i].statCollector.getConfigEntryDN());
            }
        }
        // Groups are built and sorted even in checkOnly mode, so a ConfigException from any child
        // aborts before groups is touched; only the assignments below are skipped.
        NetworkGroup[] ngs = getAndOrderNetworkGroup(configEntry, checkOnly);
        if (!checkOnly) {
            groups = ngs;
            if (configEntry != null) {
                // Registering here routes later child adds and removes to handleChildAdded and
                // handleChildRemoved.
                configEntry.registerChildChangeListener(this);
            }
            // A fresh default group is made on every real initialization; before the first one,
            // lookups with no groups return null.
            defaultNetworkGroup = new NetworkGroup(distributionServer, this);
        }
    }

    /**
     * Return the find the network group candidate for this bind request.
     *
     * @param connection The connection object for the client connection.
     * @param bindRequest The bind request.
     *
     * @return The network group for this request.
     */
    public NetworkGroup getBestNetworkGroupCandidate(
            ClientConnection connection,
            BindRequest bindRequest) {
        // Without configured groups every bind resolves to the default group.
        if (this.groups == null) {
            return defaultNetworkGroup;
        }
        int i;
        int maxPriority;

        NetworkGroup currentGroup = connection.getNetworkGroup();
        // With no current group, or one that reports true from isMatchableEvent(2), the cap is 100
        // and the current group is not kept as fallback. Otherwise only groups whose priority
        // value is not larger than the current one are tried. Example: current priority 5, not
        // re-matchable: groups at 1 to 5 are tested, one at 7 is never reached, and without a
        // match the connection stays in its current group.
        if ((currentGroup == null) || (currentGroup.isMatchableEvent(2))) {
            maxPriority = 100;
            currentGroup = null;
        } else {
            maxPriority = currentGroup.getPriority();
        }

        // Because groups is sorted ascending, the first group over the cap ends the scan, and the
        // first match wins, so among equal priorities the earlier configuration child is chosen.
        for (i = 0; i < groups.length; i++) {
            if (groups[i].getPriority() > maxPriority) {
                break;
            }
            if (groups[i].matchBindRequest(connection, bindRequest)) {
                return groups[i];
            }
        }

        if (currentGroup != null) {
            return currentGroup;
        }
        return (defaultNetworkGroup);
    }


    /**
     * Return the find the network group for this client request based
     * on the client host maching criterias.
     *
     * @param connection The connection object for the client connection.
     * @return The network group for this request.
     */
    public NetworkGroup getNetworkGroup(
            ClientConnection connection,
            DataViewOpContext[] bindContexts,
            int event) {
        if (this.groups == null) {
            return defaultNetworkGroup;
        }
        int i;
        int maxPriority;

        // Event 0 tries every group regardless of priority and never keeps the current one. Events
        // 1 to 3 use the same capped search as getBestNetworkGroupCandidate, passing the given
        // event to isMatchableEvent and match. Any other value returns the default group.
        switch (event) {
            case 0:
                for (i = 0; i < groups.length; i++) {
                    if (groups[i].match(connection, bindContexts, event)) {
                        return groups[i];
                    }
                }
                return (defaultNetworkGroup);

            case 1:
            case 2:
            case 3:
                NetworkGroup currentGroup = connection.getNetworkGroup();
                if ((currentGroup == null) || (currentGroup.isMatchableEvent(
                        event))) {
                    maxPriority = 100;
                    currentGroup = null;
                } else {
                    maxPriority = currentGroup.getPriority();
                }

                for (i = 0; i < groups.length; i++) {
                    if (groups[i].getPriority() > maxPriority) {
                        break;
                    }
                    if (groups[i].match(connection, bindContexts, event)) {
                        return groups[i];
                    }
                }
                if (currentGroup != null) {
                    return currentGroup;
                }
                return (defaultNetworkGroup);
        }
        return (defaultNetworkGroup);
    }

    /**
     * Instantiate objects based on the configuration.
     *
     * @throws ConfigException
     */
    private NetworkGroup[] getAndOrderNetworkGroup(ConfigEntry root,
            boolean checkOnly) throws ConfigException {

        // Returns null, not an empty array, when the root is null, has no children, or none
        // matches the filter; callers store that null as the no-groups state.
        if (root == null) {
            return (null);
        }
        distributionServer.getConfigHandler();
        // Only children whose objectclass matches ConnectionHandler become groups; other children
        // are skipped.
        SearchFilter filter = SearchFilter.createFilterFromString(
                "(objectclass=ConnectionHandler)");
        ConfigEntry[] children = root.getChildEntries();
        if ((children == null) || (children.length == 0)) {
            return (null);
        }
        int i;
        NetworkGroup ng;
        NetworkGroup[] ngs = null;
        for (i = 0; i < children.length; i++) {
            if (!children[i].matchesFilter(filter, null)) {
                continue;
            }
            ng = new NetworkGroup(distributionServer, this);
            // Each group reads its settings from its own entry; checkOnly is passed through
            // unchanged.
            ng.handleConfigUpdate(children[i], checkOnly);
            // The array grows by one slot per accepted child, copying the previous contents. It
            // ends exactly as long as the number of matching children and keeps their
            // configuration order until sorted.
            if (ngs == null) {
                ngs = new NetworkGroup[1];
            } else { // Need to resize
                NetworkGroup[] newNgs =
                        new NetworkGroup[ngs.length + 1];
                System.arraycopy(ngs, 0, newNgs, 0, ngs.length);
                ngs = newNgs;
            }
            ngs[ngs.length - 1] = ng;
        } // End for()
        if (ngs != null) {
            // Now we have all client groups created; reorder them.
            sortNetworkGroups(ngs);
        }
        return (ngs);
    }

    /**
     * Sorts in place by priority. Arrays.sort on objects is stable, so handlers with equal
     * priority keep their configuration order, which decides ties in the lookups.
     */
    private void sortNetworkGroups(NetworkGroup[] groups) {

        NetworkGroupComparator ngComparator = new NetworkGroupComparator();
        Arrays.sort(groups, ngComparator);
    }

    /*
     * Re-order the network groups.
     *
     * (Called each time the priority has been changed.)
     *
     * @param ng The network group whose priority has been
     * changed and should be reordered.
     */
    public void priorityChanged(NetworkGroup ng) throws ConfigException {

        // Requires groups to be non-null. Sorting a copy and assigning it at the end means a
        // lookup that already read groups keeps iterating a complete, ordered array.
        NetworkGroup[] ngs = new NetworkGroup[groups.length];
        System.arraycopy(groups, 0, ngs, 0, groups.length);
        sortNetworkGroups(ngs);

        // Clean up previous groups that are no longer in use.
        if (this.groups != null) {
            // Old groups absent from the new array are cleaned up but not released here, unlike
            // in the child add and remove handlers.
            for (NetworkGroup g : this.groups) {
                if (!Arrays.asList(ngs).contains(g)) {
                    g.cleanup();
                }
            }
        }
        groups = ngs;
    }

    /**
     * Handler for child added event.
     *
     * @param childEntry The child entry added.
     * @throws ConfigException
     */

    public void handleChildAdded(ConfigEntry childEntry, boolean checkOnly)
            throws ConfigException {

        // Every handler is re-created, not only the new one: collectors are unregistered and the
        // list is rebuilt from all children of the added entry's parent.
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                distributionServer.unRegisterStatCollector(
                        groups[i].statCollector.getConfigEntryDN());
            }
        }
        NetworkGroup[] ngs = getAndOrderNetworkGroup(
                childEntry.getParentEntry(), checkOnly);
        // Old groups are cleaned up and released only after the new array is built, so a
        // ConfigException during the rebuild leaves the current groups in place.
        if (!checkOnly) {
            if (this.groups != null) {
                for (NetworkGroup g : this.groups) {
                    g.cleanup();
                    g.release();
                }
            }
            groups = ngs;
        } else {
            // The trial groups built above are discarded, so the stat collector keyed by the new
            // child's normalized DN is unregistered and groups is left unchanged.
            distributionServer.unRegisterStatCollector(
                    childEntry.getNormalizedDN());
        }
    }

    /**
     *  Handler for child removed event.
     *
     *  @param childEntry The child entry removed.
     */
    public void handleChildRemoved(ConfigEntry childEntry, boolean checkOnly)
            throws ConfigException {

        // The default handler's removal is vetoed during the check pass by comparing the
        // normalized DN with DEFAULT_GROUP_NAME; the real pass does not repeat the test.
        if (checkOnly) {
            if (DN.normalize(childEntry.getDN()).equals(
                    NetworkGroup.DEFAULT_GROUP_NAME)) {
                throw (new ConfigException(
                        "Default connection handler can't be removed."));
            }
        }
        // The removed child's collector is unregistered in both passes before the list is rebuilt
        // from the parent's current children.
        distributionServer.unRegisterStatCollector(
                childEntry.getNormalizedDN());
        NetworkGroup[] ngs = getAndOrderNetworkGroup(
                childEntry.getParentEntry(), checkOnly);
        if (!checkOnly) {
            if (this.groups != null) {
                for (NetworkGroup g : this.groups) {
                    g.cleanup();
                    g.release();
                }
            }
            groups = ngs;
        }
    }

    /**
     * Return all of the network group supported by this manager.
     */
    public NetworkGroup[] getNetworkGroups() {
        // Returns the live sorted array, or null when there are no handlers; changing it alters
        // lookup order.
        return (groups);
    }

    /**
     * The comparator class to compare two network group based
     * on their priority.
     */
    private class NetworkGroupComparator implements Comparator {

        /**
         * @param o1 The first entry network group.
         * @param o2 The second entry network group.
         * @return -1, 0 or 1 as the first priority is lower than, equal to
         * or higher than the second.
         */
        public int compare(Object o1, Object o2) {
            NetworkGroup ng1 = (NetworkGroup) o1;
            NetworkGroup ng2 = (NetworkGroup) o2;

            // Equal priorities return 0, which lets the stable sort keep their configuration
            // order.
            if (ng1.getPriority() < ng2.getPriority()) {
                return (-1);
            } else if (ng1.getPriority() == ng2.getPriority()) {
                return (0);
            } else {
                return (1);
            }
        }
    }

    /**
     * Creates or updates the configuration entries of the administration path. With a dcc suffix
     * and at least one URL it also builds the remote chain: a data source per URL, a pool with one
     * load-balancing entry per source, and a data view over dccSuffix. The admin connection
     * handler is written in every case. Listeners are notified at the end unless confTreeOnly is
     * set.
     */
    public void regenerateAdminNetworkGroup(
            String dccSuffix, LDAPURL[] urls, String localAdmin,
            boolean confTreeOnly, boolean repair) {
        // Nothing is generated while the configuration handler reports no configuration available.
        if (!distributionServer.getConfigHandler().configAvailable(null)) {
            return;
        }
        boolean remoteAdmin = false;
        if ((dccSuffix != null) && (urls != null) && (urls.length != 0)) {
            remoteAdmin = true;
        }
        try {
            LinkedList<ConfigEntry> addedEntries =
                    new LinkedList<ConfigEntry>();
            LinkedList<ConfigEntry> changedEntries =
                    new LinkedList<ConfigEntry>();
            // The normalized pool DN is used for the lookup, for creating the pool and as the
            // parent part of every load-balancing DN.
            String backendSetDn = DN.normalize(
                    "cn=dscc admin data source pool,"
                    + "cn=DataSource Pools,cn=config");
            ConfigEntry backendSetEntry = distributionServer.getConfigHandler().
                    getConfigEntry(backendSetDn);
            // Reset on every call, so it lists only the entries of this run.
            if (this.adminPathObjectDNs == null) {
                this.adminPathObjectDNs = new HashSet<String>();
            } else {
                this.adminPathObjectDNs.clear();
            }
            if (remoteAdmin) {
                if (backendSetEntry == null) {
                    String parentDn = DN.normalize("cn=datasource pools,cn=config");
                    ConfigEntry sourceParent =
                            distributionServer.getConfigHandler().getConfigEntry(parentDn);
                    if (sourceParent == null) {
                        Log.error(Category.CONFIG,
                                ErrorId.UNDEFINED,
                                "Unable to find entry " + parentDn +
                                " when generating admin path. " +
                                "Admin path won't be saved and " +
                                "will be regenerated after each server " +
                                "restart.");
                    }
                    backendSetEntry = new ConfigEntry(backendSetDn, sourceParent);
                    String[] ocls = {
                        "top",
                        "configEntry",
                        "dataSourcePool",
                        "ldapDataSourcePool"
                    };
                    backendSetEntry.addAttribute(
                            new ConfigAttribute(backendSetEntry, "objectclass", ocls));
                    backendSetEntry.addAttribute(
                            new ConfigAttribute(backendSetEntry, "cn",
                            "dscc admin data source pool"));
                    backendSetEntry.addAttribute(
                            new ConfigAttribute(backendSetEntry, "description",
                            "dscc server pool for remote administration"));
                    sourceParent.addChild(backendSetEntry, false);
                    // New entries are collected so their parents' listeners are notified only
                    // after the whole tree is in place.
                    addedEntries.add(backendSetEntry);
                } else {
                    changedEntries.add(backendSetEntry);
                }
                this.adminPathObjectDNs.add(backendSetEntry.getNormalizedDN());

                for (LDAPURL url : urls) {
                    ConfigEntry sentry = null;
                    String cnValue = null;
                    // Example: protocol ldap, host h1 and port 389 give cnValue dscc_ldap_h1:389,
                    // the cn of both the data source and its load-balancing entry.
                    cnValue = "dscc_" + url.getProtocol() + "_" + url.getHost() + ":" +
                            url.getPort();
                    sentry = distributionServer.getConfigHandler().getConfigEntry(
                            DN.normalize("cn=" + cnValue + "," +
                            "cn=data sources" +
                            ",cn=config"));
                    if (sentry == null) {
                        String parentDn = "cn=data sources,cn=config";
                        ConfigEntry sourceParent =
                                distributionServer.getConfigHandler().getConfigEntry(
                                DN.normalize(parentDn));
                        if (sourceParent == null) {
                            Log.error(Category.CONFIG,
                                    ErrorId.UNDEFINED,
                                    "Unable to find entry " + parentDn +
                                    " when generating admin path. " +
                                    "Admin path won't be saved and " +
                                    "will be regenerated after each server " +
                                    "restart.");
                        }
                        sentry = new ConfigEntry("cn=" + cnValue + "," + parentDn,
                                sourceParent);
                        String[] sentryOcls = {
                            "top",
                            "configEntry",
                            "dataSource",
                            "ldapDataSource"
                        };
                        sentry.addAttribute(new ConfigAttribute(sentry, "objectclass", sentryOcls));
                        sentry.addAttribute(new ConfigAttribute(sentry, "cn", cnValue));
                        sentry.addAttribute(new ConfigAttribute(sentry, "readOnly", "false"));
                        sentry.addAttribute(
                                new ConfigAttribute(sentry, "maxNumBindConnections", "32"));
                        sentry.addAttribute(
                                new ConfigAttribute(sentry, "maxNumReadConnections", "32"));
                        sentry.addAttribute(
                                new ConfigAttribute(sentry, "maxNumWriteConnections", "32"));
                        sourceParent.addChild(sentry, false);
                        // Data sources go to the front of addedEntries and changedEntries, pool
                        // and balancers to the back, so sources are notified first. With a new
                        // pool and new URLs A then B the order is: source B, source A, pool,
                        // balancer A, balancer B, data view, handler.
                        addedEntries.addFirst(sentry);
                    } else {
                        sentry.getParentEntry();
                        changedEntries.addFirst(sentry);
                    }
                    // Rewritten on new and existing sources alike, so the URL's current host and
                    // port always win.
                    sentry.replaceAttribute(new ConfigAttribute(sentry, "description",
                            "dscc administration server"));
                    sentry.replaceAttribute(new ConfigAttribute(sentry, "enabled",
                            "true"));
                    sentry.replaceAttribute(new ConfigAttribute(sentry, "serverAddress",
                            url.getHost()));
                    // Only protocol ldap, compared ignoring case, sets serverPort; any other sets
                    // serverSecurePort, and the other port attribute is left as it was.
                    if (url.getProtocol().equalsIgnoreCase("ldap")) {
                        sentry.replaceAttribute(new ConfigAttribute(sentry, "serverPort",
                                url.getPort()));
                    } else {
                        sentry.replaceAttribute(new ConfigAttribute(sentry, "serverSecurePort",
                                url.getPort()));
                    }
                    // Connection counts keep a positive existing value and are reset to 1 when
                    // absent, valueless, or not positive as read by getIntValue(1, 1, false); the
                    // maximums of 32 are set only on creation.
                    ConfigAttribute attr = sentry.getAttribute("numBindConnections");
                    if ((attr == null) || (attr.getValue() == null) ||
                            (attr.getIntValue(1, 1, false) <= 0)) {
                        sentry.replaceAttribute(new ConfigAttribute(sentry,
                                "numBindConnections", "1"));
                    }
                    attr = sentry.getAttribute("numReadConnections");
                    if ((attr == null) || (attr.getValue() == null) ||
                            (attr.getIntValue(1, 1, false) <= 0)) {
                        sentry.replaceAttribute(new ConfigAttribute(sentry,
                                "numReadConnections", "1"));
                    }
                    attr = sentry.getAttribute("numWriteConnections");
                    if ((attr == null) || (attr.getValue() == null) ||
                            (attr.getIntValue(1, 1, false) <= 0)) {
                        sentry.replaceAttribute(new ConfigAttribute(sentry,
                                "numWriteConnections", "1"));
                    }
                    this.adminPathObjectDNs.add(sentry.getNormalizedDN());

                    String lbArgsDN = DN.normalize(
                            "cn=" + cnValue + "," + backendSetEntry.getDN());
                    ConfigEntry lbEntry = distributionServer.getConfigHandler().getConfigEntry(lbArgsDN);
                    // A new balancer gets weight 1 for all seven operations and names its source
                    // in ldapServer. An existing one keeps positive weights, has missing or
                    // non-positive ones reset to 1, and gets ldapServer rewritten.
                    if (lbEntry == null) {
                        lbEntry = new ConfigEntry(lbArgsDN, backendSetEntry);
                        String[] lbOcls = {
                            "top",
                            "configEntry",
                            "loadBalancingConfig",
                            "ldapLoadBalancingConfig"
                        };
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "objectclass", lbOcls));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "cn", cnValue));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "bindWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "compareWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "deleteWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "modifyWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "modifyDNWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "searchWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "addWeight", "1"));
                        lbEntry.addAttribute(new ConfigAttribute(lbEntry, "ldapServer",
                                sentry.getDN()));

                        backendSetEntry.addChild(lbEntry, false);
                        addedEntries.add(lbEntry);
                    } else {
                        changedEntries.add(lbEntry);
                        attr = lbEntry.getAttribute("bindWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "bindWeight", "1"));
                        }
                        attr = lbEntry.getAttribute("compareWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "compareWeight", "1"));
                        }
                        attr = lbEntry.getAttribute("deleteWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "deleteWeight", "1"));
                        }
                        attr = lbEntry.getAttribute("searchWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "searchWeight", "1"));
                        }
                        attr = lbEntry.getAttribute("modifyWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "modifyWeight", "1"));
                        }
                        attr = lbEntry.getAttribute("modifyDNWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "modifyDNWeight", "1"));
                        }
                        attr = lbEntry.getAttribute("addWeight");
                        if ((attr == null) || (attr.getValue() == null) ||
                                (attr.getIntValue(1, 1, false) <= 0)) {
                            lbEntry.replaceAttribute(
                                    new ConfigAttribute(lbEntry, "addWeight", "1"));
                        }
                        lbEntry.replaceAttribute(new ConfigAttribute(lbEntry,
                                "ldapServer", sentry.getDN()));
                    }
                    this.adminPathObjectDNs.add(lbEntry.getNormalizedDN());
                }
                ConfigEntry dataViewEntry = distributionServer.getConfigHandler().getConfigEntry(
                        DN.normalize(
                        NetworkGroup.ADMIN_DV_DN));
                if (dataViewEntry == null) {
                    String parentDn = DN.normalize("cn=Data Views,cn=config");
                    ConfigEntry sourceParent =
                            distributionServer.getConfigHandler().getConfigEntry(parentDn);
                    if (sourceParent == null) {
                        Log.error(Category.CONFIG,
                                ErrorId.UNDEFINED,
                                "Unable to find entry " + parentDn +
                                " when generating admin path. " +
                                "Admin path won't be saved and " +
                                "will be regenerated after each server " +
                                "restart.");
                    }
                    dataViewEntry = new ConfigEntry("cn=" + NetworkGroup.ADMIN_DV_NAME +
                            "," + parentDn,
                            sourceParent);
                    dataViewEntry.addAttribute(
                            new ConfigAttribute(dataViewEntry, "cn", NetworkGroup.ADMIN_DV_NAME));
                    String[] dataViewOcls = {
                        "top",
                        "configEntry",
                        "dataView",
                        "ldapDataView"
                    };
                    dataViewEntry.addAttribute(
                            new ConfigAttribute(dataViewEntry, "objectclass", dataViewOcls));
                    sourceParent.addChild(dataViewEntry, false);
                    addedEntries.add(dataViewEntry);

                    dataViewEntry.addAttribute(
                            new ConfigAttribute(dataViewEntry, "____INTERNAL____", ""));
                } else {
                    changedEntries.add(dataViewEntry);
                }
                this.adminPathObjectDNs.add(dataViewEntry.getNormalizedDN());

                // New or existing, the view is pointed at dccSuffix, marked not routable, enabled,
                // and bound to the admin pool by its cn.
                dataViewEntry.replaceAttribute(
                        new ConfigAttribute(dataViewEntry, "viewBase", dccSuffix));
                dataViewEntry.replaceAttribute(
                        new ConfigAttribute(dataViewEntry, "routable", "false"));
                dataViewEntry.replaceAttribute(
                        new ConfigAttribute(dataViewEntry, "enabled", "true"));
                dataViewEntry.replaceAttribute(
                        new ConfigAttribute(dataViewEntry, "dataSourcePool",
                        "dscc admin data source pool"));
                dataViewEntry.addAttribute(
                        new ConfigAttribute(dataViewEntry, "____INTERNAL____", ""));
            }
            // From here the code runs for local-only and remote administration alike: the admin
            // handler is created if missing, then its settings are overwritten.
            ConfigEntry groupEntry = distributionServer.getConfigHandler().getConfigEntry(
                    DN.normalize(NetworkGroup.ADMIN_NG_DN));
            if (groupEntry == null) {
                String parentDn = DN.normalize("cn=connection handlers,cn=config");
                ConfigEntry sourceParent =
                        distributionServer.getConfigHandler().getConfigEntry(parentDn);
                if (sourceParent == null) {
                    Log.error(Category.CONFIG,
                            ErrorId.UNDEFINED,
                            "Unable to find entry " + parentDn +
                            " when generating admin path. " +
                            "Admin path won't be saved and " +
                            "will be regenerated after each server " +
                            "restart.");
                }
                groupEntry = new ConfigEntry(NetworkGroup.ADMIN_NG_DN, sourceParent);
                groupEntry.addAttribute(
                        new ConfigAttribute(groupEntry, "cn", NetworkGroup.ADMIN_NG_NAME));
                String[] groupOcls = {
                    "top",
                    "configEntry",
                    "connectionHandler"
                };
                groupEntry.addAttribute(
                        new ConfigAttribute(groupEntry, "objectclass", groupOcls));
                sourceParent.addChild(groupEntry, false);
                addedEntries.add(groupEntry);
            } else {
                changedEntries.add(groupEntry);
            }
            this.adminPathObjectDNs.add(groupEntry.getNormalizedDN());

            groupEntry.addAttribute(
                    new ConfigAttribute(groupEntry, "description",
                    "Administrators connection handler"));
            // Priority 1 puts the admin handler ahead of every handler with a larger priority
            // value in the sorted lookups.
            groupEntry.replaceAttribute(
                    new ConfigAttribute(groupEntry, "priority", "1"));
            groupEntry.replaceAttribute(
                    new ConfigAttribute(groupEntry, "enabled", "true"));
            groupEntry.replaceAttribute(
                    new ConfigAttribute(groupEntry, "dataViewPolicy",
                    NetworkGroup.DataViewPolicy.DATA_VIEW_LIST.toString()));
            // Holds the aciDataView named under cn=virtual access controls,cn=config, when set,
            // then the admin view when remote administration is on; it may end up empty.
            LinkedList<String> dataViewList = new LinkedList<String>();
            ConfigEntry virtualAciConfig = distributionServer.getConfigHandler().getConfigEntry(
                    "cn=virtual access controls,cn=config");
            if (virtualAciConfig != null) {
                ConfigAttribute attr = virtualAciConfig.getAttribute("aciDataView");
                if (attr != null) {
                    String aciDataViewName = attr.getValue();
                    if (aciDataViewName != null) {
                        dataViewList.add(aciDataViewName);
                    }
                }
            }
            if (remoteAdmin) {
                dataViewList.add(NetworkGroup.ADMIN_DV_NAME);
            }
            String[] dataViewArray = dataViewList.toArray(
                    new String[dataViewList.size()]);
            groupEntry.replaceAttribute(
                    new ConfigAttribute(groupEntry, "dataViewList", dataViewArray));
            // Policies and user-entry or authentication criteria are always removed; IP address,
            // domain name and SSL criteria only with repair, so otherwise any already on the entry
            // remain.
            groupEntry.removeAttribute("resourceLimitPolicy");
            groupEntry.removeAttribute("requestFilteringPolicy");
            groupEntry.removeAttribute("userEntryFilterCriteria");
            groupEntry.removeAttribute("authenticationMethodCriteria");
            if (repair) {
                groupEntry.removeAttribute("IpAddressCriteria");
                groupEntry.removeAttribute("DomainNameCriteria");
                groupEntry.removeAttribute("sslCriteria");
            }
            // Client DNs matched by the admin connection handler: the local
            // admin, plus any DN under the dcc suffix for remote administration.
            String[] admins;
            if (remoteAdmin) {
                admins = new String[2];
                // With dccSuffix cn=dscc the first value is (.*),cn=dscc; the local admin DN is
                // always the last value.
                admins[0] = "(.*)," + dccSuffix;
                admins[1] = localAdmin;
            } else {
                admins = new String[1];
                admins[0] = localAdmin;
            }
            groupEntry.replaceAttribute(
                    new ConfigAttribute(groupEntry, "clientDNCriteria", admins));

            // With confTreeOnly the entries stay in the tree silently. Otherwise each added entry
            // is announced through its parent's notifyChangeListenersOfAdd in list order, then
            // each changed entry through its own listeners.
            if (!confTreeOnly) {
                for (int i = 0; i < addedEntries.size(); i++) {
                    addedEntries.get(i).getParentEntry().notifyChangeListenersOfAdd(addedEntries.get(i), false);
                }
                for (int i = 0; i < changedEntries.size(); i++) {
                    changedEntries.get(i).notifyChangeListeners(false);
                }
            }
        } catch (Exception e) {
            // Any exception ends generation at that point and is only logged; entries already
            // attached stay in the tree and the method returns normally.
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            Log.error(Category.CONFIG,
                    ErrorId.UNDEFINED,
                    "Unable to instantiate administration distribution tree. " +
                    "Admin operation may fail. (" + e.getMessage() + ")");
        }
    }

    /**
     * Matches by exact string, so objectDN must be in the same normalized form as getNormalizedDN;
     * false before any admin path was generated or reset.
     */
    public boolean isUsedByAdminPath(String objectDN) {
        if (adminPathObjectDNs == null) {
            return false;
        }
        return (adminPathObjectDNs.contains(objectDN));
    }

    /**
     * Drops the recorded admin path and keeps only ADMIN_NG_DN, stored as the constant is written
     * rather than through DN.normalize, so the handler entry still counts as used.
     */
    public void cleanupAdminNetworkGroup() {
        adminPathObjectDNs = null;
        adminPathObjectDNs =
                new HashSet<String>();
        adminPathObjectDNs.add(NetworkGroup.ADMIN_NG_DN);
    }
}

package com.sun.web.admin.directory.dcc.topology;

import java.util.SortedSet;

/**
 * This is the Model that represents a Multi Host Configurations. The number
 * of configurations can be one or more. This Model is the abstraction of the
 * simulation or the real topology, where a hybrid topology/panel will present
 * any of this topologies through this Model interface.
 *
 * There is no concept of domain in here because the model either won't know
 * at all, i.e, in the case of LDAP Discovered topologies, or it may know about
 * domains, but let other component deal with grouping by creating a grouped model,
 * that is an IMHCModel that hides its contents offering to other components
 * groups of nodes instead of single nodes.
 */
public interface IMHCModel {
    /**
     * Sentinel returned by getPendingChanges when the model has no count for a node.
     */
    public static final int NO_PENDING_CHANGES_AVAILABLE = -1;
    public static final int NO_DELAY_AVAILABLE = -1;

    /**
     * Each of these three sets holds the model's own node objects, which are passed back to the
     * per-node getters below.
     */
    public SortedSet getMasterNodes();
    public SortedSet getHubNodes();
    public SortedSet getConsumerNodes();

    /**
     * If the agreement is between a master and a hub, the hub must be returned
     */
    public SortedSet getConnections(Object node);

    public String getName(Object node);
    public String getDomain(Object node);
    public String getSuffixDn();

    /**
     * Returns NO_DELAY_AVAILABLE when the model has no delay for the node.
     */
    public int getDelay(Object node);
    public int getPendingChanges(Object node);

    public String getMastersPanelLegend();
    public String getMainPanelLegend();

    public boolean isAccessible(Object node);
    public boolean isStarted(Object node);
    public boolean isRegistered(Object node);
    public boolean isAgreementEnabled(Object supplierNode, Object consumerNode);
}

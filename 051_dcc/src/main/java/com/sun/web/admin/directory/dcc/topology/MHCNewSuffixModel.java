package com.sun.web.admin.directory.dcc.topology;

import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.TripleAddRemove;
import com.sun.web.admin.directory.dcc.TripleAddRemoveModel;
import com.sun.web.admin.directory.dcc.WizardPageModel;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Builds the replication topology for a suffix that does not exist yet, from the servers and roles
 * picked in the wizard rather than from live replicas. Node sets are TreeSets, so ordering and
 * de-duplication follow SimulatedModelNode's comparison, not object identity.
 */
public class MHCNewSuffixModel implements IMHCModel
{
    private WizardPageModel _model;
    private TopologyCache _topologyCache;
    private String _suffixDn;
    private CCI18N _i18n;
    private TreeSet _masters;
    private TreeSet _hubs;
    private TreeSet _consumers;
    private HashMap _hmConnections;
    private boolean _sortNodesByDomainFirst;
    private String DOMAIN_NOT_SPECIFIED;
    private String DOMAIN_UNKNOWN;

    public MHCNewSuffixModel(WizardPageModel _model,TopologyCache topologyCache ,String strSuffixDn, CCI18N i18n, boolean sortNodesByDomainFirst)
    {
        _masters = new TreeSet();
        _hubs = new TreeSet();
        _consumers = new TreeSet();
        _hmConnections = new HashMap();

        this._model = _model;
        _topologyCache = topologyCache;
        _suffixDn = strSuffixDn;
        _i18n = i18n;
        if (_i18n != null)
        {
            DOMAIN_NOT_SPECIFIED = _i18n.getMessage("simulatedtopology.domainnotspecified");
            DOMAIN_UNKNOWN = _i18n.getMessage("simulatedtopology.domainunknown");
        }   // end if...
        else
        {
            DOMAIN_NOT_SPECIFIED = "Domain not specified";
            DOMAIN_UNKNOWN = "Domain unknown";
        }   // end else...


        _sortNodesByDomainFirst = sortNodesByDomainFirst;

        // Both the model and the view are needed to read the three selected lists; neither is
        // checked for null, so the wizard page must have stored them under these keys first.
        TripleAddRemoveModel modelServers = (TripleAddRemoveModel)_model.getValue("ReplicationServersModel");
        TripleAddRemove addRemove = (TripleAddRemove)_model.getValue("ReplicationServersAddRemove");

        OptionList selectedMasters = modelServers.getSelected1OptionList(addRemove);
        OptionList selectedHubs = modelServers.getSelected2OptionList(addRemove);
        OptionList selectedConsumers = modelServers.getSelected3OptionList(addRemove);

        SimulatedModelNode node;
        // Create the set of all nodes in the topology (all of them, no matter which role)
        Set allNodes = new HashSet();
        // This is the set of all nodes except masters.
        Set nonMasters = new HashSet();
        // Set of nodes that can be suppliers.
        Set suppliers = new HashSet();

        // Roles: 1 = master, 2 = hub, 3 = consumer
        if (selectedMasters != null)
        {
            // A server listed in more than one role gets a node in each of those sets, and each
            // node is treated separately from then on.
            for(int i=0; i<selectedMasters.size(); i++)
            {
                node = createModelNode(selectedMasters.get(i), 1);
                _masters.add(node);
                allNodes.add(node);
                suppliers.add(node);
            }   // end for i...

        }   // end if selectedMasters != null...

        if (selectedHubs != null)
        {
            for(int i=0; i<selectedHubs.size(); i++)
            {
                node = createModelNode(selectedHubs.get(i), 2);
                _hubs.add(node);
                allNodes.add(node);
                nonMasters.add(node);
                suppliers.add(node);
            }   // end for i...
        }   // end if selectedHubs != null...


        if (selectedConsumers != null)
        {
            for(int i=0; i<selectedConsumers.size(); i++)
            {
                node = createModelNode(selectedConsumers.get(i), 3);
                _consumers.add(node);
                allNodes.add(node);
                nonMasters.add(node);
            }   // end for i...
        }   // end if selectedConsumers != null...


        // Links are built only after every role set is filled, because the no-replica branch
        // checks hub presence and each node's membership in those sets. Masters may link to any
        // node, hubs only to hubs and consumers, and consumers never supply.
        Iterator it = suppliers.iterator();

        while(it.hasNext())
        {
            node = (SimulatedModelNode)it.next();
            int role = node.role;
            if (role == 1)
            {
                updateConnectionHashMap(node, allNodes);
            }   // end if role == master...
            else if (role == 2)
            {
                updateConnectionHashMap(node, nonMasters);
            }   // end if role == hub...
        }   // end while it.hasNext()...

    }   // end MHCNewSuffixModel ctor...

    /**
     * Returns the live internal set, so changes by a caller also change this model.
     */
    public SortedSet getMasterNodes()
    {
        return _masters;
    }   // end getMasterNodes...

    public SortedSet getHubNodes()
    {
        return _hubs;
    }   // end getHubNodes...

    public SortedSet getConsumerNodes()
    {
        return _consumers;
    }   // end getConsumerNodes...

    public String getSuffixDn()
    {
        return _suffixDn;
    }   // end getSuffixDn...

    public String getName(Object node)
    {
        return ((SimulatedModelNode)node).name;
    }   // end getName...

    public String getDomain(Object node)
    {
        return ((SimulatedModelNode)node).domain;
    }   // end getDomain...

    /**
     * Connections are keyed by display name, so two nodes with the same name share one entry.
     * Returns null, not an empty set, for a node with no outgoing links.
     */
    public SortedSet getConnections(Object from)
    {
        String fromName = ((SimulatedModelNode)from).name;
        return (SortedSet)_hmConnections.get(fromName);
    }   // end getConnections...

    /**
     * A simulated topology has no replication state, so delay and pending changes are always 0.
     * Always 0 here means "none", unlike the -1 "unknown" used for live replicas.
     */
    public int getDelay(Object node)
    {
        int delay = 0;

        // This is being simulated, so we don't have a ReplicaCacheEntry

        return delay;
    }   // end getDelay...

    public int getPendingChanges(Object node)
    {
        int pendingChanges = 0;

        // This is being simulated, so we don't have a ReplicaCacheEntry

        return pendingChanges;
    }   // end getPendingChanges...

    /**
     * Simulated servers always count as started, accessible and registered, so no warning state is
     * ever drawn.
     */
    public boolean isStarted(Object node)
    {
        return true;
    }   // end isStarted...

    public boolean isAccessible(Object node)
    {
        return true;
    }   // end isAccessible...

    public boolean isRegistered(Object node)
    {
        return true;
    }   // end isRegistered...

    /**
     * The legend appears only when there are more than two masters and at least one hub or
     * consumer. Returns null otherwise, while the masters-panel legend returns an empty string.
     * This throws if the model was built with a null i18n.
     */
    public String getMainPanelLegend()
    {
        String legend = null;
        if ((_hubs.size() > 0 || _consumers.size() > 0) && _masters.size() > 2)
        {
            legend = _i18n.getMessage("general.mainpanellegend");
        }
        return legend;
    }   // end getMainPanelLegend...

    public String getMastersPanelLegend()
    {
        String legend = "";
        if ((_hubs.size() != 0 || _consumers.size() != 0) && _masters.size() > 2)
        {
            legend = _i18n.getMessage("general.masterspanellegend");
        }
        return legend;
    }   // end getMastersPanelLegend...

    /**
     * Agreements that do not exist yet always count as enabled.
     */
    public boolean isAgreementEnabled(Object sourceNode, Object destinationNode)
    {
        boolean isEnabled = true;

        // This is being simulated, so we don't have a ReplicaCacheEntry
        return isEnabled;
    }   // end isAgreementEnabled...


    /*
     *  PRIVATE METHODS
     */
    private SimulatedModelNode createModelNode(Option serverOption, int role)
    {
        // 0 = sort first by domain, 1 = sort first by name
        int sortType;
        if (_sortNodesByDomainFirst)
        {
            sortType = 0;
        }   // end if _sortNodesByDomainFirst
        else
        {
            sortType = 1;
        }   // end else...

        // Sort type 0 and 1 select domain-first or name-first ordering of the node sets.
        SimulatedModelNode node = new SimulatedModelNode(sortType);

        node.name = serverOption.getLabel();
        node.id = serverOption.getValue();
        node.role = role;

        // The server for the selected id must be in the topology cache. A null result throws on
        // the next line, unlike in replicaExists.
        DSServerCacheEntry server = ViewBeanUtils.getDirectoryServerForID(node.id, _topologyCache.getAllDSServers());
        ADSServerCacheEntry registeredServer = server.getADSEntry();
        if (registeredServer != null)
        {
            node.domain = (String)ViewBeanUtils.getFirstValue(registeredServer.getProperties(), "location");
            // Only null falls back here; an empty location string is kept as the domain.
            if (node.domain == null)
            {
                node.domain = DOMAIN_NOT_SPECIFIED;
            }   // end if node.domain == null...

        }   // end if ( registeredServer != null
        else
        {
            // A server with no registration entry has no location to read.
            node.domain = DOMAIN_UNKNOWN;
        }   // end else

        return node;
    }   // end createModelNode...

    private void updateConnectionHashMap(SimulatedModelNode node, Set consumerCandidates)
    {
        SimulatedModelNode targetNode;

        // Any value other than the exact string "false", including null, means the topology is
        // fully connected.
        boolean isFullyConnected = !"false".equals(_model.getValue("ReplicationServersCheckBox"));
        // If the user doesn't want the topology to be fully connected, the agreements selected by the user decide the links...
        if (!isFullyConnected)
        {
            // Agreement targets picked by the user that are not among the candidates are ignored.
            // For example, a hub's choice of a master yields no link.
            List consumers = getConsumersForSupplier(node);
            Iterator it = consumers.iterator();
            while(it.hasNext())
            {
                String consumerID = (String)it.next();
                targetNode = findNode(consumerID, consumerCandidates);
                if (targetNode != null)
                {
                    SortedSet set = (SortedSet)_hmConnections.get(node.name);
                    if (set == null)
                    {
                        set = new TreeSet();
                        _hmConnections.put(node.name, set);
                    }   // end if set == null...

                    set.add(targetNode);
                }   // end if targetNode != null...
            }   // end while it.hasNext()...

        }   // end if !isFullyConnected...
        // The supplier already has a replica of the suffix: existing agreements are respected
        // for targets that have a replica too, targets without one are always linked
        else if (replicaExists(node))
        {
            boolean addNode;
            Iterator it = consumerCandidates.iterator();
            while(it.hasNext())
            {
                addNode = false;
                targetNode = (SimulatedModelNode) it.next();
                if (replicaExists(targetNode))
                {
                    addNode = agreementExists(node, targetNode);
                }   // end if replicaExists (target)...
                else
                {
                    addNode = true;
                }   // end else...

                if (addNode)
                {
                    SortedSet set = (SortedSet)_hmConnections.get(node.name);
                    if (set == null)
                    {
                        set = new TreeSet();
                        _hmConnections.put(node.name, set);
                    }   // end if set == null...

                    set.add(targetNode);
                }   // end if addNode...
            }   // end while it.hasNext...

        }   // end else if replicaExists...
        // No replica yet: build plausible links - none to itself, none between hubs,
        // and no master-to-consumer link when there are hubs
        else
        {
            // Example with masters M1 and M2, hub H and consumer C: M1 links to M2, H and itself
            // but not to C; H links to C. Only a hub excludes itself, because the self-check works
            // by identity and masters do not pass through that test. Hubs never link to other
            // hubs, and masters skip consumers whenever any hub exists.
            boolean hubExists = (getHubNodes().size() > 0);

            Iterator it = consumerCandidates.iterator();
            while(it.hasNext())
            {
                targetNode = (SimulatedModelNode) it.next();
                if (targetNode != node && (!isHub(targetNode) || !isHub(node))
                        && (!hubExists || !isMaster(node) || !isConsumer(targetNode)))
                {
                    SortedSet set = (SortedSet)_hmConnections.get(node.name);
                    if (set == null)
                    {
                        set = new TreeSet();
                        _hmConnections.put(node.name, set);
                    }   // end if set == null...

                    set.add(targetNode);
                }   // end if plausible link...
            }   // end while it.hasNext...

        }   // end else no replica...

    }   // end updateConnectionHashMap...

    /**
     * Returns the first candidate whose id matches, or null. Candidate ids must be non-null.
     */
    private SimulatedModelNode findNode(String serverID, Set candidateNodes)
    {
        // Search candidateNodes
        SimulatedModelNode node = null;

        Iterator it = candidateNodes.iterator();
        while(it.hasNext() && node == null)
        {
            SimulatedModelNode candidateNode = (SimulatedModelNode)it.next();
            if (candidateNode.id.equals(serverID))
            {
                node = candidateNode;
            }   // end if candidateNode.id.equals...

        }   // end while it.hasNext()...

        return node;
    }   // end findNode...

    private List getConsumersForSupplier(SimulatedModelNode supplier)
    {
        List list = new ArrayList();
        // Both tables are keyed by server id and must be present, or this throws. A supplier with
        // no entry yields an empty list.
        Hashtable htModels = (Hashtable)_model.getValue("AgreementsModelProperty");
        Hashtable htViews = (Hashtable)_model.getValue("AgreementsAddRemoveProperty");

        CCAddRemoveModel model = (CCAddRemoveModel)htModels.get(supplier.id);
        CCAddRemove view = (CCAddRemove)htViews.get(supplier.id);

        if (model != null && view != null)
        {
            OptionList consumers = model.getSelectedOptionList(view);

            if (consumers != null)
            {
                for(int i=0; i<consumers.size(); i++)
                {
                    list.add(consumers.get(i).getValue());
                }   // end for i...
            }   // end if consumers != null

        }   // end if model != null && view != null...

        return list;
    }   // end getConsumersForSupplier...

    private boolean isConsumer(Object node)
    {
        return _consumers.contains(node);
    }   // end isConsumer...

    private boolean isHub(Object node)
    {
        return _hubs.contains(node);
    }   // end isHub...

    private boolean isMaster(Object node)
    {
        return _masters.contains(node);
    }   // end isMaster...

    /**
     * True if the server already holds a replica whose suffix DN matches this one. An id missing
     * from the cache counts as no replica.
     */
    private boolean replicaExists(SimulatedModelNode node)
    {
        boolean found = false;

        DSServerCacheEntry server = ViewBeanUtils.getDirectoryServerForID(node.id, _topologyCache.getAllDSServers());
        if (server != null)
        {
            Iterator it = server.getReplicas().iterator();
            while(it.hasNext() && !found)
            {
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                found = ViewBeanUtils.areDNsEqual(getSuffixDn(), replica.getSuffix().getDN());
            }   // end while it.hasNext()...

        }   // end if server != null...

        return found;
    }   // end replicaExists...

    /**
     * Supplier and target servers are compared by reference, so this works only while the
     * agreements and servers come from the same cache instance.
     */
    private boolean agreementExists(SimulatedModelNode sup, SimulatedModelNode cons)
    {
        boolean found = false;

        DSServerCacheEntry supplier = ViewBeanUtils.getDirectoryServerForID(sup.id, _topologyCache.getAllDSServers());
        DSServerCacheEntry consumer = ViewBeanUtils.getDirectoryServerForID(cons.id, _topologyCache.getAllDSServers());

        Iterator it = _topologyCache.getAllAgreements().iterator();
        while(it.hasNext() && !found)
        {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            found = (agreement.getReplica().getServer() == supplier &&
                     agreement.getTargetServer() == consumer &&
                     ViewBeanUtils.areDNsEqual(getSuffixDn(), agreement.getReplica().getSuffix().getDN()));
        }   // end while it.hasNext()...

        return found;
    }   // end agreementExists...
}   // end class MHCNewSuffixModel...

/*
 * Builds a read-only picture of one suffix's replication topology from the topology cache. Each
 * replicated replica becomes a ModelNode, filed as master, hub or consumer. The constructor does
 * all the work in two passes: first it classifies the replicas, then it walks the nodes again and
 * turns each master's and hub's existing agreements into links. Masters may link to any node; hubs
 * link only to hubs and consumers. The public methods then answer a renderer's questions about
 * names, domains, links and live server state, and read that state through ViewBeanUtils each time
 * they are called. Link sets are keyed by the supplier's display name.
 */
package com.sun.web.admin.directory.dcc.topology;

import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

public class MHCTopologyCacheModel implements IMHCModel
{
    private TopologyCache _cache;
    private String _suffixDn;
    private CCI18N _i18n;
    private HttpSession _session;
    /**
     * The three role sets are TreeSets ordered by ModelNode.compareTo, so their order follows the
     * domain-first or name-first choice, and two nodes that compare as 0 keep only one entry.
     */
    private TreeSet _masters;
    private TreeSet _hubs;
    private TreeSet _consumers;
    /**
     * Maps a supplier's display name to a TreeSet of the target ModelNodes. A node that has no
     * matched agreement gets no entry at all.
     */
    private HashMap _hmConnections;
    private boolean _sortNodesByDomainFirst;
    private DSServerCacheEntry _masterOfReference;
    private String DOMAIN_NOT_SPECIFIED;
    private String DOMAIN_UNKNOWN;

    public MHCTopologyCacheModel(TopologyCache cache, String suffixDn, CCI18N i18n, HttpSession session, boolean sortNodesByDomainFirst, String masterID)
    {
        _masters = new TreeSet();
        _hubs = new TreeSet();
        _consumers = new TreeSet();
        _hmConnections = new HashMap();


        _cache = cache;
        _suffixDn = suffixDn;
        _i18n = i18n;
        _session = session;
        // Without an i18n source, fixed English labels stand in for the two domain placeholders.
        if (_i18n != null)
        {
            DOMAIN_NOT_SPECIFIED = _i18n.getMessage("replicationtopology.domainnotspecified");
            DOMAIN_UNKNOWN = _i18n.getMessage("replicationtopology.domainunknown");
        }   // end if...
        else
        {
            DOMAIN_NOT_SPECIFIED = "Domain not specified (for test)";
            DOMAIN_UNKNOWN = "Domain unknown (for test)";
        }   // end else...

        _sortNodesByDomainFirst = sortNodesByDomainFirst;
        // The server is looked up only when an ID is given; otherwise the field stays null.
        if (masterID != null)
        {
            _masterOfReference = ViewBeanUtils.getDirectoryServerForID(masterID, cache.getAllDSServers());
        }

        // Only replicas of this one suffix are considered, and those that
        // ViewBeanUtils.isReplicated rejects get no node at all.
        SuffixCacheEntry suffix = ViewBeanUtils.getSuffixCacheEntryForDn(_suffixDn, _cache.getAllSuffixes());

        Iterator it = suffix.getReplicas().iterator();
        ModelNode node;
        // Create the set of all nodes in the topology (all of them, no matter which role)
        Set allNodes = new HashSet();
        // This is the set of all nodes except masters.
        Set nonMasters = new HashSet();

        // Replica roles: 1 = master, 2 = hub, 3 and 4 = consumer
        while(it.hasNext())
        {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            if (ViewBeanUtils.isReplicated(replica))
            {
                node = createModelNode(replica);
                int role = replica.getRole();
                // Roles 3 and 4 both count as consumers. Any other role besides 1 and 2 aborts the
                // whole constructor with IllegalArgumentException, so a single unexpected replica
                // yields no model.
                if (role == 4 || role == 3)
                {
                    _consumers.add(node);
                    nonMasters.add(node);
                }   // end if role == consumer...
                else if (role == 1)
                {
                    _masters.add(node);
                }   // end if role == master...
                else if (role == 2)
                {
                    _hubs.add(node);
                    nonMasters.add(node);
                }   // end if role == hub...
                else
                {
                    throw new IllegalArgumentException("Unknown role");
                }   // end else
                // allNodes is filled with every classified node, consumers included, so it can
                // serve as the candidate set for masters.
                allNodes.add(node);
            }   // end if ViewBeanUtils.isReplicated(replica)...
        }   // end while it.hasNext

        // Now populate the connection hash map
        it = allNodes.iterator();
        // This pass must run after the classification loop, because findNode can only match
        // targets already placed in allNodes or nonMasters. Consumers fall through both branches
        // and so never get outgoing links.
        while(it.hasNext())
        {
            node = (ModelNode) it.next();
            int role = node.replicaEntry.getRole();

            if (role == 1)
            {
                updateConnectionHashMap(node, allNodes);
            }   // end if role == master...
            else if (role == 2)
            {
                // Hubs are offered only nonMasters, so a hub's agreement towards a master finds no
                // target and is dropped.
                updateConnectionHashMap(node, nonMasters);
            }   // end if role == hub...
        }   // end while it.hasNext()...

    }   // end MHCTopologyCacheModel ctor...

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
        return ((ModelNode)node).name;
    }   // end getName...

    public String getDomain(Object node)
    {
        return ((ModelNode)node).domain;
    }   // end getDomain...

    /**
     * The running state is computed on each call, passing the session and true to
     * ViewBeanUtils.isServerRunning; nothing about it is stored in the node.
     */
    public boolean isStarted(Object node)
    {
        ReplicaCacheEntry replica = ((ModelNode)node).replicaEntry;

        DSServerCacheEntry server = replica.getServer();


        return ViewBeanUtils.isServerRunning(replica.getServer() ,true,getSession());
    }   // end isStarted...


    public boolean isRegistered(Object node)
    {
        ReplicaCacheEntry replica = ((ModelNode)node).replicaEntry;
        DSServerCacheEntry server = replica.getServer();

        // A node counts as registered when ViewBeanUtils does not consider its server an orphan.
        return !ViewBeanUtils.isOrphanServer(server);
    }   // end isRegistered...

    public boolean isAccessible(Object node)
    {
        ReplicaCacheEntry replica = ((ModelNode)node).replicaEntry;

        return ViewBeanUtils.isServerAccessible(replica.getServer());
    }   // end isAccessible

    /**
     * Returns null, not an empty set, for a node that has no outgoing links; this includes every
     * consumer.
     */
    public SortedSet getConnections(Object from)
    {
        String fromName = ((ModelNode)from).name;
        SortedSet nodes =(SortedSet)_hmConnections.get(fromName);
        return nodes;
    }   // end getConnections...

    public int getDelay(Object node)
    {
        // -1 means "no figure". It is kept when the replica is not in STATE_INITIALIZED or has no
        // repl-state-amc value; for example, an initialized replica whose amc is 12 yields 12.
        int delay = -1;

        ReplicaCacheEntry replica = ((ModelNode)node).replicaEntry;
        // State 5 means the replica is initialized
        boolean isInitialized = (replica.getState() == ReplicaCacheEntry.STATE_INITIALIZED);
        if (isInitialized)
        {
            Integer amc = (Integer)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), "repl-state-amc");
            if (amc != null)
            {
                delay = amc.intValue();
            }   // end if amc != null

        }   // end if isInitialized...

        return delay;
    }   // end getDelay...

    public int getPendingChanges(Object node)
    {
        // Same scheme as getDelay, read from repl-state-nmc: -1 unless the replica is initialized
        // and the value is present.
        int pendingChanges = -1;
        ReplicaCacheEntry replica = ((ModelNode)node).replicaEntry;
        // State 5 means the replica is initialized
        boolean isInitialized = (replica.getState() == ReplicaCacheEntry.STATE_INITIALIZED);
        if (isInitialized)
        {
            Integer nmc = (Integer)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), "repl-state-nmc");
            if (nmc != null)
            {
                pendingChanges = nmc.intValue();
            }   // end if nmc != null

        }   // end if isInitialized...

        return pendingChanges;
    }   // end getPendingChanges...

    public String getMainPanelLegend()
    {
        String legend = null;
        // Text is returned only with more than two masters plus at least one hub or consumer. For
        // example, 3 masters and 1 consumer give the message, while 2 masters and 5 consumers give
        // null.
        if ((_hubs.size() > 0 || _consumers.size() > 0) && _masters.size() > 2)
        {
            legend = _i18n.getMessage("general.mainpanellegend");
        }
        return legend;
    }   // end getMainPanelLegend...

    public String getMastersPanelLegend()
    {
        // Uses the same test as the main legend, but starts from an empty string, so it returns ""
        // rather than null when the test fails.
        String legend = "";
        if ((_hubs.size() != 0 || _consumers.size() != 0) && _masters.size() > 2)
        {
            legend = _i18n.getMessage("general.masterspanellegend");
        }
        return legend;
    }   // end getMastersPanelLegend...

    public boolean isAgreementEnabled(Object sourceNode, Object destinationNode)
    {
        boolean isEnabled = true;

        ReplicaCacheEntry supplier = ((ModelNode)sourceNode).replicaEntry;
        ReplicaCacheEntry consumer = ((ModelNode)destinationNode).replicaEntry;

        AgreementCacheEntry agreement = null;
        // Takes the first agreement on the source replica whose target server is the destination's
        // server object, compared by reference.
        Iterator it = supplier.getAgreements().iterator();
        while(it.hasNext() && agreement == null)
        {
            AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
            if (ag.getTargetServer() == consumer.getServer())
            {
                agreement = ag;
            }   // end if ag.getTargetServer...

        }   // end while it.hasNext

        // With no matching agreement the link is reported as enabled.
        if (agreement != null)
        {
            isEnabled = ViewBeanUtils.isAgreementEnabled(agreement);
        }   // end if agreement != null...

        return isEnabled;
    }   // end isAgreementEnabled...


    /*
     *  PRIVATE METHODS
     */

    private ModelNode createModelNode(ReplicaCacheEntry replica)
    {
        int sortType;
        // The flag is fixed in the constructor, so every node of one model gets the same sort type
        // and the role sets stay consistently ordered.
        if (_sortNodesByDomainFirst)
        {
            sortType = ModelNode.FIRST_BY_DOMAIN;
        }   // end if _sortNodesByDomainFirst
        else
        {
            sortType = ModelNode.FIRST_BY_NAME;
        }   // end else...

        ModelNode node = new ModelNode(sortType);

        // Short display name of the server
        node.name = ViewBeanUtils.getHostShortDisplay(replica.getServer(),_i18n);

        ADSServerCacheEntry registeredServer = replica.getServer().getADSEntry();
        if (registeredServer != null)
        {
            node.domain = (String)ViewBeanUtils.getFirstValue(registeredServer.getProperties(), "location");
            // An empty location counts the same as a missing one. A server with no ADS entry gets
            // DOMAIN_UNKNOWN instead.
            if (node.domain == null || node.domain.length() == 0)
            {
                node.domain = DOMAIN_NOT_SPECIFIED;
            }   // end if node.domain is null or empty...
        }   // end if ( registeredServer != null
        else
        {
            node.domain = DOMAIN_UNKNOWN;
        }   // end else

        node.replicaEntry = replica;

        return node;
    }   // end createModelNode...

    private void updateConnectionHashMap(ModelNode node, Set consumerCandidates)
    {
        ModelNode targetNode;

        ReplicaCacheEntry replica = node.replicaEntry;
        Iterator it = replica.getAgreements().iterator();
        while(it.hasNext())
        {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            // Each agreement is resolved to its target replica, which is matched by identity
            // against the candidate nodes. A target outside the candidates is only logged and gets
            // no link.
            ReplicaCacheEntry targetReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
            targetNode = findNode(targetReplica, consumerCandidates);
            if (targetNode != null)
            {
                // The link set for a supplier is created on first use, so only suppliers with at
                // least one kept link appear in the map.
                SortedSet set = (SortedSet)_hmConnections.get(node.name);
                if (set == null)
                {
                    set = new TreeSet();
                    _hmConnections.put(node.name, set);
                }   // end if set == null...

                set.add(targetNode);
            }   // end if targetNode != null...
            else
            {
                ViewBeanUtils.debug("The targetNode is null!!");
            }
        }   // end while it.hasNext()...
    }   // end updateConnectionHashMap...

    /**
     * Linear scan that stops at the first candidate holding the very same ReplicaCacheEntry
     * object; it returns null when none does.
     */
    private ModelNode findNode(ReplicaCacheEntry replicaEntry, Set candidateNodes)
    {
        // Search candidateNodes
        ModelNode node = null;

        Iterator it = candidateNodes.iterator();
        while(it.hasNext() && node == null)
        {
            ModelNode candidateNode = (ModelNode)it.next();
            if (candidateNode.replicaEntry == replicaEntry)
            {
                node = candidateNode;
            }   // end if candidateNode.replicaEntry == replicaEntry...

        }   // end while it.hasNext()...

        return node;
    }   // end findNode...

    private HttpSession getSession()
    {
        return _session;
    }   // end getSession...

}   // end class MHCTopologyCacheModel...

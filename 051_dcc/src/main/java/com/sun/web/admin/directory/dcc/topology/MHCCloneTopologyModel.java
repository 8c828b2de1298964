package com.sun.web.admin.directory.dcc.topology;

import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.ui.common.CCI18N;

import javax.servlet.http.HttpSession;

/**
 * An MHCTopologyCache clone, that means an MHC Model calculated from the same
 * topology representation that MHCTopologyCacheModel uses, but for a suffix
 * which already had a topology with other suffix, sharing at least some servers.
 *
 * The clone, obviously, compared to the original topology model, has a different
 * suffix and have none of the nodes previously shared with other suffix.
 *
 * Regarding nodes that were replicated by suffix to the original Model, we won't
 * handle colliding status or anything else which was suffix dependant in the
 * original Model. The clone will suppose that replicas and their ammount are
 * agreed, synchronized and everything else which is extra to the topology
 * structure of a suffix isn't handled.
 */
public class MHCCloneTopologyModel extends MHCTopologyCacheModel {

    /**
     * Suffix DN that getSuffixDn reports in place of the cloned suffix.
     */
    String _simulatedDn;


    /**
     * Creates a MHCCloneTopologyModel using a topologyCache to get the topology
     * information of the suffix to clone, which is then presented under the
     * simulated suffix Dn.
     */
    public MHCCloneTopologyModel(TopologyCache topologyCache,
                                String suffixDnToClone,
                                String simulatedDn,
                                CCI18N i18n,
                                HttpSession session,
                                boolean sortNodesByDomainFirst) {
        // The topology is built from the suffix being cloned. The parent also receives null as its
        // last argument. Only the reported suffix DN is replaced afterwards.
        super(topologyCache, suffixDnToClone, i18n, session, sortNodesByDomainFirst,
              null);

        _simulatedDn = simulatedDn;
    }


    /**
     * This is the Dn that came as a parameter on the constructor
     */
    @Override
    public String getSuffixDn() {
        // Topology data still comes from the cloned suffix, and only this name differs.
        return _simulatedDn;
    }
}

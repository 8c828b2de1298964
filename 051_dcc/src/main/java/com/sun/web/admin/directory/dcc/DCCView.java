package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.TopologyCache;

/**
 * A basic interface that all Views in this app should implement
 */
public interface DCCView {	
    /**
     * The shared topology cache that implementing views read.
     */
    public TopologyCache getTopologyCache();
}

package com.sun.directory.dcc.core;

import java.util.logging.Logger;

/**
 * Base class for threads that collect data information.
 * These threads provide an abort() method that marks the thread as aborted
 * and calls interrupt().
 */
class TopologyCacheThread extends Thread {
    private TopologyCache _topoCache;
    /**
     * This flag is read and written only under the object's lock, in abort and wasAborted.
     */
    private boolean _wasAborted = false;

    /**
     * Constructor
     */
    public TopologyCacheThread(TopologyCache topoCache) {
        _topoCache = topoCache;
    }

    /**
     * Returns the topo cache
     */
    public TopologyCache getTopologyCache() {
        return _topoCache;
    }

    /**
     * Calls interrupt and sets aborted to true.
     */
    public synchronized void abort() {
        getLogger().info( "Aborted thread is "+getName() );
        _wasAborted = true;
        // Interrupting after setting the flag means a thread woken by the interrupt already sees
        // wasAborted() as true.
        interrupt();
    }

    /**
     * Whether this thread was aborted.
     */
    public synchronized boolean wasAborted() {
        return _wasAborted;
    }

    /**
     * Get the Logger
     */
    public static Logger getLogger() {
        return TopologyCache.getLogger();
    }
}

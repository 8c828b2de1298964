package com.sun.directory.dcc.core;

import javax.naming.InterruptedNamingException;
import javax.naming.directory.DirContext;

/**
 * Base for threads that load one server entry through a pooled directory context supplied by the
 * topology cache.
 */
abstract class ServerLoader extends TopologyCacheThread {
    TopologyLoader _topoLoader;
    ServerCacheEntryImpl _serverEntry;

    public ServerLoader(TopologyLoader topoLoader,
                        ServerCacheEntryImpl serverEntry) {
        super(topoLoader.getTopologyCache());
        _topoLoader = topoLoader;
        _serverEntry = serverEntry;
    }

    public void run() {
        DirContextCache dirCtxCache =
            _topoLoader.getTopologyCache().getDirContextCache();
        DirContext dc = null;
        try {
            // If this throws, dc stays null and nothing is released afterwards.
            dc = dirCtxCache.getDirContext(_serverEntry); // might raise ex
            loadServer(dc);
            // Clearing dc after releasing it keeps the release below from running a second time.
            dirCtxCache.releaseDirContext(dc); // dc is valid : release it now
            dc = null;
            // An aborted load keeps the exception set by abort() rather than clearing it.
            if (!wasAborted()) {
                _serverEntry.setLastLoadException(null);
            }
        } catch (Exception x) {
            _serverEntry.reportException(x, dc, dirCtxCache);
        }
        if (dc != null) {
            dirCtxCache.releaseDirContext(dc); // dc may not be valid : recycle it
        }
    }

    public void abort() {
        super.abort();
        // Marks the server with an interrupted error so readers never take a half-loaded entry for
        // a clean one.
        _serverEntry.reportException(new InterruptedNamingException(), null, null);
    }

    abstract protected void loadServer(DirContext dc) throws Exception;

}

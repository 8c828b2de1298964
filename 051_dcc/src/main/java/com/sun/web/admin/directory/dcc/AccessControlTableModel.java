/*
 * Table model for access control entries that holds a server and a filter and returns the last ACI
 * load error for that server from a cache supplied by subclasses.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;

import javax.servlet.ServletContext;

public abstract class AccessControlTableModel extends ActionTableModel {

    protected ServerCacheEntry _server;
    protected String _filter;

    public AccessControlTableModel(ServletContext servletContext,
				 String rsName) {
        super(servletContext, rsName);
    }

    public void setServer(ServerCacheEntry server) {
	_server = server;
    }

    public void setFilter(String filter) {
	_filter = filter;
    }

    public String getFilter() {
	return _filter;
    }

    public ACICacheException getLastLoadException() {
	ACICacheException lastLoadException = null;

	// With no server set, null is returned without touching the cache.
	if (_server != null) {
	    ACICache aciCache = getACICache();
	    lastLoadException = aciCache.getLastLoadException(_server);
	}

	return lastLoadException;
    }

    /**
     * Supplies the cache that getLastLoadException queries for the current server.
     */
    protected abstract ACICache getACICache();
}

/*
 * Tracks the state of a data search for a caller. startSearch sets SEARCHING, starts a thread that
 * runs run, and sleeps half a second before returning. run sets the state to COMPLETE.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;

import java.util.HashSet;

class DataSearch implements Runnable {
    private int _state = NOT_STARTED;
    private Exception _exception;
    /**
     * A HashSet, so adding the same server twice keeps one copy.
     */
    private HashSet _servers = new HashSet();
    private String _filter;
    private String _baseDN;

    public static int NOT_STARTED = 0;
    public static int SEARCHING = 1;
    public static int COMPLETE = 2;

    public DataSearch() {}

    public int getState() {
	return _state;
    }

    public void cancel() {
    }

    public void addServer(DSServerCacheEntry server) {
	_servers.add(server);
    }

    public void removeServer(DSServerCacheEntry server) {
	_servers.remove(server);
    }

    public void setBaseDN(String baseDN) {
	_baseDN = baseDN;
    }

    public String getBaseDN() {
	return _baseDN;
    }

    public void setFilter(String filter) {
	_filter = filter;
    }

    public String getFilter() {
	return _filter;
    }
    
    public void startSearch() {
	_state = SEARCHING;

	Thread searcher = new Thread(this);
	searcher.start();
	// give the search thread a moment to run
	try {
	    // Any exception from the sleep, including an interrupt, is ignored and the method returns.
	    Thread.sleep(500);
	} catch (Exception ex) {}
    }

    public void run() {
	_state = COMPLETE;
    }

    public Exception getException() {
	return _exception;
    }
}

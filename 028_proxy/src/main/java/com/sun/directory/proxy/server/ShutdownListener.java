package com.sun.directory.proxy.server;

/**
 * Defines the methods that must be in place to allow an object to be registered with the
 * Directory Proxy Server and subsequently notified when the server is shutting down
 */
public interface ShutdownListener {

    /**
     * Notifies the listener that the server is shutting down so that the listener can
     * clean itself up
     */
    public void handleServerShutdown();
    
    /**
     * Returns a name that should be used whenever the associated shutdown listener is
     * identified.  It should be unique among all listeners used in the server at any
     * given time.
     */
    public String getShutdownListenerName();

}

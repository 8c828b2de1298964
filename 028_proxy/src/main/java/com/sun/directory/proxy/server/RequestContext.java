package com.sun.directory.proxy.server;

import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Context;

/**
 * This interface handles the request-dependent objects used by the globally available services.
 */
public interface RequestContext {
    
    /**
     * Method returning a reference to the client connection object from which the current operation
     * was received.
     * @return A reference to the ClientConnection object or null if none is associated with this
     * context.
     */
    public ClientConnection getClientConnection();
    
    /**
     * Method returning a reference to the server schema.
     * @return A reference to the server schema.
     */
    public LDAPSchema getSchema();
    
    /**
     * Method returning value associated with the specified key in the context.
     * @param key key with which the specified value is to be associated.
     * @return  value associated with key or null if nothing was registered.
     */
    public Object getContextValue(Object key);
    
    /**
     * Method associating the specified value with the specified key in the context.
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     */
    public void setContextValue(Object key, Context value);
    
    /**
     * Method removing a previously associated value for the specified key in the context.
     * @param key key whose mapping is to be removed.
     */
    public void removeContextValue(Object key);
    
    /**
     * Method releasing all context objects registered with the context.
     */
    public void releaseContext();
}

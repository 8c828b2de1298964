package com.sun.directory.wps.ui.task;

/**
 * Interface definition for receiving notifications about the SchemaLoader
 * listener.
 */
public interface SchemaListener {
    /**
     * Notifies the listener that the schema object has started loading.
     */
    public void schemaLoading( SchemaEvent e );
    
    /**
     * Notifies the listener that the schema loading has been successful.
     */
    public void schemaLoadSuccess( SchemaEvent e );
    
    /**
     * Notifies the listener that the schema loading has failed.
     */
    public void schemaLoadFailure( SchemaEvent e );
    
    /**
     * Notifies the listener that it has been registered.
     */
    public void listenerRegistered( SchemaEvent e );

    /**
     * Notifies the listener that it has been unregistered.
     */
    public void listenerUnregistered( SchemaEvent e );

}

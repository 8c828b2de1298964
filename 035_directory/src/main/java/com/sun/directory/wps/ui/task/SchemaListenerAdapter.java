package com.sun.directory.wps.ui.task;

/**
 * Empty implementation of SchemaListener, to be extended by listeners
 * that handle only some of the events.
 */
public class SchemaListenerAdapter implements SchemaListener {
    /**
     * Notifies the listener that the schema object has started loading.
     */
    public void schemaLoading( SchemaEvent e ) {}
    
    /**
     * Notifies the listener that the schema loading has been successful.
     */
    public void schemaLoadSuccess( SchemaEvent e ) {}
    
    /**
     * Notifies the listener that the schema loading has failed.
     */
    public void schemaLoadFailure( SchemaEvent e ) {}
    
    /**
     * Notifies the listener that the schema object classes are changed.
     */
    public void objectClassChanged( SchemaEvent e ) {}

    /**
     * Notifies the listener that it has been registered.
     */
    public void listenerRegistered( SchemaEvent e ) {}
    
    /**
     * Notifies the listener that it has been unregistered.
     */
    public void listenerUnregistered( SchemaEvent e ) {}
}

package com.sun.directory.wps.ui.model;

/*******************************************************************************
 * Interface for models to support the UI
 * 
 */
public interface UIModel {

    /**
     * Add a listener to the list that're notified when things change.
     * 
     * @param listener
     *            a new listener to add
     */
    void addModelListener(IModelListener listener);

    /**
     * Remove a listener from the list of those that are notified when things
     * change.
     * 
     * @param listener
     *            the listener to remove
     */
    void removeModelListener(IModelListener listener);
}

/*
 * Empty implementations of the model listener callbacks, so a subclass can override only the
 * events it handles.
 */
package com.sun.directory.wps.ui.model;

public class CROMModelListenerAdapter implements IModelListener {

    public void modelDeleted(ModelEvent event) { }
    public void modelChanged(ModelEvent event) { }
    public void modelAdded(ModelEvent event) { }
    public void modelRenamed(ModelEvent event) { }
}

package com.sun.directory.wps.ui.model;

/**
 * Interface for UI Model change listener.
 */
public interface IModelListener {

    /**
     * Callbacks fired on removal, change, addition and rename of a model.
     */
    void modelDeleted(ModelEvent event);

    void modelChanged(ModelEvent event);

    void modelAdded(ModelEvent event);

    void modelRenamed(ModelEvent event);
}

package com.sun.directory.wps.ui.model;

/**
 * Interface for a model which has a naming context.
 *
 */
public interface NamingContextModel {
    /**
     * Read and write the naming context of the model.
     */
    public String getNamingContext();
    public void setNamingContext(String namingContext);
}

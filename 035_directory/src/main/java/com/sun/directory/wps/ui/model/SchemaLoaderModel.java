package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.ui.task.SchemaLoader;

/**
 * Model that holds a SchemaLoader and the force load option.
 */
public interface SchemaLoaderModel {


    /**
     * Returns the stored SchemaLoader.
     *
     * @return the schema loader
     */
    SchemaLoader getSchemaLoader();


    /**
     * Stores the SchemaLoader.
     *
     * @param sdp is the schema loader
     */
    void setSchemaLoader(SchemaLoader sdp);


    /**
     * Stores whether the schema is to be loaded by force.
     */
    void setForceLoad(boolean forceload);

    /**
     * Returns the force load option.
     */
    boolean getForceLoad();


}

/*
 * Carries what a SchemaLoader reports to its listeners. Each constructor fills the loader plus its
 * own group of fields, either host and data source or the new and old object class. A getter for a
 * field that the chosen constructor did not set returns null, and there are no setters.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

/**
 * Event object sent by a SchemaLoader to its listeners, carrying the
 * loader, the host and data source, or the old and new object class.
 */
public class SchemaEvent
{
    public SchemaEvent( SchemaLoader loader ) {
        this.loader = loader;
    }

    public SchemaEvent( SchemaLoader loader, TopologyHostModel host,
            SchemaManagerDataSource schemaManagerDataSource ) {
        this.loader = loader;
        this.host = host;
        this.schemaManagerDataSource = schemaManagerDataSource;
    }

    /**
     * Parameter order: the new object class comes before the old one.
     */
    public SchemaEvent( SchemaLoader loader, String oc, String oldOc )
    {
        this.loader = loader;
        this.oc = oc;
        this.oldOc = oldOc;
    }

    public SchemaLoader getSchemaLoader() {
        return loader;
    }
    
    public SchemaManagerDataSource getSchemaManagerDataSource() {
        return schemaManagerDataSource;
    }
    
    public TopologyHostModel getHost() {
        return host;
    }

    public String getSunObjectClass() {
        return oc;
    }

    public String getOldSunObjectClass() {
        return oldOc;
    }

    private SchemaLoader loader = null;
    private TopologyHostModel host = null;
    private String oc = null;
    private String oldOc = null;
    private SchemaManagerDataSource schemaManagerDataSource;
}

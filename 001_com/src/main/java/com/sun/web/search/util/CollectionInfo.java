/*
 * Holds the settings of one search collection, built by CollectionConfig and read through getters.
 */
package com.sun.web.search.util;

import java.util.Properties;

public class CollectionInfo {
    private String name;
    private String dispname;
    private String description;
    private String directory;
    private String root;
    private String uri;
    private boolean enabled;
    private Properties props;

    /**
     * The argument order puts docroot before indexDir, and they fill root and directory
     * respectively.
     */
    public CollectionInfo(String id, String displayName, 
            String description, String docroot, String indexDir, 
            String uri, boolean enabled, Properties props) {
        this.name = id;
        this.dispname = displayName;
        this.description = description;
        this.directory = indexDir;
        this.root = docroot;
        this.uri = uri;
        this.enabled = enabled;
        this.props = props;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A null or empty display name falls back to the collection name.
     */
    public String getDisplayName() {
        if (this.dispname == null || this.dispname.equals(""))
            return this.name;
        return this.dispname;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIndexDirectory() {
        return this.directory;
    }

    public String getRootDirectory() {
        return this.root;
    }

    public String getUri() {
        return this.uri;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Returns the held Properties object itself, so a caller's changes to it show in this
     * instance.
     */
    public Properties getProperties() {
        return this.props;
    }
}

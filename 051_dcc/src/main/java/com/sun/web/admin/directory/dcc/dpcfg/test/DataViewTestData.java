/*
 * In-memory DataView for tests: name and type key come from the constructor, the other values from
 * setters, and nothing is persisted.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.DataView;

import java.util.Set;

/**
 * Data view fixture: name, type key, description, suffix and enabled state are stored in memory.
 * It has no editor page and is never the schema data view.
 */
public class DataViewTestData
    extends AbstractProxyConfigurationObject
    implements DataView {

    private String name;
    private String typeNameKey;
    private String description;
    private String suffix;
    /**
     * False until setEnabled is called; description and suffix are null until set.
     */
    private boolean enabled;

    /**
     * The type key cannot change afterwards, while the name can through setName.
     */
    public DataViewTestData(String name, String typeNameKey) {
        this.name = name;
        this.typeNameKey = typeNameKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no editor page, so callers get null here and from getPropertyExceptions.
     */
    public Class getEditorClass() {
        return null;
    }

    public Set getPropertyExceptions() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Fixed at construction; there is no setter.
     */
    public String getTypeNameKey() {
        return typeNameKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSchemaDataView() {
        return false;
    }
}

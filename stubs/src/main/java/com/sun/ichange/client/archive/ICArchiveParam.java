package com.sun.ichange.client.archive;

import java.io.Serializable;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a parameter a flash archive's install
    asks for (its name, label and default value). */
public class ICArchiveParam implements Serializable {
    private final String name, label, defaultValue;

    public ICArchiveParam(String name, String label, String defaultValue) {
        this.name = name;
        this.label = label;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    public String getLabel() { return label; }
    public String getDefaultValue() { return defaultValue; }
}

package com.sun.web.admin.n1aa.builder;

import java.io.Serializable;
import java.util.List;

/**
 * An OS profile as the OS provisioning page keeps it in its page session: the profile's name,
 * type, description and the names of its variable settings.
 */
public class BuilderOSProfileData implements Serializable {

    private String name;
    private String type;
    private String description;
    private List variableSettings;

    public BuilderOSProfileData(String name, String type, String description,
                                List variableSettings) {
        this.name = name;
        this.type = type;
        this.description = description;
        // The list reference is stored as given, so later changes the caller makes to it show
        // through here.
        this.variableSettings = variableSettings;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List getVariableSettings() {
        return variableSettings;
    }
}

package com.sun.directory.wps.registry.model;

/**
 * A connector's status: its state and whether it starts synchronizing by
 * itself.
 */
public class StatusBean extends IdentifiableCROMBean {

    public static final String STATE = "state";
    public static final String AUTO_START_SYNCING = "autoStartSyncing";

    public com.sun.directory.wps.registry.enum_.StatusState getState() {
        return (com.sun.directory.wps.registry.enum_.StatusState)
            getEnum(STATE, com.sun.directory.wps.registry.enum_.StatusState.class);
    }

    public void setState(com.sun.directory.wps.registry.enum_.StatusState state) {
        setString(STATE, state == null ? null : state.toString());
    }

    /** Sets the state of the name (as the registry stores it). */
    public void setState(String state) {
        // Stored without a check, unlike LoggerConfigurationBean.setLevel; a name that is no state
        // reads back as null from getState, as getEnum does for the level.
        setString(STATE, state);
    }

    public boolean getAutoStartSyncing() {
        return getBoolean(AUTO_START_SYNCING);
    }

    public void setAutoStartSyncing(boolean autoStartSyncing) {
        setBoolean(AUTO_START_SYNCING, autoStartSyncing);
    }

    public static final String ACTIVE = "active";
    public static final String REQUIRES_USER_LINKING = "requiresUserLinking";
    public static final String TIMESTAMP = "timestamp";

    public boolean getActive() {
        return getBoolean(ACTIVE);
    }

    public void setActive(boolean value) {
        setBoolean(ACTIVE, value);
    }

    public boolean getRequiresUserLinking() {
        return getBoolean(REQUIRES_USER_LINKING);
    }

    public void setRequiresUserLinking(boolean value) {
        setBoolean(REQUIRES_USER_LINKING, value);
    }

    public String getTimestamp() {
        return getString(TIMESTAMP);
    }

    public void setTimestamp(String value) {
        setString(TIMESTAMP, value);
    }

    public static final String INSTALLED_SUBCOMPONENT = "installedSubcomponent";

    /**
     * Where the subcomponents (the directory server plug-ins) are installed:
     * their IDs and server locations, stored as "ID=location".
     */
    public java.util.Map retrieveInstalledSubcomponentInfo() {
        // A TreeMap, so the map is ordered by subcomponent ID.
        java.util.Map info = new java.util.TreeMap();
        String[] values = getStrings(INSTALLED_SUBCOMPONENT);
        for (int k = 0; k < values.length; k++) {
            // Split at the first '=' only, so a location may itself hold '='; "a=b=c" gives ID "a"
            // and location "b=c".
            int eq = values[k].indexOf('=');
            // Values with no '=' or with an empty ID, such as "=x", are skipped.
            if (eq > 0) {
                // For a repeated ID the later value replaces the earlier one.
                info.put(values[k].substring(0, eq), values[k].substring(eq + 1));
            }
        }
        return info;
    }

    public String[] getInstalledSubcomponents() {
        return getStrings(INSTALLED_SUBCOMPONENT);
    }

    /** Sets the subcomponents; none removes the property, as an entry holds no empty attribute. */
    public void setInstalledSubcomponents(String[] values) {
        setProperty(INSTALLED_SUBCOMPONENT, values == null || values.length == 0 ? null : values);
    }
}

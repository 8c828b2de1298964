package com.sun.directory.wps.registry.model;

/**
 * A connector's status: its state and whether it starts synchronizing by
 * itself.
 */
public class StatusBean extends IdentifiableCROMBean {

    public static final String STATE = "state";
    public static final String AUTO_START_SYNCING = "autoStartSyncing";

    public String getState() {
        return getString(STATE);
    }

    public void setState(String state) {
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
}

/*
 * Keeps the group mapping as a string and the enable switch as a boolean, each under its own key,
 * and returns the bean above it through getParent narrowed to CROMBean.
 */
package com.sun.directory.wps.registry.model;

/**
 * The settings of group synchronization.
 */
public class GroupSynchronizationBean extends CROMBean {

    public static final String GROUP_MAPPING = "groupMapping";
    public static final String GROUP_SYNC_ENABLED = "groupSyncEnabled";

    public String getGroupMapping() {
        return getString(GROUP_MAPPING);
    }

    public void setGroupMapping(String value) {
        setString(GROUP_MAPPING, value);
    }

    public boolean getGroupSyncEnabled() {
        return getBoolean(GROUP_SYNC_ENABLED);
    }

    public void setGroupSyncEnabled(boolean value) {
        setBoolean(GROUP_SYNC_ENABLED, value);
    }

    public CROMBean getParent() {
        return getParent(CROMBean.class);
    }
}

package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.util.IDGenerator;

/**
 * A host that synchronization talks to.
 */
public class SynchronizationHostBean extends BasicHostBean {

    public static final String SUBCOMPONENTID = "subcomponentID";
    public static final String HOST_ORDER_OF_SIGNIFICANCE = "hostOrderOfSignificance";

    public String[] getSubcomponentIDArray() {
        return getStrings(SUBCOMPONENTID);
    }

    public void addSubcomponentID(String value) {
        addString(SUBCOMPONENTID, value);
    }

    public int getHostOrderOfSignificance() {
        // An unset order reads as 0.
        return getInt(HOST_ORDER_OF_SIGNIFICANCE, 0);
    }

    public void setHostOrderOfSignificance(int value) {
        setProperty(HOST_ORDER_OF_SIGNIFICANCE, String.valueOf(value));
    }

    /**
     * A subcomponent ID that no other host has given out in this run.
     */
    public String findUniqueSubcomponentID() {
        // The ID is not recorded on this host; callers add it with addSubcomponentID.
        return IDGenerator.getUniqueID("subc");
    }
}

package com.sun.directory.wps.registry.model;

/**
 * A configuration bean with a name of its own ("id"); the registry stores
 * it under that name.
 */
public class IdentifiableCROMBean extends CROMBean {

    public static final String ID = "id";

    public String getId() {
        return getString(ID);
    }

    public void setId(String id) {
        // Read before the put so the event can carry both the old and the new id.
        String old = getId();
        getProperties().put(ID, id);
        // Fired even when the new id equals the old one.
        fireBeanRenamed(new CROMBeanEvent(this, ID, old, id));
    }

    /**
     * The name that tells this object from all others of its type.
     */
    public String getUniqueName() {
        return getId();
    }

    public void setUniqueName(String name) {
        setId(name);
    }
}

package com.sun.cmm;

/**
 * Root of every CMM object: the identity and refresh every managed object offers.
 */
public interface CMM_Object {

    String getInstanceID();
    String getCreationClassName();
    String getName();
    /**
     * This is unchecked, so an object that cannot reload its state may throw instead of
     * refreshing.
     */
    void refresh() throws UnsupportedOperationException;
}

package com.sun.mfwk.instrum.server;

/**
 * Describes a managed element of another product: its type and name, and the code name and
 * prefix of the product that instruments it.
 */
public interface MfRemoteManagedElementInfo extends MfManagedElementInfo {

    /**
     * Code name and prefix together form the element's domain in its instance ID, as
     * CODENAME_PREFIX.
     */
    String getProductCodeName();

    void setProductCodeName(String productCodeName);

    String getProductPrefix();

    void setProductPrefix(String productPrefix);
}

package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.instrum.server.MfRemoteManagedElementInfo;

/**
 * The type and name of a managed element of another product, with that product's code name and
 * prefix.
 */
public class MfRemoteManagedElementInfoImpl extends MfManagedElementInfoImpl implements MfRemoteManagedElementInfo {

    private String productCodeName;
    private String productPrefix;

    public String getProductCodeName() {
        return productCodeName;
    }

    public void setProductCodeName(String productCodeName) {
        this.productCodeName = productCodeName;
    }

    public String getProductPrefix() {
        return productPrefix;
    }

    public void setProductPrefix(String productPrefix) {
        this.productPrefix = productPrefix;
    }

    public String toString() {
        // For example, name "web", code name "abc" and prefix "1" print as "<type> web (abc, 1)".
        return super.toString() + " (" + productCodeName + ", " + productPrefix + ")";
    }
}

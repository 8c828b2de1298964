package com.sun.cmm;

import com.sun.cmm.cim.CIM_InstalledProduct;

/**
 * The CMM installed product.
 */
public interface CMM_InstalledProduct extends CIM_InstalledProduct {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_InstalledProduct";
}

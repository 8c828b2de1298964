package com.sun.cmm;

import com.sun.cmm.cim.CIM_SoftwareFeature;

/**
 * The CMM SoftwareFeature.
 */
public interface CMM_SoftwareFeature extends CIM_SoftwareFeature {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SoftwareFeature";
}

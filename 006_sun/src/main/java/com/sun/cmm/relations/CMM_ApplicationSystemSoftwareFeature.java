package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ApplicationSystemSoftwareFeature;

/**
 * The CMM relation Application System Software Feature.
 */
public interface CMM_ApplicationSystemSoftwareFeature extends CIM_ApplicationSystemSoftwareFeature {
}

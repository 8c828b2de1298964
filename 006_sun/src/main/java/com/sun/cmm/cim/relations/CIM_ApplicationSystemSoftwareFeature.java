package com.sun.cmm.cim.relations;

/**
 * The CIM relation Application System Software Feature: its type names the relation between the two ends.
 */
public interface CIM_ApplicationSystemSoftwareFeature {
}

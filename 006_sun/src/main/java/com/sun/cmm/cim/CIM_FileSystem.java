package com.sun.cmm.cim;

/**
 * A file system.
 */
public interface CIM_FileSystem extends CIM_EnabledLogicalElement {
}

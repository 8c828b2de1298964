package com.sun.cmm.cim;

/**
 * A file of a file system.
 */
public interface CIM_LogicalFile extends CIM_LogicalElement {
}

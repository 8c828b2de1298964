package com.sun.cmm.cim;

/**
 * The CIM DataFile.
 */
public interface CIM_DataFile extends CIM_LogicalFile {
}

package com.sun.cmm.cim;

/**
 * The CIM DeviceFile.
 */
public interface CIM_DeviceFile extends CIM_LogicalFile {
}

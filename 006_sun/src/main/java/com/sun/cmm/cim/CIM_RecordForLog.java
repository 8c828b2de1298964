package com.sun.cmm.cim;

/**
 * The CIM RecordForLog.
 */
public interface CIM_RecordForLog extends CIM_ManagedElement {
}

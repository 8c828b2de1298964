package com.sun.cmm.cim;

/**
 * The CIM LogRecord.
 */
public interface CIM_LogRecord extends CIM_RecordForLog {
}

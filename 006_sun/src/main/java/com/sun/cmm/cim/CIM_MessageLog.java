package com.sun.cmm.cim;

/**
 * A log of messages.
 */
public interface CIM_MessageLog extends CIM_Log {
}

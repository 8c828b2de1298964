package com.sun.cmm;

/**
 * A CMM object whose state is monitored (its MBean is of the monitored-object kind).
 */
public interface CMM_MonitoredObject extends CMM_Object {
}

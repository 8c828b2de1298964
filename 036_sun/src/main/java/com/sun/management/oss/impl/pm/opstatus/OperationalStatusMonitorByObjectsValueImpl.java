package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusMonitorByObjectsValueImpl implements com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue {
}

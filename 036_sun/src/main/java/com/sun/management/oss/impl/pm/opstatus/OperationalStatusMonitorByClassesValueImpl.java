package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusMonitorByClassesValueImpl implements com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue {
}

package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusMonitorValueImpl implements com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue {
}

package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusMonitorKeyImpl implements com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey {
}

package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusMonitorKeyResultImpl implements com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKeyResult {
}

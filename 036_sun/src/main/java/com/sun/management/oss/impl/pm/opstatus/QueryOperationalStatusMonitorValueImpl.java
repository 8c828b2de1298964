package com.sun.management.oss.impl.pm.opstatus;

public class QueryOperationalStatusMonitorValueImpl implements com.sun.management.oss.pm.opstatus.QueryOperationalStatusMonitorValue {
}

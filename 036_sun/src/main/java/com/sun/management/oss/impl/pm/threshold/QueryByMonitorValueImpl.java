package com.sun.management.oss.impl.pm.threshold;

public class QueryByMonitorValueImpl implements com.sun.management.oss.pm.threshold.QueryByMonitorValue {
}

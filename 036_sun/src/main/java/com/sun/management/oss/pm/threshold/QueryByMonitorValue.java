package com.sun.management.oss.pm.threshold;

public interface QueryByMonitorValue extends com.sun.management.oss.QueryValue {
}

package com.sun.management.oss.pm.opstatus;

public interface QueryOperationalStatusMonitorValue extends com.sun.management.oss.QueryValue {
}

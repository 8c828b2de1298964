package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorValue extends com.sun.management.oss.ManagedEntityValue {
}

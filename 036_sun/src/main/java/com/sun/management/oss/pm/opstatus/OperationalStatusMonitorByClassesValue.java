package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorByClassesValue extends com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue {
}

package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorByObjectsValue extends com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue {
}

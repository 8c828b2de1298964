package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorKey extends com.sun.management.oss.ManagedEntityKey {
}

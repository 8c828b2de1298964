package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorKeyResult extends com.sun.management.oss.ManagedEntityKeyResult {
}

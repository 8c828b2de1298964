package com.sun.management.oss.pm.opstatus;

public interface OperationalStatusMonitorValueIterator extends com.sun.management.oss.ManagedEntityValueIterator {
}

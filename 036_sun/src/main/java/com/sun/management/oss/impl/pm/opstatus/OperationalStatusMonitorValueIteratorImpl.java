package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusMonitorValueIteratorImpl implements com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValueIterator {
}

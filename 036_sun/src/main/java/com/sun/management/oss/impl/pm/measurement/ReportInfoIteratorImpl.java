package com.sun.management.oss.impl.pm.measurement;

public class ReportInfoIteratorImpl implements com.sun.management.oss.pm.measurement.ReportInfoIterator {
}

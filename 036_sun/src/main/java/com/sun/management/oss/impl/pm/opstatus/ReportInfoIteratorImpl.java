package com.sun.management.oss.impl.pm.opstatus;

public class ReportInfoIteratorImpl implements com.sun.management.oss.pm.opstatus.ReportInfoIterator {
}

package com.sun.management.oss.impl.pm.measurement;

public class CurrentResultReportImpl implements com.sun.management.oss.pm.measurement.CurrentResultReport {
}

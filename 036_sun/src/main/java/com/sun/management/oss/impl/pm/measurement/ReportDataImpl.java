package com.sun.management.oss.impl.pm.measurement;

public class ReportDataImpl implements com.sun.management.oss.pm.measurement.ReportData {
}

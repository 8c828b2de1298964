package com.sun.management.oss.impl.pm.measurement;

public class ReportFormatImpl implements com.sun.management.oss.pm.measurement.ReportFormat {
}

package com.sun.management.oss.impl.pm.measurement;

public class ReportInfoImpl implements com.sun.management.oss.pm.measurement.ReportInfo {
}

package com.sun.management.oss.impl.pm.opstatus;

public class ReportInfoImpl implements com.sun.management.oss.pm.opstatus.ReportInfo {
}

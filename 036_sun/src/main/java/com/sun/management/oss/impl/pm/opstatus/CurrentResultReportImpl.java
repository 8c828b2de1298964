package com.sun.management.oss.impl.pm.opstatus;

public class CurrentResultReportImpl implements com.sun.management.oss.pm.opstatus.CurrentResultReport {
}

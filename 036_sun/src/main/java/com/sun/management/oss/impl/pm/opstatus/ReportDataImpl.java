package com.sun.management.oss.impl.pm.opstatus;

public class ReportDataImpl {
}

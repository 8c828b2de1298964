package com.sun.management.oss.impl.pm.measurement;

public class ReportInformation {
}

package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.ReportFormat;

/**
 * The measurement report format: the same descriptor as the operational status one.
 */
public class ReportFormatImpl extends com.sun.management.oss.impl.pm.opstatus.ReportFormatImpl implements ReportFormat {
}

package com.sun.symon.base.client.scm.report;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the container manager's report constants shared with its clients. */
public interface SCMReportConstants {
}

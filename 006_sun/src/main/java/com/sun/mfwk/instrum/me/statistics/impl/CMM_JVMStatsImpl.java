package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;

/**
 * The statistics of this JVM that a 1.4 VM gives: only those of every statistical data.
 */
public class CMM_JVMStatsImpl extends CIM_StatisticalDataInstrumImpl {
}

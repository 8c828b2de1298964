package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_RFC2788ApplicationTableStatsInstrum;

/**
 * The instrumentation of a CMM_RFC2788ApplicationTableStats: keeps the values an application sets for its MBean.
 */
public class CMM_RFC2788ApplicationTableStatsInstrumImpl extends CMM_ApplicationSystemStatsInstrumImpl implements CMM_RFC2788ApplicationTableStatsInstrum {
}

package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_J2eeServletInstrum;

/**
 * The instrumentation of a CMM_J2eeServlet: keeps the values an application sets for its MBean.
 */
public class CMM_J2eeServletInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_J2eeServletInstrum {
}

package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_CommonDatabaseInstrum;

/**
 * The instrumentation of a CMM_CommonDatabase: keeps the values an application sets for its MBean.
 */
public class CMM_CommonDatabaseInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_CommonDatabaseInstrum {
}

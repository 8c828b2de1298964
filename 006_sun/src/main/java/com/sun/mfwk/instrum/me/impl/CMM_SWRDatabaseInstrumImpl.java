package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRDatabaseInstrum;

/**
 * The instrumentation of a CMM_SWRDatabase: keeps the values an application sets for its MBean.
 */
public class CMM_SWRDatabaseInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRDatabaseInstrum {
}

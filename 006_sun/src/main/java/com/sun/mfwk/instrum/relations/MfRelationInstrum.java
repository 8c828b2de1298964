package com.sun.mfwk.instrum.relations;

import com.sun.cmm.CMM_Object;

/**
 * A relation created by the managed element server between two managed elements: its ends are
 * the instrumentation objects of the elements (null for an element of another product).
 */
public interface MfRelationInstrum {

    /**
     * The source end, or null when it is an element of another product.
     */
    CMM_Object getSource() throws MfRelationInstrumException;

    /**
     * The destination end, or null when it is an element of another product.
     */
    CMM_Object getDestination() throws MfRelationInstrumException;
}

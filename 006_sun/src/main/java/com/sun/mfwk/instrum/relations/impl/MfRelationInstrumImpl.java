package com.sun.mfwk.instrum.relations.impl;

import com.sun.cmm.CMM_Object;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.relations.MfRelationInstrumException;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.impl.MfMERelationInstrumIf;
import com.sun.mfwk.relations.Relation;

/**
 * A relation between two managed elements of a managed element server, exported by a relation
 * of the relation service. An end that is an element of another product is null here.
 */
public class MfRelationInstrumImpl implements MfMERelationInstrumIf {

    /**
     * Both ends are fixed at construction, and either may be null for an element of another
     * product.
     */
    private final CIM_ManagedElementInstrum source;
    private final CIM_ManagedElementInstrum destination;
    /**
     * Server and exporter are set after construction, so both stay null until their setters are
     * called.
     */
    private MfManagedElementServer server;
    private Relation exporter;

    public MfRelationInstrumImpl(CIM_ManagedElementInstrum source, CIM_ManagedElementInstrum destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * This implementation never throws; it returns the end given to the constructor, which may be
     * null.
     */
    public CMM_Object getSource() throws MfRelationInstrumException {
        return source;
    }

    public CMM_Object getDestination() throws MfRelationInstrumException {
        return destination;
    }

    public MfManagedElementServer getMEServer() {
        return server;
    }

    public void setMEServer(MfManagedElementServer server) {
        this.server = server;
    }

    public Relation getExporter() {
        return exporter;
    }

    public void setExporter(Relation relation) {
        this.exporter = relation;
    }

    /**
     * Before an exporter is set, this falls back to Object's identity string.
     */
    public String toString() {
        return (exporter == null) ? super.toString() : exporter.toString();
    }
}

package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.relations.Relation;

/**
 * What the managed element server keeps in each relation it creates: the server that owns it and
 * the relation registered in the relation service that exports it.
 */
public interface MfMERelationInstrumIf extends MfRelationInstrum {

    /**
     * The managed element server that created this relation.
     */
    MfManagedElementServer getMEServer();

    void setMEServer(MfManagedElementServer server);

    /**
     * The registered relation that exports this one. Relation.getDelegate holds the link in the
     * other direction.
     */
    Relation getExporter();

    void setExporter(Relation relation);
}

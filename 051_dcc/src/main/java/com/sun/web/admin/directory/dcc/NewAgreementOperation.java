package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ReplicaCacheEntry;

import java.util.HashSet;
import java.util.Set;

public class NewAgreementOperation extends ConnectReplicasOperation {
    /** The supplier facet of the potential agreement. */
    private ReplicaCacheEntry _source;

    /** The consumer facet of the potential agreement. */
    private ReplicaCacheEntry _destination;

    /**
     * @param source The supplier facet of the potential agreement.
     * @param destination The consumer facet of the potential agreement.
     */
    public void setReplicas(ReplicaCacheEntry source, ReplicaCacheEntry destination) {
        _source = source;
        _destination = destination;
    }

    /**
     * {@link ConnectReplicasOperation#connectReplicas} is overridden so that
     * the controller enforces a creation of a single agreement.
     */
    protected void connectReplicas() {
        // Each set holds one replica, so the inherited connectReplicas(Set, Set) can produce only
        // the single source-to-destination pairing. setReplicas must be called first, or the sets
        // contain null.
        Set suppliers = new HashSet();
        suppliers.add(_source);
        Set consumers = new HashSet();
        consumers.add(_destination);
        connectReplicas(suppliers, consumers);
    }
}

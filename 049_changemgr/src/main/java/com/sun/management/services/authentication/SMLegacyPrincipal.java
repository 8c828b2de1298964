package com.sun.management.services.authentication;

import com.sun.symon.base.client.SMRawDataRequest;
import java.io.Serializable;
import java.security.Principal;

/**
 * A console user's connection to the management server (a raw data request handle), kept in the login's
 * subject so that the applications reach the server as that user.
 */
public class SMLegacyPrincipal implements Principal, Serializable {
    private final String name;
    /**
     * Transient: the handle is not serialized, so a principal read back from a stream keeps only
     * its name and has a null handle.
     */
    private final transient SMRawDataRequest handle;

    public SMLegacyPrincipal(String name, SMRawDataRequest handle) {
        this.name = name;
        this.handle = handle;
    }

    public String getName() {
        return name;
    }

    public SMRawDataRequest getHandle() {
        return handle;
    }
}

package com.sun.symon.base.client.scm.manager;

import com.sun.symon.base.client.service.SMDatabaseException;

/** Stand-in for the Sun Management Center server API (com.sun.symon): an object still referenced by others cannot be deleted. */
public class SCMReferenceExistsException extends SMDatabaseException {
    public SCMReferenceExistsException(String message) {
        super(message);
    }
}

package com.sun.symon.base.client.scm.common;

import com.sun.symon.base.client.SMAPIException;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a failed container-manager operation. */
public class SCMAPIException extends SMAPIException {
    public SCMAPIException() {
    }

    public SCMAPIException(String message) {
        super(message);
    }

    public SCMAPIException(int reasonCode, String message) {
        super(reasonCode, message);
    }

    public SCMAPIException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.sun.symon.base.client;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a failed request, with its reason code. */
public class SMAPIException extends Exception {
    private int reasonCode;

    public SMAPIException() {
    }

    public SMAPIException(String message) {
        super(message);
    }

    public SMAPIException(int reasonCode, String message) {
        super(message);
        this.reasonCode = reasonCode;
    }

    public SMAPIException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getReasonCode() { return reasonCode; }
}

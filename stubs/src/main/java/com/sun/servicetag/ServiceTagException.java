/*
 * Stand-in for Sun's Service Tag client API (com.sun.servicetag, as used by the monitoring
 * framework): the error of a registry operation.
 */
package com.sun.servicetag;

public class ServiceTagException extends Exception {

    public ServiceTagException(String message) {
        super(message);
    }
}

/* Stand-in for the N1 Service Provisioning System client: IllegalArgumentsException. */
package com.sun.n1.sps.client;

public class IllegalArgumentsException extends com.sun.n1.sps.model.util.ClientException {
    public IllegalArgumentsException(String message) {
        super(message);
    }
}

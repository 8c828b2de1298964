/* Stand-in for the N1 Service Provisioning System client: ClientException. */
package com.sun.n1.sps.model.util;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}

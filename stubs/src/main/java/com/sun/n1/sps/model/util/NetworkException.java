/* Stand-in for the N1 Service Provisioning System client: NetworkException. */
package com.sun.n1.sps.model.util;

public class NetworkException extends com.sun.n1.sps.model.util.ClientException {
    public NetworkException(String message) {
        super(message);
    }
}

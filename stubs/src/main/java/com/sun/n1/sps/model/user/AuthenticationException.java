/* Stand-in for the N1 Service Provisioning System client: AuthenticationException. */
package com.sun.n1.sps.model.user;

public class AuthenticationException extends com.sun.n1.sps.model.util.ClientException {
    public AuthenticationException(String message) {
        super(message);
    }
}

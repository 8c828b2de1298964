package com.sun.cacao.agent.auth;

import javax.security.auth.Subject;

/**
 * What the SASL callback handler learnt about the client of the connection
 * being opened, for the JMX authenticator called next in the same thread.
 */
public class CallbackInfo {

    /**
     * An empty subject, with no principals, when the client was refused.
     */
    private final Subject subject;

    /**
     * True when the mechanism took the identity from the certificate instead of checking a
     * password.
     */
    private final boolean identityAsserted;

    /**
     * Set by the callback handler after the mechanism returns, whether the client was accepted or
     * not.
     */
    private String authenticationId;

    private String connectionEndpoint;

    /**
     * Non-null only on refusal; the authenticator then refuses the connection.
     */
    private SecurityException securityException;

    public CallbackInfo(Subject subject, boolean identityAsserted) {
	this.subject = subject;
	this.identityAsserted = identityAsserted;
    }

    public Subject getSubject() {
	return subject;
    }

    public boolean isIdentityAsserted() {
	return identityAsserted;
    }

    public String getAuthenticationId() {
	return authenticationId;
    }

    public void setAuthenticationId(String authenticationId) {
	this.authenticationId = authenticationId;
    }

    public String getConnectionEndpoint() {
	return connectionEndpoint;
    }

    public void setConnectionEndpoint(String connectionEndpoint) {
	this.connectionEndpoint = connectionEndpoint;
    }

    /**
     * @return why the client was refused, or null
     */
    public SecurityException getSecurityException() {
	return securityException;
    }

    public void setSecurityException(SecurityException securityException) {
	this.securityException = securityException;
    }
}

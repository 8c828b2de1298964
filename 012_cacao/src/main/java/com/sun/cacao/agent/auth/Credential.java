package com.sun.cacao.agent.auth;

/**
 * A credential of an authenticated subject: the public one holds
 * "mechanism\u0001user", the private one the password.
 */
public class Credential {

    private final String value;

    public Credential(String value) {
	this.value = value;
    }

    public String getValue() {
	return value;
    }
}

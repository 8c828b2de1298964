package com.sun.cacao.agent.auth;

import java.io.Serializable;

/**
 * Public credential naming the connection a subject came in through.
 */
public class ConnectionIdentifier implements Serializable {

    private final String name;

    public ConnectionIdentifier(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    /**
     * Prints just the connection name, so a listed subject shows it plainly.
     */
    public String toString() {
	return name;
    }
}

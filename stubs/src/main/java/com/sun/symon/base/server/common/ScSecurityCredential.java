package com.sun.symon.base.server.common;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): who a request is made for. */
public class ScSecurityCredential implements Serializable {
    private final String user;

    public ScSecurityCredential(String user) { this.user = user; }

    public String getUser() { return user; }

    public String toString() { return user; }
}

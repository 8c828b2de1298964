/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): the proof of a signed-in account.
 */
package com.sun.scn.servicetags;

public class AuthenticationCredential {
    private final String userName;

    public AuthenticationCredential(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}

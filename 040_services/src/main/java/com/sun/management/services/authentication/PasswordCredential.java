package com.sun.management.services.authentication;

import java.io.Serializable;

/**
 * A password given at login (the user's, or the role's), kept in the subject's private credentials.
 */
public class PasswordCredential implements Serializable {
    private String password;

    /**
     * The password is kept as given, null included, and returned as that same reference.
     */
    public PasswordCredential(String password) {
        this.password = password;
    }

    public String getUserPassword() {
        return password;
    }
}

/*
 * Authenticator that always answers with the user name and password given at construction, or with
 * null unless both were given.
 */
package com.sun.web.admin.servlets;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class Auth extends Authenticator {

    private String userName = null;
    private String passwd = null;

    public Auth(String pUserName, String pPasswd) {
        userName = pUserName;
        passwd = pPasswd;
    }

    public PasswordAuthentication getPasswordAuthentication() {
        PasswordAuthentication passAuth = null;

        if ((userName != null) && (passwd != null)) {
            // PasswordAuthentication takes a char array, so the password is copied into a new one.
            char[] password = new char[passwd.length()];
            passwd.getChars(0, passwd.length(), password, 0);
            passAuth = new PasswordAuthentication(userName, password);
        }
        return passAuth;
    }
}

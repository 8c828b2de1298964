/*
 * Holds a user name and a password, which can be handled encoded through the AndEncode/AndDecode
 * pair or as stored text through getPassword and setPassword.
 */
package com.sun.directory.wps.registry.model;

/**
 * A bind name and password.
 */
public class CredentialsBean extends CROMBean {

    public static final String PASSWORD = "password";
    public static final String USER_NAME = "userName";

    public String getAndDecodePassword() {
        return decode(getString(PASSWORD));
    }

    public void setAndEncodePassword(String value) {
        setString(PASSWORD, encode(value));
    }

    public String getPassword() {
        // Returns the stored text unchanged, which is the encoded form when setAndEncodePassword
        // wrote it.
        return getString(PASSWORD);
    }

    public void setPassword(String value) {
        setString(PASSWORD, value);
    }

    public CROMBean getParent() {
        return getParent(CROMBean.class);
    }

    public String getUserName() {
        return getString(USER_NAME);
    }

    public void setUserName(String value) {
        setString(USER_NAME, value);
    }
}

/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): the fields of a new online account.
 */
package com.sun.scn.servicetags;

import java.util.Properties;

/**
 * Stores each field that is set under its name; setting null keeps the earlier value.
 */
public class SunOnlineAccount {
    private final Properties fields = new Properties();

    private void set(String name, String value) {
        if (value != null) {
            fields.setProperty(name, value);
        }
    }

    public void setCity(String v) { set("city", v); }
    public void setCompany(String v) { set("company", v); }
    public void setPassword(String v) { set("password", v); }
    public void setConfirmPassword(String v) { set("confirmPassword", v); }
    public void setCountry(String v) { set("country", v); }
    public void setEmail(String v) { set("email", v); }
    public void setUserid(String v) { set("userid", v); }
    public void setFirstname(String v) { set("firstname", v); }
    public void setLastname(String v) { set("lastname", v); }

    public String get(String name) {
        return fields.getProperty(name);
    }
}

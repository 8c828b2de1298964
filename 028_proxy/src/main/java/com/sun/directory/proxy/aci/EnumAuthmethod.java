/*
 * Turns the authentication method keywords none, simple and ssl into constants by comparing each
 * constant's keyword without regard to case.
 */
package com.sun.directory.proxy.aci;

/**
 * Enumeration of all the Authentication Methods for a whole ACI
 */
public enum EnumAuthmethod {
    AUTHMETHOD_NONE("none"),
    AUTHMETHOD_SIMPLE("simple"),
    AUTHMETHOD_SSL("ssl");

    public String authmethod = null;

    private EnumAuthmethod(String authmethod) {
        this.authmethod = authmethod;
    }

    public boolean isAuthmethod(String myauthmethod) {
        if (myauthmethod.equalsIgnoreCase(this.authmethod)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the constants in declaration order and returns the first match, so "SSL" gives
     * AUTHMETHOD_SSL; null or any other word gives null.
     */
    public static EnumAuthmethod createAuthmethod(String myauthmethod) {
        if (myauthmethod != null) {
            for (EnumAuthmethod t : EnumAuthmethod.values()) {
                if (t.isAuthmethod(myauthmethod)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Returns this constant's lowercase keyword.
     */
    public String getAuthmethod(String myauthmethod) {
        return authmethod;
    }
}

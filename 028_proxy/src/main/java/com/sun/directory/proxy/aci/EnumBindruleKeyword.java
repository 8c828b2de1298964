/*
 * Maps bind-rule keyword text to constants, ignoring case. createBindruleKeyword returns the
 * matching constant, or null for null or unknown text.
 */
package com.sun.directory.proxy.aci;

/**
 * The keywords a bind rule may test.
 */
public enum EnumBindruleKeyword {
    USERDN("userdn"),
    GROUPDN("groupdn"),
    IP("ip"),
    DNS("dns"),
    AUTHMETHOD("authmethod"),
    DAYOFWEEK("dayofweek"),
    TIMEOFDAY("timeofday");

    final String keyword;

    private EnumBindruleKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isKeyword(String mykeyword) {
        // A null argument throws NullPointerException here, which is why createBindruleKeyword
        // checks for null first.
        return mykeyword.equalsIgnoreCase(this.keyword);
    }

    public static EnumBindruleKeyword createBindruleKeyword(String mykeyword) {
        if (mykeyword != null) {
            for (EnumBindruleKeyword t : EnumBindruleKeyword.values()) {
                if (t.isKeyword(mykeyword)) {
                    return t;
                }
            }
        }
        return null;
    }
}

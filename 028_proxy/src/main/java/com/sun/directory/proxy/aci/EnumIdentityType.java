/*
 * Maps identity-kind names to constants; each keyword is the constant's own name, so lookup is a
 * case-insensitive name match.
 */
package com.sun.directory.proxy.aci;

public enum EnumIdentityType {
    PROXIED_IDENTITY("PROXIED_IDENTITY"),
    BINDDN_IDENTITY("BINDDN_IDENTITY"),
    ANONYMOUS_IDENTITY("ANONYMOUS_IDENTITY");

    private String identity = null;

    private EnumIdentityType(String identity) {
        this.identity = identity;
    }

    public boolean isIdentity(String myidentity) {
        if (myidentity.equalsIgnoreCase(this.identity)) {
            return true;
        }
        return false;
    }

    /**
     * For example "binddn_identity" yields BINDDN_IDENTITY; null or an unmatched string yields
     * null instead of throwing.
     */
    public static EnumIdentityType createIdentity(String myidentity) {
        if (myidentity != null) {
            for (EnumIdentityType t : EnumIdentityType.values()) {
                if (t.isIdentity(myidentity)) {
                    return t;
                }
            }
        }
        return null;
    }
}

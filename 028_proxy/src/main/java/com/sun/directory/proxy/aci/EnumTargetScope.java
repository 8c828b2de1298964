/*
 * Maps the scope keywords base, onelevel and subtree to constants, ignoring case.
 */
package com.sun.directory.proxy.aci;

public enum EnumTargetScope {

    BASE("base"),
    ONELEVEL("onelevel"),
    SUBTREE("subtree");

    private final String scope;

    private EnumTargetScope(String scope) {
        this.scope = scope;
    }

    public boolean hasScope(String myscope) {
        if (myscope.equalsIgnoreCase(this.scope)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first matching constant, e.g. "SUBTREE" gives SUBTREE; null or an unknown word
     * such as "sub" gives null because only whole keywords match.
     */
    public static EnumTargetScope createScope(String myscope) {
        if (myscope != null) {
            for (EnumTargetScope t : EnumTargetScope.values()) {
                if (t.hasScope(myscope)) {
                    return t;
                }
            }
        }
        return null;
    }
}

/*
 * Maps the right keywords of an access control rule, from read through all, to constants by
 * case-insensitive comparison.
 */
package com.sun.directory.proxy.aci;

public enum EnumRight {
    READ("read"),
    WRITE("write"),
    ADD("add"),
    DELETE("delete"),
    SEARCH("search"),
    COMPARE("compare"),
    SELFWRITE("selfwrite"),
    PROXY("proxy"),
    IMPORT("import"),
    EXPORT("export"),
    ALL("all");

    private final String right;

    private EnumRight(String right) {
        this.right = right;
    }

    public boolean isRight(String myright) {
        if (myright.equalsIgnoreCase(this.right)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first constant whose keyword matches, so "SelfWrite" gives SELFWRITE; null or an
     * unlisted right gives null.
     */
    public static EnumRight createRight(String myright) {
        if (myright != null) {
            for (EnumRight t : EnumRight.values()) {
                if (t.isRight(myright)) {
                    return t;
                }
            }
        }
        return null;
    }
}

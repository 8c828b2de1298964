/*
 * Maps the allow and deny keywords to constants, ignoring case.
 */
package com.sun.directory.proxy.aci;

public enum EnumAccessType {
    ALLOW("allow"),
    DENY("deny");

    private final String accessType;

    private EnumAccessType(String accessType) {
        this.accessType = accessType;
    }

    /**
     * Throws NullPointerException when type is null, which createAccessType screens out.
     */
    public boolean isAccessType(String type) {
        if (type.equalsIgnoreCase(accessType)) {
            return true;
        }
        return false;
    }

    /**
     * Null or unrecognised text yields null rather than an exception; otherwise "Allow" gives
     * ALLOW.
     */
    public static EnumAccessType createAccessType(String type) {
        if (type != null) {
            for (EnumAccessType t : values()) {
                if (t.isAccessType(type)) {
                    return t;
                }
            }
        }
        return null;
    }
}

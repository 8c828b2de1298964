/*
 * Maps ACI target keyword text to constants, ignoring case. createKeyword returns the matching
 * constant, or null when the text is null or unknown.
 */
package com.sun.directory.proxy.aci;

/**
 * The target keywords an ACI may use in its target part.
 */
public enum EnumTargetKeyword {
    KEYWORD_TARGET("target"),
    KEYWORD_TARGETATTR("targetattr"),
    KEYWORD_TARGETSCOPE("targetscope");

    private final String keyword;

    private EnumTargetKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isKeyword(String mykeyword) {
        // A null argument throws NullPointerException, so callers go through createKeyword, which
        // checks for null first.
        return mykeyword.equalsIgnoreCase(this.keyword);
    }

    public static EnumTargetKeyword createKeyword(String mykeyword) {
        if (mykeyword != null) {
            for (EnumTargetKeyword t : EnumTargetKeyword.values()) {
                if (t.isKeyword(mykeyword)) {
                    return t;
                }
            }
        }
        return null;
    }
}

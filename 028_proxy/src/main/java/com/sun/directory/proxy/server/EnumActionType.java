package com.sun.directory.proxy.server;

/**
 * Enum used to define an action type for this server.
 */

public enum EnumActionType {

    /**
     * Enum used to define an action type for this server.
     */
    HIDE_ENTRY("hideEntry"), // hideEntry
    SHOW_ATTRIBUTES("showAttributes"), // showAttributes
    HIDE_ATTRIBUTES("hideAttributes"); // hideAttributes

    String type = null;

    /**
     * private constructor.
     * @param actionType string form of this action type.
     */
    private EnumActionType(String actionType) {
        type = actionType;
    }

    /**
     * determines if an action type is equal to a enum type.
     * @param otherType used to check if type equals an enum type.
     * @return true is equal, false is not equal.
     */
    public boolean isActionType(String otherType) {
        // The match ignores case, so "HIDEENTRY" also matches HIDE_ENTRY; a null otherType throws
        // NullPointerException.
        if (otherType.equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }


    /**
     * returns an enum type when given a string.
     * @param type string as to what enum to return.
     * @return returns an enum type, if no match exist it returns null
     */
    public static EnumActionType createActionType(String type) {
        // A null or unmatched string yields null rather than an exception, so callers must check
        // the result.
        if (type != null) {
            // Returns the first constant whose string matches, ignoring case; the strings are
            // distinct, so at most one can match.
            for (EnumActionType t : EnumActionType.values()) {
                if (t.isActionType(type)) {
                    return t;
                }
            }
        }
        return null;
    }
}

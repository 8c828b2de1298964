package com.sun.directory.proxy.server;

/**
 * Enum used to define an request type for this server.
 */

public enum EnumRequestType {

    /**
     * Enum used to define an request type for this server.
     */
    ABANDON_REQUEST  ("ABANDON_REQUEST"),  // ABANDON
    ADD_REQUEST      ("ADD_REQUEST"),      // ADD
    MODIFY_REQUEST   ("MODIFY_REQUEST"),   // MODIFY
    DELETE_REQUEST   ("DELETE_REQUEST"),   // DELETE
    SEARCH_REQUEST   ("SEARCH_REQUEST"),   // SEARCH
    MODIFYDN_REQUEST ("MODIFYDN_REQUEST"), // MODIFYDN
    COMPARE_REQUEST  ("COMPARE_REQUEST"),  // COMPARE
    BIND_REQUEST     ("BIND_REQUEST"),     // BIND
    EXTENDED_REQUEST ("EXTENDED_REQUEST"); // EXTENDED

    String type = null;

    /**
     * private constructor.
     * @param actionType string form of this request type.
     */
    private EnumRequestType(String actionType) {
        type = actionType;
    }

    /**
     * determines if an request type is equal to a enum type.
     * @param otherType used to check if type equals an enum type.
     * @return true is equal, false is not equal.
     */
    public boolean isRequestType(String otherType) {
        // The match ignores case, e.g. "search_request" matches SEARCH_REQUEST; a null otherType
        // throws NullPointerException.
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
    public static EnumRequestType createRequestType(String type) {
        // A null or unknown string yields null rather than an exception, so callers must check the
        // result.
        if (type != null) {
            for (EnumRequestType t : EnumRequestType.values()) {
                if (t.isRequestType(type)) {
                    return t;
                }
            }
        }
        return null;
    }
}

package com.sun.directory.proxy.server;

/**
 * Status values used to determine whether the target of a request
 * needs to be rewritten, hidden, or permitted.
 */
enum EnumTargetAccessibilityStatus {
    /**
     * Status to hide an attribute or an entry that matches a DN from being
     * viewed by a client.
     */
    TARGET_HIDDEN,
    /**
     * Status to permit an attribute or an entry that matches a DN to pass
     * from the client to the proxy then to the backend server.
     */
    TARGET_PERMITTED,
    /**
     * Status to both hide and rewrite a single value in a set of values for an attribute.
     */
    TARGET_REWRITTEN_OR_HIDDEN,
    /**
     * Status to reject a request whose target cannot be rewritten.
     */
    TARGET_CANNOT_BE_REWRITTEN,
    /**
     * Status to rewrite an attribute's value or DN that matches a target.
     */
    TARGET_REWRITTEN,
}

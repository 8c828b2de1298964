package com.sun.directory.proxy.server;

/**
 * Routing status showing if the routing status of a DataView for a
 * ClientOperation.
 */
public enum EnumRoutingStatus {
    /**
     * ALLOW means that the operation may be routed.
     */
    ALLOW,
    /**
     * DENY means that the operation is not routed.
     */
    DENY,
    /**
     * UNDEFINED means that an error was encountered or a status was not defined.
     */
    UNDEFINED;
}

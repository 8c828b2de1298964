package com.sun.directory.proxy.server;

/**
 * Enum for flow from client in is going into distribution server, or out goes out to the client.
 *
 */
enum Flow
{
    /**
     * IN is traffic from the client into the server; OUT is traffic going back to the client.
     */
    IN,
    OUT
}

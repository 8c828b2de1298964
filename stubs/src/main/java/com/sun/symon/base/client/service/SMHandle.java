package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMHandle, a connection to the server that is closed when done. */
public interface SMHandle {
    void close();
}

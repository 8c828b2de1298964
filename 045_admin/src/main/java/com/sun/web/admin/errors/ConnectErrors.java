package com.sun.web.admin.errors;

/**
 * Errors related to connection 
 *
 */
public class ConnectErrors extends ErrorCode {

    /**
     * Generic connection problem
     */
    public static final int ConnectError  = 1;

    /**
     * Connection refused
     */
    public static final int NoListener    = 2;

    /**
     * Connection dropped before completion
     */
    public static final int ConnDropped   = 3;

    /**
     * Invalid protocol
     */
    public static final int InvalidProto  = 4;
}

package com.sun.cmm;

/**
 * The CMM JDBCRemoteServiceAccessPoint. A JDBCRemote Service Access Point.
 */
public interface CMM_JDBCRemoteServiceAccessPoint extends CMM_RemoteServiceAccessPoint {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_JDBCRemoteServiceAccessPoint";
}

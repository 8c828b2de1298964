package com.sun.cmm;

/**
 * The CMM LDAPRemoteServiceAccessPoint. A LDAPRemote Service Access Point.
 */
public interface CMM_LDAPRemoteServiceAccessPoint extends CMM_RemoteServiceAccessPoint {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LDAPRemoteServiceAccessPoint";
}

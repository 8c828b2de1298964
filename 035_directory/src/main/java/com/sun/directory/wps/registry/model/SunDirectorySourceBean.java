package com.sun.directory.wps.registry.model;

/**
 * A Sun directory server source.
 */
public class SunDirectorySourceBean extends LDAPDirectorySourceBean {
}

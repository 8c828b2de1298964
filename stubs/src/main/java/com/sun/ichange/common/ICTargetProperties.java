package com.sun.ichange.common;

/** Stand-in for the change-manager server's common names (com.sun.ichange): the properties of a target host. */
public interface ICTargetProperties {
}

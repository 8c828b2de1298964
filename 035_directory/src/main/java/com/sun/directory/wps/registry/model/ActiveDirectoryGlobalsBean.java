package com.sun.directory.wps.registry.model;

/**
 * Settings shared by the Active Directory sources.
 */
public class ActiveDirectoryGlobalsBean extends WindowsDirectoryGlobalsBean {
}

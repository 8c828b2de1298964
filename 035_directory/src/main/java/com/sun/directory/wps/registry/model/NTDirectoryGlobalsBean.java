package com.sun.directory.wps.registry.model;

/**
 * Settings shared by the Windows NT sources.
 */
public class NTDirectoryGlobalsBean extends WindowsDirectoryGlobalsBean {
}

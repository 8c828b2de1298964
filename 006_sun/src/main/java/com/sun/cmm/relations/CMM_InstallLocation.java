package com.sun.cmm.relations;

/**
 * The CMM relation Install Location.
 */
public interface CMM_InstallLocation {
}

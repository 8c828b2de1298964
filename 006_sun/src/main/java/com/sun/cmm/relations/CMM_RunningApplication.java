package com.sun.cmm.relations;

/**
 * The CMM relation Running Application.
 */
public interface CMM_RunningApplication {
}

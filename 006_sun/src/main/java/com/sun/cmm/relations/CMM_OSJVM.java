package com.sun.cmm.relations;

/**
 * The CMM relation OSJVM.
 */
public interface CMM_OSJVM {
}

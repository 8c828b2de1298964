package com.sun.cmm.relations;

/**
 * The CMM relation Service Uses JVM.
 */
public interface CMM_ServiceUsesJVM {
}

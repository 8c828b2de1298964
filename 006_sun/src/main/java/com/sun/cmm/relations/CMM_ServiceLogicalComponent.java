package com.sun.cmm.relations;

/**
 * The CMM relation Service Logical Component.
 */
public interface CMM_ServiceLogicalComponent {
}

package com.sun.cmm.relations;

/**
 * The CMM relation Service Resource.
 */
public interface CMM_ServiceResource {
}

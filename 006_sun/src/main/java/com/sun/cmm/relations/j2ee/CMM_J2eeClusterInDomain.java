package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Cluster In Domain.
 */
public interface CMM_J2eeClusterInDomain {
}

package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Resource On Cluster.
 */
public interface CMM_J2eeResourceOnCluster {
}

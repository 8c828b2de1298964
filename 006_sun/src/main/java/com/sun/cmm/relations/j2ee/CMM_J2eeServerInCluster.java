package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Server In Cluster.
 */
public interface CMM_J2eeServerInCluster {
}

package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Module Hosted On Cluster.
 */
public interface CMM_J2eeModuleHostedOnCluster {
}

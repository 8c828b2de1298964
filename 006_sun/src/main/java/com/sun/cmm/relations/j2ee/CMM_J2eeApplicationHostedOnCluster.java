package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Application Hosted On Cluster.
 */
public interface CMM_J2eeApplicationHostedOnCluster {
}

package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ClusterServiceAccessBySAP;

/**
 * The CMM relation Cluster Service Access By SAP.
 */
public interface CMM_ClusterServiceAccessBySAP extends CIM_ClusterServiceAccessBySAP {
}

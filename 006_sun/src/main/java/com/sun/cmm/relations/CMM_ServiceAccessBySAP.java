package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ServiceAccessBySAP;

/**
 * The CMM relation Service Access By SAP.
 */
public interface CMM_ServiceAccessBySAP extends CIM_ServiceAccessBySAP {
}

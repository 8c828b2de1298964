package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeServerInDomain;

/**
 * The CMM relation J2ee Server In Domain.
 */
public interface CMM_J2eeServerInDomain extends CIM_J2eeServerInDomain {
}

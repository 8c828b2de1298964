package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_AdminDomain;

/**
 * The CIM J2eeDomain.
 */
public interface CIM_J2eeDomain extends CIM_AdminDomain {
}

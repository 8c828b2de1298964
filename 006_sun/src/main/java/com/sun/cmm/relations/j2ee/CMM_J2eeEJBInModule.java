package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeEJBInModule;

/**
 * The CMM relation J2ee EJBIn Module.
 */
public interface CMM_J2eeEJBInModule extends CIM_J2eeEJBInModule {
}

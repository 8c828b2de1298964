package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeServletInModule;

/**
 * The CMM relation J2ee Servlet In Module.
 */
public interface CMM_J2eeServletInModule extends CIM_J2eeServletInModule {
}

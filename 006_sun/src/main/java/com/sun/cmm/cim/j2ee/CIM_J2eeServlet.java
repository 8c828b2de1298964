package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeServlet.
 */
public interface CIM_J2eeServlet extends CIM_EnabledLogicalElement {
}

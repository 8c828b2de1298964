package com.sun.cmm.j2ee;

import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.cim.j2ee.CIM_J2eeServlet;

/**
 * The CMM J2eeServlet. A J2ee Servlet.
 */
public interface CMM_J2eeServlet extends CMM_MonitoredObject, CIM_J2eeServlet {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_J2eeServlet";
}

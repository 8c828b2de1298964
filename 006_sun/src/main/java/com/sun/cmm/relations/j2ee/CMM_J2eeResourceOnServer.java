package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeResourceOnServer;

/**
 * The CMM relation J2ee Resource On Server.
 */
public interface CMM_J2eeResourceOnServer extends CIM_J2eeResourceOnServer {
}

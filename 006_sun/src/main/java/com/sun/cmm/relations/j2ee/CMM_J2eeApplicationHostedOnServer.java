package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeApplicationHostedOnServer;

/**
 * The CMM relation J2ee Application Hosted On Server.
 */
public interface CMM_J2eeApplicationHostedOnServer extends CIM_J2eeApplicationHostedOnServer {
}

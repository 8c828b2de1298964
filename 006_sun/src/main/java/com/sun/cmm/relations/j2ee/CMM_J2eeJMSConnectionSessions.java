package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJMSConnectionSessions;

/**
 * The CMM relation J2ee JMSConnection Sessions.
 */
public interface CMM_J2eeJMSConnectionSessions extends CIM_J2eeJMSConnectionSessions {
}

package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJMSSessionProducers;

/**
 * The CMM relation J2ee JMSSession Producers.
 */
public interface CMM_J2eeJMSSessionProducers extends CIM_J2eeJMSSessionProducers {
}

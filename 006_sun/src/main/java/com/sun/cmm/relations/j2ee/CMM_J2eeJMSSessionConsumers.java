package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJMSSessionConsumers;

/**
 * The CMM relation J2ee JMSSession Consumers.
 */
public interface CMM_J2eeJMSSessionConsumers extends CIM_J2eeJMSSessionConsumers {
}

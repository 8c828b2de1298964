package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJCAConnectionFactoryManagedConnectionFactory;

/**
 * The CMM relation J2ee JCAConnection Factory Managed Connection Factory.
 */
public interface CMM_J2eeJCAConnectionFactoryManagedConnectionFactory extends CIM_J2eeJCAConnectionFactoryManagedConnectionFactory {
}

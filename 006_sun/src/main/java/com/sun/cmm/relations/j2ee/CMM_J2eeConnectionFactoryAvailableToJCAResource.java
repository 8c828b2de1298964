package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeConnectionFactoryAvailableToJCAResource;

/**
 * The CMM relation J2ee Connection Factory Available To JCAResource.
 */
public interface CMM_J2eeConnectionFactoryAvailableToJCAResource extends CIM_J2eeConnectionFactoryAvailableToJCAResource {
}

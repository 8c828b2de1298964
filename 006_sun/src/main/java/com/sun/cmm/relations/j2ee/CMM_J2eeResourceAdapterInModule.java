package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeResourceAdapterInModule;

/**
 * The CMM relation J2ee Resource Adapter In Module.
 */
public interface CMM_J2eeResourceAdapterInModule extends CIM_J2eeResourceAdapterInModule {
}

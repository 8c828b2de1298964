package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_HostingCS;

/**
 * The CMM relation Hosting CS.
 */
public interface CMM_HostingCS extends CIM_HostingCS {
}

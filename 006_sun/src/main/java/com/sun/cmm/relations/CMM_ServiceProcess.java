package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ServiceProcess;

/**
 * The CMM relation Service Process.
 */
public interface CMM_ServiceProcess extends CIM_ServiceProcess {
}

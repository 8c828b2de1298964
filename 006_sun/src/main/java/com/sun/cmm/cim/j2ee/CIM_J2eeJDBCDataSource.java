package com.sun.cmm.cim.j2ee;

import com.sun.cmm.cim.CIM_EnabledLogicalElement;

/**
 * The CIM J2eeJDBCDataSource.
 */
public interface CIM_J2eeJDBCDataSource extends CIM_EnabledLogicalElement {
}

package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJDBCDataSourceDriver;

/**
 * The CMM relation J2ee JDBCData Source Driver.
 */
public interface CMM_J2eeJDBCDataSourceDriver extends CIM_J2eeJDBCDataSourceDriver {
}

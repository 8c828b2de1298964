package com.sun.cmm.relations.j2ee;

import com.sun.cmm.cim.relations.CIM_J2eeJDBCResourceUsesDataSource;

/**
 * The CMM relation J2ee JDBCResource Uses Data Source.
 */
public interface CMM_J2eeJDBCResourceUsesDataSource extends CIM_J2eeJDBCResourceUsesDataSource {
}

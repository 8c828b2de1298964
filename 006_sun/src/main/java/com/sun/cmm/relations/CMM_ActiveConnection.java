package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ActiveConnection;

/**
 * The CMM relation Active Connection.
 */
public interface CMM_ActiveConnection extends CIM_ActiveConnection {
}

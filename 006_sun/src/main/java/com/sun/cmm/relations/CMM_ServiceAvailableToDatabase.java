package com.sun.cmm.relations;

import com.sun.cmm.cim.relations.CIM_ServiceAvailableToDatabase;

/**
 * The CMM relation Service Available To Database.
 */
public interface CMM_ServiceAvailableToDatabase extends CIM_ServiceAvailableToDatabase {
}

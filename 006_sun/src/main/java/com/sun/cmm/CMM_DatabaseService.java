/*
 * Adds only a CMM creation class name to the CIM database service.
 */
package com.sun.cmm;

import com.sun.cmm.cim.CIM_DatabaseService;

/**
 * A JDBC Connection Pool
 */
public interface CMM_DatabaseService extends CIM_DatabaseService {

    static final String CMM_CREATIONCLASSNAME = "CMM_DatabaseService";

}

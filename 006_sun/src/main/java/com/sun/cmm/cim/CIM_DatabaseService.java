package com.sun.cmm.cim;

/**
 * The service that runs a database.
 */
public interface CIM_DatabaseService extends CIM_Service {
}

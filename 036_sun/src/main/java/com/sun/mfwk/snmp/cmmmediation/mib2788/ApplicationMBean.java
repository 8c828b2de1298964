package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpStatusException;

/**
 * The class is used for representing the "Application" group.
 * You will find here the definition of the attributes for the "Application" group.
 */
public interface ApplicationMBean {

// Here follow the attributes definitions.
    /**
     * Getter for the table "AssocTable".
     */
    public TableAssocTable accessAssocTable () throws SnmpStatusException ;

    /**
     * Getter for the table "ApplTable".
     */
    public TableApplTable accessApplTable () throws SnmpStatusException ;
// End of the attributes definition.
}

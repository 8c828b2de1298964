package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

import javax.management.MBeanServer;

/**
 * The class is used for representing the "Application" group.
 * You will find here the definition of the attributes for the "Application" group.
 */
public class Application implements ApplicationMBean, Serializable {

    /**
     * Constructor for the class Application.
     * Initialize the attributes.
     */
    public Application(SnmpMib myMib) {
        // Both tables are created with the MIB only, so they are not tied to any MBean server.
        AssocTable = new TableAssocTable(myMib);
        ApplTable = new TableApplTable(myMib);
    }

    /**
     * This overload hands the MBean server to both tables.
     */
    public Application(SnmpMib myMib , MBeanServer server ) {
        AssocTable = new TableAssocTable(myMib , server );
        ApplTable = new TableApplTable(myMib , server );
    }

// Here follow the attributes definitions.
    /**
     * The table "AssocTable".
     */
    protected TableAssocTable AssocTable;
    /**
     * The table "ApplTable".
     */
    protected TableApplTable ApplTable;

    public TableAssocTable accessAssocTable () throws SnmpStatusException {
        return ( AssocTable ) ;
    }

    public AssocEntryMBean[] getAssocTable () throws SnmpStatusException {
        // Returns the table's current entries; the array type is fixed by the table class.
        return ( AssocTable.getEntries() ) ;
    }

    public TableApplTable accessApplTable () throws SnmpStatusException {
        return ( ApplTable ) ;
    }

    public ApplEntryMBean[] getApplTable () throws SnmpStatusException {
        return ( ApplTable.getEntries() ) ;
    }

// End of the attributes definition.
}

package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

import javax.management.MBeanServer;

/**
 * Group MBean that owns the four MTA tables. The table objects are created once in the constructor
 * and returned by reference afterwards.
 */
public class Mta implements MtaMBean, Serializable {
    
    protected TableMtaGroupErrorTable MtaGroupErrorTable;
    protected TableMtaGroupAssociationTable MtaGroupAssociationTable;
    protected TableMtaGroupTable MtaGroupTable;
    protected TableMtaTable MtaTable;
    
    // Constructor for Mta.
    //
    public Mta( SnmpMib myMib) {
        // Table initialization.
        //
        MtaGroupErrorTable =
            new TableMtaGroupErrorTable(myMib);
        // Every table receives the same MIB. This constructor builds the tables with no
        // MBeanServer.
        MtaGroupAssociationTable =
            new TableMtaGroupAssociationTable(myMib);
        MtaGroupTable =
            new TableMtaGroupTable(myMib);
        MtaTable =
            new TableMtaTable(myMib);
    }
    
    /**
     * Same tables as the one-argument constructor, but each table is given the MBeanServer.
     */
    public Mta( SnmpMib myMib, MBeanServer server) {
        // Table initialization.
        //
        MtaGroupErrorTable =
            new TableMtaGroupErrorTable(myMib, server);
        MtaGroupAssociationTable =
            new TableMtaGroupAssociationTable(myMib, server);
        MtaGroupTable =
            new TableMtaGroupTable(myMib, server);
        MtaTable =
            new TableMtaTable(myMib, server);
    }
    
    // Getter method for MtaGroupErrorTable.
    //
    /**
     * Get read/write access to the table for "mtaGroupErrorTable".
     */
    public TableMtaGroupErrorTable accessMtaGroupErrorTable()
    throws SnmpStatusException {
        // Returns the live table itself, so changes made through it affect the MIB.
        return MtaGroupErrorTable;
    }
    
    /**
     * Get a copy of the list of "mtaGroupErrorEntry".
     * <BR>Use <CODE>accessMtaGroupErrorTable()</CODE>
     * to get read/write access to the table.
     *
     * @return the current list of "mtaGroupErrorEntry".
     *
     */
    public MtaGroupErrorEntryMBean[] getMtaGroupErrorTable()
    throws SnmpStatusException {
        // Returns whatever getEntries() of the table yields.
        return MtaGroupErrorTable.getEntries();
    }
    
    // Getter method for MtaGroupAssociationTable.
    //
    /**
     * Get read/write access to the table for "mtaGroupAssociationTable".
     */
    public TableMtaGroupAssociationTable accessMtaGroupAssociationTable()
    throws SnmpStatusException {
        return MtaGroupAssociationTable;
    }
    
    /**
     * Get a copy of the list of "mtaGroupAssociationEntry".
     * <BR>Use <CODE>accessMtaGroupAssociationTable()</CODE>
     * to get read/write access to the table.
     *
     * @return the current list of "mtaGroupAssociationEntry".
     *
     */
    public MtaGroupAssociationEntryMBean[] getMtaGroupAssociationTable()
    throws SnmpStatusException {
        return MtaGroupAssociationTable.getEntries();
    }
    
    // Getter method for MtaGroupTable.
    //
    /**
     * Get read/write access to the table for "mtaGroupTable".
     */
    public TableMtaGroupTable accessMtaGroupTable()
    throws SnmpStatusException {
        return MtaGroupTable;
    }
    
    /**
     * Get a copy of the list of "mtaGroupEntry".
     * <BR>Use <CODE>accessMtaGroupTable()</CODE>
     * to get read/write access to the table.
     *
     * @return the current list of "mtaGroupEntry".
     *
     */
    public MtaGroupEntryMBean[] getMtaGroupTable()
    throws SnmpStatusException {
        return MtaGroupTable.getEntries();
    }
    
    // Getter method for MtaTable.
    //
    /**
     * Get read/write access to the table for "mtaTable".
     */
    public TableMtaTable accessMtaTable()
    throws SnmpStatusException {
        return MtaTable;
    }
    
    /**
     * Get a copy of the list of "mtaEntry".
     * <BR>Use <CODE>accessMtaTable()</CODE>
     * to get read/write access to the table.
     *
     * @return the current list of "mtaEntry".
     *
     */
    public MtaEntryMBean[] getMtaTable()
    throws SnmpStatusException {
        return MtaTable.getEntries();
    }
    
}

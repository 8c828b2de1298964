/*
 * Holds the three table objects of the DsMIB group, created once in the constructor. It exposes
 * each table both as the table object and as the array of row MBeans it holds. The two
 * constructors build the same three tables; the second also passes an MBeanServer to each one.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

import javax.management.MBeanServer;

public class DsMIB
    implements DsMIBMBean, Serializable {

    protected TableDsIntTable DsIntTable;
    protected TableDsApplIfOpsTable DsApplIfOpsTable;
    protected TableDsTable DsTable;


    public DsMIB(SnmpMib myMib) {

        // All three tables share the same SnmpMib; none is replaced after construction.
        DsIntTable = new TableDsIntTable(myMib);
        DsApplIfOpsTable = new TableDsApplIfOpsTable(myMib);
        DsTable = new TableDsTable(myMib);
    }


    public DsMIB(SnmpMib myMib,
                 MBeanServer server) {

        DsIntTable = new TableDsIntTable(myMib, server);
        DsApplIfOpsTable = new TableDsApplIfOpsTable(myMib, server);
        DsTable = new TableDsTable(myMib, server);
    }


    public TableDsIntTable accessDsIntTable()
        throws SnmpStatusException {

        return DsIntTable;
    }


    public DsIntEntryMBean[] getDsIntTable()
        throws SnmpStatusException {

        // Returns whatever array the table's getEntries produces; nothing is copied or filtered
        // here.
        return DsIntTable.getEntries();
    }


    public TableDsApplIfOpsTable accessDsApplIfOpsTable()
        throws SnmpStatusException {

        return DsApplIfOpsTable;
    }


    public DsApplIfOpsEntryMBean[] getDsApplIfOpsTable()
        throws SnmpStatusException {

        return DsApplIfOpsTable.getEntries();
    }


    public TableDsTable accessDsTable()
        throws SnmpStatusException {

        return DsTable;
    }


    public DsTableEntryMBean[] getDsTable()
        throws SnmpStatusException {

        return DsTable.getEntries();
    }

}

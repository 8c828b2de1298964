/*
 * Group MBean interface giving access to the three DsMIB table objects; DsMIBMeta receives an
 * implementation through setInstance.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;

public interface DsMIBMBean {


    public TableDsIntTable accessDsIntTable()
        throws SnmpStatusException;


    public TableDsApplIfOpsTable accessDsApplIfOpsTable()
        throws SnmpStatusException;


    public TableDsTable accessDsTable()
        throws SnmpStatusException;

}

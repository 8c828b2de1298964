/*
 * Contract for an SNMP root group that creates and removes per-application tables, adds and
 * removes table rows, and looks up a table, each keyed by a management ObjectName.
 */
package com.sun.mfwk.snmp.cmmmediation;

import com.sun.management.snmp.agent.SnmpTableSupport;

import javax.management.ObjectName;

public interface MFWK_RootGroup {
    
    public boolean addRowInTable(SnmpTableSupport sts, ObjectName on);
    
    public boolean removeRowInTable(SnmpTableSupport sts, ObjectName on);
    
    public boolean initializeTablesForApplication(ObjectName on);
    
    public boolean removeTablesForApplication(ObjectName on);

    public SnmpTableSupport getTable(ObjectName on);


}

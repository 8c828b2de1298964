/*
 * Declares three Integer getters for an mtaGroupAssociationTable row, implemented by
 * MtaGroupAssociationEntry; each may throw SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;

public interface MtaGroupAssociationEntryMBean {
    
    
    // Getter methods for MtaGroupAssociationTable.
    //
    public Integer getMtaGroupAssociationIndex() 
    throws SnmpStatusException;
    
    public Integer getApplIndex() 
    throws SnmpStatusException;
    
    public Integer getMtaGroupIndex() 
    throws SnmpStatusException;
    
}

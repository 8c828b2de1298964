/*
 * Holds one mtaGroupAssociationTable row as three Integer values. The constructor sets each to 1,
 * its getter returns it unchanged, and nothing here changes it afterwards.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class MtaGroupAssociationEntry implements MtaGroupAssociationEntryMBean, Serializable {
    
    protected Integer MtaGroupAssociationIndex;
    protected Integer ApplIndex;
    protected Integer MtaGroupIndex;
    
    // Constructor for MtaGroupAssociationEntry.
    //
    public MtaGroupAssociationEntry( SnmpMib myMib) {
        // The SnmpMib argument is ignored. Of the three values, only mtaGroupAssociationIndex has
        // a column record in MTA_MIBOidTable.
        MtaGroupAssociationIndex = new Integer(1);
        ApplIndex = new Integer(1);
        MtaGroupIndex = new Integer(1);
    }
    
    // Getter methods for MtaGroupAssociationEntry.
    //
    public Integer getMtaGroupAssociationIndex() 
    throws SnmpStatusException {
        return MtaGroupAssociationIndex;
    }
    
    public Integer getApplIndex() 
    throws SnmpStatusException {
        return ApplIndex;
    }
    
    public Integer getMtaGroupIndex() 
    throws SnmpStatusException {
        return MtaGroupIndex;
    }
    
}

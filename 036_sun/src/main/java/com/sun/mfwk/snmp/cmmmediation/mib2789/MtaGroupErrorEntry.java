/*
 * Holds one MTA group error row as six boxed values and returns each through the
 * MtaGroupErrorEntryMBean getters. Every field starts at 1 and nothing in this class changes it,
 * so each getter returns 1 unless a subclass assigns the protected field.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class MtaGroupErrorEntry implements MtaGroupErrorEntryMBean,
                                       Serializable {

    /**
     * The fields are protected and not final, so a subclass may replace these starting values of
     * 1.
     */
    protected java.lang.Integer MtaStatusCode = new Integer(1);
    protected java.lang.Long MtaGroupOutboundErrorCount = new Long(1);
    protected java.lang.Long MtaGroupInternalErrorCount = new Long(1);
    protected java.lang.Long MtaGroupInboundErrorCount = new Long(1);
    protected java.lang.Integer ApplIndex = new Integer(1);
    protected java.lang.Integer MtaGroupIndex = new Integer(1);


   public MtaGroupErrorEntry(SnmpMib myMib) {
   }


    /**
     * Returns the stored reference as it is. The throws clause comes from the interface, and this
     * body never throws.
     */
    public java.lang.Integer getMtaStatusCode() throws SnmpStatusException {
        return MtaStatusCode;
    }


    public java.lang.Long getMtaGroupOutboundErrorCount() throws SnmpStatusException {
        return MtaGroupOutboundErrorCount;
    }


    public java.lang.Long getMtaGroupInternalErrorCount() throws SnmpStatusException {
        return MtaGroupInternalErrorCount;
    }


    public java.lang.Long getMtaGroupInboundErrorCount() throws SnmpStatusException {
        return MtaGroupInboundErrorCount;
    }


    public java.lang.Integer getApplIndex() throws SnmpStatusException {
        return ApplIndex;
    }


    public java.lang.Integer getMtaGroupIndex() throws SnmpStatusException {
        return MtaGroupIndex;
    }

}

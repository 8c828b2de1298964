/*
 * Supplies the row values for the MTA MIB's mtaTable. It is a serializable bean whose constructor
 * sets twelve Long counters and an Integer ApplIndex, each to 1, and whose getters return those
 * fields unchanged. There are no setters, so the values stay at 1 unless a subclass or code in the
 * same package assigns the protected fields.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * Implements MtaEntryMBean; the constructor's SnmpMib argument is never stored or read.
 */
public class MtaEntry implements MtaEntryMBean, Serializable {
    
    /**
     * Each of the twelve Long fields matches an mtaTable column in MTA_MIBOidTable by name, for
     * example this one and mtaTransmittedRecipients at 1.3.6.1.2.1.28.1.1.9.
     */
    protected Long MtaTransmittedRecipients;
    protected Long MtaStoredRecipients;
    protected Long MtaReceivedRecipients;
    protected Long MtaTransmittedVolume;
    protected Long MtaStoredVolume;
    protected Long MtaReceivedVolume;
    protected Long MtaTransmittedMessages;
    protected Long MtaLoopsDetected;
    protected Long MtaFailedConvertedMessages;
    protected Long MtaStoredMessages;
    protected Long MtaReceivedMessages;
    protected Long MtaSuccessfulConvertedMessages;
    /**
     * Unlike the twelve counters above it, ApplIndex has no record in MTA_MIBOidTable.
     */
    protected Integer ApplIndex;
    
    // Constructor for MtaEntry.
    //
    public MtaEntry( SnmpMib myMib) {
        // Every field starts at 1 and none is left null, so no getter returns null on a newly
        // built entry.
        MtaTransmittedRecipients = new Long((long)1);
        MtaStoredRecipients = new Long((long)1);
        MtaReceivedRecipients = new Long((long)1);
        MtaTransmittedVolume = new Long((long)1);
        MtaStoredVolume = new Long((long)1);
        MtaReceivedVolume = new Long((long)1);
        MtaTransmittedMessages = new Long((long)1);
        MtaLoopsDetected = new Long((long)1);
        MtaFailedConvertedMessages = new Long((long)1);
        MtaStoredMessages = new Long((long)1);
        MtaReceivedMessages = new Long((long)1);
        MtaSuccessfulConvertedMessages = new Long((long)1);
        ApplIndex = new Integer(1);
    }
    
    // Getter methods for MtaEntry.
    //
    public Long getMtaTransmittedRecipients() 
    throws SnmpStatusException {
        // The getters return the stored objects with no copy or range check, and they never throw
        // the SnmpStatusException they declare.
        return MtaTransmittedRecipients;
    }
    
    public Long getMtaStoredRecipients() 
    throws SnmpStatusException {
        return MtaStoredRecipients;
    }
    
    public Long getMtaReceivedRecipients() 
    throws SnmpStatusException {
        return MtaReceivedRecipients;
    }
    
    public Long getMtaTransmittedVolume() 
    throws SnmpStatusException {
        return MtaTransmittedVolume;
    }
    
    public Long getMtaStoredVolume() 
    throws SnmpStatusException {
        return MtaStoredVolume;
    }
    
    public Long getMtaReceivedVolume() 
    throws SnmpStatusException {
        return MtaReceivedVolume;
    }
    
    public Long getMtaTransmittedMessages() 
    throws SnmpStatusException {
        return MtaTransmittedMessages;
    }
    
    public Long getMtaLoopsDetected() 
    throws SnmpStatusException {
        return MtaLoopsDetected;
    }
    
    public Long getMtaFailedConvertedMessages() 
    throws SnmpStatusException {
        return MtaFailedConvertedMessages;
    }
    
    public Long getMtaStoredMessages() 
    throws SnmpStatusException {
        return MtaStoredMessages;
    }
    
    public Long getMtaReceivedMessages() 
    throws SnmpStatusException {
        return MtaReceivedMessages;
    }
    
    public Long getMtaSuccessfulConvertedMessages() 
    throws SnmpStatusException {
        return MtaSuccessfulConvertedMessages;
    }
    
    public Integer getApplIndex() 
    throws SnmpStatusException {
        return ApplIndex;
    }
    
}

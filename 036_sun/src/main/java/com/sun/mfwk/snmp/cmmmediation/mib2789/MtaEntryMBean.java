/*
 * Declares the read-only view of one mtaTable row: twelve Long getters and one Integer getter,
 * with no setters, implemented by MtaEntry.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;

/**
 * Each getter may throw SnmpStatusException, so an implementation can report an SNMP error for a
 * value instead of returning it.
 */
public interface MtaEntryMBean {
    
    
    // Getter methods for MtaTable.
    //
    public Long getMtaTransmittedRecipients() 
    throws SnmpStatusException;
    
    public Long getMtaStoredRecipients() 
    throws SnmpStatusException;
    
    public Long getMtaReceivedRecipients() 
    throws SnmpStatusException;
    
    public Long getMtaTransmittedVolume() 
    throws SnmpStatusException;
    
    public Long getMtaStoredVolume() 
    throws SnmpStatusException;
    
    public Long getMtaReceivedVolume() 
    throws SnmpStatusException;
    
    public Long getMtaTransmittedMessages() 
    throws SnmpStatusException;
    
    public Long getMtaLoopsDetected() 
    throws SnmpStatusException;
    
    public Long getMtaFailedConvertedMessages() 
    throws SnmpStatusException;
    
    public Long getMtaStoredMessages() 
    throws SnmpStatusException;
    
    public Long getMtaReceivedMessages() 
    throws SnmpStatusException;
    
    public Long getMtaSuccessfulConvertedMessages() 
    throws SnmpStatusException;
    
    /**
     * ApplIndex is the only getter typed Integer; all the others return Long.
     */
    public Integer getApplIndex() 
    throws SnmpStatusException;
    
}

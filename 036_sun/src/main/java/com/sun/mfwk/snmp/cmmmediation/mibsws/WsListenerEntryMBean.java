/*
 * Declares what a listener row must expose: WsListenerTableMeta.addEntry accepts only objects
 * implementing it, and WsListenerEntryMeta reads columns through these getters. Any getter may
 * throw SnmpStatusException to fail that one column.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsListenerEntryMBean {
    
    public EnumWsListenerSecurity getWsListenerSecurity() throws SnmpStatusException;
    
    public Integer getWsListenerPort() throws SnmpStatusException;
    
    public Byte[] getWsListenerAddress() throws SnmpStatusException;
    
    public EnumWsListenerAddressType getWsListenerAddressType() throws SnmpStatusException;
    
    public String getWsListenerId() throws SnmpStatusException;
    
    public Integer getWsListenerIndex() throws SnmpStatusException;
    
    public Integer getWsInstanceIndex() throws SnmpStatusException;
    
    public Integer getWsProcessIndex() throws SnmpStatusException;
    
}

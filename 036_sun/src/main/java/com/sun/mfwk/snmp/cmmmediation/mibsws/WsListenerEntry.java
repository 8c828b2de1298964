/*
 * Supplies one listener table row from fixed defaults: port and the three indexes are 1, the
 * address is a four-element byte array, and the id is a constant string. No code here changes a
 * field after initialisation, and each getter returns its field as stored, so WsListenerEntryMeta
 * reads these exact objects.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsListenerEntry implements WsListenerEntryMBean, Serializable {
    
    protected EnumWsListenerSecurity WsListenerSecurity = new EnumWsListenerSecurity();
    
    protected Integer WsListenerPort = new Integer(1);
    
    /**
     * The getter returns this array itself, so a caller writing into it changes the row's address.
     */
    protected Byte[] WsListenerAddress = {new Byte("74"), new Byte("68"), new Byte("77"), new Byte("75")};
    
    protected EnumWsListenerAddressType WsListenerAddressType = new EnumWsListenerAddressType("ipv4");
    
    protected String WsListenerId = new String("JDMK 5.1");
    
    protected Integer WsListenerIndex = new Integer(1);
    
    protected Integer WsInstanceIndex = new Integer(1);
    
    protected Integer WsProcessIndex = new Integer(1);
   
    /**
     * Stores nothing from the MIB; the field initialisers set every value.
     */
    public WsListenerEntry(SnmpMib myMib) {
   }

    public EnumWsListenerSecurity getWsListenerSecurity() throws SnmpStatusException {
        return WsListenerSecurity;
    }

    public Integer getWsListenerPort() throws SnmpStatusException {
        return WsListenerPort;
    }

    public Byte[] getWsListenerAddress() throws SnmpStatusException {
        return WsListenerAddress;
    }

    public EnumWsListenerAddressType getWsListenerAddressType() throws SnmpStatusException {
        return WsListenerAddressType;
    }

    public String getWsListenerId() throws SnmpStatusException {
        return WsListenerId;
    }

    public Integer getWsListenerIndex() throws SnmpStatusException {
        return WsListenerIndex;
    }

    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    public Integer getWsProcessIndex() throws SnmpStatusException {
        return WsProcessIndex;
    }

}

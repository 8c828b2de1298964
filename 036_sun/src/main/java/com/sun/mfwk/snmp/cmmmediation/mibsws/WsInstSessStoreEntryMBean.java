/*
 * The read-only view of one session-store row that WsInstSessStoreEntryMeta reads its values from.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsInstSessStoreEntryMBean  {

    public  String getWsInstSessStoreInstanceId () throws SnmpStatusException ;
    public  Integer getWsInstSessStoreIndex () throws SnmpStatusException ;
    public  Integer getWsInstanceIndex () throws SnmpStatusException ;

}

package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * 
 * An implementation of the <CODE>WsVsTableMeta</CODE> class to manage the WsVirtualServerTable table
 * gotten from the iWS agent.
 * 
 * 
 */
public class MFWK_WsVsTableMeta extends WsVsTableMeta
{
  /**
   * Constructs a <CODE>MFWK_WsVsTableMeta</CODE> for the given MIB and object server.
   * 
   */
  public MFWK_WsVsTableMeta(SnmpMib myMib, SnmpStandardObjectServer objsvr) {
    super(myMib, objsvr);
  }
  
  /**
   * The name, oid and server arguments are not used; every entry meta node is built from the given
   * MIB and the inherited objectserver field.
   */
  protected WsVsEntryMeta createWsVsEntryMetaNode(String name,
      String oid, SnmpMib mib, MBeanServer server) {
      
      return new MFWK_WsVsEntryMeta(mib, objectserver);
  }
  
 
}

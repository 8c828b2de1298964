package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

/**
 * To manage the meta node that contains all the variables of the group
 * "WsWebAppEntry". This is used in the WsWebAppsTable from the IWS agent.
 * Variables are requested directly from the resource default layer.
 * 
 */
public class MFWK_WsWebAppEntryMeta extends WsWebAppEntryMeta
{
  /**
   * Constructs a <CODE>MFWK_WsWebAppEntryMeta</CODE> for the given MIB and
   * object server.
   * 
   */
  public MFWK_WsWebAppEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv)
  {
    super(myMib, objserv);
  }

  /**
   * Returns an SnmpNull value when the variable cannot be retrieved.
   */
  public SnmpValue get(long id, Object userData) throws SnmpStatusException {
      try {
        return super.get(id, userData);
      } catch (Throwable e) {
        return new SnmpNull();
      }
   }
 
}

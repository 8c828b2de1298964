package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

/**
 * Turns any failure while fetching an instance session store variable into an SnmpNull value.
 */
public class MFWK_WsInstSessStoreEntryMeta
       extends WsInstSessStoreEntryMeta {
    
   /**
    * Constructor: calls super constructor 
    */
    public MFWK_WsInstSessStoreEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }
    
   /**
    * Meta template for the Get operation.
    * If an exception is thrown when fetching information,
    * catch it and return a SnmpNull() value
    *
    * @param sub The OID arc of the requested variable.
    * @param data The associated user data object.
    */
   public SnmpValue get(long sub, Object data)
      throws SnmpStatusException {
            try {
                return super.get(sub, data);
            } catch (Throwable e) {
                return new SnmpNull();
            }
   } 
}

/*
 * Wraps the association-entry metadata so that a failed read of any column answers with an SNMP
 * null value instead of an error.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_AssocEntryMeta extends AssocEntryMeta {

  //
  // Constructor
  //
 public MFWK_AssocEntryMeta(SnmpMib mib, SnmpStandardObjectServer objserv) {
        super(mib, objserv);
  }

    public SnmpValue get(long var, Object userData) throws SnmpStatusException {
        try {
            return super.get(var, userData); 
        } catch (Throwable e) {
            // Any Throwable from the superclass read, whether SnmpStatusException or a runtime
            // error, becomes an SnmpNull.
            return  new SnmpNull();
        }
    }
  
}

/*
 * Association table metadata that gives every row node it creates the null-on-failure entry
 * metadata.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_AssocTableMeta extends AssocTableMeta {

  //
  // Constructor
  //
  public MFWK_AssocTableMeta(SnmpMib mib, SnmpStandardObjectServer objserv) {
        super(mib, objserv);
    }

  protected AssocEntryMeta createAssocEntryMetaNode(java.lang.String servlet, java.lang.String oid, SnmpMib myMib, MBeanServer aMbs) {
        // The servlet, oid and MBeanServer arguments are ignored; only the MIB and the inherited
        // objectserver field are passed on.
        return new MFWK_AssocEntryMeta(myMib, objectserver);
  }

}

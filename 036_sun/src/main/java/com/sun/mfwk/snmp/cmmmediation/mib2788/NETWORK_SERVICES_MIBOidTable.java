package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOidTableSupport;

import java.io.Serializable;

/**
 * Each record holds a name, an OID and a type code. The order in the array does not matter, since
 * loadMib indexes the records.
 */
public class NETWORK_SERVICES_MIBOidTable extends SnmpOidTableSupport implements Serializable {

  // SnmpOIDTable maps symbolic identifiers of variables, tables
  // and groups ,of NETWORK-SERVICES-MIB module, to the corresponding
  // SNMP standard oid notation (oid+type).
  // The symbolic identifiers are directly taken from SMI description. 
  // Scalars and tables contain a single oid, groups contain oid list.
  // Thus a group is like an array of scalars/tables.

  //
  // Snmp OID records for MIB variables 
  //
  static SnmpOidRecord varList[] = {
     
        new SnmpOidRecord("assocTable","1.3.6.1.2.1.27.2","TA"),
        new SnmpOidRecord("assocEntry","1.3.6.1.2.1.27.2.1","EN"),
        new SnmpOidRecord("assocDuration","1.3.6.1.2.1.27.2.1.5","T"),
        new SnmpOidRecord("assocApplicationType","1.3.6.1.2.1.27.2.1.4","I"),
        new SnmpOidRecord("assocApplicationProtocol","1.3.6.1.2.1.27.2.1.3","OI"),
        new SnmpOidRecord("assocRemoteApplication","1.3.6.1.2.1.27.2.1.2","S"),
        new SnmpOidRecord("assocIndex","1.3.6.1.2.1.27.2.1.1","I"),
        new SnmpOidRecord("applTable","1.3.6.1.2.1.27.1","TA"),
        new SnmpOidRecord("applEntry","1.3.6.1.2.1.27.1.1","EN"),
        new SnmpOidRecord("applOutboundAssociations","1.3.6.1.2.1.27.1.1.9","G"),
        new SnmpOidRecord("applURL","1.3.6.1.2.1.27.1.1.17","S"),
        new SnmpOidRecord("applInboundAssociations","1.3.6.1.2.1.27.1.1.8","G"),
        new SnmpOidRecord("applDescription","1.3.6.1.2.1.27.1.1.16","S"),
        new SnmpOidRecord("applLastChange","1.3.6.1.2.1.27.1.1.7","T"),
        new SnmpOidRecord("applOperStatus","1.3.6.1.2.1.27.1.1.6","I"),
        new SnmpOidRecord("applFailedOutboundAssociations","1.3.6.1.2.1.27.1.1.15","C"),
        new SnmpOidRecord("applUptime","1.3.6.1.2.1.27.1.1.5","T"),
        new SnmpOidRecord("applRejectedInboundAssociations","1.3.6.1.2.1.27.1.1.14","C"),
        new SnmpOidRecord("applLastOutboundActivity","1.3.6.1.2.1.27.1.1.13","T"),
        new SnmpOidRecord("applVersion","1.3.6.1.2.1.27.1.1.4","S"),
        new SnmpOidRecord("applLastInboundActivity","1.3.6.1.2.1.27.1.1.12","T"),
        new SnmpOidRecord("applDirectoryName","1.3.6.1.2.1.27.1.1.3","S"),
        new SnmpOidRecord("applName","1.3.6.1.2.1.27.1.1.2","S"),
        new SnmpOidRecord("applAccumulatedOutboundAssociations","1.3.6.1.2.1.27.1.1.11","C"),
        new SnmpOidRecord("applIndex","1.3.6.1.2.1.27.1.1.1","I"),
        new SnmpOidRecord("applAccumulatedInboundAssociations","1.3.6.1.2.1.27.1.1.10","C")
  };

  /**
   * Loads every record into the lookup table under the name NETWORK_SERVICES_MIB.
   */
  public NETWORK_SERVICES_MIBOidTable() {
    super("NETWORK_SERVICES_MIB");
    loadMib(varList);
  }
}

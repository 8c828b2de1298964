/*
 * Registers the names, object identifiers and type codes of DIRECTORY_SERVER_MIB so SNMP code can
 * map between variable names and OIDs. Each record pairs a name with a dotted OID under
 * 1.3.6.1.2.1.66 and a short type string. The constructor passes the whole list to the support
 * class in one step.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOidTableSupport;

import java.io.Serializable;

public class DIRECTORY_SERVER_MIBOidTable extends SnmpOidTableSupport implements Serializable {

    /**
     * The records cover three tables under 1.3.6.1.2.1.66: .1, .2 and .3. Each table has one entry
     * node at .1, and its columns sit one level below that, for example dsApplIfInOps at
     * 1.3.6.1.2.1.66.2.1.7. The array is not in OID order (dsApplIfOutBytes .25 follows .5), so a
     * new record can go anywhere, as long as its name, OID and type string are consistent with its
     * siblings. The array is static and not final, so every instance loads the same shared array.
     */
    static SnmpOidRecord[] varList = { new SnmpOidRecord("dsIntTable", "1.3.6.1.2.1.66.3", "TA"), new SnmpOidRecord("dsIntEntry", "1.3.6.1.2.1.66.3.1", "EN"), new SnmpOidRecord("dsIntEntURL", "1.3.6.1.2.1.66.3.1.9", "S"), new SnmpOidRecord("dsIntEntSuccesses", "1.3.6.1.2.1.66.3.1.8", "G"), new SnmpOidRecord("dsIntEntFailures", "1.3.6.1.2.1.66.3.1.7", "G"), new SnmpOidRecord("dsIntEntFailuresSinceLastSuccess", "1.3.6.1.2.1.66.3.1.6", "G"), new SnmpOidRecord("dsIntEntTimeOfLastSuccess", "1.3.6.1.2.1.66.3.1.5", "T"), new SnmpOidRecord("dsIntEntTimeOfLastAttempt", "1.3.6.1.2.1.66.3.1.4", "T"), new SnmpOidRecord("dsIntEntTimeOfCreation", "1.3.6.1.2.1.66.3.1.3", "T"), new SnmpOidRecord("dsIntEntDirectoryName", "1.3.6.1.2.1.66.3.1.2", "S"), new SnmpOidRecord("dsIntEntIndex", "1.3.6.1.2.1.66.3.1.1", "I"), new SnmpOidRecord("dsApplIfOpsTable", "1.3.6.1.2.1.66.2", "TA"), new SnmpOidRecord("dsApplIfOpsEntry", "1.3.6.1.2.1.66.2.1", "EN"), new SnmpOidRecord("dsApplIfChainings", "1.3.6.1.2.1.66.2.1.19", "C"), new SnmpOidRecord("dsApplIfReferrals", "1.3.6.1.2.1.66.2.1.18", "C"), new SnmpOidRecord("dsApplIfWholeSubtreeSearchOps", "1.3.6.1.2.1.66.2.1.17", "C"), new SnmpOidRecord("dsApplIfOneLevelSearchOps", "1.3.6.1.2.1.66.2.1.16", "C"), new SnmpOidRecord("dsApplIfSearchOps", "1.3.6.1.2.1.66.2.1.15", "C"), new SnmpOidRecord("dsApplIfListOps", "1.3.6.1.2.1.66.2.1.14", "C"), new SnmpOidRecord("dsApplIfModifyRDNOps", "1.3.6.1.2.1.66.2.1.13", "C"), new SnmpOidRecord("dsApplIfModifyEntryOps", "1.3.6.1.2.1.66.2.1.12", "C"), new SnmpOidRecord("dsApplIfRemoveEntryOps", "1.3.6.1.2.1.66.2.1.11", "C"), new SnmpOidRecord("dsApplIfAddEntryOps", "1.3.6.1.2.1.66.2.1.10", "C"), new SnmpOidRecord("dsApplIfCompareOps", "1.3.6.1.2.1.66.2.1.9", "C"), new SnmpOidRecord("dsApplIfReadOps", "1.3.6.1.2.1.66.2.1.8", "C"), new SnmpOidRecord("dsApplIfInOps", "1.3.6.1.2.1.66.2.1.7", "C"), new SnmpOidRecord("dsApplIfBindSecurityErrors", "1.3.6.1.2.1.66.2.1.6", "C"), new SnmpOidRecord("dsApplIfStrongAuthBinds", "1.3.6.1.2.1.66.2.1.5", "C"), new SnmpOidRecord("dsApplIfOutBytes", "1.3.6.1.2.1.66.2.1.25", "C"), new SnmpOidRecord("dsApplIfSimpleAuthBinds", "1.3.6.1.2.1.66.2.1.4", "C"), new SnmpOidRecord("dsApplIfUnauthBinds", "1.3.6.1.2.1.66.2.1.3", "C"), new SnmpOidRecord("dsApplIfInBytes", "1.3.6.1.2.1.66.2.1.24", "C"), new SnmpOidRecord("dsApplIfProtocol", "1.3.6.1.2.1.66.2.1.2", "OI"), new SnmpOidRecord("dsApplIfReplicationUpdatesOut", "1.3.6.1.2.1.66.2.1.23", "C"), new SnmpOidRecord("dsApplIfProtocolIndex", "1.3.6.1.2.1.66.2.1.1", "I"), new SnmpOidRecord("dsApplIfReplicationUpdatesIn", "1.3.6.1.2.1.66.2.1.22", "C"), new SnmpOidRecord("dsApplIfErrors", "1.3.6.1.2.1.66.2.1.21", "C"), new SnmpOidRecord("dsApplIfSecurityErrors", "1.3.6.1.2.1.66.2.1.20", "C"), new SnmpOidRecord("dsTable", "1.3.6.1.2.1.66.1", "TA"), new SnmpOidRecord("dsTableEntry", "1.3.6.1.2.1.66.1.1", "EN"), new SnmpOidRecord("dsCacheHits", "1.3.6.1.2.1.66.1.1.6", "C"), new SnmpOidRecord("dsCacheEntries", "1.3.6.1.2.1.66.1.1.5", "G"), new SnmpOidRecord("dsCopyEntries", "1.3.6.1.2.1.66.1.1.4", "G"), new SnmpOidRecord("dsMasterEntries", "1.3.6.1.2.1.66.1.1.3", "G"), new SnmpOidRecord("dsServerDescription", "1.3.6.1.2.1.66.1.1.2", "S"), new SnmpOidRecord("dsServerType", "1.3.6.1.2.1.66.1.1.1", "S"), new SnmpOidRecord("dsSlaveHits", "1.3.6.1.2.1.66.1.1.7", "C") };
    
    /**
     * Each new instance names its table "DIRECTORY_SERVER_MIB" through the superclass. It then
     * loads every record of varList, so a record added to the array shows up in any table built
     * afterwards.
     */
    public DIRECTORY_SERVER_MIBOidTable() {
        super("DIRECTORY_SERVER_MIB");
        loadMib(varList);
    }
}

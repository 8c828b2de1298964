/*
 * Read-only MBean view of one row of the per-protocol operations table, implemented by
 * DsApplIfOpsEntry. Under standard MBean naming each getter shows as a read-only attribute named
 * without "get", for example DsApplIfInOps. Every getter declares SnmpStatusException, so an
 * implementation can report an SNMP error for one column.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;

/**
 * The columns of a row of "dsApplIfOpsTable" (1.3.6.1.2.1.66.2.1), the operations of a
 * directory server application on one protocol, and the applIndex of its application.
 */
public interface DsApplIfOpsEntryMBean {

    /**
     * The index columns are Integer values, while every counter is a Long.
     */
    public Integer getDsApplIfProtocolIndex() throws SnmpStatusException;

    /**
     * The protocol is given as a String.
     */
    public String getDsApplIfProtocol() throws SnmpStatusException;

    /**
     * Bind counters are split by authentication kind (none, simple or strong), and bind security
     * errors are counted separately.
     */
    public Long getDsApplIfUnauthBinds() throws SnmpStatusException;

    public Long getDsApplIfSimpleAuthBinds() throws SnmpStatusException;

    public Long getDsApplIfStrongAuthBinds() throws SnmpStatusException;

    public Long getDsApplIfBindSecurityErrors() throws SnmpStatusException;

    public Long getDsApplIfInOps() throws SnmpStatusException;

    public Long getDsApplIfReadOps() throws SnmpStatusException;

    public Long getDsApplIfCompareOps() throws SnmpStatusException;

    public Long getDsApplIfAddEntryOps() throws SnmpStatusException;

    public Long getDsApplIfRemoveEntryOps() throws SnmpStatusException;

    public Long getDsApplIfModifyEntryOps() throws SnmpStatusException;

    public Long getDsApplIfModifyRDNOps() throws SnmpStatusException;

    public Long getDsApplIfListOps() throws SnmpStatusException;

    public Long getDsApplIfSearchOps() throws SnmpStatusException;

    public Long getDsApplIfOneLevelSearchOps() throws SnmpStatusException;

    public Long getDsApplIfWholeSubtreeSearchOps() throws SnmpStatusException;

    public Long getDsApplIfReferrals() throws SnmpStatusException;

    public Long getDsApplIfChainings() throws SnmpStatusException;

    public Long getDsApplIfSecurityErrors() throws SnmpStatusException;

    public Long getDsApplIfErrors() throws SnmpStatusException;

    public Long getDsApplIfReplicationUpdatesIn() throws SnmpStatusException;

    public Long getDsApplIfReplicationUpdatesOut() throws SnmpStatusException;

    public Long getDsApplIfInBytes() throws SnmpStatusException;

    public Long getDsApplIfOutBytes() throws SnmpStatusException;

    /**
     * applIndex of the owning application, returned as an Integer alongside the table's own
     * columns.
     */
    public Integer getApplIndex() throws SnmpStatusException;

}

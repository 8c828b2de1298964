/*
 * Read-only getters for one row of the DsIntTable. DsIntTableMeta.addEntry accepts only row
 * objects that implement this interface. Its get, set and check methods cast each looked-up row to
 * this type before binding it to the shared entry node.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;

public interface DsIntEntryMBean {


    /**
     * Every getter declares SnmpStatusException, so an implementation can report an SNMP error
     * status in place of a value.
     */
    public String getDsIntEntURL()
        throws SnmpStatusException;


    public Long getDsIntEntSuccesses()
        throws SnmpStatusException;


    public Long getDsIntEntFailures()
        throws SnmpStatusException;


    public Long getDsIntEntFailuresSinceLastSuccess()
        throws SnmpStatusException;


    public Long getDsIntEntTimeOfLastSuccess()
        throws SnmpStatusException;


    public Long getDsIntEntTimeOfLastAttempt()
        throws SnmpStatusException;


    public Long getDsIntEntTimeOfCreation()
        throws SnmpStatusException;


    public String getDsIntEntDirectoryName()
        throws SnmpStatusException;


    public Integer getDsIntEntIndex()
        throws SnmpStatusException;


    public Integer getApplIndex()
        throws SnmpStatusException;


    public Integer getDsApplIfProtocolIndex()
        throws SnmpStatusException;

}

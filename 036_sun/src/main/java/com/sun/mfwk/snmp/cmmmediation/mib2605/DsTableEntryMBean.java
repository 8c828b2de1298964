/*
 * Read-only getters for one DsTable row. DsTableMeta refuses any row object lacking this interface
 * and casts each looked-up row to it before binding it to the entry node.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;

public interface DsTableEntryMBean {


    public Long getDsCacheHits()
        throws SnmpStatusException;


    public Long getDsCacheEntries()
        throws SnmpStatusException;


    public Long getDsCopyEntries()
        throws SnmpStatusException;


    public Long getDsMasterEntries()
        throws SnmpStatusException;


    public String getDsServerDescription()
        throws SnmpStatusException;


    /**
     * The server type comes back as boxed Byte objects, one per element, not as a primitive byte
     * array.
     */
    public Byte[] getDsServerType()
        throws SnmpStatusException;


    public Long getDsSlaveHits()
        throws SnmpStatusException;


    public Integer getApplIndex()
        throws SnmpStatusException;

}

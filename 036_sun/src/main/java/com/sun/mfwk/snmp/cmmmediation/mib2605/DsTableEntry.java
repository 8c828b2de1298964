/*
 * One DsTable row with constant contents. The constructor fills every column once, and the getters
 * only return the stored objects, so the values never change after construction. It implements
 * DsTableEntryMBean, which DsTableMeta.addEntry requires of every row.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class DsTableEntry
    implements DsTableEntryMBean, Serializable {

    protected Long DsCacheHits;
    protected Long DsCacheEntries;
    protected Long DsCopyEntries;
    protected Long DsMasterEntries;
    protected String DsServerDescription;
    protected Byte[] DsServerType;
    protected Long DsSlaveHits;
    /**
     * Set by the field initializer rather than the constructor, so it is 1 for every instance.
     */
    protected Integer ApplIndex = new Integer(1);


    /**
     * The SnmpMib argument is not read by the constructor.
     */
    public DsTableEntry(SnmpMib myMib) {

        // Each counter starts at 1, and with no setters it stays at 1.
        DsCacheHits = new Long(1);
        DsCacheEntries = new Long(1);
        DsCopyEntries = new Long(1);
        DsMasterEntries = new Long(1);
        DsServerDescription = new String("JDMK 5.1");

        // Four fixed byte values. getDsServerType returns this same array object each time, so a
        // caller that writes into it changes this row.
        DsServerType = new Byte[4];
        DsServerType[0] = new Byte("74");
        DsServerType[1] = new Byte("68");
        DsServerType[2] = new Byte("77");
        DsServerType[3] = new Byte("75");

        DsSlaveHits = new Long(1);
    }


    public Long getDsCacheHits()
        throws SnmpStatusException {

        return DsCacheHits;
    }


    public Long getDsCacheEntries()
        throws SnmpStatusException {

        return DsCacheEntries;
    }


    public Long getDsCopyEntries()
        throws SnmpStatusException {

        return DsCopyEntries;
    }


    public Long getDsMasterEntries()
        throws SnmpStatusException {

        return DsMasterEntries;
    }


    public String getDsServerDescription()
        throws SnmpStatusException {

        return DsServerDescription;
    }


    public Byte[] getDsServerType()
        throws SnmpStatusException {

        return DsServerType;
    }


    public Long getDsSlaveHits()
        throws SnmpStatusException {

        return DsSlaveHits;
    }


    public Integer getApplIndex()
        throws SnmpStatusException {

        return ApplIndex;
    }

}

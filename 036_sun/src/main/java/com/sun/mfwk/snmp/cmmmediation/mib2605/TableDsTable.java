/*
 * Maps rows of the SNMP table registered as "DsTable", each indexed by a single integer ApplIndex,
 * to entry objects, and can also register each entry as an MBean. An agent-created row enters at
 * createNewEntry. That method decodes the one index value from the row OID, builds a DsTableEntry
 * carrying it, registers it with the MBean server when one was given, and stores it in the table
 * metadata. removeEntryCb unregisters the MBean after the base class drops the row. Application
 * code adds and removes entries through addEntry and removeEntry, which derive the index from the
 * entry itself.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The class is used for representing "DsTable" SNMP table.
 */
public class TableDsTable extends SnmpTableSupport implements Serializable {
    /**
     * Optional MBean server; when null, rows carry no ObjectName and are never registered or
     * unregistered.
     */
    protected MBeanServer server;

    /**
     * Constructor
     */
    public TableDsTable(SnmpMib myMib) {
        super(myMib);
    }

    /**
     * Constructor with a provided MBeanServer:
     * If the MBeanServer is not null, the server will be used both to register
     * the entries, and to create a name for the entries when needed.
     */
    public TableDsTable(SnmpMib myMib, MBeanServer server) {
        this(myMib);
        this.server = server;
    }

    /**
     * Builds, optionally registers and stores a row for the ApplIndex taken from the row OID,
     * turning every failure into an SnmpStatusException.
     */
    public void createNewEntry(SnmpMibSubRequest req,
                               SnmpOid rowOid,
                               int depth,
                               SnmpMibTable meta) throws SnmpStatusException {
        SnmpIndex rowIndex = buildSnmpIndex(rowOid);
        Vector  ind = rowIndex.getComponents();
        try {
            SnmpOid applIndexOid = (SnmpOid) ind.elementAt(0);

            ObjectName name = null;
            // Without a server the row is stored under a null name.
            if(server != null) {
              name = buildNameFromIndex(rowIndex);
            }
            Object entry = createDsTableEntryMBean(req, rowOid, depth, name,
                                                meta, applIndexOid.toInteger());

            // Registration precedes meta.addEntry, so a failed registration keeps the row out of
            // the table.
            if(server != null) {
                server.registerMBean(entry, name);
            }
            meta.addEntry(rowOid, name, entry);
        } catch (SnmpStatusException e) {
            // Rethrown as is so that its SNMP status is not replaced by the generic handler.
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index with no component lands here and is reported as a wrong-value error.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception e) {
            final String msg = e.getMessage();
            throw new SnmpStatusException(msg);
        }
    }

    protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib) {
      return mib.getRegisteredTableMeta("DsTable");
    }

    /**
     * Base-class removal runs first, then the MBean is unregistered when both a server and a name
     * exist; exceptions from either step are swallowed.
     */
    public void removeEntryCb(int pos, SnmpOid row, ObjectName rowname,
                               Object entry, SnmpMibTable meta)
        throws SnmpStatusException {
        try {
            super.removeEntryCb(pos, row, rowname, entry, meta);
            if(server != null && rowname != null) {
                server.unregisterMBean(rowname);
            }

        } catch(Exception e) {
            // Errors during removal are ignored.
      }
    }

    /**
     * Add the passed DsTableEntryMBean in the table.
     */
    public synchronized void addEntry(DsTableEntryMBean entry)
        throws SnmpStatusException {
      // The index comes from entry.getApplIndex(), so that value must be set before the entry is
      // added.
      super.addEntry(buildSnmpIndex(entry),entry);
    }

    /**
     * Add the passed DsTableEntryMBean in the table.
     */
    public synchronized void addEntry(DsTableEntryMBean entry, ObjectName name)
        throws SnmpStatusException {
      super.addEntry(buildSnmpIndex(entry),name,entry);
    }

    /**
     * Get the list of entries.
     */
    public synchronized DsTableEntryMBean[] getEntries() {
        // An empty table gives a zero-length array; an element of another type makes
        // System.arraycopy throw ArrayStoreException.
        Object o[] = getBasicEntries();
        DsTableEntryMBean list[] = new DsTableEntryMBean[o.length];
        System.arraycopy(o, 0, list, 0, o.length);
        return list;
    }

    /**
     * Remove the passed DsTableEntry from the table.
     */
    public synchronized void removeEntry(DsTableEntryMBean entry) throws SnmpStatusException {
      super.removeEntry(buildSnmpIndex(entry),entry);
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public ObjectName buildNameFromIndex(SnmpIndex index)
      throws SnmpStatusException {
      Vector comps = index.getComponents();
      try {
        // For ApplIndex 7, the name becomes
        // "TableDsTable:name=com.sun.mfwk.snmp.cmmmediation.mib2605.DsTableEntry,ApplIndex=7".
        String applIndex = ((SnmpOid) comps.elementAt(0)).toInteger().toString();

        ObjectName instance = new ObjectName(
          new StringBuffer()
            .append("TableDsTable:name=")
            .append("com.sun.mfwk.snmp.cmmmediation.mib2605")
            .append(".")
            .append("DsTableEntry")
            .append(",")
            .append("ApplIndex")
            .append("=")
            .append(applIndex)
          .toString());

        return instance;
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
      } catch (Exception e) {
        final String msg = e.getMessage();
        throw new SnmpStatusException(msg);
      }
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public SnmpIndex buildSnmpIndex(DsTableEntryMBean entry)
        throws SnmpStatusException {
      int i=0;
      SnmpOid oids[] = new SnmpOid[1];
      SnmpValue val = null;

      // The single index value becomes a one-arc OID, so ApplIndex 7 gives the index (7).
      oids[i++] = ((SnmpValue)new SnmpInt(entry.getApplIndex())).toOid();

      return new SnmpIndex(oids);
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public SnmpOid buildOidFromIndex(SnmpIndex index)
       throws SnmpStatusException {
      int i =0;
      SnmpOid oid = new SnmpOid();
      // Only an index of exactly one component is accepted.
      if (index.getNbComponents() != 1) {
        throw new SnmpStatusException(224);
      }
      try {
        Vector ind = index.getComponents();
        SnmpInt.appendToOid((SnmpOid)ind.elementAt(i++), oid);
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new SnmpStatusException(224);
      }
      return oid;
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public SnmpOid buildOidFromIndexVal(Integer  val1)
       throws SnmpStatusException {
      SnmpOid oid = new SnmpOid();
      try {
      // Encodes the raw value as a one-arc OID; for example, 7 gives the OID 7.
      SnmpInt.appendToOid(new SnmpInt( val1 ).toOid(), oid);
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new SnmpStatusException(224);
      }
      return oid;
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public SnmpIndex buildSnmpIndex(long[] oid, int pos)
       throws SnmpStatusException {
      int index = pos;
      int i=0;
      SnmpOid oids[] = new SnmpOid[1];

      // Reads the one integer arc found at pos; no further arcs are consumed.
      oids[i++] = SnmpInt.toOid(oid, index);

      return new SnmpIndex(oids);
    }

    public Object createDsTableEntryMBean(SnmpMibSubRequest request, SnmpOid rowOid, int depth,
                    ObjectName name, SnmpMibTable meta, Integer  applIndex) throws SnmpStatusException {
        // Creates the entry bound to the inherited MIB and sets its ApplIndex directly from the
        // decoded value.
        DsTableEntry temp = new DsTableEntry(theMib);
        temp.ApplIndex = applIndex;
        return temp;
    }

}

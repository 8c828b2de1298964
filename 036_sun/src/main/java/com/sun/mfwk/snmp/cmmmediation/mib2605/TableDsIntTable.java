/*
 * Maps rows of the SNMP table registered as "DsIntTable", each indexed by three integers, to entry
 * objects, and can also register each entry as an MBean. A row created through the agent enters at
 * createNewEntry. That method splits the row OID into its three index parts, builds a DsIntEntry
 * carrying them, registers it with the MBean server when one was given, and adds it to the table
 * metadata. removeEntryCb undoes that registration. Entries added by application code go through
 * addEntry, which derives the index from the entry's own getters. The builder methods convert
 * between entries, index objects, OIDs and ObjectNames, and all of them must keep the same index
 * order: ApplIndex, DsIntEntIndex, DsApplIfProtocolIndex.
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
 * The class is used for representing "DsIntTable" SNMP table.
 */
public class TableDsIntTable extends SnmpTableSupport implements Serializable {
    /**
     * Optional MBean server; when null, entries are neither registered nor given an ObjectName,
     * and removal skips unregistering.
     */
    protected MBeanServer server;

    /**
     * Constructor
     */
    public TableDsIntTable(SnmpMib myMib) {
        super(myMib);
    }

    /**
     * Constructor with a provided MBeanServer:
     * If the MBeanServer is not null, the server will be used both to register
     * the entries, and to create a name for the entries when needed.
     */
    public TableDsIntTable(SnmpMib myMib, MBeanServer server) {
        this(myMib);
        this.server = server;
    }

    /**
     * Builds, optionally registers and stores a new row whose three index values are taken from
     * the row OID; every failure reaches the caller as an SnmpStatusException.
     */
    public void createNewEntry(SnmpMibSubRequest req,
                               SnmpOid rowOid,
                               int depth,
                               SnmpMibTable meta) throws SnmpStatusException {
        SnmpIndex rowIndex = buildSnmpIndex(rowOid);
        Vector  ind = rowIndex.getComponents();
        try {
            // The three components come back in index order, so positions 0, 1 and 2 must line up
            // with the order used by buildSnmpIndex and buildOidFromIndex.
            SnmpOid applIndexOid = (SnmpOid) ind.elementAt(0);
            SnmpOid dsIntEntIndexOid = (SnmpOid) ind.elementAt(1);
            SnmpOid protocolIndexOid = (SnmpOid) ind.elementAt(2);

            ObjectName name = null;
            // Without a server the name stays null, and the entry is stored in the metadata under
            // a null name.
            if(server != null) {
              name = buildNameFromIndex(rowIndex);
            }
            Object entry = createDsIntEntryMBean(req, rowOid, depth, name,
                                                meta, applIndexOid.toInteger(),
                                                dsIntEntIndexOid.toInteger(), protocolIndexOid.toInteger());

            // Registration comes before meta.addEntry, so a failed registration leaves the row out
            // of the table.
            if(server != null) {
                server.registerMBean(entry, name);
            }
            meta.addEntry(rowOid, name, entry);
        } catch(SnmpStatusException e) {
            // Rethrown unchanged so that its SNMP status is kept rather than being rewrapped by
            // the generic handler below.
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Raised when the index has fewer than three components, and reported as a wrong-value
            // error.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception e) {
            final String msg = e.getMessage();
            throw new SnmpStatusException(msg);
        }
    }

    protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib) {
      return mib.getRegisteredTableMeta("DsIntTable");
    }

    /**
     * Lets the base class remove the row first, then drops the matching MBean; any exception from
     * either step is swallowed, so the caller never sees a removal failure.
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
     * Add the passed DsIntEntryMBean in the table.
     */
    public synchronized void addEntry(DsIntEntryMBean entry)
        throws SnmpStatusException {
      // The index is computed from the entry's getters, so the entry must already hold its final
      // index values when it is added.
      super.addEntry(buildSnmpIndex(entry),entry);
    }

    /**
     * Add the passed DsIntEntryMBean in the table.
     */
    public synchronized void addEntry(DsIntEntryMBean entry, ObjectName name)
        throws SnmpStatusException {
      super.addEntry(buildSnmpIndex(entry),name,entry);
    }

    /**
     * Get the list of entries.
     */
    public synchronized DsIntEntryMBean[] getEntries() {
        // Copies the untyped entries into a typed array; an empty table yields a zero-length
        // array, and an element that is not a DsIntEntryMBean makes System.arraycopy throw
        // ArrayStoreException.
        Object o[] = getBasicEntries();
        DsIntEntryMBean list[] = new DsIntEntryMBean[o.length];
        System.arraycopy(o, 0, list, 0, o.length);
        return list;
    }

    /**
     * Remove the passed DsIntEntry from the table.
     */
    public void removeEntry(DsIntEntryMBean entry) throws SnmpStatusException {
      super.removeEntry(buildSnmpIndex(entry),entry);
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public ObjectName buildNameFromIndex(SnmpIndex index)
      throws SnmpStatusException {
      // Produces a name such as
      // "TableDsIntTable:name=com.sun.mfwk.snmp.cmmmediation.mib2605.DsIntEntry,ApplIndex=1,DsIntEntIndex=2,DsApplIfProtocolIndex=3"
      // for index values 1, 2 and 3.
      Vector comps = index.getComponents();
      try {
        String applIndex = ((SnmpOid) comps.elementAt(0)).toInteger().toString();

        String dsIntEntIndex = ((SnmpOid) comps.elementAt(1)).toInteger().toString();

        String dsApplIfProtocolIndex = ((SnmpOid) comps.elementAt(2)).toInteger().toString();

        ObjectName instance = new ObjectName(
          new StringBuffer()
            .append("TableDsIntTable:name=")
            .append("com.sun.mfwk.snmp.cmmmediation.mib2605")
            .append(".")
            .append("DsIntEntry")
            .append(",")
            .append("ApplIndex")
            .append("=")
            .append(applIndex)
            .append(",")
            .append("DsIntEntIndex")
            .append("=")
            .append(dsIntEntIndex)
            .append(",")
            .append("DsApplIfProtocolIndex")
            .append("=")
            .append(dsApplIfProtocolIndex)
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
    public SnmpIndex buildSnmpIndex(DsIntEntryMBean entry)
        throws SnmpStatusException {
      int i=0;
      SnmpOid oids[] = new SnmpOid[3];
      SnmpValue val = null;

      // Each integer becomes a one-arc OID, and they are collected in table index order.
      oids[i++] = ((SnmpValue)new SnmpInt(entry.getApplIndex())).toOid();

      oids[i++] = ((SnmpValue)new SnmpInt(entry.getDsIntEntIndex())).toOid();

      oids[i++] =
        ((SnmpValue)new SnmpInt(entry.getDsApplIfProtocolIndex())).toOid();

      return new SnmpIndex(oids);
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public SnmpOid buildOidFromIndex(SnmpIndex index)
       throws SnmpStatusException {
      int i =0;
      SnmpOid oid = new SnmpOid();
      // Rejects any index that does not have exactly three parts before anything is appended.
      if (index.getNbComponents() != 3) {
        throw new SnmpStatusException(224);
      }
      try {
        Vector ind = index.getComponents();
        // Appends the parts in order; for example, parts 1, 2 and 3 yield the OID 1.2.3.
        SnmpInt.appendToOid((SnmpOid)ind.elementAt(i++), oid);
        SnmpInt.appendToOid((SnmpOid)ind.elementAt(i++), oid);
        SnmpInt.appendToOid((SnmpOid)ind.elementAt(i++), oid);
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new SnmpStatusException(224);
      }
      return oid;
    }

    /**
     * Utility method that can be used by subclasses.
     */
    public SnmpOid buildOidFromIndexVal(Integer  val1,Integer  val2,Integer  val3)
       throws SnmpStatusException {
      SnmpOid oid = new SnmpOid();
      try {
      // Does the same as buildOidFromIndex, but takes raw values; for example, 4, 5 and 6 give the
      // OID 4.5.6.
      SnmpInt.appendToOid(new SnmpInt( val1 ).toOid(), oid);
      SnmpInt.appendToOid(new SnmpInt( val2 ).toOid(), oid);
      SnmpInt.appendToOid(new SnmpInt( val3 ).toOid(), oid);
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
      SnmpOid oids[] = new SnmpOid[3];

      // Reads one integer arc at the current position, and nextOid moves past it. For example,
      // with pos at the arc 5 in ...5.7.9, the result is the index (5)(7)(9).
      oids[i++] = SnmpInt.toOid(oid, index);
      index = SnmpInt.nextOid(oid, index);

      oids[i++] = SnmpInt.toOid(oid, index);
      index = SnmpInt.nextOid(oid, index);

      oids[i++] = SnmpInt.toOid(oid, index);

      return new SnmpIndex(oids);
    }

    public Object createDsIntEntryMBean(SnmpMibSubRequest request, SnmpOid rowOid, int depth,
                    ObjectName name, SnmpMibTable meta, Integer  applIndex,Integer  dsIntEntIndex,Integer  dsApplIfProtocolIndex) throws SnmpStatusException {
        // Creates the entry bound to the inherited MIB and fills its three index fields directly
        // from the decoded values.
        DsIntEntry temp = new DsIntEntry(theMib);
        temp.ApplIndex = applIndex;
        temp.DsIntEntIndex = dsIntEntIndex;
        temp.DsApplIfProtocolIndex = dsApplIfProtocolIndex;
        return temp;
    }

}

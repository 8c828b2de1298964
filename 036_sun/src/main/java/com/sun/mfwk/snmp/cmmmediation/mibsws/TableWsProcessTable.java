/*
 * Keeps an SNMP table of process rows keyed by two integers, an instance index and a process
 * index. Each row is tied to an entry object and, when an MBean server is supplied, to a JMX
 * registration. Rows enter through createNewEntry for SNMP requests or through addEntry for local
 * code. Both paths build the same key. Conversions between OID arcs, SnmpIndex, row OIDs,
 * ObjectNames and entry getters all keep instance before process.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class TableWsProcessTable extends SnmpTableSupport implements Serializable
{
  /**
   * Null with the one-argument constructor; then no ObjectNames are built and no MBeans registered
   * or unregistered.
   */
  protected MBeanServer server;

  public TableWsProcessTable(SnmpMib mib)
  {
    super(mib);
  }

  public TableWsProcessTable(SnmpMib mib, MBeanServer server)
  {
    this(mib);
    this.server = server;
  }

  public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta)
    throws SnmpStatusException
  {
    // Splits the row OID into index parts; v should hold the instance index then the process
    // index.
    SnmpIndex idx = buildSnmpIndex(rowOid);
    Vector<SnmpOid> v = idx.getComponents();


    try {
     SnmpOid entryIndex = v.elementAt(0);

     SnmpOid subItemIndex = v.elementAt(1);

      ObjectName entryName = null;


      // The name is needed only for JMX registration; without a server the row is stored with a
      // null name.
      if (server != null)
        entryName = buildNameFromIndex(idx);

      Object entry = createWsProcessEntryMBean(req, rowOid, depth,
                                             entryName, meta,
                                             entryIndex.toInteger(),subItemIndex.toInteger());


      // Registering before meta.addEntry means a JMX failure becomes an SnmpStatusException and
      // the row is never added to the table.
      if (server != null)
        server.registerMBean(entry, entryName);

      meta.addEntry(rowOid, entryName, entry);
    }
    catch(SnmpStatusException x) {
      throw x;
    } catch(ArrayIndexOutOfBoundsException a) {
        throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
    } catch(Exception x) {
        throw new SnmpStatusException(x.getMessage());
    }
  }

  protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib)
  {
    // The string must match the name under which the MIB registered this table's metadata.
    return mib.getRegisteredTableMeta("WsProcessTable");
  }

  public void removeEntryCb(int row, SnmpOid rowOid, ObjectName entryobj, Object entry, SnmpMibTable meta) throws SnmpStatusException
  {
           // The base removal runs before unregistering; any exception from either is caught here,
           // so a failed base removal also leaves the MBean registered.
           try {
               super.removeEntryCb(row,rowOid,entryobj,entry,meta);
          if (server != null && entryobj != null)
              server.unregisterMBean(entryobj);

        } catch (Exception e) {}
    }



  public synchronized void addEntry(WsProcessEntryMBean entry)
    throws SnmpStatusException
  {
    // The key is taken from the entry's index getters, which must already hold the row's values.
    super.addEntry(buildSnmpIndex(entry), entry);
  }

  public synchronized void addEntry(WsProcessEntryMBean entry, ObjectName objname)
    throws SnmpStatusException
  {
    super.addEntry(buildSnmpIndex(entry), objname, entry);
  }

  public synchronized WsProcessEntryMBean[] getEntries()
  {
    // System.arraycopy type-checks each element, so a stored entry that is not a
    // WsProcessEntryMBean raises ArrayStoreException.
    Object[] list = getBasicEntries();
    WsProcessEntryMBean[] entries = new WsProcessEntryMBean[list.length];
    System.arraycopy(list, 0, entries, 0, list.length);
    return entries;
  }

  public void removeEntry(WsProcessEntryMBean entry)
    throws SnmpStatusException
  {
    // The getters must still return the values used when the entry was added, since the key is
    // rebuilt from them.
    super.removeEntry(buildSnmpIndex(entry), entry);
  }

  public ObjectName buildNameFromIndex(SnmpIndex idx)
    throws SnmpStatusException
  {
    Vector<SnmpOid> v = idx.getComponents();


    try {
      // Example: index (3, 7) gives
      // TableWsProcessTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsProcessEntry,WsInstanceIndex=3,WsProcessIndex=7.
      String instanceIndex = (v.elementAt(0)).toInteger().toString();
      String processIndex = (v.elementAt(1)).toInteger().toString();

      return new ObjectName("TableWsProcessTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsProcessEntry,WsInstanceIndex=" + instanceIndex +","+"WsProcessIndex=" + processIndex );
    }
    catch(ArrayIndexOutOfBoundsException x) {
      throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
    }
    catch(Exception e) {
      throw new SnmpStatusException(e.getMessage());
    }
  }

  public SnmpIndex buildSnmpIndex(WsProcessEntryMBean val)
    throws SnmpStatusException
  {
    // Instance index first, then process index, each as a one-arc integer OID, matching the OID
    // path.
    SnmpOid[] oids = new SnmpOid[2];
    SnmpOid oid = null;
    oids[0] = (new SnmpInt(val.getWsInstanceIndex()) ).toOid();
    oids[1] = (new SnmpInt(val.getWsProcessIndex()) ).toOid();



    return new SnmpIndex(oids);
  }

  public SnmpOid buildOidFromIndex(SnmpIndex idx)
    throws SnmpStatusException
  {
    SnmpOid result = new SnmpOid();

    // Any count other than two is refused with status 224 before anything is appended.
    if (idx.getNbComponents() != 2) {
      throw new SnmpStatusException(224);
    }

    try {
      Vector<SnmpOid> v = idx.getComponents();

      // Appending in index order to an empty OID turns index (3, 7) into row OID 3.7.
      SnmpInt.appendToOid(v.elementAt(0), result);
      SnmpInt.appendToOid(v.elementAt(1), result);

      return result;
    }
    catch(ArrayIndexOutOfBoundsException a) {
      throw new SnmpStatusException(224);
    }
  }

  public SnmpOid buildOidFromIndexVal(
    Integer p0,Integer p1)
    throws SnmpStatusException
  {
    SnmpOid result = new SnmpOid();

    try {
       // Same OID as buildOidFromIndex for the same values, without building an SnmpIndex first.
       SnmpInt.appendToOid(new SnmpInt(p0).toOid(), result);

       SnmpInt.appendToOid(new SnmpInt(p1).toOid(), result);

      return result;
    }
    catch(ArrayIndexOutOfBoundsException a) {
      throw new SnmpStatusException(224);
    }
  }

  public SnmpIndex buildSnmpIndex(long[] oids, int depth)
    throws SnmpStatusException
  {
    SnmpOid[] idx = new SnmpOid[2];
    // depth marks where the index arcs begin; nextOid steps past the integer just read, so arcs
    // ...,3,7 with depth at the 3 give index (3, 7).
    int i = depth;
    idx[0] = SnmpInt.toOid(oids,  i);
    i=SnmpInt.nextOid(oids,  i);
    idx[1] = SnmpInt.toOid(oids,  i);


    return new SnmpIndex(idx);
  }

  public Object createWsProcessEntryMBean(SnmpMibSubRequest req,
                                   SnmpOid rowOid, int depth,
                                   ObjectName entryObjName,
                                   SnmpMibTable meta,
                                   Integer WsInstanceIndex ,Integer WsProcessIndex)
                                   throws SnmpStatusException
  {
    // theMib is the inherited MIB reference; the index fields are set directly so the entry
    // reports the row it was created for.
    WsProcessEntry entry = new WsProcessEntry(theMib);
    entry.WsInstanceIndex = WsInstanceIndex;
    entry.WsProcessIndex = WsProcessIndex;
    return entry;
  }
}

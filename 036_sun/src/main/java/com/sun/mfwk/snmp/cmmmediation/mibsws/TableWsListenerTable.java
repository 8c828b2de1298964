/*
 * Keeps an SNMP table whose rows are keyed by three integers: an instance index, a process index
 * and a listener index. Each row is tied to an entry object and, when an MBean server is supplied,
 * to a JMX registration. Rows enter either from an SNMP request through createNewEntry or from
 * local code through addEntry. Both paths derive the same three-part key. The helpers convert
 * among raw OID arcs, SnmpIndex, row OIDs, ObjectNames and the entry's index getters, all in the
 * same component order.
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

public class TableWsListenerTable extends SnmpTableSupport implements Serializable
{
  /**
   * Null when the one-argument constructor is used; rows then carry no ObjectName and nothing is
   * registered with JMX.
   */
  protected MBeanServer server;

  public TableWsListenerTable(SnmpMib mib)
  {
    super(mib);
  }

  public TableWsListenerTable(SnmpMib mib, MBeanServer server)
  {
    this(mib);
    this.server = server;
  }

  public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta)
    throws SnmpStatusException
  {
    // Splits the row OID into its index parts; v should hold instance, process and listener index
    // in that order.
    SnmpIndex idx = buildSnmpIndex(rowOid);
    Vector<SnmpOid> v = idx.getComponents();


    try {
     SnmpOid entryIndex = v.elementAt(0);

     SnmpOid subItemIndex = v.elementAt(1);

     SnmpOid listenerIndex = v.elementAt(2);

      ObjectName entryName = null;


      // The name exists only for JMX registration, so without a server the row is stored with a
      // null name.
      if (server != null)
        entryName = buildNameFromIndex(idx);

      Object entry = createWsListenerEntryMBean(req, rowOid, depth,
                                             entryName, meta,
                                             entryIndex.toInteger(),subItemIndex.toInteger(),listenerIndex.toInteger());


      // Registration precedes meta.addEntry, so a rejected name or object becomes an
      // SnmpStatusException and the row is never added to the table.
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
    return mib.getRegisteredTableMeta("WsListenerTable");
  }

  public void removeEntryCb(int row, SnmpOid rowOid, ObjectName entryobj, Object entry, SnmpMibTable meta) throws SnmpStatusException
  {
           // The base removal runs first, then the JMX name is unregistered if present; any
           // exception from either step is caught here, so a failed base removal also skips
           // unregistering.
           try {
               super.removeEntryCb(row,rowOid,entryobj,entry,meta);
          if (server != null && entryobj != null)
              server.unregisterMBean(entryobj);

        } catch (Exception e) {}
    }



  public synchronized void addEntry(WsListenerEntryMBean entry)
    throws SnmpStatusException
  {
    // The key comes from the entry's three index getters, which must already return the row's
    // values.
    super.addEntry(buildSnmpIndex(entry), entry);
  }

  public synchronized void addEntry(WsListenerEntryMBean entry, ObjectName objname)
    throws SnmpStatusException
  {
    super.addEntry(buildSnmpIndex(entry), objname, entry);
  }

  public synchronized WsListenerEntryMBean[] getEntries()
  {
    // System.arraycopy checks each element's type, so a stored entry that is not a
    // WsListenerEntryMBean raises ArrayStoreException.
    Object[] list = getBasicEntries();
    WsListenerEntryMBean[] entries = new WsListenerEntryMBean[list.length];
    System.arraycopy(list, 0, entries, 0, list.length);
    return entries;
  }

  public void removeEntry(WsListenerEntryMBean entry)
    throws SnmpStatusException
  {
    // The key is rebuilt from the entry's getters, so they must still return the values used when
    // the entry was added.
    super.removeEntry(buildSnmpIndex(entry), entry);
  }

  public ObjectName buildNameFromIndex(SnmpIndex idx)
    throws SnmpStatusException
  {
    Vector<SnmpOid> v = idx.getComponents();


    try {
      // Example: index (3, 7, 2) gives
      // TableWsListenerTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsListenerEntry,WsInstanceIndex=3,WsProcessIndex=7,WsListenerIndex=2.
      String instanceIndex = (v.elementAt(0)).toInteger().toString();
      String processIndex = (v.elementAt(1)).toInteger().toString();
      String listenerIndex = (v.elementAt(2)).toInteger().toString();

      return new ObjectName("TableWsListenerTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsListenerEntry,WsInstanceIndex=" + instanceIndex +","+"WsProcessIndex=" + processIndex +","+"WsListenerIndex=" + listenerIndex );
    }
    catch(ArrayIndexOutOfBoundsException x) {
      throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
    }
    catch(Exception e) {
      throw new SnmpStatusException(e.getMessage());
    }
  }

  public SnmpIndex buildSnmpIndex(WsListenerEntryMBean val)
    throws SnmpStatusException
  {
    // Order must match the OID path: instance, process, listener, each as a one-arc integer OID.
    SnmpOid[] oids = new SnmpOid[3];
    SnmpOid oid = null;
    oids[0] = (new SnmpInt(val.getWsInstanceIndex()) ).toOid();
    oids[1] = (new SnmpInt(val.getWsProcessIndex()) ).toOid();
    oids[2] = (new SnmpInt(val.getWsListenerIndex()) ).toOid();



    return new SnmpIndex(oids);
  }

  public SnmpOid buildOidFromIndex(SnmpIndex idx)
    throws SnmpStatusException
  {
    SnmpOid result = new SnmpOid();

    // Exactly three parts are required; any other count is refused with status 224 before anything
    // is appended.
    if (idx.getNbComponents() != 3) {
      throw new SnmpStatusException(224);
    }

    try {
      Vector<SnmpOid> v = idx.getComponents();

      // Arcs are appended in index order to an empty OID, so index (3, 7, 2) yields row OID 3.7.2.
      SnmpInt.appendToOid(v.elementAt(0), result);
      SnmpInt.appendToOid(v.elementAt(1), result);
      SnmpInt.appendToOid(v.elementAt(2), result);

      return result;
    }
    catch(ArrayIndexOutOfBoundsException a) {
      throw new SnmpStatusException(224);
    }
  }

  public SnmpOid buildOidFromIndexVal(
    Integer p0,Integer p1,Integer p2)
    throws SnmpStatusException
  {
    SnmpOid result = new SnmpOid();

    try {
       // Gives the same OID as buildOidFromIndex for the same three values, without building an
       // SnmpIndex first.
       SnmpInt.appendToOid(new SnmpInt(p0).toOid(), result);

       SnmpInt.appendToOid(new SnmpInt(p1).toOid(), result);

       SnmpInt.appendToOid(new SnmpInt(p2).toOid(), result);

      return result;
    }
    catch(ArrayIndexOutOfBoundsException a) {
      throw new SnmpStatusException(224);
    }
  }

  public SnmpIndex buildSnmpIndex(long[] oids, int depth)
    throws SnmpStatusException
  {
    SnmpOid[] idx = new SnmpOid[3];
    // Reading starts at depth, where the index arcs begin; each nextOid steps past the integer
    // just read, so arcs ...,3,7,2 with depth at the 3 give index (3, 7, 2).
    int i = depth;
    idx[0] = SnmpInt.toOid(oids,  i);
    i=SnmpInt.nextOid(oids,  i);
    idx[1] = SnmpInt.toOid(oids,  i);
    i=SnmpInt.nextOid(oids,  i);
    idx[2] = SnmpInt.toOid(oids,  i);


    return new SnmpIndex(idx);
  }

  public Object createWsListenerEntryMBean(SnmpMibSubRequest req,
                                   SnmpOid rowOid, int depth,
                                   ObjectName entryObjName,
                                   SnmpMibTable meta,
                                   Integer WsInstanceIndex ,Integer WsProcessIndex,Integer WsListenerIndex)
                                   throws SnmpStatusException
  {
    // theMib is the inherited MIB reference; all three index fields are set directly so the entry
    // reports the row it was created for.
    WsListenerEntry entry = new WsListenerEntry(theMib);
    entry.WsInstanceIndex = WsInstanceIndex;
    entry.WsProcessIndex = WsProcessIndex;
    entry.WsListenerIndex = WsListenerIndex;
    return entry;
  }
}

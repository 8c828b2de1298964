/*
 * Keeps an SNMP table whose rows are keyed by two integers, an instance index and a process index.
 * Each row is tied to an entry object and, when an MBean server is supplied, to a JMX
 * registration. Rows come in two ways: from an SNMP request through createNewEntry, or from local
 * code through addEntry. Both paths build the same two-part key. The helpers convert between raw
 * OID arcs, SnmpIndex, row OIDs, ObjectNames and the entry's index getters.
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

public class TableWsJvmTable extends SnmpTableSupport implements Serializable
{
  /**
   * Null when the one-argument constructor is used; rows then carry no ObjectName and nothing is
   * registered with JMX.
   */
  protected MBeanServer server;

  public TableWsJvmTable(SnmpMib mib)
  {
    super(mib);
  }

  public TableWsJvmTable(SnmpMib mib, MBeanServer server)
  {
    this(mib);
    this.server = server;
  }

  public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta)
    throws SnmpStatusException
  {
    // Splits the row OID into its index parts; v should hold the instance index then the process
    // index.
    SnmpIndex idx = buildSnmpIndex(rowOid);
    Vector<SnmpOid> v = idx.getComponents();


    try {
     SnmpOid entryIndex = v.elementAt(0);

     SnmpOid subItemIndex = v.elementAt(1);

      ObjectName entryName = null;


      // The name is built only when there is a server to register with; otherwise the row is
      // stored with a null name.
      if (server != null)
        entryName = buildNameFromIndex(idx);

      Object entry = createWsJvmEntryMBean(req, rowOid, depth,
                                             entryName, meta,
                                             entryIndex.toInteger(),subItemIndex.toInteger());


      // Registration precedes meta.addEntry, so if JMX rejects the name or object the exception is
      // turned into an SnmpStatusException and the row is never added to the table.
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
    return mib.getRegisteredTableMeta("WsJvmTable");
  }

  public void removeEntryCb(int row, SnmpOid rowOid, ObjectName entryobj, Object entry, SnmpMibTable meta) throws SnmpStatusException
  {
           // The base removal runs first, then the JMX registration is dropped if there is one;
           // any exception from either step is caught here, so a failed base removal also skips
           // unregistering.
           try {
               super.removeEntryCb(row,rowOid,entryobj,entry,meta);
          if (server != null && entryobj != null)
              server.unregisterMBean(entryobj);

        } catch (Exception e) {}
    }



  public synchronized void addEntry(WsJvmEntryMBean entry)
    throws SnmpStatusException
  {
    // The row key comes from the entry's own index getters, so both must already return the values
    // the row should be listed under.
    super.addEntry(buildSnmpIndex(entry), entry);
  }

  public synchronized void addEntry(WsJvmEntryMBean entry, ObjectName objname)
    throws SnmpStatusException
  {
    super.addEntry(buildSnmpIndex(entry), objname, entry);
  }

  public synchronized WsJvmEntryMBean[] getEntries()
  {
    // System.arraycopy checks each element's type, so a stored entry that is not a WsJvmEntryMBean
    // raises ArrayStoreException.
    Object[] list = getBasicEntries();
    WsJvmEntryMBean[] entries = new WsJvmEntryMBean[list.length];
    System.arraycopy(list, 0, entries, 0, list.length);
    return entries;
  }

  public void removeEntry(WsJvmEntryMBean entry)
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
      // Example: index (3, 7) gives
      // TableWsJvmTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsJvmEntry,WsInstanceIndex=3,WsProcessIndex=7.
      String instanceIndex = (v.elementAt(0)).toInteger().toString();
      String processIndex = (v.elementAt(1)).toInteger().toString();

      return new ObjectName("TableWsJvmTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsJvmEntry,WsInstanceIndex=" + instanceIndex +","+"WsProcessIndex=" + processIndex );
    }
    catch(ArrayIndexOutOfBoundsException x) {
      throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
    }
    catch(Exception e) {
      throw new SnmpStatusException(e.getMessage());
    }
  }

  public SnmpIndex buildSnmpIndex(WsJvmEntryMBean val)
    throws SnmpStatusException
  {
    // Same order as the OID path: instance index first, then process index, each as a one-arc
    // integer OID.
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

    // Exactly two parts are required; any other count is refused with status 224 before anything
    // is appended.
    if (idx.getNbComponents() != 2) {
      throw new SnmpStatusException(224);
    }

    try {
      Vector<SnmpOid> v = idx.getComponents();

      // Arcs are appended in index order to an empty OID, so index (3, 7) yields row OID 3.7.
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
       // Gives the same OID as buildOidFromIndex for the same two values, without building an
       // SnmpIndex first.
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
    // Reading starts at depth, where the index arcs begin; nextOid steps past the integer just
    // read, so arcs ...,3,7 with depth at the 3 give index (3, 7).
    int i = depth;
    idx[0] = SnmpInt.toOid(oids,  i);
    i=SnmpInt.nextOid(oids,  i);
    idx[1] = SnmpInt.toOid(oids,  i);


    return new SnmpIndex(idx);
  }

  public Object createWsJvmEntryMBean(SnmpMibSubRequest req,
                                   SnmpOid rowOid, int depth,
                                   ObjectName entryObjName,
                                   SnmpMibTable meta,
                                   Integer WsInstanceIndex ,Integer WsProcessIndex)
                                   throws SnmpStatusException
  {
    // theMib is the inherited MIB reference; the index fields are set directly so the new entry
    // reports the row it was created for.
    WsJvmEntry entry = new WsJvmEntry(theMib);
    entry.WsInstanceIndex = WsInstanceIndex;
    entry.WsProcessIndex = WsProcessIndex;
    return entry;
  }
}

package com.sun.mfwk.snmp.cmmmediation.mib2788;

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
 *This class is used for representing "ApplTable" table,
 * it provides the capability to handle a list of elements 
 * identified by their oid.
 */


public class TableApplTable extends SnmpTableSupport implements Serializable {

    /**
     * Null when no MBeanServer is given; then no row is registered as an MBean and rows have null
     * names.
     */
    protected javax.management.MBeanServer server;
  /**
     * Constructor for subclasses that don't need an MBeanServer.
   *<p>
     * This constructor associates the new table with an SnmpMib object. 
   */

  public TableApplTable (SnmpMib myMib) {
    super(myMib);
  }


    /**
     * Constructor for a table whose entries are also registered in the given MBeanServer.
     *
     */
    public TableApplTable (com.sun.management.snmp.agent.SnmpMib myMib, MBeanServer server) {
        this(myMib);
        this.server = server;
    }

  /**
     * Create a new row in the table.
   *
     * <p> This <code>createNewEntry()</code> method is called whenever a new entry is created 
   *     in the table.
   **/

  public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta) throws SnmpStatusException {
    // Get an index from the rowOid value

    final SnmpIndex index = buildSnmpIndex(rowOid);

    // Retrieve oid part
    java.util.Vector indexIds = index.getComponents();
    try {
    // The table has exactly one index, so component 0 is ApplIndex.
    SnmpOid ApplIndex =(SnmpOid) (indexIds.elementAt(0));

      javax.management.ObjectName name = null;
      if (this.server != null) {
          name = buildNameFromIndex(index);
      }
      Object value = createApplEntryMBean(req, rowOid, depth, name, meta, ((Integer)ApplIndex.toInteger()));
      if (this.server != null) {
          // Registering happens before meta.addEntry, so if registering fails the row is never
          // added.
          server.registerMBean(value, name);
      }
    meta.addEntry(rowOid, name, value);
    } catch(SnmpStatusException e) {
      throw e;
    } catch(ArrayIndexOutOfBoundsException e) {
      //Ouch ! index is shorter than expected !!
      throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
    } catch(Exception e) {
      throw new SnmpStatusException(e.getMessage());
    }
  }

    /**
    * Gets the SnmpMibTable metadata of the corresponding table node.
    *
    */
    protected SnmpMibTable getRegisteredTableMeta(com.sun.management.snmp.agent.SnmpMib myMib){
   return myMib.getRegisteredTableMeta("ApplTable");
    }
    
    /**
    * Removes the entry and unregisters its MBean, if any.
    *
    */
    public void removeEntryCb(int pos, com.sun.management.snmp.SnmpOid rowOid, javax.management.ObjectName objname, Object entry, com.sun.management.snmp.agent.SnmpMibTable meta) throws com.sun.management.snmp.SnmpStatusException {
        try {
        super.removeEntryCb(pos, rowOid, objname, entry, meta);
            if ((this.server != null) && (objname != null)) {
                server.unregisterMBean(objname);
            }
        } catch (Exception e) {
        }
    }

  // Implement the table interface
  //------------------------------
  
  public synchronized void addEntry(com.sun.mfwk.snmp.cmmmediation.mib2788.ApplEntryMBean entry) 
    throws SnmpStatusException {
    // The index comes from entry.getApplIndex(), so the entry must return a non-null ApplIndex.
    super.addEntry(buildSnmpIndex(entry),entry);
  }
  public synchronized void addEntry(com.sun.mfwk.snmp.cmmmediation.mib2788.ApplEntryMBean entry, javax.management.ObjectName name) 
    throws SnmpStatusException {
    super.addEntry(buildSnmpIndex(entry),name, entry);
  }
  /**
   * The result is a fresh array, so callers can change it without touching the table.
   */
  public synchronized com.sun.mfwk.snmp.cmmmediation.mib2788.ApplEntryMBean[] getEntries() {
    Object[] entries = getBasicEntries();
    ApplEntryMBean[] values = new ApplEntryMBean[entries.length];
    System.arraycopy(entries,0,values,0,entries.length);
    return values;
  }
  public void removeEntry(com.sun.mfwk.snmp.cmmmediation.mib2788.ApplEntryMBean entry) 
    throws SnmpStatusException {
    super.removeEntry(buildSnmpIndex(entry), entry);
  }


  // Build an Object name from a SnmpIndex
  //--------------------------------------
    public ObjectName buildNameFromIndex(SnmpIndex index) throws SnmpStatusException {
        final Vector indexIds = index.getComponents();
        String ApplIndex = null;
        try {
            ApplIndex = (((SnmpOid) (indexIds.elementAt(0))).toInteger()).toString();

            // For example, ApplIndex 5 gives
            // TableApplTable:name=com.sun.mfwk.snmp.cmmmediation.mib2788.ApplEntry,ApplIndex=5.
            return new ObjectName("TableApplTable" + ":name=com.sun.mfwk.snmp.cmmmediation.mib2788.ApplEntry" + ",ApplIndex=" + ApplIndex);

        } catch (ArrayIndexOutOfBoundsException e) {
            //Ouch ! index is shorter than expected !!
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception e) {
            throw new SnmpStatusException(e.getMessage());
        }
    }

  // Build an SnmpIndex from the given user data.
  //---------------------------------------------
  public SnmpIndex buildSnmpIndex(ApplEntryMBean entry) throws SnmpStatusException
  {
    // The index has one component, one OID arc that holds the integer.
    SnmpOid values[] = new SnmpOid[1];
    SnmpOid var = null;

    //Build oid from getApplIndexValue() value:
    Integer ApplIndex = null;
    
    ApplIndex=entry.getApplIndex();

    var = ((SnmpValue) new SnmpInt(ApplIndex)).toOid();
    values[0] = var;

    return new SnmpIndex(values);
  }

  // Build an oid from the snmp index.
  //----------------------------------
  public SnmpOid buildOidFromIndex(SnmpIndex index) throws SnmpStatusException {
    SnmpOid oid = new SnmpOid();
    // Any index that does not have exactly one component is rejected with status 224.
    if(index.getNbComponents() != 1) {
      throw new SnmpStatusException(224);
    }
    try {
      SnmpInt.appendToOid((SnmpOid) (index.getComponents().elementAt(0)), oid);
    } catch(ArrayIndexOutOfBoundsException e) {
      throw new SnmpStatusException(224);
    }
    return oid;
  }

  // Build an oid from the snmp index.
  //----------------------------------
  public SnmpOid buildOidFromIndexVal(Integer ApplIndex) 
    throws SnmpStatusException {
    SnmpOid oid = new SnmpOid();
    try {
      // For example, ApplIndex 7 gives the OID suffix 7.
      SnmpInt.appendToOid(new SnmpInt(ApplIndex).toOid(), oid);
    } catch(ArrayIndexOutOfBoundsException e) {
      throw new SnmpStatusException(224);
    }
    return oid;
  }
  // Build an SnmpIndex from an OID
  //---------------------------------------------
  public SnmpIndex buildSnmpIndex(long oid[], int offset) throws SnmpStatusException
  {
    SnmpOid values[] = new SnmpOid[1];

    SnmpOid var = null;
    
    //Build value from oid:
    var = SnmpInt.toOid(oid, offset);
    values[0] = var;

    return new SnmpIndex(values);
  }


  public Object createApplEntryMBean(com.sun.management.snmp.agent.SnmpMibSubRequest req, com.sun.management.snmp.SnmpOid rowOid, int depth, javax.management.ObjectName name, SnmpMibTable meta, Integer ApplIndex) throws com.sun.management.snmp.SnmpStatusException {
    // Only the index column is set here; the other columns are left as the ApplEntry constructor
    // makes them.
    ApplEntry entry = new ApplEntry(theMib);
    entry.ApplIndex = ApplIndex;
    return entry;
  }

}

/*
 * Holds the association table, where each row is keyed by two integer index components, ApplIndex
 * then AssocIndex. Rows arrive in two ways. Callers can pass an AssocEntryMBean to addEntry, which
 * builds the index from the entry's getters. An SNMP row creation goes through createNewEntry,
 * which splits the row OID into the two components, builds a row object through
 * createAssocEntryMBean, and, when an MBeanServer is set, registers it under an ObjectName derived
 * from both indexes before adding it to the table metadata. Removing a row through removeEntryCb
 * also unregisters its MBean when a server and name are present.
 */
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
 *This class is used for representing "AssocTable" table,
 * it provides the capability to handle a list of elements 
 * identified by their oid.
 */

public class TableAssocTable extends SnmpTableSupport implements Serializable {

    /**
     * Stays null unless the two-argument constructor is used; while null, rows get no ObjectName
     * and no MBean registration or unregistration happens.
     */
    protected javax.management.MBeanServer server;

  public TableAssocTable (SnmpMib myMib) {
    super(myMib);
  }
    
    public TableAssocTable (SnmpMib myMib, MBeanServer server) {
        this(myMib);
        this.server = server;
    }

  // Create a new row in the table.
  //-------------------------------
  public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta) throws SnmpStatusException {

    // Get an index from the rowOid value
    final SnmpIndex index = buildSnmpIndex(rowOid);
	
    // Retrieve oid part
    Vector indexIds = index.getComponents();
    try {
      SnmpOid ApplIndex =(SnmpOid) (indexIds.elementAt(0));
      // If the index holds fewer than two components, elementAt throws and the catch below maps it
      // to a wrongValue status.
      SnmpOid AssocIndex =(SnmpOid) (indexIds.elementAt(1));
    
      javax.management.ObjectName name = null;
      if (this.server != null) {
          name = buildNameFromIndex(index);
      }
      // Both components are turned into Integer values and handed to the overridable factory, so a
      // subclass decides what object backs the row.
      Object value = createAssocEntryMBean(req, rowOid, depth, name, meta, ((Integer)ApplIndex.toInteger()), ((Integer)AssocIndex.toInteger()));
      // Registration comes before the metadata add, so a failing registerMBean leaves the row out
      // of the table and surfaces as an SnmpStatusException carrying the exception message.
      if (this.server != null) {
          server.registerMBean(value, name);
      }
      // Without a server the name is null, and the row is stored with no ObjectName.
      meta.addEntry(rowOid, name, value);
    } catch(SnmpStatusException e) {
      // Rethrown as is so its own status code is kept instead of being rewrapped by the generic
      // handler below.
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
   // The key AssocTable must match the name under which the MIB registered this table's metadata.
   return myMib.getRegisteredTableMeta("AssocTable");
    }
    
    /**
    * Removes the entry and unregisters its MBean, if any.
    *
    */
    public void removeEntryCb(int pos, com.sun.management.snmp.SnmpOid rowOid, javax.management.ObjectName objname, Object entry, com.sun.management.snmp.agent.SnmpMibTable meta) throws com.sun.management.snmp.SnmpStatusException {
        try {
            // The MBean is unregistered only after the superclass has removed the row; an
            // exception from either step is caught and dropped, so the caller sees no error.
            super.removeEntryCb(pos, rowOid, objname, entry, meta);
            if ((this.server != null) && (objname != null)) {
                server.unregisterMBean(objname);
            }
        } catch (Exception e) {
        }
    }

  // Implement the table interface
  //------------------------------
  
  public synchronized void addEntry(AssocEntryMBean entry) 
    throws SnmpStatusException {
    // The index is rebuilt from the entry's ApplIndex and AssocIndex getters, so those values must
    // already be set when the entry is added.
    super.addEntry(buildSnmpIndex(entry),entry);
  }

  public synchronized void addEntry(AssocEntryMBean entry, javax.management.ObjectName name) 
    throws SnmpStatusException {
    super.addEntry(buildSnmpIndex(entry),name, entry);
  }  

  public synchronized AssocEntryMBean[] getEntries() {
    Object[] entries = getBasicEntries();
    AssocEntryMBean[] values = new AssocEntryMBean[entries.length];
    // arraycopy throws ArrayStoreException if any stored row is not an AssocEntryMBean.
    System.arraycopy(entries,0,values,0,entries.length);
    return values;
  }

  public void removeEntry(AssocEntryMBean entry) 
    throws SnmpStatusException {
    super.removeEntry(buildSnmpIndex(entry), entry);
  }

  // Build an OBjectName from a SnmpIndex
  //--------------------------------------
  public ObjectName buildNameFromIndex(SnmpIndex index) throws SnmpStatusException {
    Vector indexIds   = index.getComponents();    
    String ApplIndex = null;
    String AssocIndex = null;
    try {
          ApplIndex = (((SnmpOid) (indexIds.elementAt(0))).toInteger()).toString();
          AssocIndex = (((SnmpOid) (indexIds.elementAt(1))).toInteger()).toString();

          // For ApplIndex 3 and AssocIndex 7 this gives
          // TableAssocTable:name=com.sun.mfwk.snmp.cmmmediation.mib2788.AssocEntry,ApplIndex=3,AssocIndex=7.
          return new ObjectName("TableAssocTable" + ":name=com.sun.mfwk.snmp.cmmmediation.mib2788.AssocEntry" + ",ApplIndex=" + ApplIndex + "," + "AssocIndex=" + AssocIndex);

    } catch(ArrayIndexOutOfBoundsException e) {
      //Ouch ! index is shorter than expected !!
      throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
    } catch(Exception e) {
      // Other failures, such as a malformed ObjectName, become an SnmpStatusException built from
      // the exception message.
      throw new SnmpStatusException(e.getMessage());
    }
  }

  // Build an SnmpIndex from the given user data.
  //---------------------------------------------
  public SnmpIndex buildSnmpIndex(AssocEntryMBean entry) throws SnmpStatusException
  {
    // The component order, ApplIndex then AssocIndex, must match buildSnmpIndex(long[], int) and
    // buildOidFromIndex, so that an index built from an entry and one parsed from an OID line up.
    SnmpOid values[] = new SnmpOid[2];
    SnmpOid var = null;

    //Build oid from getApplIndexValue() value:
    Integer ApplIndex = null;
    
    ApplIndex=entry.getApplIndex();

    var = ((SnmpValue) new SnmpInt(ApplIndex)).toOid();
    values[0] = var;

    //Build oid from getAssocIndexValue() value:
    Integer AssocIndex = null;
    
    AssocIndex=entry.getAssocIndex();

    var = ((SnmpValue) new SnmpInt(AssocIndex)).toOid();
    values[1] = var;

    return new SnmpIndex(values);
  }

  // Build an oid from the snmp index.
  //----------------------------------
  public SnmpOid buildOidFromIndex(SnmpIndex index) throws SnmpStatusException {
    SnmpOid oid = new SnmpOid();
    // Exactly two components are accepted; any other count is rejected before anything is
    // appended.
    if(index.getNbComponents() != 2) {
      throw new SnmpStatusException(224);
    }
    try {
      Vector indexIds = index.getComponents();
      SnmpInt.appendToOid((SnmpOid) indexIds.elementAt(0), oid);
      // With components 3 and 7, the resulting row suffix is 3.7.
      SnmpInt.appendToOid((SnmpOid) indexIds.elementAt(1), oid);
    } catch(ArrayIndexOutOfBoundsException e) {
      throw new SnmpStatusException(224);
    }
    return oid;
  }

  // Build an oid from the snmp index.
  //----------------------------------
  public SnmpOid buildOidFromIndexVal(Integer ApplIndex, Integer AssocIndex) 
    throws SnmpStatusException {
    SnmpOid oid = new SnmpOid();
    try {
      SnmpInt.appendToOid(new SnmpInt(ApplIndex).toOid(), oid);
      // Same order as buildOidFromIndex, so values 3 and 7 also give the suffix 3.7.
      SnmpInt.appendToOid(new SnmpInt(AssocIndex).toOid(), oid);
    } catch(ArrayIndexOutOfBoundsException e) {
      throw new SnmpStatusException(224);
    }
    return oid;
  }
  // Build an SnmpIndex from an OID
  //---------------------------------------------
  public SnmpIndex buildSnmpIndex(long oid[], int offset) throws SnmpStatusException
  {
    SnmpOid values[] = new SnmpOid[2];

    SnmpOid var = null;
    int start   = offset;
    //Build value from oid:
    var = SnmpInt.toOid(oid, start);
    values[0] = var;
    // The second component is read from the position nextOid returns past the first integer arc;
    // for a suffix 3.7 the values become 3 and 7.
    var = SnmpInt.toOid(oid, SnmpInt.nextOid(oid, start));
    values[1] = var;
    return new SnmpIndex(values);
  }

  public Object createAssocEntryMBean(com.sun.management.snmp.agent.SnmpMibSubRequest req, com.sun.management.snmp.SnmpOid rowOid, int depth, javax.management.ObjectName name, SnmpMibTable meta, Integer ApplIndex, Integer AssocIndex) throws com.sun.management.snmp.SnmpStatusException {
    // Only the two index fields are set here; a subclass can override this factory to supply a
    // different row object.
    AssocEntry entry = new AssocEntry(theMib);
    entry.ApplIndex = ApplIndex;
    entry.AssocIndex = AssocIndex;
    return entry;
  }

}

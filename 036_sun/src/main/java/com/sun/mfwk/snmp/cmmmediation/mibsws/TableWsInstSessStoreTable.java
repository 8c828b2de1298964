package com.sun.mfwk.snmp.cmmmediation.mibsws;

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
 * The WsInstSessStoreTable entries container.
 */
public class TableWsInstSessStoreTable
   extends SnmpTableSupport
   implements Serializable {


    /**
     * Constructor.
     */
    public TableWsInstSessStoreTable(SnmpMib mib) {
        super(mib);
    }

    /**
     * Constructor.
     */
    public TableWsInstSessStoreTable(SnmpMib mib, MBeanServer server) {
        // The server is stored after the superclass constructor runs, so nothing called from
        // super(mib) can see it; until then it is null and no MBean registration happens.
        this(mib);
	this.server = server;
    }

    /**
     * This method is called when an empty row creation is needed.
     */
    public void createNewEntry(SnmpMibSubRequest req,
			       SnmpOid row,
			       int depth,
			       SnmpMibTable meta)
        throws SnmpStatusException {
	
	// Get the SnmpIndex from the row OID
	//
	final SnmpIndex index = buildSnmpIndex(row);
	
	// WsInstanceIndex (child)
	// WsInstSessStoreIndex (child)
	
	final Vector components = index.getComponents();
	
	// The row OID must hold two integer sub-ids, WsInstanceIndex then WsInstSessStoreIndex; a
	// shorter index makes elementAt throw, which is mapped to status 10 below.
	try {
	    final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    final SnmpOid oid2 = (SnmpOid) components.elementAt(1);
	    
	    // Get an ObjectName for this index
	    //
	    ObjectName entryName = null;

	    // Without an MBeanServer the entry keeps a null ObjectName and is only added to the table
	    // metadata.
	    if (server != null) {
	      entryName = buildNameFromIndex(index);
	    }

	    // Create the new entry, and get the corresponding ObjectName.
	    // This step can be customized by overriding the method
	    // createWsInstSessStoreEntryMBean().
	    //
	    final Object entry = 
	      createWsInstSessStoreEntryMBean(req,row,depth,entryName,
				     meta,
				     oid1.toInteger(),
				     oid2.toInteger());

	    // Register this new entry in the MBeanServer.
	    if (server != null) {
	      // Registration comes before meta.addEntry, so if the server rejects the MBean (for
	      // example a duplicate name) the row is never added to the table.
	      server.registerMBean(entry, entryName);
	    }
    
	    // Add this entry to the table.
	    //
	    meta.addEntry(row, entryName, entry);
	    
        } catch (SnmpStatusException snmp_e) {
	    throw snmp_e;
	} catch (ArrayIndexOutOfBoundsException x) {
	    // A missing index component surfaces as SNMP status 10 rather than as a runtime exception.
	    throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
	} catch (Exception e2) {
	    // Any other failure, including MBeanServer errors, is rewrapped with only its message, so
	    // the original exception type is lost.
	    throw new SnmpStatusException(e2.getMessage());
	}
    }
    
    /**
     * Returns the registered meta of this table.
     */
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib) {
        return mib.getRegisteredTableMeta("WsInstSessStoreTable");
    }
    
    /**
     * Unregisters the table entry from the MBeanServer during removal.
     */
    public void removeEntryCb(int pos,
                                SnmpOid row,
                                ObjectName entryObj, Object entry,
                                SnmpMibTable meta)
        throws SnmpStatusException {

        try {
            // Unregistration runs only after the superclass callback, and any exception from
            // either step is swallowed, so removal never fails from here.
            super.removeEntryCb(pos,row,entryObj,entry,meta);
            if (server != null && entryObj != null)
                server.unregisterMBean(entryObj);
        }
        catch(Exception e) {
        }
    }

    /**
     * Add the entry in the table.
     */ 
    public synchronized void addEntry(WsInstSessStoreEntryMBean entry) 
        throws SnmpStatusException {
	
	// The row index is derived from the entry's own index getters, so those values must be set
	// before the entry is added.
	super.addEntry(buildSnmpIndex(entry), entry);
    }

    /**
     * Add the entry in the table.
     */ 
    public synchronized void addEntry(WsInstSessStoreEntryMBean entry, ObjectName entryObj) 
        throws SnmpStatusException {
	
	super.addEntry(buildSnmpIndex(entry), entryObj, entry);
    }

    /**
     * Get all entries of the table.
     */ 
    public synchronized WsInstSessStoreEntryMBean[] getEntries() {
        // The copy succeeds only while every stored entry is a WsInstSessStoreEntryMBean; a
        // foreign object makes arraycopy throw ArrayStoreException.
        final Object[] objs = getBasicEntries();
        final WsInstSessStoreEntryMBean[] result = new WsInstSessStoreEntryMBean[objs.length];
        System.arraycopy(objs,0,result,0,objs.length);
	return result;
    }
    
    /**
     * Remove the entry in the table.
     */ 
    public void removeEntry(WsInstSessStoreEntryMBean entry) 
        throws SnmpStatusException {
	
	super.removeEntry(buildSnmpIndex(entry),entry);
    }

    /**
     * Build the ObjectName that corresponds to the specified index.
     */ 
    public ObjectName buildNameFromIndex(SnmpIndex index)
	throws SnmpStatusException {
	
	// We transform each component into a String that is then reinserted into an ObjectName.
	//
	final Vector components = index.getComponents();
	
	try {
	    // Component order matches the row OID: first WsInstanceIndex, then WsInstSessStoreIndex.
	    final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    final String n1;
	    n1 = oid1.toInteger().toString();
	    
	    final SnmpOid oid2 = (SnmpOid) components.elementAt(1);
	    final String n2;
	    n2 = oid2.toInteger().toString();
	    
	    // Example: indexes 3 and 7 give
	    // "TableWsInstSessStoreTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsInstSessStoreEntry,WsInstanceIndex=3,WsInstSessStoreIndex=7".
	    final String name = 
	        (new StringBuffer())
		.append("TableWsInstSessStoreTable")
		.append(":name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsInstSessStoreEntry")
		.append(",WsInstanceIndex=" + n1)
		.append(",WsInstSessStoreIndex=" + n2)
		.toString();
	    
	    ObjectName objName = new ObjectName(name);

	    return objName;
    
	} catch (ArrayIndexOutOfBoundsException x) {
	    throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
	} catch (Exception e2) {
	    throw new SnmpStatusException(e2.getMessage());
	}
    }

    /**
     * Build an SnmpIndex on the basis of the data included in the specified WsInstSessStoreEntryMBean entry.
     */ 
    public SnmpIndex buildSnmpIndex(WsInstSessStoreEntryMBean entry)
	throws SnmpStatusException {
	
	// Initialize an array of SnmpOid objects, consisting of all indexes' OIDs.
	final SnmpOid[] oids = new SnmpOid[2];

	// Position the cursor.
	int pos = 0 ;
        // The order in which oids is filled defines the row OID order and must match
        // buildSnmpIndex(long[], int) and buildNameFromIndex.
        SnmpValue val = null;

	// Append the variable part of each index.
        // Index is: WsInstanceIndex
        
	val = new SnmpInt(entry.getWsInstanceIndex());
	oids[pos++] = val.toOid();

        // Index is: WsInstSessStoreIndex
        
	val = new SnmpInt(entry.getWsInstSessStoreIndex());
	oids[pos++] = val.toOid();

	// Create and return the new index.
	return new SnmpIndex(oids);
    }

    /**
     * Build an OID on the basis of the data included in the specified SnmpIndex.
     */ 
    public SnmpOid buildOidFromIndex(SnmpIndex index)
	throws SnmpStatusException {
	// Create an empty OID.
	final SnmpOid row = new SnmpOid();

	// How many components ?
	if (index.getNbComponents() != 2)
	  throw new SnmpStatusException(224);

	// Append components to the OID.
	try {
	  // Fill the OID with index components.
	  final Vector components = index.getComponents();
    	
	  // WsInstanceIndex
          // 
	  final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    
	  // Each integer index adds exactly one sub-id, so indexes 3 and 7 give the row suffix 3.7.
	  SnmpInt.appendToOid(oid1, row);
	    
	  // WsInstSessStoreIndex
          // 
	  final SnmpOid oid2 = (SnmpOid) components.elementAt(1);
	    
	  SnmpInt.appendToOid(oid2, row);
	    
	} catch (ArrayIndexOutOfBoundsException x) {
	  // Status 224 is used both for a wrong component count and for a malformed component.
	  throw new SnmpStatusException(224);
	}

	return row;
    }

    /**
     * Build the row OID from the index values.
     */ 
    public SnmpOid buildOidFromIndexVal(Integer wsInstanceIndex, Integer wsInstSessStoreIndex) 
        throws SnmpStatusException {

	// Create an empty OID.
	final SnmpOid row = new SnmpOid();

	// Append components to the OID.
	try {
	  
          // Example: values 3 and 7 produce the row OID 3.7; the argument order fixes the sub-id
          // order.
          SnmpInt.appendToOid((new SnmpInt(wsInstanceIndex)).toOid(),row);
          SnmpInt.appendToOid((new SnmpInt(wsInstSessStoreIndex)).toOid(),row);

	} catch(ArrayIndexOutOfBoundsException x) {
          throw new SnmpStatusException(224);
	}

	return row;
    }

    /**
     * Build an SnmpIndex on the basis of the sub ids (OID), starting at the specified position.
     */ 
    public SnmpIndex buildSnmpIndex(long[] row, int pos)
	throws SnmpStatusException {

	// Initialize an array of SnmpOid objects, consisting of
	// all indexes' OIDs.
	//
	final SnmpOid[] oids = new SnmpOid[2];

	// Append the variable part of each index.

        // WsInstanceIndex
        
	oids[0] = SnmpInt.toOid(row,pos);

        // WsInstSessStoreIndex
        
	oids[1] = SnmpInt.toOid(row,SnmpInt.nextOid(row,pos));

	// Create and return the new index.
	return new SnmpIndex(oids);

    }

    /**
     * Creates an empty WsInstSessStoreEntryMBean.
     * This method is called by createNewEntry().
     * It can be overridden in order to create a subclass
     * of WsInstSessStoreEntryMBean.
     */
   
    public Object createWsInstSessStoreEntryMBean(SnmpMibSubRequest req,
				 SnmpOid row,
				 int depth,
				 ObjectName entryName,
				 SnmpMibTable meta,
				 Integer wsInstanceIndex,
				 Integer wsInstSessStoreIndex)
        throws SnmpStatusException {

	// Create the entry
	final WsInstSessStoreEntry entry = new WsInstSessStoreEntry(theMib);

        // WsInstanceIndex.
        // 
	entry.WsInstanceIndex = wsInstanceIndex;

        // WsInstSessStoreIndex.
        // 
	entry.WsInstSessStoreIndex = wsInstSessStoreIndex;

	return entry;

    }
    /**
     * Null unless supplied through the two-argument constructor; every MBeanServer step is skipped
     * while it is null.
     */
    protected MBeanServer server = null;

}

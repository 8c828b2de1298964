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
 * The WsInstanceTable entries container.
 */
public class TableWsInstanceTable
   extends SnmpTableSupport
   implements Serializable {


    /**
     * Constructor.
     */
    public TableWsInstanceTable(SnmpMib mib) {
        super(mib);
    }

    /**
     * Constructor.
     */
    public TableWsInstanceTable(SnmpMib mib, MBeanServer server) {
        // The server is stored after the superclass constructor runs, so nothing called from
        // super(mib) can see it.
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
	
	final Vector components = index.getComponents();
	
	// This table has one index, WsInstanceIndex; an empty index makes elementAt throw, which is
	// mapped to status 10 below.
	try {
	    final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    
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
	    // createWsInstanceEntryMBean().
	    //
	    final Object entry = 
	      createWsInstanceEntryMBean(req,row,depth,entryName,
				     meta,
				     oid1.toInteger());

	    // Register this new entry in the MBeanServer.
	    if (server != null) {
	      // Registration comes before meta.addEntry, so a rejected MBean, such as a duplicate
	      // name, leaves the table unchanged.
	      server.registerMBean(entry, entryName);
	    }
    
	    // Add this entry to the table.
	    //
	    meta.addEntry(row, entryName, entry);
	    
        } catch (SnmpStatusException snmp_e) {
	    throw snmp_e;
	} catch (ArrayIndexOutOfBoundsException x) {
	    throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
	} catch (Exception e2) {
	    // Other failures are rewrapped with only their message, so the original exception type is
	    // lost.
	    throw new SnmpStatusException(e2.getMessage());
	}
    }
    
    /**
     * Returns the registered meta of this table.
     */
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib) {
        return mib.getRegisteredTableMeta("WsInstanceTable");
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
            // Unregistration follows the superclass callback, and every exception is swallowed, so
            // removal never reports failure here.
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
    public synchronized void addEntry(WsInstanceEntryMBean entry) 
        throws SnmpStatusException {
	
	super.addEntry(buildSnmpIndex(entry), entry);
    }

    /**
     * Add the entry in the table.
     */ 
    public synchronized void addEntry(WsInstanceEntryMBean entry, ObjectName entryObj) 
        throws SnmpStatusException {
	
	super.addEntry(buildSnmpIndex(entry), entryObj, entry);
    }

    /**
     * Get all entries of the table.
     */ 
    public synchronized WsInstanceEntryMBean[] getEntries() {
        // The copy requires every stored entry to be a WsInstanceEntryMBean, otherwise arraycopy
        // throws ArrayStoreException.
        final Object[] objs = getBasicEntries();
        final WsInstanceEntryMBean[] result = new WsInstanceEntryMBean[objs.length];
        System.arraycopy(objs,0,result,0,objs.length);
	return result;
    }
    
    /**
     * Remove the entry in the table.
     */ 
    public void removeEntry(WsInstanceEntryMBean entry) 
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
	    final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    final String n1;
	    n1 = oid1.toInteger().toString();
	    
	    // Example: index 3 gives
	    // "TableWsInstanceTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsInstanceEntry,WsInstanceIndex=3".
	    final String name = 
	        (new StringBuffer())
		.append("TableWsInstanceTable")
		.append(":name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsInstanceEntry")
		.append(",WsInstanceIndex=" + n1)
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
     * Build an SnmpIndex on the basis of the data included in the specified WsInstanceEntryMBean entry.
     */ 
    public SnmpIndex buildSnmpIndex(WsInstanceEntryMBean entry)
	throws SnmpStatusException {
	
	// Initialize an array of SnmpOid objects, consisting of all indexes' OIDs.
	final SnmpOid[] oids = new SnmpOid[1];

	// Position the cursor.
	int pos = 0 ;
        // The single oid taken from getWsInstanceIndex is the whole row key; changing it after the
        // add would make removeEntry build a different index.
        SnmpValue val = null;

	// Append the variable part of each index.
        // Index is: WsInstanceIndex
        
	val = new SnmpInt(entry.getWsInstanceIndex());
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
	if (index.getNbComponents() != 1)
	  throw new SnmpStatusException(224);

	// Append components to the OID.
	try {
	  // Fill the OID with index components.
	  final Vector components = index.getComponents();
    	
	  // WsInstanceIndex
          // 
	  final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    
	  // One integer sub-id per index, so index 3 gives the row suffix 3.
	  SnmpInt.appendToOid(oid1, row);
	    
	} catch (ArrayIndexOutOfBoundsException x) {
	  throw new SnmpStatusException(224);
	}

	return row;
    }

    /**
     * Build the row OID from the index value.
     */ 
    public SnmpOid buildOidFromIndexVal(Integer wsInstanceIndex) 
        throws SnmpStatusException {

	// Create an empty OID.
	final SnmpOid row = new SnmpOid();

	// Append components to the OID.
	try {
	  
          // Example: value 3 produces the row OID 3.
          SnmpInt.appendToOid((new SnmpInt(wsInstanceIndex)).toOid(),row);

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
	final SnmpOid[] oids = new SnmpOid[1];

	// Append the variable part of each index.

        // WsInstanceIndex
        
	oids[0] = SnmpInt.toOid(row,pos);

	// Create and return the new index.
	return new SnmpIndex(oids);

    }

    /**
     * Creates an empty WsInstanceEntryMBean.
     * This method is called by createNewEntry().
     * It can be overridden in order to create a subclass
     * of WsInstanceEntryMBean.
     */
   
    public Object createWsInstanceEntryMBean(SnmpMibSubRequest req,
				 SnmpOid row,
				 int depth,
				 ObjectName entryName,
				 SnmpMibTable meta,
				 Integer wsInstanceIndex)
        throws SnmpStatusException {

	// Create the entry
	final WsInstanceEntry entry = new WsInstanceEntry(theMib);

        // WsInstanceIndex.
        // 
	entry.WsInstanceIndex = wsInstanceIndex;

	return entry;

    }
    /**
     * Null unless supplied through the two-argument constructor; every MBeanServer step is skipped
     * while it is null.
     */
    protected MBeanServer server = null;

}

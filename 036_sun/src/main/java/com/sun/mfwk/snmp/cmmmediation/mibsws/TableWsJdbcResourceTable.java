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
 * The WsJdbcResourceTable entries container.
 */
public class TableWsJdbcResourceTable
   extends SnmpTableSupport
   implements Serializable {


    /**
     * Constructor.
     */
    public TableWsJdbcResourceTable(SnmpMib mib) {
        super(mib);
    }

    /**
     * Constructor.
     */
    public TableWsJdbcResourceTable(SnmpMib mib, MBeanServer server) {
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
	// WsProcessIndex (child)
	// WsJdbcResourceIndex (child)
	
	final Vector components = index.getComponents();
	
	// The row OID must hold three integer sub-ids in the order WsInstanceIndex, WsProcessIndex,
	// WsJdbcResourceIndex; fewer make elementAt throw, which is mapped to status 10.
	try {
	    final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    final SnmpOid oid2 = (SnmpOid) components.elementAt(1);
	    final SnmpOid oid3 = (SnmpOid) components.elementAt(2);
	    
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
	    // createWsJdbcResourceEntryMBean().
	    //
	    final Object entry = 
	      createWsJdbcResourceEntryMBean(req,row,depth,entryName,
				     meta,
				     oid1.toInteger(),
				     oid2.toInteger(),
				     oid3.toInteger());

	    // Register this new entry in the MBeanServer.
	    if (server != null) {
	      // Registration comes before meta.addEntry, so if the server rejects the MBean the row is
	      // never added.
	      server.registerMBean(entry, entryName);
	    }
    
	    // Add this entry to the table.
	    //
	    meta.addEntry(row, entryName, entry);
	    
        } catch (SnmpStatusException snmp_e) {
	    // SnmpStatusException is rethrown unchanged so the generic handler below does not rewrap
	    // it with only a message.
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
        return mib.getRegisteredTableMeta("WsJdbcResourceTable");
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
    public synchronized void addEntry(WsJdbcResourceEntryMBean entry) 
        throws SnmpStatusException {
	
	super.addEntry(buildSnmpIndex(entry), entry);
    }

    /**
     * Add the entry in the table.
     */ 
    public synchronized void addEntry(WsJdbcResourceEntryMBean entry, ObjectName entryObj) 
        throws SnmpStatusException {
	
	// The index comes from the entry's getters, so all three index values must be set before
	// adding.
	super.addEntry(buildSnmpIndex(entry), entryObj, entry);
    }

    /**
     * Get all entries of the table.
     */ 
    public synchronized WsJdbcResourceEntryMBean[] getEntries() {
        // The copy requires every stored entry to be a WsJdbcResourceEntryMBean, otherwise
        // arraycopy throws ArrayStoreException.
        final Object[] objs = getBasicEntries();
        final WsJdbcResourceEntryMBean[] result = new WsJdbcResourceEntryMBean[objs.length];
        System.arraycopy(objs,0,result,0,objs.length);
	return result;
    }
    
    /**
     * Remove the entry in the table.
     */ 
    public void removeEntry(WsJdbcResourceEntryMBean entry) 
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
	    
	    final SnmpOid oid2 = (SnmpOid) components.elementAt(1);
	    final String n2;
	    n2 = oid2.toInteger().toString();
	    
	    final SnmpOid oid3 = (SnmpOid) components.elementAt(2);
	    final String n3;
	    n3 = oid3.toInteger().toString();
	    
	    // Example: indexes 3, 5 and 9 give
	    // "...WsJdbcResourceEntry,WsInstanceIndex=3,WsProcessIndex=5,WsJdbcResourceIndex=9" after
	    // the "TableWsJdbcResourceTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws." prefix.
	    final String name = 
	        (new StringBuffer())
		.append("TableWsJdbcResourceTable")
		.append(":name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsJdbcResourceEntry")
		.append(",WsInstanceIndex=" + n1)
		.append(",WsProcessIndex=" + n2)
		.append(",WsJdbcResourceIndex=" + n3)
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
     * Build an SnmpIndex on the basis of the data included in the specified WsJdbcResourceEntryMBean entry.
     */ 
    public SnmpIndex buildSnmpIndex(WsJdbcResourceEntryMBean entry)
	throws SnmpStatusException {
	
	// Initialize an array of SnmpOid objects, consisting of all indexes' OIDs.
	final SnmpOid[] oids = new SnmpOid[3];

	// Position the cursor.
	int pos = 0 ;
        // The fill order of oids defines the row OID order and must match buildSnmpIndex(long[],
        // int) and buildNameFromIndex.
        SnmpValue val = null;

	// Append the variable part of each index.
        // Index is: WsInstanceIndex
        
	val = new SnmpInt(entry.getWsInstanceIndex());
	oids[pos++] = val.toOid();

        // Index is: WsProcessIndex
        
	val = new SnmpInt(entry.getWsProcessIndex());
	oids[pos++] = val.toOid();

        // Index is: WsJdbcResourceIndex
        
	val = new SnmpInt(entry.getWsJdbcResourceIndex());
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
	if (index.getNbComponents() != 3)
	  throw new SnmpStatusException(224);

	// Append components to the OID.
	try {
	  // Fill the OID with index components.
	  final Vector components = index.getComponents();
    	
	  // WsInstanceIndex
          // 
	  final SnmpOid oid1 = (SnmpOid) components.elementAt(0);
	    
	  // Each index adds one sub-id, so indexes 3, 5 and 9 give the row suffix 3.5.9.
	  SnmpInt.appendToOid(oid1, row);
	    
	  // WsProcessIndex
          // 
	  final SnmpOid oid2 = (SnmpOid) components.elementAt(1);
	    
	  SnmpInt.appendToOid(oid2, row);
	    
	  // WsJdbcResourceIndex
          // 
	  final SnmpOid oid3 = (SnmpOid) components.elementAt(2);
	    
	  SnmpInt.appendToOid(oid3, row);
	    
	} catch (ArrayIndexOutOfBoundsException x) {
	  // Status 224 covers both a wrong component count and a malformed component.
	  throw new SnmpStatusException(224);
	}

	return row;
    }

    /**
     * Build the row OID from the index values.
     */ 
    public SnmpOid buildOidFromIndexVal(Integer wsInstanceIndex, Integer wsProcessIndex, Integer wsJdbcResourceIndex) 
        throws SnmpStatusException {

	// Create an empty OID.
	final SnmpOid row = new SnmpOid();

	// Append components to the OID.
	try {
	  
          // Example: values 3, 5 and 9 produce the row OID 3.5.9; the argument order fixes the
          // sub-id order.
          SnmpInt.appendToOid((new SnmpInt(wsInstanceIndex)).toOid(),row);
          SnmpInt.appendToOid((new SnmpInt(wsProcessIndex)).toOid(),row);
          SnmpInt.appendToOid((new SnmpInt(wsJdbcResourceIndex)).toOid(),row);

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
	final SnmpOid[] oids = new SnmpOid[3];

	// Append the variable part of each index.

        // WsInstanceIndex
        
	oids[0] = SnmpInt.toOid(row,pos);

        // WsProcessIndex
        
	oids[1] = SnmpInt.toOid(row,SnmpInt.nextOid(row,pos));

        // WsJdbcResourceIndex
        
	oids[2] = SnmpInt.toOid(row,SnmpInt.nextOid(row,SnmpInt.nextOid(row,pos)));

	// Create and return the new index.
	return new SnmpIndex(oids);

    }

    /**
     * Creates an empty WsJdbcResourceEntryMBean.
     * This method is called by createNewEntry().
     * It can be overridden in order to create a subclass
     * of WsJdbcResourceEntryMBean.
     */
   
    public Object createWsJdbcResourceEntryMBean(SnmpMibSubRequest req,
				 SnmpOid row,
				 int depth,
				 ObjectName entryName,
				 SnmpMibTable meta,
				 Integer wsInstanceIndex,
				 Integer wsProcessIndex,
				 Integer wsJdbcResourceIndex)
        throws SnmpStatusException {

	// Create the entry
	final WsJdbcResourceEntry entry = new WsJdbcResourceEntry(theMib);

        // WsInstanceIndex.
        // 
	entry.WsInstanceIndex = wsInstanceIndex;

        // WsProcessIndex.
        // 
	entry.WsProcessIndex = wsProcessIndex;

        // WsJdbcResourceIndex.
        // 
	entry.WsJdbcResourceIndex = wsJdbcResourceIndex;

	return entry;

    }
    /**
     * Null unless supplied through the two-argument constructor; every MBeanServer step is skipped
     * while it is null.
     */
    protected MBeanServer server = null;

}

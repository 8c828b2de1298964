package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Table of session store rows; a single entry meta is reused for all rows, pointed at the
 * requested row each time.
 */
public class WsWebAppSessStoreTableMeta extends SnmpMibTable implements Serializable {
    	/**
    	 * Stays null until registerEntryNode runs; every request path dereferences it without a
    	 * check.
    	 */
    	private WsWebAppSessStoreEntryMeta node;
        protected SnmpStandardObjectServer objectserver;
    
	
	public WsWebAppSessStoreTableMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) {
		super(myMib);
		this.objectserver = objectserver;
	}


    // This method creates a new Entry for SnmpTable WsWebAppSessStoreTable
    //
    protected WsWebAppSessStoreEntryMeta createWsWebAppSessStoreEntryMetaNode(String entryOid,
                                             String entryName,
                                             SnmpMib myMib,
                                             MBeanServer server) {
    return new WsWebAppSessStoreEntryMeta(myMib,objectserver);
    }




    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // Without a factory, rows cannot be created from SNMP, and the request fails with a status
        // error.
        if (factory != null)
            factory.createNewEntry(req, rowOid, depth, this);
        else 
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
    }

    public boolean isRegistrationRequired() {
        return false;
    }


    /**
     * Register a Entry node.
     * @param myMib The SnmpMib Mib node that this table registers in.
     * @param server The MBeanServer in which the Entry MBean will be registered.
     * This parameter can be null when the Table object is not bound to an MBeanServer.
     */
    public void registerEntryNode(SnmpMib myMib, MBeanServer server) {
	// The OID and name arguments are passed on, but the factory method builds the node from myMib
	// and objectserver alone.
	node = createWsWebAppSessStoreEntryMetaNode("WsWebAppSessStoreEntry", "WsWebAppSessStoreTable", myMib, server);
    }

    /**
     * Add an entry in the table.
     * You may redefine this method or create a subclass of this class.
     */
    public synchronized void addEntry(SnmpOid rowOid,
                                      ObjectName objName, Object entry) throws SnmpStatusException {

         // check that entry implements the entry MBean interface.
         if (!(entry instanceof WsWebAppSessStoreEntryMBean))
             throw new ClassCastException("Entries for Table \"WsWebAppSessStoreTable\" must implement the \"WsWebAppSessStoreEntryMBean\" interface.");
         // Entries are checked up front so the casts in get, set, check and skipEntryVariable
         // cannot fail later.
         super.addEntry(rowOid, objName, entry);
    }






    /**
     * This method is used when the SnmpTable is accessed in "get" mode.
     * To retrieve the value of a given variable.
     */
    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
	WsWebAppSessStoreEntryMBean entry = (WsWebAppSessStoreEntryMBean) this.getEntry(rowOid);
        // The lock covers setting the row and using it together, because the entry meta is shared;
        // otherwise a parallel request could switch rows part way through.
        synchronized(this) {
            node.setInstance(entry);
            node.get(req, depth);
        }
    }

    /**
     * This method is used when the SnmpTable is accessed in "set" mode.
     * To set the value of a given variable.
     */
    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException   {
	// With no variables to handle, the method returns before the row lookup, so an empty request
	// never fails on a missing row.
	if (req.getSize() == 0) return;
        WsWebAppSessStoreEntryMBean entry = (WsWebAppSessStoreEntryMBean) this.getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.set(req, depth);
        }
    }
            
    /**
     * This method is used when the SnmpTable is accessed in "check" mode.
     * To check the value of a given variable.
     */
    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
	if (req.getSize() == 0) return;
        WsWebAppSessStoreEntryMBean entry = (WsWebAppSessStoreEntryMBean) this.getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.check(req, depth);
        }
    }
    
    /**
     * This method is used when the SnmpTable needs to validate
     * a given variable of a given entry.
     */
    public void validateVarEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        // Column ids do not depend on the row, so only the column is validated and rowOid is not
        // used.
        node.validateVarId(var,userData);
    }
    
    /**
     * This method is used when the SnmpTable needs to check
     * whether a given variable of a given entry is readable.
     */
    public boolean isReadableEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        return node.isReadable(var);
    }


    /**
     * This method is used to get the next readable variable in WsWebAppSessStoreEntry 
     * starting from var. var may be an hidden column.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        // Hidden columns, such as the index, are stepped over here; the loop stops only when a
        // readable id is found or getNextVarId throws at the end of the row.
        long id = node.getNextVarId(var, userData);
        while (!isReadableEntryId(rowOid, id, userData)) id = node.getNextVarId(id, userData);
        return id; 
    }
  public boolean skipEntryVariable(SnmpOid rowOid, long id, Object userData,
				   int pduVersion) {
    // A missing row makes getEntry throw; that is read as "do not skip" rather than passed up.
    try {
      WsWebAppSessStoreEntryMBean entry = (WsWebAppSessStoreEntryMBean) 
	  this.getEntry(rowOid);
      synchronized(this) {
        node.setInstance(entry);
        return node.skipVariable(id, userData, pduVersion) ;
      }
    } catch (SnmpStatusException ex) {
      return false;
    }

  }

}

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
 * Table of web application rows, built the same way: one shared entry meta is pointed at each
 * requested row in turn.
 */
public class WsWebAppTableMeta extends SnmpMibTable implements Serializable {
    	/**
    	 * Set only by registerEntryNode; requests made before then meet a null node.
    	 */
    	private WsWebAppEntryMeta node;
        protected SnmpStandardObjectServer objectserver;
    
	
	public WsWebAppTableMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) {
		super(myMib);
		this.objectserver = objectserver;
	}


    // This method creates a new Entry for SnmpTable WsWebAppTable
    //
    protected WsWebAppEntryMeta createWsWebAppEntryMetaNode(String entryOid,
                                             String entryName,
                                             SnmpMib myMib,
                                             MBeanServer server) {
    return new WsWebAppEntryMeta(myMib,objectserver);
    }




    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // Without a factory, rows cannot be created through SNMP, and the request fails with a
        // status error.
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
	node = createWsWebAppEntryMetaNode("WsWebAppEntry", "WsWebAppTable", myMib, server);
    }

    /**
     * Add an entry in the table.
     * You may redefine this method or create a subclass of this class.
     */
    public synchronized void addEntry(SnmpOid rowOid,
                                      ObjectName objName, Object entry) throws SnmpStatusException {

         // check that entry implements the entry MBean interface.
         if (!(entry instanceof WsWebAppEntryMBean))
             throw new ClassCastException("Entries for Table \"WsWebAppTable\" must implement the \"WsWebAppEntryMBean\" interface.");
         // Checking the type when a row is added keeps the later casts to WsWebAppEntryMBean from
         // failing.
         super.addEntry(rowOid, objName, entry);
    }






    /**
     * This method is used when the SnmpTable is accessed in "get" mode.
     * To retrieve the value of a given variable.
     */
    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
	WsWebAppEntryMBean entry = (WsWebAppEntryMBean) this.getEntry(rowOid);
        // Setting and using the shared node's row must be one atomic step, or parallel requests
        // could read another row's values.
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
	// Empty requests return at once, before getEntry could throw for a row that is not present.
	if (req.getSize() == 0) return;
        WsWebAppEntryMBean entry = (WsWebAppEntryMBean) this.getEntry(rowOid);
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
        WsWebAppEntryMBean entry = (WsWebAppEntryMBean) this.getEntry(rowOid);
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
        // Validation depends only on the column id; the row OID is ignored.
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
     * This method is used to get the next readable variable in WsWebAppEntry 
     * starting from var. var may be an hidden column.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        // Steps past unreadable columns; it ends when a readable id is found or getNextVarId
        // throws past the last column.
        long id = node.getNextVarId(var, userData);
        while (!isReadableEntryId(rowOid, id, userData)) id = node.getNextVarId(id, userData);
        return id; 
    }
  public boolean skipEntryVariable(SnmpOid rowOid, long id, Object userData,
				   int pduVersion) {
    // A row lookup failure is treated as "do not skip" instead of being passed to the caller.
    try {
      WsWebAppEntryMBean entry = (WsWebAppEntryMBean) 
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

package com.sun.mfwk.snmp.cmmmediation.mib2788;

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
 * The class is used for implementing the "AssocTable" group.
 */

public class 
AssocTableMeta 
    extends SnmpMibTable 
    implements Serializable 
{

    /**
     * This single entry meta-node is shared by every row. It is null until registerEntryNode runs,
     * and every request method below uses it.
     */
    private AssocEntryMeta node;


    
    protected SnmpStandardObjectServer objectserver;
    
    /**
     * Constructor for the "AssocTable" table associated with a meta node.
     */
    public AssocTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib);
        objectserver = objserv;
    }

     /**
     * Factory method for the meta node {@link AssocEntryMeta}. 
     * @param entryName the name of the table entry node
     * @param tableName the name of the table node
     * @param mib the Mib of the table entry node
     * @param server the {@link javax.management.MBeanServer} where to register the table node.
     * @return the new meta node.
     */
    protected AssocEntryMeta createAssocEntryMetaNode(String entryName, String tableName, SnmpMib mib, MBeanServer server) {
        // The name, table and server arguments are unused. Subclasses can override this to return
        // a specialised entry node.
        return new AssocEntryMeta(mib, objectserver);
    } 

    /* 
     * When entry needs to be added in table by SNMP (createAndWait mode), 
     * Invoke the factory method 
     */
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // factory is provided by SnmpMibTable. When no factory is set, row creation by SNMP is
        // refused with noAccess.
        if (factory != null)
            factory.createNewEntry(req,rowOid,depth,this);
        else
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
    }

    /**
     * No registration of the table entry meta-node is required.
     */
    public boolean isRegistrationRequired() { 
        // Returning false means registerEntryNode only builds the node and never registers it in
        // the MBean server.
        return false; 
    } 

    /**     
     * Create and register a table entry meta-node.
     */
    public void registerEntryNode(SnmpMib mib, MBeanServer server) {
        node = createAssocEntryMetaNode("AssocEntry", "AssocTable", mib, server);
    }

    /**
     * Add an entry in the table. 
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName objname, Object meta) throws SnmpStatusException { 
        // Rows are rejected up front if they are not AssocEntryMBean. The get, set and check
        // methods cast getEntry results to that type without any further check.
        if (!(meta instanceof AssocEntryMBean))
            throw new ClassCastException("Entries for Table \"AssocTable\" must implement the \"AssocEntryMBean\" interface.");
        
        super.addEntry(rowOid, objname, meta);

    }
    

    /**
     * Get the value of a scalar variable in a conceptual multi-row SNMP table.
     * This method is called once the handling of the table entry instance has been delegated to this node, because the OID 
     * has been recognized as being part of the corresponding conceptual table.
     *
     * @param req SNMP request including the list of variables to get.
     * @param rowOid the SNMP row OID.
     * @param depth Depth, in the OID tree, to which the request should be 
     * propagated. If <CODE>depth</CODE> is <CODE>Integer.MAX_VALUE</CODE>
     * then it applies to the whole sub-tree.
     */
    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException { 
        // The row is looked up outside the lock. Binding it to the shared node and serving the
        // request happen together under the lock, so that no other thread can rebind the node in
        // between.
        AssocEntryMBean entry = (AssocEntryMBean) getEntry(rowOid);
  	synchronized(this) { 
  	    node.setInstance(entry);
  	    node.get(req,depth);
  	}
    }
   

    /**
     * Set the value of a scalar variable in a conceptual multi-row SNMP table.
     * This method is called once the handling of the table entry instance has been delegated to this node, because the OID 
     * has been recognized as being part of the corresponding conceptual table.
     *
     * @param req SNMP request including the list of variables to set.
     * @param rowOid the row OID.
     * @param depth Depth, in the OID tree, to which the request should be 
     * propagated. If <CODE>depth</CODE> is <CODE>Integer.MAX_VALUE</CODE>
     * then it applies to the whole sub-tree.
     */
    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
	// An empty sub-request is returned early, before any row lookup.
	if (req.getSize() == 0) return ;
        AssocEntryMBean entry = (AssocEntryMBean) getEntry(rowOid);
  	synchronized(this) { 	    
  	    node.setInstance(entry);
  	    node.set(req,depth);
	    
	}
    }

    /**
     * Check the value of a scalar variable in a conceptual multi-row SNMP table.
     * This method is called once the handling of the table entry instance has been delegated to this node, because the OID 
     * has been recognized as being part of the corresponding conceptual table.
     *
     * @param req SNMP request including the list of variables to check.
     * @param rowOid the row OID.
     * @param depth Depth, in the OID tree, to which the request should be 
     * propagated. If <CODE>depth</CODE> is <CODE>Integer.MAX_VALUE</CODE>
     * then it applies to the whole sub-tree.
     */
    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
	// An empty sub-request returns early, before any row lookup.
	if (req.getSize() == 0) return ;
        AssocEntryMBean entry = (AssocEntryMBean) getEntry(rowOid);  
  	synchronized(this) { 
	    node.setInstance(entry);
  	    node.check(req,depth);
  	}
    }
   
    /**
     * Check that the <CODE>varOid</CODE> OID is registered in the metaData.
     * @param rowOid SNMP row OID.
     * @param varOid OID (single arc) of the desired variable.
     * @param userData A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node.
     */
    public void validateVarEntryId(SnmpOid rowOid, long varOid, Object userData) throws SnmpStatusException { 
        // The row OID is ignored. Column validity is the same for every row and is checked against
        // the node's varList.
        node.validateVarId(varOid,userData);
    }

    /**
     * Check that the <CODE>varOid</CODE> OID is readable.
     * @param rowOid SNMP row OID.
     * @param varOid OID (single arc) of the desired variable.
     * @param userData A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node.
     * @return true if varOid is readable, false otherwise.
     */

    public boolean isReadableEntryId(SnmpOid rowOid, long varOid, Object userData) throws SnmpStatusException { 
        // Readability depends only on the column, so the row is not looked up here.
        return node.isReadable(varOid);
    }

    /**
     * Get the next readable variable OID. 
     * @param rowOid SNMP row OID.
     * @param varOid OID (single arc) of the desired variable.
     * @param userData A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node.
     * @return  The next readable variable OID.
     */

    public long getNextVarEntryId(SnmpOid rowOid, long varOid, Object userData) throws SnmpStatusException { 
        // Steps through the sorted varList until a readable arc is found. With the current columns
        // the index (arc 1) is the only one skipped. When the list runs out, getNextVarId is
        // expected to throw, which ends the loop.
        long nextVarId = node.getNextVarId(varOid,userData);
        while (!isReadableEntryId(rowOid, nextVarId, userData)) {
            nextVarId = node.getNextVarId(nextVarId,userData);
        }
        return nextVarId;
    }

    /**
     * Check whether the variable identified by <CODE>varOid</CODE> can be skipped.
     * @param rowOid SNMP row OID.
     * @param varOid OID (single arc) of the desired variable.
     * @param userData A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node.
     * @param pduVersion the SNMP version of the underlying PDU.
     * @return true if it can be skipped, false otherwise.
     */

    public boolean skipEntryVariable(SnmpOid rowOid, long varOid, Object userData, int pduVersion) { 
        // When the row lookup fails, the variable is not skipped: the exception is swallowed and
        // false is returned.
        try {
            AssocEntryMBean entry = (AssocEntryMBean) getEntry(rowOid);  
            synchronized(this) { 
	        node.setInstance(entry);
	        return node.skipVariable(varOid,userData,pduVersion);
	    }
      } catch (SnmpStatusException e) {
      }
      return false ;
    }
}

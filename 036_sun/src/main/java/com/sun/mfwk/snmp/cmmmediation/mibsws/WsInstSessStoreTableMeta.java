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
 * The class is used for representing the "WsInstSessStoreTable" group.
 * It provides a default implementation of the meta class for the group,
 * on which appropriate methods are called by the <CODE>SnmpMibAgent</CODE>  
 * object.
 * Row access is delegated to a single <CODE>WsInstSessStoreEntryMeta</CODE>
 * node, which is bound to the matching entry before each operation.
 * 
 */
public class WsInstSessStoreTableMeta extends SnmpMibTable implements Serializable {

    /**
     * The single entry node defined to handle
     * the entry group.
     */
    private WsInstSessStoreEntryMeta node;

    /**
     * A context field for users.
     */
    protected SnmpStandardObjectServer objectserver = null;


    /**
     * Constructor for the "WsInstSessStoreTable" group.
     *
     * @param myMib The MIB in which the table is defined.
     * @param objserv A context for the group (may be null if not needed). 
     */
    public WsInstSessStoreTableMeta(SnmpMib myMib,
                                    SnmpStandardObjectServer objserv) {
        super(myMib);
        // The object server is kept to be handed to the entry node created later in
        // registerEntryNode; it may be null.
        objectserver = objserv;
    }

    /**
     * Factory method for the "WsInstSessStoreEntry" group.
     *
     * @param groupOid  Identifier of the entry group (not used).  
     * @param groupName The name of the table (not used).
     * @param myMib The MIB in which the group is defined.
     * @param server The MBean server (not used).
     * 
     */
    protected WsInstSessStoreEntryMeta createWsInstSessStoreEntryMetaNode(
                                   String groupOid, String groupName,
                                   SnmpMib myMib, 
                                   MBeanServer server) {
        // The node receives this table's object server, so rows and table share the same user
        // context.
        return new WsInstSessStoreEntryMeta(myMib, objectserver);
    }

    /**
     * Method invoked by the request SNMP handling object for creating a new
     * row in a table.
     * 
     * @param request The sub-request we are processing.
     * @param oid     The new <CODE>SnmpOid</CODE> we want to create.
     * @param depth   The index of the variable within the <CODE>SnmpOid</CODE>.
     */
    public void createNewEntry(SnmpMibSubRequest request, 
                               SnmpOid oid, int depth) 
        throws SnmpStatusException {
        // Rows can only be created remotely when a factory has been installed; without one, a
        // create request is answered with noAccess.
        if (factory != null) {
            factory.createNewEntry(request, oid, depth, this);
        } else {
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
        }
    }

    /**
     * Tells whether entries of this table must be registered.
     *
     * @return Always <CODE>false</CODE>.
     */
    public boolean isRegistrationRequired() {
        // Entries added to this table need no per-entry registration, so it always answers false.
        return false;
    }

    /**
     * Method invoked by the request SNMP handling object for registering 
     * handling nodes for an entry of a table.
     *          
     * @param myMib The MIB in which the group is defined.
     * @param server The MBean server.
     */
    public void registerEntryNode(SnmpMib myMib, 
            MBeanServer  server ) {
        // This must run before any get, set, check or skip call, since all of them dereference
        // node. Calling it again replaces the shared node.
        node = createWsInstSessStoreEntryMetaNode(  "WsInstSessStoreEntry",
                                                "WsInstSessStoreTable",
                                                myMib, 
                                                server);
    }

    /**
     * Add an entry along with the <CODE>ObjectName</CODE> of its associated
     * <CODE>MBean</CODE>.
     *      
     * @param oid The index of the entry in the table.
     * @param name The <CODE>ObjectName</CODE> of the associated MBean.
     * @param entry The entry; must implement <CODE>WsInstSessStoreEntryMBean</CODE>.
     */
    public synchronized void addEntry(SnmpOid oid, ObjectName name, Object entry)
        throws SnmpStatusException {
        // Only objects of the entry interface are accepted, because get, set and check cast every
        // stored entry to it. A wrong type is refused here, at insertion, rather than failing
        // later during a request.
        if (entry instanceof WsInstSessStoreEntryMBean)
            super.addEntry(oid,name,entry);
        else {
            // RuntimeException signals this is an internal Bug, not a
            // protocol error.
            throw new ClassCastException("Entries for Table \"" + "WsInstSessStoreTable" +
                                         "\" must implement the \"" + "WsInstSessStoreEntryMBean" +
                                         "\" interface.");
        }
    }

    /**
     * Method invoked by the request SNMP handling object for getting a row in a
     * table.
     * 
     * @param request The sub-request we are processing.
     * @param oid     The index of the row.
     * @param depth   The variable index. To be ignored when dealing with scalar
     *                variables.
     */
     public void get(SnmpMibSubRequest request, SnmpOid oid, int depth)
                throws SnmpStatusException{
     
        //Get the entry matching that oid ...
        //
        WsInstSessStoreEntryMBean entry = 
                      (WsInstSessStoreEntryMBean) getEntry(oid);
        // The table owns one shared entry node, so binding it to this row and reading through it
        // must happen under one lock. Without the lock, a concurrent request could rebind the node
        // between setInstance and get and read another row's values.
        synchronized(this) {
             node.setInstance(entry);
             node.get(request, depth);
        }
     }
     
    /**
     * Method invoked by the request SNMP handling object for setting a row in a
     * table.
     * 
     * @param request The sub-request we are processing.
     * @param oid     The index of the row.
     * @param depth   The variable index. To be ignored when dealing with scalar
     *                variables.
     */
    public void set(SnmpMibSubRequest request,
                    SnmpOid oid, int depth) 
                throws SnmpStatusException {
        // An empty sub-request has no variables to write, so the row lookup is skipped and a
        // missing row does not raise an error.
        if(request.getSize() == 0)
           return;
        
        WsInstSessStoreEntryMBean entry = (WsInstSessStoreEntryMBean)getEntry(oid);
      
        // The same single node serves every row, so binding and writing stay atomic. Otherwise a
        // set could land on whatever entry another thread bound last.
        synchronized(this) {
            node.setInstance(entry);
            node.set(request, depth);
        }
    }
    
    /**
     * Method invoked by the request SNMP handling object for checking a row in a
     * table.
     * 
     * @param request The sub-request we are processing.
     * @param oid     The index of the row.
     * @param depth   The variable index. To be ignored when dealing with scalar
     *                variables.
     */
    public void check(SnmpMibSubRequest request, 
                      SnmpOid oid, int depth) 
                throws SnmpStatusException {
        // An empty sub-request is accepted without looking up the row, so checking nothing always
        // succeeds.
        if(request.getSize() == 0)
           return;
        WsInstSessStoreEntryMBean entry = (WsInstSessStoreEntryMBean)getEntry(oid);
        // The check runs against the bound row; the lock keeps a concurrent get or set from
        // rebinding the shared node mid-check.
        synchronized(this) {
            node.setInstance(entry);
            node.check(request, depth);
        }
    }

    /**
     * Check for the variable existence in an entry context.
     * 
     * @param oid Entry OID.
     * @param varid The variable's id, <CODE>SnmpTable</CODE> index style.
     * @param data An opaque object containing context information on the user
     *             side.
     */
    public void validateVarEntryId(SnmpOid oid, long varid, 
                                   Object data)
        throws SnmpStatusException {
        // Variable ids are the same for every row, so validation ignores oid and asks the shared
        // node directly.
        node.validateVarId(varid,data);
    }

    /**
     * Check whether a variable is readable in an entry context.
     * @param oid Entry OID.
     * @param varid The variable's id, <CODE>SnmpTable</CODE> index style.
     * @param data An opaque object containing context informations on the user
     *             side.
     */
    public boolean isReadableEntryId(SnmpOid oid, long varid, Object data)
        throws SnmpStatusException {
        // Readability depends only on the column, not on the row, so oid and data are not
        // consulted.
        return node.isReadable(varid);
    }
    
    /**
     * Return the index of the next readable variable following the specified
     * index in a specific entry.
     * 
     * @param oid Entry OID.
     * @param varid The current variable's id, <CODE>SnmpTable</CODE> index
     *              style. This id corresponds to a variable within an entry.
     * @param data An opaque object containing context informations on the user
     *             side.
     */
    public long getNextVarEntryId(SnmpOid oid, long varid, 
                                      Object data)
        throws SnmpStatusException {

        // The first candidate is the variable after varid, never varid itself, so repeated calls
        // move forward through the row.
        long next = node.getNextVarId(varid,data);
            
        // Starting from the variable after varid, the loop keeps advancing until a readable one is
        // found, so the caller never gets a write-only column. The loop itself never stops at the
        // end of the row; getNextVarId has to end it by throwing SnmpStatusException.
        while (! isReadableEntryId(oid,next,data)) {
            next = node.getNextVarId(next,data);
        }
        return next;
    }

    /**
     * Method invoked when a skip occurred at the given depth for the
     * given sub request. The decision is delegated to the entry node
     * bound to the matching entry.
     *
     * @param oid The index of the row.
     * @param varid The variable's id within the row.
     * @param data protocol data
     * @param depth varbind level
     *
     * @return The node's decision, or <CODE>false</CODE> if the entry
     *         cannot be found.
     */
    public boolean skipEntryVariable(SnmpOid oid, 
                                     long varid,
                                     Object data, 
                                     int depth) {
        // A failed row lookup is caught below and turned into a false result. Callers therefore
        // cannot tell a missing row from a node that chose not to skip.
        try {
            WsInstSessStoreEntryMBean entry = (WsInstSessStoreEntryMBean)getEntry(oid);
            
            // The node is bound and queried under the table lock so that its skip decision is made
            // against this row and not one bound by a concurrent request.
            synchronized(this) {
                node.setInstance(entry);
                return node.skipVariable(varid,data,depth);
            }
        }catch(SnmpStatusException e) {
                // ignore.
        }
        return false;
    }
}

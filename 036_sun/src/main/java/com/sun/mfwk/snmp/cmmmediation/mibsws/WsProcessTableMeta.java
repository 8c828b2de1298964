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
 * The class wraps all the SNMP operations available to the table "WsProcessTable".
 * The table's entries are represented by the following object(s): WsProcessEntry.
 * 
 */
public class WsProcessTableMeta extends SnmpMibTable implements Serializable { 

    /**
     * Creates the table metadata for the given MIB and object server.
     */
    public WsProcessTableMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) { 
        // The MIB must reach the superclass before anything else in the table runs.
        super(myMib) ;
        this.objectserver = objectserver;
    }

    /**
     * Build the node associated to the entry.
     * 
     * @param name The entry name.
     * @param oid The table name.
     * @param myMib The entry Mib.
     * @param server The MBean server.
     * @return The SnmpMibNode object.
     */
    protected WsProcessEntryMeta createWsProcessEntryMetaNode(String name, String oid, SnmpMib myMib, MBeanServer server) { 
        // The name, oid and server arguments are not used; only the MIB and the object server kept
        // by this table reach the node.
        return new WsProcessEntryMeta(myMib, objectserver) ;
    }

    /**
     * Create a new entry through the table factory, if one is set.
     * 
     * @exception SnmpStatusException noAccess if no factory is set.
     */
    public void createNewEntry(com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid, int depth) 
        throws SnmpStatusException { 
        // Row creation from a request happens only when a factory is set; without one the request
        // fails with noAccess.
        if (factory != null) {
            factory.createNewEntry(req, rowOid, depth, this);
        } else {
            throw new SnmpStatusException(SnmpStatusException.noAccess);
        }
        return;
    }

    /**
     * Indicates whether the group is a registration point (always false).
     * 
     * @return Returns if the object must be register (always false).
     */
    public boolean isRegistrationRequired() { 
        return false;
    }

    public void registerEntryNode( SnmpMib mib, MBeanServer server) { 
        // This must run before get, set, check or any var-id method, since those all dereference
        // node and would throw NullPointerException while it is still null.
        node = 
            createWsProcessEntryMetaNode("WsProcessEntry",
                                        "WsProcessTable", 
                                        mib, 
                                        server) ;
        return;
    }

    /** 
     * Adds the entry, <CODE>Object</CODE> value, in the table associated with the key
     * <CODE>rowOid</CODE>. The entry objects must be instances of the class
     * <CODE>WsProcessEntryMBean</CODE>.
     * @param rowOid The row OID (or index).
     * @param valueName The object name of the entry.
     * @param value The entry Object.
     * @exception ClassCastException If <CODE>value</CODE> is not an instance of the class <CODE>WsProcessEntryMBean</CODE>.
     * @exception SnmpStatusException If the entry cannot be added to the table.
     */    
    public synchronized void addEntry( SnmpOid rowOid, ObjectName valueName, Object value) throws SnmpStatusException { 
        // The check keeps get, set, check and skipEntryVariable from failing later on their casts
        // to WsProcessEntryMBean.
        if (!(value instanceof WsProcessEntryMBean)) { 
            throw new ClassCastException("Entries for Table \"WsProcessTable\" must implement the \"WsProcessEntryMBean\" interface.");
        }
        super.addEntry(rowOid, valueName, value) ;
    }

    public void get(SnmpMibSubRequest req, SnmpOid oid, int nextdepth) throws SnmpStatusException { 
        // The entry is looked up outside the lock; only the node, which is shared by all rows, is
        // guarded.
        WsProcessEntryMBean value = (WsProcessEntryMBean) getEntry(oid);
        // One node serves every row, so setInstance and the operation that uses it must run under
        // the same lock, or a concurrent request could read another row's instance.
        synchronized (this) { 
            node.setInstance(value) ;
            node.get(req, nextdepth) ;
        }

    }

    public void set(SnmpMibSubRequest req, SnmpOid oid, int nextdepth) throws SnmpStatusException { 
        // An empty sub-request returns before the entry lookup, so no error is raised for a row
        // that may not exist.
        if (req.getSize() == 0) { 
            // Do nothing...
            //
            return ;
        }

        WsProcessEntryMBean value = (WsProcessEntryMBean) getEntry(oid) ;
		
        synchronized (this) { 
            node.setInstance(value) ;
            node.set(req, nextdepth) ;
        }
		
    }

    public void check(SnmpMibSubRequest req, SnmpOid oid, int nextdepth) throws SnmpStatusException { 
        // Same early return as in set for an empty sub-request.
        if (req.getSize() == 0) { 
            // Do nothing...
            //
            return ;
        }

        WsProcessEntryMBean value = (WsProcessEntryMBean) getEntry(oid) ;

        synchronized (this) { 
            node.setInstance(value) ;
            node.check(req, nextdepth) ;
        }

    }

    public void validateVarEntryId( SnmpOid entryOid, long varid, Object entry) throws SnmpStatusException { 
	   node.validateVarId(varid, entry) ; 
    }

    public boolean isReadableEntryId( SnmpOid entryOid, long varid, Object entry) throws SnmpStatusException { 
	   return node.isReadable(varid); 
    }

    public long getNextVarEntryId( SnmpOid entryOid, long varid, Object entry) throws SnmpStatusException { 	
		varid = node.getNextVarId(varid, entry) ;
		// Var ids that are not readable are skipped, so a get-next never lands on one; this relies
		// on node.getNextVarId throwing once it runs past the last id, or the loop would not end.
		while (isReadableEntryId(entryOid, varid, entry) == false)
		{ 
			varid = node.getNextVarId(varid, entry) ;
		}
		return varid; 
    }

    public boolean skipEntryVariable( SnmpOid entryOid, long varid, Object entry, int pduVersion) { 
        try { 
            WsProcessEntryMBean value = (WsProcessEntryMBean)getEntry(entryOid) ;
            synchronized (this) { 
                node.setInstance(value) ;
                return  node.skipVariable(varid ,  entry ,pduVersion ) ;
            }
        } catch (SnmpStatusException e) { 
	       return false ;
        }
    }

    private WsProcessEntryMeta node;

    protected SnmpStandardObjectServer objectserver;

} // end of class WsProcessTableMeta

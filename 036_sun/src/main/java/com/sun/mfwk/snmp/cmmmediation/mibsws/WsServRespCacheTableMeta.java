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
 * The class wraps all the SNMP operations available to the table "WsServRespCacheTable".
 * The table's entries are represented by the following object(s): WsServRespCacheEntry.
 * 
 */
public class WsServRespCacheTableMeta extends SnmpMibTable implements Serializable { 

    /**
     * Creates the table metadata for the given MIB and object server.
     */
    public WsServRespCacheTableMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) { 
        // The MIB must reach the superclass before the object server is kept.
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
    protected WsServRespCacheEntryMeta createWsServRespCacheEntryMetaNode(String name, String oid, SnmpMib myMib, MBeanServer server) { 
        // The name, oid and server arguments are not used; the node is built from the MIB and this
        // table's object server.
        return new WsServRespCacheEntryMeta(myMib, objectserver) ;
    }

    /**
     * Create a new entry through the table factory, if one is set.
     * 
     * @exception SnmpStatusException noAccess if no factory is set.
     */
    public void createNewEntry(com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid, int depth) 
        throws SnmpStatusException { 
        // Without a factory, row creation from a request always fails with noAccess.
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
        // This must run before get, set, check or any var-id method, since each dereferences node
        // and would throw NullPointerException before it is set.
        node = 
            createWsServRespCacheEntryMetaNode("WsServRespCacheEntry",
                                        "WsServRespCacheTable", 
                                        mib, 
                                        server) ;
        return;
    }

    /** 
     * Adds the entry, <CODE>Object</CODE> value, in the table associated with the key
     * <CODE>rowOid</CODE>. The entry objects must be instances of the class
     * <CODE>WsServRespCacheEntryMBean</CODE>.
     * @param rowOid The row OID (or index).
     * @param valueName The object name of the entry.
     * @param value The entry Object.
     * @exception ClassCastException If <CODE>value</CODE> is not an instance of the class <CODE>WsServRespCacheEntryMBean</CODE>.
     * @exception SnmpStatusException If the entry cannot be added to the table.
     */    
    public synchronized void addEntry( SnmpOid rowOid, ObjectName valueName, Object value) throws SnmpStatusException { 
        // The check keeps the later casts to WsServRespCacheEntryMBean in get, set, check and
        // skipEntryVariable from failing.
        if (!(value instanceof WsServRespCacheEntryMBean)) { 
            throw new ClassCastException("Entries for Table \"WsServRespCacheTable\" must implement the \"WsServRespCacheEntryMBean\" interface.");
        }
        super.addEntry(rowOid, valueName, value) ;
    }

    public void get(SnmpMibSubRequest req, SnmpOid oid, int nextdepth) throws SnmpStatusException { 
        // The lookup is done outside the lock; only the shared node needs guarding.
        WsServRespCacheEntryMBean value = (WsServRespCacheEntryMBean) getEntry(oid);
        // A single node serves all rows, so binding the instance and running the operation must
        // share one lock, or a concurrent request could be answered from another row.
        synchronized (this) { 
            node.setInstance(value) ;
            node.get(req, nextdepth) ;
        }

    }

    public void set(SnmpMibSubRequest req, SnmpOid oid, int nextdepth) throws SnmpStatusException { 
        // An empty sub-request returns before the entry is looked up, so no error is raised even
        // for an absent row.
        if (req.getSize() == 0) { 
            // Do nothing...
            //
            return ;
        }

        WsServRespCacheEntryMBean value = (WsServRespCacheEntryMBean) getEntry(oid) ;
		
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

        WsServRespCacheEntryMBean value = (WsServRespCacheEntryMBean) getEntry(oid) ;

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
		// Unreadable var ids are stepped over so a get-next never returns one; termination relies
		// on node.getNextVarId throwing past the last id.
		while (isReadableEntryId(entryOid, varid, entry) == false)
		{ 
			varid = node.getNextVarId(varid, entry) ;
		}
		return varid; 
    }

    public boolean skipEntryVariable( SnmpOid entryOid, long varid, Object entry, int pduVersion) { 
        try { 
            WsServRespCacheEntryMBean value = (WsServRespCacheEntryMBean)getEntry(entryOid) ;
            synchronized (this) { 
                node.setInstance(value) ;
                return  node.skipVariable(varid ,  entry ,pduVersion ) ;
            }
        } catch (SnmpStatusException e) { 
	       return false ;
        }
    }

    private WsServRespCacheEntryMeta node;

    protected SnmpStandardObjectServer objectserver;

} // end of class WsServRespCacheTableMeta

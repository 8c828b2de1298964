package com.sun.mfwk.snmp.cmmmediation.mib2605;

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

/* 
 * This class is used for representing SNMP metadata table dsApplIfOpsTable.
 * The elements in the table are SNMP group DsApplIfOpsEntryMBean.
 */
public class TableDsApplIfOpsTable extends SnmpTableSupport implements Serializable {
    
    /** 
     * server in which the group are registered 
     */
    protected javax.management.MBeanServer server = null;

    /**
     * Constructor for the "DsApplIfOpsTable" table.
     * @param myMib SNMP MIB this table belongs to.
     */
    public TableDsApplIfOpsTable(SnmpMib myMib) {
        super(myMib);
    }
    
    public TableDsApplIfOpsTable(SnmpMib myMib, javax.management.MBeanServer server) {
        this(myMib);
        this.server = server;
    }

    /**
     * Callback invoked when a new entry has to be created.
     * Implements {@link com.sun.management.snmp.agent.SnmpTableEntryFactory SnmpTableEntryFactory}.
     * This callback method should create an entry according to the specified SNMP index.
     * This callback method receives as parameters:
     * <UL><LI> the snmp oid of the SnmpVarBind that triggered this entry creation, 
     *     <LI> the index of the new entry, 
     *     <LI> the table in which this entry will be stored. 
     * </UL>
     * If this callback is not provided on the table, then no CREATE operation is 
     * supported on this table.<br>
     * When a callback is provided, it is up to the developper to decide if 
     * a CREATE operation is actually allowed or not.
     * @param req the sub-request currently being processed, 
     * so that the user code can invoke <CODE>req.setVarBindValue()</CODE> if
     * needed. Can be null.
     * @param rowOid the snmp oid of the SnmpVarBind that triggered this 
     * entry creation. 
     * @param depth the number of sub-ids in rowOid that correspond to the index. 
     * @param meta the table in which the new entry will be stored.
     * @exception SnmpStatusException if the entry creation cannot be done.
     */
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta) 
         throws SnmpStatusException {
        
        // The row index has two integer components, ApplIndex then DsApplIfProtocolIndex, decoded
        // from the tail of rowOid.
        SnmpIndex index = buildSnmpIndex(rowOid);
        
        Vector indexes = index.getComponents();

        try {

            SnmpOid oid0 = (SnmpOid)indexes.elementAt(0);
            SnmpOid oid1 = (SnmpOid)indexes.elementAt(1);

            javax.management.ObjectName objname = null;
            
            // Without an MBean server, rows are created unnamed and unregistered; addEntry then
            // receives a null name.
            if (server != null)
                objname = buildNameFromIndex(index);
            
            Object group = 
                createDsApplIfOpsEntryMBean(req, rowOid, depth, objname, meta,
                                                               oid0.toInteger(),
                                                               oid1.toInteger());
            // Registration happens before the row is added to the table, so if registration fails
            // the table is left unchanged.
            if (server != null)
                server.registerMBean(group,objname);

            meta.addEntry(rowOid,objname,group);
        }
        catch(SnmpStatusException e) {
            throw e;
        } catch(ArrayIndexOutOfBoundsException e) {
            // An index with fewer than two components maps to SNMP error status 10.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch(Exception e) {
            throw new SnmpStatusException(e.getMessage());
        }
    }
    
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib myMib) {
        /*
         * Retrieves metadata for this table.
         * It must have been registered with the name "DsApplIfOpsTable" 
         * using setRegisteredTableMeta().
         */
        return myMib.getRegisteredTableMeta("DsApplIfOpsTable");
    }
    
    
    /**
     * Callback invoked when removing an entry.
     * Implements {@link com.sun.management.snmp.agent.SnmpTableEntryFactory SnmpTableEntryFactory}.
     * This callback method receives as parameters:
     * <UL><LI> the index of the entry that is being deleted, 
     *     <LI> the snmp oid of the SnmpVarBind that triggered this 
     *     <LI> the name of the entry (as per registration), if it was registered, 
     *     <LI> the reference to the entry itself, 
     *     <LI> the table from which the entry is being deleted. 
     * </UL>
     * Any failure while removing or unregistering the entry is ignored.
     * @param position the index of the entry that is being deleted. 
     * @param rowOid the snmp oid of the SnmpVarBind that triggered this 
     * entry deletion. 
     * @param entryName the name of the entry (as per registration), 
     * if it was registered, null otherwise. 
     * @param entry the entry itself. 
     * @param meta the table from which the entry is being deleted.
     */
    public void removeEntryCb(int position, SnmpOid rowOid, 
                 javax.management.ObjectName entryName, Object entry,
                 SnmpMibTable meta)
        throws SnmpStatusException {
        try {
            // Any exception from removal or unregistration is swallowed, so a delete request
            // always appears to succeed.
            super.removeEntryCb(position, rowOid, entryName, entry, meta);
      
            if (server != null && entryName != null) {
                server.unregisterMBean(entryName);
            }
        } catch (Exception e) {
        }
    }
    

    /**
     * Adds an entry to the metadata table. 
     * @param group Metadata node for this group to be added (included) in the table.
     * @exception SnmpStatusException for example if the index computed for 
     * that entry value already exists in the table.
     */
    public synchronized void addEntry(DsApplIfOpsEntryMBean group) 
        throws SnmpStatusException {
    
        // The index is derived from the group's own ApplIndex and DsApplIfProtocolIndex, so two
        // groups with the same pair collide.
        super.addEntry( buildSnmpIndex(group), group );
    }
    
    /**
     * Adds an entry to the metadata table. 
     * @param group Metadata node for this group to be added (included) in the table.
     * @param entryName the name of the entry if registered in a
     *        {@link javax.management.MBeanServer MBeanServer}.
     * @exception SnmpStatusException for example if the index computed for 
     * that entry value already exists in the table.
     */
    public synchronized void addEntry(DsApplIfOpsEntryMBean group, 
                         javax.management.ObjectName entryName) 
        throws SnmpStatusException {
    
        super.addEntry( buildSnmpIndex(group), entryName, group );
    }

    /**
     * Returns an array of entries contained within the table. 
     * Can be used (with caution) to get direct access to some entry
     * of the table.
     * @return an array of Metadata nodes for the entries of the table. 
     */
    public synchronized DsApplIfOpsEntryMBean[] getEntries() {
    
        // Return a copy but not a deep copy (no copy of the entries...)
        Object[] all = getBasicEntries();
        // Shallow copy: callers get a new array but the same entry objects.
        DsApplIfOpsEntryMBean[] ret = new DsApplIfOpsEntryMBean[all.length];
        System.arraycopy(all,0,ret,0,all.length);
        return (ret);
    }
    
    public void removeEntry(DsApplIfOpsEntryMBean group) 
        throws SnmpStatusException {
    
        super.removeEntry( buildSnmpIndex(group), group );
    }
    
    /**
     * Computes an ObjectName for the specified entry, w.r.t the specified index.
     * The ObjectName is computed using the following pattern :
     *  TableDsApplIfOpsTable:name=<class>,<index> 
     *    where: 
     *      <UL>
     *      <LI> <class> is the name of the entry class DsApplIfOpsEntry.
     *      <LI> <index> is the list of the ApplIndex and DsApplIfProtocolIndex
     *           values of the specified index.
     *      </UL>
     * @param index index of the table entry for which an ObjectName is needed.
     * @return the ObjectName of the entry.
     * @exception SnmpStatusException if the specified index does not correctly
     * match the table structure or the ObjectName cannot be constructed.
     */
    public javax.management.ObjectName buildNameFromIndex(SnmpIndex index) 
        throws SnmpStatusException {

        Vector indexes = index.getComponents();
	
        try {
	    // Index components are turned back into integers so the ObjectName reads, for example,
	    // ApplIndex=1,DsApplIfProtocolIndex=3.
	    String ApplIndexStr = ((SnmpOid)indexes.elementAt(0)).toInteger().toString();
            String DsApplIfProtocolIndexStr = ((SnmpOid)indexes.elementAt(1)).toInteger().toString();
            
            return new javax.management.ObjectName("TableDsApplIfOpsTable:" +  
                        "name="+"com.sun.mfwk.snmp.cmmmediation.mib2605.DsApplIfOpsEntry"+","+
			    "ApplIndex" + "="+ApplIndexStr+","+
			    "DsApplIfProtocolIndex" +"="+DsApplIfProtocolIndexStr);
        }
        catch(ArrayIndexOutOfBoundsException e) {
            // Same status 10 as createNewEntry when the index has fewer than two parts.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch(Exception e) {
            throw new SnmpStatusException(e.getMessage());
        }
        }

   /**
    * Computes an index that can be used to store the given DsApplIfOpsEntry
    * in the table. 
    * @param group Metadata node which will be added (included) in the table.
    * @return the corresponding table index.
    * @exception SnmpStatusException if the given group does not provide
    * enough information to construct a valid index.
    */
    public SnmpIndex buildSnmpIndex(DsApplIfOpsEntryMBean group) 
        throws SnmpStatusException {
      
        SnmpOid sub0 = null;
        SnmpOid sub1 = null;
	
	// Each integer becomes a one-sub-id OID; for example ApplIndex 1 and protocol index 3 give
	// index components 1 and 3, so row suffix 1.3.
	SnmpValue value1 = new SnmpInt(group.getApplIndex());
	sub0  = value1.toOid();

	
	SnmpValue value2 = new SnmpInt(group.getDsApplIfProtocolIndex());
	sub1  = value2.toOid();

	
	
      
        SnmpOid[] indexes  = new SnmpOid[2];
      
        indexes[0] = sub0;
        indexes[1] = sub1;
      
        return new SnmpIndex(indexes);
    }
    
    /**
     * Computes the OID corresponding to the given index.
     * The method does not check whether the index corresponds to a real element!
     * @param index the index to be converted.
     * @exception SnmpStatusException if the index cannot be converted to a valid 
     * OID
     */
    public SnmpOid buildOidFromIndex(SnmpIndex index) 
        throws SnmpStatusException {
    
        SnmpOid oid = new SnmpOid();
           
        // Exactly two components are required; anything else is rejected with status 224, as is a
        // malformed component.
        if (index.getNbComponents() == 2) {
            try {
                Vector indexes = index.getComponents();
            
	       
                com.sun.management.snmp.SnmpInt.appendToOid((SnmpOid)indexes.elementAt(0), oid);

                com.sun.management.snmp.SnmpInt.appendToOid((SnmpOid)indexes.elementAt(1), oid);

            } catch(ArrayIndexOutOfBoundsException e) {
                throw new SnmpStatusException(224);
            }
        } else {
            throw new SnmpStatusException(224);
        }
    
        return oid;
    }
    
    /**
     * Computes the OID corresponding to the given index values.
     * The method does not check whether the index corresponds to a real element!
     * The order of the specified values must match the snmp order.
     * @param val0 value for index component ApplIndex.
     * @param val1 value for index component DsApplIfProtocolIndex.
     * @exception SnmpStatusException if the index values cannot be converted 
     * into a valid OID
     */
    public SnmpOid buildOidFromIndexVal(java.lang.Integer val0, java.lang.Integer val1) 
        throws SnmpStatusException {
    
        SnmpOid oid = new SnmpOid();
        
        try {
            

            // Components are appended in SNMP order: ApplIndex first, then DsApplIfProtocolIndex.
            com.sun.management.snmp.SnmpInt.appendToOid(new SnmpInt(val0).toOid(), oid);
            com.sun.management.snmp.SnmpInt.appendToOid(new SnmpInt(val1).toOid(), oid);
        } catch(ArrayIndexOutOfBoundsException e) {
            throw new SnmpStatusException(224);
        }
        return(oid);
    }
    
    /**
     * Computes index values from the given OID.
     * The method does not check whether the index corresponds to a real element!
     * @param oid the OID to be converted.
     * @param pos position in the OID of the first index sub-id.
     * @return the SnmpIndex.
     * @exception SnmpStatusException if the oid does not represent a valid 
     * index.
     */
    public SnmpIndex buildSnmpIndex(long[] oid, int pos) 
        throws SnmpStatusException {
    
        SnmpOid[] indexes = new SnmpOid[2];
    
        indexes[0] = (SnmpOid) com.sun.management.snmp.SnmpInt.toOid(oid, pos);
        
        // Advances pos past the first integer sub-id so the second component is read from the
        // following position.
        pos = com.sun.management.snmp.SnmpInt.nextOid(oid, pos);

        indexes[1] = (SnmpOid) com.sun.management.snmp.SnmpInt.toOid(oid, pos);
    
        return new SnmpIndex(indexes);
    }

    /**
     * Factory method.
     * This method can be overridden to change the way entries are created.
     */
    public Object createDsApplIfOpsEntryMBean(SnmpMibSubRequest req, SnmpOid rowOid, int depth, 
                                               javax.management.ObjectName objname,
	                                       SnmpMibTable meta, java.lang.Integer applIndex, java.lang.Integer protocolIndex)
        throws SnmpStatusException {
        DsApplIfOpsEntry group;
    
        // Only the index fields are set here; the new entry gets its other values from its own
        // class.
        group = new DsApplIfOpsEntry(this.theMib);	
	
	group.ApplIndex = applIndex;

	group.DsApplIfProtocolIndex = protocolIndex;
    
        return group;
    }
}

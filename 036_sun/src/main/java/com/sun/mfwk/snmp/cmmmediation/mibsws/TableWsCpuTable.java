package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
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
 * The tabular group contains SNMP varbindList managed by user defined objects.
 * <p>
 * This class is used for representing the "WsCpuTable" SNMP table. Its
 * entries implement the "WsCpuEntryMBean" interface.
 *
 */
public class TableWsCpuTable extends SnmpTableSupport implements Serializable{

    /**
     * Constructor for the "WsCpuTable" table contained in the "SunWS" group.
     *
     * @param var The MIB containing the table.
     */
    public TableWsCpuTable(SnmpMib var) {
        super(var);
    }
    
    protected MBeanServer server;
    
    /**
     * Constructor for the "WsCpuTable" table contained in the "SunWS" group.
     * There is an object server associated with this node that will be
     * used to register the MBeans associated with table entries.
     *
     * @param var The MIB containing the table.
     * @param server The object server handling MBeans associated with 
     * table entries.
     */
    public TableWsCpuTable(SnmpMib var, MBeanServer server) {
          this(var);
          this.server = server;
    }
    
    /**
     * Creates a new entry for the table from the indexes contained in the
     * row OID, registers it in the MBean server if there is one, and adds
     * it to the conceptual table.
     *
     * @param req The SnmpMibSubRequest associated with the Set request triggering
     * the entry creation - or RowStatus action.
     *
     * @param rowOid The OID of the conceptual row that will be added.
     *
     * @param depth The depth in the var bind list where the indexes can be
     * found. When a new row is created this can usually be ignored.
     *
     * @param mibTable The conceptual table in which the entry is to be added.
     *
     * @exception SnmpStatusException if a variable in the index is badly formed,
     *           does not fit the acces specification, or is not accepted for
     *           creation.
     */
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable mibTable) 
        throws SnmpStatusException {

            // A row OID for this table carries two index components, WsInstanceIndex and then
            // WsCpuIndex.
            SnmpIndex index = buildSnmpIndex(rowOid);
            Vector ind = index.getComponents();
            try {
            SnmpOid idx1 = (SnmpOid) ind.elementAt(0);
            // If the row OID carries fewer than two components, elementAt throws
            // ArrayIndexOutOfBoundsException, which is turned into status 10 below.
            SnmpOid idx2 = (SnmpOid) ind.elementAt(1);
            ObjectName rowname = null;
            if (server != null) {
                // The row name must be created before the row.
                rowname = buildNameFromIndex(index);
            }
            // This call leads to the row creation.
            //
            Object entry = createWsCpuEntryMBean(req,rowOid,depth,
                                                 rowname,mibTable, 
                                                 idx1.toInteger(), 
                                                 idx2.toInteger());
            if (server != null) {
                // Registration comes before addEntry, so if registration fails the row is never
                // added to the table. If addEntry fails afterwards, the MBean is left registered.
                server.registerMBean(entry,rowname);
            }
            mibTable.addEntry(rowOid, rowname,entry);
            
            } catch (SnmpStatusException x) {
                     throw x;
            } catch (ArrayIndexOutOfBoundsException y) {
                     // Any other failure, including failures from MBean registration, is reported
                     // using only the exception message.
                     throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
            } catch (Exception e) {
                     throw new SnmpStatusException(e.getMessage());
            }
    }
    
    @Override
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib myMib) {
            // This name must match the one used in SunWSMIBMeta.registerTableNodes, or the lookup
            // finds no metadata.
            return myMib.getRegisteredTableMeta("WsCpuTable");
    }
    
    /**
     * This method is called when an entry is removed from the table.
     * It unregisters the entry from the MBean server if there is one.
     * Any error is ignored.
     *
     * @param pos The position of the row in the table.
     * @param row The OID of the conceptual row being removed.
     * @param rowname The ObjectName of the row being removed.
     * @param rowentry The MBean implementing the entry.
     * @param mib The SnmpMibTable node which this method is applied to.
     */
    @Override
      public void removeEntryCb(int pos, SnmpOid row, 
                                ObjectName rowname, Object rowentry, 
                                SnmpMibTable mib)
      	  throws SnmpStatusException
      {
          try {
              // The superclass callback runs first. Any exception, whether from it or from
              // unregistering, is swallowed, so removal never fails from the caller's side.
              super.removeEntryCb(pos, row, rowname, rowentry, mib);
              if (server!=null) {
                if (rowname != null) server.unregisterMBean(rowname);
              }
          }catch (Exception e) {
          }
      }
    
    /**
     * Lets you add an entry in the table.
     *
     * @param entry The entry being added.
     */
    public synchronized void addEntry(WsCpuEntryMBean entry) throws SnmpStatusException {
        // The row index is taken from the entry's own index getters, so those getters must already
        // return the values for the row.
        super.addEntry(buildSnmpIndex(entry),entry) ;
    }
    
    /**
     * Lets you add an entry in the table, identified by the given ObjectName.
     *
     * @param entry The entry being added.
     * @param rowName The ObjectName used to identify this entry.
     */
    public synchronized void addEntry(WsCpuEntryMBean entry,ObjectName rowName)
        throws SnmpStatusException { 
        super.addEntry(buildSnmpIndex(entry),rowName,entry) ;
    }
    
    
    /**
     * Gets the available entry array in the table. Performs an implicit cast 
     * from <CODE>Array</CODE> to the type <CODE>WsCpuEntryMBean[]</CODE>

     * @return The array.
     */
    public synchronized WsCpuEntryMBean[] getEntries() {
        Object table[] = getBasicEntries();
        // This copy throws ArrayStoreException if any basic entry does not implement
        // WsCpuEntryMBean.
        WsCpuEntryMBean result[] = new WsCpuEntryMBean[table.length];
        System.arraycopy(table,0,result,0,table.length);
        return(result);
    }
    
    /**
     * Removes an entry from the table.
     *
     * @param value The entry that will be removed.
     */
    public void removeEntry(WsCpuEntryMBean value) throws SnmpStatusException {
        super.removeEntry(buildSnmpIndex(value),value) ;
    }
    
    /**
     * This method creates a key Objectname which can be used to register an
     * entry in the MBeanServer.
     * <BR>This key is based on all the index values of this entry with the
     * following format: <BR>
     * <CODE>TableWsCpuTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsCpuEntry,WsInstanceIndex=..,WsCpuIndex=..</CODE>
     *
     * When overriding this method, it is necessary to ensure 
     * that ObjectNames are unique for each row. 
     *
     *
     * @exception SnmpStatusException The SnmpIndex does not map to an entry in
     * this table.
     */
    public ObjectName buildNameFromIndex(SnmpIndex index)
        throws SnmpStatusException {
            Vector ind = index.getComponents();
            try {
            // The name must be unique for each row, so both indexes are part of it. Instance 3
            // with CPU 1 gives the name suffix WsInstanceIndex=3,WsCpuIndex=1.
            String instanceIndex = ((SnmpOid) ind.elementAt(0)).toInteger().toString();
            String cpuIndex = ((SnmpOid) ind.elementAt(1)).toInteger().toString();
            return new ObjectName(
                    "TableWsCpuTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsCpuEntry,WsInstanceIndex="+instanceIndex+",WsCpuIndex="+cpuIndex);
            } catch (ArrayIndexOutOfBoundsException y) {
                     throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
            } catch (Exception e) {
                     throw new SnmpStatusException(e.getMessage());
            }
    }
    
    /**
     * This method extract an SnmpIndex from the MIB entry value.
     * Override this method when SnmpIndex need to be built differently.
     *
     * @param value The entry value from which the SnmpIndex will be built.
     *
     * @return a new instance of SnmpIndex.
     *
     * @exception SnmpStatusException if an index cannot be built for
     *              this value.
     */
    public SnmpIndex buildSnmpIndex(WsCpuEntryMBean value) 
        throws SnmpStatusException {
        SnmpOid snmpind[] =  new SnmpOid[2];
        SnmpOid nextid = null ;
        
        // The component order, instance first and CPU second, must match buildSnmpIndex(long[],
        // int) and buildNameFromIndex.
        snmpind[0] = (new SnmpInt(value.getWsInstanceIndex())).toOid();
        snmpind[1] = (new SnmpInt(value.getWsCpuIndex())).toOid();
        return new SnmpIndex(snmpind);
    }
    

   /**
     * Builds an SnmpOid corresponding to the given SnmpIndex.
     *
     * @param index The SnmpIndex the OID will be built from. It must
     * contain exactly two components.
     *
     * @exception SnmpStatusException if an SnmpOid cannot be built.
     *
     * @return an SnmpOid corresponding to the given SnmpIndex.
     */
    public SnmpOid buildOidFromIndex(SnmpIndex index)
       	throws SnmpStatusException {
        SnmpOid oid = new SnmpOid();
        // Exactly two components are required here, rather than at least two, so an index with
        // extra components is rejected with status 224.
        if (index.getNbComponents() != 2) {
            throw new SnmpStatusException(224);
        }
            try {
               Vector ind = index.getComponents();
               SnmpInt.appendToOid((SnmpOid) ind.elementAt(0),oid);
               SnmpInt.appendToOid((SnmpOid) ind.elementAt(1),oid);
               return oid;
            } catch (ArrayIndexOutOfBoundsException y) {
                     throw new SnmpStatusException(224);
            }
    }
    
    /**
     * Builds an SnmpOid corresponding to the given index values. 
     *
     * @param val1 WsInstanceIndex.
     * @param val2 WsCpuIndex.
     *
     * @exception SnmpStatusException if an SnmpOid corresponding
     *      	  to the given values cannot or must not be build.
     *
     * @return an SnmpOid corresponding to the given index values.
     */
    public SnmpOid buildOidFromIndexVal(Integer val1, Integer val2)
       	throws SnmpStatusException {
        SnmpOid oid = new SnmpOid();
            try {
               // Appending in this order gives an OID of instance then CPU. For example, values 3
               // and 1 yield the suffix 3.1.
               SnmpInt.appendToOid(new SnmpInt(val1).toOid(),oid);
               SnmpInt.appendToOid(new SnmpInt(val2).toOid(),oid);
               return oid;
            } catch (ArrayIndexOutOfBoundsException y) {
                     throw new SnmpStatusException(224);
            }
    }
    
    
    /**
     * This method extract an SnmpIndex from the given oid.
     * Override this method when SnmpIndex need to be built differently.
     *
     * @param nextoid The current OID from which the SnmpIndex will be extracted
     * @param nextpos The position in the OID where the index starts.
     *
     * @return a new instance of SnmpIndex.
     *
     * @exception SnmpStatusException if an index cannot be built for
     *              this value.
     */
    @Override
    public SnmpIndex buildSnmpIndex(long nextoid[], int nextpos) 
        throws SnmpStatusException {
    int pos = nextpos;
    SnmpOid snmpind[] =  new SnmpOid[2];
    SnmpOid nextid = null ;
    
    // Each integer index takes one arc. nextOid moves pos past the first arc so the second index
    // is read from the following arc.
    nextid = SnmpInt.toOid(nextoid, pos);
    snmpind[0] = nextid;
    pos = SnmpInt.nextOid(nextoid, pos);
    nextid = SnmpInt.toOid(nextoid, pos);
    snmpind[1] = nextid;
    return(new SnmpIndex(snmpind));
    }
    
    /**
     * Creates and returns a new instance of the object that will implement
     * the table entry corresponding to this table.
     *
     * @param req RequestContext.
     * @param row conceptual row OID.
     * @param pos position in the OID.
     * @param name rowOid
     * @param meta The table node.
     * @param index1 WsInstanceIndex.
     * @param index2 WsCpuIndex.
     *
     * @exception SnmpStatusException if the entry cannot be created.
     *
     * @return An object implementing the <CODE>WsCpuEntry</CODE> interface.
     */
    public Object createWsCpuEntryMBean(SnmpMibSubRequest req, SnmpOid row, int pos,ObjectName name, SnmpMibTable meta, Integer index1, Integer index2)
         throws SnmpStatusException {
           /* If an user defined class is to be used, just replace the
            * default class as follow :
            * return  new UserClass(theMib);
            */
     WsCpuEntry entry = new WsCpuEntry(theMib);
     // The index fields are set directly from the row OID, so that the entry's index getters agree
     // with the row it was created for.
     entry.WsInstanceIndex=index1;
     entry.WsCpuIndex=index2;
     return entry;
    } 
}

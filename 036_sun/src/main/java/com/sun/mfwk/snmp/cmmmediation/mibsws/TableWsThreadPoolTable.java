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
 * The class is used for implementing the "WsThreadPoolTable" table.
*/
public class TableWsThreadPoolTable
    extends SnmpTableSupport
    implements Serializable {

    /**
     * Null when the table runs without an MBean server; every registration step is then skipped
     * and entries are kept only in the table.
     */
    protected MBeanServer server;

    /**
     * Constructor
     * @param mib mib item
    */
    public TableWsThreadPoolTable(SnmpMib mib) {
        super (mib);
    }

    /**
     * Constructor
     * @param mib mib item
     * @param server mBeanServer
    */
    public TableWsThreadPoolTable(SnmpMib mib, MBeanServer server) {
        // Chains to the one-argument constructor so the table is bound to the MIB before the
        // server is stored.
        this(mib);
        this.server = server;
    }

    /**
     * Callback method which tells the table that a new entry is about to be
     * created. The entry is built from the index, registered in the MBean
     * server when there is one, and added to the table.
     * @param request snmp mib subrequest
     * @param rowOid oid of the new row
     * @param rowStatus status of the row
     * @param table mib table
     * @throws SnmpStatusException if the index is invalid or the entry cannot be created
    */
    public void createNewEntry(SnmpMibSubRequest request, SnmpOid rowOid, int rowStatus, SnmpMibTable table)
        throws SnmpStatusException {

        // The full index is computed in a SnmpIndex object.
        // SnmpIndex is able to extract the various
        // Sub-Oids from that index.
        //
        SnmpIndex fullIndex = buildSnmpIndex(rowOid);
        // For this table the components are, in order, WsInstanceIndex, WsProcessIndex and
        // WsThreadPoolIndex, one sub-OID each.
        Vector components= fullIndex.getComponents();

        try {
      
            // A row OID with fewer than three index parts makes elementAt throw
            // ArrayIndexOutOfBoundsException, which is mapped to status 10 below.
            SnmpOid loid=(SnmpOid)components.elementAt(0);
            SnmpOid index0=(SnmpOid)components.elementAt(1);
            SnmpOid index1=(SnmpOid)components.elementAt(2);

          // The name stays null when there is no server, and the entry is then added to the table
          // under a null name.
          ObjectName entryName= null;
            if((server!=null))
                entryName= buildNameFromIndex(fullIndex);

            // The entry is built before registration so that a failure here leaves nothing
            // registered and nothing added to the table.
            Object entry = createWsThreadPoolEntryMBean(request, rowOid, rowStatus, entryName, table,
            loid.toInteger(), index0.toInteger(), index1.toInteger());

            // Registration happens before addEntry, so if the server rejects the name (for example
            // a duplicate), the row never reaches the table.
            if((server!=null))
                server.registerMBean(entry,entryName);

            // This runs only after registration has succeeded, so a registered entry is never
            // missing from the table because of an earlier failure in this method.
            table.addEntry(rowOid,entryName,entry);

        }
        catch(SnmpStatusException e) { throw e; }
        catch (ArrayIndexOutOfBoundsException ae){
            // Any failure from short index arrays becomes an SNMP status 10 error instead of an
            // unchecked exception.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        }
        catch (Exception ex) {
            // Every other failure, including registration errors, is rethrown with only its
            // message kept.
            throw new SnmpStatusException(ex.getMessage());
        }
    }

    /**
     * Returns the registered table metadata for "WsThreadPoolTable".
     * @param mib mib item
     * 
     * @return the table metadata
    */
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib) {
        return mib.getRegisteredTableMeta("WsThreadPoolTable");
    }

    /**
     * Deletion of entry callback
     * @param pos position of the entry
     * @param rowOid snmp index
     * @param entryName object name of the entry
     * @param entry the removed entry
     * @param table mib table
     * @throws SnmpStatusException never; errors are ignored
     */
    public void removeEntryCb(int pos, SnmpOid rowOid, ObjectName entryName, Object entry, SnmpMibTable table)
        throws SnmpStatusException {

        try {
            // The base callback runs first and unregistration only after it; an exception from
            // either step is swallowed, so the remover never sees it.
            super.removeEntryCb(pos, rowOid, entryName, entry, table);

            // Unregister entry
            if((server!=null) && (entryName!=null)) {
                // The null name test covers entries that were added without a server or without a
                // name.
                server.unregisterMBean(entryName);
            }

        }
        catch(Exception e) {
        }

    }

    
/** This method adds an entry in the array.
*/
    public synchronized void addEntry(WsThreadPoolEntryMBean entry)
        throws SnmpStatusException {
        // The index comes from the entry's own index getters, so those values must be set before
        // the entry is added.
        SnmpIndex index = buildSnmpIndex(entry) ;

        super.addEntry(index, entry) ;
    }
    
/** This method adds an entry in the array.
 */
    public synchronized void addEntry(WsThreadPoolEntryMBean entry, ObjectName name)
        throws SnmpStatusException {
        SnmpIndex index = buildSnmpIndex(entry) ;

        super.addEntry(index, name, entry) ;
    }

/* Return the array of WsThreadPoolEntryMBean.
 */
    public synchronized WsThreadPoolEntryMBean[] getEntries() {
        // The copy gives the caller a typed array; it fails with ArrayStoreException if any stored
        // entry is not a WsThreadPoolEntryMBean.
        Object[] res0 = getBasicEntries() ;
        WsThreadPoolEntryMBean[] res=
            new WsThreadPoolEntryMBean[res0.length] ;
        System.arraycopy(res0,0,res,0,res0.length) ;
        return res ;
    }
    
  /** Remove the entry specified by the given indexes.
  */
  public synchronized void removeEntry(WsThreadPoolEntryMBean entry)
        throws SnmpStatusException {

      // The index is rebuilt from the entry's current values; if they changed after the entry was
      // added, the index no longer matches the stored row.
      SnmpIndex index = buildSnmpIndex(entry) ;
      super.removeEntry(index, entry) ;
  }

    /*
    * ------------------------------------------------------------------
    *                  FROM SNMP INDEXES TO MBEAN OBJECT NAME
    * ------------------------------------------------------------------
    */
    
    public ObjectName buildNameFromIndex(SnmpIndex index)
        throws SnmpStatusException {

        Vector cp= index.getComponents();

        try {

            // The three values appear in the name in index order; rows 1.2.3 give
            // WsInstanceIndex=1,WsProcessIndex=2,WsThreadPoolIndex=3.
            String loid=((SnmpOid)(cp.elementAt(0))).toInteger().toString();
            String index0=((SnmpOid)(cp.elementAt(1))).toInteger().toString();

            String index1=((SnmpOid)(cp.elementAt(2))).toInteger().toString();

          // The name is a pure function of the index, so createNewEntry registers and
          // removeEntryCb unregisters the same name for a row.
          ObjectName entryName= new ObjectName(new StringBuffer()
              .append("TableWsThreadPoolTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsThreadPoolEntry,WsInstanceIndex=")
              .append(loid).append(",WsProcessIndex=").append(index0)
              .append(",WsThreadPoolIndex=").append(index1)
              .toString());

            return entryName;

        }
        catch (ArrayIndexOutOfBoundsException ae){
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        }
        catch (Exception ex) {
            throw new SnmpStatusException(ex.getMessage());
        }
    }
    
    /*
    * ------------------------------------------------------------------
    *                  FROM MBEAN TO SNMP INDEXES
    * ------------------------------------------------------------------
    */

    /**
     * Builds the SnmpIndex.
     * This method is used when registering an entry into the table.
     * @param entry entry item
     * @return the index of the entry
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
    */
    public SnmpIndex buildSnmpIndex(WsThreadPoolEntryMBean entry)
        throws SnmpStatusException {

        // The order here must match buildSnmpIndex(long[], int) and buildOidFromIndex, or rows
        // built from MBeans would not match rows parsed from OIDs.
        SnmpOid[] oidArray = new SnmpOid[3];
        SnmpOid[] oids = oidArray;

        /*
         * Layout: <WsInstanceIndex, WsProcessIndex, WsThreadPoolIndex>
         */
        

        SnmpValue loid = (SnmpValue) new SnmpInt((entry.getWsInstanceIndex()));
        oids[0] = loid.toOid();

        SnmpValue index0 = (SnmpValue) new SnmpInt((entry.getWsProcessIndex()));
        oids[1] = index0.toOid();

        SnmpValue index1 = (SnmpValue)new SnmpInt((entry.getWsThreadPoolIndex()));
        oids[2] = index1.toOid();

        SnmpIndex snmpIndex = new SnmpIndex(oids);

        return snmpIndex;
    }

    /**
     * Builds the SnmpOid from the SnmpIndex. This is equivalent to
     * Oid calculated from SnmpIndex.
     * @param aindex snmp index
     * @return the oid
     * @throws SnmpStatusException if the index does not have three components.
    */
    public SnmpOid buildOidFromIndex(SnmpIndex aindex)
    throws SnmpStatusException {
       SnmpOid indexes =  new SnmpOid();
       
       // Exactly three components are required; any other count is rejected with status 224 before
       // any arc is appended.
       if (aindex.getNbComponents() != 3)
       {
           throw new SnmpStatusException(224);
       }
       else
       {
           try
           {
             Vector components=aindex.getComponents();
    
              /*
            * Layout: <WsInstanceIndex, WsProcessIndex, WsThreadPoolIndex>
            */
    
                  SnmpInt.appendToOid((SnmpOid) components.elementAt(0), indexes);

                  SnmpInt.appendToOid((SnmpOid) components.elementAt(1), indexes);

                  SnmpInt.appendToOid((SnmpOid) components.elementAt(2), indexes);

          }
          catch (ArrayIndexOutOfBoundsException ae)
          {
              throw new SnmpStatusException(224);
          }
      }
      return indexes;
    }    

    /**
     * Builds the SnmpOid from the index values. This is equivalent to
     * Oid calculated from SnmpIndex.
     * @param loid WsInstanceIndex value
     * @param index0 WsProcessIndex value
     * @param index1 WsThreadPoolIndex value
     * @return the oid
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
    */
    public SnmpOid buildOidFromIndexVal(Integer loid, Integer index0, Integer index1)
    throws SnmpStatusException {
       // Each integer adds one arc, so values 1, 2 and 3 produce the OID suffix 1.2.3.
       SnmpOid indexes =  new SnmpOid();
       
       try
       {
    
              /*
            * Layout: <WsInstanceIndex, WsProcessIndex, WsThreadPoolIndex>
            */
    
                  SnmpInt.appendToOid(new SnmpInt(loid).toOid(), indexes);

                  SnmpInt.appendToOid(new SnmpInt(index0).toOid(), indexes);

                  SnmpInt.appendToOid(new SnmpInt(index1).toOid(), indexes);

          }
          catch (ArrayIndexOutOfBoundsException ae)
          {
              throw new SnmpStatusException(224);
          }
      
      return indexes;
    }    



    /**
     * Builds the SnmpIndex.
     * This method is used when looking for the data associated with
     * an existing entry.
     * @param arcs array of arcs fo OID table instance
     * @param c this define the part allocated to the index mapping of this entry in the table
     *          OID.
     * @return the index
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
     */
    public SnmpIndex buildSnmpIndex(long arcs[], int c)
        throws SnmpStatusException {
        // c is the offset where this table's index starts within arcs; each nextOid call moves
        // past one integer arc.
        int pos = c;

        SnmpOid[] oidArray = new SnmpOid[3];
        SnmpOid[] oids = oidArray;

        /*
        * Layout: <WsInstanceIndex, WsProcessIndex, WsThreadPoolIndex>
        */
        
        SnmpOid loid = SnmpInt.toOid(arcs, pos);
        pos = SnmpInt.nextOid(arcs, pos);
        oids[0] = loid;

        SnmpOid index0 = SnmpInt.toOid(arcs, pos);
        pos = SnmpInt.nextOid(arcs, pos);
        oids[1] = index0;

        // pos is not moved after the last component, so any arcs after the third are ignored.
        SnmpOid index1 = SnmpInt.toOid(arcs, pos);
        oids[2] = index1;

        SnmpIndex snmpIndex = new SnmpIndex(oids);

        return snmpIndex;
    }

    /**
     * This method is called when the table is about to create a new entry.
     * It creates a new WsThreadPoolEntry holding the given index values.
     * @param req The SNMP request currently being processed.
     * @param index SNMP INDEX
     * @param rowStatus the row status of this entry in the table.
     * @param entry object name of the entry
     * @param ud mib table
     * @param loid WsInstanceIndex value
     * @param index0 WsProcessIndex value
     * @param index1 WsThreadPoolIndex value
     * @return the new entry
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
     */
    public Object createWsThreadPoolEntryMBean(SnmpMibSubRequest req, SnmpOid index, int rowStatus,
            ObjectName entry, SnmpMibTable ud, Integer loid, Integer index0, Integer index1)
            throws SnmpStatusException {

        WsThreadPoolEntry result = null;

        // The index fields are set directly on the new entry; rowStatus, request and name are not
        // used here.
        result = new WsThreadPoolEntry(theMib);
        result.WsInstanceIndex=loid;
        result.WsProcessIndex=index0;
        result.WsThreadPoolIndex=index1;

        
        return result;
    }



}

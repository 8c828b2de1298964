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
 * The class is used for implementing the "WsWebAppSessStoreTable" table.
*/
public class TableWsWebAppSessStoreTable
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
    public TableWsWebAppSessStoreTable(SnmpMib mib) {
        super (mib);
    }

   /**
     * Constructor
     * @param mib mib item
     * @param server mBeanServer
    */
    public TableWsWebAppSessStoreTable(SnmpMib mib, MBeanServer server) {
        // Chains to the one-argument constructor so the table is bound to the MIB before the
        // server is stored.
        this(mib);
        this.server = server;
    }

    /**
     * Callback method which tells the table that a new entry is about to be created.
     * The entry is built from the index, registered in the MBean server when
     * there is one, and added to the table.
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
        // For this table the components are, in order, WsInstanceIndex, WsInstSessStoreIndex and
        // WsWebAppSessStoreIndex.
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
            Object entry = createWsWebAppSessStoreEntryMBean(request, rowOid, rowStatus, entryName, table,
            loid.toInteger(), index0.toInteger(), index1.toInteger());

            // Registration happens before addEntry, so if the server rejects the name, the row
            // never reaches the table.
            if((server!=null))
                server.registerMBean(entry,entryName);

            table.addEntry(rowOid,entryName,entry);

        }
        catch(SnmpStatusException e) { throw e; }
        catch (ArrayIndexOutOfBoundsException ae){
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        }
        catch (Exception ex) {
            // Every other failure, including registration errors, is rethrown with only its
            // message kept.
            throw new SnmpStatusException(ex.getMessage());
        }
    }

    /**
     * Returns the registered table metadata for "WsWebAppSessStoreTable".
     * @param mib mib item
     * @return the table metadata
    */
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib mib) {
        return mib.getRegisteredTableMeta("WsWebAppSessStoreTable");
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
                server.unregisterMBean(entryName);
            }

        }
        catch(Exception e) {
        }

    }

    
/** This method adds an entry in the array.
*/
    public synchronized void addEntry(WsWebAppSessStoreEntryMBean entry)
        throws SnmpStatusException {
        // The index comes from the entry's own index getters, so those values must be set before
        // the entry is added.
        SnmpIndex index = buildSnmpIndex(entry) ;

        super.addEntry(index, entry) ;
    }
    
/** This method adds an entry in the array.
 */
    public synchronized void addEntry(WsWebAppSessStoreEntryMBean entry, ObjectName name)
        throws SnmpStatusException {
        SnmpIndex index = buildSnmpIndex(entry) ;

        super.addEntry(index, name, entry) ;
    }

/* Return the array of WsWebAppSessStoreEntryMBean.
 */
    public synchronized WsWebAppSessStoreEntryMBean[] getEntries() {
        // The copy gives the caller a typed array; it fails with ArrayStoreException if any stored
        // entry is not a WsWebAppSessStoreEntryMBean.
        Object[] res0 = getBasicEntries() ;
        WsWebAppSessStoreEntryMBean[] res=
            new WsWebAppSessStoreEntryMBean[res0.length] ;
        System.arraycopy(res0,0,res,0,res0.length) ;
        return res ;
    }
    
  /** Remove the entry specified by the given indexes.
  */
  public void removeEntry(WsWebAppSessStoreEntryMBean entry)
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

            String loid=((SnmpOid)(cp.elementAt(0))).toInteger().toString();
            String index0=((SnmpOid)(cp.elementAt(1))).toInteger().toString();

            String index1=((SnmpOid)(cp.elementAt(2))).toInteger().toString();

          // Rows 1.5.9 give WsInstanceIndex=1,WsInstSessStoreIndex=5,WsWebAppSessStoreIndex=9; the
          // same index always yields the same name.
          ObjectName entryName= new ObjectName(new StringBuffer()
              .append("TableWsWebAppSessStoreTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsWebAppSessStoreEntry,WsInstanceIndex=")
              .append(loid).append(",WsInstSessStoreIndex=").append(index0)
              .append(",WsWebAppSessStoreIndex=").append(index1)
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
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
     * @return the index of the entry
    */
    public SnmpIndex buildSnmpIndex(WsWebAppSessStoreEntryMBean entry)
        throws SnmpStatusException {

        // The order here must match buildSnmpIndex(long[], int) and buildOidFromIndex, or rows
        // built from MBeans would not match rows parsed from OIDs.
        SnmpOid[] oidArray = new SnmpOid[3];
        SnmpOid[] oids = oidArray;

        /*
         * Layout: <WsInstanceIndex, WsInstSessStoreIndex, WsWebAppSessStoreIndex>
         */
        

        SnmpValue loid = (SnmpValue) new SnmpInt((entry.getWsInstanceIndex()));
        oids[0] = loid.toOid();

        SnmpValue index0 = (SnmpValue) new SnmpInt((entry.getWsInstSessStoreIndex()));
        oids[1] = index0.toOid();

        SnmpValue index1 = (SnmpValue)new SnmpInt((entry.getWsWebAppSessStoreIndex()));
        oids[2] = index1.toOid();

        SnmpIndex snmpIndex = new SnmpIndex(oids);

        return snmpIndex;
    }

    /**
     * Builds the SnmpOid from the SnmpIndex. This is equivalent to
     * Oid calculated from SnmpIndex.
     * @param aindex snmp index
     * @throws SnmpStatusException if the index does not have three components.
     * @return OID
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
            * Layout: <WsInstanceIndex, WsInstSessStoreIndex, WsWebAppSessStoreIndex>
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
     * @param index0 WsInstSessStoreIndex value
     * @param index1 WsWebAppSessStoreIndex value
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
     * @return OID
    */
    public SnmpOid buildOidFromIndexVal(Integer loid, Integer index0, Integer index1)
    throws SnmpStatusException {
       // Each integer adds one arc, so values 1, 5 and 9 produce the OID suffix 1.5.9.
       SnmpOid indexes =  new SnmpOid();
       
       try
       {
    
              /*
            * Layout: <WsInstanceIndex, WsInstSessStoreIndex, WsWebAppSessStoreIndex>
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
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
     * @return the index
     */
    public SnmpIndex buildSnmpIndex(long arcs[], int c)
        throws SnmpStatusException {
        // c is the offset where this table's index starts within arcs; each nextOid call moves
        // past one integer arc.
        int pos = c;

        SnmpOid[] oidArray = new SnmpOid[3];
        SnmpOid[] oids = oidArray;

        /*
        * Layout: <WsInstanceIndex, WsInstSessStoreIndex, WsWebAppSessStoreIndex>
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
     * It creates a new WsWebAppSessStoreEntry holding the given index values.
     * @param request The SNMP request currently being processed.
     * @param rowOid SNMP INDEX
     * @param rowStatus the row status of this entry in the table.
     * @param entryName object name of the entry
     * @param table mib table
     * @param loid WsInstanceIndex value
     * @param index0 WsInstSessStoreIndex value
     * @param index1 WsWebAppSessStoreIndex value
     * @throws SnmpStatusException if an SnmpStatusException occurred in the execution
     * flow.
     * @return the new entry
     */
    public Object createWsWebAppSessStoreEntryMBean(SnmpMibSubRequest request, SnmpOid rowOid, int rowStatus,
            ObjectName entryName, SnmpMibTable table, Integer loid, Integer index0, Integer index1)
            throws SnmpStatusException {

        WsWebAppSessStoreEntry result = null;

        // The index fields are set directly on the new entry; rowStatus, request and name are not
        // used here.
        result = new WsWebAppSessStoreEntry(theMib);
        result.WsInstanceIndex=loid;
        result.WsInstSessStoreIndex=index0;
        result.WsWebAppSessStoreIndex=index1;

        
        return result;
    }



}

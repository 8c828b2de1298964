package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;

import javax.management.MBeanServer;

/**
 * The class is used for implementing the "WsSessReplTable" group.
 */
public class TableWsSessReplTable extends SnmpTableSupport  implements Serializable {

    /**
     * Stays null when built with the one-argument constructor; every MBean server step below is
     * skipped in that case.
     */
    protected MBeanServer server;

    /**
     * Constructor for the "WsSessReplTable" group.
     * If the group is declared as variable in the MIB, it can be pushed in a MIB using :
     * <BR>
     * myMib.registerTableMeta( "WsSessReplTable" , new TableWsSessReplTable(myMib) ) ;
     *
     */
    public TableWsSessReplTable(com.sun.management.snmp.agent.SnmpMib myMib)
    {
        super( myMib ) ;
    }

    /**
     * Constructor for the "WsSessReplTable" group.
     * If the group is declared as variable in the MIB, it can be pushed in a MIB using :
     * <BR>
     * TableWsSessReplTable	MyWsSessReplTable = new TableWsSessReplTable(...) ;
     * <BR>
     * myMib.registerTableMeta( "WsSessReplTable" , MyWsSessReplTable ) ;
     * <BR>
     * New entries are registered in the given MBean server.
     *
     */
    public TableWsSessReplTable(com.sun.management.snmp.agent.SnmpMib myMib , javax.management.MBeanServer server)
    {
        // The table meta is bound first by the one-argument constructor; only then is the server
        // stored.
        this(myMib) ;
        

        this.server = server ;
    }

    /**
     * policy callback called after an empty row has been created, but before a Set op has been performed.
     * The default implementation creates a new mbean and registers it in the MBean server, if any.
     */
    public void createNewEntry(com.sun.management.snmp.agent.SnmpMibSubRequest  req, SnmpOid rowOid, int depth, com.sun.management.snmp.agent.SnmpMibTable meta)
        throws SnmpStatusException
    {
        // Get the SnmpIndex from the Oid
        //
        SnmpIndex index = buildSnmpIndex(rowOid) ;

        // Read the index value from the index components.
        //
        java.util.Vector indexcomps = index.getComponents() ;
        // This table has a single index component, the instance index; an empty index ends up in
        // the ArrayIndexOutOfBounds handler below.
        try {
            com.sun.management.snmp.SnmpOid theInstanceToCreate0 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(0);
            Integer WsInstanceIndex = theInstanceToCreate0.toInteger() ;

            // Use the index to build a new ObjectName (if in server mode)
            //
            javax.management.ObjectName name = null ; 
            // Without a server no ObjectName is built, so the entry is added to the table meta
            // under a null name.
            if (server!=null)
                name = buildNameFromIndex(index) ;

            // Call the create entry method.
            //
            Object entry = createWsSessReplEntryMBean( req, rowOid, depth, name, meta, WsInstanceIndex) ;
        
            // Registration comes before adding to the table meta, so a failed registration leaves
            // the table without the row.
            if (server != null)
                server.registerMBean(entry , name) ;

            meta.addEntry(rowOid, name, entry) ;
        }
        catch (com.sun.management.snmp.SnmpStatusException x) {
            throw x;
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            // A missing index component is reported as SNMP status 10 rather than as a runtime
            // failure.
            throw new com.sun.management.snmp.SnmpStatusException(SnmpStatusException.snmpRspWrongValue); 
        }
        catch (Exception x2) {
            // Any other failure, such as a failed MBean registration, is turned into a status
            // exception carrying only the message.
            throw new SnmpStatusException(x2.getMessage());
        }

        return ;
    }

    protected com.sun.management.snmp.agent.SnmpMibTable getRegisteredTableMeta(com.sun.management.snmp.agent.SnmpMib myMib)
    {
        // The name must match the one used when the table meta was registered in the MIB, or no
        // meta is found.
        return myMib.getRegisteredTableMeta("WsSessReplTable");
    }

   /**
    * remove a row from an other place than a SnmpSet
    */
    public void removeEntryCb(int row, SnmpOid rowOid, javax.management.ObjectName name, Object entry, com.sun.management.snmp.agent.SnmpMibTable meta)
        throws SnmpStatusException
    {
        // Every exception here is swallowed, so a failed unregistration never reaches the caller
        // and the row is gone from the table regardless.
        try {
            super.removeEntryCb(row, rowOid, name, entry, meta) ;

            if (server != null) {
                if (name != null) {
                    server.unregisterMBean(name) ;
                }
            }
        }
        catch (Exception x) {
        }

        return ;
    }

    /**
     * Add an entry in the table.
     */
    public synchronized void addEntry(WsSessReplEntryMBean entry)
    throws SnmpStatusException {
        // The row index comes from the entry's instance index getter, so it must be set before the
        // entry is added.
        super.addEntry(buildSnmpIndex(entry), entry) ;
    }

    /**
     * Add an entry in the table under the given ObjectName.
     */
    public synchronized void addEntry(WsSessReplEntryMBean entry, javax.management.ObjectName name)
    throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(entry), name, entry) ;

    }

    /**
     * Build the entries snapshot.
     * It contains all the entries added in the table.
     */
    public synchronized WsSessReplEntryMBean[] getEntries() {
        // The returned array is a new one, so changes to it do not alter the table's entries.
        Object[] tmpList = getBasicEntries() ;
        WsSessReplEntryMBean[] entries = new WsSessReplEntryMBean[tmpList.length] ;
        System.arraycopy(tmpList, 0, entries, 0, tmpList.length) ;
        return entries ;
    }

    /**
     * Remove an entry (the entry is found if it has the same oid as parameter)
     */
    public void removeEntry(WsSessReplEntryMBean entry) throws com.sun.management.snmp.SnmpStatusException { 
        // The entry is found by the index rebuilt from its getter; if that value changed after
        // adding, the rebuilt index no longer matches the row.
        super.removeEntry(buildSnmpIndex(entry), entry) ;
    }

    /**
     * Build the name of the MBean in the MBean server using its SnmpIndex
     */
    public javax.management.ObjectName buildNameFromIndex(SnmpIndex index) 
    throws SnmpStatusException {
        // Builds a name such as
        // TableWsSessReplTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsSessReplEntry,WsInstanceIndex=7
        // for index 7.
        StringBuffer strb = new StringBuffer() ;
        strb.append("TableWsSessReplTable:") ;
        strb.append("name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsSessReplEntry,") ;//ASN class
        strb.append("WsInstanceIndex=") ;//index
        java.util.Vector indexcomps = index.getComponents() ;
        try {
            com.sun.management.snmp.SnmpOid theInstanceToCreate0 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(0);
            Integer WsInstanceIndex = theInstanceToCreate0.toInteger() ;
            strb.append(WsInstanceIndex.toString() + "") ;
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            throw new com.sun.management.snmp.SnmpStatusException(SnmpStatusException.snmpRspWrongValue); 
        }
        catch (Exception x2) {
            throw new SnmpStatusException(x2.getMessage());
        }
        
        try {
            // Building the ObjectName can still fail on a malformed string; that is reported as a
            // status exception with the message.
            return new javax.management.ObjectName(strb.toString()) ;
        }
        catch (Exception x2) {
            throw new SnmpStatusException(x2.getMessage());
        }
    }

    /**
     * Build the Snmp Index from the index value of the table entry.
     */
    public SnmpIndex buildSnmpIndex(WsSessReplEntryMBean entry) 
    throws SnmpStatusException { 

        SnmpOid[] oids = new SnmpOid[1] ;
        SnmpOid tmpSnmpIndex0 = null ;
        Integer tmpInt0 = null ;

        tmpInt0 = entry.getWsInstanceIndex() ;

        SnmpInt inttmpSnmpIndex0 = new SnmpInt(tmpInt0) ;
            
        SnmpOid tmpSnmpIndex0withsubids = null ;
        tmpSnmpIndex0 = (SnmpOid) inttmpSnmpIndex0.toOid() ;
                
        oids[0] = tmpSnmpIndex0 ;
        
        SnmpIndex index = new SnmpIndex(oids) ;

        return index ;
    }

    ////////////////////////////////////////////////
    //automatic code generation for indexes
    ////////////////////////////////////////////////

    public SnmpOid buildOidFromIndex(SnmpIndex index)
    throws SnmpStatusException {

        SnmpOid oid = new SnmpOid() ;
        // Status 224 is returned for any index that does not have exactly one component.
        if (index.getNbComponents() != (long) 1) {
            throw new SnmpStatusException(224); 
        }
        try {
            java.util.Vector components = index.getComponents() ;

            SnmpInt.appendToOid((SnmpOid)components.elementAt(0), oid) ;
        
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            throw new SnmpStatusException(224); 
        }
        
        return oid ;
    }


    /**
     * A single value gives a one-arc row suffix, so the value 7 gives the suffix 7.
     */
    public SnmpOid buildOidFromIndexVal(Integer WsInstanceIndex)
    throws SnmpStatusException { 
        SnmpOid oid = new SnmpOid() ;
        try {
            SnmpInt.appendToOid(new SnmpInt(WsInstanceIndex).toOid(), oid) ;
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            throw new SnmpStatusException(224); 
        }
        return oid ;
    }

    /**
     * Only the one sub-identifier at pos is read; nothing after it is consumed.
     */
    public SnmpIndex buildSnmpIndex(long[] vals, int pos)
    throws SnmpStatusException { 
        SnmpOid[] oids = new SnmpOid[1] ;
        int newpos = pos ;
        oids[0] = SnmpInt.toOid(vals, newpos);
        return new SnmpIndex(oids) ;
    }
        

    ////////////////////////////////////////////////
    //create a new  MBean for the table entries
    ////////////////////////////////////////////////

    public Object createWsSessReplEntryMBean( com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid, int depth, javax.management.ObjectName name, com.sun.management.snmp.agent.SnmpMibTable meta,  Integer WsInstanceIndex)
            throws SnmpStatusException {

        //
        // The default behaviour is to call the constructor with the MIB
        // as parameter.
        // Override the method if you prefer to create your mbean yourself.
        //
        // You may override this method in order to provide an implementation
        // of WsSessReplEntryMBean that matches exactly your needs, you can
        // use any constructor you like.
        //
        
        WsSessReplEntry mbean = new WsSessReplEntry(theMib) ;
        // The index field is set straight after construction so that buildSnmpIndex(entry)
        // rebuilds the same row index later.
        mbean.WsInstanceIndex = WsInstanceIndex ;
        
        return mbean ;
    }
}

package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;

import javax.management.MBeanServer;

/**
 * The class is used for implementing the "WsServRespCacheTable" group.
 */
public class TableWsServRespCacheTable extends SnmpTableSupport  implements Serializable {

    /**
     * Stays null when built with the one-argument constructor; every MBean server step below is
     * skipped in that case.
     */
    protected MBeanServer server;

    /**
     * Constructor for the "WsServRespCacheTable" group.
     * If the group is declared as variable in the MIB, it can be pushed in a MIB using :
     * <BR>
     * myMib.registerTableMeta( "WsServRespCacheTable" , new TableWsServRespCacheTable(myMib) ) ;
     *
     */
    public TableWsServRespCacheTable(com.sun.management.snmp.agent.SnmpMib myMib)
    {
        super( myMib ) ;
    }

    /**
     * Constructor for the "WsServRespCacheTable" group.
     * If the group is declared as variable in the MIB, it can be pushed in a MIB using :
     * <BR>
     * TableWsServRespCacheTable	MyWsServRespCacheTable = new TableWsServRespCacheTable(...) ;
     * <BR>
     * myMib.registerTableMeta( "WsServRespCacheTable" , MyWsServRespCacheTable ) ;
     * <BR>
     * New entries are registered in the given MBean server.
     *
     */
    public TableWsServRespCacheTable(com.sun.management.snmp.agent.SnmpMib myMib , javax.management.MBeanServer server)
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

        // Read the index values from the index components.
        //
        java.util.Vector indexcomps = index.getComponents() ;
        // The row index must carry three components in the order instance, virtual server, web
        // app; a shorter index ends up in the ArrayIndexOutOfBounds handler below.
        try {
            com.sun.management.snmp.SnmpOid theInstanceToCreate0 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(0);
            Integer WsInstanceIndex = theInstanceToCreate0.toInteger() ;
            com.sun.management.snmp.SnmpOid theInstanceToCreate1 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(1);
            Integer WsVsIndex = theInstanceToCreate1.toInteger() ;
            com.sun.management.snmp.SnmpOid theInstanceToCreate2 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(2);
            Integer WsWebAppIndex = theInstanceToCreate2.toInteger() ;

            // Use the index to build a new ObjectName (if in server mode)
            //
            javax.management.ObjectName name = null ; 
            // Without a server no ObjectName is built, so the entry is added to the table meta
            // under a null name.
            if (server!=null)
                name = buildNameFromIndex(index) ;

            // Call the create entry method.
            //
            Object entry = createWsServRespCacheEntryMBean( req, rowOid, depth, name, meta, WsInstanceIndex, WsVsIndex, WsWebAppIndex) ;
        
            // Registration comes before adding to the table meta, so a failed registration leaves
            // the table without the row.
            if (server != null)
                server.registerMBean(entry , name) ;

            meta.addEntry(rowOid, name, entry) ;
        }
        catch (com.sun.management.snmp.SnmpStatusException x) {
            // Status exceptions pass through unchanged so their error code reaches the requester
            // as it was raised.
            throw x;
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            // Too few index components are reported as SNMP status 10 rather than as a runtime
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
        return myMib.getRegisteredTableMeta("WsServRespCacheTable");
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

            // Only rows that were given a name in server mode are unregistered; rows added without
            // a name are never looked up in the server.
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
    public synchronized void addEntry(WsServRespCacheEntryMBean entry)
    throws SnmpStatusException {
        // The row index comes from the entry's own index getters, so they must be set before the
        // entry is added.
        super.addEntry(buildSnmpIndex(entry), entry) ;
    }

    /**
     * Add an entry in the table under the given ObjectName.
     */
    public synchronized void addEntry(WsServRespCacheEntryMBean entry, javax.management.ObjectName name)
    throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(entry), name, entry) ;

    }

    /**
     * Build the entries snapshot.
     * It contains all the entries added in the table.
     */
    public synchronized WsServRespCacheEntryMBean[] getEntries() {
        // The returned array is a new one, so changes to it do not alter the table's entries.
        Object[] tmpList = getBasicEntries() ;
        WsServRespCacheEntryMBean[] entries = new WsServRespCacheEntryMBean[tmpList.length] ;
        System.arraycopy(tmpList, 0, entries, 0, tmpList.length) ;
        return entries ;
    }

    /**
     * Remove an entry (the entry is found if it has the same oid as parameter)
     */
    public void removeEntry(WsServRespCacheEntryMBean entry) throws com.sun.management.snmp.SnmpStatusException { 
        // The entry is found by the index rebuilt from its getters; if those values changed after
        // adding, the rebuilt index no longer matches the row.
        super.removeEntry(buildSnmpIndex(entry), entry) ;
    }

    /**
     * Build the name of the MBean in the MBean server using its SnmpIndex
     */
    public javax.management.ObjectName buildNameFromIndex(SnmpIndex index) 
    throws SnmpStatusException {
        // Builds a name such as
        // TableWsServRespCacheTable:name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsServRespCacheEntry,WsInstanceIndex=1,WsVsIndex=2,WsWebAppIndex=3
        // for index 1.2.3.
        StringBuffer strb = new StringBuffer() ;
        strb.append("TableWsServRespCacheTable:") ;
        strb.append("name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsServRespCacheEntry,") ;//ASN class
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
        strb.append(",") ;
        strb.append("WsVsIndex=") ;//index
        indexcomps = index.getComponents() ;
        try {
            com.sun.management.snmp.SnmpOid theInstanceToCreate1 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(1);
            Integer WsVsIndex = theInstanceToCreate1.toInteger() ;
            strb.append(WsVsIndex.toString() + "") ;
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            throw new com.sun.management.snmp.SnmpStatusException(SnmpStatusException.snmpRspWrongValue); 
        }
        catch (Exception x2) {
            throw new SnmpStatusException(x2.getMessage());
        }
        strb.append(",") ;
        strb.append("WsWebAppIndex=") ;//index
        indexcomps = index.getComponents() ;
        try {
            com.sun.management.snmp.SnmpOid theInstanceToCreate2 = (com.sun.management.snmp.SnmpOid)indexcomps.elementAt(2);
            Integer WsWebAppIndex = theInstanceToCreate2.toInteger() ;
            strb.append(WsWebAppIndex.toString() + "") ;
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
     * Build the Snmp Index from the index values of the table entry.
     */
    public SnmpIndex buildSnmpIndex(WsServRespCacheEntryMBean entry) 
    throws SnmpStatusException { 

        // The three slots follow the table's index order; buildOidFromIndex and
        // buildSnmpIndex(long[], int) rely on the same order.
        SnmpOid[] oids = new SnmpOid[3] ;
        SnmpOid tmpSnmpIndex0 = null ;
        Integer tmpInt0 = null ;

        tmpInt0 = entry.getWsInstanceIndex() ;

        SnmpInt inttmpSnmpIndex0 = new SnmpInt(tmpInt0) ;
            
        SnmpOid tmpSnmpIndex0withsubids = null ;
        tmpSnmpIndex0 = (SnmpOid) inttmpSnmpIndex0.toOid() ;
                
        oids[0] = tmpSnmpIndex0 ;
        SnmpOid tmpSnmpIndex1 = null ;
        Integer tmpInt1 = null ;

        tmpInt1 = entry.getWsVsIndex() ;

        SnmpInt inttmpSnmpIndex1 = new SnmpInt(tmpInt1) ;
            
        SnmpOid tmpSnmpIndex1withsubids = null ;
        tmpSnmpIndex1 = (SnmpOid) inttmpSnmpIndex1.toOid() ;
                
        oids[1] = tmpSnmpIndex1 ;
        SnmpOid tmpSnmpIndex2 = null ;
        Integer tmpInt2 = null ;

        tmpInt2 = entry.getWsWebAppIndex() ;

        SnmpInt inttmpSnmpIndex2 = new SnmpInt(tmpInt2) ;
            
        SnmpOid tmpSnmpIndex2withsubids = null ;
        tmpSnmpIndex2 = (SnmpOid) inttmpSnmpIndex2.toOid() ;
                
        oids[2] = tmpSnmpIndex2 ;
        
        SnmpIndex index = new SnmpIndex(oids) ;

        return index ;
    }

    ////////////////////////////////////////////////
    //automatic code generation for indexes
    ////////////////////////////////////////////////

    public SnmpOid buildOidFromIndex(SnmpIndex index)
    throws SnmpStatusException {

        SnmpOid oid = new SnmpOid() ;
        // Status 224 is returned for any index that does not have exactly three components.
        if (index.getNbComponents() != (long) 3) {
            throw new SnmpStatusException(224); 
        }
        try {
            java.util.Vector components = index.getComponents() ;

            SnmpInt.appendToOid((SnmpOid)components.elementAt(0), oid) ;
        
            SnmpInt.appendToOid((SnmpOid)components.elementAt(1), oid) ;
        
            SnmpInt.appendToOid((SnmpOid)components.elementAt(2), oid) ;
        
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            throw new SnmpStatusException(224); 
        }
        
        return oid ;
    }


    /**
     * Appends the three values in index order, so the values 1, 2 and 3 give the row suffix 1.2.3.
     */
    public SnmpOid buildOidFromIndexVal(Integer WsInstanceIndex, Integer WsVsIndex, Integer WsWebAppIndex)
    throws SnmpStatusException { 
        SnmpOid oid = new SnmpOid() ;
        try {
            SnmpInt.appendToOid(new SnmpInt(WsInstanceIndex).toOid(), oid) ;
            SnmpInt.appendToOid(new SnmpInt(WsVsIndex).toOid(), oid) ;
            SnmpInt.appendToOid(new SnmpInt(WsWebAppIndex).toOid(), oid) ;
        }
        catch (java.lang.ArrayIndexOutOfBoundsException x) {
            throw new SnmpStatusException(224); 
        }
        return oid ;
    }

    /**
     * Reads three consecutive integer sub-identifiers starting at pos, with nextOid moving the
     * position past each one.
     */
    public SnmpIndex buildSnmpIndex(long[] vals, int pos)
    throws SnmpStatusException { 
        SnmpOid[] oids = new SnmpOid[3] ;
        int newpos = pos ;
        oids[0] = SnmpInt.toOid(vals, newpos);
        newpos = SnmpInt.nextOid(vals, newpos) ;
        oids[1] = SnmpInt.toOid(vals, newpos);
        newpos = SnmpInt.nextOid(vals, newpos) ;
        oids[2] = SnmpInt.toOid(vals, newpos);
        return new SnmpIndex(oids) ;
    }
        

    ////////////////////////////////////////////////
    //create a new  MBean for the table entries
    ////////////////////////////////////////////////

    public Object createWsServRespCacheEntryMBean( com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid, int depth, javax.management.ObjectName name, com.sun.management.snmp.agent.SnmpMibTable meta,  Integer WsInstanceIndex, Integer WsVsIndex, Integer WsWebAppIndex)
            throws SnmpStatusException {

        //
        // The default behaviour is to call the constructor with the MIB
        // as parameter.
        // Override the method if you prefer to create your mbean yourself.
        //
        // You may override this method in order to provide an implementation
        // of WsServRespCacheEntryMBean that matches exactly your needs, you can
        // use any constructor you like.
        //
        
        WsServRespCacheEntry mbean = new WsServRespCacheEntry(theMib) ;
        // The index fields are set straight after construction so that buildSnmpIndex(entry)
        // rebuilds the same row index later.
        mbean.WsInstanceIndex = WsInstanceIndex ;
        mbean.WsVsIndex = WsVsIndex ;
        mbean.WsWebAppIndex = WsWebAppIndex ;
        
        return mbean ;
    }
}

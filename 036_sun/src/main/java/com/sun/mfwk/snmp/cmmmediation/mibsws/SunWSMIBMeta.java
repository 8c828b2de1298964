package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibGroup;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;

/**
 * The "SunWS" mib.
 * <p>
 * This class is used for representing "SunWS" MIB, and it is
 * responsible for : <ul> <li>registering the table metadata nodes of the MIB.
 * <li>holding a reference to the object server.
 * <li>propagate "get", "set", and "check" requests down to the MIB objects.
 * <li>Implement the methods that allow to navigate through this MIB.
 * </ul>
 * When a request is received which relates to an object in this MIB,
 * it is propagated to the object server.
 */
public class SunWSMIBMeta extends SnmpMibGroup  
    implements Serializable,  SnmpStandardMetaServer     
{

    /**
     * Variable holding the pointer to the "node" object.
     */
    protected SunWSMIBMBean node;
    
    protected SnmpStandardObjectServer objectserver = null;
    

    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsServRespCacheTable".
     */
    protected WsServRespCacheTableMeta tableWsServRespCacheTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsWebAppTable".
     */
    protected WsWebAppTableMeta tableWsWebAppTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsVsTable".
     */
    protected WsVsTableMeta tableWsVsTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsJvmTable".
     */
    protected WsJvmTableMeta tableWsJvmTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsCpuTable".
     */
    protected WsCpuTableMeta tableWsCpuTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsJdbcResourceTable".
     */
    protected WsJdbcResourceTableMeta tableWsJdbcResourceTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsThreadPoolTable".
     */
    protected WsThreadPoolTableMeta tableWsThreadPoolTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsWebAppSessStoreTable".
     */
    protected WsWebAppSessStoreTableMeta tableWsWebAppSessStoreTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsListenerTable".
     */
    protected WsListenerTableMeta tableWsListenerTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsInstSessStoreTable".
     */
    protected WsInstSessStoreTableMeta tableWsInstSessStoreTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsSessReplTable".
     */
    protected WsSessReplTableMeta tableWsSessReplTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsProcessTable".
     */
    protected WsProcessTableMeta tableWsProcessTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsServletTable".
     */
    protected WsServletTableMeta tableWsServletTable = null;    
    
    /**
     * Variable holding entry pointer pointing to the table metadata node
     * "WsInstanceTable".
     */
    protected WsInstanceTableMeta tableWsInstanceTable = null;    
    
    /**
     * Constructor for the "SunWS" group.
     * Registers the arcs of all tables contained in this group.
     *
     * @param myMib The MIB containing this group.
     * @param objserv The object server handling the MBeans
     * associated with contained table entries.
     */
    public SunWSMIBMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        // The object server is stored before any arc is registered, so the factory methods called
        // later by registerTableNodes can pass it to every table metadata node they create.
        this.objectserver = objserv;
        try {
            // Each registered arc is a child position of this group and must match a case in
            // isTable and getTable; an arc registered here but absent from those switches would be
            // reachable yet never resolve to a table node.
            registerObject(9);
            
            registerObject(8);
            
            registerObject(7);
            
            registerObject(6);
            
            registerObject(14);
            
            registerObject(5);
            
            registerObject(4);
            
            registerObject(13);
            
            registerObject(3);
            
            registerObject(12);
            
            registerObject(11);
            
            registerObject(2);
            
            registerObject(10);
            
            registerObject(1);
            
        }
        catch (IllegalAccessException e) {
            // registerObject declares IllegalAccessException; it is rethrown unchecked with only
            // its message, so the original stack trace is lost and construction of the group
            // fails.
            throw new RuntimeException(e.getMessage());
        }
        
    }
    
    /**
     * Gets the value of a scalar variable from the SunWSMIB MIB.
     */
     
    @Override
    public SnmpValue get(long var, Object data) 
        throws SnmpStatusException {
        // Every arc in this group is a table, so no scalar value can be read here. Known arcs get
        // status 224 and unknown arcs get 225, which lets the caller tell an arc that exists from
        // one that does not.
        switch((int)var) {
        case 9:
            throw new SnmpStatusException(224);
        
        case 8:
            throw new SnmpStatusException(224);
        
        case 7:
            throw new SnmpStatusException(224);
        
        case 6:
            throw new SnmpStatusException(224);
        
        case 14:
            throw new SnmpStatusException(224);
        
        case 5:
            throw new SnmpStatusException(224);
        
        case 4:
            throw new SnmpStatusException(224);
        
        case 13:
            throw new SnmpStatusException(224);
        
        case 3:
            throw new SnmpStatusException(224);
        
        case 12:
            throw new SnmpStatusException(224);
        
        case 11:
            throw new SnmpStatusException(224);
        
        case 2:
            throw new SnmpStatusException(224);
        
        case 10:
            throw new SnmpStatusException(224);
        
        case 1:
            throw new SnmpStatusException(224);
        
        default:
            throw new SnmpStatusException(225);
        }
    }
    
    /**
     * Sets the value of a scalar variable from the SunWSMIB MIB.
     */
     
    @Override
    public SnmpValue set(SnmpValue x, long var, Object data) 
        throws SnmpStatusException {
        // No arc in this group is writable, so every case, including the default, rejects the set
        // with snmpRspNotWritable. A value given for an unknown arc gets the same status, unlike
        // get.
        switch((int)var) {
        case 9:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 8:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 7:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 6:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 14:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 5:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 4:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 13:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 3:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 12:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 11:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 2:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 10:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 1:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        default:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
    
    /**
     * Checks the value of a scalar variable from the SunWSMIB MIB.
     */
     
    @Override
    public void check(SnmpValue x, long var, Object data) 
        throws SnmpStatusException {
        // The check phase is rejected the same way as set, so a set request fails during checking
        // before any set callback is reached.
        switch((int)var) {
        case 9:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 8:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 7:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 6:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 14:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 5:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 4:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 13:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 3:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 12:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 11:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 2:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 10:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        case 1:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        
        default:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
    
    /**
     * Factory method to bind the MIB node values to the node mbean.
     *
     */
    protected void setInstance(SunWSMIBMBean mibnode) {
        // This only keeps the reference; none of the request handling shown in this class reads
        // node, and all work goes through objectserver.
        node = mibnode;
    }
    
    /**
     * This method updates the object list when a
     * GET-REQUEST PDU has been received.
     *
     * @param req The SnmpMibRequest object holding the get request operation.
     * @param depth The level corresponding to the object
     * that has caused this callback.
     * @exception SnmpStatusException An error has occurred.
     */
     
    public void get(SnmpMibSubRequest req, int depth) 
        throws SnmpStatusException {
        // This is called only after the constructor has stored objserv; a null object server
        // passed to the constructor would fail here with a NullPointerException.
        objectserver.get(this,req,depth) ;
    }
    
    /**
     * This method updates the object list when a
     * SNMP SET PDU has been received.
     *
     * @param req The SnmpMibRequest object holding the set request operation.
     * @param depth The level corresponding to the object
     * that has caused this callback.
     * @exception SnmpStatusException An error has occurred.
     */
     
    public void set(SnmpMibSubRequest req, int depth) 
        throws SnmpStatusException {
        // The write goes to the object server, which calls back into this group's set(SnmpValue,
        // long, Object), where every arc is rejected.
        objectserver.set(this,req,depth) ;
    }
    
    /**
     * This method updates the object list when a
     * SNMP check subrequest has been received.
     *
     * @param req The SnmpMibRequest object holding the check request operation.
     * @param depth The level corresponding to the object
     * that has caused this callback.
     * @exception SnmpStatusException An error has occurred.
     */
     
    public void check(SnmpMibSubRequest req, int depth) 
        throws SnmpStatusException {
        // Like set, the check goes to the object server and ends in the per-arc check, which
        // throws snmpRspNotWritable for every arc.
        objectserver.check(this,req,depth) ;
    }
    
    /**
     * This method is used to navigate through this group, to know if
     * the object whose OID is "oid" is part of the "SunWS" MIBobjects set.
     * This group holds no scalar variables.
     *
     * @param oid The OID of the object that we are looking for.
     * @return always false.
     */
     
    @Override
    public boolean isVariable(long oid) {
        // Always false because every child arc is a table, so no OID under this group names a
        // scalar.
        return false ;
    }
    
    /**
     * This method is used to navigate through this group, to know if
     * the object whose OID is "oid" is readable.
     *
     * @param oid The OID of the object that we are looking for.
     * @return always false.
     */
     
    @Override
    public boolean isReadable(long oid) {
        // Always false for the same reason as isVariable: no scalar here can be read directly.
        return false;
    }
    
    /**
     * Tells whether a scalar or a table can be skipped in an SNMP answer.
     *
     * @param id The OID of the object that we are testing.
     * @param data Opaque from <CODE>SnmpMibRequest</CODE>.
     * @param reqPdu The version of the request PDU.
     * @return always false.
     */
     
    @Override
    public boolean skipVariable(long id, Object data, int reqPdu) {
        // Never skip, whatever the PDU version; no scalar is filtered out of an answer at this
        // level.
        return false ;
    }
    
    /**
     * Gets the attribute name which corresponds to the ID parameter.
     * This group holds no scalar attributes, so an exception is always thrown.
     *
     * @param pos id of the attribute.
     * @exception SnmpStatusException always.
     */
    public String getAttributeName(long pos) throws SnmpStatusException {
        
                    // The arcs have no attribute names because they are tables. Status 224 marks a
                    // known arc and 225 an unknown one, the same split used by get.
                    switch((int)pos) {
            
                        
                        case 9:
                            throw new SnmpStatusException(224);
                        
                        
                        case 8:
                            throw new SnmpStatusException(224);
                        
                        
                        case 7:
                            throw new SnmpStatusException(224);
                        
                        
                        case 6:
                            throw new SnmpStatusException(224);
                        
                        
                        case 14:
                            throw new SnmpStatusException(224);
                        
                        
                        case 5:
                            throw new SnmpStatusException(224);
                        
                        
                        case 4:
                            throw new SnmpStatusException(224);
                        
                        
                        case 13:
                            throw new SnmpStatusException(224);
                        
                        
                        case 3:
                            throw new SnmpStatusException(224);
                        
                        
                        case 12:
                            throw new SnmpStatusException(224);
                        
                        
                        case 11:
                            throw new SnmpStatusException(224);
                        
                        
                        case 2:
                            throw new SnmpStatusException(224);
                        
                        
                        case 10:
                            throw new SnmpStatusException(224);
                        
                        
                        case 1:
                            throw new SnmpStatusException(224);
                        
            
                        
                        default:
                            throw new SnmpStatusException(225);
            
                    }
            
    }
    
    /**
     * Test for SnmpMibTable.
     */
    @Override
    public boolean isTable(long id) {
        // This list of arcs must match the arcs registered in the constructor and the cases in
        // getTable.
        switch((int)id) {
        
        case 9:
            return true;
        
        case 8:
            return true;
        
        case 7:
            return true;
        
        case 6:
            return true;
        
        case 14:
            return true;
        
        case 5:
            return true;
        
        case 4:
            return true;
        
        case 13:
            return true;
        
        case 3:
            return true;
        
        case 12:
            return true;
        
        case 11:
            return true;
        
        case 2:
            return true;
        
        case 10:
            return true;
        
        case 1:
            return true;
        
        default:
            return false;
        }
    }
    
    /**
     * Returns <CODE>null</CODE> for not existing table objects.
     */
    @Override
    public SnmpMibTable getTable(long id) {
        // A known arc returns null if registerTableNodes has not run yet, or if a factory method
        // returned null. Callers cannot tell that case apart from an unknown arc.
        switch((int)id) {
        
        case 9:
            return tableWsServRespCacheTable;
        
        case 8:
            return tableWsWebAppTable;
        
        case 7:
            return tableWsVsTable;
        
        case 6:
            return tableWsJvmTable;
        
        case 14:
            return tableWsCpuTable;
        
        case 5:
            return tableWsJdbcResourceTable;
        
        case 4:
            return tableWsThreadPoolTable;
        
        case 13:
            return tableWsWebAppSessStoreTable;
        
        case 3:
            return tableWsListenerTable;
        
        case 12:
            return tableWsInstSessStoreTable;
        
        case 11:
            return tableWsSessReplTable;
        
        case 2:
            return tableWsProcessTable;
        
        case 10:
            return tableWsServletTable;
        
        case 1:
            return tableWsInstanceTable;
        
        default:
            return null;
        }
    }
    
    /**
     * Factory method to register the table metadata nodes.
     *
     */
    public void registerTableNodes(SnmpMib mib, MBeanServer server) {
        
        // Each table follows the same order: create the node, register its entry node, then
        // register the table under its name. getRegisteredTableMeta looks tables up by that name,
        // so the string passed to registerTableMeta must match. A factory that returns null leaves
        // that table unregistered, and its field stays null.
        tableWsServRespCacheTable = createWsServRespCacheTableMetaNode("WsServRespCacheTable", "SunWSMIB", mib, server);
        if (tableWsServRespCacheTable != null) {
            tableWsServRespCacheTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsServRespCacheTable", tableWsServRespCacheTable);
        }
        
        tableWsWebAppTable = createWsWebAppTableMetaNode("WsWebAppTable", "SunWSMIB", mib, server);
        if (tableWsWebAppTable != null) {
            tableWsWebAppTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsWebAppTable", tableWsWebAppTable);
        }
        
        tableWsVsTable = createWsVsTableMetaNode("WsVsTable", "SunWSMIB", mib, server);
        if (tableWsVsTable != null) {
            tableWsVsTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsVsTable", tableWsVsTable);
        }
        
        tableWsJvmTable = createWsJvmTableMetaNode("WsJvmTable", "SunWSMIB", mib, server);
        if (tableWsJvmTable != null) {
            tableWsJvmTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsJvmTable", tableWsJvmTable);
        }
        
        tableWsCpuTable = createWsCpuTableMetaNode("WsCpuTable", "SunWSMIB", mib, server);
        if (tableWsCpuTable != null) {
            tableWsCpuTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsCpuTable", tableWsCpuTable);
        }
        
        tableWsJdbcResourceTable = createWsJdbcResourceTableMetaNode("WsJdbcResourceTable", "SunWSMIB", mib, server);
        if (tableWsJdbcResourceTable != null) {
            tableWsJdbcResourceTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsJdbcResourceTable", tableWsJdbcResourceTable);
        }
        
        tableWsThreadPoolTable = createWsThreadPoolTableMetaNode("WsThreadPoolTable", "SunWSMIB", mib, server);
        if (tableWsThreadPoolTable != null) {
            tableWsThreadPoolTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsThreadPoolTable", tableWsThreadPoolTable);
        }
        
        tableWsWebAppSessStoreTable = createWsWebAppSessStoreTableMetaNode("WsWebAppSessStoreTable", "SunWSMIB", mib, server);
        if (tableWsWebAppSessStoreTable != null) {
            tableWsWebAppSessStoreTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsWebAppSessStoreTable", tableWsWebAppSessStoreTable);
        }
        
        tableWsListenerTable = createWsListenerTableMetaNode("WsListenerTable", "SunWSMIB", mib, server);
        if (tableWsListenerTable != null) {
            tableWsListenerTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsListenerTable", tableWsListenerTable);
        }
        
        tableWsInstSessStoreTable = createWsInstSessStoreTableMetaNode("WsInstSessStoreTable", "SunWSMIB", mib, server);
        if (tableWsInstSessStoreTable != null) {
            tableWsInstSessStoreTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsInstSessStoreTable", tableWsInstSessStoreTable);
        }
        
        tableWsSessReplTable = createWsSessReplTableMetaNode("WsSessReplTable", "SunWSMIB", mib, server);
        if (tableWsSessReplTable != null) {
            tableWsSessReplTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsSessReplTable", tableWsSessReplTable);
        }
        
        tableWsProcessTable = createWsProcessTableMetaNode("WsProcessTable", "SunWSMIB", mib, server);
        if (tableWsProcessTable != null) {
            tableWsProcessTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsProcessTable", tableWsProcessTable);
        }
        
        tableWsServletTable = createWsServletTableMetaNode("WsServletTable", "SunWSMIB", mib, server);
        if (tableWsServletTable != null) {
            tableWsServletTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsServletTable", tableWsServletTable);
        }
        
        tableWsInstanceTable = createWsInstanceTableMetaNode("WsInstanceTable", "SunWSMIB", mib, server);
        if (tableWsInstanceTable != null) {
            tableWsInstanceTable.registerEntryNode(mib, server);
            mib.registerTableMeta("WsInstanceTable", tableWsInstanceTable);
        }
        
    }
    
    /**
     * Factory method for "WsServRespCacheTableMeta" node creation.
     * You can redefine this method or the WsServRespCacheTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsServRespCacheTableMeta createWsServRespCacheTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        // The name, oid and server arguments are not used here; they exist for subclasses that
        // override this method.
        return new WsServRespCacheTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsWebAppTableMeta" node creation.
     * You can redefine this method or the WsWebAppTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsWebAppTableMeta createWsWebAppTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsWebAppTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsVsTableMeta" node creation.
     * You can redefine this method or the WsVsTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsVsTableMeta createWsVsTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsVsTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsJvmTableMeta" node creation.
     * You can redefine this method or the WsJvmTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsJvmTableMeta createWsJvmTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsJvmTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsCpuTableMeta" node creation.
     * You can redefine this method or the WsCpuTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsCpuTableMeta createWsCpuTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsCpuTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsJdbcResourceTableMeta" node creation.
     * You can redefine this method or the WsJdbcResourceTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsJdbcResourceTableMeta createWsJdbcResourceTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsJdbcResourceTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsThreadPoolTableMeta" node creation.
     * You can redefine this method or the WsThreadPoolTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsThreadPoolTableMeta createWsThreadPoolTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsThreadPoolTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsWebAppSessStoreTableMeta" node creation.
     * You can redefine this method or the WsWebAppSessStoreTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsWebAppSessStoreTableMeta createWsWebAppSessStoreTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsWebAppSessStoreTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsListenerTableMeta" node creation.
     * You can redefine this method or the WsListenerTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsListenerTableMeta createWsListenerTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsListenerTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsInstSessStoreTableMeta" node creation.
     * You can redefine this method or the WsInstSessStoreTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsInstSessStoreTableMeta createWsInstSessStoreTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsInstSessStoreTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsSessReplTableMeta" node creation.
     * You can redefine this method or the WsSessReplTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsSessReplTableMeta createWsSessReplTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsSessReplTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsProcessTableMeta" node creation.
     * You can redefine this method or the WsProcessTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsProcessTableMeta createWsProcessTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsProcessTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsServletTableMeta" node creation.
     * You can redefine this method or the WsServletTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsServletTableMeta createWsServletTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsServletTableMeta(mib, objectserver);
    }
    
    /**
     * Factory method for "WsInstanceTableMeta" node creation.
     * You can redefine this method or the WsInstanceTableMeta constructor to use 
     * your own class.
     *
     */
    protected WsInstanceTableMeta createWsInstanceTableMetaNode(String name, String oid, 
                                                     SnmpMib mib,
                                                     MBeanServer server) {
        return new WsInstanceTableMeta(mib, objectserver);
    }
    
}

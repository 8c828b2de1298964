/*
 * Group object behind the SunWSMIB group: it owns one table object for each of fourteen web server
 * tables and hands them out to callers. The constructor that SUN_WEBSERVER_MIB.createSunWSMIBMBean
 * chooses decides whether each table is built with the MIB alone or with the MIB and an MBean
 * server. After that, each table has a pair of methods: the access method returns the table object
 * itself, and the get method returns its entry array. The tables are therefore shared state read
 * by both kinds of call.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

import javax.management.MBeanServer;

public class SunWSMIB implements SunWSMIBMBean, Serializable {
 
    /**
     * Each field is set once by either constructor and only read by the methods below. Since the
     * fields are protected, a subclass could replace a table, and the accessors would then return
     * the replacement.
     */
    protected TableWsServRespCacheTable WsServRespCacheTable ;
    protected TableWsWebAppTable WsWebAppTable ;
    protected TableWsVsTable WsVsTable ;
    protected TableWsJvmTable WsJvmTable ;
    protected TableWsCpuTable WsCpuTable ;
    protected TableWsJdbcResourceTable WsJdbcResourceTable ;
    protected TableWsThreadPoolTable WsThreadPoolTable ;
    protected TableWsWebAppSessStoreTable WsWebAppSessStoreTable ;
    protected TableWsListenerTable WsListenerTable ;
    protected TableWsInstSessStoreTable WsInstSessStoreTable ;
    protected TableWsSessReplTable WsSessReplTable ;
    protected TableWsProcessTable WsProcessTable ;
    protected TableWsServletTable WsServletTable ;
    protected TableWsInstanceTable WsInstanceTable ;
    
    /**
     * Used when the MIB is populated without an MBean server (the init() path); every table
     * receives only the MIB reference.
     */
    public SunWSMIB(SnmpMib mib) {
        WsServRespCacheTable = new TableWsServRespCacheTable(mib) ;
        WsWebAppTable = new TableWsWebAppTable(mib) ;
        WsVsTable = new TableWsVsTable(mib) ;
        WsJvmTable = new TableWsJvmTable(mib) ;
        WsCpuTable = new TableWsCpuTable(mib) ;
        WsJdbcResourceTable = new TableWsJdbcResourceTable(mib) ;
        WsThreadPoolTable = new TableWsThreadPoolTable(mib) ;
        WsWebAppSessStoreTable = new TableWsWebAppSessStoreTable(mib) ;
        WsListenerTable = new TableWsListenerTable(mib) ;
        WsInstSessStoreTable = new TableWsInstSessStoreTable(mib) ;
        WsSessReplTable = new TableWsSessReplTable(mib) ;
        WsProcessTable = new TableWsProcessTable(mib) ;
        WsServletTable = new TableWsServletTable(mib) ;
        WsInstanceTable = new TableWsInstanceTable(mib) ;
    }

    /**
     * Used when the MIB is being registered (the preRegister() path); the same server is passed to
     * all fourteen tables, in the same order as in the other constructor.
     */
    public SunWSMIB(SnmpMib mib, MBeanServer server) {
        WsServRespCacheTable = new TableWsServRespCacheTable(mib, server) ;
        WsWebAppTable = new TableWsWebAppTable(mib, server) ;
        WsVsTable = new TableWsVsTable(mib, server) ;
        WsJvmTable = new TableWsJvmTable(mib, server) ;
        WsCpuTable = new TableWsCpuTable(mib, server) ;
        WsJdbcResourceTable = new TableWsJdbcResourceTable(mib, server) ;
        WsThreadPoolTable = new TableWsThreadPoolTable(mib, server) ;
        WsWebAppSessStoreTable = new TableWsWebAppSessStoreTable(mib, server) ;
        WsListenerTable = new TableWsListenerTable(mib, server) ;
        WsInstSessStoreTable = new TableWsInstSessStoreTable(mib, server) ;
        WsSessReplTable = new TableWsSessReplTable(mib, server) ;
        WsProcessTable = new TableWsProcessTable(mib, server) ;
        WsServletTable = new TableWsServletTable(mib, server) ;
        WsInstanceTable = new TableWsInstanceTable(mib, server) ;
    }

    /**
     * Returns the field itself, so every caller shares one table object. Although
     * SnmpStatusException is declared, this body never throws it.
     */
    public  TableWsServRespCacheTable accessWsServRespCacheTable() throws SnmpStatusException {
        return WsServRespCacheTable ;
    }

    /**
     * Delegates to the table's getEntries(); this method adds no filtering or ordering of its own.
     */
    public  WsServRespCacheEntryMBean[] getWsServRespCacheTable() throws SnmpStatusException {
        return WsServRespCacheTable.getEntries() ;
    }

    public  TableWsWebAppTable accessWsWebAppTable() throws SnmpStatusException {
        return WsWebAppTable ;
    }

    public  WsWebAppEntryMBean[] getWsWebAppTable() throws SnmpStatusException {
        return WsWebAppTable.getEntries() ;
    }

    public  TableWsVsTable accessWsVsTable() throws SnmpStatusException {
        return WsVsTable ;
    }

    public  WsVsEntryMBean[] getWsVsTable() throws SnmpStatusException {
        return WsVsTable.getEntries() ;
    }

    public  TableWsJvmTable accessWsJvmTable() throws SnmpStatusException {
        return WsJvmTable ;
    }

    public  WsJvmEntryMBean[] getWsJvmTable() throws SnmpStatusException {
        return WsJvmTable.getEntries() ;
    }

    public  TableWsCpuTable accessWsCpuTable() throws SnmpStatusException {
        return WsCpuTable ;
    }

    public  WsCpuEntryMBean[] getWsCpuTable() throws SnmpStatusException {
        return WsCpuTable.getEntries() ;
    }

    public  TableWsJdbcResourceTable accessWsJdbcResourceTable() throws SnmpStatusException {
        return WsJdbcResourceTable ;
    }

    public  WsJdbcResourceEntryMBean[] getWsJdbcResourceTable() throws SnmpStatusException {
        return WsJdbcResourceTable.getEntries() ;
    }

    public  TableWsThreadPoolTable accessWsThreadPoolTable() throws SnmpStatusException {
        return WsThreadPoolTable ;
    }

    public  WsThreadPoolEntryMBean[] getWsThreadPoolTable() throws SnmpStatusException {
        return WsThreadPoolTable.getEntries() ;
    }

    public  TableWsWebAppSessStoreTable accessWsWebAppSessStoreTable() throws SnmpStatusException {
        return WsWebAppSessStoreTable ;
    }

    /**
     * The get...Table methods are not declared in SunWSMIBMBean. Code that sees the group only
     * through that interface, the type it is cast to before setInstance, can reach only the access
     * methods.
     */
    public  WsWebAppSessStoreEntryMBean[] getWsWebAppSessStoreTable() throws SnmpStatusException {
        return WsWebAppSessStoreTable.getEntries() ;
    }

    public  TableWsListenerTable accessWsListenerTable() throws SnmpStatusException {
        return WsListenerTable ;
    }

    public  WsListenerEntryMBean[] getWsListenerTable() throws SnmpStatusException {
        return WsListenerTable.getEntries() ;
    }

    public  TableWsInstSessStoreTable accessWsInstSessStoreTable() throws SnmpStatusException {
        return WsInstSessStoreTable ;
    }

    public  WsInstSessStoreEntryMBean[] getWsInstSessStoreTable() throws SnmpStatusException {
        return WsInstSessStoreTable.getEntries() ;
    }

    public  TableWsSessReplTable accessWsSessReplTable() throws SnmpStatusException {
        return WsSessReplTable ;
    }

    public  WsSessReplEntryMBean[] getWsSessReplTable() throws SnmpStatusException {
        return WsSessReplTable.getEntries() ;
    }

    public  TableWsProcessTable accessWsProcessTable() throws SnmpStatusException {
        return WsProcessTable ;
    }

    public  WsProcessEntryMBean[] getWsProcessTable() throws SnmpStatusException {
        return WsProcessTable.getEntries() ;
    }

    public  TableWsServletTable accessWsServletTable() throws SnmpStatusException {
        return WsServletTable ;
    }

    public  WsServletEntryMBean[] getWsServletTable() throws SnmpStatusException {
        return WsServletTable.getEntries() ;
    }

    public  TableWsInstanceTable accessWsInstanceTable() throws SnmpStatusException {
        return WsInstanceTable ;
    }

    /**
     * The last pair follows the same pattern. Adding a table means adding a field, a line in each
     * constructor, an access method here and in SunWSMIBMBean, and a get method.
     */
    public  WsInstanceEntryMBean[] getWsInstanceTable() throws SnmpStatusException {
        return WsInstanceTable.getEntries() ;
    }

}

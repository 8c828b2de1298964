/*
 * Declares the fourteen access methods through which the group's table objects are reached.
 * SunWSMIB implements it, and SUN_WEBSERVER_MIB casts the group object to it before handing it to
 * the meta node. The per-table entry-array getters of SunWSMIB are not part of it.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface SunWSMIBMBean  {
 
    public  TableWsServRespCacheTable accessWsServRespCacheTable() throws SnmpStatusException ;

    public  TableWsWebAppTable accessWsWebAppTable() throws SnmpStatusException ;

    public  TableWsVsTable accessWsVsTable() throws SnmpStatusException ;

    public  TableWsJvmTable accessWsJvmTable() throws SnmpStatusException ;

    public  TableWsCpuTable accessWsCpuTable() throws SnmpStatusException ;

    public  TableWsJdbcResourceTable accessWsJdbcResourceTable() throws SnmpStatusException ;

    public  TableWsThreadPoolTable accessWsThreadPoolTable() throws SnmpStatusException ;

    public  TableWsWebAppSessStoreTable accessWsWebAppSessStoreTable() throws SnmpStatusException ;

    public  TableWsListenerTable accessWsListenerTable() throws SnmpStatusException ;

    public  TableWsInstSessStoreTable accessWsInstSessStoreTable() throws SnmpStatusException ;

    public  TableWsSessReplTable accessWsSessReplTable() throws SnmpStatusException ;

    public  TableWsProcessTable accessWsProcessTable() throws SnmpStatusException ;

    public  TableWsServletTable accessWsServletTable() throws SnmpStatusException ;

    /**
     * Each method may throw SnmpStatusException, though SunWSMIB's implementations only return a
     * field.
     */
    public  TableWsInstanceTable accessWsInstanceTable() throws SnmpStatusException ;

}

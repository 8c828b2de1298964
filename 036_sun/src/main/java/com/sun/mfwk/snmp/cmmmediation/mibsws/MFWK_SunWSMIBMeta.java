package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/**
 * Replaces each table meta node factory so every table is built from its MFWK subclass, all
 * sharing the inherited objectserver.
 */
public class MFWK_SunWSMIBMeta
       extends SunWSMIBMeta {
    
   /**
    * Constructor: calls super constructor 
    */
    public MFWK_SunWSMIBMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }

   /**
    * Creates a new MFWK meta node for the Table wsCpuTable
    */
    protected WsCpuTableMeta createWsCpuTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        // Every factory here ignores groupName, oid and server, and passes only the MIB and
        // objectserver to the new node.
        return new MFWK_WsCpuTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsWebAppTable
    */
    protected WsWebAppTableMeta createWsWebAppTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsWebAppTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsVsTable
    */
    protected WsVsTableMeta createWsVsTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsVsTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new meta node for the Table wsJvmTable
    */
    protected WsJvmTableMeta createWsJvmTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsJvmTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsJdbcResourceTable
    */
    protected WsJdbcResourceTableMeta createWsJdbcResourceTableMetaNode(
            String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsJdbcResourceTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsThreadPoolTable
    */
    protected WsThreadPoolTableMeta createWsThreadPoolTableMetaNode(
            String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsThreadPoolTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsWebAppSessStoreTable
    */
    protected WsWebAppSessStoreTableMeta createWsWebAppSessStoreTableMetaNode(
            String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsWebAppSessStoreTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsListenerTable
    */
    protected WsListenerTableMeta createWsListenerTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsListenerTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsInstSessStoreTable
    */
    protected WsInstSessStoreTableMeta createWsInstSessStoreTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsInstSessStoreTableMeta(myMib, objectserver);
    }

   /**
    * Creates a new MFWK meta node for the Table wsSessReplTable.
    */
    protected WsSessReplTableMeta createWsSessReplTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsSessReplTableMeta(myMib, objectserver);
    }

    /*
     * Creates a new MFWK meta node for the Table wsProcessTable
     */
    protected WsProcessTableMeta createWsProcessTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsProcessTableMeta(myMib, objectserver);
    }
    
    /*
     * Creates a new MFWK meta node for the Table wsServletTable
     */
    protected WsServletTableMeta createWsServletTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsServletTableMeta(myMib, objectserver);
    }

    /**
    * Creates a new MFWK meta node for the Table wsServRespCacheTable
    */
    protected WsServRespCacheTableMeta createWsServRespCacheTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsServRespCacheTableMeta(myMib, objectserver);
    }


    /**
     * Creates a new MFWK meta node for the Table wsInstanceTable
     */
    protected WsInstanceTableMeta createWsInstanceTableMetaNode(String groupName,
            String oid, SnmpMib myMib, MBeanServer server) {
        return new MFWK_WsInstanceTableMeta(myMib, objectserver);
    }

}

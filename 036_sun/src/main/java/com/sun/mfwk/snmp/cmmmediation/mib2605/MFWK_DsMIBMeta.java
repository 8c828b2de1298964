package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

/* ========================================= */
/**
 * MetaData class for DsMib
 */
public class MFWK_DsMIBMeta extends DsMIBMeta {

    /**
     * Constructor 
     * @param <code>dsMBean</code>  the SNMP MIB
     * @param <code>objectserver</code> MBean Object server
     */
    public MFWK_DsMIBMeta(SnmpMib dsMBean, 
			  SnmpStandardObjectServer objectserver) {
        super(dsMBean, objectserver);
    }
 
    /**
     * Create the DS APplication OPerations metadata
     * @param <code>objname</code> object name
     * @param <code>mibname</code> mib name
     * @param <code>mib</code> mib ref
     * @param <code>server</code> mib server
     */
     protected DsApplIfOpsTableMeta createDsApplIfOpsTableMetaNode(
                   String objname,
                   String mibname,
                   SnmpMib mib,
                   MBeanServer server) {
               // The factory arguments are ignored, and the metadata is built from the mib and the
               // inherited objectserver field.
               return new MFWK_DsApplIfOpsTableMeta(mib, objectserver);
    }


     /**
     * Create the DS Interface metadata
     * @param <code>objname</code> object name
     * @param <code>mibname</code> mib name
     * @param <code>mib</code> mib ref
     * @param <code>server</code> mib server
     */
     protected DsIntTableMeta createDsIntTableMetaNode(
                   String objname,
                   String mibname,
                   SnmpMib mib,
                   MBeanServer server) {
               return new MFWK_DsIntTableMeta(mib, objectserver);
    }

    /**
     * Create the DS metadata
     * @param <code>objname</code> object name
     * @param <code>mibname</code> mib name
     * @param <code>mib</code> mib ref
     * @param <code>server</code> mib server
     */
     protected DsTableMeta createDsTableMetaNode(
                   String objname,
                   String mibname,
                   SnmpMib mib,
                   MBeanServer server) {
               return new MFWK_DsTableMeta(mib, objectserver);
    }

}

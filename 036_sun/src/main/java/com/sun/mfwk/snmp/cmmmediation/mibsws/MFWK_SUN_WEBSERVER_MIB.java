package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.mibregistration.Mib;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * MIB entry point that swaps in the MFWK meta nodes and a state-handling root group on top of the
 * SUN_WEBSERVER_MIB base.
 */
public class MFWK_SUN_WEBSERVER_MIB extends SUN_WEBSERVER_MIB
        implements Serializable, Mib {
    
    /**
     * root group 
     */
    private transient SunWSMIBMBean group = null;

    /**
     * Default constructor 
     */
    public MFWK_SUN_WEBSERVER_MIB() {
        super();
        // This name goes into the ObjectName built in initSunWSMIB, so it also shapes the
        // registered MBean names.
        mibName = "SUN-WEBSERVER-MIB";
    }
    
    /**
     * Associates this MIB with an MBean Server and initializes it
     *
     * @param server The MBean Server to which the MIB is to be bound.
     */
    public void setMBeanServer(MBeanServer server) {
        logger.entering(this.getClass().getName(), "setMBeanServer");
        // The server must be stored before init(), since createSunWSMIBMBean falls back on
        // this.server when given no server.
        this.server = server;
        try {
            // IllegalAccessException from init() is logged but not rethrown, so the MIB can be
            // left without a root group.
            super.init();
        } catch ( IllegalAccessException e) {
            logger.severe("An exception IllegalAccessException has been run in"
                    + " IWS_MIB.init() call");
            logger.throwing(this.getClass().getName(), "setMBeanServer", e);
        }
        logger.exiting(this.getClass().getName(), "setMBeanServer");
    }

   /**
    * Returns the root group of the mib
    */
    public MFWK_RootGroup getRootGroup() {
        // group is only set when initSunWSMIB ran with a non-null meta node; otherwise null is
        // returned after logging.
        if(group == null) {
            logger.fine("group is null!! SWSMIB");
        }
        return (MFWK_RootGroup)group;
    }

    /**
     * Initialize the tree, by initializing and registering the
     * group tree
     *
     * @exception java.lang.Exception
     */
    protected void initSunWSMIB(MBeanServer server) throws Exception {
        logger.entering(this.getClass().getName(), "initSunWSMIB");
        String nodeName = "SunWSMIB";
        String instOidStr = "1.3.6.1.4.1.42.2.190.1";
        ObjectName instName = null;
        String instOid = getGroupOid(nodeName, instOidStr);
        // Without a server no ObjectName is built, and instName stays null for the meta node and
        // group registration.
        if (server != null) {
            instName =
                    new ObjectName("com.sun.mfwk:type=snmp,name=" + nodeName +
                    ",mib=" + getMibName());
        }
        SunWSMIBMeta meta = createSunWSMIBMetaNode(nodeName, instOid,
                instName, server);
        
        // Table nodes are registered before the group is created, and setInstance must run before
        // registerGroupNode so the registered meta node already has its group.
        if (meta != null) {
            meta.registerTableNodes(this, server);
            group = (SunWSMIBMBean)
                    createSunWSMIBMBean(nodeName, instOid, instName, server);
            meta.setInstance(group);
            registerGroupNode(nodeName, instOid, instName, meta, group, server);
        }
        logger.exiting(this.getClass().getName(), "initSunWSMIB");
    }

    /**
     * Instantiates a new SUN-WEBSERVER-MIB MBean.
     *
     * @param  groupName the name of the MIB group.
     * @param server The MBean Server to which this object is to be registered,
     *               or null.
     * @return A new {@link com.sun.mfwk.snmp.cmmmediation.mibsws.SunWSMIBMBean} 
     *         MBean instance.
     */   
    protected Object createSunWSMIBMBean(String groupName, String oid, 
            ObjectName objname, MBeanServer server) {
        // With a server given, the handler is bound to that server; otherwise it gets this MIB's
        // own server set in setMBeanServer.
        if (server != null) {
            logger.exiting(this.getClass().getName(), "createSunWSMIBMBean");
            return new MFWK_SunWSMIB_StatesHandling(this, server);
        } else {
            /* If no MBeanServer is given, uses the MIB's own
             * MBeanServer
             */
            MFWK_SunWSMIB_StatesHandling mibStateHandling =
                    new MFWK_SunWSMIB_StatesHandling(this);
            //register the MFWK_SUN_WEBSERVER_MIB MBeanServer
            mibStateHandling.setMBeanServer(this.server);
            logger.exiting(this.getClass().getName(), "createSunWSMIBMBean");
            return mibStateHandling;
        }
    }

    /**
     * Instantiates a new SunWSMIBMeta Meta node.
     *
     * @param  groupName the name of the MIB group.
     * @param server The MBean Server to which this object is to be registered,
     *               or null.
     * @return A new {@link com.sun.mfwk.snmp.cmmmediation.mibsws.SunWSMIBMeta} 
     *         Meta node instance.
     */ 
    protected SunWSMIBMeta createSunWSMIBMetaNode(
            String groupName, String oid, ObjectName objname, 
            MBeanServer server) {
        // Uses the inherited objectserver rather than the server argument, and always returns the
        // MFWK subclass.
        return new MFWK_SunWSMIBMeta(this, objectserver);
    }   

    /**
     * Logger used by this MIB
     */
     private static Logger logger =
             MfLogService.getLogger("snmp.cmmmediation.sws");
}

/*
 * Directory server MIB that receives its MBeanServer after construction. setMBeanServer stores the
 * server and then runs the inherited init, logging an IllegalAccessException instead of rethrowing
 * it. initDsMIB builds the DsMIB group in order: meta node, table nodes, group MBean, binding the
 * MBean to the meta, then registering the group node. The group MBean is kept in a transient field
 * and returned by getRootGroup.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.mibregistration.Mib;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MFWK_DIRECTORY_SERVER_MIB
    extends DIRECTORY_SERVER_MIB
    implements Serializable, Mib {

    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.ds");
    /**
     * Null until initDsMIB creates the group; being transient, it is also null in a deserialized
     * instance.
     */
    private transient DsMIBMBean group = null;


    public MFWK_DIRECTORY_SERVER_MIB() {

        super();
        // Assigned after super() returns, so this is the value in effect once construction ends.
        mibName = "DIRECTORY-SERVER-MIB";
    }


    public void setMBeanServer(MBeanServer server) {

        logger.entering(this.getClass().getName(), "setMBeanServer");

        // Stored before init so that createDsMIBMBean can give it to the group MBean when called
        // with no server.
        this.server = server;

        try {
            super.init();
        } catch (IllegalAccessException x) {
            logger.severe("An exception IllegalAccessException has been run " + "in IWS_MIB.init() call");
            logger.throwing(this.getClass().getName(), "setMBeanServer", x);
        }
        logger.exiting(this.getClass().getName(), "setMBeanServer");
    }


    public MFWK_RootGroup getRootGroup() {
        // Returns null before initDsMIB has run, and throws ClassCastException if the group object
        // is not an MFWK_RootGroup.
        return (MFWK_RootGroup)group;
    }


    protected void initDsMIB(MBeanServer server)
        throws Exception {

        String myOid = getGroupOid("DsMIB", "1.3.6.1.2.1.66");

        ObjectName name = null;

        // With no server, name stays null and is passed as null to both factories and to
        // registerGroupNode.
        if (server != null) {
            name = new ObjectName("com.sun.mfwk:type=snmp,name=DsMIB,mib=" + getMibName());
        }

        DsMIBMeta meta = createDsMIBMetaNode("DsMIB", myOid, name, server);

        if (meta != null) {
            // Table nodes are built before the group MBean is created, and the meta is bound to
            // the group before the group node is registered.
            meta.registerTableNodes(this, server);

            group = (DsMIBMBean) createDsMIBMBean("DsMIB", myOid, name, server);

            meta.setInstance(group);
            registerGroupNode("DsMIB", myOid, name, meta, group, server);
        }
    }



    protected Object createDsMIBMBean(String oname,
                                      String oid,
                                      ObjectName name,
                                      MBeanServer server) {

        // With a server, that server goes to the constructor. Otherwise the object is built
        // without one and given this MIB's stored server, which is null if setMBeanServer was
        // never called.
        if (server != null) {
            return new MFWK_DsMIB_StatesHandling(this, server);
        } else {
            MFWK_DsMIB_StatesHandling dsMib = new MFWK_DsMIB_StatesHandling(this);
            dsMib.setMBeanServer(this.server);

            return dsMib;
        }
    }

}

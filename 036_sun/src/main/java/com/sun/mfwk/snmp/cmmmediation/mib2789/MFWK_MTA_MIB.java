/*
 * Adapts the MTA MIB to a factory that supplies its MBean server through a setter. setMBeanServer
 * stores the server and runs the inherited one-time init, and it logs an IllegalAccessException
 * instead of passing it on. getRootGroup returns null.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.mibregistration.Mib;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.management.MBeanServer;

/**
 * RFC2789Mediation MTA mediation MIB.
 * <p>
 * Adds the setter/init() methods needed by mediation MBeans factory.
 * <p>
 */
public class MFWK_MTA_MIB extends MTA_MIB implements Serializable, Mib{
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.mta");
    
    @Override
    public void setMBeanServer(MBeanServer server) {
        logger.entering(this.getClass().getName(), "setMBeanServer");
        this.server = server;
        try {
            // init() returns at once if the MIB is already initialized, and it populates with a
            // null server, so the tables are built without the server stored above.
            super.init();
        } catch (IllegalAccessException e) {
            logger.severe("An exception IllegalAccessException has been run in IWS_MIB.init() call");
            logger.throwing(this.getClass().getName(), "setMBeanServer", e);
        }

        logger.exiting(this.getClass().getName(), "setMBeanServer");
    }

    public MFWK_RootGroup getRootGroup() {
        return null;
    }
}

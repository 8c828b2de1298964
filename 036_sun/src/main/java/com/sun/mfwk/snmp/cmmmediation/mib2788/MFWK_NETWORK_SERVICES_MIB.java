package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.mibregistration.Mib;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MFWK_NETWORK_SERVICES_MIB extends NETWORK_SERVICES_MIB implements Serializable, Mib {

  private static Logger logger = 
      MfLogService.getLogger("snmp.cmmmediation.ns");
  
  //
  // Reference to the corresponding "Root" pattern group in the core
  //
  private transient ApplicationMBean group = null;

  //
  // Constructor
  //
  public MFWK_NETWORK_SERVICES_MIB() {
        super();
    this.mibName = "NETWORK-SERVICES-MIB";
    }


    /**
     * Not a standard SNMP method. We need this information to do some initialysation.
     * @param pMBeanServer the MBeanServer object that will be used to register MBeans.
     */
    public void setMBeanServer(MBeanServer pMBeanServer) {
      final String methodName = "setMBeanServer";
      logger.entering(this.getClass().getName(), methodName);
      
      // The server must be set before init(), because init() passes a null server and
      // createApplicationMBean falls back to this field.
      server = pMBeanServer;
      try {
          // init() returns at once once the MIB is populated, so calling this twice does not
          // repeat population or pick up a new server.
          super.init();
      } catch (IllegalAccessException e) {
        logger.severe("An exception IllegalAccessException has been run in IWS_MIB.init() call");
        logger.throwing(this.getClass().getName(), methodName, e);
      }
      
      logger.exiting(this.getClass().getName(), methodName);
    }

    /**
     * Same as the parent except that the Application MBean is kept in the group field, so
     * getRootGroup can return it.
     */
    protected void initApplication(MBeanServer server) throws Exception {
        java.lang.String oid = getGroupOid("Application", "1.3.6.1.2.1.27");
        javax.management.ObjectName applOn = null;
        if (server != null) {
            // This ObjectName is built here directly, in the com.sun.mfwk domain keyed by the MIB
            // name, and not through getGroupObjectName.
            applOn = new ObjectName("com.sun.mfwk:type=snmp,name=Application,mib=" + getMibName());
        }
        ApplicationMeta applMeta = createApplicationMetaNode("Application", oid, applOn, server);
        java.lang.String groupName = "Application";
        if (applMeta != null) {
            // Table nodes are registered before the group MBean is created, so they already exist
            // when the group looks them up.
            applMeta.registerTableNodes(this, server);
            group = (ApplicationMBean) createApplicationMBean(groupName, oid, applOn, server);
            applMeta.setInstance(group);
            registerGroupNode(groupName, oid, applOn, applMeta, group, server);
        }
    }

    /**
     * When no server is passed, the MIB's own server field is handed on, so the group can still
     * register its MBeans after setMBeanServer.
     */
    protected Object createApplicationMBean(String groupName, String groupOid, ObjectName groupObjName, MBeanServer server) {
        // construction de l'objet selon presence du serveur
        if (server != null) {
            // si serveur present, construction de la variante avec serveur
            return new MFWK_Application(this, server);
        } else {
            // si serveur absent, construction de la variante sans serveur
            MFWK_Application app = new MFWK_Application(this);
            app.setMBeanServer(this.server);
            return app;
        }
    }

  //
  // Get the corresponding "Root" pattern group in the core
  //
  public MFWK_RootGroup getRootGroup() {
    // The cast works only if MFWK_Application is an MFWK_RootGroup; before initApplication runs
    // the group is null, and so is the result.
    return(((MFWK_RootGroup)this.group));
  }


    /**
     * Creates the metadata node of the Application group.
     */
    protected ApplicationMeta createApplicationMetaNode(java.lang.String servlet, java.lang.String oid, javax.management.ObjectName acl, MBeanServer mbs) {
        return new MFWK_ApplicationMeta(this, objectserver);
    }
}

package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/** The proxy class for "NETWORK-SERVICES-MIB".
 *SNMP MIB to manage  networked application instances. The MIB is
 *intended for use with all networked applications. 
 */

public class NETWORK_SERVICES_MIB extends SnmpMib implements Serializable {
    /**
     * Guards populate, init and preRegister, so the MIB is filled at most once.
     */
    private boolean isInitialized = false;

  /** 
   * Object server used by the metadata nodes of this MIB.
   */
  protected SnmpStandardObjectServer objectserver;
  
  /**
   * Maps each table name to its SnmpMibTable metadata, filled by registerTableMeta.
   */
  protected final Hashtable metadatas = new Hashtable();
  
  /** Creates the mib; it is populated by init() or when it is registered
   * in an MBeanServer.
   */
  public NETWORK_SERVICES_MIB () {
    this.mibName = "NETWORK_SERVICES_MIB";
  }

  /**
   * populate(null, null) builds the MIB with no MBeanServer. Checked exceptions other than
   * IllegalAccessException are wrapped in an Error, which keeps only the message.
   */
  public void init() throws IllegalAccessException {
    if (this.isInitialized) {
      return;
    }
    try {
      populate(null, null);
    } catch(IllegalAccessException e) {
      throw e;
    } catch(RuntimeException r) {
      throw r;
    } catch(Exception x) {
      throw new Error(x.getMessage());
    }
    this.isInitialized = true;
  }

  /**
   * Registering an MIB that is already populated, whether by init() or by an earlier registration,
   * is refused instead of populating it again.
   */
  public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
    if (this.isInitialized == true) {
      throw new InstanceAlreadyExistsException();
    }
    this.server = server;
    populate(server, name);
    this.isInitialized = true;
    return name;
  }

  
  /** 
   * Populates the mib (registers all objects of the mib 
   * (and registers the corresponding mbeans in the specified
   * MBeanServer. If the specified MBeanServer is null, 
   * then the objects are not registered in any MBeanServer.
   */
  public void populate(MBeanServer server, ObjectName name) throws Exception {
    if (this.isInitialized) {
      return;
    }
    // The object server is created lazily, once; getStandardObjectServer shares this same
    // instance.
    if (this.objectserver == null) {
      this.objectserver = new SnmpStandardObjectServer();
    }
    
    // 1.3.6.1.2.1.27 is the default OID of the Application group; getGroupOid may override it.
    initApplication(server);
    this.isInitialized = true;
  }
    protected void initApplication(MBeanServer server) throws Exception {
        java.lang.String oid = getGroupOid("Application", "1.3.6.1.2.1.27");
        javax.management.ObjectName applOn = null;
        if (server != null) {
            applOn = getGroupObjectName("Application", oid, mibName + ":name=" + "com.sun.mfwk.snmp.cmmmediation.mib2788.Application");
        }
        ApplicationMeta applMeta = createApplicationMetaNode("Application", oid, applOn, server);
        java.lang.String groupName = "Application";
        if (applMeta != null) {
            applMeta.registerTableNodes(this, server);
            ApplicationMBean applMBean = (ApplicationMBean) createApplicationMBean(groupName, oid, applOn, server);
            applMeta.setInstance(applMBean);
            registerGroupNode(groupName, oid, applOn, applMeta, applMBean, server);
        }
    }

  /** 
   *This method creates the structured representing the group in 
   * the management tree level. This empty structured will be filled with 
   * the tables of this group.
   *<br>The user can subclass this method to generate its own metadata 
   * object in order to intercept SNMP request using the para. request.
   *@param servlet the name of the group.
   *@param oid object identifier of the group.
   *@param acl object name of the group, or null.
   *@param mbs the MBeanServer, or null.
   * 
   */
  protected ApplicationMeta createApplicationMetaNode(java.lang.String servlet, java.lang.String oid, javax.management.ObjectName acl, MBeanServer mbs) {
        return new ApplicationMeta(this, objectserver);
    }

  /**
   * This method creates the mbean representing the group in 
   * the management tree level.
   *<br> User can subclass this method to generate its own 
   * object.
   *@param servlet the name of the group.
   *@param oid object identifier of the group.
   *@param acl object name of the group, or null.
   *@param mbs the MBeanServer, or null.
   */
  protected Object createApplicationMBean(java.lang.String servlet, java.lang.String oid, javax.management.ObjectName acl, MBeanServer mbs) {
        // construction de l'objet selon presence du serveur
        if (mbs != null) {
            // si serveur present, construction de la variante avec serveur
            return new Application(this, mbs);
        } else {
            // si serveur absent, construction de la variante sans serveur
            return new Application(this);
        }
    }

  /**
   * A null name is ignored. A second put with the same name replaces the earlier table.
   */
  public void registerTableMeta(String name, SnmpMibTable table) {
    if (metadatas == null) {
      return;
    }
    if (name == null) {
      return;
    }
    metadatas.put(name,table);
      return;
  }
  
  /**
   * Returns null for a null name or a name that was never registered.
   */
  public SnmpMibTable getRegisteredTableMeta(String name) {
    if (metadatas == null) {
      return null;
    }
    if (name == null) {
      return null;
    }
    return (SnmpMibTable)metadatas.get(name);
  }
  
  public SnmpStandardObjectServer getStandardObjectServer() {
    if (this.objectserver == null) {
      this.objectserver = new SnmpStandardObjectServer();
    }
    return this.objectserver;
  }
}

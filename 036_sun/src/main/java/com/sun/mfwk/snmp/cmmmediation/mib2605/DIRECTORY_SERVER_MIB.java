package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/** The proxy class for "DIRECTORY-SERVER-MIB" (RFC 2605): the directory
 * servers' tables of the "DsMIB" group.
 */

public class DIRECTORY_SERVER_MIB extends SnmpMib implements Serializable {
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
  public DIRECTORY_SERVER_MIB () {
    // mibName also prefixes the ObjectName of the group MBean.
    this.mibName = "DIRECTORY_SERVER_MIB";
  }

  /**
   * populate(null, null) builds the MIB with no MBeanServer. Checked exceptions other than
   * IllegalAccessException are wrapped in an Error, which keeps only the message.
   */
  public void init() throws IllegalAccessException {
    // A second init() on a populated MIB returns quietly, whereas preRegister refuses it.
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
    // server is set before populating.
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
    // populate sets isInitialized itself, so any of the three entry points marks the MIB as
    // filled.
    if (this.isInitialized) {
      return;
    }
    // The object server is created lazily, once; getStandardObjectServer shares this same
    // instance.
    if (this.objectserver == null) {
      this.objectserver = new SnmpStandardObjectServer();
    }
    
    initDsMIB(server);
    this.isInitialized = true;
  }
    protected void initDsMIB(MBeanServer server) throws Exception {
        java.lang.String oid = getGroupOid("DsMIB", "1.3.6.1.2.1.66");
        javax.management.ObjectName objname = null;
        // Without an MBeanServer the group has no ObjectName, and nothing is registered in a
        // server.
        if (server != null) {
            objname = getGroupObjectName("DsMIB", oid, mibName + ":name=" + "com.sun.mfwk.snmp.cmmmediation.mib2605.DsMIB");
        }
        DsMIBMeta meta = createDsMIBMetaNode("DsMIB", oid, objname, server);
        // The group is created and registered only when the metadata node exists.
        if (meta != null) {
            // The table nodes are registered before the group MBean is created and attached to the
            // metadata.
            meta.registerTableNodes(this, server);
            DsMIBMBean group = (DsMIBMBean) createDsMIBMBean("DsMIB", oid, objname, server);
            meta.setInstance(group);
            registerGroupNode("DsMIB", oid, objname, meta, group, server);
        }
    }

  /**
   * Creates the metadata of the "DsMIB" group, whose tables answer with a
   * NULL value the columns the server cannot give.
   */
  protected DsMIBMeta createDsMIBMetaNode(java.lang.String groupName, java.lang.String oid, javax.management.ObjectName objname, MBeanServer server) {
        // Every metadata node shares the MIB's single objectserver.
        return new MFWK_DsMIBMeta(this, objectserver);
    }

  /**
   * Creates the MBean of the "DsMIB" group, with the MBeanServer when there is one.
   */
  protected Object createDsMIBMBean(java.lang.String groupName, java.lang.String oid, javax.management.ObjectName objname, MBeanServer server) {
        if (server != null) {
            return new DsMIB(this, server);
        } else {
            return new DsMIB(this);
        }
    }

  /**
   * A null name is ignored. A second put with the same name replaces the earlier table.
   */
  public void registerTableMeta(String name, SnmpMibTable table) {
    // Null names are dropped silently, so getRegisteredTableMeta(null) is always null.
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

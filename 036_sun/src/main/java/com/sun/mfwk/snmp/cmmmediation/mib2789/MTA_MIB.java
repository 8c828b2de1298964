package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Holds the MTA group tree. Initialization happens once, either through init() with no MBeanServer
 * or through preRegister() with one.
 */
public class MTA_MIB extends SnmpMib implements Serializable {
    /**
     * Set by populate(), init() and preRegister(). Once true, later populate() and init() calls do
     * nothing.
     */
    private boolean isInitialized = false;
    protected SnmpStandardObjectServer objectserver;
    
    /**
     * Maps table names to their SnmpMibTable meta nodes. It is filled by registerTableMeta() and
     * read by getRegisteredTableMeta().
     */
    protected final Hashtable metadatas = new Hashtable();
    
    /**
     * Constructor for a SnmpMib object.
     */
    public MTA_MIB() {
        mibName = "MTA_MIB";
    }
    
    /**
     * Populates without an MBeanServer, so no group ObjectName is computed. Checked exceptions
     * other than IllegalAccessException are rethrown as an Error that keeps only the message.
     */
    public void init() throws IllegalAccessException {
        if (isInitialized) return;
        try {
            populate(null, null);
        } catch (IllegalAccessException x) {
            throw x;
        } catch (RuntimeException x) {
            throw x;
        } catch (Exception x) {
            throw new Error(x.getMessage());
        }
        isInitialized = true;
    }
    
    /**
     * Pre-registration processing.
     */
    @Override
    public ObjectName preRegister (MBeanServer server, ObjectName name)
    throws Exception {
        // Registering an already populated MIB is refused, whether it was filled by init() or by
        // an earlier registration.
        if (isInitialized) throw new InstanceAlreadyExistsException();
        this.server = server;
        populate(server,name);
        isInitialized = true;
        return name;
    }
    
    /**
     * Does nothing when already initialized. The object server is created lazily here so that
     * createMtaMetaNode() receives a non-null server.
     */
    public void populate(MBeanServer server, ObjectName name)
    throws Exception {
        if (isInitialized) return;
        if (objectserver == null) objectserver = new SnmpStandardObjectServer();
        initMta(server);
        isInitialized = true;
    }
    
    protected void initMta(MBeanServer server) throws Exception {
        
        // Only compute the group ObjectName if a non-null MBeanServer
        // is passed
        //
        
        final String oid = getGroupOid("Mta", "1.3.6.1.2.1.28");
        
        // get the name of the Group MBean
        //
        ObjectName groupObjectName = null;
        // With a null server, groupObjectName stays null and is passed as null to every later
        // step. Example name: "MTA_MIB:name=com.sun.mfwk.snmp.cmmmediation.mib2789.Mta".
        if (server != null)
            groupObjectName = getGroupObjectName("Mta", oid,
                new StringBuffer()
                .append(mibName).append(":")
                .append("name=")
                .append("com.sun.mfwk.snmp.cmmmediation.mib2789.Mta")
                .toString());
        
        // create the meta node for Group
        //
        
        final MtaMeta meta;
        meta = createMtaMetaNode("Mta", oid, groupObjectName, server);
        
        // Table nodes must be registered before the group MBean is created. The instance is set on
        // the meta before the group node is registered.
        if (meta != null) {
            // register TableMeta Nodes
            //
            meta.registerTableNodes(this, server);
            
            // create the Group MBean, if any.
            //
            final MtaMBean group = (MtaMBean)
                createMtaMBean("Mta", oid, groupObjectName, server);
            
            meta.setInstance(group);
            
            // register the Group node.
            //
            registerGroupNode("Mta", oid, groupObjectName, meta, group, server);
        }
        
    }
    
    /**
     * Factory method for MtaMeta class.
     * You can redefine this method if you need to replace the
     * default MtaMeta implementation by your own.
     */
    protected MtaMeta createMtaMetaNode(String groupName, String groupOid,
        ObjectName groupObjname,
        MBeanServer server) {
        return new MtaMeta(this, objectserver);
    }
    
    /**
     * Factory method for Mta class.
     * You can redefine this method if you need to replace the
     * default Mta implementation by your own.
     */
    protected Object createMtaMBean(String groupName, String groupOid,
        ObjectName groupObjname,
        MBeanServer server) {
        // Picks the constructor that matches the server, so the tables are built with or without
        // an MBeanServer.
        if (server != null)
            return new Mta(this,server);
        else
            return new Mta(this);
    }
    
    /**
     * A null name is ignored. An existing name is silently replaced.
     */
    public void registerTableMeta(String name, SnmpMibTable meta) {
        if (metadatas == null) return;
        if (name == null) return;
        metadatas.put(name, meta);
    }
    
    /**
     * Returns null for a null or unknown name.
     */
    public SnmpMibTable getRegisteredTableMeta(String name) {
        if (metadatas == null) return null;
        if (name == null) return null;
        return (SnmpMibTable) metadatas.get(name);
    }
    
    /**
     * Get the SnmpStandardObjectServer object for this MIB,
     * creating it on first use.
     *
     * @return the object server
     */
    public SnmpStandardObjectServer getStandardObjectServer() {
        if (objectserver == null) objectserver = new SnmpStandardObjectServer();
        return objectserver;
    }
    
}

/*
 * Builds and holds the web server SNMP MIB as a single "SunWSMIB" group, creating its meta node,
 * group object and table nodes only once. That happens either through init(), without an MBean
 * server, or through preRegister(), when the MIB is registered with one. Both paths lead to
 * populate(), which lazily creates the shared SnmpStandardObjectServer and then calls
 * initSunWSMIB(). The isInitialized flag limits population to a single pass. Table meta objects
 * registered during that pass are kept by name in metadatas so they can be looked up later.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class SUN_WEBSERVER_MIB extends SnmpMib implements Serializable {

    /**
     * Set by populate(); once it is true, populate() and init() return at once and preRegister()
     * refuses to run.
     */
    private boolean isInitialized = false ;
    protected SnmpStandardObjectServer objectserver ;
    protected final Hashtable metadatas = new Hashtable();

    public SUN_WEBSERVER_MIB() {
        super() ;
        mibName = "SUN_WEBSERVER_MIB";
    }

    /**
     * Besides IllegalAccessException and runtime exceptions, any checked exception is rethrown as
     * an Error that carries only its message, so the original cause and stack trace are not
     * attached.
     */
    public void init() throws  IllegalAccessException {
      if(isInitialized) return;
      try {
	populate(null,null);
      } catch (IllegalAccessException x) {
	throw x;
      } catch (RuntimeException x) {
      	throw x;
      } catch (Exception x) {
	throw new Error(x.getMessage());
      }
      isInitialized=true;
    }

	/**
	 * Because init() also sets the flag, calling init() before registering makes registration fail
	 * with InstanceAlreadyExistsException. The server is stored before populate() so the group and
	 * its tables are built against it.
	 */
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
		if (isInitialized) 
			throw new InstanceAlreadyExistsException() ;
		this.server = server ;

		populate(server, name) ;
		isInitialized = true ;

		return name ;
	}

    public void populate(MBeanServer server, ObjectName name) throws Exception {
	if(isInitialized) return ;

	//create the standard object server to be used if needed
        if(objectserver==null) 
            objectserver = new SnmpStandardObjectServer () ;

	initSunWSMIB(server) ;

	isInitialized=true ;
    }

	/**
	 *	for each groupNode it creates: the group meta, and eventually the group 
	 *	MBean and registers them with the standard MBeanServer.
	 **/
	protected void initSunWSMIB(MBeanServer server) throws Exception {

		String groupName = "SunWSMIB" ;
		// The literal is the default OID passed to the inherited getGroupOid.
		String groupOid = getGroupOid(groupName, "1.3.6.1.4.1.42.2.190.1")  ;
		ObjectName groupObjName = null ;

		// Without a server no ObjectName is built, so groupObjName stays null and
		// createSunWSMIBMBean picks the server-less constructor.
		if (server != null) {
			groupObjName = getGroupObjectName(groupName, groupOid, 
				new StringBuffer()
				.append(mibName)
				.append(":name=com.sun.mfwk.snmp.cmmmediation.mibsws.SunWSMIB")
				.toString()) ;
		}

		SunWSMIBMeta meta = createSunWSMIBMetaNode(groupName, groupOid, groupObjName, server) ;
		// Table nodes are registered before the group instance is attached. A subclass that
		// returns null from the factory skips the group entirely.
		if (meta != null) {
			meta.registerTableNodes(this, server);
		
			Object group =  createSunWSMIBMBean(groupName, groupOid, groupObjName, server) ;
			meta.setInstance((SunWSMIBMBean) group) ;
			
			registerGroupNode(groupName, groupOid, groupObjName, meta, group, server) ;
		}
    }

	protected SunWSMIBMeta createSunWSMIBMetaNode(String groupName, String groupOid, ObjectName groupObjName, MBeanServer server) {
		return new SunWSMIBMeta(this, objectserver) ;
	}


	protected Object createSunWSMIBMBean(String groupName, String groupOid, ObjectName groupObjName, MBeanServer server) {
		if (server != null) 
			return new SunWSMIB(this, server)  ;
		else
			return new SunWSMIB(this) ;
	}

	/**
    * This method registers an SnmpMibTable object with the specified name.
    * This table can be retrieved at any time by using the  name. 
    **/
	public void registerTableMeta(String name, SnmpMibTable table) {
		if (metadatas == null) return ;
		// A null name is ignored, and a repeated name replaces the earlier table. Hashtable
		// rejects a null table with NullPointerException.
		if (name == null) return ;
		metadatas.put(name, table) ;
	}


	/**
    * This method returns a previously registered SnmpMibTable object
    * with the specified name.
    **/
	public SnmpMibTable getRegisteredTableMeta(String name) {
		if (metadatas == null) return null ;
		if (name == null) return null ;
		return (SnmpMibTable) metadatas.get(name) ;
    }
	

    
    /**
     * Creates the object server lazily, just as populate() does, so callers get the same instance
     * whichever of the two runs first.
     */
    public SnmpStandardObjectServer getStandardObjectServer() {
        if(objectserver==null) 
            objectserver = new SnmpStandardObjectServer () ;
        return objectserver;
    }

}

package com.sun.mfwk;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.mfwk.impl.MfAgentMBean;
import com.sun.mfwk.security.factory.MfJMXConnectorFactory;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/*
 * DelegateFactory manages the creation and deletion of the delegates.
 */
public class MfDelegateFactory {

    // private logger
    private Logger logger = MfLogService.getLogger("MfDelegateFactory");
    
    // private data displaying the source classname
    private String sourceClass  = MfDelegateFactory.class.getName();

    // Connection managed by the delegate factory
    public Hashtable createdConnections = new Hashtable();

    // Delegates managed by the delegate factory
    public Hashtable createdDelegates = new Hashtable();

    /* Name of the delegate factory*/
    private String   delegateFactoryName = null;

    /* Hashtable of all the managed delegate factory*/
    private static Hashtable listDelegateFactories = new Hashtable();
 
    /* List of all the classname supported by the delegate */
    public Map supportedDelegateClassName = MfSupportedDelegateClassName.CMMSupportedDelegateClassName;
    
    /* 
     *  The constructor of the delegate factory
     *  @param String name of the delegate factory
     *  @param Map  list of the allowed classname for the object to be managed thru the delegate
     */
    private MfDelegateFactory(String name, Map supportedDelegateClassName) {
	// A null map keeps the default CMMSupportedDelegateClassName table, so callers can pass null
	// to get the standard delegate classes.
	if (supportedDelegateClassName != null) {
	    this.supportedDelegateClassName = supportedDelegateClassName;
	}

	this.delegateFactoryName = name; 
    }

    /**
     * Create a delegate factory.
     *
     * A factory is specific to a module.
     *
     * Two calls to getDelegateFactory with the same name will return the same delegate factory.
     *
     * @param String    name of the delegate factory
     * @param Map       list of classname supported
     *
     * @return The MfDelegateFactory for the given module
     * 
     * @exception Exception         
     */
    public synchronized static MfDelegateFactory getDelegateFactory (String name, Map classNames) throws Exception {
      // Names are Hashtable keys, and a Hashtable cannot hold a null key, so null is rejected here
      // with a clear message.
      if (name == null) throw new Exception("Invalid Parameters");

      // A second call with an existing name returns the first factory unchanged; the classNames
      // passed on that call are ignored.
      if (listDelegateFactories.containsKey(name) == true) {
	    // return the existing entry
	    return (MfDelegateFactory) listDelegateFactories.get(name);
      } 

      MfDelegateFactory delegateFactory =  new MfDelegateFactory(name, classNames);

      // The registry is static and entries are never removed, so each named factory lives for the
      // life of the class loader.
      listDelegateFactories.put(name, delegateFactory);

      return delegateFactory;
    }

    /**
     * The ClassName is a unique Name for the object to be managed thru the delegate factory
     *
     * @param String  classname
     *
     * @return boolean if the className is supported by the delegate factory
     * so the delegate factory can manage the object, createDelegate will support such a classe
     *  
     */
    public boolean isSupportedDelegateClassName (String className) {
        // A null class name throws NullPointerException from the Hashtable lookup when the default
        // table is used.
        return supportedDelegateClassName.containsKey(className);
    }

    /**
     * Creates a connection and store it in a the memory
     *
     * @param String JMXAgent URL
     *
     * @return MBeanServerConnection
     *        
     * @exception Exception
     */
    public synchronized MBeanServerConnection createConnection(String JMXAgentUrl) throws Exception {
	return createConnection(JMXAgentUrl, null, false);
    }

    /**
     * Creates a connection and store it in a the memory
     * @param String JMXAgent URL
     * @param Map connector environment, ignored for a secured connection
     * @param boolean true to connect through the secured connector factory
     *
     * @return MBeanServerConnection
     *
     * @exception Exception
     */
    public synchronized MBeanServerConnection createConnection(String JMXAgentUrl, Map env, boolean secured) throws Exception {

      JMXConnector connector = null; 

      Object params[] = {JMXAgentUrl, env};

      logger.entering(sourceClass,  "createConnection", params);

      try {
	  JMXServiceURL url = new JMXServiceURL(JMXAgentUrl);

	  // The secured path passes neither env nor the class loader entries to the connector factory.
	  if (secured) {
	      connector = MfJMXConnectorFactory.connect(url);
	  } else {
	      // A caller-supplied env map is modified in place by the two put calls below.
	      if (env == null) {
		  env = new Hashtable();
	      }

	      // Pass this class loader in the connector environment so that
	      // the protocol provider and remote classes can be loaded.
	      env.put("jmx.remote.protocol.provider.class.loader", this.getClass().getClassLoader());
	      // Both loader entries use the loader of this class so that classes visible to this
	      // factory can be resolved during the remote exchange.
	      env.put("jmx.remote.default.class.loader", this.getClass().getClassLoader());

	      connector = JMXConnectorFactory.connect(url, env);
	  }

	  // A second connection to the same URL replaces the earlier connector in the map without
	  // closing it.
	  createdConnections.put(JMXAgentUrl, connector);

	  logger.exiting(sourceClass,  "createConnection", connector.getMBeanServerConnection());

	  return connector.getMBeanServerConnection();

      } catch(Exception exc) {
	  // The exception is logged and rethrown unchanged, so callers see the original failure type,
	  // such as MalformedURLException for a bad URL.
	  logger.throwing(sourceClass, "Cannot create the connection for "+JMXAgentUrl, exc);

	  throw exc;
      }
    }

    /**
     * Destroy the connection in the memory
     *
     * @param String JMXAgent URL
     *
     */
    public synchronized void deleteConnection(String JMXAgentUrl) {
      // The entry is removed before close is attempted, so the URL is forgotten even if close
      // throws.
      JMXConnector connector =
	  (JMXConnector) createdConnections.remove(JMXAgentUrl);

	if(connector != null) {
	    try {
		connector.close();
	    } catch(Exception exc) {
		logger.throwing(sourceClass,  "deleteConnection", exc);
	    }
	} else {
	    logger.info ("Could not close the connector, connector null");
	}
    }

    /**
     * Returns a set containing the keys (urls) of the current connections.
     *
     * @return Set a set containing all the connections keys (urls)
     */
    public Set getConnectionsUri() {
	// The returned set is backed by the Hashtable, so it reflects later additions and removals.
	return this.createdConnections.keySet();
    }

    /**
     * Returns a map of the current connections.
     *
     * @return Map the current connectors keyed by url
     */
    public Map getConnections() {
	// This returns the live internal table rather than a copy.
	return this.createdConnections;
    }

    /**
     * Gets an delegate factory created connection based on the JMXAgentURl
     * The delegate factory keep the mapping between the JMXAgentUrl and the mbean server
     *
     * @param String
     *
     * @return MBeanServerConnection
     * @exception Exception
     */
    public synchronized MBeanServerConnection getConnection(String JMXAgentUrl) throws Exception {
        MBeanServerConnection connection = null;

        connection = getConnection(JMXAgentUrl, null);

        return connection;
    }

    /**
     * Creates a connection through the secured connector factory
     *
     * @param String JMXAgent URL
     *
     * @return MBeanServerConnection
     * @exception Exception
     */
    public synchronized MBeanServerConnection getSecuredConnection(String JMXAgentUrl) throws Exception {
        // Secured connections are stored in the same table as plain ones, keyed by URL.
        return createConnection(JMXAgentUrl, null, true);
    }

    /**
     * Gets the existing connection for the JMXAgentUrl, or creates one
     * with the given environment when none exists.
     *
     * @param String JMXAgent URL
     * @param Map connector environment
     *
     * @return MBeanServerConnection
     * @exception Exception
     */
    public synchronized MBeanServerConnection getConnection(String JMXAgentUrl, Map env) throws Exception {
        // An existing connector is reused here, and env is only consulted when no connector is
        // stored for the URL.
        JMXConnector connector = (JMXConnector) createdConnections.get(JMXAgentUrl);

        if (connector != null) {
            return connector.getMBeanServerConnection();
        }

        return createConnection(JMXAgentUrl, env, false);
    }

    /**
     * Gets an connection based on the JMXAgentURl
     * The connection keep the mapping between the JMXAgentUrl and the mbean server
     *
     * @param String
     *
     * @return Connector
     * @exception Exception
     */
    public JMXConnector getConnector(String JMXAgentUrl) throws Exception {
        // Returns null when no connector was stored for the URL.
        return (JMXConnector) createdConnections.get(JMXAgentUrl);
    }

    /**
     * Return the MfDelegate reference
     *
     * @param String connectionKey
     * @param CMM_MBean cmmMBean
     * @return MfDelegate reference
     * @exception Exception
     */
    public synchronized MfDelegate createDelegate(String connectionKey, CMM_MBean cmmMBean) throws Exception {
        MBeanServerConnection connection = null;

        // The connection key is used as a JMX service URL.
        connection = getConnection(connectionKey);

        return createDelegate(connection, cmmMBean);
    }

    /**
     * Create a delegate for a CMM object.
     *
     * The connection should have already been created.
     * For example, using createConnection and getConnection.
     *
     * @param MBeanServerConnection connection to the remote agent
     * @param CMM_MBean cmmObject contains the instance id of the object
     *
     * @return MfDelegate reference
     *
     * @exception Exception
     */
    public synchronized MfDelegate createDelegate(MBeanServerConnection connection,
        CMM_MBean cmmMBean) throws Exception {

        ObjectName objectName;

        // get objectname from cmmMBean instance id
        objectName=MfInstanceID.getObjectName(cmmMBean.getInstanceID());

        // now create delegate with object name
        return createDelegate(connection, cmmMBean, objectName);
    }

    /**
     * Create a delegate for a CMM object.
     *
     * The connection should have already been created.
     * For example, using createConnection and getConnection.
     *
     * @param MBeanServerConnection connection to the remote agent
     * @param CMM_MBean cmmObject contains the instance id of the object
     * @param ObjectName objectName of mbean that will be accessed thru delegate
     *
     * @return MfDelegate reference
     *
     * @exception Exception
     */
    public synchronized MfDelegate createDelegate(MBeanServerConnection connection,
        CMM_MBean cmmMBean,
        ObjectName objectName) throws Exception {

        MfDelegate delegate =null;
        Class cls = null;

        try {
            String creationClassName = cmmMBean.getCreationClassName();
            logger.finest("create delegate object for " +
                creationClassName);
            // Only class names present as keys in supportedDelegateClassName can be instantiated;
            // the mapped value must be a Class with a public no-argument constructor that
            // implements MfDelegate.
            if (isSupportedDelegateClassName(creationClassName) == false) {
                throw new Exception();
            }

            // create a new delegate of the appropriate type
            cls = (Class)supportedDelegateClassName.get(
                cmmMBean.getCreationClassName());
            logger.finest("create delegate object of type  " +
                cls.getName());

            // Create an instance of the delegate
            logger.finest("create delegate object");

            // The delegate is attached to the MBean and registered before initialize runs, so if
            // initialize throws, the MBean and createdDelegates still hold the uninitialized
            // delegate.
            delegate = (MfDelegate)cls.newInstance();

            logger.finest("Update delegate for object ");

            // Set up the delegate in the MBean
            ((MfAgentMBean)cmmMBean).setDelegate(delegate);

            // register this delegate
            createdDelegates.put(cmmMBean.getInstanceID(), delegate);

            // Initialize delegate with mbean, connection and objectname
            logger.finest("intialize delegate object of type  ");
            // The array order here is MBean, connection, object name; the delegate class must read
            // its arguments in this same order.
            delegate.initialize(new Object[] {cmmMBean, connection,
                objectName});

        } catch (Exception e) {
            throw e;
        }

        return delegate;
    }

    /**
     * Create a delegate for a CMM object.
     *
     * The delegate is initialized with the CMM object only.
     *
     * @param CMM_MBean cmmMBean
     * @return MfDelegate reference
     *
     * @exception Exception
     */
    public synchronized MfDelegate createDelegate(CMM_MBean cmmMBean) throws Exception {

        Object params= cmmMBean;
        logger.entering(sourceClass,  "createDelegate", params);
        Class cls = null;

        if (isSupportedDelegateClassName(cmmMBean.getCreationClassName()) == false) {
            logger.finest("DelegateClasseName is not supported");
            throw new Exception();
        } else {
            // found in the list
            cls = (Class)supportedDelegateClassName.get(
                cmmMBean.getCreationClassName());
        }

        //  Creates a new delegate instance ...
        logger.finest("Creates a new delegate instance = " + cls.getName());
        // In this variant the delegate is initialized and refreshed before it is attached to the
        // MBean or registered, so a failure in either step leaves no trace in createdDelegates.
        MfDelegate delegate = (MfDelegate)cls.newInstance();

        logger.finest("initialize the delegate object");
        // The array holds the MBean alone; delegate classes used through this method must accept a
        // one-element array.
        delegate.initialize(new Object[] {cmmMBean});

        // Refresh the delegate values
        logger.finest("Refreash the delegate values");
        delegate.refresh();

        // Set up the delegate in the MBean
        logger.finest("Set the delegate on the object");
        ((MfAgentMBean)cmmMBean).setDelegate(delegate);

        // register this delegate
        createdDelegates.put(cmmMBean.getInstanceID(), delegate);

        return delegate;
    }

    /**
     * Create a delegate for a CMM object.
     *
     * @param DeploymentDescriptor deploymentDesc
     * @param CMM_MBean cmmMBean
     * @return MfDelegate reference
     * @exception Exception
     */

    public synchronized MfDelegate createDelegate(DeploymentDescriptor deploymentDesc,
        CMM_MBean cmmMBean) throws Exception {

        Object[] params= {deploymentDesc, cmmMBean};
        logger.entering(sourceClass,  "createDelegate", params);

        if (isSupportedDelegateClassName(cmmMBean.getCreationClassName()) == false) {
            throw new Exception();
        }

        // create a delegate of the appropriate type
        Class cls = (Class)supportedDelegateClassName.get(
            cmmMBean.getCreationClassName());

        // Creates a new delegate instance ...
        MfDelegate delegate = (MfDelegate)cls.newInstance();

        logger.finest("*** Call intialize of the delegate");
        // The array order here is deployment descriptor first, then MBean, which differs from the
        // other createDelegate variants.
        delegate.initialize(new Object[] {deploymentDesc, cmmMBean});

        // Refresh the delegate values
        delegate.refresh();

        // Set up the delegate in the MBean
        ((MfAgentMBean)cmmMBean).setDelegate(delegate);

        // register this delegate
        createdDelegates.put(cmmMBean.getInstanceID(), delegate);
        logger.exiting(sourceClass,  "createDelegate", delegate);
        return delegate;
    }

    /**
     * Get an existing delegate.
     * Assumes that it exists.
     *
     * @param String InstanceID of the object associated with the delegate
     *
     * @return Object reference of the object managed by the delegate
     * @exception Exception
     */
    public Object getDelegate(String instanceID) throws Exception
    {
        // Returns null when no delegate is registered under this instance ID.
        return createdDelegates.get(instanceID);
    }

    /**
     * Delete an existing delegate.
     *
     * @param String InstanceID uniquely linked to object managed by the delegate
     * @exception Exception
     */

    public synchronized void deleteDelegate(String delegateKey) throws Exception
    {
        // Removing an unknown key does nothing.
        createdDelegates.remove(delegateKey);
    }

    /**
     * Delete all existing delegates.
     */
    public synchronized void deleteDelegates()
    {
        logger.entering(sourceClass,  "deleteDelegates");
        String delegateKey = null;

        logger.finest("Number of objects to delete = "+  createdDelegates.keySet().size());
        Enumeration enumerator = createdDelegates.keys();

        // Each key is removed from the same table while the enumeration is still walking it.
        while(enumerator.hasMoreElements())
        {
            delegateKey = (String) enumerator.nextElement();


            try
            {
                deleteDelegate (delegateKey);
            }
            catch(Exception ex)
            {
                logger.finest ("Catch Exception = " + ex.getMessage());
            }
        }

        logger.exiting(sourceClass,  "deleteDelegates");
    }

    /**
     * Sets the operational status of all delegates to lost communication
     */
    public synchronized void updateOperationalStatusOnClose ()
    {
        logger.entering(sourceClass,  "updateOperationalStatusOnClose");

        MfDelegate mfDelegate = null;

        logger.finest("Number of objects to set = " +  createdDelegates.keySet().size());

        Iterator it = createdDelegates.values().iterator();

        while (it.hasNext()) {
            mfDelegate = (MfDelegate)it.next();

            try
            {
                // update the operational status
                HashSet hs = new HashSet();
                // Each delegate gets its own set holding only LOST_COMMUNICATION.
                hs.add(OperationalStatus.LOST_COMMUNICATION);
                // A failure on one delegate is logged at finest level and the loop continues with
                // the rest.
                mfDelegate.setAttribute (new Attribute("OperationalStatus", hs));
            }
            catch(Exception ex)
            {
                logger.finest("Catch Exception = " + ex.getMessage());
            }
        }

        logger.exiting(sourceClass,  "updateOperationalStatusOnClose");
    }


    /**
     * Sets the Mbean monitoring state(s) to value monitoringState
     */
    public synchronized void setMonitoringStates (Integer monitoringState)
    {
        logger.entering(sourceClass,  "setMonitoringStates");

        Iterator it = null;
        MfDelegate delegate = null;

        logger.finest("Number of objects to set = " +  createdDelegates.keySet().size());

        it = createdDelegates.values().iterator();

        while (it.hasNext()) {
            delegate = (MfDelegate)it.next();

            try
            {
                // update the monitoring state
                delegate.setAttribute (new Attribute("MonitoringState",
                        monitoringState));
            }
            catch(Exception ex)
            {
                logger.finest("Catch Exception = " + ex.getMessage());
            }
        }

        logger.exiting(sourceClass,  "setMonitoringStates");
    }

    /**
     * Set the Mbean monitoring state to value monitoringState for Mbean with
     * instanceID = delegateKey
     *
     * @param String ID of the delegate
     * @param Integer monitoring state value
     *
     * @exception Exception
     */

    public synchronized void setMonitoringState(String delegateKey,
        Integer monitoringState) throws Exception
    {
        logger.entering(sourceClass,  "setMonitoringState");

        MfDelegate delegate = null;

        logger.finest("Number of objects to delete = "+  createdDelegates.keySet().size());

        // Returns null for an unknown key; the resulting exception on the next call is caught and
        // logged below, so the caller sees no error.
        delegate = (MfDelegate) createdDelegates.get(delegateKey);

        try
        {
            // update the monitoring state
            delegate.setAttribute (new Attribute("MonitoringState",
                    monitoringState));
        }
        catch(Exception ex)
        {
            logger.finest ("Catch Exception = " + ex.getMessage());
        }


        logger.exiting(sourceClass,  "setMonitoringState");
    }
}

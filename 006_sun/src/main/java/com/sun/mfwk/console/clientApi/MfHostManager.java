package com.sun.mfwk.console.clientApi;

import com.sun.mfwk.MfModuleManagerSupport;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.masteragent.MfNodeAgentDescriptor;
import com.sun.mfwk.masteragent.MfNodeAgentDescriptorList;
import com.sun.mfwk.util.log.MfLogService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * An object in this class handles the set of hosts and modules to monitor and
 * configure.
 */
public class MfHostManager implements MfHostManagerMBean, NotificationListener {
    static public ObjectName objectName = null;

    static {
        try {
            // objectName stays null if this constructor throws, since the exception is discarded.
            objectName = new ObjectName("com.sun.mfwk:type=MfHostManager");
        }
        catch (Exception ignored) {}
    }
    
    private static Logger logger =
            MfLogService.getLogger("console.MfHostManager");
    private static String LOGGER_SOURCECLASS = MfHostManager.class.getName();

    private static MfHostManager myMfHostManager = null;

    private MfConfig commonConfig = null;

    // maps a node agent URL with its MfModuleManager
    private Hashtable allManagers = new Hashtable();
    
    // maps a Nodename with its monitoring status
    private Map hostMonitoringStatuses = new HashMap();
    
    // maps a Nodename with its connection status
    private Map hostConnectionStatuses = new HashMap();
    
    // maps a Nodename with its port number
    private Map hostPorts = new HashMap();

    public MfNodeAgentDescriptorList nadl = new MfNodeAgentDescriptorList();

    // ---------------------------------------------------------------------------
    // --- Public Methods
    // ---------------------------------------------------------------------------
    public MfHostManager() {
        logger.entering(LOGGER_SOURCECLASS, "constructor");
        commonConfig = MfConfig.getConfig();
    }

    /**
     * Created on first call and reused afterwards.
     */
    static public MfHostManager getMfHostManager() {
        if (myMfHostManager == null)
            myMfHostManager = new MfHostManager();
        return myMfHostManager;
    }

    /**
     * Disconnection from each node.
     */
    public void stopAllNodes() {
        // Managers are stopped but stay in allManagers.
        Enumeration x = allManagers.elements();
        Object o = null;
        while (x.hasMoreElements())
            ((MfModuleManagerSupport) x.nextElement()).stop();
    }

    public void readNodelist() {
        logger.entering(LOGGER_SOURCECLASS, "readNodelist");

        String path = getNodeListLocation();
        // Without a configured nodelist path nothing is read and nadl is left as it was.
        if (path == null) {
            logger.exiting(LOGGER_SOURCECLASS, "readNodelist");
            return;
        }

        try {
            // On a read failure nadl keeps its previous contents. Exceptions are logged and never
            // propagate.
            nadl = MfNodeAgentDescriptorList.readFromFile(path);

            Iterator it = nadl.getNodeAgents().iterator();
            while (it.hasNext()) {
                MfNodeAgentDescriptor nad = (MfNodeAgentDescriptor) it.next();
                try {
                    processNodeAgent(nad);
                }
                catch (Exception e) {
                    // A failing node agent is skipped so the rest of the list is still processed.
                    logger.warning("Cannot process the node agent " + nad.getUrl());
                }
            }

        }
        catch (FileNotFoundException f) {
            logger.info("File " + path + " does not exist");
        }
        catch (IOException ioe) {
            logger.severe("Got exception while reading file " + path);
            logger.throwing(LOGGER_SOURCECLASS, " readNodelist ", ioe);
        }
        catch (Exception e) {
            logger.info("Got exception while reading file " + path + ":" + e);
            logger.throwing(LOGGER_SOURCECLASS, " readNodelist ", e);
        }

        logger.exiting(LOGGER_SOURCECLASS, "readNodelist");
    }

    /**
     * Try to connect to node agent, and start the managers to communicate with its
     * delegates.
     */
    public void processNodeAgent(MfNodeAgentDescriptor nad) throws Exception {
        logger.entering(LOGGER_SOURCECLASS, "processNodeAgent", nad);

        String ns = nad.getUrl();
        String username = nad.getUsername();

        String nodeAgentName = nad.returnHostName();
        int ipport = nad.returnPortNumber();

        // No cacao context is passed to the manager
        com.sun.mfwk.CMM_MBean cacaoContext = null;

        logger.finest("nodeAgentName=" + nodeAgentName);

        // The key is the short host name, the part before the first dot unless the name is a
        // dotted address.
        hostPorts.put(getHostName(nodeAgentName), new Integer(ipport));

        if (nad.getEnabled())
            hostMonitoringStatuses.put(getHostName(nodeAgentName), new Integer(1));
        else
            hostMonitoringStatuses.put(getHostName(nodeAgentName), new Integer(2));


        // Now, we verify that we can authenticate to it:
        // To do this, the master agent must be able to plead in the name of
        // the username for authentication, which we do by using the "well known"
        // connection.
        JMXServiceURL url;
        JMXConnector jmxc;

        Map env = new HashMap();

        String cacao_prefix = "com.sun.cacao.";

        // We need a "well known" connection to make sure the master agent is
        // authorized to pleads for the username.
        env.put(cacao_prefix + "wellknown", "true");

        // Pass the username:
        env.put(cacao_prefix + "username", username);

        // We also need to trust the remote server
        env.put(cacao_prefix + "trustserver", "true");

        // Password file and key store needed for the wellknown connection
        String jesmf_conf = commonConfig.getConfDir();
        // The password file and key store are both needed for the well-known connection.
        env.put("com.sun.cacao.ssl.keystore.password.file", jesmf_conf + "/security/password.agent");
        String key_store = commonConfig.getProperty("mfwk.masteragent.keystore");
        if (key_store == null) {
            // Falls back to the key store under the config directory when the property is unset.
            key_store = jesmf_conf + "/security/jsse/keystore";
            logger.info("Cannot find value for property "
                    + "\"mfwk.masteragent.keystore\", reverting to " + key_store);
        }
        env.put("com.sun.cacao.ssl.keystore.file", key_store);
        
        // Remote objects deserialized over this connection are resolved with this class's loader.
        env.put("jmx.remote.default.class.loader", getClass().getClassLoader());

        jmxc = null;
        try {
            url = new JMXServiceURL(nad.getUrl());
            jmxc = JMXConnectorFactory.connect(url, env);
        }
        catch (Exception ex) {
            logger.severe("Cannot create the wellknown connection for " + ns
                    + " : " + ex.getMessage());
            logger.throwing(
                            LOGGER_SOURCECLASS,
                            "Cannot create the wellknown connection for "
                            + ns, ex);
            logger.exiting(LOGGER_SOURCECLASS, "processNodeAgent");
            throw ex;
        }
        finally {
            // The well-known connection only proves the master agent may act for the username. It
            // is closed on success too, and the same env is then handed to the manager.
            if (jmxc != null)
                jmxc.close();
        }
        logger.info("Sucessfully tried to connect to remote agent.");

        // Everything ok, let's try to connect to the node agent for good.
        try {
            MfModuleManagerSupport m = MfModuleManagerSupport.getManagedElementManager(
                    nodeAgentName, nad.getUrl(), nad.getUrl(), env,
                    nodeAgentName, cacaoContext);

            // The manager is stored before start(), so one whose start fails is still reachable by
            // URL from stopAllNodes and removeHost.
            allManagers.put(nad.getUrl(), m);
            m.start();

            hostConnectionStatuses.put(getHostName(nodeAgentName), new Integer(1));
        }
        catch (Exception ex) {
            logger.severe("Cannot start the delegate to " + ns + " : "
                    + ex.getMessage());
            logger.throwing(LOGGER_SOURCECLASS, "Cannot start the delegate to "
                    + ns, ex);
            hostConnectionStatuses.put(getHostName(nodeAgentName), new Integer(2));
        }
        logger.exiting(LOGGER_SOURCECLASS, "processNodeAgent");
    }


    /*
     * Try to connect to node, if OK, returns true, else false.
     * @exception InvalidArgumentException if the connection is already set up.
     */
    private boolean setupConnection(MfNodeAgentDescriptor nad, String pwd)
            throws InvalidArgumentException {
        logger.entering(LOGGER_SOURCECLASS, "setupConnection", nad);

        String ns = nad.getUrl();
        String username = nad.getUsername();

        JMXServiceURL url;

        Map env = null;
        Set zebans = null;

        Map env2 = new HashMap();

        String cacao_prefix = "com.sun.cacao.";
        env2.put(cacao_prefix + "trustserver", "true");
        env2.put(cacao_prefix + "wellknown", "false");
        // Pass the username:
        env2.put(cacao_prefix + "username", username);
        env2.put(cacao_prefix + "userpass", pwd);


        // This log line includes the username but not the password.
        logger.fine("Trying to connect with unknown connection, with " + username + " to " + ns);
        /*
         * Try to connect (normal SSL Cacao connection)
         */
        JMXConnector zeJMXConnector = null;
        MBeanServerConnection zeMBSC;
        try {
            url = new JMXServiceURL(ns);

            zeJMXConnector = JMXConnectorFactory.newJMXConnector(url, env2);
            zeJMXConnector.connect();

            zeMBSC = zeJMXConnector.getMBeanServerConnection();
        }
        catch (Exception ex) {
            // A message ending in "Non-zero exit status" is taken as an authentication failure and
            // logged without the stack.
            if (ex.getMessage() != null && ex.getMessage().endsWith("Non-zero exit status")) {
                logger
                .severe("Cannot authenticate to remote agent (bad username/password ?)");
            }
            else {
                logger.throwing(LOGGER_SOURCECLASS,
                        "Cannot create the connection for " + ns + " using username = "
                        + username, ex);
            }
            logger.exiting(LOGGER_SOURCECLASS, "setupConnection");
            return false;
        }
        logger.fine ("Sucessfully connected with unknown connection");
        
        /* -------------------------------------------------------------------
         * Check that the remote host is indeed JESMF 2.0
         * ------------------------------------------------------------------- */
         logger.info ("Now checking that remote node runs JESMF 2.0");
         // if the connection failed, we should have catched the exception
         // before.
         ObjectName mfConfig_name = null;
         String remoteVersion = null;
         final String expectedVersion = "2.0";
         // 0 means the remote date is unknown, and the certificate validity check is then skipped.
         long remoteDate = 0L;

         try {
             mfConfig_name = new ObjectName("com.sun.mfwk:type=MfConfig");
             // make sure exactly one remote MfConfig MBean exists
             Set zeBeans = zeMBSC.queryMBeans(mfConfig_name, null);
             // Zero matches or several matches both reject the node.
             if (0 == zeBeans.size()) {
                 logger.severe("Cannot find the Config Mbean on the remote node, will not add the node.");
                 logger.fine("Query on Config Mbean returned nothing.");
                 return false;
             }
             else if (1 < zeBeans.size()) {
                 logger.severe("Found " + zeBeans.size()
                 + " (>1) Config Mbeans on the remote node, will not add the node.");
                 return false;
             }

             remoteVersion = (String) zeMBSC.getAttribute(mfConfig_name,"AgentVersion");
             // The version must equal "2.0" exactly. A null attribute value also fails.
             if (!expectedVersion.equals(remoteVersion) ) {
                 logger.severe("\"AgentVersion\" attribute in the Config Mbean on the remote node is not \""
                         +expectedVersion+"\" but \""+remoteVersion+"\", will not add the node.");
                 return false;
             }
             logger.info("Remote node actually runs JESMF 2.0, let's continue.");
         }
         catch (javax.management.MalformedObjectNameException e) {
             logger.throwing(LOGGER_SOURCECLASS,
                     "Cannot create object name for \"com.sun.mfwk:type=MfConfig\"", e);
             return false;
         }
         catch (javax.management.AttributeNotFoundException e) {
             logger.throwing(LOGGER_SOURCECLASS,
                     "Cannot get attribute \"AgentVersion\" in \"com.sun.mfwk:type=MfConfig\", "
                     + "remote node is not JESMF 2.0", e);
             return false;
         }
         catch (Exception e) {
             logger.throwing(LOGGER_SOURCECLASS,
                     "General problem checking AgentVersion attribute on remote agent's MfConfig MBean", e);
             return false;
         }
         
         /*
          * Get the time from the remote node, for information purpose.
          * We do not really care if something goes wrong here, it's only for information purpose
          * because the version is checked before.
          */
         try {
             // A missing attribute, a null, or a value that is not a Long leaves remoteDate at 0
             // and does not stop the add.
             remoteDate = ((Long) zeMBSC.getAttribute(mfConfig_name,"CurrentDate")).longValue();
         } 
         catch (javax.management.AttributeNotFoundException e) {
             logger.throwing(LOGGER_SOURCECLASS,
                     "Cannot get attribute \"CurrentDate\" in \"com.sun.mfwk:type=MfConfig\", "
                     + "remote node is not JESMF 2.0u1", e);
         }
         catch (Exception e) {
             logger.throwing(LOGGER_SOURCECLASS,
                     "General problem checking CurrentDate attribute on remote agent's MfConfig MBean", e);
         }
         
         /*
          * Send the CA cerificate
          * --------------------------------------------------------------------
          * But first, get Hostname, for the certificate alias
          */
         String hostname = "unknown_host";
         try {
             // If the local name cannot be resolved, "unknown_host" stays the alias prefix.
             hostname = InetAddress.getLocalHost().getHostName();
         }
         catch (UnknownHostException ex) {
             logger.warning("Impossible to get hostname: " + ex.getMessage());
             logger.throwing(LOGGER_SOURCECLASS, "Problem getting hostname", ex);
         }
         
         /* Get the current date, to make sure the alias name is unique.
          * 
          */
         Calendar cal = Calendar.getInstance();
         String alias = hostname;
         // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded and stop at the
         // minute, so month index 2 and minute 5 give "3" and "5mn". Two certificate sends from
         // this host in the same minute produce the same alias.
         String potential_suffix_old =
             cal.get(Calendar.YEAR) + "_" +(cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH)
             +"-"+cal.get(Calendar.HOUR_OF_DAY)+"h_"+cal.get(Calendar.MINUTE)+"mn";
         

         try {
             ObjectName caName =
                 new ObjectName("com.sun.cacao:type=com.sun.cacao.agent.trust.CacaoTrustStoreMBean");
             
             /*
              * The CA certificate location is taken from the commonConfig,
              * not from the NodeAgentDescriptor.
              */
             String truststore_path = commonConfig.getProperty("mfwk.agent.security.cacertificate");
             // The CA certificate path comes from the local config, not from the descriptor.
             if (truststore_path == null) {
                 String jesmf_conf = commonConfig.getConfDir();
                 truststore_path = jesmf_conf+"/security/nss/cert.ca";
                 logger.info("Cannot find value for property "
                         + "\"mfwk.agent.security.cacertificate\", reverting to " + truststore_path);
             }
             
             // Reads the whole file in 1024-char chunks. The full file text, not one parsed
             // certificate, is what gets sent.
             char[] buf = new char[1024];
             int chars_read;
             String ca = "";
             /*
              * this loop to be sure to copy the whole certificate
              */
             BufferedReader reader = new  BufferedReader(new FileReader(truststore_path));
             while((chars_read = reader.read(buf)) != -1)
                 ca+= new String(buf,0,chars_read);
             logger.finer ("CA certificate (read from "+truststore_path+" ) is:");
             logger.finer (ca);
             
             reader.close();

             /* Check validity of the certificate, regarding remote node date
              * use remoteDate obtained in a previous step to create a date. 
              */
             if (remoteDate != 0L) {
                 CertificateFactory cf = CertificateFactory.getInstance("X.509");
                 ByteArrayInputStream bais =  new ByteArrayInputStream(ca.getBytes());
                 X509Certificate xcert = (X509Certificate)cf.generateCertificate(bais);
                 // Remote minus local time in whole seconds. A positive value means the remote
                 // clock is ahead, and integer division truncates, so 90 500 ms gives 90.
                 long offset_int = remoteDate - System.currentTimeMillis();
                 offset_int /= 1000;
                 logger.info ("Clock Skew with remote host is " + offset_int + " seconds.");
                 Date remoteDateAsDate = new Date(remoteDate);
                 logger.info("Local date is " + new Date());
                 logger.info("Remote date is " + remoteDateAsDate);
                 try {
                     // Validity problems against the remote clock are only logged. The certificate
                     // is sent regardless.
                     xcert.checkValidity(remoteDateAsDate);
                 } catch (CertificateExpiredException e) {
                     logger.severe("SSL connection will fail, because certificate has expired: "
                             +"remote date is "+remoteDateAsDate +", certificate expired on = "+xcert.getNotAfter());
                 } catch (CertificateNotYetValidException e) {
                     logger.severe("SSL connection will fail, because certificate is not yet valid: "
                             +"remote date is "+remoteDateAsDate +", certificate validity starts on = "+xcert.getNotBefore());
                 }
             }
             
             /* send the certificate to the remote host */
             zeMBSC.invoke(caName, "addCertificate",
                     new Object[] {alias + "_JESMF_ca_" +potential_suffix_old, ca},
                     new String[] {"java.lang.String", "java.lang.String"});
         }
         catch (RuntimeMBeanException ex) {
             // A remote "Entry [...] already exists" rejection of the alias is the only failure
             // here that aborts the add, as InvalidArgumentException. Any other remote error is
             // logged and the method still returns true.
             if (ex.getTargetException() instanceof IllegalArgumentException &&
                     ex.getTargetException().getMessage().startsWith("Entry [") &&
                     ex.getTargetException().getMessage().endsWith("] already exists")) {
                 logger.warning("Connection with Node Agent on "
                         + ns + " already setup (for CA).");
                 throw new InvalidArgumentException(ns);
             }
             logger.warning("Problem sending own CA certificate to remote agent on " + ns);
             logger.warning("Root cause: " + ex.getTargetException ().getMessage());
         }
         catch (Exception ex) {
             logger.throwing(LOGGER_SOURCECLASS, "Problem sending own certificate to remote agent", ex);
         }

        try {
            zeJMXConnector.close();
        }
        catch (Exception ex) {
            logger.throwing(LOGGER_SOURCECLASS,
                    "Problem closing connection to remote agent", ex);
        }
        logger.exiting(LOGGER_SOURCECLASS, "setupConnection");
        return true;
    }

    /**
     * Add a new remote agent (host) to the Masteragent console.
     * Parameter status is an Int, 1 means "user wants to monitor this host".
     *
     * @throws InvalidArgumentException if there is a problem, like another agent already
     * known with that URL ...
     * @throws HostProcessingException if there is a major problem like not able
     * to connect to the agent
     */
    public void addHost(String url, String username, String pwd, Integer status)
            throws InvalidArgumentException, HostProcessingException {
        logger.entering(LOGGER_SOURCECLASS, "addHost", url + "(" + status
                + ")");

        // Setup the connection with the node agent's descriptor (might throw
        // Exception); if everything went fine, start the node agent if
        // enabled and add the node descriptor to nadl.
        
        // First, check if this host if already part of the Nodes list ...
        MfNodeAgentDescriptor existingNode = null;
        // Duplicates are detected by the host part of the URL, so the same host on another port is
        // rejected too.
        Object o = null;
        try {
            JMXServiceURL u = new JMXServiceURL(url);
            existingNode = nadl.getNodeAgent(u.getHost());
        }
        catch (java.net.UnknownHostException ex) {
            // could not resolve the host ...
            throw new InvalidArgumentException("Cannot find the Fully Qualified Host Name for host part of \"" +url +"\"");
        }
        catch (Exception ex) {
            logger.warning("Problem Looking for host in \"" + url +"\" : " + ex);
            throw new InvalidArgumentException("Problem with URL \"" + url +"\"");
        }
        if (existingNode != null) {
             logger.warning("URL \"" + url +"\" is already known to the master Agent.");
             // means that this host has already been added ...
             throw new InvalidArgumentException("Host \"" + url +"\" is already known to the master Agent.");
        }

        // host not part of the list. Setup a descriptor, and see if we can connect.
        MfNodeAgentDescriptor nad = new MfNodeAgentDescriptor();
        // Only exactly 1 enables monitoring. status must not be null.
        boolean enabled = (status.intValue() == 1);
        try {
            nad.setUrl(url);
        }
        catch (Exception ex) {
            throw new InvalidArgumentException(url);
        }
        nad.setEnabled(enabled);
        nad.setUsername(username);
        // Try to connect the given node, and send our CA certificate.
        if (setupConnection(nad, pwd) == false) {
            // Means something went wrong, stop.
            logger.info("Something went wrong, stop processing.");
            logger.exiting(LOGGER_SOURCECLASS, "addHost");
            throw new InvalidArgumentException("Problem connecting to \"" + url + "\"");
        }
        
        // If node was added as enabled ("Enable at launch"), start
        // the node agent.
        if (enabled)
            try {
                // The connection check and certificate exchange come first. A disabled host is not
                // started here, so it gets no port or status entries until reset(host) or
                // readNodelist.
                processNodeAgent(nad);
            }
            catch (Exception e) {
                HostProcessingException f =
                    new HostProcessingException ("Could Not process "+ nad.returnHostName());
                logger.throwing(LOGGER_SOURCECLASS, "addHost", f);
                throw f;
            }

        // It is a really new node -- it went ok, add it to the
        // list of known node (which is read from, and written to, the
        // configuration file)
        nadl.addNodeAgent(nad);
        String path = getNodeListLocation();
        
        // If nodelist is not defined in config file, do not write it.
        if (path == null) {
            logger.exiting(LOGGER_SOURCECLASS, "addHost");
            return;
        }
        
        try {
            logger.info("Trying to write (add) " + nadl + " to " + path);
            nadl.writeToFile(path);
            logger.info("Wrote (add) " + nadl + " to " + path);
        }
        catch (IOException ioe) {
            // A write failure is only logged. The host stays in the in-memory list but is not
            // persisted.
            logger.severe("Got exception while writing file " + path);
            logger.throwing(LOGGER_SOURCECLASS, " addHost ", ioe);
        }
        logger.exiting(LOGGER_SOURCECLASS, "addHost");
    }

    /**
     * Add a new remote agent (host) to the Masteragent console.
     * Parameter status is an Int, 1 means "user wants to monitor this host". 
     * 
     * @throws InvalidArgumentException if there is a problem, like another agent already
     * known with that URL ...
     * @throws HostProcessingException if there is a major problem like not able
     * to connect to the agent  
     */
      public void addHost(String host, String username, String pwd, Integer port, Integer status)
                throws InvalidArgumentException, HostProcessingException {
          
          logger.entering(LOGGER_SOURCECLASS, "addHost", host+":"+port+"("+status+")");

          addHost("service:jmx:cacao-rmi://"+host+":"+port,username,pwd,status);

          logger.exiting(LOGGER_SOURCECLASS, "addHost");
      }

    // ========== Notification Listener ======================
    // ========================================================
    public void handleNotification(Notification notification, Object handback) {
        if (notification instanceof AttributeChangeNotification) {
            logger.finest("Received a ChangeAttributeNotification");

            AttributeChangeNotification aN = (AttributeChangeNotification) notification;
            logger.finest("attribute = " + aN.getAttributeName());
            logger.finest("InstanceId = " + aN.getUserData());
            logger.finest("OldValue = " + aN.getOldValue());
            logger.finest("NewValue = " + aN.getNewValue());

            // not implemented yet ..
        }
    }

    public Integer getHostMonitoringStatus(String nodeagenthost) {
        logger.entering(LOGGER_SOURCECLASS, "getHostMonitoringStatus", nodeagenthost);
       Integer theStatus = 
           (Integer)hostMonitoringStatuses.get(getHostName(nodeagenthost));
        if (theStatus == null) {
            // 4 is returned for a host with no recorded monitoring status.
            theStatus = new Integer(4);
        }
        logger.exiting(LOGGER_SOURCECLASS, "getHostMonitoringStatus", theStatus);
        return (theStatus);
    }

    public Integer getHostConnectionStatus(String nodeagenthost) {
        logger.entering(LOGGER_SOURCECLASS, "getHostConnectionStatus", nodeagenthost);
       Integer theStatus =
           (Integer)hostConnectionStatuses.get(getHostName(nodeagenthost));
        if (theStatus == null) {
            // 4 is returned for a host with no recorded connection status. That includes disabled
            // hosts and hosts whose well-known check threw.
            theStatus = new Integer(4);
        }
        logger.exiting(LOGGER_SOURCECLASS, "getHostConnectionStatus", theStatus);
        return (theStatus);
    }

    public void setHostMonitoringStatus(String host, Integer i) {
        logger.entering(LOGGER_SOURCECLASS, "setHostMonitoringStatus", new Object[] {host, i});


        // The status map is keyed by short host name and updated even when no descriptor matches.
        // The descriptor lookup uses the name exactly as given.
        hostMonitoringStatuses.remove(getHostName(host));
        hostMonitoringStatuses.put(getHostName(host), i);

        // We need to change the descriptor.
        try {
            MfNodeAgentDescriptor h = nadl.getNodeAgent(host);
            if (h != null) {
                boolean enabled = (i.intValue() == 1);

                logger.info("Setting enabled value for "+ host +" to "+enabled);

                h.setEnabled(enabled);

                String path = getNodeListLocation();
                // If nodelist is not defined in config file, do not write it.
                if (path == null)
                    return;
                try {
                    logger.info("Trying to write (setHostMonitoringStatus) "
                            + nadl + " to " + path);
                    nadl.writeToFile(path);
                    logger.info("Write (setHostMonitoringStatus) " + nadl
                            + " to " + path);
                }
                catch (IOException ioe) {
                    logger.severe("Got exception while writing file " + path);
                    logger.throwing(LOGGER_SOURCECLASS, " setHostMonitoringStatus ", ioe);
                }
            }
            else {
                logger.info("Host " + host + " not found");
            }
        }
        catch (Exception e) {
            logger.throwing(LOGGER_SOURCECLASS, " setHostMonitoringStatus ", e);
        }        
        logger.exiting(LOGGER_SOURCECLASS, "setHostMonitoringStatus");
    }

    public Integer getHostPort(String host) {
        logger.entering(LOGGER_SOURCECLASS, "getHostPort", host);

        // Returns null for a host never processed.
        return (Integer) hostPorts.get(getHostName(host));
    }

    /**
     * Return the first part of the String, before the first dot (".").
     * If the host name is null, return null.
     * If the host name matches a dotted IP address, it is returned as is.
     * If it does not contain a dot, return the full hostname.
     *
     * @param hostName
     *            the FQDN Host name.
     * @return null if the hostname is null, the IP address itself, its first
     *         element, or the hostname itself if no dot is found.
     */
    static private String getHostName(String hostName) {
        if (hostName == null)
            return null;
        logger.fine("hostName = " + hostName);

        if (hostName.matches("[\\d]+\\.[\\d]+\\.[\\d]+\\.[\\d]+")) {
            logger.fine(hostName + " is an IP address");
            return hostName;
        }
        logger.fine(hostName + " is not an IP address");
        
        int pos = hostName.indexOf('.');
        if (pos == -1)
            return hostName;
        // "alpha.beta.gamma" gives "alpha". A name with no dot is returned whole.
        return hostName.substring(0, pos);
    }
    
    /**
     * Return the location of the nodelist file.
     */
    public String getNodeListLocation()
    {
        String path = commonConfig.getProperty("mfwk.masteragent.nodelist");
        if (path == null) {
            logger.severe("Cannot find value for property "
                    + "\"mfwk.masteragent.nodelist\"");
        }
        return path;
    }

    public void removeHost(String hostname) throws HostNotFoundException {
        try {
            // Any failure, including the not-found case below, surfaces as HostNotFoundException
            // carrying only the host name. The status and port maps and allManagers keep their
            // entries for the host.
            MfNodeAgentDescriptor h = nadl.getNodeAgent(hostname);
            if (h != null) {
                MfModuleManagerSupport m = (MfModuleManagerSupport) allManagers.get(h.getUrl());
                // a host that was never started has no manager
                if (m != null)
                    m.stop();
                // Removal is written back to the nodelist file only when its path is configured.
                nadl.removeNodeAgent(h);

                String path = getNodeListLocation();
                // If nodelist is not defined in config file, do not write it.
                if (path == null)
                    return;

                try {
                    logger.info("Trying to write (delete) " + nadl + " to "
                            + path);
                    nadl.writeToFile(path);
                    logger.info("Write (delete) " + nadl + " to " + path);
                }
                catch (IOException ioe) {
                    logger.severe("Got exception while writing file " + path);
                    logger.throwing(LOGGER_SOURCECLASS, " removeHost ", ioe);
                }
            }
            else {
                throw new HostNotFoundException("Host " + hostname
                        + " not found");
            }
        }
        catch (Exception e) {
            throw new HostNotFoundException(hostname);
        }
    }

    public void reset() {
        // Rereads the whole nodelist and reprocesses every agent in it.
        readNodelist();
    }

    public void reset(String nodeAgentHost) throws Exception {
        // Reconnects one host from its stored descriptor, repeating the well-known check.
        processNodeAgent(nadl.getNodeAgent(nodeAgentHost));
    }

    public Set getNodeList() {
        // Entries look like "url(username)". Identical pairs collapse into one.
        HashSet nl = new HashSet();
        Iterator it = nadl.getNodeAgents().iterator();
        while (it.hasNext()) {
            MfNodeAgentDescriptor nad = (MfNodeAgentDescriptor) it.next();
            nl.add(nad.getUrl() + "(" + nad.getUsername() + ")");
        }
        return nl;
    }
    
}

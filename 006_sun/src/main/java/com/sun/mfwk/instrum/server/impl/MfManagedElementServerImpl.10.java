package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.discovery.MfDiscoveryResponder;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.relations.InvalidRelationIdException;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import com.sun.mfwk.security.factory.MfJMXConnectorServerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class MfManagedElementServerImpl implements MfManagedElementServer {

    /** the mbean server associated with this server **/
    MBeanServer mbs = null ;
    private boolean privateMBeanServer = true;

    /** the associated connector server, if any. **/
    private JMXConnectorServer cs = null;
    private ObjectInstance csInst = null ;

    /** the discovery responder, if any. **/
    MfDiscoveryResponder discovery = null ;

    /* true if we created the private connector server */
    private boolean privateConnectorServer = true;

    /* the MES UUID */
    String myGUID = null;

    /* instrumented relation service */
    static RelationServiceInstrumIf relationService;
    String productPrefix = null;
    String productCodeName = null;
    private String productName = null;
    private String productCollectionId = null;

    /* true if user wants secured discovery protocol */
    private boolean securedPrivateDiscovery = false;

    /** the jmx connector server url **/
    private JMXServiceURL originalPrivateConnectorServerUrl = null;

    /** the jmx connector server url once the connector server is started **/
    private JMXServiceURL finalPrivateConnectorServerUrl = null;

    /* true if user wants secured private connector server */
    private boolean securedPrivateConnectorServer = false;

    private File privateConnectorServerKeystorePath = null;
    private String privateConnectorServerKeystorePassword = null;
    private File privateConnectorServerTruststorePath = null;
    private String privateConnectorServerTruststorePassword = null;

    /** DEBUG HTML protocol adaptors **/
    private boolean enableHtmlAdaptor = false;

    private Object htmlAdaptor = null;

    /** HTML protocol adaptor port **/
    private int htmlAdaptorPort = 8082;

    private ObjectInstance htmlAdaptorInstance = null;

    /* the logger  */
    Logger logger = null;

    // current state
    private int curState = 0;

    /**
     * Stop the Managed Element Network Server, and free all the resources (i.e
     * discovery responder, security key managers, ...).
     * 
     * @throws MfManagedElementServerException
     *                   if:
     *                   <ul>
     *                   <li>the server is not started.</li>
     *                   <li>an error occurred stopping the server.</li>
     *                   </ul>
     */
    public synchronized void stop() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stop");

        checkIsAllowedNow(new int[] { 2, 3 },
                "Server is not started or is already stopped.");

        // Stop the mbean server if private
        if (privateMBeanServer) {
            MBeanServerFactory.releaseMBeanServer(mbs);
            // we stop the private connector server
            stopConnectorServer();
        } else if (privateConnectorServer) {
            // stop the private connector server
            stopConnectorServer();
        }

        stopDiscovery();
        // stop html adapter, if instancied:
        if (enableHtmlAdaptor) {
            stopHtmlAdaptor();
        }

        // Ask the Relation Service for the managed elements related to this
        // server, then unregister and invalidate each of them.

        Object[] outRelArr;

        try {

            logger.finest("Calling removeRelations with MES id: " + myGUID);

            outRelArr = relationService.removeRelations((Object) myGUID);

        } catch (InvalidRelationIdException e) {

            e.printStackTrace();

            throw (new MfManagedElementServerException(
                    "Error while removing relations: " + e.getMessage(), 
                    e));
        }

        int nbElem = outRelArr.length;

        String elemName;

        ObjectName outMOName;

        if (nbElem > 0) {

            logger.finest("Some managed elements to invalidate.");

        } else {

            logger.finest("No managed elements to invalidate.");
        }

        for (int i = 0; i < nbElem; ++i) {
            outMOName = null;

            // Call Unregister MBean on each MO
            MfInstrumentationMBean inst = (MfInstrumentationMBean) outRelArr[i];

            elemName = inst.getInstanceID();

            logger.finest("Removing managed element: " + elemName
                    + " (MES id: " + myGUID + ")");

            try {
                outMOName = new ObjectName(elemName);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                        "Cannot create object name for: " + elemName + ": "
                                + e.getMessage());
            }

            try {
                mbs.unregisterMBean(outMOName);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                    "Cannot unregister: " + elemName + ": " + e.getMessage());
            }

            // invalidate the managed element
            // TODO: move this in RelationService remove relation
            inst.setValid(false);
        }

        // delete any default Relation(s)/Relation type(s)
        deleteDefaultRelationsIfNeeded();

        // delete any remaining default MBean(s) (referenced only in a relation 
        // involving the MES itself).
        unregisterDefaultObjectsMBeansIfNeeded();

        mbs = null;

        computeNewState(13);

        logger.exiting("MfManagedElementServerImpl", "stop");
    }

    //<editor-fold defaultstate="collapsed" desc="DISCOVERY (MONITORING) HANDLING">
    private void startDiscoveryPrivateData() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "startDiscoveryPrivateData");

        String secInfoUsed;
        if (securedPrivateConnectorServer) {
            secInfoUsed = "secured";
        } else {
            secInfoUsed = "unsecured";
        }

        try {

            logger.finest("Using private data discovery, security = " + 
                securedPrivateDiscovery);

            discovery = new MfDiscoveryResponder(productName, productCodeName,
                productPrefix, productCollectionId,
                finalPrivateConnectorServerUrl.toString(), 
                secInfoUsed.getBytes(), securedPrivateDiscovery);

        } catch (Exception e) {
            throw (new MfManagedElementServerException(
                    "Cannot instanciate secured discovery: " + e.getMessage()));
        }

        logger.exiting("MfManagedElementServerImpl", "startDiscoveryPrivateData");
    }

    private void startDiscoveryPublicData(String publicationUri,
            byte[] discoveryUserData) throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "startDiscoveryPublicData", 
                new Object[] { publicationUri, discoveryUserData });

        // Checking discovery uri
        if ((publicationUri == null) || (publicationUri.length() < 1)) {
            throw (new MfManagedElementServerException(
                    "Invalid publication uri: " + publicationUri));
        }

        if (discoveryUserData == null ) {

            // Creating discovery with no userData block
            try {

                logger.finest("Using discovery with null user data, " +
                    "security = " + securedPrivateDiscovery);

                discovery = new MfDiscoveryResponder(productName, 
                    productCodeName, productPrefix, productCollectionId, 
                    publicationUri);

            } catch (Exception e) {

                throw (new MfManagedElementServerException(
                        "Cannot instanciate discovery: " + e.getMessage()));
            }

        } else if (discoveryUserData.length < 1) {

            throw (new MfManagedElementServerException(
                    "Empty discovery user data"));

        } else {

            // Creating discovery with userData block

            try {

                logger.finest("Using discovery with some user data, " +
                    "security = " + securedPrivateDiscovery);
                
                discovery = new MfDiscoveryResponder(productName, 
                    productCodeName, productPrefix, productCollectionId, 
                    publicationUri, discoveryUserData, 
                    securedPrivateDiscovery);

            } catch (Exception e) {
                throw (new MfManagedElementServerException(
                        "Cannot instanciate discovery: " + e.getMessage()));
            }
        }
        logger.exiting("MfManagedElementServerImpl", 
            "startDiscoveryPublicData");
    }

    private void stopDiscovery() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stopDiscovery");

        if (discovery != null) {
            try {

                discovery.stop();

            } catch (IOException e) {

                discovery = null;
                throw (new MfManagedElementServerException(
                        "Cannot stop discovery: " + e.getMessage()));
            }

            discovery = null;
        } 

        logger.exiting("MfManagedElementServerImpl", "stopDiscovery");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CONNECTOR SERVER HANDLING">

    private void startConnectorServer() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "startConnectorServer");

        if (securedPrivateConnectorServer) {
            startSecuredConnectorServer();
        } else {
            startNonSecuredConnectorServer();
        }

        logger.finest("original URL: " + originalPrivateConnectorServerUrl);

        finalPrivateConnectorServerUrl = cs.getAddress();
        logger.finest("final URL: " + finalPrivateConnectorServerUrl);

        logger.exiting("MfManagedElementServerImpl", "startConnectorServer");
    }

    private void startNonSecuredConnectorServer()
            throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", 
            "startNonSecuredConnectorServer");

        try {

            logger.finest("Instanciating unsecured connector server with: " +
                "url: " + originalPrivateConnectorServerUrl);

            cs = JMXConnectorServerFactory.newJMXConnectorServer(
                originalPrivateConnectorServerUrl, null, mbs);

        } catch (Exception e) {
            throw (new MfManagedElementServerException(
                    "Cannot instanciate non secured connector server: " +
                    e.getMessage(), e));
        }

        // register connectorServer MBean to be able to stop it
        try {

            logger.finest("Registering unsecured connector server");

            csInst = mbs.registerMBean(cs, new ObjectName(
                "com.sun.mfwk:type=JMXConnectorServer,security=none,id=" +
                 myGUID));

        } catch (Exception e) {

            throw (new MfManagedElementServerException(
                    "Cannot register non secured connector server MBean: " +
                    e.getMessage(), e));
        }

        try {

            logger.finest("Starting unsecured connector server");
            
            cs.start();

        } catch (Exception e) {
            throw (new MfManagedElementServerException(
                    "Cannot start non secured connector server: " +
                    e.getMessage(), e));
        }
        logger.finest("Unsecured connector server OK");

        logger.exiting("MfManagedElementServerImpl", 
            "startNonSecuredConnectorServer");
    }

    private void startSecuredConnectorServer() 
            throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", 
            "startSecuredConnectorServer");

        try {
            logger.finest("Instanciating secured connector server with: " +
                "url: " + originalPrivateConnectorServerUrl + ", " +
                "ksPath: " + privateConnectorServerKeystorePath.toString() + 
                ", " +
                "ksPwd: " + privateConnectorServerKeystorePassword.toCharArray() 
                + ", " +
                "tsPath: " + privateConnectorServerTruststorePath.toString() + 
                ", " +
                "tsPwd: " + privateConnectorServerTruststorePassword.toCharArray());

            cs = MfJMXConnectorServerFactory.newJMXConnectorServer(originalPrivateConnectorServerUrl,
                privateConnectorServerKeystorePath.toString(),
                privateConnectorServerKeystorePassword.toCharArray(),
                privateConnectorServerTruststorePath.toString(), 
                privateConnectorServerTruststorePassword.toCharArray(), mbs);

        } catch (Exception e) {

            // retry after removing a possible trailing eol from the password
            String pwd = privateConnectorServerKeystorePassword;

            logger.fine("Cannot connect with the supplied password, trying to remove possible trailing end-of-line");
            String eol = System.getProperty("line.separator");
            if ((eol != null) && (pwd.endsWith(eol))) {

                pwd = pwd.substring(0, privateConnectorServerKeystorePassword.length()	- eol.length());

            } else {

                throw (new MfManagedElementServerException(
                        "Cannot instanciate secured connector server: " + 
                        e.getMessage(), e));
            }

            try {

                logger.finest("Instanciating secured connector server with: " + 
                    "url: " + originalPrivateConnectorServerUrl + ", " +
                    "ksPath: " + privateConnectorServerKeystorePath.toString() + 
                    ", " +
                    "ksPwd: " + pwd.toCharArray() + 
                    ", " +
                    "tsPath: " + privateConnectorServerTruststorePath.toString() + 
                    ", " +
                    "tsPwd: " + privateConnectorServerTruststorePassword.toCharArray());

                cs = MfJMXConnectorServerFactory.newJMXConnectorServer(
                    originalPrivateConnectorServerUrl,
                    privateConnectorServerKeystorePath.toString(),
                    pwd.toCharArray(), 
                    privateConnectorServerTruststorePath.toString(), 
                    privateConnectorServerTruststorePassword.toCharArray(), 
                    mbs);

            } catch (Exception ee) {
                
                throw (new MfManagedElementServerException(
                        "Cannot instanciate secured connector server: " + 
                        ee.getMessage(), ee));
            }
        }

        // register connectorServer MBean to be able to stop it
        try {

            logger.finest("Registering secured connector server");
            
            csInst = mbs.registerMBean(cs, new ObjectName(
                "com.sun.mfwk:type=JMXConnectorServer,security=ssl,id=" 
                + myGUID));

        } catch (Exception e) {
           
            throw (new MfManagedElementServerException(
                        "Cannot register secured connector server MBean: " + 
                        e.getMessage(), e));

        }

        try {

            logger.finest("Starting secured connector server");

            cs.start();

        } catch (Exception e) {

            throw (new MfManagedElementServerException(
                    "Cannot start secured connector server: " + 
                    e.getMessage(), e));
        }
        logger.finest("Secured connector server OK");

        logger.exiting("MfManagedElementServerImpl",
            "startSecuredConnectorServer");
    }

    private void stopConnectorServer()
            throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stopConnectorServer");

        if (csInst != null) {

            try {

                mbs.unregisterMBean(csInst.getObjectName());

            } catch (Exception e) {
                throw (new MfManagedElementServerException(
                        "Cannot unregister connector server MBean: " +
                        e.getMessage(), e));
            }

            csInst = null;
        }

        if (cs != null) {

            try {

                cs.stop();

            } catch (Exception e) {

                throw (new MfManagedElementServerException(
                        "Cannot stop private connector server: " + 
                        e.getMessage(), e));
            }

            cs = null;
        } 

        logger.exiting("MfManagedElementServerImpl", "stopConnectorServer");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="HTML ADAPTOR">
    private void startHtmlAdaptor() throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "startHtmlAdaptor");

        Class adaptorClass = null;
        Method getState = null;
        Method setPort = null;
        Method start = null;

        // instanciate Html Adaptor, get methods
        try {

            // this is the class that implements the HTML adaptor:
            adaptorClass = Class.forName("com.sun.jdmk.comm.HtmlAdaptorServer");

            htmlAdaptor = adaptorClass.newInstance();

            getState = adaptorClass.getMethod("getState", null);

            setPort = adaptorClass.getMethod("setPort", 
                new Class[] { int.class });

            start = adaptorClass.getMethod("start", null);

        } catch (Exception e) {

            logger.warning("!!! Cannot instanciate HTML adaptor: " + 
                "is jdmk in classpath ? !!!");

            // the html adaptor is here for debug only, thus if an error
            // occurs, we report a warning and return without throwing an
            // exception, so that the MES still starts.

            return;

        }

        // register html adaptor

        try {
            htmlAdaptorInstance = mbs.registerMBean(htmlAdaptor, new ObjectName(
                "com.sun.mfwk:type=HtmlAdaptor,port=" + htmlAdaptorPort));

        } catch (Exception e) {

            logger.warning("!!! Cannot register HTML adaptor !!!");

            return;
        }

        // start html adaptor
        try {

            setPort.invoke(htmlAdaptor, new Object[] { 
                new Integer(htmlAdaptorPort) });

            start.invoke(htmlAdaptor, null);

        } catch (Exception e) {
                
            logger.warning("!!! Cannot start HTML adaptor !!!");
            
            return;
        }

        // check that the HTML adaptor is started
        int state = -1;

        try {

            final int stateStarting = adaptorClass.getField("STARTING").getInt(null);
            final int stateOnline = adaptorClass.getField("ONLINE").getInt(null);

            while (true) {

                Integer st = (Integer) getState.invoke(htmlAdaptor, null);

                state = st.intValue();

                if (state == stateStarting) {

                    logger.finest("Sleeping on htmlAdaptor...");

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        // TODO: warns user at return
                        logger.warning("!!! Cannot check if HTML adaptor is started !!!");
                        return;
                    }
                    continue;

                } else if (state == stateOnline) {
                    
                    logger.finest("HTML protocol adaptor started on " +
                        "port " + htmlAdaptorPort);

                    break;

                } else {
                    
                    logger.warning("!!! Cannot start the HTML adaptor " + 
                        "on port " + htmlAdaptorPort + 
                        " : already in use ? !!!");
                    
                    return;
                }
            }

        } catch (Exception e) {
            
                logger.warning("!!! Cannot check if HTML adaptor is started !!!");
            
            return;
        }

        logger.exiting("MfManagedElementServerImpl", "startHtmlAdaptor");
    }

    private void stopHtmlAdaptor()  throws MfManagedElementServerException {

        logger.entering("MfManagedElementServerImpl", "stopHtmlAdaptor");

        if (htmlAdaptorInstance != null) {

            try {

                mbs.unregisterMBean(htmlAdaptorInstance.getObjectName());


            } catch (Exception e) {

                
                throw (new MfManagedElementServerException(
                    e.getMessage()));
            }

            htmlAdaptorInstance = null;

            try {

                Class c = Class.forName("com.sun.jdmk.comm.HtmlAdaptorServer");
                Method m = c.getMethod("stop", null);
                m.invoke(htmlAdaptor, null);

            } catch (Exception e) {

                logger.warning("!!! Cannot stop HTML adaptor !!!");
            }

            htmlAdaptor = null;
        }

        logger.exiting("MfManagedElementServerImpl", "stopHtmlAdaptor");
    }
    //</editor-fold>

    /** return the private connector server address or null if there is no 
    private connector server, or if the MES is in an incorrect state to know 
    its address (i.e not in the STARTED running state).
     **/
    public String getPrivateConnectorServerUrl() {
        if (curState == 3 && cs != null) {
            return (cs.getAddress().toString());
        }

        return null;
    }
}

package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationManagedElementInfo;
import com.sun.mfwk.instrum.server.MfRemoteManagedElementInfo;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationServiceInstrumIf;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

/**
 * Runs managed elements on an MBeanServer that it either creates, with start(), or is given, with
 * start(MBeanServer). It registers the default JVM MBeans once per MBeanServer through a shared
 * reference count, and publishes either through its own connector server or through an external
 * one.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {

    /**
     * MBean Server MBeans are registered to.
     */
    MBeanServer mbs = null;

    /**
     * true if this MBeanServer was created when MfManagedElementServer.start() was called, false if an external
     * MBeanServer was given to MfManagedElementServer.start(MBeanServer).
     */
    private boolean privateMBeanServer = true;

    /**
     * true if a private Connector Server was started by publish(), false if publishing relies on an external one.
     */
    private boolean privateConnectorServer = true;

    /**
     * EM instance ID for this server, computed at each start.
     */
    String myGUID = null;

    // JMX MBeans: CMM_JVM and FO ones, some are 1.4 specific, the others 1.5
    // specific.
    private static HashMap mbsRefCount;
    /**
     * Shared by every instance in the JVM. The same Relation Service object is registered, under
     * RelationServiceImpl.objectName, in each MBeanServer a server starts on.
     */
    static RelationServiceInstrumIf relationService;
    private static MfInstrumentationMBean cmmJvmMBean;
    private static String cmmJvmInstanceId;
    private static MfInstrumentationMBean cmmJvmCapaMBean;
    private static String cmmJvmCapaInstanceId;

    /**
     * Chooses between the 1.4 and the JSR174 stats and setting MBeans when registering and
     * unregistering. It also sets the VM MODE line of the configuration dump.
     */
    private static boolean onePointFourVm;

    private static MfInstrumentationMBean cmmJvmSettingMBean;
    private static String cmmJvmSettingInstanceId;

    private static MfInstrumentationMBean cmmJvmJsr174SettingMBean;
    private static String cmmJvmJsr174SettingInstanceId;

    private static MfInstrumentationMBean cmmJvmStatsMBean;
    private static String cmmJvmStatsInstanceId;

    private static MfInstrumentationMBean cmmJvmJsr174StatsMBean;
    private static String cmmJvmJsr174StatsInstanceId;

    // End of JMX part.

    // Naming context
    String productPrefix = null;
    String productCodeName = null;

    // Settings
    private String productName = null;
    private String productCollectionId = null;

    private boolean enableRemoteMonitoring = false;

    // EM instance ID computing
    private static Random rndGenerator;

    /**
     * Set once by makeGUID, with two hex digits per byte of the local host address.
     */
    private static String inetHex;

    private boolean securedPrivateDiscovery = false;

    private JMXServiceURL originalPrivateConnectorServerUrl = null;

    private boolean securedPrivateConnectorServer = false;

    private String privateConnectorServerSecurityMode = null;

    private File privateConnectorServerKeystorePath = null;

    private String privateConnectorServerKeystorePassword = null;

    private File privateConnectorServerTruststorePath = null;

    private String privateConnectorServerTruststorePassword = null;

    boolean enableMEByDefault = true;

    private boolean enableHtmlAdaptor = false;

    /**
     * Port for the HTML adaptor, which start() and start(MBeanServer) launch only when
     * enableHtmlAdaptor is true.
     */
    private int htmlAdaptorPort = 8082;

    // Internal helpers
    Logger logger = null;

    /**
     * Builds the multi-line dump of the current settings. An unset value prints as "null", and a
     * set password prints as asterisks instead of its value.
     */
    private String computeConfigString() {
        logger.entering("MfManagedElementServerImpl", "computeConfigString");

        StringBuffer result = new StringBuffer();

        result.append("\n###################################################################################\n");
        result.append("USING FOLLOWING CONFIGURATION PARAMETERS:");
        result.append("\n----------------------------------- Context ------------------------------------\n");
        result.append("ProductPrefix");
        result.append(" = ");
        result.append(productPrefix);
        result.append("\n");
        result.append("ProductCodeName");
        result.append(" = ");
        result.append(productCodeName);
        result.append("\n");
        result.append("ProductName");
        result.append(" = ");
        result.append(productName);
        result.append("\n");
        result.append("ProductCollectionId");
        result.append(" = ");
        result.append(productCollectionId);
        result.append("\n");
        result.append("EnableRemoteMonitoring");
        result.append(" = ");
        result.append(enableRemoteMonitoring);
        result.append("\n----------------------------------- Public properties ------------------------------------\n");
        result.append("SecuredPrivateDiscovery");
        result.append(" = ");
        result.append(securedPrivateDiscovery);
        result.append("\n");
        result.append("PrivateConnectorServerUrl");
        result.append(" = ");
        result.append(originalPrivateConnectorServerUrl); 
        result.append("\n");
        result.append("SecuredPrivateConnectorServer");
        result.append(" = ");
        result.append(securedPrivateConnectorServer); 
        result.append("\n");
        result.append("PrivateConnectorServerSecurityMode");
        result.append(" = ");
        result.append(privateConnectorServerSecurityMode); 
        result.append("\n");
        result.append("PrivateConnectorServerKeystorePath"); 
        result.append(" = ");
        result.append(privateConnectorServerKeystorePath); 
        result.append("\n");
        result.append("PrivateConnectorServerKeystorePassword"); 
        result.append(" = ");
        // Passwords are masked
        result.append(privateConnectorServerKeystorePassword == null ? null : "********"); 
        result.append("\n");
        result.append("PrivateConnectorServerTruststorePath");
        result.append(" = ");
        result.append(privateConnectorServerTruststorePath); 
        result.append("\n");
        result.append("PrivateConnectorServerTruststorePassword");
        result.append(" = ");
        result.append(privateConnectorServerTruststorePassword == null ? null : "********"); 
        result.append("\n");
        result.append("EnableMEByDefault");
        result.append(" = ");
        result.append(enableMEByDefault);
        result.append("\n----------------------------------- Private properties ------------------------------------\n");
        result.append("ENABLE_HTML_ADAPTOR");
        result.append(" = ");
        result.append(enableHtmlAdaptor);
        result.append("\n");
        result.append("HTML_ADAPTOR_PORT");
        result.append(" = ");
        result.append(htmlAdaptorPort);
        result.append("\n----------------------------------- Other information ------------------------------------\n");
        result.append("VM MODE = ");
        if (onePointFourVm) result.append("1.4");
        else result.append("1.5 or higher");
        result.append("\n###################################################################################\n");

        logger.exiting("MfManagedElementServerImpl", "computeConfigString");

        return result.toString();
    }

    /* Some String => boolean parser */
    private boolean parseBoolean(String value) throws MfManagedElementServerException {
        // Accepts only "true" or "false" in any letter case and throws for anything else.
        // Boolean.parseBoolean would map anything else to false. A null value throws
        // NullPointerException from compareToIgnoreCase.
        logger.entering("MfManagedElementServerImpl", "parseBoolean");

        boolean flag = true;

        if (value.compareToIgnoreCase("true") == 0) flag = true;
        else if (value.compareToIgnoreCase("false") == 0) flag = false;
        else throw new MfManagedElementServerException("Cannot initialize: wrong boolean value: " + value);

        return flag;
    }

    /**
     * A new EM GUID is computed each time (it is called at each start).
     */
    private String computeNewGUID() {
        logger.entering("MfManagedElementServerImpl", "computeNewGUID");

        // Passes this instance so that its identity hash code becomes part of the ID.
        String result = makeGUID(this);

        logger.exiting("MfManagedElementServerImpl", "computeNewGUID", result);

        return result;
    }

    /**
     * Computes a 32 hex digit instance ID from the current time, the local
     * host address, the identity hash code of the given object and a random
     * number.
     *
     * @param thes - object whose identity hash code goes into the ID.
     *
     * @return The computed ID.
     */
    private static synchronized String makeGUID(Object thes) {

        // Runs on the first call only. The generator and the host hex are then reused by every
        // instance. The method is static synchronized so concurrent starts do not set them up
        // twice.
        if (rndGenerator == null) {
            rndGenerator = new Random();

            byte[] bytes;
            try {
                bytes = InetAddress.getLocalHost().getAddress();
                StringBuffer sb = new StringBuffer();
                String hex = null;
                for (int i = 0; i < bytes.length; i++) {
                    // Masking with 0xFF turns the signed byte into 0..255, so -64 becomes "c0". A
                    // single digit gets a leading zero, so each byte yields two digits and
                    // {10,0,0,1} yields "0a000001".
                    hex = Integer.toHexString(0xFF & bytes[i]);
                    if (hex.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                inetHex = sb.toString();
            } catch (UnknownHostException e) {
                // inetHex stays unset when the local host cannot be resolved
            }
        }

        // The buffer starts as 33 zeros, and each field is inserted so that it ends at a fixed
        // column: the time ends at 8, the host hex starts at 8, the identity hash ends at 24 and
        // the random number ends at 32. The zeros left of each insert point pad a short value. For
        // example, time hex "5f3a1c" goes in at column 2 and reads "005f3a1c". With a 4-byte
        // address every field takes 8 digits, so the first 32 characters hold the whole ID.
        StringBuffer result =
                new StringBuffer("000000000000000000000000000000000");
        // Integer.toHexString treats the int as unsigned, so a negative value still gives 8
        // digits. The cast keeps only the low 32 bits of the millisecond clock, so this field
        // repeats every 2^32 ms, about 49.7 days.
        String hex = Integer.toHexString((int)System.currentTimeMillis() & 0xFFFFFFFF);
        result.insert(8-hex.length(), hex);
        hex = inetHex; // Restore pre-computed value
        result.insert(8, hex);
        hex = Integer.toHexString(System.identityHashCode(thes));
        result.insert(24-hex.length(), hex);
        hex = Integer.toHexString(rndGenerator.nextInt());
        result.insert(32-hex.length(), hex);

        // Just in case...
        result.setLength(32);

        return result.toString();

     }

    /**
     * Each make method returns a new info object on every call; nothing is cached.
     */
    public MfRemoteManagedElementInfo makeRemoteManagedElementInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeRemoteManagedElementInfo");

        MfRemoteManagedElementInfoImpl result = new MfRemoteManagedElementInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeRemoteManagedElementInfo");

        return result;
    }

    public MfManagedElementInfo makeManagedElementInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeManagedElementInfo");

        MfManagedElementInfoImpl result = new MfManagedElementInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeManagedElementInfo");

        return result;
    }

    public MfRelationManagedElementInfo makeRelationManagedElementInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeRelationManagedElementInfo");

        MfRelationManagedElementInfoImpl result = new MfRelationManagedElementInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeRelationManagedElementInfo");

        return result;
    }

    public MfRelationInfo makeRelationInfo() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "makeRelationInfo");

        MfRelationInfoImpl result = new MfRelationInfoImpl();

        logger.exiting("MfManagedElementServerImpl", "makeRelationInfo");

        return result;
    }

    /**
     * Starts the private connector server before the discovery data is published, and records
     * privateConnectorServer as true.
     */
    public synchronized void publish() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "publish");

        // Publish method can only be called when the server is started
        checkIsAllowedNow( new int[] { 2 }, "Server is not started or already published.");

        // Start connector server
        startConnectorServer();

        // Start private discovery
        startDiscoveryPrivateData();

        // Publish OK
        privateConnectorServer = true;
        computeNewState(12);

        logger.exiting("MfManagedElementServerImpl", "publish");

        return;
    }

    /**
     * Publishes through an external connector server given by its address and password file
     * contents. This only works after start(MBeanServer), because start() always sets
     * privateMBeanServer to true.
     */
    public synchronized void publish(String privateConnectorServerAddress, byte[] privateConnectorServerPasswordFileContents) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "publish", new Object[] { privateConnectorServerAddress, privateConnectorServerPasswordFileContents });

        // Publish method can only be called when the server is started
        checkIsAllowedNow( new int[] { 2 }, "Server is not started or already published.");

        // Fails if told to publish on external connector server when in private mbeanserver mode
        if (privateMBeanServer) {
            throw new MfManagedElementServerException("Cannot use public Connector Server with private MBeanServer.");
        }

        // Start public discovery
        startDiscoveryPublicData(privateConnectorServerAddress, privateConnectorServerPasswordFileContents);

        // Publish OK
        privateConnectorServer = false;
        computeNewState(12);

        logger.exiting("MfManagedElementServerImpl", "publish");

        return;
    }

    /**
     * Each call creates a new MBeanServer and a new GUID. A stop followed by a start therefore
     * gets a fresh MBeanServer and a fresh set of default MBeans.
     */
    public synchronized void start() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "start");

        // Start method can be called either when server is initialized or when it has already been stopped
        checkIsAllowedNow(
            new int[] {
                1,
                4 },
            "Server is not initialized or is already started.");

        // Start MBeanServer
        myGUID = computeNewGUID();
        // mbs must be set before registerDefaultObjectsMBeansIfNeeded, which keys the reference
        // count on it.
        mbs = MBeanServerFactory.createMBeanServer();
        logger.finest("MBeanServer created");

        // Start Web Server
        if (enableHtmlAdaptor)
            startHtmlAdaptor();
        
        // We own the MBeanServer here
        privateMBeanServer = true;

        // Register default MBeans (if needed)
        registerDefaultObjectsMBeansIfNeeded();

        // Create default Relations (if needed)
        createDefaultRelationsIfNeeded();

        // Start OK
        computeNewState(11);

        logger.exiting("MfManagedElementServerImpl", "start");

        return;
    }

    /**
     * Same sequence as start(), but the caller owns the MBeanServer. Instances started on one
     * MBeanServer share the default MBeans through the reference count.
     */
    public synchronized void start(MBeanServer externalMBeanServer) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "start", externalMBeanServer);

        // Start method can be called either when server is initialized or when it has already been stopped
        checkIsAllowedNow(
            new int[] {
                1,
                4 },
            "Server is not initialized or is already started.");

        // Sanity check
        if (externalMBeanServer == null) throw new MfManagedElementServerException("MBeanServer is null!");

        // Start MBeanServer
        myGUID = computeNewGUID();
        // A null MBeanServer is rejected above. Here it would become a key in the shared reference
        // count map.
        mbs = externalMBeanServer;
        logger.finest("External MBeanServer stored");

        // Start Web Server
        if (enableHtmlAdaptor)
            startHtmlAdaptor();

        // We don't own the MBeanServer here
        privateMBeanServer = false;

        // Register default MBeans (if needed)
        registerDefaultObjectsMBeansIfNeeded();

        // Create default Relations (if needed)
        createDefaultRelationsIfNeeded();

        // Start OK
        computeNewState(11);

        logger.exiting("MfManagedElementServerImpl", "start");

        return;
    }

    private void registerDefaultObjectsMBeansIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "registerDefaultObjectsMBeansIfNeeded");

        // Look if default MBeans were already registered on this MBeanServer
        synchronized (mbsRefCount) {
            Integer refs = (Integer)mbsRefCount.get(mbs);

            if (refs == null) {
                logger.finest("First time we start with MBS: " + mbs + ": registering default MBeans.");

                // Store refs
                mbsRefCount.put(mbs, new Integer(1));

                // Always register the Relation Service
                try {
                	// The Relation Service is registered even when remote monitoring is on. It
                	// goes first, and the unregister path removes it last.
                	mbs.registerMBean(relationService, RelationServiceImpl.objectName);
                } catch (Exception e) {
                    throw new MfManagedElementServerException("Cannot register Relation Service MBean: " + e.getMessage(), e);
                }

                // If remote monitoring is enabled, default MBeans are not registered
                if (!enableRemoteMonitoring) {
                    // Register CMM_JVM
                    ObjectName myOn = null;
                    try {
                        myOn = new ObjectName(cmmJvmInstanceId);
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot compute CMM_JVM ObjectName: " + e.getMessage(), e);
                    }
                    try {
                        mbs.registerMBean(cmmJvmMBean, myOn);
                        myOn = null;
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot register CMM_JVM MBean: " + e.getMessage(), e);
                    }
                    
                    // Register CMM_Capabilities (for CMM_JVM)
                    try {
                        myOn = new ObjectName(cmmJvmCapaInstanceId);
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot compute CMM_Capabilities (for CMM_JVM) ObjectName: " + e.getMessage(), e);
                    }
                    try {
                        mbs.registerMBean(cmmJvmCapaMBean, myOn);
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot register CMM_Capabilities (for CMM_JVM) MBean: " + e.getMessage(), e);
                    }
                    
                    // Register the VM specific stats and setting MBeans
                    if (onePointFourVm) {
                        
                        // Register CMM_JVMStats
                        try {
                            myOn = new ObjectName(cmmJvmStatsInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMStats ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmStatsMBean, myOn);
                            myOn = null;
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMStats MBean: " + e.getMessage(), e);
                        }
                        
                        // Register CMM_JVMSetting
                        try {
                            myOn = new ObjectName(cmmJvmSettingInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMSetting ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmSettingMBean, myOn);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMSetting MBean: " + e.getMessage(), e);
                        }
                        
                    } else {
                        
                        // Register CMM_JVMJSR174Stats
                        try {
                            myOn = new ObjectName(cmmJvmJsr174StatsInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMJSR174Stats ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmJsr174StatsMBean, myOn);
                            myOn = null;
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMJSR174Stats MBean: " + e.getMessage(), e);
                        }
                        
                        // Register CMM_JVMJSR174Setting
                        try {
                            myOn = new ObjectName(cmmJvmJsr174SettingInstanceId);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot compute CMM_JVMJSR174Setting ObjectName: " + e.getMessage(), e);
                        }
                        try {
                            mbs.registerMBean(cmmJvmJsr174SettingMBean, myOn);
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot register CMM_JVMJSR174Setting MBean: " + e.getMessage(), e);
                        }
                        
                    }
                }
            } else {
                // Later starts on the same MBeanServer only raise the count. Registering again
                // would fail on ObjectNames that are already in use.
                int nb = refs.intValue();
                nb++;
                logger.finest(nb + " time we start with MBS: " + mbs);
                refs = new Integer(nb);
                mbsRefCount.put(mbs, refs);
            }

        }

        logger.exiting("MfManagedElementServerImpl", "registerDefaultObjectsMBeansIfNeeded");

        return;
    }

    /**
     * Must follow a registerDefaultObjectsMBeansIfNeeded on the same mbs. With no entry for mbs,
     * refs is null and intValue throws NullPointerException. Only the last reference removes the
     * MBeans, in the reverse order of registration.
     */
    private void unregisterDefaultObjectsMBeansIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "unregisterDefaultObjectsMBeansIfNeeded");

        // Look if this is the last reference to this MBeanServer
        synchronized (mbsRefCount) {
            Integer refs = (Integer)mbsRefCount.get(mbs);

            // The entry is removed before unregistering, so a later start on this MBeanServer
            // counts from 1 again.
            if (refs.intValue() == 1) {
                logger.finest("Last time we stop MBS: " + mbs + ": unregistering default MBeans.");

                // Clear refs
                mbsRefCount.remove(mbs);

                // If remote monitoring is enabled, default MBeans were not registered
                if (!enableRemoteMonitoring) {

                    // Unregister the VM specific stats and setting MBeans
                    if (onePointFourVm) {
                        
                        // Unregister CMM_JVMSetting
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmSettingInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMSetting MBean: " + e.getMessage(), e);
                        }
                        
                        // Unregister CMM_JVMStats
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmStatsInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMStats MBean: " + e.getMessage(), e);
                        }
                        
                    } else {
                        
                        // Unregister CMM_JVMJSR174Setting
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmJsr174SettingInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMJSR174Setting MBean: " + e.getMessage(), e);
                        }
                        
                        // Unregister CMM_JVMJSR174Stats
                        try {
                            mbs.unregisterMBean(new ObjectName(cmmJvmJsr174StatsInstanceId));
                        } catch (Exception e) {
                            throw new MfManagedElementServerException("Cannot unregister CMM_JVMJSR174Stats MBean: " + e.getMessage(), e);
                        }
                        
                    }
                    
                    // Unregister CMM_JVM and CMM_Capabilities (for CMM_JVM)
                    try {
                        mbs.unregisterMBean(new ObjectName(cmmJvmInstanceId));
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot unregister CMM_JVM MBean: " + e.getMessage(), e);
                    }
                    try {
                        mbs.unregisterMBean(new ObjectName(cmmJvmCapaInstanceId));
                    } catch (Exception e) {
                        throw new MfManagedElementServerException("Cannot unregister CMM_Capabilities (for CMM_JVM) MBean: " + e.getMessage(), e);
                    }
                }
                
                // Unregister Relation Service
                try {
                    mbs.unregisterMBean(RelationServiceImpl.objectName);
                } catch (Exception e) {
                    throw new MfManagedElementServerException("Cannot unregister Relation Service MBean: " + e.getMessage(), e);
                }
            } else {
                // Other servers still use this MBeanServer, so only the count drops and every
                // MBean stays registered.
                int nb = refs.intValue();
                nb--;
                logger.finest(nb + " references now remaining for MBS: " + mbs);
                refs = new Integer(nb);
                mbsRefCount.put(mbs, refs);
            }

        }

        logger.exiting("MfManagedElementServerImpl", "unregisterDefaultObjectsMBeansIfNeeded");

        return;
    }
}

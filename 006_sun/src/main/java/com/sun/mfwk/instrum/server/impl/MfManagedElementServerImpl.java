package com.sun.mfwk.instrum.server.impl;
import com.sun.mfwk.discovery.MfDiscoveryResponder;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.me.impl.CMM_CapabilitiesInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_JVMImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMJSR174SettingImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMSettingImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMJSR174StatsImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMStatsImpl;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceInstrumIf;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXServiceURL;

/**
 * The server's current state starts at ENTRY_STATE.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {
    // the JMX Server
    MBeanServer mbs = null;
    // Is the MBeanServer created by this server
    private boolean privateMBeanServer = true;
    // the connector Server
    private JMXConnectorServer cs = null;
    private ObjectInstance csInst = null;
    // the MBeanServer and Connector ServerDiscoveryResponder
    MfDiscoveryResponder discovery = null;
    /**
     * Defaults to true, like privateMBeanServer, until changed.
     */
    private boolean privateConnectorServer = true;
    // the GUID of the ManagedElement
    String myGUID = null;

    /**
     * Static and not set here, so it stays null until assigned and is shared by every instance.
     */
    private static HashMap mbsRefCount;
    /**
     * Static and not set here, so it stays null until assigned.
     */
    private static Integer localMonCount;
    // RelationService
    static RelationServiceInstrumIf relationService = null;

    // the CMM_JVM
    private static MfInstrumentationMBean cmmJvmMBean = null;
    /**
     * The CMM_JVM objects and their relations are static, so all server instances in the same
     * class loader share a single set, while the connector and product fields belong to each
     * instance.
     */
    private static CMM_JVMImpl cmmJvm = null;
    private static String cmmJvmInstanceId = null;
    private static Relation cmmJvmOsJvmRel = null;
    private static Relation cmmJvmEltCapaRel = null;
    private static Relation cmmJvmEltStatRel = null;
    private static Relation cmmJvmEltSettingRel = null;
    // the CMM_JVM capabilities
    private static MfInstrumentationMBean cmmJvmCapaMBean = null;
    private static CMM_CapabilitiesInstrumImpl cmmJvmCapaInstrum = null;
    private static String cmmJvmCapaInstanceId = null;
    /**
     * Not set here, so it reads false until assigned.
     */
    private static boolean onePointFourVm;
    // the CMM_JVM setting
    private static MfInstrumentationMBean cmmJvmSettingMBean = null;
    private static CMM_JVMSettingImpl cmmJvmSetting = null;
    private static String cmmJvmSettingInstanceId = null;
    // the CMM_JVM JSR174 setting
    private static MfInstrumentationMBean cmmJvmJsr174SettingMBean = null;
    private static CMM_JVMJSR174SettingImpl cmmJvmJsr174Setting = null;
    private static String cmmJvmJsr174SettingInstanceId = null;
    // the CMM_JVM stats
    private static MfInstrumentationMBean cmmJvmStatsMBean = null;
    private static CMM_JVMStatsImpl cmmJvmStats = null;
    private static String cmmJvmStatsInstanceId = null;
    // the CMM_JVM JSR174 stats
    private static MfInstrumentationMBean cmmJvmJsr174StatsMBean = null;
    private static CMM_JVMJSR174StatsImpl cmmJvmJsr174Stats = null;
    private static String cmmJvmJsr174StatsInstanceId = null;

    // Product Prefix
    String productPrefix = null;
    // Product Code name
    String productCodeName = null;
    // Product Name
    private String productName = null;
    // Product collection id
    private String productCollectionId = null;
    // enable remote monitoring
    private boolean enableRemoteMonitoring = false;
    // MFWK JMX Domain
    private final static String MFWK_JMX_DOMAIN = "com.sun.mfwk";
    // CMM MFWK JMX Domain
    private final static String CMM_MFWK_JMX_DOMAIN = "com.sun.cmm.mfwk";

    /**
     * Static and not set here, so it stays null until assigned and is shared by every instance.
     */
    private static Random rndGenerator;
    private static String inetHex = null;

    // private discovery in secured mode or not
    private boolean securedPrivateDiscovery = false;
    // private JMX Connector Server URL (before substitution of hostname)
    private JMXServiceURL originalPrivateConnectorServerUrl = null;
    // private JMX Connector Server URL (after substitution of hostname)
    private JMXServiceURL finalPrivateConnectorServerUrl = null;
    // private JMX Connector Server in secured mode or not
    private boolean securedPrivateConnectorServer = false;
    // security mode for private connector server
    private String privateConnectorServerSecurityMode = null;
    // keystore path for private connector server if SSL is used
    private File privateConnectorServerKeystorePath = null;
    // keystore password for private connector server if SSL is used
    private String privateConnectorServerKeystorePassword = null;
    // truststore path for private connector server if SSL is used
    private File privateConnectorServerTruststorePath = null;
    // truststore password for private connector server if SSL is used
    private String privateConnectorServerTruststorePassword = null;

    // Default setting for ME Automatic exposure
    boolean enableMEByDefault = true;

    // 'HtmlAdaptor' enablement
    private boolean enableHtmlAdaptor = false;
    private static final String ENABLE_HTML_ADAPTOR_KEY = "ENABLE_HTML_ADAPTOR";
    private Object htmlAdaptor = null;
    /**
     * Starts at 8082; HTML_ADAPTOR_PORT_KEY is the key name defined for this setting.
     */
    private int htmlAdaptorPort = 8082;
    private static final String HTML_ADAPTOR_PORT_KEY = "HTML_ADAPTOR_PORT";
    private ObjectInstance htmlAdaptorInstance = null;

    // Logger object
    Logger logger = null;
    /**
     * This literal matches the simple class name and does not change if the class is renamed.
     */
    static final String myClassName = "MfManagedElementServerImpl";

    // the OverwrittenMeInstrumObjectClass classes
    private HashMap overwrittenMeInstrumObjectClasses = null;

    // Internal state of the ManagedElement Server
    static final int ENTRY_STATE   = 0;
    /**
     * The states count up from ENTRY_STATE, so INITIALIZED is 1, STARTED 2, PUBLISHED 3 and
     * STOPPED 4. Inserting a state here renumbers every state after it.
     */
    static final int INITIALIZED_STATE = ENTRY_STATE + 1;
    static final int STARTED_STATE  = INITIALIZED_STATE + 1;
    static final int PUBLISHED_STATE  = STARTED_STATE + 1;
    static final int STOPPED_STATE  = PUBLISHED_STATE + 1;

    // Possible events
    private static final int INITIALIZED_EVENT   = 10;
    /**
     * The events count up from 10, so STARTED is 11, PUBLISHED 12 and STOPPED 13. This keeps every
     * event value apart from the state values 0 to 4.
     */
    private static final int STARTED_EVENT  = INITIALIZED_EVENT + 1;
    private static final int PUBLISHED_EVENT  = STARTED_EVENT + 1;
    private static final int STOPPED_EVENT       = PUBLISHED_EVENT + 1;

    // current state of the Managed Element Server
    private int curState = ENTRY_STATE;

    // mapping ManagedElement --> MBean class name
    private static final HashMap meMBeanClasses;
    // mapping ManagedElement --> ManagedElement instrum class name
    private static final HashMap meInstrumObjectClasses;
    // mapping Relation --> Relation class name
    private static final HashMap relationClasses;
}

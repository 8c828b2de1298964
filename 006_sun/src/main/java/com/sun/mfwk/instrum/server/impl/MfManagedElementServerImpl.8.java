package com.sun.mfwk.instrum.server.impl;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.me.impl.CMM_ObjectInstrumImpl;
import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.relations.impl.MfRelationInstrumImpl;
import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfManagedElementServerInstrumentation;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.instrum.server.MfRemoteManagedElementInfo;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

/**
 * Manages this product's managed elements as MBeans and the relations between them, including
 * relations to elements of remote products. Every public operation is synchronized, so the state
 * check and the work that follows cannot interleave on one instance.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {
    MBeanServer mbs;
    String myGUID;
    /**
     * Static, so one relation service is shared by every server instance in the JVM.
     */
    static RelationServiceInstrumIf relationService;
    String productCodeName;
    String productPrefix;
    private String productName;
    private String productCollectionId;
    private boolean enableRemoteMonitoring;
    private boolean securedPrivateDiscovery;
    private JMXServiceURL originalPrivateConnectorServerUrl;
    private boolean securedPrivateConnectorServer;
    private String privateConnectorServerSecurityMode;
    private File privateConnectorServerKeystorePath;
    private String privateConnectorServerKeystorePassword;
    private File privateConnectorServerTruststorePath;
    private String privateConnectorServerTruststorePassword;
    boolean enableMEByDefault = true;
    private boolean enableHtmlAdaptor;
    private int htmlAdaptorPort = 8082;
    Logger logger;

    /**
     * Creates a new local element of the destination type, registers its MBean, and adds a
     * containment relation from the remote source into it. Relation element types are rejected
     * here.
     */
    public synchronized MfRelationInstrum createManagedElementFromExternalRelation(
        MfRemoteManagedElementInfo info, MfRelationInfo relationInfo, MfManagedElementInfo destinationInfo)
        throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
            "createManagedElementFromExternalRelation",
            new Object[] {
                info, relationInfo, destinationInfo
            });
        // The call goes on only if the current state is one of those listed, and otherwise fails
        // with the given message.
        checkIsAllowedNow(new int[] {
                2,
                3
            }, "Server is not started.");
        if (info == null)
            throw new MfManagedElementServerException("Source remote managed element information is null!");
        MfManagedElementType type = info.getType();
        if (type == null)
            throw new MfManagedElementServerException("Source remote managed element type is null!");
        String sourceName = info.getName();
        if (sourceName == null)
            throw new MfManagedElementServerException("Source remote managed element name is null!");
        String sourceProductCodeName = info.getProductCodeName();
        if (sourceProductCodeName == null)
            throw new MfManagedElementServerException("Source remote managed element product code name is null!");
        String sourceProductPrefix = info.getProductPrefix();
        if (sourceProductPrefix == null)
            throw new MfManagedElementServerException("Source remote managed element product prefix is null!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        // The initial parameters are not checked and may be null. They are passed to the relation
        // unchanged.
        HashMap initialParameters = relationInfo.getInitialParameters();
        if (destinationInfo == null)
            throw new MfManagedElementServerException("Destination managed element information is null!");
        MfManagedElementType destinationType = destinationInfo.getType();
        if (destinationType == null)
            throw new MfManagedElementServerException("Destination managed element type is null!");
        String destinationName = destinationInfo.getName();
        if (destinationName == null)
            throw new MfManagedElementServerException("Destination managed element name is null!");
        if (!isContainment(relationType))
            throw new MfManagedElementServerException(
                "Unsupported relation type: "
                    + relationType
                    + " "
                    + "This method requires a containment relation.");
        if (isRelationME(destinationType)) {
            throw new MfManagedElementServerException(
                "Unsupported managed element type: "
                    + destinationType
                    + ". Use createRelationToNewManagedElement with a MfRelationManagedElementInfo as parameter.");
        }
        Class destinationMbeanClass = getMeMbeanClass(destinationType);
        if (destinationMbeanClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for the destination ME type!: "
                    + destinationType);
        String destinationInstanceId = null;
        try {
            String className = cleanupClassName(destinationMbeanClass.getName());
            // the destination element belongs to this server's product
            destinationInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix, className,
                destinationName, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class instrumClass = getMeInstrumObjectClass(destinationType);
        if (instrumClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve an instrum class for this ME type!: "
                    + destinationType);
        CIM_ManagedElementInstrum instrum = null;
        try {
            instrum = (CIM_ManagedElementInstrum) instrumClass.newInstance();
        } catch (Exception e) {
            throw new MfManagedElementServerException("Could not create instrum object:" + e.getMessage());
        }
        // The instrum and its MBean point to each other. The server and exporter are set before
        // anything is registered.
        MfManagedElementServerInstrumentation instrumentation = instrum;
        instrumentation.setMEServer(this);
        MfInstrumentationMBean mbean = new MfInstrumentationMBean(destinationMbeanClass,
            instrum, destinationInstanceId);
        instrumentation.setExporterMBean(mbean);
        Class sourceMbeanClass = getMeMbeanClass(type);
        if (sourceMbeanClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for the source ME type!: "
                    + type);
        String sourceInstanceId = null;
        try {
            String sourceClassName = cleanupClassName(sourceMbeanClass.getName());
            // the source element belongs to the remote product
            sourceInstanceId = MfInstanceIdFactory.computeInstanceId(sourceProductCodeName, sourceProductPrefix,
                sourceClassName, sourceName, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for this relation type!: "
                    + relationType);
        Relation relation = null;
        try {
            relation = new Relation(sourceInstanceId, mbean, relationClass, initialParameters, myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " + e.getMessage());
        }
        // The relation and its instrum are linked both ways before the relation is given to the
        // relation service.
        MfRelationInstrumImpl relationInstrum = new MfRelationInstrumImpl(null, instrum);
        MfMERelationInstrumIf meRelationInstrum = (MfMERelationInstrumIf) relationInstrum;
        meRelationInstrum.setMEServer(this);
        meRelationInstrum.setExporter(relation);
        relation.setDelegate(meRelationInstrum);
        // Nothing has been registered up to here, so every earlier failure leaves the MBean server
        // unchanged.
        ObjectName objectName = null;
        try {
            // The instance id must be a valid ObjectName string. A malformed id, or one already
            // registered, ends up in the exception below.
            objectName = new ObjectName(destinationInstanceId);
            mbs.registerMBean(mbean, objectName);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                "Could not register ME MBean: "
                    + e.getMessage());
        }
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            // The relation was not added, so the MBean registered above is removed to avoid an
            // element with no relation.
            try {
                mbs.unregisterMBean(objectName);
            } catch (Exception ignored) {
                // best-effort cleanup of the MBean registered above
            }
            e.printStackTrace();
            throw new MfManagedElementServerException(
                "Model not respected or duplicate relation: "
                    + e.getMessage());
        }
        try {
            completeOperationsIfNeeded(mbean,
                instrum, destinationName, destinationType, sourceInstanceId, destinationMbeanClass);
        } catch (MfManagedElementServerException e) {
            throw e;
        }
        // The default monitoring mode is applied only to CMM_ObjectInstrumImpl instances. Other
        // instrum types are left as they are.
        if (instrum instanceof CMM_ObjectInstrumImpl) {
            CMM_ObjectInstrumImpl cmmInstrum = (CMM_ObjectInstrumImpl) instrum;
            try {
                cmmInstrum.setMonitoringEnabled(enableMEByDefault);
            } catch (Exception e) {
                throw new MfManagedElementServerException("Could not set monitoring enabled mode:", e);
            }
        }
        logger.exiting("MfManagedElementServerImpl",
            "createManagedElementFromExternalRelation");
        return relationInstrum;
    }

    /**
     * Links a remote source element to an existing local element that this server already owns. No
     * new MBean is created, so a failed addRelation leaves nothing to undo.
     */
    public synchronized MfRelationInstrum createRelationFromExternalManagedElement(
        MfRemoteManagedElementInfo info, MfRelationInfo relationInfo, CIM_ManagedElementInstrum instrum)
        throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
            "createRelationFromExternalManagedElement",
            new Object[] {
                info, relationInfo, instrum
            });
        checkIsAllowedNow(new int[] {
                2,
                3
            }, "Server is not started.");
        if (info == null)
            throw new MfManagedElementServerException("Source remote managed element information is null!");
        MfManagedElementType type = info.getType();
        if (type == null)
            throw new MfManagedElementServerException("Source remote managed element type is null!");
        String sourceName = info.getName();
        if (sourceName == null)
            throw new MfManagedElementServerException("Source remote managed element name is null!");
        String sourceProductCodeName = info.getProductCodeName();
        if (sourceProductCodeName == null)
            throw new MfManagedElementServerException("Source remote managed element product code name is null!");
        String sourceProductPrefix = info.getProductPrefix();
        if (sourceProductPrefix == null)
            throw new MfManagedElementServerException("Source remote managed element product prefix is null!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        HashMap initialParameters = relationInfo.getInitialParameters();
        if (instrum == null)
            throw new MfManagedElementServerException("Destination managed element object is null!");
        MfManagedElementServerInstrumentation instrumentation = instrum;
        // The destination must have been attached to this server. An instrum whose getMEServer()
        // returns null throws NullPointerException here instead of the server exception.
        if (!instrumentation.getMEServer().equals(this))
            throw new MfManagedElementServerException("Destination managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject exporterMBean = instrumentation
            .getExporterMBean();
        if (exporterMBean == null)
            throw new MfManagedElementServerException("No matching exporter object for this destination managed element!");
        Class sourceMbeanClass = getMeMbeanClass(type);
        if (sourceMbeanClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for the source ME type!: "
                    + type);
        String sourceInstanceId = null;
        try {
            String className = cleanupClassName(sourceMbeanClass.getName());
            sourceInstanceId = MfInstanceIdFactory.computeInstanceId(sourceProductCodeName, sourceProductPrefix,
                className, sourceName, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                "Could not retrieve a class for this relation type!: "
                    + relationType);
        Relation relation = null;
        try {
            // Reuses the exporter MBean the destination already has, so the relation points at the
            // registered element.
            relation = new Relation(sourceInstanceId, exporterMBean, relationClass, initialParameters, myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " + e.getMessage());
        }
        MfRelationInstrumImpl relationInstrum = new MfRelationInstrumImpl(null, instrum);
        MfMERelationInstrumIf meRelationInstrum = (MfMERelationInstrumIf) relationInstrum;
        meRelationInstrum.setMEServer(this);
        meRelationInstrum.setExporter(relation);
        relation.setDelegate(meRelationInstrum);
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                "Model not respected or duplicate relation: "
                    + e.getMessage());
        }
        logger.exiting("MfManagedElementServerImpl",
            "createRelationFromExternalManagedElement");
        return relationInstrum;
    }

    /**
     * A null file means no properties, and every setting then takes its default. The state is
     * checked again by the overload called below, which is reentrant under the same lock.
     */
    public synchronized void initialize(File file, Hashtable ctx)
        throws MfManagedElementServerException {
        checkIsAllowedNow(new int[] {
                0
            }, "Cannot initialize twice.");
        if (file == null)
            initialize((Properties) null, ctx);
        else {
            Properties properties = new Properties();
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new MfManagedElementServerException(
                    "File "
                        + file.getName()
                        + " does not exist.");
            } catch (SecurityException e) {
                throw new MfManagedElementServerException(
                    "No rights to access file "
                        + file.getName()
                        + ".");
            }
            try {
                properties.load(stream);
            } catch (IOException e) {
                throw new MfManagedElementServerException(
                    "Error reading file "
                        + file.getName()
                        + ".");
            }
            try {
                stream.close();
            } catch (IOException e) {
                throw new MfManagedElementServerException(
                    "Error closing file "
                        + file.getName()
                        + ".");
            }
            initialize(properties, ctx);
        }
    }

    public synchronized void initialize(Properties properties,
        Hashtable ctx) throws MfManagedElementServerException {
        checkIsAllowedNow(new int[] {
                0
            }, "Cannot initialize twice.");
        // A missing properties object means every setting takes its default.
        if (properties == null)
            properties = new Properties();
        // The context is required and is checked before any field is touched, so a null context
        // leaves the server unchanged.
        if (ctx == null)
            throw new MfManagedElementServerException("Context is null.");
        // Properties are read before the context. initContext replaces the logger, so logging up
        // to that point goes to the logger held before.
        initProperties(properties);
        initContext(ctx);
        logger.finest(computeConfigString());
        computeNewState(10);
        logger.exiting("MfManagedElementServerImpl", "initialize");
        return;
    }

    private void initProperties(Properties properties)
        throws MfManagedElementServerException {
        String htmlAdaptorValue = properties
            .getProperty("ENABLE_HTML_ADAPTOR");
        if (htmlAdaptorValue == null)
            enableHtmlAdaptor = false;
        else
            enableHtmlAdaptor = parseBoolean(htmlAdaptorValue);
        // The port is read only when the adaptor is enabled. Otherwise it stays 8082. Only the
        // number format is checked, not the range.
        if (enableHtmlAdaptor) {
            String portValue = properties
                .getProperty("HTML_ADAPTOR_PORT");
            if (portValue != null)
                try {
                    htmlAdaptorPort = Integer.parseInt(portValue);
                } catch (NumberFormatException e) {
                    throw new MfManagedElementServerException(
                        "Cannot understand requested HTML adaptor port: "
                            + e.getMessage(),
                        e);
                }
        }
        String value = properties
            .getProperty("SecuredPrivateDiscovery");
        if (value == null)
            securedPrivateDiscovery = false;
        else
            securedPrivateDiscovery = parseBoolean(value);
        value = properties
            .getProperty("PrivateConnectorServerUrl");
        // With no URL configured, the default is an RMI service URL with no host or port.
        if (value == null)
            try {
                originalPrivateConnectorServerUrl = new JMXServiceURL("service:jmx:rmi://");
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                    "Cannot initialize: invalid private connector server url: "
                        + e.getMessage(),
                    e);
            }
        else
            try {
                originalPrivateConnectorServerUrl = new JMXServiceURL(value);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                    "Cannot initialize: invalid private connector server url: "
                        + value);
            }
        value = properties
            .getProperty("SecuredPrivateConnectorServer");
        if (value == null)
            securedPrivateConnectorServer = false;
        else
            securedPrivateConnectorServer = parseBoolean(value);
        // These settings are read only when the connector is secured. When it is not, the mode,
        // paths and passwords keep whatever values they already had.
        if (securedPrivateConnectorServer) {
            privateConnectorServerSecurityMode = properties
                .getProperty("PrivateConnectorServerSecurityMode");
            if (privateConnectorServerSecurityMode == null)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server security mode");
            // Only "ssl" is accepted, in any letter case, for example "SSL" or "Ssl".
            if (privateConnectorServerSecurityMode.compareToIgnoreCase("ssl") != 0)
                throw new MfManagedElementServerException(
                    "Cannot initialize: invalid private connector server security mode: "
                        + privateConnectorServerSecurityMode);
            value = properties
                .getProperty("PrivateConnectorServerKeystorePath");
            if (value == null)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server keystore path");
            // The path must name an existing regular file. A directory or a missing path is
            // rejected.
            if (!checkForPath(value, true))
                throw new MfManagedElementServerException("Cannot initialize: private connector server keystore is not an existing file");
            privateConnectorServerKeystorePath = new File(value);
            privateConnectorServerKeystorePassword = properties
                .getProperty("PrivateConnectorServerKeystorePassword");
            // An empty password is treated the same as a missing one.
            if (privateConnectorServerKeystorePassword == null || privateConnectorServerKeystorePassword.length() <= 0)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server keystore password");
            value = properties
                .getProperty("PrivateConnectorServerTruststorePath");
            if (value == null)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server truststore path");
            if (!checkForPath(value, true))
                throw new MfManagedElementServerException("Cannot initialize: private connector server truststore is not an existing file");
            privateConnectorServerTruststorePath = new File(value);
            privateConnectorServerTruststorePassword = properties
                .getProperty("PrivateConnectorServerTruststorePassword");
            if (privateConnectorServerTruststorePassword == null || privateConnectorServerTruststorePassword.length() <= 0)
                throw new MfManagedElementServerException("Cannot initialize: required private connector server truststore password");
        }
        // When not set, newly created elements have monitoring enabled.
        value = properties.getProperty("EnableMEByDefault");
        if (value == null)
            enableMEByDefault = true;
        else
            enableMEByDefault = parseBoolean(value);
        // The instrum classes are loaded last, so a bad scalar setting fails before any class
        // loading happens.
        loadInstrumClasses(properties);
        logger.exiting("MfManagedElementServerImpl", "initProperties");
    }

    //
    // Read initialization context
    //
    private void initContext(Hashtable ctx) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "initContext", ctx);
        // Each of the four context entries is required and must not be empty. A value that is not
        // a String throws ClassCastException at the cast.
        productPrefix = (String) ctx.get("ProductPrefix");
        if (productPrefix == null || productPrefix.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product prefix");
        productCodeName = (String) ctx.get("ProductCodeName");
        if (productCodeName == null || productCodeName.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product code name");
        productName = (String) ctx.get("ProductName");
        if (productName == null || productName.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product name");
        productCollectionId = (String) ctx.get("ProductCollectionId");
        if (productCollectionId == null || productCollectionId.length() <= 0)
            throw new MfManagedElementServerException("Cannot initialize: required product collection id");
        // A collection id that is not an existing directory only logs a warning and does not stop
        // initialization.
        if (!checkForPath(productCollectionId, false)) {
            logger.warning("!!! Collection id: "
                + productCollectionId
                + ", is not an existing directory !!!");
        }
        // get logger after init. of collection id
        String loggerSuffix = productCodeName + "_" + productCollectionId + "_" + productPrefix;
        // For example, code name "abc", collection id "c1" and prefix "p" give the logger name
        // "server.abc_c1_p".
        logger = MfLogService.getLogger("server." + loggerSuffix);
        // enable/disable remote monitoring
        String remoteMonitoringValue = (String) ctx.get("EnableRemoteMonitoring");
        if (remoteMonitoringValue == null)
            enableRemoteMonitoring = false;
        else
            enableRemoteMonitoring = parseBoolean(remoteMonitoringValue);
        logger.exiting("MfManagedElementServerImpl", "initContext");
    }

    /**
     * Returns true only for an existing regular file (when isFilePath is true) or an existing
     * directory (when it is false). A null path returns false.
     */
    private boolean checkForPath(String path, boolean isFilePath) {
        File file = null;
        try {
            file = new File(path);
        } catch (NullPointerException e) {
            return false;
        }
        if (isFilePath) {
            return file.isFile();
        }
        return file.isDirectory();
    }
}

/*
 * Reads and edits the Java resource part of one server instance's XML configuration: custom
 * resources, external JNDI resources, JDBC resources and JDBC connection pools. init must run
 * first: it loads the configuration root through AdminConfig, wraps it in an XmlNodeWrapper kept
 * in wrapperXmlNode_, and builds the path the file is later written to. The initAll* and init*
 * load methods copy trimmed attribute text from the tree into fields, and the matching getters
 * return those fields, so each getter reflects the last load of its kind. The add* and remove*
 * methods change the wrapped tree in memory, and saveXMLConfiguration writes the tree to disk.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;

/**
 * Holds state between calls, so one instance serves one server instance. The cached fields start
 * null and stay null until the matching load method finds nodes; getters never reload on their
 * own.
 */
public class JavaResources {

    /**
     * Set only by init. The methods that read or edit the tree, other than saveXMLConfiguration,
     * use it without a null check, so calling them before init throws NullPointerException.
     */
    private XmlNodeWrapper wrapperXmlNode_ = null;

    /**
     * Trimmed server root from init; it is used both to build serverXml_ and as the root argument
     * of the write in saveXMLConfiguration.
     */
    private String serverRoot_ = null;

    private String instanceName_ = null;

    /**
     * Target path of saveXMLConfiguration, built by init under the instance's conf_bk directory.
     */
    private String serverXml_ = null;

    // lists of all resources
    private String[] customresource_jndinamelist = null;

    /**
     * Parallel to customresource_jndinamelist: index i of each of the three custom lists describes
     * the same resource node.
     */
    private String[] customresource_restypelist = null;

    /**
     * Raw enabled attribute text; getAllCustomResourceEnabled converts each entry into a boolean
     * on every call.
     */
    private String[] customresource_resourceenabledlist = null;

    private String[] externalresource_jndinamelist = null;

    /**
     * Parallel by index to externalresource_jndinamelist, filled in the same loop.
     */
    private String[] externalresource_restypelist = null;

    private String[] externalresource_resourceenabledlist = null;

    private String[] jdbcresource_jndinamelist = null;

    /**
     * Parallel to jdbcresource_jndinamelist after initAllJDBCResources, but isPoolNameReferred
     * also rewrites this array.
     */
    private String[] jdbcresource_poolnamelist = null;

    private String[] jdbcresource_enabledlist = null;

    private String[] jdbcconnectionpool_namelist = null;

    /**
     * Parallel to jdbcconnectionpool_namelist by index.
     */
    private String[] jdbcconnectionpool_datasourceclassnamelist = null;

    // for a single custom resource
    private String[] customresource_propertynames = null;

    /**
     * Values for customresource_propertynames, fetched by a separate wrapper call on the same
     * node, so index i of both arrays is read as one property.
     */
    private String[] customresource_propertyvalues = null;

    private String customresource_restype = null;

    private String customresource_factoryclass = null;

    private String customresource_resourceenabled = null;

    // for a single external JNDI resource
    private String[] externaljndiresource_propertynames = null;

    private String[] externaljndiresource_propertyvalues = null;

    private String externaljndiresource_jndilookupname = null;

    /**
     * Text of the DESCRIPTION child, or null when initExternalResource finds none; unlike the
     * other single-resource fields it is stored without trimming.
     */
    private String externaljndiresource_description = null;

    private String externaljndiresource_restype = null;

    private String externaljndiresource_factoryclass = null;

    private String externaljndiresource_resourceenabled = null;

    // for a single JDBC resource
    private String[] jdbcresource_propertynames = null;

    private String[] jdbcresource_propertyvalues = null;

    private String jdbcresource_poolname = null;

    private String jdbcresource_enabled = null;

    // for a single JDBC connection pool
    private String[] jdbcconnectionpool_propertynames = null;

    private String[] jdbcconnectionpool_propertyvalues = null;

    private String jdbcconnectionpool_datasourceclassname = null;

    private String jdbcconnectionpool_restype = null;

    /**
     * Pool sizing and timing values are kept as trimmed attribute text, as given by getString with
     * an empty default; nothing in this class parses them as numbers.
     */
    private String jdbcconnectionpool_steadypoolsize = null;

    private String jdbcconnectionpool_maxpoolsize = null;

    private String jdbcconnectionpool_maxwaittime = null;

    private String jdbcconnectionpool_poolresizequantity = null;

    private String jdbcconnectionpool_idletimeout = null;

    private String jdbcconnectionpool_transactionisolationlevel = null;

    /**
     * Kept as text; isJDBCConnectionPoolIsolationLevelGuanteed converts it with
     * ValidateUtil.isTrue on each call.
     */
    private String jdbcconnectionpool_isolationlevelguaranteed = null;

    private String jdbcconnectionpool_connectionvalidationrequired = null;

    private String jdbcconnectionpool_connectionvalidationmethod = null;

    private String jdbcconnectionpool_validationtablename = null;

    private String jdbcconnectionpool_failallconnections = null;

    // JDBC DB vendors
    private final String DB_DATA_DIRECT3 = "Data Direct 3";

    private final String DB_ORACLE_81X = "Oracle 8.1.x";

    private final String DB_ORACLE_9X = "Oracle 9.x";

    private final String DB_POINTBASE_42 = "PointBase 4.2";

    private final String DB_SYBASE = "Sybase";

    private final String DB_IBM_DB2 = "IBM DB2";

    private final String DB_INFORMIX_9X = "Informix 9x";

    private final String DB_DATA_DIRECT3_DATASOURCE_CLASSNAME = "";

    private final String DB_ORACLE_81X_DATASOURCE_CLASSNAME = "oracle.jdbc.pool.OracleDataSource";

    /**
     * Two vendor labels map to this same class name, so the class name alone cannot tell which of
     * those two labels was chosen.
     */
    private final String DB_ORACLE_9X_DATASOURCE_CLASSNAME = "oracle.jdbc.pool.OracleDataSource";

    private final String DB_POINTBASE_42_DATASOURCE_CLASSNAME = "com.pointbase.jdbc.jdbcDataSource";

    private final String DB_SYBASE_DATASOURCE_CLASSNAME = "com.sybase.jdbc2.jdbc.SybDataSource";

    private final String DB_IBM_DB2_DATASOURCE_CLASSNAME = "";

    private final String DB_INFORMIX_9X_DATASOURCE_CLASSNAME = "com.informix.jdbcx.IfxDataSource";

    /**
     * Returned by getDBVendorDatasourceClassname for any label not matched above.
     */
    private final String DB_OTHER_DATASOURCE_CLASSNAME = "";

    /**
     * Property names handed out by getDBVendorProperties. The arrays are returned by reference and
     * final only fixes the reference, so a caller that writes into one changes it for every later
     * call.
     */
    private final String[] DB_DATA_DIRECT3_PROPERTIES = { "serverName",
            "portNumber", "User", "Password" };

    private final String[] DB_ORACLE_81X_PROPERTIES = { "URL", "User",
            "Password" };

    private final String[] DB_ORACLE_9X_PROPERTIES = { "URL", "User",
            "Password" };

    private final String[] DB_POINTBASE_42_PROPERTIES = { "DatabaseName",
            "User", "Password" };

    private final String[] DB_SYBASE_PROPERTIES = { "serverName", "portNumber",
            "User", "Password" };

    private final String[] DB_IBM_DB2_PROPERTIES = { "serverName",
            "portNumber", "User", "Password" };

    private final String[] DB_INFORMIX_9X_PROPERTIES = { "serverName",
            "portNumber", "User", "Password" };

    /**
     * Fallback list for unknown labels; it holds the same four names as several of the vendor
     * lists above.
     */
    private final String[] DB_OTHER_PROPERTIES = { "serverName", "portNumber",
            "User", "Password" };

    /**
     * Must run before any method that touches the tree. A null argument makes trim throw
     * NullPointerException, and surrounding whitespace is dropped before both the configuration
     * lookup and the path build.
     */
    public void init(String serverRoot, String instanceName) throws Exception {
        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();

        // The root node comes from AdminConfig.getInstance; every later read and edit in this
        // class goes through the wrapper built on it.
        XmlNode configRootNode = AdminConfig.getInstance(serverRoot_,
                instanceName_);
        wrapperXmlNode_ = new XmlNodeWrapper(configRootNode);

        // Example: root "/opt/srv" and instance "web1" give "/opt/srv/web1/conf_bk/server.xml";
        // the separator is always a forward slash whatever the platform.
        serverXml_ = new StringBuffer().append(serverRoot_).append("/").append(
                instanceName_).append("/").append("conf_bk").append("/")
                .append("server.xml").toString();
    }

    /**
     * Rebuilds the three custom resource lists from the nodes the wrapper returns. When it returns
     * null the old lists stay as they were, so the getters still show the previous load, or null
     * if none ran.
     */
    public void initAllCustomResources() throws Exception {
        XmlNode[] allCustomResourceNodes = wrapperXmlNode_
                .getAllCustomResourceNodes();
        if (allCustomResourceNodes != null) {
            // An empty node array yields zero-length lists, which callers can tell apart from the
            // null that means nothing was loaded.
            int length = allCustomResourceNodes.length;
            customresource_jndinamelist = new String[length];
            customresource_restypelist = new String[length];
            customresource_resourceenabledlist = new String[length];
            for (int i = 0; i < length; i++) {
                // Values are trimmed so surrounding whitespace in the file reaches neither callers
                // nor the enabled conversion.
                customresource_jndinamelist[i] = allCustomResourceNodes[i]
                        .getString("jndiname", "").trim();
                customresource_restypelist[i] = allCustomResourceNodes[i]
                        .getString("restype", "").trim();
                customresource_resourceenabledlist[i] = allCustomResourceNodes[i]
                        .getString("enabled", "").trim();
            }
        }
    }

    /**
     * Same pattern as initAllCustomResources for external JNDI resource nodes, one entry per node
     * in each externalresource list.
     */
    public void initAllExternalResources() throws Exception {
        XmlNode[] allExternalResourceNodes = wrapperXmlNode_
                .getAllExternalResourceNodes();
        if (allExternalResourceNodes != null) {
            // Zero nodes give zero-length lists; a null node array leaves earlier lists untouched.
            int length = allExternalResourceNodes.length;
            externalresource_jndinamelist = new String[length];
            externalresource_restypelist = new String[length];
            externalresource_resourceenabledlist = new String[length];
            for (int i = 0; i < length; i++) {
                externalresource_jndinamelist[i] = allExternalResourceNodes[i]
                        .getString("jndiname", "").trim();
                externalresource_restypelist[i] = allExternalResourceNodes[i]
                        .getString("restype", "").trim();
                externalresource_resourceenabledlist[i] = allExternalResourceNodes[i]
                        .getString("enabled", "").trim();
            }
        }
    }

    /**
     * Fills the jndi name, pool name and enabled lists for JDBC resources, aligned by index.
     */
    public void initAllJDBCResources() throws Exception {
        XmlNode[] allJDBCResourceNodes = wrapperXmlNode_
                .getAllJDBCResourceNodes();
        if (allJDBCResourceNodes != null) {
            int length = allJDBCResourceNodes.length;
            jdbcresource_jndinamelist = new String[length];
            jdbcresource_poolnamelist = new String[length];
            jdbcresource_enabledlist = new String[length];
            for (int i = 0; i < length; i++) {
                jdbcresource_jndinamelist[i] = allJDBCResourceNodes[i]
                        .getString("jndiname", "").trim();
                jdbcresource_poolnamelist[i] = allJDBCResourceNodes[i]
                        .getString("poolname", "").trim();
                jdbcresource_enabledlist[i] = allJDBCResourceNodes[i]
                        .getString("enabled", "").trim();
            }
        }
    }

    /**
     * Fills only the name and datasource class lists; the other pool attributes are read one pool
     * at a time by initJDBCConnectionPool.
     */
    public void initAllJDBCConnectionPools() throws Exception {
        XmlNode[] allJDBCConnectionPoolNodes = wrapperXmlNode_
                .getAllJDBCConnectionPoolNodes();
        if (allJDBCConnectionPoolNodes != null) {
            int length = allJDBCConnectionPoolNodes.length;
            jdbcconnectionpool_namelist = new String[length];
            jdbcconnectionpool_datasourceclassnamelist = new String[length];
            for (int i = 0; i < length; i++) {
                jdbcconnectionpool_namelist[i] = allJDBCConnectionPoolNodes[i]
                        .getString("name", "").trim();
                jdbcconnectionpool_datasourceclassnamelist[i] = allJDBCConnectionPoolNodes[i]
                        .getString("datasourceclassname", "").trim();
            }
        }
    }

    /**
     * Loads one custom resource by name for the single-resource getters. On a miss nothing is
     * written, so the getters keep the values of the resource loaded before, and callers cannot
     * tell a miss from a hit by the getters alone.
     */
    public void initCustomResource(String name) throws Exception {
        XmlNode customResourceNode = wrapperXmlNode_
                .getCustomResourceNode(name);
        if (customResourceNode != null) {
            customresource_propertynames = wrapperXmlNode_
                    .getAllPropertyNames(customResourceNode);
            customresource_propertyvalues = wrapperXmlNode_
                    .getAllPropertyValues(customResourceNode);
            customresource_restype = customResourceNode.getString("restype", "")
                    .trim();
            customresource_factoryclass = customResourceNode.getString(
                    "factoryclass", "").trim();
            customresource_resourceenabled = customResourceNode.getString(
                    "enabled", "").trim();
        }
    }

    public void initExternalResource(String name) throws Exception {
        XmlNode externalJNDIResourceNode = wrapperXmlNode_
                .getExternalJNDIResourceNode(name);
        // On a miss every external resource field, including the description, keeps its earlier
        // value.
        if (externalJNDIResourceNode != null) {
            externaljndiresource_propertynames = wrapperXmlNode_
                    .getAllPropertyNames(externalJNDIResourceNode);
            externaljndiresource_propertyvalues = wrapperXmlNode_
                    .getAllPropertyValues(externalJNDIResourceNode);
            externaljndiresource_jndilookupname = externalJNDIResourceNode
                    .getString("jndilookupname", "").trim();
            externaljndiresource_restype = externalJNDIResourceNode.getString(
                    "restype", "").trim();
            externaljndiresource_factoryclass = externalJNDIResourceNode
                    .getString("factoryclass", "").trim();
            externaljndiresource_resourceenabled = externalJNDIResourceNode
                    .getString("enabled", "").trim();

            // The description is taken from the DESCRIPTION child when one exists. Otherwise it
            // is reset to null.
            XmlNode node = externalJNDIResourceNode
                    .findChildNode("DESCRIPTION");
            if (node != null) {
                externaljndiresource_description = node.getValue();
            } else {
                externaljndiresource_description = null;
            }
        }
    }

    /**
     * Loads one JDBC resource by jndi name; on a miss its fields keep earlier values.
     */
    public void initJDBCResource(String name) throws Exception {
        XmlNode jdbcResourceNode = wrapperXmlNode_.getJDBCResourceNode(name);
        if (jdbcResourceNode != null) {
            jdbcresource_propertynames = wrapperXmlNode_
                    .getAllPropertyNames(jdbcResourceNode);
            jdbcresource_propertyvalues = wrapperXmlNode_
                    .getAllPropertyValues(jdbcResourceNode);
            jdbcresource_poolname = jdbcResourceNode.getString("poolname", "")
                    .trim();
            jdbcresource_enabled = jdbcResourceNode.getString("enabled", "")
                    .trim();
        }
    }

    /**
     * Loads every stored attribute of one pool as trimmed text; the boolean getters convert on
     * demand, and a miss leaves previous values in place.
     */
    public void initJDBCConnectionPool(String name) throws Exception {
        XmlNode jdbcConnectionPoolNode = wrapperXmlNode_
                .getJDBCConnectionPoolNode(name);
        if (jdbcConnectionPoolNode != null) {
            jdbcconnectionpool_propertynames = wrapperXmlNode_
                    .getAllPropertyNames(jdbcConnectionPoolNode);
            jdbcconnectionpool_propertyvalues = wrapperXmlNode_
                    .getAllPropertyValues(jdbcConnectionPoolNode);
            jdbcconnectionpool_datasourceclassname = jdbcConnectionPoolNode
                    .getString("datasourceclassname", "").trim();
            jdbcconnectionpool_restype = jdbcConnectionPoolNode.getString(
                    "restype", "").trim();
            jdbcconnectionpool_steadypoolsize = jdbcConnectionPoolNode
                    .getString("steadypoolsize", "").trim();
            jdbcconnectionpool_maxpoolsize = jdbcConnectionPoolNode.getString(
                    "maxpoolsize", "").trim();
            jdbcconnectionpool_maxwaittime = jdbcConnectionPoolNode.getString(
                    "maxwaittime", "").trim();
            jdbcconnectionpool_poolresizequantity = jdbcConnectionPoolNode
                    .getString("poolresizequantity", "").trim();
            jdbcconnectionpool_idletimeout = jdbcConnectionPoolNode.getString(
                    "idletimeout", "").trim();
            jdbcconnectionpool_transactionisolationlevel = jdbcConnectionPoolNode
                    .getString("transactionisolationlevel", "").trim();
            jdbcconnectionpool_isolationlevelguaranteed = jdbcConnectionPoolNode
                    .getString("isolationlevelguaranteed", "").trim();
            jdbcconnectionpool_connectionvalidationrequired = jdbcConnectionPoolNode
                    .getString("connectionvalidationrequired", "").trim();
            jdbcconnectionpool_connectionvalidationmethod = jdbcConnectionPoolNode
                    .getString("connectionvalidationmethod", "").trim();
            jdbcconnectionpool_validationtablename = jdbcConnectionPoolNode
                    .getString("validationtablename", "").trim();
            jdbcconnectionpool_failallconnections = jdbcConnectionPoolNode
                    .getString("failallconnections", "").trim();
        }
    }

    // Methods for the lists of all resources

    public String[] getAllCustomResourceJNDINames() {
        return customresource_jndinamelist;
    }

    public String[] getAllCustomResourceTypes() {
        return customresource_restypelist;
    }

    /**
     * Converts each stored enabled string with ValidateUtil.isTrue into a new array of the same
     * length and order as the jndi name list. It returns null when initAllCustomResources has not
     * filled the list.
     */
    public boolean[] getAllCustomResourceEnabled() {
        boolean[] enabled = null;
        if (customresource_resourceenabledlist != null) {
            int length = customresource_resourceenabledlist.length;
            enabled = new boolean[length];
            for (int i = 0; i < length; i++) {
                if (ValidateUtil.isTrue(customresource_resourceenabledlist[i]))
                    enabled[i] = true;
                else
                    enabled[i] = false;
            }
        }
        return enabled;
    }

    public String[] getAllExternalResourceJNDINames() {
        return externalresource_jndinamelist;
    }

    public String[] getAllExternalResourceTypes() {
        return externalresource_restypelist;
    }

    /**
     * Same conversion as getAllCustomResourceEnabled, over the external resource enabled list.
     */
    public boolean[] getAllExternalResourceEnabled() {
        boolean[] enabled = null;
        if (externalresource_resourceenabledlist != null) {
            int length = externalresource_resourceenabledlist.length;
            enabled = new boolean[length];
            for (int i = 0; i < length; i++) {
                if (ValidateUtil
                        .isTrue(externalresource_resourceenabledlist[i]))
                    enabled[i] = true;
                else
                    enabled[i] = false;
            }
        }
        return enabled;
    }

    public String[] getAllJDBCResourceJNDINames() {
        return jdbcresource_jndinamelist;
    }

    /**
     * Returns the array that isPoolNameReferred may have overwritten since initAllJDBCResources
     * ran.
     */
    public String[] getAllJDBCPoolNames() {
        return jdbcresource_poolnamelist;
    }

    /**
     * Same conversion as getAllCustomResourceEnabled, over the JDBC resource enabled list.
     */
    public boolean[] getAllJDBCResourceEnabled() {
        boolean[] enabled = null;
        if (jdbcresource_enabledlist != null) {
            int length = jdbcresource_enabledlist.length;
            enabled = new boolean[length];
            for (int i = 0; i < length; i++) {
                if (ValidateUtil.isTrue(jdbcresource_enabledlist[i]))
                    enabled[i] = true;
                else
                    enabled[i] = false;
            }
        }
        return enabled;
    }

    public String[] getAllJDBCConnectionPoolNames() {
        return jdbcconnectionpool_namelist;
    }

    public String[] getAllJDBCConnectionPoolDataSourceClassNames() {
        return jdbcconnectionpool_datasourceclassnamelist;
    }

    /**
     * Exact, case-sensitive match against the vendor labels; any other label falls through to
     * DB_OTHER_PROPERTIES, and a null label throws NullPointerException from equals. Example:
     * "MyDB" returns serverName, portNumber, User, Password.
     */
    public String[] getDBVendorProperties(String vendor) {
        if (vendor.equals(DB_DATA_DIRECT3))
            return DB_DATA_DIRECT3_PROPERTIES;
        else if (vendor.equals(DB_ORACLE_81X))
            return DB_ORACLE_81X_PROPERTIES;
        else if (vendor.equals(DB_ORACLE_9X))
            return DB_ORACLE_9X_PROPERTIES;
        else if (vendor.equals(DB_POINTBASE_42))
            return DB_POINTBASE_42_PROPERTIES;
        else if (vendor.equals(DB_SYBASE))
            return DB_SYBASE_PROPERTIES;
        else if (vendor.equals(DB_IBM_DB2))
            return DB_IBM_DB2_PROPERTIES;
        else if (vendor.equals(DB_INFORMIX_9X))
            return DB_INFORMIX_9X_PROPERTIES;
        else
            return DB_OTHER_PROPERTIES;
    }

    /**
     * Tests the labels in the same order as getDBVendorProperties, so one label selects constants
     * with the same prefix in both methods; unmatched labels get DB_OTHER_DATASOURCE_CLASSNAME,
     * and null throws NullPointerException.
     */
    public String getDBVendorDatasourceClassname(String vendor) {
        if (vendor.equals(DB_DATA_DIRECT3))
            return DB_DATA_DIRECT3_DATASOURCE_CLASSNAME;
        else if (vendor.equals(DB_ORACLE_81X))
            return DB_ORACLE_81X_DATASOURCE_CLASSNAME;
        else if (vendor.equals(DB_ORACLE_9X))
            return DB_ORACLE_9X_DATASOURCE_CLASSNAME;
        else if (vendor.equals(DB_POINTBASE_42))
            return DB_POINTBASE_42_DATASOURCE_CLASSNAME;
        else if (vendor.equals(DB_SYBASE))
            return DB_SYBASE_DATASOURCE_CLASSNAME;
        else if (vendor.equals(DB_IBM_DB2))
            return DB_IBM_DB2_DATASOURCE_CLASSNAME;
        else if (vendor.equals(DB_INFORMIX_9X))
            return DB_INFORMIX_9X_DATASOURCE_CLASSNAME;
        else
            return DB_OTHER_DATASOURCE_CLASSNAME;
    }

    // Methods for a single custom resource

    public String getCustomResourceType() {
        return customresource_restype;
    }

    public String getCustomResourceFactoryClass() {
        return customresource_factoryclass;
    }

    /**
     * Converted on each call from the text stored by initCustomResource.
     */
    public boolean isCustomResourceEnabled() {
        return ValidateUtil.isTrue(customresource_resourceenabled);
    }

    public String[] getCustomResourcePropertyNames() {
        return customresource_propertynames;
    }

    public String[] getCustomResourcePropertyValues() {
        return customresource_propertyvalues;
    }

    // Methods for a single external JNDI resource

    public String getExternalJNDILookupName() {
        return externaljndiresource_jndilookupname;
    }

    /**
     * Null when the last loaded external resource had no DESCRIPTION child.
     */
    public String getExternalJNDIResourceDescription() {
        return externaljndiresource_description;
    }

    public String getExternalResourceType() {
        return externaljndiresource_restype;
    }

    public String getExternalResourceFactoryClass() {
        return externaljndiresource_factoryclass;
    }

    public boolean isExternalResourceEnabled() {
        // Converted on each call from the text stored by initExternalResource.
        return ValidateUtil.isTrue(externaljndiresource_resourceenabled);
    }

    public String[] getExternalJNDIResourcePropertyNames() {
        return externaljndiresource_propertynames;
    }

    public String[] getExternalJNDIResourcePropertyValues() {
        return externaljndiresource_propertyvalues;
    }

    // Methods for a single JDBC resource

    public String getJDBCResourcePoolName() {
        return jdbcresource_poolname;
    }

    public boolean isJDBCResourceEnabled() {
        // Converted on each call from the text stored by initJDBCResource.
        return ValidateUtil.isTrue(jdbcresource_enabled);
    }

    public String[] getJDBCResourcePropertyNames() {
        return jdbcresource_propertynames;
    }

    public String[] getJDBCResourcePropertyValues() {
        return jdbcresource_propertyvalues;
    }

    // Methods for a single JDBC connection pool

    public String[] getJDBCConnectionPoolPropertyNames() {
        return jdbcconnectionpool_propertynames;
    }

    public String[] getJDBCConnectionPoolPropertyValues() {
        return jdbcconnectionpool_propertyvalues;
    }

    public String getJDBCConnectionPoolDatasourceClassname() {
        return jdbcconnectionpool_datasourceclassname;
    }

    public String getJDBCConnectionPoolResourceType() {
        return jdbcconnectionpool_restype;
    }

    public String getJDBCConnectionPoolSteadyPoolSize() {
        return jdbcconnectionpool_steadypoolsize;
    }

    public String getJDBCConnectionPoolMaxPoolSize() {
        return jdbcconnectionpool_maxpoolsize;
    }

    public String getJDBCConnectionPoolMaxWaitTime() {
        return jdbcconnectionpool_maxwaittime;
    }

    public String getJDBCConnectionPoolResizeQuantity() {
        return jdbcconnectionpool_poolresizequantity;
    }

    public String getJDBCConnectionPoolIdleTimeout() {
        return jdbcconnectionpool_idletimeout;
    }

    public String getJDBCConnectionPoolTransactionIsolationLevel() {
        return jdbcconnectionpool_transactionisolationlevel;
    }

    public boolean isJDBCConnectionPoolIsolationLevelGuanteed() {
        return ValidateUtil.isTrue(jdbcconnectionpool_isolationlevelguaranteed);
    }

    /**
     * Converts the stored text with ValidateUtil.isTrue, like the other pool flags.
     */
    public boolean isJDBCConnectionPoolConnectionValidationRequired() {
        return ValidateUtil
                .isTrue(jdbcconnectionpool_connectionvalidationrequired);
    }

    public String getJDBCConnectionPoolConnectionValidationMethod() {
        return jdbcconnectionpool_connectionvalidationmethod;
    }

    public String getJDBCConnectionPoolValidationTableName() {
        return jdbcconnectionpool_validationtablename;
    }

    public boolean JDBCConnectionPoolFailAllConnections() {
        return ValidateUtil.isTrue(jdbcconnectionpool_failallconnections);
    }

    // add a new JNDI custom resource according to the parameters
    public boolean addJNDICustomResource(String jndiName, String resType,
            String factoryClass, String enabled) {
        // Creates the RESOURCES container under the Java config root when it is missing, so the
        // first resource added to a configuration without one still gets a parent.
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode == null) {
            XmlNode javaConfigRootNode = wrapperXmlNode_
                    .getJavaConfigRootNode();
            resourcesNode = wrapperXmlNode_.createElement(javaConfigRootNode,
                    "RESOURCES");
        }

        // Looking up by jndi name makes this an upsert: an existing resource with the name is
        // reused and its attributes overwritten rather than duplicated.
        XmlNode customResourceNode = wrapperXmlNode_
                .getCustomResourceNode(jndiName);
        if (customResourceNode == null) {
            customResourceNode = wrapperXmlNode_.createElement(resourcesNode,
                    "CUSTOMRESOURCE");
        }

        // Each value is written as given, with no trim or validation here.
        wrapperXmlNode_.updateOrCreateAttribute(customResourceNode, "jndiname",
                jndiName);
        wrapperXmlNode_.updateOrCreateAttribute(customResourceNode, "restype",
                resType);
        wrapperXmlNode_.updateOrCreateAttribute(customResourceNode,
                "factoryclass", factoryClass);
        wrapperXmlNode_.updateOrCreateAttribute(customResourceNode, "enabled",
                enabled);

        // The result is always true, so it carries no success information.
        return true;
    }

    // add a new External JNDI resource according to the parameters
    public boolean addExternalJNDIResource(String jndiName, String description,
            String resType, String factoryClass, String jndiLookupName,
            String enabled) {
        // Same RESOURCES creation as addJNDICustomResource.
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode == null) {
            XmlNode javaConfigRootNode = wrapperXmlNode_
                    .getJavaConfigRootNode();
            resourcesNode = wrapperXmlNode_.createElement(javaConfigRootNode,
                    "RESOURCES");
        }

        XmlNode externalJNDIResourceNode = wrapperXmlNode_
                .getExternalJNDIResourceNode(jndiName);
        // Reuses an existing external resource with this jndi name, so a second call overwrites
        // its attributes instead of adding a node.
        if (externalJNDIResourceNode == null) {
            externalJNDIResourceNode = wrapperXmlNode_.createElement(
                    resourcesNode, "EXTERNALJNDIRESOURCE");
        }

        wrapperXmlNode_.updateOrCreateAttribute(externalJNDIResourceNode,
                "jndiname", jndiName);
        wrapperXmlNode_.updateOrCreateAttribute(externalJNDIResourceNode,
                "restype", resType);
        wrapperXmlNode_.updateOrCreateAttribute(externalJNDIResourceNode,
                "factoryclass", factoryClass);
        wrapperXmlNode_.updateOrCreateAttribute(externalJNDIResourceNode,
                "jndilookupname", jndiLookupName);
        wrapperXmlNode_.updateOrCreateAttribute(externalJNDIResourceNode,
                "enabled", enabled);
        // The description is touched only when it is non-null, non-empty and not the literal text
        // "null"; otherwise any existing DESCRIPTION child is left as it was.
        if ((description != null) && !description.equals("")
                && !description.equals("null")) {
            XmlNode descriptionNode = getDescriptionNode(externalJNDIResourceNode);
            // An existing description with different text is removed before updateOrCreateElement
            // writes the new one; when the text already matches, the node is left for that call.
            if ((descriptionNode != null)
                    && !descriptionNode.getValue().equals(description))
                externalJNDIResourceNode.removeChild(descriptionNode);
            wrapperXmlNode_.updateOrCreateElement(externalJNDIResourceNode,
                    "DESCRIPTION", description);
        }

        return true;
    }

    // return the first DESCRIPTION child of the node, or null
    protected XmlNode getDescriptionNode(XmlNode node) {
        // Returns the first DESCRIPTION child from iterate, or null when there is none; the break
        // makes the loop body run at most once.
        XmlNode descriptionNode = null;
        Iterator iterator = node.iterate("DESCRIPTION");
        while (iterator.hasNext()) {
            descriptionNode = (XmlNode) iterator.next();
            break;
        }

        return descriptionNode;
    }

    // add a new JDBC resource according to the parameters
    public boolean addJDBCResource(String jndiName, String poolName,
            String enabled) {
        // Same RESOURCES creation as the other add methods.
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode == null) {
            XmlNode javaConfigRootNode = wrapperXmlNode_
                    .getJavaConfigRootNode();
            resourcesNode = wrapperXmlNode_.createElement(javaConfigRootNode,
                    "RESOURCES");
        }

        // Upsert by jndi name: an existing JDBC resource with the name gets its three attributes
        // overwritten.
        XmlNode jdbcResourceNode = wrapperXmlNode_
                .getJDBCResourceNode(jndiName);
        if (jdbcResourceNode == null) {
            jdbcResourceNode = wrapperXmlNode_.createElement(resourcesNode,
                    "JDBCRESOURCE");
        }

        wrapperXmlNode_.updateOrCreateAttribute(jdbcResourceNode, "jndiname",
                jndiName);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcResourceNode, "poolname",
                poolName);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcResourceNode, "enabled",
                enabled);

        return true;
    }

    // add a new JDBC Connection Pool resource according to the parameters
    public boolean addJDBCConnectionPool(String name,
            String datasourceClassName, String steadyPoolSize,
            String maxPoolSize, String poolResizeQuantity, String idleTimeout,
            String maxWaitTime, String connectionValidationRequired,
            String connectionValidationMethod, String validationTableName,
            String failAllConnections, String transactionIsolationLevel,
            String isolationLevelGuaranteed) {
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode == null) {
            XmlNode javaConfigRootNode = wrapperXmlNode_
                    .getJavaConfigRootNode();
            resourcesNode = wrapperXmlNode_.createElement(javaConfigRootNode,
                    "RESOURCES");
        }

        // Upsert by pool name, like the other add methods.
        XmlNode jdbcConnectionPoolNode = wrapperXmlNode_
                .getJDBCConnectionPoolNode(name);
        if (jdbcConnectionPoolNode == null) {
            jdbcConnectionPoolNode = wrapperXmlNode_.createElement(
                    resourcesNode, "JDBCCONNECTIONPOOL");
        }

        // Every call writes all thirteen attributes, so a caller updating a pool must pass the
        // current value of each one it wants to keep.
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "name", name);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "datasourceclassname", datasourceClassName);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "steadypoolsize", steadyPoolSize);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "maxpoolsize", maxPoolSize);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "poolresizequantity", poolResizeQuantity);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "idletimeout", idleTimeout);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "maxwaittime", maxWaitTime);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "connectionvalidationrequired", connectionValidationRequired);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "connectionvalidationmethod", connectionValidationMethod);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "validationtablename", validationTableName);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "failallconnections", failAllConnections);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "transactionisolationlevel", transactionIsolationLevel);
        wrapperXmlNode_.updateOrCreateAttribute(jdbcConnectionPoolNode,
                "isolationlevelguaranteed", isolationLevelGuaranteed);

        return true;
    }

    // remove all the properties of the custom resource
    public boolean removeCustomResourceProperties(String name) {
        // Clears the property children of a named custom resource; a missing resource is ignored
        // and the result is still true. Running this before addCustomResourceProperties means the
        // following add starts from an empty set.
        XmlNode customResourceNode = wrapperXmlNode_
                .getCustomResourceNode(name);
        if (customResourceNode != null) {
            wrapperXmlNode_.removeAllProperties(customResourceNode);
        }

        return true;
    }

    // remove all the properties of the External JNDI resource
    public boolean removeExternalJNDIResourceProperties(String name) {
        // Same as removeCustomResourceProperties for an external JNDI resource.
        XmlNode externalJNDIResourceNode = wrapperXmlNode_
                .getExternalJNDIResourceNode(name);
        if (externalJNDIResourceNode != null) {
            wrapperXmlNode_.removeAllProperties(externalJNDIResourceNode);
        }

        return true;
    }

    // remove all the properties of the JDBC resource
    public boolean removeJDBCResourceProperties(String name) {
        // Same as removeCustomResourceProperties for a JDBC resource.
        XmlNode jdbcResourceNode = wrapperXmlNode_.getJDBCResourceNode(name);
        if (jdbcResourceNode != null) {
            wrapperXmlNode_.removeAllProperties(jdbcResourceNode);
        }

        return true;
    }

    // remove all the properties of the JDBC Connection Pool
    public boolean removeJDBCConnectionPoolProperties(String name) {
        // Same as removeCustomResourceProperties for a JDBC connection pool.
        XmlNode jdbcConnectionPoolNode = wrapperXmlNode_
                .getJDBCConnectionPoolNode(name);
        if (jdbcConnectionPoolNode != null) {
            wrapperXmlNode_.removeAllProperties(jdbcConnectionPoolNode);
        }

        return true;
    }

    // add the properties into the existing custom resource
    public boolean addCustomResourceProperties(String name,
            String[] propertyNames, String[] propertyValues) {
        XmlNode customResourceNode = wrapperXmlNode_
                .getCustomResourceNode(name);
        // Names and values are parallel arrays: values must be at least as long as names or
        // ArrayIndexOutOfBoundsException is thrown, a null name element throws
        // NullPointerException, and an empty name skips its pair. Example: names {"User","","URL"}
        // write User with values[0] and URL with values[2].
        if ((customResourceNode != null) && (propertyNames != null)) {
            for (int i = 0; i < propertyNames.length; i++) {
                if (!propertyNames[i].equals("")) {
                    wrapperXmlNode_.setProperty(customResourceNode,
                            propertyNames[i], propertyValues[i]);
                }
            }
        }

        return true;
    }

    // add the properties into the existing External JNDI resource
    public boolean addExternalJNDIResourceProperties(String name,
            String[] propertyNames, String[] propertyValues) {
        XmlNode externalJNDIResourceNode = wrapperXmlNode_
                .getExternalJNDIResourceNode(name);
        // Same rules as addCustomResourceProperties: parallel arrays, empty names skipped, nothing
        // done when the resource or the names are missing.
        if ((externalJNDIResourceNode != null) && (propertyNames != null)) {
            for (int i = 0; i < propertyNames.length; i++) {
                if (!propertyNames[i].equals("")) {
                    wrapperXmlNode_.setProperty(externalJNDIResourceNode,
                            propertyNames[i], propertyValues[i]);
                }
            }
        }

        return true;
    }

    // add the properties into the existing JDBC resource
    public boolean addJDBCResourceProperties(String name,
            String[] propertyNames, String[] propertyValues) {
        XmlNode jdbcResourceNode = wrapperXmlNode_.getJDBCResourceNode(name);
        // Same rules as addCustomResourceProperties, applied to the named JDBC resource.
        if ((jdbcResourceNode != null) && (propertyNames != null)) {
            for (int i = 0; i < propertyNames.length; i++) {
                if (!propertyNames[i].equals("")) {
                    wrapperXmlNode_.setProperty(jdbcResourceNode,
                            propertyNames[i], propertyValues[i]);
                }
            }
        }

        return true;
    }

    // add the properties into the existing JDBC Connection Pool
    public boolean addJDBCConnectionPoolProperties(String name,
            String[] propertyNames, String[] propertyValues) {
        XmlNode jdbcConnectionPoolNode = wrapperXmlNode_
                .getJDBCConnectionPoolNode(name);
        // Same rules as addCustomResourceProperties, applied to the named connection pool.
        if ((jdbcConnectionPoolNode != null) && (propertyNames != null)) {
            for (int i = 0; i < propertyNames.length; i++) {
                if (!propertyNames[i].equals("")) {
                    wrapperXmlNode_.setProperty(jdbcConnectionPoolNode,
                            propertyNames[i], propertyValues[i]);
                }
            }
        }

        return true;
    }

    // remove the existing custom resource
    public boolean removeCustomResource(String name) {
        // Looks the resource up by name and asks the RESOURCES node to drop it; the result is
        // always true.
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode != null) {
            resourcesNode.removeChild(wrapperXmlNode_
                    .getCustomResourceNode(name));
        }

        return true;
    }

    // remove the existing External JNDI resource
    public boolean removeExternalJNDIResource(String name) {
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode != null) {
            resourcesNode.removeChild(wrapperXmlNode_
                    .getExternalJNDIResourceNode(name));
        }

        return true;
    }

    // remove the existing JDBC resource
    public boolean removeJDBCResource(String name) {
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode != null) {
            resourcesNode.removeChild(wrapperXmlNode_.getJDBCResourceNode(name));
        }

        return true;
    }

    // remove the existing JDBC Connection Pool
    public boolean removeJNDIConnectionPool(String name) {
        XmlNode resourcesNode = wrapperXmlNode_.getResourcesNode();
        if (resourcesNode != null) {
            resourcesNode.removeChild(wrapperXmlNode_
                    .getJDBCConnectionPoolNode(name));
        }

        return true;
    }

    // check whether Connection Pool Name is referred by a JDBCResource
    public boolean isPoolNameReferred(String poolName) throws Exception {
        // Reads pool names fresh from the tree rather than from the cached list and compares with
        // equals, so a null poolName throws once any JDBC resource exists. It writes each name
        // into jdbcresource_poolnamelist as it scans and returns at the first match.
        XmlNode[] allJDBCResourceNodes = wrapperXmlNode_
                .getAllJDBCResourceNodes();
        if (allJDBCResourceNodes != null) {
            int length = allJDBCResourceNodes.length;
            jdbcresource_poolnamelist = new String[length];
            for (int i = 0; i < length; i++) {
                jdbcresource_poolnamelist[i] = allJDBCResourceNodes[i]
                        .getString("poolname", "").trim();
                if (poolName.equals(jdbcresource_poolnamelist[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the server root node to serverXml_. If init never ran, a null node and null paths are
     * passed to AdminConfig.writeXmlToFile.
     */
    public boolean saveXMLConfiguration() throws IOException {
        XmlNode node = null;
        if (wrapperXmlNode_ != null) {
            node = wrapperXmlNode_.getServerRootNode();
        }
        AdminConfig.writeXmlToFile(node, serverRoot_, serverXml_);

        return true;
    }
}

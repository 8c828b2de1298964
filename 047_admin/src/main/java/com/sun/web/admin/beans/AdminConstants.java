/*
 * Holds only public static final String constants: element and attribute names for a
 * server.xml-style configuration document, request parameter keys, display labels for generated
 * XML, scheduling event tags, cache partition file paths, default values and product directory
 * paths. The class has no methods or state, and other code refers to its fields by name. Every
 * field is a String compile-time constant, so Java copies its value into each class that reads it.
 * A changed value takes effect in those classes only after they are recompiled. Many fields in
 * different groups share one string, such as "enabled", "id", "type" and "name".
 */
package com.sun.web.admin.beans;

/**
 * This class contains constants for generating configuration files
 *
 */
public class AdminConstants
{
	
	/** Attribs used in the server.xml file */
	
	/* General Tags */
    	public final static String SERVER_ELEMENT = "SERVER";
	/**
	 * Element names here are upper case ("SERVER") and most attribute names are lower case
	 * ("legacyls"). XML names are case-sensitive, so code that builds or reads the document must
	 * use these values exactly as written.
	 */
	public final static String SERVER_LEGACY_ATTR = "legacyls";
	
	/* Properties Tag */
	public final static String PROPERTY_ELEMENT = "PROPERTY";
	/**
	 * A PROPERTY element gets its two attribute names from this pair. The *_PROPERTY_NAME strings
	 * that follow end in _PROPERTY_NAME rather than _ATTR.
	 */
	public final static String PROPERTY_NAME_ATTR = "name";
	public final static String PROPERTY_VALUE_ATTR = "value";
    	
	/**
	 * "accesslog" and "docroot" are also the values of VARS_ACCESS and VARS_DOCROOT. These are
	 * separate fields, so changing one leaves the other as it is.
	 */
	public final static String ACCESSLOG_PROPERTY_NAME = "accesslog";
	public final static String DOCROOT_PROPERTY_NAME = "docroot";

	/**
	 * These five values ("user", "group", "chroot", "dir", "nice") are the same text as the
	 * VARS_CGI_* constants further down. Editing one group does not update the other.
	 */
	public final static String USER_PROPERTY_NAME = "user";
	public final static String GROUP_PROPERTY_NAME = "group";
	public final static String CHROOT_PROPERTY_NAME = "chroot";
	public final static String DIR_PROPERTY_NAME = "dir";
	public final static String NICE_PROPERTY_NAME = "nice";
    	
	/* Cache Tags */
    	public final static String CACHE_ELEMENT = "CACHE";
	/**
	 * CACHE_ENABLED's "enabled" is the same text as PARTITION_ENABLED, GC_MODE,
	 * FILE_CACHE_ENABLED, DAV_ENABLED, WEBAPP_ENABLED_ATTR and others. A lookup by that bare
	 * string alone cannot tell which element it belongs to; the element name must be checked as
	 * well.
	 */
	public final static String CACHE_DIR = "cachedir";
	public final static String CACHE_ENABLED = "enabled";
	public final static String CACHE_CAPACITY = "cachecapacity";
	public final static String CACHE_DIM = "dimension";
	public final static String CACHE_NDIRS = "ndirs";

	/* Partition Tags */
    	public final static String PARTITION_ELEMENT = "PARTITION";
	/**
	 * Partition attribute names are lower case and carry a "partition" prefix only on name and
	 * dir. Sections, maxsize, minspace and enabled are unprefixed.
	 */
	public final static String PARTITION_NAME = "partitionname";
	public final static String PARTITION_DIR = "partitiondir";
	public final static String PARTITION_SECTIONS = "sections";
	public final static String PARTITION_MAXSIZE = "maxsize";
	public final static String PARTITION_MINSPACE = "minspace";
	public final static String PARTITION_ENABLED = "enabled";
    	/**
    	 * This value is in mixed case, unlike the lower-case attribute names around it. Compare it
    	 * exactly: equals("addorchangepartition") would return false.
    	 */
    	public final static String ADD_OR_CHANGE_PARTITION =
							"AddOrChangePartition";

	public final static String SECTION_ELEMENT = "SECTION";
   	
	/* GC Tags */
    	public final static String GC_ELEMENT = "GC";

	/**
	 * The three margin names share the "gc" prefix and "margin" suffix, and GC_LEAVE_FS_FULL
	 * shares the prefix as well. All four are lower case like the other attribute names.
	 */
	public final static String GC_HI_MARGIN = "gchimargin";
	public final static String GC_LO_MARGIN = "gclomargin";
	public final static String GC_EXTRA_MARGIN = "gcextramargin";
	public final static String GC_LEAVE_FS_FULL = "gcleavefsfull";
	/**
	 * The field is called GC_MODE, but its value is "enabled", not "mode". Code reading a GC
	 * element through this constant therefore looks up the attribute named "enabled".
	 */
	public final static String GC_MODE = "enabled";

	/* Constants for cache partition server side */
   	public final static String CPS_CONF_DIR_NAME = ".cache-data";
   	/**
   	 * Each CPS_*_FILE_NAME is built by concatenating constants, so it is still a compile-time
   	 * constant. For example, ".cache-data" + "/.type" gives ".cache-data/.type". Changing
   	 * CPS_CONF_DIR_NAME changes all seven derived paths at once.
   	 */
   	public final static String CPS_TYPE_FILE_NAME = 
					CPS_CONF_DIR_NAME + "/.type";
   	/**
   	 * Traced: ".cache-data" + "/.conf" yields ".cache-data/.conf". The path is relative and uses
   	 * "/" as its separator.
   	 */
   	public final static String CPS_CONF_FILE_NAME =
					CPS_CONF_DIR_NAME + "/.conf";
  	public final static String CPS_STATUS_FILE_NAME =
					CPS_CONF_DIR_NAME + "/.status";
	public final static String CPS_SIZE_FILE_NAME =
					CPS_CONF_DIR_NAME + "/.size";
 	public final static String CPS_LOCK_FILE_NAME =
					CPS_CONF_DIR_NAME + "/.lock";
   	public final static String CPS_DIM_FILE_NAME =
					CPS_CONF_DIR_NAME + "/.dim";
	/**
	 * Traced: ".cache-data" + "/.sects" yields ".cache-data/.sects", the last of the seven paths
	 * under CPS_CONF_DIR_NAME.
	 */
	public final static String CPS_SECTS_FILE_NAME =
					CPS_CONF_DIR_NAME + "/.sects";

	/* LS Tags */
    	public final static String LS_ELEMENT = "LS";

	/**
	 * LS_ID_ATTR, COVS_NAME_ATTR, VS_ID_ATTR, MIME_ID_ATTR, ACL_ID_ATTR, ID_ATTR and
	 * USERDB_ID_ATTR all hold "id".
	 */
	public final static String LS_ID_ATTR = "id";
	public final static String LS_IP_ATTR = "ip";
	/**
	 * LS_FAMILY_ATTR and LS_ADDR_FAMILY hold the same text, "family", so either field reads or
	 * writes the same attribute.
	 */
	public final static String LS_FAMILY_ATTR = "family";
	public final static String LS_ADDR_FAMILY = "family";
	public final static String LS_PORT_ATTR = "port";
	public final static String LS_SEC_ATTR = "security";
	/**
	 * The value is the full word "acceptorthreads", while the field name is shortened to ACC. Go
	 * by the value.
	 */
	public final static String LS_ACC_ATTR = "acceptorthreads";
	public final static String LS_SNAME_ATTR = "servername";
	public final static String LS_DEFAULT_ATTR = "defaultvs";
        public final static String LS_BLOCKING_ATTR = "blocking";

	/* CoVS Tags */
    	public final static String COVS_ELEMENT = "VSCLASS";
	/**
	 * COVS_NAME_ATTR's value is "id", not "name". DISP_COVSNAME's label "Class Name" is the
	 * display text shown for it.
	 */
	public final static String COVS_NAME_ATTR = "id";
	/**
	 * On the VSCLASS element the listen-socket list is "listensockets" and "connections" is a
	 * separate attribute (COVS_CONN_ATTR).
	 */
	public final static String COVS_LSID_ATTR = "listensockets";
	public final static String COVS_CONN_ATTR = "connections";
	public final static String COVS_OBJ_ATTR = "objectfile";
	public final static String COVS_ROOT_ATTR = "rootobject";
	public final static String COVS_ACPT_LANG_ATTR = "acceptlanguage";

	/* VS Tags */
    	public final static String VS_ELEMENT = "VS";
	public final static String VS_ID_ATTR = "id";
	/**
	 * VS_LSID_ATTR holds "connections", the same string as COVS_CONN_ATTR, not "listensockets" as
	 * COVS_LSID_ATTR does.
	 */
	public final static String VS_LSID_ATTR = "connections";
	public final static String VS_HOSTS_ATTR = "urlhosts";
	public final static String VS_MIME_ATTR = "mime";
	public final static String VS_STATE_ATTR = "state";
	public final static String VS_IP_ATTR = "ip";
	public final static String VS_SNAME_ATTR = "servername";
	public final static String VS_ACL_ATTR = "aclids";
	public final static String VS_ERROR_ATTR = "errorlog";
	/**
	 * "objectfile", "rootobject" and "acceptlanguage" on VS are the same strings as the
	 * COVS_OBJ_ATTR, COVS_ROOT_ATTR and COVS_ACPT_LANG_ATTR values on VSCLASS.
	 */
	public final static String VS_OBJECTFILE_ATTR = "objectfile";
	public final static String VS_ROOTOBJECT_ATTR = "rootobject";
	public final static String VS_ACCEPT_LANG_ATTR = "acceptlanguage";

	/* MIME Tags */
    	public final static String MIME_ELEMENT = "MIME";
	/**
	 * MIME and ACLFILE elements use the same pair of attribute names, "id" and "file".
	 */
	public final static String MIME_ID_ATTR = "id";
	public final static String MIME_FILE_ATTR = "file";

	/* ACL Tags */
    	public final static String ACL_ELEMENT = "ACLFILE";
	public final static String ACL_ID_ATTR = "id";
	public final static String ACL_FILE_ATTR = "file";

	/* TYPE Tags */
    	public final static String TYPE_ELEMENT = "TYPE";

	/**
	 * TYPE_TYPE_ATTR holds "type", the same text as SCH_BATCH_UPDATE_EVENT_TYPE, GC_EVENT_TYPE and
	 * ROTATE_LOG_EVENT_TYPE.
	 */
	public final static String TYPE_TYPE_ATTR = "type";
	public final static String TYPE_ENC_ATTR = "encoding";
	public final static String TYPE_LANG_ATTR = "language";
	public final static String TYPE_EXT_ATTR = "extensions";

	/* VARS Tags */
    	public final static String VARS_ELEMENT = "VARS";
	/**
	 * "docroot" here equals DOCROOT_PROPERTY_NAME.
	 */
	public final static String VARS_DOCROOT = "docroot";
 
	// The CGI variables in the VARS element
	public final static String VARS_CGI_USER = "user" ;
	/**
	 * The VARS_CGI_* values match the USER_, GROUP_, CHROOT_, NICE_ and DIR_PROPERTY_NAME values
	 * one for one.
	 */
	public final static String VARS_CGI_GROUP = "group" ;
	public final static String VARS_CGI_CHROOT = "chroot" ;
	public final static String VARS_CGI_NICE = "nice" ;
	public final static String VARS_CGI_DIR = "dir" ;
 
	public final static String VARS_ACCESS = "accesslog";

	/**
	 * DEFAULT and DAV_LOCKDB_DEFAULT both hold "default". DISP_DEFAULT holds the capitalised
	 * display form "Default".
	 */
	public final static String DEFAULT = "default";

	// request parameters
	
	public final static String DIR_TO_EXTRACT = "dirToExtract";
	/**
	 * The request parameter keys are in camelCase. A servlet lookup such as getParameter must use
	 * exactly this spelling, or it finds no parameter.
	 */
	public final static String WAR_FILE_NAME = "warFileName";
	public final static String URI_PATH = "uriPath";
	public final static String SERVER_ROOT = "serverRoot";
	public final static String WEB_APP_XML_FILE = "webAppXmlFile";
	
	/**
	 * INSTANCE_NAME is "instanceName", but PARAM_INSTANCE_NAME further down is "INSTANCE_NAME".
	 * The two fields name different keys and cannot be swapped.
	 */
	public final static String INSTANCE_NAME = "instanceName";
	/**
	 * VS_ID is "vsId", while PARAM_VS_ID and WEBAPP_VSID_ATTR both hold "VS_ID".
	 */
	public final static String VS_ID = "vsId";
	
	/* Begin: Constants for Security */

	/* SSL Params Tag */
   	public final static String SSL_ELEMENT = "SSLPARAMS";
	/**
	 * SSLPARAMS attribute names are all lower case.
	 */
	public final static String SSL_CERT_NAME_ATTR = "servercertnickname";
	  public final static String SSL_SSL2_ATTR = "ssl2";
	  public final static String SSL_SSL2_CIPHER_ATTR = "ssl2ciphers";

	  public final static String SSL_SSL3_ATTR = "ssl3";
	  /**
	   * The SSL3 cipher attribute is "ssl3tlsciphers", a different name from the TLS cipher
	   * attribute "tlsciphers" two fields below.
	   */
	  public final static String SSL_SSL3_CIPHER_ATTR = "ssl3tlsciphers";
	  public final static String SSL_TLS_ATTR = "tls";
	  public final static String SSL_ROLLBACK_ATTR = "tlsrollback";
	  public final static String SSL_TLS_CIPHER_ATTR = "tlsciphers";
	
	/**
	 * "clientauth" is also the value of CLIENT_AUTH_TYPE, so one string serves as both an
	 * attribute name and a type tag.
	 */
	public final static String SSL_CLIENT_AUTH_ATTR = "clientauth";
	
	/**
	 * These two use underscores ("webapps_file"), while WEB_APPS_FILENAME and WEB_APPS_ENABLING
	 * below use camelCase. They are distinct keys.
	 */
	public final static String WEB_APPS_FILE_ATTR = "webapps_file";
	public final static String WEB_APPS_ENABLE_ATTR = "webapps_enable";
	
	public final static String WEB_APPS_FILENAME = "webAppFileName";
	public final static String WEB_APPS_ENABLING = "webAppsEnabling";
	
	/* End: Constants for Security */

        // Constants for Batch update
        public final static String BU_ELEMENT = "Init";
        /**
         * Batch update attribute names are lower case, while BU_ELEMENT's value "Init" is mixed
         * case.
         */
        public final static String BU_CONF_FILE = "conf-file";
        public final static String BU_STATUS = "status" ;  
        public final static String BU_DIR = "dir" ;  
        public final static String BU_FUNCTION = "fn" ;  
        /**
         * The batch update, garbage collection and rotate log groups share the same tag strings.
         * These are EVENTTIME, TIMEOFDAY, EVENTACTION, COMMAND, EVENT, name, type, config,
         * rotation_interval and DAYOFWEEK. The groups differ only in their root node, their
         * internal and cron values, their cron key and their command value.
         */
        public final static String SCHE_BU_EVENTTIME="EVENTTIME";
        public final static String TIMEOFDAY="TIMEOFDAY";
        public final static String EVENTACTION_ELEMENT="EVENTACTION";
        /**
         * EVENTACTION_COMMAND holds "COMMAND", the same as GC_EVENTACTION_COMMAND and
         * ROTATE_LOG_COMMAND.
         */
        public final static String EVENTACTION_COMMAND="COMMAND";
        public final static String SCHE_BATCH_ELEMENT="EVENT";
        /**
         * SCH_EVENT_NAME, GC_EVENT_NAME and EVENT_ELEMENT all hold "name".
         */
        public final static String SCH_EVENT_NAME="name";
        public final static String SCH_BATCH_UPDATE_EVENT_TYPE = "type";
        public final static String SCH_BATCH_UPDATE_CONFIG_NAME = "config";
	/**
	 * The root node names "BatchUpdate", "GarbageCollection" and "RotateLog" are the values that
	 * set the three scheduling groups apart.
	 */
	public final static String SCH_BATCHUPDATE_ROOTNODE = "BatchUpdate";
	public final static String SCHE_INTERNAL_DAEMON_BATCH_UPDATE = "InternalBatchUpdate";
	public final static String SCHE_CRON_BATCH_UPDATE = "CronBatchUpdate";
	public final static String SCHE_ROTATION_INTERVAL = "rotation_interval";
	/**
	 * This value mixes case ("cron_batch_Update"), so any comparison against it must keep the
	 * upper-case U.
	 */
	public final static String SCHE_CRON_BASED_BATCH_UPDATE = "cron_batch_Update";
	/**
	 * The field name says NOOFDAYS, but its value is "DAYOFWEEK", the same as GC_NOOFDAYS and
	 * ROTATE_LOG_DAYS.
	 */
	public final static String SCHE_BU_NOOFDAYS="DAYOFWEEK";

        /**
         * SCHE_BU_COMMAND_VALUE and SCHE_BU_COMMAND_ROOT_FOLDER both hold "bu". As two fields they
         * can be changed independently.
         */
        public final static String SCHE_BU_COMMAND_VALUE="bu";
	public final static String SCHE_BU_COMMAND_ROOT_FOLDER = "bu";

	// Constants for the garbage Collection 
        public final static String GC_EVENTTIME="EVENTTIME";
        public final static String GC_TIMEOFDAY="TIMEOFDAY";
        public final static String GC_EVENTACTION_ELEMENT="EVENTACTION";
        public final static String GC_EVENTACTION_COMMAND="COMMAND";
        public final static String GC_SCHEDULE_EVENT="EVENT";
        public final static String GC_EVENT_NAME="name";
        public final static String GC_EVENT_TYPE = "type";
        public final static String GC_CONFIG_NAME = "config";
	/**
	 * The garbage collection group repeats the batch update tag values. Only the root node, the
	 * internal and cron values, the cron key and the command value "cachegc" differ.
	 */
	public final static String GC_ROOTNODE = "GarbageCollection";
	public final static String GC_INTERNAL_DAEMON = "InternalGarbageColection";
	public final static String GC_CRON = "CronGarbageCollection";
	public final static String GC_ROTATION_INTERVAL = "rotation_interval";
	public final static String GC_CRON_BASED = "cron_garbage_collection";
	public final static String GC_NOOFDAYS="DAYOFWEEK";

        /**
         * GC_COMMAND_VALUE and GC_COMMAND_ROOT_FOLDER both hold "cachegc", in the same pattern as
         * the batch update pair "bu".
         */
        public final static String GC_COMMAND_VALUE="cachegc";
	public final static String GC_COMMAND_ROOT_FOLDER = "cachegc";
	/**
	 * EVENT_ROOT_FOLDER is not tied to one group. Its value "extras" differs from the per-group
	 * command folders "bu" and "cachegc".
	 */
	public final static String EVENT_ROOT_FOLDER = "extras";
	
	// Constants for the Rotate Log
        public final static String ROTATE_LOG_EVENTTIME="EVENTTIME";
        public final static String ROTATE_LOG_TIMEOFDAY="TIMEOFDAY";
        public final static String ROTATE_LOG_EVENTACTION_ELEMENT="EVENTACTION";
        public final static String ROTATE_LOG_ELEMENT="EVENT";
        /**
         * EVENT_ELEMENT holds "name", an attribute name, while ROTATE_LOG_ELEMENT holds "EVENT".
         * Go by the values, not the field names.
         */
        public final static String EVENT_ELEMENT="name";
        public final static String ROTATE_LOG_EVENT_TYPE = "type";
        public final static String ROTATE_LOG_CONFIG_NAME = "config";
	public final static String ROTATE_LOG_ROOTNODE = "RotateLog";
	public final static String ROTATE_LOG_INTERNAL_DAEMON = "InternalRotateLog";
	public final static String CRON_ROTATE_LOG = "CronRotateLog";
	/**
	 * ROTATION_INTERVAL, SCHE_ROTATION_INTERVAL and GC_ROTATION_INTERVAL all hold
	 * "rotation_interval".
	 */
	public final static String ROTATION_INTERVAL = "rotation_interval";
	public final static String CRON_BASED_ROTATE_LOG = "cron_rotatelog";
	public final static String ROTATE_LOG_DAYS = "DAYOFWEEK";
	/**
	 * The rotate log group has a COMMAND tag constant but, unlike the other two groups, no command
	 * value or command folder constant.
	 */
	public final static String ROTATE_LOG_COMMAND="COMMAND";



        /* File Cache Tages */
        public final static String FILE_CACHE_ELEMENT = "FILECACHE";
        /**
         * FILECACHE attribute names are all lower case with no separators, such as "hashinitsize"
         * and "mediumfilesizelimit".
         */
        public final static String FILE_CACHE_ENABLED = "enabled";
	public final static String TRANSMIT_FILE_ENABLED = "transmitfile";
        public final static String CACHE_FILE_CONTENT_ENABLED = "contentcache";
        public final static String HASH_INIT_SIZE  = "hashinitsize";
        public final static String MAX_AGE         = "maxage";
        public final static String MAX_FILES       = "maxfiles";
        /**
         * Files are split by two size limits, medium and small, each with a matching space
         * attribute ("mediumfilespace", "smallfilespace").
         */
        public final static String MEDIUM_FILE_SIZE_LIMIT = "mediumfilesizelimit";
        public final static String SMALL_FILE_SIZE_LIMIT  = "smallfilesizelimit";
        public final static String MEDIUM_FILE_SPACE = "mediumfilespace";
        public final static String SMALL_FILE_SPACE  = "smallfilespace";
        public final static String TEMP_DIR          = "tempdir";
        
        /**
         * CLUSTER, MASTER and SLAVE are element names in upper case. The attribute names that
         * follow are in lower case.
         */
        public final static String CLUSTER_ELEMENT        = "CLUSTER";
        public final static String MASTER_ELEMENT        = "MASTER";
        public final static String SLAVE_ELEMENT        = "SLAVE";
        
        public final static String ID_ATTR = "id";
	public final static String HOST_NAME_ATTR = "hostname";
	public final static String ADMIN_PORT_ATTR = "adminport";
	public final static String INSTANCE_ATTR = "instance";
	public final static String PROTOCOL_ATTR = "protocol";
	public final static String ROOT_ATTR ="root";
	/**
	 * PATH_ATTR holds the same text as INSTANCE_ATTR, "instance", so both fields address one
	 * attribute.
	 */
	public final static String PATH_ATTR = "instance";
	public final static String TRANSFER_ATTR = "transfer";
	public final static String SUBSTITUTE_ATTR = "substitute";
        
  /**
   * QOSPARAMS pairs each limit with an enforce flag: "maxbps" with "enforcebandwidth" and
   * "maxconn" with "enforceconnections".
   */
  public final static String QOS_ELEMENT = "QOSPARAMS";
  public final static String QOS_ENABLE_ATTR = "qosactive";
  public final static String QOS_MET_ATTR = "qosmetricsinterval";
  public final static String QOS_RECOMP_ATTR = "qosrecomputeinterval";
  public final static String QOS_BPS_ATTR = "maxbps";
  public final static String QOS_BW_ATTR = "enforcebandwidth";
  public final static String QOS_MAXCONN_ATTR = "maxconn";
  public final static String QOS_CONN_ATTR = "enforceconnections";
                
	/* Log Config Tags */
	public final static String LOG_ELEMENT = "LOG";
	public final static String LOG_FILE_ATTR = "file";
	/**
	 * "loglevel" is also the value of SECURITY_LOG_LEVEL, so the LOG and SECURITY elements use the
	 * same attribute name.
	 */
	public final static String LOG_LEVEL_ATTR = "loglevel";
	public final static String LOG_STDOUT_ATTR = "logstdout";
	public final static String LOG_STDERR_ATTR = "logstderr";
	public final static String LOG_TOCONSOLE_ATTR = "logtoconsole";
	public final static String LOG_CREATECONSOLE_ATTR = "createconsole";
	public final static String LOG_USESYSLOG_ATTR = "usesyslog";

	/* USERDB Tags */
    	public final static String USERDB_ELEMENT = "USERDB";
	// Constant for Attributes in USERDB Tag
	public final static String USERDB_ID_ATTR = "id";
	/**
	 * USERDB attribute names are lower case, with "basedn" and "certmaps" written as single words.
	 */
	public final static String USERDB_DB_ATTR = "database";
	public final static String USERDB_DN_ATTR = "basedn";
	public final static String USERDB_CERT_ATTR = "certmaps";

 	/* Web App Tags */
 	public final static String WEBAPP_ELEMENT = "WEBAPP";
 	/**
 	 * Unlike most element names in this class, "applications" is lower case, and the next element
 	 * name uses hyphens. Match the case exactly.
 	 */
 	public final static String WEB_APPLICATIONS_ELEMENT = "applications";
 	public final static String WEB_APPS_RELOAD_ENABLE_ELEMENT = 
                                   "dynamic-reload-enabled";
 	// Constant for Attributes in WEB APP Tag
 	public final static String WEBAPP_NAME_ATTR = "name";
 	/**
 	 * "virtual-servers" uses a hyphen, while WEBAPP_VSID_ATTR holds the upper-case "VS_ID". The
 	 * two are separate attribute names.
 	 */
 	public final static String WEBAPP_VS_ATTR = "virtual-servers";
 	public final static String WEBAPP_URI_ATTR = "uri";
 	public final static String WEBAPP_PATH_ATTR = "path";
 	public final static String WEBAPP_VSID_ATTR = "VS_ID";
 	public final static String WEBAPP_ENABLED_ATTR = "enabled";
	
	/* Java Config Tags */
	public final static String JAVA_CONFIG_ELEMENT = "JAVA";
	
	/**
	 * JAVA element attribute names are lower case: "javahome", "debug" and "debugoptions".
	 */
	public final static String JAVA_CONFIG_JAVA_HOME_ATTR = "javahome";
	public final static String JAVA_CONFIG_DEBUG_ENABLED_ATTR = "debug";
	public final static String JAVA_CONFIG_DEBUG_OPTIONS_ATTR = "debugoptions";

	/**
	 * JVMOPTIONS is an element name. The four constants below it are its attributes.
	 */
	public final static String JAVA_CONFIG_JVM_OPTIONS_ELEMENT = "JVMOPTIONS";
	// Constants for Attributes in JVM Option Tag
	public final static String JAVA_CONFIG_CLASSPATH_SUFFIX_ATTR = "classpathsuffix";
	/**
	 * Attribute names are the full lower-case words run together, such as "envclasspathignored".
	 */
	public final static String JAVA_CONFIG_ENV_CLASSPATH_IGNORED_ATTR = "envclasspathignored";
	public final static String JAVA_CONFIG_NATIVE_LIB_PATH_PREFIX_ATTR = "nativelibrarypathprefix";
	public final static String JAVA_CONFIG_NATIVE_LIB_PATH_SUFFIX_ATTR = "nativelibrarypathsuffix";
	
	/**
	 * The PROFILER element reuses "enabled" and "classpath" as attribute names.
	 */
	public final static String JAVA_CONFIG_PROFILER_ELEMENT = "PROFILER";
	public final static String JAVA_CONFIG_PROFILER_ENABLED_ATTR = "enabled";
	public final static String JAVA_CONFIG_PROFILER_CLASSPATH_ATTR = "classpath";
	public final static String JAVA_CONFIG_PROFILER_NATIVE_LIB_PATH_ATTR = "nativelibrarypath";	
	
	/**
	 * RESOURCES is an element name. The resource element constants that follow pair each element
	 * with its attribute names.
	 */
	public final static String JAVA_CONFIG_RESOURCES_ELEMENT = "RESOURCES";
	
	public final static String JAVA_CONFIG_CUSTOMRESOURCE_ELEMENT = "CUSTOMRESOURCE";
	// Constants for Attributes in CUSTOM RESOURCE Tag
	public final static String JAVA_CONFIG_CUSTOMRESOURCE_JNDI_NAME_ATTR = "jndiname";
	/**
	 * "restype", "factoryclass", "jndiname" and "enabled" are reused across CUSTOMRESOURCE,
	 * EXTERNALJNDIRESOURCE, JDBCRESOURCE, JDBCCONNECTIONPOOL and MAILRESOURCE.
	 */
	public final static String JAVA_CONFIG_CUSTOMRESOURCE_RES_TYPE_ATTR = "restype";
	public final static String JAVA_CONFIG_CUSTOMRESOURCE_FACTORY_CLASS_ATTR = "factoryclass";
	public final static String JAVA_CONFIG_CUSTOMRESOURCE_ENABLED_ATTR = "enabled";

	public final static String JAVA_CONFIG_EXTERNALJNDIRESOURCE_ELEMENT = "EXTERNALJNDIRESOURCE";
	// Constants for Attributes in EXTERNAL JNDI RESOURCE Tag
	public final static String JAVA_CONFIG_EXTERNALJNDIRESOURCE_JNDI_NAME_ATTR = "jndiname";
	/**
	 * "jndilookupname" appears only on EXTERNALJNDIRESOURCE, alongside the shared "jndiname".
	 */
	public final static String JAVA_CONFIG_EXTERNALJNDIRESOURCE_JNDI_LOOKUP_NAME_ATTR = "jndilookupname";
	public final static String JAVA_CONFIG_EXTERNALJNDIRESOURCE_JNDI_RES_TYPE_ATTR = "restype";
	public final static String JAVA_CONFIG_EXTERNALJNDIRESOURCE_JNDI_FACTORY_CLASS_ATTR = "factoryclass";
	public final static String JAVA_CONFIG_EXTERNALJNDIRESOURCE_ENABLED_ATTR = "enabled";

	/**
	 * JDBCRESOURCE has the "poolname" attribute, which the other resource elements lack.
	 */
	public final static String JAVA_CONFIG_JDBCRESOURCE_ELEMENT = "JDBCRESOURCE";
	// Constants for Attributes in JDBCRESOURCE  Tag
	public final static String JAVA_CONFIG_JDBCRESOURCE_JNDI_NAME_ATTR = "jndiname";
	public final static String JAVA_CONFIG_JDBCRESOURCE_POOL_NAME_ATTR = "poolname";
	public final static String JAVA_CONFIG_JDBCRESOURCE_ENABLED_ATTR = "enabled";
	
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_ELEMENT = "JDBCCONNECTIONPOOL";
	// Constants for Attributes in JDBCCONNECTIONPOOL  Tag
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_NAME_ATTR = "name";
	/**
	 * JDBCCONNECTIONPOOL attribute names run the full words together in lower case, such as
	 * "datasourceclassname".
	 */
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_DATASOURCE_CLASSNAME_ATTR = "datasourceclassname";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_RES_TYPE_ATTR = "restype";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_STEADYPOOL_SIZE_ATTR = "steadypoolsize";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_MAX_POOL_SIZE_ATTR = "maxpoolsize";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_MAX_WAIT_TIME_ATTR = "maxwaittime";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_POOL_RESIZE_QUANTITY_ATTR = "poolresizequantity";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_IDLE_TIMEOUT_ATTR = "idletimeout";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_TRANSACTION_ISOLATION_LEVEL_ATTR = "transactionisolationlevel";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_ISOLATION_LEVEL_GUARANTEED_ATTR = "isolationlevelguaranteed";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_CONNECTION_VALIDATION_REQUIRED_ATTR = "connectionvalidationrequired";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_CONNECTION_VALIDATION_METHOD_ATTR = "connectionvalidationmethod";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_VALIDATION_TABLE_NAME_ATTR = "validationtablename";
	public final static String JAVA_CONFIG_JDBCCONNECTIONPOOL_FAILALL_CONNECTIONS_ATTR = "failallconnections";
	
	// Constants - default values for JDBC Connection Pool
	public final static String JDBCCONNECTIONPOOL_DEFAULT_STEADY_POOL_SIZE = "8";
	/**
	 * The defaults are Strings, not numbers.
	 * Integer.parseInt(JDBCCONNECTIONPOOL_DEFAULT_MAX_POOL_SIZE) yields 32, and the call throws
	 * NumberFormatException if a value is edited to hold non-digit text.
	 */
	public final static String JDBCCONNECTIONPOOL_DEFAULT_MAX_POOL_SIZE = "32";
	/**
	 * "60000" is stored as text, like the other defaults. No unit is given in the code, so keep
	 * any unit conversion where the value is read.
	 */
	public final static String JDBCCONNECTIONPOOL_DEFAULT_MAX_WAIT_TIME = "60000";
	public final static String JDBCCONNECTIONPOOL_DEFAULT_POOL_RESIZE_QUANTITY = "2";
	public final static String JDBCCONNECTIONPOOL_DEFAULT_IDLE_TIMEOUT = "300";
	
	/**
	 * MAILRESOURCE pairs each protocol with a class attribute: "storeprotocol" with
	 * "storeprotocolclass" and "transportprotocol" with "transportprotocolclass".
	 */
	public final static String JAVA_CONFIG_MAILRESOURCE_ELEMENT = "MAILRESOURCE";
	// Constants for Attributes in MAILRESOURCE Tag
	public final static String JAVA_CONFIG_MAILRESOURCE_JNDI_NAME_ATTR = "jndiname";
	public final static String JAVA_CONFIG_MAILRESOURCE_STORE_PROTOCOL_ATTR = "storeprotocol";
	public final static String JAVA_CONFIG_MAILRESOURCE_STORE_PROTOCOL_CLASS_ATTR = "storeprotocolclass";
	public final static String JAVA_CONFIG_MAILRESOURCE_TRANSPORT_PROTOCOL_ATTR = "transportprotocol";
	public final static String JAVA_CONFIG_MAILRESOURCE_TRANSPORT_PROTOCOL_CLASS_ATTR = "transportprotocolclass";
	public final static String JAVA_CONFIG_MAILRESOURCE_HOST_ATTR = "host";
	/**
	 * "user" is also the value of USER_PROPERTY_NAME and VARS_CGI_USER.
	 */
	public final static String JAVA_CONFIG_MAILRESOURCE_USER_ATTR = "user";
	public final static String JAVA_CONFIG_MAILRESOURCE_FROM_ATTR = "from";
	public final static String JAVA_CONFIG_MAILRESOURCE_ENABLED_ATTR = "enabled";
	
	public final static String QUERY_STRING = "query";
    	
	/**
	 * NULL is the four-character text "null", not a null reference. NULL.equals(x) is true only
	 * when x is that text, and NULL.equals(null) is false.
	 */
	public final static String NULL = "null";
	
	/* Attribs used in the generated XML string */

	/* LS Attribs */
	public final static String DISP_LSID = "ID";
	/**
	 * The DISP_* values are display labels, so they may contain spaces and capitals. DISP_LSID,
	 * DISP_VSID and DISP_MIMEID all read "ID".
	 */
	public final static String DISP_LSIP = "IP";
	public final static String DISP_LSPORT = "Port";
	public final static String DISP_LSSSL = "Security";
	public final static String DISP_LSACC = "Acceptors ";
	public final static String DISP_LSSNAME = "Servername";
	
	/* CoVS Attribs */
	public final static String DISP_COVSNAME = "Class Name";
	/**
	 * The CoVS display labels are words with spaces, such as "Objset Filename", unlike the
	 * attribute names they label.
	 */
	public final static String DISP_COVSOBJ = "Objset Filename";
	public final static String DISP_COVSLSID = "Listen Sockets";
	
	/* VS Attribs */
	public final static String DISP_VSID = "ID";
	/**
	 * DISP_VSLSID is the label "Connections", matching VS_LSID_ATTR's value "connections" apart
	 * from case.
	 */
	public final static String DISP_VSLSID = "Connections";
	public final static String DISP_VSHOSTS = "Urlhosts";
	public final static String DISP_VSMIME = "Mime";
	public final static String DISP_STATE = "State";
	/**
	 * The VS ip attribute is labelled "Bind To", not "IP" as DISP_LSIP is.
	 */
	public final static String DISP_VSIP = "Bind To";
	public final static String DISP_VSSNAME = "Servername";
	
	/* MIME Attribs */
	public final static String DISP_MIMEID = "ID";
	public final static String DISP_MIMEFILE = "Listen Sockets";
	
	/* CGI Attribs */
	public final static String DISP_CGIUSER = "User";
	/**
	 * The CGI display labels capitalise the matching VARS_CGI_* values, except DISP_CGIDIR, which
	 * spells out "Directory".
	 */
	public final static String DISP_CGIGRP = "Group";
	public final static String DISP_CGICHROOT = "Chroot";
	public final static String DISP_CGINICE = "Nice";
	public final static String DISP_CGIDIR = "Directory";
	
	public final static String DISP_DEFAULT = "Default";
	/**
	 * DISP_DOCROOT is the display form "Document Root" for the "docroot" attribute.
	 */
	public final static String DISP_DOCROOT = "Document Root";

	public final static String DISP_ACPT_LANG_ATTR = "Accept Language";
	
	/* Begin: Security Constants */
	public final static String S_ROOT = "SROOT";

	// String constants for the get method
	public final static String IP = "ip";
	/**
	 * The get-method keys are camelCase except IP, whose value is lower case "ip", the same as
	 * LS_IP_ATTR and VS_IP_ATTR.
	 */
	public final static String PORT_NUMBER = "portNumber";
	public final static String CLASS_NAME = "className";

	// Constants for VS type
	public final static String ALL_TYPE = "allType";
	/**
	 * The type tags are camelCase strings ending in "Type", except CLIENT_AUTH_TYPE, CERT_INFO and
	 * the two default-setting values.
	 */
	public final static String SSL2_TYPE = "ssl2Type";
	public final static String SSL3_TYPE = "ssl3Type";
	public final static String TLS_TYPE = "tlsType";
	public final static String LS_TYPE = "lsType";
	public final static String CLIENT_AUTH_TYPE = "clientauth";
	public final static String CERT_INFO = "certInfo";
	public final static String DEFAULT_SETTING_TYPE = "defaultSetting";
	/**
	 * "allDefaultSetting" is a separate value from DEFAULT_SETTING_TYPE's "defaultSetting". A
	 * string match on one does not match the other.
	 */
	public final static String ALL_DEFAULT_SETTING_TYPE = 
						"allDefaultSetting";

	// Constants to handle type of request
	public final static String TYPE_OF_REQUEST = "requestType";
	/**
	 * ADD, MODIFY and REMOVE are upper-case values for the TYPE_OF_REQUEST parameter
	 * "requestType". Comparisons must keep that case.
	 */
	public final static String ADD = "ADD";
    	public final static String MODIFY = "MODIFY";
    public final static String REMOVE = "REMOVE";
    	
	public final static String CL_NSERVER = "CL_NSERVER";
	public final static String HTTPS_ADMSERV = "proxy-admserv";
 
	/* End: Security Constants */
 
 	public final static String PARAM_INSTANCE_NAME = "INSTANCE_NAME";
 	/**
 	 * PARAM_VS_ID's value "VS_ID" is the same text as WEBAPP_VSID_ATTR.
 	 */
 	public final static String PARAM_VS_ID = "VS_ID";
 	public final static String PARAM_CLASS_NAME = "CLASS_NAME";
 	public final static String PARAM_ORIG_URI = "ORIG_URI";
 	/**
 	 * The PARAM_* keys and LAST_MODIFIED_TIME are upper case with underscores, unlike the
 	 * camelCase request keys above.
 	 */
 	public final static String LAST_MODIFIED_TIME = "LAST_MODIFIED_TIME";
		
	/**
	 * SSL2STRING is a comma-separated list with no spaces. Splitting on "," gives six tokens, each
	 * starting with '-'.
	 */
	public final static String SSL2STRING = "-rc4,-rc4export,-rc2,-rc2export,-desede3,-des";
	/**
	 * SSL3STRING splits on "," into fourteen tokens. Exactly two begin with '+' (rsa_3des_sha and
	 * fips_3des_sha) and the other twelve begin with '-'.
	 */
	public final static String SSL3STRING = "-rsa_rc4_128_sha,-rsa_rc4_128_md5,-rsa_rc4_56_sha,-rsa_rc4_40_md5,+rsa_3des_sha,-rsa_des_sha,-rsa_des_56_sha,-rsa_rc2_40_md5,-rsa_null_md5,-fortezza,-fortezza_rc4_128_sha,-fortezza_null,+fips_3des_sha,-fips_des_sha";

	/**
	 * "any" is lower case, unlike the upper-case request type values.
	 */
	public final static String ANY = "any";
	
	public final static String ADMIN_BACKUP_DIR = "conf_bk";
	/**
	 * SERVER_XML_FILE_NAME is a bare file name and ADMIN_BACKUP_DIR a bare directory name, so
	 * callers add any path separators.
	 */
	public final static String SERVER_XML_FILE_NAME ="server.xml";
	
	/**
	 * "proxy-" + "admserv" yields "proxy-admserv", the value of HTTPS_ADMSERV. That value is a
	 * separate literal, so changing this prefix does not change it.
	 */
	public final static String INSTANCE_PREFIX = "proxy-";
	
	/* DAV Tags */
	public final static String DAV_ELEMENT = "DAV";
    	public final static String DAV_COLLECTION_ELEMENT = "DAVCOLLECTION";
	/**
	 * DAV attribute names are lower case. DAV_LOCKDB_DEFAULT below gives the text "default" for
	 * the "lockdb" attribute.
	 */
	public final static String DAV_LOCK_DB = "lockdb";
	public final static String DAV_MIN_LOCK_TIMEOUT = "minlocktimeout";
	public final static String DAV_MAX_XML_BODY_SIZE = "maxxmlrequestbodysize";
	public final static String DAV_MAX_PROP_DEPTH = "maxpropdepth";
	public final static String DAV_ENABLED = "enabled";
	/**
	 * DAVC_URI holds "uri", the same as WEBAPP_URI_ATTR. DAVC_SOURCE_URI holds "sourceuri".
	 */
	public final static String DAVC_URI = "uri";
	public final static String DAVC_SOURCE_URI = "sourceuri";
	
	public final static String DAV_LOCKDB_DEFAULT = "default";

	/* Search Tags */
	public final static String DESCRIPTION_ELEMENT = "DESCRIPTION";
    	/**
    	 * Like most element names in this class, the search element names are upper case.
    	 */
    	public final static String SEARCH_ELEMENT = "SEARCH";
	public final static String SEARCHCOLLECTION_ELEMENT = "SEARCHCOLLECTION";
    	public final static String LABEL_ELEMENT = "LABEL";
	
	/* Begin: Constants for Security */

	/* Security Tags */
   	public final static String SECURITY_ELEMENT = "SECURITY";
	/**
	 * AUTHREALM is a separate element from SECURITY. Its attributes are AUTHREALM_NAME and
	 * AUTHREALM_CLASSNAME.
	 */
	public final static String AUTHREALM_ELEMENT = "AUTHREALM";
	/**
	 * SECURITY attribute names are lower case. "loglevel" repeats LOG_LEVEL_ATTR.
	 */
	public final static String SECURITY_DEFAULT_REALM = "defaultrealm";
	public final static String SECURITY_ANONYMOUS_ROLE = "anonymousrole";
	public final static String SECURITY_AUDIT = "audit";
	public final static String SECURITY_LOG_LEVEL = "loglevel";
	
	public final static String AUTHREALM_NAME = "name";
	/**
	 * AUTHREALM_CLASSNAME is lower case "classname", while the request key CLASS_NAME is
	 * "className". XML attribute and parameter lookups are case-sensitive, so they do not match
	 * each other.
	 */
	public final static String AUTHREALM_CLASSNAME = "classname";
	
    	/* Location of Product Sub Directories */
    	public final static String PRODUCT_INSTANCECGI_SUBDIR = 
						"bin/proxy/httpadmin";
    	/**
    	 * The subdirectory values are relative paths with '/' separators and share the prefix
    	 * "bin/proxy". Joining one to a root path needs a separator between the two.
    	 */
    	public final static String PRODUCT_ADMINCGI_SUBDIR = "bin/proxy/admin";
    	public final static String PRODUCT_BIN_SUBDIR = "bin/proxy/bin";
    	public final static String PRODUCT_LIB_SUBDIR = "bin/proxy/lib";

    	// Constants for product name and identifier strings.
    	public final static String PRODUCT_CODE_NAME = "proxy";
    	/**
    	 * PRODUCT_CODE_NAME's value "proxy" also appears in the PRODUCT_*_SUBDIR paths and at the
    	 * start of INSTANCE_PREFIX. Those are literal strings, so changing the code name does not
    	 * change them.
    	 */
    	public final static String PRODUCT_NAME = 
					"Sun Java System Web Proxy Server 4.0";
    	/**
    	 * PRODUCT_SHORT_NAME and PRODUCT_NAME are independent display strings. Editing one does
    	 * not affect the other.
    	 */
    	public final static String PRODUCT_SHORT_NAME = "Web Proxy Server";
    	
}

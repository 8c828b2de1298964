/*
 * Models the access logger entry of the proxy configuration as typed properties, each bound to an
 * LDAP attribute and carrying its own limits, pattern or default. One lazily built static map of
 * property definitions is shared by every instance. The constructor hands that map and a template
 * map of DNs to Entity, registers two write constraints that tie rotation size and frequency to
 * the rotation policy, then reads current values from the server for the version the connection
 * reports. Typed getters read a property and most fall back to the definition's default. Most
 * setters reject null before delegating to setProperty, and rotateNow starts an immediate rotation
 * through LogRotateNowTask.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.CompositePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.ConditionalPropertyDependencyConstraint;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SizePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.StringPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * 
 * Description of Access Logger entry.
 *
 */
public class AccessLogEntity extends Entity {
    /**
     * Identifier of this entity, passed as the first argument to the Entity constructor.
     */
    public static final String ENTITY_ID =
        "access-log";
            
     /**
      * Property names. Each one is the key under which getPropertyDefinitionMap stores its
      * definition, and the string that the accessors below pass to getProperty, getPropertyDefault
      * and setProperty.
      */
     public static final String DEFAULT_LOG_LEVEL =
        "default-log-level";

    public static final String ENABLE_LOG_ROTATION =
        "enable-log-rotation";

    public static final String LOG_BUFFER_SIZE =
        "log-buffer-size";

    /**
     * Stored in attribute file_logFileName and marked mandatory with no default, so its getter
     * returns only what was read from the server or set.
     */
    public static final String LOG_FILE_NAME =
        "log-file-name";

    public static final String LOG_FILE_PERM =
        "log-file-perm";

    public static final String LOG_LEVEL_CLIENT_CONNECTIONS =
        "log-level-client-connections";

    public static final String LOG_LEVEL_CLIENT_DISCONNECTIONS =
        "log-level-client-disconnections";

    public static final String LOG_LEVEL_CLIENT_OPERATIONS =
        "log-level-client-operations";

    public static final String LOG_LEVEL_CONNECTION_HANDLERS =
        "log-level-connection-handlers";

    public static final String LOG_LEVEL_DATA_SOURCES =
        "log-level-data-sources";

    public static final String LOG_LEVEL_DATA_SOURCES_DETAILED =
        "log-level-data-sources-detailed";

    public static final String LOG_MIN_SIZE =
        "log-min-size";

    public static final String LOG_ROTATION_FREQUENCY =
        "log-rotation-frequency";

    /**
     * The policy selects which rotation setting matters; the constructor's write constraints link
     * this property to log-rotation-size and log-rotation-frequency.
     */
    public static final String LOG_ROTATION_POLICY =
        "log-rotation-policy";

    public static final String LOG_ROTATION_SIZE =
        "log-rotation-size";

    public static final String LOG_ROTATION_START_DAY =
        "log-rotation-start-day";

    public static final String LOG_ROTATION_START_TIME =
        "log-rotation-start-time";

    /**
     * The only property whose definition names the "global" template key, so its attribute is tied
     * to cn=config rather than to the access logger entry.
     */
    public static final String LOG_SEARCH_FILTERS =
        "log-search-filters";

    public static final String MAX_AGE =
        "max-age";

    public static final String MAX_LOG_FILES =
        "max-log-files";

    public static final String MAX_SIZE =
        "max-size";

    public static final String MIN_FREE_DISK_SPACE_SIZE =
        "min-free-disk-space-size";


    /**
     * Filled on the first call to getPropertyDefinitionMap() and then reused; reads and writes go
     * only through that synchronized method.
     */
    private static Map ENTITY_PROPERTIES = null;

    /**
     * Created on the first call to getCompatDealDefinitions(), which hands the same list to every
     * caller and to getCompatDeals().
     */
    private static ArrayList compatDeals = null;
    
    /**
     * Values allowed for default-log-level. Each constant pairs a name with the value written to
     * LDAP, and the private constructor limits the set to these three.
     */
    public static final class DefaultLogLevel extends AbstractEnumeration {

        public static final DefaultLogLevel INFO =
           new DefaultLogLevel("info", "INFO");

        public static final DefaultLogLevel ALL =
           new DefaultLogLevel("all", "ALL");

        /**
         * The one constant whose LDAP value differs from its name beyond case: it is named "none"
         * but stored as "OFF".
         */
        public static final DefaultLogLevel NONE =
           new DefaultLogLevel("none", "OFF");

        /**
         * The first argument is the name used in the definition's default ("info"), and the second
         * is passed to AbstractEnumeration as the LDAP value.
         */
        private DefaultLogLevel(String name, String ldapValue) {
              super(name, ldapValue);
        }       
    }



    /**
     * Values allowed for log-rotation-policy. PERIODIC is stored in LDAP as "time", while SIZE
     * uses "size" for both its name and its LDAP value.
     */
    public static final class LogRotationPolicy extends AbstractEnumeration {

        public static final LogRotationPolicy SIZE =
           new LogRotationPolicy("size", "size");

        /**
         * The constructor's write constraint passes the name form "periodic" for this policy, not
         * the LDAP value "time".
         */
        public static final LogRotationPolicy PERIODIC =
           new LogRotationPolicy("periodic", "time");

        /**
         * Private, so SIZE and PERIODIC are the only instances and can be compared by reference.
         */
        private LogRotationPolicy(String name, String ldapValue) {
              super(name, ldapValue);
        }       
    }



    /**
     * Builds a definition map narrowed to one server release and a set of enabled compatibility
     * flags. It starts from the shared base map, applies the compatibility deals, and leaves the
     * actual selection to buildPropDefMap.
     */
    public static Map getPropertyDefinitionMap(String serverReleaseRef,
                                               Set compatFlagsEnabled) {
        // Base definitions, including composites that hold one definition per version range.
        Map basicSet = getPropertyDefinitionMap();
        // This local hides the static field of the same name; both refer to the one list returned
        // by getCompatDealDefinitions().
        ArrayList compatDeals = getCompatDealDefinitions();
        return buildPropDefMap(basicSet, compatDeals,
                               serverReleaseRef, compatFlagsEnabled);
    }

    /**
     * Instance hook that exposes the shared static list, so code working through an entity
     * instance sees the same deals as the static path.
     */
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * Builds the list lazily under the class lock, so concurrent first calls create it once and
     * every later caller receives that same instance.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (compatDeals == null) {
             compatDeals = new ArrayList();
             Map compatDealMap = new HashMap();
             // compatDealMap has just been created with no entries, so this adds nothing and the
             // list stays empty.
             compatDeals.addAll(compatDealMap.values());
        }
        return compatDeals;
    }

    /**
     * Version range this entity applies to. It is set lazily by getSuitableVersions().
     */
    private static SuitableVersions suitableVersions = null;

    /**
     * Creates the range once under the class lock. The start is
     * SuitableVersions.getOriginalRelease(), and the second bound is null, the same form that the
     * 7.0 definitions below use.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(
                                     SuitableVersions.getOriginalRelease(),
                                     null);
        }
        return suitableVersions;
    }

    
    /**
     * Creates and fills the definition map once, holding the class lock. The map is assigned
     * before it is filled, but another thread can only reach it through this method, so it waits
     * for the lock and never sees a partly filled map.
     */
    public static synchronized Map getPropertyDefinitionMap() {
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();

            // Stored in attribute logLevel. The default "info" is the name of
            // DefaultLogLevel.INFO, not its LDAP value "INFO".
            ENTITY_PROPERTIES.put(DEFAULT_LOG_LEVEL,
                    new EnumerationPropertyDefinition(
                        DEFAULT_LOG_LEVEL, PropertyOptionSet.EMPTY, null,
                        "logLevel", null,
                        DefaultLogLevel.class).setDefaultStringValue(
                                                        new String[] { "info" }
                                               ));

            // Stored in attribute file_enableRotation, with the default string "true".
            ENTITY_PROPERTIES.put(ENABLE_LOG_ROTATION,
                    new BooleanPropertyDefinition(
                        ENABLE_LOG_ROTATION, PropertyOptionSet.EMPTY, null,
                        "file_enableRotation", null).setDefaultStringValue(
                                                        new String[] { "true" }
                                               ));

            // Two definitions share attribute file_bufferSize and differ by version range. From
            // 7.0 the size is optional, between 0b and 10m, with default 1m. For 6.0 up to 7.0 it
            // is mandatory, between 0b and 100k, with default 10k.
            ENTITY_PROPERTIES.put(LOG_BUFFER_SIZE,
                    new CompositePropertyDefinition(
                      new SizePropertyDefinition(
                        LOG_BUFFER_SIZE, PropertyOptionSet.EMPTY, null,
                        "file_bufferSize", new SuitableVersions("7.0", null),
                        SizeUnit.BYTES).setLowerLimit("0b").setUpperLimit(
                                             "10m").setDefaultStringValue(
                                                        new String[] {"1m"}
                                                          ),
                      new SizePropertyDefinition(
                        LOG_BUFFER_SIZE,
                        new PropertyOptionSet(PropertyOption.MANDATORY), null,
                        "file_bufferSize", new SuitableVersions("6.0", "7.0"),
                        SizeUnit.BYTES).setLowerLimit("0b").setUpperLimit(
                                             "100k").setDefaultStringValue(
                                                        new String[] {"10k"}
                                                          )
                                                  ));

            // Mandatory and without a default, which is why getLogFileName has no default
            // fallback.
            ENTITY_PROPERTIES.put(LOG_FILE_NAME,
                    new StringPropertyDefinition(
                        LOG_FILE_NAME,
                        new PropertyOptionSet(PropertyOption.MANDATORY), null,
                        "file_logFileName", null));

            // Must be exactly three octal digits. For example "640" matches, while "0640" (four
            // digits) and "800" (digit 8) are rejected. The default is "600".
            ENTITY_PROPERTIES.put(LOG_FILE_PERM,
                    new StringPropertyDefinition(
                        LOG_FILE_PERM, PropertyOptionSet.EMPTY, null,
                        "file_permission", null).setPattern(
                                               "^[0-7][0-7][0-7]$"
                                                 ).setDefaultStringValue(
                                                        new String[] { "600" }
                                               ));

            // Every log-level-* composite uses this layout: AccessLogLevel70 values from 7.0 and
            // AccessLogLevel values for 6.0 up to 7.0. Both share one attribute, here
            // logLevel_CONNECT, and both default to "inherited".
            ENTITY_PROPERTIES.put(LOG_LEVEL_CLIENT_CONNECTIONS,
                    new CompositePropertyDefinition(
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CLIENT_CONNECTIONS, PropertyOptionSet.EMPTY, null,
                        "logLevel_CONNECT", new SuitableVersions("7.0", null),
                        AccessLogLevel70.class
                        ).setDefaultStringValue(new String[] { "inherited" }),
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CLIENT_CONNECTIONS, PropertyOptionSet.EMPTY, null,
                        "logLevel_CONNECT",
                        new SuitableVersions("6.0", "7.0"),
                        AccessLogLevel.class
                        ).setDefaultStringValue(new String[] { "inherited" }))
                                               );

            // Same two-version layout as client connections, stored in logLevel_DISCONNECT.
            ENTITY_PROPERTIES.put(LOG_LEVEL_CLIENT_DISCONNECTIONS,
                    new CompositePropertyDefinition(
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CLIENT_DISCONNECTIONS, PropertyOptionSet.EMPTY, null,
                        "logLevel_DISCONNECT",
                        new SuitableVersions("7.0", null),
                        AccessLogLevel70.class
                        ).setDefaultStringValue(new String[] { "inherited" }),
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CLIENT_DISCONNECTIONS, PropertyOptionSet.EMPTY, null,
                        "logLevel_DISCONNECT",
                        new SuitableVersions("6.0", "7.0"),
                        AccessLogLevel.class
                        ).setDefaultStringValue(new String[] { "inherited" }))
                                               );

            // Same two-version layout, stored in logLevel_OPERATION.
            ENTITY_PROPERTIES.put(LOG_LEVEL_CLIENT_OPERATIONS,
                    new CompositePropertyDefinition(
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CLIENT_OPERATIONS, PropertyOptionSet.EMPTY, null,
                        "logLevel_OPERATION",
                        new SuitableVersions("7.0", null),
                        AccessLogLevel70.class
                        ).setDefaultStringValue(new String[] { "inherited" }),
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CLIENT_OPERATIONS, PropertyOptionSet.EMPTY, null,
                        "logLevel_OPERATION",
                        new SuitableVersions("6.0", "7.0"),
                        AccessLogLevel.class
                        ).setDefaultStringValue(new String[] { "inherited" }))
                                               );

            // Same two-version layout, stored in logLevel_PROFILE.
            ENTITY_PROPERTIES.put(LOG_LEVEL_CONNECTION_HANDLERS,
                    new CompositePropertyDefinition(
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CONNECTION_HANDLERS, PropertyOptionSet.EMPTY, null,
                        "logLevel_PROFILE",
                        new SuitableVersions("7.0", null),
                        AccessLogLevel70.class
                        ).setDefaultStringValue(new String[] { "inherited" }),
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_CONNECTION_HANDLERS, PropertyOptionSet.EMPTY, null,
                        "logLevel_PROFILE",
                        new SuitableVersions("6.0", "7.0"),
                        AccessLogLevel.class
                        ).setDefaultStringValue(new String[] { "inherited" }))
                                               );

            // Same two-version layout, stored in logLevel_SERVER_OP.
            ENTITY_PROPERTIES.put(LOG_LEVEL_DATA_SOURCES,
                    new CompositePropertyDefinition(
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_DATA_SOURCES, PropertyOptionSet.EMPTY, null,
                        "logLevel_SERVER_OP",
                        new SuitableVersions("7.0", null),
                        AccessLogLevel70.class
                        ).setDefaultStringValue(new String[] { "inherited" }),
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_DATA_SOURCES, PropertyOptionSet.EMPTY, null,
                        "logLevel_SERVER_OP",
                        new SuitableVersions("6.0", "7.0"),
                        AccessLogLevel.class
                        ).setDefaultStringValue(new String[] { "inherited" }))
                                               );

            // Same two-version layout as the other log levels, but both definitions default to
            // "none" rather than "inherited".
            ENTITY_PROPERTIES.put(LOG_LEVEL_DATA_SOURCES_DETAILED,
                    new CompositePropertyDefinition(
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_DATA_SOURCES_DETAILED, PropertyOptionSet.EMPTY, null,
                        "logLevel_SERVER_OP_DETAIL",
                        new SuitableVersions("7.0", null),
                        AccessLogLevel70.class
                        ).setDefaultStringValue(new String[] { "none" }),
                      new EnumerationPropertyDefinition(
                        LOG_LEVEL_DATA_SOURCES_DETAILED, PropertyOptionSet.EMPTY, null,
                        "logLevel_SERVER_OP_DETAIL",
                        new SuitableVersions("6.0", "7.0"),
                        AccessLogLevel.class
                        ).setDefaultStringValue(new String[] { "none" }))
                                               );

            // Stored in file_minSize, limited to 0b–2g, with default 0b.
            ENTITY_PROPERTIES.put(LOG_MIN_SIZE,
                    new SizePropertyDefinition(
                        LOG_MIN_SIZE, PropertyOptionSet.EMPTY, null,
                        "file_minSize", null,
                        SizeUnit.BYTES).setLowerLimit(
                                             "0b").setUpperLimit(
                                                      "2g").setDefaultStringValue(
                                                        new String[] { "0b" } )
                                               );

            // One or more digits followed by a single unit letter m, w, d or h, in either case.
            // For example "1h" and "30M" match, while "1.5h" and a bare "h" do not. The default is
            // "1h".
            ENTITY_PROPERTIES.put(LOG_ROTATION_FREQUENCY,
                       new StringPropertyDefinition(
                        LOG_ROTATION_FREQUENCY, PropertyOptionSet.EMPTY, null,
                        "file_rotationPeriod", null).setPattern(
                                               "^[0-9]+[mMwWdDhH]$"
                                                 ).setDefaultStringValue(
                                                        new String[] { "1h" }
                                               ));

            // Mandatory with no default, so getLogRotationPolicy returns only the stored value.
            ENTITY_PROPERTIES.put(LOG_ROTATION_POLICY,
                    new EnumerationPropertyDefinition(
                        LOG_ROTATION_POLICY,
                        new PropertyOptionSet(PropertyOption.MANDATORY), null,
                        "file_rotationType", null,
                        LogRotationPolicy.class));

            // Stored in file_rotationSize, limited to 1m–2g, with default 100m. The constructor
            // ties this property to the "size" policy.
            ENTITY_PROPERTIES.put(LOG_ROTATION_SIZE,
                    new SizePropertyDefinition(
                        LOG_ROTATION_SIZE, PropertyOptionSet.EMPTY, null,
                        "file_rotationSize", null,
                        SizeUnit.BYTES).setLowerLimit(
                                             "1m").setUpperLimit(
                                                      "2g").setDefaultStringValue(
                                                                 new String[] { "100m" } )
                                               );

            // Day of the month, from 1 to 31, in both version ranges. Only the 6.0 up to 7.0
            // definition sets a default ("1"), so the 7.0 definition has none.
            ENTITY_PROPERTIES.put(LOG_ROTATION_START_DAY,
                    new CompositePropertyDefinition(
                      new IntegerPropertyDefinition(
                        LOG_ROTATION_START_DAY, PropertyOptionSet.EMPTY, null,
                        "file_rotationDay",
                        new SuitableVersions("7.0", null)
                        ).setLowerLimit(new Integer(1)).setUpperLimit(
                                             new Integer(31)),
                      new IntegerPropertyDefinition(
                        LOG_ROTATION_START_DAY, PropertyOptionSet.EMPTY, null,
                        "file_rotationDay",
                        new SuitableVersions("6.0", "7.0")
                        ).setLowerLimit(new Integer(1)).setUpperLimit(
                                             new Integer(31)
                                                 ).setDefaultStringValue(
                                                        new String[] { "1" }
                                               ))
                                               );

            // Four digits as HHMM, with the hour from 00 to 23 and the minutes from 00 to 59. For
            // example "2359" matches, while "2400" and "12:30" do not. Only the 6.0 up to 7.0
            // definition has a default ("0000").
            ENTITY_PROPERTIES.put(LOG_ROTATION_START_TIME,
                    new CompositePropertyDefinition(
                      new StringPropertyDefinition(
                        LOG_ROTATION_START_TIME, PropertyOptionSet.EMPTY, null,
                        "file_rotationTime",
                        new SuitableVersions("7.0", null)
                        ).setPattern(
                              "^((2[0-3])|([0-1][0-9]))[0-5][0-9]$"),
                      new StringPropertyDefinition(
                        LOG_ROTATION_START_TIME, PropertyOptionSet.EMPTY, null,
                        "file_rotationTime",
                        new SuitableVersions("6.0", "7.0")
                        ).setPattern(
                         "^((2[0-3])|([0-1][0-9]))[0-5][0-9]$"
                                                  ).setDefaultStringValue(
                                                        new String[] { "0000" }
                                               ))
                                               );

            // The only definition given a non-null third argument. {"global"} matches the "global"
            // key of templateMap, which maps to cn=config. The default is "true".
            ENTITY_PROPERTIES.put(LOG_SEARCH_FILTERS,
                    new BooleanPropertyDefinition(
                        LOG_SEARCH_FILTERS, PropertyOptionSet.EMPTY, new String[] { "global" },
                        "logSearchFilter", null).setDefaultStringValue(
                                                        new String[] { "true" }
                                               ));

            // Stored in seconds in file_deletionMaxAge. Values below 1d are rejected, and the
            // default is "unlimited".
            ENTITY_PROPERTIES.put(MAX_AGE,
                    new DurationPropertyDefinition(
                        MAX_AGE, PropertyOptionSet.EMPTY, null,
                        "file_deletionMaxAge", null,
                        DurationUnit.SECONDS).setLowerLimit(
                                            "1d").setDefaultStringValue(
                                                        new String[] {"unlimited"}));

            // Stored in file_maxLogFiles. Values below 0 are rejected, and the default is 10.
            ENTITY_PROPERTIES.put(MAX_LOG_FILES,
                    new IntegerPropertyDefinition(
                        MAX_LOG_FILES, PropertyOptionSet.EMPTY, null,
                        "file_maxLogFiles", null).setLowerLimit(
                                             new Integer(0)).setDefaultStringValue(
                                                        new String[] { "10" } )
                                               );

            // Stored in file_deletionMaxSize. Values below 1M are rejected, and the default is
            // "unlimited".
            ENTITY_PROPERTIES.put(MAX_SIZE,
                    new SizePropertyDefinition(
                        MAX_SIZE, PropertyOptionSet.EMPTY, null,
                        "file_deletionMaxSize", null,
                        SizeUnit.BYTES).setLowerLimit(
                         "1M").setDefaultStringValue(
                                                        new String[] {"unlimited"}));

            // Stored in file_deletionMinFreeDisk. "unlimited" is turned off, the lower limit is
            // 1M, and the default 1M sits exactly on that limit.
            ENTITY_PROPERTIES.put(MIN_FREE_DISK_SPACE_SIZE,
                    new SizePropertyDefinition(
                        MIN_FREE_DISK_SPACE_SIZE, PropertyOptionSet.EMPTY, null,
                        "file_deletionMinFreeDisk", null,
                        SizeUnit.BYTES).setUnlimitedAllowed(
                                             false).setLowerLimit(
                                             "1M").setDefaultStringValue(
                                                             new String[] { "1M" } )
                                                      );

        }
        // Returns the shared instance, so a change by one caller is visible to every
        // AccessLogEntity and to later callers of the static overload.
        return ENTITY_PROPERTIES;
    }


    /**
     * Maps template keys to DNs. "entity" is the access logger entry itself, and "global" is the
     * server's cn=config entry used by log-search-filters.
     */
    private static Map templateMap = new HashMap();
    static {
        // Fixed DN for the "entity" template, the entry holding most properties.
        templateMap.put("entity", "cn=Access Logger,cn=Loggers,cn=config");
        // Fixed DN for the "global" template.
        templateMap.put("global", "cn=config");
    }

    /**
     * Construct entry model given DirContext to access LDAP data. 
     *
     * @param dirContext connection to server to read entry 
     *                   properties from
     * @throws NamingException if a naming exception occurs
     * @throws EntityReadFailureException if any other exception occurs
     */
    public AccessLogEntity(DirContext dirContext) 
        throws NamingException, EntityReadFailureException,
                   VersionException {
        // Okay, let's bootstrap the entity init.
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext,
                  templateMap, null, false);

        // Links log-rotation-size to log-rotation-policy having the value "size". Both constraints
        // are registered before any values are read.
        registerWriteConstraint(
            ConditionalPropertyDependencyConstraint.createTargetEqualityCondition(
                    LOG_ROTATION_POLICY, LOG_ROTATION_SIZE, "size"));

        // Links log-rotation-frequency to log-rotation-policy having the value "periodic".
        registerWriteConstraint(
            ConditionalPropertyDependencyConstraint.createTargetEqualityCondition(
                    LOG_ROTATION_POLICY, LOG_ROTATION_FREQUENCY, "periodic"));

        // Now, pull in existing attributes from server
        String targetVersion = VendorVersion.getValue(dirContext);
        // Runs last, after the definitions, templates and constraints are in place. The version
        // string from VendorVersion.getValue selects which member of each composite definition
        // applies.
        readPropertiesFromServer(targetVersion);
    }


    /**
     * Returns "" for the "entity" key, ignoring case, and null for any other key such as "global".
     * Both templates are fixed DNs with nothing to insert.
     */
    protected String getLdapNameParameter(String templateKey) {
        if (templateKey.equalsIgnoreCase("entity")) {
            return "";
        } else {
            return null;
        }
    }


    /**
     *  Get defaultLogLevel value.
     *
     * @return the value of defaultLogLevel
     */
    public DefaultLogLevel getDefaultLogLevel() {
        // Returns the stored value if one was read or set, and otherwise the definition default.
        // With nothing stored this gives INFO through the "info" default.
        DefaultLogLevel value = (DefaultLogLevel)getProperty("default-log-level");
        if (value == null) {
            value = (DefaultLogLevel) getPropertyDefault("default-log-level");
        }
        return value;
    }



    /**
     *  Set defaultLogLevel value.
     *
     * @param val the new value of defaultLogLevel
     * @throws PropertyException if there is a property exception.
     */
    public void setDefaultLogLevel(DefaultLogLevel val)
        throws PropertyException{

        // Rejects null with PropertyIsMandatoryException even though the definition is not marked
        // MANDATORY, so this setter cannot clear the value.
        if (val == null) {
           throw new PropertyIsMandatoryException(this, "default-log-level");
        }
        setProperty("default-log-level", val);
    }



    /**
     *  Get enableLogRotation value.
     *
     * @return the value of enableLogRotation
     */
    public Boolean getEnableLogRotation() {
        Boolean value = (Boolean)getProperty("enable-log-rotation");
        if (value == null) {
            value = (Boolean) getPropertyDefault("enable-log-rotation");
        }
        return value;
    }



    /**
     *  Set enableLogRotation value.
     *
     * @param val the new value of enableLogRotation
     * @throws PropertyException if there is a property exception.
     */
    public void setEnableLogRotation(Boolean val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "enable-log-rotation");
        }
        setProperty("enable-log-rotation", val);
    }



    /**
     *  Get logBufferSize value.
     *
     * @return the value of logBufferSize
     */
    public Object getLogBufferSize() {
        // Typed as Object because the composite holds two size definitions. The fallback default
        // depends on which one applies, 1m or 10k.
        Object value = getProperty("log-buffer-size");
        if (value == null) {
            value = getPropertyDefault("log-buffer-size");
        }
        return value;
    }



    /**
     *  Set logBufferSize value.
     *
     * @param val the new value of logBufferSize
     * @throws PropertyException if there is a property exception.
     */
    public void setLogBufferSize(Object val)
        throws PropertyException{

        // Null is rejected the same way for both version ranges.
        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-buffer-size");
        }
        setProperty("log-buffer-size", val);
    }



    /**
     *  Get logFileName value.
     *
     * @return the value of logFileName
     */
    public String getLogFileName() {
        // No default fallback, because the definition has none. The result is null until the value
        // has been read from the server or set.
        return (String) getProperty("log-file-name");

    }



    /**
     *  Set logFileName value.
     *
     * @param val the new value of logFileName
     * @throws PropertyException if there is a property exception.
     */
    public void setLogFileName(String val)
        throws PropertyException{

        // The string is not checked here; any validation belongs to the definition inside
        // setProperty.
        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-file-name");
        }
        setProperty("log-file-name", val);
    }



    /**
     *  Get logFilePerm value.
     *
     * @return the value of logFilePerm
     */
    public String getLogFilePerm() {
        // With nothing stored, this returns the "600" default.
        String value = (String)getProperty("log-file-perm");
        if (value == null) {
            value = (String) getPropertyDefault("log-file-perm");
        }
        return value;
    }



    /**
     *  Set logFilePerm value.
     *
     * @param val the new value of logFilePerm
     * @throws PropertyException if there is a property exception.
     */
    public void setLogFilePerm(String val)
        throws PropertyException{

        // Pattern checks such as three octal digits are left to setProperty.
        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-file-perm");
        }
        setProperty("log-file-perm", val);
    }



    /**
     *  Get logLevelClientConnections value.
     *
     * @return the value of logLevelClientConnections
     */
    public Object getLogLevelClientConnections() {
        // Returns Object because the value comes from either AccessLogLevel70 or AccessLogLevel,
        // depending on the applicable version. The default is the "inherited" entry.
        Object value = getProperty("log-level-client-connections");
        if (value == null) {
            value = getPropertyDefault("log-level-client-connections");
        }
        return value;
    }



    /**
     *  Set logLevelClientConnections value.
     *
     * @param val the new value of logLevelClientConnections
     * @throws PropertyException if there is a property exception.
     */
    public void setLogLevelClientConnections(Object val)
        throws PropertyException{

        // The caller must pass a value of the enumeration class that fits the server version. This
        // setter does not check which one it is.
        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-level-client-connections");
        }
        setProperty("log-level-client-connections", val);
    }



    /**
     *  Get logLevelClientDisconnections value.
     *
     * @return the value of logLevelClientDisconnections
     */
    public Object getLogLevelClientDisconnections() {
        // Same pattern as client connections: the stored value, or else the "inherited" default.
        Object value = getProperty("log-level-client-disconnections");
        if (value == null) {
            value = getPropertyDefault("log-level-client-disconnections");
        }
        return value;
    }



    /**
     *  Set logLevelClientDisconnections value.
     *
     * @param val the new value of logLevelClientDisconnections
     * @throws PropertyException if there is a property exception.
     */
    public void setLogLevelClientDisconnections(Object val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-level-client-disconnections");
        }
        setProperty("log-level-client-disconnections", val);
    }



    /**
     *  Get logLevelClientOperations value.
     *
     * @return the value of logLevelClientOperations
     */
    public Object getLogLevelClientOperations() {
        // The stored level, or else the "inherited" default.
        Object value = getProperty("log-level-client-operations");
        if (value == null) {
            value = getPropertyDefault("log-level-client-operations");
        }
        return value;
    }



    /**
     *  Set logLevelClientOperations value.
     *
     * @param val the new value of logLevelClientOperations
     * @throws PropertyException if there is a property exception.
     */
    public void setLogLevelClientOperations(Object val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-level-client-operations");
        }
        setProperty("log-level-client-operations", val);
    }



    /**
     *  Get logLevelConnectionHandlers value.
     *
     * @return the value of logLevelConnectionHandlers
     */
    public Object getLogLevelConnectionHandlers() {
        // The stored level, or else the "inherited" default.
        Object value = getProperty("log-level-connection-handlers");
        if (value == null) {
            value = getPropertyDefault("log-level-connection-handlers");
        }
        return value;
    }



    /**
     *  Set logLevelConnectionHandlers value.
     *
     * @param val the new value of logLevelConnectionHandlers
     * @throws PropertyException if there is a property exception.
     */
    public void setLogLevelConnectionHandlers(Object val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-level-connection-handlers");
        }
        setProperty("log-level-connection-handlers", val);
    }



    /**
     *  Get logLevelDataSources value.
     *
     * @return the value of logLevelDataSources
     */
    public Object getLogLevelDataSources() {
        // The stored level, or else the "inherited" default.
        Object value = getProperty("log-level-data-sources");
        if (value == null) {
            value = getPropertyDefault("log-level-data-sources");
        }
        return value;
    }



    /**
     *  Set logLevelDataSources value.
     *
     * @param val the new value of logLevelDataSources
     * @throws PropertyException if there is a property exception.
     */
    public void setLogLevelDataSources(Object val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-level-data-sources");
        }
        setProperty("log-level-data-sources", val);
    }



    /**
     *  Get logLevelDataSourcesDetailed value.
     *
     * @return the value of logLevelDataSourcesDetailed
     */
    public Object getLogLevelDataSourcesDetailed() {
        // With nothing stored, this falls back to "none", unlike the other log levels.
        Object value = getProperty("log-level-data-sources-detailed");
        if (value == null) {
            value = getPropertyDefault("log-level-data-sources-detailed");
        }
        return value;
    }



    /**
     *  Set logLevelDataSourcesDetailed value.
     *
     * @param val the new value of logLevelDataSourcesDetailed
     * @throws PropertyException if there is a property exception.
     */
    public void setLogLevelDataSourcesDetailed(Object val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-level-data-sources-detailed");
        }
        setProperty("log-level-data-sources-detailed", val);
    }



    /**
     *  Get logMinSize value.
     *
     * @return the value of logMinSize
     */
    public Long getLogMinSize() {
        // The stored size, or else the 0b default.
        Long value = (Long)getProperty("log-min-size");
        if (value == null) {
            value = (Long) getPropertyDefault("log-min-size");
        }
        return value;
    }



    /**
     *  Set logMinSize value.
     *
     * @param val the new value of logMinSize
     * @throws PropertyException if there is a property exception.
     */
    public void setLogMinSize(Long val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-min-size");
        }
        setProperty("log-min-size", val);
    }



    /**
     *  Get logRotationFrequency value.
     *
     * @return the value of logRotationFrequency
     */
    public String getLogRotationFrequency() {
        // The stored period string, for example "1h", or else the "1h" default. Whether it is used
        // depends on the policy constraint.
        String value = (String)getProperty("log-rotation-frequency");
        if (value == null) {
            value = (String) getPropertyDefault("log-rotation-frequency");
        }
        return value;
    }



    /**
     *  Set logRotationFrequency value.
     *
     * @param val the new value of logRotationFrequency
     * @throws PropertyException if there is a property exception.
     */
    public void setLogRotationFrequency(String val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-rotation-frequency");
        }
        setProperty("log-rotation-frequency", val);
    }



    /**
     *  Get logRotationPolicy value.
     *
     * @return the value of logRotationPolicy
     */
    public LogRotationPolicy getLogRotationPolicy() {
        // No fallback, because the definition is mandatory and has no default. The result is null
        // until the value is read or set.
        return (LogRotationPolicy)getProperty("log-rotation-policy");
    }



    /**
     *  Set logRotationPolicy value.
     *
     * @param val the new value of logRotationPolicy
     * @throws PropertyException if there is a property exception.
     */
    public void setLogRotationPolicy(LogRotationPolicy val)
        throws PropertyException{

        // The rotation size and frequency constraints registered in the constructor depend on this
        // value.
        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-rotation-policy");
        }
        setProperty("log-rotation-policy", val);
    }



    /**
     *  Get logRotationSize value.
     *
     * @return the value of logRotationSize
     */
    public Long getLogRotationSize() {
        // The stored size, or else the 100m default.
        Long value = (Long)getProperty("log-rotation-size");
        if (value == null) {
            value = (Long) getPropertyDefault("log-rotation-size");
        }
        return value;
    }



    /**
     *  Set logRotationSize value.
     *
     * @param val the new value of logRotationSize
     * @throws PropertyException if there is a property exception.
     */
    public void setLogRotationSize(Long val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-rotation-size");
        }
        setProperty("log-rotation-size", val);
    }



    /**
     *  Get logRotationStartDay value.
     *
     * @return the value of logRotationStartDay
     */
    public Object getLogRotationStartDay() {
        // No default fallback. This returns whatever the applicable composite member holds, which
        // may be null.
        return getProperty("log-rotation-start-day");

    }



    /**
     *  Set logRotationStartDay value.
     *
     * @param val the new value of logRotationStartDay
     * @throws PropertyException if there is a property exception.
     */
    public void setLogRotationStartDay(Object val)
        throws PropertyException{

        // Unlike most setters there is no null check here, so null goes straight to setProperty.
        setProperty("log-rotation-start-day", val);
    }



    /**
     *  Get logRotationStartTime value.
     *
     * @return the value of logRotationStartTime
     */
    public Object getLogRotationStartTime() {
        // No default fallback. This returns the raw stored value of the applicable composite
        // member.
        return getProperty("log-rotation-start-time");

    }



    /**
     *  Set logRotationStartTime value.
     *
     * @param val the new value of logRotationStartTime
     * @throws PropertyException if there is a property exception.
     */
    public void setLogRotationStartTime(Object val)
        throws PropertyException{

        // Null is not rejected here either. The HHMM pattern is checked through the definition,
        // not in this method.
        setProperty("log-rotation-start-time", val);
    }



    /**
     *  Get logSearchFilters value.
     *
     * @return the value of logSearchFilters
     */
    public Boolean getLogSearchFilters() {
        // The stored flag, or else the "true" default. The flag is read against the "global"
        // template.
        Boolean value = (Boolean)getProperty("log-search-filters");
        if (value == null) {
            value = (Boolean) getPropertyDefault("log-search-filters");
        }
        return value;
    }



    /**
     *  Set logSearchFilters value.
     *
     * @param val the new value of logSearchFilters
     * @throws PropertyException if there is a property exception.
     */
    public void setLogSearchFilters(Boolean val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "log-search-filters");
        }
        setProperty("log-search-filters", val);
    }



    /**
     *  Get maxAge value.
     *
     * @return the value of maxAge
     */
    public Integer getMaxAge() {
        // The stored age, or else the definition default "unlimited" passed through
        // getPropertyDefault.
        Integer value = (Integer)getProperty("max-age");
        if (value == null) {
            value = (Integer) getPropertyDefault("max-age");
        }
        return value;
    }



    /**
     *  Set maxAge value.
     *
     * @param val the new value of maxAge
     * @throws PropertyException if there is a property exception.
     */
    public void setMaxAge(Integer val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "max-age");
        }
        setProperty("max-age", val);
    }



    /**
     *  Get maxLogFiles value.
     *
     * @return the value of maxLogFiles
     */
    public String getMaxLogFiles() {
        String value = (String)getProperty("max-log-files");
        if (value == null) {
            value = (String) getPropertyDefault("max-log-files");
        }
        return value;
    }



    /**
     *  Set maxLogFiles value.
     *
     * @param val the new value of maxLogFiles
     * @throws PropertyException if there is a property exception.
     */
    public void setMaxLogFiles(String val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "max-log-files");
        }
        setProperty("max-log-files", val);
    }



    /**
     *  Get maxSize value.
     *
     * @return the value of maxSize
     */
    public Long getMaxSize() {
        // The stored size, or else the "unlimited" default passed through getPropertyDefault.
        Long value = (Long)getProperty("max-size");
        if (value == null) {
            value = (Long) getPropertyDefault("max-size");
        }
        return value;
    }



    /**
     *  Set maxSize value.
     *
     * @param val the new value of maxSize
     * @throws PropertyException if there is a property exception.
     */
    public void setMaxSize(Long val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "max-size");
        }
        setProperty("max-size", val);
    }



    /**
     *  Get minFreeDiskSpaceSize value.
     *
     * @return the value of minFreeDiskSpaceSize
     */
    public Long getMinFreeDiskSpaceSize() {
        // The stored size, or else the 1M default. "unlimited" is not allowed here.
        Long value = (Long)getProperty("min-free-disk-space-size");
        if (value == null) {
            value = (Long) getPropertyDefault("min-free-disk-space-size");
        }
        return value;
    }



    /**
     *  Set minFreeDiskSpaceSize value.
     *
     * @param val the new value of minFreeDiskSpaceSize
     * @throws PropertyException if there is a property exception.
     */
    public void setMinFreeDiskSpaceSize(Long val)
        throws PropertyException{

        if (val == null) {
           throw new PropertyIsMandatoryException(this, "min-free-disk-space-size");
        }
        setProperty("min-free-disk-space-size", val);
    }



    /**
     * Do log rotation now.
     *
     * @param dirContext The directory connection to use 
     * @throws NamingException if a naming exception occurs 
     */
    public void rotateNow(DirContext dirContext) 
        throws NamingException {
        // Works only through the connection passed in, which may differ from the one used to build
        // this entity. It uses no property held by this object.
        LogRotateNowTask task = LogRotateNowTask.createRotateAccessLogNowTask();
        task.rotate(dirContext);
    }
}

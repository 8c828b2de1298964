/*
 * Models the error-log configuration entry as a set of typed properties, each with a name, an
 * attribute name, a value type, limits and usually a default. The definitions are built once into
 * a static map that all instances share. Some properties hold two definitions, each tagged with a
 * different SuitableVersions range. The constructor gives that map and a one-entry DN template to
 * the Entity superclass, registers two write constraints that tie rotation size and frequency to
 * the rotation policy, then reads current values using the server version it looks up first.
 * Getters read a stored value and most fall back to the definition's default; most setters reject
 * null before calling setProperty.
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
 * The only concrete entity for "error-log". Each instance is bound to the DirContext given to its
 * constructor, while the definition map, compat list and version range are static and shared by
 * every instance.
 */
public class ErrorLogEntity extends Entity
{
    //-------------------------------------------------------------------------
    // Entity identification
    //-------------------------------------------------------------------------

    public static final String ENTITY_ID = "error-log";
    
    //-------------------------------------------------------------------------
    // Property names
    //-------------------------------------------------------------------------
    
    public static final String DEFAULT_LOG_LEVEL = "default-log-level"; 
    /**
     * Each constant is both the key in the definition map and the name passed to getProperty and
     * setProperty, so renaming one changes the key every caller must use.
     */
    public static final String ENABLE_LOG_ROTATION = "enable-log-rotation"; 
    public static final String LOG_BUFFER_SIZE = "log-buffer-size"; 
    public static final String LOG_FILE_NAME = "log-file-name"; 
    public static final String LOG_FILE_PERM = "log-file-perm"; 
    public static final String LOG_LEVEL_CONFIGURATION = "log-level-configuration"; 
    public static final String LOG_LEVEL_DATA_SOURCE = "log-level-data-source"; 
    public static final String LOG_LEVEL_INTERNAL = "log-level-internal"; 
    public static final String LOG_LEVEL_OPERATION_DECODE = "log-level-operation-decode"; 
    public static final String LOG_LEVEL_OPERATION_PROCESSING = "log-level-operation-processing"; 
    public static final String LOG_LEVEL_PLUGIN = "log-level-plugin"; 
    public static final String LOG_LEVEL_SHUTDOWN = "log-level-shutdown"; 
    public static final String LOG_LEVEL_STARTUP = "log-level-startup"; 
    public static final String LOG_MIN_SIZE = "log-min-size"; 
    public static final String LOG_ROTATION_FREQUENCY = "log-rotation-frequency"; 
    public static final String LOG_ROTATION_POLICY = "log-rotation-policy"; 
    public static final String LOG_ROTATION_SIZE = "log-rotation-size"; 
    public static final String LOG_ROTATION_START_DAY = "log-rotation-start-day"; 
    public static final String LOG_ROTATION_START_TIME = "log-rotation-start-time"; 
    public static final String MAX_AGE = "max-age"; 
    public static final String MAX_LOG_FILES = "max-log-files"; 
    public static final String MAX_SIZE = "max-size"; 
    public static final String MIN_FREE_DISK_SPACE_SIZE = "min-free-disk-space-size"; 
    
    //-------------------------------------------------------------------------
    // Enumerations support classes
    //-------------------------------------------------------------------------
    
    public static final class DefaultLogLevel extends AbstractEnumeration
    {
        /**
         * Each constant pairs the name used through this API with the value stored on the server.
         * Three of them differ by more than case: "warning" is stored as "WARN", "none" as "OFF",
         * and "error" as "ERROR".
         */
        public static final DefaultLogLevel ERROR = new DefaultLogLevel("error", "ERROR");
        public static final DefaultLogLevel WARNING = new DefaultLogLevel("warning", "WARN");
        public static final DefaultLogLevel INFO = new DefaultLogLevel("info", "INFO");
        public static final DefaultLogLevel ALL = new DefaultLogLevel("all", "ALL");
        public static final DefaultLogLevel NONE = new DefaultLogLevel("none", "OFF");
        
        /**
         * Private, so these five constants are the only DefaultLogLevel instances that can exist.
         */
        private DefaultLogLevel(String name, String ldapValue) {
            super(name, ldapValue);
        };
        
        
    }
    
    public static final class LogRotationPolicy extends AbstractEnumeration
    {
        /**
         * Only two rotation policies exist. "periodic" is stored as "time", so a value read from
         * the server shows "time", while the write constraints registered in the constructor are
         * keyed by the name "periodic".
         */
        public static final LogRotationPolicy SIZE = new LogRotationPolicy("size", "size");
        public static final LogRotationPolicy PERIODIC = new LogRotationPolicy("periodic", "time");
        
        /**
         * Private, so SIZE and PERIODIC are the only instances.
         */
        private LogRotationPolicy(String name, String ldapValue) {
            super(name, ldapValue);
        };
        
        
    }
    
    //-------------------------------------------------------------------------
    // Property definitions
    //-------------------------------------------------------------------------
    
    private static Map ENTITY_PROPERTIES = null;
    /**
     * Lazily created by getCompatDealDefinitions and then returned as the same list on every later
     * call.
     */
    private static ArrayList compatDeals;
    /**
     * Lazily created by getSuitableVersions; stays null until its first call.
     */
    private static SuitableVersions suitableVersions = null;
    
    /**
     * Synchronized so that two threads calling this together still get one shared instance instead
     * of each building its own. The range uses the original release as its first bound and null as
     * its second.
     */
    public static synchronized SuitableVersions getSuitableVersions()
    {
	if (suitableVersions == null) {
	    suitableVersions = new SuitableVersions (SuitableVersions.getOriginalRelease(), null);
	}
	return suitableVersions;
    }
    
    /**
     * Its only key, "entity", maps to the DN of the error logger entry. The map is handed to the
     * superclass constructor, and getLdapNameParameter answers "" for the same key.
     */
    private static Map templateMap = new HashMap();
    
    static {
    	templateMap.put("entity", "cn=Error Logger,cn=Loggers,cn=config");
    }

    /**
     * Builds a version-specific view of the properties. It takes the cached base map and compat
     * list and passes them, with the server version string and the set of enabled compat flags, to
     * Entity.buildPropDefMap. The result is not cached here, so buildPropDefMap runs again on
     * every call.
     */
    public static Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) 
    {
            // Both helper getters are synchronized and build their caches on first use, so this
            // method can safely be the first call ever made on the class.
            Map basicMap = getPropertyDefinitionMap();
            ArrayList compatDealsList = getCompatDealDefinitions();
            return Entity.buildPropDefMap(basicMap, compatDealsList, serverVersionRef,
                    compatFlagsEnabled);
    }
    
    /**
     * Instance hook that returns the same static list for every instance of this class.
     */
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }
    
    /**
     * Synchronized lazy build. Callers receive the shared list itself, not a copy, so anything
     * added through one caller's reference is seen by all.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (compatDeals == null) {
            compatDeals = new ArrayList();
            HashMap map = new HashMap();
         
            compatDeals.addAll(map.values());
        }
        return compatDeals;
    }
    
    /**
     * Builds the definition map on its first call and returns that same HashMap to every caller,
     * including the constructor. Each entry's key is a property-name constant, and its definition
     * repeats that name; the other String argument names the attribute the value is kept under.
     */
    public static synchronized Map getPropertyDefinitionMap() 
    {
        
        // Because the method is synchronized, the map is completely filled before any other caller
        // of this method can see the field as non-null.
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = 
                    new HashMap();

            // Optional enumeration over DefaultLogLevel with default string "info".
            // getDefaultLogLevel falls back to this default when no value is stored.
            ENTITY_PROPERTIES.put(DEFAULT_LOG_LEVEL, new EnumerationPropertyDefinition(
                    DEFAULT_LOG_LEVEL,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel", null,
                    DefaultLogLevel.class).setDefaultStringValue(
            new String[] {"info"}
            ));
            
            // Boolean with default "true".
            ENTITY_PROPERTIES.put(ENABLE_LOG_ROTATION, new BooleanPropertyDefinition(
                    ENABLE_LOG_ROTATION,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_enableRotation", null).setDefaultStringValue(
            new String[] {"true"}
            ));
            
            // Two size definitions share one key and are told apart by their version ranges. The
            // ("7.0", null) one allows 0b to 10m. The ("6.0", "7.0") one allows only 0b to 100k
            // and is also mandatory. Both default to "0b". The accessors for every composite
            // property take and return Object.
            ENTITY_PROPERTIES.put(LOG_BUFFER_SIZE, new CompositePropertyDefinition(
                new SizePropertyDefinition(
                    LOG_BUFFER_SIZE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_bufferSize", new SuitableVersions("7.0", null), 
                    SizeUnit.BYTES).setLowerLimit("0b").setUpperLimit("10m").setDefaultStringValue(
            new String[] {"0b"}
            ), 
                new SizePropertyDefinition(
                    LOG_BUFFER_SIZE,
                    new PropertyOptionSet(PropertyOption.MANDATORY),
                    null,
                    "file_bufferSize", new SuitableVersions("6.0", "7.0"), 
                    SizeUnit.BYTES).setLowerLimit("0b").setUpperLimit("100k").setDefaultStringValue(
            new String[] {"0b"}
            )));
            
            // Mandatory and without a default. For this reason getLogFileName returns the stored
            // value without falling back to a default.
            ENTITY_PROPERTIES.put(LOG_FILE_NAME, new StringPropertyDefinition(
                    LOG_FILE_NAME,
                    new PropertyOptionSet(PropertyOption.MANDATORY),
                    null,
                    "file_logFileName", null));
            
            // The pattern accepts exactly three digits from 0 to 7. For example, "600" (the
            // default) and "755" pass, while "0600" (four characters) and "680" (an 8) fail.
            ENTITY_PROPERTIES.put(LOG_FILE_PERM, new StringPropertyDefinition(
                    LOG_FILE_PERM,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_permission", null).setPattern("^[0-7][0-7][0-7]$").setDefaultStringValue(
            new String[] {"600"}
            ));
            
            // Each log-level-* property from here through log-level-startup has the same shape. It
            // holds two enumeration definitions under the same attribute name: LogLevel70 for the
            // range ("7.0", null) and LogLevel for ("6.0", "7.0"). Both default to "inherited".
            // Adding another category needs both definitions, a name constant and a getter and
            // setter pair.
            ENTITY_PROPERTIES.put(LOG_LEVEL_CONFIGURATION, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_CONFIGURATION,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_CONFIG", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_CONFIGURATION,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_CONFIG", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            // Same shape as above. The values are kept under logLevel_BACKEND, whose name differs
            // from the property name log-level-data-source.
            ENTITY_PROPERTIES.put(LOG_LEVEL_DATA_SOURCE, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_DATA_SOURCE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_BACKEND", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_DATA_SOURCE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_BACKEND", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            ENTITY_PROPERTIES.put(LOG_LEVEL_INTERNAL, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_INTERNAL,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_INTERNAL", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_INTERNAL,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_INTERNAL", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            ENTITY_PROPERTIES.put(LOG_LEVEL_OPERATION_DECODE, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_OPERATION_DECODE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_DECODE", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_OPERATION_DECODE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_DECODE", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            ENTITY_PROPERTIES.put(LOG_LEVEL_OPERATION_PROCESSING, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_OPERATION_PROCESSING,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_PROCESSING", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_OPERATION_PROCESSING,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_PROCESSING", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            ENTITY_PROPERTIES.put(LOG_LEVEL_PLUGIN, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_PLUGIN,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_PLUGIN", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_PLUGIN,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_PLUGIN", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            ENTITY_PROPERTIES.put(LOG_LEVEL_SHUTDOWN, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_SHUTDOWN,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_SHUTDOWN", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_SHUTDOWN,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_SHUTDOWN", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            ENTITY_PROPERTIES.put(LOG_LEVEL_STARTUP, new CompositePropertyDefinition(
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_STARTUP,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_STARTUP", new SuitableVersions("7.0", null), 
                    LogLevel70.class).setDefaultStringValue(
            new String[] {"inherited"}
            ), 
                new EnumerationPropertyDefinition(
                    LOG_LEVEL_STARTUP,
                    PropertyOptionSet.EMPTY,
                    null,
                    "logLevel_STARTUP", new SuitableVersions("6.0", "7.0"), 
                    LogLevel.class).setDefaultStringValue(
            new String[] {"inherited"}
            ))
	    );
            
            // Byte size from 0b to 2g, with default "0b".
            ENTITY_PROPERTIES.put(LOG_MIN_SIZE, new SizePropertyDefinition(
                    LOG_MIN_SIZE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_minSize", null, 
                    SizeUnit.BYTES).setLowerLimit("0b").setUpperLimit("2g").setDefaultStringValue(
            new String[] {"0b"}
            ));
            
            // A free-form string checked by a pattern: one or more digits followed by a single
            // unit letter (m, w, d or h, in either case). For example, "1h" (the default) and
            // "90M" pass, while "1y", "h" and "1.5h" fail. The constructor ties this property to
            // the "periodic" policy.
            ENTITY_PROPERTIES.put(LOG_ROTATION_FREQUENCY, new StringPropertyDefinition(
                    LOG_ROTATION_FREQUENCY,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_rotationPeriod", null).setPattern("^[0-9]+[mMwWdDhH]$").setDefaultStringValue(
            new String[] {"1h"}
            ));
            
            // Mandatory and without a default. getLogRotationPolicy therefore returns the stored
            // value with no fallback. The only values are the two LogRotationPolicy constants.
            ENTITY_PROPERTIES.put(LOG_ROTATION_POLICY, new EnumerationPropertyDefinition(
                    LOG_ROTATION_POLICY,
                    new PropertyOptionSet(PropertyOption.MANDATORY),
                    null,
                    "file_rotationType", null,
                    LogRotationPolicy.class));
            
            // Byte size from 1m to 2g, with default "100m". The constructor ties it to the "size"
            // policy.
            ENTITY_PROPERTIES.put(LOG_ROTATION_SIZE, new SizePropertyDefinition(
                    LOG_ROTATION_SIZE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_rotationSize", null, 
                    SizeUnit.BYTES).setLowerLimit("1m").setUpperLimit("2g").setDefaultStringValue(
            new String[] {"100m"}
            ));
            
            // Both definitions limit the day to the range 1 to 31. Only the ("6.0", "7.0")
            // definition has a default ("1"); the other has none. The accessors for this property
            // neither fall back to a default nor reject null.
            ENTITY_PROPERTIES.put(LOG_ROTATION_START_DAY, new CompositePropertyDefinition(
                new IntegerPropertyDefinition(
                    LOG_ROTATION_START_DAY,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_rotationDay", new SuitableVersions("7.0", null)).setLowerLimit(new Integer(1)).setUpperLimit(new Integer(31)), 
                new IntegerPropertyDefinition(
                    LOG_ROTATION_START_DAY,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_rotationDay", new SuitableVersions("6.0", "7.0")).setLowerLimit(new Integer(1)).setUpperLimit(new Integer(31)).setDefaultStringValue(
            new String[] {"1"}
            ))
	    );
            
            // A four-digit HHMM time. The hour part is 20 to 23 through the 2[0-3] branch or 00 to
            // 19 through [0-1][0-9], and the minutes are 00 to 59. For example, "0000" and "2359"
            // pass, "2400" fails because 24 matches neither branch, and "1260" fails because 6 is
            // outside 0 to 5. Only the older-range definition has the default "0000".
            ENTITY_PROPERTIES.put(LOG_ROTATION_START_TIME, new CompositePropertyDefinition(
                new StringPropertyDefinition(
                    LOG_ROTATION_START_TIME,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_rotationTime", new SuitableVersions("7.0", null)).setPattern("^((2[0-3])|([0-1][0-9]))[0-5][0-9]$"), 
                new StringPropertyDefinition(
                    LOG_ROTATION_START_TIME,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_rotationTime", new SuitableVersions("6.0", "7.0")).setPattern("^((2[0-3])|([0-1][0-9]))[0-5][0-9]$").setDefaultStringValue(
            new String[] {"0000"}
            ))
	    );
            
            // Duration measured in seconds, with lower limit "1d". Its default is the word
            // "unlimited", not a number.
            ENTITY_PROPERTIES.put(MAX_AGE, new DurationPropertyDefinition(
                    MAX_AGE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_deletionMaxAge", null, 
                    DurationUnit.SECONDS).setLowerLimit("1d").setDefaultStringValue(
            new String[] {"unlimited"}
            ));
            
            // Integer with a lower limit of 0 and no upper limit, with default "10".
            ENTITY_PROPERTIES.put(MAX_LOG_FILES, new IntegerPropertyDefinition(
                    MAX_LOG_FILES,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_maxLogFiles", null).setLowerLimit(new Integer(0)).setDefaultStringValue(
            new String[] {"10"}
            ));
            
            // Byte size with lower limit "1M" and default "unlimited".
            ENTITY_PROPERTIES.put(MAX_SIZE, new SizePropertyDefinition(
                    MAX_SIZE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_deletionMaxSize", null, 
                    SizeUnit.BYTES).setLowerLimit("1M").setDefaultStringValue(
            new String[] {"unlimited"}
            ));
            
            // Unlike max-size, this definition turns off "unlimited", so it always holds a real
            // size. The default equals the lower limit, "1M".
            ENTITY_PROPERTIES.put(MIN_FREE_DISK_SPACE_SIZE, new SizePropertyDefinition(
                    MIN_FREE_DISK_SPACE_SIZE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "file_deletionMinFreeDisk", null, 
                    SizeUnit.BYTES).setUnlimitedAllowed(false).setLowerLimit("1M").setDefaultStringValue(
            new String[] {"1M"}
            ));
            
        }
        
        // Returns the shared map itself, so a change made to it affects every entity and every
        // later call to the version-specific overload.
        return ENTITY_PROPERTIES;
    }
    
    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    /**
     * Constructs an Entity that contains property values related to config.
     *
     * @throws VersionException If the version of the entity being created is not supported by the server.
     * @throws EntityReadFailureException Thrown if the implementation class is unable 
     * to read the entity from the server.
     */
    public ErrorLogEntity (DirContext dirContext) 
            throws NamingException, EntityReadFailureException, VersionException
    {
        // Java requires super to run first, so the shared definition map is built, if needed,
        // before anything else here. It gets the full map, not a version-specific view.
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, templateMap, null, false);
        // Links log-rotation-size to the policy value "size" here, and log-rotation-frequency to
        // "periodic" below. These strings match the enumeration names, not the stored values
        // ("periodic" is stored as "time"), so renaming a LogRotationPolicy constant's name means
        // updating them.
        registerWriteConstraint(
	    ConditionalPropertyDependencyConstraint.createTargetEqualityCondition(
                LOG_ROTATION_POLICY, LOG_ROTATION_SIZE, "size"));
        registerWriteConstraint(
	    ConditionalPropertyDependencyConstraint.createTargetEqualityCondition(
                LOG_ROTATION_POLICY, LOG_ROTATION_FREQUENCY, "periodic"));
	//check the server version
	String serverVersion = VendorVersion.getValue(dirContext);
	// Runs last, after the definitions, template and both constraints are in place. The version is
	// read from the same DirContext and passed into the read.
	readPropertiesFromServer(serverVersion);
    }

    /**
     * Returns "" for "entity" in any letter case (for example "Entity" or "ENTITY") and null for
     * every other name. "entity" is also the only key in templateMap.
     */
    protected String getLdapNameParameter(String property)
    {
        if(property.equalsIgnoreCase("entity")) {
            return "";
        }

        return null;
    }

    //-------------------------------------------------------------------------
    // Accessor methods - for each property
    //-------------------------------------------------------------------------
    
    public DefaultLogLevel getDefaultLogLevel()
    {
        // Stored value first. If none is stored, the default built from "info" is used.
        DefaultLogLevel value = (DefaultLogLevel)getProperty(DEFAULT_LOG_LEVEL);
        if (value == null) {
            value = (DefaultLogLevel)getPropertyDefault(DEFAULT_LOG_LEVEL);
        }
        return value;
    }
    
    public void setDefaultLogLevel(DefaultLogLevel value)
        throws PropertyException
    {
        // Null is rejected with PropertyIsMandatoryException even though this property has no
        // MANDATORY option, so a caller cannot clear the value through this setter. Every other
        // setter here except the start-day and start-time ones does the same.
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, DEFAULT_LOG_LEVEL);
        }
        setProperty(DEFAULT_LOG_LEVEL, value);
    }
    
    public Boolean getEnableLogRotation()
    {
        // Falls back to the default built from "true".
        Boolean value = (Boolean)getProperty(ENABLE_LOG_ROTATION);
        if (value == null) {
            value = (Boolean)getPropertyDefault(ENABLE_LOG_ROTATION);
        }
        return value;
    }
    
    public void setEnableLogRotation(Boolean value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, ENABLE_LOG_ROTATION);
        }
        setProperty(ENABLE_LOG_ROTATION, value);
    }
    
    public Object getLogBufferSize()
    {
        // Returns Object because this is a composite property. Falls back to the default built
        // from "0b".
        Object value = getProperty(LOG_BUFFER_SIZE);
        if (value == null) {
            value = getPropertyDefault(LOG_BUFFER_SIZE);
        }
        return value;
    }
    
    public void setLogBufferSize(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_BUFFER_SIZE);
        }
        setProperty(LOG_BUFFER_SIZE, value);
    }
    
    public String getLogFileName()
    {
        // No fallback, because the definition has no default.
        return (String)getProperty(LOG_FILE_NAME);
    }
    
    public void setLogFileName(String value)
        throws PropertyException
    {
        // Here the null check matches the definition, which carries the MANDATORY option.
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_FILE_NAME);
        }
        setProperty(LOG_FILE_NAME, value);
    }
    
    public String getLogFilePerm()
    {
        // Falls back to the default built from "600".
        String value = (String)getProperty(LOG_FILE_PERM);
        if (value == null) {
            value = (String)getPropertyDefault(LOG_FILE_PERM);
        }
        return value;
    }
    
    public void setLogFilePerm(String value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_FILE_PERM);
        }
        setProperty(LOG_FILE_PERM, value);
    }
    
    public Object getLogLevelConfiguration()
    {
        // Falls back to the default built from "inherited". The other log-level getters below
        // behave the same way.
        Object value = getProperty(LOG_LEVEL_CONFIGURATION);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_CONFIGURATION);
        }
        return value;
    }
    
    public void setLogLevelConfiguration(Object value)
        throws PropertyException
    {
        // Rejects null before any version-specific enumeration check made by setProperty.
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_CONFIGURATION);
        }
        setProperty(LOG_LEVEL_CONFIGURATION, value);
    }
    
    public Object getLogLevelDataSource()
    {
        // Same fallback to the default built from "inherited".
        Object value = getProperty(LOG_LEVEL_DATA_SOURCE);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_DATA_SOURCE);
        }
        return value;
    }
    
    public void setLogLevelDataSource(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_DATA_SOURCE);
        }
        setProperty(LOG_LEVEL_DATA_SOURCE, value);
    }
    
    public Object getLogLevelInternal()
    {
        Object value = getProperty(LOG_LEVEL_INTERNAL);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_INTERNAL);
        }
        return value;
    }
    
    public void setLogLevelInternal(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_INTERNAL);
        }
        setProperty(LOG_LEVEL_INTERNAL, value);
    }
    
    public Object getLogLevelOperationDecode()
    {
        Object value = getProperty(LOG_LEVEL_OPERATION_DECODE);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_OPERATION_DECODE);
        }
        return value;
    }
    
    public void setLogLevelOperationDecode(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_OPERATION_DECODE);
        }
        setProperty(LOG_LEVEL_OPERATION_DECODE, value);
    }
    
    public Object getLogLevelOperationProcessing()
    {
        Object value = getProperty(LOG_LEVEL_OPERATION_PROCESSING);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_OPERATION_PROCESSING);
        }
        return value;
    }
    
    public void setLogLevelOperationProcessing(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_OPERATION_PROCESSING);
        }
        setProperty(LOG_LEVEL_OPERATION_PROCESSING, value);
    }
    
    public Object getLogLevelPlugin()
    {
        Object value = getProperty(LOG_LEVEL_PLUGIN);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_PLUGIN);
        }
        return value;
    }
    
    public void setLogLevelPlugin(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_PLUGIN);
        }
        setProperty(LOG_LEVEL_PLUGIN, value);
    }
    
    public Object getLogLevelShutdown()
    {
        Object value = getProperty(LOG_LEVEL_SHUTDOWN);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_SHUTDOWN);
        }
        return value;
    }
    
    public void setLogLevelShutdown(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_SHUTDOWN);
        }
        setProperty(LOG_LEVEL_SHUTDOWN, value);
    }
    
    public Object getLogLevelStartup()
    {
        Object value = getProperty(LOG_LEVEL_STARTUP);
        if (value == null) {
            value = getPropertyDefault(LOG_LEVEL_STARTUP);
        }
        return value;
    }
    
    public void setLogLevelStartup(Object value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_LEVEL_STARTUP);
        }
        setProperty(LOG_LEVEL_STARTUP, value);
    }
    
    public Long getLogMinSize()
    {
        // Falls back to the default built from "0b".
        Long value = (Long)getProperty(LOG_MIN_SIZE);
        if (value == null) {
            value = (Long)getPropertyDefault(LOG_MIN_SIZE);
        }
        return value;
    }
    
    public void setLogMinSize(Long value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_MIN_SIZE);
        }
        setProperty(LOG_MIN_SIZE, value);
    }
    
    public String getLogRotationFrequency()
    {
        // Falls back to the default built from "1h".
        String value = (String)getProperty(LOG_ROTATION_FREQUENCY);
        if (value == null) {
            value = (String)getPropertyDefault(LOG_ROTATION_FREQUENCY);
        }
        return value;
    }
    
    public void setLogRotationFrequency(String value)
        throws PropertyException
    {
        // Only a null value is checked here; the pattern is held by the definition, not by this
        // method.
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_ROTATION_FREQUENCY);
        }
        setProperty(LOG_ROTATION_FREQUENCY, value);
    }
    
    public LogRotationPolicy getLogRotationPolicy()
    {
        // No fallback: the property is mandatory and has no default.
        return (LogRotationPolicy)getProperty(LOG_ROTATION_POLICY);
    }
    
    public void setLogRotationPolicy(LogRotationPolicy value)
        throws PropertyException
    {
        // The null check matches the MANDATORY option.
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_ROTATION_POLICY);
        }
        setProperty(LOG_ROTATION_POLICY, value);
    }
    
    public Long getLogRotationSize()
    {
        // Falls back to the default built from "100m".
        Long value = (Long)getProperty(LOG_ROTATION_SIZE);
        if (value == null) {
            value = (Long)getPropertyDefault(LOG_ROTATION_SIZE);
        }
        return value;
    }
    
    public void setLogRotationSize(Long value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, LOG_ROTATION_SIZE);
        }
        setProperty(LOG_ROTATION_SIZE, value);
    }
    
    public Object getLogRotationStartDay()
    {
        // Returns the stored value with no fallback, even though the older-range definition has
        // the default "1".
        return getProperty(LOG_ROTATION_START_DAY);
    }
    
    public void setLogRotationStartDay(Object value)
        throws PropertyException
    {
        // Unlike most setters here, this one does not check for null and passes the value straight
        // to setProperty.
        setProperty(LOG_ROTATION_START_DAY, value);
    }
    
    public Object getLogRotationStartTime()
    {
        // No fallback, even though the older-range definition has the default "0000".
        return getProperty(LOG_ROTATION_START_TIME);
    }
    
    public void setLogRotationStartTime(Object value)
        throws PropertyException
    {
        // A null value is passed straight to setProperty, as for the start day.
        setProperty(LOG_ROTATION_START_TIME, value);
    }
    
    public Integer getMaxAge()
    {
        // Falls back to the default built from "unlimited".
        Integer value = (Integer)getProperty(MAX_AGE);
        if (value == null) {
            value = (Integer)getPropertyDefault(MAX_AGE);
        }
        return value;
    }
    
    public void setMaxAge(Integer value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, MAX_AGE);
        }
        setProperty(MAX_AGE, value);
    }
    
    public String getMaxLogFiles()
    {
        // Falls back to the default built from "10".
        String value = (String)getProperty(MAX_LOG_FILES);
        if (value == null) {
            value = (String)getPropertyDefault(MAX_LOG_FILES);
        }
        return value;
    }
    
    public void setMaxLogFiles(String value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, MAX_LOG_FILES);
        }
        setProperty(MAX_LOG_FILES, value);
    }
    
    public Long getMaxSize()
    {
        // Falls back to the default built from "unlimited".
        Long value = (Long)getProperty(MAX_SIZE);
        if (value == null) {
            value = (Long)getPropertyDefault(MAX_SIZE);
        }
        return value;
    }
    
    public void setMaxSize(Long value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, MAX_SIZE);
        }
        setProperty(MAX_SIZE, value);
    }
    
    public Long getMinFreeDiskSpaceSize()
    {
        // Falls back to the default built from "1M", the same value as the lower limit.
        Long value = (Long)getProperty(MIN_FREE_DISK_SPACE_SIZE);
        if (value == null) {
            value = (Long)getPropertyDefault(MIN_FREE_DISK_SPACE_SIZE);
        }
        return value;
    }
    
    public void setMinFreeDiskSpaceSize(Long value)
        throws PropertyException
    {
        if (value ==  null) {
            throw new PropertyIsMandatoryException(
                this, MIN_FREE_DISK_SPACE_SIZE);
        }
        setProperty(MIN_FREE_DISK_SPACE_SIZE, value);
    }
    
    //-------------------------------------------------------------------------
    // Entity-specific methods
    //-------------------------------------------------------------------------
    
    public void rotateNow(DirContext dirContext) throws NamingException {
        // Builds the task through LogRotateNowTask's factory and runs it on the DirContext passed
        // in, which may differ from the one given to the constructor. None of this entity's
        // properties are read or changed.
        LogRotateNowTask task = LogRotateNowTask.createRotateErrorLogNowTask();
        task.rotate(dirContext);
    }
}

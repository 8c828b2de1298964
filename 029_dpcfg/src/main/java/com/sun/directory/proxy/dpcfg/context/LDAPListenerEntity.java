/*
 * Defines the configuration entity for the LDAP client listener entry, with each setting described
 * by a typed property definition (duration, boolean, IP address, integer or size) that carries
 * options, limits, a default and a second name string. The definition map is built lazily once per
 * class and shared by every instance. The constructor passes that map and a template of entry
 * names to Entity, reads the vendor version from the directory context, and then loads property
 * values from the server. Getters return the stored value and otherwise fall back to the
 * definition's default, while setters reject null before storing.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.IPAddressPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SizePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPListenerEntity extends Entity {

    static public final String ENTITY_ID = "ldap-listener";

    static public final String CONNECTION_IDLE_TIMEOUT = "connection-idle-timeout";
    static public final String CONNECTION_READ_DATA_TIMEOUT = "connection-read-data-timeout";
    static public final String CONNECTION_WRITE_DATA_TIMEOUT = "connection-write-data-timeout";
    static public final String IS_ENABLED = "is-enabled";
    static public final String LISTEN_ADDRESS = "listen-address";
    static public final String LISTEN_PORT = "listen-port";
    static public final String MAX_CONNECTION_QUEUE_SIZE = "max-connection-queue-size";
    static public final String MAX_LDAP_MESSAGE_SIZE = "max-ldap-message-size";
    static public final String NUMBER_OF_THREADS = "number-of-threads";
    static public final String USE_TCP_KEEP_ALIVE = "use-tcp-keep-alive";
    static public final String USE_TCP_NO_DELAY = "use-tcp-no-delay";

    /**
     * Stays null until the first getPropertyDefinitionMap call fills it, and that same map is then
     * returned to every caller and instance.
     */
    private static Map ENTITY_PROPERTIES = null;
    /**
     * Filled lazily by getCompatDealDefinitions and then shared by all callers.
     */
    private static ArrayList compatDeals;

    private static SuitableVersions suitableVersions = null;
    /**
     * Synchronized so that concurrent first calls create a single instance; the range starts at
     * the original release and passes null as its second bound.
     */
    public synchronized static SuitableVersions getSuitableVersions () {
	if (suitableVersions == null) {
	    suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
	}
	return suitableVersions;
    }

    /**
     * Maps the label "entity" to the entry's name; getLdapNameParameter supplies the matching
     * parameter for that label.
     */
    private static Map templateMap;
    static {
	templateMap = new HashMap();
	templateMap.put("entity", "cn=LDAP listener, cn=client listeners, cn=config");
    }


    /**
     * Builds a version-specific view by handing the shared base map, the compat deal list, the
     * server version and the enabled flags to the inherited buildPropDefMap.
     */
    public static Map getPropertyDefinitionMap (String serverVersionRef,
						Set compatFlagsEnabled) {
	Map basicMap = getPropertyDefinitionMap();
	ArrayList compatDealsList = getCompatDealDefinitions();

	return buildPropDefMap (basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    }

    protected ArrayList getCompatDeals () {

	return getCompatDealDefinitions ();
    }

    /**
     * Each call after the first returns the same list, so any change a caller makes to it is seen
     * by every later caller.
     */
    public synchronized static ArrayList getCompatDealDefinitions () {

	if (compatDeals == null) {
	    compatDeals = new ArrayList ();

	    // The map is created empty and nothing is put into it, so addAll copies no elements and
	    // the list stays empty.
	    HashMap compMap = new HashMap ();

	    compatDeals.addAll (compMap.values());
	}
	return compatDeals;
    }

    /**
     * Each definition is registered under the same constant it is built with, and default values
     * are given as string arrays. The duration defaults work out as follows: 3600 seconds is one
     * hour for the idle timeout, 2000 milliseconds is two seconds for reads, and 3600000
     * milliseconds is one hour for writes.
     */
    public synchronized static Map getPropertyDefinitionMap() {
	if (ENTITY_PROPERTIES == null) {
	    ENTITY_PROPERTIES = new HashMap();

            ENTITY_PROPERTIES.put (CONNECTION_IDLE_TIMEOUT,
		new DurationPropertyDefinition (CONNECTION_IDLE_TIMEOUT,
					PropertyOptionSet.EMPTY,
					null,
					"connectionIdleTimeOutInSec",
					null,
					DurationUnit.SECONDS) .setDefaultStringValue(new String[] {"3600"}));
            ENTITY_PROPERTIES.put (CONNECTION_READ_DATA_TIMEOUT,
		new DurationPropertyDefinition (CONNECTION_READ_DATA_TIMEOUT,
					PropertyOptionSet.EMPTY,
					null,
					"maxReadWaitTimeInMilliSec",
					null,
					DurationUnit.MILLI_SECONDS) .setDefaultStringValue(new String[] {"2000"}));
            ENTITY_PROPERTIES.put (CONNECTION_WRITE_DATA_TIMEOUT,
		new DurationPropertyDefinition (CONNECTION_WRITE_DATA_TIMEOUT,
					PropertyOptionSet.EMPTY,
					null,
					"maxWriteBlockTimeInMilliSec",
					null,
					DurationUnit.MILLI_SECONDS) .setDefaultStringValue(new String[] {"3600000"}));
            ENTITY_PROPERTIES.put (IS_ENABLED,
		new BooleanPropertyDefinition (IS_ENABLED,
						PropertyOptionSet.EMPTY,
						null,
						"enabled",
						null) .setDefaultStringValue(new String[] {"false"}));

            ENTITY_PROPERTIES.put (LISTEN_ADDRESS,
		new IPAddressPropertyDefinition (LISTEN_ADDRESS,
					new PropertyOptionSet(PropertyOption.REQUIRES_RESTART),
					null,
					"listenAddress",
					null) .setDefaultStringValue(new String[] {"0.0.0.0"}));
            // This is the only definition marked MANDATORY, and it has no default. Values must
            // fall in 1 to 65535, and the aliases let "ldap" stand for 389 and "ldaps" for 636.
            ENTITY_PROPERTIES.put (LISTEN_PORT,
		new IntegerPropertyDefinition (LISTEN_PORT,
					new PropertyOptionSet(PropertyOption.MANDATORY, PropertyOption.REQUIRES_RESTART),
					null,
					"listenPort",
					null) .setLowerLimit (new Integer (1)) .setUpperLimit (new Integer (65535)) .setAlias ("ldap", 389) .setAlias ("ldaps", 636));
            ENTITY_PROPERTIES.put (MAX_CONNECTION_QUEUE_SIZE,
		new IntegerPropertyDefinition (MAX_CONNECTION_QUEUE_SIZE,
					PropertyOptionSet.EMPTY,
					null,
					"acceptBacklog",
					null) .setLowerLimit (new Integer (1)) .setDefaultStringValue(new String[] {"128"}));
            // The limits and default are strings interpreted by SizePropertyDefinition in BYTES,
            // giving a range from "4k" to "2g" with "unlimited" as the default.
            ENTITY_PROPERTIES.put (MAX_LDAP_MESSAGE_SIZE,
                new SizePropertyDefinition (MAX_LDAP_MESSAGE_SIZE,
					PropertyOptionSet.EMPTY,
                                        null,
                                        "maxBERSize",
					null,
					SizeUnit.BYTES) .setLowerLimit("4k") .setUpperLimit("2g") .setDefaultStringValue(new String[] {"unlimited"}));
            ENTITY_PROPERTIES.put (NUMBER_OF_THREADS,
		new IntegerPropertyDefinition (NUMBER_OF_THREADS,
					new PropertyOptionSet(PropertyOption.REQUIRES_RESTART),
					null,
					"numConnectionHandlers",
					null) .setLowerLimit (new Integer (1)) .setUpperLimit (new Integer (64)) .setDefaultStringValue(new String[] {"2"}));
            ENTITY_PROPERTIES.put (USE_TCP_KEEP_ALIVE,
		new BooleanPropertyDefinition (USE_TCP_KEEP_ALIVE,
						PropertyOptionSet.EMPTY,
						null,
						"useTCPKeepalive",
						new SuitableVersions ("6.3.1.1", null)) .setDefaultStringValue(new String[] {"true"}));
            ENTITY_PROPERTIES.put (USE_TCP_NO_DELAY,
		new BooleanPropertyDefinition (USE_TCP_NO_DELAY,
						PropertyOptionSet.EMPTY,
						null,
						"useTCPNoDelay",
						null) .setDefaultStringValue(new String[] {"true"}));
	}
	return ENTITY_PROPERTIES;
    }

    /**
     * The order of steps matters. super() must run first to register the definitions and template,
     * and then readPropertiesFromServer needs the version string read from the same context. Any
     * NamingException, read failure or VersionException propagates to the caller.
     */
    public LDAPListenerEntity(DirContext d) throws NamingException, EntityReadFailureException, VersionException {
	super (ENTITY_ID,
		LDAPListenerEntity.getPropertyDefinitionMap(),
		d,
		templateMap,
		null,
		false);

	String serverVersion = VendorVersion.getValue (d);
	readPropertiesFromServer (serverVersion);
    }

    /**
     * The comparison ignores case, so "Entity" also matches and yields the empty string; every
     * other label yields null.
     */
    protected String getLdapNameParameter (String label) {
        if (label.equalsIgnoreCase("entity")) {
	    return "";
        }
        return null;
    }

    /**
     * This is the getter pattern used throughout: a null stored value falls back to
     * getPropertyDefault, and the cast requires the duration definition to produce Integer values.
     */
    public Integer getConnectionIdleTimeout() {
	Integer returnObj = (Integer) getProperty (CONNECTION_IDLE_TIMEOUT);
	if (returnObj == null) {
	    returnObj = (Integer) getPropertyDefault (CONNECTION_IDLE_TIMEOUT);
	}
	return returnObj;
    }
    /**
     * This is the setter pattern used throughout: null is always refused with
     * PropertyIsMandatoryException, even though this property has no MANDATORY option, so no
     * setter can clear a value back to its default.
     */
    public void setConnectionIdleTimeout (Integer value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, CONNECTION_IDLE_TIMEOUT);
	}
	setProperty (CONNECTION_IDLE_TIMEOUT, value);
	
    }
    
    public Integer getConnectionReadDataTimeout() {
	Integer returnObj = (Integer) getProperty (CONNECTION_READ_DATA_TIMEOUT);
	if (returnObj == null) {
	    returnObj = (Integer) getPropertyDefault (CONNECTION_READ_DATA_TIMEOUT);
	}
	return returnObj;
    }
    public void setConnectionReadDataTimeout (Integer value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, CONNECTION_READ_DATA_TIMEOUT);
	}
	setProperty (CONNECTION_READ_DATA_TIMEOUT, value);
	
    }
    
    public Integer getConnectionWriteDataTimeout() {
	Integer returnObj = (Integer) getProperty (CONNECTION_WRITE_DATA_TIMEOUT);
	if (returnObj == null) {
	    returnObj = (Integer) getPropertyDefault (CONNECTION_WRITE_DATA_TIMEOUT);
	}
	return returnObj;
    }
    public void setConnectionWriteDataTimeout (Integer value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, CONNECTION_WRITE_DATA_TIMEOUT);
	}
	setProperty (CONNECTION_WRITE_DATA_TIMEOUT, value);
	
    }
    
    public Boolean getIsEnabled() {
	Boolean returnObj = (Boolean) getProperty (IS_ENABLED);
	if (returnObj == null) {
	    returnObj = (Boolean) getPropertyDefault (IS_ENABLED);
	}
	return returnObj;
    }
    public void setIsEnabled (Boolean value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, IS_ENABLED);
	}
	setProperty (IS_ENABLED, value);
	
    }
    
    public String getListenAddress() {
	String returnObj = (String) getProperty (LISTEN_ADDRESS);
	if (returnObj == null) {
	    returnObj = (String) getPropertyDefault (LISTEN_ADDRESS);
	}
	return returnObj;
    }
    public void setListenAddress (String value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, LISTEN_ADDRESS);
	}
	setProperty (LISTEN_ADDRESS, value);
	
    }
    
    /**
     * Unlike the other getters, this one has no default fallback, because the definition has no
     * default; it returns null when no port is stored.
     */
    public String getListenPort() {
	return (String) getProperty (LISTEN_PORT);
    }
    public void setListenPort (String value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, LISTEN_PORT);
	}
	setProperty (LISTEN_PORT, value);
	
    }
    
    /**
     * Falls back to the definition default of "128" when nothing is stored.
     */
    public String getMaxConnectionQueueSize() {
	String returnObj = (String) getProperty (MAX_CONNECTION_QUEUE_SIZE);
	if (returnObj == null) {
	    returnObj = (String) getPropertyDefault (MAX_CONNECTION_QUEUE_SIZE);
	}
	return returnObj;
    }
    public void setMaxConnectionQueueSize (String value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, MAX_CONNECTION_QUEUE_SIZE);
	}
	setProperty (MAX_CONNECTION_QUEUE_SIZE, value);
	
    }
    
    /**
     * The size definition's values are read as Long here, so the default "unlimited" must resolve
     * to whatever Long, or null, getPropertyDefault yields for it.
     */
    public Long getMaxLDAPMessageSize() {
	Long returnObj = (Long) getProperty (MAX_LDAP_MESSAGE_SIZE);
	if (returnObj == null) {
	    returnObj = (Long) getPropertyDefault (MAX_LDAP_MESSAGE_SIZE);
	}
	return returnObj;
    }
    public void setMaxLDAPMessageSize (Long value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, MAX_LDAP_MESSAGE_SIZE);
	}
	setProperty (MAX_LDAP_MESSAGE_SIZE, value);
	
    }
    
    /**
     * Falls back to the default "2", and the stored value must lie within 1 to 64.
     */
    public String getNumberOfThreads() {
	String returnObj = (String) getProperty (NUMBER_OF_THREADS);
	if (returnObj == null) {
	    returnObj = (String) getPropertyDefault (NUMBER_OF_THREADS);
	}
	return returnObj;
    }
    public void setNumberOfThreads (String value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, NUMBER_OF_THREADS);
	}
	setProperty (NUMBER_OF_THREADS, value);
	
    }
    
    /**
     * The fallback default is "true"; whether this property applies depends on the version range
     * set in its definition.
     */
    public Boolean getUseTcpKeepAlive() {
	Boolean returnObj = (Boolean) getProperty (USE_TCP_KEEP_ALIVE);
	if (returnObj == null) {
	    returnObj = (Boolean) getPropertyDefault (USE_TCP_KEEP_ALIVE);
	}
	return returnObj;
    }
    public void setUseTcpKeepAlive (Boolean value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, USE_TCP_KEEP_ALIVE);
	}
	setProperty (USE_TCP_KEEP_ALIVE, value);
	
    }
    
    public Boolean getUseTcpNoDelay() {
	Boolean returnObj = (Boolean) getProperty (USE_TCP_NO_DELAY);
	if (returnObj == null) {
	    returnObj = (Boolean) getPropertyDefault (USE_TCP_NO_DELAY);
	}
	return returnObj;
    }
    /**
     * Like every setter here, this passes a non-null value to setProperty, which applies the
     * definition's checks.
     */
    public void setUseTcpNoDelay (Boolean value)
	throws PropertyException {
	if (value == null) {
	    throw new PropertyIsMandatoryException (this, USE_TCP_NO_DELAY);
	}
	setProperty (USE_TCP_NO_DELAY, value);
	
    }
    
}

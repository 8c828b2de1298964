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

/**
 * Class corresponds to ldaps-listener configuration entity.
 */
public class LDAPSListenerEntity extends Entity {

    /**
     * ldaps-listener entity.
     */
    public static final String ENTITY_ID = "ldaps-listener";

    /**
     * connection-idle-timeout property.
     */
    public static final String CONNECTION_IDLE_TIMEOUT = "connection-idle-timeout";
    /**
     * connection-read-data-timeout property.
     */
    public static final String CONNECTION_READ_DATA_TIMEOUT = "connection-read-data-timeout";
    /**
     * connection-write-data-timeout property.
     */
    public static final String CONNECTION_WRITE_DATA_TIMEOUT = "connection-write-data-timeout";
    /**
     * is-enabled property.
     */
    public static final String IS_ENABLED = "is-enabled";
    /**
     * listen-address property.
     */
    public static final String LISTEN_ADDRESS = "listen-address";
    /**
     * listen-port property.
     */
    public static final String LISTEN_PORT = "listen-port";
    /**
     * max-connection-queue-size property.
     */
    public static final String MAX_CONNECTION_QUEUE_SIZE = "max-connection-queue-size";
    /**
     * max-ldap-message-size property.
     */
    public static final String MAX_LDAP_MESSAGE_SIZE = "max-ldap-message-size";
    /**
     * number-of-threads property.
     */
    public static final String NUMBER_OF_THREADS = "number-of-threads";
    /**
     * use-tcp-keep-alive property.
     */
    public static final String USE_TCP_KEEP_ALIVE = "use-tcp-keep-alive";
    /**
     * use-tcp-no-delay property.
     */
    public static final String USE_TCP_NO_DELAY = "use-tcp-no-delay";
    /**
     * Built lazily by getPropertyDefinitionMap() and then shared by every instance; null until the
     * first call.
     */
    private static Map ENTITY_PROPERTIES = null;
    /**
     * Built lazily by getCompatDealDefinitions(); it stays empty because this entity adds no
     * compatibility deals.
     */
    private static ArrayList compatDeals;


    /**
     * Created on first use by getSuitableVersions(); the synchronized accessor keeps two threads
     * from building separate instances.
     */
    private static SuitableVersions suitableVersions = null;

    /**
     * Return the suitable versions for this entity
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        // The entity applies from the original release onward with no upper bound, so the second
        // argument is null.
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(
                    SuitableVersions.getOriginalRelease(),
                    null)
            ;
        }
        return suitableVersions;
    }
    /**
     * LDAP name templates for the ldaps-listener entity, keyed by
     * <code>ldapName</code> parameter.
     */
    private static Map templateMap = new HashMap();

    static {
        // The single "entity" template is a fixed DN, so getLdapNameParameter supplies no value to
        // substitute into it.
        templateMap.put("entity", "cn=LDAPS listener, cn=client listeners, cn=config");
    }

    /**
     * Return a list of property definitions (Map of
     * <code>PropertyDefinition</code> instances for ldaps-listener entity.
     * The <code>Map</code> contains all property definitions for entity which
     * are valid with the given server and compatibility flags.
     *
     * @param serverVersionRef the server version
     * @param compatFlagsEnabled the Set of enabled compatibility flags
     */
    public static Map getPropertyDefinitionMap(String serverVersionRef,
                                               java.util.Set compatFlagsEnabled) {
        // Starts from the full definition map and lets buildPropDefMap drop or adjust entries for
        // this server version and these flags.
        Map basicMap = getPropertyDefinitionMap();
        ArrayList compatDealsList = getCompatDealDefinitions();
        // The shared static map and list are passed in, so a maintainer should not change them
        // while building the result.
        return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    }

    /**
     * This hook lets the base class reach the same static deal list that the static methods use.
     */
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * The list is synchronized and built once; every caller gets the same ArrayList instance, so
     * callers must not modify it.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (compatDeals == null) {
            compatDeals = new ArrayList();
            {
                // The values of a new HashMap are always empty, so the list always ends up empty.
                compatDeals.addAll(new HashMap().values());
            }
        }
        return compatDeals;
    }


    /**
     * Return a list of property definitions (Map of
     * <code>PropertyDefinition</code> instances for ldaps-listener entity.
     */
    public static synchronized Map getPropertyDefinitionMap() {

        // The map is filled only once. Later calls return the same map, so a definition added here
        // affects every entity and every version check.
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();

            // The default of 3600 is read in seconds, which is one hour.
            ENTITY_PROPERTIES.put(CONNECTION_IDLE_TIMEOUT,
                    new DurationPropertyDefinition(
                            CONNECTION_IDLE_TIMEOUT,
                            PropertyOptionSet.EMPTY,
                            null,
                            "connectionIdleTimeOutInSec",
                            null,
                            DurationUnit.SECONDS
                    )
                            .setDefaultStringValue(
                                    new String[]{
                                        "3600"
                                    }
                            )
            );

            // The unit is milliseconds, so the default of 2000 is two seconds.
            ENTITY_PROPERTIES.put(CONNECTION_READ_DATA_TIMEOUT,
                    new DurationPropertyDefinition(
                            CONNECTION_READ_DATA_TIMEOUT,
                            PropertyOptionSet.EMPTY,
                            null,
                            "maxReadWaitTimeInMilliSec",
                            null,
                            DurationUnit.MILLI_SECONDS
                    )
                            .setDefaultStringValue(
                                    new String[]{
                                        "2000"
                                    }
                            )
            );

            // The default of 3600000 ms is one hour: 3600 s × 1000.
            ENTITY_PROPERTIES.put(CONNECTION_WRITE_DATA_TIMEOUT,
                    new DurationPropertyDefinition(
                            CONNECTION_WRITE_DATA_TIMEOUT,
                            PropertyOptionSet.EMPTY,
                            null,
                            "maxWriteBlockTimeInMilliSec",
                            null,
                            DurationUnit.MILLI_SECONDS
                    )
                            .setDefaultStringValue(
                                    new String[]{
                                        "3600000"
                                    }
                            )
            );

            // The listener is off unless it is enabled on purpose.
            ENTITY_PROPERTIES.put(IS_ENABLED,
                    new BooleanPropertyDefinition(
                            IS_ENABLED,
                            PropertyOptionSet.EMPTY,
                            null,
                            "enabled",
                            null)
                            .setDefaultStringValue(
                                    new String[]{
                                        "false"
                                    }
                            )
            );

            ENTITY_PROPERTIES.put(LISTEN_ADDRESS,
                    new IPAddressPropertyDefinition(
                            LISTEN_ADDRESS,
                            new PropertyOptionSet(PropertyOption.REQUIRES_RESTART),
                            null,
                            "listenAddress",
                            null
                    )
                            .setDefaultStringValue(
                                    new String[]{
                                        "0.0.0.0"
                                    }
                            )
            );

            // The port has no default because it is mandatory. Values must be 1 to 65535, and the
            // names "ldap" and "ldaps" stand for 389 and 636.
            ENTITY_PROPERTIES.put(LISTEN_PORT,
                    new IntegerPropertyDefinition(
                            LISTEN_PORT,
                            new PropertyOptionSet(new
                                    PropertyOption[]{PropertyOption.MANDATORY, PropertyOption.REQUIRES_RESTART}),
                            null,
                            "listenPort",
                            null)
                            .setLowerLimit(new Integer(1))
                            .setUpperLimit(new Integer(65535))
                            .setAlias("ldap", 389)
                            .setAlias("ldaps", 636)
            );

            // The queue size has a lower limit of 1 and no upper limit; the default is 128.
            ENTITY_PROPERTIES.put(MAX_CONNECTION_QUEUE_SIZE,
                    new IntegerPropertyDefinition(
                            MAX_CONNECTION_QUEUE_SIZE,
                            PropertyOptionSet.EMPTY,
                            null,
                            "acceptBacklog",
                            null
                    )
                            .setLowerLimit(new Integer(1))
                            .setDefaultStringValue(
                                    new String[]{
                                        "128"
                                    }
                            )
            );

            // Sizes are in bytes and must lie between 4k and 2g, but the default is "unlimited"
            // rather than a number.
            ENTITY_PROPERTIES.put(MAX_LDAP_MESSAGE_SIZE,
                    new SizePropertyDefinition(
                            MAX_LDAP_MESSAGE_SIZE,
                            PropertyOptionSet.EMPTY,
                            null,
                            "maxBERSize",
                            null,
                            SizeUnit.BYTES
                    )
                            .setLowerLimit("4k")
                            .setUpperLimit("2g")
                            .setDefaultStringValue(
                                    new String[]{
                                        "unlimited"
                                    }
                            )
            );

            // The thread count must be 1 to 64 and changes only after a restart. The default is 2.
            ENTITY_PROPERTIES.put(NUMBER_OF_THREADS,
                    new IntegerPropertyDefinition(
                            NUMBER_OF_THREADS,
                            new PropertyOptionSet(PropertyOption.REQUIRES_RESTART),
                            null,
                            "numConnectionHandlers",
                            null)
                            .setLowerLimit(new Integer(1))
                            .setUpperLimit(new Integer(64))
                            .setDefaultStringValue(
                                    new String[]{
                                        "2"
                                    }
                            )
            );

            ENTITY_PROPERTIES.put(USE_TCP_KEEP_ALIVE,
                    new BooleanPropertyDefinition(
                            USE_TCP_KEEP_ALIVE,
                            PropertyOptionSet.EMPTY,
                            null,
                            "useTCPKeepalive",
                            new SuitableVersions("6.3.1.1", null)
                    )
                            .setDefaultStringValue(
                                    new String[]{
                                        "true"
                                    }
                            )
            );

            // Unlike keep-alive, this flag has no version limit.
            ENTITY_PROPERTIES.put(USE_TCP_NO_DELAY,
                    new BooleanPropertyDefinition(
                            USE_TCP_NO_DELAY,
                            PropertyOptionSet.EMPTY,
                            null,
                            "useTCPNoDelay",
                            null)
                            .setDefaultStringValue(
                                    new String[]{
                                        "true"
                                    }
                            )
            );

        }
        // The map returned is the shared map, not a copy.
        return ENTITY_PROPERTIES;
    }

    /**
     * Creates an instance of ldaps-listener for an existing ldaps-listener
     * in the directory.
     */
    public LDAPSListenerEntity(DirContext ctx)
            throws NamingException, EntityReadFailureException, VersionException {
        // All definitions are passed here, before the server version is known. Version filtering
        // happens when properties are read.
        super(ENTITY_ID, getPropertyDefinitionMap(), ctx, templateMap,
                null, false);

        // The version must be read before the properties, because it decides which definitions
        // apply.
        String serverVersion = VendorVersion.getValue(ctx);
        readPropertiesFromServer(serverVersion);
    }

    /**
     * {@inheritDoc}
     */
    protected String getLdapNameParameter(String param) {
        // The entity DN has no variable part, so "entity" maps to an empty string. Any other
        // parameter is unknown and gets null.
        if (param.equalsIgnoreCase("entity"))
            return "";
        else
            return null;
    }

    /**
     * Returns the value of the property {@code connection-idle-timeout}.
     *
     * @return the value of the {@code connection-idle-timeout} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Integer getConnectionIdleTimeout() {
        // If no value has been read or set, the declared default is used instead.
        Integer value = (Integer) getProperty(CONNECTION_IDLE_TIMEOUT);
        if (value == null) {
            value = (Integer) getPropertyDefault(CONNECTION_IDLE_TIMEOUT);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code connection-idle-timeout}.

     * @param connectionIdleTimeout the value to set for
     *        the {@code connection-idle-timeout} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setConnectionIdleTimeout(Integer connectionIdleTimeout) throws PropertyException {
        // A null value is refused, even though the property is not declared mandatory, so it
        // cannot be unset through this setter.
        if (connectionIdleTimeout == null) {
            throw new PropertyIsMandatoryException(this, CONNECTION_IDLE_TIMEOUT);
        }
        setProperty(CONNECTION_IDLE_TIMEOUT, connectionIdleTimeout);
    }

    /**
     * Returns the value of the property {@code connection-read-data-timeout}.
     *
     * @return the value of the {@code connection-read-data-timeout} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Integer getConnectionReadDataTimeout() {
        // If no value has been read or set, the declared default is used instead.
        Integer value = (Integer) getProperty(CONNECTION_READ_DATA_TIMEOUT);
        if (value == null) {
            value = (Integer) getPropertyDefault(CONNECTION_READ_DATA_TIMEOUT);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code connection-read-data-timeout}.

     * @param connectionReadDataTimeout the value to set for
     *        the {@code connection-read-data-timeout} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setConnectionReadDataTimeout(Integer connectionReadDataTimeout) throws PropertyException {
        if (connectionReadDataTimeout == null) {
            throw new PropertyIsMandatoryException(this, CONNECTION_READ_DATA_TIMEOUT);
        }
        setProperty(CONNECTION_READ_DATA_TIMEOUT, connectionReadDataTimeout);
    }

    /**
     * Returns the value of the property {@code connection-write-data-timeout}.
     *
     * @return the value of the {@code connection-write-data-timeout} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Integer getConnectionWriteDataTimeout() {
        // If no value has been read or set, the declared default is used instead.
        Integer value = (Integer) getProperty(CONNECTION_WRITE_DATA_TIMEOUT);
        if (value == null) {
            value = (Integer) getPropertyDefault(CONNECTION_WRITE_DATA_TIMEOUT);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code connection-write-data-timeout}.

     * @param connectionWriteDataTimeout the value to set for
     *        the {@code connection-write-data-timeout} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setConnectionWriteDataTimeout(Integer connectionWriteDataTimeout) throws PropertyException {
        if (connectionWriteDataTimeout == null) {
            throw new PropertyIsMandatoryException(this, CONNECTION_WRITE_DATA_TIMEOUT);
        }
        setProperty(CONNECTION_WRITE_DATA_TIMEOUT, connectionWriteDataTimeout);
    }

    /**
     * Returns the value of the property {@code is-enabled}.
     *
     * @return the value of the {@code is-enabled} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Boolean getIsEnabled() {
        // With no stored value, this falls back to the default of false.
        Boolean value = (Boolean) getProperty(IS_ENABLED);
        if (value == null) {
            value = (Boolean) getPropertyDefault(IS_ENABLED);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code is-enabled}.

     * @param isEnabled the value to set for
     *        the {@code is-enabled} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setIsEnabled(Boolean isEnabled) throws PropertyException {
        if (isEnabled == null) {
            throw new PropertyIsMandatoryException(this, IS_ENABLED);
        }
        setProperty(IS_ENABLED, isEnabled);
    }

    /**
     * Returns the value of the property {@code listen-address}.
     *
     * @return the value of the {@code listen-address} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public String getListenAddress() {
        // With no stored value, this falls back to the default of 0.0.0.0.
        String value = (String) getProperty(LISTEN_ADDRESS);
        if (value == null) {
            value = (String) getPropertyDefault(LISTEN_ADDRESS);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code listen-address}.

     * @param listenAddress the value to set for
     *        the {@code listen-address} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setListenAddress(String listenAddress) throws PropertyException {
        if (listenAddress == null) {
            throw new PropertyIsMandatoryException(this, LISTEN_ADDRESS);
        }
        setProperty(LISTEN_ADDRESS, listenAddress);
    }

    /**
     * Returns the value of the property {@code listen-port}.
     *
     * @return the value of the {@code listen-port} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public String getListenPort() {
        // This getter has no default fallback because the port is mandatory and declares no
        // default, so it returns null when unset.
        return (String) getProperty(LISTEN_PORT);
    }

    /**
     * Sets the value of the property
     * {@code listen-port}.

     * @param listenPort the value to set for
     *        the {@code listen-port} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setListenPort(String listenPort) throws PropertyException {
        if (listenPort == null) {
            throw new PropertyIsMandatoryException(this, LISTEN_PORT);
        }
        setProperty(LISTEN_PORT, listenPort);
    }

    /**
     * Returns the value of the property {@code max-connection-queue-size}.
     *
     * @return the value of the {@code max-connection-queue-size} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public String getMaxConnectionQueueSize() {
        // The value is cast to String even though the definition is an IntegerPropertyDefinition.
        String value = (String) getProperty(MAX_CONNECTION_QUEUE_SIZE);
        if (value == null) {
            value = (String) getPropertyDefault(MAX_CONNECTION_QUEUE_SIZE);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code max-connection-queue-size}.

     * @param maxConnectionQueueSize the value to set for
     *        the {@code max-connection-queue-size} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setMaxConnectionQueueSize(String maxConnectionQueueSize) throws PropertyException {
        if (maxConnectionQueueSize == null) {
            throw new PropertyIsMandatoryException(this, MAX_CONNECTION_QUEUE_SIZE);
        }
        setProperty(MAX_CONNECTION_QUEUE_SIZE, maxConnectionQueueSize);
    }

    /**
     * Returns the value of the property {@code max-ldap-message-size}.
     *
     * @return the value of the {@code max-ldap-message-size} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Long getMaxLDAPMessageSize() {
        // The default "unlimited" is not a number, so what this returns when the property is unset
        // depends on getPropertyDefault.
        Long value = (Long) getProperty(MAX_LDAP_MESSAGE_SIZE);
        if (value == null) {
            value = (Long) getPropertyDefault(MAX_LDAP_MESSAGE_SIZE);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code max-ldap-message-size}.

     * @param maxLDAPMessageSize the value to set for
     *        the {@code max-ldap-message-size} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setMaxLDAPMessageSize(Long maxLDAPMessageSize) throws PropertyException {
        if (maxLDAPMessageSize == null) {
            throw new PropertyIsMandatoryException(this, MAX_LDAP_MESSAGE_SIZE);
        }
        setProperty(MAX_LDAP_MESSAGE_SIZE, maxLDAPMessageSize);
    }

    /**
     * Returns the value of the property {@code number-of-threads}.
     *
     * @return the value of the {@code number-of-threads} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public String getNumberOfThreads() {
        // The value is cast to String even though the definition is an IntegerPropertyDefinition.
        String value = (String) getProperty(NUMBER_OF_THREADS);
        if (value == null) {
            value = (String) getPropertyDefault(NUMBER_OF_THREADS);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code number-of-threads}.

     * @param numberOfThreads the value to set for
     *        the {@code number-of-threads} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setNumberOfThreads(String numberOfThreads) throws PropertyException {
        if (numberOfThreads == null) {
            throw new PropertyIsMandatoryException(this, NUMBER_OF_THREADS);
        }
        setProperty(NUMBER_OF_THREADS, numberOfThreads);
    }

    /**
     * Returns the value of the property {@code use-tcp-keep-alive}.
     *
     * @return the value of the {@code use-tcp-keep-alive} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Boolean getUseTcpKeepAlive() {
        Boolean value = (Boolean) getProperty(USE_TCP_KEEP_ALIVE);
        if (value == null) {
            value = (Boolean) getPropertyDefault(USE_TCP_KEEP_ALIVE);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code use-tcp-keep-alive}.

     * @param useTcpKeepAlive the value to set for
     *        the {@code use-tcp-keep-alive} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setUseTcpKeepAlive(Boolean useTcpKeepAlive) throws PropertyException {
        if (useTcpKeepAlive == null) {
            throw new PropertyIsMandatoryException(this, USE_TCP_KEEP_ALIVE);
        }
        setProperty(USE_TCP_KEEP_ALIVE, useTcpKeepAlive);
    }

    /**
     * Returns the value of the property {@code use-tcp-no-delay}.
     *
     * @return the value of the {@code use-tcp-no-delay} property
     *         or null if the property is not a part of this entity for
     *         the given directory version or compatibility flags
     */
    public Boolean getUseTcpNoDelay() {
        Boolean value = (Boolean) getProperty(USE_TCP_NO_DELAY);
        if (value == null) {
            value = (Boolean) getPropertyDefault(USE_TCP_NO_DELAY);
        }
        return value;
    }

    /**
     * Sets the value of the property
     * {@code use-tcp-no-delay}.

     * @param useTcpNoDelay the value to set for
     *        the {@code use-tcp-no-delay} property
     *
     * @exception PropertyException if something goes wrong
     */
    public void setUseTcpNoDelay(Boolean useTcpNoDelay) throws PropertyException {
        if (useTcpNoDelay == null) {
            throw new PropertyIsMandatoryException(this, USE_TCP_NO_DELAY);
        }
        setProperty(USE_TCP_NO_DELAY, useTcpNoDelay);
    }

}

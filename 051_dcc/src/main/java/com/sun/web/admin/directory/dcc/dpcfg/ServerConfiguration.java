/*
 * Declares the contract for reading and writing the settings of a proxy server instance: its SSL,
 * client-certificate and user-mapping options, its listeners, timeouts and thread counts, and its
 * alert delivery. Setters take typed wrapper constants, raw Sets or Strings, and every setter
 * declares PropertyException. Three nested classes (DataViewAutomaticRoutingMode, SearchMode and
 * AdminAlert) pair ServerEntity enumeration values with message keys through DpcfgEnumWrapper.
 * Each offers static fromDpcfg and fromString lookups that return one of its constants, or null
 * when nothing matches. The other nested classes compare plain string values or hold a
 * colon-encoded attribute pair.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Interface to represent the server-config interface itmes
 */
public interface ServerConfiguration extends ProxyConfigurationObject {
    // OIDs of LDAP controls.
    public static final String OID_AUTHENTICATION_REQUEST =
            "2.16.840.1.113730.3.4.16";
    /**
     * Fields in an interface are implicitly public, static and final, so each OID here is a
     * compile-time String constant that implementers and callers can use by simple name. Because
     * they are plain dotted-decimal Strings rather than parsed objects, any match against them
     * must be an exact string comparison.
     */
    public static final String OID_MANAGE_DSA = "2.16.840.1.113730.3.4.2";
    public static final String OID_PERSISTENT_SEARCH =
            "2.16.840.1.113730.3.4.3";
    /**
     * The two proxied authorization OIDs are separate constants, so code that accepts both forms
     * has to test for each of them.
     */
    public static final String OID_PROXIED_AUTH_V1 = "2.16.840.1.113730.3.4.12";
    public static final String OID_PROXIED_AUTH_V2 = "2.16.840.1.113730.3.4.18";
    public static final String OID_REAL_ATTRS = "2.16.840.1.113730.3.4.17";
    public static final String OID_CHAINING_LOOPS = "2.16.840.1.113730.3.4.19";
    public static final String OID_VLV = "2.16.840.1.113730.3.4.9";
    public static final String OID_SERVER_SORT = "1.2.840.113556.1.4.473";
    public static final String OID_EFFECTIVE_RIGHTS =
            "1.3.6.1.4.1.42.2.27.9.5.2";

    /**
     * Syslog, email and script alert delivery each have their own boolean flag, declared apart
     * from that channel's parameters (host, addresses, command). Enabling or disabling a channel
     * and editing its parameters therefore go through different methods.
     */
    public boolean isAlertSyslogEnabled();

    /**
     * Every setter declared in this interface lists PropertyException in its throws clause, and no
     * getter does, so each write must be inside a try block or in a method that rethrows it.
     */
    public void setAlertSyslogEnabled(boolean alertSyslogEnabled)
            throws PropertyException;

    public String getAlertSyslogHost();

    public void setAlertSyslogHost(String alertSyslogHost)
            throws PropertyException;

    public String getAlertSyslogFacility();

    public String getServerCertificateName();

    public void setServerCertificateName(String serverCertificateName)
            throws PropertyException;

    /**
     * The supported protocol and cipher Sets have only getters here; the enabled Sets below have
     * setters too. All of these are raw Sets with no declared element type, so each element must
     * be cast before it can be used as a specific type.
     */
    public Set getSupportedSslProtocols();

    public Set getSupportedSslCipherSuites();

    /**
     * Enabled protocols are a separate Set from the supported ones, and the interface states no
     * subset rule between them, so any such check belongs to implementations or callers.
     */
    public Set getEnabledSslProtocols();

    public void setEnabledSslProtocols(Set enabledSslProtocols)
            throws PropertyException;

    /**
     * The matching setter is named setEnabledSslCiphers, not setEnabledSslCipherSuites, so
     * JavaBeans-style introspection does not pair the two into one writable property, and code
     * that looks up setters by name must use the shorter name.
     */
    public Set getEnabledSslCipherSuites();

    public void setEnabledSslCiphers(Set enabledSslCiphers)
            throws PropertyException;

    public String getClientCertificateName();

    public void setClientCertificateName(String clientCertificateName)
            throws PropertyException;

    // If isServerStatusRestartRequired is true, then a server restart is
    // required
    // before the server status is printed as "running". The server will start
    // in
    // this state when the server starts up with a conflict, e.g., if its IP
    // address/port
    // to bind to is already in use.

    public boolean isServerStatusRestartRequired();

    // The routing mode - Manual or Automatic, and within Automatic - Limited
    // or
    // Automatic.
    public DataViewAutomaticRoutingMode getDataViewRoutingMode();

    /**
     * Takes a DataViewAutomaticRoutingMode wrapper constant rather than the ServerEntity
     * enumeration; DataViewAutomaticRoutingMode.fromDpcfg and fromString convert from those forms
     * and return null when nothing matches.
     */
    public void setDataViewRoutingMode(DataViewAutomaticRoutingMode
            dataViewRoutingMode) throws PropertyException;

    // If true, then anonymous connections are supported. If false, then a valid
    // bind is required prior to any protected operation.
    public boolean getAcceptAnonymousConnections();

    // If true, then a client can process a sasl bind request to sasl external
    // now.  If not, this is forbidden.
    public boolean getAllowSaslExternal();

    // Controls how a client certificate is treated during a client connection.
    // Possible values are DENY, ALLOW, REQUIRE
    public CertificateAuthentication getCertificateAuthentication();

    // Describes where the server derives the userdn from a client
    // certificate.  Possible values for this are dn from the certificate
    // subject, or a specific certificate attribute, i.e., emailaddress.
    public DNDerivationMethod getDeriveUserDNFromCertificateMethod();

    // The baseDN to use when searching the database for a user entry.
    public String getSearchBaseDN();

    // Certificate attribute to user attribute mappings, used when a search
    // of the LDAP database is necessary for a certificate lookup because the
    // dn cannot be derived straight from the certificate itself.
    public Set getCertificateAttributeMapping();

    // If true, then the server will do some certificate verification checks
    // as the connection is bound, and fail the bind if any of the checks fail.
    public boolean getVerifyCertificates();

    // A client certificate attribute that we can use for further verification.
    // This is a specific attribute (perhaps a DN value) that gives us an
    // additional
    // bit of information to validate the client, i.e., emailaddress.
    public String getVerifyCertificateAttribute();

    /**
     * User mapping is controlled by a local flag and a remote flag, plus bind DN and password
     * pairs for the anonymous and default cases; the flags and the credential values are read and
     * written through independent methods.
     */
    public boolean getUserMappingEnabled();

    public boolean getRemoteUserMappingEnabled();

    public String getUserMappingAnonymousBindDN();

    public String getUserMappingDefaultBindDN();

    // Set to anonymous bind password
    public String getUserMappingAnonymousPassword();

    // Set to default bind password
    public String getUserMappingDefaultPassword();

    public String getRemoteUserMappingAttribute();

    /**
     * The getter for this password is getCertificateSearchBindPassword but its setter is
     * setCertificateSearchPassword, so the two names do not form one bean property and name-based
     * lookups must use each name as declared.
     */
    public String getCertificateSearchBindDN();

    // Set to certificate search bind password
    public String getCertificateSearchBindPassword();

    // List of suffixes that are target of data view routing list (AKA "custom
    // list")
    public Set getCertificateDataViewRoutingCustomList();

    // All / custom routing list allowed for client certificate based search
    // operations
    public CertificateDataViewRoutingPolicy getCertificateDataViewRoutingPolicy();

    public void setAcceptAnonymousConnections(boolean acceptAnonymousConnections)
            throws PropertyException;

    public void setAllowSaslExternal(boolean allowSaslExternal)
            throws PropertyException;

    /**
     * Because CertificateAuthentication compares by its string and its constructor is public, an
     * instance built elsewhere with "REQUIRE" is equal to the REQUIRE constant. Implementations
     * and callers should therefore compare the value with equals, not ==.
     */
    public void setCertificateAuthentication
            (CertificateAuthentication certificateAuthentication)
            throws PropertyException;

    /**
     * DNDerivationMethod also compares by string, so new DNDerivationMethod("USESUBJECT") equals
     * USE_CERTIFICATE_SUBJECT_AS_DN even though it is a different object.
     */
    public void setDeriveUserDNFromCertificateMethod
            (DNDerivationMethod deriveUserDNFromCertificateMethod)
            throws PropertyException;

    public void setSearchBaseDN(String searchBaseDN)
            throws PropertyException;


    /**
     * The setter name is plural, setCertificateAttributeMappings, while the getter is the singular
     * getCertificateAttributeMapping. Reflection or bean-based code has to use both exact names.
     */
    public void setCertificateAttributeMappings(Set certificateAttributeMappings)
            throws PropertyException;

    // If true, then verify a certificate associated with a request
    // Verification requires that the proposed bind match the certificate
    // attribute as well as the subject DN as provided.
    public void setVerifyCertificates(boolean verifyCertificates)
            throws PropertyException;

    // An attribute of the certificate, possibly equivalent to the user's bind
    // DN
    // that should be verified with posted identity.
    public void setVerifyCertificateAttribute(String verifyCertificateAttribute)
            throws PropertyException;

    // If true, user mapping will be used when a client locally bound connection
    // requests that a certain bind-dn be used for remote access.
    public void setUserMappingEnabled(boolean userMappingEnabled)
            throws PropertyException;

    // If true, remote user mapping will be used when a client requests that
    // a certain bind-dn be used for remote access.
    public void setRemoteUserMappingEnabled(boolean remoteUserMappingEnabled)
            throws PropertyException;

    // Non-empty value indicates bind DN used when an authenticated but local
    // client establishes remote linked operation using anonymous user mapping
    public void setUserMappingAnonymousBindDN(String userMappingAnonymousBindDN)
            throws PropertyException;

    // Non-empty value indicates bind DN used when an authenticated but local
    // client establishes remote linked operation using default user mapping.
    public void setUserMappingDefaultBindDN(String userMappingDefaultBindDN)
            throws PropertyException;

    public void
    setUserMappingAnonymousPassword(String userMappingAnonymousPassword)
            throws PropertyException;

    public void
    setUserMappingDefaultPassword(String userMappingDefaultPassword)
            throws PropertyException;

    // Name of the attribute in the bind request to use for certificate search,
    // e.g. email, or cn... when set to cn or dn the value will be parsed to use
    // the first possible value
    public void setRemoteUserMappingAttribute(String remoteUserMappingAttribute)
            throws PropertyException;

    // Bind DN used for certificate search
    public void setCertificateSearchBindDN(String certificateSearchBindDN)
            throws PropertyException;

    public void setCertificateSearchPassword(String certificateSearchPassword)
            throws PropertyException;

    // Sets the custom list of suffixes that gets used to input data view
    // routing
    public void setCertificateDataViewRoutingCustomList(Set certificateDataViewRoutingCustomList)
            throws PropertyException;

    // Sets "ALL" or "CUSTOM" routing list allowed for client certificate based
    // search operations
    public void setCertificateDataViewRoutingPolicy(CertificateDataViewRoutingPolicy certificateDataViewRoutingPolicy)
            throws PropertyException;

    // The list of controls that will be processed by the data proxy.  All
    // allowed controls are identified by OID.  The general syntax is shown
    // belown:
    // set oid1 ...
    // (e.g. AllowedLDAPControls = 2.16.840.1.113730.3.4.12);
    public Set getAllowedLDAPControls();

    // The list of controls that will be processed by the data proxy.  All
    // allowed controls are identified by OID.  The general syntax is shown
    // belown:
    // set oid1 ...
    // (e.g. AllowedLDAPControls = 2.16.840.1.113730.3.4.12);
    public void setAllowedLDAPControls(Set allowedLDAPControls)
            throws PropertyException;

    /**
     * Several boolean properties from here on use the get prefix rather than is; JavaBeans
     * introspection accepts either for a primitive boolean, but callers must use the names as
     * declared.
     */
    public boolean getAllowLdapv2Clients();

    public void setAllowLdapv2Clients(boolean allowLdapv2Clients)
            throws PropertyException;

    public boolean getAllowPersistentSearches();

    public void setAllowPersistentSearches(boolean allowPersistentSearches)
            throws PropertyException;

    public boolean getEncryptConfiguration();

    public void setEncryptConfiguration(boolean encryptConfiguration)
            throws PropertyException;

    public boolean getUseExternalSchema();

    public void setUseExternalSchema(boolean useExternalSchema)
            throws PropertyException;

    /**
     * Numeric settings in this interface, such as this byte size and the timeouts, ports, counts
     * and backlog sizes below, are typed as String. Parsing and range checks are therefore left to
     * implementations and callers, and an empty or non-numeric String can be passed here.
     */
    public String getMaximumBerSizeInBytes();

    public void setMaximumBerSizeInBytes(String maximumBerSizeInBytes)
            throws PropertyException;

    /**
     * Kept as a separate boolean from getMaximumBerSizeInBytes and not tied to it by this
     * interface, so a caller that shows or applies the BER limit needs to read both values.
     */
    public boolean isBerSizeUnlimited();

    public void setBerSizeUnlimited(boolean berSizeUnlimited)
            throws PropertyException;

    /**
     * Units appear only in the method names. Read-wait and write-block times are in seconds, while
     * getDataSourceConnectionTimeoutInMilliseconds below is in milliseconds, so moving a value
     * between them needs a factor of 1000; for example, 5 seconds is "5000" milliseconds.
     */
    public String getMaximumReadWaitTimeInSeconds();

    public void setMaximumReadWaitTimeInSeconds
            (String maximumReadWaitTimeInSeconds) throws PropertyException;

    public String getMaximumWriteBlockTimeInSeconds();

    public void setMaximumWriteBlockTimeInSeconds
            (String maximumWriteBlockTimeInSeconds) throws PropertyException;

    public String getDataSourceConnectionTimeoutInMilliseconds();

    public void setDataSourceConnectionTimeoutInMilliseconds
            (String dataSourceConnectionTimeoutInMilliseconds)
            throws PropertyException;

    public String getDataSourceReadOperationTimeoutInSeconds();

    public void setDataSourceReadOperationTimeoutInSeconds
            (String dataSourceReadOperationTimeoutInSeconds)
            throws PropertyException;

    /**
     * Takes a SearchMode wrapper constant. SearchMode.fromDpcfg and fromString return null for
     * unmatched input, so a failed lookup reaches this setter as null unless the caller checks it
     * first.
     */
    public SearchMode getDataSourceSearchMode();

    public void setDataSourceSearchMode(SearchMode dataSourceSearchMode)
            throws PropertyException;

    public String getDataSourceNumberOfSearchThreads();

    /**
     * Like the other counts, passed as a String such as "16"; a caller that parses it with
     * Integer.parseInt gets NumberFormatException for "" or other non-numeric text.
     */
    public void setDataSourceNumberOfSearchThreads
            (String dataSourceNumberOfSearchThreads) throws PropertyException;

    public String getDataSourceThreadTimeoutInSeconds();

    public void setDataSourceThreadTimeoutInSeconds
            (String dataSourceThreadTimeoutInSeconds) throws PropertyException;

    public String getDataSourceNumberOfWorkerThreads();

    public void setDataSourceNumberOfWorkerThreads
            (String dataSourceNumberOfWorkerThreads) throws PropertyException;

    // The DN of the user that holds the server's administrative credentials.
    public String getAdministrativeUserDn();

    // The DN of the user that holds the server's administrative credentials.
    public void setAdministrativeUserDn(String administrativeUserDn)
            throws PropertyException;

    // The password of the user that holds the server's administrative
    // credentials.
    public String getAdministrativeUserPassword();

    // The password of the user that holds the server's administrative
    // credentials.
    public void setAdministrativeUserPassword(String administrativeUserPassword)
            throws PropertyException;

    public boolean isAlertEmailsEnabled();

    public void setAlertEmailsEnabled(boolean alertEmailsEnabled)
            throws PropertyException;

    public boolean isAlertScriptsEnabled();

    public void setAlertScriptsEnabled(boolean alertScriptsEnabled)
            throws PropertyException;

    /**
     * Alert events are held in a raw Set; AdminAlert below defines the alert constants and two
     * lists of all codes, but this interface does not declare the Set's element type.
     */
    public Set getAlertEvents();

    public void setAlertEvents(Set alertEvents)
            throws PropertyException;

    public String getAlertEmailSmtpMailHost();

    public void setAlertEmailSmtpMailHost(String alertEmailSmtpMailHost)
            throws PropertyException;

    /**
     * The SMTP port is a String like the other numeric settings, so it is passed as "25" rather
     * than the int 25.
     */
    public String getAlertEmailSmtpMailPort();

    public void setAlertEmailSmtpMailPort(String alertEmailSmtpMailPort)
            throws PropertyException;

    public String getAlertEmailFromAddress();

    public void setAlertEmailFromAddress(String alertEmailFromAddress)
            throws PropertyException;

    /**
     * The to-address is a Set, so it can hold several recipients and collapses duplicates by
     * equals, while the from-address is a single String.
     */
    public Set getAlertEmailToAddress();

    public void setAlertEmailToAddress(Set alertEmailToAddress)
            throws PropertyException;

    public String getAlertEmailSubject();

    public void setAlertEmailSubject(String alertEmailSubject)
            throws PropertyException;

    public boolean isAlertEmailIncludeAlertCodeIncludedInSubject();

    public void setAlertEmailIncludeAlertCodeIncludedInSubject
            (boolean alertEmailIncludeAlertCodeIncludedInSubject)
            throws PropertyException;

    public String getAlertScriptCommand();

    public void setAlertScriptCommand(String alertScriptCommand)
            throws PropertyException;

    /**
     * The secure listener is described by seven properties: enabled flag, listen address, listen
     * port, TCP no-delay, handler count, backlog size and idle timeout. The non-secure listener
     * below declares the same seven, so code handling both listeners can treat them alike.
     */
    public boolean isSecureServiceEnabled();

    public void setSecureServiceEnabled(boolean secureServiceEnabled)
            throws PropertyException;

    public String getSecureServiceListenAddress();

    public void setSecureServiceListenAddress(String secureServiceListenAddress)
            throws PropertyException;

    public String getSecureServiceListenPort();

    public void setSecureServiceListenPort(String secureServiceListenPort)
            throws PropertyException;

    public boolean getSecureServiceUseTcpNoDelay();

    public void setSecureServiceUseTcpNoDelay(boolean secureServiceUseTcpNoDelay)
            throws PropertyException;

    public String getSecureServiceNumberOfConnectionHandlers();

    public void setSecureServiceNumberOfConnectionHandlers
            (String secureServiceNumberOfConnectionHandlers)
            throws PropertyException;

    public String getSecureServiceConnectionBacklogSize();

    public void setSecureServiceConnectionBacklogSize(String
            secureServiceConnectionBacklogSize)
            throws PropertyException;

    public String getSecureServiceIdleTimeoutInSeconds();

    public void setSecureServiceIdleTimeoutInSeconds
            (String secureServiceIdleTimeoutInSeconds)
            throws PropertyException;

    /**
     * Mirror of the secure listener group above, with the same seven properties and the same
     * types, numeric values again being Strings.
     */
    public boolean isNonSecureServiceEnabled();

    public void setNonSecureServiceEnabled(boolean nonSecureServiceEnabled)
            throws PropertyException;

    public String getNonSecureServiceListenAddress();

    public void setNonSecureServiceListenAddress
            (String nonSecureServiceListenAddress)
            throws PropertyException;

    public String getNonSecureServiceListenPort();

    public void setNonSecureServiceListenPort(String nonSecureServiceListenPort)
            throws PropertyException;

    public boolean getNonSecureServiceUseTcpNoDelay();

    public void setNonSecureServiceUseTcpNoDelay
            (boolean nonSecureServiceUseTcpNoDelay)
            throws PropertyException;

    public String getNonSecureServiceNumberOfConnectionHandlers();

    public void setNonSecureServiceNumberOfConnectionHandlers
            (String nonSecureServiceNumberOfConnectionHandlers)
            throws PropertyException;

    public String getNonSecureServiceConnectionBacklogSize();

    public void setNonSecureServiceConnectionBacklogSize(String
            nonSecureServiceConnectionBacklogSize)
            throws PropertyException;

    public String getNonSecureServiceIdleTimeoutInSeconds();

    public void setNonSecureServiceIdleTimeoutInSeconds
            (String nonSecureServiceIdleTimeoutInSeconds)
            throws PropertyException;

    /**
     * The possible data view routing modes: automatic, limited or manual.
     */
    public static class DataViewAutomaticRoutingMode extends
            DpcfgEnumWrapper {
        /**
         * Each constant pairs a ServerEntity routing mode value with a message key, and
         * DpcfgEnumWrapper keeps both. The private constructor means these three are the only
         * instances, so both lookup methods below always return one of them or null, and ==
         * against them works for their results.
         */
        public static final DataViewAutomaticRoutingMode
                AUTOMATIC = new DataViewAutomaticRoutingMode(
                ServerEntity.DataViewAutomaticRoutingMode.AUTOMATIC,
                "proxydataviewautomaticroutingmode.automatic");

        public static final DataViewAutomaticRoutingMode
                LIMITED = new DataViewAutomaticRoutingMode(
                ServerEntity.DataViewAutomaticRoutingMode.LIMITED,
                "proxydataviewautomaticroutingmode.limited");

        public static final DataViewAutomaticRoutingMode
                MANUAL = new DataViewAutomaticRoutingMode(
                ServerEntity.DataViewAutomaticRoutingMode.MANUAL,
                "proxydataviewautomaticroutingmode.manual");

        /**
         * Private so no instance exists beyond the three constants; the subclass adds no fields
         * and passes both arguments unchanged to DpcfgEnumWrapper.
         */
        private DataViewAutomaticRoutingMode(AbstractEnumeration dpcfg,
                String key) {
            super(dpcfg, key);
        }

        /**
         * Tests each ServerEntity constant with equals against the argument, in the order
         * AUTOMATIC, LIMITED, MANUAL, and returns the wrapper for the first match. A null argument
         * fails every test, since x.equals(null) is false under the Object contract, and gets null
         * back.
         */
        public static DataViewAutomaticRoutingMode fromDpcfg
                (ServerEntity.DataViewAutomaticRoutingMode dpcfg) {
            if (ServerEntity.DataViewAutomaticRoutingMode.AUTOMATIC.equals
                    (dpcfg)) {
                return AUTOMATIC;
            } else if (ServerEntity.DataViewAutomaticRoutingMode.LIMITED
                    .equals(dpcfg)) {
                return LIMITED;
            } else if (ServerEntity.DataViewAutomaticRoutingMode.MANUAL.equals
                    (dpcfg)) {
                return MANUAL;
            }

            return null;
        }

        /**
         * Matches the argument against each constant's getValue() result rather than the message
         * key shown in the declarations; for example, a value equal to LIMITED.getValue() fails
         * the first test, passes the second and returns LIMITED, while an unmatched value falls
         * through to null.
         */
        public static DataViewAutomaticRoutingMode fromString(String value) {
            if (AUTOMATIC.getValue().equals(value)) {
                return AUTOMATIC;
            } else if (LIMITED.getValue().equals(value)) {
                return LIMITED;
            } else if (MANUAL.getValue().equals(value)) {
                return MANUAL;
            }

            return null;
        }
    }

    /**
     * Wraps the two ServerEntity search modes used by getDataSourceSearchMode and
     * setDataSourceSearchMode; as with the routing mode, the private constructor limits instances
     * to the two constants declared here.
     */
    public static class SearchMode extends DpcfgEnumWrapper {

        public static final SearchMode PARALLEL =
                new SearchMode
                        (ServerEntity.SearchMode.PARALLEL,
                                "proxyinstanceperformanceconfiguration" +
                                        ".searchmode.parallel");

        public static final SearchMode SEQUENTIAL =
                new SearchMode
                        (ServerEntity.SearchMode.SEQUENTIAL,
                                "proxyinstanceperformanceconfiguration" +
                                        ".searchmode.sequential");

        private SearchMode(AbstractEnumeration dpcfg,
                String key) {
            super(dpcfg, key);
        }

        /**
         * Returns PARALLEL or SEQUENTIAL when the argument equals the matching ServerEntity value,
         * and null for anything else, including null.
         */
        public static SearchMode fromDpcfg
                (ServerEntity.SearchMode dpcfg) {
            if (ServerEntity.SearchMode.PARALLEL.equals(dpcfg)) {
                return PARALLEL;
            } else if (ServerEntity.SearchMode.SEQUENTIAL.equals(dpcfg)) {
                return SEQUENTIAL;
            }
            return null;
        }

        /**
         * Unlike DataViewAutomaticRoutingMode.fromString, this compares against each constant's
         * toString() rather than getValue(), so the strings the two lookups accept depend on two
         * different DpcfgEnumWrapper methods and need not be the same.
         */
        public static SearchMode fromString(String value) {

            if (PARALLEL.toString().equals(value)) {
                return PARALLEL;
            } else if (SEQUENTIAL.toString().equals(value)) {
                return SEQUENTIAL;
            }
            return null;
        }
    }

    /**
     * Holds twelve constants backed by ServerEntity.EnabledAdminAlerts and ten _6x constants
     * backed by ServerEntity.EnabledAdminAlertsDeprecated. A _6x constant and its counterpart are
     * different objects with different ServerEntity values, so a message key alone cannot tell
     * which enumeration a constant came from.
     */
    public static class AdminAlert extends DpcfgEnumWrapper {

        /**
         * The numeric suffix of each message key here is also used by the matching _6x constant
         * further down, so changing a key affects how both constants are shown.
         */
        public static final AdminAlert INFO_SERVER_STARTUP =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts.INFO_SERVER_STARTUP,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1000");

        public static final AdminAlert INFO_SERVER_SHUTDOWN_CLEAN =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .INFO_SERVER_SHUTDOWN_CLEAN,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1001");

        public static final AdminAlert ERROR_SERVER_SHUTDOWN_ABRUPT =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .ERROR_SERVER_SHUTDOWN_ABRUPT,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1002");

        public static final AdminAlert INFO_CONFIGURATION_RELOAD =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .INFO_CONFIGURATION_RELOAD,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1003");

        public static final AdminAlert
                WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT
                                ,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1004");

        public static final AdminAlert
                ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT
                                ,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1005");

        public static final AdminAlert WARNING_DATA_SOURCE_UNAVAILABLE =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .WARNING_DATA_SOURCE_UNAVAILABLE,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.2000");

        public static final AdminAlert INFO_DATA_SOURCE_AVAILABLE =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .INFO_DATA_SOURCE_AVAILABLE,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.2001");

        public static final AdminAlert WARNING_LISTENER_UNAVAILABLE =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .WARNING_LISTENER_UNAVAILABLE,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.3000");

        public static final AdminAlert WARNING_DATA_SOURCES_INCONSISTENT =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .WARNING_DATA_SOURCES_INCONSISTENT,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.4000");

        /**
         * The two resource limit constants are the only ones that ALL_ELEMENTS_LIST_6x does not
         * list and that fromDpcfg(EnabledAdminAlertsDeprecated) never returns; they carry separate
         * message keys for their error and warning levels.
         */
        public static final AdminAlert ERROR_RESOURCE_LIMIT_EXCEEDED =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .ERROR_RESOURCE_LIMIT_EXCEEDED,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.5000");

        public static final AdminAlert WARNING_RESOURCE_LIMIT_EXCEEDED =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlerts
                                .WARNING_RESOURCE_LIMIT_EXCEEDED,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.5100");

        /*
         * The following elements represent the older (6.x) alert codes.
         * They share the message keys of the corresponding 7.x alert codes.
         */

        public static final AdminAlert INFO_SERVER_STARTUP_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .INFO_SERVER_STARTUP,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1000");

        public static final AdminAlert INFO_SERVER_SHUTDOWN_CLEAN_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .INFO_SERVER_SHUTDOWN_CLEAN,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1001");

        public static final AdminAlert ERROR_SERVER_SHUTDOWN_ABRUPT_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .ERROR_SERVER_SHUTDOWN_ABRUPT,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1002");

        public static final AdminAlert INFO_CONFIGURATION_RELOAD_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .INFO_CONFIGURATION_RELOAD,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1003");

        public static final AdminAlert
                WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT
                                ,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1004");

        public static final AdminAlert
                ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT
                                ,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.1005");

        public static final AdminAlert WARNING_DATA_SOURCE_UNAVAILABLE_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .WARNING_DATA_SOURCE_UNAVAILABLE,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.2000");

        public static final AdminAlert INFO_DATA_SOURCE_AVAILABLE_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .INFO_DATA_SOURCE_AVAILABLE,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.2001");

        public static final AdminAlert WARNING_LISTENER_UNAVAILABLE_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .WARNING_LISTENER_UNAVAILABLE,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.3000");

        public static final AdminAlert WARNING_DATA_SOURCES_INCONSISTENT_6x =
                new AdminAlert
                        (ServerEntity.EnabledAdminAlertsDeprecated
                                .WARNING_DATA_SOURCES_INCONSISTENT,
                                "proxyinstanceadministrationconfiguration" +
                                        ".alertcodes.4000");

        /**
         * Static field initializers and static blocks run in textual order, so this list and its
         * static block must stay below the constants; placed above them, each add would store
         * null. The list is a mutable ArrayList behind a final reference, so any caller's add or
         * remove changes it for every user, and iteration follows the add order, which differs
         * from the declaration order.
         */
        public static final List ALL_ELEMENTS_LIST_7x = new ArrayList();

        static {
            ALL_ELEMENTS_LIST_7x.add(INFO_SERVER_STARTUP);
            ALL_ELEMENTS_LIST_7x.add(ERROR_SERVER_SHUTDOWN_ABRUPT);
            ALL_ELEMENTS_LIST_7x.add(WARNING_DATA_SOURCE_UNAVAILABLE);
            ALL_ELEMENTS_LIST_7x.add(INFO_DATA_SOURCE_AVAILABLE);
            ALL_ELEMENTS_LIST_7x.add(WARNING_LISTENER_UNAVAILABLE);
            ALL_ELEMENTS_LIST_7x.add(WARNING_DATA_SOURCES_INCONSISTENT);
            ALL_ELEMENTS_LIST_7x.add(INFO_SERVER_SHUTDOWN_CLEAN);
            ALL_ELEMENTS_LIST_7x.add(INFO_CONFIGURATION_RELOAD);
            ALL_ELEMENTS_LIST_7x.add
                    (WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT);
            ALL_ELEMENTS_LIST_7x.add
                    (ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT);
            ALL_ELEMENTS_LIST_7x.add(ERROR_RESOURCE_LIMIT_EXCEEDED);
            ALL_ELEMENTS_LIST_7x.add(WARNING_RESOURCE_LIMIT_EXCEEDED);
        }

        /**
         * Holds the ten _6x constants in the same relative order as ALL_ELEMENTS_LIST_7x, without
         * the two resource limit entries; the same textual-order rule for static initialization
         * applies to this block.
         */
        public static final List ALL_ELEMENTS_LIST_6x = new ArrayList();

        static {
            ALL_ELEMENTS_LIST_6x.add(INFO_SERVER_STARTUP_6x);
            ALL_ELEMENTS_LIST_6x.add(ERROR_SERVER_SHUTDOWN_ABRUPT_6x);
            ALL_ELEMENTS_LIST_6x.add(WARNING_DATA_SOURCE_UNAVAILABLE_6x);
            ALL_ELEMENTS_LIST_6x.add(INFO_DATA_SOURCE_AVAILABLE_6x);
            ALL_ELEMENTS_LIST_6x.add(WARNING_LISTENER_UNAVAILABLE_6x);
            ALL_ELEMENTS_LIST_6x.add(WARNING_DATA_SOURCES_INCONSISTENT_6x);
            ALL_ELEMENTS_LIST_6x.add(INFO_SERVER_SHUTDOWN_CLEAN_6x);
            ALL_ELEMENTS_LIST_6x.add(INFO_CONFIGURATION_RELOAD_6x);
            ALL_ELEMENTS_LIST_6x.add
                    (WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT_6x);
            ALL_ELEMENTS_LIST_6x.add
                    (ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT_6x);
        }

        private AdminAlert(AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }

        /**
         * The two fromDpcfg overloads are chosen at compile time by the argument's static type.
         * This one walks a chain of equals tests over the EnabledAdminAlerts values and returns
         * the matching non-_6x constant, or null. A literal null argument does not compile because
         * it fits both overloads, so it must be cast to pick one.
         */
        public static AdminAlert fromDpcfg
                (ServerEntity.EnabledAdminAlerts dpcfg) {
            if (ServerEntity.EnabledAdminAlerts.INFO_SERVER_STARTUP.equals
                    (dpcfg)) {
                return INFO_SERVER_STARTUP;
            } else if (ServerEntity.EnabledAdminAlerts
                    .INFO_SERVER_SHUTDOWN_CLEAN.equals(dpcfg)) {
                return INFO_SERVER_SHUTDOWN_CLEAN;
            } else if (ServerEntity.EnabledAdminAlerts
                    .ERROR_SERVER_SHUTDOWN_ABRUPT.equals(dpcfg)) {
                return ERROR_SERVER_SHUTDOWN_ABRUPT;
            } else if (ServerEntity.EnabledAdminAlerts
                    .INFO_CONFIGURATION_RELOAD.equals(dpcfg)) {
                return INFO_CONFIGURATION_RELOAD;
            } else if (ServerEntity.EnabledAdminAlerts
                    .WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT
                    .equals(dpcfg)) {
                return WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT;
            } else if (ServerEntity.EnabledAdminAlerts
                    .ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT
                    .equals(dpcfg)) {
                return ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT;
            } else if (ServerEntity.EnabledAdminAlerts
                    .WARNING_DATA_SOURCE_UNAVAILABLE.equals(dpcfg)) {
                return WARNING_DATA_SOURCE_UNAVAILABLE;
            } else if (ServerEntity.EnabledAdminAlerts
                    .INFO_DATA_SOURCE_AVAILABLE.equals(dpcfg)) {
                return INFO_DATA_SOURCE_AVAILABLE;
            } else if (ServerEntity.EnabledAdminAlerts
                    .WARNING_LISTENER_UNAVAILABLE.equals(dpcfg)) {
                return WARNING_LISTENER_UNAVAILABLE;
            } else if (ServerEntity.EnabledAdminAlerts
                    .WARNING_DATA_SOURCES_INCONSISTENT.equals(dpcfg)) {
                return WARNING_DATA_SOURCES_INCONSISTENT;
            } else if (ServerEntity.EnabledAdminAlerts
                    .ERROR_RESOURCE_LIMIT_EXCEEDED
                    .equals(dpcfg)) {
                return ERROR_RESOURCE_LIMIT_EXCEEDED;
            } else if (ServerEntity.EnabledAdminAlerts
                    .WARNING_RESOURCE_LIMIT_EXCEEDED
                    .equals(dpcfg)) {
                return WARNING_RESOURCE_LIMIT_EXCEEDED;
            }

            return null;
        }

        /**
         * Maps deprecated enumeration values to the _6x constants through ten equals tests and
         * returns null for any other value, so it never yields a resource limit constant.
         */
        public static AdminAlert fromDpcfg
                (ServerEntity.EnabledAdminAlertsDeprecated dpcfg) {
            if (ServerEntity.EnabledAdminAlertsDeprecated
                    .INFO_SERVER_STARTUP.equals(dpcfg)) {
                return INFO_SERVER_STARTUP_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .INFO_SERVER_SHUTDOWN_CLEAN.equals(dpcfg)) {
                return INFO_SERVER_SHUTDOWN_CLEAN_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .ERROR_SERVER_SHUTDOWN_ABRUPT.equals(dpcfg)) {
                return ERROR_SERVER_SHUTDOWN_ABRUPT_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .INFO_CONFIGURATION_RELOAD.equals(dpcfg)) {
                return INFO_CONFIGURATION_RELOAD_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT
                    .equals(dpcfg)) {
                return WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT
                    .equals(dpcfg)) {
                return ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .WARNING_DATA_SOURCE_UNAVAILABLE.equals(dpcfg)) {
                return WARNING_DATA_SOURCE_UNAVAILABLE_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .INFO_DATA_SOURCE_AVAILABLE.equals(dpcfg)) {
                return INFO_DATA_SOURCE_AVAILABLE_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .WARNING_LISTENER_UNAVAILABLE.equals(dpcfg)) {
                return WARNING_LISTENER_UNAVAILABLE_6x;
            } else if (ServerEntity.EnabledAdminAlertsDeprecated
                    .WARNING_DATA_SOURCES_INCONSISTENT.equals(dpcfg)) {
                return WARNING_DATA_SOURCES_INCONSISTENT_6x;
            }
            return null;
        }

        /**
         * Tests the argument against each non-_6x constant's toString() in declaration order and
         * returns the first match, so it never yields a _6x constant;
         * fromStringDeprecatedInterfaceBased is the lookup that returns those.
         */
        public static AdminAlert fromString(String value) {

            if (INFO_SERVER_STARTUP.toString().equals(value)) {
                return INFO_SERVER_STARTUP;
            } else if (INFO_SERVER_SHUTDOWN_CLEAN.toString().equals(value)) {
                return INFO_SERVER_SHUTDOWN_CLEAN;
            } else if (ERROR_SERVER_SHUTDOWN_ABRUPT.toString().equals(value)) {
                return ERROR_SERVER_SHUTDOWN_ABRUPT;
            } else if (INFO_CONFIGURATION_RELOAD.toString().equals(value)) {
                return INFO_CONFIGURATION_RELOAD;
            } else if (WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT
                    .toString().equals(value)) {
                return WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT;
            } else if (ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT
                    .toString().equals(value)) {
                return ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT;
            } else if (WARNING_DATA_SOURCE_UNAVAILABLE.toString().equals
                    (value)) {
                return WARNING_DATA_SOURCE_UNAVAILABLE;
            } else if (INFO_DATA_SOURCE_AVAILABLE.toString().equals(value)) {
                return INFO_DATA_SOURCE_AVAILABLE;
            } else if (WARNING_LISTENER_UNAVAILABLE.toString().equals(value)) {
                return WARNING_LISTENER_UNAVAILABLE;
            } else if (WARNING_DATA_SOURCES_INCONSISTENT.toString().equals
                    (value)) {
                return WARNING_DATA_SOURCES_INCONSISTENT;
            } else if (ERROR_RESOURCE_LIMIT_EXCEEDED.toString().
                    equals(value)) {
                return ERROR_RESOURCE_LIMIT_EXCEEDED;
            } else if (WARNING_RESOURCE_LIMIT_EXCEEDED.toString().
                    equals(value)) {
                return WARNING_RESOURCE_LIMIT_EXCEEDED;
            }

            return null;
        }

        // Returns the 6.x alert code for the value; the resource limit alerts
        // have no 6.x counterpart and map to the 7.x ones.
        public static AdminAlert fromStringDeprecatedInterfaceBased(String
                value) {

            // The ten _6x tests come before the two resource limit tests. If a _6x constant and
            // its counterpart produce the same toString(), this method returns the _6x one while
            // fromString returns the other; only the last two branches can return a non-_6x
            // constant.
            if (INFO_SERVER_STARTUP_6x.toString().equals(value)) {
                return INFO_SERVER_STARTUP_6x;
            } else if (INFO_SERVER_SHUTDOWN_CLEAN_6x.toString().equals(value)) {
                return INFO_SERVER_SHUTDOWN_CLEAN_6x;
            } else if (ERROR_SERVER_SHUTDOWN_ABRUPT_6x.toString().equals
                    (value)) {
                return ERROR_SERVER_SHUTDOWN_ABRUPT_6x;
            } else if (INFO_CONFIGURATION_RELOAD_6x.toString()
                    .equals(value)) {
                return INFO_CONFIGURATION_RELOAD_6x;
            } else if (WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT_6x
                    .toString().equals(value)) {
                return WARNING_CONFIGURATION_RELOAD_FAILURE_NO_IMPACT_6x;
            } else if (ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT_6x
                    .toString().equals(value)) {
                return ERROR_CONFIGURATION_RELOAD_FAILURE_WITH_IMPACT_6x;
            } else if (WARNING_DATA_SOURCE_UNAVAILABLE_6x.toString().equals
                    (value)) {
                return WARNING_DATA_SOURCE_UNAVAILABLE_6x;
            } else if (INFO_DATA_SOURCE_AVAILABLE_6x.toString().equals
                    (value)) {
                return INFO_DATA_SOURCE_AVAILABLE_6x;
            } else if (WARNING_LISTENER_UNAVAILABLE_6x.toString().equals
                    (value)) {
                return WARNING_LISTENER_UNAVAILABLE_6x;
            } else if (WARNING_DATA_SOURCES_INCONSISTENT_6x
                    .toString().equals
                            (value)) {
                return WARNING_DATA_SOURCES_INCONSISTENT_6x;
            } else if (ERROR_RESOURCE_LIMIT_EXCEEDED.toString().equals
                    (value)) {
                return ERROR_RESOURCE_LIMIT_EXCEEDED;
            } else if (WARNING_RESOURCE_LIMIT_EXCEEDED.toString().equals
                    (value)) {
                return WARNING_RESOURCE_LIMIT_EXCEEDED;
            }
            return null;
        }
    }

    /**
     * The possible methods for deriving the DN from a certificate.
     */
    public static class DNDerivationMethod {
        /**
         * Equality and hashing use only the method string, and the constructor is public, so other
         * code can create instances equal to these constants; compare them with equals rather than
         * ==.
         */
        public static final DNDerivationMethod
                USE_CERTIFICATE_SUBJECT_AS_DN = new DNDerivationMethod("USESUBJECT");
        public static final DNDerivationMethod
                USE_SPECIFIC_ATTRIBUTE = new DNDerivationMethod(
                "USESPECIFICATTRIBUTE");

        private String method = null;

        public DNDerivationMethod(String method) {
            this.method = method;
        }

        /**
         * Returns true only when obj is a DNDerivationMethod and both method strings are non-null
         * and equal; a null obj, another type or a null string on either side gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DNDerivationMethod) {
                DNDerivationMethod dnm = (DNDerivationMethod) obj;

                if (method == null || dnm.method == null) {
                    return false;
                } else if (method.equals(dnm.method)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Depends on the same single field as equals, so two instances with equal non-null strings
         * get the same String.hashCode() and behave as one key in a HashMap or HashSet.
         */
        @Override
        public int hashCode() {
            return method.hashCode();
        }
    }

    /**
     * The types of client certificate authentication handling: DENY - Do not
     * allow certificate authentication, even if the client passes a valid
     * certificate. ALLOW - Allow certificate authentication REQUIRE - Require a
     * valid certificate
     */
    public static class CertificateAuthentication {
        /**
         * The three constants are built through the public constructor, and since equals compares
         * strings, an instance created elsewhere with "REQUIRE" behaves like REQUIRE in
         * comparisons and hashed collections.
         */
        public static final CertificateAuthentication ALLOW =
                new CertificateAuthentication("ALLOW");
        public static final CertificateAuthentication DENY =
                new CertificateAuthentication("DENY");
        public static final CertificateAuthentication REQUIRE =
                new CertificateAuthentication("REQUIRE");

        private String method = null;

        public CertificateAuthentication(String method) {
            this.method = method;
        }

        /**
         * Returns true if the object is equal, by string value, to this object.
         * Specifically, method variable of the object is tested.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CertificateAuthentication) {
                CertificateAuthentication ca = (CertificateAuthentication) obj;

                // A null string on either side returns false before String.equals is reached, so
                // equals itself never dereferences a null method.
                if (method == null || ca.method == null) {
                    return false;
                } else if (method.equals(ca.method)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Matches equals by hashing only the method string, keeping equal instances in the same
         * hash bucket.
         */
        @Override
        public int hashCode() {
            return method.hashCode();
        }
    }

    /**
     * Contains a certificate attribute to user data  attribute mapping. A set
     * of these will be defined in a directory proxy configuration object.
     */
    public class CertificateAttributeMapping {
        /**
         * The two fields hold the halves of one mapping. Because the class is a member of an
         * interface it is implicitly static, so instances need no enclosing object even though the
         * declaration omits the keyword.
         */
        private String certificateAttribute = null;
        private String userAttribute = null;

        // Parses a "certificateAttribute:userAttribute" value.
        public static CertificateAttributeMapping
                makeMappingFromEncodedValue(String encodedValue) {
            CertificateAttributeMapping c = null;

            // A null encodedValue skips parsing and the method returns null rather than throwing.
            if (encodedValue != null) {
                // Only the first colon splits the value. For "mail:uid", indexOf gives 4, so the
                // certificate attribute is "mail" (characters 0 to 3) and the user attribute is
                // "uid"; for "a:b:c" the user attribute keeps the later colon and becomes "b:c".
                int indexOf = encodedValue.indexOf(":");
                // With no colon in the value, indexOf returns -1 and substring(0, -1) throws
                // StringIndexOutOfBoundsException, so callers must pass a value that contains a
                // colon.
                String certificateAttribute = encodedValue.substring(0,
                        indexOf);
                String userAttribute = encodedValue.substring(indexOf + 1,
                        encodedValue.length());

                c =
                        new CertificateAttributeMapping(certificateAttribute,
                                userAttribute);
            }
            return c;
        }

        public CertificateAttributeMapping(String certificateAttribute,
                String userAttribute) {
            this.certificateAttribute = certificateAttribute;
            this.userAttribute = userAttribute;
        }

        public String getUserAttribute() {
            return userAttribute;
        }

        public String getCertificateAttribute() {
            return certificateAttribute;
        }

        /**
         * Inverse of makeMappingFromEncodedValue when the certificate attribute has no colon:
         * "mail" and "uid" encode to "mail:uid", which parses back to the same pair. String
         * concatenation writes a null field as the text "null".
         */
        public String getEncodedValue() {
            return certificateAttribute + ":" + userAttribute;
        }
    }

    /**
     * Follows the same string-equality pattern as CertificateAuthentication, with two public
     * constants, ALL and CUSTOM, passed through getCertificateDataViewRoutingPolicy and
     * setCertificateDataViewRoutingPolicy.
     */
    public static class CertificateDataViewRoutingPolicy {
        public static final CertificateDataViewRoutingPolicy ALL =
                new CertificateDataViewRoutingPolicy("ALL");
        public static final CertificateDataViewRoutingPolicy CUSTOM =
                new CertificateDataViewRoutingPolicy("CUSTOM");

        private String method = null;

        public CertificateDataViewRoutingPolicy(String method) {
            this.method = method;
        }

        /**
         * Returns true if the object is equal, by string value, to this object.
         * Specifically, method variable of the object is tested.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CertificateDataViewRoutingPolicy) {
                CertificateDataViewRoutingPolicy ca =
                        (CertificateDataViewRoutingPolicy) obj;

                // As in the other string-valued classes, a null string on either side yields false
                // before String.equals is called.
                if (method == null || ca.method == null) {
                    return false;
                } else if (method.equals(ca.method)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Hashes only the method string, so it stays consistent with equals for instances built
         * with equal non-null strings.
         */
        @Override
        public int hashCode() {
            return method.hashCode();
        }
    }
}

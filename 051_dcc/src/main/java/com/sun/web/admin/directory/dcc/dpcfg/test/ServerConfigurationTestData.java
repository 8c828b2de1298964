/*
 * Supplies a do-nothing ServerConfiguration for tests by extending
 * AbstractProxyConfigurationObject and giving every interface method a fixed body that keeps
 * nothing between calls. Each getter returns null for object results (strings, sets, enum values,
 * classes) and false for booleans. Each setter drops its argument and returns without throwing.
 * The one field, nonSecureServiceEnabled, starts false and is read only by
 * isNonSecureServiceEnabled. Because nothing is stored, calls can come in any order and a set
 * value is never read back: setAdministrativeUserDn("cn=x") followed by getAdministrativeUserDn()
 * still gives null.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;

import java.util.Set;

/**
 * Gives every ServerConfiguration method a constant answer, so a test can pass this object to code
 * that expects a configuration with no stored settings behind it.
 */
public class ServerConfigurationTestData extends AbstractProxyConfigurationObject implements ServerConfiguration {

    /**
     * Private and assigned only by its initializer, because setNonSecureServiceEnabled ignores its
     * argument; the value stays false for the object's whole life.
     */
    private boolean nonSecureServiceEnabled = false;
    /**
     * Collection results are null rather than an empty Set, so a caller that iterates, for example
     * over getAllowedLDAPControls(), throws NullPointerException unless it checks for null first.
     */
    public Set getAllowedLDAPControls() { return(null); };
    /**
     * Setters accept any value, including null, and return without checking it or throwing
     * PropertyException, so this object cannot drive a test of validation failures.
     */
    public void setAllowedLDAPControls(Set allowedLDAPControls) throws PropertyException { return; }
    public boolean getAllowLdapv2Clients() { return(false); };
    public void setAllowLdapv2Clients(boolean allowLdapv2Clients) throws PropertyException { return; }
    public boolean getAllowPersistentSearches() { return(false); };
    public void setAllowPersistentSearches(boolean allowPersistentSearches) throws PropertyException { return; }
    public boolean getEncryptConfiguration() { return(false); };
    public void setEncryptConfiguration(boolean encryptConfiguration) throws PropertyException { return; }
    public boolean getUseExternalSchema() { return(false); };
    public void setUseExternalSchema(boolean useExternalSchema) throws PropertyException { return; }
    /**
     * The interface types sizes, timeouts, ports and thread counts as String, and this stub
     * returns null for them; Integer.parseInt(getMaximumBerSizeInBytes()) therefore throws
     * NumberFormatException.
     */
    public String getMaximumBerSizeInBytes() { return(null); };
    public void setMaximumBerSizeInBytes(String maximumBerSizeInBytes) throws PropertyException { return; }
    /**
     * Reports false whatever setBerSizeUnlimited was given; unlike most setters here, that setter
     * declares no PropertyException.
     */
    public boolean isBerSizeUnlimited() { return(false); };
    public void setBerSizeUnlimited(boolean isBerSizeUnlimited) { return; }
    public String getMaximumReadWaitTimeInSeconds() { return(null); };
    public void setMaximumReadWaitTimeInSeconds(String maximumReadWaitTimeInSeconds) throws PropertyException { return; }
    public String getMaximumWriteBlockTimeInSeconds() { return(null); };
    public void setMaximumWriteBlockTimeInSeconds(String maximumWriteBlockTimeInSeconds) throws PropertyException { return; }
    public String getDataSourceConnectionTimeoutInMilliseconds() { return(null); };
    public void setDataSourceConnectionTimeoutInMilliseconds(String dataSourceConnectionTimeoutInMilliseconds) throws PropertyException { return; }
    public String getDataSourceReadOperationTimeoutInSeconds() { return(null); };
    public void setDataSourceReadOperationTimeoutInSeconds(String dataSourceReadOperationTimeoutInSeconds) throws PropertyException { return; }
    /**
     * Enum results are null rather than a constant; a switch on getDataSourceSearchMode() throws
     * NullPointerException, so callers must handle null before branching.
     */
    public ServerConfiguration.SearchMode getDataSourceSearchMode() { return(null); };
    public void setDataSourceSearchMode(ServerConfiguration.SearchMode dataSourceSearchMode) throws PropertyException { return; }
    public String getDataSourceNumberOfSearchThreads() { return(null); };
    public void setDataSourceNumberOfSearchThreads(String dataSourceNumberOfSearchThreads) throws PropertyException { return; }
    public String getDataSourceThreadTimeoutInSeconds() { return(null); };
    public void setDataSourceThreadTimeoutInSeconds(String dataSourceThreadTimeoutInSeconds) throws PropertyException { return; }
    public String getDataSourceNumberOfWorkerThreads() { return(null); };
    public void setDataSourceNumberOfWorkerThreads(String dataSourceNumberOfWorkerThreads) throws PropertyException { return; }
    /**
     * Credential getters return null; nothing passed to setAdministrativeUserPassword is held
     * anywhere in this object.
     */
    public String getAdministrativeUserDn() { return(null); };
    public void setAdministrativeUserDn(String administrativeUserDn) throws PropertyException { return; }
    public String getAdministrativeUserPassword() { return(null); };
    public void setAdministrativeUserPassword(String administrativeUserPassword) throws PropertyException { return; }
    /**
     * Both alert channels report disabled, so code that checks these flags sees email and script
     * alerts off.
     */
    public boolean isAlertEmailsEnabled() { return(false); };
    public void setAlertEmailsEnabled(boolean alertEmailsEnabled) throws PropertyException { return; }
    public boolean isAlertScriptsEnabled() { return(false); };
    public void setAlertScriptsEnabled(boolean alertScriptsEnabled) throws PropertyException { return; }
    /**
     * Event and recipient sets are null, so no alert events or destination addresses are
     * configured.
     */
    public Set getAlertEvents() { return(null); };
    public void setAlertEvents(Set alertEvents) throws PropertyException { return; }
    public String getAlertEmailSmtpMailHost() { return(null); };
    public void setAlertEmailSmtpMailHost(String alertEmailSmtpMailHost) throws PropertyException { return; }
    public String getAlertEmailSmtpMailPort() { return(null); };
    public void setAlertEmailSmtpMailPort(String alertEmailSmtpMailPort) throws PropertyException { return; }
    public String getAlertEmailFromAddress() { return(null); };
    public void setAlertEmailFromAddress(String alertEmailFromAddress) throws PropertyException { return; }
    public Set getAlertEmailToAddress() { return(null); };
    public void setAlertEmailToAddress(Set alertEmailToAddress) throws PropertyException { return; }
    public String getAlertEmailSubject() { return(null); };
    public void setAlertEmailSubject(String alertEmailSubject) throws PropertyException { return; }
    public boolean isAlertEmailIncludeAlertCodeIncludedInSubject() { return(false); };
    public void setAlertEmailIncludeAlertCodeIncludedInSubject(boolean alertEmailIncludeAlertCodeIncludedInSubject) throws PropertyException { return; }
    public String getAlertScriptCommand() { return(null); };
    public void setAlertScriptCommand(String alertScriptCommand) throws PropertyException { return; }

    /**
     * The secure listener group: the enabled and TCP no-delay flags are false, and address, port,
     * handler count, backlog and idle timeout are null; its setters keep nothing.
     */
    public boolean isSecureServiceEnabled() { return(false); }
    public void setSecureServiceEnabled(boolean secureServiceEnabled) throws PropertyException {}

    public String getSecureServiceListenAddress() { return(null); }
    public void setSecureServiceListenAddress(String secureServiceListenAddress) throws PropertyException {}

    public String getSecureServiceListenPort() { return(null); }
    public void setSecureServiceListenPort(String secureServiceListenPort) throws PropertyException {}

    public boolean getSecureServiceUseTcpNoDelay() { return(false); }
    public void setSecureServiceUseTcpNoDelay(boolean secureServiceUseTcpNoDelay) throws PropertyException {}

    public String getSecureServiceNumberOfConnectionHandlers() { return(null); }
    public void setSecureServiceNumberOfConnectionHandlers(String secureServiceNumberOfConnectionHandlers) throws PropertyException {}

    public String getSecureServiceConnectionBacklogSize() { return(null); }
    public void setSecureServiceConnectionBacklogSize(String secureServiceConnectionBacklogSize) throws PropertyException {}

    public String getSecureServiceIdleTimeoutInSeconds() { return(null); }
    public void setSecureServiceIdleTimeoutInSeconds(String secureServiceIdleTimeoutInSeconds) throws PropertyException {}

    /**
     * The only getter backed by a field; it returns the field's initial false because
     * setNonSecureServiceEnabled leaves the field untouched.
     */
    public boolean isNonSecureServiceEnabled() { return(this.nonSecureServiceEnabled); }
    public void setNonSecureServiceEnabled(boolean nonSecureServiceEnabled) throws PropertyException {}

    /**
     * The non-secure listener values mirror the secure group: null strings, a false no-delay flag,
     * and setters that drop their input.
     */
    public String getNonSecureServiceListenAddress() { return(null); }
    public void setNonSecureServiceListenAddress(String nonSecureServiceListenAddress) throws PropertyException {}

    public String getNonSecureServiceListenPort() { return(null); }
    public void setNonSecureServiceListenPort(String nonSecureServiceListenPort) throws PropertyException {}

    public boolean getNonSecureServiceUseTcpNoDelay() { return(false); }
    public void setNonSecureServiceUseTcpNoDelay(boolean nonSecureServiceUseTcpNoDelay) throws PropertyException {}

    public String getNonSecureServiceNumberOfConnectionHandlers() { return(null); }
    public void setNonSecureServiceNumberOfConnectionHandlers(String nonSecureServiceNumberOfConnectionHandlers) throws PropertyException {}

    public String getNonSecureServiceConnectionBacklogSize() { return(null); }
    public void setNonSecureServiceConnectionBacklogSize(String nonSecureServiceConnectionBacklogSize) throws PropertyException {}

    public String getNonSecureServiceIdleTimeoutInSeconds() { return(null); }
    public void setNonSecureServiceIdleTimeoutInSeconds(String nonSecureServiceIdleTimeoutInSeconds) throws PropertyException {}
    
    /**
     * Members common to configuration objects: no name, no editor class, not a system object, and
     * a null set of property exceptions, so an editor lookup through getEditorClass yields null.
     */
    public String getName() { return(null); }
    public Class getEditorClass() { return(null); }
    public boolean isSystemObject() { return(false); }
    public Set getPropertyExceptions() { return(null); }
    
    /**
     * Each of the eight error-log categories reports a null level, and the matching eight setters
     * ignore their argument, so no category ever has a level here.
     */
    public ErrorLogSettings.LogLevel getErrorLogLogLevelConfiguration() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelDataSource() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelInternal() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelOperationDecode() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelOperationProcessing() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelPlugin() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelStartup() { return(null); }
    public ErrorLogSettings.LogLevel getErrorLogLogLevelShutdown() { return(null); }
    public void setErrorLogLogLevelConfiguration(ErrorLogSettings.LogLevel logLevelConfiguration) throws PropertyException {}
    public void setErrorLogLogLevelDataSource(ErrorLogSettings.LogLevel logLevelDataSource) throws PropertyException {}
    public void setErrorLogLogLevelInternal(ErrorLogSettings.LogLevel logLevelInternal) throws PropertyException {}
    public void setErrorLogLogLevelOperationDecode(ErrorLogSettings.LogLevel logLevelOperationDecode) throws PropertyException {}
    public void setErrorLogLogLevelOperationProcessing(ErrorLogSettings.LogLevel logLevelOperationProcessing) throws PropertyException {}
    public void setErrorLogLogLevelPlugin(ErrorLogSettings.LogLevel logLevelPlugin) throws PropertyException {}
    public void setErrorLogLogLevelStartup(ErrorLogSettings.LogLevel logLevelStartup) throws PropertyException {}
    public void setErrorLogLogLevelShutdown(ErrorLogSettings.LogLevel logLevelShutdown) throws PropertyException {}
    
    /**
     * Only a setter for the referral hop flag is defined here, and it discards the value.
     */
    public void setReferralHopUnlimited(boolean referralHopUnlimited) throws PropertyException {}
    public boolean isAlertSyslogEnabled() { return(false); }
    public void setAlertSyslogEnabled(boolean alertSyslogEnabled) throws PropertyException {}
    public String getAlertSyslogHost() { return(null); }
    public void setAlertSyslogHost(String alertSyslogHost) throws PropertyException {}
    /**
     * Returns null, and this class defines no setter for the facility.
     */
    public String getAlertSyslogFacility() { return(null); }
    public String getServerCertificateName() { return(null); }
    /**
     * Like setBerSizeUnlimited, this setter declares no PropertyException.
     */
    public void setServerCertificateName(String serverCertificateName) {}
    /**
     * Supported and enabled SSL protocol and cipher suite sets are all null, so a check such as
     * getEnabledSslProtocols().contains(p) throws NullPointerException.
     */
    public Set getSupportedSslProtocols() { return(null); }
    public Set getSupportedSslCipherSuites() { return(null); }
    public Set getEnabledSslProtocols() { return(null); }
    public void setEnabledSslProtocols(Set enabledSslProtocols) throws PropertyException {}
    public Set getEnabledSslCipherSuites() { return(null); }
    /**
     * The setter is named differently from getEnabledSslCipherSuites; either way the argument is
     * discarded and the getter stays null.
     */
    public void setEnabledSslCiphers(Set enabledSslCipherSuites) throws PropertyException {}
    public String getClientCertificateName() { return(null); }
    public void setClientCertificateName(String clientCertificateName) throws PropertyException {}
    /**
     * Reports that no restart is required, whatever setters were called before.
     */
    public boolean isServerStatusRestartRequired() { return(false); }    

    /**
     * The routing mode is null, so comparing it with == against any DataViewAutomaticRoutingMode
     * constant gives false.
     */
    public ServerConfiguration.DataViewAutomaticRoutingMode getDataViewRoutingMode() { return(null); }
    public void setDataViewRoutingMode(ServerConfiguration.DataViewAutomaticRoutingMode dataViewRoutingMode) throws PropertyException {}
    
    /**
     * Certificate and anonymous-connection settings: the booleans are false, and the derivation
     * method, search base DN and attribute-mapping set are null.
     */
    public boolean getAcceptAnonymousConnections() { return(false); }
    public ServerConfiguration.DNDerivationMethod getDeriveUserDNFromCertificateMethod() { return(null); }
    public String getSearchBaseDN() { return(null); }
    public Set getCertificateAttributeMapping() { return(null); }
    public boolean getVerifyCertificates() { return(false); }
    public void setAcceptAnonymousConnections(boolean acceptAnonymousConnections) throws PropertyException {};
    public void setDeriveUserDNFromCertificateMethod(ServerConfiguration.DNDerivationMethod deriveUserDNFromCertificateMethod) throws PropertyException {};
    public void setSearchBaseDN(String searchBaseDN) throws PropertyException {};
    public void setCertificateAttributeMappings(Set certificateAttributeMappings) throws PropertyException {};
    public void setVerifyCertificates(boolean verifyCertificates) throws PropertyException {};
    public String getVerifyCertificateAttribute() { return(null); }
    public void setVerifyCertificateAttribute(String verifyCertificateAttribute) throws PropertyException {}
    /**
     * User mapping reports disabled, with null bind DNs and passwords for both the anonymous and
     * the default mapping.
     */
    public boolean getUserMappingEnabled() { return(false); }
    public void setUserMappingEnabled(boolean userMappingEnabled) throws PropertyException {}
    public String getUserMappingAnonymousBindDN() { return(null); }
    public String getUserMappingDefaultBindDN() { return(null); }
    public String getUserMappingAnonymousPassword() { return(null); }
    public String getUserMappingDefaultPassword() { return(null); }
    public void setUserMappingAnonymousBindDN(String userMappingAnonymousBindDN) throws PropertyException {}
    public void setUserMappingDefaultBindDN(String userMappingDefaultBindDN) throws PropertyException {}
    public void setUserMappingAnonymousPassword(String userMappingAnonymousPassword) throws PropertyException {}
    public void setUserMappingDefaultPassword(String userMappingDefaultPassword) throws PropertyException {}
    /**
     * Remote user mapping is off and its attribute is null; the two setters store nothing.
     */
    public boolean getRemoteUserMappingEnabled() { return(false); }
    public String getRemoteUserMappingAttribute() { return(null); }
    public void setRemoteUserMappingEnabled(boolean remoteUserMappingEnabled) throws PropertyException {}
    public void setRemoteUserMappingAttribute(String remoteUserMappingAttribute) throws PropertyException {}
    /**
     * CertificateAuthentication is null rather than a constant and needs the same null handling as
     * the other enum getters.
     */
    public ServerConfiguration.CertificateAuthentication getCertificateAuthentication() { return(null); }
    public void setCertificateAuthentication(ServerConfiguration.CertificateAuthentication certificateAuthentication) throws PropertyException {}
    public boolean getAllowSaslExternal() { return(false); }
    public void setAllowSaslExternal(boolean allowSaslExternal) throws PropertyException {}
    /**
     * The password getter is named ...BindPassword while its setter is
     * setCertificateSearchPassword; neither stores anything.
     */
    public String getCertificateSearchBindDN() { return(null); }
    public String getCertificateSearchBindPassword() { return(null); }
    public void setCertificateSearchBindDN(String certificateSearchBindDN) throws PropertyException {}
    public void setCertificateSearchPassword(String certificateSearchPassword) throws PropertyException {}
    /**
     * Both the custom data-view list and the routing policy are null, so neither is available to
     * routing code reading this object.
     */
    public Set getCertificateDataViewRoutingCustomList() { return(null); }
    public ServerConfiguration.CertificateDataViewRoutingPolicy getCertificateDataViewRoutingPolicy() { return(null); }
    public void setCertificateDataViewRoutingCustomList(Set certificateDataViewRoutingCustomList) throws PropertyException {}
    public void setCertificateDataViewRoutingPolicy(ServerConfiguration.CertificateDataViewRoutingPolicy certificateDataViewRoutingPolicy) throws PropertyException {}
}

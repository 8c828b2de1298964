package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.LDAPListenerEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPSListenerEntity;
import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.ui.common.CCDebug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements the <code>ServerConfiguration</code> interface in terms
 * of the Dpcfg API.
 */
public class ServerConfigurationEntityWrapper
  extends AbstractEntityWrapper
  implements ServerConfiguration {

  
  /**
   * Constructor
   *
   * @param globalEntity The global server configuration entity wrapped
   * by this instance.
   *
   * @param ldapEntity the LDAPListenerEntity wrapped by this
   * instance
   *
   * @param ldapsEntity the SSL listener entity wrapped by this
   * instance.
   *
   * @param facade the <code>DataFacade</code> instance which created
   * this <code>ServerConfigurationWrapper</code> instance.
   *
   */
  public ServerConfigurationEntityWrapper
      (ServerEntity globalEntity, LDAPListenerEntity ldapEntity,
       LDAPSListenerEntity ldapsEntity, DataFacade facade) {

      this(globalEntity, ldapEntity, ldapsEntity, null, facade);

  }


  /**
   * This constructor allows the caller to specify a set of
   * <code>PropertyException</code> instances which correspond to
   * items in the <code>ServerConfiguration</code> state which are
   * erroneous or otherwise dubious.
   *
   * @param globalEntity The global server configuration entity wrapped
   * by this instance.
   *
   * @param ldapEntity the LDAPListenerEntity wrapped by this
   * instance
   *
   * @param ldapsEntity the SSL listener entity wrapped by this
   * instance.
   *
   * @param propertyExceptions The PropertyExceptions associated with
   * this ServerConfiguration
   *
   * @param facade the <code>DataFacade</code> instance which created
   * this <code>ServerConfigurationWrapper</code> instance.
   *
   */
  public ServerConfigurationEntityWrapper
      (ServerEntity globalEntity, LDAPListenerEntity ldapEntity,
       LDAPSListenerEntity ldapsEntity, Set propertyExceptions,
       DataFacade facade) {

    // Entities are passed as null here and registered through setEntities below, so the typed
    // fields and the superclass registration are filled from one set.
    super((Set) null, false, propertyExceptions, facade);

    // These fields are assigned again in setEntities; keeping them here leaves them set even if an
    // override of setEntities handles the set differently.
    this.globalEntity = globalEntity;
    this.ldapEntity   = ldapEntity;
    this.ldapsEntity  = ldapsEntity;

    // Collect the wrapped entities and register them.
    Set entities = new HashSet(); 
    entities.add(globalEntity);
    entities.add(ldapEntity);
    entities.add(ldapsEntity);

    this.setEntities(entities);

  }

  @Override
  public void setEntities(Set newEntities) {
    Iterator iterator = newEntities.iterator();
    while (iterator.hasNext()) {
      Object o = iterator.next();
      if (o instanceof ServerEntity) {
        this.globalEntity = (ServerEntity) o;
      } else if (o instanceof LDAPListenerEntity) {
        this.ldapEntity = (LDAPListenerEntity) o;
      } else if (o instanceof LDAPSListenerEntity) {
        this.ldapsEntity = (LDAPSListenerEntity) o;
      } else {
        throw new IllegalArgumentException("Illegal entity " + o);
      }      
    }

    // The superclass receives the same set only after every element has been checked.
    super.setEntities(newEntities);
    
  }
  
  @Override
  public String getName() {
      // The name is always the empty string.
      return "";
  }

  public Class getEditorClass() {
      // No editor class is provided; the method always returns null.
      return null;
  }

  /**
   * These fields are package-private and carry no null checks; every getter and setter
   * dereferences them directly.
   */
  ServerEntity globalEntity; 
  LDAPListenerEntity ldapEntity;
  LDAPSListenerEntity ldapsEntity;
  
  // Maps friendly LDAP control names to their OIDs.
  private static final Map FRIENDLY_CONTROL_NAMES_TO_OID_MAP;
  
  static {
    FRIENDLY_CONTROL_NAMES_TO_OID_MAP = new HashMap();
    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("proxy-auth-v1", "2.16.840.1.113730.3.4.12");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("proxy-auth-v2", "2.16.840.1.113730.3.4.18");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("persistent-search", "2.16.840.1.113730.3.4.3");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("manage-dsa", "2.16.840.1.113730.3.4.2");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("auth-request", "2.16.840.1.113730.3.4.16");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("real-attributes-only", "2.16.840.1.113730.3.4.17");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("chaining-loop-detection", "2.16.840.1.113730.3.4.19");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("vlv-request", "2.16.840.1.113730.3.4.9");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("server-side-sorting", "1.2.840.113556.1.4.473");

    FRIENDLY_CONTROL_NAMES_TO_OID_MAP.put
        ("get-effective-rights", "1.3.6.1.4.1.42.2.27.9.5.2");
  }


  //
  // ATTRIBUTE FETCHERS and SETTERS
  //  

  public boolean isServerStatusRestartRequired() {
    return globalEntity.getIsRestartRequired();
  }

  ////////////////////////////////////////////////////////////////////////////
  // General Settings
  ////////////////////////////////////////////////////////////////////////////

  //
  // Global Settings
  //

  /**
   * Get the set of allowed LDAP controls, with friendly names translated
   * to their OIDs.
   * 
   * @return The set of allowed LDAP controls
   */
  public Set getAllowedLDAPControls() {
    // Here is the set that we'll be returning.
    Set filteredControls = new HashSet();

    // Get the unfiltered set and translate it...
    Set controls = globalEntity.getAllowedLDAPControls();

    // When no controls are configured, an empty set is returned rather than null.
    if (controls != null) {
      Iterator iterator = controls.iterator();
      while ( iterator.hasNext() ) {
        String control = (String)iterator.next();

        // Friendly names are replaced by their OIDs; anything else is
        // passed through unchanged.
        if (FRIENDLY_CONTROL_NAMES_TO_OID_MAP.keySet().contains(control)) {
          filteredControls.add
              ((String)FRIENDLY_CONTROL_NAMES_TO_OID_MAP.get(control));
        } else {
          filteredControls.add(control);
        }
      }
    }

    return filteredControls;
  }

  /**
   * Sets the list of supported LDAP Controls
   *
   * @param values The list of controls
   *
   * @exception PropertyException if there is a problem with the specified
   * values.
   */
  public void setAllowedLDAPControls(Set values) throws PropertyException {
    globalEntity.setAllowedLDAPControls(values);
    entityChanged(globalEntity);
  }

    /**
   * Returns whether LDAPv2 clients are allowed to bind to the Directory
   * Proxy Server.
   */
  public boolean getAllowLdapv2Clients() {
    return globalEntity.getAllowLdapv2Clients();
  }
  
  /**
   * Set whether LDAPv2 clients should be allowed to bind to the Directory
   * Proxy Server.
   *
   * @param value true to allow LDAPv2 clients, false otherwise.
   *
   * @exception PropertyException if the value is rejected.
   */
  public void setAllowLdapv2Clients(boolean value) throws PropertyException {
    globalEntity.setAllowLdapv2Clients(value);
    entityChanged(globalEntity);
  }
  
  /**
   * Returns whether persistent searches are allowed.
   */
  public boolean getAllowPersistentSearches() {
    return globalEntity.getAllowPersistentSearches();
  }
  
  /**
   * Set whether persistent searches will be allowed.
   *
   * @param value true to allow persistent searches, false otherwise.
   *
   * @exception PropertyException if the value is rejected.
   */
  public void setAllowPersistentSearches(boolean value)
    throws PropertyException
  {
    globalEntity.setAllowPersistentSearches(value);
    entityChanged(globalEntity);
  }
  
  /**
   * Gets the encryptConfiguration value.
   */
  public boolean getEncryptConfiguration()
  {
    return globalEntity.getEncryptConfiguration();
  }

  /**
   * Sets whether the configuration file should be an encrypted file or not.
   *
   * @param value used to indicate if configuration should be encrypted or not
   */
  public void setEncryptConfiguration(boolean value)
    throws PropertyException
  {
    globalEntity.setEncryptConfiguration(value);
    entityChanged(globalEntity);
  }
  
  /**
   * Gets the useExternalSchema value.
   */
  public boolean getUseExternalSchema()
  {
    return globalEntity.getUseExternalSchema();
  }
  
  /** 
   * Sets whether an external schema that exists outside of 
   * iDS Proxy schema directory should be used.
   *
   * @param value used to turn this feature on or off.
   */
  public void setUseExternalSchema(boolean value)
      throws PropertyException
  {
    globalEntity.setUseExternalSchema(value);
    entityChanged(globalEntity);
  }
  
  //
  // CONNECTION SETTINGS
  // 

  /**
   * Gets the maximum BER size in bytes.
   */
  public String getMaximumBerSizeInBytes() {
    Long i = ldapEntity.getMaxLDAPMessageSize();
    return numberToString(i, 1);
  }

  /**
   * Sets the value of this connection setting.
   *
   * @param size How big this value can be in bytes.
   *
   * @exception PropertyException If there was a problem setting this
   * value
   */
  public void setMaximumBerSizeInBytes(String size) throws PropertyException {
    // Both listeners receive the same size, and each conversion uses its own entity for error
    // reporting. If the LDAPS conversion throws, the LDAP listener has already been updated.
    ldapEntity.setMaxLDAPMessageSize(numberStringToLong
                                        (size, 1, ldapEntity,
                                         "max-ldap-message-size"));
    ldapsEntity.setMaxLDAPMessageSize(numberStringToLong
                                         (size, 1, ldapsEntity,
                                          "max-ldap-message-size"));

    // Both listeners are marked changed only after both values are set, so a thrown exception
    // leaves neither of them flagged.
    entityChanged(ldapEntity);
    entityChanged(ldapsEntity);
  }

  /**
   * Checks to see if this connection setting is "unlimited".
   *
   * @return true if this property has been set to unlimited. false
   * otherwise.
   */
  public boolean isBerSizeUnlimited() {
    Long i = ldapEntity.getMaxLDAPMessageSize();
    // -1 is the unlimited marker, and only the plain LDAP listener is consulted.
    return ((i != null) && (i.longValue() == -1));
  }

  /**
   * "Unrestricts" this setting. If this is set to true, then the connection
   * setting is set to -1 on the server.
   */
  public void setBerSizeUnlimited(boolean unlimited) throws PropertyException {
    // Passing false does nothing: it does not restore a limit, and the stored -1 stays until a
    // size is set.
    if (unlimited == true) {
      ldapEntity.setMaxLDAPMessageSize(new Long(-1));
      ldapsEntity.setMaxLDAPMessageSize(new Long(-1));
      
      entityChanged(ldapEntity);
      entityChanged(ldapsEntity);
      
    }
  }

  /**
   * Return the amount of time (in seconds) that Directory Proxy Server will
   * wait when reading data from a client connection. 
   *
   * @return The time, in seconds, that Directory Proxy Server will wait
   * when reading data from a client connection.
   */
  public String getMaximumReadWaitTimeInSeconds() {
    Integer i = ldapEntity.getConnectionReadDataTimeout();
    // The stored timeout is in milliseconds and is shown in seconds, so the factor is 1000.
    return numberToString(i, 1000);
  }

  /**
   * Set the amount of time Directory Proxy Server should wait to read data
   * from the client after receiving a partial request.
   *
   * @exception PropertyException
   * an illegal value was specified for this property.
   *
   * @param time The amount of time, in seconds, Directory Proxy Server
   * should wait to read data from the client after receiving a partial
   * request.
   */
  public void setMaximumReadWaitTimeInSeconds(String time)
    throws PropertyException {
    // The seconds entered are scaled by 1000 before being stored; for example, "30" is stored as
    // 30000. Both listeners get the same value.
    ldapEntity.setConnectionReadDataTimeout
        (numberStringToInteger
         (time, 1000, ldapEntity, "connection-read-data-timeout"));
    
    ldapsEntity.setConnectionReadDataTimeout
        (numberStringToInteger
         (time, 1000, ldapsEntity, "connection-read-data-timeout"));
    
    entityChanged(ldapEntity);
    entityChanged(ldapsEntity);
  }

  /**
   * Return the maximum time (in seconds) that  Directory Proxy Server will
   * attempt to write data to a client connection before it decides to
   * terminate that connection as unresponsive.
   *
   * @return The time, in seconds, that Directory Proxy Server will
   * be permitted to block attempting to write data to a connection without
   * any progress before it decides to close that connection as unresponsive.
   */
  public String getMaximumWriteBlockTimeInSeconds() {
    Integer i = ldapEntity.getConnectionWriteDataTimeout();
    return numberToString(i, 1000);
  }

  /**
   * Set the maximum time (in seconds) that Directory Proxy Server should
   * attempt to write data to a client connection before it decides to
   * terminate that connection as unresponsive.
   *
   * @param time the maximum time (in seconds) that Directory Proxy Server
   * should attempt to write data to a client connection before it decides to
   * terminate that connection as unresponsive.
   *
   * @exception PropertyException If there was a problem setting this
   * value
   */
  public void setMaximumWriteBlockTimeInSeconds(String time)
    throws PropertyException {
    ldapEntity.setConnectionWriteDataTimeout(numberStringToInteger
                                             (time, 1000, ldapEntity,
                                              "connection-write-data-timeout"));
    ldapsEntity.setConnectionWriteDataTimeout(numberStringToInteger
                                             (time, 1000, ldapsEntity,
                                              "connection-write-data-timeout"));

    entityChanged(ldapEntity);
    entityChanged(ldapsEntity);
  }

  //
  //   
  // DATASOURCES
  //

  //
  // Connection Pooling Settings
  //

  public String getDataSourceConnectionTimeoutInMilliseconds() {

    Integer i = globalEntity.getConnectionPoolWaitTimeout();
    // The pool wait timeout is stored and shown in milliseconds, so the factor is 1.
    return numberToString(i, 1);
  }

  public void setDataSourceConnectionTimeoutInMilliseconds (String timeout)
       throws PropertyException {

    globalEntity.setConnectionPoolWaitTimeout
        (numberStringToInteger(timeout, 1,
                               globalEntity, "connection-pool-wait-timeout"));
    
    entityChanged(globalEntity);
  }
  
  public String getDataSourceReadOperationTimeoutInSeconds() {

    Integer i = globalEntity.getDataSourceReadTimeout();
    return numberToString(i, 1000);
  }

  public void setDataSourceReadOperationTimeoutInSeconds (String timeout)
       throws PropertyException {

    globalEntity.setDataSourceReadTimeout
        (numberStringToInteger (timeout, 1000,
                                globalEntity, "data-source-read-timeout"));
    entityChanged(globalEntity);
  }
  
  
  //
  // Search Engine Settings
  //


  public ServerConfiguration.SearchMode getDataSourceSearchMode() {
    return ServerConfiguration.SearchMode.
      fromDpcfg(globalEntity.getSearchMode());
  }

  public void setDataSourceSearchMode(ServerConfiguration.SearchMode mode)
      throws PropertyException {

    // A null mode is ignored and nothing is marked changed.
    if (mode != null) {
      globalEntity.setSearchMode((ServerEntity.SearchMode)
                                 mode.getDpcfg());

      entityChanged(globalEntity);

      /*
       * A sequential search mode requires the number of search threads
       * to be "1".
       */
      if (ServerConfiguration.SearchMode.SEQUENTIAL.equals(mode)) {
        setDataSourceNumberOfSearchThreads("1");
      }
      
    }
  }

  public String getDataSourceNumberOfSearchThreads() {
    return globalEntity.getNumberOfSearchThreads();
  }

  public void setDataSourceNumberOfSearchThreads(String threads)
      throws PropertyException {
    
    globalEntity.setNumberOfSearchThreads(threads);
    entityChanged(globalEntity);
  }

  public String getDataSourceThreadTimeoutInSeconds() {
    Integer i = globalEntity.getSearchWaitTimeout();
    return numberToString(i, 1000);
  }

  public void setDataSourceThreadTimeoutInSeconds(String timeout)
      throws PropertyException {
    
    globalEntity.setSearchWaitTimeout(numberStringToInteger
                                      (timeout, 1000, globalEntity, 
                                       "search-wait-timeout"));
    entityChanged(globalEntity);
  }

  public String getDataSourceNumberOfWorkerThreads() {
    return globalEntity.getNumberOfWorkerThreads();
  }

  public void setDataSourceNumberOfWorkerThreads(String threads)
      throws PropertyException {
    
    globalEntity.setNumberOfWorkerThreads(threads);
    entityChanged(globalEntity);
  }

  //
  // Global settings: Administration
  //

  public String getAdministrativeUserDn() {
    return globalEntity.getConfigurationManagerBindDN();
  }

  public void setAdministrativeUserDn(String dn)
      throws PropertyException {
    
    globalEntity.setConfigurationManagerBindDN(dn);
    entityChanged(globalEntity);
  }

  public String getAdministrativeUserPassword() {

    String encryptedPassword = 
      globalEntity.getConfigurationManagerBindPassword();

    // The stored password is decrypted before it is returned. The setter passes the caller's value
    // through unchanged.
    return decrypt(encryptedPassword);
  }

  public void setAdministrativeUserPassword(String pw)
      throws PropertyException {
    
    globalEntity.setConfigurationManagerBindPassword(pw);
    entityChanged(globalEntity);
  }


  //
  // ALERTS SETTINGS
  //

  /**
   * "SYSLOG ALERTS"
   */

  /**
   * Returns true if syslog alerts are enabled, else false.
   */
  public boolean isAlertSyslogEnabled() {
    return globalEntity.getSyslogAlertsEnabled();
  }

  /**
   * Sets the alert syslog enabled
   *
   * @param enabled
   *  Set to true if you want syslog alerts; false if you don't
   *
   * @exception PropertyException passes along any PropertyExceptions
   * thrown as a result of setting this value.
   */
  public void setAlertSyslogEnabled(boolean enabled)
      throws PropertyException {

    globalEntity.setSyslogAlertsEnabled(enabled);
    entityChanged(globalEntity);
  }

  /**
   * Returns the host for the syslog alerts
   *
   * @return the host for the syslog alerts
   */
  public String getAlertSyslogHost() {
    return globalEntity.getSyslogAlertsHost();
  }

  /**
   * Sets the host where syslog alerts are sent.
   *
   * @exception PropertyException A dpcfg PropEx is thrown with this value. 
   */
  public void setAlertSyslogHost(String host)
      throws PropertyException {
    globalEntity.setSyslogAlertsHost(host);
    entityChanged(globalEntity);
  }

  public String getAlertSyslogFacility() {
    return globalEntity.getSyslogAlertsFacility();
  }


  public String getClientCertificateName() {
    return globalEntity.getSSLClientCertificateNickname();
  }

  public void setClientCertificateName(String certName)
      throws PropertyException {
    globalEntity.setSSLClientCertificateNickname(certName);
    entityChanged(globalEntity);
  }

  public String getServerCertificateName() {
    return globalEntity.getSSLServerCertificateNickname();
  }

  public void setServerCertificateName(String certName)
      throws PropertyException {
    globalEntity.setSSLServerCertificateNickname(certName);
    entityChanged(globalEntity);
  }

  /**
   * EMAIL ALERTS
   */

  /**
   * Returns true if email alerts are enabled, else false.
   */
  public boolean isAlertEmailsEnabled() {
    return globalEntity.getEmailAlertsEnabled();
  }

  /**
   * Sets the alert email enabled
   *
   * @param enabled
   *  Set to true if you want email alerts; false if you don't
   *
   * @exception PropertyException If problem occured when setting this.
   */
  public void setAlertEmailsEnabled(boolean enabled)
      throws PropertyException {
    globalEntity.setEmailAlertsEnabled(enabled);
    entityChanged(globalEntity);
  }


  /**
   * PROPERTIES FOR SCRIPTABLE ALERTS
   */

  /**
   * Returns true if scriptable alerts are enabled, else false.
   */
  public boolean isAlertScriptsEnabled() {
    return globalEntity.getScriptableAlertsEnabled();
  }

  /**
   * Sets the script alerts enabled
   *
   * @param enabled
   *  Set to true if you want script alerts; false if you don't
   *
   * @exception PropertyException If a problem occurred setting this value.
   */
  public void setAlertScriptsEnabled(boolean enabled)
      throws PropertyException {
    globalEntity.setScriptableAlertsEnabled(enabled);
    entityChanged(globalEntity);
  }

  /**
   * EVENTS
   */
  public Set getAlertEvents() {
    // Always returns a new set, which is empty when the entity has no alerts.
    Set alertEvents = new HashSet();
    Set dpcfgAlertEvents = 
            (Set) globalEntity.getEnabledAdminAlerts();

    if (dpcfgAlertEvents != null) {
      Iterator iterator = dpcfgAlertEvents.iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();

        // The entity can return both current and deprecated alert kinds, so each is converted to
        // an AdminAlert; anything else is traced and dropped instead of failing the whole read.
        if (o instanceof ServerEntity.EnabledAdminAlerts) {
          ServerEntity.EnabledAdminAlerts enabledAdminAlerts =
          (ServerEntity.EnabledAdminAlerts) o;      
          alertEvents.add(AdminAlert.fromDpcfg(enabledAdminAlerts));
        } else if (o instanceof ServerEntity.EnabledAdminAlertsDeprecated) {
          ServerEntity.EnabledAdminAlertsDeprecated enabledAdminAlerts =
          (ServerEntity.EnabledAdminAlertsDeprecated) o;      
          alertEvents.add(AdminAlert.fromDpcfg(enabledAdminAlerts));
        } else {
          CCDebug.trace1("unexpected dpcfg admin alert " + o);
        }

      }

    }

    return alertEvents;
  }

  /**
   * Sets admin alert events from the specified Set. The Set may contain
   * <code>AdminAlert</code> instances or their String renderings.
   *
   * @exception PropertyException If a problem occurred setting this value.
   */
  public void setAlertEvents(Set alertEvents)
      throws PropertyException {


      Set dpcfgAlertEvents = null;
 
      // A null or empty set is passed along to the entity as null.
      if ((alertEvents != null) && (alertEvents.size() > 0))
      {
          dpcfgAlertEvents = new HashSet();
          Iterator iterator = alertEvents.iterator();
          while (iterator.hasNext()) {
              Object o = iterator.next();
              if (o instanceof AdminAlert) {
                      dpcfgAlertEvents.add(((AdminAlert) o).getDpcfg());
              } else if (o instanceof String) {
                      // String alerts are parsed differently by server version: any version string
                      // containing "6." uses the deprecated interface-based parser, all others the
                      // current one.
                      String serverversion = globalEntity.getServerVersion();
                      if (serverversion.indexOf("6.") != -1)
                              dpcfgAlertEvents.add(AdminAlert.
                                                fromStringDeprecatedInterfaceBased
                                      ((String) o) .getDpcfg());
                      else 
                              dpcfgAlertEvents.add(AdminAlert.
                                                   fromString((String) o)
                                                   .getDpcfg());                 
              } else {
                      CCDebug.trace1("unexpected admin console alert " + o);
              }
          }
      }
      
      globalEntity.setEnabledAdminAlerts(dpcfgAlertEvents);
      entityChanged(globalEntity);

  }

  public String getAlertEmailSmtpMailHost() {
    return globalEntity.getEmailAlertsSmtpHost();
  }

  public void setAlertEmailSmtpMailHost(String host)
      throws PropertyException {
    
    globalEntity.setEmailAlertsSmtpHost(host);
    entityChanged(globalEntity);
  }

  public String getAlertEmailSmtpMailPort() {
    // The stored port value is passed through transformSmtpPortAlias before it is returned; the
    // setter stores the raw string.
    return transformSmtpPortAlias(globalEntity.getEmailAlertsSmtpPort());
  }

  public void setAlertEmailSmtpMailPort(String host)
      throws PropertyException {    
    globalEntity.setEmailAlertsSmtpPort(host);
    entityChanged(globalEntity);
  }

  public String getAlertEmailFromAddress() {
    return globalEntity.getEmailAlertsMessageFromAddress();
  }

  public void setAlertEmailFromAddress(String fromAddress)
      throws PropertyException {
    
    globalEntity.setEmailAlertsMessageFromAddress(fromAddress);
    entityChanged(globalEntity);
  }

  public Set getAlertEmailToAddress() {
    return globalEntity.getEmailAlertsMessageToAddress();
  }

  public void setAlertEmailToAddress(Set toAddresses)
      throws PropertyException {
    
    globalEntity.setEmailAlertsMessageToAddress(toAddresses);
    entityChanged(globalEntity);
  }

  public String getAlertEmailSubject() {
    return globalEntity.getEmailAlertsMessageSubject();
  }

  public void setAlertEmailSubject(String subject)
      throws PropertyException {
    
    globalEntity.setEmailAlertsMessageSubject(subject);
    entityChanged(globalEntity);
  }

  public boolean isAlertEmailIncludeAlertCodeIncludedInSubject() {
    return globalEntity.getEmailAlertsMessageSubjectIncludesAlertCode();
  }

  public void setAlertEmailIncludeAlertCodeIncludedInSubject(boolean include)
      throws PropertyException {
    
    globalEntity.setEmailAlertsMessageSubjectIncludesAlertCode(include);
    entityChanged(globalEntity);
  }

  /**
   * PROPERTIES FOR SCRIPTABLE ALERTS
   */
  public String getAlertScriptCommand() {
    return globalEntity.getScriptableAlertsCommand();
  }

  public void setAlertScriptCommand(String command)
      throws PropertyException {
    
    globalEntity.setScriptableAlertsCommand(command);
    entityChanged(globalEntity);
  }


  //
  // SSL SETTINGS
  //

  /**
   * Supported values for global server options begin with "support".
   */

  /**
   * This method returns all possible SSL 
   * protocols that Directory Proxy Server supports for listeners.
   *
   * @return The set of all supported SSL protocols.
   */
  public Set getSupportedSslProtocols() {
    Set protocols = globalEntity.getSupportedSSLProtocols();
    // Each SSL set getter returns an empty set instead of null when the entity has no value.
    return (protocols != null) ? protocols : new HashSet();
  }

  /**
   * This method returns all possible cipher suites that Directory Proxy
   * Server supports for listeners.
   *
   * @return The set of all supported SSL cipher suites
   */
  public Set getSupportedSslCipherSuites() {
    Set ciphers = globalEntity.getSupportedSSLCipherSuites();
    return (ciphers != null) ? ciphers : new HashSet();
  }

  /**
   * This method returns the SSL protocols that the server will offer to
   * clients initiating a proxy connection.
   *
   * @return A Set of SSL protocols that are enabled on this server.
   */
  public Set getEnabledSslProtocols() {
    Set protocols = globalEntity.getEnabledSSLProtocols();
    return (protocols != null) ? protocols : new HashSet();
  }

  /**
   * This sets the SSL protocols that the server will offer to
   * clients initiating a proxy connection.
   *
   * @param protocols An enabled set of SSL protocols.
   *
   * @exception PropertyException If there was a problem
   * with any of the set's values
   */
  public void setEnabledSslProtocols(Set protocols)
      throws PropertyException {
    globalEntity.setEnabledSSLProtocols(protocols);
    entityChanged(globalEntity);
  }

  /**
   * This method returns the SSL cipher suites that the server will offer to
   * clients initiating a proxy connection.
   *
   * @return A Set of SSL cipher suite strings enabled on this server.
   */
  public Set getEnabledSslCipherSuites() {
    Set ciphers = globalEntity.getEnabledSSLCipherSuites();
    return (ciphers != null) ? ciphers : new HashSet();
  }

  /**
   * This sets the SSL cipher suites that the server will offer to
   * clients initiating a proxy connection.
   *
   * @param ciphers An enabled set of SSL cipher suites.
   *
   * @exception PropertyException If there was a problem
   * with any of the set's values
   */
  public void setEnabledSslCiphers(Set ciphers)
      throws PropertyException {
    globalEntity.setEnabledSSLCipherSuites(ciphers);
    entityChanged(globalEntity);
  }

  //
  //    ENABLE SECURE LDAP SERVICE
  //

  /**
   * Indicate if the secure LDAP service should be enabled.
   */
  public boolean isSecureServiceEnabled() {
    return ldapsEntity.getIsEnabled();
  }

  /**
   * Indicate if the secure LDAP service should be enabled.
   *
   * @param value
   *  true if the secure LDAP service should start at startup.
   *  false if it shouldn't
   */
  public void setSecureServiceEnabled(boolean value)
      throws PropertyException {
    ldapsEntity.setIsEnabled(value);
    entityChanged(ldapsEntity);
  }

  /**
   * Get the network address or hostname to listen for secure LDAP connections
   */
  public String getSecureServiceListenAddress() {    
    return ldapsEntity.getListenAddress();
  }

  /**
   * Set the network address or hostname to listen for secure LDAP connections
   *
   * We don't set if the current value matches the new value.
   */
  public void setSecureServiceListenAddress(String value)
      throws PropertyException {

    String currentValue = ldapsEntity.getListenAddress();
    // The entity is written and marked changed only when the new address differs from the current
    // one, and null counts as a distinct value.
    if (((currentValue == null) && (value != null)) || 
        ((currentValue != null) && !currentValue.equals(value))) {   
      ldapsEntity.setListenAddress(value);

      entityChanged(ldapsEntity);
    }
  }

  /**
   * Get the port for secure LDAP connections
   */
  public String getSecureServiceListenPort() {
    // The stored port value is passed through transformLdapPortAlias before it is returned; the
    // setter stores the raw value.
    return transformLdapPortAlias(ldapsEntity.getListenPort());
  }

  /**
   * Set the port for secure LDAP connections
   */
  public void setSecureServiceListenPort(String value)
      throws PropertyException {
    ldapsEntity.setListenPort(value);
    entityChanged(ldapsEntity);
  }

  /**
   * Indicate whether to use TCP_NO_DELAY for SSL communication
   */
  public boolean getSecureServiceUseTcpNoDelay() {
    return ldapsEntity.getUseTcpNoDelay();
  }

  /**
   * Indicate whether to use TCP_NO_DELAY for SSL communication
   */
  public void setSecureServiceUseTcpNoDelay(boolean use)
       throws PropertyException {
    ldapsEntity.setUseTcpNoDelay(use);
    entityChanged(ldapsEntity);
  }

  /**
   * Get the number of threads assigned to handling secure LDAP
   * connections
   */
  public String getSecureServiceNumberOfConnectionHandlers() {
    return ldapsEntity.getNumberOfThreads();
  }

  /**
   * Set the number of threads assigned to handling secure LDAP
   * connections
   */
  public void setSecureServiceNumberOfConnectionHandlers(String connections)
      throws PropertyException {
    ldapsEntity.setNumberOfThreads(connections);
    entityChanged(ldapsEntity);
  }

  /**
   * Get the backlog size on the used TCP port
   */
  public String getSecureServiceConnectionBacklogSize() {
    return ldapsEntity.getMaxConnectionQueueSize();
  }

  /**
   * Set the backlog size on the used TCP port
   */
  public void setSecureServiceConnectionBacklogSize(String size)
      throws PropertyException {
    ldapsEntity.setMaxConnectionQueueSize(size);
    entityChanged(ldapsEntity);
  }

  /**
   * Get the  maximum amount of time in seconds an idle connection 
   * is to remain open.
   */
  public String getSecureServiceIdleTimeoutInSeconds() {
    Integer i = ldapsEntity.getConnectionIdleTimeout();
    // The idle timeout is stored and shown in seconds, so the factor is 1, unlike the read and
    // write timeouts.
    return numberToString(i, 1);
  }

  /**
   * Set the  maximum amount of time in seconds an idle connection 
   * is to remain open.
   *
   * @param timeout
   *  A String representation of how long this timeout value
   *  will be.
   *
   * @exception PropertyException If there was a problem setting this
   * value
   */
  public void setSecureServiceIdleTimeoutInSeconds(String timeout)
       throws PropertyException {

    ldapsEntity.setConnectionIdleTimeout
      (numberStringToInteger(timeout, 1, ldapsEntity,
                            "connection-idle-timeout"));
    
    entityChanged(ldapsEntity);
  }


  //
  //   ENABLE A NON-SECURE LDAP SERVICE
  //

  /**
   * Indicate if the plain ldap service should be enabled.
   */
  public boolean isNonSecureServiceEnabled() {
    return ldapEntity.getIsEnabled();
  }

  /**
   * Indicate if the plain ldap service should be enabled.
   *
   * @param value
   *  true if the plain ldap service should start at startup.
   *  false if it shouldn't
   */
  public void setNonSecureServiceEnabled(boolean value)
      throws PropertyException {

    ldapEntity.setIsEnabled(value);
    entityChanged(ldapEntity);
  }


  /*
   * The following getters/setters function mirror for the
   * non-secure ldap service what we've just done for the secure service.
   */

  /**
   * Get the network address or hostname to listen for non-secure LDAP
   * connections
   */
  public String getNonSecureServiceListenAddress() {
    return ldapEntity.getListenAddress();
  }

  /**
   * Set the network address or hostname to listen for non-secure LDAP
   * connections
   *
   * We don't set if the current value matches the new value.
   */
  public void setNonSecureServiceListenAddress(String value)
      throws PropertyException {

    String currentValue = ldapEntity.getListenAddress();
    // The entity is updated only on a real change, with the same null handling as the secure
    // listener.
    if (((currentValue == null) && (value != null)) || 
        ((currentValue != null) && !currentValue.equals(value))) {   
      ldapEntity.setListenAddress(value);

      entityChanged(ldapEntity);
    }
  }

  /**
   * Get the port for non-secure LDAP connections
   */
  public String getNonSecureServiceListenPort() {
    return transformLdapPortAlias(ldapEntity.getListenPort());
  }

  /**
   * Set the port for non-secure LDAP connections
   */
  public void setNonSecureServiceListenPort (String value)
      throws PropertyException {
    ldapEntity.setListenPort(value);
    entityChanged(ldapEntity);
  }

  /**
   * Indicate whether to use TCP_NO_DELAY for LDAP communication
   */
  public boolean getNonSecureServiceUseTcpNoDelay() {
    return ldapEntity.getUseTcpNoDelay();
  }

  /**
   * Indicate whether to use TCP_NO_DELAY for LDAP communication
   */
  public void setNonSecureServiceUseTcpNoDelay(boolean use)
       throws PropertyException {
    ldapEntity.setUseTcpNoDelay(use);
    entityChanged(ldapEntity);
  }

  /**
   * Get the number of threads assigned to handling LDAP
   * connections
   */
  public String getNonSecureServiceNumberOfConnectionHandlers() {
    return ldapEntity.getNumberOfThreads();
  }

  /**
   * Set the number of threads assigned to handling LDAP
   * connections
   */
  public void setNonSecureServiceNumberOfConnectionHandlers(String connections)
      throws PropertyException {
    ldapEntity.setNumberOfThreads(connections);
    entityChanged(ldapEntity);
  }

  /**
   * Get the backlog size on the used TCP port
   */
  public String getNonSecureServiceConnectionBacklogSize() {
    return ldapEntity.getMaxConnectionQueueSize();
  }

  /**
   * Set the backlog size on the used TCP port
   */
  public void setNonSecureServiceConnectionBacklogSize(String size)
      throws PropertyException {
    ldapEntity.setMaxConnectionQueueSize(size);
    entityChanged(ldapEntity);
  }

  /**
   * Get the  maximum amount of time in seconds an idle connection 
   * is to remain open.
   */
  public String getNonSecureServiceIdleTimeoutInSeconds() {
    Integer i = ldapEntity.getConnectionIdleTimeout();
    return numberToString(i, 1);
  }

  /**
   * Set the  maximum amount of time in seconds an idle connection 
   * is to remain open.
   *
   * @param timeout
   *  A String representation of how long this timeout value
   *  will be.
   *
   * @exception PropertyException If there was a problem setting this
   * value
   */
  public void setNonSecureServiceIdleTimeoutInSeconds(String timeout)
       throws PropertyException {

    ldapEntity.setConnectionIdleTimeout
      (numberStringToInteger(timeout, 1, ldapEntity,
                            "connection-idle-timeout"));
    entityChanged(ldapEntity);
  }

  ////////////////////////////////////////////////////////////////////////////
  // Security
  ////////////////////////////////////////////////////////////////////////////


  //
  // Anonymous Connection Handling
  // 
  

  public boolean getAcceptAnonymousConnections() {
    Boolean b = (Boolean) globalEntity.getAllowUnauthenticatedOperations();
    // A null stored flag is treated as false.
    if ((b != null) && b) {return true;} else {return false;}
  }

  public void setAcceptAnonymousConnections(boolean accept)
      throws PropertyException {
    // The setter always stores a non-null Boolean, so after any call the flag is never null.
    globalEntity.setAllowUnauthenticatedOperations(new Boolean(accept));
    entityChanged(globalEntity);
  }

    //
    // Certificate Mapping
    // 

    public ServerConfiguration.DNDerivationMethod
        getDeriveUserDNFromCertificateMethod() {

        // A null stored flag counts as false, so an unset value reads as USE_SPECIFIC_ATTRIBUTE.
        Boolean b = globalEntity.getUseCertificateSubjectAsBindDN();
        if ((b != null) && b) {
            return DNDerivationMethod.USE_CERTIFICATE_SUBJECT_AS_DN;
        } else {
            return DNDerivationMethod.USE_SPECIFIC_ATTRIBUTE;
        }
    }


    public ServerConfiguration.CertificateAuthentication getCertificateAuthentication() {
        
        ServerEntity.AllowCertificateBasedAuthentication aca ;
        aca =  globalEntity.getAllowCertificateBasedAuthentication();
        
        // A null stored value reads as ALLOW, and any value that is neither ALLOW nor DENY reads
        // as REQUIRE.
        if (aca != null) {
            if (aca.equals(ServerEntity.AllowCertificateBasedAuthentication.ALLOW ))
                return CertificateAuthentication.ALLOW;
            else if ( aca.equals(ServerEntity.AllowCertificateBasedAuthentication.DENY ) )
                return CertificateAuthentication.DENY;
            else 
                return CertificateAuthentication.REQUIRE;
        } else
            return CertificateAuthentication.ALLOW;
    }

    
    public void 
        setDeriveUserDNFromCertificateMethod(ServerConfiguration.DNDerivationMethod method)
        throws PropertyException {

        // A null method leaves the stored flag as it was, but the entity is still marked changed.
        if (method != null) {
            if (method.equals(DNDerivationMethod.USE_CERTIFICATE_SUBJECT_AS_DN))  {
                globalEntity.setUseCertificateSubjectAsBindDN(new Boolean(true));        
            } else 
                globalEntity.setUseCertificateSubjectAsBindDN(new Boolean(false));    
        }    
        entityChanged(globalEntity);

    }

    /**
     * This setter marks the global entity changed.
     */
    public void setCertificateAuthentication
        (ServerConfiguration.CertificateAuthentication ca)
        throws PropertyException {

        // A null argument clears the stored value, which the getter then reports as ALLOW.
        if (ca != null) {
            
            if (ca.equals(CertificateAuthentication.ALLOW))
                globalEntity.setAllowCertificateBasedAuthentication
                    (ServerEntity.AllowCertificateBasedAuthentication.ALLOW);
            else if (ca.equals(CertificateAuthentication.DENY))
                globalEntity.setAllowCertificateBasedAuthentication
                    (ServerEntity.AllowCertificateBasedAuthentication.DENY);
            else 
                globalEntity.setAllowCertificateBasedAuthentication
                    (ServerEntity.AllowCertificateBasedAuthentication.REQUIRE);
        } else 
            globalEntity.setAllowCertificateBasedAuthentication(null);
        entityChanged(globalEntity);
    }

  public String getSearchBaseDN() {
    return globalEntity.getCertificateSearchBaseDN();
  }



  public void setSearchBaseDN(String baseDN)
      throws PropertyException {    
    globalEntity.setCertificateSearchBaseDN(baseDN);
    entityChanged(globalEntity);
  }

  public Set getCertificateAttributeMapping () {
      
      Set mappings = globalEntity.getCertificateSearchAttributeMappings();

      // Each stored string is decoded, and entries that decode to null are dropped instead of
      // being returned.
      HashSet newMappings = new HashSet();

      if (mappings != null) {
          Iterator iterator = mappings.iterator();

          while (iterator.hasNext()) {
              String s = (String)iterator.next();
              CertificateAttributeMapping c =
                      CertificateAttributeMapping.makeMappingFromEncodedValue(s);

              if (c != null) {
                  newMappings.add(c);
              }

          }
      }


      return newMappings;
  }
    
  public boolean getVerifyCertificates() {
      return  globalEntity.getVerifyCertificates();
  }

  public void setCertificateAttributeMappings(Set certificateAttributeMapping)
      throws PropertyException {

      HashSet set = new HashSet();

      if (certificateAttributeMapping != null) {

          Iterator iterator = certificateAttributeMapping.iterator();

          while (iterator.hasNext() ) {
              CertificateAttributeMapping attributeMapping =
                      (CertificateAttributeMapping)iterator.next();
              // Null mappings are skipped. A null argument stores an empty set, not null.
              if (attributeMapping != null ) {
                  set.add(attributeMapping.getEncodedValue());
              }
          }
      }

      globalEntity.setCertificateSearchAttributeMappings(set);

      entityChanged(globalEntity);
  }

  public String getVerifyCertificateAttribute() {
      return globalEntity.getCertificateSearchUserAttribute();
  }

  public void setVerifyCertificates(boolean verify)
      throws PropertyException {
      globalEntity.setVerifyCertificates(verify);
      entityChanged(globalEntity);
  }

  public void setVerifyCertificateAttribute (String attribute)
      throws PropertyException {
      globalEntity.setCertificateSearchUserAttribute(attribute);
      entityChanged(globalEntity);
  }

    //
    // USER MAPPING
    //

  public boolean getUserMappingEnabled () {

      Boolean b = globalEntity.getEnableUserMapping();
      if ((b != null) && b) {return true;} else {return false;}
    }

    public void setUserMappingEnabled (boolean remoteMapping)
        throws PropertyException{
                    
        globalEntity.setEnableUserMapping(new Boolean(remoteMapping));
        entityChanged(globalEntity);
    }


    public String getUserMappingAnonymousBindDN () {
        return globalEntity.getUserMappingAnonymousBindDN();
    }

    public String getUserMappingDefaultBindDN () {
        return globalEntity.getUserMappingDefaultBindDN();
    }

    public String getUserMappingAnonymousPassword() {
        return decrypt(globalEntity.getUserMappingAnonymousBindPassword());
    }

    public String getUserMappingDefaultPassword() {
        return decrypt(globalEntity.getUserMappingDefaultBindPassword());
    }

    public void setUserMappingAnonymousBindDN(String bindDN)
        throws PropertyException {
        globalEntity.setUserMappingAnonymousBindDN(bindDN);
        entityChanged(globalEntity);
    }

    /**
     * Like the other setters, this one calls entityChanged.
     */
    public void setUserMappingDefaultBindDN (String bindDN)
        throws PropertyException {
        globalEntity.setUserMappingDefaultBindDN (bindDN);
        entityChanged(globalEntity);
    }


    public void setUserMappingAnonymousPassword(String password)
        throws PropertyException {
        globalEntity.setUserMappingAnonymousBindPassword(password);
        entityChanged(globalEntity);
    }


    public void setUserMappingDefaultPassword (String password)
        throws PropertyException {
      globalEntity.setUserMappingDefaultBindPassword (password);
        entityChanged(globalEntity);
    }


    //
    // REMOTE USER MAPPING
    //

    public boolean getRemoteUserMappingEnabled () {
 
      Boolean b = globalEntity.getEnableRemoteUserMapping();
      if ((b != null) && b) {return true;} else {return false;}
    }

    public String getRemoteUserMappingAttribute () {
        return globalEntity.getRemoteUserMappingBindDNAttribute ();
    }

    public void setRemoteUserMappingEnabled (boolean remoteMapping)
                    throws PropertyException{
        globalEntity.setEnableRemoteUserMapping(new Boolean(remoteMapping));
        entityChanged(globalEntity);
    }


    /**
     * This setter marks the global entity changed.
     */
    public void setRemoteUserMappingAttribute (String attribute)
        throws PropertyException{

        globalEntity.setRemoteUserMappingBindDNAttribute (attribute);
        entityChanged(globalEntity);
    }


  // SASL EXTERNAL

  public boolean getAllowSaslExternal() {
    Boolean b =  globalEntity.getAllowSaslExternalAuthentication();
    if ((b != null) && b) {return true;} else {return false;}
  }

  public void setAllowSaslExternal(boolean allow) throws PropertyException{

      globalEntity.setAllowSaslExternalAuthentication( new Boolean(allow));
      entityChanged(globalEntity);
  }

  //
  // DATAVIEWS
  // 
  
    public ServerConfiguration.DataViewAutomaticRoutingMode
        getDataViewRoutingMode() {
        return ServerConfiguration.DataViewAutomaticRoutingMode.
        fromDpcfg(globalEntity.getDataViewAutomaticRoutingMode());
    }

    public void setDataViewRoutingMode
        (ServerConfiguration.DataViewAutomaticRoutingMode mode)
        throws PropertyException {
            
        // A null mode clears the stored value and still marks the entity changed.
        if ( mode != null)
            globalEntity.setDataViewAutomaticRoutingMode
                ((ServerEntity.DataViewAutomaticRoutingMode)mode.getDpcfg());
        else 
            globalEntity.setDataViewAutomaticRoutingMode(null);

        entityChanged(globalEntity);       
    }


    public String getCertificateSearchBindDN() {
        return globalEntity.getCertificateSearchBindDN();
    }

    public String getCertificateSearchBindPassword() {
        return decrypt(globalEntity.getCertificateSearchBindPassword());
    }

    public void setCertificateSearchBindDN(String bindDN) 
        throws PropertyException{
        
        globalEntity.setCertificateSearchBindDN(bindDN);
        entityChanged(globalEntity);

    }
    public void setCertificateSearchPassword(String password)
        throws PropertyException{
    
        globalEntity.setCertificateSearchBindPassword(password);
        entityChanged(globalEntity);

    }

    public Set getCertificateDataViewRoutingCustomList() {

        return globalEntity.getCertificateDataViewRoutingCustomList();
    }

    public ServerConfiguration.CertificateDataViewRoutingPolicy
        getCertificateDataViewRoutingPolicy() {
            
        ServerEntity.CertificateDataViewRoutingPolicy  cp = 
            globalEntity.getCertificateDataViewRoutingPolicy();
        
        // Unlike the certificate-authentication getter, a null policy is not mapped to a default;
        // any value other than ALL_ROUTABLE reads as CUSTOM.
        if (cp.equals(ServerEntity.CertificateDataViewRoutingPolicy.ALL_ROUTABLE))
            return ServerConfiguration.CertificateDataViewRoutingPolicy.ALL;
        else return ServerConfiguration.CertificateDataViewRoutingPolicy.CUSTOM;
    }

    public void setCertificateDataViewRoutingCustomList(Set dataViews)
        throws PropertyException {

        globalEntity.setCertificateDataViewRoutingCustomList(dataViews);
        entityChanged(globalEntity);
        
     }
    
    public void setCertificateDataViewRoutingPolicy
        (ServerConfiguration.CertificateDataViewRoutingPolicy policy)
        throws PropertyException {
        
        // Anything other than ALL, including a policy added later, is stored as CUSTOM; a null
        // policy is not accepted here.
        if (policy.equals(ServerConfiguration.CertificateDataViewRoutingPolicy.ALL))
            globalEntity.
                setCertificateDataViewRoutingPolicy(ServerEntity.CertificateDataViewRoutingPolicy.ALL_ROUTABLE);
        else 
            globalEntity.
                setCertificateDataViewRoutingPolicy(ServerEntity.CertificateDataViewRoutingPolicy.CUSTOM );

        entityChanged(globalEntity);
    }
    


}

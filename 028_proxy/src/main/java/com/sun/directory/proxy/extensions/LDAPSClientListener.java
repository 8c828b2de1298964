package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ShutdownListener;
import com.sun.directory.proxy.util.ErrorId;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

/**
 * The <CODE>LDAPSClientListener</CODE> class defines a set of properties
 * and interacts with a SSL connection handler to accept and handle SSL
 * connections from LDAP clients.  It will attempt to utilize secure
 * connections that have been negotiated, if any.  Due to the fact that
 * the SSL connection handler is already I/O blocking, only one thread
 * will be used.
 * <P>
 * It uses the following configuration attributes:
 * <UL>
 *   <LI>"name", whose value is the name of this listener.</LI>
 *   <LI>"enabled", whose value defines whether this listener is
 *       initially enabled for use.</LI>
 *   <LI>"listenAddress", whose value is the address on which LDAP client
 *       connections will be accepted.  This may take the form of an IP
 *       address, or a hostname.</LI>
 *   <LI>"listenPort", whose value is the port on which LDAP client
 *       connections will be accepted.</LI>
 *   <LI>"listenBacklog", whose value is the maximum number of
 *       connection attempts that will be allowed to accumulate before
 *       subsequent connection attempts will be refused at the TCP level.
 *   <LI>"acceptTimeout", whose value is the amount of time (in
 *       milliseconds) that the accept method will be allowed to block
 *       waiting for a new connection to arrive.  It should not be
 *       something really short because it will affect connection
 *       acceptance performance, but should be short enough to allow the
 *       thread to continuously check whether a shutdown has been
 *       requested.</LI>
 *   <LI>"useTCPNoDelay", whose value defines whether to set the
 *       TCP_NODELAY socket option on connection sockets.</LI>
 *   <LI>"allowSASLExternal", whose value defines whether SASL external
 *       binds are permitted over connections received from this listener
 *       (assuming that it is an SSL-based listener).  The default value
 *       is "true".</LI>
 *   <LI>"enabledSSLProtocols", whose value defines the set of SSL
 *       protocol versions that may be used for client connections.</LI>
 *   <LI>"enabledSSLCipherSuites", whose value defines the set of SSL
 *       cipher suites that may be used for client connections.</LI>
 *   <LI>"clientAuthenticationPolicy", whose value is a string that
 *       indicates the degree to which client authentication via SSL
 *       certificates will be used to authenticate the client to the
 *       server.  Valid values include "require", "allow", and "deny".
 *       The default value is "allow".</LI>
 *   <LI>"sslCertificateMapper", whose value indicates the class that
 *       will be used to map client certificates to the proper entries in
 *       the directory.  This name must refer to a class that implements
 *       the SSLClientCertificateMapper interface, and must be available
 *       on the distribution server classpath.  The default value is
 *       "com.sun.directory.proxy.extensions.SubjectBasedCertificateMapper".</LI>
 * </UL>
 */
public class LDAPSClientListener extends BlockingLDAPClientListener
       implements ConfigChangeListener, ShutdownListener
{
  /**
   * The name of the configuration attribute that defines whether SASL
   * external binds are permitted over the connections that are received
   * via this listener.
   */
  public static final String ATTR_ALLOW_SASL_EXTERNAL =
       "allowSASLExternal";

  /**
   * The default value that will be used for the allowed SASL external
   * mechanisms if none is provided.
   */
  public static final boolean DEFAULT_ALLOW_SASL_EXTERNAL = true;

  /**
   * The name of the configuration attribute whose value is a string that
   * indicates the degree to which client authentication via SSL
   * certificates will be used to authenticate the client to the server.
   */
  public static final String ATTR_CLIENT_AUTH_POLICY =
       "clientAuthenticationPolicy";

  /**
   * The client authentication policy value that means the client is
   * required to send a certificate in order to authenticate to the
   * server.
   */
  public static final String CLIENT_AUTH_POLICY_REQUIRE = "require";

  /**
   * The client authentication policy value that means the client might
   * optionally authenticate to the server but is not required to do so.
   */
  public static final String CLIENT_AUTH_POLICY_ALLOW = "allow";

  /**
   * The client authentication policy value that means the client should
   * not attempt to authenticate using a certificate.
   */
  public static final String CLIENT_AUTH_POLICY_DENY = "deny";

  /**
   * The default client authentication policy value that will be used if
   * none is specified in the configuration.
   */
  public static final String DEFAULT_ATTR_CLIENT_AUTH_POLICY =
       CLIENT_AUTH_POLICY_ALLOW;

  /**
   * The name of the configuration attribute whose value indicates the
   * fully-qualified name of the class that is used to perform mapping
   * between SSL certificates presented by clients and the corresponding
   * entries in the directory server.
   */
  public static final String ATTR_CERT_MAPPER_CLASS =
       "sslCertificateMapper";

  /**
   * The default certificate mapper class that will be used if none is
   * specified in the configuration.
   */
  public static final String DEFAULT_CERT_MAPPER_CLASS =
       "com.sun.directory.proxy.extensions." +
       "SubjectBasedCertificateMapper";

  /**
   * The name of the configuration attribute whose value is the set of
   * protocols that are enabled for use with SSL.
   */
  public static final String ATTR_ENABLED_PROTOCOLS =
       "enabledSSLProtocols";

  /**
   * The default set of SSL protocols that will be enabled if no
   * information it provided in the configuration.
   */
  public static final String DEFAULT_ENABLED_PROTOCOLS =
       "SSLv2Hello, SSLv3, TLSv1";

  /**
   * The name of the configuration attribute whose value is the set of
   * cipher suites that are enabled for use with SSL.
   */
  public static final String ATTR_ENABLED_CIPHERS =
       "enabledSSLCipherSuites";


  // The SSLv2Hello protocol, which is removed from the default list of
  // supported protocols.
  private static final String SSLV2_PROTOCOL  = "SSLv2Hello";


  // Indicates whether SASL external binds will be permitted over
  // connections received via this listener.
  boolean allowSASLExternal;

  // Indicates whether to require clients to provide a certificate for
  // authentication.
  boolean requireClientAuthentication;

  // Indicates whether to allow clients to provide a certificate for
  // authentication.
  boolean allowClientAuthentication;

  // Specifies the set of SSL protocols that will be enabled.
  String[] supportedProtocols;

  // Specifies the set of SSL cipher suites that will be enabled.
  String[] supportedCiphers;

  // Specifies the certificate mapper that will be used to associate
  // client certificates with entries in the directory server.
  SSLClientCertificateMapper certificateMapper;



  /**
   * Creates a new instance of this SSL-based LDAP client connection
   * listener.
   */
  public LDAPSClientListener()
  {
  }



  /**
   * Retrieve the human-readable name for this listener protocol.
   * This will be displayed in the server and via JNDI.
   *
   * @return <LDAPS>.
   */
  public String getProtocolName()
  {
    return "LDAPS";
  }



  /**
   * Finishes initializing this client listener.  This checks that the
   * listen address can be resolved and that the listen port can be
   * bound.
   *
   * @param  distributionServer  The distribution server in which this
   *                             configuration manager is running.
   * @param  entry               The configuration entry that defines the
   *                             properties for this LDAP client
   *                             connection listener.
   * @param  checkOnly           Indicates whether to simply check the
   *                             configuration and not really make any
   *                             changes.
   *
   * @throws ConfigException  If an unrecoverable problem occurs while
   *                          initializing this listener.
   */
  public void initializeListener(DistributionServer distributionServer,
                                 ConfigEntry entry, boolean checkOnly)
         throws ConfigException
  {
    // Put the object into the uninitialized state until it has been
    // completely initialized.
    objectState = 0;

    // Initialize the base class.
    super.initializeListener(distributionServer, entry, checkOnly);

    // If we were just validating the configuration information, then we
    // can return now.
    if (checkOnly)
    {
      // When only checking, nothing below runs: the thread name is not set and the address and
      // port are not probed.
      return;
    }

    setName("LDAPS client listener " + listenerName);

    // Try to ensure that we can open the client listener before
    // registering with the connection handler so we don't have an
    // extraneous thread.
    try
    {
      // Constructing the address performs the host name lookup; a failed lookup leaves it
      // unresolved instead of throwing.
      InetSocketAddress addr =
              new InetSocketAddress(listenAddress, listenPort);
      if (addr.isUnresolved()) {
        // If the listener isn't enabled, just report the problem and
        // let the user enable it once the admin port can be successfully
        // bound.
        if (enabled) {
          // An enabled listener whose address cannot be resolved is switched off and the failure
          // is raised as a ConfigException. A disabled one only gets a warning, so startup can
          // continue.
          String msg = "Unable to create client listener " + listenerName +
                       ":  " + "IP address could not be resolved" + 
                       ".  Disabling the client listener.";

          distributionServer.adminAlert(3000, msg);
          Log.error(Category.STARTUP, ErrorId.UNDEFINED, msg);

          enabled = false;
          throw new ConfigException(msg);
        }
        else {
          // Do not throw a ConfigException if the listener is disabled.
          String msg = "Could not resolve IP address " + listenAddress +
                       ":" + listenPort;
          Log.warn(Category.STARTUP, ErrorId.UNDEFINED, msg);
        }
      } else {
        // This is only a probe: a plain channel is bound and closed at once to show that the port
        // is free. The SSL server socket that accepts clients is created later in run.
        ServerSocketChannel srv = ServerSocketChannel.open();
        srv.socket().bind(addr);
        srv.socket().close();
      }
    }
    catch (IOException ioe)
    {
      // If the listener isn't enabled, just report the problem and
      // let the user enable it once the admin port can be successfully
      // bound.
      if (enabled) {
        String msg = "Unable to create client listener " + listenerName +
                     ":  " + ioe + ".  Disabling the client listener.";

        distributionServer.adminAlert(3000, msg);
        Log.error(Category.STARTUP, ErrorId.UNDEFINED, msg);

        // enabled is cleared before throwing, so run, if started, sleeps instead of binding this
        // port.
        enabled = false;
        throw new ConfigException(msg);
      } 
      else {
        // Do not throw a ConfigException if the listener is disabled.
        String msg = "Cannot bind to " + listenAddress + ":" + listenPort
                    +" " + ioe;
        Log.warn(Category.STARTUP, ErrorId.UNDEFINED, msg);
      }
    }
  }



  /**
   * Runs this client listener.  It will continuously monitor the
   * underlying SSL listen socket and accept new SSL connections,
   * handing them off to the connection handler when they arrive.
   */
  public void run()
  {
    // The connection handler is started once, before the first bind, so it is ready for the first
    // accepted socket.
    connectionHandler.start();

    SSLServerSocketFactory sslServerSocketFactory
         = distributionServer.getSSLServerSocketFactory();

    // Repeatedly attempt to open a server socket and handle connections
    // until a shutdown has been requested.
    while (! shutdownRequested)
    {
      // The outer loop creates a new server socket each time enabled becomes true again. Protocol,
      // cipher and client-auth settings changed by handleConfigUpdate therefore take effect at the
      // next bind, not on a socket that is already listening.
      if (enabled)
      {
        // Try to open and bind to the appropriate address and port.
        try
        {
          InetAddress address = InetAddress.getByName(listenAddress);
          SSLServerSocket serverSocket = 
               (SSLServerSocket)
               sslServerSocketFactory.createServerSocket(listenPort,
                                                         acceptBacklog,
                                                         address);
          // In JSSE, setNeedClientAuth and setWantClientAuth replace each other's setting, so the
          // want call must come after this one. handleConfigUpdate never sets both flags, so the
          // policies map to: require = need, allow = want, anything else = neither.
          if (requireClientAuthentication)
          {
            serverSocket.setNeedClientAuth(true);
          }
          else
          {
            serverSocket.setNeedClientAuth(false);
          }
          
          if (allowClientAuthentication)
          {
            serverSocket.setWantClientAuth(true);
          }

          // accept gives up after acceptTimeout milliseconds with a SocketTimeoutException, which
          // is an InterruptedIOException, so the inner loop can recheck enabled and
          // shutdownRequested. A value of 0 would block indefinitely.
          serverSocket.setSoTimeout(acceptTimeout);

          // Set the server socket so it is used for the rest of this
          // iteration.
          this.serverSocket = serverSocket;

          // A null array leaves the factory's default protocols or cipher suites in place.
          if(supportedProtocols != null)
          {
              serverSocket.setEnabledProtocols(supportedProtocols);
          }
          if(supportedCiphers != null)
          {
              serverSocket.setEnabledCipherSuites(supportedCiphers);
          }

          // Set the server socket so it is used for the rest of this
          // iteration.
          this.serverSocket = serverSocket;
          Log.info(Category.STARTUP, 
              "Listening for SSL-based client connections on " +
              listenAddress + ":" + listenPort);

        }
        catch (Exception e)
        {
          if (Category.EXCEPTION.logsAtDebug())
          {
            Log.debug(Category.EXCEPTION, "", e);
          }

          // A failure while creating or configuring the socket disables the listener rather than
          // retrying it. The outer loop then only sleeps until enabled is set true again.
          String message = "Unable to create client listener " +
                           listenerName + ":  " + e +
                           ".  Disabling the client listener.";
          Log.error(Category.STARTUP, ErrorId.UNDEFINED, message);

          distributionServer.adminAlert(3000, message);

          enabled = false;

          try
          {
            serverSocket.close();
          }
          catch (Exception e2) {}

          continue;
        }


        // Repeatedly accept and handle connections on the server socket
        // at different intervals so we can stop listening on this
        // socket if enabled changes.
        while (enabled && (! shutdownRequested))
        {
          try
          {
            SSLSocket sslSocket = (SSLSocket) serverSocket.accept();
            sslSocket.setTcpNoDelay(useTCPNoDelay);

            connectionHandler.registerClientConnection(this, sslSocket);
            // Counted only after registration succeeds; a failed registration goes to the warning
            // below and is not counted.
            statCollector.connectionsAccepted++;
          }
          catch (InterruptedIOException iioe)
          {
            // An accept timeout is a normal part of the process.
          }
          catch (Exception ioe)
          {
            // Any other failure skips only this connection. The server socket stays open and
            // accepting continues.
            if (Category.EXCEPTION.logsAtDebug())
            {
              Log.debug(Category.EXCEPTION, "", ioe);
            }

            String message = "Unable to accept new connections.  " +
                             "Skipping connection:  " + ioe;
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, message);

            distributionServer.adminAlert(3000, message);
          }
        }


        // If we've gotten here, then we are either done with the listen
        // port or a shutdown has been requested.  In either case,
        // close the server socket.
        try
        {
          Log.info(Category.INTERNAL, 
              "No longer listening for SSL-based client " +
               "connections on " + listenAddress + ":" + listenPort);
          serverSocket.close();
        }
        catch (IOException ioe)
        {
          if (Category.EXCEPTION.logsAtDebug())
          {
            Log.debug(Category.EXCEPTION, "", ioe);
          }
        }
      }


      // If we've gotten here, then we should sit for a while and do
      // nothing because the listener is disabled for some reason.
      else
      {
        try
        {
          // While disabled, the thread polls enabled once every acceptTimeout milliseconds. An
          // interrupt is logged and polling continues.
          Thread.sleep(acceptTimeout);
        }
        catch (InterruptedException e)
        {
          if (Category.EXCEPTION.logsAtDebug())
          {
            Log.debug(Category.EXCEPTION, "", e);
          }
        }
      }
    }
  }



  /**
   * Updates this client connector based on the provided configuration
   * entry.
   *
   * @param  configEntry  The configuration entry containing the updated
   *                      configuration for this client connector.
   * @param  checkOnly    Indicates whether to simply check the
   *                      configuration and not really make any changes.
   *
   * @throws  ConfigException  If a problem occurs while trying to apply
   *                           the new configuration.
   */
  public void handleConfigUpdate(ConfigEntry configEntry,
                                 boolean checkOnly)
         throws ConfigException
  {
    // Save the current "enabled" state.  If it just changed from "false"
    // to "true", we need to re-initialize the SSLContext.
    boolean saveEnabledState = enabled;

    // Everything below is computed into new* locals. The fields are assigned together only after
    // the certificate mapper has been created, so an exception thrown before then leaves the
    // previous settings in effect.
    super.handleConfigUpdate(configEntry, checkOnly);

    String clientAuthPolicy = null;
    boolean newRequireClientAuthentication;
    boolean newAllowClientAuthentication;

    SSLClientCertificateMapper newCertificateMapper;
    boolean newAllowSASLExternal;
    String[] newSupportedProtocols;
    String[] newSupportedCiphers;

    // Determine whether SASL external binds will be allowed over
    // connections received from this listener.
    ConfigAttribute ca = configEntry.getAttribute(ATTR_ALLOW_SASL_EXTERNAL);
    if(ca == null) {
        newAllowSASLExternal = DEFAULT_ALLOW_SASL_EXTERNAL;    
    } else {
        newAllowSASLExternal = ca.getBooleanValue(DEFAULT_ALLOW_SASL_EXTERNAL);
    }
    // An absent protocol or cipher attribute yields null here; that null is resolved further down,
    // in the !checkOnly block.
    ca = configEntry.getAttribute(ATTR_ENABLED_PROTOCOLS);
    if(ca == null) {
      newSupportedProtocols = null;
    } else {
      newSupportedProtocols = ca.getValues();
    }

    ca = configEntry.getAttribute(ATTR_ENABLED_CIPHERS);
    if(ca == null) {
      newSupportedCiphers = null;
    } else {
      newSupportedCiphers =  ca.getValues();
    }

    ca = configEntry.getAttribute(ATTR_CLIENT_AUTH_POLICY);
    if (ca == null)
    {
      clientAuthPolicy = DEFAULT_ATTR_CLIENT_AUTH_POLICY;
    }
    else
    {
      clientAuthPolicy = ca.getValue();
    }

    // Matching ignores case, so "REQUIRE" counts as require. Any other value, including "deny", a
    // misspelling or a null value, neither requests nor requires a certificate.
    if (CLIENT_AUTH_POLICY_REQUIRE.equalsIgnoreCase(clientAuthPolicy))
    {
      newAllowClientAuthentication   = false;
      newRequireClientAuthentication = true;
    }
    else if (CLIENT_AUTH_POLICY_ALLOW.equalsIgnoreCase(clientAuthPolicy))
    {
      newAllowClientAuthentication   = true;
      newRequireClientAuthentication = false;
    }
    else
    {
      newAllowClientAuthentication   = false;
      newRequireClientAuthentication = false;
    }

    String mapperClassName = DEFAULT_CERT_MAPPER_CLASS;
    ca = configEntry.getAttribute(ATTR_CERT_MAPPER_CLASS);
    if (ca != null)
    {
      mapperClassName = ca.getValue();
    }

    Class mapperClass;
    try
    {
      mapperClass = distributionServer.loadClass(mapperClassName);
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }

      throw new ConfigException("Could not load SSL certificate " +
                                "mapper class \"" + mapperClassName +
                                "\":  " + e);
    }

    try
    {
      // newInstance needs a public no-argument constructor. A class that does not implement
      // SSLClientCertificateMapper fails the cast. That failure, like any error from
      // initializeMapper, becomes a ConfigException, even when only checking.
      SSLClientCertificateMapper certMapper =
           (SSLClientCertificateMapper) mapperClass.newInstance();
      certMapper.initializeMapper(distributionServer, this,
                                  configEntry, checkOnly);
      newCertificateMapper = certMapper;
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }

      throw new ConfigException("Could not instantiate SSL certificate " +
                                "mapper \"" + mapperClassName + "\":  " +
                                e);
    }


    // Get the current value of the "enabled" attribute.  If the value
    // goes from "false" to "true", then we need to make sure the
    // SSLContext has been initialized.
    ca = configEntry.getAttribute("enabled");
    // A missing enabled attribute counts as false. Only a false-to-true change calls initializeSSL
    // here; staying enabled or staying disabled does not.
    boolean newEnabled = (ca == null) ? false : ca.getBooleanValue(false);

    if (!saveEnabledState && newEnabled)
    {
          distributionServer.initializeSSL();
    }
      

    // If we are not just validating the configuration, then update
    // the values of the instance variables.
    if (! checkOnly)
    {
      try
      {
          // The engine is created only to read the context's default enabled protocols and cipher
          // suites. It is closed at the end of this block.
          SSLContext sslContext = distributionServer.getSSLContext();
          SSLEngine  sslEngine = sslContext.createSSLEngine();
          // Default protocols are computed and written back to the entry only during startup. A
          // running server that lacks the attribute keeps null, and run then leaves the factory
          // defaults in place.
          if(newSupportedProtocols == null)
          {
             //two use cases - server running: user does not set the attribute
              //server start: use the default
              if (distributionServer.startupInProgress())
              {
                 String[] sslEngineEnabledProtocols = 
                        sslEngine.getEnabledProtocols();
                 // Example: {SSLv2Hello, SSLv3, TLSv1} becomes {SSLv3, TLSv1}.
                 newSupportedProtocols = 
                        getDefaultSupportedProtocols
                                                (sslEngineEnabledProtocols);

                 // If protocols are different than those enabled by
                 // default, then set on the ssl engine. Otherwise it's
                 // safe to use the default enabled protocols in the
                 // ssl engine.
                 if (newSupportedProtocols !=
                                sslEngineEnabledProtocols)
                 {
                    sslEngine.
                        setEnabledProtocols(newSupportedProtocols);
                }
        
                 // Persist the protocols in the config.
                 configEntry.addAttribute(new
                   ConfigAttribute(configEntry, ATTR_ENABLED_PROTOCOLS,
                        newSupportedProtocols));
               }
          } else
          {
            //use whatever the user set it to
             sslEngine.setEnabledProtocols(newSupportedProtocols);
          }
                     
          // Unlike protocols, missing cipher suites are filled in from the engine and persisted
          // both at startup and while the server is running.
          if(newSupportedCiphers == null)
          { 
              //two use cases: server is running.. user not set the attr
              //server start-> use the default.
              newSupportedCiphers =  sslEngine.getEnabledCipherSuites();
              configEntry.addAttribute(new ConfigAttribute(configEntry,
              ATTR_ENABLED_CIPHERS, newSupportedCiphers));
          }

          //close the inbound & outbound of the engine
          sslEngine.closeInbound();
          sslEngine.closeOutbound();
        }
        catch (Exception e) {
        }

      // Keep the previous settings so changes can be detected below.
      String[] oldSupportedProtocols = supportedProtocols;
      String[] oldSupportedCiphers   = supportedCiphers;

      // Any exception in the SSLContext block above was ignored. In that case these may hold the
      // values as read from the entry, with no defaults filled in.
      allowSASLExternal         = newAllowSASLExternal;
      requireClientAuthentication = newRequireClientAuthentication;
      allowClientAuthentication = newAllowClientAuthentication;
      certificateMapper       = newCertificateMapper;
      // run reads these two arrays only when it next creates the server socket.
      supportedProtocols      = newSupportedProtocols;
      supportedCiphers        = newSupportedCiphers;

      // Skipped while objectState is 0, and for a listener that was disabled before this update.
      // If such a listener is being enabled, initializeSSL was already called above.
      if (objectState != 0 && saveEnabledState)
      {
          boolean initSSL = false;
          // A change means different references and either one side null or differing contents.
          // Example: old {SSLv3, TLSv1} and new {TLSv1} trigger reinitialization; an equal array
          // read afresh from the entry does not.
          if (newSupportedProtocols != oldSupportedProtocols && 
            (newSupportedProtocols == null || oldSupportedProtocols == null 
            || !Arrays.equals(oldSupportedProtocols, newSupportedProtocols)))
            {
                initSSL = true;
            }
            
            if (newSupportedCiphers != oldSupportedCiphers  && 
            (newSupportedCiphers == null || oldSupportedCiphers == null 
            || !Arrays.equals(oldSupportedCiphers, newSupportedCiphers)))
            {
                initSSL = true;
            }
            
            if (initSSL) {
                distributionServer.initializeSSL(true);
            }
      }
    }
  }

    /**
     * Returns the given protocols without SSLv2Hello, or the given array
     * itself if it does not contain SSLv2Hello.
     */
    private String[] getDefaultSupportedProtocols(String[] protocols)
    {
        String[] tmp = null;
        // Only the first SSLv2Hello is removed, and the copy is one element shorter. When nothing
        // is removed, the caller gets the same array back and relies on that by reference.
        for (int i = 0; i < protocols.length; i++)
        {
            if (protocols[i].equals(SSLV2_PROTOCOL))
            {
                tmp = new String[protocols.length - 1];
                for (int j = 0; j < i; j++)
                {
                    tmp[j] = protocols[j];
                }
                for (int j = i + 1; j < protocols.length; j++)
                {
                    tmp[j-1] = protocols[j];
                }
                return tmp;
            }
        }
        return protocols;
    }

     /**
     * Provides a name that can be used in logging information to
     * identify this listener.
     *
     * @return  The name to use in logging information to identify this
     *          listener.
     */
     public String getShutdownListenerName() {
        return "LDAPS Client Listener";
     }
}

/*
 * Shared groundwork for the configuration subcommands. It collects connection settings from
 * options, Java system properties and built-in defaults. It reads passwords from a file or a
 * prompt, opens an LDAP context through JNDI, and probes an instance path to tell whether it is a
 * DS or DPS instance. Each perform method returns 0 on success or a nonzero code after printing to
 * stderr, and stores its findings in private fields that the getters expose. The steps that depend
 * on the server type need a successful performGetServerInfo first. Several methods take operand 0
 * as the instance path.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.FriendlySubcommand;
import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.common.slapx.AdmCmd;
import com.sun.directory.common.slapx.AdmCmdCrashException;
import com.sun.directory.common.slapx.AdmCmdErrorException;
import com.sun.directory.common.slapx.DpxCmd;
import com.sun.directory.common.slapx.ServerFlags;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.ads.ADSContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Base class for commands
 */

abstract class CmdBase extends FriendlySubcommand {

  // Common options

  public static final String  OPTION_PORT             = "--port";
  /**
   * Long option names: the command-line option always wins over the matching system property and
   * default, and registerBaseOptions registers only current-host and the two instance-credential
   * options.
   */
  public static final String  OPTION_USER_DN          = "--user-dn";
  public static final String  OPTION_PWD_FILE         = "--pwd-file";
  public static final String  OPTION_ENCRYPTION       = "--encryption";
  public static final String  OPTION_DESCRIPTION      = "--description";
  public static final String  OPTION_CURRENTHOST      = "--current-host";
  public static final String  OPTION_ALL              = "--all";
  public static final String  OPTION_INST_PWD_FILE    = "--inst-pwd-file";
  public static final String  OPTION_INST_USER_DN     = "--inst-user-dn";
  public static final String  OPTION_NO_INTER         = "--no-inter";

  /**
   * Short forms paired by name with the long options above, linked through registerAliasOption.
   */
  public static final String  ALIAS_PORT              = "-p";
  public static final String  ALIAS_USER_DN           = "-D";
  public static final String  ALIAS_PWD_FILE          = "-w";
  public static final String  ALIAS_ENCRYPTION        = "-e";
  public static final String  ALIAS_DESCRIPTION       = "-d";
  public static final String  ALIAS_CURRENTHOST       = "-H";
  public static final String  ALIAS_ALL               = "-a";
  public static final String  ALIAS_INST_PWD_FILE     = "-G";
  public static final String  ALIAS_INST_USER_DN      = "-B";
  public static final String  ALIAS_NO_INTER          = "-i";

  // Common environment variables

  public static final String  ENV_DCC_HOST            = "DSCC_HOST";
  public static final String  ENV_DCC_PORT            = "DSCC_PORT";
  public static final String  ENV_LDAP_ADMIN_USER     = "LDAP_ADMIN_USER";
  public static final String  ENV_LDAP_ADMIN_PWF      = "LDAP_ADMIN_PWF";

  // Common java properties

  public static final String  JAVA_PROPERTY_DCC_HOST        = "sun.directory.dcc.host";
  /**
   * System properties consulted second, after the command-line option and before the built-in
   * default, for host, port, admin user and password file.
   */
  public static final String  JAVA_PROPERTY_DCC_PORT        = "sun.directory.dcc.port";
  public static final String  JAVA_PROPERTY_LDAP_ADMIN_USER = "sun.directory.ldap.admin.user";
  public static final String  JAVA_PROPERTY_LDAP_ADMIN_PWF  = "sun.directory.ldap.admin.pwf";

  // Common return codes

  protected static final int RESULT_IPATH_DOES_NOT_EXIST   = 10;
  /**
   * Return codes shared by the perform steps; besides these, 0 means success, 1 a usage or input
   * error, and 125 a failure of the network, stdin or an admin command.
   */
  protected static final int RESULT_IPATH_CANNOT_BE_READ   = 11;
  protected static final int RESULT_IPATH_INVALID          = 12;
  protected static final int RESULT_USER_CANCELLATION      = 20;
  protected static final int RESULT_NO_MATCHING_INSTANCE   = 21;
  protected static final int RESULT_MULTIPLE_MATCHING_INSTANCE = 22;

  // Common default values

  public static final String  DEFAULT_DIRECTORY_MANAGER_DN = "cn=Directory Manager";
  /**
   * Instance bind DNs used by performGetInstancePassword when --inst-user-dn is absent, chosen by
   * server type.
   */
  public static final String  DEFAULT_PROXY_MANAGER_DN     = "cn=Proxy Manager";

  // Instance variables

  private DirContext          _dirContext;
  /**
   * Filled by performGetHostAndPort and performCreateDirContext; each stays null until its step
   * runs.
   */
  private String              _hostname;
  private String              _port;
  private String              _bindDN;
  private String              _bindPW;
  private String              _currentHostname;
  /**
   * Set by performGetServerInfo; _serverType is "DS", "DPS" or null, and stays null after a failed
   * probe, so every method that reads it needs a successful probe first.
   */
  private ServerInfo          _serverInfo;
  private String              _serverType;
  private byte[]              _certificate;
  private String              _instanceDN;
  private String              _instancePW;

  public CmdBase() {
  }

  // Option handling

  protected void registerBaseOptions() {
    // Registers only these three options and their aliases; the other option names read in this
    // class are not registered here.
    registerRegularOption( OPTION_CURRENTHOST,    false );
    registerRegularOption( OPTION_INST_USER_DN,   false );
    registerRegularOption( OPTION_INST_PWD_FILE,  false );

    registerAliasOption( ALIAS_CURRENTHOST,     OPTION_CURRENTHOST );
    registerAliasOption( ALIAS_INST_USER_DN,    OPTION_INST_USER_DN );
    registerAliasOption( ALIAS_INST_PWD_FILE,   OPTION_INST_PWD_FILE );
  }

  /**
   * Asks for confirmation before a restart of the instance at operand 0; --no-inter skips the
   * question and returns 0.
   */
  protected int performWarnAboutRestart() {
    int result;

    String ipath = (String)getOperands().get( 0 );

    if ( getBooleanOptionArg( OPTION_NO_INTER ) ) {
      result = 0;
    } else {
      System.out.println( "This operation will restart " + ipath + "." );

      String reply;
      boolean replyOK;

      try {
        // One reader is wrapped around System.in for all passes, so input typed ahead is kept.
        BufferedReader br = new BufferedReader( new InputStreamReader( System.in ) );
        // Loops until the reply is y or n in either case; "yes" prints "Invalid key 'yes'" and
        // asks again, "Y" gives 0 and "n" gives RESULT_USER_CANCELLATION.
        do {
          System.out.print( "Do you want to continue ? (y/n) " );

          reply = br.readLine();
          // readLine returns null at end of input, which counts as a failure to read stdin.
          if ( reply == null ) {
            throw new IOException( "End of input" );
          }
          replyOK = (reply.equalsIgnoreCase( "y" ) || reply.equalsIgnoreCase( "n" ));

          if ( !replyOK ) {
            System.out.println( "Invalid key '" + reply + "'" );
          }
        } while ( !replyOK );

        result = reply.equalsIgnoreCase( "y" ) ? 0 : RESULT_USER_CANCELLATION;
      } catch ( IOException x ) {
        // A read error or end of input maps to 125 rather than to a cancellation.
        result = 125;
      }

    }

    return result;
  }

  /**
   * Returns only the first line of the file, without its line terminator, or null on any failure;
   * an empty file also yields null because readLine returns null, and callers treat null as error
   * 1.
   */
  protected String readPasswordFromFile( String pwFile ) {
    String result;

    try {
      BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( pwFile ) ) );
      result = br.readLine();
    } catch ( FileNotFoundException x ) {
      System.err.println( "Cannot read " + pwFile );

      if ( x.getMessage() != null ) {
        System.err.println( x.getMessage() );
      }

      result = null;
    } catch ( IOException x ) {
      System.err.println( "Unexpected error while reading " + pwFile );

      if ( x.getMessage() != null ) {
        System.err.println( x.getMessage() );
      }

      result = null;
    }

    return result;
  }

  // Host and port

  protected int performGetHostAndPort() {
    // Host and port each come from the option, then the system property, then a default
    // ("localhost", port 3998); only the first failing check changes result, and a bad port still
    // leaves _port set to the bad text.
    int result = 0;

    _hostname = getRegularOptionArg( "--hostname" );

    // --hostname was not passed, see if a property was set
    //

    if ( _hostname == null ) {
      _hostname = System.getProperty( JAVA_PROPERTY_DCC_HOST );
    }

    // No host passed or set in a property, use localhost
    //

    if ( _hostname == null ) {
      _hostname = "localhost";
    }

    _port = getRegularOptionArg( OPTION_PORT );

    // --port was not passed, see if a property was set
    //

    if ( _port == null ) {
      _port = System.getProperty( JAVA_PROPERTY_DCC_PORT );
    }

    // No port passed or set in a property, use default
    //

    if ( _port == null ) {
      // The default is not validated; only a supplied value is checked.
      _port = String.valueOf( 3998 );
    } else {

      // Check if its a valid port
      //

      try {
        int n = Integer.parseInt( _port );

        // Accepts 0 to 65535 inclusive: "70000" fails the range test and "abc" fails parsing, and
        // both return 1.
        if ( n < 0 || 65535 < n ) {
          System.err.println( "Invalid port number " + _port );
          result = 1;
        }

      } catch ( NumberFormatException x ) {
        System.err.println( "Invalid port number " + _port );
        result = 1;
      }

    }

    return result;
  }

  // Bind DN and password

  protected int performCreateDirContext() {
    int result = 0;

    // Get port and hostname
    //

    result = performGetHostAndPort();

    // Get bind DN
    //

    if ( result == 0 ) {
      // Bind DN precedence: --username mapped through ADSContext, then --user-dn as given, then
      // the admin-user property, then the ADSContext default; passing both options is an error.
      if ( getRegularOptionArg( "--username" ) != null && getRegularOptionArg( OPTION_USER_DN ) != null ) {
        System.err.println( "Options --username and --user-dn cannot be specified at the same time" );
        result = 1;
      } else if ( getRegularOptionArg( "--username" ) != null ) {
        _bindDN = ADSContext.getCentralAdminDN( getRegularOptionArg( "--username" ) );
      } else if ( getRegularOptionArg( OPTION_USER_DN ) != null ) {
        _bindDN = getRegularOptionArg( OPTION_USER_DN );
      } else if ( System.getProperty( JAVA_PROPERTY_LDAP_ADMIN_USER ) != null ) {
        String propValue = System.getProperty( JAVA_PROPERTY_LDAP_ADMIN_USER );
        // A property value containing '=' is used as a full DN, so "cn=admin,o=x" binds as is,
        // while "admin" is turned into a DN by ADSContext.getCentralAdminDN.
        if ( propValue.indexOf( '=' ) != -1 ) {
          _bindDN = propValue;
        } else {
          _bindDN = ADSContext.getCentralAdminDN( propValue );
        }
      } else {
        _bindDN = ADSContext.getDefaultCentralAdminDN();
      }
    }

    // Get password
    //

    if ( result == 0 ) {
      // The password file comes from --pwd-file, then the system property; an unreadable or empty
      // file gives 1.
      String pwFile = getRegularOptionArg( OPTION_PWD_FILE );

      if ( pwFile == null ) {
        pwFile = System.getProperty( JAVA_PROPERTY_LDAP_ADMIN_PWF );
      }

      if ( pwFile != null ) {
        _bindPW = readPasswordFromFile( pwFile );

        if ( _bindPW == null ) {
          result = 1;
        }
      } else {
        // With no file, interactive mode is required to prompt; an IOException from the prompt
        // counts as user cancellation (20).
        if ( getBooleanOptionArg( OPTION_NO_INTER ) ) {
          System.err.println( "Option --pwd-file is mandatory when --no-inter is specified" );
          result = 1;
        } else {
          try {
            _bindPW = PasswordUtils.getPassword( "Enter DSCC administrator's password:" );
          } catch ( IOException x ) {
            result = RESULT_USER_CANCELLATION;
          }
        }
      }
    }

    // Create the connection
    //

    if ( result == 0 ) {
      Hashtable env = new Hashtable();
      String ldapURL = "ldap://" + _hostname + ":" + _port;

      env.put( Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory" );
      env.put( Context.PROVIDER_URL,            ldapURL                            );

      env.put( Context.SECURITY_PRINCIPAL,   _bindDN );
      env.put( Context.SECURITY_CREDENTIALS, _bindPW );

      try {
        // The JNDI LDAP provider connects and binds with the DN and password when the context is
        // created, so a bad host, port or credential fails here with 125.
        _dirContext = new InitialDirContext( env );
      } catch ( NamingException x ) {
        System.err.println( "Failed to connect to " + ldapURL );
        System.err.println( x.getExplanation() );
        result = 125;
      }
    }

    return result;
  }

  protected DirContext getDirContext() {
    // Null until performCreateDirContext succeeds.
    return _dirContext;
  }

  protected void closeDirContext() {
    // Errors on close are ignored, and the field keeps its reference afterwards.
    if ( _dirContext != null ) {
      try {
        _dirContext.close();
      } catch ( NamingException x ) {
        // What is there to do ?
        //
      }
    }
  }

  protected String getHostname() {
    return _hostname;
  }

  protected String getPort() {
    return _port;
  }

  protected String getNiceHostnameAndPort() {
    // Short label for messages: the default port 3998 is left out, so "host1" with port "3998"
    // gives "host1" and with "4000" gives "host1:4000"; a null host prints "<null>".
    StringBuffer result = new StringBuffer();

    if ( _hostname != null ) {
      result.append( _hostname );
    } else {
      result.append( "<null>" );
    }

    if ( _port != null && !_port.equals( String.valueOf( 3998 ) ) )  {
      result.append( ":" );
      result.append( _port );
    }

    return result.toString();
  }

  protected String getBindDN() {
    return _bindDN;
  }

  protected String getBindPW() {
    return _bindPW;
  }

  // Other stuff
  //

  protected boolean isVerboseOn() {
    // Reads the --verbose boolean option.
    return getBooleanOptionArg( "--verbose" );
  }

  protected int performFindCurrentHostname() {
    int result;

    // --current-host wins; otherwise the canonical name of the local address is used, and a lookup
    // failure returns 125.
    if ( getRegularOptionArg( OPTION_CURRENTHOST ) != null ) {
      _currentHostname = getRegularOptionArg( OPTION_CURRENTHOST );
      result = 0;
    } else {

      // Get the local hostname
      //

      try {
        _currentHostname = InetAddress.getLocalHost().getCanonicalHostName();
        result = 0;
      } catch ( UnknownHostException x ) {
        System.err.println( "Impossible to determine the name of the current host" );
        System.err.println( "Check the network configuration or use --currenthost" );
        result = 125;
      }

    }

    return result;
  }

  protected String getCurrentHostname() {
    return _currentHostname;
  }

  protected int performCheckInstancePath() {
    // Checks only that operand 0 exists and is a directory: a missing path gives 10 and a plain
    // file gives 12; it does not check the directory's contents.
    File instanceFile = new File( (String)getOperands().get( 0 ) );

    int result;

    if ( ! instanceFile.exists() ) {
      System.err.println( instanceFile + " does not exist" );
      result = RESULT_IPATH_DOES_NOT_EXIST;
    } else if ( ! instanceFile.isDirectory() ) {
      System.err.println( instanceFile + " is not a server instance" );
      result = RESULT_IPATH_INVALID;
    } else {
      result = 0;
    }

    return result;
  }

  protected int performGetServerInfo() {
    // Probes operand 0 with the DS admin command first and tries the DPS command only when that
    // fails; each failure is kept as an error (nonzero exit) or a crash (could not run).
    String ipath = (String)getOperands().get( 0 );

    AdmCmdErrorException  slapxErrorException = null;
    AdmCmdErrorException  dpxErrorException   = null;
    AdmCmdCrashException  slapxCrashException = null;
    AdmCmdCrashException  dpxCrashException   = null;

    // Ask the DS admin command for the instance info
    //

    try {
      _serverInfo = SlapxCmd.runInfo( ipath );
      _serverType = "DS";
    } catch ( AdmCmdErrorException x ) {
      _serverInfo = null;
      slapxErrorException = x;
    } catch ( AdmCmdCrashException x ) {
      _serverInfo = null;
      slapxCrashException = x;
    }

    // Not a DS instance, ask the DPS admin command
    //

    if ( _serverInfo == null ) {
      try {
        _serverInfo = DpxCmd.runInfo( ipath );
        _serverType = "DPS";
      } catch ( AdmCmdErrorException x ) {
        _serverInfo = null;
        dpxErrorException = x;
      } catch ( AdmCmdCrashException x ) {
        _serverInfo = null;
        dpxCrashException = x;
      }
    }

    // Handle any error
    //

    int result;

    // On success prints the detected type and returns 0; all failure branches below return 125
    // except the one where both commands exit with 154.
    if ( _serverInfo != null ) {

      if ( _serverType.equals( "DS" ) ) {
        System.out.println( ipath + " is an instance of DS" );
      } else {
        System.out.println( ipath + " is an instance of DPS" );
      }

      result = 0;
    } else {

      // Both commands crashing means neither could be run.
      if ( slapxCrashException != null && dpxCrashException != null ) {
        System.err.println( "Failed to run " + SlapxCmd.getSlapxPath() );
        System.err.println( "Failed to run " + DpxCmd.getDpxPath() );
        result = 125;
      } else if ( slapxErrorException != null && dpxErrorException != null ){
        int slapxExitCode = slapxErrorException.getExitCode();
        int dpxExitCode = dpxErrorException.getExitCode();

        // An exit code of 154 is read as "not an instance of this kind", so both giving 154 makes
        // the path invalid (12), while a single 154 blames the other command's exit code.
        if ( slapxExitCode == 154 &&
             dpxExitCode   == 154 ) {
          System.err.println( ipath + " does not look like a DS or DPS instance." );
          result = RESULT_IPATH_INVALID;
        } else if ( slapxExitCode == 154 ) {
          System.err.println( DpxCmd.getDpxPath() + " exited with error " + dpxExitCode );
          result = 125;
        } else if ( dpxExitCode == 154 ) {
          System.err.println( SlapxCmd.getSlapxPath() + " exited with error " + slapxExitCode );
          result = 125;
        } else {
          System.err.println( SlapxCmd.getSlapxPath() + " exited with error " + slapxExitCode );
          System.err.println( DpxCmd.getDpxPath() + " exited with error " + dpxExitCode );
          result = 125;
        }
      } else if ( slapxErrorException != null ) {
        int slapxExitCode = slapxErrorException.getExitCode();

        if ( slapxExitCode == 154 ) {
          System.err.println( ipath + " does not look like a DS instance" );
          System.err.println( "Failed to run " + DpxCmd.getDpxPath() );
          result = 125;
        } else {
          System.err.println( SlapxCmd.getSlapxPath() + " exited with error " + slapxExitCode );
          result = 125;
        }

      } else if ( dpxErrorException != null ) {
        int dpxExitCode = dpxErrorException.getExitCode();

        if ( dpxExitCode == 154 ) {
          System.err.println( ipath + " does not look like a DPS instance" );
          System.err.println( "Failed to run " + SlapxCmd.getSlapxPath() );
          result = 125;
        } else {
          System.err.println( DpxCmd.getDpxPath() + " exited with error " + dpxExitCode );
          result = 125;
        }
      } else {
        System.err.println( "We should not be here..." );
        result = 125;
      }

    }

    return result;
  }

  protected ServerInfo getServerInfo() {
    return _serverInfo;
  }

  protected String getServerType() {
    return _serverType;
  }

  protected String getAdmCmdPath() {
    String result;

    // Any type other than "DS" selects the DPS command; a null _serverType throws
    // NullPointerException, so the probe must succeed first.
    if ( _serverType.equals( "DS" ) ) {
      result = SlapxCmd.getSlapxPath();
    } else {
      result = DpxCmd.getDpxPath();
    }

    return result;
  }

  protected boolean isServerRestartNeeded() {
    // Only a DS instance needs a restart; this also throws NullPointerException before a
    // successful probe.
    return getServerType().equals( "DS" );
  }

  protected int performCheckCertPwdPromptFlag() {
    // Returns 1 when the cert-pwd-prompt flag is on and prints the set-flags command that turns it
    // off, e.g. "  <cmd> set-flags /inst cert-pwd-prompt=off"; admin command errors and crashes
    // give 125.
    String ipath = (String)getOperands().get( 0 );

    int result;

    ServerFlags serverFlags;

    try {
      serverFlags = AdmCmd.runGetFlags( getAdmCmdPath(), ipath );

      if ( serverFlags.isCertPwdPromptOn() ) {
        System.err.println( "Flag cert-pwd-prompt is set to on" );
        System.err.println( "cert-pwd-prompt must be set to off first using the following command:" );
        System.err.println( "  " + getAdmCmdPath() + " set-flags " + ipath + " " + "cert-pwd-prompt" + "=" + "off" );
        result = 1;
      } else {
        result = 0;
      }
    } catch ( AdmCmdErrorException x ) {
      System.err.println( getAdmCmdPath() + " exited with " + x.getExitCode() + " for " + ipath );
      System.err.println( ipath + " is may be corrupted." );
      result = 125;
    } catch ( AdmCmdCrashException x ) {
      System.err.println( "Failed to run " + getAdmCmdPath() + " command." );
      System.err.println( "Installation is may be corrupted." );
      result = 125;
    }

    return result;
  }

  protected int performGetCertificate() {
    String ipath = (String)getOperands().get( 0 );

    int result;

    try {
      // Stores the encoded certificate bytes for getCertificate; the field stays null on failure,
      // which returns 125.
      _certificate = AdmCmd.runShowCertEncoded( getAdmCmdPath(), ipath, null );
      result = 0;
    } catch ( AdmCmdErrorException x ) {
      System.err.println( getAdmCmdPath() + " exited with " + x.getExitCode() + " for " + ipath );
      System.err.println( ipath + " is may be corrupted." );
      result = 125;
    } catch ( AdmCmdCrashException x ) {
      System.err.println( "Failed to run " + getAdmCmdPath() + " command." );
      System.err.println( "Installation is may be corrupted." );
      result = 125;
    }

    return result;
  }

  protected byte[] getCertificate() {
    return _certificate;
  }

  protected int performGetInstancePassword() {
    // Instance bind DN: --inst-user-dn if given, else the default manager DN for the probed type.
    _instanceDN = getRegularOptionArg( OPTION_INST_USER_DN );

    int result;

    if ( _instanceDN == null ) {
      if ( getServerType().equals( "DS" ) ) {
        _instanceDN = DEFAULT_DIRECTORY_MANAGER_DN;
      } else {
        _instanceDN = DEFAULT_PROXY_MANAGER_DN;
      }

      result = 0;
    } else {
      result = 0;
    }

    if ( result == 0 ) {
      // Without --inst-pwd-file the password is always prompted for, even with --no-inter; a
      // prompt IOException gives 20 and an unreadable or empty file gives 1.
      String pwFile = getRegularOptionArg( OPTION_INST_PWD_FILE );

      if ( pwFile == null ) {
        String ipath = (String)getOperands().get( 0 );
        try {
          _instancePW = PasswordUtils.getPassword( "Enter password of \"" + _instanceDN + "\" for " + ipath + ":" );
        } catch ( IOException x ) {
          result = RESULT_USER_CANCELLATION;
        }
      } else {
        _instancePW = readPasswordFromFile( pwFile );

        if ( _instancePW == null ) {
          result = 1;
        }
      }
    }

    return result;
  }

  protected String getInstanceDN() {
    return _instanceDN;
  }

  protected String getInstancePW() {
    return _instancePW;
  }

  /**
   * Get a property, providing a fall-back (most probably a sensible default)
   * argument in case the property does not exist. If the property does not
   * exist, a warning is printed, and the fallback value is used.
   *
   * @param property     the name of the property to get
   * @param fallback     the value to use if the property does not exist
   * @return the value of the property or fallback if not set
   */
  protected String getProperty( final String property, final String fallback ) {
    // The warning goes to stdout, not stderr, and only when the property is unset.
    String result = System.getProperty( property );

    if( result == null ) {
        result = fallback;
        System.out.println( "CmdBase.getPath() : property " + property + " is not set !!!" );
        System.out.println( "Trying with " + result );
    }

    return( result );
  }

  /**
   * Build the path of the error log file of an instance, using the
   * platform file separator.
   *
   * @param iPath    the full instance path
   * @return the path to the error log file: iPath/logs/errors
   */
    protected static String getErrorLogPath( final String iPath ) {
        // Joins with the platform separator, e.g. "/inst" on Unix gives "/inst/logs/errors"; a
        // trailing separator in iPath is doubled, "/inst/" giving "/inst//logs/errors".
        final String fileSep = System.getProperty( "file.separator" );
        StringBuffer result = new StringBuffer( iPath );

        result.append( fileSep );
        result.append( "logs" );
        result.append( fileSep );
        result.append( "errors" );

        return( result.toString() );
    }
}

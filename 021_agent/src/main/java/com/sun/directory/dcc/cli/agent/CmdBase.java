package com.sun.directory.dcc.cli.agent;

import com.sun.directory.clip.FriendlySubcommand;
import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquickclient.NquickClient;
import com.sun.directory.nquickclient.NquickConnector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.KeyStore;

/**
 * Abstract class that gathers fields and methods that are shared by the
 * subcommands.
 */

abstract class CmdBase extends FriendlySubcommand {

  /** The <CODE>--port</CODE> option for which a value is expected. */
  public static final String OPTION_PORT = "--port";

  /** The <CODE>--pwd-file</CODE> option for which a value is expected. */
  public static final String OPTION_PWD_FILE = "--pwd-file";

  /** The <CODE>--async</CODE> option. */
  public static final String OPTION_ASYNC = "--async";
  
  /** The <CODE>--no-inter</CODE> option. */
  public static final String OPTION_NO_INTER = "--no-inter";
  
  /** The <CODE>--v6-agent</CODE> option. */
  public static final String OPTION_V6_AGENT = "--v6-agent";

  /** The <CODE>-p</CODE> alias option for which a value is expected. */
  public static final String ALIAS_PORT = "-p";

  /** The <CODE>-w</CODE> alias option for which a value is expected. */
  public static final String ALIAS_PWD_FILE = "-w";

  /** The <CODE>-a</CODE> alias option. */
  public static final String ALIAS_ASYNC = "-a";
  
  /** The <CODE>-i</CODE> alias option. */
  public static final String ALIAS_NO_INTER = "-i";
  
  /** The <CODE>-l</CODE> alias option. */
  public static final String ALIAS_V6_AGENT = "-l";
  
  /** Result to signal ctrl-c. */
  protected static final int RESULT_USER_CANCELLATION = 20;

  /** The host on which the agent is located. */
  private String _hostname;

  /** The SSL port of the agent. */
  private int _port;

  /** The username with which to connect to the agent. */
  private String _uid;

  /** The password with which to connect to the agent. */
  private String _uidPW;

  /** The connector through which to send commands to DSCC agent. */
  private NquickConnector _nquickConnector;

  /** Creates a new instance of <CODE>CmdBase</CODE>. */
  public CmdBase() {}

  /**
   * Reads a password from a file.  The password is the first line of the
   * file.
   *
   * @param pwFile The file from which to read the password.
   *
   * @return The password that was read from the file, or <CODE>null</CODE>
   * if the file could not be read.
   */
  protected String readPasswordFromFile(final String pwFile) {
    // Only the first line is returned, without its line terminator. An empty file yields null with
    // no message, and callers treat that as a failure just like an unreadable file.
    String result;
    try {
      final BufferedReader br = new BufferedReader(new InputStreamReader
        (new FileInputStream(pwFile)));
      result = br.readLine();
    } catch (final FileNotFoundException x) {
      System.err.println("Cannot read " + pwFile);
      if (x.getMessage() != null) { System.err.println(x.getMessage()); }
      result = null;
    } catch (final IOException x) {
      System.err.println("Unexpected error while reading " + pwFile);
      if (x.getMessage() != null) { System.err.println(x.getMessage()); }
      result = null;
    }
    return result;
  }

  /**
   * Gets the host and port of DSCC agent.
   */
  protected int performGetHostAndPort() {
    // Without --hostname the host is localhost, and without --port the CACAO default port is used.
    // Ports 0 through 65535 are accepted; "70000" or "abc" print an error and return 1.
    final String portStr;
    int result = 0;
    _hostname = getRegularOptionArg("--hostname");
    if (_hostname == null) { _hostname = "localhost"; }
    portStr = getRegularOptionArg("--port");
    if (portStr == null) {
      _port = AgentMain.CACAO_DEFAULT_PORT;
    } else {
      try {
        _port = Integer.parseInt(portStr);
        if((_port < 0) || (65535 < _port)) {
          System.err.println("Invalid port number " + portStr);
          result = 1;
        }
      } catch (final NumberFormatException x) {
        System.err.println("Invalid port number " + portStr);
        result = 1;
      }
    }
    return result;
  }

  /**
   * Creates a NquickConnector.
   */
  protected int performCreateNquickConnector() {
    // Each step runs only while result is still 0, so the first failure skips the rest and its
    // code is returned. The codes are 1 for bad input, 20 when the password prompt is cancelled,
    // and 125 for connection errors.
    int result = 0;

    // get hostname and port
    result = performGetHostAndPort();

    // user id
    if (result == 0) {
      if (getRegularOptionArg("--username") != null) {
        _uid = getRegularOptionArg("--username");
      } else {
        _uid = System.getProperty("user.name");
      }
    }

    // user password
    if (result == 0) {
      // A password file takes precedence. Without one, --no-inter makes the call fail with 1
      // instead of prompting.
      final String pwFile = getRegularOptionArg("--pwd-file");
      if (pwFile != null) {
        _uidPW = readPasswordFromFile(pwFile);
        if (_uidPW == null) {
          result = 1;
        }
      } else if (getBooleanOptionArg("--no-inter") == true) {
        System.err.println
          ("Option --pwd-file is mandatory when --no-inter is specified");
        result = 1;
      } else {
        try {
          _uidPW = PasswordUtils.getPassword
          ("Enter  password for '" + _uid + "':");
        } catch (final IOException x) {
          // this means no password is provided (ctrl-c in password getpassword)
          result = RESULT_USER_CANCELLATION;
        }
      }
    }

    // connect to Cacao
    if (result == 0) {
      try {
        // This is an empty in-memory keystore. Loading it with null must come before any use,
        // including the setCertificateEntry below.
        final KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        if(getBooleanOptionArg(OPTION_V6_AGENT)) {
          System.out.println("Enabling compatibility with DSCC 6 Agent");
        }
        final boolean useV6Agent = getBooleanOptionArg(OPTION_V6_AGENT);
        // If the agent's certificate is not trusted, the first certificate of the chain it sent is
        // added to the keystore. The connection is then attempted one more time with the same
        // arguments.
        try {
          _nquickConnector = NquickClient.getClient().
                getConnectorSystemAuthentication(_hostname, _port, useV6Agent, ks, _uid, _uidPW);
        } catch (NquickCertificateException e) {
          // gets the first one in the chain
          ks.setCertificateEntry("zecert",e.getChain()[0]);
          // second try, now trusting that certificate
          _nquickConnector = NquickClient.getClient().
            getConnectorSystemAuthentication(_hostname, _port, useV6Agent, ks, _uid, _uidPW);
        }
      } catch (UnknownHostException x) {
        System.err.println("Unknown host '" + _hostname + "'");
        result = 125;
        if (isVerboseOn()) { x.printStackTrace(); }
      } catch (SecurityException x) {
        if (x.getMessage().indexOf("unrecognised mechanism") != -1) {
          System.err.println("DSCC Agent is not registered on " + getNiceHostnameAndPort());
          System.err.println("Run 'dsccsetup status' on " + _hostname + " to get more info.");
          x.printStackTrace();
        } else {
          System.err.println("Failed to authenticate to " + getNiceHostnameAndPort());
        }
        result = 125;
        if (isVerboseOn()) { x.printStackTrace(); }
      } catch (ConnectException x) {
        System.err.println("Failed to connect to " + getNiceHostnameAndPort());
        result = 125;
        if (isVerboseOn()) { x.printStackTrace(); }
      } catch (Exception x) {
        System.err.println("Uncaught exception while connecting to " + getNiceHostnameAndPort());
        x.printStackTrace();
        result = 125;
      }
    }
    return result;
  }

  /**
   * Getter method that allows subclasses to access the NquickConnector for
   * communication with the agent.
   */
  protected NquickConnector getNquickConnector() {
    // This stays null until performCreateNquickConnector has connected successfully.
    return _nquickConnector;
  }

  /** Getter method that allows subclasses to access the agent's host. */
  protected String getHostname() { return _hostname; }

  /** Getter method that allows subclasses to access the agent's port. */
  protected String getPort() { return String.valueOf(_port); }

  /** Getter method that allows subclasses to access the agent's port. */
  protected int getPortNumber() {
    return _port;
  }

  /** Returns the agent's host and port as <CODE>host:port</CODE>. */
  protected String getNiceHostnameAndPort() {
    // Before the host and port are set, this gives "<null>:0".
    StringBuffer result = new StringBuffer();
    if (_hostname != null) {
      result.append(_hostname);
    } else {
      result.append("<null>");
    }
    result.append(":");
    result.append(getPort());
    return result.toString();
  }

  /** Getter method that allows subclasses to access the user's uid. */
  protected String getUid() { return _uid; }

  /** Getter method that allows subclasses to access the user's uid password. */
  protected String getUidPW() { return _uidPW; }

  /** Getter method that returns true if verbose mode is on. */
  protected boolean isVerboseOn() {
    return getBooleanOptionArg("--verbose");
  }

  /**
   * Quotes lines to receive an output from the standard outputs of the server.
   * This method is equivalent to <CODE>quoteOutput(output, "#### ");</CODE>.
   *
   * @param output The output to be quoted.
   *
   * @return The quoted output.
   */
  protected String quoteOutput(String output) {
    return quoteOutput(output, "#### ");
  }

  /**
   * Quotes lines to receive an output from the standard outputs of the server.
   *
   * @param output The output to be quoted.
   * @param prefix The string used to quote lines.
   *
   * @return The quoted output.
   */
  protected String quoteOutput(String output, String prefix) {
    final StringBuffer result;
    result = new StringBuffer();
    // The limit -1 keeps trailing empty strings, so every line gets the prefix, including an empty
    // last one. With "#### ", "a\n" becomes "#### a\n#### \n" and "" becomes "#### \n".
    final String[] lines = output.split("\n", -1);
    for(int i = 0; i < lines.length; i++) {
      result.append(prefix);
      result.append(lines[i]);
      result.append('\n');
    }
    return result.toString();
  }
}

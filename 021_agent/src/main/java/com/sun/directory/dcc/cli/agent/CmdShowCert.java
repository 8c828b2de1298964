package com.sun.directory.dcc.cli.agent;

import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquickclient.NquickClient;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * The class for the <CODE>show-cert</CODE> subcommand.
 */

class CmdShowCert
extends CmdBase {

  /** Creates a new instance of <CODE>CmdShowCert</CODE>. */
  public CmdShowCert() {
    // show-cert takes no operands.
    setOperandMinCount(0);
    setOperandMaxCount(0);
  }

  /**
   * Gets the name of the command, as it should be referred to on the command
   * line.
   *
   * @return The name of the command, as it should be referred to on the command
   * line.
   */
  public String getName() {
    return "show-cert";
  }
  /**
   * Connects to the agent and prints the certificate chain it sends.  The
   * parsing of the parameters has already been done when this method is
   * called.
   *
   * @return An exit code indicating whether the operation was successful.
   */
  protected int perform() {
    // Credentials are gathered as in CmdBase but kept in locals, so getUid and getUidPW stay unset
    // for this subcommand.
    int result = 0;
    String uid;
    String uidPW;
    uid = null;
    uidPW = null;

    // get hostname and port
    result = performGetHostAndPort();

    // user id
    if (result == 0) {
      if (getRegularOptionArg("--username") != null) {
        uid = getRegularOptionArg("--username");
      } else {
        uid = System.getProperty("user.name");
      }
    }

    // user password
    if (result == 0) {
      final String pwFile = getRegularOptionArg("--pwd-file");
      if (pwFile != null) {
        uidPW = readPasswordFromFile(pwFile);
        if (uidPW == null) {
          result = 1;
        }
      } else if (getBooleanOptionArg("--no-inter") == true) {
        System.err.println
          ("Option --pwd-file is mandatory when --no-inter is specified");
        result = 1;
      } else {
        try {
          uidPW = PasswordUtils.getPassword
            ("Enter  password for '" + uid + "':");
        } catch (final IOException x) {
          // this means no password is provided (ctrl-c in password getpassword)
          result = RESULT_USER_CANCELLATION;
        }
      }
    }
    
    // connect to Cacao
    if (result == 0) {
      try {
        // With an empty keystore nothing is trusted, and the chain the agent sends is read from
        // NquickCertificateException. A call that returns normally is reported as no certificate
        // sent. The connector it returns is not kept.
        final KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        final boolean useV6Agent = getBooleanOptionArg(OPTION_V6_AGENT);
        NquickClient.getClient().
          getConnectorSystemAuthentication(getHostname(), getPortNumber(), useV6Agent, ks, uid, uidPW);
        System.out.println("Agent " + getNiceHostnameAndPort() +
          " did not send any certificate !");
      } catch (NquickCertificateException e) {
        // gets the certificate chain and prints it
        X509Certificate[] chain = e.getChain();
        // Each certificate is printed with its index, and a closing rule follows the last one. An
        // empty chain prints nothing, and the exit code stays 0.
        for(int i=0;i<chain.length;i++) {
         System.out.println("========================= certificate[" + i + "] =========================");
         System.out.println(chain[i]);
            if (i == chain.length - 1) {
              System.out.println("=================================================================");
            }
        }
      } catch (Exception e) {
        e.printStackTrace();
        result = 125;
      }
    }
    return result;
  }

  /**
   * Gets the description of the command, to be displayed in the help output.
   *
   * @return The description of the command, to be displayed in the help output,
   * or <CODE>null</CODE> if this command should not appear in the help output.
   */
  public String getHelpDescription() {
    return "Shows the certificate chain of the DSCC agent";
  }

  /**
   * Gets a synopsis of the command, to be displayed in the help output.
   *
   * @param i The index of the synopsis, starting from 0.
   *
   * @return A synopsis of the command to be displayed in the help output, or
   * <CODE>null</CODE> if this command does not have a synopsis for the
   * specified index.
   */
  protected String getHelpSynopsis(final int i) {
    String result;
    if (i == 0) {
      result = getClipParser().getCommandName() + " " + getName();
    } else {
      result = null;
    }
    return result;
  }
}

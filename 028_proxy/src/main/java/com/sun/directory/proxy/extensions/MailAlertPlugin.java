package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.AdminAlertPlugin;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.ErrorId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The MailAlertPlugin is an AdminAlertPlugin implementation that will
 * forward administrative alerts to a set of SMTP mail accounts via an
 * SMTP mail server.  It maintains its own SMTP client, and uses the
 * following configuration attributes.
 * <UL>
 *   <LI>"mailFromAddress", whose value provides the mail address that
 *       will be used in the "from" field of the message generated for
 *       the administrative alerts.</LI>
 *   <LI>"mailToAddress", whose value is one or more mail addresses to
 *       which the mail messages will be sent.</LI>
 *   <LI>"mailHost", whose value is the DNS name or IP address for the
 *       SMTP mail host through which mail messages will be sent.</LI>
 *   <LI>"mailPort", whose value is the port on which the SMTP service
 *       is running.</LI>
 *   <LI>"mailSubject", whose value is the string value that will be
 *       used as the subject of the mail messages.</LI>
 *   <LI>"mailTimeoutInMilliSec", whose value defines the maximum amount
 *       of time (in milliseconds) to wait for connecting to the SMTP
 *       server.</LI>
 *   <LI>"includeAlertCodeInSubject", whose value defines whether the
 *       mail subjects should include the alert code corresponding to
 *       the type of problem reported.</LI>
 * </UL>
 * <BR><BR>
 * NOTE:  This simple mail plugin cannot be used to send mail over
 * an SSL-based connection.
 */
public class MailAlertPlugin
       implements AdminAlertPlugin, ConfigChangeListener
{
  /**
   * The name of the configuration attribute whose value is the name of
   * the mail address that will be used in the FROM field of the
   * message headers.
   */
  public static final String ATTR_FROM_ADDRESS =
       "mailFromAddress";

  /**
   * The default from address that will be used if no information is
   * provided in the configuration.
   */
  public static final String DEFAULT_FROM_ADDRESS =
       "defined in constructor";


  /**
   * The name of the configuration attribute whose value indicates
   * whether to include the alert code in the subject of the mail
   * message.
   */
  public static final String ATTR_INCLUDE_CODE_IN_SUBJECT =
       "includeAlertCodeInSubject";

  /**
   * The default value for the includeAlertCodeInSubject configuration
   * attribute.
   */
  public static final boolean DEFAULT_INCLUDE_CODE_IN_SUBJECT = false;


  /**
   * The name of the configuration attribute whose value is the name of
   * the mail host through which mail messages will be sent.
   */
  public static final String ATTR_MAIL_HOST = "mailHost";

  /**
   * The default mail host that will be used if no information is
   * provided in the configuration.
   */
  public static final String DEFAULT_MAIL_HOST = "localhost";


  /**
   * The name of the configuration attribute whose value is the port on
   * which the mail service is listening.
   */
  public static final String ATTR_MAIL_PORT = "mailPort";

  /**
   * The default mail port that will be used if no information is
   * provided in the configuration.
   */
  public static final int DEFAULT_MAIL_PORT = 25;


  /**
   * The name of the configuration attribute whose value is the subject
   * that will be used for the messages.
   */
  public static final String ATTR_MAIL_SUBJECT = "mailSubject";

  /**
   * The default mail subject that will be used if no information is
   * provided in the configuration.
   */
  public static final String DEFAULT_MAIL_SUBJECT = "Directory Proxy " +
                             "Server Administrative Alert";


  /**
   * The name of the configuration attribute whose value is the mail
   * address to which messages will be sent.
   */
  public static final String ATTR_TO_ADDRESS = "mailToAddress";

  /**
   * The default set of addresses that will be used if none is provided
   * in the configuration.
   */
  public static final String[] DEFAULT_TO_ADDRESS = { "root@localhost" };


  /**
   * The EOL string that must appear at the end of each line exchanged
   * with the SMTP server.
   */
  public static final String SMTP_EOL = "\r\n";


  /**
   * The name of the configuration attribute that defines the maximum
   * amount of time to wait for connecting to the SMTP server.
   */
  public static final String ATTR_MAIL_TIMEOUT = "mailTimeoutInMilliSec";

  /**
   * The default value for the mail timeout.
   */
  public static final int DEFAULT_MAIL_TIMEOUT   = 10000;


  // Indicates whether alert codes should be included in the subject
  // suffix for the mail messages.
  boolean includeAlertCodeInSubject;

  // The port on which the mail service is running.
  int mailPort;

  // The DN of the configuration entry that provided the configuration
  // information for this plugin.
  String pluginDN;

  // The address that will be used in the FROM field of the headers for
  // the mail messages.
  String fromAddress;

  // The name of the local host, used in the HELO command.
  String localAddress;

  // The name of the host through which mail will be sent.
  String mailHost;

  // The subject for the mail messages.
  String mailSubject;

  // The set of addresses to which mail messages will be sent.
  String[] toAddresses;

  // The maximum amount of time to wait for the connection to the mail
  // server to be established.
  int mailTimeout;

  // The overall state of this plugin.
  private int objectState = 0;



  /**
   * Updates this admin alert plugin according to the information
   * provided in the given configuration entry.
   *
   * @param  entry      The configuration entry containing the updated
   *                    configuration for this admin alert plugin.
   * @param  checkOnly  Indicates whether to simply check the
   *                    configuration and not really make any changes.
   *
   * @throws  ConfigException  If a problem occurs while trying to apply
   *                           the new configuration.
   */
  public void handleConfigUpdate(ConfigEntry entry, boolean checkOnly)
         throws ConfigException
  {
    // All settings are parsed into locals first; a checkOnly call returns before any field
    // changes.
    String newLocalAddress;    

    // The canonical host name is used for the default from address; the
    // local host name is required even when only checking.
    String  canonicalHost;
    // A failed canonical-name lookup falls back to "localhost". A failure to get the plain host
    // name, which is used for HELO, is raised as a ConfigException instead, even when only
    // checking.
    try {
        canonicalHost = InetAddress.getLocalHost().getCanonicalHostName();
    } catch (UnknownHostException e) {
        canonicalHost = "localhost";
    }

    try
    {
      newLocalAddress = InetAddress.getLocalHost().getHostName();
    }
    catch (IOException ioe)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", ioe);
      }

      throw new ConfigException("Unable to determine local host name:  " +
                                ioe);
    }


    // Get the mail from address.
    ConfigAttribute ca = entry.getAttribute(ATTR_FROM_ADDRESS);
    // Without mailFromAddress, the sender is "dps@" followed by the canonical host name found
    // above.
    String newFromAddress =
      (ca == null) ? "dps@" + canonicalHost : ca.getValue();

    // Get the mail host.
    ca = entry.getAttribute(ATTR_MAIL_HOST);
    String newMailHost = (ca == null) ? DEFAULT_MAIL_HOST : ca.getValue();


    // Get the mail port.
    ca = entry.getAttribute(ATTR_MAIL_PORT);
    int newMailPort = (ca == null) ? DEFAULT_MAIL_PORT : ca.getIntValue(
      DEFAULT_MAIL_PORT, 1, true);


    // Get the mail subject.
    ca = entry.getAttribute(ATTR_MAIL_SUBJECT);
    String newMailSubject = (ca == null) ? DEFAULT_MAIL_SUBJECT : ca.getValue();


    // Get the value of the includeAlertCodeInSubject property.
    ca = entry.getAttribute(ATTR_INCLUDE_CODE_IN_SUBJECT);
    boolean newIncludeAlertCodeInSubject =
      (ca == null) ? DEFAULT_INCLUDE_CODE_IN_SUBJECT : ca.getBooleanValue(DEFAULT_INCLUDE_CODE_IN_SUBJECT);


    // Get the set of recipients.
    ca = entry.getAttribute(ATTR_TO_ADDRESS);
    String[] newToAddresses = (ca == null) ? DEFAULT_TO_ADDRESS : ca.getValues();


    // Get the mail timeout.
    ca = entry.getAttribute(ATTR_MAIL_TIMEOUT);
    int newMailTimeout = (ca == null) ? DEFAULT_MAIL_TIMEOUT : ca.getIntValue(DEFAULT_MAIL_TIMEOUT, 1, true);

    if (checkOnly)
    {
      return;
    }


    // Update all the parameters whose values will be used later.
    localAddress              = newLocalAddress;
    fromAddress               = newFromAddress;
    mailHost                  = newMailHost;
    mailSubject               = newMailSubject;
    mailPort                  = newMailPort;
    mailTimeout               = newMailTimeout;
    includeAlertCodeInSubject = newIncludeAlertCodeInSubject;
    
    toAddresses = newToAddresses;

  }


  /**
   * Performs any initialization necessary in order to ensure that this
   * admin alert plugin is ready for use.
   *
   * @param  distributionServer  The distribution server in which this
   *                             plugin is running.
   * @param  entry      The configuration entry that contains the
   *                    configuration information for this administrative
   *                    alert plugin.
   *
   * @throws  ConfigException  If the information contained in the
   *                           provided entry is not sufficient to
   *                           establish a working mail alert plugin.
   */
  public void initializeAdminAlert(DistributionServer distributionServer,
                                   ConfigEntry entry)
         throws ConfigException
  {
    // pluginDN is set before the configuration is parsed, so it is available even if
    // handleConfigUpdate throws.
    pluginDN = entry.getDN();

    // Parse the configuration and set up all the variables to initialize the
    // plugin.
    handleConfigUpdate(entry, false);

    // objectState makes sure the change listener is registered only once, even if initialization
    // is repeated.
    if (objectState == 0)
    {
      objectState = 1;
      entry.registerChangeListener(this);
    }
  }


  /**
   * Retrieves the DN of the configuration entry with which this
   * administrative plugin is associated.
   */
  public String getAdminAlertDN()
  {
    return pluginDN;
  }


  /**
   * Performs any necessary work to clean up this admin alert plugin.
   */
  public void finalizeAdminAlert()
  {
  }


  /**
   * Alerts administrators of conditions that may need attention.
   *
   * @param  alertCode   The alert code that indicates the general
   *                     reason for the alert.
   * @param  message     A human-readable message that provides
   *                     additional information about the nature of
   *                     the alert.
   */
  public void doAdminAlert(int alertCode, String message)
  {
    // NOTE:  This is a simple mail plugin that cannot be used to send
    //        mail over an SSL-based connection.

    Socket socket = new Socket();
    // The socket is created outside the try, so the finally block closes it on every path,
    // including the early returns below; closing an already closed socket has no effect.
    // mailTimeout limits only the connect, not the reads.
    try
    {
      // Establish a connection to the mail server.
      socket.connect(new InetSocketAddress(mailHost, mailPort), mailTimeout);

      // Get reader and writer objects we'll use for the communication
      // with the server.
      BufferedReader reader =
           new BufferedReader(new InputStreamReader(socket.getInputStream()));
      BufferedWriter writer =
           new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));


      // Read and make sure we get an expected initial "220" greeting
      // from the server.  If something looks wrong, then give up on it.
      String serverResponse = readLine(reader);
      // The exchange follows SMTP order: 220 greeting, HELO, MAIL FROM, one RCPT TO per recipient,
      // DATA, message, QUIT. Each failure path sends QUIT without waiting for its reply and closes
      // at once.
      if (! serverResponse.startsWith("220"))
      {
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Unable to send mail message for admin alert -- " +
                 "mail server provided an invalid hello message.");
        sendLine(writer, "QUIT");
        writer.close();
        reader.close();
        socket.close();
        return;
      }
      sendLine(writer, "HELO " + localAddress);


      // Read and make sure we get an expected initial "250" message
      // from the server after the HELO command.  If something looks
      // wrong, then give up on it.
      serverResponse = readLine(reader);
      if (! serverResponse.startsWith("250"))
      {
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Unable to send mail message for admin alert -- " +
                 "mail server provided an invalid HELO response message.");
        sendLine(writer, "QUIT");
        writer.close();
        reader.close();
        socket.close();
        return;
      }
      sendLine(writer, "MAIL FROM:<" + fromAddress + ">");


      // Read and make sure we get an expected initial "250" message
      // from the server after the MAIL FROM command.  If something
      // looks wrong, then give up on it.
      serverResponse = readLine(reader);
      if (! serverResponse.startsWith("250"))
      {
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Unable to send mail message for admin alert -- " +
                 "mail server provided an invalid MAIL FROM response message.");
        sendLine(writer, "QUIT");
        writer.close();
        reader.close();
        socket.close();
        return;
      }


      // Read and make sure we get an expected "25x" message from the
      // server after each RCPT TO command.
      boolean onePassed = false;
      for (int i = 0; i < toAddresses.length; i++)
      {
        sendLine(writer, "RCPT TO:<" + toAddresses[i] + ">");
        serverResponse = readLine(reader);
        // The "25" prefix accepts both 250 and 251 replies. A rejected recipient is only logged;
        // sending continues as long as at least one recipient is accepted.
        if (! serverResponse.startsWith("25"))
        {
          Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                   "MailAlert message will not be sent to " +
                   toAddresses[i] + " -- mail server did not " +
                   "accept that recipient address.");
        }
        else
        {
          onePassed = true;
        }
      }


      // If the server didn't accept at least one of the proposed
      // recipients, then we'll give up.
      if (! onePassed)
      {
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                 "Unable to send mail message for admin alert -- " +
                 "mail server rejected all proposed recipients.");
        sendLine(writer, "QUIT");
        writer.close();
        reader.close();
        socket.close();
        return;
      }


      // Tell the server that we're ready to send the data.
      sendLine(writer, "DATA");
      serverResponse = readLine(reader);
      // 354 is the intermediate reply that invites the message text; any other reply ends the
      // exchange.
      if (! serverResponse.startsWith("354"))
      {
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                 "Unable to send mail message for admin alert -- " +
                 "mail server returned an invalid DATA " +
                 "intermediate response message.");
        sendLine(writer, "QUIT");
        writer.close();
        reader.close();
        socket.close();
        return;
      }


      // Write the mail message.
      String subject = mailSubject;
      if (includeAlertCodeInSubject)
      {
        // Example: the default subject becomes "Directory Proxy Server Administrative Alert (alert
        // code 3000)".
        subject += " (alert code " + alertCode + ")";
      }

      // Header lines come first, then an empty line that separates them from the body. The To
      // headers list every configured address, including any the server rejected.
      sendLine(writer, "From: <" + fromAddress + ">");
      sendLine(writer, "MIME-Version: 1.0");
      sendLine(writer, "Content-type: text/plain; charset=us-ascii");
      sendLine(writer, "Subject: " + subject);

      for (int i = 0; i < toAddresses.length; i++)
      {
        sendLine(writer, "To: <" + toAddresses[i] + ">");
      }

      sendLine(writer, "");
      sendLine(writer, message);
      sendLine(writer, "");
      sendLine(writer, "Alert Code:  " + alertCode);
      // A line holding only a period ends the DATA section; the server's reply to it is read next.
      sendLine(writer, ".");


      // Read and make sure we get an expected initial "250" message
      // from the server after the message has been written.  If it
      // looks wrong, then give up on it.
      serverResponse = readLine(reader);
      if (! serverResponse.startsWith("250"))
      {
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                 "Unable to send mail message for admin alert -- " +
                 "mail server provided an invalid DATA complete " +
                 "response message.");
        sendLine(writer, "QUIT");
        writer.close();
        reader.close();
        socket.close();
        return;
      }


      // Close the interface with the server.
      sendLine(writer, "QUIT");
      writer.flush();
      writer.close();
      reader.close();
      socket.close();
    }
    catch (IOException ioe)
    {
      // Every IOException or other Exception ends as a warning and is not passed to the code that
      // raised the alert.
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", ioe);
      }


      Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
               "Unable to send mail message for admin alert -- " +
               "I/O error while interacting with the server:  " + ioe);
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }


      Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
               "Unable to send mail message for admin alert -- " +
               "uncaught exception while interacting with the " +
               "server:  " + e);
    }
    finally
    {
      try
      {
        socket.close();
      }
      catch (IOException closeError)
      {
        if (Category.EXCEPTION.logsAtDebug())
        {
          Log.debug(Category.EXCEPTION, "", closeError);
        }
      }
    }
  }



  /**
   * Every line gets CRLF and is flushed at once, because each SMTP command must reach the server
   * before its reply is read.
   */
  private void sendLine(BufferedWriter writer, String line)
          throws IOException
  {
    writer.write(line);
    writer.write(SMTP_EOL);
    writer.flush();

    if (Category.PLUGIN.logsAtDebug())
    {
      Log.debug(Category.PLUGIN, "MailAlert CLIENT: " + line);
    }
  }

  /**
   * In SMTP multi-line replies, every line but the last has '-' after the three-digit code. Those
   * lines are skipped so that only the final line is returned. Example: "250-first", "250-second",
   * "250 done" returns "250 done". Returns null if the stream ends.
   */
  private String readLine(BufferedReader reader)
          throws IOException
  {
    String line;
    do
    {
      line = reader.readLine();

      if (Category.PLUGIN.logsAtDebug())
      {
        Log.debug(Category.PLUGIN, "MailAlert SERVER: " + line);
      }
    }
    while (line != null && line.length() > 3 && line.charAt(3) == '-');

    return line;
  }
}

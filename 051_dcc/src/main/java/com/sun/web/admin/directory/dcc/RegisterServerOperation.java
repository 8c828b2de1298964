/*
 * Registers a directory server or a proxy server in the ADS as a background progress operation,
 * reading every input from a wizard model stored in the progress model under WIZARD_MODEL. run
 * drives the sequence: start the server if the stored ServerInfo says it is stopped, open an LDAP
 * connection to adapt the server configuration, restart it when that step asks for it, then build
 * a property map with ports, path, owner, agent port and DER certificate and pass it to the ADS
 * context. The isADS field is set during the configuration step and read later in modifyADS, so
 * that step must run first. Failures become OperationException messages written through the
 * progress model's text keys.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.cacao.invocation.InvocationException;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.management.NotificationListener;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * An <CODE>Operation</CODE> that inserts a directory server or a proxy server
 * in the ADS.
 */
public class RegisterServerOperation extends JMXAuthenticationOperation
                                     implements Runnable,
                                                NotificationListener {
  // Type DS : for a DS
  private static final int TYPE_DS = 0;
  // Type Proxy : for a Dps
  private static final int TYPE_DPS = 1;
  // Determines the type of the target server
  private int serverType;
  // Determines the if the target server is an ADS
  private boolean isADS;

  /**
   * Prefix for this operation's message keys, so SECTION + ".succeeded" looks up
   * "registerserver.succeeded".
   */
  private final String SECTION = "registerserver";
  // State : Starting the server
  private final int STARTING = 1;
  // State : Modifying the server configuration
  private final int MODIFYING_SERVER_CONFIGURATION = 2;
  // State : Modifying the ADS
  private final int MODIFYING_ADS = 3;
  // State : Restarting the server
  private final int RESTARTING = 4;
  /**
   * The name of the wizard Model
   */
  public static final String WIZARD_MODEL = "Wizard Model";

  /**
   * Creates an operation to register a DS server.
   */
  public static RegisterServerOperation createDirectoryServerOperation() {
    // The constructor is private, so these two factories are the only way to get an instance, and
    // serverType is only ever TYPE_DS or TYPE_DPS.
    return new RegisterServerOperation(TYPE_DS);
  }

  /**
   * Creates an operation to register a DPS server.
   */
  public static RegisterServerOperation createProxyServerOperation() {
    return new RegisterServerOperation(TYPE_DPS);
  }

  private RegisterServerOperation(int type) {
    // serverType decides the close listener, the setup call, the "servertype" property and
    // getServerType's answer.
    serverType = type;
  }

  /**
   * Creates <CODE>CloseListeners</CODE> and sets them in the <CODE>Model</CODE>
   */
  public void setModel(ProgressModel model) {
    super.setModel(model);

    // The set holds one link, pointing at the reload href of the server list view that matches the
    // server type, so closing the progress window reloads the list of directory servers or of
    // proxy servers.
    HashSet closeListeners = new HashSet();

    if (serverType == TYPE_DS) {
      closeListeners.add(
          new PairFormLink("Form",
                           DirectoryServersViewBean.class,
                           "SimpleReloadHref"));
    } else if (serverType == TYPE_DPS) {
      closeListeners.add(
          new PairFormLink("Form",
                           ProxyServersViewBean.class,
                           "SimpleReloadHref"));
    }
    // super.setModel must run first, since getModel() here returns the model it stored.
    getModel().setValue("Close listeners", closeListeners);
  }

  /**
   * Adds the server to the ADS.
   */
  public void run() {
    // The outer catch reports the error but does not release the mbean, so an exception thrown
    // before the inner try (for example by addNotificationListener) leaves the mbean with the pool.
    try {
      // Initializing progress bar text and ratio
      getModel().setValue("Progress Bar text",
        ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                                         _startTime,
                                         getI18n()));
      // These two keys are rewritten by updateProgressBar and again at completion or on error, and
      // the progress page reads them.
      getModel().setValue("Progress Bar ratio",
        STARTING_BAR_RATIO);

      // Initializing the state
      int status = -1;

      // Get the server mbean used to communicate with the server
      ServerMBean mBean = getServerMBean();

      // Records whether this run started the server; it only picks the progress value shown before
      // a restart (40 after a start, 10 otherwise).
      boolean startedServer = false;

      // Set up notification handler for receiving notifications
      mBean.addNotificationListener(this, null, null);

      try {
        // The running check reads the ServerInfo captured by the wizard, not a fresh query, so a
        // server stopped after the wizard step is still treated as running.
        if (!isServerRunning()) {
          status = STARTING;
          startLineInTextArea();
          startServer(mBean);
          updateProgressBar(new Integer(20), _startTime);
          startedServer = true;
        }

        // status is set before each step but never read after being set.
        status = MODIFYING_SERVER_CONFIGURATION;
        boolean mustRestartServer = modifyServerConfiguration();
        // modifyServerConfiguration returns false when the target already hosts the ADS, so no
        // restart happens in that case.
        if (mustRestartServer) {
          if (startedServer) {
            updateProgressBar(new Integer(40), _startTime);
          } else {
            updateProgressBar(new Integer(10), _startTime);
          }
          status = RESTARTING;
          startLineInTextArea();
          restartServer(mBean);
        }

        // modifyADS runs last because it needs isADS, which modifyServerConfiguration sets.
        updateProgressBar(new Integer(90), _startTime);
        status = MODIFYING_ADS;
        modifyADS(mBean);

        // Refresh the page
        ViewBeanUtils.doRefresh(getSession());

        // Success: the bar is set to COMPLETED_BAR_RATIO and the main text names the server as
        // host:port through getDirectoryDisplay.
        getModel().setValue("Progress Bar text",
            ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                             _startTime,
                                             getI18n()));
        getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
        getModel().setValue(
            "Page main text",
            getI18n().getMessage(SECTION + ".succeeded",
                                 new String[] {getDirectoryDisplay()}));

      } catch (OperationException oe){
        // OperationException carries a message already localized by the step that threw it, so it
        // is written to the text area as is.
        getModel().setValue("Page main text",
                            getI18n().getMessage(SECTION + ".error.main"));
        getModel().setValue("Progress Bar text",
                            getI18n().getMessage("general.operation.error.bar"));
        startLineInTextArea();
        addErrorInTextArea(oe);
        getModel().setValue("Operation Over with error", Boolean.TRUE);
      } catch (ADSCacheException adsce) {
        // This error is indeed not critical, ADS is OK
        // but only the ADS ContextCache could not be refreshed.
        getModel().setValue("Page main text",
                            getI18n().getMessage("general.operation.errorrefreshing.summary"));
        // Unlike the other handlers, this one leaves the progress bar text unchanged and only
        // replaces the main text with the refresh summary.
        startLineInTextArea();
        String[] arg = new String[] {adsce.toString()};
        addErrorInTextArea(
            getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
        getModel().setValue("Operation Over with error", Boolean.TRUE);
      } finally {
        // Reached after the success path and after any failure in the steps above, so the pool
        // gets the mbean back in those cases.
        getNquickPool().releaseServerMBean(mBean);
      }
    } catch (Exception ex) {
      // Any other exception, including the runtime ones from a missing wizard value or a bad port
      // number, ends up here and is reported through its toString().
      ViewBeanUtils.debug(ex);
      getModel().setValue("Page main text",
                          getI18n().getMessage(SECTION + ".error.main"));
      getModel().setValue("Progress Bar text",
                          getI18n().getMessage("general.operation.error.bar"));
      startLineInTextArea();
      addErrorInTextArea(ex.toString());
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }

  private Model getWizardModel() {
    return (Model)getModel().getValue(WIZARD_MODEL);
  }

  protected String getHostName() {
    return (String)getWizardModel().getValue("host name");
  }

  protected String getPath() {
    return (String)getWizardModel().getValue("TextfieldPath");
  }

  protected String getDescription() {
    return (String)getWizardModel().getValue("TextfieldDescription");
  }

  protected ServerInfo getServerInfo(ServerMBean mBean)
      throws InvocationException, NquickException {
    // The mbean argument is ignored; the answer is always the ServerInfo stored in the wizard
    // model.
    return getServerInfo();
  }

  protected String getServerID() {
    // Derived from host name and install path together, so two instances on one host are told
    // apart by their path.
    return ViewBeanUtils.getServerID(getHostName(), getPath());
  }

  /**
   * A null port string gives 0, which getLDAPUrl treats as "no plain port"; a non-numeric string
   * throws NumberFormatException, for example "389" gives 389 but "" throws.
   */
  private int getPort() {
    int port = 0;
    String sPort =  getServerInfo().getPort();
    if (sPort != null) {
      port = Integer.parseInt(sPort);
    }
    return port;
  }

  /**
   * Same rules as getPort: null gives 0, for example "636" gives 636.
   */
  private int getSecurePort() {
    int port = 0;
    String sPort = getServerInfo().getSecurePort();
    if (sPort != null) {
      port =  Integer.parseInt(sPort);
    }
    return port;
  }

  private String getOwner() {
    return getServerInfo().getOwner();
  }

  private String getUID() {
    return (String)getWizardModel().getValue("SystemUID");
  }

  private String getSystemPwd() {
    return (String)getWizardModel().getValue("SystemPwd");
  }

  private String getDN() {
    return (String)getWizardModel().getValue("ManagerDN");
  }

  private String getDSPwd() {
    return (String)getWizardModel().getValue("ManagerPwd");
  }

  protected String getCertificateDatabasePassword() {
    return (String)getWizardModel().getValue("CertDBPwd");
  }

  protected boolean isServerRunning() {
    return getServerInfo().isStarted();
  }

  protected String getDirectoryDisplay() {
    return getLDAPUrl().split("://")[1];
  }

  private String getLDAPUrl() {
    String hostName = getHostName();
    int port = getPort();
    int securePort = getSecurePort();
    String ldapUrl;
    if (port <= 0) {
      ldapUrl = "ldaps://" + hostName + ":" + securePort;
    } else {
      ldapUrl = "ldap://" + hostName + ":" + port;
    }
    return ldapUrl;
  }

  private boolean modifyServerConfiguration()
    throws OperationException {

    boolean mustRestartServer = false;
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage("general.operation.updatingserver"), true);
    addPointsInTextArea();

    // Connects to the server
    DirContext dirContext = null;
    // Computed before connecting so that both the connection error and the setup error can name
    // the server.
    String hostDisplay = getDirectoryDisplay();
    String[] arg = new String[] {hostDisplay};
    try {
      // Any failure to connect, including a certificate fetch for LDAPS, is reported as "could not
      // contact server" with the host:port display.
      dirContext = getDirContext();
    } catch (Exception ex) {
      ViewBeanUtils.debug(ex);
      throw new OperationException(
          getI18n().getMessage("general.couldnotcontactserver", arg), ex);
    }

    try {
      // isInstalled tells whether the target already hosts the ADS; such a server gets no access
      // setup and needs no restart, and is later registered with servertype "ADS".
      ADSContext adsCtx = new ADSContext(dirContext);
      isADS = adsCtx.isInstalled();
      if (isADS) {
        mustRestartServer = false;
      } else {
        // The URLs are only used by the DS branch; the DPS branch takes the ADS context instead,
        // and both branches report whether a restart is needed.
        String[] urls = getADSUrls();
        if (serverType == TYPE_DS) {
          mustRestartServer =
              ADSUtils.setupDSForDCCAccess(dirContext, true, urls);
        } else if (serverType == TYPE_DPS) {
          mustRestartServer =
              ADSUtils.setupDpsForDccAccess(dirContext,
                                            true,  // Do secure ADS access ?
                                            getADSContext(),
                                            false);
        }
      }
    } catch (Exception ne) {
      ViewBeanUtils.debug(ne);
      String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(
          ne, hostDisplay, getI18n());
      // The connection is closed before rethrowing so a failed setup does not leave it open; close
      // errors are ignored because the original failure is the one reported.
      if (dirContext != null) {
        try {
          dirContext.close();
        } catch (NamingException ne2) {
          // Nothing to do
        }
      }
      throw new OperationException(msg, ne);
    }
    // Same close on the success path; this must happen before the restart, which is driven by run.
    if (dirContext != null) {
      try {
        dirContext.close();
      } catch (NamingException ne) {
        // Nothing to do
      }
    }

    addDoneInTextArea();
    return mustRestartServer;
  }

  private void modifyADS(ServerMBean mBean)
      throws OperationException {
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage("general.operation.updatingads"), true);
    addPointsInTextArea();

    /*
     * Some fields are passed to ADS through the Map:
     * HOSTNAME, PORT, SECUREPORT, IPATH, INSTANCEOWNER,
     * SERVERTYPE, AGENTPORT, AGENTFLAGS, DESCRIPTION, USERCERTIFICATE
     */
    boolean errorHappened = false;
    // Every value is a String except "usercertificate", which is the DER byte array; ports are
    // stored as text, so an absent port is sent as "0".
    Map properties = new HashMap();
    properties.put("hostname", getHostName());
    properties.put("port", String.valueOf(getPort()));
    properties.put("secureport", String.valueOf(getSecurePort()));
    properties.put("ipath", getPath());
    if (serverType == TYPE_DS) {
      // A DS that turned out to host the ADS is registered with type "ADS" rather than "DS".
      properties.put("servertype", isADS ? "ADS" : "DS");
    } else if (serverType == TYPE_DPS) {
      properties.put("servertype", "DPS");
    }
    properties.put("instanceowner", getOwner());
    properties.put("description", getDescription());
    properties.put("agentport", String.valueOf(getAgentPort()));
    properties.put("agentflags", ADSContext.DEFAULT_AGENT_FLAGS);
    // Get the certificate and encode it in DER
    try {
      // A certificate failure does not stop registration: the map is simply registered without
      // "usercertificate". NquickException and InvocationException set errorHappened, while
      // CertificateException is treated as non-critical and does not.
      X509Certificate certificate =
        getCertificate(mBean,
                       getPath(),
                       null,  // No filepath for certificate
                       getCertificateDatabasePassword());
      properties.put("usercertificate", certificate.getEncoded());
    } catch (NquickException se) {
      String msg = "";
      // Known error statuses get a dedicated message; any other status reports the wrapped
      // exception's text.
      switch (se.getErrorStatus()) {
        case NquickException.FILE_NOT_EXISTS_ERROR :
        {
          msg = getI18n().getMessage("general.operation.erroraccess");
          break;
        }
        case NquickException.OPTIONS_CANNOT_BE_ENCODED :
        {
          msg = getI18n().getMessage("general.operation.errorcharset");
          break;
        }
        default : {
          String[] arg = new String[] {se.getException().toString()};
          msg = getI18n().getMessage("general.operation.exceptionexecuting.error", arg);
        }
      }
      addFailedInTextArea(msg);
      errorHappened = true;
    } catch (InvocationException ie) {
      String[] args = {
          getDirectoryDisplay(),
          ie.toString()
      };
      String msg =
        getI18n().getMessage("general.couldnotgetcertificate", args);
      addFailedInTextArea(msg);
      errorHappened = true;
    } catch (CertificateException ce) {
      // The add of the certificate is not critical, continue
      String[] arg = {getDirectoryDisplay()};
      String msg =
        getI18n().getMessage("general.couldnotgetcertificate.notcritical", arg);
      addFailedInTextArea(msg);
    }

    try {
      ADSContext adsContext = getADSContext();
      // This is the only step in modifyADS whose failure aborts the operation, as an
      // OperationException that run reports.
      adsContext.registerServer(properties);
    } catch (ADSContextException adsce) {
      String[] arg = {adsce.toString()};
      throw new OperationException(
          getI18n().getMessage(
              "general.operation.errorupdatingads", arg),
          adsce);
    }
    // After a certificate error the failed line is already written, so neither "done" nor the ADS
    // warning is added; the warning for an ADS target only appears on a clean run.
    if (!errorHappened) {
      addDoneInTextArea();
      // Add the warning if ADS target
      if (isADS) {
        startLineInTextArea();
        addWarningInTextArea(
            getI18n().getMessage("general.operation.warningtargetisads"));
      }
    }
  }

  private ServerInfo getServerInfo() {
    // Shared source for ports, owner and running state; it is the same ServerInfo the summary page
    // displays.
    return (ServerInfo)getWizardModel().getValue("serverinfo");
  }

  /**
   * This and the following hooks all return a fixed false for this operation.
   */
  public boolean requirePathCheck() {
    return false;
  }

  public boolean requiresDSAuthentication() {
    return false;
  }

  public boolean askForPasswordDB() {
    return false;
  }

  public boolean askForContinuationIfAgentUnreachable() {
    return false;
  }

  public boolean askForContinuationIfServerDoesNotExist() {
    return false;
  }

  public boolean requiresSystemAdministratorRights(
      ServerMBean mBean) {
    return false;
  }

  /**
   * Anything that is not TYPE_DS is reported as "DPS".
   */
  public String getServerType() {
    String type;
    if (serverType == TYPE_DS) {
      type = "DS";
    } else {
      type = "DPS";
    }
    return type;
  }

  protected int getAgentPort() {
    // Going through String.valueOf lets the stored agent port be an Integer or a String; a missing
    // value becomes "null" and throws NumberFormatException.
    return Integer.parseInt(
        String.valueOf(getWizardModel().getValue(
        "agent port")));
  }

  private DirContext getDirContext()
    throws
        CertificateException,
        InvocationException,
        NamingException,
        NquickException {
    // The URL scheme chosen by getLDAPUrl decides the connection type: "ldaps" connects with the
    // server certificate fetched through the mbean, and anything else connects without it. Both
    // use the session cache's connect timeout.
    String ldapUrl = getLDAPUrl();
    String dn = getDN();
    String pwd = getDSPwd();

    DirContextCache cache = ViewBeanUtils.getDirContextCache(
        getSession());
    DirContext ctx;
    if (ldapUrl.startsWith("ldaps")) {
      ctx = cache.createSecureDirContext(ldapUrl,
                                         dn,
                                         pwd,
                                         cache.getConnectTimeout(),
                                         getServerCertificate());
    } else {
      ctx = DirContextCache.createNonSecureDirContext(ldapUrl,
                                                      dn,
                                                      pwd,
                                                      cache.getConnectTimeout());
    }
    return ctx;
 }

 private X509Certificate getServerCertificate()
   throws CertificateException,
          InvocationException,
          NquickException {
   // The certificate comes from the install path and the certificate database password entered in
   // the wizard, with no file path.
   return ViewBeanUtils.getCertificate(
       getServerMBean(), getPath(), null, getCertificateDatabasePassword());
  }

  protected ServerMBean getServerMBean() {
    // The mbean is the one the wizard stored; run adds this operation as a notification listener
    // on it and returns it to the pool at the end.
    return (ServerMBean)getWizardModel().getValue("mbean");
  }

}

/*
 * Summary step of the register-server wizard: shows the values entered in earlier steps from the
 * shared wizard model, plus details read from the ServerInfo stored under "serverinfo". The
 * constructor registers every child, and createChild builds labels and static text fields by name,
 * while the inline alert is a single lazily created instance. At display time
 * beginComponentDisplay picks the alert text from the running state and the "Is DS" flag, then
 * copies each value into its field before handing over to the base class.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * The view of the Summary step of the wizard.
 * It is in charge of displaying the parameters the user has
 * previously entered.
 */
public class RegisterServerSummaryView extends RequestHandlingViewBase
                                       implements CCWizardPage,
                                                  WizardPage,
                                                  IViewBeanConstants {
  /*
   * Displays a warning message about the server state
   */
  private CCAlertInline _alert;

  /**
   * Child names must match both registerChildren and createChild, and the JSP refers to them by
   * the same strings.
   */
  private static final String CHILD_ALERT = "SummaryAlert";
  private static final String CHILD_LABEL_HOST = "SummaryLabelHost";
  private static final String CHILD_LABEL_PATH = "SummaryLabelPath";
  private static final String CHILD_LABEL_CACAO_PORT = "SummaryLabelCacaoPort";
  private static final String CHILD_LABEL_DESCRIPTION =
      "SummaryLabelDescription";
  private static final String CHILD_LABEL_OWNER = "SummaryLabelOwner";
  private static final String CHILD_LABEL_DN = "SummaryLabelDN";
  private static final String CHILD_LABEL_BIT_FORMAT = "LabelBitFormat";
  private static final String CHILD_LABEL_STATE = "LabelState";
  private static final String CHILD_LABEL_PID = "LabelPID";
  private static final String CHILD_LABEL_PORT = "SummaryLabelPort";
  private static final String CHILD_LABEL_SECURE_PORT = "SummaryLabelSecurePort";
  private static final String CHILD_TEXT_HOST = "SummaryTextHost";
  private static final String CHILD_TEXT_PATH = "SummaryTextPath";
  private static final String CHILD_TEXT_CACAO_PORT = "SummaryTextCacaoPort";
  private static final String CHILD_TEXT_DESCRIPTION = "SummaryTextDescription";
  private static final String CHILD_TEXT_OWNER = "SummaryTextOwner";
  private static final String CHILD_TEXT_DN = "SummaryTextDN";
  private static final String CHILD_TEXT_BIT_FORMAT = "TextBitFormat";
  private static final String CHILD_TEXT_STATE = "TextState";
  private static final String CHILD_TEXT_PID = "TextPID";
  private static final String CHILD_TEXT_PORT = "SummaryTextPort";
  private static final String CHILD_TEXT_SECURE_PORT = "SummaryTextSecurePort";
  private static final String CHILD_USER_SETTINGS_LABEL = "UserSettings";
  private static final String CHILD_DISCOVERED_SETTINGS_LABEL =
      "DiscoveredSettings";

  /**
   * The JSP path is computed once, when the class is loaded.
   */
  private static final String PAGELET_URL =
      ViewBeanUtils.getJSPPath() + "/RegisterServerSummary.jsp";

  /**
   * Prefix for the alert message keys, for example
   * "registerserversummary.alertserverrunning.summary".
   */
  private static final String SECTION = "registerserversummary";

  /**
   * Constructs view associated with the model in the
   * Wizard framework.
   *
   * @param parent View's parent
   * @param model Model associated with view
   */
  public RegisterServerSummaryView(View parent,
                                   Model model) {
    // The model passed here is the wizard model, and every getter in this view reads its values
    // from it.
    super(parent, ViewBeanUtils.getPageName(RegisterServerSummaryView.class));
    setDefaultModel(model);
    registerChildren();
  }

  /**
   * Gets the URL of the JSP this view uses
   */
  public String getPageletUrl() {
    return PAGELET_URL;
  }

  /**
   * This page has no input to validate, so it reports no error message.
   */
  public String getErrorMsg() {
    return null;
  }

  public void beginComponentDisplay(DisplayEvent event)
    throws ModelControlException {

    CCAlertInline alert = getAlert();
    // "warning" sets the alert type; only the summary and detail keys change with the server
    // state.
    alert.setValue("warning");

    // A running DS shows the "server running" warning, a running non-DS server gets null summary
    // and detail, and a stopped server of either kind shows the "server not running" warning.
    if (isServerRunning()) {
      if (isDS()) {
        alert.setSummary(SECTION + ".alertserverrunning.summary");
        alert.setDetail(SECTION + ".alertserverrunning.detail");
      } else {
        alert.setSummary(null);
        alert.setDetail(null);
      }
    } else {
      alert.setSummary(SECTION + ".alertservernotrunning.summary");
      alert.setDetail(SECTION + ".alertservernotrunning.detail");
    }

    // Set the text fields' values
    setDisplayFieldValue(CHILD_TEXT_HOST, getHostName());
    setDisplayFieldValue(CHILD_TEXT_PATH, getPath());
    // getAgentPort casts the stored value to Integer, so a String stored under "agent port" would
    // throw ClassCastException here.
    setDisplayFieldValue(CHILD_TEXT_CACAO_PORT, getAgentPort());
    setDisplayFieldValue(CHILD_TEXT_DESCRIPTION, getDescription());
    setDisplayFieldValue(CHILD_TEXT_OWNER, getCompleteOwner());
    setDisplayFieldValue(CHILD_TEXT_DN, getDN());
    setDisplayFieldValue(CHILD_TEXT_BIT_FORMAT, getBitFormat());
    // getState returns a message key, not display text.
    setDisplayFieldValue(CHILD_TEXT_STATE, getState());
    setDisplayFieldValue(CHILD_TEXT_PID, getPID());
    setDisplayFieldValue(CHILD_TEXT_PORT, getPort());
    setDisplayFieldValue(CHILD_TEXT_SECURE_PORT, getSecurePort());

    // Values are set before the base call so the children render with them.
    super.beginComponentDisplay(event);
  }

  protected void registerChildren() {
    registerChild(CHILD_LABEL_HOST, CCLabel.class);
    registerChild(CHILD_LABEL_PATH, CCLabel.class);
    registerChild(CHILD_LABEL_CACAO_PORT, CCLabel.class);
    registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
    registerChild(CHILD_LABEL_OWNER, CCLabel.class);
    registerChild(CHILD_LABEL_DN, CCLabel.class);
    registerChild(CHILD_LABEL_BIT_FORMAT, CCLabel.class);
    registerChild(CHILD_LABEL_STATE, CCLabel.class);
    registerChild(CHILD_LABEL_PID, CCLabel.class);
    registerChild(CHILD_LABEL_PORT, CCLabel.class);
    registerChild(CHILD_LABEL_SECURE_PORT, CCLabel.class);
    registerChild(CHILD_USER_SETTINGS_LABEL, CCLabel.class);
    registerChild(CHILD_DISCOVERED_SETTINGS_LABEL, CCLabel.class);
    registerChild(CHILD_TEXT_HOST, CCStaticTextField.class);
    registerChild(CHILD_TEXT_PATH, CCStaticTextField.class);
    registerChild(CHILD_TEXT_CACAO_PORT, CCStaticTextField.class);
    registerChild(CHILD_TEXT_DESCRIPTION, CCStaticTextField.class);
    registerChild(CHILD_TEXT_OWNER, CCStaticTextField.class);
    registerChild(CHILD_TEXT_DN, CCStaticTextField.class);
    registerChild(CHILD_TEXT_BIT_FORMAT, CCStaticTextField.class);
    registerChild(CHILD_TEXT_STATE, CCStaticTextField.class);
    registerChild(CHILD_TEXT_PID, CCStaticTextField.class);
    registerChild(CHILD_TEXT_PORT, CCStaticTextField.class);
    registerChild(CHILD_TEXT_SECURE_PORT, CCStaticTextField.class);

    registerChild(CHILD_ALERT, CCAlertInline.class);
  }

  /**
   * Create any child views as required.
   * @param name Name of child view required.
   * @return A <code>View</code> instance for the child view requested.
   */
  protected View createChild(String name) {
    View child = null;
    // Every label name maps to a plain CCLabel and every text name to a CCStaticTextField, each
    // with no bound model field, because the values are pushed in at display time.
    if (name.equals(CHILD_LABEL_HOST) ||
        name.equals(CHILD_LABEL_PATH) ||
        name.equals(CHILD_LABEL_CACAO_PORT) ||
        name.equals(CHILD_LABEL_DESCRIPTION) ||
        name.equals(CHILD_LABEL_OWNER) ||
        name.equals(CHILD_LABEL_DN) ||
        name.equals(CHILD_LABEL_BIT_FORMAT) ||
        name.equals(CHILD_LABEL_STATE) ||
        name.equals(CHILD_LABEL_PID) ||
        name.equals(CHILD_LABEL_PORT) ||
        name.equals(CHILD_LABEL_SECURE_PORT) ||
        name.equals(CHILD_USER_SETTINGS_LABEL) ||
        name.equals(CHILD_DISCOVERED_SETTINGS_LABEL)) {
      child = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_TEXT_HOST) ||
               name.equals(CHILD_TEXT_PATH) ||
               name.equals(CHILD_TEXT_CACAO_PORT) ||
               name.equals(CHILD_TEXT_DESCRIPTION) ||
               name.equals(CHILD_TEXT_OWNER) ||
               name.equals(CHILD_TEXT_DN) ||
               name.equals(CHILD_TEXT_BIT_FORMAT) ||
               name.equals(CHILD_TEXT_STATE) ||
               name.equals(CHILD_TEXT_PID) ||
               name.equals(CHILD_TEXT_PORT) ||
               name.equals(CHILD_TEXT_SECURE_PORT)) {
      child = new CCStaticTextField(this, name, null);
    } else if (name.equals(CHILD_ALERT)) {
      // The alert child is the same instance beginComponentDisplay configures, so the summary and
      // detail set there are what gets rendered.
      child = getAlert();
    } else {
      // A name not registered above is a programming error and fails at once.
      throw new IllegalArgumentException(
          "RegisterServerSummaryView : " +
          "Invalid child name [" + name + "]");
    }
    return child;
  }

  /**
   * Returns the inline alert used in the page to warn about
   * the state of the server.
   *
   * @return An inline alert for the page.
   */
  private CCAlertInline getAlert() {
    // Created on first use, from either createChild or beginComponentDisplay, and then reused.
    if (_alert == null) {
      _alert = new CCAlertInline(this, CHILD_ALERT, null);
    }
    return _alert;
  }

  private String getHostName() {
    return (String)getDefaultModel().getValue("host name");
  }

  private String getAgentPort() {
    // A missing "agent port" value gives a NullPointerException on toString.
    Integer agentPort =
      (Integer)getDefaultModel().getValue("agent port");
    return agentPort.toString();
  }

  private String getPath() {
    return (String)getDefaultModel().getValue("TextfieldPath");
  }

  private String getDescription() {
    return (String)getDefaultModel().getValue("TextfieldDescription");
  }

  private String getDN() {
    return (String)getDefaultModel().getValue("ManagerDN");
  }

  private String getBitFormat() {
    // "bit-format", "owner" and "server-pid" are read as ServerInfo info keys rather than through
    // dedicated getters.
    return getServerInfo().getInfo("bit-format");
  }

  private String getCompleteOwner() {
    return getServerInfo().getInfo("owner");
  }

  private String getState() {
    String value;
    if (isServerRunning()) {
      // Chosen by the same isStarted flag that drives the alert, so the state field and the alert
      // always agree.
      value = "general.serverstarted";
    } else {
      value = "general.serverstopped";
    }
    return value;
  }

  private String getPID() {
    return getServerInfo().getInfo("server-pid");
  }

  private String getPort() {
    // Ports are displayed as the raw strings from ServerInfo, so an absent port is shown as empty
    // rather than as 0.
    return getServerInfo().getPort();
  }

  private String getSecurePort() {
    return getServerInfo().getSecurePort();
  }

  private boolean isServerRunning() {
    return getServerInfo().isStarted();
  }

  private ServerInfo getServerInfo() {
    ServerInfo info =
      (ServerInfo)getDefaultModel().getValue("serverinfo");
    return info;
  }

  private boolean isDS() {
    // Boolean.TRUE.equals makes a missing "Is DS" value count as not DS.
    return Boolean.TRUE.equals(getDefaultModel().getValue("Is DS"));
  }
}

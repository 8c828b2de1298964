package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

/**
 * Class for the Import Certificate page that allows a user to import a
 * certificate for the selected Instance of Directory Server (or Proxy).
 */
public class ImportCertificateViewBean extends CertificateOperationViewBean {
  private static final String CHILD_LABEL_SERVER = "ServerLabel";
  private static final String CHILD_SERVER       = "Server";
  private static final String CHILD_LABEL_PATH   = "PathLabel";
  private static final String CHILD_PATH         = "Path";
  private static final String CHILD_LABEL_PWD    = "PwdLabel";
  private static final String CHILD_PWD          = "Pwd";

  // URL of the page to display.
  private static final String DISPLAY_URL =
      ViewBeanUtils.getJSPPath() + "/ImportCertificate.jsp";

  // Section to use when looking for i18n labels.
  private static final String SECTION = "importcertificate";

  /**
   * Constructor.
   */
  public ImportCertificateViewBean() {
    super();
  }

  /**
   * Returns the URL of the page to display.
   * @return the URL of the page to display.
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  /**
   * Registers the children of this page.
   */
  public void registerChildren() {
    // Register base class children
    super.registerChildren();

    // Register Labels
    registerChild(CHILD_LABEL_SERVER, CCLabel.class);
    // The path label is registered separately below, next to its field.
    registerChild(CHILD_LABEL_PWD, CCLabel.class);

    // Register the server field.
    registerChild(CHILD_SERVER, CCStaticTextField.class);

    // Register Text Fields
    registerChild(CHILD_LABEL_PATH, CCLabel.class);
    registerChild(CHILD_PATH, CCTextField.class);
    registerChild(CHILD_PWD, CCPassword.class);
  }

  /**
   * Creates the children of this page.
   * @param name child to create.
   * @return the created object.
   */
  protected View createChild(String name) {
    View o = null;

    // Server and password labels are created without text.
    if (name.equals(CHILD_LABEL_SERVER)
        || name.equals(CHILD_LABEL_PWD)) {
      // Labels.
      o = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_LABEL_PATH)) {
      String label;

      // The path label names the host when a server is known; otherwise the message is used with
      // no arguments.
      if (getServer() != null) {
        String[] arg = {
          ViewBeanUtils.getHostName(getServer())
        };
        label = getI18n().getMessage(SECTION + ".path.label", arg);
      } else {
        label = getI18n().getMessage(SECTION + ".path.label");
      }

      o = new CCLabel(this, name, label);
    } else if (name.equals(CHILD_SERVER)) {
      o = new CCStaticTextField(this, name, getInstanceName());
    } else if (name.equals(CHILD_PATH)) {
      o = new CCTextField(this, name, null);
    } else if (name.equals(CHILD_PWD)) {
      o = new CCPassword(this, name, null);
    } else {
      // Any name not handled here goes to the base class, which creates the shared children.
      o = super.createChild(name);
    }

    return o;
  }

  /**
   * Returns the errorMessage to display to the user due to incorrect data in
   * the Path and Password fields.
   * @return the errorMessage to display to the user due to incorrect data in
   * the Path and Password fields, or null if the data is valid.
   */
  protected String getErrorMessage()  {
    String errorMessage = null;

    // Each check clears its label error flag first, so a field fixed since the last submit no
    // longer shows as wrong.
    setShowLabelError(CHILD_LABEL_PATH, false);

    // Get the path.
    String path = (String)getDisplayFieldStringValue(CHILD_PATH);

    // Is the path valid?
    if (!ViewBeanUtils.isValidPath(path)) {
      setShowLabelError(CHILD_LABEL_PATH, true);
      // Errors add up, joined by "\n", so a bad path and a missing password are both reported at
      // once.
      errorMessage = ViewBeanUtils.addToErrorMessage(
          errorMessage,
          getI18n().getMessage(SECTION + ".invalidpath.error"),
          "\n");
    }

    setShowLabelError(CHILD_LABEL_PWD, false);

    // Do we have a password?
    String pwd = (String)getDisplayFieldStringValue(CHILD_PWD);

    // Only presence is checked; any non-empty password passes.
    if ((pwd == null) || (pwd.length() == 0)) {
      setShowLabelError(CHILD_LABEL_PWD, true);
      errorMessage = ViewBeanUtils.addToErrorMessage(
          errorMessage,
          getI18n().getMessage(SECTION + ".nopwd.error"),
          "\n");
    }

    return errorMessage;
  }

  /**
   * Forwards to the next page (Progress Page).
   * @param context The RequestContext for this request.
   */
  protected void forwardToProgress(RequestContext context) {
    // Both the label and the field values are read again here instead of being carried over from
    // validation.
    JMXAuthenticationOperationViewBean progressPage =
        (JMXAuthenticationOperationViewBean)
        getViewBean(JMXAuthenticationOperationViewBean.class);

    // Create the ProgressModel.
    String progressModelName = "Progress Model" +
                               HtmlUtil.getUniqueValue();
    ProgressModel progressModel = new ProgressModel();

    progressModel.setValue("Masthead Source",
                           "general.dialog.masthead.logo");
    progressModel.setValue("Masthead Alt",
                           SECTION + ".masthead.altText");
    progressModel.setValue("Window Title",
                           SECTION + ".progress.window.title");
    progressModel.setValue("Page Title",
                           SECTION + ".progress.page.title");

    // Create the Operation
    ImportCertificateOperation op = new ImportCertificateOperation();

    op.setServer(getServer());
    op.setSession(getSession());
    // setModel also installs the close listeners on this model, so it must be called with the same
    // model stored under "Operation".
    op.setModel(progressModel);
    op.setI18n(getI18n());

    // Get the path.
    String path = (String)getDisplayFieldStringValue(CHILD_PATH);
    op.setCertPath(path);

    // Get the password.
    String pwd = (String)getDisplayFieldStringValue(CHILD_PWD);
    op.setCertPwd(pwd);

    progressModel.setValue("Operation", op);

    // Save the ProgressModel in secondary storage (the session) and pass
    // a reference to the progress Page as a pageSessionAttribute
    progressPage.setPageSessionAttribute("Model Name", progressModelName);
    // The progress page finds the model through the "Model Name" page attribute, so the name and
    // the stored attribute must match.
    getSession().setAttribute(progressModelName, progressModel);

    // Forward to the progress page.
    progressPage.forwardTo(context);
  }
}

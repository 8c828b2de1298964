/*
 * Confirms and starts a change of a directory server's "pwd-compat-mode" property, then hands the
 * user to a progress page. Both page display and the OK button first run
 * checkAndForwardIfNecessary. That check sends the request to ErrorMessageViewBean if the server
 * is not found, if the mode is already "4", or if a mode change is already running for the server.
 * On success, display fills in the title, help text and hidden confirmation text. OK starts a
 * ChangePasswordPolicyModeOperation tied to a ProgressModel stored in the session, then forwards
 * to ProgressViewBean. The server entry and message bundle are looked up on first use and cached
 * in fields for the life of the bean.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;

import javax.servlet.ServletException;

public class ChangePasswordPolicyModeViewBean extends ViewBeanBase 
    implements IViewBeanConstants {

  /**
   * Filled by getDirectoryServer on first use. A lookup that finds no server leaves it null, so
   * every later call searches again.
   */
  private DSServerCacheEntry _server;
  private CCI18N _i18n;

  private static final String CHILD_FORM = "Form";
  private static final String CHILD_MASTHEAD = "Masthead";
  private static final String CHILD_PAGE_TITLE = "PageTitle";
  private static final String CHILD_OK_BUTTON = "OKButton";
  private static final String CHILD_CANCEL_BUTTON = "CancelButton";
  private static final String CHILD_HIDDEN_CONFIRMATION = "ConfirmationMessage";
  
  private static final String DISPLAY_URL = 
      ViewBeanUtils.getJSPPath() + "/ChangePasswordPolicyMode.jsp";
  
  private static final String SECTION = "changepasswordpolicymode";
  
  /**
   * Page session key whose String value selects the server in the topology cache; it must be set
   * on this page before it is displayed or used.
   */
  public static final String INSTANCE_ID = "instance id";
  
  /**
   * Children are registered here; they are created lazily, so registering them does not read the
   * instance id yet.
   */
  public ChangePasswordPolicyModeViewBean() {
    super("");
    setName(ViewBeanUtils.getPageName(getClass()));
    registerChildren();
  }

  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  public void handleOKButtonRequest(RequestInvocationEvent event) 
      throws ServletException, IOException {
    // The operation starts only if the check passes; a failed check has already forwarded the
    // request to the error page.
    if (checkAndForwardIfNecessary(event.getRequestContext())) {
      launchOperation(event.getRequestContext());
    }
  }

  public void beginDisplay(DisplayEvent event)
      throws ModelControlException {
    // The check runs again on every display, so the page shows its text only while the server
    // exists, its mode is not "4" and no mode change is running.
    if (checkAndForwardIfNecessary(getRequestContext())) {
      
      CCPageTitle title = (CCPageTitle)getChild(CHILD_PAGE_TITLE);
      title.getModel().setPageTitleText(getTitleMessage());
      title.getModel().setPageTitleHelpMessage(getTitleHelpMessage());
      
      setDisplayFieldValue(CHILD_HIDDEN_CONFIRMATION, getConfirmationMessage());
    }
    super.beginDisplay(event);
  }

  protected void registerChildren() {
    registerChild(CHILD_FORM, CCForm.class);
    registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
    registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
    registerChild(CHILD_OK_BUTTON, CCButton.class);
    registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
    registerChild(CHILD_HIDDEN_CONFIRMATION, CCHiddenField.class);
  }
  
  /**
   * The framework calls this for each name registered in registerChildren; any other name throws
   * IllegalArgumentException.
   */
  protected View createChild(String name) {
    View child = null;
    if (name.equals(CHILD_MASTHEAD)) {
      child = new CCSecondaryMasthead(this, name);
    } else if (name.equals(CHILD_FORM)) {
      child = new CCForm(this, name);
    } else if (name.equals(CHILD_PAGE_TITLE)) {
      CCPageTitleModel pageTitleModel = new CCPageTitleModel();
      // The page title carries a warning alert icon and no separator; its text and help are set
      // later in beginDisplay.
      pageTitleModel.setShowPageTitleSeparator(false);
      pageTitleModel.setAlertIconType("warning");
      child = new CCPageTitle(this, pageTitleModel, name);
    } else if (name.equals(CHILD_OK_BUTTON) ||
        name.equals(CHILD_CANCEL_BUTTON)) {
      child = new CCButton(this, name, null);
    } else if (name.equals(CHILD_HIDDEN_CONFIRMATION)) {
      child = new CCHiddenField(this, name, null);
    } else {
      throw new IllegalArgumentException(
          "ChangePasswordPolicyModeViewBean.createChild unknown:" + name);
    }
    return child;
  }
    
  private String getConfirmationMessage() {
    return getI18n().getMessage(SECTION + ".confirmationmessage");
  }
  
  /**
   * Returns true when the server exists, its mode is not "4", and ViewBeanUtils finds no mode
   * change running for it in this session. It also returns true when that last test throws. Every
   * false result has already forwarded to the error page. Example: mode "4" gives the message
   * "general.alreadyonds60mode" and returns false.
   */
  private boolean checkAndForwardIfNecessary(RequestContext context) {
    DSServerCacheEntry server = getDirectoryServer();
    boolean checkOk = false;
    if (server == null) {
      forwardToErrorPage(context, 
          getI18n().getMessage("general.serverdoesnotexist"));
    } else if ("4".equals(getPwpMode())) {
        forwardToErrorPage(context,
            getI18n().getMessage("general.alreadyonds60mode"));
    } else {
      try {
        if (ViewBeanUtils.isRunningChangePasswordPolicyMode(server, 
              getSession())) {
          // The host display text is passed as argument 0 of the "alreadychangingmode" message.
          String[] arg = { ViewBeanUtils.getHostDisplay(getDirectoryServer(), 
              getI18n()) };
          forwardToErrorPage(context,
              getI18n().getMessage(SECTION + ".alreadychangingmode", arg));
        } else {
          checkOk = true;
        }
      } catch (Exception ex) {
        ViewBeanUtils.debug(ex);
        // the check could not be made, so let the page be displayed anyway
        checkOk = true;
      }
    }
    return checkOk;
  }
  
  private TopologyCache getTopologyCache() {
    return (TopologyCache)getSession().getAttribute("Topology Cache");
  }
  
  /**
   * The session must hold a TopologyCache under "Topology Cache"; otherwise getAllDSServers is
   * called on null and throws NullPointerException.
   */
  private DSServerCacheEntry getDirectoryServer() {
    if (_server == null) {
      String id = (String)getPageSessionAttribute(INSTANCE_ID);
      _server = ViewBeanUtils.getDirectoryServerForID(id, 
          getTopologyCache().getAllDSServers());
    }
    return _server;
  }
  
  private CCI18N getI18n() {
    if (_i18n == null) {
      _i18n = ViewBeanUtils.get18N(getRequestContext());
    }
    return _i18n;
  }
    
  /**
   * Fills in the shared error page's message and forwards the current request to it.
   */
  private void forwardToErrorPage(RequestContext context, String msg) {
    ErrorMessageViewBean errorPage = 
      (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
    errorPage.setErrorMessage(msg);
    errorPage.forwardTo(context);                
  }
  
  /**
   * Mode "0" selects the "changetointermediatemode" help key and mode "2" the "changetods60mode"
   * key. Any other value, including null, throws IllegalStateException.
   */
  private String getTitleHelpMessage() {
    String helpMessage;
    String mode = getPwpMode();
    if ("0".equals(mode))
    {
      helpMessage = getI18n().getMessage(
        SECTION + ".changetointermediatemode.pagetitlehelp");
    } else if ("2".equals(mode))
    {
      helpMessage = getI18n().getMessage(
        SECTION + ".changetods60mode.pagetitlehelp");
    } else {
      throw new IllegalStateException("unexpected pwp mode: " + mode);
    }
    return helpMessage;
  }
  
  private String getTitleMessage() {
    return getI18n().getMessage(SECTION + ".pagetitle");
  }

  /**
   * Returns the first value of the server's "pwd-compat-mode" property, cast to String; callers
   * compare it as text, such as "0", "2" or "4".
   */
  private String getPwpMode() {
    return (String)ViewBeanUtils.getFirstValue(
        getDirectoryServer().getProperties(), 
          "pwd-compat-mode");
  }
  
  /**
   * Each launch stores its ProgressModel in the session under "Progress Model" plus a unique
   * value. The progress page finds it through its "Model Name" page session attribute, so separate
   * launches do not share a model.
   */
  private void launchOperation(RequestContext requestContext) {	
    ProgressViewBean progressPage = 
        (ProgressViewBean)getViewBean(ProgressViewBean.class);
    
    String progressModelName = 
        "Progress Model" + HtmlUtil.getUniqueValue();
    
    ProgressModel progressModel = new ProgressModel();
    
    // These three entries hold message keys, not resolved text, while "Page Title" below holds
    // text already localized with the host display argument.
    progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
    progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");

    progressModel.setValue("Window Title", SECTION + ".progress.window.title");
    
    String[] arg = { 
      ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()) 
    };
    
    progressModel.setValue("Page Title", 
        getI18n().getMessage(SECTION + ".progress.page.title", arg));

    // Server, session, model and i18n are all set before start().
    AbstractServerOperation op =
        new ChangePasswordPolicyModeOperation();
    op.setServer(getDirectoryServer());
    op.setSession(getSession());
    op.setModel(progressModel);
    op.setI18n(getI18n());
    op.start();
    
    // The running operation is stored in the model so the progress page can reach it.
    progressModel.setValue("Operation", op);
    progressPage.setPageSessionAttribute("Model Name", progressModelName);
    getSession().setAttribute(progressModelName, progressModel);
    progressPage.forwardTo(requestContext);
  }
}

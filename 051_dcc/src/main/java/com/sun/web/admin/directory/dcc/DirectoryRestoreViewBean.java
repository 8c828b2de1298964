/*
 * Runs the page that restores one or more directory servers from a backup path. The servers come
 * from newline-separated ids in the page session attribute INSTANCE_ID, which are resolved once
 * into _servers and shown comma-joined. The OK button validates the path and redisplays the page
 * with an error or a confirmation message in hidden fields. The confirm link then re-checks the
 * servers, and launchRestore builds one operation per server, stores a progress model in the HTTP
 * session and forwards to a progress page. Both handlers and beginDisplay first call
 * checkAndForwardIfNecessary, which forwards to an error page when a server is busy or none was
 * resolved.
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
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

public class DirectoryRestoreViewBean
extends ViewBeanBase
implements IViewBeanConstants
{
  // lazily created i18n helper
  private CCI18N _i18n;
  // cache
  private Set _servers;
  /**
   * Set by handleOKButtonRequest when the path is invalid and copied into the ErrorMessage hidden
   * field by beginDisplay; null is written as an empty string.
   */
  private String _errorMessage;
  /**
   * Set only when the path passed validation and copied into its own hidden field the same way;
   * handleConfirmHrefRequest clears both so a later display does not repeat them.
   */
  private String _confirmationMessage;

  private static final String CHILD_FORM = "Form";
  private static final String CHILD_MASTHEAD = "Masthead";
  private static final String CHILD_PAGE_TITLE = "PageTitle";

  private static final String CHILD_LABEL1 = "Label1";
  private static final String CHILD_LABEL2 = "Label2";
  private static final String CHILD_SERVER_TEXT = "ServerText";

  private static final String CHILD_LABEL3 = "Label3";
  private static final String CHILD_TEXTFIELD = "TextField";

  private static final String CHILD_OK_BUTTON = "OKButton";
  private static final String CHILD_CANCEL_BUTTON = "CancelButton";
  private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
  private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE =
      "ConfirmationMessage";
  private static final String CHILD_CONFIRMED_HREF ="ConfirmHref";
  
  private static final String DISPLAY_URL =
      ViewBeanUtils.getJSPPath() + "/DirectoryRestore.jsp";

  private static final String SECTION = "restore";
  /**
   * Page session key whose value lists the selected server ids separated by newlines; getInstances
   * reads it.
   */
  public static final String INSTANCE_ID = "instance id";

  public DirectoryRestoreViewBean()
  {
    super("");
    setName(ViewBeanUtils.getPageName(this.getClass()));
    // Children are created lazily, so registering them does not read the instance ids yet.
    registerChildren();
  }

  public String getDefaultDisplayURL()
  {
    return DISPLAY_URL;
  }

  public void handleCancelButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException
  {
  }

  /**
   * Second step, after the user confirms: it clears the messages left by the OK step and re-runs
   * the busy-server check, so a backup or import begun since the confirmation still blocks the
   * restore, and only then launches it.
   */
  public void handleConfirmHrefRequest(RequestInvocationEvent event)
  {
    _confirmationMessage = null;
    _errorMessage = null;
    if (checkAndForwardIfNecessary(event.getRequestContext()))
    {
      launchRestore(event);
    }
  }


  /**
   * First step: when every server passes the check, an invalid path yields an error message,
   * otherwise a confirmation naming the servers and path is built. Either way the same page is
   * redisplayed through forwardTo, and beginDisplay writes the message into a hidden field.
   */
  public void handleOKButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException
  {
    if (checkAndForwardIfNecessary(event.getRequestContext()))
    {
      _errorMessage = getErrorMessage();
      if (_errorMessage == null)
      {
        _confirmationMessage = getConfirmationMessage();
      }
      forwardTo(event.getRequestContext());
    }
  }

  public void beginDisplay(DisplayEvent event)
      throws ModelControlException
  {
    // The check runs again at render time; when it fails it has already forwarded to the error
    // page, so this page skips super.beginDisplay.
    if (checkAndForwardIfNecessary(getRequestContext()))
    {
      CCHiddenField errorMessage = (CCHiddenField) getChild(
          CHILD_HIDDEN_ERROR_MESSAGE);
      errorMessage.setValue(_errorMessage == null ?
          "" : _errorMessage);
      CCHiddenField confirmationMessage = (CCHiddenField) getChild(
          CHILD_HIDDEN_CONFIRMATION_MESSAGE);
      confirmationMessage.setValue(_confirmationMessage == null ?
          "" : _confirmationMessage);
      super.beginDisplay(event);
    }
  }

  public void registerChildren()
  {
    registerChild(CHILD_FORM, CCForm.class);
    registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
    registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
    registerChild(CHILD_LABEL1, CCLabel.class);
    registerChild(CHILD_LABEL2, CCLabel.class);
    registerChild(CHILD_LABEL3, CCLabel.class);
    registerChild(CHILD_SERVER_TEXT, CCStaticTextField.class);
    registerChild(CHILD_TEXTFIELD, CCTextField.class);
    registerChild(CHILD_OK_BUTTON, CCButton.class);
    registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
    registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
    registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
    registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
  }

  /**
   * Builds each registered child on first use. Names not handled here go to
   * ViewBeanUtils.createChild, and a null from it means the name is unknown, which throws
   * IllegalArgumentException.
   */
  protected View createChild(String name)
  {
    View child = null;
    if (name.equals(CHILD_MASTHEAD))
    {
      return new CCSecondaryMasthead(this, name);
    }
    else if (name.equals(CHILD_FORM))
    {
      child = new CCForm(this, name);
    }
    else if (name.equals(CHILD_PAGE_TITLE))
    {
      CCPageTitleModel pageTitleModel = new CCPageTitleModel();
      child = new CCPageTitle(this, pageTitleModel, name);
      // Set PageTitle attributes here
      boolean multiple = (getInstances().size() > 1);
      if (multiple)
      {
         pageTitleModel.setPageTitleHelpMessage(getI18n()
              .getMessage("restore.pagetitlehelp.multiple"));
      }
    }
    else if (name.equals(CHILD_LABEL1) ||
             name.equals(CHILD_LABEL2) ||
             name.equals(CHILD_LABEL3))
    {
      child = new CCLabel(this, name, null);
    }
    else if (name.equals(CHILD_SERVER_TEXT))
    {
      // For example, two servers give their two host displays joined as "hostA, hostB".
      String displays = getDirectoryDisplays();
      child = new CCStaticTextField(this, name, displays);
    }
    else if (name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON))
    {
      child = new CCButton(this, name, null);
    }
    else if (name.equals(CHILD_TEXTFIELD))
    {
      child = new CCTextField(this, name, null);
    }
    else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE) || name.equals(
        CHILD_HIDDEN_ERROR_MESSAGE))
    {
      child =  new CCHiddenField(this, name, null);
    }
    else if (name.equals(CHILD_CONFIRMED_HREF))
    {
      child = new CCHref(this, name, null);
    }
    else if ((child = ViewBeanUtils.createChild(this, name)) == null)
    {
      throw new IllegalArgumentException(
          "DirectoryRestoreViewBean.createChild unknown :" + name);
    }
    return child;
  }

  /**
   * Returns the servers named by the newline-separated ids stored in the
   * page session, resolved once and cached.
   */
  private Set getInstances()
  {
    // Resolved only once per bean instance. Ids with no matching server in the topology cache are
    // dropped, so "a\nb" with only a known gives a one-element set, and the set may end up empty.
    if (_servers == null)
    {
      _servers = new HashSet();
      String v = (String) getPageSessionAttribute(INSTANCE_ID);
      String[] ids = v.split("\n");
      for (int i=0; i < ids.length; i++)
      {
        DSServerCacheEntry server =
            ViewBeanUtils.getDirectoryServerForID(ids[i],
                                                  getTopologyCache()
                                                  .getAllDSServers());
        if (server != null)
        {
          _servers.add(server);
        }
      }
    }
    return _servers;
  }

  private CCI18N getI18n()
  {
    if (_i18n == null)
    {
      _i18n = ViewBeanUtils.get18N(getRequestContext());
    }
    return _i18n;
  }

  /**
   * Fills the restore.confirmationmessage resource with the server display list and the raw path
   * from the text field.
   */
  private String getConfirmationMessage()
  {
    String path = getBackupPath();
    String[] args = { getDirectoryDisplays(), path };
    String confirmationMessage = getI18n()
      .getMessage("restore.confirmationmessage", args);
    return confirmationMessage;
  }

  private String getErrorMessage()
  {
    String errorMessage = null;
    String path = (String) getDisplayFieldValue(CHILD_TEXTFIELD);
    // The label's error marker is cleared before validation so a path corrected since the last
    // submit no longer shows as wrong; it is set again only when isValidPath rejects the path.
    ViewBeanUtils.setShowLabelError(this, CHILD_LABEL3, false);
    if (!ViewBeanUtils.isValidPath(path))
    {
      errorMessage = getI18n().getMessage("restore.novalidpathprovided");
      ViewBeanUtils.setShowLabelError(this, CHILD_LABEL3, true);
    }
    return errorMessage;
  }

  /**
   * Builds one operation per server and picks a progress page. It publishes a progress model in
   * the HTTP session under a unique name and passes that name to the page through its page
   * session.
   */
  private void launchRestore(RequestInvocationEvent event)
  {
    String path = getBackupPath();
    boolean isMultiple = (getInstances().size() > 1);
    boolean containsOffLine = false;
    Map hmOperations = new HashMap();
    Iterator it = getInstances().iterator();
    ProgressViewBean progressPage;
    while (it.hasNext())
    {
      DSServerCacheEntry server = (DSServerCacheEntry) it.next();
      AbstractServerOperation op;
      // Running servers get an online restore, stopped ones a JMX restore operation, and any
      // stopped server marks the whole batch as offline.
      if (ViewBeanUtils.isServerRunning(server, false, getSession()))
      {
        op = new RestoreDSOnlineOperation();
        ((RestoreDSOnlineOperation) op).setPath(path);
      }
      else
      {      
        op = new JMXBackupRestoreOperation(server, getSession(), SECTION);
        ((JMXBackupRestoreOperation) op).setPath(path);
        containsOffLine = true;
      }
      // End refresh is off for every operation here. Only the single-server case turns it back on;
      // the multi-server case instead uses the aggregate model's EndRunnable.
      op.setDoEndRefresh(false);
      op.setServer(server);
      op.setSession(getSession());
      ProgressModel progressModel = new ProgressModel();
      op.setModel(progressModel);
      progressModel.setValue("Operation", op);
      op.setI18n(getI18n());
      // Keyed by server id, so the map holds one operation per distinct id.
      hmOperations.put(ViewBeanUtils.getServerID(server), op);
    }
    // Any offline server sends the whole batch to the JMX authentication page, even with several
    // servers. Otherwise several servers go to the aggregate progress page and one server to the
    // plain progress page.
    if (containsOffLine)
    {
       progressPage = 
           (JMXAuthenticationOperationViewBean) getViewBean(
           JMXAuthenticationOperationViewBean.class);
    }
    else if (isMultiple)
    {
      progressPage =
          (AggregateProgressViewBean) getViewBean(AggregateProgressViewBean
          .class);
    }
    else
    {
      progressPage  = (ProgressViewBean) getViewBean(ProgressViewBean.class);
    }
    // Operations are started here only when every server is running; with any offline server none
    // is started in this method.
    if (!containsOffLine)
    {
      it = hmOperations.values().iterator();
      while(it.hasNext())
      {
        AbstractServerOperation op = (AbstractServerOperation) it.next();
        op.start();
      }
    }
    // The unique suffix gives each restore its own session key, so two progress pages in one
    // session do not share a model.
    String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
    ProgressModel progressModel;
    if (isMultiple)
    {
      progressModel = new AggregateProgressModel();
      progressModel.setValue("OperationMap", hmOperations);
      progressModel.setValue("EndRunnable",
                             ViewBeanUtils.createRefresher(getSession()));
      String title = getI18n().getMessage("restore.progress.page.title.multiple");
      progressModel.setValue("Page Title", title);
    }
    else
    {
      // Reached with a single server, which the earlier check guarantees exists, so the map holds
      // one operation and its own model serves as the page model.
      AbstractServerOperation op =
          (AbstractServerOperation) hmOperations.values().iterator().next();
      progressModel = op.getModel();
      op.setDoEndRefresh(true);
      String[] arg = {ViewBeanUtils.getHostDisplay(op.getServer(), getI18n())};
      String title = getI18n().getMessage("restore.progress.page.title", arg);
      progressModel.setValue("Page Title", title);
    }
    progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
    progressModel.setValue("Masthead Alt", "restore.masthead.altText");
    progressModel.setValue("Window Title",
                           "restore.progress.window.title");
    progressPage.setPageSessionAttribute("Model Name", progressModelName);
    // The model goes into the HTTP session rather than the page session so the page given
    // progressModelName can look it up after this request.
    getSession().setAttribute(progressModelName, progressModel);
    progressPage.forwardTo(event.getRequestContext());
  }

  /**
   * Returns the raw text field value without trimming; getErrorMessage validates this same value.
   */
  private String getBackupPath()
  {
    String path = (String) getDisplayFieldValue(CHILD_TEXTFIELD);
    return path;
  }

  private TopologyCache getTopologyCache()
  {
    // The topology cache is shared through the HTTP session under "Topology Cache", and
    // getInstances resolves ids against its directory servers.
    return (TopologyCache) getSession().getAttribute("Topology Cache");
  }

  private ArrayList getBackups()
  {
    ArrayList backups = new ArrayList();
    return backups;
  }
  
  /**
   * Shows msg on the error page and hands it the close listeners held by StartServerOperation
   * before forwarding.
   */
  private void forwardToErrorPage(RequestContext context, String msg)
  {
    ErrorMessageViewBean errorPage =
      (ErrorMessageViewBean) getViewBean(ErrorMessageViewBean.class);
    errorPage.setErrorMessage(msg);
    Iterator it = StartServerOperation.getCloseListeners().iterator();
    while (it.hasNext())
    {
      errorPage.addCloseListener((PairFormLink) it.next());
    }
    errorPage.forwardTo(context);
  }
  
  /**
   * Returns true when every selected server is free. Otherwise it forwards to the error page and
   * returns false, which callers use to stop.
   */
  private boolean checkAndForwardIfNecessary(RequestContext context)
  {
    boolean checkOk = true;
    String msg = null;
    Iterator it = getInstances().iterator();
    while (it.hasNext())
    {
      DSServerCacheEntry server = (DSServerCacheEntry)it.next();
      boolean serverOk = false;
      String instanceName = null;
      if (server != null)
      {
        instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
      }
      String[] arg = {instanceName};
      try
      {
        // A running restore or backup leaves serverOk false without checking the replica tasks.
        if (ViewBeanUtils.isRunningRestore(server, getSession()))
        {
          msg = getI18n().getMessage("restore.restorerunningerror", arg);
        }
        else if (ViewBeanUtils.isRunningBackup(server, getSession()))
        {
          msg = getI18n().getMessage("restore.backuprunningerror", arg);
        }
        else
        {
          Set initializedFromAgreement =
              ViewBeanUtils.getReplicasBeingInitializedFromAgreement(server);
          // All four replica checks run and each match overwrites msg, so an export wins over a
          // reindex, an import or an initialization when several apply.
          if (initializedFromAgreement.size() > 0)
          {
            String suffixList = getListOfSuffixes(initializedFromAgreement);
            String[] args = {instanceName, suffixList};
            msg = getI18n().getMessage(
                "restore.initializefromagreementrunningerror", args);
          }
          Set importing = ViewBeanUtils.getRunningImportReplicas(
              server, getSession());
          if (importing.size() > 0)
          {
            String suffixList = getListOfSuffixes(importing);
            String[] args = {instanceName, suffixList};
            msg = getI18n().getMessage("restore.importrunningerror", args);
          }
          Set reindexing = ViewBeanUtils.getRunningReindexReplicas(
              server, getSession());
          if (reindexing.size() > 0)
          {
            String suffixList = getListOfSuffixes(reindexing);
            String[] args = {instanceName, suffixList};
            msg = getI18n().getMessage("restore.reindexrunningerror", args);
          }
          Set exporting = ViewBeanUtils.getRunningExportReplicas(
              server, getSession());
          if (exporting.size() > 0)
          {
            String suffixList = getListOfSuffixes(exporting);
            String[] args = {instanceName, suffixList};
            msg = getI18n().getMessage("restore.exportrunningerror", args);
          }
          // serverOk is decided for each server, and checkOk combines them so every server must
          // pass.
          if (importing.size() == 0 &&
              initializedFromAgreement.size() == 0 &&
              exporting.size() == 0 &&
              reindexing.size() == 0)
          {
            serverOk = true;
          }
        }            
      }
      catch(Exception ex)
      {
        // An exception while checking does not block the restore; the server counts as passing.
        serverOk = true;
      }
      // msg is never reset between servers. With two busy servers it describes the last one
      // checked, and a passing server after a busy one keeps the earlier message.
      checkOk = checkOk && serverOk;
    }
    // No resolved server at all is an error on its own and replaces any message.
    if (getInstances().size() == 0)
    {
      msg = getI18n().getMessage("general.serverdoesnotexist");
      checkOk = false;
    }
    if (!checkOk)
    {
      forwardToErrorPage(context, msg);
    }
    return checkOk;
  }

  private String getListOfSuffixes(Set replicas)
  {    
    // A sorted set drops duplicate suffix DNs and fixes their order, so replicas of the same
    // suffix are named once.
    SortedSet suffixes = new TreeSet();
    Iterator it = replicas.iterator();
    while (it.hasNext())
    {
      ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
      suffixes.add(rep.getSuffix().getDN());
    }
    return ViewBeanUtils.toString(suffixes);
  }

  /**
   * Joins host displays with ", "; the order follows the HashSet and is not fixed.
   */
  private String getDirectoryDisplays()
  {
    String displays = "";
    Iterator it = getInstances().iterator();
    while (it.hasNext())
    {
      DSServerCacheEntry server = (DSServerCacheEntry) it.next();
      String display = ViewBeanUtils.getHostDisplay(server, getI18n());
      if (!displays.equals(""))
      {
        displays += ", ";
      }
      displays += display;
    }
    return displays;
  }

}

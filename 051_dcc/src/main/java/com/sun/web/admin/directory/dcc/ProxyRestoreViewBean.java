/*
 * Runs a dialog that restores one or more proxy server instances from a backup path. The target
 * servers come from a newline-separated page-session attribute, which is resolved against the
 * session's topology cache and cached in _servers. If none of them resolve, beginDisplay and the
 * OK and confirm handlers forward to an error page instead of going on. OK checks the path and
 * stores either an error or a confirmation message, which beginDisplay copies into hidden fields.
 * The confirm link then builds one restore operation per server and hands a progress model to the
 * progress page through the HTTP session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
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

/**
 * A ViewBean object for the dialog that launches a proxy restore.
 */
public class ProxyRestoreViewBean extends ViewBeanBase 
                                  implements IViewBeanConstants 
{

    /**
    * Constructs the view bean, sets its name and registers the child view
    * objects.
    */
    public ProxyRestoreViewBean() 
    {
        // The empty name given to the base constructor is replaced right away by the page name
        // derived from the class.
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));

        // Children are created lazily, so registering them does not read the instance ids yet.
        registerChildren();
    }

    /**
    * Returns the URL to the JSP(which is relative the web application).
    *
    * <p>This method is employed by JATO and should return the complete url.
    *
    * @return the url to the JSP file
    */
    public String getDefaultDisplayURL() 
    {
        return DISPLAY_URL;
    }

    /**
    * Returns the name of this section, which is used as the prefix
    * of the section's message keys.
    *
    * @return the name of this section
    */
    public String getSection() 
    {
        // Message keys are built as section plus suffix, so for example the confirmation text is
        // looked up under "proxyrestore.confirmationmessage".
        return DPS_SECTION;
    }


    public void handleCancelButtonRequest(
        RequestInvocationEvent event) 
        throws ServletException, IOException
    {
        // cancelling needs no server-side action
    }


    /**
     * Runs after the user confirms. Success does not redisplay this page, because launchRestore
     * itself forwards to the progress page.
     */
    public void handleConfirmHrefRequest(
        RequestInvocationEvent event) 
    {
        // Both messages are cleared so that an earlier OK round does not leave a stale message on
        // this bean.
        _confirmationMessage = null;
        _errorMessage = null;
        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            launchRestore(event);
        }
    }

    /**
     * Checks the entered path and redisplays this same page, so that beginDisplay can put the
     * resulting message into a hidden field.
     */
    public void handleOKButtonRequest(
        RequestInvocationEvent event) 
        throws ServletException, IOException
    {
        RequestContext rc = event.getRequestContext();
        if (checkAndForwardIfNecessary(rc)) {
            _errorMessage = getErrorMessage();
            // The confirmation is only built when the path is valid, so at most one of the two
            // messages is non-null after this block.
            if (_errorMessage == null) {
                _confirmationMessage = getConfirmationMessage();
            }
            forwardTo(event.getRequestContext());
        } 

    }

    /**
    * Called before the JSP is displayed. Copies the current error and
    * confirmation messages into their hidden fields (empty when not set).
    *
    * @param event the display event
    * @exception ModelControlException
    */
    @Override
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException 
    {
        // When no server resolves, the error page has already been forwarded to, and the hidden
        // fields and super.beginDisplay are skipped.
        if (checkAndForwardIfNecessary(this.getRequestContext())) {
            CCHiddenField hf =
                (CCHiddenField)(getChild(CHILD_HIDDEN_ERROR_MESSAGE));
            // A null message is written as an empty string, so the hidden field always gets a
            // value.
            hf.setValue( _errorMessage == null ? "" : _errorMessage);

            hf =
                (CCHiddenField)(getChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE));
            hf.setValue( _confirmationMessage == null ? "" : _confirmationMessage);

            super.beginDisplay(event);
        }
   }


    /**
     * Registers all the children.
     */
    public void registerChildren() 
    {
        registerChild(CHILD_FORM, CCForm.class); 
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class); 
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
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
     * Creates the child views. When createChild method is called by
     * the getChild() method (underlying framework) it must create the
     * requested child.
     *
     * @param name, String, name of the child to be constructed
     * @return view class, child view 
     */
    @Override
    protected View createChild(String name) 
    {
        View child = null;
        // The masthead is built with no extra setup, so it returns before the shared branch chain.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }
        View objToReturn = null;

        if(name.equals(CHILD_FORM)) {
            objToReturn = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel ptm = new CCPageTitleModel();
            objToReturn = new CCPageTitle(this, ptm, name);
            // Reading the instance count here fills the _servers cache from the page session the
            // first time the title child is created. For a single server no help message is set
            // here.
            boolean multiple = getInstances().size() > 1;
            if (multiple) {
              ptm.setPageTitleHelpMessage(getI18n().getMessage(
                                          getSection()+".pagetitlehelp.multiple"));
            }
        } else if (name.equals(CHILD_LABEL2) || name.equals(CHILD_LABEL3)) {
            objToReturn = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_SERVER_TEXT)) {
            // The static text shows every target server's host display, joined with ", " (see
            // getDirectoryDisplays).
            String values = getDirectoryDisplays();
            objToReturn = new CCStaticTextField(this, name, values);
        } else if (name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON)) {
            objToReturn = new CCButton(this, name, null);
        } else if (name.equals(CHILD_TEXTFIELD)) {
            objToReturn = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE) ||
                   name.equals(CHILD_HIDDEN_ERROR_MESSAGE)) {
            objToReturn = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CONFIRMED_HREF)) {
            objToReturn = new CCHref(this, name, null);
        } else {
            // Any other name is delegated to the shared helper, and a name that it does not know
            // either is rejected with IllegalArgumentException.
            objToReturn = ViewBeanUtils.createChild(this, name);
            if (objToReturn == null) {
              throw new IllegalArgumentException("RestoreViewBean.createChild unknown :"+name);
            }
        }

        return objToReturn;
    }

    /**
     * Resolves the target servers once per bean instance and caches the result in _servers, so
     * later calls return the same set without reading the session again.
     */
    private Set getInstances()
    {
      if (_servers == null) {
         _servers = new HashSet();
         String v = (String)getPageSessionAttribute(INSTANCE_ID);
         // The attribute holds one id per line; for example "idA\nidB" gives two ids to look up.
         String[] ids = v.split("\n");

         for (int i = 0; i < ids.length; i++) {
            ServerCacheEntry server = ViewBeanUtils.getServerForID(ids[i], 
                                 getTopologyCache().getAllServers());
            // Ids not found in the topology cache are dropped, so the set can be smaller than the
            // id list or empty. An empty set is what makes checkAndForwardIfNecessary send the
            // user to the error page.
            if (server != null) {
               _servers.add(server);
            }
        }
      }
      return _servers;
    }

    private CCI18N getI18n()
    {
      // The I18N helper is created on first use from the current request context and reused
      // afterwards.
      if (_i18n == null) {
        _i18n = ViewBeanUtils.get18N(getRequestContext());
      }

      return _i18n;
    }


    private String getConfirmationMessage()
    {
      String path = getBackupPath();
      // Message argument 0 is the comma-joined server list and argument 1 is the entered backup
      // path.
      String[] args = { getDirectoryDisplays(), path };
      String confirmationMessage = getI18n().getMessage(
                                    getSection()+".confirmationmessage",
                                    args);
      return confirmationMessage;
    }

    private String getErrorMessage()
    {
        String errorMessage = null;
        String path = (String)getDisplayFieldValue(CHILD_TEXTFIELD);
        // The label's error marker is cleared first, so a label flagged on an earlier invalid try
        // returns to normal once the path is valid.
        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL3, false);


        if (!ViewBeanUtils.isValidPath(path)) {
          errorMessage = getI18n().getMessage(getSection()+".novalidpathprovided");
          ViewBeanUtils.setShowLabelError(this, CHILD_LABEL3, true);
        }


        return errorMessage;
    }

    /**
     * Builds one restore operation per target server and forwards to the progress page with a
     * model that tracks them all.
     */
    private void launchRestore(
        RequestInvocationEvent event) 
    {
        String path = getBackupPath();
        // Called only after checkAndForwardIfNecessary succeeded, so there is at least one server;
        // when this flag is false there is exactly one.
        boolean isMultiple = getInstances().size() > 1;
        JMXAuthenticationOperationViewBean progressPage = 
            (JMXAuthenticationOperationViewBean)getViewBean(JMXAuthenticationOperationViewBean.class);

        Map hmOperations = new HashMap();

        Iterator it = getInstances().iterator();
        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            // Each operation gets its own progress model, and the model keeps a reference back to
            // the operation under "Operation".
            JMXBackupRestoreOperation op = new JMXBackupRestoreOperation(server, getSession(), "restore");
            op.setPath(path);
            // The end-of-operation refresh is off for each operation. The single-server branch
            // turns it back on, while the multi-server branch uses the aggregate model's
            // EndRunnable refresher instead.
            op.setDoEndRefresh(false);
            ProgressModel progressModel = new ProgressModel();
            op.setModel(progressModel);
            progressModel.setValue("Operation", op);
            op.setI18n(getI18n());
            op.setServer(server);
            op.setSession(getSession());
            // Operations are keyed by server id, and this map is what the aggregate model receives
            // in the multi-server case.
            hmOperations.put(ViewBeanUtils.getServerID(server), op);
        }

        ProgressModel progressModel;
        String progressModelName;

        // A unique suffix keeps this dialog's model from overwriting another progress model stored
        // in the same session.
        progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();

        if (isMultiple) {
            progressModel = new AggregateProgressModel();
            progressModel.setValue("OperationMap", hmOperations);
            progressModel.setValue("EndRunnable", ViewBeanUtils.createRefresher(getSession()));
            String title = getI18n().getMessage(getSection()+".progress.page.title.multiple");
            progressModel.setValue("Page Title", title);
        } else {
            // With exactly one server, the map holds one entry, so this takes that operation and
            // reuses its own progress model instead of an aggregate.
            AbstractServerOperation op = (AbstractServerOperation)hmOperations.values().iterator().next();
            progressModel = op.getModel();
            op.setDoEndRefresh(true);
            String[] arg = { ViewBeanUtils.getHostDisplay(op.getServer(), getI18n()) };
            String title = getI18n().getMessage(getSection()+".progress.page.title", arg);
            progressModel.setValue("Page Title", title);
        }


        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", getSection()+".masthead.altText");
        progressModel.setValue("Window Title", getSection()+".progress.window.title");
        // The progress page finds its model by this name in the session, so the name in its page
        // session and the session key set next must match.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(event.getRequestContext());
    }


    private String getBackupPath()
    {
        // Reads the value currently bound to the text field, the same value that getErrorMessage
        // checked.
        String path = (String)getDisplayFieldValue(CHILD_TEXTFIELD);
        return path;
    }

    private TopologyCache getTopologyCache()
    {
        // The topology cache is read from the HTTP session under the key "Topology Cache" on every
        // call.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    private ArrayList getBackups()
    {
        ArrayList backups = new ArrayList();
        return backups;
    }


    private void forwardToErrorPage(RequestContext context, String msg)
    {
        ErrorMessageViewBean errorPage = 
            (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        // The close listeners registered with StartServerOperation are copied onto the error page
        // before it is shown.
        Iterator it = StartServerOperation.getCloseListeners().iterator();

        while (it.hasNext()) {
            PairFormLink pf = (PairFormLink)it.next();
            errorPage.addCloseListener(pf);
        }


        errorPage.forwardTo(context);
    }

    // this call is called from beginDisplay and
    // op handling methods
    private boolean checkAndForwardIfNecessary(RequestContext context)
    {
        boolean checkOk = true;
        String msg = null;
        // An empty server set is the only failure this check detects. It then forwards to the
        // error page with the generic "server does not exist" message and returns false.
        if (getInstances().size() == 0) {
            msg = getI18n().getMessage("general.serverdoesnotexist");
            checkOk = false;
        } 

        if (!checkOk) {
            forwardToErrorPage(context, msg);
        }

        return checkOk;
    }

    private String getListOfSuffixes(Set replicas)
    {
        // The TreeSet sorts the suffix DNs and collapses duplicates shared by several replicas
        // before they are joined.
        SortedSet suffixes = new TreeSet();
        Iterator it = replicas.iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            suffixes.add(rep.getSuffix().getDN());
        }
        return ViewBeanUtils.toString(suffixes);
    }

    private String getDirectoryDisplays()
    {
        String displays = "";
        Iterator it = getInstances().iterator();
        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            String display = ViewBeanUtils.getHostDisplay(server, getI18n());
            // The separator goes only before entries after the first, so two servers give
            // "display1, display2" and one server gives just its display.
            if (!displays.equals("")) displays += ", ";
            displays += display;
        }
        return displays;
    }


    /**
     * Set by the OK and confirm handlers and read by beginDisplay on the same bean; null means no
     * message to show.
     */
    private String _confirmationMessage;
    private String _errorMessage;

    private CCI18N _i18n;
    /**
     * Null until getInstances first runs, then holds the resolved ServerCacheEntry objects.
     */
    private Set _servers;


    /**
     * Page-session key for the newline-separated list of server ids that this dialog restores.
     */
    public static final String INSTANCE_ID = "instance id";

    // child names
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_LABEL2 = "Label2";
    private static final String CHILD_SERVER_TEXT = "ServerText";
    private static final String CHILD_LABEL3 = "Label3";
    private static final String CHILD_TEXTFIELD = "TextField";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_CONFIRMED_HREF = "ConfirmHref";

    private static final String DISPLAY_URL =  ViewBeanUtils.getJSPPath() + "/ProxyRestore.jsp";

    private static final String DPS_SECTION = "proxyrestore";

}

/*
 * Lets a user start a backup of one server instance, picking an archive name and a parent
 * directory. The server is looked up lazily from an id kept in the page session and cached, and
 * both display and the OK submit first run checkAndForwardIfNecessary, which sends the user to an
 * error page when the server is missing or busy. On display, default name and path are filled in
 * once per page session. On OK, the fields are validated: errors redisplay this page, while valid
 * input builds a progress model and an operation, stores the model in the HTTP session and
 * forwards to a progress page.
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
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

public class NewBackupViewBean
    extends ViewBeanBase
    implements IViewBeanConstants
{
    /**
     * Set by handleOKButtonRequest from validation and copied into the hidden error field by
     * beginDisplay; null means no error and is shown as an empty string.
     */
    private String _errorMessage;
    private CCI18N _i18n;
    /**
     * Filled lazily by getInstance; if the lookup yields null it stays null, so every later call
     * repeats the lookup.
     */
    private ServerCacheEntry _instance;

    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_LABEL_NAME = "LabelName";
    private static final String CHILD_LABEL_PARENT_PATH = "LabelParentPath";
    private static final String CHILD_TEXT_NAME = "TextName";
    private static final String CHILD_TEXTFIELD = "TextField";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/NewBackup.jsp";

    private static final String SECTION = "newbackup";
    /**
     * Page-session marker recording that the defaults were already written, so a redisplay after a
     * validation error keeps what the user typed instead of resetting it.
     */
    private static final String DEFAULT_VALUES_SET = "default values set";

    /**
     * Page-session key that getInstance reads as the server id to look up in the topology cache.
     */
    public static final String INSTANCE_ID = "instance id";

    public NewBackupViewBean() {
        super("");
        // Children must be registered before any of them is requested, because createChild is only
        // reached for registered names.
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
    }

    /**
     * The server state is checked again on submit because it may have changed since the page was
     * shown; when the check fails the error page has already been forwarded to, so nothing else is
     * done. A validation error is kept in _errorMessage and the page forwards to itself, where
     * beginDisplay copies it into the hidden field.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            _errorMessage = getErrorMessage();
            if (_errorMessage == null) {
                launchNewBackup(event);
            } else {
                forwardTo(event.getRequestContext());
            }
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // When the check fails, super.beginDisplay is skipped because the response is already
        // going to the error page.
        if (checkAndForwardIfNecessary(getRequestContext())) {
            CCHiddenField field = (CCHiddenField) getChild(CHILD_HIDDEN_ERROR_MESSAGE);
            field.setValue(_errorMessage == null ? "" : _errorMessage);
            if (getPageSessionAttribute(DEFAULT_VALUES_SET) == null) {
                setDisplayFieldValue(CHILD_TEXT_NAME, getDefaultArchiveName());
                setDisplayFieldValue(CHILD_TEXTFIELD, getDefaultParentPath());
                setPageSessionAttribute(DEFAULT_VALUES_SET, "true");
            }

            super.beginDisplay(event);
        }
    }

    /**
     * Directory servers get only the timestamp; other servers get the last element of the instance
     * path plus the timestamp, e.g. a path "/opt/inst" gives "inst_" followed by the timestamp.
     */
    private String getDefaultArchiveName() {
        String archiveName = null;
        if ( isDS() ) {
            archiveName = getCurrentTime();
        } else {
            String instancePath = ViewBeanUtils.getPath(getInstance());
            File f = new File(instancePath);
            archiveName = "" + f.getName() + "_" + getCurrentTime();
        }

        return archiveName;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Child manipulation section.
    ////////////////////////////////////////////////////////////////////////////
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_LABEL_NAME, CCLabel.class);
        registerChild(CHILD_LABEL_PARENT_PATH, CCLabel.class);
        registerChild(CHILD_TEXT_NAME, CCTextField.class);
        registerChild(CHILD_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
    }

    protected View createChild(String name) {
        View child = null;
        View result = null;

        // The masthead is returned at once; every other branch goes through result, and names not
        // matched here are handed to ViewBeanUtils.createChild.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        } else if (name.equals(CHILD_FORM)) {
            result = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            result = new CCPageTitle(this, pageTitleModel, name);
            // Without a resolved instance the title model keeps no title or help text, because the
            // host display needs the server.
            if ( getInstance() != null ) {
                String [] arg = { ViewBeanUtils.getHostDisplay(getInstance(),
                                                               getI18n()) };
                String title = getI18n().getMessage(SECTION + ".pagetitle", arg);
                pageTitleModel.setPageTitleText(title);
                // The help text key differs for directory servers (".ds.") and other servers
                // (".dps.").
                if ( isDS() ) {
                    pageTitleModel.setPageTitleHelpMessage(getI18n().getMessage(SECTION + ".ds.pagetitlehelp"));
                } else {
                    pageTitleModel.setPageTitleHelpMessage(getI18n().getMessage(SECTION + ".dps.pagetitlehelp"));
                }
            }
        } else if (name.equals(CHILD_LABEL_NAME) ||
                   name.equals(CHILD_LABEL_PARENT_PATH)) {
            result = new CCLabel(this, name, null);
        }else if ((name.equals(CHILD_TEXT_NAME)) ||
            (name.equals(CHILD_TEXTFIELD))) {
            result = new CCTextField(this, name, null);
        } else if ((name.equals(CHILD_OK_BUTTON)) ||
            (name.equals(CHILD_CANCEL_BUTTON))) {
            result = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE)) {
            result = new CCHiddenField(this, name, null);
        } else {
            result = ViewBeanUtils.createChild(this, name);
        }

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Model management section
    ////////////////////////////////////////////////////////////////////////////
    private ServerCacheEntry getInstance() {
        if (_instance == null) {
            // The id comes from the page session, so it must be present there on every request;
            // the server is then searched among all servers of the session's topology cache.
            String id = (String) getPageSessionAttribute(INSTANCE_ID);
            _instance = ViewBeanUtils.getServerForID(id,
                                                     getTopologyCache().getAllServers());
        }

        return _instance;
    }

    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }

        return _i18n;
    }

    /**
     * Returns null when both fields are valid. Each label's error flag is cleared before its check
     * so a marker from an earlier failed submit does not linger. Both checks always run, so both
     * labels can be flagged at once, and the two messages are then joined with a blank line
     * ("\n\n").
     */
    private String getErrorMessage() {
        String errorMessage = null;

        // Both the parent path and the archive name are required
        String parentPath = getParentPath();

        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PARENT_PATH, false);
        if ( !ViewBeanUtils.isValidPath(parentPath) ) {
            errorMessage = getI18n().getMessage(SECTION +
                                                ".novalidparentpathprovided");
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PARENT_PATH, true);
        }

        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, false);
        String name = getDisplayFieldStringValue(CHILD_TEXT_NAME);
        if ( (name == null) || (name.trim().length() == 0) ) {
            if ( errorMessage == null ) {
                errorMessage = getI18n().getMessage(SECTION + ".nonameprovided");
            } else {
                errorMessage = errorMessage + "\n\n" +
                    getI18n().getMessage(SECTION + ".nonameprovided");
            }
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, true);
        }

        return errorMessage;
    }

    /**
     * Chooses the operation and progress page: a running directory server gets
     * NewBackupDSOnlineOperation with ProgressViewBean and is started here; a stopped directory
     * server or any other server gets JMXBackupRestoreOperation with
     * JMXAuthenticationOperationViewBean and is left unstarted here.
     */
    private void launchNewBackup(RequestInvocationEvent event) {
        // The unique suffix gives each launch its own session key, so two backups in one session
        // do not overwrite each other's model.
        String progressModelName =
            "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt",
                               SECTION + ".progress.masthead.altText");
        progressModel.setValue("Window Title",
                               SECTION + ".progress.window.title");
        String [] arg = { ViewBeanUtils.getHostDisplay(getInstance(),
                                                       getI18n()) };
        String title = getI18n().getMessage(SECTION + ".progress.page.title", arg);
        progressModel.setValue("Page Title", title);


        String parentPath = getParentPath();
        String name = getDisplayFieldStringValue(CHILD_TEXT_NAME);


        ProgressViewBean progressPage = null;
        ServerBackupOperation op = null;
        if ( isDS() ) {
            // The false argument and the session are passed unchanged to
            // ViewBeanUtils.isServerRunning; the result decides between the online and the JMX
            // path.
            if ( ViewBeanUtils.isServerRunning(getInstance(), false, getSession()) ) {
                op = new NewBackupDSOnlineOperation();
                progressPage = (ProgressViewBean)
                    getViewBean(ProgressViewBean.class);
            } else {
                op = new JMXBackupRestoreOperation(getInstance(), getSession(),
                                                   "backup");
                progressPage = (JMXAuthenticationOperationViewBean)
                    getViewBean(JMXAuthenticationOperationViewBean.class);
            }
        } else {
            op = new JMXBackupRestoreOperation(getInstance(), getSession(),
                                               "backup");
            progressPage = (JMXAuthenticationOperationViewBean)
                getViewBean(JMXAuthenticationOperationViewBean.class);

        }

        // All settings are applied before start, so a started operation already has its path,
        // name, server, model, session and i18n.
        op.setParentPath(parentPath);
        op.setName(name);
        op.setServer(getInstance());
        op.setModel(progressModel);
        op.setSession(getSession());
        op.setI18n(getI18n());

        // Only the non-authentication path starts the operation; on the JMX path start is not
        // called in this method.
        if ( !(progressPage instanceof JMXAuthenticationOperationViewBean) ) {
            op.start();
        }

        // The progress page finds the model through its "Model Name" page-session attribute, which
        // names the session attribute set just below; both must be in place before forwarding.
        progressModel.setValue("Operation", op);
        progressPage.setPageSessionAttribute("Model Name",
                                             progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(event.getRequestContext());
    }

    private String getParentPath() {
        return (String) getDisplayFieldValue(CHILD_TEXTFIELD);
    }

    /**
     * A new formatter per call; the pattern gives zero-padded, 24-hour fields from year down to
     * seconds, so names made this way sort in time order as plain strings.
     */
    private String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

        return fmt.format(date);
    }

    /**
     * Directory servers default to a "bak" folder inside the instance, e.g. "/opt/ds1" gives
     * "/opt/ds1/bak"; other servers default to the instance's parent directory, e.g. "/opt/inst"
     * gives "/opt", and File.getParent returns null for a path with no parent.
     */
    private String getDefaultParentPath() {
        String pp = null;
        String instancePath = ViewBeanUtils.getPath(getInstance());

        if ( isDS() ) {
            pp = instancePath + "/bak";
        } else {
            File f = new File(instancePath);
            pp = f.getParent();
        }

        return pp;
    }

    private TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    /**
     * The error page receives every close listener that StartServerOperation currently holds
     * before forwarding.
     */
    private void forwardToErrorPage(RequestContext context,
                                    String msg) {
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        Iterator it = StartServerOperation.getCloseListeners().iterator();
        while ( it.hasNext() ) {
            errorPage.addCloseListener((PairFormLink)it.next());
        }
        errorPage.forwardTo(context);
    }

    /**
     * Returns true when the page may proceed and false only after forwarding to the error page.
     * Restore is tested before backup; for directory servers all three activity sets are computed,
     * and when several are non-empty the last message set wins (reindex over import over
     * initialization). Any exception during the checks lets the page proceed.
     */
    private boolean checkAndForwardIfNecessary(RequestContext context) {
        boolean checkOk = false;
        String msg = null;

        ServerCacheEntry server = getInstance();
        String instanceName = null;

        if (server != null) {
            instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
        }
        // instanceName stays null when there is no server, but the messages that use arg are only
        // built when a server exists.
        String[] arg = {
            instanceName
        };

        try {
            if ( server == null ) {
                msg = getI18n().getMessage("general.serverdoesnotexist");
            } else if ( (server instanceof DSServerCacheEntry) &&
                        ViewBeanUtils.isRunningRestore(server, getSession()) ) {
                msg = getI18n().getMessage(SECTION + ".restorerunningerror", arg);
            } else if ( (server instanceof DSServerCacheEntry) &&
                        ViewBeanUtils.isRunningBackup(server, getSession()) ) {
                msg = getI18n().getMessage(SECTION + ".backuprunningerror", arg);
            } else if ( server instanceof DSServerCacheEntry ) {
                Set initializedFromAgreement = ViewBeanUtils.
                    getReplicasBeingInitializedFromAgreement((DSServerCacheEntry) server);
                if ( initializedFromAgreement.size() > 0 ) {
                    String suffixList = getListOfSuffixes(initializedFromAgreement);
                    String[] args = {
                        instanceName, suffixList
                    };
                    msg = getI18n().getMessage(SECTION + ".initializefromagreementrunningerror",
                                               args);
                }
                Set importing = ViewBeanUtils.getRunningImportReplicas((DSServerCacheEntry)server,
                                                                       getSession());
                if ( importing.size() > 0 ) {
                    String suffixList = getListOfSuffixes(importing);
                    String[] args = {
                        instanceName, suffixList
                    };
                    msg = getI18n().getMessage(SECTION + ".importrunningerror", args);
                }
                Set reindexing = ViewBeanUtils.getRunningReindexReplicas((DSServerCacheEntry)server,
                                                                         getSession());
                if ( reindexing.size() > 0 ) {
                    String suffixList = getListOfSuffixes(reindexing);
                    String[] args = {
                        instanceName, suffixList
                    };
                    msg = getI18n().getMessage(SECTION + ".reindexrunningerror", args);
                }
                // Only when all three sets are empty does a directory server pass; otherwise msg
                // already holds an error.
                if ( (importing.size() == 0) &&
                     (initializedFromAgreement.size() == 0) &&
                     (reindexing.size() == 0) ) {
                    checkOk = true;
                }
            } else {
                checkOk = true;
            }
        } catch (Exception ex) {
            checkOk = true;
        }

        if ( !checkOk ) {
            forwardToErrorPage(context, msg);
        }

        return checkOk;
    }

    private String getListOfSuffixes(Set replicas) {
        // The TreeSet sorts the suffix DNs and drops duplicates, so two replicas of the same
        // suffix list it once.
        SortedSet suffixes = new TreeSet();

        Iterator it = replicas.iterator();
        while ( it.hasNext() ) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            suffixes.add(rep.getSuffix().getDN());
        }

        return ViewBeanUtils.toString(suffixes);
    }

    /**
     * Check if instance is a DS server
     *
     */
    public boolean isDS() {
        // Also false when no instance is found, since null is never an instance of
        // DSServerCacheEntry, or when the lookup throws; such servers take the non-directory
        // branches.
        boolean ds = false;
        try {
            ServerCacheEntry sce = getInstance();
            ds = sce instanceof DSServerCacheEntry;
        } catch (Exception e) {
            CCDebug.trace1("error determining backup server type", e);
        }
        return ds;
    }
}

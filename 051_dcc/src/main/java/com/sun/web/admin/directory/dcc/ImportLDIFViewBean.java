/*
 * Shows a page for importing an LDIF file into one replica, whose id is kept in the page session
 * under REPLICA_ID. Before the page is shown and before each request is handled,
 * checkAndForwardIfNecessary makes sure the replica still exists and no conflicting task is
 * running on it. If it fails, the user is sent to an error page. The OK button checks the path
 * typed by the user and redisplays the page with an error or confirmation message carried in
 * hidden fields. The ConfirmHref request then calls launchOperation. That starts an
 * ImportLDIFOperation, stores its ProgressModel in the HTTP session under a generated name, and
 * forwards to the progress page.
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
import java.util.Iterator;

import javax.servlet.ServletException;

public class ImportLDIFViewBean
    extends ViewBeanBase
    implements IViewBeanConstants {

    /**
     * Messages for the current request; beginDisplay copies them into the hidden fields, turning
     * null into an empty string.
     */
    private String _confirmationMessage;
    private String _errorMessage;

    private CCI18N _i18n;
    /**
     * Cached result of the replica lookup, filled lazily by getReplica from the page-session id.
     */
    private ReplicaCacheEntry _replica;

    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    protected static final String CHILD_PAGE_TITLE = "PageTitle";
    protected static final String CHILD_PAGE_TEXT = "PageText";
    protected static final String CHILD_LABEL = "Label";
    protected static final String CHILD_TEXTFIELD = "TextField";

    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_CONFIRMED_HREF = "ConfirmHref";
    
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ImportLDIF.jsp";
    private static final String SECTION = "importldif";

    /**
     * Page-session key holding the id of the replica to import into; the constructor and
     * getReplica both read it.
     */
    public static final String REPLICA_ID = "replica id";

    /**
     * Children are registered only when a replica id is already in the page session; without one,
     * no child names are registered.
     */
    public ImportLDIFViewBean() {
        super("");

        setName(ViewBeanUtils.getPageName(getClass()));

        if (getPageSessionAttribute(REPLICA_ID) != null) {
            registerChildren();
        }
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void handleCancelButtonRequest (final RequestInvocationEvent event)
        throws ServletException, IOException {
    }

    /**
     * Runs after the user confirms. Both messages are cleared, and the replica checks are repeated
     * before launching, since the state of the replica may have changed after the OK step.
     */
    public void handleConfirmHrefRequest(final RequestInvocationEvent event) {
        _confirmationMessage = null;
        _errorMessage = null;

        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            launchOperation(event);
        }
    }

    /**
     * An empty or invalid path sets the error and skips the confirmation, so the page comes back
     * showing the error. A valid path sets the confirmation message and also redisplays the page.
     * launchOperation is reached here only when getConfirmationMessage returns null.
     */
    public void handleOKButtonRequest (final RequestInvocationEvent event)
        throws ServletException, IOException {
        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            /*
             * The error message is set/reset with every attempt
             * to continue.
             */
            _errorMessage = getErrorMessage();

            if (_errorMessage == null) {
                _confirmationMessage = getConfirmationMessage();
            }
            
            if (_errorMessage != null || _confirmationMessage != null) {
                forwardTo(event.getRequestContext());
            } else {
                /*
                 * Okay to proceed.
                 */
                launchOperation(event);
            }
        }
    }

    /**
     * When the check fails, forwardToErrorPage has already forwarded the request, so the hidden
     * fields are not filled and super.beginDisplay is skipped.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        if (checkAndForwardIfNecessary(getRequestContext())) {
            CCHiddenField errorMessage = (CCHiddenField)getChild(CHILD_HIDDEN_ERROR_MESSAGE);

            errorMessage.setValue((_errorMessage == null) ? "" : _errorMessage);

            CCHiddenField confirmationMessage = (CCHiddenField)getChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE);
            
            confirmationMessage.setValue((_confirmationMessage == null) ? "" : _confirmationMessage);
            super.beginDisplay(event);
        }
    }

    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);

        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_PAGE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_TEXTFIELD, CCTextField.class);

        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        
        registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
    }

    /**
     * The masthead is returned at once; every other known name builds its view in the branch
     * below. Names not listed are passed to ViewBeanUtils.createChild, and an
     * IllegalArgumentException is thrown if that returns null.
     */
    protected View createChild(String name) {
        View child = null;

        // Creating child component
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);

            return child;
        } else {
            Object view = null;

            if (name.equals(CHILD_FORM)) {
                view = new CCForm(this, name);
            } else if (name.equals(CHILD_PAGE_TITLE)) {
                CCPageTitleModel pageTitleModel = new CCPageTitleModel();

                pageTitleModel.setShowPageTitleSeparator(false);
                view = new CCPageTitle(this, pageTitleModel, name);
            } else if (name.equals(CHILD_PAGE_TEXT)) {
                // The message stays null when the replica cannot be found, so the static text is
                // created without text.
                String msg = null;
                final ReplicaCacheEntry replica = getReplica();

                if (replica != null) {
                    final String subSection;

                    // Picks the message key: a replicated suffix uses
                    // "importldif.pagetextreplicated", otherwise "importldif.pagetext". Both take
                    // the host display and the suffix DN as arguments.
                    if (ViewBeanUtils.isReplicated(replica)) {
                        subSection = "pagetextreplicated";
                    } else {
                        subSection = "pagetext";
                    }

                    String args[] = {
                        ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()),
                        replica.getSuffix().getDN() };

                    msg = getI18n().getMessage(SECTION + "." + subSection, args);
                }

                view = new CCStaticTextField(this, name, msg);
            } else if (name.equals(CHILD_LABEL)) {
                // The label message "importldif.path.label" takes the host name of the replica's
                // server as its only argument.
                final String hostName =
                    ViewBeanUtils.getHostName(getReplica().getServer());
                final String arg[] = { hostName };
                final String msg = getI18n().getMessage(SECTION + ".path.label", arg);

                view = new CCLabel(this, name, msg);
            } else if (name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON)) {
                view = new CCButton(this, name, null);
            } else if (name.equals(CHILD_TEXTFIELD)) {
                view = new CCTextField(this, name, null);
            } else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE) ||
                       name.equals(CHILD_HIDDEN_ERROR_MESSAGE)) {
                view = new CCHiddenField(this, name, null);
            } else if (name.equals(CHILD_CONFIRMED_HREF)) {
                view = new CCHref(this, name, null);
            } else {
                view = ViewBeanUtils.createChild(this, name);

                if (view == null) {
                    throw new IllegalArgumentException("ImportLDIFViewBean.createChild unknown :" + name);
                }
            }

            return (View) view;
        }
    }

    /**
     * The topology cache is read from the HTTP session attribute "Topology Cache" on each call.
     */
    protected TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }

    /**
     * Lazy lookup. If ViewBeanUtils.getReplicaForID returns null, _replica stays null, so the
     * lookup runs again on the next call.
     */
    protected ReplicaCacheEntry getReplica() {
        if (_replica == null) {
            final String id = (String) getPageSessionAttribute(REPLICA_ID);

            _replica = ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
        }

        return _replica;
    }

    protected CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }

        return _i18n;
    }

    protected String getConfirmationMessage() {
        String confirmationMessage = getI18n().getMessage("importldif.confirmationmessage");

        return confirmationMessage;
    }

    /**
     * A null or blank path, for example "   " which trims to length 0, gives the "nopathprovided"
     * message. A path that ViewBeanUtils.isValidPath rejects gives "novalidpathprovided". The
     * label error flag is set on or off on every call, so a corrected path clears an earlier error
     * mark.
     */
    protected String getErrorMessage() {
        String errorMessage = null;

        String path = (String) getDisplayFieldValue(CHILD_TEXTFIELD);
        if (path == null || path.trim().length() == 0) {
            errorMessage = getI18n().getMessage("importldif.nopathprovided");
        } else if (!ViewBeanUtils.isValidPath(path)) {
            errorMessage = getI18n().getMessage("importldif.novalidpathprovided");
        }
        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL, errorMessage != null);

        return errorMessage;
    }

    /**
     * Only a non-null path launches; the operation gets the session, path, replica, model and i18n
     * before start() is called.
     */
    protected void launchOperation(RequestInvocationEvent event) {
        String path = (String) getDisplayFieldValue(CHILD_TEXTFIELD);
        if (path != null) {
            final ProgressViewBean progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);
            // HtmlUtil.getUniqueValue() is appended so that each launch stores its model under its
            // own session key.
            final String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            final ProgressModel progressModel = new ProgressModel();
    
            // These progress model values are message keys, not display text.
            progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt", "importldif.masthead.altText");
            progressModel.setValue("Window Title", "importldif.progress.window.title");
            progressModel.setValue("Page Title", "importldif.progress.page.title");
            
            final ImportLDIFOperation op = new ImportLDIFOperation();
    
            op.setSession(getSession());
            op.setPath(path);
            op.setCheckDone(true);
            op.setReplica(getReplica());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();
    
            // The operation is stored in the model and the model name in the progress page's page
            // session. This lets the progress page find the model in the HTTP session after the
            // forward.
            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            getSession().setAttribute(progressModelName,
                                      progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            ViewBeanUtils.printStackTrace();
        }
    }
    
    /**
     * Copies the close listeners returned by DeleteSuffixOperation.getCloseListeners onto the
     * error page, then forwards to it with the given message.
     */
    protected void forwardToErrorPage(RequestContext context,
            String msg) {
        final ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);

        errorPage.setErrorMessage(msg);

        for (Iterator it = DeleteSuffixOperation.getCloseListeners().iterator();
             it.hasNext();) {
            errorPage.addCloseListener((PairFormLink)it.next());
        }

        errorPage.forwardTo(context);
    }

    /**
     * Returns true when the import may go on. Otherwise it forwards to the error page and returns
     * false, so callers must not forward again. The checks run in a fixed order, and the first
     * match picks the message. Restore and backup are checked per server and name the instance.
     * Export, import, initialization from an agreement and reindex are checked per replica and
     * name the replica display. For example, a running export gives
     * "importldif.exportrunningerror" with the replica display.
     */
    protected boolean checkAndForwardIfNecessary(RequestContext context) {
        boolean checkOk = false;
        String msg = null;
        final ReplicaCacheEntry replica = getReplica();
        DSServerCacheEntry server = null;
        String instanceName = null;
        String replicaDisplay = null;

        if (replica != null) {
            server = replica.getServer();
            instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
            replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica, getI18n());
        }

        // Starts with the instance name for the server-level messages; each replica-level branch
        // replaces it with the replica display.
        String arg[] = { instanceName };

        try {
            if (replica == null) {
                // display a different message if the replica does not
                // exist anymore in the topology
                msg = getI18n().getMessage("general.suffixdoesnotexist");
            } else {
                if (ViewBeanUtils.isRunningRestore(server, getSession())) {
                    msg = getI18n().getMessage(SECTION + ".restorerunningerror", arg);                
                } else if (ViewBeanUtils.isRunningBackup(server, getSession())) {
                    msg = getI18n().getMessage(SECTION + ".backuprunningerror", arg);
                } else if (ViewBeanUtils.isRunningExport(replica, getSession())) {
                    arg = new String[] { replicaDisplay };
                    msg = getI18n().getMessage(SECTION + ".exportrunningerror", arg);
                } else if (ViewBeanUtils.isRunningImport(replica, getSession())) {
                    arg = new String[] { replicaDisplay };
                    msg = getI18n().getMessage(SECTION + ".importrunningerror", arg);
                } else if (ViewBeanUtils.isBeingInitializedFromAgreement(replica)) {
                    arg = new String[] { replicaDisplay };
                    msg = getI18n().getMessage(SECTION + ".initializefromagreementrunningerror", arg);
                } else if (ViewBeanUtils.isRunningReindex(replica, getSession())) {
                    arg = new String[] { replicaDisplay };
                    msg = getI18n().getMessage(SECTION + ".reindexrunningerror", arg);
                } else {
                    checkOk = true;                
                }
            }
        } catch (Exception ex){
            checkOk = true;
            ViewBeanUtils.debug(ex);
        }

        if (!checkOk) {
            forwardToErrorPage(context, msg);
        }

        return checkOk;
    }
}

/*
 * Shows a dialog for initializing one replica, the destination, whose ID comes from the page
 * session, from a source replica chosen in a drop-down. The source must have an agreement feeding
 * the destination. OK stores a confirmation message that beginDisplay puts into a hidden field.
 * ConfirmHref looks up the agreement from the chosen source to the destination and runs an
 * InitializeAgreementOperation in the background, forwarding to the progress page. Each handler
 * and beginDisplay first runs checkAndForwardIfNecessary; when it fails, an error page has already
 * been forwarded to and the handler does nothing further. The destination replica and the i18n
 * object are cached on the instance.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

public class InitializeReplicaViewBean extends ViewBeanBase
implements IViewBeanConstants {
    /**
     * Set by the OK handler and read by beginDisplay in the same request; null renders as an empty
     * hidden field.
     */
    private String _confirmationMessage;
    private CCI18N _i18n;
    private ReplicaCacheEntry _replica;
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_PAGE_TEXT = "PageText";
    private static final String CHILD_LABEL = "Label";
    private static final String CHILD_COMBOBOX = "ComboBox";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_CONFIRMED_HREF = "ConfirmHref";
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()+
            "/InitializeReplica.jsp";
    private static final String SECTION = "initializereplica";
    /**
     * Page session key that holds the destination replica's ID; getReplica resolves it against the
     * topology cache.
     */
    public static final String REPLICA_ID = "replica id";

    public InitializeReplicaViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        // Children are created lazily, so registering them does not read the replica ID yet.
        registerChildren();
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
    }

    /**
     * The combo's submitted value is the chosen source replica ID. When no agreement links that
     * source to the destination, an error page is shown instead of launching.
     */
    public void handleConfirmHrefRequest(RequestInvocationEvent event) {
        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            AgreementCacheEntry agreement = getAgreementToInitialize();
            if (agreement != null) {
                // Clears any pending confirmation before leaving for the progress page.
                _confirmationMessage = null;
                launchInitialize(event, agreement);
            } else {
                forwardToErrorPage(getRequestContext(),
                        getI18n().getMessage("initializereplicasourcedoesnotexist"));
            }
        }
    }

    /**
     * Builds the confirmation for the selected source and redisplays this page; with no matching
     * source, the message is null and the hidden field stays empty.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            _confirmationMessage = getConfirmationMessage();
            forwardTo(event.getRequestContext());
        }
    }

    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        // When the check fails, the error page has already been forwarded to, so the superclass
        // display is skipped.
        if (checkAndForwardIfNecessary(getRequestContext())) {
            CCHiddenField confirmationMessage = (CCHiddenField)getChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE);
            confirmationMessage.setValue(_confirmationMessage == null?"":_confirmationMessage);
            super.beginDisplay(event);
        }
    }

    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_PAGE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_COMBOBOX, CCDropDownMenu.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
    }

    /**
     * Children that show replica data, namely the page text and the combo, are filled in when they
     * are created, using getReplica. When the destination cannot be resolved, they get empty text
     * or an empty option list. The masthead is built on its own, and any unregistered name throws
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this,name);
        } else {
            Object o = null;
            if (name.equals(CHILD_FORM)) {
                o = new CCForm(this,name);
            } else if (name.equals(CHILD_PAGE_TITLE)) {
                CCPageTitleModel pageTitleModel =
                        new CCPageTitleModel();
                pageTitleModel.setShowPageTitleSeparator(false);
                o = new CCPageTitle(this,pageTitleModel,name);
            } else if (name.equals(CHILD_PAGE_TEXT)) {
                String msg;
                if (getReplica() != null) {
                    String arg[] = {ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n())};
                    msg = getI18n().getMessage(SECTION+".pagetext",arg);
                } else {
                    msg = "";
                }
                o = new CCStaticTextField(this,name,msg);
            } else if (name.equals(CHILD_LABEL)) {
                o = new CCLabel(this,name,null);
            } else if (name.equals(CHILD_OK_BUTTON) ||
                    name.equals(CHILD_CANCEL_BUTTON)) {
                o = new CCButton(this,name,null);
            } else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)) {
                o = new CCHiddenField(this,name,null);
            } else if (name.equals(CHILD_CONFIRMED_HREF)) {
                o = new CCHref(this,name,null);
            } else if (name.equals(CHILD_COMBOBOX)) {
                CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
                menu.setOptions(getComboOptionList());
                o = menu;
            } else {
                throw new IllegalArgumentException("InitializeReplicaViewBean."+
                        "createChild unknown :"+name);
            }
            child = (View)o;
        }
        return child;
    }

    /**
     * The lookup is cached only once it succeeds; a null result is retried on each call, reading
     * the replica ID from the page session and the replicas from the session's topology cache.
     */
    private ReplicaCacheEntry getReplica() {
        if (_replica == null) {
            String id = (String)getPageSessionAttribute(REPLICA_ID);
            _replica = ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
        }
        return _replica;
    }

    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /**
     * Returns null when the combo value matches no replica in the topology cache; otherwise
     * returns a localized message naming the destination first and then the source.
     */
    private String getConfirmationMessage() {
        String confirmationMessage = null;
        String sourceReplicaID = (String)getDisplayFieldValue(CHILD_COMBOBOX);
        ReplicaCacheEntry sourceReplica = ViewBeanUtils.getReplicaForID(sourceReplicaID,getTopologyCache().getAllReplicas());
        if (sourceReplica != null) {
            String args[] = {ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n()),
                ViewBeanUtils.getReplicaDisplay(sourceReplica, getI18n())};
            confirmationMessage = getI18n().getMessage(SECTION+".confirmationmessage",args);
        }
        return confirmationMessage;
    }

    /**
     * Options are the source replicas of the destination's incoming agreements, skipping sources
     * whose entry count is not positive. They are ordered by label through the TreeSet, and each
     * option's value is the replica ID looked up by label. For example, labels "B…" and "A…" come
     * out as A then B. Two sources with the same label collapse into one option, whose value is
     * the ID added last.
     */
    private OptionList getComboOptionList() {
        SortedSet orderedReplicas = new TreeSet();
        HashMap hm = new HashMap();
        OptionList optionList;
        if (getReplica() != null) {
            Set incomingAgreements = ViewBeanUtils.getIncomingAgreements(getReplica());
            Iterator it = incomingAgreements.iterator();
            while (it.hasNext()) {
                String label;
                AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
                ReplicaCacheEntry sourceReplica = agreement.getReplica();
                if (sourceReplica.getEntryCount() > 0) {
                  String replicaDisplay = ViewBeanUtils.getReplicaDisplay(sourceReplica,getI18n());
                  String numberOfEntries =
                      String.valueOf(ViewBeanUtils.getTotalNumberEntries(sourceReplica));
                  String[] args = {replicaDisplay, numberOfEntries};
                  label = getI18n().getMessage("general.suffixentries", args);
                  String id = ViewBeanUtils.getReplicaID(sourceReplica);
                  orderedReplicas.add(label);
                  hm.put(label,id);
                }
            }
            // The array is sized from the sorted set, not from the agreement count, so skipped or
            // duplicate sources leave no empty slots.
            CCOption[] options = new CCOption[orderedReplicas.size()];
            it = orderedReplicas.iterator();
            for(int i = 0;it.hasNext();i++) {
                String label = (String)it.next();
                options[i] = new CCOption(label, (String)hm.get(label), false);
            }
            optionList = new OptionList(options);
        } else {
            optionList = new OptionList();
        }
        return optionList;
    }

    /**
     * The model is stored in the session under a name with a unique suffix, so progress pages
     * opened in one session do not share a model. The progress page finds it through the "Model
     * Name" page session attribute. The model is given to the operation before start(), since
     * run() writes to it immediately. The check flag is set because checkAndForwardIfNecessary has
     * already run for this request.
     */
    private void launchInitialize(RequestInvocationEvent event, AgreementCacheEntry agreement) {
        ProgressViewBean progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);
        String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", "agreements.initializeagreement.masthead.altText");
        progressModel.setValue("Window Title", "agreements.initializeagreement.progress.window.title");
        progressModel.setValue("Page Title", "agreements.initializeagreement.progress.page.title");
        InitializeAgreementOperation op = new InitializeAgreementOperation();
        op.setAgreementToInitialize(agreement);
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        op.setCheckDone(true);
        op.start();
        progressModel.setValue("Operation", op);
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName,progressModel);
        progressPage.forwardTo(event.getRequestContext());
    }

    /**
     * Scans the source replica's agreements and takes the first whose target replica is the same
     * cache object as this page's destination. This is a reference comparison, so both must come
     * from the same topology cache. Returns null when there is no combo value, no such source, or
     * no matching agreement.
     */
    private AgreementCacheEntry getAgreementToInitialize() {
        AgreementCacheEntry agreement = null;
        String sourceReplicaID = getDisplayFieldStringValue(CHILD_COMBOBOX);
        if (sourceReplicaID != null) {
            ReplicaCacheEntry sourceReplica = ViewBeanUtils.getReplicaForID(sourceReplicaID,getTopologyCache().getAllReplicas());
            if (sourceReplica != null) {
                Iterator it = sourceReplica.getAgreements().iterator();
                while (it.hasNext() && (agreement == null)) {
                    AgreementCacheEntry currentAgreement = (AgreementCacheEntry)it.next();
                    ReplicaCacheEntry destinationReplica = ViewBeanUtils.getTargetReplicaForAgreement(currentAgreement);
                    if (destinationReplica == getReplica()) {
                        agreement = currentAgreement;
                    }
                }
            }
        }
        return agreement;
    }

    private TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    /**
     * Two close listeners, each a form and href pair, are registered on the error page before
     * forwarding to it.
     */
    private void forwardToErrorPage(RequestContext context, String msg) {
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        errorPage.addCloseListener(new PairFormLink("Form","Agrements.SimpleReloadHref"));
        errorPage.addCloseListener(new PairFormLink("Form","DSInstanceAgrements.SimpleReloadHref"));
        errorPage.forwardTo(context);
    }

    /**
     * Runs the same conflict checks as InitializeAgreementOperation.doCheck, on the destination
     * replica and its server, and also fails when the destination cannot be resolved. It forwards
     * to the error page and returns false on a conflict. An exception raised while checking is
     * logged and counts as a pass.
     */
    private boolean checkAndForwardIfNecessary(RequestContext context) {
        boolean checkOk = false;
        String msg = null;
        ReplicaCacheEntry replica = getReplica();
        DSServerCacheEntry server = null;
        String instanceName = null;
        String replicaDisplay = null;
        if (replica != null) {
            server = replica.getServer();
            instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
            replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica, getI18n());
        }
        // instanceName and replicaDisplay are null when there is no replica, but that case is
        // handled first, before either is used.
        String arg[] = {instanceName};
        try {
            if (replica == null) {
                msg = getI18n().getMessage(SECTION+"destinationdoesnotexist");
            } else if (ViewBeanUtils.isRunningRestore(server, getSession())) {
                msg = getI18n().getMessage(SECTION+".restorerunningerror",arg);
            } else if (ViewBeanUtils.isRunningBackup(server, getSession())) {
                msg = getI18n().getMessage(SECTION+".backuprunningerror",arg);
            } else if (ViewBeanUtils.isRunningExport(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(SECTION+".exportrunningerror", arg);
            } else if (ViewBeanUtils.isRunningImport(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(SECTION+".importrunningerror", arg);
            } else if (ViewBeanUtils.isRunningReindex(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(SECTION+".reindexrunningerror", arg);
            } else if (ViewBeanUtils.isBeingInitializedFromAgreement(replica)) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(SECTION+".initializefromagreementrunningerror", arg);
            } else {
                checkOk = true;
            }
        } catch (Exception ex) {
            checkOk = true;
            ViewBeanUtils.debug(ex);
        }
        if (!checkOk) {
            forwardToErrorPage(context, msg);
        }
        return checkOk;
    }
}

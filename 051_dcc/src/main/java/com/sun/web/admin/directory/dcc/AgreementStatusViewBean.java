/*
 * Builds an admin page that shows the live status of one replication agreement, chosen by an
 * identifier kept in the page session under AGREEMENT_ID. The agreement is looked up lazily from
 * the topology cache in the HTTP session, and a lazily built property sheet model is filled from
 * the agreement, its replica, its source server and the target replica. Small getters each turn
 * one property into a localized string or a number, with -1 meaning not available. Children are
 * registered in the constructor only when an identifier is present, and display and refresh both
 * forward to an error page when the agreement does not resolve.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

// This class represents the data and operations required display the
// status of a particular replication agreement.
public class AgreementStatusViewBean extends ViewBeanBase 
    implements IViewBeanConstants {

    /**
     * Page-session key holding the agreement identifier; it is read by the constructor and by
     * getAgreement, and is package-private so other classes in this package can use the same key.
     */
    static final String AGREEMENT_ID = "Agreement ID";

    // The child names of this view bean.
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_CLOSE_BUTTON = "CloseButton";
    private static final String CHILD_REFRESH_BUTTON = "RefreshButton";

    private static final String CHILD_PROPERTY_SHEET = "PropertySheet";

    /**
     * JSP rendered by this view bean, resolved under the shared JSP directory from ViewBeanUtils.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/AgreementStatus.jsp";

    // The XML property sheet model file for the agreement status.
    private static final String PROPERTY_SHEET_MODEL_XML = 
        ViewBeanUtils.getXMLPath() + "/agreementstatuspropertysheet.xml";

    /**
     * Prefix for every page-specific message key, so ".nopendingchanges" becomes
     * "agreementstatus.nopendingchanges".
     */
    private static final String SECTION = "agreementstatus";

    // The agreement to display information about.
    private AgreementCacheEntry _agreement;

    // The property sheet model.
    private CCPropertySheetModel _propertySheetModel;

    // The i18n utility class to quickly display localized strings.
    private CCI18N _i18n;

    // Constructor which registers children as well as links.
    public AgreementStatusViewBean() {
        // The name is set from the class right after construction so page lookups by class match
        // this instance.
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));
        // If there was an agreement id passed to this view bean we 
        // must register our children.
        Object o = getPageSessionAttribute(AGREEMENT_ID);
        // Registering children also builds the property sheet model, which reads the agreement;
        // skipping it when no identifier is stored keeps a page without an agreement from doing
        // that lookup.
        if (o != null) {
            registerChildren();
        }
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    // We are overriding this method to check if the agreement exists.
    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Rendering goes ahead only when the stored identifier resolves to an agreement in the
        // topology cache, so the JSP never displays an empty model.
        if (getAgreement() != null) {
            // This will cause propertysheets' begin display
            // to happen.
            super.beginDisplay(event);
        } else {
            // We did not find an agreement to execute the jsp. 
            // Forward to the error message view bean
            forwardToErrorPage(getRequestContext());
        }
    }

    /**
     * Refresh handler: it reloads the source server completely, refills the model from the fresh
     * data and redisplays this page.
     */
    public void handleRefreshButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        if (getAgreement() != null) {
            // Reload this server's data
            getAgreement().getReplica().getServer().loadCompletely();
            // Re-initialize all of the contents of the property sheet model
            initContentsOfPropertySheetModel();
            // The model field is expected to be already built here, which happens when the
            // constructor registers children for a stored identifier.
            forwardTo(event.getRequestContext());
        } else {
            // We did not find an agreement to execute the jsp.
            // Forward to the error message view bean
            forwardToErrorPage(event.getRequestContext());
        }
    }

    public void handleCloseButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
    }

    // Registers the children of this view bean
    public void registerChildren() {
        // Each name registered here must have a matching branch in createChild.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
        registerChild(CHILD_REFRESH_BUTTON, CCButton.class);
        registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
        // Now register the children of the properties sheet 
        getPropertySheetModel().registerChildren(this);
    }

    @Override
    protected View createChild(String name) {
        // The masthead is built on its own path and returned at once; every other name goes
        // through the chain below.
        if (name.equals(CHILD_MASTHEAD)) {
            View child = new CCSecondaryMasthead(this, name);
            return child;
        } else {
            View child = null;
            if (name.equals(CHILD_FORM)) {
                child = new CCForm(this, name);
            } else if (name.equals(CHILD_PAGE_TITLE)) {
                // Turn off page title separator in DCC module.
                CCPageTitleModel model = new CCPageTitleModel();
                // A page title model is made per child with the separator turned off.
                model.setShowPageTitleSeparator(false);
                child = new CCPageTitle(this, model, name);
            } else if (name.equals(CHILD_CLOSE_BUTTON) ||
                       name.equals(CHILD_REFRESH_BUTTON)) {
                // The close and refresh button
                child = new CCButton(this, name, null);
            } else if (name.equals(CHILD_PROPERTY_SHEET)) {
                // The property sheet 
                child = new CCPropertySheet(this, getPropertySheetModel(),
                                            name);
            } else if (getPropertySheetModel().isChildSupported(name)) {
                // Child supported by the property sheet model
                // pass it up to the model to handle the creation (
                // text fields, labels etc).
                child = getPropertySheetModel().createChild(this, name);
            } else {
                // Any name that is neither a fixed child nor one the property sheet model supports
                // is rejected, so a misspelled child name in the JSP fails at once.
                throw new IllegalArgumentException
                    ("AgreementStatusViewBean.createChild Invalid child name [" 
                     + name + "]");
            }
            return child;
        }
    }

    // Lazily creates the property sheet model.
    private CCPropertySheetModel getPropertySheetModel() {
        // Built once per view bean; the field is assigned before initContentsOfPropertySheetModel
        // runs, because that method writes straight to the field and would find it null otherwise.
        if (_propertySheetModel == null) {
            _propertySheetModel = new CCPropertySheetModel
                (getServletContext(),
                 PROPERTY_SHEET_MODEL_XML);
            // If the agreement exists then initialize the
            // property sheet model.
            if (getAgreement() != null) {
                // This method loads all of the overview data
                initContentsOfPropertySheetModel();
            }
        }
        return _propertySheetModel;
    }

    // Accessor which looks up the agreement from the requested ID.
    private AgreementCacheEntry getAgreement() {
        // The agreement is resolved once and cached, so later getters in the same request all see
        // the same entry, and a refresh of its server updates that same object.
        if (_agreement == null) {
            // Get the id from the page session
            String id = (String) getPageSessionAttribute(AGREEMENT_ID);
            
            // The identifier is matched against all agreements in the session's topology cache; a
            // null result is what display and refresh treat as a missing agreement.
            _agreement = ViewBeanUtils.getAgreementForID
                (id, getTopologyCache().getAllAgreements());
        }
        return _agreement;
    }

    private TopologyCache getTopologyCache() {
        // The cache lives in the HTTP session under the key "Topology Cache", so it is shared with
        // the other pages of the same session.
        return (TopologyCache)getSession().
            getAttribute("Topology Cache");
    }

    /**
     * The source is the server hosting the agreement's replica, formatted for display by
     * ViewBeanUtils with the page's locale.
     */
    private String getSourceHostText() {
        DSServerCacheEntry server = getAgreement().
            getReplica().getServer();
        return ViewBeanUtils.getHostDisplay
            (server, getI18n());
    }

    private String getDestinationHostText() {
        // The destination is the agreement's target server, formatted the same way as the source.
        DSServerCacheEntry targetServer = getAgreement().getTargetServer();
        return ViewBeanUtils.getHostDisplay(targetServer, getI18n());
    }

    // The suffix dn to display.
    private String getSuffixDNText() {
        // The suffix comes from the replica the agreement belongs to, not from the target.
        return getAgreement().getReplica().getSuffix().getDN();

    }

    // return -1 if the value is not set.
    private int getPendingChangeCount() {
        int pendingChanges = -1;
        String sString = (String)
            ViewBeanUtils.getFirstValue(getAgreement().getProperties(),
                                        "pending-changes-count");
        // A missing or empty value stays -1; any other text goes to Integer.parseInt, so
        // non-numeric text throws NumberFormatException.
        if (sString != null && sString.length() > 0) {
            pendingChanges = Integer.parseInt(sString);
        }
        return pendingChanges;
    }

    // return -1 if there is no target replica or the value is not set.
    private int getAgeOfOldestMissingChangeInDestination() {
        int age = -1;
        // The target replica may be absent, in which case the age stays -1.
        ReplicaCacheEntry destination = ViewBeanUtils.
            getTargetReplicaForAgreement(getAgreement());
                                
        if (destination != null) {
            // Unlike the other properties, this state value is cast to Integer rather than parsed
            // from a String.
            Integer amc = (Integer) ViewBeanUtils.getFirstValue
                (destination.getReplStateInfos(), "repl-state-amc");
            if (amc != null) {
                    age = amc.intValue();
            }
        }
        return age;
    }

    private String getPendingChangeCountMessage() {        
        String msg;
        int nChanges = getPendingChangeCount();

        // Three cases: -1 gives "not available", 0 gives the no-pending-changes text, and any
        // other count, such as 12, is passed as the message argument "12".
        if (nChanges == -1) {
            msg = getI18n().getMessage("general.notavailable");
        } else if (nChanges == 0) {
            msg = getI18n().getMessage(SECTION + ".nopendingchanges");
        } else {
            String[] arg = {String.valueOf(nChanges)};
            msg = getI18n().getMessage(SECTION + ".pendingchanges", arg);
        }
        return msg;
    }

    private int getWindowSize() {
        // Give a new agreement window size 10.
        int windowSize = 10;

        // Only a null value falls back to the default of 10; any other text is parsed as an
        // integer.
        String text = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(),
             "transport-window-size");
        if (text != null) {
            windowSize = Integer.parseInt(text);
        }
        return windowSize;
    }

    private int getSentNotAckSize() {
        // -1 when the sent not ack size is not available.
        int sentNotAckSize = -1;

        String text = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(),
             "unacked-changes-count");
        // A null value leaves -1, which the additional-information and sent-not-ack messages read
        // as "not available".
        if (text != null) {
            sentNotAckSize = Integer.parseInt(text);
        }
        return sentNotAckSize;
    }

    private int getMessageQueueConsumerSize() {
        // -1 when the message queue consumer size is not available.
        int messageQueueConsumerSize = -1;

        // Get busy-count from the target replica properties.
        ReplicaCacheEntry targetReplica = ViewBeanUtils.
            getTargetReplicaForAgreement(getAgreement());
        String text = null;
        // The busy count is read from the target replica's properties, so with no target replica
        // the size stays -1.
        if (targetReplica != null) {
            text = (String)ViewBeanUtils.getFirstValue
                (targetReplica.getProperties(),
                 "busy-count");
        }
        if (text != null) {
            messageQueueConsumerSize = Integer.parseInt(text);
        }
        return messageQueueConsumerSize;
    }

    private String getAdditionalInformation() {
        String msg = null;
        
        getAgeOfOldestMissingChangeInDestination();
        int pendingChanges = getPendingChangeCount();
        int windowSize = getWindowSize();
        int queueSize = getMessageQueueConsumerSize();
        int sentNotAckSize = getSentNotAckSize();

        // Any one of the three counts being -1 gives the no-information message; the window size
        // never blocks it because it defaults to 10.
        if (pendingChanges == -1 || queueSize == -1 || sentNotAckSize == -1) {
            msg = getI18n().getMessage(SECTION + ".noadditionalinfoavailable");
        } else {
            // The expected in-flight count is the smaller of window and backlog; with window 10,
            // 50 pending, it is 10, so 5 sent-not-acked (under 7) means supplier slow, while 8
            // sent with 7 queued (over 6) means consumer slow, and 8 sent with 5 queued means
            // network slow.
            int maxValueCanBeSent = Math.min(windowSize, pendingChanges);
            if (sentNotAckSize < 0.7 * maxValueCanBeSent) {
                // Supplier slow
                msg = getI18n().getMessage(SECTION + ".supplierslow");
            } else if (queueSize > 0.6 * maxValueCanBeSent) {
                // Consumer slow
                msg = getI18n().getMessage(SECTION + ".consumerslow");
            } else {
                // Network slow
                String[] arg = {String.valueOf(windowSize)};
                msg = getI18n().getMessage(SECTION + ".networkslow");
            }
        }

        return msg;
    }

    private String getInitializationTimeMessage() {
        String msg, text1, text2;
        
        text1 = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(), "last-init-start");

        // A missing, empty or "0" start time means no initialization is recorded.
        if (text1 == null || text1.equals("") || text1.equals("0")) {
            msg = getI18n().getMessage(SECTION + ".noinittimeavailable");
        } else {
            // The raw value is turned into a date by ViewBeanUtils and then into its string form
            // for the message.
            text1 = ViewBeanUtils.getDateTime(text1).toString();
            text2 = (String)ViewBeanUtils.getFirstValue
                (getAgreement().getProperties(), "last-init-end");
            // With a start but no usable end the message carries only the start, one argument;
            // with both, it carries start and end as two.
            if (text2 == null || text2.equals("") || text2.equals("0")) {
                String[] arg = {text1};
                msg = getI18n().getMessage(SECTION + ".initstart", arg);
            } else {
                text2 = ViewBeanUtils.getDateTime(text2).toString();
                // Both parsable
                String[] args = {text1, text2};
                msg = getI18n().getMessage(SECTION + ".inittime", args);
            }
        }

        return msg;
    }

    private String getInitializationMessage() {
        // Initialization message
        String msg = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(), "last-init-message");
        // The stored message text is shown as is; only a missing value is replaced by the
        // localized fallback.
        if (msg == null) {
            msg = getI18n().getMessage(SECTION + ".noinitmessageavailable");
        }

        return msg;
    }

    private String getLastUpdateTimeMessage() {
        String msg, text1, text2;
        
        text1 = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(), "last-update-start");

        // Same three-way rule as the initialization time: no usable start, start only, or start
        // and end.
        if (text1 == null || text1.equals("") || text1.equals("0")) {
            msg = getI18n().getMessage(SECTION + ".nolastupdatetimeavailable");
        } else {
            text1 = ViewBeanUtils.getDateTime(text1).toString();
            text2 = (String)ViewBeanUtils.getFirstValue
                (getAgreement().getProperties(), "last-update-end");
            if (text2 == null || text2.equals("") || text2.equals("0")) {
                String[] arg = {text1};
                msg = getI18n().getMessage(SECTION + ".lastupdatestart", arg);
            } else {
                text2 = ViewBeanUtils.getDateTime(text2).toString();
                // Both parsable
                String[] args = {text1, text2};
                msg = getI18n().getMessage(SECTION + ".lastupdatetime", args);
            }
        }

        return msg;
    }

    private String getLastUpdateMessage() {
        // Last Update message
        String msg = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(), "last-update-message");
        // Only a missing value triggers the fallback text; an empty string is shown as empty.
        if (msg == null) {
            msg = getI18n().getMessage(SECTION + ".nolastupdatemessageavailable");
        }

        return msg;
    }

    private String getChangesSentMessage() {
        // Change sent
        String msg = (String)ViewBeanUtils.getFirstValue
            (getAgreement().getProperties(), "number-changes-sent");
        // The raw property text is returned without parsing, so whatever the server reports is
        // shown.
        if (msg == null) {
            msg = getI18n().getMessage(SECTION + ".nochangessentavailable");
        }

        return msg;
        
    }

    private String getSentNotAckMessage() {
        // Sent not ack
        String msg;
        int value = getSentNotAckSize();
        // -1 from getSentNotAckSize becomes the localized not-available text; any other number is
        // shown as digits.
        if (value == -1) {
            msg = getI18n().getMessage(SECTION + ".nosentnotacktavailable");
        } else {
            msg = String.valueOf(value);
        }

        return msg;
    }

    private String getMessageQueueConsumerMessage() {
        // Message queue consumer size
        String msg;
        int value = getMessageQueueConsumerSize();
        // -1 from getMessageQueueConsumerSize becomes the localized not-available text; any other
        // number is shown as digits.
        if (value == -1) {
            msg = getI18n().getMessage(SECTION + ".noqueusizeavailable");
        } else {
            msg = String.valueOf(value);
        }

        return msg;
    }

    // Accessor for the i18n utility class.
    private CCI18N getI18n() {
        // The i18n helper is built once from the request context and reused for all messages on
        // this bean.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    private ServletContext getServletContext() {
        // Uses the request context of the current thread from RequestManager, since the property
        // sheet model needs the servlet context to read its XML file.
        RequestContext rc = RequestManager.getRequestContext();
        return rc.getServletContext();
    }

    @Override
    public HttpSession getSession() {
        HttpSession session = null;
        try {
            // Any exception from the superclass lookup is ignored and a null result falls through
            // to the next step.
            session = super.getSession();
        } catch (Exception ex) {
            // Do nothing
        }
        if (session == null) {
            // Falls back to the current request's session, creating one when none exists, so
            // callers here always receive a session.
            session = RequestManager.getRequestContext().
                getRequest().getSession(true);
        }
        return session;
    }

    private void forwardToErrorPage
        (RequestContext context) {
        // The error text says the agreement does not exist, which covers both a missing identifier
        // and one not found in the cache.
        String msg = getI18n().
            getMessage(SECTION + ".agreementdoesnotexist");
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean) 
            getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        // Close listeners pair this page's form with the reload links of the two agreement list
        // pages, named as they appear in those pages.
        errorPage.addCloseListener(new PairFormLink
            (CHILD_FORM, "Agreements.SimpleReloadHref"));
        errorPage.addCloseListener(new PairFormLink
            (CHILD_FORM, "DSInstanceAgreements.SimpleReloadHref"));
        errorPage.forwardTo(context);
    }

    // Display data
    private void initContentsOfPropertySheetModel() {
        // The first section
        _propertySheetModel.setValue("SuffixDNText", getSuffixDNText());
        // Host values come from the same cached agreement, so all three first-section fields
        // describe one entry.
        _propertySheetModel.setValue("SourceHostText", getSourceHostText());
        _propertySheetModel.setValue("DestinationHostText", 
                                     getDestinationHostText());

        // The second section: state of the replication agreement
        // with the pending changes count
        Object[] status = AgreementsTableModel.getStatusForAgreement
            (getAgreement(), getI18n(), getSession());
        // The status array holds the display text at index 0 and an Integer severity at index 1,
        // which is mapped to the state icon.
        _propertySheetModel.setValue("StateText", status[0]);
        int severity = ((Integer)status[1]).intValue();
        _propertySheetModel.setValue("StateImage", 
                                     AgreementsTableModel.
                                     getImageForSeverity(severity));
        _propertySheetModel.setValue("PendingChangesText", 
                                     getPendingChangeCountMessage());
        // Additional information combines several counts; see getAdditionalInformation for how
        // slow parts are told apart.
        _propertySheetModel.setValue("AdditionalInformationText", 
                                      getAdditionalInformation());

        // The third section.
        _propertySheetModel.setValue("InitializationTimeText", 
                                     getInitializationTimeMessage());
        _propertySheetModel.setValue("InitializationMessageText", 
                                     getInitializationMessage()); 

        // The fourth section.
        _propertySheetModel.setValue("LastUpdateTimeText", 
                                     getLastUpdateTimeMessage());
        _propertySheetModel.setValue("LastUpdateMessageText", 
                                     getLastUpdateMessage()); 


        // The fifth section.
        _propertySheetModel.setValue("ChangesSentText", 
                                     getChangesSentMessage());
        _propertySheetModel.setValue("SentNotAckText", 
                                     getSentNotAckMessage());

        // The sixth section
        _propertySheetModel.setValue("MessageQueueConsumerText", 
                                     getMessageQueueConsumerMessage());
    }
}

/*
 * Runs the page that creates a replication agreement between two replicas. It fills a source
 * drop-down with supplier replicas from the session's topology cache, a destination drop-down with
 * the other replicated replicas of the selected source's suffix, and a radio group for the
 * authentication type. On OK, the selected option values are turned back into replica entries and
 * checked for authentication support, server state, an existing agreement and hub-to-master
 * direction. All failures are joined into one message, which the redisplayed page carries in a
 * hidden field. When every check passes, a background operation starts and the request goes to a
 * progress page that finds its model by a name stored in the session; an unresolvable source sends
 * the user to an error page instead.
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
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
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

public class NewAgreementViewBean extends ViewBeanBase implements IViewBeanConstants {
    private CCI18N _i18n;
    /**
     * Error text built by the OK handler and copied into the hidden error field when the page is
     * displayed; null means no error and renders as an empty string.
     */
    private String _errorMessage;
    /**
     * Source options built on first use and then reused for the life of this bean, including by
     * the destination list when no source is selected yet.
     */
    private OptionList _sourceOptionList;
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";

    private static final String CHILD_LABEL_SOURCE = "LabelSource";
    private static final String CHILD_COMBO_SOURCE = "ComboboxSource";
    private static final String CHILD_LABEL_DESTINATION = "LabelDestination";
    private static final String CHILD_COMBO_DESTINATION = "ComboboxDestination";
    private static final String CHILD_LABEL_AUTHENTICATION = "LabelAuthentication";
    protected static final String CHILD_RADIO_AUTHENTICATION = "RadioAuthentication";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON  = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_SOURCE_COMBO_HREF = "ComboboxSourceHref";
    private static final String CHILD_WARNING_IMAGE = "WarningImage";
    private static final String CHILD_WARNING_TEXT = "WarningText";

    private static final String DISPLAY_URL  = ViewBeanUtils.getJSPPath() +
        "/NewAgreement.jsp";
    private static final String SECTION = "newagreement";
    protected static final String BIND_DN =
        SECTION + ".radiobutton.binddn";
    protected static final String BIND_DN_SSL =
        SECTION + ".radiobutton.binddnssl";
    protected static final String CERTIFICATE =
        SECTION + ".radiobutton.certificate";

    /**
     * Labels and values are the same message keys, so the submitted value can be compared directly
     * with BIND_DN, BIND_DN_SSL and CERTIFICATE; the order matters because the beta branch copies
     * only the first two entries.
     */
    private final OptionList RADIO_BUTTON_OPTIONS = new OptionList(
        new String[] {BIND_DN, BIND_DN_SSL, CERTIFICATE},
        new String[] {BIND_DN, BIND_DN_SSL, CERTIFICATE});

    /**
     * Label and value of the placeholder destination option shown when no destination qualifies;
     * its value is this key, not a replica ID.
     */
    private static final String NO_DESTINATION_AVAILABLE =
        "newagreement.nodestinationavailable";
    
    /**
     * Page session attribute a caller can set to preselect a source replica ID; it is read and
     * removed on the next display.
     */
    public static String DEFAULT_SOURCE_REPLICA_ID = "DefaultSourceReplicaID";

    public NewAgreementViewBean() {
        super("");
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
     * Redisplaying the page with the newly chosen source rebuilds the destination list from that
     * source's suffix; a source ID that no longer resolves goes to the error page.
     */
    public void handleComboboxSourceHrefRequest(RequestInvocationEvent event) {
        if (getSourceReplica() == null) {
            forwardToErrorPage(event.getRequestContext());
        } else {
            forwardTo(event.getRequestContext());
        }
    }

    /**
     * The checks run in a fixed order: source must resolve, then destination, then the validations
     * that dereference both replicas and would fail on null.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getSourceReplica() == null) {
            forwardToErrorPage(event.getRequestContext());
        } else if (getDestinationReplica() == null) {
            // The message argument is the DN of the source replica's suffix, naming the suffix
            // that has no destination.
            String[] arg = {getSourceReplica().getSuffix().getDN()};
            _errorMessage = getI18n().getMessage(
                "newagreement.nodestinationavailable.error", arg);
            forwardTo(event.getRequestContext());
        } else {
            DSServerCacheEntry destinationServer =
                getDestinationReplica().getServer();
            // The authentication result seeds the message and later failures are appended with
            // newline separators, so the user sees every problem at once instead of one per
            // submit.
            _errorMessage = checkAuthentication();
            String msg = checkAlreadyExists();
            if (msg != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(_errorMessage, msg, "\n");
            }
            msg = checkHubToMaster();
            if (msg != null) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(_errorMessage, msg, "\n");
            }
            // The operation starts only when no check produced text; otherwise this page is shown
            // again with the joined message.
            if (_errorMessage == null) {
                String shost =
                    ViewBeanUtils.getHostDisplay(getSourceReplica().getServer(), getI18n());
                String dhost =
                    ViewBeanUtils.getHostDisplay(getDestinationReplica().getServer(), getI18n());
                forwardToProgress(event.getRequestContext());
            } else {
                forwardTo(event.getRequestContext());
            }
        }
    }

    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Children are filled before the superclass display runs, so the rendered page shows the
        // current options, selection and error text.
        initComponentsForDisplay();
        super.beginDisplay(event);
    }

    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);

        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);

        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

        registerChild(CHILD_LABEL_SOURCE, CCLabel.class);
        registerChild(CHILD_LABEL_DESTINATION, CCLabel.class);
        registerChild(CHILD_LABEL_AUTHENTICATION, CCLabel.class);
        registerChild(CHILD_COMBO_SOURCE, CCDropDownMenu.class);
        registerChild(CHILD_COMBO_DESTINATION, CCDropDownMenu.class);
        registerChild(CHILD_RADIO_AUTHENTICATION, CCRadioButton.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_SOURCE_COMBO_HREF, CCHref.class);
        registerChild(CHILD_WARNING_IMAGE, CCImageField.class);
        registerChild(CHILD_WARNING_TEXT, CCStaticTextField.class);
    }

    @Override
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);

            return child;
        }

        if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_LABEL_SOURCE) ||
                   name.equals(CHILD_LABEL_DESTINATION) ||
                   name.equals(CHILD_LABEL_AUTHENTICATION)){
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_COMBO_SOURCE)) {
            CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
            child = menu;
        } else if (name.equals(CHILD_COMBO_DESTINATION)) {
            CCDropDownMenu menu = new CCDropDownMenu(this, name, null);
            child = menu;
        } else if (name.equals(CHILD_RADIO_AUTHENTICATION)) {
            CCRadioButton radio = new CCRadioButton(this, name, null);
            // The full list applies by default; the beta branch below replaces it with the first
            // two options.
            radio.setOptions(RADIO_BUTTON_OPTIONS);
            // beta mode offers no certificate authentication
            if (ViewBeanUtils.isBetaMode()) {
                OptionList betaOptions = new OptionList();
                betaOptions.add(RADIO_BUTTON_OPTIONS.get(0));
                betaOptions.add(RADIO_BUTTON_OPTIONS.get(1));
                radio.setOptions(betaOptions);
            }
            // Bind DN is preselected, and it is present in both the full and the beta list.
            radio.setValue(BIND_DN);
            child = radio;
        } else if (name.equals(CHILD_OK_BUTTON) ||
                   name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_SOURCE_COMBO_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_WARNING_IMAGE)) {
            CCImageField image = new CCImageField(this, name, CCImage.ALERT_WARNING_SMALL);
            // The warning icon is drawn at 11 by 11 pixels.
            image.setHeight(Integer.parseInt("11"));
            image.setWidth(Integer.parseInt("11"));
            child = image;
        } else if (name.equals(CHILD_WARNING_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else {
            // Any name not registered in registerChildren ends here.
            throw new IllegalArgumentException(
                    "NewAgreementViewBean.createChild unknown :" + name);
        }

        return child;
    }

    protected void initComponentsForDisplay() {
        // load combobox
        CCDropDownMenu sourceMenu = (CCDropDownMenu)getChild(CHILD_COMBO_SOURCE);
        sourceMenu.setOptions(getComboSourceOptionList());

        Object defaultSourceReplicaID =
            getPageSessionAttribute(DEFAULT_SOURCE_REPLICA_ID);
        if (defaultSourceReplicaID != null) {
            CCDropDownMenu source = (CCDropDownMenu)getChild(CHILD_COMBO_SOURCE);
            source.setValue(defaultSourceReplicaID);
            // Removing the attribute limits the preselection to one display, so a later redisplay
            // keeps what the user picked.
            removePageSessionAttribute(DEFAULT_SOURCE_REPLICA_ID);
        }

        CCDropDownMenu destinationMenu = 
            (CCDropDownMenu)getChild(CHILD_COMBO_DESTINATION);
        // Built after the source value is set, because the destination list reads the current
        // source selection, including a value preselected just above.
        destinationMenu.setOptions(getComboDestinationOptionList());

        CCHiddenField errorMessage = (CCHiddenField)getChild(CHILD_HIDDEN_ERROR_MESSAGE);
        errorMessage.setValue(_errorMessage == null ? "" : _errorMessage);
    }

    /**
     * Keeps only supplier replicas, sorts them by display text through the TreeSet and maps each
     * text back to its replica ID through the HashMap. Two replicas with the same display text
     * give a single option carrying the ID of whichever was put last. An empty cache yields an
     * empty list.
     */
    private OptionList getComboSourceOptionList() {
        if (_sourceOptionList == null) {
            _sourceOptionList = new OptionList();
            Set allReplicas = getTopologyCache().getAllReplicas();
            Iterator it = allReplicas.iterator();
            HashMap hm = new HashMap();
            SortedSet rDisplays = new TreeSet();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                if (ViewBeanUtils.isSupplier(rep)) {
                    String replicaDisplay = ViewBeanUtils.getReplicaDisplay(rep, getI18n(), true);
                    rDisplays.add(replicaDisplay);
                    hm.put(replicaDisplay, ViewBeanUtils.getReplicaID(rep));
                }
            }
            it  = rDisplays.iterator();
            while (it.hasNext()) {
                String replicaDisplay = (String)it.next();
                String replicaID = (String)hm.get(replicaDisplay);
                _sourceOptionList.add(new CCOption(replicaDisplay, replicaID));
            }
        }
        return _sourceOptionList;
    }

    /**
     * Builds a fresh list on each call, because it depends on the current source selection.
     */
    private OptionList getComboDestinationOptionList() {
        OptionList destinationOptions = new OptionList();
        ReplicaCacheEntry sourceReplica = getSourceReplica();
        if (sourceReplica == null) {
            //select first from supplier combo
            OptionList options = getComboSourceOptionList();
            if (options.size() > 0) {
                // Falls back to the first sorted source option, which is what the source menu
                // shows when no value is selected, so both menus agree.
                String id = options.get(0).getValue();
                sourceReplica = ViewBeanUtils.getReplicaForID(id,
                    getTopologyCache().getAllReplicas());
            }
        }
        if (sourceReplica != null) {
            SuffixCacheEntry suffix = sourceReplica.getSuffix();
            Set allReplicas = suffix.getReplicas();
            Iterator it = allReplicas.iterator();
            HashMap hm = new HashMap();
            SortedSet rDisplays = new TreeSet();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                // Skips the source itself by identity, replicas that are not replicated, and
                // replicas on orphan servers; for example, a suffix with one master and two
                // consumers, with the master as source, lists the two consumers.
                if (rep != sourceReplica && ViewBeanUtils.isReplicated(rep) &&
                    !ViewBeanUtils.isOrphanServer(rep.getServer())) {
                    String replicaDisplay = ViewBeanUtils.getReplicaDisplay(rep, getI18n(), true);
                    rDisplays.add(replicaDisplay);
                    hm.put(replicaDisplay, ViewBeanUtils.getReplicaID(rep));
                }
            }
            it  = rDisplays.iterator();
            while (it.hasNext()) {
                String replicaDisplay = (String)it.next();
                String replicaID = (String)hm.get(replicaDisplay);
                destinationOptions.add(new CCOption(replicaDisplay, replicaID));
            }
        }
        // An empty result, whether from no source at all or from no qualifying replica, becomes
        // the single placeholder option.
        if (destinationOptions.size() == 0) {
            destinationOptions.add(new CCOption(NO_DESTINATION_AVAILABLE,
                                   NO_DESTINATION_AVAILABLE));
        }
        return destinationOptions;
    }

    protected CCI18N getI18n() {
        // Fetched on first use and cached for the life of this bean.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /**
     * Starts the agreement operation in the background and hands its progress model to the
     * progress page.
     */
    private void forwardToProgress(RequestContext requestContext) {
        ReplicaCacheEntry source = getSourceReplica();
        ReplicaCacheEntry destination = getDestinationReplica();

        ProgressViewBean progressPage =
            (ProgressViewBean)getViewBean(ProgressViewBean.class);
        // A unique suffix keeps several progress models in one session from overwriting each
        // other.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();

        progressModel.setValue("Masthead Source", 
                               "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt",
                               "newagreement.masthead.altText");
        progressModel.setValue("Window Title",
                               "newagreement.progress.window.title");
        progressModel.setValue("Page Title",
                               "newagreement.progress.page.title");


        NewAgreementOperation op = new NewAgreementOperation();
        op.setReplicas(source, destination);
        Object o = getDisplayFieldValue(CHILD_RADIO_AUTHENTICATION);
        // Maps the radio value to the operation's type: bind DN gives 0, bind DN over SSL gives 1,
        // certificate gives 2; any other value throws.
        if (BIND_DN.equals(o)) {
            op.setAgreementType(0);
        } else if (BIND_DN_SSL.equals(o)) {
            op.setAgreementType(1);
        } else if (CERTIFICATE.equals(o)) {
            op.setAgreementType(2);
        } else {
            throw new IllegalStateException("Unknow value " + o);
        }

        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        // The operation is started and then stored in the model under "Operation", before the
        // model is put in the session and the page is forwarded.
        op.start();
        progressModel.setValue("Operation", op);

        // Only the model's name passes through the progress page's session; the model itself is
        // stored in the HTTP session under that same name.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);

        progressPage.forwardTo(requestContext);
    }

    protected TopologyCache getTopologyCache() {
        // The cache is the session attribute "Topology Cache"; all replica lookups on this page
        // resolve against it.
        return (TopologyCache)getSession().getAttribute(
            "Topology Cache");
    }

    /**
     * Returns an error message when the destination menu holds the placeholder value, otherwise
     * null.
     */
    private String checkDestinationAvailable() {
        String errorMessage = null;
        if (NO_DESTINATION_AVAILABLE.equals(getDisplayFieldValue(CHILD_COMBO_DESTINATION))) {
            errorMessage = getI18n().getMessage(NO_DESTINATION_AVAILABLE + ".error");
        }
        return errorMessage;
    }

    /**
     * Checks SSL requirements first and server state only when those pass, so at most one message
     * is returned. For example, with certificate chosen, SSL on the consumer but not on the
     * supplier, the result is the source SSL message and the running, accessible and frozen checks
     * are skipped.
     */
    private String checkAuthentication() {
        String errorMessage = null;
        CCRadioButton radio = (CCRadioButton)getChild(CHILD_RADIO_AUTHENTICATION);
        DSServerCacheEntry supplier =  getSourceReplica().getServer();
        DSServerCacheEntry consumer =  getDestinationReplica().getServer();
        // Both SSL choices need SSL on the consumer, and certificate also needs it on the
        // supplier; plain bind DN needs neither.
        if (!radio.getValue().equals(BIND_DN)) {
            if (!ViewBeanUtils.isSSLConfigured(consumer)) {
                errorMessage = getI18n().getMessage("newagreement.sslconfigureddestrequired");
            } else if (radio.getValue().equals(CERTIFICATE)) {
                if (!ViewBeanUtils.isSSLConfigured(supplier)) {
                    errorMessage = getI18n().getMessage("newagreement.certsslinsourcerequired");
                }
            }
        }
        if (errorMessage == null) {
            if (!ViewBeanUtils.isServerRunning(supplier, true, getSession())
                || !ViewBeanUtils.isServerRunning(consumer, true, getSession())) {
                    errorMessage = getI18n().getMessage("newagreement.serversmustberunning");
            } else if (!ViewBeanUtils.isServerAccessible(supplier) ||
                       !ViewBeanUtils.isServerAccessible(consumer)) {
                errorMessage = getI18n().getMessage("newagreement.serversmustbeaccessible");
            } else if (ViewBeanUtils.isFrozen(supplier) && ViewBeanUtils.isFrozen(consumer)) {
                errorMessage = getI18n().getMessage("newagreement.bothfrozen");
            } else if (ViewBeanUtils.isFrozen(supplier)) {
                errorMessage = getI18n().getMessage("newagreement.supplierfrozen");
            } else if (ViewBeanUtils.isFrozen(consumer)) {
                errorMessage = getI18n().getMessage("newagreement.consumerfrozen");
            }
        }
        return errorMessage;
    }

    /**
     * Returns an error message when an agreement from the source to the destination already
     * exists, otherwise null.
     */
    private String checkAlreadyExists() {
        ReplicaCacheEntry sourceReplica = getSourceReplica();
        ReplicaCacheEntry destinationReplica = getDestinationReplica();
        boolean exists = ViewBeanUtils.agreementExists(sourceReplica, destinationReplica);
        String msg;
        if (exists) {
            msg = getI18n().getMessage("newagreement.existserror");
        } else {
            msg = null;
        }
         return msg;
    }

    /**
     * Rejects only the hub-to-master direction; every other pair of roles returns null.
     */
    private String checkHubToMaster() {
        String msg = null;
        // role 2 is a hub, role 1 a master
        if (getSourceReplica().getRole() == ReplicaCacheEntry.ROLE_HUB &&
            getDestinationReplica().getRole() == ReplicaCacheEntry.ROLE_MASTER) {
            msg = getI18n().getMessage("newagreement.hubtomastererror");
        }
        return msg;
    }

    private ReplicaCacheEntry getSourceReplica() {
        return getReplicaForCombo(CHILD_COMBO_SOURCE);
    }

    private ReplicaCacheEntry getDestinationReplica() {
        return getReplicaForCombo(CHILD_COMBO_DESTINATION);
    }

    /**
     * Reads the menu's current value as a replica ID and resolves it against every replica in the
     * topology cache; a null value yields null without a lookup.
     */
    private ReplicaCacheEntry getReplicaForCombo(String comboName) {
        ReplicaCacheEntry replica = null;
        String replicaID = getDisplayFieldStringValue(comboName);

        if (replicaID != null) {
            replica = ViewBeanUtils.getReplicaForID(replicaID,
                getTopologyCache().getAllReplicas());
        }
        return replica;
    }

    private void forwardToErrorPage(RequestContext context) {
        // Every path to this method comes from a source replica that could not be resolved, so
        // this one message serves them all.
        String msg = getI18n().getMessage("newagreement.sourcereplicadoesnotexist");
        forwardToErrorPage(msg, context);
    }

    /**
     * The message is set and both close listeners are added before forwarding; each listener
     * points at the SimpleReloadHref link of the Form child on one of the two agreements pages.
     */
    protected void forwardToErrorPage(String msg, RequestContext context) {
        ErrorMessageViewBean errorPage =
            (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        errorPage.addCloseListener(new PairFormLink(CHILD_FORM,
                AgreementsViewBean.class, "SimpleReloadHref"));
        errorPage.addCloseListener(new PairFormLink(CHILD_FORM,
                DSInstanceAgreementsViewBean.class,
                "SimpleReloadHref"));
        errorPage.forwardTo(context);
    }
}

/*
 * Drives an admin page that lists the certificates of one server instance and lets the user switch
 * whether the certificate database password is prompted for. The certificate list comes from a
 * ServerCertificatesTableModel whose name is kept in the page session, and is shown through a
 * tiled view inside an action table. The password mode is read through a server MBean and cached
 * per bean. Link handlers either pass the chosen certificate ID and instance ID to a wizard or
 * detail page through page session attributes, or, for deletion, queue an operation on a progress
 * page. Changing the password mode runs a set-flags command on the MBean, updates the session copy
 * of the password, clears the certificate cache and repopulates the table.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.servlet.ServletException;

public abstract class ServerCertificatesViewBean
    extends InstancePropertySheetViewBean {

    /**
     * Cached password mode, either PROMPT_FOR_PWD or DO_NOT_PROMPT_FOR_PWD; it stays null until
     * getCertDbPasswordMode succeeds, so a failed lookup is retried on the next call.
     */
    private String _certDBPwdValue;
    /**
     * Created lazily by getCertificatesTableModel; its last search exception is what
     * getErrorMessage reports first.
     */
    private ServerCertificatesTableModel _certificatesTableModel;
    /**
     * Built once in createChild so every lookup of the Table child returns the same table with the
     * tiled view already attached.
     */
    private CCActionTable _certificatesTable;
    /**
     * Set when reading the password mode fails; getErrorMessage reports it only when the table
     * model holds no exception of its own.
     */
    private Exception _exceptionSearchingForPasswordMode;

    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/servercertificatespropertysheet.xml";

    private static final String HELP_FILE_NAME = "proc-security.html";

    private static final String CHILD_COMBO_PASSWORD =
        "ComboPassword";
    private static final String CHILD_CERTIFICATES_TILED_VIEW =
        "CertificatesTiledView";
    private static final String CHILD_CERT_DB_PWD_HIDDEN =
        "CertDBPwdHidden";
    private static final String CHILD_OLD_PWD_MODE =
        "OldPwdMode";
    private static final String CHILD_PWD_SET_HREF =
        "PwdSetHref";
    static final String CHILD_CERTIFICATE_HREF =
        "CertificateHref";
    static final String CHILD_CERTIFICATE_ID =
        "CertificateID";
    static final String CHILD_EXPIRATION_IMAGE =
        "ExpirationImage";
    static final String CHILD_EXPIRATION_SECONDS =
        "ExpirationSeconds";
    static final String CHILD_VALID_FROM_IMAGE =
        "ValidFromImage";
    static final String CHILD_VALID_FROM_SECONDS =
        "ValidFromSeconds";
    static final String CHILD_IS_SELF_SIGNED =
        "IsSelfSigned";
    static final String CHILD_IS_CERT_IN_USE =
        "IsCertInUse";
    /**
     * Filled in beginDisplay with localized text when an instance exists, and set to null
     * otherwise.
     */
    static final String CHILD_DELETE_CERT_IN_USE_ERROR =
        "DeleteCertInUseError";
    static final String CHILD_RENEW_CERT_IN_USE_ERROR =
        "RenewCertInUseError";
    private static final String CHILD_CANNOT_CHANGE_PWD_MODE_MSG =
        "CannotChangePwd";
    private static final String CHILD_CANNOT_RENEW_PROXY_SELF_SIGNED =
        "CannotRenewProxySelfSigned";

    /**
     * Prefix of the table model name; createCertificatesTableModel appends a unique value to it
     * and also uses this same string as the page session key that holds the resulting name.
     */
    private static final String TABLE_MODEL_NAME =
        "Certificates Table Model";
    /**
     * Message keys used both as labels and as values of the password combo;
     * handlePwdSetHrefRequest maps PROMPT_FOR_PWD to on and any other value to off.
     */
    private static final String PROMPT_FOR_PWD =
        "servercertificates.promptforpwd";
    private static final String DO_NOT_PROMPT_FOR_PWD =
        "servercertificates.donotpromptforpwd";

    /**
     * Labels and values are identical, so the value read back from the combo can be compared
     * directly with PROMPT_FOR_PWD.
     */
    private final OptionList PASSWORD_OPTIONS =
        new OptionList(
            new String[] {PROMPT_FOR_PWD, DO_NOT_PROMPT_FOR_PWD},
            new String[] {PROMPT_FOR_PWD, DO_NOT_PROMPT_FOR_PWD});

    //--------------------------------------------------------------------------

    protected ServerCertificatesViewBean(
        String mainUrl, String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
        // Runs after the superclass constructor, so every new bean gets its section, property
        // sheet XML, password-required flag and help file set here.
        initializeProperties();
    }

    //--------------------------------------------------------------------------

    public void handleCertificateHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Without an instance there is no server to show a certificate for, so control goes back
        // to the caller page.
        if (getInstance() != null) {
            forwardToCertificate(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    //--------------------------------------------------------------------------

    public void handleCertificateActionMenuHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        forwardTo(getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handlePromptForNewPwdRequest(RequestInvocationEvent event) {
        // Opens the password dialog in prompt mode. The parent field and parent href attributes
        // carry the qualified names of this page's hidden password field and PwdSetHref link, the
        // same field and handler that handlePwdSetHrefRequest works with.
        ChangeCertificatePasswordViewBean view =
            (ChangeCertificatePasswordViewBean)getViewBean(
                ChangeCertificatePasswordViewBean.class);
        view.setPageSessionAttribute(
            "prompt mode", Boolean.TRUE);
        view.setPageSessionAttribute(
            "parent form", "Form");
        view.setPageSessionAttribute(
            "parent field", getName() + "." + CHILD_CERT_DB_PWD_HIDDEN);
        view.setPageSessionAttribute(
            "parent href", getName() + "." + CHILD_PWD_SET_HREF);
        // Children are registered only after the page session attributes are set, and before
        // forwarding.
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handlePromptForOldPwdRequest(RequestInvocationEvent event) {
        // Same setup as handlePromptForNewPwdRequest, except that prompt mode is FALSE.
        ChangeCertificatePasswordViewBean view =
            (ChangeCertificatePasswordViewBean)getViewBean(
                ChangeCertificatePasswordViewBean.class);
        view.setPageSessionAttribute(
            "prompt mode", Boolean.FALSE);
        view.setPageSessionAttribute(
            "parent form", "Form");
        view.setPageSessionAttribute(
            "parent field", getName() + "." + CHILD_CERT_DB_PWD_HIDDEN);
        view.setPageSessionAttribute(
            "parent href", getName() + "." + CHILD_PWD_SET_HREF);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handlePwdSetHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getInstance() == null) {
            forwardToCaller(event.getRequestContext());
            return;
        } else {
            // Reads the hidden password field; beginDisplay sets that field to null on every
            // render, so a value is present only when the request itself supplies one.
            String pwd = getDisplayFieldStringValue(CHILD_CERT_DB_PWD_HIDDEN);
            // password should not be empty
            if ((pwd == null) || (pwd.length() == 0)) {
                // With no password, nothing is sent to the server; the combo is reset to the
                // cached mode so the page does not show an unsaved choice.
                setDisplayFieldValue(
                    CHILD_COMBO_PASSWORD, getCertDbPasswordMode());
                forwardTo(event.getRequestContext());
                return;
            }
            _saveButtonClicked = true;
            String pwdMode = getDisplayFieldStringValue(CHILD_COMBO_PASSWORD);
            String value;
            // Any combo value other than PROMPT_FOR_PWD, including null, maps to off.
            if (PROMPT_FOR_PWD.equals(pwdMode)) {
                value = "on";
            } else {
                value = "off";
            }
            ServerMBean mbean = null;
            String cmd = "set-flags";
            // Builds the argument list for set-flags. Example: mode PROMPT_FOR_PWD with password p
            // gives options {-W, p, path, cert-pwd-prompt=on} and types {0, 1, 0, 0}, so only slot
            // 1 is marked as the password.
            String[] options = new String[4];
            // option types: 0 for plain arguments, 1 for the password
            int [] types = new int[options.length];
            int index = 0;
            options[index] = "-W";
            types[index] = 0;
            index++;
            options[index] = pwd;
            types[index] = 1;
            index++; 
            options[index] = getPath();
            types[index] = 0;
            index++;
            // This is the last of the four slots, so index is not advanced past 3.
            options[index] = "cert-pwd-prompt=" + value;
            types[index] = 0;
            try {
                mbean = ViewBeanUtils.getMBean(
                    getInstance(), getSession());  
                // The same command and typed options are sent to whichever of the two MBean kinds
                // was returned; for any other ServerMBean type, neither call is made.
                if (mbean instanceof DSMBean) {
                        ((DSMBean)mbean).slapx_sync(
                            cmd, options, types, null, Locale.ENGLISH);
                } else if (mbean instanceof DPSMBean) {
                        ((DPSMBean)mbean).dpadm_sync(
                            cmd, options, types, null, Locale.ENGLISH);
                }

                // Reached only when getMBean and the sync call did not throw.
                setAlertMessage(
                    "info", getI18n().getMessage("info.successfulsave"), null);
                // If the user has chosen not to prompt for the Cert DB
                // password then remove any existing entry in the
                // session store for this instance. Otherwise,
                // store the Cert DB password.
                if (value.equals("off")) {
                    ViewBeanUtils.removeCertDBPasswordFromSession(
                        getInstanceID(), getSession());
                } else {
                    ViewBeanUtils.putCertDBPasswordInSession(
                        pwd, getInstanceID(), getSession());
                }

                // Since the password mode has changed, delete all
                // entries in the cache. This will cause all
                // certificate information to be re-fetched.
                getCertificatesCache().clearCache(getInstance());
                // Clears the table selection and reloads the rows, so the page shows the
                // certificates fetched again after the cache was cleared.
                updateContentsForRefresh();
            } catch (Exception ex) {
                // On failure, the error text is set and the combo is reset to the cached mode; the
                // session password and the certificate cache are left unchanged.
                _errorMessage = getMessageForChangingPwdModeException(ex);
                setDisplayFieldValue(
                    CHILD_COMBO_PASSWORD, getCertDbPasswordMode());
            }
            // Released after both success and failure, since both fall through to here; mbean is
            // still null if getMBean itself threw.
            if (mbean != null) {
                ViewBeanUtils.releaseMBean(mbean, getSession());
            }
        }
        // The success path and the failure path both redisplay this page.
        forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handleExportCertificateLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        // Get ID of selected certificate.
        String certificateIdEncoded =
            ViewBeanUtils.getParameter(
                "SelectedCertificateID", event.getRequestContext());
        // The ID arrives URL-encoded and is decoded as UTF-8 before it goes to the export page.
        String certificateId = 
            URLDecoder.decode(certificateIdEncoded, "UTF-8");
        ExportCertificateViewBean view =
            (ExportCertificateViewBean)
            getViewBean(ExportCertificateViewBean.class);
        view.setPageSessionAttribute(
            "instance id", getInstanceID());
        view.setPageSessionAttribute(
            "cert id", certificateId);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handleRenewCertificateLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        // Get ID of selected certificate.
        String certificateIdEncoded =
            ViewBeanUtils.getParameter(
                "SelectedCertificateID", event.getRequestContext());
        // Boolean(String) gives TRUE only for the text true in any letter case; a missing
        // parameter gives FALSE.
        Boolean isSelfSigned =
                new Boolean(
                    ViewBeanUtils.getParameter(
                        "IsSelfSigned", event.getRequestContext()));
        String certificateId = URLDecoder.decode(certificateIdEncoded, "UTF-8");
        RenewCertificateViewBean view =
            (RenewCertificateViewBean)getViewBean(
                RenewCertificateViewBean.class);
        view.setPageSessionAttribute(
            "instance id", getInstanceID());
        view.setPageSessionAttribute(
            "cert id", certificateId);
        view.setPageSessionAttribute(
            "is self signed", isSelfSigned);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {    
        // Iterate over the parameters, collecting certificate IDs.
        int i = 0;
        // A set, so an ID sent under two indexes is deleted only once.
        HashSet ids = new HashSet();
        // Get ID of selected certificate.
        String idEncoded =
            ViewBeanUtils.getParameter(
                "SelectedCertificateID" + i, event.getRequestContext());
        String id = idEncoded;
        // Reads SelectedCertificateID0, SelectedCertificateID1 and so on, up to the first missing
        // index. Example: ID0=a, ID1=b and no ID2 give {a, b}; an ID3 after a missing ID2 is never
        // read. With no ID0, the set stays empty.
        while (id != null) {
            id = URLDecoder.decode(idEncoded, "UTF-8");
            ids.add(id);
            i++;
            idEncoded =
                ViewBeanUtils.getParameter(
                    "SelectedCertificateID" + i, event.getRequestContext());
            id = idEncoded;
        }

        if (getInstance() != null) {
            // forward to progress page with a progress model
            JMXAuthenticationOperationViewBean progressPage =
                (JMXAuthenticationOperationViewBean)getViewBean(
                    JMXAuthenticationOperationViewBean.class);
            // The unique suffix keeps several progress models in the same session apart.
            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                                   getSection() + ".delete.masthead.altText");
            progressModel.setValue("Window Title",
                                   getSection() + ".delete.progress.window.title");
            progressModel.setValue("Page Title",
                                   getSection() + ".delete.progress.page.title");

            DeleteServerCertificateOperation op =
                new DeleteServerCertificateOperation();
            op.certificatesToDelete(ids);
            op.setServer(getInstance());
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute("Model Name",
                                                 progressModelName);
            // The model is stored in the HTTP session under the generated name, and that name is
            // placed in the progress page's page session, which links the page to this model and
            // its delete operation.
            getSession().setAttribute(progressModelName, progressModel);
    
            progressPage.forwardTo(event.getRequestContext());
        }
        else {
            // Without an instance, no operation is created and an error page is shown instead.
            forwardToErrorMessage(
                event, "general.serverdoesnotexist", StartServerOperation.getCloseListeners());
        }
    }

    //--------------------------------------------------------------------------

    public void handleNewSelfSignedLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        // Like the other launchers below it, this passes only the instance ID through the page
        // session before forwarding.
        NewSelfSignedCertificateViewBean view =
            (NewSelfSignedCertificateViewBean)getViewBean(
                NewSelfSignedCertificateViewBean.class);
        view.setPageSessionAttribute(
            "instance id", getInstanceID());
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handleRequestCASignedLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        RequestCASignedCertificateViewBean view =
            (RequestCASignedCertificateViewBean)getViewBean(
                RequestCASignedCertificateViewBean.class);
        view.setPageSessionAttribute(
            "instance id", getInstanceID());
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handleImportCertificateLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        ImportCertificateViewBean view =
            (ImportCertificateViewBean)getViewBean(
                ImportCertificateViewBean.class);
        view.setPageSessionAttribute(
            "instance id", getInstanceID());
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void handleAddCertificateLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        AddCertificateViewBean view =
            (AddCertificateViewBean)getViewBean(
                AddCertificateViewBean.class);
        view.setPageSessionAttribute(
            "instance id", getInstanceID());
        view.setPageSessionAttribute(
            "ca certificate", Boolean.FALSE);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    //--------------------------------------------------------------------------

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // With an instance, the server status decides whether the cannot-change-password message
        // is shown, and the in-use and proxy self-signed messages are loaded.
        if (getInstance() != null) {
            // if the server is not stopped, display message
            if (!STATUS_STOPPED.equals(getInstanceStatus())) {
                // Any status other than STATUS_STOPPED, including null, shows the message.
                setDisplayFieldValue(
                    CHILD_CANNOT_CHANGE_PWD_MODE_MSG,
                    getI18n().getMessage(getSection() + ".serverstartedcannotchangepwdmode.detail"));
            } else {
                setDisplayFieldValue(
                    CHILD_CANNOT_CHANGE_PWD_MODE_MSG, null);
            }

            setDisplayFieldValue(CHILD_DELETE_CERT_IN_USE_ERROR,
                                 getI18n().getMessage("general.deletecertinuse.error"));

            setDisplayFieldValue(CHILD_RENEW_CERT_IN_USE_ERROR,
                                 getI18n().getMessage("general.renewcertinuse.error"));

            setDisplayFieldValue(CHILD_CANNOT_RENEW_PROXY_SELF_SIGNED,
                                 getI18n().getMessage("servercertificates.cannotrenewproxyselfsigned"));
        } else {
            // Without an instance, the proxy self-signed message field is left untouched.
            setDisplayFieldValue(CHILD_CANNOT_CHANGE_PWD_MODE_MSG, null);
            setDisplayFieldValue(CHILD_DELETE_CERT_IN_USE_ERROR, null);
            setDisplayFieldValue(CHILD_RENEW_CERT_IN_USE_ERROR, null);
        }
        // The hidden password is set to null on every render so it is never written back into the
        // page; OldPwdMode carries the mode in effect when the page was drawn.
        setDisplayFieldValue(CHILD_CERT_DB_PWD_HIDDEN, null);
        setDisplayFieldValue(CHILD_OLD_PWD_MODE, getCertDbPasswordMode());
        super.beginDisplay(event);
    }

    protected String getErrorMessage() {
        String errorMessage = null;
        // Certificate search failures take priority; the password mode error is reported only when
        // the table model has none, and null means there is nothing to report.
        Exception ex = getCertificatesTableModel().getLastException();
        if (ex != null) {
            errorMessage = getMessageForSearchingCertsException(ex);
        } else if (_exceptionSearchingForPasswordMode != null) {
            errorMessage = getMessageForSearchingPwdModeException(
                _exceptionSearchingForPasswordMode);
        }
        return errorMessage;
    }

    protected View createChild(String name) {
        View child;
        // The action menu takes its options from createCertificatesTableActions, and its onchange
        // JavaScript tests selectedIndex values that depend on that option order.
        if (name.equals("ActionMenu")) {
            WizardLauncherDropDownMenu menu =
                new WizardLauncherDropDownMenu(this, name, null);
            menu.setOptions(createCertificatesTableActions());
            menu.setLabelForNoneSelected(getSection() + ".noactionselected");
            menu.setWizardModels(new HashMap());
            menu.setAdditionalOnchangeJavascript(
                getJavascriptForCertificateActionMenu());
            child = menu;
        } else if (name.equals(CHILD_CERTIFICATES_TILED_VIEW)) {
            child = new ServerCertificatesTiledView(
                this, getCertificatesTableModel(), name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            // The table is created once and linked to the tiled view child; building that child
            // calls getCertificatesTableModel, which creates the model if needed.
            if (name.equals("Table")) {
                if (_certificatesTable == null) {
                    _certificatesTable = (CCActionTable)
                        getPropertySheetModel().createChild(this, name);
                    _certificatesTable.setTiledView(
                        (ContainerView)getChild(CHILD_CERTIFICATES_TILED_VIEW));
                }
                child = _certificatesTable;
            } else if (name.equals(CHILD_COMBO_PASSWORD)) {
                // The password combo gets the fixed two-entry option list.
                child = getPropertySheetModel().createChild(this, name);
                ((CCDropDownMenu)child).setOptions(PASSWORD_OPTIONS);
            } else {
                child = getPropertySheetModel().createChild(this, name);
            }
        } else {
            // Names the property sheet does not support are handed to the superclass.
            child = super.createChild(name);
        }
        return child;
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "servercertificates");
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("Cert DB Pwd Required", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);
    }

    public void registerChildren() {
        super.registerChildren();

        if (getInstance() != null) {
            registerChild(
                CHILD_CERTIFICATES_TILED_VIEW,
                ServerCertificatesTiledView.class);
        } else {
            registerChild(
                CHILD_CERTIFICATES_TILED_VIEW,
                ServerCertificatesTiledView.class);
        }
    }

    //--------------------------------------------------------------------------

    protected ServerCertificatesTableModel getCertificatesTableModel() {
        // Created on first use, then reused for the life of this bean.
        if (_certificatesTableModel == null) {
            createCertificatesTableModel();
        }
        return _certificatesTableModel;
    }

    //--------------------------------------------------------------------------

    private void createCertificatesTableModel() {
        // Create Certificate Table model
        String modelName =
            (String)getPageSessionAttribute(TABLE_MODEL_NAME);
        // The name is generated once and kept in the page session, so later requests of this page
        // ask the model manager for the same model name.
        if (modelName == null) {
            modelName = TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
            setPageSessionAttribute(TABLE_MODEL_NAME, modelName);
        }
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();

        _certificatesTableModel =
            (ServerCertificatesTableModel)manager.getModel(
                ServerCertificatesTableModel.class, modelName);

        // The instance is set before repopulating so that the rows are fetched for this server.
        _certificatesTableModel.setInstance(getInstance());

        _certificatesTableModel.repopulateData();
    }

    //--------------------------------------------------------------------------

    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {
        // pwdSettings is null when the mode lookup failed; the Table child is bound to the same
        // lazily created model that createChild uses.
        String pwdSettings = getCertDbPasswordMode();

        _propertySheetModel.setValue(CHILD_COMBO_PASSWORD, pwdSettings);

        _propertySheetModel.setModel("Table", getCertificatesTableModel());
        return true;
    }

    //--------------------------------------------------------------------------

    private String getJavascriptForCertificateActionMenu() {
        // Escaped because the localized confirmation text is placed inside a single-quoted
        // JavaScript string literal.
        String confirmDelete =
            ViewBeanUtils.escapeForJavascript(
                getI18n().getMessage(
                    getSection() + ".confirmdeletecertificate"));
        String javascript;
        // The script treats index 0 as the no-action label, so selectedIndex is the option
        // position plus one. With isDS(): 1 TableAction1, 2 TableAction2, 3 TableAction3, 4
        // separator, 5 TableAction4. Each handled branch sets the menu back to 0.
        if (isDS()) {
            javascript =
                "if (this.selectedIndex == 1) {launchRenewCertificate();  this.selectedIndex = 0; return false;} " +
                "else if (this.selectedIndex == 2) {launchImportCertificate(); this.selectedIndex = 0; return false;} " + 
                "else if (this.selectedIndex == 3) {launchExportCertificate(); this.selectedIndex = 0; return false;} " +
                "else if (this.selectedIndex == 5) { this.selectedIndex = 0; return deleteCertificateClicked('" + confirmDelete + "');}";        
        } else {
            // Here the renew action runs only when checkRenewCertificate() returns true; otherwise
            // no branch resets the menu, and it stays on that entry. Index 3 is the separator and
            // 4 is TableAction4.
            javascript =
                // No export option outside of DS
                "if (this.selectedIndex == 1) { if (checkRenewCertificate()) {{launchRenewCertificate();}  this.selectedIndex = 0; return false;} }" + 
                "else if (this.selectedIndex == 2) {launchImportCertificate(); this.selectedIndex = 0; return false;} " + 
                "else if (this.selectedIndex == 4) { this.selectedIndex = 0; return deleteCertificateClicked('" + confirmDelete + "');}";
        }
        return javascript;
    }

    //--------------------------------------------------------------------------

    private OptionList createCertificatesTableActions() {
        OptionList tableActions = new OptionList();
        // Action 3 is only offered for directory servers.
        String section = getSection();
        // Adds TableAction1 to TableAction4 with keys prefixed by the section, skipping 3 unless
        // isDS(). Example with isDS() false: actions 1, 2 and 4 land at positions 0, 1 and 2.
        for (int i = 1; i <= 4; i++) {
            if (isDS() ||
                i != 3) {
                tableActions.add(
                    new CCOption(section + "." + "TableAction" + i,
                                 "TableAction" + i));
            }
        }
        // The separator always goes just before TableAction4: at position 3 when four actions were
        // added, and at position 2 when three were.
        if (isDS()) {
            tableActions.add(3, new CCOptionSeparator());
        } else {
            tableActions.add(2, new CCOptionSeparator());
        }
        return tableActions;
    }

    //--------------------------------------------------------------------------

    private String getCertDbPasswordMode() {
        // PROMPT_FOR_PWD is chosen when the MBean reports that the certificate database password
        // is required for this instance's path.
        if (_certDBPwdValue == null) {
            ServerCacheEntry server = getInstance();
            ServerMBean mbean = null;
            try {
                mbean = ViewBeanUtils.getMBean(
                    server, getSession());
            
                if (ViewBeanUtils.isCertDbPasswordRequired(mbean, getPath())) {
                    _certDBPwdValue = PROMPT_FOR_PWD;
                } else {
                    _certDBPwdValue = DO_NOT_PROMPT_FOR_PWD;
                }
            } catch (Exception ex) {
                // On failure, the cache stays null, so this call returns null and the next call
                // tries again; the stored exception feeds getErrorMessage.
                _exceptionSearchingForPasswordMode = ex;
            }
            // Released whether or not the check threw; the value is still null if getMBean failed.
            if (mbean != null) {
                ViewBeanUtils.releaseMBean(mbean, getSession());
            }   
        }
        return _certDBPwdValue;
    }

    //--------------------------------------------------------------------------

    protected String getPath() {
        return ViewBeanUtils.getPath(getInstance());
    }

    //--------------------------------------------------------------------------

    protected String getMessageForSearchingPwdModeException(Exception ex) {
        // The certificate branch passes only the generic text; the other branches also pass the
        // link opener from getJMXErrorLinkOpener and a closing anchor tag, so the message can wrap
        // part of its text in a link.
        String genericMsg = getGenericJMXExceptionMessage(ex);
        String[] arg = { genericMsg };
        String[] args = { genericMsg,
                          getJMXErrorLinkOpener(),
                          "</a>"};
        String msg;
        if (ViewBeanUtils.isCertificateException(ex)) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingpwdmode.certificate", arg); }
        else if (ViewBeanUtils.isAuthenticationException(ex, isDS())) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingpwdmode.authentication", args); }
        else {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingpwdmode", args);
        }
        return msg;
    }

    //--------------------------------------------------------------------------

    protected String getMessageForSearchingCertsException(Exception ex) {
        // Same shape as the password mode messages, with an extra branch for certificate database
        // password failures; every branch here passes all three arguments.
        String genericMsg = getGenericJMXExceptionMessage(ex);
        String[] arg = { genericMsg };
        String[] args = { genericMsg,
                          getJMXErrorLinkOpener(),
                          "</a>"};
        String msg;
        if (ViewBeanUtils.isCertificateException(ex)) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingcertificates.certificate", args); }
        else if (ViewBeanUtils.isAuthenticationException(ex, isDS())) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingcertificates.authentication", args); }
        else if (ViewBeanUtils.isCertDbPwdException(ex, isDS())) {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingcertificates.certdbpwd", args); }
        else {
            msg = getI18n().getMessage(
                getSection() + ".errorsearchingcertificates", args);
        }
        return msg;
    }

    //--------------------------------------------------------------------------

    protected String getMessageForChangingPwdModeException(Exception ex) {
        // Checks run in order, so an exception that matches several kinds gets the first message
        // that applies: certificate, then authentication, then certificate database password, then
        // the generic key.
        String genericMsg = getGenericJMXExceptionMessage(ex);
        String[] arg = { genericMsg };
        String[] args = { genericMsg,
                          getJMXErrorLinkOpener(),
                          "</a>"};
        String msg;
        if (ViewBeanUtils.isCertificateException(ex)) {
            msg = getI18n().getMessage(
                getSection() + ".errorchangingpwdmode.certificate", arg); }
        else if (ViewBeanUtils.isAuthenticationException(ex, isDS())) {
            msg = getI18n().getMessage(
                getSection() + ".errorchangingpwdmode.authentication", args); }
        else if (ViewBeanUtils.isCertDbPwdException(ex, isDS())) {
            msg = getI18n().getMessage(
                getSection() + ".errorchangingpwdmode.certdbpwd", args); }
        else {
            msg = getI18n().getMessage(
                getSection() + ".errorchangingpwdmode", args);
       }
        return msg;
    }
 
    //--------------------------------------------------------------------------

    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) {
        // Always false; the password mode is saved by handlePwdSetHrefRequest rather than through
        // a property sheet commit.
        boolean result = false;
        // don't commit anything
        return result;
    }
 
    //--------------------------------------------------------------------------

    protected CCPageTitleModel getPageTitleModel() {
        // An empty title model, created lazily and then reused for the life of the bean.
        if (_pageTitleModel == null) {
            _pageTitleModel = new CCPageTitleModel();
        }
        return _pageTitleModel;
    }

    //--------------------------------------------------------------------------

    protected void updateContentsForRefresh() {
        // Called after a password mode change; clearing the selection before the reload keeps rows
        // checked earlier from carrying over to the refreshed list.
        restoreTableState();

        // deselect entries after a refresh
        unselectTable(getCertificatesTableModel());

        // explicitly get the model to repopulate
        getCertificatesTableModel().repopulateData();
    }

    //--------------------------------------------------------------------------

   private void forwardToCertificate(RequestContext context) {
       // A decode failure keeps the raw value, although every Java platform is required to support
       // UTF-8.
       String certificateId =
           ViewBeanUtils.getParameter("SelectedCertificateID", context);
       String decodedcertificateId = certificateId;
       try {
           decodedcertificateId = URLDecoder.decode(certificateId, "UTF-8");
       } catch (UnsupportedEncodingException e) {
           ViewBeanUtils.debug("UTF-8 encoding is not supported.");
           ViewBeanUtils.debug(e);
       }
       ServerCertificateViewBean targetView;
       // The type of the detail page follows isDS(); both kinds receive the same instance ID,
       // caller and decoded certificate ID.
       if (isDS()) {
           targetView = (DSServerCertificateViewBean)getViewBean(
               DSServerCertificateViewBean.class);
       } else {
           targetView = (ProxyServerCertificateViewBean)getViewBean(
               ProxyServerCertificateViewBean.class);
       }
       // The instance ID and caller are copied from this page's own page session rather than read
       // from the request.
       targetView.setPageSessionAttribute(
           "instance id", (Serializable)getPageSessionAttribute("instance id"));
       targetView.setPageSessionAttribute(
           "Caller", (Serializable)getPageSessionAttribute("Caller"));
       targetView.setPageSessionAttribute(
           "certificate ID", decodedcertificateId);
       targetView.registerChildren();
       targetView.forwardTo(context);
   }
}

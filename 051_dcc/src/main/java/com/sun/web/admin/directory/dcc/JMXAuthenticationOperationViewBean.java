/*
 * Runs a multi-step web wizard that logs in to a server's management agent before a
 * JMXAuthenticationOperation starts, choosing the JSP for each request from page session flags and
 * progress model values. getCurrentPage works out the current step: DS or DPS credentials when the
 * server's LDAP is unreachable, then confirmation, certificate acceptance, agent login,
 * certificate database password, or progress. handleOKButtonRequest validates the posted step
 * through updateErrorAndConfirmationMessages and then calls a forwardTo helper, which changes
 * those flags and redisplays the page. beginDisplay first tries stored session credentials and
 * then Lockhart credentials, so the login step can pass without user input. For aggregate
 * operations, the servers in the aggregate list are walked in order, each with its own model from
 * the operation map, and every operation is started only once the last server is done.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;

public class JMXAuthenticationOperationViewBean
    extends AggregateProgressViewBean
{
    /**
     * Rebuilt on every OK post by updateErrorAndConfirmationMessages and updateMessagesForConnect.
     * When it is non-null, handleOKButtonRequest redisplays the same step, and beginDisplay copies
     * it into the hidden error field, or an empty string when it is null.
     */
    private String _errorMessage;
    /**
     * When non-null, the user must confirm before continuing, for example because the agent cannot
     * be reached. handleOKButtonRequest checks it before _errorMessage, and beginDisplay also
     * forwards to the confirmation step with it.
     */
    private String _confirmationMessage;
    /**
     * Set only when agent login fails with an authentication error and the operation allows
     * continuing. On the login step it makes OK redisplay the page, and beginDisplay writes it
     * into the hidden confirmation field.
     */
    private String _confirmationDSAuthMessage;

    /**
     * Filled lazily by getI18n the first time a message is needed.
     */
    private CCI18N _i18n;
    /**
     * Holds one of the CERT_DB_PWD_* values, set after a successful agent login in
     * updateErrorAndConfirmationMessages. Only CERT_DB_PWD_NOT_REQUIRED skips testing the session
     * password in handleOKButtonRequest; REQUIRED and the initial UNKNOWN both try it.
     */
    private int _certDBPwdRequired = 0;
    /**
     * Set when the login attempt on the posted step hits an unaccepted certificate;
     * handleOKButtonRequest then forwards to the certificate step instead of continuing.
     */
    private NquickCertificateException _certificateException;

    /**
     * Progress-model key under which forwardToCertificate keeps the exception, so later requests
     * can read its certificate chain for display and registration.
     */
    private static final String CERTIFICATE_EXCEPTION_PROPERTY =
        "NquickCertificateException";

    // Keys for child model..
    private static final String MBEAN_PROPERTY = "MBean property";
    /**
     * Set from the DS/DPS step; once non-null, getCurrentPage no longer returns that step for this
     * server.
     */
    private static final String DN_PROPERTY = "DN property";
    /**
     * Read together with DN_PROPERTY by forwardToProgress, which hands both to the operation.
     */
    private static final String DS_PWD_PROPERTY = "DS Pwd property";
    /**
     * Holds the string TRUE or FALSE, computed once per model by getCurrentPage so the LDAP
     * reachability check is not repeated on each request.
     */
    private static final String IS_ACCESSIBLE_PROPERTY = "is accessible property";
    
    // Keys for page session attributes
    private static final String SYSTEM_ROOT_REQUIRED = "system root required";
    /**
     * Page session flags last across requests, unlike the instance fields. getCurrentPage checks
     * them in a fixed priority order.
     */
    private static final String MUST_CONFIRM = "must confirm";
    private static final String MUST_ACCEPT_CERTIFICATE = "must accept certificate"; 
    private static final String AUTHENTICATION_FOUND = "authentication found";     
    private static final String SESSION_AUTHENTICATION_TESTED = "session authentication tested";
    /**
     * Each of the two *_TESTED flags lets beginDisplay try automatic credentials only once per
     * server; forwardToCertificate resets both to FALSE.
     */
    private static final String LOCKHART_AUTHENTICATION_TESTED = "lockhart authentication tested";
    private static final String MUST_PROVIDE_CERT_DB_PWD = "must provide cert db";
    private static final String CONFIRMATION_MESSAGE = "confirmation msg";
    
    // Child
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_LABEL_HOST = "LabelHost";
    private static final String CHILD_LABEL_UID = "LabelSystemUID";
    private static final String CHILD_LABEL_PWD = "LabelSystemPwd";
    private static final String CHILD_LABEL_CERT_DB_PWD = "LabelCertDBPwd";
    private static final String CHILD_LABEL_CERT_DB_SERVER = "LabelCertDBServer";
    private static final String CHILD_HOST = "Host";
    private static final String CHILD_UID = "SystemUID";
    private static final String CHILD_PWD = "SystemPwd";
    
    private static final String CHILD_LABEL_DN = "LabelDN";
    private static final String CHILD_LABEL_DS_PWD = "LabelDSPwd";
    private static final String CHILD_DN = "DN";
    private static final String CHILD_DS_PWD = "DSPwd";
    
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    
    private static final String CHILD_CHECKBOX = "CertificateCheckBox";
    private static final String CHILD_ISSUED_TO_LABEL = "IssuedToLabel";
    private static final String CHILD_ISSUED_BY_LABEL = "IssuedByLabel";
    private static final String CHILD_VALID_FROM_LABEL = "ValidFromLabel";
    private static final String CHILD_EXPIRES_ON_LABEL = "ExpiresOnLabel";
    private static final String CHILD_ISSUED_TO_TEXT = "IssuedToText";
    private static final String CHILD_ISSUED_BY_TEXT = "IssuedByText";
    private static final String CHILD_VALID_FROM_TEXT = "ValidFromText";
    private static final String CHILD_EXPIRES_ON_TEXT = "ExpiresOnText";
    private static final String CHILD_VALID_FROM_IMAGE = "ValidFromImage";
    private static final String CHILD_EXPIRES_ON_IMAGE = "ExpiresOnImage";
    private static final String CHILD_DETAILS_BUTTON = "DetailsButton";
    /**
     * The only child name with package visibility; every other constant is private.
     */
    static final String CHILD_DETAILS_PAGE_NAME = "DetailsPageName";
    private static final String CHILD_CERTIFICATE_HIDDEN = "CertificateHidden";
    
    /**
     * Password field on the certificate database step, validated in
     * updateErrorAndConfirmationMessages.
     */
    private static final String CHILD_CERT_DB_PWD = "CertDBPwd";
    
    /**
     * Link that lets the user skip agent login; it is handled by
     * handleContinueWithoutAgentAuthHrefRequest.
     */
    private static final String CHILD_CONTINUE_WITHOUT_AGENT_AUTH_HREF = "ContinueWithoutAgentAuthHref";
    

    // Displays
    private static final String DS_AUTHENTICATION_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXDSAuthentication.jsp";

    private static final String DPS_AUTHENTICATION_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXDPSAuthentication.jsp";


    /**
     * Each *_DISPLAY_URL is chosen by getDefaultDisplayURL from the step number getCurrentPage
     * returns.
     */
    private static final String AUTHENTICATION_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXAuthentication.jsp";

    private static final String CERTIFICATE_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXCertificate.jsp";

    private static final String CERT_DB_PWD_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXCertDBPwd.jsp";

    private static final String CONFIRMATION_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXConfirmation.jsp";

    private static final String PROGRESS_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/JMXProgress.jsp";

    private static final String AGGREGATE_PROGRESS_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/JMXAggregateProgress.jsp";

    // what section...used to retrieve i18N resources.
    private static final String SECTION = "jmxauthenticationoperation";

    // Pages
    private static final int DS_AUTHENTICATION_PAGE = 0;
    /**
     * Step identifiers returned by getCurrentPage and mapped to the JSPs above.
     */
    private static final int CONFIRMATION_PAGE = 1;
    private static final int CERTIFICATE_PAGE = 2;
    private static final int AUTHENTICATION_PAGE = 3;
    private static final int CERT_DB_PWD_PAGE = 4;
    private static final int PROGRESS_PAGE = 5;
    private static final int DPS_AUTHENTICATION_PAGE = 6;

    /**
     * Flags and checkbox values are stored as these strings and compared with TRUE.equals or
     * FALSE.equals, so a missing (null) attribute counts as neither.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    // To know if the cert db pwd is required...
    private static final int CERT_DB_PWD_REQUIRED_UNKNOWN = 0;
    /**
     * Values for _certDBPwdRequired.
     */
    private static final int CERT_DB_PWD_REQUIRED = 1;
    private static final int CERT_DB_PWD_NOT_REQUIRED = 2;

    /**
     * Page session key for the set of getAgentID strings the user chose to continue without.
     */
    private static final String IGNORED_AGENTS = "Ignored Agents";

    // Aggregate
    private static final String AGGREGATE_ARRAYLIST = "aggregate arraylist";
    /**
     * Page session key for the ID of the aggregate server being handled; getAggregateServerID
     * falls back to the first list entry while it is unset.
     */
    private static final String CURRENT_AGGREGATE_ID = "current aggregate id";

    //--------------------------------------------------------------------------
    //
    // Handler methods
    //
    //--------------------------------------------------------------------------


    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {

        // Validates the fields of the step being posted, and may connect to the agent, so it must
        // run before the message fields below are read.
        updateErrorAndConfirmationMessages();
        // The step is read before any forward changes the flags, so the branches below react to
        // the step the user actually posted; -1 stands for no model.
        int ui_page = -1;

        if (getCurrentProgressModel() != null) {
            ui_page = getCurrentPage();
        }

        // With no current model there is no step to handle, so the page is only redisplayed.
        if (getCurrentProgressModel() == null) { // Did not update the model
            forwardTo(event.getRequestContext());
        } else if (_confirmationMessage != null){ // Force the user to confirm
            // A confirmation takes priority over an error, because updateMessagesForConnect can
            // set both from one failure.
            forwardToConfirmation(_confirmationMessage);
        } else if (_errorMessage != null) { // Ask the user to reenter the
                                            // information...
            forwardTo(event.getRequestContext());
        } else { // Everything worked
            // The user confirmed continuing after a connect failure. The agent joins the ignored
            // set, so later displays and validation skip its login, and the operation starts with
            // whatever MBean the model holds.
            if (ui_page == CONFIRMATION_PAGE) { // Confirmation page
                 HashSet ignored = getIgnoredAgents();
                 ignored.add(getAgentID());
                 forwardToProgress(getServerMBean() , null);
            } else if (ui_page == CERT_DB_PWD_PAGE) { // Cert DB Page
                // This password has already passed testCertDBPwd and been put in the session
                // during validation of this same post.
                String certDBPwd = (String)
                    getDisplayFieldStringValue(CHILD_CERT_DB_PWD);
                forwardToProgress(getServerMBean(), certDBPwd);
            } else if (ui_page == AUTHENTICATION_PAGE &&
                       _confirmationDSAuthMessage != null) {
                // DS Authentication test, restart the behavior...
                forwardTo(event.getRequestContext());
            } else if (ui_page == AUTHENTICATION_PAGE) {
                String uid = (String)
                    getDisplayFieldStringValue(CHILD_UID);
                String pwd = (String)
                    getDisplayFieldStringValue(CHILD_PWD);
                // Stored before branching, so that after a certificate is accepted beginDisplay
                // can retry these credentials from the session without asking again.
                putAuthenticationInSession(uid, pwd, getInstanceID());
                if (_certificateException != null) {
                    forwardToCertificate(_certificateException);
                } else if (_certDBPwdRequired == CERT_DB_PWD_NOT_REQUIRED) {
                    forwardToProgress(getServerMBean(), null);
                } else {
                    // The password is required or its need is unknown, so the one already in the
                    // session is tried first; any exception, including a wrong or missing
                    // password, leads to the password step instead.
                    try {
                        testCertDBPwdInSession();
                        String certDBPwd =
                            getCertDBPasswordFromSession(getInstanceID());
                        forwardToProgress(getServerMBean(), certDBPwd);
                    } catch (Exception ex) { // Go to cert DB Pwd page
                        forwardToCertDBPwd();
                    }
                }
            } else if (ui_page == CERTIFICATE_PAGE) {
                // The checkbox was checked and the certificate registered during validation, so
                // the flow returns to login with the new certificate trusted.
                forwardToAuthenticate();
            } else if (ui_page == DS_AUTHENTICATION_PAGE || ui_page == DPS_AUTHENTICATION_PAGE) {
                // Reached only after validation proved the DN well formed and a bind with it
                // succeeded.
                String dn = (String) getDisplayFieldStringValue(CHILD_DN);
                String pwd = (String)
                    getDisplayFieldStringValue(CHILD_DS_PWD);
                // Storing the DN makes getCurrentPage move past this step on the redisplay;
                // forwardToProgress later passes both values to the operation.
                getCurrentProgressModel().setValue(DN_PROPERTY, dn);
                getCurrentProgressModel().setValue(DS_PWD_PROPERTY, pwd);
                forwardTo(event.getRequestContext());
            }
        }
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
    }

    /**
     * Skips agent login for the current agent. Its ID joins the ignored set, and the operation is
     * started with neither MBean nor certificate database password.
     */
    public void handleContinueWithoutAgentAuthHrefRequest(RequestInvocationEvent event) {
        HashSet ignored = getIgnoredAgents();
        ignored.add(getAgentID());
        forwardToProgress(null , null);
    }
   
    /**
     * The step comes from getCurrentPage, except with no current model, where the progress page is
     * assumed. Example: MUST_PROVIDE_CERT_DB_PWD TRUE after authentication gives CERT_DB_PWD_PAGE,
     * which maps to JMXCertDBPwd.jsp.
     */
    public String getDefaultDisplayURL()
    {
        String displayUrl = null;
        int ui_page = PROGRESS_PAGE; // By default show progress page, since if
                                 // the model is null, and not aggregate.
                                 // we are on the progress page.

        if (getCurrentProgressModel() != null)
            ui_page = getCurrentPage();

        if (ui_page == PROGRESS_PAGE) {
            // Aggregate runs show every server's progress together in a separate JSP.
            if ( isAggregateOperation() )
                displayUrl = AGGREGATE_PROGRESS_DISPLAY_URL;
            else
                displayUrl = PROGRESS_DISPLAY_URL;
        } else if (ui_page == AUTHENTICATION_PAGE) {
            displayUrl = AUTHENTICATION_DISPLAY_URL;
        } else if (ui_page == CERTIFICATE_PAGE) {
            displayUrl = CERTIFICATE_DISPLAY_URL;
        } else if (ui_page == CERT_DB_PWD_PAGE) {
            displayUrl = CERT_DB_PWD_DISPLAY_URL;
        } else if (ui_page == CONFIRMATION_PAGE) {
            displayUrl = CONFIRMATION_DISPLAY_URL;
        } else if (ui_page == DS_AUTHENTICATION_PAGE) {
            displayUrl = DS_AUTHENTICATION_DISPLAY_URL;
        } else if (ui_page == DPS_AUTHENTICATION_PAGE) {
            displayUrl = DPS_AUTHENTICATION_DISPLAY_URL;
        }

        return displayUrl;
    }

    /**
     * Prepares the step about to be shown. On the login step it may finish that step itself with
     * stored credentials; whenever it forwards elsewhere, callSuper is cleared so this rendering
     * stops and the target page renders instead.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        boolean callSuper = true;
        int ui_page = getCurrentPage();

        // The DS and DPS credential steps share a help text and show the host.
        if (ui_page == DS_AUTHENTICATION_PAGE || ui_page == DPS_AUTHENTICATION_PAGE) {
            CCPageTitle title = (CCPageTitle) getChild("PageTitle");
            title.getModel().setPageTitleHelpMessage ( getI18n().getMessage("jmxauthenticationoperation.dsauthentication.pagetitlehelp"));
            setDisplayFieldValue("Host", ViewBeanUtils.getHostDisplay(getServer(), getI18n() ) );
        } else if (ui_page == AUTHENTICATION_PAGE) {
            String uid = null;
            String pwd = null;

            // If it has not been tested from the session first test the
            // session authentication if it exists.
            if (!TRUE.equals(getPageSessionAttribute(SESSION_AUTHENTICATION_TESTED))) {
                // Session credentials are tried at most once per server, because the flag is set
                // right away and is reset only by forwardToCertificate.
                uid = getUIDFromSession(getInstanceID());
                pwd = getPasswordFromSession(getInstanceID());
                setPageSessionAttribute(SESSION_AUTHENTICATION_TESTED, TRUE);
            }

            // if it was not retrieved from the session and has not been tested
            if (uid == null &&
                 !TRUE.equals(getPageSessionAttribute(LOCKHART_AUTHENTICATION_TESTED))) {
                // Lockhart credentials are the fallback, used only when the session gave no user
                // ID and they have not been tried yet.
                uid = ViewBeanUtils.getLockhartUserName();
                pwd = ViewBeanUtils.getLockhartUserPwd();
                setPageSessionAttribute(LOCKHART_AUTHENTICATION_TESTED, TRUE);
            }
            
            // An agent the user chose to skip goes straight to progress without any MBean.
            boolean ignore = getIgnoredAgents().contains(getAgentID());
            if (ignore){
                callSuper = false;
                forwardToProgress(null, null);
            }

            // If the session authentication or lockhart authentication
            if (uid != null && !ignore) {
                // Runs the same checks as the manual login in updateErrorAndConfirmationMessages:
                // connect, optional path test, and administrator rights. Any failure is caught
                // below, and the login form then renders.
                try {
                    ServerMBean mBean = connectToAgent(uid, pwd,
                                                       getHostName(),
                                                       getAgentPort(),
                                                       useAgentV6());
                    // Authentication worked, place it in the session
                    putAuthenticationInSession(uid, pwd, getInstanceID());

                    // Place it in the model so that the operation uses it too
                    getCurrentProgressModel().setValue(MBEAN_PROPERTY,
                                                       mBean);

                    // Tests the path
                    if (getOperation().requirePathCheck())
                        testPath(mBean);

                    // Tests if rights for configure are enough.
                    if ( getOperation().requiresSystemAdministratorRights(mBean)) {
                        // The flag also picks the page title help text below, so it is set before
                        // testAdministratorRights can throw.
                        setPageSessionAttribute(SYSTEM_ROOT_REQUIRED, TRUE);
                        getOperation().testAdministratorRights(mBean, uid, pwd);
                    } else {
                        setPageSessionAttribute(SYSTEM_ROOT_REQUIRED, FALSE);
                    }

                    // testAdministratorRights did not throw an exception.
                    // go to next page...
                    callSuper = false;

                    // Try to see if we can test the cert DB password in the
                    // session.
                    if (!getOperation().askForPasswordDB() ||
                        !ViewBeanUtils.isCertDbPasswordRequired(mBean, getPath()) ) {
                        // Proceeds straight to progress when the operation never asks for the
                        // database password, or when the server's certificate database does not
                        // need one.
                        getCurrentProgressModel().setValue(MBEAN_PROPERTY,
                                                           mBean);
                        forwardToProgress(mBean, null);

                    } else { // Validate the cert DB pwd in the session
                        try {
                            // A wrong or missing session password throws, which leads to the
                            // password step instead.
                            testCertDBPwdInSession();
                            String certDBPwd =
                                getCertDBPasswordFromSession(
                                    getInstanceID());
                            forwardToProgress(getServerMBean(), certDBPwd);
                        } catch (Exception ex) {
                            forwardToCertDBPwd();
                        }
                    }
                } catch (Exception ex) {
                    // confirm it to the user
                    if (ex instanceof NquickCertificateException) {
                        // An unaccepted agent certificate leads to the certificate step. Other
                        // failures go to updateMessagesForConnect with includeAuthentication
                        // false, so a rejected automatic login adds no error text and simply shows
                        // the empty login form.
                        ViewBeanUtils.debug(ex);
                        callSuper = false;
                        forwardToCertificate( (NquickCertificateException) ex);
                    } else
                        updateMessagesForConnect(ex, false);
                }
            }

            // The help text names the host, unless administrator rights are needed; in that case
            // the operation supplies its own help text.
            if (callSuper) {
                String[] arg = new String[1];
                arg[0] = getHostName();                
                CCPageTitle title = (CCPageTitle) getChild("PageTitle");
                if (TRUE.equals(getPageSessionAttribute(SYSTEM_ROOT_REQUIRED))) {                   
                    title.getModel().setPageTitleHelpMessage(getOperation().getAdministrationRightsHelpMessage());                    
                } else {                
                    title.getModel().setPageTitleHelpMessage(getI18n().getMessage(
                            "jmxauthenticationoperation.authentication.pagetitlehelp", arg));
                }
                setDisplayFieldValue(CHILD_HOST, ViewBeanUtils.getHostDisplay(getServer(), getI18n()));
            }
            // Null unless this request set a DS authentication confirmation, so the hidden field
            // is cleared on ordinary displays.
            setDisplayFieldValue(CHILD_HIDDEN_CONFIRMATION_MESSAGE, _confirmationDSAuthMessage);
        } else if (ui_page ==  CERTIFICATE_PAGE) {
            CCPageTitle title = (CCPageTitle) getChild("PageTitle");
            title.getModel().setPageTitleHelpMessage ( getI18n().getMessage("jmxauthenticationoperation.certificate.pagetitlehelp"));
            // Taken from the exception saved by forwardToCertificate; the first certificate of its
            // chain fills the issuer, subject and validity fields.
            X509Certificate cert =  getCertificate();
            setDisplayFieldValue(CHILD_ISSUED_TO_TEXT,
                                 ViewBeanUtils.getIssuedTo(cert));
            setDisplayFieldValue(CHILD_ISSUED_BY_TEXT,
                                 ViewBeanUtils.getIssuedBy(cert) );
            setDisplayFieldValue(CHILD_VALID_FROM_TEXT,
                                 ServerCertificatesTableModel.getValidFrom(cert, getI18n()));
            setDisplayFieldValue(CHILD_EXPIRES_ON_TEXT,
                                 ServerCertificatesTableModel.getExpiresOn(cert, getI18n()));
            setDisplayFieldValue(CHILD_VALID_FROM_IMAGE,
                                 ServerCertificatesTableModel.getValidFromImage(cert));
            setDisplayFieldValue(CHILD_EXPIRES_ON_IMAGE,
                                 ServerCertificatesTableModel.getExpiresOnImage(cert));

            // Serialize the certificate in an hidden field
            String sCert = cert.toString();
            // The certificate text is URL-encoded so it fits a hidden form field. If UTF-8 is
            // refused, the raw text is kept and the failure is only logged.
            try {
                sCert = URLEncoder.encode(sCert, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            setDisplayFieldValue(CHILD_CERTIFICATE_HIDDEN, sCert);
        } else if (ui_page == CERT_DB_PWD_PAGE) {
            String[] arg = new String[1];
            // The help text and the host field both use the host display string for the server.
            arg[0] = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            CCPageTitle title = (CCPageTitle) getChild("PageTitle");
            title.getModel().setPageTitleHelpMessage ( getI18n().getMessage("jmxauthenticationoperation.certdbpwd.pagetitlehelp", arg));
            setDisplayFieldValue(CHILD_HOST, ViewBeanUtils.getHostDisplay(getServer(), getI18n()));
        } else if (ui_page == CONFIRMATION_PAGE) {
            CCPageTitle title = (CCPageTitle) getChild("PageTitle");
            // The confirmation text is read from the page session, where forwardToConfirmation
            // stored it on the request that raised it.
            title.getModel().setPageTitleHelpMessage((String)getPageSessionAttribute(CONFIRMATION_MESSAGE));
        } else {
        	// Steps without their own help text, such as progress, get an empty one.
        	CCPageTitle title = (CCPageTitle) getChild("PageTitle");
            title.getModel().setPageTitleHelpMessage("");
        }

        // A confirmation raised while this display ran, for example by the automatic login above,
        // redirects to the confirmation step instead of rendering.
        if (_confirmationMessage != null && ui_page != CONFIRMATION_PAGE) {
            forwardToConfirmation(_confirmationMessage );
            callSuper = false;
        }

        if (callSuper) {
            CCHiddenField errorMessage =
                (CCHiddenField) getChild(CHILD_HIDDEN_ERROR_MESSAGE);
            // The hidden field is always written, so a stale error from an earlier render is
            // cleared.
            errorMessage.setValue((_errorMessage == null) ? "" : _errorMessage);
            super.beginDisplay(event);
        }
    }

    /**
     * Every name registered here must be handled by createChild or by the superclass; superclass
     * children are registered first.
     */
    protected void registerChildren()
    {
        super.registerChildren();
        registerChild(CHILD_LABEL_HOST, CCLabel.class);
        registerChild(CHILD_LABEL_UID, CCLabel.class);
        registerChild(CHILD_LABEL_PWD, CCLabel.class);
        
        registerChild(CHILD_LABEL_DN, CCLabel.class);
        registerChild(CHILD_LABEL_DS_PWD, CCLabel.class);
        
        registerChild(CHILD_LABEL_CERT_DB_PWD, CCLabel.class);
        registerChild(CHILD_LABEL_CERT_DB_SERVER, CCLabel.class);
        registerChild(CHILD_HOST, CCStaticTextField.class);
        registerChild(CHILD_UID, CCTextField.class);
        
        registerChild(CHILD_DN, CCTextField.class);
        
        registerChild(CHILD_PWD, CCPassword.class);
        registerChild(CHILD_DS_PWD, CCPassword.class);
        
        
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_ISSUED_TO_LABEL,CCLabel.class);
        registerChild(CHILD_ISSUED_BY_LABEL,CCLabel.class);
        registerChild(CHILD_VALID_FROM_LABEL,CCLabel.class);
        registerChild(CHILD_EXPIRES_ON_LABEL, CCLabel.class);
        registerChild(CHILD_ISSUED_TO_TEXT,CCStaticTextField.class);
        registerChild(CHILD_ISSUED_BY_TEXT,CCStaticTextField.class);
        registerChild(CHILD_VALID_FROM_TEXT,CCStaticTextField.class);
        registerChild(CHILD_EXPIRES_ON_TEXT,CCStaticTextField.class);
        registerChild(CHILD_DETAILS_BUTTON, CCButton.class);
        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_DETAILS_PAGE_NAME, CCHiddenField.class);
        registerChild(CHILD_CERTIFICATE_HIDDEN, CCHiddenField.class);

        registerChild(CHILD_CERT_DB_PWD, CCPassword.class);

        // No branch in createChild here covers "Table" or "TiledView", so super.createChild must
        // build them.
        registerChild("Table", CCActionTable.class);
        registerChild("TiledView", TableTiledView.class);
        registerChild(CHILD_CONTINUE_WITHOUT_AGENT_AUTH_HREF, CCHref.class);
    }

    protected View createChild(String name)
    {
        View view;

        // Most label texts are left null here, presumably supplied by the JSP; only the
        // certificate database server label gets a resource key.
        if (name.equals(CHILD_LABEL_UID) ||
            name.equals(CHILD_LABEL_PWD) ||
            name.equals(CHILD_LABEL_HOST) ||
            name.equals(CHILD_LABEL_DN) ||
            name.equals(CHILD_LABEL_DS_PWD) ||
            name.equals(CHILD_LABEL_CERT_DB_PWD)) {
            view = new CCLabel(this, name, null);
        } else if(name.equals(CHILD_LABEL_CERT_DB_SERVER)) {
            String value;
            // The key depends on whether the server entry is a Directory Server entry; any other
            // entry type gets the proxy server label.
            if (isDirectoryOperation())
                value = "jmxauthenticationoperation.directoryserver.label";
            else
                value = "jmxauthenticationoperation.proxyserver.label";
            view = new CCLabel(this, name, value);
        } else if (name.equals(CHILD_UID) || name.equals(CHILD_DN) ) {
            view = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_PWD) || name.equals(CHILD_DS_PWD) ||
                   name.equals(CHILD_CERT_DB_PWD)) {
            view = new CCPassword(this, name, null);
        } else if (name.equals(CHILD_HOST)) {
            view = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE) ||
                   name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)) {
            view = new CCHiddenField(this,  name, null);
        } else if (name.equals(CHILD_OK_BUTTON) ||
                   name.equals(CHILD_CANCEL_BUTTON )) {
            view =  new CCButton(this, name, null);
        } else if (name.equals(CHILD_ISSUED_TO_LABEL) ||
                   name.equals(CHILD_ISSUED_BY_LABEL) ||
                   name.equals(CHILD_VALID_FROM_LABEL) ||
                   name.equals(CHILD_EXPIRES_ON_LABEL) ) {
            view = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ISSUED_TO_TEXT) ||
                   name.equals(CHILD_ISSUED_BY_TEXT) ||
                   name.equals(CHILD_VALID_FROM_TEXT) ||
                   name.equals(CHILD_EXPIRES_ON_TEXT)) {
            view = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_VALID_FROM_IMAGE) || name.equals(CHILD_EXPIRES_ON_IMAGE)) {
            view = new CCImageField(this, name, null);
        } else if (name.equals(CHILD_DETAILS_BUTTON)) {
            view = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CHECKBOX)) {
            // Checked and unchecked values are TRUE and FALSE; validation rejects the FALSE case
            // with a must-accept message.
            view = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else if (name.equals(CHILD_DETAILS_PAGE_NAME)) {
            // Holds the link to the certificate details page; for a page name P the value is
            // "P?P.ViewDetailsHref".
            String pageName =
                ViewBeanUtils.getPageName(CertificateDetailsViewBean.class);
            String href = pageName + "?" + pageName +
                "." + "ViewDetailsHref";
            view = new CCHiddenField(this,
                                     name,
                                     href);
        } else if (name.equals(CHILD_CERTIFICATE_HIDDEN)) {
            view = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CONTINUE_WITHOUT_AGENT_AUTH_HREF)) {
            view = new CCHref(this, name, null);
        } else {
            // Names not handled here, including "Table" and "TiledView", are created by the
            // superclass.
            view = super.createChild(name);
        }
        return view;
    }

    /**
     * Picks a DPS or DS MBean from the operation's pool depending on the server entry type. IO,
     * certificate, security and invocation failures reach callers, which classify them in
     * updateMessagesForConnect.
     */
    protected ServerMBean connectToAgent(String uid, String pwd,
                                         String host, int port, boolean useAgentV6)
        throws IOException,
               NquickCertificateException,
               SecurityException,
               InvocationException
    {
        ServerMBean mBean = null;
        if (isProxyOperation())
            mBean = getOperation().getNquickPool().getDPSMBean(host, port,
                                                               useAgentV6, uid, pwd);
        else
            mBean = getOperation().getNquickPool().getDSMBean(host, port,
                                                              useAgentV6, uid, pwd);
        return mBean;
    }

    /**
     * Runs the "info" command on the server's path synchronously so that a bad path surfaces as an
     * exception. updateMessagesForConnect turns exit values 26 or 154 into the path error message.
     * MBeans of neither type run nothing.
     */
    private void testPath(ServerMBean mBean)
        throws InvocationException,
               NquickException
    {
        String cmd = "info";
        String[] options  = new String[1];
        int[] optionTypes = new int[1];
        // The only option is the instance path from ViewBeanUtils.getPath.
        options[0] = getPath();
        optionTypes[0] = 0;
        InvocationStatus ret = null;
        if (mBean instanceof DSMBean) {
            DSMBean dsmBean = (DSMBean) mBean;
            ret = dsmBean.slapx_sync(cmd, options,
                                     optionTypes, null, Locale.ENGLISH);
        } else if (mBean instanceof DPSMBean) {
            DPSMBean dpsMBean = (DPSMBean) mBean;
            ret = dpsMBean.dpadm_sync(cmd, options,
                                      optionTypes, null, Locale.ENGLISH);
        }
    }

    /**
     * Path of the server instance, used for the path test and for the certificate database checks.
     */
    private String getPath()
    {
        return ViewBeanUtils.getPath(getServer());
    }

    /**
     * Starts, or queues, the operation for the current server and moves the flow on. mBean and
     * certDBPwd may both be null when the agent was skipped.
     */
    private void forwardToProgress(ServerMBean mBean, String certDBPwd)
    {
        JMXAuthenticationOperation op = getOperation();

        // The DN and password from the DS/DPS step are passed only when LDAP was found unreachable
        // and the operation requires that authentication.
        if (op.requiresDSAuthentication()  && FALSE.equals(getCurrentProgressModel().
            getValue(IS_ACCESSIBLE_PROPERTY))) {
            op.setAuthenticationDN((String)
                getCurrentProgressModel().getValue(DN_PROPERTY));

            op.setAuthenticationPwd((String)
                getCurrentProgressModel().getValue(DS_PWD_PROPERTY));
        }

        op.setMBean(mBean);
        op.setCertDBPwd(certDBPwd);

        // A single operation starts at once.
        if (!isAggregateOperation())
            op.startOperation();
        else { // aggregate...
            // In aggregate mode, earlier servers only store their MBean and password. When the
            // last server is reached, every operation in the aggregate list is started in list
            // order.
            if (isLastServer()) { // Starts the operations on all of them...
                Map mapOps = (Map)
                    getProgressModel().getValue("OperationMap");
                Iterator it = getAggregateArray().iterator();
                while (it.hasNext()) {
                    op = (JMXAuthenticationOperation)
                        mapOps.get(it.next());
                    op.startOperation();
                }
            }
        }

        // If aggregate forwardTo next server (cleaning attributes...)
        if (isAggregateOperation() && !isLastServer()) {
            // Clears the per-server flags so the next server begins again at its own reachability
            // and login checks. The ignored-agent set and the aggregate ID are kept.
            removePageSessionAttribute(LOCKHART_AUTHENTICATION_TESTED);
            removePageSessionAttribute(SESSION_AUTHENTICATION_TESTED);
            removePageSessionAttribute(AUTHENTICATION_FOUND);
            removePageSessionAttribute(MUST_PROVIDE_CERT_DB_PWD);
            removePageSessionAttribute(MUST_CONFIRM);
            removePageSessionAttribute(SYSTEM_ROOT_REQUIRED);
            removePageSessionAttribute(MUST_ACCEPT_CERTIFICATE);
            removePageSessionAttribute(MUST_CONFIRM);
            removePageSessionAttribute(CONFIRMATION_MESSAGE);
            setShowLabelError(CHILD_LABEL_UID, false);
            setShowLabelError(CHILD_LABEL_PWD, false);
            setShowLabelError(CHILD_LABEL_CERT_DB_PWD, false);            
            setShowLabelError(CHILD_LABEL_DN, false);
            setShowLabelError(CHILD_LABEL_DS_PWD, false);
        } else {
            // These flags make getCurrentPage return PROGRESS_PAGE on the redisplay.
            setPageSessionAttribute(AUTHENTICATION_FOUND, TRUE);
            setPageSessionAttribute(MUST_PROVIDE_CERT_DB_PWD, FALSE);
            setPageSessionAttribute(MUST_CONFIRM, FALSE);
        }

        // Moves to the next server in the list. Example: with ids [a, b, c] and current a, the ID
        // becomes b; the last server never gets here.
        if ( isAggregateOperation() && !isLastServer() ) {            
            ArrayList ids = getAggregateArray();
            int index = ids.indexOf(getAggregateServerID());            
            setAggregateServerID( (String) ids.get(index+1));
        }

        // Redisplays this same bean, which then shows the step that the changed flags select.
        forwardTo(getRequestContext());
    }

    private void forwardToCertificate(NquickCertificateException nqce) {
        // The tested flags are set to FALSE, so after the certificate is accepted beginDisplay
        // retries session and Lockhart credentials.
        setPageSessionAttribute(LOCKHART_AUTHENTICATION_TESTED, FALSE);
        setPageSessionAttribute(SESSION_AUTHENTICATION_TESTED, FALSE);
        setPageSessionAttribute(MUST_ACCEPT_CERTIFICATE, TRUE);
        getCurrentProgressModel().setValue(CERTIFICATE_EXCEPTION_PROPERTY,
                                           nqce);
        forwardTo(getRequestContext());
    }

    private void forwardToConfirmation(String confirmationMessage) {
        // MUST_CONFIRM outranks every step but DS authentication in getCurrentPage; the message is
        // kept for the title help.
        setPageSessionAttribute(MUST_CONFIRM, TRUE);
        setPageSessionAttribute(CONFIRMATION_MESSAGE, confirmationMessage);
        forwardTo(getRequestContext());
    }

    private void forwardToCertDBPwd() {
        // AUTHENTICATION_FOUND is set too, so getCurrentPage passes the login step and reaches the
        // password step.
        setPageSessionAttribute(AUTHENTICATION_FOUND, TRUE);
        setPageSessionAttribute(MUST_PROVIDE_CERT_DB_PWD, TRUE);
        forwardTo(getRequestContext());
    }

    private void forwardToAuthenticate() {
        // With the flag FALSE and AUTHENTICATION_FOUND unset, getCurrentPage returns the login
        // step.
        setPageSessionAttribute(MUST_ACCEPT_CERTIFICATE, FALSE);
        forwardTo(getRequestContext());
    }

    /**
     * Validates the fields posted for the current step and performs that step's server checks,
     * leaving results in the message and state fields. Both message fields start null, so only
     * this request's results count.
     */
    protected void updateErrorAndConfirmationMessages() {
        _errorMessage = null;
        _confirmationMessage = null;

        CCI18N i18n = getI18n();
        int ui_page = getCurrentPage();

        if (ui_page == CERTIFICATE_PAGE) {
            // An unchecked acceptance box is an error, and the certificate is not registered.
            if (FALSE.equals(getDisplayFieldValue(CHILD_CHECKBOX))) {
                _errorMessage =
                    i18n.getMessage("general.operation.mustacceptcertificate");
            } else {
                NquickCertificateException certException =
                    (NquickCertificateException)
                    getCurrentProgressModel().getValue(CERTIFICATE_EXCEPTION_PROPERTY);
                // The leaf certificate, chain[0], is registered together with host and agent port,
                // and the operation's ADS cache is reloaded afterwards.
                X509Certificate[] chain = certException.getChain();
                // Add the certificate to Nquick
                try {
                    // add Nquick
                    Map map = new HashMap();
                    map.put("hostname", getHostName());
                    map.put("port", String.valueOf(getAgentPort()));
                    map.put("usercertificate", chain[0].getEncoded());
                    getOperation().getADSContext().registerOrUpdateNquick(map);
                    getOperation().getADSCache().load();
                } catch (Exception ce) {
                    // Any registration failure keeps the user on the certificate step, with the
                    // exception text in the message.
                    String[] arg = new String[1];
                    arg[0] = ce.toString();
                    _errorMessage = getI18n().getMessage("general.operation.erroracceptingcertificate", arg);
                }
            }
        } else if (ui_page == AUTHENTICATION_PAGE) {
            // Ignored agents skip both field checks and the login attempt.
            boolean ignore = getIgnoredAgents().contains(getAgentID());

            String uid =(String) getDisplayFieldStringValue(CHILD_UID);
            String pwd =(String) getDisplayFieldStringValue(CHILD_PWD);

            if (!ignore){
                // The user ID is trimmed before the emptiness check, but the password is not, so a
                // password made only of spaces passes this check.
                if (uid == null || uid.trim().length() == 0) {
                    _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, i18n.getMessage(SECTION + ".nouidprovided"), "\n");
                    setShowLabelError(CHILD_LABEL_UID, true);
                } else {
                    setShowLabelError(CHILD_LABEL_UID, false);
                }

                if (pwd == null || pwd.length() == 0) {
                    _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, i18n.getMessage(SECTION + ".nopwdprovided"), "\n");
                    setShowLabelError(CHILD_LABEL_PWD, true);
                } else {
                    setShowLabelError(CHILD_LABEL_PWD, false);
                }
            }
            // A connection is tried only when both fields are filled in; the resulting MBean is
            // stored in the model for the later steps.
            if (_errorMessage == null && !ignore) { // authenticate, and check path if it works
                try {
                    ServerMBean dsMBean =
                        connectToAgent(getDisplayFieldStringValue(CHILD_UID),
                                       getDisplayFieldStringValue(CHILD_PWD),
                                       getHostName(), getAgentPort(), useAgentV6());
                    getCurrentProgressModel().setValue(MBEAN_PROPERTY,
                                                       dsMBean);

                    // Tests the path if required
                    if (getOperation().requirePathCheck())
                        testPath (dsMBean);

                    if (getOperation().requiresSystemAdministratorRights(dsMBean)) {
                        setPageSessionAttribute(SYSTEM_ROOT_REQUIRED, TRUE);
                        // Throws when the rights are not enough, which the catch below reports.
                        getOperation().testAdministratorRights(dsMBean, uid, pwd);
                    } else {
                        setPageSessionAttribute(SYSTEM_ROOT_REQUIRED, FALSE);
                    }

                    // Checks for the cert DB pwd
                    if (!getOperation().askForPasswordDB()) {
                        _certDBPwdRequired = CERT_DB_PWD_NOT_REQUIRED;
                    } else {
                        if (ViewBeanUtils.isCertDbPasswordRequired(dsMBean, getPath())) {
                                _certDBPwdRequired = CERT_DB_PWD_REQUIRED;
                        } else {
                            _certDBPwdRequired = CERT_DB_PWD_NOT_REQUIRED;
                        }
                    }
                } catch (Exception ex) {
                    // An unaccepted certificate is not an error here; it is kept so
                    // handleOKButtonRequest can forward to the certificate step.
                    if (ex instanceof NquickCertificateException) {
                        _certificateException = (NquickCertificateException) ex;
                    } else {
                    // includeAuthentication is true because the user typed these credentials, so
                    // authentication failures produce error text.
                    updateMessagesForConnect(ex, true);
                    }
                }
            }
        } else if (ui_page == CERT_DB_PWD_PAGE) {
            String pwd = (String) getDisplayFieldStringValue(CHILD_CERT_DB_PWD);
            if (pwd == null || pwd.length() == 0) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                    _errorMessage, i18n.getMessage(SECTION + ".nopwdprovided"), "\n");
                setShowLabelError(CHILD_LABEL_CERT_DB_PWD, true);
            } else {
                setShowLabelError(CHILD_LABEL_CERT_DB_PWD, false);
                try {
                    // Tests the password against the MBean stored at login. Only a password that
                    // passes is put in the session, which also clears the certificate cache for
                    // this server.
                    testCertDBPwd(pwd , getServerMBean());
                    putCertDBPasswordInSession(pwd, getInstanceID());
                } catch (Exception ex) {
                    _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage, i18n.getMessage(SECTION + ".certdbpwddidnotwork"), "\n");
                    setShowLabelError(CHILD_LABEL_CERT_DB_PWD, true);
                }
            }
        } else if (ui_page == DS_AUTHENTICATION_PAGE || ui_page == DPS_AUTHENTICATION_PAGE) {
            // Both fields are checked, so the user sees every problem at once; a bind is tried
            // only when both pass.
            boolean tryAuthentication = true;
            String dn = (String) getDisplayFieldStringValue(CHILD_DN);
            String pwd = (String) getDisplayFieldStringValue(CHILD_DS_PWD);

            // The DN must be non-blank and accepted by ViewBeanUtils.isDN.
            if (dn == null || dn.trim().length() == 0 ||
                !ViewBeanUtils.isDN(dn)) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                    _errorMessage, i18n.getMessage(SECTION + ".invaliddnprovided"), "\n");
                tryAuthentication = false;
                setShowLabelError(CHILD_LABEL_DN, true);
            } else {
                setShowLabelError(CHILD_LABEL_DN, false);
            }

            if (pwd == null || pwd.length() == 0) {
                _errorMessage = ViewBeanUtils.addToErrorMessage(
                    _errorMessage, i18n.getMessage(SECTION + ".nopwdprovided"), "\n");
                tryAuthentication = false;
                setShowLabelError(CHILD_LABEL_DS_PWD, true);
            } else {
                setShowLabelError(CHILD_LABEL_DS_PWD, false);
            }

            if (tryAuthentication) { // authenticate
                try {
                    testDSAuthentication(dn , pwd);
                } catch (NamingException ne) {
                    // A failed bind becomes one error message naming the host, whatever the
                    // NamingException's cause.
                    String[] arg = new String[1];
                    arg[0] = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
                    _errorMessage = ViewBeanUtils.addToErrorMessage(
                        _errorMessage,
                        getI18n().getMessage("jmxauthenticationoperation.errortestingdsauth", arg),
                        "\n");
                }
            }
        }
    }

    /**
     * The operation stored under "Operation" in the current model; in aggregate mode this is the
     * current server's operation.
     */
    protected JMXAuthenticationOperation getOperation() {
        return (JMXAuthenticationOperation) getCurrentProgressModel().
            getValue("Operation");
    }

    private void putAuthenticationInSession(String uid, String pwd,
                                            String instanceID)
    {
        ViewBeanUtils.putAuthenticationInSession(uid , pwd,
                                                 instanceID, getSession());
    }

    /**
     * Clearing the server's certificate cache entry stops entries read with an old password from
     * being reused.
     */
    private void putCertDBPasswordInSession(String certDBPwd, String instanceId)
    {
        ViewBeanUtils.putCertDBPasswordInSession(certDBPwd, instanceId,
                                                 getSession());
        // clear the session cache in case the password has changed.
        getCertificatesCache().clearCache(getServer());
    }

    private String getUIDFromSession(String instanceID)
    {
        return ViewBeanUtils.getUIDFromSession(instanceID, getSession());
    }

    private String getPasswordFromSession(String instanceID)
    {
        return ViewBeanUtils.getPasswordFromSession(instanceID, getSession());
    }

    private String getCertDBPasswordFromSession(String instanceId)
    {
        return ViewBeanUtils.getCertDBPasswordFromSession(instanceId, getSession());
    }


    /**
     * isProxyOperation and isDirectoryOperation are instanceof tests; a server entry of neither
     * type makes both false.
     */
    protected boolean isProxyOperation()
    {
        final ServerCacheEntry sce = getServer();
        return (sce instanceof DPSServerCacheEntry);
    }

    protected boolean isDirectoryOperation()
    {
        final ServerCacheEntry sce = getServer();
        return (sce instanceof DSServerCacheEntry);
    }

    private ServerCacheEntry  getServer() {
        return getOperation().getServer();
    }

    private String getHostName() {
        return ViewBeanUtils.getHostName(getServer());
    }

    private String getInstanceID() {
        return ViewBeanUtils.getDirectoryServerID(getServer());
    }

    /**
     * Agent port looked up for the server through the session's topology cache.
     */
    private int getAgentPort() {
        return ViewBeanUtils.getAgentPortForServer(getServer(), getTopologyCache());
    }

    private boolean useAgentV6() {
        return ViewBeanUtils.hasV6AgentForServer(getServer());
    }

    /**
     * Built once per bean instance from the request context.
     */
    private CCI18N getI18n() {
        if (_i18n == null)
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        return _i18n;
    }

    private TopologyCache getTopologyCache() {
        return (TopologyCache)
            getSession().getAttribute("Topology Cache");
    }

    private DirContextCache getDirContextCache() {
    	return (DirContextCache)
            getSession().getAttribute("Dir Context Cache");
    }

    /**
     * Checks run in priority order. Example: server reachable, MUST_CONFIRM unset,
     * MUST_ACCEPT_CERTIFICATE FALSE and AUTHENTICATION_FOUND unset give AUTHENTICATION_PAGE; once
     * AUTHENTICATION_FOUND is TRUE and MUST_PROVIDE_CERT_DB_PWD is FALSE, the result is
     * PROGRESS_PAGE.
     */
    private int getCurrentPage() {
        int ui_page;
        if (getCurrentProgressModel() == null) {
            ui_page = PROGRESS_PAGE;
        } else {

            // Determine if server is accessible.
            if (getCurrentProgressModel().getValue(IS_ACCESSIBLE_PROPERTY) == null) {
                // The reachability result is cached in the model as a TRUE or FALSE string, so the
                // check runs only once per model.
                if (ViewBeanUtils.isServerAccessible(getServer(),
                                                     getDirContextCache()))
                    getCurrentProgressModel().setValue(IS_ACCESSIBLE_PROPERTY,
                                                       TRUE);
                else
                    getCurrentProgressModel().setValue(IS_ACCESSIBLE_PROPERTY,
                                                       FALSE);
            }

            // The DS/DPS step outranks the others, but only until a DN has been stored for the
            // server; the entry type chooses which of the two JSPs is shown.
            if ( FALSE.equals(getCurrentProgressModel().getValue(IS_ACCESSIBLE_PROPERTY)) &&
                 getCurrentProgressModel().getValue(DN_PROPERTY) == null &&
                 getOperation().requiresDSAuthentication()) {
                final ServerCacheEntry sce = getServer();
                if (sce instanceof DPSServerCacheEntry)
                    ui_page = DPS_AUTHENTICATION_PAGE;
                else
                    ui_page = DS_AUTHENTICATION_PAGE;
            } else if (TRUE.equals(getPageSessionAttribute(MUST_CONFIRM)) ) {
                ui_page = CONFIRMATION_PAGE;
            } else if (TRUE.equals(getPageSessionAttribute(MUST_ACCEPT_CERTIFICATE))) {
                ui_page = CERTIFICATE_PAGE;
            } else if (!TRUE.equals(getPageSessionAttribute(AUTHENTICATION_FOUND))) {
                ui_page = AUTHENTICATION_PAGE;
            } else if (TRUE.equals(getPageSessionAttribute(MUST_PROVIDE_CERT_DB_PWD))) {
                ui_page = CERT_DB_PWD_PAGE;
            } else {
                ui_page = PROGRESS_PAGE;
            }
        }
        return ui_page;
    }

    /**
     * Lists the certificates using the password, and rethrows only exceptions that ViewBeanUtils
     * identifies as certificate database password errors. Any other failure is swallowed, so the
     * password is treated as accepted.
     */
    private void testCertDBPwd(String pwd, ServerMBean mBean) throws Exception {
        try {
            ViewBeanUtils.getCertificateLines(mBean, getPath(), pwd, "&");
        } catch (Exception ex) {
            if (ViewBeanUtils.isCertDbPwdException(ex,
                                                   mBean instanceof DSMBean))
                throw ex;
        }
    }

    private ServerMBean getServerMBean() {
        return (ServerMBean)getCurrentProgressModel().
            getValue(MBEAN_PROPERTY);
    }

    /**
     * Works in two passes. The first may set _confirmationMessage when the operation allows
     * continuing; the second sets _errorMessage or _confirmationDSAuthMessage. One exception can
     * set both messages, and callers check the confirmation first.
     */
    private void updateMessagesForConnect(Exception ex, boolean includeAuthentication ) {
        // An unreachable agent can become a confirmation only when the operation asks for
        // continuation in that case.
        if (ex instanceof IOException && getOperation().askForContinuationIfAgentUnreachable()) {
            String[] args = new String[2];
            args[0] = getHostName();
            args[1] = String.valueOf(getAgentPort());
            _confirmationMessage = getI18n(). getMessage(SECTION+".confirm" +".errorconnectingtoagent", args);
        } else if (ex instanceof SecurityException &&
                   ViewBeanUtils.isNquickNotInstalledException((SecurityException)ex) && getOperation().askForContinuationIfAgentUnreachable()) {
            String[] arg = new String[1];
            arg[0] = getHostName();
            _confirmationMessage = getI18n(). getMessage(SECTION+".confirm" +".nquicknotregistered", arg);
        } else if (ex instanceof InvocationException) {
            InvocationException ie = (InvocationException) ex;
            // Only the first invocation status and its exit value are examined.
            InvocationStatus ret = ie.getInvocationStatusArray()[0];
            boolean isDS = isDirectoryOperation();
            int code = ret.getExitValue();
            // The DS and non-DS branches test the same exit values, 26 and 154; the confirmation
            // also needs the operation to allow continuing when the server does not exist.
            if (( isDS &&
               ( code == 26 ||
                 code == 154)
               || ( !isDS && ( code == 26 ||
                               code == 154)))
               && getOperation().askForContinuationIfServerDoesNotExist()) {
                String[] arg = new String[1];
                arg[0] = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
                _confirmationMessage = getI18n(). getMessage(SECTION+".confirm" +".serverdoesnotexist", arg);
            }
        }

        // This second pass runs whatever the first pass set, so an IO failure always gets an error
        // message as well.
        if (ex instanceof IOException) {
            ViewBeanUtils.debug(ex);
            String[] args = new String[2];
            args[0] = getHostName();
            args[1] = String.valueOf(getAgentPort());
            _errorMessage = getI18n().getMessage("general.operation.errorconnectingtoagent", args);
        } else if (ex instanceof SecurityException) {
            ViewBeanUtils.debug(ex);
            SecurityException se = (SecurityException) ex;
            if (ViewBeanUtils.isNquickNotInstalledException(se)) {
                String[] arg = new String[1];
                arg[0] = getHostName();
                _errorMessage = getI18n().getMessage("general.operation.nquicknotregistered", arg);
            } else if (ViewBeanUtils.isAuthenticationException(se, isDirectoryOperation())) {
                // Continue it its ok
                if (getOperation().askForContinuationIfCannotLogToAgent()) {
                    String[] arg = new String[1];
                    arg[0] = getHostName();
                    _confirmationDSAuthMessage = getI18n().getMessage(SECTION+".confirm" +".errorauthenticatingtoagent", arg);
                } else if (includeAuthentication) {
                    String[] arg = new String[1];
                    arg[0] = getHostName();
                    _errorMessage = getI18n().getMessage("general.operation.errorauthenticatingtoagent", arg);
                }
            } else {
                String[] args = new String[2];
                args[0] = getHostName();
                args[1] =  se.toString();
                _errorMessage = getI18n().getMessage("general.operation.securityexception", args);
            }
        } else if (ex instanceof NquickException) {
            ViewBeanUtils.debug(ex);
            NquickException se = (NquickException) ex;
            // File-not-found and encoding errors get fixed messages; other statuses show the
            // wrapped exception's text.
            switch (se.getErrorStatus()) {
            case NquickException.FILE_NOT_EXISTS_ERROR:
                 _errorMessage = getI18n().getMessage("general.operation.erroraccess");
                break;
            case NquickException.OPTIONS_CANNOT_BE_ENCODED:
                 _errorMessage = getI18n().getMessage("general.operation.errorcharset");
                 break;
            default:
                 String[] arg = new String[1];
                 arg[0] = se.getException().toString();
                 _errorMessage = getI18n().getMessage("general.operation.exceptionexecuting.error", arg);
            }
        } else if (ex instanceof InvocationException) {
            ViewBeanUtils.debug(ex);
            InvocationException ie = (InvocationException) ex;
            InvocationStatus ret = ie.getInvocationStatusArray()[0];
            int code = ret.getExitValue();
            boolean isDS = isDirectoryOperation();
            // The path error is chosen for exit value 154 with any server type, and for 26 with
            // either type.
            if ((isDS && code == 26 ) ||
                code == 154 ||
                (!isDS && (code == 26 ||
                           code == 154)) ){
                String[] args = new String[2];
                args[0] = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
                args[1] = getPath();
                _errorMessage = getI18n().getMessage(
                    SECTION+".errortestingpath", args);
            } else if ((isDS && code == 60) ||
                (!isDS && code == 60) ||
                (!isDS && code == 22)) {
                if (includeAuthentication) { // Should not occur if continuing is an option.
                    String[] arg = new String[1];
                    arg[0] = getHostName();
                    _errorMessage = getI18n().getMessage("general.operation.errorauthenticatingtoagent", arg);
                }
            } else {
                // All other exit values use the generic message ViewBeanUtils builds from the
                // exception.
                _errorMessage = ViewBeanUtils.getMsgForInvocationException(ie, getHostName(), getI18n());
            }
        } else if (ex instanceof OperationException) {
            // The operation's own message is shown only for manual logins.
            ViewBeanUtils.debug(ex);
            if (includeAuthentication)
                _errorMessage = ex.getMessage();
        } else {
            // Anything not matched above gets a generic message with the host and the exception
            // text.
            ViewBeanUtils.debug(ex);
            String[] args = new String[2];
            args[0] = getHostName();
            args[1] =  ex.toString();
            _errorMessage = getI18n().getMessage("general.operation.unexpectedexception", args);
        }
    }

    /**
     * Uses the session's password, which may be null, against the MBean stored at login; it fails
     * the same way testCertDBPwd does.
     */
    private void testCertDBPwdInSession() throws Exception {
        String pwd = getCertDBPasswordFromSession(getInstanceID());
        testCertDBPwd(pwd, getServerMBean());
    }

    /**
     * Returns the first certificate of the saved exception's chain, or null when the chain is
     * empty.
     */
    private X509Certificate getCertificate()
    {
        X509Certificate cert = null;
        NquickCertificateException certException =
            (NquickCertificateException) getCurrentProgressModel().
            getValue(CERTIFICATE_EXCEPTION_PROPERTY);
        X509Certificate[] chain = certException.getChain();
        if (chain.length > 0) {
            cert = chain[0];
        }
        return cert;
    }

    /**
     * A successful bind means createDirContext returned. The context is closed at once, and errors
     * while closing are ignored.
     */
    private void testDSAuthentication(String dn, String pwd)
        throws NamingException
    {
    	String ldapUrl = getServer().getConfigURL();
    	DirContext ctx = ViewBeanUtils.createDirContext(ldapUrl, dn, pwd, getSession());
    	try {
            ctx.close();
    	} catch (NamingException ne) {}
    }

    /**
     * Read from the session under "Certificates Cache"; putCertDBPasswordInSession clears this
     * server's entry in it.
     */
    protected CertificatesCache getCertificatesCache() {
        return (CertificatesCache)
            getSession().getAttribute("Certificates Cache");
    }

    protected void setShowLabelError(String labelName, boolean value)
    {
        ViewBeanUtils.setShowLabelError(this, labelName, value);
    }

    /**
     * In aggregate mode, the model of the operation mapped to the current aggregate server ID, or
     * null when there is no progress model. Otherwise the plain progress model.
     */
    protected ProgressModel getCurrentProgressModel() {
        ProgressModel model;

        if (isAggregateOperation()) {
            if (getProgressModel() != null) {
                Map operationMap = (Map)
                    getProgressModel().getValue("OperationMap");
                JMXAuthenticationOperation op = (JMXAuthenticationOperation)
                    operationMap.get(getAggregateServerID());
                model = op.getModel();
            } else
                model = null;
        } else {
            model = getProgressModel();
        }
        return model;
    }

    /**
     * Kept in the page session so the position in the aggregate list lasts across requests.
     */
    private void setAggregateServerID(String id) {
        setPageSessionAttribute(CURRENT_AGGREGATE_ID, id);
    }

    /**
     * Until forwardToProgress first advances the position, the current server is the first entry
     * of the aggregate list.
     */
    private String getAggregateServerID() {
        String aggregateID = (String) getPageSessionAttribute(CURRENT_AGGREGATE_ID);
        if (aggregateID == null)
            aggregateID = (String) getAggregateArray().get(0);
        return aggregateID;
    }

    /**
     * Always true outside aggregate mode. Example: with ids [a, b, c], the server is last only
     * when its index is 2, which equals size minus 1.
     */
    private boolean isLastServer() {
        boolean isLastServer;
        if (!isAggregateOperation())
            isLastServer = true;
        else {
            ArrayList ids = getAggregateArray();
            int index = ids.indexOf(getAggregateServerID());
            isLastServer = (index == ids.size() - 1);
        }
        return isLastServer;
    }

    /**
     * Created empty and stored on first use; callers add to the returned set directly without
     * storing it again.
     */
    private HashSet getIgnoredAgents() {
        HashSet ignoredAgents = (HashSet) getPageSessionAttribute(IGNORED_AGENTS);
        if (ignoredAgents == null) {
            ignoredAgents = new HashSet();
            setPageSessionAttribute(IGNORED_AGENTS, ignoredAgents);
        }
        return ignoredAgents;
    }

    /**
     * Host name and agent port joined by a colon; for host H and port 8000 the ID is "H:8000", so
     * two agents on one host stay distinct.
     */
    private String getAgentID() {
       return getHostName() + ":" + getAgentPort();
    }

}

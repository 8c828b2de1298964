/*
 * Drives a multi-page wizard that registers a server instance with the console. It supplies the
 * wizard framework with page classes, resource keys and page routing, checks each page against the
 * live agent as the user advances, and on finish passes a progress model to an operation that a
 * subclass builds. All page input and all check results live in one shared model. The exception
 * and flag entries that getErrorMessageForPage writes there steer getNextPageId to the
 * certificate, system-authentication or certificate-database-password pages only when they are
 * needed. Subclasses supply the section key prefix, the server kind, the MBean connection, the
 * default manager DN and the finish operation.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.NquickPool;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

public abstract class RegisterServerWizard
        implements WizardInterface, WizardInterfaceExt 
{
    //
    // Fields
    //

    protected ServerInfo      _serverInfo;
    protected String          _name;
    protected CCI18N          _i18n;
    /**
     * Shared by every page, so values entered earlier stay visible later and on the summary.
     * Validation also stores exceptions, flags, the MBean and the server info here, under the keys
     * declared at the end of the class.
     */
    protected Model           _model;
    /**
     * Lookup tables keyed by the page ID constants and filled in createModel. Title, text,
     * instruction and help values are resource keys, not display text, and each help value is a
     * one-element string array.
     */
    protected Map             _stepClass;
    protected Map             _stepTitle;
    protected Map             _stepText;
    protected Map             _stepInstructions;
    protected Map             _stepHelp;
    protected Map             _stepNext;

    //
    // Constants
    //

    public final static String SELECTED_SERVER_ID = "SelectedServerID";

    /**
     * Page IDs in wizard order. IDs 2, 3 and 4 are optional substeps that getNextPageId routes
     * through only when validation results call for them.
     */
    protected final static String HOST_PATH_CACAO_PORT_ID = "1";
    protected final static String CERTIFICATE_ID = "2";
    protected final static String SYSTEM_AUTH_ID = "3";
    protected final static String CERT_DB_PWD_ID = "4";
    protected final static String DS_AUTH_ID = "5";
    protected final static String SUMMARY_ID = "6";

    //
    // Constructors
    //

    protected RegisterServerWizard() {
    }

    /**
     * Builds the model right away, so the subclass overrides that createModel calls run before the
     * subclass's own field initializers.
     */
    protected RegisterServerWizard(RequestContext requestContext) {
        createModel(requestContext);
    }


    //
    // WizardInterface implementation 
    //

    public String getPageName(String pageId) {
        return null;
    }

    public Model getPageModel(String pageId) {
        return _model;
    }

    public Class getPageClass(String pageId) {
        Class clazz = (Class)_stepClass.get(pageId);
        return clazz;
    }

    public String getFirstPageId() {
        return HOST_PATH_CACAO_PORT_ID;
    }

    /**
     * Picks the next page from the current one plus the flags the last check left in the model.
     * Because of this, the same page can lead to different successors on different visits.
     */
    public String getNextPageId(String pageID){
        String nextPageId = null;
        // Checks run in priority order. An empty system user ID goes to system authentication
        // before any certificate question, since connecting needs credentials. Example: UID
        // prefilled, CERT_EXCEPTION set and DB_PWD_REQUIRED false gives CERTIFICATE_ID; with
        // neither exception set it gives DS_AUTH_ID.
        if (pageID.equals(HOST_PATH_CACAO_PORT_ID)) {
            if (getSystemAuthName()==null || getSystemAuthName().equals("")) {
                nextPageId = SYSTEM_AUTH_ID;
            } else if (_model.getValue(CERT_EXCEPTION)!=null) {
                nextPageId = CERTIFICATE_ID;
            } else if (_model.getValue(SYSTEM_AUTH_EXCEPTION)!=null) {
                nextPageId = SYSTEM_AUTH_ID;
            } else if (isCertDbPasswordRequired()) {
                nextPageId = CERT_DB_PWD_ID;
            } else {
                nextPageId = DS_AUTH_ID;
            }
        } else if (pageID.equals(CERTIFICATE_ID)) {
            // After the certificate page, a pending authentication failure still comes before the
            // certificate-database password page.
            if (_model.getValue(SYSTEM_AUTH_EXCEPTION)!=null) {
                nextPageId = SYSTEM_AUTH_ID;
            } else if (isCertDbPasswordRequired()) {
                nextPageId = CERT_DB_PWD_ID;
            } else {
                nextPageId = DS_AUTH_ID;
            }
        } else if (pageID.equals(SYSTEM_AUTH_ID)) {
            if (_model.getValue(CERT_EXCEPTION)!=null) {
                nextPageId = CERTIFICATE_ID;
            } else if (isCertDbPasswordRequired()) {
                nextPageId = CERT_DB_PWD_ID;
            } else {
                nextPageId = DS_AUTH_ID;
            }
        } else if (pageID.equals(CERT_DB_PWD_ID)) {
            nextPageId = DS_AUTH_ID;
        } else if (pageID.equals(DS_AUTH_ID)) {
            nextPageId = SUMMARY_ID;
        }
        // Null for SUMMARY_ID and any unknown ID; getFuturePages relies on this to end its walk.
        return nextPageId;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public boolean warnOnRevisitStep(){
        return false;
    }

    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }

    /**
     * Title, cancel prompt and step entries are resource keys prefixed by the subclass section and
     * resolved against the bundle named above.
     */
    public String getTitle() {
        return getSection() + ".title";
    }

    public String getStepTitle(String pageId) {
        String title = (String)_stepTitle.get(pageId);
        return title;
    }

    /**
     * Walks getNextPageId from the current page until it returns null, using the model flags as
     * they are now. Example: on page 1 with an empty UID and no flags, the walk yields 3, 5, 6.
     */
    public String[] getFuturePages(String currentPageId){
        String[] futurePages = null;
        ArrayList pages = new ArrayList();
        String nextPage = getNextPageId(currentPageId);
        while(nextPage != null){            
            pages.add(nextPage);
            nextPage = getNextPageId(nextPage);
        }
        // Stripping the substeps here makes the first page show only 5 and 6 ahead, whatever the
        // prefilled model would route through. Later pages keep whichever substeps the current
        // flags select. Example: the walk 3, 5, 6 becomes 5, 6.
        if (HOST_PATH_CACAO_PORT_ID.equals(currentPageId)) {
            // Remove optional steps (Certificate, System Auth, Cert DB Pwd)
            pages.remove(CERTIFICATE_ID);
            pages.remove(SYSTEM_AUTH_ID);
            pages.remove(CERT_DB_PWD_ID);
        }
        futurePages = new String[pages.size()];
        for(int i=0; i<futurePages.length; i++){
            futurePages[i] = (String)pages.get(i);
        }            
        return futurePages;
    }

    /**
     * Maps each future page ID to its step-text resource key, keeping the same order.
     */
    public String[] getFutureSteps(String currentPageId){
        String[] futureSteps = null;
        String[] futurePages = getFuturePages(currentPageId);   
        if(futurePages != null){
            futureSteps = new String[futurePages.length];
            for(int i=0; i < futureSteps.length; i++){
                futureSteps[i] = (String)_stepText.get(futurePages[i]);
            }
            return futureSteps;
        }
        return null;
    }

    public String getStepInstruction(String pageId) {
        String instructions = 
            (String) _stepInstructions.get(pageId);
        return instructions;
    }

    public String getStepText(String pageId) {
        String text = 
            (String) _stepText.get(pageId);
        return text;
    }

    public String[] getStepHelp(String pageId){
        return (String[])_stepHelp.get(pageId);
    }

    /**
     * Only the summary page finishes; hasPreviousPageId turns off Back just on the first page.
     */
    public boolean isFinishPageId(String pageId){
        return SUMMARY_ID.equals(pageId);
    }

    public boolean hasPreviousPageId(String pageId){
        return !HOST_PATH_CACAO_PORT_ID.equals(pageId);
    }

    public boolean done(String wizardName){
        return true;
    }

    /**
     * A message the page view set while handling its input takes precedence. Only when there is
     * none does the page-specific server check run, which also highlights the offending labels.
     * Any message makes the step invalid, so the wizard stays on the page and shows it with
     * severity 0. A null message lets the wizard advance, and getNextPageId then reads whatever
     * flags the check left in the model.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean isValid = false;
        WizardPage view = (WizardPage) wizardEvent.getView();
        String emsg = view.getErrorMsg();
        if (emsg == null) {
            emsg = getErrorMessageForPage(wizardEvent.getPageId());
            if (emsg != null) {
                setErrorLabels(view, wizardEvent.getPageId(), emsg);
            }
        }
        isValid = (emsg == null);
        if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage( emsg );
        }
        return isValid;
    }

    /**
     * Back is refused only on the first page, matching hasPreviousPageId.
     */
    public boolean previousStep(WizardEvent wizardEvent) {
        // Don't do any validation if user is going backward.
        boolean isValid = 
            !wizardEvent.getPageId().equals(getFirstPageId());
        return isValid;
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * Builds a fresh progress model under a unique name and gives it the wizard model and a
     * started, subclass-built operation. It stores the progress model in the session under that
     * name and passes the name to the progress page through its page session before forwarding.
     * The progress page can find the model only through this pairing, so the name and the session
     * attribute must match.
     */
    public boolean finishStep(WizardEvent wizardEvent){
        RequestContext requestContext = wizardEvent.getRequestContext();
        ViewBeanManager vbManager = 
            requestContext.getViewBeanManager();
        ProgressViewBean progressPage = (ProgressViewBean)
            vbManager.getViewBean(ProgressViewBean.class);
        String section = getSection();
        String progressModelName = 
            "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", 
                               "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", 
                               section + ".masthead.altText");
        progressModel.setValue("Window Title", 
                               section + ".progress.window.title");
        progressModel.setValue("Page Title", 
                               section + ".progress.page.title");
        progressModel.setValue("Wizard Model", _model);
        // The operation gets the session, the progress model and the I18n object before start();
        // the progress model holds the operation only after start() returns.
        RegisterServerOperation op = createRegisterServerOperation();
        HttpSession session = getSession();
        op.setSession(session);
        op.setModel(progressModel);
        op.setI18n(getI18n());
        op.start();
        progressModel.setValue("Operation", op); 
        progressPage.
            setPageSessionAttribute("Model Name",
                                    progressModelName);
        getSession().setAttribute(progressModelName, progressModel); 
        progressPage.forwardTo(requestContext);
        return true;
    }

    /**
     * Subclass hook for the background operation that finishStep starts.
     */
    abstract RegisterServerOperation createRegisterServerOperation();

    /**
     * Throws away all entered values and validation flags. The cast throws ClassCastException
     * unless _model is a DefaultModel.
     */
    public boolean cancelStep(WizardEvent wizardEvent){
        ((DefaultModel)_model).clear();
        return true;
    }

    public void closeStep(WizardEvent wizardEvent){
    }

    public String getCancelPrompt(String pageId){
        return getSection() + ".cancelconfirmation";
    }

    /**
     * IDs 2, 3 and 4 are the same substeps that getFuturePages hides on the first page.
     */
    public boolean isSubstep(String pageId) {
        return 
            pageId.equals(CERTIFICATE_ID) ||
            pageId.equals(SYSTEM_AUTH_ID) ||
            pageId.equals(CERT_DB_PWD_ID); 
    }

    public String getPlaceholderText(String pageId) {
        return null;
    }

    //
    // WizardInterfaceExt implementation
    //

    public boolean helpTab(WizardEvent wizardEvent){
        return true;
    }

    public boolean stepTab(WizardEvent wizardEvent){
        return true;
    }

    public boolean canBeStepLink(String pageId){
        return true;
    }

    public String getResultsPageId(String pageId){
        return null;
    }    

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Resource-key prefix for every title, step, help, prompt and error key this class builds.
     */
    abstract String getSection();

    /**
     * Server kind. It is stored in the model under IS_DS and passed to the exception classifiers
     * in ViewBeanUtils.
     */
    abstract boolean isDS();

    /**
     * Looks up the server named by the request's SelectedServerID parameter; createModel accepts a
     * null result.
     */
    abstract ServerCacheEntry getServerFromId(String serverId);


    //
    // Protected methods
    //

    protected void createModel(RequestContext requestContext) {
        // The model ID gets a unique suffix from HtmlUtil.getUniqueValue(), so each wizard
        // instance's model is distinct.
        _model = new WizardPageModel();
        _model.setValue(MODEL_ID,
                        "RegisterDirectoryServerModel" + 
                        HtmlUtil.getUniqueValue());
        String selectedServerID = 
            ViewBeanUtils.getParameter(SELECTED_SERVER_ID, 
                                       requestContext);
        ServerCacheEntry selectedServer = getServerFromId(
                                                selectedServerID
                                          );
        // Prefilling the system user ID means getNextPageId skips the system authentication page
        // unless this value is empty or a connection attempt fails on credentials.
        _model.setValue("SystemUID", 
                        ViewBeanUtils.getLockhartUserName());
        _model.setValue("SystemPwd", 
                        ViewBeanUtils.getLockhartUserPwd());
        _model.setValue("CertificateCheckBox", 
                        "true");
        // Host and path are prefilled only for a selected server that ViewBeanUtils classes as an
        // orphan; otherwise the user types them.
        if (selectedServer != null && 
            ViewBeanUtils.isOrphanServer(selectedServer)) {
            String hostName = ViewBeanUtils.getHostName(selectedServer);
            _model.setValue("ComboboxHost",
                            hostName);
            String path = ViewBeanUtils.getPath(selectedServer);
            _model.setValue("TextfieldPath",
                            path);
        }
        _model.setValue("ManagerDN", 
                        getDefaultManagerDn()); 
        // Stored as a Boolean object so pages can read the server kind from the model.
        _model.setValue(IS_DS, (isDS() ? Boolean.TRUE : Boolean.FALSE));
        // values are classes
        _stepClass = new HashMap(6);
        _stepClass.put(HOST_PATH_CACAO_PORT_ID,
                       RegisterServerHostPathCacaoPortView.class);
        _stepClass.put(CERTIFICATE_ID, 
                       RegisterServerCertificateView.class);
        _stepClass.put(SYSTEM_AUTH_ID, 
                       RegisterServerSystemAuthView.class);
        _stepClass.put(CERT_DB_PWD_ID, 
                       RegisterServerCertDBPwdView.class);
        _stepClass.put(DS_AUTH_ID, 
                       RegisterServerDSAuthView.class);
        _stepClass.put(SUMMARY_ID,
                       RegisterServerSummaryView.class);
        String section = getSection();
        // values are resource keys
        _stepTitle = new HashMap(6);
        _stepTitle.put(HOST_PATH_CACAO_PORT_ID, 
                       section + ".information.title");
        _stepTitle.put(CERTIFICATE_ID, 
                       section + ".certificate.title");
        _stepTitle.put(SYSTEM_AUTH_ID, 
                       section + ".systemauth.title");
        _stepTitle.put(CERT_DB_PWD_ID,
                       section + ".certdbpwd.title");
        _stepTitle.put(DS_AUTH_ID, 
                       section + ".dsauth.title");
        _stepTitle.put(SUMMARY_ID, 
                       section + ".summary.title");
        _stepText = new HashMap(6);
        _stepText.put(HOST_PATH_CACAO_PORT_ID,
                      section + ".information.step");
        _stepText.put(CERTIFICATE_ID, 
                      section + ".certificate.step");
        _stepText.put(SYSTEM_AUTH_ID, 
                      section + ".systemauth.step");
        _stepText.put(CERT_DB_PWD_ID, 
                      section + ".certdbpwd.step");
        _stepText.put(DS_AUTH_ID, 
                      section + ".dsauth.step");
        _stepText.put(SUMMARY_ID, 
                      section + ".summary.step");
        _stepInstructions = new HashMap(6);
        _stepInstructions.put(HOST_PATH_CACAO_PORT_ID, 
                              section + ".information.instructions");
        _stepInstructions.put(CERTIFICATE_ID, 
                              section + ".certificate.instructions");
        _stepInstructions.put(SYSTEM_AUTH_ID, 
                              section + ".systemauth.instructions");
        _stepInstructions.put(CERT_DB_PWD_ID, 
                              section + ".certdbpwd.instructions");
        _stepInstructions.put(DS_AUTH_ID, 
                              section + ".dsauth.instructions");
        _stepInstructions.put(SUMMARY_ID, 
                              section + ".summary.instructions");
        _stepHelp = new HashMap(6);
        _stepHelp.put(HOST_PATH_CACAO_PORT_ID, 
                      new String[] {section + ".information.help"});
        _stepHelp.put(CERTIFICATE_ID, 
                      new String[] {section + ".certificate.help"});
        _stepHelp.put(SYSTEM_AUTH_ID, 
                      new String[] {section + ".systemauth.help"});
        _stepHelp.put(CERT_DB_PWD_ID, 
                      new String[] {section + ".certdbpwd.help"});
        _stepHelp.put(DS_AUTH_ID, 
                      new String[] {section + ".dsauth.help"});
        // The summary uses a general help key instead of a section-specific one.
        _stepHelp.put(SUMMARY_ID, 
                      new String[] {"general.wizard.summary.help"});
    }

    /**
     * Resolved lazily from the current request, then cached for this wizard instance.
     */
    protected CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.
                get18N(RequestManager.getRequestContext());
        }
        return _i18n;
    }

    abstract String getDefaultManagerDn();

    /**
     * getSession(true) creates a session when none exists, so callers always get one.
     */
    protected HttpSession getSession() {
        return RequestManager.getRequestContext().
            getRequest().getSession(true);
    }
    
    /**
     * These session lookups return null when the attribute is missing and throw ClassCastException
     * if it holds another type.
     */
    protected TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().
            getAttribute("Topology Cache");
    }
    
    protected ADSCache getADSCache() {
        return (ADSCache)getSession().
            getAttribute("ADS Cache");
    }

    protected NquickPool getNquickPool() {
        return (NquickPool)getSession().
            getAttribute("Nquick pool");
    }
        
    /**
     * Runs the live check for a page and returns a localized error. It returns null when the page
     * passes, or when the failure belongs to another page that routing will show next. Pages 1 to
     * 3 share one connection test, page 4 tests the certificate-database password, page 5 tests
     * the manager credentials, and page 6 has no check.
     */
    private String getErrorMessageForPage(String pageId) {
        String errorMessage = null;
        // On the host, certificate and system-auth pages the agent is contacted afresh, so
        // correcting input on any of them reruns the whole chain.
        if (HOST_PATH_CACAO_PORT_ID.equals(pageId) ||
            CERTIFICATE_ID.equals(pageId) ||
            SYSTEM_AUTH_ID.equals(pageId)) {
            try {
                // The certificate page is reached only after a connection failed on the
                // certificate, so the certificate is registered first. Once accepted, it is not
                // registered again.
                if (CERTIFICATE_ID.equals(pageId)) {
                    if (!isCertificateAccepted()) {
                        acceptCertificate();
                    }
                }
                // test the certificate
                // test system authentication
                // test path
                _model.setValue(CERT_EXCEPTION, null);
                _model.setValue(SYSTEM_AUTH_EXCEPTION, null);
                // Order matters. testPath, the password-requirement probe and getServerInfo all
                // need the connected MBean, and credentials go into the session only after every
                // test has passed.
                ServerMBean mBean = connectToAgent();
                testPath(mBean);
                if (isCertDbPasswordRequired(mBean)) {
                    _model.setValue(DB_PWD_REQUIRED, Boolean.TRUE);
                } else {
                    _model.setValue(DB_PWD_REQUIRED, Boolean.FALSE);
                }
                // _serverInfo is read later by isServerRunning and by the port getters used on the
                // DS auth page.
                _serverInfo = getServerInfo(mBean);
                _model.setValue(SERVER_INFO, _serverInfo);
                _model.setValue(MBEAN, mBean);
                // Stored under the key from getInstanceID, host:path.
                putAuthenticationInSession(getSystemAuthName(), 
                                           getSystemAuthPwd(),
                                           getInstanceID());
            } catch (IOException connectException) {
                ViewBeanUtils.debug(connectException);
                // Example: host h with the default port choice gives the args {h, 11162}.
                String[] args = { getHostName(), 
                                  String.valueOf(getAgentPort()) };
                errorMessage = getI18n().
                    getMessage("general.operation.errorconnectingtoagent", 
                               args);
            } catch (NquickCertificateException certException) {
                // Marking the certificate unaccepted makes the next visit to the certificate page
                // register it again through acceptCertificate.
                _model.setValue(CERT_EXCEPTION, certException);
                _model.setValue(CERTIFICATE_ACCEPTED, Boolean.FALSE);
                // If not on certificate page, don't say anything, The
                // cert page will come up.
                if (CERTIFICATE_ID.equals(pageId)) {
                    ViewBeanUtils.debug(certException);
                    Throwable t = null;
                    // The underlying cause, when present, gives the more specific text.
                    if (certException.getCause() != null) {
                        t = certException.getCause();
                    } else {
                        t = certException;
                    }
                    String[] arg = new String[] { t.toString() };
                    errorMessage = getI18n().
                        getMessage("general.operation.erroracceptingcertificate", 
                                   arg);
                }
            } catch (CertificateException certException) {
                ViewBeanUtils.debug(certException);
                // acceptCertificate wraps its failure with initCause, so the cause text names the
                // registration error.
                String[] arg = new String[] { certException.getCause().toString() };
                errorMessage = getI18n().
                    getMessage("general.operation.erroracceptingcertificate", 
                               arg);
            } catch (SecurityException authException) {
                // Recording the failure routes the user to the system-auth page. A message appears
                // here only when Nquick is not installed, which no page input can resolve, or when
                // the user is already on that page.
                ViewBeanUtils.debug(authException);
                _model.setValue(SYSTEM_AUTH_EXCEPTION, authException);
                if (ViewBeanUtils.
                    isNquickNotInstalledException(authException)) {
                    String[] arg = { getHostName() };
                    errorMessage = getI18n().
                        getMessage("general.operation.nquicknotregistered",
                                   arg);
                } else if (pageId.equals(SYSTEM_AUTH_ID)) {
                    if (ViewBeanUtils.
                        isAuthenticationException(authException, isDS()) ) {
                        String[] arg = { getHostName() };
                        errorMessage = getI18n().
                            getMessage("general.operation.errorauthenticatingtoagent", 
                                       arg);
                    } else {
                        String[] args = { getHostName(), 
                                          authException.toString() };
                        errorMessage = getI18n().
                            getMessage("general.operation.securityexception", 
                                       args);
                    }
                } 
            } catch (NquickException se) {
                ViewBeanUtils.debug(se);
                String msg = "";
                // Specific messages for a missing file and for an option-encoding problem; any
                // other status reports the wrapped exception.
                switch (se.getErrorStatus()) {
                case NquickException.FILE_NOT_EXISTS_ERROR:
                    msg = getI18n().
                        getMessage("general.operation.erroraccess");
                    break;
                case NquickException.OPTIONS_CANNOT_BE_ENCODED:
                    msg = getI18n().
                        getMessage("general.operation.errorcharset");
                    break;
                default:
                    String[] arg = new String[] { se.getException().toString() };
                    msg = getI18n().
                        getMessage("general.operation.exceptionexecuting.error", 
                                   arg);
                    break;
                }
                errorMessage = msg;
            } catch (InvocationException ie) {
                ViewBeanUtils.debug(ie);
                // Only the first invocation status is examined, and its exit code picks the
                // message, the same way for either server kind. Codes 26 and 154 are reported as a
                // bad path, which setErrorLabels recognises by its text to flag the path label.
                // Code 60 and any other code are recorded as a system-auth failure and reported
                // only on that page.
                InvocationStatus ret = ie.getInvocationStatusArray()[0];
                int code = ret.getExitValue();
                if ((isDS() && (code == 26 || 
                     code == 154)) ||
                    (!isDS() && (code == 26 || 
                     code == 154))) {
                    errorMessage = getI18n().
                        getMessage(getSection() + ".errortestingpath");
                } else if ((isDS() && code == 60) ||
                           (!isDS() && code == 60)) {
                    _model.setValue(SYSTEM_AUTH_EXCEPTION, ie);
                    ViewBeanUtils.debug(ie);
                    if (pageId.equals(SYSTEM_AUTH_ID)) {
                        String[] arg = { getHostName() };
                        errorMessage = getI18n().
                            getMessage("general.operation.errorauthenticatingtoagent", 
                                       arg);
                    } 
                } else {
                    _model.setValue(SYSTEM_AUTH_EXCEPTION, ie);
                    if (pageId.equals(SYSTEM_AUTH_ID)) {
                        errorMessage = ViewBeanUtils.getMsgForInvocationException(ie, getHostName(), getI18n());
                    } 
                }
            } catch (Exception t) {
                // Any other failure ends in the generic message, including a NumberFormatException
                // from a non-numeric agent port.
                ViewBeanUtils.debug(t);
                String[] args = { getHostName(), t.toString() };
                errorMessage = getI18n().
                    getMessage("general.operation.unexpectedexception", 
                               args);
            }
        } else if (CERT_DB_PWD_ID.equals(pageId)) {
            try {
                // Uses the MBean stored by the earlier connection check; the password is saved to
                // the session only if the test passes.
                String certDBPwd = getCertDBPwd();
                testCertDBPwd(certDBPwd, getMBean());
                putCertDBPasswordInSession(certDBPwd, getInstanceID());
            } catch (Exception certDbPwdException) {
                ViewBeanUtils.debug(certDbPwdException);
                errorMessage = getI18n().
                    getMessage(getSection() + ".errortestingcertdbpwd"); 
            }
        } else if (DS_AUTH_ID.equals(pageId)) {
            // When the server is stopped no bind is attempted, and the page passes unchecked.
            if (isServerRunning()) {
                try {
                    testAuthentication();   
                } catch(Exception ex) {
                    ViewBeanUtils.debug(ex);
                    String[] arg = new String[] { getHostName() };        
                    errorMessage = getI18n().
                        getMessage(getSection() + ".errortestingdsauth", 
                                   arg);
                }
            }
        } 
        return errorMessage;
    }
    
    /**
     * Precondition: CERT_EXCEPTION holds the NquickCertificateException from the last connection
     * attempt. Registers the first certificate of its chain, with the host and agent port, in the
     * ADS context, then marks the certificate accepted. Encoding or ADS failures are rethrown as
     * one CertificateException whose cause is the original.
     */
    private void acceptCertificate() throws CertificateException {
        NquickCertificateException certException = (NquickCertificateException)
            _model.getValue(CERT_EXCEPTION);
        X509Certificate[] certChain = certException.getChain();
        ADSCache adsCache = getADSCache();
        ADSContext adsContext = new ADSContext(adsCache.getADSDirContext());
        Map map = new HashMap();
        Exception exception;
        try {
            map.put("hostname", getHostName());
            map.put("port", String.valueOf(getAgentPort()));
            // Only the first certificate of the chain is stored, in the encoded form from
            // getEncoded().
            map.put("usercertificate", certChain[0].getEncoded());
            adsContext.registerOrUpdateNquick(map);
            // Reloaded after the update so that later lookups in this session see the new entry.
            adsCache.load();
            exception = null;
        } catch (CertificateEncodingException x) {
            exception = x;
        } catch (ADSContextException x) {
            exception = x;
        }
        if (exception != null) {
            CertificateException x = 
                new CertificateException("Unable to register certificate");
            x.initCause(exception);
            throw x;
        }
        // Set only after registration succeeds; a thrown exception leaves the flag as it was.
        _model.setValue(CERTIFICATE_ACCEPTED, Boolean.TRUE);
    }
    
    private DirContextCache getDirContextCache() {
        return (DirContextCache)getSession().
            getAttribute("Dir Context Cache");
    }

    /**
     * getHostName and getAgentPort also record the host and port in the model as a side effect.
     */
    ServerMBean connectToAgent() 
        throws NquickCertificateException, SecurityException, IOException {
        CCDebug.trace3("connectToAgent");

        String host = getHostName();
        int port = getAgentPort();
        String uid = getSystemAuthName();
        String password = getSystemAuthPwd();
        ServerMBean mBean = 
            getMBean(host, port, uid, password);
                     
        return mBean;
    }

    abstract ServerMBean getMBean(String host, int port, String uid, String password) 
        throws IOException, NquickCertificateException;


    /**
     * Runs the info command on the path, using slapx_sync for a DSMBean and dpadm_sync otherwise.
     * The output is discarded, so only a thrown exception marks a bad path. A ServerMBean of
     * neither kind fails the cast with ClassCastException.
     */
    protected void testPath(ServerMBean mBean) 
        throws InvocationException, NquickException {
        String cmd = "info";
        String[] options = new String[] { getPath() };
        int[] types = new int[] { 0 };
        if (mBean instanceof DSMBean) {
            ((DSMBean)mBean).
                slapx_sync(cmd, options, types, null, Locale.ENGLISH);
        } else {            
            ((DPSMBean)mBean).
                dpadm_sync(cmd, options, types, null, Locale.ENGLISH);
        }
    }

    /**
     * Reads the certificate lines with the given password. Only exceptions that ViewBeanUtils
     * classes as certificate-database password errors are rethrown, so any other failure counts as
     * a pass.
     */
    private void testCertDBPwd(String pwd, ServerMBean mBean) throws Exception {
        try {
            ViewBeanUtils.getCertificateLines(mBean, getPath(), pwd, "&");
        } catch (Exception ex) {
            if (ViewBeanUtils.isCertDbPwdException(ex, isDS())) {
                throw ex;
            }
        }
    }

    /**
     * Retests the password saved in the session for this instance against the stored MBean.
     */
    private void testCertDBPwdInSession() throws Exception {
        String pwd = getCertDBPasswordFromSession(getInstanceID());
        testCertDBPwd(pwd, getMBean());
    }

    /**
     * Precondition: _serverInfo was set by a successful check on pages 1 to 3; otherwise this
     * throws NullPointerException.
     */
    private boolean isServerRunning() {
        return _serverInfo.isStarted();
    }

    /**
     * Binds with the manager DN and password and proves the bind by reading cn=config. An ldaps
     * URL gets a secure context that trusts the server certificate fetched through the MBean; any
     * other URL gets a plain one. Both use the cache's connect timeout.
     */
    private void testAuthentication() 
        throws CertificateException, InvocationException, 
               NamingException, NquickException {
        String ldapUrl = getLDAPUrl();
        String dn = getDN();
        String pwd = getPassword();
        DirContextCache cache = ViewBeanUtils.
            getDirContextCache(getSession());
        DirContext ctx = null;
        if (ldapUrl.startsWith("ldaps")) { // Secure DS Server
            ctx = cache.createSecureDirContext(ldapUrl, dn, pwd, 
                        cache.getConnectTimeout(), getServerCertificate());
        } else {
            ctx = DirContextCache.createNonSecureDirContext(ldapUrl, dn, pwd,
                               cache.getConnectTimeout());
        }            
        boolean gotConfigEntry = false; 
        try {
            // If we have permission to search for the cn=config entry, 
            // then we successfully authenticated.
            // Restrict, to preserve resources, connections, and time.
            String[] attrs = new String[] { "cn" };
            DSSearchResult configEntry = ViewBeanUtils.
                getEntry("cn=config", attrs, ctx);
            gotConfigEntry = (configEntry != null);
            ctx.close();
            // A missing entry counts as lacking permission. NoPermissionException is itself a
            // NamingException, so the catch below rethrows it.
            if (!gotConfigEntry) {
                throw new NoPermissionException();
            }
        } catch (NamingException ne) {
            // Once the entry has been read, a NamingException from close() is ignored, since
            // authentication has already succeeded.
            if (!gotConfigEntry) {
                throw ne;
            }
        }
    }

    /**
     * The registered radio choice takes the host from the combobox, and any other value takes it
     * from the text field. The result is also stored under HOST_NAME.
     */
    protected String getHostName() {
        String hostName;
        if ("registerserverhostpathcacaoport.registered".equals(_model.getValue("RadioButtonHost"))) {
            hostName = (String)_model.getValue("ComboboxHost");
        } else {
            hostName = (String)_model.getValue("TextfieldHost");
        }
        _model.setValue(HOST_NAME, hostName);
        return hostName;
    }

    protected String getPath() {
        return (String)_model.getValue("TextfieldPath");
    }

    protected String getCertDBPwd() {
        return (String)_model.getValue("CertDBPwd");
    }

    /**
     * With the default radio choice the port is 11162. Otherwise the text field is parsed, and a
     * null or non-numeric value throws NumberFormatException. The port is also stored under
     * AGENT_PORT.
     */
    protected int getAgentPort() {
        int port;
        if ("registerserverhostpathcacaoport.defaultport".equals(_model.getValue("RadioCacaoPort"))) {
            port = 11162;
        } else {
            String portValue = (String)_model.getValue("TextfieldCacaoPort");
            port = Integer.parseInt(portValue);
        }
        _model.setValue(AGENT_PORT, new Integer(port));
        return port;
    }

    protected String getSystemAuthName() {
        return (String)_model.getValue("SystemUID");
    }
    
    protected String getSystemAuthPwd() {
        return (String)_model.getValue("SystemPwd");
    }

    protected String getDN() {
        return (String)_model.getValue("ManagerDN");
    }

    protected String getPassword() {
        return (String)_model.getValue("ManagerPwd");
    }

    /**
     * A missing port yields 0; a non-numeric one throws NumberFormatException.
     */
    protected int getServerPort() {
        int dsPort = 0;
        String sValue = _serverInfo.getPort();
        if (sValue != null) {
            dsPort = Integer.parseInt(sValue);
        }
        return dsPort;
    }

    protected int getSecureServerPort() {
        int dsSecurePort = 0;
        String sValue = _serverInfo.getSecurePort();
        if (sValue != null) {
            dsSecurePort = Integer.parseInt(sValue);
        }
        return dsSecurePort;
    }

    protected String getLDAPUrl() {
        String hostName = getHostName();
        int port = getServerPort();
        int securePort = getSecureServerPort();
        String ldapUrl;
        if (port <= 0) {
          ldapUrl = "ldaps://" + hostName + ":" + securePort;
        } else {
          ldapUrl = "ldap://" + hostName + ":" + port;
        }
        return ldapUrl;
    }

    /**
     * The connection check stores this result under DB_PWD_REQUIRED, and routing reads it back
     * through the no-argument overload.
     */
    protected boolean isCertDbPasswordRequired(ServerMBean mBean) {
        boolean returnValue = false;
        try {
            returnValue = ViewBeanUtils.
                isCertDbPasswordRequired(mBean, getPath()); 
        } catch (Exception ex) {
            // Treat a failed check as not required.
        }
        return returnValue;
    }

    /**
     * Runs info with an = separator on the path and parses stdout into ServerInfo. Unlike
     * testPath, an MBean of neither kind raises IllegalArgumentException.
     */
    ServerInfo getServerInfo(ServerMBean mbean) 
        throws InvocationException, NquickException {
        String cmd = "info";
        String[] options = new String[] { "--separator", "=", getPath() };
        int[] types = new int[] { 0, 
                                  0, 
                                  0 };
        InvocationStatus ret = null;
        if (mbean instanceof DSMBean) {
            ret = ((DSMBean)mbean).
                slapx_sync(cmd, options, types, null, Locale.ENGLISH);
        } else if (mbean instanceof DPSMBean) {
            ret = ((DPSMBean)mbean).
                dpadm_sync(cmd, options, types, null, Locale.ENGLISH);
        } else {
            throw new IllegalArgumentException("Unknown mbean type: " + mbean);
        }
        String val = ret.getStdout();
        ServerInfo info = new ServerInfo(val);
        return info;
    }
        
    /**
     * Only an explicit TRUE counts; null or FALSE means not yet accepted.
     */
    private boolean isCertificateAccepted() {
        return Boolean.TRUE.equals(_model.getValue(CERTIFICATE_ACCEPTED));
    } 

    private void putAuthenticationInSession(String uid, String pwd, 
                                            String instanceID) {
        ViewBeanUtils.putAuthenticationInSession(uid, pwd, instanceID,
                                                 getSession());
    }

    private void putCertDBPasswordInSession(String certDBPwd, 
                                            String instanceId) {
        ViewBeanUtils.putCertDBPasswordInSession(certDBPwd, 
                                                 instanceId,
                                                 getSession());
    }

    private String getCertDBPasswordFromSession(String instanceId) {
        return ViewBeanUtils.getCertDBPasswordFromSession(instanceId,
                                                          getSession());
    }

    private ServerMBean getMBean() {
        return (ServerMBean)_model.getValue(MBEAN);
    }

    /**
     * Session key for the credentials and the certificate-database password. Example: host h and
     * path /p give h:/p. Each call also refreshes HOST_NAME in the model.
     */
    private String getInstanceID() {
        return getHostName() + ":" + getPath();
    }

    /**
     * The host page flags the path label only when the message equals the localized path error, so
     * other connection errors mark no field. Each view is cast to its page's class.
     */
    private void setErrorLabels(WizardPage view, String pageId, String errorMsg) {
        if (HOST_PATH_CACAO_PORT_ID.equals(pageId)) {
            if (errorMsg.equals(getI18n().getMessage(getSection() + ".errortestingpath"))) {
                ((RegisterServerHostPathCacaoPortView)view).setShowLabelError("PathLabel", true);
            }
        } else if (SYSTEM_AUTH_ID.equals(pageId)) {
            ((RegisterServerSystemAuthView)view).setShowLabelError("LabelSystemUID", true);
            ((RegisterServerSystemAuthView)view).setShowLabelError("LabelSystemPwd", true);                    
        } else if (CERT_DB_PWD_ID.equals(pageId)) {
            ((RegisterServerCertDBPwdView)view).setShowLabelError("LabelCertDBPwd", true);
        } else if (DS_AUTH_ID.equals(pageId)) {
            ((RegisterServerDSAuthView)view).setShowLabelError("LabelDN", true);
            ((RegisterServerDSAuthView)view).setShowLabelError("LabelDSPwd", true);
        }
    }

    /**
     * Fetches the certificate through the stored MBean using the entered certificate-database
     * password; testAuthentication trusts it for ldaps.
     */
    private X509Certificate getServerCertificate() 
        throws CertificateException, InvocationException, NquickException {
        return ViewBeanUtils.getCertificate(getMBean(), getPath(), null, 
                                            getCertDBPwd());
    }

    /**
     * Reads the flag stored by the last connection check; null counts as not required.
     */
    private boolean isCertDbPasswordRequired() {
        return Boolean.TRUE.equals(_model.getValue(DB_PWD_REQUIRED));
    }

    /**
     * Model keys for values that validation stores and that routing or later pages read, kept
     * apart from page field names such as TextfieldPath.
     */
    static final String SYSTEM_AUTH_EXCEPTION = "System auth exception";
    static final String CERT_EXCEPTION = "Cert exception";
    static final String CERTIFICATE_ACCEPTED = "Certificate accepted";
    static final String DB_PWD_REQUIRED = "DB password required";
    static final String AGENT_PORT = "agent port";
    static final String HOST_NAME = "host name";
    static final String SERVER_INFO = "serverinfo";
    static final String MBEAN = "mbean";
    static final String MODEL_ID = "Model Id";
    static final String IS_DS = "Is DS";
}

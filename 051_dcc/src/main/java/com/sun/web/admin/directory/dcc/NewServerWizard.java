package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.NquickPool;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * This class provides methods required for the wizard interface.
 * It provides all the functions and values that the wizard framework needs in order
 * to work properly. For example, it provides the wizard framework with the wizard
 * name, the wizard's pages list and pages class names, as well as 
 * mechanisms to update the steps and the transitions. 
 */
public abstract class NewServerWizard
    implements WizardInterface, WizardInterfaceExt {

    /*
     * Each of the static strings below represents the
     * "value" of the step that can be queried during
     * the processing of the wizard.
     *
     * In this case, each "step" represents a VIEW of the
     * wizard.
     */
    protected static final String MAIN_SETTINGS_ID = "1";
    protected static final String CERTIFICATE_ID = "2";
    protected static final String ADDITIONAL_SETTINGS_ID = "3";
    protected static final String SUMMARY_ID = "4";
    
    /** window height in pixels */
    public static final int WINDOW_HEIGHT = 700;

    /** window width in pixels */
    public static final int WINDOW_WIDTH = 935;

    /* The model that stores information necessary to processing
     * each step of the wizard.
     */
    private Model _model = new WizardPageModel();

    /* The I18N reference */
    private CCI18N _i18n;

    /* The step ids of each view (step) of the wizard */
    private List _stepId;

    /* The class that handles the processing for each step of the wizard */
    private Map _stepClass;

    /* The title of each step of the wizard */
    private Map _stepTitle;

    /* The inner text of each step of the wizard */
    private Map _stepText;

    /* The instructions of each step of the wizard */
    private Map _stepInstructions;

    /* The helps of each step of the wizard */
    private Map _stepHelp;

    static final String MBEAN = "mbean";
    static final String CERTIFICATE_ACCEPTED = "Certificate accepted";
    static final String AGENT_PORT = "agent port";
    static final String HOST_NAME = "host name";
    static final String LAST_HOST_NAME = "last host name";
    static final String IS_DS = "is directory server";
    
    abstract String getSection();

    /** Abstract methods to implement. */
    abstract List createIdList();
    abstract Map createClassMap();
    abstract Map createTitleMap();
    abstract Map createTextMap();
    abstract Map createInstructionsMap();
    abstract Map createHelpMap();
    abstract boolean isDS();
    protected abstract ServerMBean connectToAgent() 
	throws NquickCertificateException,
               SecurityException,
               IOException;
    abstract NewServerOperation createNewServerOperation();

    /* Constructors */
    public NewServerWizard(RequestContext requestContext) {
        // The constructor calls abstract methods, so subclasses must not rely on their own fields
        // being initialised inside those methods.
        populateData();
    }

    /**
     * Method use to recover the name of the page from the page Id value.
     */
    public String getPageName(String pageId) {
        return null;
    }


    /**
     * Returns the Model for this page. The same model is shared by all pages.
     * @return the page Model for the specified pageId.
     * @param pageId the identifier of the page
     */
    public Model getPageModel(String pageId) {
        return _model;
    }


    /**
     * Method use to return the page class name. This is actually, the
     * class responsible for the wizard page content that represents this step.
     * @param pageId
     * @return the page class name
     */
    public Class getPageClass(String pageId) {
        return (Class)_stepClass.get(pageId);
    }



    /**
     * Returns the first step of the wizard. This is the first page 
     * shown to an user.
     * @return the first page identifier
     */
    public String getFirstPageId() {
        // Assumes createIdList returned at least one step.
        return (String)_stepId.get(0);
    }


    /**
     * Returns the page following the one identified by the pageId,
     * if there is one.
     * @param pageId The identifier of the page shown.
     * @return The next page's identifier to show to the client.
     */
    public String getNextPageId(String pageId) {
        String nextPageId = null;
        int index = _stepId.indexOf(pageId);
        // An unknown page id gives -1 plus 1, so it moves to the first step.
        index++;
        if (index < _stepId.size()) {
            nextPageId = (String)_stepId.get(index);
        }
        return nextPageId;
    }


    /**
     * @return the name
     */
    public String getName() {
        return "NewServerWizard";
    }


    /**
     * Field not used, but still needed in interface.
     * @param name - not used.
     */
    public void setName(String name) {
        
    }


    /**
     * No warning is given when a step is revisited.
     * @return false always
     */    
    public boolean warnOnRevisitStep() {
        return false;
    }


    /**
     * @return the resource bundle file associated with this page
     */
    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }


    /**
     * Return the title of the wizard
     * @return the title
     */
    public String getTitle() {		
        return getSection() + ".title";
    }


    /**
     * Return the step title of the page with the given id
     * @param pageId pageid
     * @return the title
     */
    public String getStepTitle(String pageId) {
        return (String) _stepTitle.get(pageId);
    }


    /**
     * Returns the list of page ids representing the pages that still lie ahead
     * from the given page (current) identifier.
     * @param currentPageId Need to identify the current page so that we can
     *      return the rest that still lie ahead.
     * @return The steps future from the given page.
     */
    public String[] getFuturePages(String currentPageId) {
        String[] futurePages = null;
        // When there is no next page the result is null, not an empty array.
        if (null != getNextPageId(currentPageId)) {
            int index = _stepId.indexOf(currentPageId);
            // Size minus index minus one counts the pages after the current one; for example, with
            // four steps and index 1 this gives 2.
            futurePages = new String[_stepId.size()-index-1];
            for (int i = 0; i < futurePages.length; ++i) {
                futurePages[i] = (String)_stepId.get(index+i+1);
            }
        }
        return futurePages;
    }


    /**
     * Return an array of the names that represent the wizard's steps that
     * still lie ahead of the given (or current) step (page).
     * @param currentPageId The identifier of the current page
     * @return An array of strings containing the future steps from the
     *      given step.
     */
    public String[] getFutureSteps(String currentPageId) {
        String[] futureSteps = null;
        String[] futurePages = getFuturePages(currentPageId);
        if (null != futurePages) {
            futureSteps = new String[futurePages.length];
            for (int i = 0; i < futurePages.length; ++i) {
                futureSteps[i] = (String)_stepText.get(futurePages[i]);
            }
        }
        return futureSteps;
    }


    /**
     * Return an instruction for a particular step that can
     * be shown on the wizard UI.
     *
     * @return a string representing the text for the particular step
     *		of a wizard.
     */
    public String getStepInstruction(String pageId) {
        return (String) _stepInstructions.get(pageId);
    }


    /**
     * Return text for a particular page that will be shown
     * on the wizard UI.
     *
     * @return a string representing the text for a particular step
     *		of a wizard.
     */
    public String getStepText(String pageId) {
        return (String) _stepText.get(pageId);
    }


    /**
     *  @return array of help text for a particular wizard page
     */
    public String[] getStepHelp(String pageId) {
        return (String[]) _stepHelp.get(pageId);
    }


    /** 
     *  Tells the wizard framework if the given page is the last page of 
     *  the wizard.
     *  @param pageId Determine if it is the finish pageId by identifying the 
     *      page id.
     *  @return true if it is the last page, otherwise false.
     */
    public boolean isFinishPageId(String pageId) {
        // A page id that is not in the list gives index -1, which matches only if the list holds
        // no steps at all.
        return _stepId.indexOf(pageId) == (_stepId.size()-1); 
    }


    /** 
     *  This method return whether the given page has a predecessing page or not.
     *  @return true unless the given page is the first one
     */
    public boolean hasPreviousPageId(String pageId) {
        // An unknown page id gives -1, so it is reported as having a previous page.
        return _stepId.indexOf(pageId) != 0;

    }


    /** 
     *  This method returns indicate whether we can stay in the wizard
     *  
     *  @return true always
     */
    public boolean done(String wizardName) {
        return true;
    }


    /** Processing for Next button
     *
     *  @return boolean value indicating whether the user can move
     *		on to the next wizard step
     */
    public boolean nextStep(WizardEvent wizardEvent) {

	boolean isValid = false;

        String pageId = wizardEvent.getPageId();

	//check host name change
	//
	if (pageId.equals(MAIN_SETTINGS_ID) && !getHostName().equals(_model.getValue(LAST_HOST_NAME))) {
	    //reset the certificate state for the new host
	    _model.setValue(LAST_HOST_NAME, getHostName());
	    _model.setValue(CERTIFICATE_ACCEPTED, null);
	    _model.setValue("Cert exception", null);
	}

        WizardPage view = (WizardPage)wizardEvent.getView();

        String emsg = view.getErrorMsg();
        if (emsg == null) {
            emsg = getErrorMessageForPage(pageId);
            
            if (emsg != null) {
                setErrorLabels(view, pageId, emsg);
            }
        }

        //valid if no error msgs
        isValid = (emsg == null);

        if (!isValid) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }

	return isValid;
    }


    /**
     * Method used to process the task when the Previous button is pressed.
     * @param wizardEvent as a WizardEvent associated with this 
     *  action.
     * @return whether this step can continue or not
     */
    public boolean previousStep(WizardEvent wizardEvent) {
	// we can go back anytime, unless we are on first page
	//
	return !wizardEvent.getPageId().equals(getFirstPageId());
    }

    /**
     * Method used to process the task when the any page Next button is pressed
     * This is called just before the particular page is displayed.
     * @param wizardEvent as a WizardEvent associated with this 
     *  action.
     * @return whether this step can continue or not
     */
    public boolean gotoStep(WizardEvent wizardEvent) {
	// nothing to do here
	//
        return true;
    }


    /**
     * This is called when we process the Finish button.
     */
    public boolean finishStep(WizardEvent wizardEvent) {

	//forward to progress page
	//
        RequestContext requestContext = wizardEvent.getRequestContext();
        ViewBeanManager vbManager = requestContext.getViewBeanManager();

	//get ProgressViewBean method...
	//
        ProgressViewBean progressPage = (ProgressViewBean)
            vbManager.getViewBean(ProgressViewBean.class);

	//set up Progress Model object
        // Create the unique model
	//
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();

	//set up model..
	//
        progressModel.setValue("Masthead Source", 
			       "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", 
			       "directoryservers.newserverwizard.masthead.altText");
        progressModel.setValue("Window Title",
                               "newserverwizard.progress.window.title");
        progressModel.setValue("Page Title",
                               "newserverwizard.progress.page.title");
        // The whole wizard model is passed along so the operation can read every field entered.
        progressModel.setValue("Wizard Model", _model);

        // Create the operation
        NewServerOperation op = createNewServerOperation();

	// Give the operation the session
	//
	HttpSession session = getSession();
	op.setSession(session);

	// Give the operation the progress model
	op.setModel(progressModel);
	
        // Set I18N into operation
	//
        op.setI18n(getI18n());

        // Operation is going to start
	//
        op.start();

        // Put the operation in the progress model
	//
        progressModel.setValue("Operation", op);

        // Add it as an attribute to the ProgressPage
        progressPage.setPageSessionAttribute("Model Name", progressModelName);

        // Register session attribute
        getSession().setAttribute(progressModelName, progressModel);

        // Forward to the ProgressPage
	//
        progressPage.forwardTo(requestContext);

	//return true in case we stay on this page
        return true;
    }
    

    /**
     * This is called when we processed a cancel event on the wizard.
     *
     * @return boolean value indicating if we can leave the current
     *		wizard.
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
        // Remove all wizard data from the model
	//
        ((DefaultModel)_model).clear();
        
	// Clearing the shared model drops every entered value, including the certificate state and the
	// defaults set by populateData.
	return true;
    }


    /**
     * This is called when a page is closed.
     */
    public void closeStep(WizardEvent wizardEvent) {
    }
    

    /**
    * Returns the cancel prompt that appears when the cancel button is clicked.
    *
    *  @param pageId The current pageId so we can retrieve localized entries
    */
    public String getCancelPrompt(String pageId) {
        //alternate for cancel prompt
        //
        return getSection() + ".cancelconfirmation";
    }

    /**
     *  The wizard framework need to know from this method whether
     *  a page is a subpage of a major step.
     *
     *  @param pageId the current page so we can identify the subpage.
     *  @return false always
     */
    public boolean isSubstep(String pageId) {
        //no substeps
        //
        return false;
    }

    /**
    * This method returns text to be placed in a step.
    * @return null always because we are not using it
    */
    public String getPlaceholderText(String pageId) {
        return null;
    }
    

    /**
     * This method returns true always since we are allowing Help.
     *
     *@return true always because we are enabling help
     */
    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * This method returns true always since this is not page dependent.
     *@return true always.
     */
    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }


    /** Return true if this is a valid step link
     * @param pageId page of the link step
     * @return true always.
     */
    public boolean canBeStepLink(String pageId) {
        return true;
    }

    /**
     *  This method tells the wizard the results pageid.
     *  The return value is null since we don't have results pages.
     *
     *  @param pageId  the page identifier
     *  @return null always
     */
    public String getResultsPageId(String pageId) {
        return null;
    }
    
    public String toString() {
        return getName();
    }
    
    // This is designed as a wizard with a single page model and multiple
    // views (each step of the wizard corresponds to one view).
    //
    // Populates the model with default values and builds the step tables.
    //
    private void populateData() {

        // default value
	//
 	_model.setValue("Page1TextfieldManagerDn", getDefaultManagerDn());
	_model.setValue("Page1TextfieldUserId", ViewBeanUtils.getLockhartUserName());
	_model.setValue("Page1TextfieldUserPwd", ViewBeanUtils.getLockhartUserPwd());
	_model.setValue("CertificateCheckBox", "true");
	// IS_DS is stored as the string "true" or "false", not as a Boolean.
	_model.setValue(IS_DS, isDS() ? "true" : "false");

        // The step id list and the step maps have to share the same page ids, because every lookup
        // here goes by id.
        _stepId = createIdList();
        _stepClass = createClassMap();
        _stepTitle = createTitleMap();
        _stepText = createTextMap();
        _stepInstructions = createInstructionsMap();
        _stepHelp = createHelpMap();
    }

    protected abstract String getDefaultManagerDn();


    /**
     * Used by 'nextStep()' to validate the given page.
     * @return null when the page has no error
     */
    abstract protected String getErrorMessageForPage(String pageId);

    protected String getCertificateErrorMessage() {
        String msg = null;

	// Two passes: the first connection fails with a certificate exception that is stored in the
	// model; when the page is submitted again, acceptCertificate registers that stored chain and
	// the connection is retried.
	if (!isCertificateAccepted()) {

            // Open agent connection that will trigger asking for certificate
	    //
            try {
                acceptCertificate();

                msg = getAgentErrorMessage(false);

		// If the retry still did not accept a certificate, a certificate exception stored by the
		// failed connection is rethrown so that it is reported through the catch block below as a
		// certificate error.
		if (!isCertificateAccepted()) {
		    NquickCertificateException ex = (NquickCertificateException)_model.getValue("Cert exception");

		    if (ex != null) {
			throw ex;
		    }
		}
            } catch(CertificateException certException) {
                ViewBeanUtils.debug(certException);
                
                String[] arg = null;
                
                // The cause is preferred because acceptCertificate wraps the underlying encoding
                // or registration failure in a generic CertificateException.
                if (certException.getCause() != null) {
                    arg = new String[] { certException.getCause().toString() };
                } else {
                    arg = new String[] { certException.toString() };
                }
                
                msg = getI18n().getMessage(
                    "general.operation.erroracceptingcertificate", arg);
            }
        } else {
	    //ensure that mbean is set for next pages
	    //
	    if (_model.getValue(MBEAN) == null) {
		msg = getAgentErrorMessage(false);
	    }
	}

        return msg;
    }


    /**
     * get agent error or inspect result
     *
     * @return error message or null if no error message
     */
    protected String getAgentErrorMessage() {
	return getAgentErrorMessage(true);
    }

    /**
     * get agent error or inspect result
     *
     * @return error message or null if no error message
     */
    private String getAgentErrorMessage(boolean fromMainPage) {

        String errorMessage = null;

	//assume no mbean yet
	//
	_model.setValue(MBEAN, null);

        try {
	    //connect to agent
            ServerMBean mBean = connectToAgent();

	    testPath(mBean);

	    // Credentials are stored in the session only after the connection and path test succeed.
	    _model.setValue(MBEAN, mBean);

	    //put authentication stuff in session for reuse
	    //
	    putAuthenticationInSession(getSystemAuthName(),
				       getSystemAuthPwd(),
				       getInstanceID());
        } catch(IOException connectException) {
            ViewBeanUtils.debug(connectException);
            errorMessage = getErrorMessageConnectingToAgent();
        } catch(NquickCertificateException certException) {
            ViewBeanUtils.debug(certException);
	    // No message is returned for a certificate failure; the stored exception and the FALSE
	    // flag let the caller drive the certificate acceptance step instead.
	    _model.setValue("Cert exception", certException);
	    _model.setValue(CERTIFICATE_ACCEPTED, Boolean.FALSE);
        } catch(SecurityException authException) {
            ViewBeanUtils.debug(authException);
            
            if (ViewBeanUtils.isNquickNotInstalledException(authException)) {
                String[] arg = new String[] { getHostName() };
                
                errorMessage = getI18n().getMessage(
                    "general.operation.nquicknotregistered", arg);
            } else {
                errorMessage = getAuthenticationErrorMessage(
                    authException, fromMainPage);
            }
	} catch(InvocationException ie) {
	    ViewBeanUtils.debug(ie);

	    //specialize for bad path/path error codes
	    //
	    InvocationStatus ret[] = ie.getInvocationStatusArray();
	    // Only the exit value of the first invocation status is examined; an empty status array
	    // would throw here.
	    int code = ret[0].getExitValue();

	    // Both branches of each test check the same codes, so the result is the same whether or
	    // not isDS() is true.
	    if ((isDS() && (code==26 || code==154)) ||
		(!isDS() && (code==26 || code==154))) {

		errorMessage = getI18n().getMessage(getSection() + ".errortestingpath");
	    } else if ((isDS() && code == 60) ||
		       (!isDS() && code == 60)) {

		//authentication error
		ViewBeanUtils.debug(ie);
		String[] arg = new String[] { getHostName() };
                    
		errorMessage = getI18n().getMessage(
		    "general.operation.errorauthenticatingtoagent", arg);
            } else {
		//use default message
		//
		errorMessage = ViewBeanUtils.getMsgForInvocationException(ie, 
								      getHostName(), 
								      getI18n());
	    }
	}

        return errorMessage;
    }
    

    /**
     * Returns true if certificate has been accepted.
     */
    protected boolean isCertificateAccepted() {
	// Only Boolean.TRUE counts as accepted; null and FALSE both mean not accepted.
	return Boolean.TRUE.equals(_model.getValue(CERTIFICATE_ACCEPTED));
    }


    /**
     * Register the certificate.
     */
    protected void acceptCertificate() throws CertificateException {

	//get previous exception
	//
	NquickCertificateException certException = (NquickCertificateException)_model.getValue("Cert exception");

	// Without a stored exception there is no chain to register, the flag is not set, and the
	// method returns quietly.
	if (certException != null) {

	    //register certificate in ADS
	    //
	    X509Certificate[] certChain = certException.getChain();

	    ADSCache adsCache = this.getADSCache();
	    ADSContext adsContext = new ADSContext(adsCache.getADSDirContext());

	    Exception exception = null;
	    Map map = new HashMap();
	    
	    try {
		map.put("hostname", getHostName());
		map.put("port", String.valueOf(getAgentPort()));
		// Only the leaf certificate, the first in the chain, is registered.
		map.put("usercertificate", certChain[0].getEncoded());

		adsContext.registerOrUpdateNquick(map);

		// Sync cache with LDAP to immediately get new Nquick server
		//
		adsCache.load();
	    } catch(CertificateEncodingException x) {
		exception = x;
	    } catch(ADSContextException x) {
		exception = x;
	    }  

	    //if certificate error, throw new Exception
	    //
	    if (exception != null) {
		// Encoding and directory failures are both turned into a single CertificateException with
		// the original as its cause.
		CertificateException x = 
		    new CertificateException("Unable to register certificate");

		x.initCause(exception);

		throw x;
	    }

	    //set certificate accepted flag
	    //
	    _model.setValue(CERTIFICATE_ACCEPTED, Boolean.TRUE);
	}
    }
    
    /**
     * get dir context cache
     */
    private DirContextCache getDirContextCache() {
        return (DirContextCache) getSession().getAttribute("Dir Context Cache");
    }

    /**
     * test path; currently does nothing
     *
     * @exception InvocationException if error
     */
    private void testPath(ServerMBean mBean) throws InvocationException {
    }
    

    /**
     * @return host name from wizard fields
     */
    protected String getHostName() {

	String hostName = null;

	// The host comes from the combo box only when the registered-host radio button is selected;
	// any other value, including null, falls back to the text field.
	if ("newserverwizardpage1.radiobutton.registered".equals(_model.getValue("Page1RadioButtonHost"))) {
	    hostName = (String) _model.getValue("Page1ComboboxHost");
        } else {
	    hostName = (String) _model.getValue("Page1TextfieldHost");
	}

	//save user typed value
	_model.setValue(HOST_NAME, hostName);

	return hostName;
    }


    /**
     * @return path from wizard fields
     */
    private String getPath() {
        return (String) _model.getValue("Page1TextfieldPath");
    }

   
    /**
     * @return agent port from wizard fields
     */
    protected int getAgentPort() {

	int port;

        if ("registerserverhostpathcacaoport.defaultport".equals(
            _model.getValue("RadioCacaoPort"))) {
            // The default-port radio button bypasses the text field completely.
            port = 11162;
        } else {
            String portValue =
                (String) _model.getValue("TextfieldCacaoPort");
            
            // A blank or non-numeric port field throws NumberFormatException, which is not caught
            // here.
            port = Integer.parseInt(portValue);
        }

	//remember the port in the model
	_model.setValue(AGENT_PORT, new Integer(port));

	return port;
    }


    /**
     * get system authentication name from wizard fields
     *
     * @return if user id is nobody, then use root, otherwise use id in field
     */
    protected String getSystemAuthName() {
	String uid = (String) _model.getValue("Page1TextfieldUserId");
	
	// A user id rejected by isNobody is swapped for the root user name; the password field is used
	// unchanged.
	if (!ViewBeanUtils.isNobody(uid)) {
	    return uid;
	}

	return ViewBeanUtils.getRootUserName();
    }
    
    /**
     * get system auth password from wizard fields
     *
     * @return password
     */
    protected String getSystemAuthPwd() {
	return (String) _model.getValue("Page1TextfieldUserPwd");
    }
    

    /**
     * get i18n stuff for use in error processing
     * and later on updating progress
     *
     * @return I18N object
     */
    protected CCI18N getI18n() {
        // The I18N object is built once, from the request current at the first call, and reused
        // afterwards.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(RequestManager.getRequestContext());
        }

        return _i18n;
    }

    /**
     * @return the session associated with this request
     */
    private HttpSession getSession() {
        // The session is created if none exists.
        return RequestManager.getRequestContext().getRequest().getSession(true);
    }


    /**
     * @return the topologycache
     */
    private  TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }
    
    /**
     * @return the  adscache
     */
    private  ADSCache getADSCache() {
        return (ADSCache) getSession().getAttribute("ADS Cache");
    }
    

    /**
     * Get the NquickPool.
     */
    protected NquickPool getNquickPool() {
	return ViewBeanUtils.getNquickPool(getSession());
    }

    /**
     * Put authentication information into session.
     * The instance id is the host and path combination.
     */
    private void putAuthenticationInSession(
	String uid, String pwd, String instanceID) {
	ViewBeanUtils.putAuthenticationInSession(
	    uid, pwd, instanceID, getSession());
    }
    

    /**
     * Returns instance id made of host name and path
     */
    private String getInstanceID() {
	// For example, host "a" and path "/b" give the id "a:/b".
	return getHostName() + ":" + getPath();
    }


    /**
     * set user error message in wizard field error label
     * @param view the wizard page
     * @param pageId the page id
     * @param errorMessage the error message
     */
    abstract protected void setErrorLabels(WizardPage view, String pageId, String errorMessage);
 
    
    /** @return standard connect to agent error message
     */
    protected String getErrorMessageConnectingToAgent() {

	String[] arg = new String[] { getHostName(),
				      String.valueOf(getAgentPort()) };

	return getI18n().getMessage(
	    "general.operation.errorconnectingtoagent", arg);
    }


    /** Resolve authentication exception message
     */
    private String getAuthenticationErrorMessage(
	Exception authException, boolean fromMainPage) {

	String errorMessage;

	// fromMainPage only selects the wording of the message; the public getAgentErrorMessage always
	// passes true.
	if (ViewBeanUtils.isAuthenticationException(authException, isDS())) {
	    
	    //authentication error
	    //
	    String uid = (String) _model.getValue("Page1TextfieldUserId");

	    String[] arg = new String[] { getHostName() };
	    
	    if (fromMainPage) {
		errorMessage = getI18n().getMessage(
		    "general.operation.errorauthenticatingtoagent", arg);
	    } else {
		errorMessage = getI18n().getMessage(
		    "newserverwizard.errorauthenticatingtoagent.nofrommainpage",
		    arg);
	    }
	} else {
	    String[] args = new String[] { getHostName(), authException.toString() };
	    
	    errorMessage = getI18n().getMessage(
		"general.operation.securityexception", args);	    
	}

	return errorMessage;
    }
}

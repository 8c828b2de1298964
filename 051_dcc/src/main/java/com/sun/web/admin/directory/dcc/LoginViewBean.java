/*
 * Handles the console login page. Credentials are checked by opening a directory context with the
 * central admin DN and password, then building a chain of caches from it and storing them in the
 * HTTP session. On success the request goes to TasksViewBean. On failure the page shows an inline
 * alert and goes to the next view bean in the init sequence. beginDisplay skips the form when the
 * session already holds a console manager password, or an ADS install password used with the
 * default central admin UID. Child components are registered in the constructor and built by
 * createChild when they are needed.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.NquickPool;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.security.KeyStoreException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class LoginViewBean extends InitSequenceViewBean {
	
    //////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////
    
    private CCAlertInline _alert;
    
    //////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/Login.jsp";

    private static final String HELP_FILE_NAME = "proc-starting.html";

    //////////////////////////////////////////////
    // Child names used in the Model, View and JSP
    //////////////////////////////////////////////
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_FORM = "Form";
    public static final String CHILD_LABEL1 = "Label1";
    public static final String CHILD_LABEL2 = "Label2";
    public static final String CHILD_NAME = "UIDTextField";
    public static final String CHILD_PASSWORD = "Password";
    public static final String CHILD_BUTTON = "LoginButton";
    public static final String CHILD_ALERT = "Alert";
    // Wether the admin wants the console to remenber his password
    public static final String CHILD_CHECKBOX = "CheckBox";
    
    //////////////////////////////////////////////
    // Miscellaneous constants
    //////////////////////////////////////////////
    final static String TRUE = "true";
    final static String FALSE = "false";

    /**
     * Target page after a successful login, and for the password-already-provided link.
     */
    private static final Class DEFAULT_VB_CLASS = TasksViewBean.class;
    
    ///////////////////////////////////////////////
    // Creator 
    ///////////////////////////////////////////////
    public LoginViewBean() {
        super(ViewBeanUtils.getPageName(LoginViewBean.class));
        registerChildren();
        setDefaultDisplayURL(DISPLAY_URL);
    }
    
    //////////////////////////////////////////////
    // Request Handling Methods
    //////////////////////////////////////////////    
    
    /**
     * Just forwards to TasksVB when the user has saved his password
     */
    public void handlePasswordAlreadyProvidedHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException
    {
        ViewBean targetView = getViewBean(DEFAULT_VB_CLASS);
        targetView.forwardTo(getRequestContext());
    }
    
    /**
     * When clicking on the Login Button of the Login page.
     * We Init the console if we get the right password. Else, we just log the
     * error and display some message on the screen.
     */
    public void handleLoginButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        // Reads the values the user typed into the UID and password fields of the submitted form.
        String uid = (String) getDisplayFieldStringValue(CHILD_NAME);
        String password = (String) getDisplayFieldStringValue(CHILD_PASSWORD);
        
        ViewBean targetView;
        try {
            // Replace the current session with a new one
            getRequestContext().getRequest().getSession().invalidate();
            getRequestContext().getRequest().getSession(true);

            // Create Topology Cache. Might throw an exception if the password
            // is invalid.
            createTopologyCache(uid, password);
            // Create NquickPool in session
            createNquickPool(
                (ADSCache) getSession().getAttribute("ADS Cache"));
            
            // Go to default JSP
            targetView = getViewBean(DEFAULT_VB_CLASS);
            
            // Set the password in the session.
            getSession().setAttribute("Console Manager UID", uid);
            // Stored only after the caches and the pool were built without an exception.
            // beginDisplay reads these attributes to skip the login form on later displays.
            getSession().setAttribute("Console Manager Password", password);
            // The method has an empty body, so the checkbox has no effect here.
            savePasswordIfRequired();
        }
        catch (NamingException ne) {
            // Also covers an empty or missing UID or password, which createTopologyCache reports
            // as a NamingException. The alert shows the invalid-password text.
            displayErrorAlert();
            targetView = getViewBean(getNextInitSequenceViewBeanClass());
        }
        catch (ADSInstallException adsie) {
            displayErrorAlert(adsie);
            targetView = getViewBean(getNextInitSequenceViewBeanClass());
        }
        catch (ADSCacheException adsce ) {
            // Cache failures show the message of the embedded exception. Every failure branch then
            // continues to the next view bean in the init sequence.
            displayCacheExceptionAlert(adsce);
            targetView = getViewBean(getNextInitSequenceViewBeanClass());
        }
        catch (KeyStoreException ke) {
            displayErrorAlert(ke);
            targetView = getViewBean(getNextInitSequenceViewBeanClass());
        }
        
        // Reset the value of the password in the model for security reasons.
        CCPassword ccPassword = (CCPassword)getChild(CHILD_PASSWORD);
        // Runs on both the success path and the caught-failure path, so the password field no
        // longer holds the typed value when the next view renders.
        ccPassword.setValue(null);

        targetView.forwardTo(getRequestContext());
    }
    
    /**
     * Overrides the default event to forward to JSP Tasks only when the 
     * password is already stored in session
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Stays true unless this method has already forwarded to another page; otherwise
        // super.beginDisplay would render the login page as well.
        boolean callSuper = true;
        boolean isInstallPassword = false;
        
        String password = (String)getSession().getAttribute(
            "Console Manager Password");
        String uid = (String)getSession().getAttribute(
            "Console Manager UID");
            
        // With no console manager password in the session, falls back to the ADS install password
        // and pairs it with the default central admin UID.
        if (password == null) {
            password = (String)getSession().getAttribute(
                "ADS Install Password");
                
            isInstallPassword = true;
            
            if (password != null)
                uid = ADSContext.getDefaultCentralAdminUID();
        }
            
        // A login is tried only when both values are present; otherwise the login form is
        // displayed as normal.
        if (password != null && uid != null) {
            try {
            	// Create Topology Cache. If the password is good, go to Default URL
                createTopologyCache(uid, password);
                // Create NquickPool in session
                createNquickPool(
                    (ADSCache) getSession().getAttribute("ADS Cache"));
                callSuper = false;
                // The install password is copied to the console manager attributes, so later
                // displays take the first lookup path.
                if (isInstallPassword) {
                    getSession().setAttribute(
                        "Console Manager Password", password);
                    getSession().setAttribute(
                        "Console Manager UID", uid);
                }
                    
                ViewBean targetView = getViewBean(DEFAULT_VB_CLASS);
                targetView.forwardTo(getRequestContext());
            }
            catch (ADSInstallException adsie) {
                // Fall back to displaying the login page
            }
            catch (NamingException ne) {
                // Fall back to displaying the login page
            }
            catch (ADSCacheException adsce) {
                // See above
            }
            catch (KeyStoreException ke) {
                // Only key store failures show an alert and leave this page. Directory, install
                // and cache failures above fall through to the normal login form.
                displayErrorAlert(ke);
                ViewBean targetView = getViewBean(getNextInitSequenceViewBeanClass());
                callSuper = false;
                targetView.forwardTo(getRequestContext());
            }                
        }
        
        // Skipped after a forward, so the page is not rendered a second time.
        if (callSuper)
            super.beginDisplay(event);
        // else, don't call super, go (forward()) to the next page.
    }
    
    //////////////////////////////////////////////
    // Utility methods
    //////////////////////////////////////////////

    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_LABEL1, CCLabel.class);
        registerChild(CHILD_LABEL2, CCLabel.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_PASSWORD, CCPassword.class);
        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Method for creating children. Use with each new child created and used in
     * the Model, View, and JSP.
     */
    public View createChild(String name) {
        // Names not handled below throw IllegalArgumentException, so every name passed to
        // registerChildren needs a branch here.
        View newChild = null;
        if (name.equals(CHILD_MASTHEAD)) {
            newChild = ViewBeanUtils.createLoginPrimaryMasthead(this, name, 
                HELP_FILE_NAME);
        } else if (name.equals(CHILD_FORM)) {
            newChild = new CCForm(this, name);
        } else if (name.equals(CHILD_ALERT)) {
            // The alert is built once and kept in _alert, so repeated calls return the same object
            // that the alert methods update.
            if (_alert == null)
                _alert = new CCAlertInline(this, name, null);
            newChild = _alert;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            newChild = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_BUTTON)) {
            newChild = new CCButton(this, name, null);
        } else if (name.equals(CHILD_LABEL1) || name.equals(CHILD_LABEL2)){
            newChild = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME)) {
            // The UID field starts with the default central admin UID.
            newChild = new CCTextField(this, name, ADSContext.getDefaultCentralAdminUID());
        } else if (name.equals(CHILD_PASSWORD)) {
            newChild = new CCPassword(this, name, null);
        } else if (name.equals(CHILD_CHECKBOX)) {
            // Checked value "true", unchecked value "false"; the box starts unchecked.
            newChild = new CCCheckBox(this, name, TRUE, FALSE, false);
        }
        else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
        return newChild;
    }
    
    public CCAlertInline getAlert() {
        return (CCAlertInline) getChild(CHILD_ALERT);
    }
    
    private void createTopologyCache(String uid, String password) 
        throws ADSCacheException, ADSInstallException, NamingException
    {
        // Rejects a null or empty value before any server is contacted, throwing a NamingException
        // that the login handler shows as an invalid password.
        if (password == null 
                || password.length() == 0 
                || uid == null 
                || uid.length() == 0)
            throw new NamingException();
        
        // Binds as the central admin DN built from the UID. A bind failure propagates, and no
        // session attributes are set.
        DirContext adsDirContext = getADSInstall().createDirContext(
            ADSContext.getCentralAdminDN(uid), password);
        // Each cache wraps the one before it: the ADS cache wraps the context, the DirContextCache
        // wraps the ADS cache and also keeps the DN and password, and the TopologyCache wraps the
        // DirContextCache.
        ADSCache adsCache = new ADSCache(adsDirContext);
        DirContextCache dirContextCache = new DirContextCache(adsCache);
        dirContextCache.setAdminDN(ADSContext.getCentralAdminDN(uid));
        dirContextCache.setAdminPassword(password);
        TopologyCache topologyCache = new TopologyCache(dirContextCache);
        
        HttpSession session = getSession();
        // Both callers read "ADS Cache" back right after this method to build the Nquick pool, so
        // these attribute names must stay in step with those reads.
        session.setAttribute("Topology Cache", topologyCache);
        session.setAttribute("ADS Cache", adsCache);
        session.setAttribute("Dir Context Cache", dirContextCache);
        session.setAttribute("DS ACI Cache", new DSACICache(dirContextCache));
        session.setAttribute("Password Policy Cache", new PasswordPolicyCache(dirContextCache));
        session.setAttribute("Certificates Cache", new CertificatesCache());

        // Do a refresh of the topology cache.
        ViewBeanUtils.doRefresh(session);
    }
    
    /**
     * The NquickPool constructor can throw KeyStoreException; the login handler turns this into
     * the key store alert.
     */
    private void createNquickPool(ADSCache cache) throws KeyStoreException {
        getSession().setAttribute("Nquick pool", new NquickPool(cache));      
    } 

    /////////////////////////////////////////////
    // Alert methods
    /////////////////////////////////////////////

    private void displayErrorAlert() {
        displayErrorAlert(
        	getI18n().getMessage("login.invalidpassword.summary"), 
        	getI18n().getMessage("login.invalidpassword.detail")
        );
    }

    private void displayErrorAlert(Exception x) {
        // Used for both ADSInstallException and KeyStoreException, and both get the key store
        // summary text.
        String summary = getI18n().getMessage("login.keystoreerror.summary");
        
        // The detail text is the localized message, else the plain message, else toString().
        String xMessage = x.getLocalizedMessage() != null ? 
            x.getLocalizedMessage() : x.getMessage();
        String[] arg = { xMessage != null ? xMessage : x.toString() };
        String detail = getI18n().getMessage("login.keystoreerror.detail", arg);
        
        displayErrorAlert(summary, detail);
        ViewBeanUtils.debug(x);
    }

    private void displayCacheExceptionAlert(ADSCacheException x) {
        String summary = 
            getI18n().getMessage("login.cacheexception.summary");
        
        String xMessage = x.getEmbeddedException().getMessage();
        String[] arg = {xMessage != null ? xMessage : x.toString() };
        String detail = 
            getI18n().getMessage("login.cacheexception.detail", arg);
        
        displayErrorAlert(summary, detail);
        ViewBeanUtils.debug(x);
    }

    private void displayErrorAlert(String summary, String detail) {
        CCAlertInline alert = getAlert();
        // Sets the alert type to error before the summary and detail are filled in.
        alert.setValue("error");
        alert.setSummary(summary);
        alert.setDetail(detail);
    }
    
    /**
     * Meant to remember the password when the check box is selected;
     * currently does nothing.
     */
    private void savePasswordIfRequired() {
    }
}

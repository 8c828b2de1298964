/*
 * Base for the main pages of a directory server instance in a JATO admin console. It shows the
 * instance's details in a property sheet, filled from the instance's ADS entry properties and from
 * a running/accessible status that is worked out once and then cached. Description and location
 * edits arrive in hidden fields and are written back through the ADS context. Each handler's
 * outcome is kept in _somethingSaved or _errorMessage, and beginDisplay turns it into an alert.
 * The stop and restart links store a ProgressModel holding the server operation in the session
 * under a unique name, then forward to the JMX authentication page, which finds the model through
 * that name.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * The InstanceMainViewBean class is the base class for the different
 * implementations of directory server instance main pages.
 */
public abstract class InstanceMainViewBean
        extends InstanceGlobalViewBean {
    
    /**
     * Subclasses name the page title XML used when the server is stopped, or when it is running
     * and accessible; getPageTitleModel reads it.
     */
    abstract protected String getTitleModelXmlFileName();
    
    /**
     * Page title XML chosen by getPageTitleModel only when the server is running but
     * isServerAccessible returns false.
     */
    abstract protected String getNotAccessibleTitleModelXmlFileName();
    
    /**
     * Property sheet XML loaded by getPropertySheetModel each time the cached sheet model is
     * rebuilt.
     */
    abstract protected String getPropertySheetModelXmlFileName();
    
    protected InstanceMainViewBean(String url) {
        // The same URL is passed for all three superclass constructor arguments.
        super(url, url, url);
    }
    
    /**
     * Re-initialize the state of this view bean for a display request,
     * if necessary.
     */
    protected void updateContentsForRefresh() {
        // Dropping the cached model makes getPropertySheetModel build a new one from the current
        // ADS values. Without this, a refreshed page would keep showing the values read when the
        // sheet was first built, for example a description from before a save.
        _propertySheetModel = null;
        CCPropertySheet propertySheet =
                (CCPropertySheet)getChild(CHILD_PROPERTY_SHEET);
        propertySheet.setModel(getPropertySheetModel());
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleStopButtonRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        // The only response here is an error alert built from the nojavascript message keys, after
        // which the same page is displayed again; no server operation is started.
        setAlertMessage(
                "error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(getRequestContext());
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleRestartButtonRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        // Same handling as the stop button: a nojavascript error alert and a redisplay of this
        // page.
        setAlertMessage(
                "error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(getRequestContext());
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleStartButtonRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        // Same handling as the stop and restart buttons; the server is not started from this
        // handler.
        setAlertMessage(
                "error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(getRequestContext());
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleDescriptionButtonRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        
        // If the instance no longer resolves, nothing is saved and control returns to the caller
        // page instead of redisplaying this one.
        if (getInstance() != null) {
            try {
                changeDescription();
                // Set only after changeDescription returns without an exception; beginDisplay
                // reads it and shows the success alert.
                _somethingSaved = true;
            } catch (NamingException ne) {
                // The NamingException message includes the instance name, while the
                // ADSContextException branch below builds its message without it.
                _errorMessage =
                        ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
            } catch (ADSContextException adse) {
                _errorMessage =
                        ViewBeanUtils.getErrorMessageUpdatingServer(
                        adse, getI18n());
            }
            // The page is displayed again on both success and failure, so that beginDisplay can
            // show the saved or error alert.
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleLocationButtonRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        
        // Same flow as the description handler, but for the location field; a missing instance
        // sends control back to the caller.
        if (getInstance() != null) {
            try {
                changeLocation();
                // Reached only when changeLocation did not throw, so a failed ADS update never
                // reports success.
                _somethingSaved = true;
            } catch (NamingException ne) {
                _errorMessage =
                        ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
            } catch (ADSContextException adse) {
                _errorMessage =
                        ViewBeanUtils.getErrorMessageUpdatingServer(
                        adse, getI18n());
            }
            // Redisplaying this page lets beginDisplay show the alert chosen from _somethingSaved
            // or _errorMessage.
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleStopLauncherHrefRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        // Looked up once and passed to the operation, so the operation acts on the instance chosen
        // when the link was followed.
        ServerCacheEntry selectedServer = getInstance();
        
        if (selectedServer != null) {
            // get the jato view bean for the JMX authentication page
            JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean)
            getViewBean(JMXAuthenticationOperationViewBean.class);
            
            // The unique suffix gives each launch its own session attribute, so two progress
            // windows in one session do not replace each other's model.
            String progressModelName = "Progress Model" +
                    HtmlUtil.getUniqueValue();
            
            ProgressModel progressModel = new ProgressModel();
            // The values stored here are message keys and an image key, not translated text.
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "directoryservers.stopserver.masthead.altText");
            progressModel.setValue("Window Title",
                    "directoryservers.stopserver.progress.window.title");
            progressModel.setValue("Page Title",
                    "directoryservers.stopserver.progress.page.title");
            
            // create the stop operation run from the progress window
            StopServerOperation op = new StopServerOperation();
            // The operation gets the session, the model and the I18n object, so it can work with
            // session data and post progress into the same model the window reads.
            op.setServer(selectedServer);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            
            // attach the operation to the progress model
            progressModel.setValue("Operation", op);
            
            // put the model name in the session so the JMX authentication page
            // can access the right progress model object
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            
            // put the progress model in the session so the progress window
            // can access the object
            getSession().setAttribute(progressModelName, progressModel);
            // The progress model is in the session and its name is in the page session before this
            // forward, which lets the authentication page find it.
            progressPage.forwardTo(event.getRequestContext());
        } else {
            // No instance: an error page built from the serverdoesnotexist key is shown, using the
            // close listeners from StartServerOperation.
            forwardToErrorMessage(event,
                    "general.serverdoesnotexist",
                    StartServerOperation.getCloseListeners());
        }
    }
    
    /**
     * Handle the request associated with this event.
     *
     * @param event The event that requires handling.
     *
     * @exception	javax.servlet.ServletException
     * @exception	java.io.IOException
     */
    public void handleRestartLauncherHrefRequest (RequestInvocationEvent event)
            throws ServletException, IOException {
        // Same sequence as the stop launcher, with restart message keys and a
        // RestartServerOperation.
        ServerCacheEntry selectedServer = getInstance();
        
        if (selectedServer != null) {
            // get the jato view bean for the JMX authentication page
            JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean)
            getViewBean(JMXAuthenticationOperationViewBean.class);
            
            // Unique per launch, like the stop model name, so concurrent restart windows keep
            // separate models.
            String progressModelName = "Progress Model" +
                    HtmlUtil.getUniqueValue();
            
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "directoryservers.restartserver.masthead.altText");
            progressModel.setValue("Window Title",
                    "directoryservers.restartserver.progress.window.title");
            progressModel.setValue("Page Title",
                    "directoryservers.restartserver.progress.page.title");
            
            // create the restart operation run from the progress window
            RestartServerOperation op = new RestartServerOperation();
            op.setServer(selectedServer);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            
            // attach the operation to the progress model
            progressModel.setValue("Operation", op);
            
            // put the model name in the session so the JMX authentication page
            // can access the right progress model object
            progressPage.setPageSessionAttribute("Model Name",
                    progressModelName);
            
            // put the progress model in the session so the progress window
            // can access the object
            getSession().setAttribute(progressModelName, progressModel);
            // The forward comes after both the page session attribute and the session attribute
            // are set, because the target page needs both.
            progressPage.forwardTo(event.getRequestContext());
        } else {
            // A missing instance gets the same error page as the stop link, also with
            // StartServerOperation's close listeners.
            forwardToErrorMessage(event,
                    "general.serverdoesnotexist",
                    StartServerOperation.getCloseListeners());
        }
    }
    
    /**
     * A notification to begin the RequestHandler View life-cycle.
     *
     * @param event The display event to be processed.
     *
     * @exception ModelControlException
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        
        // Alert precedence: a successful save wins over an error; when neither is set,
        // conditionallyResetAlertMessage decides what remains.
        if (getInstance() != null) {
            if (_somethingSaved) {
                setAlertMessage("info",
                        getI18n().getMessage("info.successfulsave"),
                        null);
            } else if (_errorMessage == null) {
                conditionallyResetAlertMessage();
            } else {
                setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        _errorMessage);
            }
            // Start is disabled while the server runs, and restart and stop are disabled while it
            // is stopped. The three status calls read the cached status, so they all see the same
            // state.
            disableButton(CHILD_START_BUTTON, isServerRunning());
            disableButton(CHILD_RESTART_BUTTON, ! isServerRunning());
            disableButton(CHILD_STOP_BUTTON, ! isServerRunning());
            // The visible text and its current-value hidden field both receive the ADS value, so
            // on the next request the submitted field and the value shown can be told apart.
            setDisplayFieldValue(CHILD_DESCRIPTION_TEXT, getDescription());
            setDisplayFieldValue(CHILD_CURRENT_DESCRIPTION_HIDDEN,
                    getDescription());
            setDisplayFieldValue(CHILD_LOCATION_TEXT, getLocation());
            setDisplayFieldValue(CHILD_CURRENT_LOCATION_HIDDEN, getLocation());
        }
        // Called even without an instance, so the superclass display steps always run.
        super.beginDisplay(event);
    }
    
    // from TiledView
    protected View createChild(String name) {
        View o;
        
        // Each child name is matched in turn. Names not handled here are offered to the property
        // sheet model first, then to the superclass.
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            o = new CCPropertySheet(this, getPropertySheetModel(), name);
            
        } else if (name.equals(CHILD_STOP_LAUNCHER_HREF)) {
            // Both launch links open as popups, which is where the progress window for stop and
            // restart is shown.
            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);
            
        } else if (name.equals(CHILD_RESTART_LAUNCHER_HREF)) {
            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);
            
        } else if (name.equals(CHILD_STOP_CONFIRM_HIDDEN)) {
            // The message stays null when there is no instance name. The key is built from the
            // section property, for example "dsinstancemain.stopconfirm" when the section is
            // "dsinstancemain".
            String msg = null;
            String instanceName = getInstanceName();
            
            if (instanceName != null) {
                Object [] arg = { instanceName };
                msg = getI18n().getMessage(
                        getSection() + ".stopconfirm", arg);
            }
            o = new CCHiddenField(this, name, msg);
            
        } else if (name.equals(CHILD_RESTART_CONFIRM_HIDDEN)) {
            // Built like the stop confirmation but with the ".restartconfirm" suffix; the instance
            // name is the single message argument.
            String msg = null;
            String instanceName = getInstanceName();
            
            if (instanceName != null) {
                Object [] arg = { instanceName };
                msg = getI18n().getMessage(
                        getSection() + ".restartconfirm", arg);
            }
            o = new CCHiddenField(this, name, msg);
            
        } else if (name.equals(CHILD_DESCRIPTION_HIDDEN)) {
            // These four hidden fields start empty. The current-value fields are filled in
            // beginDisplay, and the description and location fields carry the new values read by
            // changeDescription and changeLocation.
            o = new CCHiddenField(this, name, null);
            
        } else if (name.equals(CHILD_CURRENT_DESCRIPTION_HIDDEN)) {
            o = new CCHiddenField(this, name, null);
            
        } else if (name.equals(CHILD_LOCATION_HIDDEN)) {
            o = new CCHiddenField(this, name, null);
            
        } else if (name.equals(CHILD_CURRENT_LOCATION_HIDDEN)) {
            o = new CCHiddenField(this, name, null);
            
        } else if (name.equals(CHILD_PROMPT_DESCRIPTION_HIDDEN)) {
            // The prompt text uses the section-based key with no arguments, so it is set even when
            // there is no instance.
            String msg = getI18n().getMessage(getSection() + ".descriptionprompt");
            o = new CCHiddenField(this, name, msg);
            
        } else if (name.equals(CHILD_PROMPT_LOCATION_HIDDEN)) {
            String msg = getI18n().getMessage(getSection() + ".locationprompt");
            o = new CCHiddenField(this, name, msg);
            
        } else if (getPropertySheetModel().isChildSupported(name)) {
            o = getPropertySheetModel().createChild(this, name);
            
        } else {
            o = super.createChild(name);
        }
        return o;
    }
    
    /**
     * This method initializes variables that are needed
     * for ViewBean to function properly.
     */
    protected void initializeProperties() {
        super.initializeProperties();
        // Sets the section that the message keys in createChild and getStatus are built from; the
        // superclass properties are set first.
        setProperty("section", "dsinstancemain");
    }
    
    // from TiledView
    public void registerChildren() {
        super.registerChildren();
        
        // The hidden fields, prompts and confirmations are registered only when an instance
        // exists. Without one, the page gets only the property sheet and the two launch links.
        if (getInstance() != null) {
            registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            // Property sheet children are registered together with the sheet, so createChild can
            // later resolve them through isChildSupported.
            getPropertySheetModel().registerChildren(this);
            registerChild(CHILD_STOP_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_RESTART_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_STOP_CONFIRM_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_RESTART_CONFIRM_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_PROMPT_DESCRIPTION_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_DESCRIPTION_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_CURRENT_DESCRIPTION_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_PROMPT_LOCATION_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_LOCATION_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_CURRENT_LOCATION_HIDDEN, CCHiddenField.class);
            
        } else {
            registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            getPropertySheetModel().registerChildren(this);
            registerChild(CHILD_STOP_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_RESTART_LAUNCHER_HREF, CCHref.class);
        }
    }
    
    /**
     * Retrieve the page title model object used by this view bean.
     * 
     * @return the page title model object used by this view bean.
     */
    protected CCPageTitleModel getPageTitleModel() {
        // Built once and cached, so the title chosen from the first status check stays for the
        // life of this bean.
        if (_pageTitleModel == null) {
            String titleRelFile;    
            // Example: running and not accessible gives the not-accessible title; stopped gives
            // the normal title because isServerRunning is false.
            if (isServerRunning() && ! isServerAccessible()) {
                titleRelFile = getNotAccessibleTitleModelXmlFileName();
            } else {
                titleRelFile = getTitleModelXmlFileName();
            }
            _pageTitleModel = new CCPageTitleModel(getServletContext(),
                    titleRelFile);
        }
        return _pageTitleModel;
    }
    
    protected boolean isServerRunning() {
        // The status is computed on first use only; every later call returns the cached flags.
        if (! _isStatusSet) {
            setStatus();
        }
        return _isServerRunning;
    }
    
    protected boolean isServerAccessible() {
        if (! _isStatusSet) {
            setStatus();
        }
        return _isServerAccessible;
    }
    
    protected String getErrorMessage() {
        return _errorMessage;
    }
    
    protected void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }
    
    /**
     * Lazily created and cached in _propertySheetModel until updateContentsForRefresh clears it.
     */
    private CCPropertySheetModel getPropertySheetModel() {
        if (_propertySheetModel == null) {
            _propertySheetModel = new CCPropertySheetModel(
                    getServletContext(), getPropertySheetModelXmlFileName());
            // Without an instance, the model is loaded from XML but no values are set in it.
            if (getInstance() != null) {
                _propertySheetModel.setValue(
                        "NameText", 			getNameValue());
                // The status value may be a message key or a warning text already formatted with
                // the server error.
                _propertySheetModel.setValue(
                        "StatusText", 			getStatus());
                _propertySheetModel.setValue(
                        "InstallationDateText", 	getInstallationDate());
                _propertySheetModel.setValue(
                        "ServerRootText", 		getPath());
                _propertySheetModel.setValue(
                        "SecurityLevelText", 	getSecurityLevel());
                
                _propertySheetModel.setValue(
                        "HostNameText", 		ViewBeanUtils.getHostName(
                        getInstance()));
                _propertySheetModel.setValue(
                        "HostDescriptionText", 	getHostDescription());
                // The location value is stored under the same name as the LocationText child.
                _propertySheetModel.setValue(
                        CHILD_LOCATION_TEXT, 			getLocation());
                _propertySheetModel.setValue(
                        "HostPlatformText", 		getHostPlatform());
                _propertySheetModel.setValue(
                        "HostOSText", 			getHostOS());
            }
        }
        return _propertySheetModel;
    }
    
    private String getNameValue() {
        return getInstanceName();
    }
    
    /**
     * Computes all status flags in one pass. Accessibility and the server error are queried only
     * when the server is running.
     */
    private void setStatus() {
        _isServerRunning = ViewBeanUtils.isServerRunning(
                getInstance(), false, getSession());
        if (_isServerRunning) {
            _isServerAccessible = ViewBeanUtils.isServerAccessible(
                    getInstance(), getDirContextCache());
            _serverErrorMessage = ViewBeanUtils.getServerError(
                    getInstance(), getSession());
        } else {
            // Stopped servers are never accessible; _serverErrorMessage is left unchanged in this
            // case.
            _isServerAccessible = false;
        }
        // Marked as set before the status property is written, so the getters that call this
        // method run it at most once per bean.
        _isStatusSet = true;
        Integer status;
        // Three outcomes: running and accessible, running but not accessible, or stopped; the
        // result is stored in the "status" property.
        if (_isServerRunning) {
            if (_isServerAccessible) {
                status = STATUS_ACCESSIBLE;
            } else {
                status = STATUS_NOT_ACCESSIBLE;
            }
        } else {
            status = STATUS_STOPPED;
        }
        setProperty("status", status);
    }
    
    /**
     * Returns a message key for the plain states, but a text already formatted with the cause when
     * a server error was found.
     */
    private String getStatus() {
        if (! _isStatusSet) {
            setStatus();
        }
        String status;
        if (_isServerRunning) {
            // A server error takes precedence over the accessibility state. For example, running
            // with no error and accessible, with section "dsinstancemain", gives
            // "dsinstancemain.started".
            if (_serverErrorMessage != null) {
                status = getI18n().getMessage(
                        "general.warning.withcause",
                        new Object [] { _serverErrorMessage });
            } else if (_isServerAccessible) {
                status = getSection() + ".started";
            } else {
                status = getSection() + ".notaccessible";
            }
        } else {
            status = getSection() + ".stopped";
        }
        return status;
    }
    
    /**
     * Requires getInstance() to be non-null. The result is the first value of the "description"
     * ADS property, cast to String.
     */
    private String getDescription () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "description");
        return text;
    }
    
    /**
     * Same lookup pattern as getDescription, for the "installationdate" property; it needs an
     * instance.
     */
    private String getInstallationDate () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "installationdate");
        return text;
    }
    
    /**
     * First value of the "security-level" property; callers must check that an instance exists.
     */
    private String getSecurityLevel () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "security-level");
        return text;
    }
    
    /**
     * First value of the "host-description" property of the instance's ADS entry.
     */
    private String getHostDescription () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "host-description");
        return text;
    }
    
    /**
     * First value of the "location" property. beginDisplay uses it for both the visible text and
     * the current-value hidden field.
     */
    private String getLocation () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "location");
        return text;
    }
    
    
    /**
     * First value of the "host-platform" property; it is used only when building the property
     * sheet model.
     */
    private String getHostPlatform () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "host-platform");
        return text;
    }
    
    
    /**
     * First value of the "host-os" property; it is used only when building the property sheet
     * model.
     */
    private String getHostOS () {
        String text =
                (String)ViewBeanUtils.getFirstValue(
                getInstance().getADSEntry().getProperties(), "host-os");
        return text;
    }
    
    /**
     * Reads the new value from the description hidden field and sends the whole property map, with
     * that value put in, to updateServer.
     */
    private void changeDescription() throws NamingException, ADSContextException {
        String newDescription = 
                getDisplayFieldStringValue(CHILD_DESCRIPTION_HIDDEN);
        
        Map mods = getInstance().getADSEntry().getProperties();
        mods.put("description", newDescription);
        getADSContext().updateServer(mods);
        // Runs only after updateServer returns; if it throws, the exception propagates to
        // handleDescriptionButtonRequest before this line.
        getInstance().getADSEntry().getProperties().put("description", 
                newDescription);
    }
    
    /**
     * Same steps as changeDescription, for the "location" property and the location hidden field.
     */
    private void changeLocation() throws NamingException, ADSContextException {
        String newLocation = 
                getDisplayFieldStringValue(CHILD_LOCATION_HIDDEN);
        
        Map mods = getInstance().getADSEntry().getProperties();
        mods.put("location", newLocation);
        getADSContext().updateServer(mods);
        // Reached only after a successful server update; an exception skips this line and goes to
        // the handler's catch blocks.
        getInstance().getADSEntry().getProperties().put("location", 
                newLocation);
    }
    
    /**
     * True once setStatus has run; guards the lazy status computation for this bean.
     */
    private boolean _isStatusSet;
    private boolean _isServerRunning;
    private boolean _isServerAccessible;
   /**
    * Set only when the server is running. A non-null value makes getStatus report a warning.
    */
   private String _serverErrorMessage;
    /**
     * Set by the button handlers or setErrorMessage, and shown by beginDisplay as the detail of an
     * error alert.
     */
    private String _errorMessage;
    private CCPropertySheetModel _propertySheetModel;
    /**
     * Set after a successful description or location update; beginDisplay shows the success alert
     * when it is true.
     */
    protected boolean _somethingSaved;
    
    private final static String CHILD_START_BUTTON =
            "StartButton";
    private final static String CHILD_STOP_BUTTON =
            "StopButton";
    private final static String CHILD_RESTART_BUTTON =
            "RestartButton";
    private final static String CHILD_DESCRIPTION_TEXT =
            "DescriptionText";
    /**
     * This name is both a child view name and a value key in the property sheet model.
     */
    private final static String CHILD_LOCATION_TEXT =
            "LocationText";
    private final static String CHILD_PROPERTY_SHEET =
            "PropertySheet";
    private final static String CHILD_ALERT =
            "Alert";
    private final static String CHILD_STOP_LAUNCHER_HREF =
            "StopLauncherHref";
    private final static String CHILD_RESTART_LAUNCHER_HREF =
            "RestartLauncherHref";    
    private final static String CHILD_STOP_CONFIRM_HIDDEN = 
            "StopConfirmationHidden";
    private final static String CHILD_RESTART_CONFIRM_HIDDEN = 
        "RestartConfirmationHidden";
    /**
     * The prompt children hold localized prompt text; the description and location hidden fields
     * hold the values submitted for saving.
     */
    private final static String CHILD_PROMPT_DESCRIPTION_HIDDEN =
            "PromptDescription";
    private final static String CHILD_DESCRIPTION_HIDDEN =
            "DescriptionHidden";
    private final static String CHILD_CURRENT_DESCRIPTION_HIDDEN =
            "CurrentDescriptionHidden";
    private final static String CHILD_PROMPT_LOCATION_HIDDEN =
            "PromptLocation";
    private final static String CHILD_LOCATION_HIDDEN =
            "LocationHidden";
    private final static String CHILD_CURRENT_LOCATION_HIDDEN =
            "CurrentLocationHidden";    
}

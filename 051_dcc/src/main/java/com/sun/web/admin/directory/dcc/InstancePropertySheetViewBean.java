/*
 * Lets an administrator view and edit one instance's settings through a property sheet, as an
 * abstract JATO page bean that subclasses complete. A subclass fills the sheet in
 * initContentsOfPropertySheetModel and writes it back in commitToServer, returning true when the
 * change needs a restart. The Save, OK, confirmation-link, Reset and Cancel handlers all route
 * through these two methods. A save first asks getErrorMessage for validation errors, then
 * getConfirmationMessage for a pending confirmation, and commits only when both are null. The bean
 * carries _errorMessage, _confirmationMessage, _saveButtonClicked and the lazily built
 * _propertySheetModel across these calls, and beginDisplay turns them into an alert and a hidden
 * field.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * A value under PROPERTY_PROPERTY_SHEET_XML is needed for a property sheet model to be built;
 * without one, the sheet child is created as null.
 */
public abstract class InstancePropertySheetViewBean extends InstanceGlobalViewBean {
    /**
     * Set by the save paths. Once true, beginDisplay no longer recomputes _errorMessage, so the
     * message produced by the save attempt is the one shown.
     */
    protected boolean _saveButtonClicked = false;
    /**
     * Built lazily by getPropertySheetModel. The handlers pass this field directly rather than
     * calling the getter, so they rely on child registration having already built it.
     */
    protected CCPropertySheetModel _propertySheetModel;
    /**
     * Null means no error. A non-null value keeps the OK handler on this page, and beginDisplay
     * shows it as an error alert.
     */
    protected String _errorMessage;
    /**
     * Non-null while a save waits for the user's confirmation. It is copied into the hidden
     * ConfirmationMessage field and cleared once ConfirmHref has been handled.
     */
    protected String _confirmationMessage;
    /**
     * Becomes true only when initContentsOfPropertySheetModel returns true. A false return leaves
     * it unset, so the next getPropertySheetModel call tries again.
     */
    protected boolean _propertySheetInitialized = false;
    /**
     * Set after an initialization exception so that later getter calls neither retry nor raise the
     * same error alert again.
     */
    protected boolean _propertySheetInitError = false;

    // Page Title properties
    protected static final String PROPERTY_TITLE_XML = "Title xml";

    // Property Sheet Properties
    protected static final String PROPERTY_PROPERTY_SHEET_XML = "Property Sheet xml";

    // Confirmation URL properties
    protected static final String PROPERTY_DISPLAY_URL = "Display URL";
    protected static final String PROPERTY_DISPLAY_URL_NOT_ACCESSIBLE = "Display URL Not accessible";
    protected static final String PROPERTY_DISPLAY_URL_NOT_RUNNING = "Display URL Not running";

    protected static final String TRUE = "true";
    protected static final String FALSE = "false";

    /**
     * Default page-title XML, under ViewBeanUtils.getXMLPath(). A subclass can replace it by
     * setting PROPERTY_TITLE_XML before getPageTitleModel first runs.
     */
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/saveresettitle.xml";

    // Child names
    private static final String CHILD_PROPERTY_SHEET = "PropertySheet";
    /**
     * createChild and registerChildren both match on these names, so any rename has to be made in
     * both places.
     */
    private static final String CHILD_CONFIRMED_HREF = "ConfirmHref";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";

    /**
     * The three URLs pass straight to the base class. The title XML is set here so the property
     * exists before any child is created.
     */
    protected InstancePropertySheetViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);

        // Default to standard Title model
        setProperty(PROPERTY_TITLE_XML, TITLE_MODEL_XML);
    }

    /**
     * Initialize default property values
     **/
    @Override
    protected void initializeProperties() {
        // Writes the title default again after the base defaults are applied, so it holds no
        // matter which path initializes the properties.
        super.initializeProperties();

        // Default to standard Title model
        setProperty(PROPERTY_TITLE_XML, TITLE_MODEL_XML);
    }

    /**
     * Update the contents for a Refresh
     **/
    @Override
    protected void updateContentsForRefresh() throws com.meltatra.jato.model.ModelControlException {
        // Update the property sheet model
        if (getInstance() != null) {
            // Runs the protected updateServer hook, which by default does nothing and returns
            // false, and then reloads the sheet contents from the instance.
            try {
                updateServer(_propertySheetModel);
                initContentsOfPropertySheetModel(_propertySheetModel);
            } catch (Exception e) {
                // Every exception becomes an error alert and is not rethrown, so a refresh always
                // goes on to render the page.
                CCDebug.trace1("error initializing page", e);
                setAlertMessage("error", getI18n().getMessage("general.error.initpage"),
                        e.getMessage());
            }
        }
    }

    private void disableActionButtons() {
        String[] commandNames = getChildNames(CCButton.class);
        for (int i = 0; i < commandNames.length; i++) {
            String commandName = commandNames[i];
            CCButton child = (CCButton) getChild(commandName);
            if (child != null)
                // ignore the buttons if they didn't register so we don't
                // throw an exception.getChildNames returns any child that
                // has been registered not only the button ones.
                child.setDisabled(true);
        }
    }

    /**
     * <code>SaveButton</code> has been clicked
     **/
    public void handleSaveButtonRequest(com.meltatra.jato.view.event.RequestInvocationEvent event)
            throws javax.servlet.ServletException, java.io.IOException {

        // updateServer runs validation, then confirmation, then the commit, and returns true only
        // when a commit reported that a restart is needed.
        try {
            boolean restart = updateServer();
            if (restart) {
                // Warning: A server restart required
                setAlertMessage("warning", getI18n().getMessage("warning.restartrequired"),
                        getI18n().getMessage("warning.restartrequired.details"));
            } else if (_confirmationMessage == null) {
                // info
                setAlertMessage("info", getI18n().getMessage("info.successfulsave"), null);
            }

        } catch (NamingException e) {
            // Each catch below follows one pattern: trace the error, call loadCompletely on the
            // instance, then build _errorMessage with the formatter that matches the exception
            // type. beginDisplay then shows it because _saveButtonClicked is already true.
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    getInstanceName(), getI18n());
        } catch (SlapyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(e, getInstanceName(),
                    getI18n());
        } catch (PropertyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                    getInstanceName(), getI18n());
        } catch (VersionException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                    getInstanceName(), getI18n());
        } catch (DataFacadeException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    getInstanceName(), getI18n());
        } catch (UiPropertyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            // UiPropertyException carries its own message key and arguments, which are localized
            // directly without a shared formatter.
            _errorMessage = getI18n().getMessage(e.getMessageKey(), e.getMessageArguments());
        } catch (EntityPropertyDependencyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                    getInstanceName(), getI18n());
        }
        // Save always redisplays this page, keeping page-session data, so the error, the
        // confirmation prompt or the success alert appears in place.
        forwardToWithPageSessionInformation(this, getRequestContext());
    }

    /**
     * <code>OKButton</code> has been clicked
     **/
    public void handleOKButtonRequest(RequestInvocationEvent event)
            throws javax.servlet.ServletException, java.io.IOException {

        // Declared outside the try so the restart flag from a successful commit can be passed to
        // forwardToCaller below.
        boolean restart = false;
        try {
            restart = updateServer();
            if (restart) {
                // Warning: A server restart required
                setAlertMessage("warning", getI18n().getMessage("warning.restartrequired"),
                        getI18n().getMessage("warning.restartrequired.details"));
            } else if (_confirmationMessage == null) {
                // No confirmation required
                // info
                setAlertMessage("info", getI18n().getMessage("info.successfulsave"), null);
            }

        } catch (NamingException e) {
            // These catches behave the same way as in handleSaveButtonRequest, so the error is
            // shown when this page is redisplayed below.
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    getInstanceName(), getI18n());
        } catch (SlapyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(e, getInstanceName(),
                    getI18n());
        } catch (PropertyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                    getInstanceName(), getI18n());
        } catch (VersionException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                    getInstanceName(), getI18n());
        } catch (DataFacadeException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    getInstanceName(), getI18n());
        } catch (UiPropertyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = getI18n().getMessage(e.getMessageKey(), e.getMessageArguments());
        } catch (EntityPropertyDependencyException e) {
            CCDebug.trace2("error updating server", e);
            getInstance().loadCompletely();
            _errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                    getInstanceName(), getI18n());
        }

        // The page is left only on a clean result. An error, or any _errorMessage already set,
        // redisplays this page. A pending confirmation also redisplays this page, so the user can
        // confirm before anything is committed.
        if (_errorMessage == null && _confirmationMessage == null) {
            // Passes the restart flag on to the caller's page. userLeavingPage is called only
            // after the forward, on the path that leaves this page.
            forwardToCaller(getRequestContext(), restart);
            userLeavingPage();
        } else {
            forwardTo();
        }
    }

    /**
     * This request is called if the user confirms that he wants to change the
     * properties on this screen. If so, we save those properties and display
     * this page again with the result
     **/
    public void handleConfirmHrefRequest(RequestInvocationEvent event) {
        // With no instance there is nothing to commit, so control returns to the caller.
        if (getInstance() != null) {
            try {
                // Save property values
                _saveButtonClicked = true;
                // Commits directly and skips getErrorMessage and getConfirmationMessage. Those
                // checks already ran on the request that produced the confirmation prompt.
                boolean restart = commitToServer(_propertySheetModel);
                if (restart) {
                    // Warning: A server restart required
                    setAlertMessage("warning", getI18n().getMessage("warning.restartrequired"),
                            getI18n().getMessage("warning.restartrequired.details"));
                    // The restart status is recorded here because this path does not go through
                    // updateServer, which would otherwise record it.
                    ServerStatusCache.addStatus(getServer(), ServerStatus.REQUIRES_RESTART);
                } else {

                    // info
                    setAlertMessage("info", getI18n().getMessage("info.successfulsave"), null);
                }

            } catch (UiPropertyException e) {
                // Only UiPropertyException calls loadCompletely here. Any other exception falls
                // through to the generic communication-error message without a reload.
                getInstance().loadCompletely();
                _errorMessage = getI18n().getMessage(e.getMessageKey(), e.getMessageArguments());
            } catch (Exception ne) {
                _errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(ne,
                        getInstanceName(), getI18n());
            }
            // Clearing the confirmation empties the hidden field on redisplay, and the next save
            // runs the full validation and confirmation checks again.
            _confirmationMessage = null;
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Drops unsaved edits by refilling the sheet through updateContentsForRefresh, then redisplays
     * this page. With no instance it returns to the caller.
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
            throws javax.servlet.ServletException, java.io.IOException {

        if (getInstance() != null) {
            try {
                updateContentsForRefresh();
            } catch (ModelControlException e) {
                setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                        e.getMessage());
            }
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * <code>CancelButton</code> has been clicked
     **/
    public void handleCancelButtonRequest(RequestInvocationEvent event)
            throws javax.servlet.ServletException, java.io.IOException {

        // Leaves without calling updateServer or commitToServer, so nothing is written to the
        // server.
        forwardToCaller(event.getRequestContext());
        userLeavingPage();
    }

    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {

        // With no instance, no alert is set and the hidden field is left untouched; only the base
        // display logic runs.
        if (getInstance() != null) {
            // Error message
            if (!_saveButtonClicked) {
                // On a plain display, validation runs again, so getErrorMessage must cope with the
                // model's current values. After a save, the error stored by the save is kept.
                _errorMessage = getErrorMessage();
            }
            if (_errorMessage != null) {
                setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                        _errorMessage);
            }

            // Hidden Confirmation message
            CCHiddenField confirmationMessage = (CCHiddenField) getChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE);
            // The hidden field gets an empty string rather than null when nothing awaits
            // confirmation.
            confirmationMessage.setValue(_confirmationMessage == null ? "" : _confirmationMessage);
        }
        super.beginDisplay(event);
    }

    @Override
    protected View createChild(String name) {
        Object o = null;
        // The sheet view is built only when a model exists; otherwise null is returned for this
        // name.
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            if (getPropertySheetModel() != null) {
                o = new CCPropertySheet(this, getPropertySheetModel(), name);
            }
        } else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)) {
            o = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CONFIRMED_HREF)) {
            o = new CCHref(this, name, null);
        } else if (isPropertySheetSupportedChild(name)) {
            o = getPropertySheetModel().createChild(this, name);
        } else {
            // Every remaining name is handled by the base class.
            o = super.createChild(name);
        }
        return (View) o;
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        // Calling getPropertySheetModel here is what first builds and initializes the model,
        // before any handler reads _propertySheetModel.
        if (getInstance() != null) {
            registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
            registerChild(CHILD_CONFIRMED_HREF, CCHref.class);

            // Registering Property sheet model children
            CCPropertySheetModel propertySheetModel = getPropertySheetModel();
            if (propertySheetModel != null)
                propertySheetModel.registerChildren(this);
        } else {
            // Without an instance, only the sheet and link are registered. The hidden field and
            // the model's own children are not.
            registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
        }
    }

    @Override
    protected CCPageTitleModel getPageTitleModel() {
        // Built at most once per bean. If no title XML is set, this returns null and is tried
        // again on the next call.
        if (_pageTitleModel == null) {
            // Page title model
            String titleXmlFile = (String) getProperty(PROPERTY_TITLE_XML);
            if (titleXmlFile != null) {
                _pageTitleModel = new CCPageTitleModel(getServletContext(), titleXmlFile);
                _pageTitleModel.registerChildren(this);
            }
        }
        return _pageTitleModel;
    }

    protected void setPropertySheetModel(CCPropertySheetModel model) {
        _propertySheetModel = model;
    }

    protected CCPropertySheetModel getPropertySheetModel() {
        // Builds the model once from the configured XML and registers its children on this bean. A
        // missing XML path only logs a debug line and leaves the model null.
        if (_propertySheetModel == null) {
            // Property Sheet Model
            String xmlFile = (String) getProperty(PROPERTY_PROPERTY_SHEET_XML);
            if (xmlFile != null) {
                _propertySheetModel = new CCPropertySheetModel(getServletContext(), xmlFile);
                _propertySheetModel.registerChildren(this);
            } else {
                ViewBeanUtils.debug("Could not create property sheet model for " + getName());
            }
        }

        // Initialize property sheet contents once, only if the model exists
        // and no earlier initialization failed
        if (getInstance() != null && _propertySheetModel != null && !_propertySheetInitialized
                && !_propertySheetInitError) {
            try {
                // A false return is not an error. The model stays uninitialized and initialization
                // is tried again on the next getter call.
                if (initContentsOfPropertySheetModel(_propertySheetModel)) {
                    _propertySheetInitialized = true;
                }
            } catch (Exception e) {
                // After an exception, the flag stops further attempts. For example, a first call
                // that throws raises one alert, and later calls just return the model as it is.
                _propertySheetInitError = true;
                CCDebug.trace1("error initializing page", e);
                setAlertMessage("error", getI18n().getMessage("general.error.initpage"),
                        e.getMessage());
            }
        }
        return _propertySheetModel;
    }

    // ///////////////////////////////////////////////////////////
    // ///////////// Protected Abstract Methods ////////////////
    // ///////////////////////////////////////////////////////////
    protected abstract boolean initContentsOfPropertySheetModel(
            CCPropertySheetModel propertySheetModel) throws ModelControlException,
            NamingException, VersionException, DataFacadeException;

    /**
     * Writes the sheet's values to the server. A true return means a restart is needed, which the
     * callers turn into a warning and a REQUIRES_RESTART status.
     */
    protected abstract boolean commitToServer(CCPropertySheetModel propertySheetModel)
            throws NamingException, SlapyException, PropertyException, VersionException,
            DataFacadeException, UiPropertyException, EntityPropertyDependencyException;

    // ///////////////////////////////////////////////////////////
    // ///////////// protected methods //////////////////////
    // ///////////////////////////////////////////////////////////
    protected boolean updateServer(CCPropertySheetModel propertySheetModel) throws NamingException,
            SlapyException, PropertyException, VersionException, DataFacadeException,
            UiPropertyException, EntityPropertyDependencyException {
        // Refresh hook that does nothing by default. Its only caller here,
        // updateContentsForRefresh, ignores the returned value.
        return false;
    }

    /**
     * Validation hook: a non-null message blocks the commit and is shown as an error. It runs both
     * when saving and on ordinary displays.
     */
    protected String getErrorMessage() {
        return null;
    }

    /**
     * A non-null message defers the commit until the ConfirmHref request arrives.
     */
    protected String getConfirmationMessage() {
        return null;
    }

    /**
     * Merges newError into errorMessage through the shared ViewBeanUtils helper, so subclasses can
     * collect several validation errors into one message.
     */
    protected String addToErrorMessage(String errorMessage, String newError) {
        return ViewBeanUtils.addToErrorMessage(errorMessage, newError);
    }

    // Return false if the user enters a wrong value (not exactly an integer) or
    // if the value
    // is smaller than minValue or greater than maxValue
    protected boolean checkIntValue(String value, int minValue, int maxValue) {
        return ViewBeanUtils.checkIntValue(value, minValue, maxValue);
    }

    // Return false if the user enters a wrong value (not exactly an Double) or
    // if the value
    // is smaller than minValue or greater than maxValue
    protected boolean checkDoubleValue(String value, double minValue, double maxValue) {
        return ViewBeanUtils.checkDoubleValue(value, minValue, maxValue);
    }

    // Compare two values and return true if they are equal otherwise false
    protected boolean equalAsDouble(String v1, String v2) {
        return ViewBeanUtils.equalAsDouble(v1, v2);
    }

    // ///////////////////////////////////////////////////////////
    // ///////////// private methods //////////////////////
    // ///////////////////////////////////////////////////////////
    private boolean isPropertySheetSupportedChild(String name) {
        // Returns false when no model can be built. Calling the getter can also build the model
        // and run its first initialization.
        boolean isChildSupported = false;
        CCPropertySheetModel model = getPropertySheetModel();
        if (model != null) {
            isChildSupported = model.isChildSupported(name);
        }
        return isChildSupported;
    }

    /**
     * Runs, in order, validation, the confirmation check and the commit. Each step runs only if
     * the one before it returned null.
     */
    private boolean updateServer() throws PropertyException, VersionException, NamingException,
            UiPropertyException, DataFacadeException, SlapyException,
            EntityPropertyDependencyException {
        boolean restart = false;

        if (getInstance() != null) {
            // Reassigned on every save, so an error from an earlier attempt does not carry over
            // once validation passes.
            _errorMessage = getErrorMessage();
            _saveButtonClicked = true;
            if (_errorMessage == null) {
                // Check for a confirmation message
                _confirmationMessage = getConfirmationMessage();
                // A confirmation message stops here without committing. Save and OK then redisplay
                // the page so the user can confirm.
                if (_confirmationMessage == null) {
                    // Update server
                    restart = commitToServer(_propertySheetModel);

                    if (restart) {
                        // Records that the server needs a restart, under the server returned by
                        // getServer.
                        ServerStatusCache.addStatus(getServer(), ServerStatus.REQUIRES_RESTART);
                    }
                }
            }
        }

        return restart;
    }

    /**
     * Sets or clears the error flag on an individual property sheet item.
     * 
     * @param propertyName
     *            , property item name
     * @param value
     *            , whether or not to set the error on the item
     */
    @Override
    protected void setShowLabelError(String propertyName, boolean value) {
        // Does nothing when no model exists. Fetching the model through the getter can also build
        // and initialize it at this point.
        CCPropertySheetModel model = getPropertySheetModel();
        if (model != null)
            model.setErrorProperty(propertyName, value);
    }
}

package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class SchemaObjectclassesViewBean extends DSInstancePropertySheetViewBean {

    private OptionList _coreOcOptions;
    private OptionList _userOcOptions;
    private CCWizardWindowModel _editUserOcModel;
    private CCWizardWindowModel _addUserOcModel;
    private Exception _schemaLoadException;
    private LDAPSchema _schema;

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath()+"/SchemaObjectclasses.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath()+"/SchemaObjectclassesNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath()+"/SchemaObjectclassesNotAccessible.jsp";
    private static final String DISPLAY_URL_COULD_NOT_LOAD_SCHEMA =
        ViewBeanUtils.getJSPPath()+"/SchemaObjectclassesCouldNotLoadSchema.jsp";
    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/schemaobjectclassespropertysheet.xml";

    private static final String CHILD_ENABLE_DISABLE_BUTTON =
        "EnableDisableButton";
    private static final String CHILD_ENABLE_STATE =
        "EnableStateText";
    private static final String CHILD_CORE_OC_LIST =
        "CoreOcList";
    private static final String CHILD_USER_OC_LIST =
        "UserOcList";
    private static final String CHILD_EDIT_USER_OC_BUTTON =
        "EditUserOcButton";
    private static final String CHILD_ADD_USER_OC_BUTTON =
        "NewUserOcButton";
    private static final String CHILD_CONFIRM_DELETE_HIDDEN =
        "ConfirmDelete";
    private static final String CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN =
        "ConfirmEnableDisable";
    private static final String CHILD_SELECTED_USER_OC_HIDDEN =
        "SelectedUserOcHidden";

    private static final Integer STATUS_COULD_NOT_LOAD_SCHEMA =
        new Integer(3);

    private static final String OC_NAME_IN_SESSION_PROPERTY =
        "ocNameInSession";
    private static final String OC_NAME_IN_SESSION_VALUE =
        "ocNameInSessionValue";

    private static final String EDIT_OC_WIZARD_NAME = "EditOcWizardName";
    private static final String ADD_OC_WIZARD_NAME = "EditOcWizardName";

    private static final String HELP_FILE_NAME =
        "proc-schema.html";

    /**
     * Creates an instance.
     */
    public SchemaObjectclassesViewBean() {
        super(DISPLAY_URL,
              DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Gets the name of the JSP for this view bean.
     * The JSP name varies depending on whether the directory is
     * running, accessible, or could load schema.
     * @return the name of the JSP for this view bean.
     */
    public String getDisplayURL() {
        Object status = getInstanceStatus();
        String url;
        // Status values are compared by reference, so this relies on getInstanceStatus returning
        // the shared constant instances rather than equal new Integers.
        if (status == STATUS_STOPPED)
            url = (String)getProperty("Display URL Not running");
        else if (status == STATUS_NOT_ACCESSIBLE)
            url = (String)getProperty("Display URL Not accessible");
        else if (status == STATUS_COULD_NOT_LOAD_SCHEMA)
            url = DISPLAY_URL_COULD_NOT_LOAD_SCHEMA;
        else
            url = (String)getProperty("Display URL");

        return url;
    }

    /**
     * Handles a request to enable/disable schema.
     * @param event the request invocation event.
     */
    public void handleEnableDisableButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Make sure server still exists
        if (getDirectoryServerInstance() != null) {
            try {
                changeEnableDisableState();
                setAlertMessage(
                    "info",
                    getI18n().getMessage("info.successfulsave"),
                    null);
            } catch (NamingException ne) {
                _errorMessage =
                    ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
            } catch (SlapyException sc) {
                _errorMessage =
                    ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
            }
            // The page is shown again whether the save succeeded or failed; on failure
            // _errorMessage carries the text.
            forwardTo(event.getRequestContext());
        } else { // Server does not exist any longer
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Handles the edit user objectclass button request.
     * Puts the name of the selected user objectclass in the session
     * for the wizard to use.
     * @param event the request invocation event.
     */
    public void handleEditUserOcButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        putSelectedObjectclassNameInSession();
        forwardTo(event.getRequestContext());
    }

    /**
     * Handles the new user objectclass button request.
     * @param event the request invocation event.
     */
    public void handleNewUserOcButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        forwardTo(event.getRequestContext());
    }

    /**
     * Handles the view core objectclass link.
     * @param event the request invocation event.
     */
    public void handleViewCoreObjectclassLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Get information for the next page
        String serverID = getInstanceID();
        String ocName =
            ViewBeanUtils.getParameter(
                "SelectedObjectclassName",
                event.getRequestContext());

        // Pass information for the next page
        ViewObjectclassViewBean view =
            (ViewObjectclassViewBean)
            getViewBean(ViewObjectclassViewBean.class);
        view.setPageSessionAttribute("Server ID", serverID);
        view.setPageSessionAttribute("OcName", ocName);
        view.registerChildren();

        // Forward to next page
        view.forwardTo(event.getRequestContext());
    }

    /**
     * Handles the delete user objectclasses link.
     * @param event the request invocation event.
     */
    public void handleDeleteUserObjectclassesLauncherHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        DSServerCacheEntry server = getDirectoryServerInstance();
        if(server == null) {
            // Server does not exist any longer
            forwardToErrorMessage(
                event,
                "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners());

        } else if(getSchema()==null) {
            // Could not load schema
            String[] args = {getInstanceName(), _schemaLoadException.toString()};
            // _schemaLoadException is set here because getSchema just returned null after a load
            // attempt.
            String msg = getI18n().getMessage("general.errorloadingschema", args);
            Set closeListeners = new HashSet();
            // The close link points at the reload href so dismissing the error retries loading the
            // schema.
            closeListeners.add(new PairFormLink("Form", "SchemaObjectclasses.SimpleReloadHref"));
            forwardToErrorMessage(event, msg, closeListeners);

        } else if(getDirectoryServerInstance() != null) {
            // Get the objectclasses to delete
            int i = 0;
            HashSet objectclasses = new HashSet();
            // Selected names arrive as numbered parameters SelectedObjectclassName0,
            // SelectedObjectclassName1 and so on; reading stops at the first missing index, so a
            // gap ends the list.
            String ocName = ViewBeanUtils.getParameter("SelectedObjectclassName" + i, event.getRequestContext());
            while(ocName != null) {
                LDAPObjectClassSchema oc = getSchema().getObjectClass(ocName);
                // Names not present in the schema are silently dropped; the set may end up empty
                // and the operation is still started.
                if(oc != null) {
                    objectclasses.add(oc);
                }
                i++;
                ocName = ViewBeanUtils.getParameter("SelectedObjectclassName" + i, event.getRequestContext());
            }

            // Prepare the progress page
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            // A unique suffix keeps concurrent progress pages in one session from sharing a model.
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue(
                "Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue(
                "Masthead Alt",
                "schemaobjectclasses.deleteoc.masthead.altText");
            progressModel.setValue(
                "Window Title",
                "schemaobjectclasses.deleteoc.progress.window.title");
            progressModel.setValue(
                "Page Title",
                "schemaobjectclasses.deleteoc.progress.page.title");

            // Create and set the delete objectclasses operation
            DeleteObjectclassesOperation op = new DeleteObjectclassesOperation();
            op.setDirectoryServer(server);
            op.setObjectclasses(objectclasses);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();
            // The operation is stored in the model only after start(), so the progress page can
            // find it once it reads the model from the session.
            progressModel.setValue("Operation", op);

            // Put the model name in the session
            progressPage.setPageSessionAttribute(
                "Model Name", progressModelName);
            // The model is put in the session under the name passed through the page session; the
            // progress page looks it up by that name.
            getSession().setAttribute(progressModelName, progressModel);

            // Forward to progress page
            progressPage.forwardTo(event.getRequestContext());
        }
    }

    /**
     * Registers the hidden field children.
     */
    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_CONFIRM_DELETE_HIDDEN,
                      CCHiddenField.class);
        registerChild(CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN,
                      CCHiddenField.class);
        registerChild(CHILD_SELECTED_USER_OC_HIDDEN,
                      CCHiddenField.class);
    }

    /**
     * Updates the enable/disable button with the state of the schema.
     * Creates the enable/disable confirmation message for the button.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {

        // If server does not exist (has been deleted and caller servlet
        // forwarded to this page), do not update page
        if (getDirectoryServerInstance() != null) {
            String infoSummary = null;
            String infoDetail = null;
            CCButton enableDisableButton =
                (CCButton)getChild(CHILD_ENABLE_DISABLE_BUTTON);
            if (isSchemaEnabled()) {
                // The button offers the opposite of the current state: disable when enabled,
                // enable when disabled.
                enableDisableButton.setValue(getSection()+".disable.button");
                setDisplayFieldValue(CHILD_ENABLE_STATE,
                                     getSection()+".enabled");
                // The partial-agreement warning only applies while schema checking is enabled.
                if (hasIncomingPartialAgreements()) {
                    infoSummary = getI18n().getMessage(getSection()+".schemaenabledincomingpartial.summary");
                    infoDetail  = getI18n().getMessage(getSection()+".schemaenabledincomingpartial.detail");
                }
            } else {
                enableDisableButton.setValue(getSection()+".enable.button");
                setDisplayFieldValue(CHILD_ENABLE_STATE,
                                     getSection()+".disabled");
            }
            setDisplayFieldValue(CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN,
                                 getEnableDisableConfirmationMessage());
            setDisplayFieldValue(CHILD_CONFIRM_DELETE_HIDDEN,
                                 getI18n().getMessage(getSection()+".confirmdeleteoc"));

            // Reads the property directly instead of calling getInstanceStatus, because that
            // method returns the accessible status on the call that sets this property.
            if (STATUS_COULD_NOT_LOAD_SCHEMA.equals(getProperty("status"))) {
                String[] args = {getInstanceName(), _schemaLoadException.toString()};
                String msg = getI18n().getMessage(
                    getSection()+".couldnotloadschemaerror", args);
                getPageTitleModel().setPageTitleHelpMessage(msg);
            }

            // With no summary the type is null, which passes no info message.
            setInfoMessage((infoSummary != null) ? "warning" : null,
                           infoSummary, infoDetail);
        }
        // Runs even when the server no longer exists, so the parent still prepares the display.
        super.beginDisplay(event);
    }

    protected View createChild(String name) {
        View child;

        if (name.equals(CHILD_SELECTED_USER_OC_HIDDEN) ||
            name.equals(CHILD_CONFIRM_DELETE_HIDDEN) ||
            name.equals(CHILD_CONFIRM_ENABLE_DISABLE_HIDDEN)) {
            child = new CCHiddenField(this, name, null);
        } else {
            child = super.createChild(name);

            // The option lists are built from the schema once and cached, so the page must be
            // recreated to show schema changes.
            if (name.equals(CHILD_CORE_OC_LIST)) {
                ((CCSelectableList)child).setOptions(
                    getDefinedCoreOcOptions());
            } else if (name.equals(CHILD_USER_OC_LIST)) {
                ((CCSelectableList)child).setOptions(
                    getDefinedUserOcOptions());
            }
        }

        return child;
    }

    /**
     * Initializes the following properties:
     * <ul>
     *   <li>Section
     *   <li>The property sheet model
     *   <li>Display URL
     *   <li>The alternate display URL used if the directory server is
     *       not accessible.
     *   <li>The alternate display URL used if the directory server is
     *       not running.
     *   <li>The file name of the online help.
     * </ul>
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "schemaobjectclasses");
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
        setProperty("Display URL", DISPLAY_URL);
        setProperty("Display URL Not accessible", DISPLAY_URL_NOT_ACCESSIBLE);
        setProperty("Display URL Not running", DISPLAY_URL_NOT_RUNNING);
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * Gets the status of the directory server for this cache entry.
     * Overridden so that schema is loaded if necessary to determine the status.
     * @return the status of the directory server.
     */
    protected Integer getInstanceStatus() {
        // The computed status is cached in the "status" property, so the schema load below runs at
        // most once per request; later calls return the cached value.
        Integer status = (Integer)getProperty("status");
        if (status == null) {
            status = super.getInstanceStatus();
            // Schema is only loaded when the server is reachable; a stopped or inaccessible server
            // keeps its status and never triggers a load attempt.
            if (STATUS_ACCESSIBLE.equals(status)) {
                loadSchemaIfNecessary();
                // A failed load replaces the status with STATUS_COULD_NOT_LOAD_SCHEMA in the
                // property, but this call still returns the accessible status; only later calls
                // see the new value.
                if (_schemaLoadException != null)
                    setProperty("status", STATUS_COULD_NOT_LOAD_SCHEMA);
            }
        }

        return status;
    }

    /**
     * Initializes the contents of the property sheet model.
     * Sets the new and edit user objectclass wizard window models.
     * @param propertySheetModel the property sheet model.
     * @return true.
     */
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {

        _propertySheetModel.setModel(
            CHILD_ADD_USER_OC_BUTTON,
            getNewUserObjectclassModel());
        _propertySheetModel.setModel(
            CHILD_EDIT_USER_OC_BUTTON,
            getEditUserObjectclassModel());

        return true;
    }

    /**
     * Commits the contents of the property sheet model.
     * Does nothing.
     * @return false.
     */
    protected boolean commitToServer(
        CCPropertySheetModel propertySheetModel) {

        // Returning false means nothing on this page is written through the property sheet;
        // changes go through the button and link handlers instead.
        return false;
    }

    /**
     * Gets the page title model.
     * @return the page title model.
     */
    protected CCPageTitleModel getPageTitleModel() {
        if (_pageTitleModel == null){
            _pageTitleModel = new CCPageTitleModel();
        }
        return _pageTitleModel;
    }

    /**
     * Gets a list of the core objectclass name objects.
     * @return an OptionList containing a list of the core
     * objectclass name objects.
     */
    private OptionList getDefinedCoreOcOptions() {
        if (_coreOcOptions == null) {
            _coreOcOptions = new OptionList();

            // List objectclasss alphabetically
            Set ocNames = new TreeSet();
            if (getSchema() != null) {
                for (Enumeration e=getSchema().getObjectClasses(); e.hasMoreElements(); ) {
                    LDAPObjectClassSchema oc =
                        (LDAPObjectClassSchema)e.nextElement();
                    if (ViewBeanUtils.isCoreSchemaElement(oc)) {
                        ocNames.add(oc.getName());
                    }
                }
            }
            for (Iterator it=ocNames.iterator(); it.hasNext(); ) {
                String ocName = (String)it.next();
                _coreOcOptions.add(new CCOption(ocName, ocName));
            }
            // A separator with value "ignore" always ends the list, so even an empty schema gives
            // one option.
            _coreOcOptions.add(new CCOption("-------------------", "ignore"));
        }

        return _coreOcOptions;
    }

    /**
     * Gets a list of the user objectclass name objects.
     * @return an OptionList containing a list of the user
     * objectclass name objects.
     */
    private OptionList getDefinedUserOcOptions() {
        if (_userOcOptions == null) {
            _userOcOptions = new OptionList();

            // List objectclasss alphabetically
            Set ocNames = new TreeSet();
            if (getSchema() != null) {
                for (Enumeration e=getSchema().getObjectClasses(); e.hasMoreElements(); ) {
                    LDAPObjectClassSchema oc =
                        (LDAPObjectClassSchema)e.nextElement();
                    // Everything the core test rejects is a user objectclass, so the two lists
                    // together cover every objectclass exactly once.
                    if (!ViewBeanUtils.isCoreSchemaElement(oc)) {
                        ocNames.add(oc.getName());
                    }
                }
            }
            for (Iterator it=ocNames.iterator(); it.hasNext(); ) {
                String ocName = (String)it.next();
                _userOcOptions.add(new CCOption(ocName, ocName));
            }
            // Same trailing "ignore" separator as the core list.
            _userOcOptions.add(new CCOption("-------------------", "ignore"));
        }

        return _userOcOptions;
    }

    /**
     * Changes the enabled state of schema on the server instance to
     * the opposite state (enabled to disabled, or disabled to enabled).
     */
    private void changeEnableDisableState()
        throws NamingException, SlapyException {

        String newValue;
        // Flips the current state; the value is written to the server first and to the cache only
        // after that succeeds, so a thrown exception leaves the cache unchanged.
        if (isSchemaEnabled()) {
            newValue = "off";
        } else {
            newValue = "on";
        }

        // Change value on the server
        Map mods = new HashMap();
        mods.put("check-schema-enabled", newValue);

        SlapyContext context = getSlapyContext();
        context.setProperties(mods);

        // Update the value in the cache
        getDirectoryServerInstance().getProperties().put(
            "check-schema-enabled", newValue);
    }

    /**
     * Gets whether or not the schema is currently enabled on the server.
     * @return true if the schema is enabled, false if it is disabled.
     */
    private boolean isSchemaEnabled() {
        return ViewBeanUtils.isSchemaEnabled(getDirectoryServerInstance());
    }

    /**
     * If the schema has not yet been loaded on the server instance,
     * forces a (re)load.
     */
    private void loadSchemaIfNecessary() {
        // Cleared first so an error left over from an earlier load is not reported after a
        // successful one.
        _schemaLoadException = null;
        if (!getDirectoryServerInstance().isSchemaLoaded())
            getDirectoryServerInstance().loadSchema();
        _schema = getDirectoryServerInstance().getSchema();
        // A null schema is the only failure signal here; the cause is read from the server's last
        // load exception, which callers later call toString on.
        if (_schema == null)
            _schemaLoadException = getDirectoryServerInstance().getLastLoadException();
    }

    /**
     * Returns the edit user objectclass popup wizard window model.
     * @return the edit objectclass pop-up window model.
     */
    private CCWizardWindowModel getEditUserObjectclassModel() {
        if (_editUserOcModel == null) {
            String section = getSection();
            _editUserOcModel = new CCWizardWindowModel();

            // Set the modal dialog's masthead image, alt, and hr text.
            _editUserOcModel.setValue("wizWinMsthdSrc",
                                      "general.dialog.masthead.logo");
            _editUserOcModel.setValue("wizWinMsthdAlt",
                                      section+".edituseroc.masthead.altText");
            _editUserOcModel.setValue("wizWinBaseName",
                                      "com.sun.web.admin.directory.dcc.resources.Resources");
            // Both wizard models use the same window size and resource bundle; only the title, alt
            // text and wizard class differ.
            _editUserOcModel.setValue("wizPassPageSession", "false");
            _editUserOcModel.setValue("wizWinBundleId", "bundle");

            // Set the modal dialog title.
            _editUserOcModel.setValue("wizWinTitle",
                                      section+".edituserocwizard.title");

            // Set the modal dialog's size.
            _editUserOcModel.setValue("wizWinHeight", new Integer(625));
            _editUserOcModel.setValue("wizWinWidth", new Integer(725));

            // Set the class name for the wizard.
            _editUserOcModel.setValue("wizClassName",
                                      "com.sun.web.admin.directory.dcc.EditUserObjectclassWizardImpl");

            // Set the instance id in the request.
            _editUserOcModel.setValue(EditUserObjectclassWizardImpl.INSTANCE_ID,
                                      getInstanceID());

            // Set the name of the objectclass to edit in the session.
            if(getPageSessionAttribute(OC_NAME_IN_SESSION_PROPERTY) == null) {
                setPageSessionAttribute(
                    OC_NAME_IN_SESSION_PROPERTY,
                    OC_NAME_IN_SESSION_VALUE + HtmlUtil.getUniqueValue());
            }
            _editUserOcModel.setValue(
                EditUserObjectclassWizardImpl.INSTANCE_ID, getInstanceID());
            _editUserOcModel.setValue(
                "oc name property",
                getPageSessionAttribute(OC_NAME_IN_SESSION_PROPERTY));

            // Set unique name and id
            _editUserOcModel.setValue(
                "wizName", EDIT_OC_WIZARD_NAME + HtmlUtil.getUniqueValue());
        }

        return _editUserOcModel;
    }

    /**
     * Returns the new user objectclass popup wizard window model.
     * @return the new objectclass dialog model.
     */
    private CCWizardWindowModel getNewUserObjectclassModel() {
        if (_addUserOcModel == null) {
            String section = getSection();
            _addUserOcModel = new CCWizardWindowModel();

            // Set the modal dialog's masthead image, alt, and hr text.
            _addUserOcModel.setValue("wizWinMsthdSrc",
                                      "general.dialog.masthead.logo");
            _addUserOcModel.setValue("wizWinMsthdAlt",
                                      section+".adduseroc.masthead.altText");
            _addUserOcModel.setValue("wizWinBaseName",
                                      "com.sun.web.admin.directory.dcc.resources.Resources");
            _addUserOcModel.setValue("wizPassPageSession", "false");
            _addUserOcModel.setValue("wizWinBundleId", "bundle");

            // Set the modal dialog title.
            _addUserOcModel.setValue("wizWinTitle",
                                      section+".adduserocwizard.title");

            // Set the modal dialog's size.
            _addUserOcModel.setValue("wizWinHeight", new Integer(625));
            _addUserOcModel.setValue("wizWinWidth", new Integer(725));

            // Set the class name for the wizard.
            _addUserOcModel.setValue("wizClassName",
                                      "com.sun.web.admin.directory.dcc.NewUserObjectclassWizardImpl");

            // Set the instance id in the request.
            _addUserOcModel.setValue(EditUserObjectclassWizardImpl.INSTANCE_ID,
                                      getInstanceID());

            // Set unique name and id
            _addUserOcModel.setValue(
                "wizName", EDIT_OC_WIZARD_NAME + HtmlUtil.getUniqueValue());
        }

        return _addUserOcModel;
    }

    /**
     * Puts the name of the selected user objectclass in the session.
     */
    private void putSelectedObjectclassNameInSession() {
        OptionList options =
            ViewBeanUtils.getOptions(
                getDisplayFieldStringValue(
                    CHILD_SELECTED_USER_OC_HIDDEN));
        // Only the first selected option is stored; with no selection the session is left
        // unchanged.
        if (options.size() > 0) {
            // The attribute name comes from the page session, which getEditUserObjectclassModel
            // fills in when it first builds the model.
            getSession().setAttribute(
                (String)getPageSessionAttribute(OC_NAME_IN_SESSION_PROPERTY),
                options.get(0).getValue());
        }
    }

    /**
     * Creates/gets the schema enable/disable confirmation message
     * based on whether or not the server instance is current enabled.
     * @return the appropriate confirmation message.
     */
    private String getEnableDisableConfirmationMessage() {
        // Returns null when schema checking is disabled and there are no partial incoming
        // agreements, so no confirmation text is set.
        String confirmationMessage = null;
        if (isSchemaEnabled()) {
            String[] arg = {getInstanceName()};
            confirmationMessage = getI18n().getMessage(
                getSection()+".confirmdisable", arg);
        } else if(hasIncomingPartialAgreements()) {
            String[] arg = {getInstanceName()};
            confirmationMessage = getI18n().getMessage(
                getSection()+".confirmenablepartial", arg);
        }

        return confirmationMessage;
    }

    private boolean hasIncomingPartialAgreements() {
        boolean hasPartial = false;
        // The loop stops at the first partial agreement found.
        for (Iterator it=ViewBeanUtils.getIncomingAgreements(getDirectoryServerInstance()).iterator();
             it.hasNext() && !hasPartial; ) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            hasPartial = ViewBeanUtils.isPartial(agreement);
        }
        return hasPartial;
    }

    private LDAPSchema getSchema() {
        // Loads lazily; on failure _schema stays null, so every call retries the load.
        if(_schema==null)
            loadSchemaIfNecessary();
        return _schema;
    }

}

package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public abstract class ProxyDataViewGeneralViewBean extends ProxyDataViewViewBean {

    // -------------------
    // Instance variables
    // -------------------
    private boolean _refreshing;

    // -------------------
    // Constants-related section
    // ---------------------
    // Session key for the current data view
    public static final String SESSION_KEY_DATA_VIEW
        = "ProxyDataViewGeneralViewBean.DataView";

    // Session key for the current attribute mapping if any
    public static final String SESSION_KEY_MAPPING
        = "ProxyDataViewGeneralViewBean.DataView.AttributeMapping";

    // Generic constants
    public static final String SECTION =
            "proxydataviewgeneral";

    // ---------------------
    // XML-related section
    // -------------------
    // ViewBean's xml/JSP
    private static final String PROPERTY_SHEET_MODEL =
            ViewBeanUtils.getXMLPath() +
            "/proxydataviewgeneralpropertysheet.xml";

    private static final String TITLE_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/proxyinstanceeditldapdataviewtitle.xml";

    private static final String SYSTEM_TITLE_MODEL_XML =
        ViewBeanUtils.getXMLPath() +
                "/proxyinstanceeditsystemldapdataviewtitle.xml";

    private static final String HELP_FILE_NAME = "proc-dps.html";

    // ---------------------
    // Children-related section
    // ---------------------
    // customized prompt for excluded dn add
    public static final String CHILD_EXCLUDED_DN_ADD_PROMPT =
        "ExcludedDNAddPrompt";
    public static final String CHILD_ALTERNATE_SEARCH_BASE_PROMPT =
        "AlternateSearchBaseAddPrompt";
    public static final String CHILD_ALTERNATE_SEARCH_BASE_PROMPT_TEXT =
        ".alternates.prompt";
    public static final String CHILD_EXCLUDED_DN_ADD_PROMPT_TEXT =
        ".excludeddn.prompt";
    public static final String CHILD_EXCLUDED_DN_LIST_HIDDEN =
        "ExcludedDNListHidden";
    public static final String CHILD_ALTERNATE_SEARCH_BASE_LIST_HIDDEN =
        "AlternateSearchBaseListHidden";
    public static final String CHILD_IMPLICIT_ROUTING_HIDDEN =
        "ImplicitRoutingHidden";
    public static final String CHILD_ENABLE_BUTTON = "EnableButton";
    public static final String CHILD_DISABLE_BUTTON = "DisableButton";
    public static final String CHILD_NAME_TEXTFIELD = "NameTextfield";
    public static final String CHILD_TYPE_TEXTFIELD = "TypeTextfield";
    public static final String CHILD_ENABLED_TEXTFIELD = "EnabledTextfield";
    public static final String CHILD_READ_WRITE_STATE_DROPDOWN
        = "ReadWriteDropDown";
    public static final String CHILD_DESCRIPTION = "DescriptionTextfield";
    public static final String CHILD_DATA_SOURCE_POOL_DROPDOWN
        = "DataSourcePoolDropDown";
    public static final String CHILD_SUFFIX_TEXTFIELD = "BaseDNTextfield";
    public static final String CHILD_EXCLUDED_DN_LIST = "ExcludedDNList";
    public static final String CHILD_ADD_EXCLUDED_DN_BUTTON
        = "ExcludedDNAddButton";
    public static final String CHILD_EDIT_EXCLUDED_DN_BUTTON
        = "ExcludedDNEditButton";
    public static final String CHILD_DELETE_EXCLUDED_DN_BUTTON
        = "ExcludedDNDeleteButton";
    public static final String CHILD_ALTERNATE_SEARCH_BASE_LIST
        = "AlternatesList";
    public static final String CHILD_ADD_ALTERNATE_SEARCH_BASE_BUTTON
        = "AlternatesAddButton";
    public static final String CHILD_EDIT_ALTERNATE_SEARCH_BASE_BUTTON
        = "AlternatesEditButton";
    public static final String CHILD_DELETE_ALTERNATE_SEARCH_BASE_BUTTON
        = "AlternatesDeleteButton";
    public static final String CHILD_DN_MAPPING_CHECKBOX
        = "DNMappingCheckBox";
    public static final String CHILD_SOURCE_SUFFIX
        = "SourceSuffixTextfield";
    public static final String CHILD_DN_ATTRIBUTES_ADD_REMOVE
        = "DNAttributeAddRemove";
    public static final String CHILD_MAPPING_RULES_LIST
        = "AttributesMappingRulesList";
    public static final String CHILD_ADD_MAPPING_RULES_BUTTON
        = "AttributesMappingRulesAddButton";
    public static final String CHILD_EDIT_MAPPING_RULES_BUTTON
        = "AttributesMappingRulesEditButton";
    public static final String CHILD_DELETE_MAPPING_RULES_BUTTON
        = "AttributesMappingRulesDeleteButton";
    public static final String CHILD_ENABLE_HREF
        = "EnableLauncherHref";
    public static final String CHILD_DISABLE_HREF
        = "DisableLauncherHref";
    public static final String CHILD_ADD_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF
        = "AddAttributeMappingRuleLauncherHref";
    public static final String CHILD_EDIT_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF
        = "EditAttributeMappingRuleLauncherHref";
    public static final String CHILD_DISABLE_HIDDEN = "DisablePrompt";
    // read/write dropdown values
    public static final String STATE_READONLY = "readonly";
    public static final String STATE_READWRITE = "readwrite";

    /**
     * Constructor: create the view using the parameters passed in
     *
     * @param name the URL of this view's main page
     * @param notAccessible the URL of notAccessible page
     *   when the requested page is not accessible
     * @param notRunning the URL of notRunning page 
     *        when the server is not running
     */
    protected ProxyDataViewGeneralViewBean(String name,
        String notAccessible, String notRunning) {

        super(name, notAccessible, notRunning);

    }

    // -------------------
    // Abstract methods to implement in children classes
    // -------------------
    /**
     * getDelegateClass
     *
     * use to instanciate other properties sheet initData from Subclasses of
     * this class
     */
    protected abstract Class getDelegateClass();

    /**
     * handleDeleteRequest
     *
     * removes the selected entry from the set stored in the page session
     *
     * @param pageSessionKey
     * @param listName
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleDeleteRequest(String pageSessionKey, String listName)
        throws ServletException, IOException, NamingException {

        // Recover the session if any
        Set attrs = (Set) getFromPageSession(pageSessionKey);

        if (attrs == null) {

            attrs = (Set) getFromDataView(pageSessionKey);

        }

        if (attrs == null) {

            attrs = new HashSet();

        }

        // get selected value based from the list
        Object targetObject = null;

        String targetValue = null;
        // Reads the value submitted by the user, not the model, so the selection reflects the
        // current request.
        CCSelectableList criteriaListField = (CCSelectableList) getDisplayField(
                listName);

        // Gets its value
        targetValue = (String) criteriaListField.getValue();

        // Searches this item and remove it
        if (targetValue != null) {

            // Selection values are the decimal hashCode() of each DialogObject, as produced when
            // the list is filled from the set. Each match overwrites targetObject, so if several
            // entries hash to the same code, the last one visited is removed. Only one entry is
            // removed per request.
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {

                LdapDataView.DialogObject attributeToIgnore =
                    (LdapDataView.DialogObject) iterator.next();

                if (attributeToIgnore != null) {

                    String hashText = Integer.toString(
                        attributeToIgnore.hashCode());

                    if (hashText.equals(targetValue)) {

                        targetObject = attributeToIgnore;

                    }

                }

            }

            if (targetObject != null) {

                attrs.remove(targetObject);

            }

        }

        // Saves it
        saveIntoPageSession(pageSessionKey, (HashSet) attrs);

    }

    // -------------------
    // Override methods from the superclass
    // -------------------
    /**
     * updateServer
     *
     * Commit model's modifications into configuration objects but not on the
     * server
     *
     * @param model
     *
     * @return boolean the sucess status
     *
     * @throws NamingException
     * @throws SlapyException
     * @throws PropertyException
     * @throws VersionException
     * @throws DataFacadeException
     * @throws UiPropertyException
     * @throws EntityPropertyDependencyException
     */
    protected boolean updateServer(CCPropertySheetModel model)
        throws NamingException, SlapyException, PropertyException,
            VersionException, DataFacadeException, UiPropertyException,
            EntityPropertyDependencyException {

        // The superclass commit runs even while refreshing. The data-view-specific fields below
        // are then skipped, because the session copy was just cleared and pco reset.
        super.updateServer(model);

        if (_refreshing) {

            return true;

        }

        LdapDataView dv = (LdapDataView) getObject();

        // special properties
        dv.setReadOnly(
            model.getValue(CHILD_READ_WRITE_STATE_DROPDOWN).equals(
                STATE_READONLY)
        );
        dv.setDescription((String) model.getValue(CHILD_DESCRIPTION));

        // Pool name
        String pool = (String) model.getValue(CHILD_DATA_SOURCE_POOL_DROPDOWN);

        // "ignore" is a placeholder choice that leaves the current pool unchanged; a null value
        // does the same.
        if ((pool != null) && (!pool.equalsIgnoreCase("ignore"))) {

            dv.setLdapDataSourcePoolName(pool);

        }

        // Base DN
        String dn = (String) model.getValue(CHILD_SUFFIX_TEXTFIELD);

        // The root DSE is displayed with a localized label (see initContentsOfPropertySheetModel)
        // and is stored as the empty DN.
        if (ViewBeanUtils.isDNRootDSE(getI18n(), dn)) {
            dn = "";

        }

        dv.setSuffix(dn);

        // excluded dns (if any)

        ServerConfiguration.DataViewAutomaticRoutingMode mode = this.getRoutingMode();
        // Excluded suffixes are taken from the hidden field in every mode except AUTOMATIC, while
        // alternate search bases are taken only in MANUAL mode. In any other mode the existing
        // values on the data view are kept.
        if (!ServerConfiguration.DataViewAutomaticRoutingMode.AUTOMATIC.equals(mode)) {
            dv.setExcludedSuffixes(
                ViewBeanUtils.stringToSet(
                    this.getDisplayFieldStringValue(CHILD_EXCLUDED_DN_LIST_HIDDEN)));
        }

        if (ServerConfiguration.DataViewAutomaticRoutingMode.MANUAL.equals(mode)) {
            dv.setAlternateSearchBaseSuffixes(
                ViewBeanUtils.stringToSet(
                    this.getDisplayFieldStringValue(
                        CHILD_ALTERNATE_SEARCH_BASE_LIST_HIDDEN)));
        }

        // DN Mapping-related
        String enabled = (String) model.getValue(CHILD_DN_MAPPING_CHECKBOX);

        // The checkbox reports "true" or "false" as text; anything other than "true", including
        // null, disables DN mapping and clears both the suffix and the attributes.
        if ("true".equalsIgnoreCase(enabled)) {

            dv.setDnMappingSuffix((String) model.getValue(CHILD_SOURCE_SUFFIX));
            dv.setDnMappingAttributes(
                ViewBeanUtils.getCCAddRemoveSelectedValue(
                    this.getClass(),
                    CHILD_DN_ATTRIBUTES_ADD_REMOVE,
                    getRequestContext()));

        } else {

            dv.setDnMappingSuffix((String) model.getValue(null));
            dv.setDnMappingAttributes(null);

        }

        return true;

    }

    // subclasses specific propertysheetmodel's commit method
    /**
     * commitToServer
     *
     * Commit model's modifications on the server
     *
     * @param model
     *
     * @return boolean the sucess status
     *
     * @throws PropertyException
     * @throws NamingException
     * @throws DataFacadeException
     * @throws EntityPropertyDependencyException
     * @throws UiPropertyException
     * @throws SlapyException
     * @throws VersionException
     */
    // Update the server now
    protected boolean commitToServer(CCPropertySheetModel model)
        throws PropertyException, NamingException, DataFacadeException,
            EntityPropertyDependencyException, UiPropertyException,
            SlapyException, VersionException {

        // First update the configuration object (to be on the safe side)
        this.updateServer(model);

        LdapDataView dv = (LdapDataView) this.getObject();

        // The restart flag is read before commit and before the session is cleared, because
        // afterwards the object is no longer cached.
        boolean restart = dv.isRestartRequired();

        // Now commit it
        DataFacade df = DataFacade.getInstance(this);
        df.commit(dv);

        // Clear session
        clearSession();

        return restart;

    }

    // property sheet model XML file
    public String getPropertySheetModelXml() {

        return PROPERTY_SHEET_MODEL;

    }

    /**
     * handleRefreshHrefRequest
     *
     * Refresh event handling: clears session, then forward
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleRefreshHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // The flag makes updateServer skip the data-view fields while the superclass refresh runs.
        // It is reset only on normal return; if the superclass throws, the flag stays true.
        _refreshing = true;
        clearSession();
        // Clears the superclass's cached configuration object as well as the session copy, so both
        // are reloaded.
        pco = null;
        super.handleRefreshHrefRequest(event);
        _refreshing = false;

    }

    // Override the beginDisplay to use the DataView's domain instance
    /**
     * beginDisplay
     *
     * @param event
     *
     * @throws ModelControlException
     */
    // Display events
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        super.beginDisplay(event);

        try {

            LdapDataView dv = (LdapDataView) getObject();
            LdapDataView sv = (LdapDataView) getStoredObject();
            // The enable and disable buttons reflect the stored server state, not the edited
            // session copy, so toggling only reflects committed changes.
            CCButton eb = (CCButton) getChild(CHILD_ENABLE_BUTTON);
            eb.setDisabled(sv.isEnabled());

            CCButton db = (CCButton) getChild(CHILD_DISABLE_BUTTON);
            db.setDisabled(sv.isEnabled() == false);

            // Form the optionlist
            Set excludedDns = dv.getExcludedSuffixes();
            OptionList options =
                ViewBeanUtils.createOptionListFromCollection(excludedDns);

            CCSelectableList attributesList =
                (CCSelectableList) getChild(CHILD_EXCLUDED_DN_LIST);
            attributesList.setOptions(options);

            CCHiddenField attributesHidden =
                (CCHiddenField) getChild(CHILD_EXCLUDED_DN_LIST_HIDDEN);
            attributesHidden.setValue(ViewBeanUtils.setToString(excludedDns));

            // Form the optionlist
            Set alternateSearchBases = dv.getAlternateSearchBaseSuffixes();
            OptionList alternateOptions =
                ViewBeanUtils.createOptionListFromCollection(
                    alternateSearchBases);

            CCSelectableList alternatesList =
                (CCSelectableList) getChild(CHILD_ALTERNATE_SEARCH_BASE_LIST);
            alternatesList.setOptions(alternateOptions);

            CCHiddenField alternatesHidden =
                (CCHiddenField) getChild(
                    CHILD_ALTERNATE_SEARCH_BASE_LIST_HIDDEN);
            alternatesHidden.setValue(
                ViewBeanUtils.setToString(alternateSearchBases));

            // Form the add remove list and set default options
            CCAddRemove dataViewsAddRemove =
                (CCAddRemove) getChild(CHILD_DN_ATTRIBUTES_ADD_REMOVE);

            // Form the default available and selected option lists
            Set availableOptions = getAvailableAttributeNames();
            Set selectedOptions = dv.getDnMappingAttributes();

            // Removes already-selected attributes from the available list so no attribute appears
            // on both sides. Selected attributes missing from the schema remain selected.
            if (selectedOptions != null) {

                Iterator iterator = selectedOptions.iterator();

                while (iterator.hasNext()) {

                    String selectedOption = (String) iterator.next();

                    if (availableOptions.contains(selectedOption)) {

                        availableOptions.remove(selectedOption);

                    }

                }

            }

            // Set the options
            dataViewsAddRemove.getModel().setAvailableOptionList(
                ViewBeanUtils.createOptionListFromCollection(availableOptions,
                                                             false, false));
            dataViewsAddRemove.getModel().setSelectedOptionList(
                ViewBeanUtils.createOptionListFromCollection(selectedOptions,
                                                             false, false));

            // Form the optionlist
            Set mappingRules = dv.getAttributeNameMappings();
            OptionList mappingOptions = getAttributeMappingRules(mappingRules);

            CCSelectableList mappingList =
                (CCSelectableList) getChild(CHILD_MAPPING_RULES_LIST);
            mappingList.setOptions(mappingOptions);

            CCDropDownMenu pool =
                (CCDropDownMenu) getChild(CHILD_DATA_SOURCE_POOL_DROPDOWN);
            pool.setOptions(getPoolsOptionList());

            // A failure here only affects whether the description field is locked, and must not
            // abort the rest of the display.
            try {

                if (dv.getSpecialDescriptionKey() != null) {

                    CCTextField tf =
                        (CCTextField) getChild(CHILD_DESCRIPTION);
                    tf.setDisabled(true);

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        } catch (Exception e) {

            CCDebug.trace1("error accessing data view", e);

        }

    }

    /**
     * handleEnableButtonRequest
     *
     * enable button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleEnableButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // This is javascript-driven no javascript action should be seen here
        setAlertMessage("error",
                        getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleDisableButtonRequest
     *
     * disable button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleDisableButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // This is javascript-driven no javascript action should be seen here
        setAlertMessage("error",
                        getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleExcludedDNAddButtonRequest
     *
     * Excluded DN add button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleExcludedDNAddButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage("error",
                        getI18n().getMessage("general.error.nojavascript.summary"),
                        getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleExcludedDNEditButtonRequest
     *
     * Excluded DN edit button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleExcludedDNEditButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage("error",
                        getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleExcludedDNDeleteButtonRequest
     *
     * Excluded DN delete button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleExcludedDNDeleteButtonRequest(RequestInvocationEvent
        event) throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage(
            "error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleAlternatesAddButtonRequest
     *
     * Alternate Search Base add button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleAlternatesAddButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage(
            "error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleAlternatesEditButtonRequest
     *
     * Alternate Search Base edit button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleAlternatesEditButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage(
            "error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleAlternatesDeleteButtonRequest
     *
     * Alternate Search Base delete button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void handleAlternatesDeleteButtonRequest(RequestInvocationEvent
        event) throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage(
            "error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleAttributesMappingRulesAddButtonRequest
     *
     * Attributes mapping rules add button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void
        handleAttributesMappingRulesAddButtonRequest(RequestInvocationEvent
        event) throws ServletException, IOException {

        // This is javascript-driven no javascript action should be seen here
        setAlertMessage(
            "error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleAttributesMappingRulesEditButtonRequest
     *
     * Attributes mapping rules edit button request
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     */
    public void
        handleAttributesMappingRulesEditButtonRequest(
        RequestInvocationEvent
        event)
            throws ServletException, IOException {
        // This is javascript-driven no javascript action should be seen here
        setAlertMessage(
            "error",
            getI18n().getMessage("general.error.nojavascript.summary"),
            getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());

    }

    /**
     * handleDisableLauncherHrefRequest
     *
     * disable button request
     *
     * @param event
     */
    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {

        // Builds a disable operation for the current proxy instance; the launcher runs it in place
        // of the plain button handler.
        GenericProxyOperation op =
            new DataViewEnablementOperation(this, getI18n(), null, null,
                                            getProxyInstance(), false);
        launchOperation(event, op);


    }

    /**
     * handleEnableLauncherHrefRequest
     *
     * Enable button request
     *
     * @param event
     */
    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {

        GenericProxyOperation op =
            new DataViewEnablementOperation(this, getI18n(), null, null,
                                            getProxyInstance(), true);
        launchOperation(event, op);

    }

    /**
     * handleAddAttributeMappingRuleLauncherHrefRequest
     *
     * Add Attribute Mapping rule launcher requests
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     * @throws NamingException
     */
    public void
        handleAddAttributeMappingRuleLauncherHrefRequest(RequestInvocationEvent
        event) throws ServletException, IOException, NamingException {

        handleAttributeMappingRuleRequest(event, null);

    }

    /**
     * handleEditAttributeMappingRuleLauncherHrefRequest
     *
     * Edit Attribute Mapping rule launcher requests
     *
     * @param event
     *
     * @throws ServletException
     * @throws IOException
     * @throws NamingException
     */
    public void
        handleEditAttributeMappingRuleLauncherHrefRequest(
        RequestInvocationEvent
        event) throws ServletException, IOException, NamingException {

        // The "mapping" request parameter carries the hash code produced by
        // getAttributeMappingRuleCodeName, not the rule text.
        String currentMappingCode = ViewBeanUtils.getParameter("mapping",
            event.getRequestContext());

        try {

            LdapDataView dv = (LdapDataView) (getObject());
            Set mappingRules = dv.getAttributeNameMappings();
            String currentMapping = getMappingRuleNameFromHashCode(
                mappingRules, currentMappingCode);
            handleAttributeMappingRuleRequest(event, currentMapping);

        } catch (DataFacadeException e) {
            CCDebug.trace1("error accessing data view", e);
        } catch (NamingException e) {
            CCDebug.trace1("error accessing data view", e);
        } catch (VersionException e) {
            CCDebug.trace1("error accessing data view", e);
        }

    }

    /**
     * Actual Attribute Mapping rule request
     *
     * @param event
     * @param currentMapping the mapping being edited, or null for a new one
     */
    public void handleAttributeMappingRuleRequest(RequestInvocationEvent event,
        String currentMapping) {

        AttributeMappingRuleViewBean view =
            (AttributeMappingRuleViewBean) getViewBean(com.sun.web.admin.directory.dcc.
                                                       AttributeMappingRuleViewBean.
                                                       class);

        // Push the instance id
        view.setPageSessionAttribute("instance id", getInstanceID());

        HttpSession session = getSession();

        // For a new rule (null), a mapping key left over from an earlier edit is not removed here.
        if (currentMapping != null) {

            session.setAttribute(SESSION_KEY_MAPPING, currentMapping);

        }

        try {

            // The sub-page edits the same LdapDataView instance through the HTTP session, so its
            // changes show up in this page's cached object.
            session.setAttribute(SESSION_KEY_DATA_VIEW, this.getObject());

        } catch (Exception e) {

            CCDebug.trace1("error accessing data view", e);

        }

        // Launch the sub-page
        view.forwardTo(event.getRequestContext());

    }

    /**
     * handleAttributesMappingRulesDeleteButtonRequest
     *
     * Delete Attribute Mapping rule request
     *
     * @param event
     */
    public void
        handleAttributesMappingRulesDeleteButtonRequest(
        RequestInvocationEvent
        event) {

        try {

            LdapDataView dv = (LdapDataView) (this.getObject());

            // What is the selected value
            CCSelectableList listField = (CCSelectableList) getDisplayField(
            CHILD_MAPPING_RULES_LIST);
            String currentMappingCode = (String) listField.getValue();

            // Nothing is selected; the list is left unchanged and the page is simply redisplayed.
            if (currentMappingCode != null) {

                Set mappingRules = dv.getAttributeNameMappings();

                String currentMapping = getMappingRuleNameFromHashCode(
                    mappingRules, currentMappingCode);

                if (currentMapping != null) {

                    // Removes the rule from the set returned by the data view and then sets that
                    // same set back, so the change applies to the session-cached object.
                    mappingRules.remove(currentMapping);

                }

                dv.setAttributeNameMappings(mappingRules);

                // Form the optionlist
                OptionList mappingOptions = getAttributeMappingRules(
                    mappingRules);

                CCSelectableList mappingList =
                    (CCSelectableList) getChild(CHILD_MAPPING_RULES_LIST);
                mappingList.setOptions(mappingOptions);

            }

        } catch (DataFacadeException e) {

            CCDebug.trace1("error accessing data view", e);

        } catch (NamingException e) {

            CCDebug.trace1("error accessing data view", e);

        } catch (PropertyException e) {

            CCDebug.trace1("error accessing data view", e);

        } catch (VersionException e) {

            CCDebug.trace1("error accessing data view", e);

        }

        // Assuming everything went fine
        forwardTo(event.getRequestContext());

    }

    /**
     * registerChildren
     *
     * Register jato children
     */
    // Register children
    public void registerChildren() {

        super.registerChildren();

        // Launcher children
        registerChild(CHILD_ENABLE_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_HREF, CCHref.class);
        registerChild(
            CHILD_ADD_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF,
            CCHref.class);
        registerChild(
            CHILD_EDIT_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF,
            CCHref.class);

        // Excluded DN children
        registerChild(CHILD_ALTERNATE_SEARCH_BASE_PROMPT,
                      CCHiddenField.class);
        registerChild(CHILD_EXCLUDED_DN_ADD_PROMPT, CCHiddenField.class);
        registerChild(CHILD_EXCLUDED_DN_LIST_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_ALTERNATE_SEARCH_BASE_LIST_HIDDEN,
            CCHiddenField.class);
        registerChild(CHILD_IMPLICIT_ROUTING_HIDDEN, CCHiddenField.class);
        // Disable specific attributes warning prompt
        registerChild(CHILD_DISABLE_HIDDEN, CCHiddenField.class);

    }

    /**
     * initializeProperties
     *
     * Initialize JATO's properties
     */
    protected void initializeProperties() {

        // Common properties
        super.initializeProperties();

        // Specific properties
        setProperty("section", SECTION);
        setProperty("help file", HELP_FILE_NAME);

    }

    /**
     * Initializes and verifies DataView object session management
     *
     * @param itemId - String representing the current item Id
     */
    protected void initializeEditSession (String itemId) {

        // call up the chain first
        super.initializeEditSession(itemId);

        // verify if the item passed as argument is the same as the item stored
        // in the session

        if (itemId != null) {

            try {

                // Get the stored item
                ProxyConfigurationObject pObject = getObject();

                // If the current name is different from the current edited obj
                // clear the session
                if (pObject != null) {

                    String pObjectName = pObject.getName();

                    // A different item id means the cached session object belongs to another data
                    // view, so it is dropped. Lookup failures are ignored and the session is left
                    // as is.
                    if ((pObjectName != null) && (!pObjectName.equals(itemId))) {

                        clearSession();

                    }

                }

            } catch (NamingException e) {

                // nothing

            } catch (VersionException e) {

                // nothing

            } catch (DataFacadeException e) {

                // nothing

            }

        }

    }

    /**
     * getTitleXmlFile
     *
     * Return the appropriate page title by object type: the system title
     * for non selectable data views, the user title otherwise.
     *
     * @return String representing the title model file
     */
    protected String getTitleXmlFile() {

        if (isNonSelectable()) {

            return SYSTEM_TITLE_MODEL_XML;

        } else {

            return TITLE_MODEL_XML;

        }

    }

    // Create children requiring non-default creation
    protected View createChild(String name) {

        View child;

        if ((name.equals(CHILD_ENABLE_HREF))
                    || (name.equals(CHILD_DISABLE_HREF))) {

            child = new CCHref(this, name, null);

        } else if (name.equals(CHILD_EXCLUDED_DN_ADD_PROMPT)) {

            // Prompt texts are looked up as SECTION plus suffix, e.g.
            // "proxydataviewgeneral.excludeddn.prompt".
            child = new CCHiddenField(this, name, 
                getI18n().getMessage(SECTION+CHILD_EXCLUDED_DN_ADD_PROMPT_TEXT));

        } else if (name.equals(CHILD_ALTERNATE_SEARCH_BASE_PROMPT)) {

            child = new CCHiddenField(this, name,
                getI18n().getMessage(
                    SECTION+CHILD_ALTERNATE_SEARCH_BASE_PROMPT_TEXT));

        } else if (name.equals(CHILD_EXCLUDED_DN_LIST_HIDDEN) ||
                name.equals(CHILD_ALTERNATE_SEARCH_BASE_LIST_HIDDEN)) {

            // The hidden fields start out holding the object id; beginDisplay later overwrites
            // them with the serialized list. updateServer reads the submitted text back through
            // stringToSet.
            child = new CCHiddenField(this, name, getObjectId());

        } else if (name.equals(CHILD_IMPLICIT_ROUTING_HIDDEN)) {

            // The routing mode is computed (and cached) at child creation; a null mode yields a
            // hidden field with no value.
            child = new CCHiddenField(this, name, this.getRoutingMode());

        } else if (name.equals(CHILD_DN_ATTRIBUTES_ADD_REMOVE)) {

            child = new CCAddRemove(this, new CCAddRemoveModel(), name);

        } else if ((name.equals(CHILD_ADD_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF))
                       || 
                   (name.equals(CHILD_EDIT_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF))) 
        {

            child = new CCHref(this, name, null);
            ((CCHref) child).setIsPopup(true);

        // Modal disabling dependence
        } else if (name.equals(CHILD_DISABLE_HIDDEN)) {

            CCHiddenField hidden = new CCHiddenField(this, name, null);

            String confirmationDelete = getI18n().getMessage(getSection() +
                ".confirmdisableitem");

            hidden.setValue(confirmationDelete);
            child = hidden;

        } else {

            // Default
            child = super.createChild(name);

        }

        return child;

    }

    // Model feed
    public boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, VersionException, DataFacadeException {

        LdapDataView dv = (LdapDataView) getObject();

        // Need to determinte the presence of special values

        // Try to get keys to special values (name and/or description)
        String nameKey = dv.getSpecialNameKey();
        String descKey = dv.getSpecialDescriptionKey();

        // Resolve the displayed name and description
        String name =
            (nameKey != null) ? getI18n().getMessage(nameKey) : dv.getName();
        String description =
            (descKey != null) ? getI18n().getMessage(descKey) :
            dv.getDescription();

        model.setValue(CHILD_NAME_TEXTFIELD, name);
        model.setValue(CHILD_TYPE_TEXTFIELD,
                       getI18n().getMessage(dv.getTypeNameKey()));
        model.setValue(CHILD_ENABLED_TEXTFIELD,
                       dv.isEnabled() ?
                       getI18n().getMessage("general.enabled") :
                       getI18n().getMessage("general.disabled"));
        model.setValue(CHILD_READ_WRITE_STATE_DROPDOWN,
                       dv.isReadOnly() ? STATE_READONLY : STATE_READWRITE);
        model.setValue(CHILD_DESCRIPTION, description);
        model.setValue(CHILD_DATA_SOURCE_POOL_DROPDOWN,
                       dv.getLdapDataSourcesPoolName());
        model.setValue(CHILD_SUFFIX_TEXTFIELD,
                       ViewBeanUtils.getDNDisplayRepresentation(getI18n(),
                dv.getSuffix()));
        model.setValue(CHILD_DN_MAPPING_CHECKBOX,
                       dv.isDnMappingEnabled() ? "true" : "false");
        model.setValue(CHILD_SOURCE_SUFFIX, dv.getDnMappingSuffix());

        // Return value
        return true;

    }

    /**
     * saveIntoSession
     *
     * Save data into the page session
     *
     * @param sessionKey the page session key
     * @param set the data being saved
     */
    protected void saveIntoSession(String sessionKey, HashSet set) {

        setPageSessionAttribute(sessionKey, set);

    }

    /**
     * removeFromSession
     *
     * Remove an object from the current session
     *
     * @param sessionKey the page session key
     */
    protected void removeFromSession(String sessionKey) {

        HttpSession session = getSession();
        // Sets the attribute to null; under the servlet API this has the same effect as removing
        // it.
        session.setAttribute(sessionKey, null);

    }

    /**
     * getFromSession
     *
     * Returns an object by key from the current session
     *
     * @param sessionKey the page session key
     *
     * @return o the object being searched
     */
    protected Object getFromSession(String sessionKey) {

        HttpSession session = getSession();
        Object o = session.getAttribute(sessionKey);
        return o;

    }

    // Fall back method to get the proper Set from DataView
    protected Object getFromDataView(String pageSessionKey) {

        return null;

    }

    /**
     * saveIntoPageSession
     *
     * Saves data into the current page session
     *
     * @param pageSessionKey the page session key
     * @param set the data to be saved
     */
    protected void saveIntoPageSession(String pageSessionKey, HashSet set) {

        setPageSessionAttribute(pageSessionKey, set);

    }

    /**
     * getFromPageSession
     *
     * Returns an object by key from the current page session
     *
     * @param pageSessionKey the page session key
     *
     * @return an object from the page session
     */
    protected Object getFromPageSession(String pageSessionKey) {

        return getPageSessionAttribute(pageSessionKey);

    }

    /**
     * handleListForBeginDisplay
     *
     * add something to a specific list if needed.
     *
     * @param pageSessionKey
     * @param listName
     * @param sessionKey
     */
    protected void
        handleListForBeginDisplay(
            String pageSessionKey, String listName,
            String sessionKey) {

        // Now, take a look at the page session
        Set set = (Set) getFromPageSession(pageSessionKey);

        if (set == null) {

            set = (Set) getFromDataView(pageSessionKey);

        }

        if (set == null) {

            set = new HashSet();

        }

        // WHat's the current attribute if any

        Object attribute = getFromSession(sessionKey);

        // An item left in the HTTP session by a popup is merged into the page-session set once,
        // then removed from the session so it is not added again on the next display.
        if (attribute != null) {

            set.add(attribute);
            removeFromSession(sessionKey);

        }

        OptionList listOptions = ViewBeanUtils.createOptionListFromCollectionWithHashCode(
            set);

        // set child
        CCSelectableList childIgnoreAttributeList = (CCSelectableList)
        getChild(listName);
        childIgnoreAttributeList.setOptions(listOptions);

        // And save that page session
        saveIntoPageSession(pageSessionKey, (HashSet) set);

    }

    /**
     * Lazily cached for the life of this view bean. If the lookup fails, it stays null and the
     * lookup is retried on the next call; a null mode counts as neither AUTOMATIC nor MANUAL in
     * updateServer.
     */
    private ServerConfiguration.DataViewAutomaticRoutingMode routingMode = null;

    ServerConfiguration.DataViewAutomaticRoutingMode getRoutingMode() {

        if (routingMode == null) {

            try {

                DataFacade df = DataFacade.getInstance(this);
                ServerConfiguration sc = df.getServerConfiguration();

                routingMode = sc.getDataViewRoutingMode();

            } catch (Exception e) {

                CCDebug.trace1("error determining routing mode", e);

            }

        }

        return routingMode;

    }

    //Reflects the pools which are compatible (all or system pools only)
    //With the current LdapDataView object being edited
    private OptionList getPoolsOptionList() {
        //List of ldap data sources pool(s)
        Set pools = null;

        try {
            //create facade instance
            DataFacade df = DataFacade.getInstance(this);
            ConfigurationObjectFilter filter = null;

            //Set the filter mask based on the if this is system LDAPDV or not
            LdapDataView dv = (LdapDataView) this.getObject();

            if (dv.isSystemObject()) {
                filter = ConfigurationObjectFilter.SYSTEM_ONLY;
            } else {
                filter = ConfigurationObjectFilter.NO_SYSTEM;
            }

            pools = df.getLdapDataSourcePoolNames(filter);
        } catch (Exception e) {
            CCDebug.trace1("error creating data source pool set", e);
        }

        //format and return as option list the list of data source pools
        return ViewBeanUtils.createOptionListFromCollection(pools);
    }

    /*
     * getAvailableAttributeNames
     *
     * Gets the available attributes from the server
     */
    private Set getAvailableAttributeNames() {

        // DN Attributes
        Set attributes = new HashSet();
        DataFacade df;
        ServerCacheEntry sce;
        LDAPSchema schema;

        try {

            df =
                DataFacade.getInstance(this);

            // The schema is read from the server only when at least one schema data view exists;
            // otherwise a fixed list of attribute names is used. On any error the set gathered so
            // far is returned, possibly empty.
            if (df.getSchemaDataViews().size() > 0) {

                sce = this.getServer();

                // The schema is loaded only when it has not been loaded yet, avoiding a server
                // round trip on every display.
                if (!sce.isSchemaLoaded()) {

                    sce.loadSchema();

                }

                schema = sce.getSchema();

                if (schema != null) {

                    Enumeration e = schema.getAttributeNames();

                    if (e != null) {

                        while (e.hasMoreElements()) {

                            attributes.add(e.nextElement());

                        }

                    }

                }

            } else {

                // Fixed attribute list when no schema data view exists
                attributes.add("cn");
                attributes.add("entrydn");
                attributes.add("givenname");
                attributes.add("mail");
                attributes.add("mailalternateaddress");
                attributes.add("mailhost");
                attributes.add("member");
                attributes.add("nscalxitemid");
                attributes.add("nsliprofilename");
                attributes.add("nsroledn");
                attributes.add("nsuniqueid");
                attributes.add("ncspentrydn");
                attributes.add("nsds5replconflict");
                attributes.add("nswcalcalid");
                attributes.add("numsubordinates");
                attributes.add("objectclass");
                attributes.add("owner");
                attributes.add("parentid");
                attributes.add("pipstatus");
                attributes.add("pipuid");
                attributes.add("seealso");
                attributes.add("sn");
                attributes.add("telephonenumber");
                attributes.add("uid");
                attributes.add("uniquemember");

            }

        } catch (Exception e) {

            CCDebug.trace2("cound not access cn=schema", e);

        }

        return attributes;

    }

    /**
     * getObject
     *
     * Gets the DataViews object
     *
     *
     * @return pco LdapDataView the LDAP Data View
     *
     * @throws NamingException
     * @throws DataFacadeException
     * @throws VersionException
     */
    // Gets and caches current instance of LdapDataView
    protected ProxyConfigurationObject getObject()
        throws NamingException, DataFacadeException, VersionException {

        // The LdapDataView is cached in the HTTP session under SESSION_KEY_DATA_VIEW, so edits
        // made across requests and sub-pages apply to one instance until clearSession runs. Any
        // earlier session value under that key must be an LdapDataView.
        HttpSession session = getSession();
        LdapDataView dv =
            (LdapDataView) session.getAttribute(SESSION_KEY_DATA_VIEW);

        if (dv == null) {

            dv = (LdapDataView) super.getObject();

            session.setAttribute(SESSION_KEY_DATA_VIEW, dv);

        }

        // done
        return dv;

    }

    /**
     * getStoredObject
     *
     * Gets the stored DataViews object
     *
     * @return pco LdapDataView the LDAP Data View
     *
     * @throws NamingException
     * @throws DataFacadeException
     * @throws VersionException
     */
    // Gets the stored instance of LdapDataView (not cached)
    protected ProxyConfigurationObject getStoredObject()
        throws NamingException, DataFacadeException, VersionException {

        // This call bypasses the session cache, so it returns the configuration as currently
        // stored, not the object being edited.
        LdapDataView dv = (LdapDataView) super.getObject();
        return dv;

    }

    /**
     * userLeavingPage
     *
     * Called when the user leaves the page. When this occurs, it is necessary
     * to clear the public session attributes.
     */
    protected void userLeavingPage() {

        // Parent class
        super.userLeavingPage();

        // clear the session
        clearSession();

    }

    // Helper to clear session
    private void clearSession() {

        HttpSession session = getSession();
        session.removeAttribute(SESSION_KEY_DATA_VIEW);
        session.removeAttribute(SESSION_KEY_MAPPING);

    }

    /**
     * Finds the mapping rule whose String.hashCode(), in decimal text, equals the given code; list
     * options carry that code as their value instead of the rule text. Returns the first match in
     * set iteration order, so if two rules share a hash code, which one is returned depends on
     * that order. Returns null for a null or empty set, a null code, or no match.
     */
    private String getMappingRuleNameFromHashCode(Set mappingRules,
        String hashCode) {

        String mappingName = null;

        if ((mappingRules != null) && (mappingRules.size() > 0) &&
                (hashCode != null)) {

            Iterator iterator = mappingRules.iterator();

            while (iterator.hasNext()) {

                String candidateName = (String) iterator.next();

                if (candidateName != null) {

                    String candidateHashCode = Integer.toString(
                        candidateName.hashCode());

                    if (candidateHashCode.equals(hashCode)) {

                        mappingName = candidateName;
                        return mappingName;

                    }

                }

            }

            return mappingName;

        } else {

            return mappingName;

        }

    }

    private OptionList getAttributeMappingRules(Set mappingRules) {

        ArrayList oList = new ArrayList();

        // Now do best to get the list of available attributes
        if ((mappingRules != null) && (mappingRules.size() > 0)) {

            Iterator iterator = mappingRules.iterator();

            while (iterator.hasNext()) {

                String s = (String) iterator.next();

                CCOption option = new CCOption(
                    getAttributeMappingRuleDisplayName(s),
                    getAttributeMappingRuleCodeName(s));

                oList.add(option);

            }

        }

        // And now, add a "ignore" special value
        CCOption ignoreOption = new CCOption("-------------------", "ignore");
        oList.add(ignoreOption);

        // Return it
        CCOption[] options = (CCOption[]) oList.toArray(new CCOption[
            oList.size()]);
        OptionList optionList = new OptionList(options);
        return optionList;

    }

    private String getAttributeMappingRuleDisplayName(String name) {

        return name;

    }

    /**
     * Produces the option value used for a mapping rule: the decimal text of name.hashCode(), e.g.
     * "abc" gives "96354". A null name gives a null value. This must stay in step with
     * getMappingRuleNameFromHashCode, which reverses it by recomputing each rule's hash.
     */
    private String getAttributeMappingRuleCodeName(String name) {

        String codeName = null;

        if (name != null) {

            codeName = Integer.toString(name.hashCode());

        }

        return codeName;

    }

}

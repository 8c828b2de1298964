package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class ProxyInstanceEditConnectionViewBean extends ProxyInstanceGenericEditViewBean {

    //// CONSTANTS --------------------------------------------------------------
    public static final String      NO_POLICY                    = "newproxyinstanceconnectionwizardpage3.nopolicy";

    public static final String SECTION                               = "proxyinstanceeditconnection";

    public static final String CHILD_NAME_TEXTFIELD                  = "ConnectionNameTextfield";
    public static final String CHILD_DESCRIPTION_TEXTFIELD           = "ConnectionDescriptionTextfield";
    public static final String CHILD_ENABLED_TEXTFIELD               = "ConnectionEnabledTextfield";
    public static final String CHILD_REQUEST_POLICY_SELECT           = "ConnectionRequestPoliciesDropDown";
    public static final String CHILD_RESOURCE_POLICY_SELECT          = "ConnectionResourcePoliciesDropDown";

    public static final String CHILD_CRITERIA_LIST                   = "ConnectionCriteriaList";
    public static final String CHILD_DATA_VIEWS_RADIO_BUTTON         = "ConnectionPoliciesRadioButtons";
    public static final String CHILD_DATA_VIEWS_ADD_REMOVE           = "ConnectionDataViewsAddRemove";

    public static final String CHILD_CRITERIA_ADD_BUTTON             = "ConnectionAddButton";
    public static final String CHILD_CRITERIA_EDIT_BUTTON            = "ConnectionEditButton";
    public static final String CHILD_CRITERIA_DELETE_BUTTON          = "ConnectionDeleteButton";
    public static final String CHILD_CONNECTION_ENABLE_BUTTON        = "ConnectionEnableButton";
    public static final String CHILD_CONNECTION_DISABLE_BUTTON       = "ConnectionDisableButton";

    public static final String CHILD_CONNECTIONS_RADIO_BUTTON        = "ConnectionConnectionRadioButtons";
    public static final String CHILD_CRITERIA_SELECT                 = "ConnectionCriteriaDropDown";
    public static final String CHILD_CRITERIA_CLIENT_IP_TEXTFIELD         = "ConnectionCriteriaIPAddressTextfield";
    public static final String CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD  = "ConnectionCriteriaDomainNameTextfield";
    public static final String CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD        = "ConnectionCriteriaIPMask1Textfield";
    public static final String CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD        = "ConnectionCriteriaIPMask2Textfield";
    public static final String CHILD_CRITERIA_BIND_DN_TEXTFIELD      = "ConnectionCriteriaBindDNTextfield";
    public static final String CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX = "ConnectionCriteriaSSLConnectionCheckbox";
    public static final String CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT = "ConnectionCriteriaAuthenticationMethodDropDown";
    public static final String CHILD_CRITERIA_USER_ENTRY_TEXTAREA           = "ConnectionCriteriaUserEntryTextarea";
    
    // Cache
    public static final String CHILD_DATA_VIEW_AFFINITY_CHECKBOX     = "ConnectionDataViewAffinityCheckbox";

    public static final String ENABLED_MESSAGE                       = "proxyinstanceeditconnection.enabledstate";
    public static final String DISABLED_MESSAGE                      = "proxyinstanceeditconnection.disabledstate";
    
    private static final String REGULAR_PROPERTY_XML =
        ViewBeanUtils.getXMLPath() + "/proxyinstanceeditconnectionpropertysheet.xml";
    private static final String REGULAR_TITLE_XML    =
        ViewBeanUtils.getXMLPath() + "/proxyinstanceeditconnectiontitle.xml";
    private static final String DEFAULT_PROPERTY_XML =
        ViewBeanUtils.getXMLPath() + "/proxyinstanceeditconnectiondefaultpropertysheet.xml";
    private static final String DEFAULT_TITLE_XML    =
        ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";    
    private static final String SYSTEM_PROPERTY_XML =
        ViewBeanUtils.getXMLPath() + "/proxyinstanceeditconnectionsystempropertysheet.xml";
    private static final String SYSTEM_TITLE_XML    =
        ViewBeanUtils.getXMLPath() + "/backtitle.xml";    
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditConnection.jsp";
    private static final String NOT_ACCESSIBLE_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditConnectionNotAccessible.jsp";
    private static final String NOT_RUNNING_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditConnectionNotRunning.jsp";
          
    public static final String CONNECTIONS_LIST       = "proxyinstanceeditconnection.connections.radio.list";
    public static final String CONNECTIONS_ALL        = "proxyinstanceeditconnection.connections.radio.all";    

    public static final String DATA_VIEWS_LIST       = "proxyinstanceeditconnection.dataviews.radio.list";
    public static final String DATA_VIEWS_ALL        = "proxyinstanceeditconnection.dataviews.radio.all";
    public static final String ADD_REMOVE_DATA_VIEWS_AVAILABLE = "proxyinstanceeditconnection.dataviews.available";
    public static final String ADD_REMOVE_DATA_VIEWS_CHOSEN    = "proxyinstanceeditconnection.dataviews.chosen";
    public static final String EMPTY_DATA_VIEWS_PROMPT_TEXT = "proxyinstanceeditconnection.dataviews.prompt";


    public static final String CHILD_ENABLE_HREF                = "EnableLauncherHref";
    public static final String CHILD_DISABLE_HREF               = "DisableLauncherHref";
    public static final String CHILD_ENABLED_STATE_HIDDEN       = "ConnectionEnabledState";
    public static final String CHILD_EMPTY_DATA_VIEWS_PROMPT_HIDDEN = "EmptyDataViewsPromptHidden";
    public static final String CHILD_DISABLE_PROMPT_HIDDEN = "DisablePrompt";
    public static final String CHILD_ERROR_MESSAGE_HIDDEN = "ErrorMessageHidden";

    /* For keeping track of all available and selected
     * Data Views in CCAddRemove
     */
    private CCAddRemoveModel    _dataViewModel                   = null;

    /** For keeping track of selected criteria */
    private Map _criteriaMap = null;
    
    /** String representation of criteriaMap for easy use in JSPs */
    private String _criteriaMapString = null;
    
    /**
     * A reference back to the connection handler object
     */
    private ConnectionHandler connectionHandler = null;
    
    /** Construct the view bean object */
    public ProxyInstanceEditConnectionViewBean() {
        super(DISPLAY_URL, NOT_ACCESSIBLE_DISPLAY_URL, NOT_RUNNING_DISPLAY_URL);
    }
    
    /**
     * Method to override the default method for updating the server.
     *
     * This method is overridden so that we can capture settings specific to
     * the connection handler.
     *
     * @param propertySheetModel the property sheet model
     */
    protected boolean updateServer(CCPropertySheetModel propertySheetModel) throws
        NamingException, SlapyException, PropertyException, VersionException,
        DataFacadeException, UiPropertyException,
        EntityPropertyDependencyException {

        // does all the usual stuff
        super.updateServer(propertySheetModel);
        
        //If we are updating the _system_connection_handler, we don't want this page
        //to do anything else
        if (isSystemConnectionHandler()) {
            return true;
        }
        
        ConnectionHandler connectionHandler = getConnectionHandler();
        
        String connectionDescription = (String)propertySheetModel.getValue(CHILD_DESCRIPTION_TEXTFIELD);
        if (connectionDescription != null) {
            connectionHandler.setDescription(connectionDescription);
        }

        // The default connection handler may not have these controls and
        // we cannot allow updates to those values on the object.
        if (!isDefaultConnectionHandler()) {
            // set connections
            String connectionCriteria = (String)propertySheetModel.getValue(
                CHILD_CONNECTIONS_RADIO_BUTTON);
            if (connectionCriteria != null) {
                if (connectionCriteria.equals(CONNECTIONS_LIST)) {
                    // The criteria come from the page session and not from the form, because the
                    // add and delete handlers keep the edited map there; a null map leaves the
                    // stored criteria unchanged.
                    _criteriaMap =
                        ProxyViewBeanUtils.retrieveCriteriaListFromPageSession(
                                                                    this);
                    if (_criteriaMap != null) {
                        ProxyViewBeanUtils.saveCriteriaList(connectionHandler,
                                                            _criteriaMap);
                    }
                } else {
                    //Connections - All        
                    connectionHandler.setUserFilter(null);
                    connectionHandler.setAllowedAuthMethods(null);
                    connectionHandler.setBindDNFilters(null);
                    connectionHandler.setDomainNameFilters(null);
                    connectionHandler.setIPAddressFilters(null);
                    connectionHandler.setIsSslMandatory(new Boolean(false));
                }
            }
        }

	// get request filtering policy name
        String policy = (String)propertySheetModel.getValue(CHILD_REQUEST_POLICY_SELECT);
        // The NO_POLICY option is stored as a null policy name; any other value, including null
        // when the field is absent, is stored as it is.
        if (NO_POLICY.equals(policy)) {
        	connectionHandler.setRequestFilteringPolicyName(null);
        } else {
            connectionHandler.setRequestFilteringPolicyName(policy);
        }

	// get the resource limiting policy name
        policy = (String)propertySheetModel.getValue(CHILD_RESOURCE_POLICY_SELECT);
        if (NO_POLICY.equals(policy)) {
            connectionHandler.setResourceLimitingPolicyName(null);
        } else {
            connectionHandler.setResourceLimitingPolicyName(policy);
        }    
        
        /*
         DATA VIEWS
         */
        String dvOption = (String)propertySheetModel.getValue(
            CHILD_DATA_VIEWS_RADIO_BUTTON);
        // Any value other than DATA_VIEWS_ALL, null included, is treated as the List choice and
        // takes the data views chosen in the add/remove control.
        if (DATA_VIEWS_ALL.equals(dvOption)) {
            //Data Views - All
            connectionHandler.setRouteToAllDataViews(true);
            connectionHandler.setDataViews(null);
        } else {
            //Data Views - List
            Set dataViews = ViewBeanUtils.getCCAddRemoveSelectedValue(this.getClass(),
                        CHILD_DATA_VIEWS_ADD_REMOVE, getRequestContext());
            connectionHandler.setRouteToAllDataViews(false);
            connectionHandler.setDataViews(dataViews);
        }
        
        /*
         CACHE
         */
        String dataViewAffinityStr = (String)propertySheetModel.getValue(
            CHILD_DATA_VIEW_AFFINITY_CHECKBOX);
        // The checkbox value is a string; only "true", in any case, turns affinity on, and null or
        // anything else turns it off.
        if ((dataViewAffinityStr != null) && dataViewAffinityStr.equalsIgnoreCase("true")) {
            // Data View Affinity is checked
            connectionHandler.setDataViewAffinity(true);
        } else {
            // Data View Affinity is unchecked
            connectionHandler.setDataViewAffinity(false);
        }
        
        return true;
    }

    /*
     * Over-ride of method.
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) throws
        PropertyException, VersionException, DataFacadeException,
        NamingException, SlapyException,
        EntityPropertyDependencyException,
        UiPropertyException
    {
        // A system handler is never committed and always reports that no restart is needed.
        boolean restart = false;
        // A system connection handler is neither updated nor committed.
        if (!isSystemConnectionHandler()) {
            updateServer(propertySheetModel);
            ConnectionHandler connectionHandler = getConnectionHandler();
            // The restart flag is read before commit so that it reflects the changes just applied
            // by updateServer.
            restart = connectionHandler.isRestartRequired();
            DataFacade df = DataFacade.getInstance(this);
            df.commit(connectionHandler);
        }
        return restart;
    }

    protected ProxyConfigurationObject getObject()
        throws NamingException, VersionException, DataFacadeException {
        return getConnectionHandler();
    }
    

    public String endPageTitleDisplay(ChildContentDisplayEvent event) {
        // swap in the page help and title of the default or system handler
        String content = event.getContent();
        // Default is checked before system, so an object that reports both gets only the default
        // treatment.
        if (isDefaultConnectionHandler()) {
            content = replacePageHelp(content);
        } else if (isSystemConnectionHandler()) {
            content = replacePageHelp(content);
            content = replacePageTitle(content);
        }
        return content;
    }
    
    /*
     * Over-ride the base method.
     */
    public String getPropertySheetModelXml() {
        String xmlFile = REGULAR_PROPERTY_XML;
        // Default takes precedence over system here as well, to match the title and the page help.
        if (isDefaultConnectionHandler()) {
            xmlFile = DEFAULT_PROPERTY_XML;
        } else if (isSystemConnectionHandler()) {
            xmlFile = SYSTEM_PROPERTY_XML;
        }
        return xmlFile;
    }

    /**
     * Over-ride the base XML method.
     */
    protected String getTitleModelXml() {
        String xmlFile = REGULAR_TITLE_XML;
        if (isDefaultConnectionHandler()) {
            xmlFile = DEFAULT_TITLE_XML;
        } else if (isSystemConnectionHandler()) {
            xmlFile = SYSTEM_TITLE_XML;
        }
        return xmlFile;
    }

    /* The back button behaves like the cancel button. */
    public void handleBackButtonRequest(RequestInvocationEvent event)
            throws IOException, ServletException {
        // Back works the same way as Cancel.
        handleCancelButtonRequest(event);
    }

    /*
     * Handle the enable link.
     */
    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {
        EnableProxyInstanceConnectionOperation op =
            new EnableProxyInstanceConnectionOperation(this, getI18n(),
            null, null, getProxyInstance());        
        // Enabling goes through an operation launched on the proxy instance, not through a direct
        // change to the handler.
        launchOperation(event, op);
    }

    /*
     * Handle the disable link.
     */
    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {
        DisableProxyInstanceConnectionOperation op =
            new DisableProxyInstanceConnectionOperation(this, getI18n(),
            null, null, getProxyInstance());
        launchOperation(event, op);
    }

    /*
     * Handle the enable button. This only happens if there is
     * no javascript support in the browser.
     */
    public void handleConnectionEnableButtonRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        // Enabling needs the JavaScript popup, so without JavaScript the page only shows an error
        // and is redisplayed.
        setAlertMessage("error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());
    }

    /*
     * Handle the disable button. This only happens if there is
     * no javascript support in the browser.
     */
    public void handleConnectionDisableButtonRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        setAlertMessage("error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());
    }

/*****  For all buttons under Criteria ***/

    /*
     * Handle the add criteria button.
     */
    public void handleConnectionAddButtonRequest(RequestInvocationEvent event) {
        
        //Get criteria information from session
        _criteriaMap = ProxyViewBeanUtils.retrieveCriteriaListFromPageSession(this);

        String radioValue = getDisplayFieldStringValue(CHILD_CONNECTIONS_RADIO_BUTTON);
        // Criteria are only collected when the radio is on CONNECTIONS_LIST; with CONNECTIONS_ALL
        // or no value, the map is still rebuilt and saved unchanged.
        if ((radioValue != null) && (!radioValue.equals(CONNECTIONS_ALL)) && (radioValue.equals(CONNECTIONS_LIST))) {
            //A list of criteria has been specified!
            String criteriaName = getDisplayFieldStringValue(CHILD_CRITERIA_SELECT);
            if (criteriaName != null) {
                if (criteriaName.equals("clientipaddress")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_CLIENT_IP_TEXTFIELD);
                    if ((criteriaValue != null) && (criteriaValue.length() > 0)) {
                        ProxyViewBeanUtils.addCriteria(_criteriaMap, "clientipaddress", criteriaValue);
                        // Clear the value of the client ip address text field
                        CCTextField textField = (CCTextField)getDisplayField(CHILD_CRITERIA_CLIENT_IP_TEXTFIELD);
                        textField.setValue(null);
                    } else {
                        // Set the error message
                        setErrorMessage(getErrorText("proxygeneral.criteria.clientipaddress"));
                    }
                    
                } else if (criteriaName.equals("clientipaddressmask")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD);
                    String criteriaValue2 = getDisplayFieldStringValue(CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD);
                    if ((criteriaValue == null) || (criteriaValue.length() <= 0) || (criteriaValue2 == null) || (criteriaValue2.length() <= 0)) {
                        // Set the error message
                        setErrorMessage(getErrorText("proxygeneral.criteria.clientipaddressmask"));
                    } else {
                        // Add the client ip address mask criteria
                       ProxyViewBeanUtils.addCriteria(_criteriaMap, "clientipaddressmask", criteriaValue, criteriaValue2);
                        // Clear the values of the client ip address mask text fields
                        CCTextField textField = (CCTextField)getDisplayField(CHILD_CRITERIA_CLIENT_IP_MASK_1_TEXTFIELD);
                        textField.setValue(null);
                        CCTextField textField2 = (CCTextField)getDisplayField(CHILD_CRITERIA_CLIENT_IP_MASK_2_TEXTFIELD);
                        textField2.setValue(null);
                    }
                    
                } else if (criteriaName.equals("clientdomainname")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD);
                    if ((criteriaValue != null) && (criteriaValue.length() > 0)) {
                        ProxyViewBeanUtils.addCriteria(_criteriaMap, "clientdomainname", criteriaValue);
                        // Clear the value of the client domain name text field
                        CCTextField textField = (CCTextField)getDisplayField(CHILD_CRITERIA_DOMAIN_NAME_TEXTFIELD);
                        textField.setValue(null);
                    } else {
                        // Set the error message
                        setErrorMessage(getErrorText("proxygeneral.criteria.clientdomainname"));
                    }

                } else if (criteriaName.equals("binddn")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_BIND_DN_TEXTFIELD);
                    if ((criteriaValue != null) && (criteriaValue.length() > 0)) {
                        ProxyViewBeanUtils.addCriteria(_criteriaMap, "binddn", criteriaValue);
                        // Clear the value of the bind dn text field
                        CCTextField textField = (CCTextField)getDisplayField(CHILD_CRITERIA_BIND_DN_TEXTFIELD);
                        textField.setValue(null);
                    } else {
                        // Set the error message
                        setErrorMessage(getErrorText("proxygeneral.criteria.binddn"));
                    }

                } else if (criteriaName.equals("userentrymatchesfilter")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_USER_ENTRY_TEXTAREA);
                    if ((criteriaValue != null) && (criteriaValue.length() > 0)) {
                        ProxyViewBeanUtils.addCriteria(_criteriaMap, "userentrymatchesfilter", criteriaValue);
                        // Clear the value of the user entry text area
                        CCTextArea textField = (CCTextArea)getDisplayField(CHILD_CRITERIA_USER_ENTRY_TEXTAREA);
                        textField.setValue(null);
                    } else {
                        // Set the error message
                        setErrorMessage(getErrorText("proxygeneral.criteria.userentrymatchesfilter"));
                    }

                } else if (criteriaName.equals("authenticationmethod")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT);
                    // The authentication method and SSL criteria are added without an empty check,
                    // because their values come from a drop-down and a checkbox, not from free
                    // text.
                    ProxyViewBeanUtils.addCriteria(_criteriaMap, "authenticationmethod", criteriaValue);

                } else if (criteriaName.equals("sslconnection")) {
                    String criteriaValue = getDisplayFieldStringValue(CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX);
                    ProxyViewBeanUtils.addCriteria(_criteriaMap, "sslconnection", criteriaValue);
                }
            }
        }  // end of if - for connection handling
        
        //Create the String version of the criteriaList
        _criteriaMapString = ProxyViewBeanUtils.generateCriteriaString(getI18n(), _criteriaMap);
        
        //Create the OptionList version of the criteriaList, and display it
        OptionList o = ProxyViewBeanUtils.generateCriteriaOptionList(getI18n(), _criteriaMap);
        CCSelectableList clist = (CCSelectableList)getDisplayField(CHILD_CRITERIA_LIST);
        clist.setOptions(o);
        
        // Save the criteriaList and criteriaListString in the page session
        ProxyViewBeanUtils.saveCriteriaListToPageSession(this, _criteriaMap);
        ProxyViewBeanUtils.saveCriteriaStringToPageSession(this, _criteriaMapString);
               
        //Forward it!
        forwardTo(event.getRequestContext());
    }

    /*
     * Handle the delete criteria button.
     */
    public void handleConnectionDeleteButtonRequest(RequestInvocationEvent event) {

        //Get criteria information from session
        _criteriaMap = ProxyViewBeanUtils.retrieveCriteriaListFromPageSession(this);

        String radioValue = getDisplayFieldStringValue(CHILD_CONNECTIONS_RADIO_BUTTON);
        if ((radioValue != null) && (!radioValue.equals(CONNECTIONS_ALL)) && (radioValue.equals(CONNECTIONS_LIST))) {
            //A list of criteria has been specified!   
            // Remove the criteria identified by the selected list
            CCSelectableList criteriaListField = (CCSelectableList)getDisplayField(CHILD_CRITERIA_LIST);
            String value = (String)criteriaListField.getValue();
            // The list value is the key that removeCriteriaUsingHashCode matches on, so the option
            // values from generateCriteriaOptionList must stay in the form that this method
            // expects.
            ProxyViewBeanUtils.removeCriteriaUsingHashCode(_criteriaMap, value);
        }  // end of if - for connection handling
        
        //Create the String version of the criteriaList
        _criteriaMapString = ProxyViewBeanUtils.generateCriteriaString(getI18n(), _criteriaMap);
        
        //Create the OptionList version of the criteriaList, and display it
        OptionList o = ProxyViewBeanUtils.generateCriteriaOptionList(getI18n(), _criteriaMap);
        CCSelectableList clist = (CCSelectableList)getDisplayField(CHILD_CRITERIA_LIST);
        clist.setOptions(o);
        
        // Save the criteriaList and criteriaListString in the page session
        ProxyViewBeanUtils.saveCriteriaListToPageSession(this, _criteriaMap);
        ProxyViewBeanUtils.saveCriteriaStringToPageSession(this, _criteriaMapString);
        
        //Forward it!
        forwardTo(event.getRequestContext());        
    }

    /*
     * Handle the edit criteria button.
     */
    public void handleConnectionEditButtonRequest(RequestInvocationEvent event) {
        // Nothing to do here; the page is just redisplayed.
        forwardTo(event.getRequestContext());
    }

    /*
     * Begin the display of this page.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        // initialize the connection enabled state
        CCHiddenField enabledState = (CCHiddenField)getChild(CHILD_ENABLED_STATE_HIDDEN);
        // The hidden field carries the current enabled state to the page; if reading it fails, the
        // previous value is kept.
        if (enabledState != null) {
            try {
                enabledState.setValue(Boolean.toString(isConnectionHandlerEnabled()));
            } catch (Exception e) {
                ViewBeanUtils.debug(e);
            }
        }
        
        //Populate the criteria list
        CCSelectableList criteriaList = (CCSelectableList)getDisplayField(CHILD_CRITERIA_LIST);
        criteriaList.setOptions(ProxyViewBeanUtils.generateCriteriaOptionList(getI18n(),
                        _criteriaMap));
        
        // populate the _system_connection_handler always-on message
        if (isSystemConnectionHandler()) {
            OptionList options = criteriaList.getOptions();
            // Labels of all criteria options but the last are joined with "<br />"; with 3 options
            // only the first 2 appear, and with 0 or 1 options the text is empty.
            if (options != null) {
                // the last option is skipped
                StringBuffer buf = new StringBuffer();
                for (int i=0; i < options.size()-1; i++) {
                    if (i != 0) {
                        buf.append("<br />");
                    }
                    buf.append(options.get(i).getLabel());
                }
                getPropertySheetModel().setValue("ConnectionConnectionText2", buf.toString());
            }
        }
        
        // Get the child for the resource limit policy and populate the options
        CCDropDownMenu resourceLimitPolicy = (CCDropDownMenu)getChild(CHILD_RESOURCE_POLICY_SELECT);
        OptionList resourcePolicies = createResourceLimitOptions();
        if ((resourcePolicies != null) && (resourceLimitPolicy != null)) {
            resourceLimitPolicy.setOptions(resourcePolicies);
        }
        
        // Get the child for the request filtering policy and populate the options for it.
        CCDropDownMenu requestFilteringPolicy = (CCDropDownMenu)getChild(CHILD_REQUEST_POLICY_SELECT);
        OptionList requestPolicies = createRequestFilteringOptions();
        if ((requestPolicies != null) && (requestFilteringPolicy != null)) {
            requestFilteringPolicy.setOptions(requestPolicies);
        }
        
        // Collect the dataview information
        DataFacade df = null;
        try {             
            df = DataFacade.getInstance(this);
            
            // Don't show any system data views to
            // non-system connections.
            ConnectionHandler ch = getConnectionHandler();
            ConfigurationObjectFilter filter = null;
            // System handlers are offered system and schema data views; other handlers never see
            // system data views.
            if (ch.isSystemObject()) {
                filter = ConfigurationObjectFilter.SYSTEM_AND_SCHEMA;
            } else {
                filter = ConfigurationObjectFilter.NO_SYSTEM;
            }

            Set allDataViews = df.getDataViewNames(filter);
            Set selectedDataViews = getConnectionHandler().getDataViews();

            // The available list should not show the selected data view
            Set availableDataViews = new HashSet();
            Iterator iterator = allDataViews.iterator();
            while (iterator.hasNext()) {
                Object dv = iterator.next();
                if ((selectedDataViews != null) 
                	&& selectedDataViews.contains(dv))
                {
                    continue;
                }

		availableDataViews.add(dv);
            }
    
            // Get the add remove control and set model options
            CCAddRemove dataViewsAddRemove = (CCAddRemove)getChild(CHILD_DATA_VIEWS_ADD_REMOVE);
            OptionList selectedOptions = 
                    ViewBeanUtils.createOptionListFromCollection(selectedDataViews, false, false);
            dataViewsAddRemove.getModel().setAvailableOptionList(
                    ViewBeanUtils.createOptionListFromCollection(availableDataViews, false, false));
            dataViewsAddRemove.getModel().setSelectedOptionList(selectedOptions);
            
            // populate the _system_connection_handler always-on message
            if (isSystemConnectionHandler() && selectedOptions != null) {
                // the last option is skipped
                StringBuffer buf = new StringBuffer();
                // Same rule as the criteria text: the last selected data view is left out, so 3
                // selected data views show only 2, and a single one shows nothing.
                for (int i=0; i < selectedOptions.size()-1; i++) {
                    if (i != 0) {
                        buf.append("<br />");
                    }
                    buf.append(selectedOptions.get(i).getLabel());
                }
                getPropertySheetModel().setValue("ConnectionDataViewsText2", buf.toString());
            }
        } catch (Exception e) {
            // Show an error alert
            setAlertMessage( "error",
                             getI18n().getMessage("general.error.summary"),
                             e.getMessage() );
        }

        // Populate the drop down menus
        CCDropDownMenu criteriaSelect = (CCDropDownMenu)getChild(CHILD_CRITERIA_SELECT);
        CCDropDownMenu authenticationList = (CCDropDownMenu)getChild(CHILD_CRITERIA_AUTHENTICATION_METHOD_SELECT);
        if (criteriaSelect != null) {
            // The criteria drop-down is built from the current map, which may leave out kinds that
            // are already used.
            criteriaSelect.setOptions(ProxyViewBeanUtils.generateOptionList(_criteriaMap));
        }
        if (authenticationList != null) {
            authenticationList.setOptions(ProxyViewBeanUtils.createCriteriaAuthenticationMethodOptionList());
        }

        try {
            ConnectionHandler ch = getConnectionHandler();
            // if the connection handler uses a special description key
            // then the description field cannot be edited
            if (ch.getSpecialDescriptionKey() != null) {
                View desc = getChild(CHILD_DESCRIPTION_TEXTFIELD);
                if (desc instanceof CCTextField) {
                    ((CCTextField)desc).setDisabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/****/

    public void registerChildren() {
        super.registerChildren();

        // register the href used for launching
        // the enable/disable confirmation popup
        registerChild(CHILD_ENABLE_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_HREF, CCHref.class);

        // register this so that we can synchronize
        // the enabled/disabled starting state with
        // whether or not the configuration object is enabled.
        registerChild(CHILD_ENABLED_STATE_HIDDEN,CCHiddenField.class);
        // register the add/remove listbox
        registerChild(CHILD_DATA_VIEWS_ADD_REMOVE,CCAddRemove.class);

        // hidden fields holding the prompts and the error message
        registerChild(CHILD_EMPTY_DATA_VIEWS_PROMPT_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_DISABLE_PROMPT_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_ERROR_MESSAGE_HIDDEN, CCHiddenField.class);
    }

    protected void initializeProperties() {
        super.initializeProperties();
        // The section name is used as the prefix for this page's message keys.
        setProperty("section", SECTION);
    }

    protected void initializeEditSession(String itemId) {
        super.initializeEditSession(itemId);

        // initialize the criteria list cached in the session
        try {
            ConnectionHandler connection = getConnectionHandler();
            if (connection != null) {
                // The handler's stored criteria are copied into the page session when editing
                // starts, so that the add and delete handlers work on a copy until the page is
                // saved.
                Map criteriaMap = 
                    ProxyViewBeanUtils.retrieveCriteriaList(connection);
                ProxyViewBeanUtils.saveCriteriaListToPageSession(this,
                    criteriaMap);
            }
        } catch (NamingException e) {
            ViewBeanUtils.debug(e);
        } catch (VersionException e) {
            ViewBeanUtils.debug(e);
        } catch (DataFacadeException e) {
            ViewBeanUtils.debug(e);
        }
    }

    /*
     * Create an instance of a child view from the specified
     * name.
     */
    protected View createChild(String name) {

        View child = null;

        if (name.equals(CHILD_DATA_VIEWS_ADD_REMOVE)) {
            // The CCAddRemoveModel will be created here
            // so that it can be used in the CCAddRemove constructor
            _dataViewModel = new CCAddRemoveModel();
            child = new CCAddRemove(this, _dataViewModel, name);
        } else if ((name.equals(CHILD_ENABLE_HREF))
            || (name.equals(CHILD_DISABLE_HREF))) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_ENABLED_STATE_HIDDEN)) {
            // If reading the state fails, the field starts as "false".
            try {
                child = new CCHiddenField(this, name, Boolean.toString(isConnectionHandlerEnabled()));
            } catch (Exception e) {
                // ignore the exception and just use false
                child = new CCHiddenField(this, name, Boolean.toString(false));
            }
        } else if (name.equals(CHILD_EMPTY_DATA_VIEWS_PROMPT_HIDDEN)) {
            String empty = getI18n().getMessage(EMPTY_DATA_VIEWS_PROMPT_TEXT);
            child = new CCHiddenField(this, name, empty);
        } else if (name.equals(CHILD_DISABLE_PROMPT_HIDDEN)) {
            CCHiddenField hidden = new CCHiddenField(this, name, null);
            // The disable confirmation text is looked up under the page's section, here
            // "proxyinstanceeditconnection".
            String confirmationDelete = getI18n().getMessage(getSection() + ".confirmdisableitem");
            hidden.setValue(confirmationDelete);
            child = hidden;
        } else if (name.equals(CHILD_ERROR_MESSAGE_HIDDEN)) {
            CCHiddenField hidden = new CCHiddenField(this, name, null);
            child = hidden;
        } else {
            // see if it is one handled by a base class.
            child = super.createChild(name);
            
            // The Criteria SSL Connection Checkbox is always displayed checked
            if (name.equals(CHILD_CRITERIA_SSL_CONNECTION_CHECKBOX)) {
                CCCheckBox check = (CCCheckBox)child;
                // The SSL criteria checkbox always starts checked, so the "sslconnection"
                // criterion is added as "true" unless the user clears it.
                check.setValue("true");
            }
        }

        return child;
    }

    protected ConnectionHandler getConnectionHandler()
        throws NamingException, VersionException, DataFacadeException {
        // The handler is loaded once and then cached for the life of this bean, so later calls see
        // the same object with any unsaved edits.
        if (connectionHandler == null) {
            DataFacade pd = DataFacade.getInstance(this);
            connectionHandler = pd.getConnectionHandler(getObjectId());
        }
        return connectionHandler;
    }

    protected boolean isConnectionHandlerEnabled()
        throws NamingException, VersionException, DataFacadeException {
        ConnectionHandler connection = getConnectionHandler();
        return connection.isEnabled();
    }

    /*
     * Populate the propertysheet with resources.
     */
    public boolean initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel)
        throws NamingException, VersionException, DataFacadeException {
        
        boolean state = false;
        
        // get the object id and the model is good.
        if ((getObjectId() != null) && (propertySheetModel != null)) {
            state = true;

            // get the connection handler
            ConnectionHandler connectionHandler = getConnectionHandler();
            
            // Criteria are read from the page session so that unsaved adds and deletes survive a
            // redisplay.
            _criteriaMap = ProxyViewBeanUtils.retrieveCriteriaListFromPageSession(this);

            // set the name and description, possibly use a special key
            String nameKey = connectionHandler.getSpecialNameKey();
            String descKey = connectionHandler.getSpecialDescriptionKey();
            // A special key replaces the stored name or description with localized text.
            String name = (nameKey != null) ?
                getI18n().getMessage(nameKey) : connectionHandler.getName();
            String description = (descKey != null) ?
                getI18n().getMessage(descKey) : connectionHandler.getDescription();
            propertySheetModel.setValue(CHILD_NAME_TEXTFIELD, name);
            propertySheetModel.setValue(CHILD_DESCRIPTION_TEXTFIELD, description);
                        
            // show whether the connection handler is enabled or disabled
            if (connectionHandler.isEnabled()) {
                propertySheetModel.setValue(CHILD_ENABLED_TEXTFIELD, ENABLED_MESSAGE);
            } else {
                propertySheetModel.setValue(CHILD_ENABLED_TEXTFIELD, DISABLED_MESSAGE);
            }

            // set the connections
            if (!connectionHandler.hasAnyCriteria()) {
                propertySheetModel.setValue(CHILD_CONNECTIONS_RADIO_BUTTON,
                                            CONNECTIONS_ALL);
            } else {
                propertySheetModel.setValue(CHILD_CONNECTIONS_RADIO_BUTTON,
                                            CONNECTIONS_LIST);
            }

            // get request filtering policy name
            String requestPolicy = connectionHandler.getRequestFilteringPolicyName();

            // set request filtering policy name
            propertySheetModel.setValue(CHILD_REQUEST_POLICY_SELECT,
                requestPolicy);

            // get resource limiting policy name
            String resourcePolicy = connectionHandler.getResourceLimitingPolicyName();

            // set resource limiting name
            propertySheetModel.setValue(CHILD_RESOURCE_POLICY_SELECT,
                resourcePolicy);
            
            // get the data view setting
            boolean routeAll = connectionHandler.getRouteToAllDataViews();

            // get the data views
            Set dataViews = connectionHandler.getDataViews();

            // Set the right radio, and the list, if it is there
            if (routeAll) {
                // The data views are set in both branches, so switching the radio back to List
                // still shows the stored views.
                propertySheetModel.setValue(CHILD_DATA_VIEWS_RADIO_BUTTON, DATA_VIEWS_ALL);
                propertySheetModel.setValue(CHILD_DATA_VIEWS_ADD_REMOVE, dataViews);
            } else {
                //Set the radio ...
                propertySheetModel.setValue(CHILD_DATA_VIEWS_RADIO_BUTTON, DATA_VIEWS_LIST);
                //... and the list
                propertySheetModel.setValue(CHILD_DATA_VIEWS_ADD_REMOVE, dataViews);
            }

	    //////////////////////////////////////////////////////
	    // Cache - get the data view affinity setting
            boolean dataViewAffinity = connectionHandler.getDataViewAffinity();
	    // Set the appropriate values
            if (dataViewAffinity) {
                propertySheetModel.setValue(CHILD_DATA_VIEW_AFFINITY_CHECKBOX, "true");
            } else {
                propertySheetModel.setValue(CHILD_DATA_VIEW_AFFINITY_CHECKBOX, "false");
            }
        }
        return state;
    }

    /**
     * This creates an Option list with all policy names for
     * the drop down menu for resource limit policies.
     * @returns OptionList with all resource limit policy names, plus one
     * for "no policy"
     */
    protected OptionList createResourceLimitOptions() {
        List availableOptions = new ArrayList();

        // add policy for "no policy"
        Option nopolicy = new Option(NO_POLICY, NO_POLICY);
        availableOptions.add(nopolicy);

        try {
	    DataFacade data = DataFacade.getInstance(this);        
	    // Only non-system resource limit policies are offered.
	    Set names = data.getResourceLimitsPolicyNames(ConfigurationObjectFilter.NO_SYSTEM);
	    if (names != null) {
		Iterator iterator = names.iterator();
		while (iterator.hasNext()) {
		    String name = (String)iterator.next();        
		    Option o = new Option(name, name);
		    availableOptions.add(o);
		}
	    } 
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
        }
        
        Option[] list = (Option[])availableOptions.
                toArray(new Option[availableOptions.size()]);          
        OptionList oList = new OptionList(list);
        return oList;            
    }

    /**
     * Override the base class method to change the title of the breadcrumbs.
     */
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        CCBreadCrumbsModel bcm = super.getBreadCrumbsModel();
        // Only the default handler gets its own breadcrumb label; other handlers keep the one from
        // the base class.
        if (isDefaultConnectionHandler()) {
            bcm.setCurrentPageLabel(
                getI18n().getMessage("proxyinstanceeditconnection.default.name"));
        }
        return bcm;
    }

    /*
     * This creates an Option list with all policy names for
     * the drop down menu for request filtering policies.
     * @returns OptionList with all request filtering policy names, plus one
     * for NO_POLICY
     */
    protected OptionList createRequestFilteringOptions() {
        List availableOptions = new ArrayList();

        // add policy for "no policy"
        Option nopolicy = new Option(NO_POLICY, NO_POLICY);
        availableOptions.add(nopolicy);

        try {
            DataFacade data = DataFacade.getInstance(this);        
            // Request filtering names are not filtered, unlike resource limits.
            Set names = data.getRequestFilteringPolicyNames();
            if (names != null) {
                Iterator iterator = names.iterator();
                while (iterator.hasNext()) {
                    String name = (String)iterator.next();        
                    Option o = new Option(name, name);
                    availableOptions.add(o);
                }
            } 
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
        }
        
        Option[] list = (Option[])availableOptions.
                toArray(new Option[availableOptions.size()]);          
        OptionList oList = new OptionList(list);
        return oList;
    }
    
    private String replacePageHelp(String content) {
        String regularPageHelp = null;
        String defaultPageHelp = null;
        
        if (isDefaultConnectionHandler()) {
            regularPageHelp =
                getI18n().getMessage("proxyinstanceeditconnection.pagehelp");
            defaultPageHelp =
                getI18n().getMessage("proxyinstanceeditconnection.default.pagehelp");
        } else {
            regularPageHelp =
                getI18n().getMessage("proxyinstanceeditconnection.pagehelp");
            defaultPageHelp =
                getI18n().getMessage("proxyinstanceeditconnection.system.pagehelp");
        }
        // replaceAll treats the looked-up help text as a regular expression, so regex
        // metacharacters in the message change what is matched. The default handler gets the
        // default help and any other handler gets the system help.
        return content.replaceAll(regularPageHelp, defaultPageHelp);
    }

    private String replacePageTitle(String content) {
        String regularPageTitle =
                getI18n().getMessage("proxyinstanceeditconnection.pagetitle",
                    new Object[] {getObjectId()});
        String defaultPageTitle =
                getI18n().getMessage("proxyinstanceeditconnection.default.pagetitle");
        // replaceAll treats the formatted title as a regular expression; the title is built with
        // the object id, so it only matches if the rendered title used that same id.
        return content.replaceAll(regularPageTitle, defaultPageTitle);
    }
    
    /**
     * Any failure to load the handler counts as "not default", so the regular sheet, title and
     * help are used.
     */
    private boolean isDefaultConnectionHandler() {
        boolean isDefault = false;
        try {
            ConnectionHandler ch = getConnectionHandler();
            if (ch.isDefaultObject()) {
                isDefault = true;
            }
        } catch (Exception e) {}
        
        return isDefault;
    }

    /**
     * Any failure to load the handler counts as "not system", so updates and commits go ahead.
     */
    private boolean isSystemConnectionHandler() {
        boolean isSystemConnectionHandler = false;
        try {
            ConnectionHandler ch = getConnectionHandler();
            if (ch.isSystemObject()) {
                isSystemConnectionHandler = true;
            }
        } catch (Exception e) {}
        
        return isSystemConnectionHandler;
    }

    /**************************************************
     * ERROR MESSAGE SPECIFIC METHODS
     **************************************************/
    private String getErrorText(String criteriaCode) {
        CCI18N i18n = getI18n();
        String criteriaName = i18n.getMessage(criteriaCode);
        // The localized criterion name fills the single placeholder of the bad-value message.
        String message = i18n.getMessage("proxyinstanceeditconnection.errorMessage.badCriteriaValueSpecified",
                                         new String[] {criteriaName});
        return message;
    }
    
    protected void setErrorMessage(String errorMessage) {
        CCHiddenField errorMessageField = (CCHiddenField)getChild(CHILD_ERROR_MESSAGE_HIDDEN);
        // The error is put in a hidden field for the page to show; it is not an alert.
        errorMessageField.setValue(errorMessage);
    }
    
}

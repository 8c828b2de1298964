/*
 * Serves the admin page for a proxy instance's general settings: listen addresses and ports,
 * LDAPv2 access, allowed LDAP control OIDs and the external-schema flag. Loading goes through
 * initContentsOfPropertySheetModel and beginDisplay, which read a ServerConfiguration, tick one
 * checkbox per OID in EXPLICITLY_SUPPORTED_OIDS and put every other allowed OID into a hidden
 * field that feeds the selectable control list. Saving goes through commitToServer, which rebuilds
 * the OID set from checkboxes plus hidden field, commits through DataFacade and re-registers ports
 * with the ADS context when they changed. Whether a secure service is enabled decides which fields
 * are editable and written.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * The class to view, edit, and save general server configuration
 * data such as listen port, secure listen
 * port, etc., as well as set the names of the allowedLDAPControls
 * for the server.
 */
public class ProxyInstanceGeneralConfigurationViewBean extends ProxyInstanceServerConfigurationViewBean
{
    /**
     * Child names double as property-sheet model keys; initContentsOfPropertySheetModel,
     * beginDisplay and commitToServer all look fields up by these strings, so they must match the
     * names in the property sheet XML.
     */
    public static final String CHILD_ENCRYPTION_HREF = "EncryptionHref";    
    public static final String CHILD_NON_SECURE_HOST_ENABLED_CHECKBOX = "NonSecureServiceCheckBox";    
    public static final String CHILD_NON_SECURE_HOST_TEXTFIELD = "NonSecureHostTextField";    
    public static final String CHILD_NON_SECURE_PORT_TEXTFIELD = "NonSecurePortTextField";    
    public static final String CHILD_SECURE_HOST_TEXTFIELD = "SecureHostTextField";    
    public static final String CHILD_SECURE_PORT_TEXTFIELD = "SecurePortTextField";    
    public static final String CHILD_ENCRYPTION_HREF_TEXT = "EncryptionHrefText";    
    public static final String CHILD_ENCRYPTION_TEXT = "EncryptionText";    
    public static final String CHILD_OTHER_TEXT = "OtherControlText";    
    public static final String CHILD_CONTROL_ADD_BUTTON = "AddControlButton";    
    public static final String CHILD_CONTROL_REMOVE_BUTTON = "RemoveControlButton";    
    /**
     * Holds the OIDs without a checkbox as one string built by ViewBeanUtils.setToString and read
     * back by ViewBeanUtils.stringToSet; it is the only place those OIDs survive between display
     * and save.
     */
    public static final String CHILD_CONTROL_HIDDEN = "ControlHidden";    
    public static final String CHILD_ADD_CONTROL_PROMPT_HIDDEN = "AddControlPromptHidden";    
    public static final String CHILD_REMOVE_CONTROL_PROMPT_HIDDEN = "RemoveControlPromptHidden";    
    public static final String CHILD_CONTROL_LIST = "ControlList";    
    public static final String CHILD_ALLOW_LDAP_V2_CHECKBOX = "LdapV2ConnectionsCheckBox";    
    public static final String CHILD_AUTH_REQUESTS_CONTROL_CHECKBOX = "AuthenticationRequestsControlCheckBox";    
    public static final String CHILD_MANAGE_DSA_CONTROL_CHECKBOX = "ManageDsaControlCheckBox";    
    public static final String CHILD_PERSISTENT_SEARCH_CONTROL_CHECKBOX = "PersistentSearchRequestsControlCheckBox";    
    public static final String CHILD_PROXIED_AUTH_V1_CONTROL_CHECKBOX = "ProxiedAuthorizationV1ControlCheckBox";    
    public static final String CHILD_PROXIED_AUTH_V2_CONTROL_CHECKBOX = "ProxiedAuthorizationV2ControlCheckBox";    
    public static final String CHILD_REAL_ATTRS_ONLY_CONTROL_CHECKBOX = "RealAttributesOnlyControlCheckBox";    
    public static final String CHILD_CHAINING_LOOPS_CONTROL_CHECKBOX = "ChainingLoopDetectionControlCheckBox";    
    public static final String CHILD_VLV_REQUEST_CONTROL_CHECKBOX = "VlvRequestControlCheckBox";    
    public static final String CHILD_SERVER_SORT_CONTROL_CHECKBOX = "ServerSortControlCheckBox";    
    public static final String CHILD_EFFECTIVE_RIGHTS_CONTROL_CHECKBOX = "EffectiveRightsControlCheckBox";
    public static final String CHILD_USE_SCHEMA_CHECKBOX = "ProxySchemaCheckBox";
    public static final String CHILD_USE_SCHEMA_CHECKBOX_HELP_TEXT = "ProxySchemaCheckBoxHelpText";
    public static final String CHILD_USE_SCHEMA_CHECKBOX_HELP_HREF = "ProxySchemaCheckBoxHelpHref";
    public static final String CHILD_USE_SCHEMA_CHECKBOX_HELP_HFRE_TEXT = "ProxySchemaCheckBoxHelpHrefText";
    public static final String CHILD_SCHEMA_DATA_VIEWS_TEXT = "SchemaDataViewsText";

    /**
     * Page-session flag set after the first display has loaded the control data, so redisplays of
     * the same page keep the user's unsaved control edits.
     */
    private static final String INITIALIZED_LISTS = "InitializedList";

    public ProxyInstanceGeneralConfigurationViewBean() {
        // The superclass gets three JSP paths: the normal page plus the NotAccessible and
        // NotRunning variants.
        super(ViewBeanUtils.getJSPPath() + "/ProxyInstanceGeneralConfiguration.jsp",
            ViewBeanUtils.getJSPPath() + "/ProxyInstanceGeneralConfigurationNotAccessible.jsp",
            ViewBeanUtils.getJSPPath() + "/ProxyInstanceGeneralConfigurationNotRunning.jsp");
        // These properties name the property sheet XML, the section prefix for i18n keys (e.g.
        // "proxyinstancegeneralconfiguration.addcontrolprompt") and the help page.
        setProperty("Property Sheet xml", ViewBeanUtils.getJSPPath() + "/proxyinstancegeneralconfigurationpropertysheet.xml");
        setProperty("section", "proxyinstancegeneralconfiguration");
        setProperty("help file", "proc-server.html");
    }

    /**
     * Must list exactly the OIDs that have a checkbox in setControlCheckboxes and commitToServer.
     * An OID listed here but given no checkbox would be filtered out of the hidden field and so
     * dropped from the configuration on the next save; one with a checkbox but missing here would
     * show both as a ticked box and in the list.
     */
    public static final String[] EXPLICITLY_SUPPORTED_OIDS = {
        "2.16.840.1.113730.3.4.12",
        "2.16.840.1.113730.3.4.18",
        "2.16.840.1.113730.3.4.3",
        "2.16.840.1.113730.3.4.2",
        "2.16.840.1.113730.3.4.16",
        "2.16.840.1.113730.3.4.17",
        "2.16.840.1.113730.3.4.19",
        "2.16.840.1.113730.3.4.9",
        "1.2.840.113556.1.4.473",
        "1.3.6.1.4.1.42.2.27.9.5.2"
    };

    /**
     * Opens the encryption page for the current instance, carrying page-session data along; with
     * no instance selected it returns to the calling page instead.
     */
    public void handleEncryptionHrefRequest(RequestInvocationEvent event) throws ServletException, IOException
    {
        if (getInstance() != null)
        {
            InstanceGlobalViewBean targetView = (InstanceGlobalViewBean)getViewBean(ProxyInstanceEncryptionViewBean.class);
            forwardToWithPageSessionInformation(targetView, event.getRequestContext());
        }
        else
        {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Opens the data views page from the schema checkbox help link, with no instance check, unlike
     * the encryption link.
     */
    public void handleProxySchemaCheckBoxHelpHrefRequest(RequestInvocationEvent event) throws ServletException, IOException
    {
        InstanceGlobalViewBean targetView = (InstanceGlobalViewBean)getViewBean(ProxyInstanceDataViewsViewBean.class);
        forwardToWithPageSessionInformation(targetView, event.getRequestContext());
    }

    /**
     * Shows an error alert and redisplays this page; the control list is not changed here.
     */
    public void handleAddControlButtonRequest(RequestInvocationEvent event) throws ServletException, IOException
    {
        // if we get here, javascript is disabled!
        setAlertMessage("error", getI18n().getMessage("general.error.nojavascript.summary"), getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());
    }

    /**
     * Same handling as the add button: alert plus redisplay, with the list left as it was.
     */
    public void handleRemoveControlButtonRequest(RequestInvocationEvent event) throws ServletException, IOException
    {
        // if we get here, javascript is disabled!
        setAlertMessage("error", getI18n().getMessage("general.error.nojavascript.summary"), getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(event.getRequestContext());
    }

    /**
     * Adds the links, the two control buttons, the hidden control field and the control list on
     * top of the superclass children; the two prompt hidden fields are not registered here but are
     * built on demand in createChild.
     */
    @Override
    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_ENCRYPTION_HREF, CCHref.class);
        registerChild(CHILD_USE_SCHEMA_CHECKBOX_HELP_HREF, CCHref.class);
        registerChild(CHILD_CONTROL_ADD_BUTTON, CCButton.class);
        registerChild(CHILD_CONTROL_REMOVE_BUTTON, CCButton.class);
        registerChild(CHILD_CONTROL_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_CONTROL_LIST, CCSelectableList.class);
    }

    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        // The superclass runs first so the children exist and the model is loaded before they are
        // enabled, disabled or filled here.
        super.beginDisplay(event);
        // special rule regarding non-secure service checkbox.  Only clickable
        // if there is a current secure service configured.
        CCCheckBox cb = (CCCheckBox)getChild(CHILD_NON_SECURE_HOST_ENABLED_CHECKBOX);
        if (cb != null)
        {
            // isSslConfigured reads the configuration again for each of these three checks; if
            // that read fails it returns false and all three fields end up disabled.
            cb.setDisabled(!isSslConfigured());
        }
        CCTextField tf = (CCTextField)getChild(CHILD_SECURE_HOST_TEXTFIELD);
        if (tf != null)
        {
            tf.setDisabled(!isSslConfigured());
        }
        tf = (CCTextField)getChild(CHILD_SECURE_PORT_TEXTFIELD);
        if (tf != null)
        {
            tf.setDisabled(!isSslConfigured());
        }
        // Only on the first display of this page session are the checkboxes and hidden field
        // loaded from the server; later displays keep whatever the hidden field holds from the
        // request.
        if (!Boolean.TRUE.equals(getPageSessionAttribute(INITIALIZED_LISTS)))
        {
            ServerConfiguration sc = null;
            try
            {
                sc = getServerConfiguration();
                Set controls = sc.getAllowedLDAPControls();
                setControlCheckboxes(controls, getPropertySheetModel());
                Set implicitelySupportedControls = filterExpliciteControls(controls);
                setDisplayFieldValue(CHILD_CONTROL_HIDDEN, ViewBeanUtils.setToString(implicitelySupportedControls));
            }
            catch (Exception e)
            {
                // A load failure is shown as an alert but the flag below is still set, so the page
                // does not retry the load on each redisplay.
                CCDebug.trace1("error generating control information", e);
                setAlertMessage("error", getI18n().getMessage("general.error.initpage"), e.getMessage());
            }
            setPageSessionAttribute(INITIALIZED_LISTS, Boolean.TRUE);
        }
        // The visible list is rebuilt on every display from the hidden field, so it always mirrors
        // the OIDs that commitToServer will read back.
        CCSelectableList controlList = (CCSelectableList)getChild(CHILD_CONTROL_LIST);
        String hiddenValue = getDisplayFieldStringValue(CHILD_CONTROL_HIDDEN);
        if (hiddenValue != null && hiddenValue.length() > 0)
        {
            controlList.setOptions(ViewBeanUtils.createOptionListFromCollection(ViewBeanUtils.stringToSet(hiddenValue)));
        }
        else
        {
            // An empty or missing hidden value gives an empty option list rather than leaving
            // stale options.
            controlList.setOptions(ViewBeanUtils.createOptionListFromCollection(new HashSet()));
        }
        CCCheckBox schemaCheckbox = (CCCheckBox)getChild(CHILD_USE_SCHEMA_CHECKBOX);
        try
        {
            // The schema checkbox can only be changed when at least one schema data view exists;
            // with none, or when the lookup throws, it is disabled and the text explains why.
            DataFacade df = DataFacade.getInstance(this);
            Set schemaDataViews = df.getSchemaDataViews();
            if (schemaDataViews != null && schemaDataViews.size() > 0)
            {
                setDisplayFieldValue(CHILD_SCHEMA_DATA_VIEWS_TEXT, ViewBeanUtils.toString(schemaDataViews));
                schemaCheckbox.setDisabled(false);
            }
            else
            {
                setDisplayFieldValue(CHILD_SCHEMA_DATA_VIEWS_TEXT, getI18n().getMessage("proxyinstancegeneralconfiguration.dataviewschema.none"));
                schemaCheckbox.setDisabled(true);
            }
        }
        catch (Exception e)
        {
            setDisplayFieldValue(CHILD_SCHEMA_DATA_VIEWS_TEXT, getI18n().getMessage("proxyinstancegeneralconfiguration.dataviewschema.error"));
            schemaCheckbox.setDisabled(true);
            CCDebug.trace1("error generating data view list", e);
        }
    }

    /**
     * Returns a copy of the allowed OIDs minus every explicitly supported one, leaving the input
     * set untouched; a null input gives null.
     */
    private Set filterExpliciteControls(Set controls)
    {
        Set implicitlySupportedOids = null;
        if (controls != null)
        {
            // Copying first keeps the removals from changing the caller's set, which
            // setControlCheckboxes reads too.
            implicitlySupportedOids = new HashSet(controls);
            for(int i = 0; i < EXPLICITLY_SUPPORTED_OIDS.length; i++)
            {
                String explicitlySupportedOid = EXPLICITLY_SUPPORTED_OIDS[i];
                implicitlySupportedOids.remove(explicitlySupportedOid);
            }
        }
        return implicitlySupportedOids;
    }

    /**
     * Builds the hidden fields that need a custom start value: the control field starts null and
     * the two prompts start with their localized texts; every other name goes to the superclass.
     */
    @Override
    protected View createChild(String name)
    {
        View child = null;
        if (name.equals(CHILD_CONTROL_HIDDEN))
        {
            child = new CCHiddenField(this, name, null);
        }
        else if (name.equals(CHILD_ADD_CONTROL_PROMPT_HIDDEN))
        {
            // The key is the section prefix plus a suffix, e.g.
            // "proxyinstancegeneralconfiguration.addcontrolprompt".
            String prompt = getI18n().getMessage(getSection() + ".addcontrolprompt");
            child = new CCHiddenField(this, name, prompt);
        }
        else if (name.equals(CHILD_REMOVE_CONTROL_PROMPT_HIDDEN))
        {
            String prompt = getI18n().getMessage(getSection() + ".removecontrolprompt");
            child = new CCHiddenField(this, name, prompt);
        }
        else
        {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Fills the property sheet model from a fresh ServerConfiguration; checkbox values are stored
     * as the strings "true" and "false", which commitToServer compares case-insensitively. Always
     * returns true.
     */
    @Override
    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, DataFacadeException, VersionException
    {
        ServerConfiguration serverConfig = getServerConfiguration();
        // set everything up
        model.setValue(CHILD_ENCRYPTION_TEXT, getEncryptionText());
        model.setValue(CHILD_ENCRYPTION_HREF_TEXT, getEncryptionHrefText());
        model.setValue(CHILD_OTHER_TEXT, getI18n().getMessage(getSection()+".control.other"));
        model.setValue(CHILD_NON_SECURE_HOST_ENABLED_CHECKBOX, serverConfig.isNonSecureServiceEnabled() ? "true" : "false");
        model.setValue(CHILD_NON_SECURE_HOST_TEXTFIELD, serverConfig.getNonSecureServiceListenAddress());
        model.setValue(CHILD_NON_SECURE_PORT_TEXTFIELD, serverConfig.getNonSecureServiceListenPort());
        model.setValue(CHILD_SECURE_HOST_TEXTFIELD, serverConfig.getSecureServiceListenAddress());
        model.setValue(CHILD_SECURE_PORT_TEXTFIELD, serverConfig.getSecureServiceListenPort());
        model.setValue(CHILD_ALLOW_LDAP_V2_CHECKBOX, serverConfig.getAllowLdapv2Clients() ? "true" : "false");
        Set controls = serverConfig.getAllowedLDAPControls();
        // Same split as in beginDisplay: known OIDs become checkbox values, the rest go into the
        // hidden field.
        setControlCheckboxes(controls, model);
        Set impliciteControls = filterExpliciteControls(controls);
        model.setValue(CHILD_CONTROL_HIDDEN, ViewBeanUtils.setToString(impliciteControls));
        // now data views schema checkbox
        model.setValue(CHILD_USE_SCHEMA_CHECKBOX, serverConfig.getUseExternalSchema() ? "true" : "false");
        return true;
    }

    /**
     * Copies the page fields into the ServerConfiguration, commits it and returns whether a
     * restart is needed. adsRegister collects whether the non-secure switch or either port differs
     * from what the server currently reports, and only then are the ADS ports updated.
     */
    @Override
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
        throws NamingException, PropertyException, VersionException, DataFacadeException, EntityPropertyDependencyException
    {
        ServerConfiguration serverConfig = getServerConfiguration();
        boolean adsRegister = false;
        // set everything
        Object value = null;
        boolean currentNonSecureServiceEnabled = serverConfig.isNonSecureServiceEnabled();
        boolean currentSecureServiceEnabled = serverConfig.isSecureServiceEnabled();
        // The non-secure switch is honoured only while a secure service is enabled, matching
        // beginDisplay, which disables that checkbox otherwise; so the non-secure service can only
        // be turned off when a secure one exists.
        if (currentSecureServiceEnabled)
        {
            // if the secure port is enabled, then there can also be a non-secure port
            value = getDisplayFieldValue(CHILD_NON_SECURE_HOST_ENABLED_CHECKBOX);
            boolean newNonSecureServiceEnabled = "true".equalsIgnoreCase((String)value);
            serverConfig.setNonSecureServiceEnabled(newNonSecureServiceEnabled);
            adsRegister = adsRegister || (currentNonSecureServiceEnabled != newNonSecureServiceEnabled);
        }
        value = getDisplayFieldValue(CHILD_NON_SECURE_HOST_TEXTFIELD);
        serverConfig.setNonSecureServiceListenAddress((String)value);
        value = getDisplayFieldValue(CHILD_NON_SECURE_PORT_TEXTFIELD);
        serverConfig.setNonSecureServiceListenPort((String)value);
        // The new non-secure port is compared as a string with the server's current ldap-port
        // value, so "389" against "389" needs no reregistration.
        adsRegister = adsRegister || !value.equals(getCurrentNonSecureServerListenPort());
        // Secure address and port are written only when the secure service is enabled, since
        // beginDisplay disables those fields otherwise.
        if (currentSecureServiceEnabled)
        {
            value = getDisplayFieldValue(CHILD_SECURE_HOST_TEXTFIELD);
            serverConfig.setSecureServiceListenAddress((String)value);
            value = getDisplayFieldValue(CHILD_SECURE_PORT_TEXTFIELD);
            serverConfig.setSecureServiceListenPort((String)value);
            adsRegister = adsRegister || !value.equals(getCurrentSecureServerListenPort());
        }
        value = getDisplayFieldValue(CHILD_ALLOW_LDAP_V2_CHECKBOX);
        serverConfig.setAllowLdapv2Clients(("true".equalsIgnoreCase((String)value)));
        // The OID set is rebuilt from scratch: each ticked checkbox adds its OID, using the same
        // OID per checkbox as setControlCheckboxes, and unticked ones are simply left out.
        Set controls = new HashSet();
        value = getDisplayFieldValue(CHILD_AUTH_REQUESTS_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.16");
        }
        value = getDisplayFieldValue(CHILD_MANAGE_DSA_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.2");
        }
        value = getDisplayFieldValue(CHILD_PERSISTENT_SEARCH_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.3");
        }
        value = getDisplayFieldValue(CHILD_PROXIED_AUTH_V1_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.12");
        }
        value = getDisplayFieldValue(CHILD_PROXIED_AUTH_V2_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.18");
        }
        value = getDisplayFieldValue(CHILD_REAL_ATTRS_ONLY_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.17");
        }
        value = getDisplayFieldValue(CHILD_CHAINING_LOOPS_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.19");
        }
        value = getDisplayFieldValue(CHILD_VLV_REQUEST_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("2.16.840.1.113730.3.4.9");
        }
        value = getDisplayFieldValue(CHILD_SERVER_SORT_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("1.2.840.113556.1.4.473");
        }
        value = getDisplayFieldValue(CHILD_EFFECTIVE_RIGHTS_CONTROL_CHECKBOX);
        if ("true".equalsIgnoreCase((String)value))
        {
            controls.add("1.3.6.1.4.1.42.2.27.9.5.2");
        }
        value = getDisplayFieldValue(CHILD_CONTROL_HIDDEN);
        Set impliciteControls = ViewBeanUtils.stringToSet((String)value);
        // The hidden-field OIDs are merged in; because both sources are in one Set, an OID given
        // twice is stored once.
        controls.addAll(impliciteControls);
        serverConfig.setAllowedLDAPControls(controls);
        // now set schema checkbox
        value = getDisplayFieldValue(CHILD_USE_SCHEMA_CHECKBOX);
        serverConfig.setUseExternalSchema(("true".equalsIgnoreCase((String)value)));
        // Read after all setters and before the commit; this value is what the method returns.
        boolean restart = serverConfig.isRestartRequired();
        DataFacade df = DataFacade.getInstance(this);
        df.commit(serverConfig);
        // Reregistration runs only after the commit has gone through; if it fails the
        // configuration stays saved, an alert is shown and the restart flag is still returned.
        if (adsRegister)
        {
            try
            {
                reregisterWithAds(serverConfig);
            }
            catch (Exception e)
            {
                setAlertMessage("error", getI18n().getMessage("registerserver.error.main"), null);
                CCDebug.trace1("error reregistering server", e);
            }
        }
        return restart;
    }
    
    /**
     * Builds the new ADS properties from a copy of the current entry, changing only "port" and
     * "secureport", then unregisters the old entry and registers the new one. A disabled service
     * is written as "0"; e.g. non-secure off and secure port 636 give port "0", secureport "636".
     */
    private void reregisterWithAds(ServerConfiguration sc) throws NamingException, ADSContextException
    {
        Map oldProperties = getServer().getADSEntry().getProperties();
        Map newProperties = new HashMap(oldProperties);
        newProperties.put("port", sc.isNonSecureServiceEnabled()?sc.getNonSecureServiceListenPort():"0");
        newProperties.put("secureport", sc.isSecureServiceEnabled()?sc.getSecureServiceListenPort():"0");
        ADSContext adsContext = ViewBeanUtils.getADSContext(getSession());
        adsContext.unregisterServer(oldProperties);
        adsContext.registerServer(newProperties);
    }

    /**
     * Best-effort read of the server's current ldap-secure-port value, used only for change
     * detection in commitToServer.
     */
    private String getCurrentSecureServerListenPort()
    {
        String text = (String)ViewBeanUtils.getBestEffortFirstValue(getServer(), "ldap-secure-port");
        return text;
    }

    /**
     * Best-effort read of the server's current ldap-port value, used only for change detection in
     * commitToServer.
     */
    private String getCurrentNonSecureServerListenPort()
    {
        String text = (String)ViewBeanUtils.getBestEffortFirstValue(getServer(), "ldap-port");
        return text;
    }

    /**
     * Localized enabled or disabled text followed by " --", shown ahead of the encryption link
     * text.
     */
    private String getEncryptionText()
    {
        String text;
        if (isSslConfigured())
        {
            text = getI18n().getMessage("general.enabled");
        }
        else
        {
            text = getI18n().getMessage("general.disabled");
        }
        return text + " --";
    }

    /**
     * Picks the link label by secure-service state, using section-prefixed keys ending in
     * sslenabledhref or ssldisabledhref.
     */
    private String getEncryptionHrefText()
    {
        String text;
        if (isSslConfigured())
        {
            text = getI18n().getMessage(getSection() + ".sslenabledhref");
        }
        else
        {
            text = getI18n().getMessage(getSection() + ".ssldisabledhref");
        }
        return text;
    }

    /**
     * Sets each of the ten control checkboxes to "true" or "false" by membership of its OID in
     * controls; controls must not be null.
     */
    private void setControlCheckboxes(Set controls, CCPropertySheetModel model)
    {
        model.setValue(CHILD_AUTH_REQUESTS_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.16") ? "true" : "false");
        model.setValue(CHILD_MANAGE_DSA_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.2") ? "true" : "false");
        model.setValue(CHILD_PERSISTENT_SEARCH_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.3") ? "true" : "false");
        model.setValue(CHILD_PROXIED_AUTH_V1_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.12") ? "true" : "false");
        model.setValue(CHILD_PROXIED_AUTH_V2_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.18") ? "true" : "false");
        model.setValue(CHILD_REAL_ATTRS_ONLY_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.17") ? "true" : "false");
        model.setValue(CHILD_CHAINING_LOOPS_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.19") ? "true" : "false");
        model.setValue(CHILD_VLV_REQUEST_CONTROL_CHECKBOX, controls.contains("2.16.840.1.113730.3.4.9") ? "true" : "false");
        model.setValue(CHILD_SERVER_SORT_CONTROL_CHECKBOX, controls.contains("1.2.840.113556.1.4.473") ? "true" : "false");
        model.setValue(CHILD_EFFECTIVE_RIGHTS_CONTROL_CHECKBOX, controls.contains("1.3.6.1.4.1.42.2.27.9.5.2") ? "true" : "false");
    }

    /**
     * True only when the configuration loads and reports an enabled secure service; any exception
     * is traced and gives false, so SSL-dependent fields are disabled on error.
     */
    private boolean isSslConfigured()
    {
        boolean secure = false;
        ServerConfiguration sc = null;
        try
        {
            sc = getServerConfiguration();
            secure = sc.isSecureServiceEnabled();
        }
        catch (Exception e)
        {
            CCDebug.trace1("error accessing server configuration", e);
        }
        return secure;
    }
}

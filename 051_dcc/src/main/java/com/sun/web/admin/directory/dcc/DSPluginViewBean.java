/*
 * A Jato page bean that shows one directory server plugin on a property sheet and writes the
 * user's edits back to the server. The plugin is found by the name held in the page session,
 * looked up among the instance's plugins, and kept in _plugin. Only the init function, the module
 * path and a variable-length list of arguments can be edited. The number of argument rows is kept
 * in the page session under "NumberArguments"; when that is absent it falls back to the length of
 * the stored "argument" array. The plus and minus handlers change that count and rebuild the
 * sheet's XML. On save, the fields are checked, then compared with the cache entry, and the
 * changed attributes are sent through the SlapyContext. The user is then forwarded to the plugins
 * list, or the page is shown again with an error.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.PluginCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class DSPluginViewBean extends DSInstancePropertySheetViewBean {

    /*
     * Instance variables
     */

    private PluginCacheEntry _plugin;

    /*
     * Constants
     */

    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/DSPlugin.jsp";
    /**
     * Page shown in place of DISPLAY_URL for a server that is not running; the parent constructor
     * receives all three JSP paths.
     */
    private static final String DISPLAY_URL_NOT_RUNNING = 
        ViewBeanUtils.getJSPPath() + "/DSPluginNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/DSPluginNotAccessible.jsp";
    /**
     * Title model with OK and Cancel buttons, which route to handleOKButtonRequest and
     * handleCancelButtonRequest.
     */
    private static final String TITLE_MODEL_XML = 
        ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";
    private static final String HELP_FILE_NAME = "proc-server.html";

    /**
     * Hidden field emitted only on the last argument row; it has the same name as the
     * NUMBER_ARGUMENTS page-session key.
     */
    private static final String CHILD_NUMBER_ARGUMENTS = "NumberArguments";
    /**
     * Hidden field emitted on the last argument row. handleMinusArgumentButtonRequest reads from
     * it the zero-based index of the row to drop, which the minus button's onClick passes to
     * minusButtonClicked.
     */
    private static final String CHILD_NUMBER_MINUS_BUTTON = 
        "NumberMinusButton";
    private static final String CHILD_NAME = "Name";
    private static final String CHILD_ID = "ID";
    private static final String CHILD_DESCRIPTION = "Description";
    private static final String CHILD_VERSION = "Version";
    private static final String CHILD_VENDOR = "Vendor";
    private static final String CHILD_DEPENDS_ON_PLUGIN = "DependsOnPlugin";
    private static final String CHILD_DEPENDS_ON_TYPE = "DependsOnType";
    private static final String CHILD_INIT_FUNCTION = "InitFunction";
    private static final String CHILD_MODULE_PATH = "ModulePath";
    private static final String CHILD_ENABLE_STATE = "EnableState";
    /**
     * Prefix only; each label's child name is this plus the zero-based row index, e.g.
     * "ArgumentsLabel0".
     */
    private static final String CHILD_ARGUMENT_LABEL = "ArgumentsLabel";
    /**
     * Prefix only; argument text fields are named "Arguments0", "Arguments1" and so on, but with
     * no arguments the bare name is used for the placeholder text.
     */
    private static final String CHILD_ARGUMENTS = "Arguments";

    /**
     * Command field of the second breadcrumb; clicking it runs handleCaller2HrefRequest.
     */
    private static final String CHILD_CALLER2_HREF = "Caller2Href";

    /**
     * Page-session key for the current argument row count, stored as an Integer. While it is
     * unset, the count is the length of the plugin's stored "argument" array.
     */
    private static final String NUMBER_ARGUMENTS = "NumberArguments";

    /**
     * The only value of the CALLER2 page-session attribute that forwardToCaller2 and
     * getBreadCrumbsModel accept; any other value makes them throw IllegalStateException.
     */
    public static final String PLUGINS_CALLER = "PluginsCaller";

    /**
     * Page-session key holding the plugin name; getPlugin compares it with
     * PluginCacheEntry.getName().
     */
    public static final String NAME = "Plugin Name";
    /**
     * Page-session key naming the page to return to; it is compared against PLUGINS_CALLER.
     */
    public static final String CALLER2 = "Caller2";

    /*
     * Constructor
     */

    public DSPluginViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_RUNNING, DISPLAY_URL_NOT_ACCESSIBLE);
    }

    /*
     * Handle Request Methods
     */

    @Override
    public void handleCancelButtonRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // Cancel sends nothing to the server and leaves by the same route as the second
        // breadcrumb.
        handleCaller2HrefRequest(event);
    }

    /**
     * With a loaded instance it returns to the plugins list; without one there is no instance
     * whose plugins could be listed, so it goes to the first caller.
     */
    public void handleCaller2HrefRequest(RequestInvocationEvent event) {
        if (getDirectoryServerInstance() != null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Commits without calling getErrorMessage or getConfirmationMessage, so it is the path taken
     * once a restart confirmation shown by handleOKButtonRequest has been accepted.
     */
    @Override
    public void handleConfirmHrefRequest(RequestInvocationEvent event) {
        _saveButtonClicked = true;

        if (getPlugin() != null) {
            boolean doForward = true;

            // doForward is cleared only after commitToServer returns; if either exception is
            // caught, it stays true and the page is shown again with _errorMessage.
            try {
                commitToServer(getPropertySheetModel());
                doForward = false;
                forwardToCaller2(event.getRequestContext());
            } catch (NamingException ne) {
                // The same handling applies to both exception types: the instance is reloaded, and
                // an update error naming the instance is stored for display.
                getDirectoryServerInstance().loadCompletely();

                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                    getInstanceName(), getI18n());
            } catch (SlapyException sc) {
                getDirectoryServerInstance().loadCompletely();

                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(sc,
                    getInstanceName(), getI18n());
            }
            
            if (doForward) {
                forwardTo(event.getRequestContext());
            }
        } else if (getDirectoryServerInstance() != null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    @Override
    public void handleOKButtonRequest(RequestInvocationEvent event) {
        _saveButtonClicked = true;

        // Need to check to see if we actually have a cache entry or not

        if (getPlugin() != null) {
            boolean doForward = true;

            // Validation runs first. The restart confirmation is only computed when every required
            // field is filled, so an error always takes priority over the confirmation.
            _errorMessage = getErrorMessage();
            if (_errorMessage == null) {
                _confirmationMessage = getConfirmationMessage();
            }

            // Nothing is committed while either message is set. Example: a restart-requiring
            // plugin whose module path changed gets a confirmation message, skips the commit, and
            // forwardTo shows the page again for the user to confirm.
            if ((_errorMessage == null) && (_confirmationMessage == null)) {
                try {
                    commitToServer(getPropertySheetModel());
                    doForward = false;
                    forwardToCaller2(event.getRequestContext());
                } catch (NamingException ne) {
                    getDirectoryServerInstance().loadCompletely();

                    _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
                } catch (SlapyException sc) {
                    getDirectoryServerInstance().loadCompletely();

                    _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
                }
            }

            if (doForward) {
                forwardTo(event.getRequestContext());
            }
        } else if (getDirectoryServerInstance() != null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Adds one empty argument row. Example: a plugin with 2 stored arguments and no stored count
     * gets a count of 3, and the rebuilt sheet shows a third, empty row.
     */
    public void handlePlusArgumentButtonRequest(RequestInvocationEvent event) throws ServletException, IOException {
        if (getPlugin() != null) {
            Integer argumentNumber = (Integer)getPageSessionAttribute(NUMBER_ARGUMENTS);

            // No count stored yet, so this is the first change on this page session; the count
            // starts from the stored arguments.
            if (argumentNumber == null) {
                // Determine the last value of NumberArguments (1-origin)
                String[] args = (String[])getPlugin().getProperties().get("argument");

                if (args != null) {
                    argumentNumber = new Integer(args.length + 1);
                } else {
                    argumentNumber = new Integer(1);
                }
            } else {
                // Increment the number of arguments, and set that as the
                // value of the NumberArguments attribute for this page
                // session
                argumentNumber = new Integer(argumentNumber.intValue() + 1);
            }
            // The count must be stored before regeneratePropertySheetModel, because
            // getXmlForPropertySheet reads it to decide how many rows to emit.
            setPageSessionAttribute(NUMBER_ARGUMENTS, argumentNumber);
            regeneratePropertySheetModel();
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(event.getRequestContext());
        }
    }

    /**
     * Drops one argument row. Example: 3 stored arguments and no stored count give a new count of
     * 2; the values below the clicked row are moved up, and the last row disappears when the sheet
     * is rebuilt.
     */
    public void handleMinusArgumentButtonRequest(RequestInvocationEvent event) throws ServletException, IOException {
        if (getInstance() != null) {
            Integer argumentNumber = (Integer)getPageSessionAttribute(NUMBER_ARGUMENTS);

            // Counts never go below 0 on this first change, because an empty or missing array
            // gives 0.
            if (argumentNumber == null) {
                // Determine the last value of NumberArguments
                String[] args = (String[])getPlugin().getProperties().get("argument");

                if (args != null && args.length > 0) {
                    argumentNumber = new Integer(args.length - 1);
                } else {
                    argumentNumber = new Integer(0);
                }
            } else {
                // Decrement the number of arguments, and set that as the
                // value of the NumberArguments attribute for this page
                // session
                argumentNumber = new Integer(argumentNumber.intValue() - 1);
            }

            // Back to .jsp, we clicked on the minus button for the
            // indicated argument;  need to remove it
            String numberButton = getDisplayFieldStringValue(CHILD_NUMBER_MINUS_BUTTON);

            // An empty index skips the shifting, so only the count shrinks and the last row is the
            // one dropped.
            if ((numberButton != null) && (numberButton.length() > 0)) {
                // removeArgument runs before the new count is stored, so it still sees the old
                // count when it decides how many rows to shift.
                removeArgument(Integer.parseInt(numberButton));
            }

            setPageSessionAttribute(NUMBER_ARGUMENTS, argumentNumber);
            // Rebuilding after storing the new count makes the XML emit one row fewer than before.
            regeneratePropertySheetModel();
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(event.getRequestContext());
        }
    }

    /*
     * RegisterChildren, InitializeProperties, and CreateChild
     */

    @Override
    public void registerChildren() {
        super.registerChildren();

        // Registered here because the generated breadcrumb model names it as the second row's
        // command field.
        registerChild(CHILD_CALLER2_HREF, CCHref.class);
    }

    @Override
    protected void initializeProperties() {
        super.initializeProperties();
        // Sets the section value to "dsplugin", the same string that getXmlForPropertySheet writes
        // directly as a message-key prefix.
        setProperty("section", "dsplugin");
        setProperty("Title xml", TITLE_MODEL_XML);
        setProperty("help file", HELP_FILE_NAME);
    }

    @Override
    protected View createChild(String name) {
        View child;

        // The title text is only replaced when both the instance name and the plugin are known;
        // otherwise the title model's default text is used.
        if (name.equals("PageTitle")) {
            child = new CCPageTitle(this, getPageTitleModel(), name);

            // Set the title for the page
            if ((getInstanceName() != null) && (getPlugin() != null)) {
                // The message arguments are the instance name then the plugin name, filling the
                // "<section>.pagetitle" message.
                String[] args = { getInstanceName(), getPlugin().getName() };
                String title = getI18n().getMessage(
                    getSection() + ".pagetitle", args);
            
                getPageTitleModel().setPageTitleText(title);
            }
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    /* 
     * GetPropertySheetModel, GetBreadCrumbsModel, 
     * InitContentsOfPropertySheetModel, and CommitToServer
     */

    @Override
    protected CCPropertySheetModel getPropertySheetModel() {
        // Built lazily with the argument count current at the first call; later count changes go
        // through regeneratePropertySheetModel, which reuses this same model object.
        if (_propertySheetModel == null) {
            _propertySheetModel = new CCPropertySheetModel(getXmlForPropertySheet());
            _propertySheetModel.registerChildren(this);
            initContentsOfPropertySheetModel(_propertySheetModel); 
        }

        return _propertySheetModel;
    }

    @Override
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        // Built once per bean; both rows depend on page-session attributes read at that first
        // call.
        if (_breadCrumbModel == null) {
            String caller = (String)getPageSessionAttribute("Caller");
            String instanceName = getInstanceName();
            // An unknown instance becomes "" so the breadcrumb message always receives a non-null
            // argument.
            if (instanceName == null) {
                instanceName = "";
            }
            String pluginName = getPluginName();

            // The trailing, current-page crumb is the plugin name, or "" when no plugin was found.
            _breadCrumbModel = new CCBreadCrumbsModel(pluginName);
            _breadCrumbModel.setUseGrayBg("true");

            // Add breadcrumb #1
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue("commandField", "CallerHref");
            _breadCrumbModel.setValue("label", getCallerText(caller));
            _breadCrumbModel.setValue("status", getCallerTitle(caller));

            // Add breadcrumb #2
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue("commandField", CHILD_CALLER2_HREF);

            String[] arg = { instanceName };
            String label;
            String title;

            String caller2 = (String)getPageSessionAttribute(CALLER2);
            // Only the plugins list is supported as the second caller; any other value stops page
            // rendering with IllegalStateException.
            if (PLUGINS_CALLER.equals(caller2)) {
                label = getI18n().getMessage(getSection() + ".breadcrumb.label", arg);
                title = getI18n().getMessage(getSection() + ".breadcrumb.title", arg);
            } else {
                throw new IllegalStateException("Unknown caller: " + caller2);
            }
        
            _breadCrumbModel.setValue("label", label);
            _breadCrumbModel.setValue("status", title);
        }

        return _breadCrumbModel;
    }

    @Override
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {

        // With no matching plugin the sheet stays empty, but true is still returned.
        if (getPlugin() == null) {
            return true;
        }

        // Each read-only field below is filled from the plugin attribute at the same index of
        // attrNames, so the two arrays must stay in the same order and length.
        propertySheetModel.setValue(CHILD_NAME, getPluginName());

        // Read-only plugin attributes
        String[] props = { CHILD_ID, CHILD_DESCRIPTION, CHILD_VERSION,
                           CHILD_VENDOR, CHILD_DEPENDS_ON_TYPE, CHILD_INIT_FUNCTION,
                           CHILD_MODULE_PATH };
        String[] attrNames = { "feature",              /* Slapy API property */
                               "desc",                 /* instead of "ID".   */
                               "version",
                               "vendor",
                               "depends-on-type",
                               "init-func",
                               "lib-path" };

        for (int i = 0; i < props.length; i++) {
            propertySheetModel.setValue(props[i], ViewBeanUtils.getFirstValue(getPlugin().getProperties(), attrNames[i]));
        }

        // Plugin enable state
        String enableState;

        if (getPlugin().isEnabled()) {
            enableState = getI18n().getMessage("general.enabled");
        } else {
            enableState = getI18n().getMessage("general.disabled");
        }

        propertySheetModel.setValue(CHILD_ENABLE_STATE, enableState);

        // Depends on plugins
        StringBuffer dependsOn = new StringBuffer();

        // Dependency names are joined with "<br/>"; for dependencies A and B the field value is
        // "A<br/>B", and with none it is "".
        for (Iterator it = getPlugin().getDependsOnPlugins().iterator();
            it.hasNext(); ) {

            PluginCacheEntry p = (PluginCacheEntry)it.next();
            if (dependsOn.length() != 0) {
                dependsOn.append("<br/>");
            }
            dependsOn.append(p.getName());
        }

        propertySheetModel.setValue(CHILD_DEPENDS_ON_PLUGIN, dependsOn.toString());

        // Arguments
        String[] args = (String[])getPlugin().getProperties().get("argument");

        // Fills one label and one text field per stored argument; labels are numbered from 1, so
        // row 0 gets the message with argument "1".
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                propertySheetModel.setValue(CHILD_ARGUMENT_LABEL + i, 
                    getI18n().getMessage(getSection() + ".argument.label", new String[] { String.valueOf(i+1) }));
                propertySheetModel.setValue(CHILD_ARGUMENTS + i, args[i]);
            }
        }

        return true;
    }

    @Override
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) 
        throws NamingException, SlapyException {

        // Time to commit data to the server
        Map mods = getModifications();

        if (mods.size() > 0) {
            // Modifications have been made, commit to server
            SlapyContext context = getSlapyContext();

            // The map is keyed by Slapy attribute names ("init-func", "lib-path", "argument"); the
            // "argument" value is a whole String[].
            context.setPluginProperties(getPluginName(), mods);

            // Marks the instance as needing a restart in two places: a session attribute whose key
            // is the instance ID followed by "Plugins Modified", and the shared server status
            // cache.
            if (getPlugin().restartRequiredIfModified()) {
                // Flag the instance as needing a restart
                getSession().setAttribute(getInstanceID() + "Plugins Modified", Boolean.TRUE);
                ServerStatusCache.addStatus(getInstance(), ServerStatus.REQUIRES_RESTART);
            }

            // Update data in the cache entry
            getPlugin().getProperties().putAll(mods);
        }

        // Always returns false, whether or not anything was sent.
        return false;
    }

    /*
     * GetConfirmationMessage and GetErrorMessage
     */

    @Override
    protected String getConfirmationMessage() {
        // Displays a confirmation for those plugins requiring the restart
        // of the server, if modifications were made.
        String confirmationMessage = null;
        
        // A confirmation is produced only when the plugin requires a restart and getModifications
        // finds at least one change; otherwise null is returned and the OK handler commits
        // directly.
        if ((getPlugin() != null) && 
            (getPlugin().restartRequiredIfModified() == true) &&
            (getModifications().size() > 0)) {
            confirmationMessage = getI18n().getMessage(getSection() + ".restartrequiredconfirm");
        }

        return confirmationMessage;
    }

    @Override
    protected String getErrorMessage() {
        String errorMessage = null;
        // Three parallel arrays: the message key, the label name, and the field to check.
        // "EditableLabel0" and "EditableLabel1" match the label names written by
        // getXmlForPropertySheet.
        String[] errorLabels = { getSection() + ".initfunction.error.label",
                                 getSection() + ".modulepath.error.label" };
        String[] labels = { "EditableLabel0",
                            "EditableLabel1" };
        String[] props = { CHILD_INIT_FUNCTION,
                           CHILD_MODULE_PATH };

        for (int i = 0; i < labels.length; i++) {
            // Only an empty string counts as missing. Each label's error flag is set or cleared on
            // every call, so a field fixed since the last submit loses its highlight.
            if ("".equals(getDisplayFieldStringValue(props[i]))) {
                setShowLabelError(labels[i], true);
                errorMessage = ViewBeanUtils.addToErrorMessage(
                    errorMessage, getI18n().getMessage(errorLabels[i]));
            } else {
                setShowLabelError(labels[i], false);
            }
        }

        // Ensure all arguments are filled
        int nArguments = getNumberArguments();

        for (int i = 0; i < nArguments; i++) {
            if ("".equals(getDisplayFieldStringValue(CHILD_ARGUMENTS + i))) {
                setShowLabelError(CHILD_ARGUMENT_LABEL + i, true);
                // Messages number rows from 1; an empty "Arguments0" reports argument 1.
                errorMessage = ViewBeanUtils.addToErrorMessage(
                    errorMessage, getI18n().getMessage(
                    "dsplugin.argument.error.label",
                    new String[] { String.valueOf(i+1) }));
            } else {
                // The user may have put in a non-empty value previously
                setShowLabelError(CHILD_ARGUMENT_LABEL + i, false);
            }
        }

        return errorMessage;
    }

    /* 
     * GetModifications, RegeneratePropertySheetModel, 
     * GetNumberArguments, RemoveArgument, and GetXMLForPropertySheet
     */

    private Map getModifications() {
        // Returns a map from Slapy attribute name to new value, holding only the attributes whose
        // submitted value differs from the cache entry; the map is empty when no plugin is found.
        Map mods = new HashMap();

        if (getPlugin() != null) {
            // Compare old with new for text field values first
            String[] props = { CHILD_INIT_FUNCTION,
                               CHILD_MODULE_PATH };
            String[] attrNames = { "init-func",
                                   "lib-path" };

            // Each editable field is compared with the first stored value of its attribute; only a
            // differing value is put into the map.
            for (int i = 0; i < props.length; i++) {
                String oldValue = 
                    (String)ViewBeanUtils.getFirstValue(getPlugin().getProperties(), attrNames[i]);
                String newValue = getDisplayFieldStringValue(props[i]);

                if (!oldValue.equals(newValue)) {
                    mods.put(attrNames[i], newValue);
                }
            }

            // Compare arguments next
            String[] oldArguments = 
                (String[])getPlugin().getProperties().get("argument");
            // A plugin without arguments has no "argument" property
            if (oldArguments == null) {
                oldArguments = new String[0];
            }
            String[] newArguments = new String[getNumberArguments()];
            // A change in count alone marks the arguments as changed. Example: old ["a","b"] with
            // 3 rows on the page is changed before any value is compared.
            boolean argChanged = (oldArguments.length != newArguments.length);

            for (int i = 0; i < newArguments.length; i++) {
                newArguments[i] = getDisplayFieldStringValue(CHILD_ARGUMENTS + i);

                // Use "|=" so argChanged remains true once it has
                // been set to true
                if (i < oldArguments.length) {
                    // Only indexes present in both arrays are compared. Example: old ["a","b"]
                    // against new ["a","c"] differs at i=1.
                    argChanged |= !oldArguments[i].equals(newArguments[i]);
                }
            }

            // The whole new array is sent, not only the changed entries.
            if (argChanged) {
                // Modified
                mods.put("argument", newArguments);
            }
        }

        return mods;
    }

    /**
     * Replaces the sheet document with one built for the current count and re-registers its
     * children with this bean. Argument labels are written empty by the XML, so their numbered
     * texts must be set again here.
     */
    private void regeneratePropertySheetModel() {
        getPropertySheetModel().setDocument(getXmlForPropertySheet());
        getPropertySheetModel().registerChildren(this);

        int nArguments = getNumberArguments();

        for (int i = 0; i < nArguments; i++) {
            _propertySheetModel.setValue(CHILD_ARGUMENT_LABEL + i, 
                getI18n().getMessage(getSection() + ".argument.label", new String[] { String.valueOf(i+1) }));
        }
    }

    /**
     * The page-session count takes priority; only when it is unset does the number of stored
     * arguments apply, with 0 for a plugin that has no "argument" property.
     */
    private int getNumberArguments() {
        Integer arguments = (Integer)getPageSessionAttribute(NUMBER_ARGUMENTS);
        int nArguments;

        if (arguments == null) {
            String[] args = (String[])getPlugin().getProperties().get("argument");
            if (args != null) {
                nArguments = args.length;
            } else {
                nArguments = 0;
            }
        } else {
            nArguments = arguments.intValue();
        }

        return nArguments;
    }

    /**
     * Moves every row after toRemove up by one, copying both label and value from the display
     * fields. Example: with 3 rows and toRemove 0, row 0 takes row 1 and row 1 takes row 2; row 2
     * is left as it is and disappears once the count drops to 2.
     */
    private void removeArgument(int toRemove) {
        Integer argumentNumber = (Integer)getPageSessionAttribute(NUMBER_ARGUMENTS);

        // The count used here is the one before the minus handler lowers it, so the loop covers
        // all rows that follow the removed one.
        if (argumentNumber == null) {
            // With no count stored in the page session the count is the number of stored
            // arguments.
            argumentNumber = new Integer(getNumberArguments());
        }

        for (int i = toRemove; i < argumentNumber.intValue() - 1; i++) {
            int source = i + 1;
            String label = getDisplayFieldStringValue(CHILD_ARGUMENT_LABEL + source);
            String value = getDisplayFieldStringValue(CHILD_ARGUMENTS + source);
            setDisplayFieldValue(CHILD_ARGUMENT_LABEL + i, label);
            setDisplayFieldValue(CHILD_ARGUMENTS + i, value);
        }
    }

    /**
     * Builds the property-sheet XML as a string. A general section holds read-only static fields
     * labelled "Label<i>" and the two editable text fields labelled "EditableLabel<i>", and an
     * arguments section has one row per counted argument.
     */
    private String getXmlForPropertySheet() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
              .append("<!DOCTYPE propertysheet SYSTEM ")
              .append("\"com_sun_web_ui/dtd/propertysheet.dtd\">")
              .append("<propertysheet>")
              .append("<section name=\"GeneralSection\" defaultValue=\"")
              .append("dsplugin")
              .append(".general\">");

        // readOnly and labels are parallel arrays; entry i of labels is the message key for the
        // field readOnly[i].
        String[] readOnly = { CHILD_NAME,
                              CHILD_ID,
                              CHILD_ENABLE_STATE,
                              CHILD_DESCRIPTION,
                              CHILD_VERSION,
                              CHILD_VENDOR,
                              CHILD_DEPENDS_ON_PLUGIN,
                              CHILD_DEPENDS_ON_TYPE };
        String[] labels = { getSection() + ".name.label",
                            getSection() + ".id.label",
                            getSection() + ".enablestate.label",
                            getSection() + ".description.label",
                            getSection() + ".version.label",
                            getSection() + ".vendor.label",
                            getSection() + ".dependsonplugin.label",
                            getSection() + ".dependsontype.label" };

        // Read-only values are written with escape set to true.
        for (int i = 0; i < readOnly.length; i++) {
            buffer.append("<property>")
                  .append("<label name=\"Label" + i 
                                           + "\" defaultValue=\"" 
                                           + labels[i] 
                                           + "\" />")
                  .append("<cc name=\"")
                  .append(readOnly[i])
                  .append("\" tagclass=\"com.sun.web.ui.taglib.html.")
                  .append("CCStaticTextFieldTag\" >")
                  .append("<attribute name=\"escape\" value=\"true\"/>")
                  .append("</cc>")
                  .append("</property>");
        }

        String[] editable = { CHILD_INIT_FUNCTION,
                              CHILD_MODULE_PATH };
        labels = new String[] { getSection() + ".initfunction.label",
                                getSection() + ".modulepath.label" };

        for (int i = 0; i < editable.length; i++) {
            buffer.append("<property>")
                  .append("<label name=\"EditableLabel" + i 
                                           + "\" defaultValue=\"" 
                                           + labels[i] 
                                           + "\" />")
                  .append("<cc name=\"")
                  .append(editable[i])
                  .append("\" tagclass=\"com.sun.web.ui.taglib.html.")
                  .append("CCTextFieldTag\" >")
                  .append("<attribute name=\"size\" value=\"50\"/>")
                  .append("</cc>")
                  .append("</property>");
        }

        // Arguments
        buffer.append("</section>")
              .append("<section name=\"ArgumentsSection\" defaultValue=\"")
              .append("dsplugin")
              .append(".arguments\">");

        // The number of rows comes from getNumberArguments, so the plus and minus handlers must
        // store their count before this runs.
        int nArguments = getNumberArguments();

        for (int i = 0; i < nArguments; i++) {
            buffer.append("<property>")
                  .append("<label name=\"" + CHILD_ARGUMENT_LABEL + i 
                                           + "\" defaultValue=\"\" />")
                  .append("<cc name=\"")
                  .append(CHILD_ARGUMENTS + i)
                  .append("\" ")
                  .append("tagclass=\"com.sun.web.ui.taglib.html.")
                  .append("CCTextFieldTag\">")
                  .append("<attribute name=\"size\" value=\"50\"/>")
                  .append("<attribute name=\"dynamic\" value=\"false\"/>")
                  .append("</cc>");

            // Only the last row gets the plus button and the two hidden fields, so those hidden
            // fields exist only while the count is above 0. Each minus button's onClick passes its
            // own zero-based row index i.
            if (i == (nArguments - 1)) {
                // Last line, put + button
                buffer.append("<cc name=\"space\" ")
                      .append("tagclass=\"com.sun.web.ui.taglib.spacer.")
                      .append("CCSpacerTag\">")
                      .append("<attribute name=\"Width\" value=\"5\"/>")
                      .append("</cc>")
                      .append("<cc name=\"")
                      .append("PlusArgumentButton")
                      .append("\" ")
                      .append("tagclass=\"com.sun.web.ui.taglib.html.")
                      .append("CCButtonTag\" >")
                      .append("<attribute name=\"defaultValue\" ")
                      .append("value=\"")
                      .append("dssearch")
                      .append(".pluscondition\"/>")
                      .append("<attribute name=\"type\" value=\"secondary\"/>")
                      .append("<attribute name=\"dynamic\" value=\"false\"/>")
                      .append("</cc>")
                      .append("<cc name=\"")
                      .append("MinusArgumentButton")
                      .append("\" ")
                      .append("tagclass=\"com.sun.web.ui.taglib.html.")
                      .append("CCButtonTag\">")
                      .append("<attribute name=\"defaultValue\" ")
                      .append("value=\"")
                      .append("dssearch")
                      .append(".minuscondition\"/>")
                      .append("<attribute name=\"type\" ")
                      .append("value=\"secondary\"/>")
                      .append("<attribute name=\"dynamic\" ")
                      .append("value=\"true\"/>")
                      .append("<attribute name=\"onClick\" ")
                      .append("value=\"minusButtonClicked(" + i + "); return true\"/>")
                      .append("</cc>")
                      .append("<cc name=\"")
                      .append(CHILD_NUMBER_ARGUMENTS)
                      .append("\" tagclass=\"com.sun.web.ui.taglib.html.")
                      .append("CCHiddenTag\" />")
                      .append("<cc name=\"")
                      .append(CHILD_NUMBER_MINUS_BUTTON)
                      .append("\" tagclass=\"com.sun.web.ui.taglib.html.")
                      .append("CCHiddenTag\" />");
            } else {
                // Not last line, just put the - button
                buffer.append("<cc name=\"space\" ")
                      .append("tagclass=\"com.sun.web.ui.taglib.spacer.")
                      .append("CCSpacerTag\">")
                      .append("<attribute name=\"Width\" value=\"5\"/>")
                      .append("</cc>")
                      .append("<cc name=\"")
                      .append("MinusArgumentButton")
                      .append("\" ")
                      .append("tagclass=\"com.sun.web.ui.taglib.html.")
                      .append("CCButtonTag\">")
                      .append("<attribute name=\"defaultValue\" ")
                      .append("value=\"")
                      .append("dssearch")
                      .append(".minuscondition\"/>")
                      .append("<attribute name=\"type\" ")
                      .append("value=\"secondary\"/>")
                      .append("<attribute name=\"dynamic\" ")
                      .append("value=\"true\"/>")
                      .append("<attribute name=\"onClick\" ")
                      .append("value=\"minusButtonClicked(" + i + "); return true\"/>")
                      .append("</cc>");
            }

            buffer.append("</property>");
        }

        // With no arguments there are no rows, so one spanning property shows a "no arguments"
        // text under the bare "Arguments" name and a plus button to add the first one.
        if (nArguments == 0) {
            // Fake it and display a single + button
            buffer.append("<property span=\"true\">")
                  .append("<cc name=\"")
                  .append(CHILD_ARGUMENTS)
                  .append("\" ")
                  .append("tagclass=\"com.sun.web.ui.taglib.html.")
                  .append("CCStaticTextFieldTag\">")
                  .append("<attribute name=\"defaultValue\" value=\"")
                  .append("dsplugin")
                  .append(".noarguments.label\"/>")
                  .append("</cc>")
                  .append("<cc name=\"space\" ")
                  .append("tagclass=\"com.sun.web.ui.taglib.spacer.")
                  .append("CCSpacerTag\">")
                  .append("<attribute name=\"Width\" value=\"5\"/>")
                  .append("</cc>")
                  .append("<cc name=\"")
                  .append("PlusArgumentButton")
                  .append("\" ")
                  .append("tagclass=\"com.sun.web.ui.taglib.html.")
                  .append("CCButtonTag\" >")
                  .append("<attribute name=\"defaultValue\" ")
                  .append("value=\"")
                  .append("dssearch")
                  .append(".pluscondition\"/>")
                  .append("<attribute name=\"type\" value=\"secondary\"/>")
                  .append("<attribute name=\"dynamic\" value=\"false\"/>")
                  .append("</cc>")
                  .append("</property>");
        }

        // Closes whichever section is open: the arguments section is always emitted, even when
        // empty.
        buffer.append("</section> ")
              .append("</propertysheet>");

        return buffer.toString();
    }

    /* 
     * ForwardToCaller2, GetPlugin, and GetPluginName 
     */

    private void forwardToCaller2(RequestContext context) {
        // Copies the instance id and the first caller into the target page's session so that it
        // shows the same instance and can build its own way back.
        String caller2 = (String)getPageSessionAttribute(CALLER2);

        if (PLUGINS_CALLER.equals(caller2)) {
            // The plugins list is fetched by its class and forwarded to; registerChildren is
            // called after the attributes are set.
            DSInstanceGlobalViewBean targetView = (DSInstanceGlobalViewBean)getViewBean(DSInstancePluginsViewBean.class);
            targetView.setPageSessionAttribute("instance id", (String)getPageSessionAttribute("instance id"));
            targetView.setPageSessionAttribute("Caller", (String)getPageSessionAttribute("Caller"));
            targetView.registerChildren();
            targetView.forwardTo(context);
        } else {
            throw new IllegalStateException("Unknown caller: " 
                + caller2);
        }
    }    

    private PluginCacheEntry getPlugin() {
        // Looked up lazily and kept in _plugin. While no match has been found, each call searches
        // again; the search stops at the first plugin whose name equals the page-session name. The
        // result stays null when the name is absent, nothing matches, or no instance is loaded.
        if ((_plugin == null) && (getDirectoryServerInstance() != null)) {
            String name = (String)getPageSessionAttribute(NAME);

            Set plugins = getDirectoryServerInstance().getPlugins();

            for (Iterator it = plugins.iterator(); 
                it.hasNext() && (_plugin == null) && (name != null);) {
                PluginCacheEntry p = (PluginCacheEntry)it.next();

                if (name.equals(p.getName())) {
                    _plugin = p;
                }
            }
        }

        return _plugin;
    }

    /**
     * Returns "" rather than null when no plugin matches, so the breadcrumb and the name field
     * always get a string.
     */
    private String getPluginName() {
        String pluginName = "";

        if (getPlugin() != null) {
            pluginName = getPlugin().getName();
        }

        return pluginName;
    }

}

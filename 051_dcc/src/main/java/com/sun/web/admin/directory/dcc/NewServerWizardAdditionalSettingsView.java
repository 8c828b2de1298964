/*
 * Builds the wizard page where the user either keeps default settings or copies chosen settings
 * from an existing server, and can also add the new server to a server group. Subclasses supply
 * the resource-key section, the names of the copyable-setting check boxes and the list of source
 * servers. The constructor registers every child, and JATO then asks createChild to build each one
 * by name. getErrorMsg reads the submitted values back from the shared default model, marks the
 * settings and server-group labels as in error, and joins the messages.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class NewServerWizardAdditionalSettingsView extends AbstractWizardPage {
    // jato child constants
    private static final String CHILD_LABEL_SETTINGS = "Page2LabelSettings";
    private static final String CHILD_LABEL_SERVERGROUP = "Page2LabelServerGroup";
    /**
     * Each option value in this drop-down is a server ID, which getErrorMsg resolves through the
     * topology cache.
     */
    static final String CHILD_COPY_CONFIG_SERVERS_DROPDOWN = "Page2ComboboxServer";
    static final String CHILD_COMBOBOX_SERVER_GROUPS = "Page2ComboboxServerGroups";
    /**
     * The radio button is registered under this base name, but createChild accepts any name
     * starting with it; the suffix "1" or "2" picks the single option that rendered button shows.
     */
    static final String CHILD_RADIO_SETTINGS = "Page2RadioButtonSettings";
    static final String CHILD_CHECKBOX_ADD_SERVER_TO_GROUP = "Page2CheckboxAddServerToGroup";

    // jato child values
    static final String TRUE = "true";
    static final String FALSE = "false";
    /**
     * Stored in the model as the radio value and, prefixed with getSection(), used as the option
     * label key.
     */
    static final String DEFAULT_SETTINGS = ".radiobutton.defaultsettings";
    static final String COPY_SETTINGS = ".radiobutton.copysettings";

    // alt tag text constants
    private static String CHILD_COLLAPSED_ALT = "CollapsedAlt";
    private static String CHILD_EXPANDED_ALT = "ExpandedAlt";

    /**
     * Called from the constructor through registerChildren, before any subclass field initializer
     * has run. It must also return the same names on later calls from createChild and getErrorMsg.
     */
    protected abstract String[] getSettingChildrenNames();

    protected abstract String getSection();

    /**
     * A value of getSection() + ".noserversavailable" marks the placeholder shown when there is no
     * source server.
     */
    abstract OptionList createComboServersOptionList();

    /**
     * @param parent Parent view.
     * @param name View name.
     * @param model Model.
     */
    public NewServerWizardAdditionalSettingsView(View parent, String name, Model model) {
        super(parent, name);
        // The model must be set before registerChildren, because createChild and getErrorMsg read
        // values from it.
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * This method validates all the fields on page.
     * 
     * @return Error message.
     */
    public String getErrorMsg() {
        // Stays null when every check passes, so null means the page is valid.
        String errorMsg = null;
        ArrayList errorMsgs = new ArrayList();
        CCI18N i18n = getI18n();
        String value;
        DefaultModel model = (DefaultModel) getDefaultModel();

        // First check settings
        String settingsChoice = (String) model.getValue(CHILD_RADIO_SETTINGS);
        boolean settingsValid = true;
        boolean copySettings = COPY_SETTINGS.equals(settingsChoice);

        if (copySettings) {
            String option = getSection() + ".noserversavailable";
            if (option.equals(model.getValue(CHILD_COPY_CONFIG_SERVERS_DROPDOWN))) {
                errorMsgs.add(i18n.getMessage(getSection() + ".noserversavailableerror"));
                settingsValid = false;
            }

            boolean foundSettingToCopy = false;
            String names[] = getSettingChildrenNames();
            // Stops at the first selected box; one selected setting is enough.
            for (int i = 0; i < names.length && !foundSettingToCopy; i++) {
                foundSettingToCopy = isCheckBoxSelected(names[i]);
            }
            if (!foundSettingToCopy) {
                // At least one of the settings has to be copied
                errorMsgs.add(i18n.getMessage(getSection() + ".nosettingsselectedtocopyerror"));
                settingsValid = false;
            }

            String serverID = getDisplayFieldStringValue(CHILD_COPY_CONFIG_SERVERS_DROPDOWN);
            ServerCacheEntry server = getServerFromId(serverID);
            if (server == null) {
                errorMsgs.add(i18n.getMessage(getSection() + ".sourcenotfound.error"));
                settingsValid = false;
            } else {
                // Running and accessible are only tested when the server was found. The tests are
                // nested, so at most one of these three source errors is added.
                if (!ViewBeanUtils.isServerRunning(server, false, getSession())) {
                    errorMsgs.add(i18n.getMessage(getSection() + ".sourcenotrunning.error"));
                    settingsValid = false;
                } else {
                    if (!ViewBeanUtils.isServerAccessible(server)) {
                        errorMsgs.add(i18n.getMessage(getSection() + ".sourcenotaccessible.error"));
                        settingsValid = false;
                    }
                }
            }
        }
        // Flags the label when any copy check failed, and clears it otherwise.
        setShowLabelError(CHILD_LABEL_SETTINGS, !settingsValid);

        // Now check the server group settings
        boolean servergroupsValid = true;
        if (isCheckBoxSelected(CHILD_CHECKBOX_ADD_SERVER_TO_GROUP)) {
            value = (String) model.getValue(CHILD_COMBOBOX_SERVER_GROUPS);

            // Null when nothing was submitted; the placeholder value comes from
            // createComboServerGroupsOptionList when there are no groups.
            if (value == null || value.equals(getSection() + ".noservergroupsavailable")) {
                errorMsgs.add(i18n.getMessage(getSection() + ".noservergroupselectederror"));
                servergroupsValid = false;
            }
        }
        setShowLabelError(CHILD_LABEL_SERVERGROUP, !servergroupsValid);

        // Now concatenate the error messages with new line character
        if (errorMsgs.size() > 0) {
            Iterator it = errorMsgs.iterator();
            while (it.hasNext()) {
                if (errorMsg == null) {
                    errorMsg = (String) it.next();
                } else {
                    // Messages are joined with the two characters backslash and n, not a real
                    // newline. For example, messages A and B give A\nB.
                    errorMsg += ("\\n" + (String) it.next());
                }
            }
        }
        return errorMsg;
    }

    /**
     * This method registers jato components.
     */
    protected void registerChildren() {
        registerChild(CHILD_LABEL_SETTINGS, CCLabel.class);
        registerChild(CHILD_LABEL_SERVERGROUP, CCLabel.class);

        // Only the base name is registered, even though the buttons are requested under suffixed
        // names.
        registerChild(CHILD_RADIO_SETTINGS, CCRadioButton.class);
        registerChild(CHILD_COPY_CONFIG_SERVERS_DROPDOWN, CCDropDownMenu.class);
        registerChild(CHILD_COMBOBOX_SERVER_GROUPS, CCDropDownMenu.class);
        registerChild(CHILD_CHECKBOX_ADD_SERVER_TO_GROUP, CCCheckBox.class);

        String names[] = getSettingChildrenNames();
        for (int i = 0; i < names.length; i++) {
            registerChild(names[i], CCCheckBox.class);
        }
    }

    /**
     * This method creates jato components.
     * 
     * @param name Child name.
     * @return View.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LABEL_SETTINGS) || name.equals(CHILD_LABEL_SERVERGROUP)) {
            child = new CCLabel(this, name, null);
        } else if (name.startsWith(CHILD_RADIO_SETTINGS)) {
            // Both buttons read the same model field, so each one starts with the same selected
            // value.
            String modelVal = (String) getDefaultModel().getValue(CHILD_RADIO_SETTINGS);

            if (modelVal == null) {
                modelVal = DEFAULT_SETTINGS;
            }
            // Each button is created with the base name so that both bind to one model field and
            // act as one group.
            CCRadioButton rb = new CCRadioButton(this, CHILD_RADIO_SETTINGS, null);

            OptionList options = null;
            // With the bare base name the suffix is empty, so options stays null; any other suffix
            // is rejected.
            String index = name.substring(CHILD_RADIO_SETTINGS.length());
            if ("1".equals(index)) {
                options = new OptionList(new String[] {getSection() + DEFAULT_SETTINGS}, new String[] {DEFAULT_SETTINGS});
            } else if ("2".equals(index)) {
                options = new OptionList(new String[] {getSection() + COPY_SETTINGS}, new String[] {COPY_SETTINGS});
            } else if (index.length() > 0) {
                throw new IllegalStateException("Unknown index: " + index);
            }
            rb.setOptions(options);
            // The button whose single option equals the model value renders as selected; with no
            // saved choice this is the default-settings one.
            rb.setValue(modelVal);
            child = rb;
        } else if (name.equals(CHILD_COPY_CONFIG_SERVERS_DROPDOWN)) {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu) child).setOptions(createComboServersOptionList());
        } else if (name.equals(CHILD_COMBOBOX_SERVER_GROUPS)) {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu) child).setOptions(createComboServerGroupsOptionList());
        } else if (name.equals(CHILD_CHECKBOX_ADD_SERVER_TO_GROUP)) {
            child = new CCCheckBox(this, name, TRUE, FALSE, false);
        } else if (name.endsWith("Href") || name.endsWith("Text")) {
            child = ViewBeanUtils.createChild(this, name);
        } else if (name.equals(CHILD_COLLAPSED_ALT)) {
            child = new CCHiddenField(this, name, getI18n().getMessage("general.collapsed.alt"));
        } else if (name.equals(CHILD_EXPANDED_ALT)) {
            child = new CCHiddenField(this, name, getI18n().getMessage("general.expanded.alt"));
        } else {
            // Otherwise it must be one of the settings check boxes
            boolean found = false;
            String names[] = getSettingChildrenNames();
            for (int i = 0; i < names.length && !found; i++) {
                found = name.equals(names[i]);
                child = new CCCheckBox(this, name, TRUE, FALSE, false);
            }
            if (!found) {
                throw new IllegalArgumentException("NewServerWizardAdditionalSettingsView : Invalid child name [" + name + "]");
            }
        }
        return child;
    }

    /**
     * This method returns the list of serverGroups.
     * 
     * @return Set of server group
     */
    protected Set getServerGroups() {
        // Groups come from the topology cache held for the current request.
        TopologyCache cache = ViewBeanUtils.getTopologyCache(getRequestContext());
        return cache.getAllServerGroups();
    }

    private OptionList createComboServerGroupsOptionList() {
        Set serverGroups = getServerGroups();
        ServerGroupCacheEntry serverGroup;
        Iterator it = serverGroups.iterator();
        // The TreeSet sorts names and removes duplicates. For example, groups named b, a, a become
        // options a then b.
        TreeSet orderedServerGroups = new TreeSet();
        while (it.hasNext()) {
            serverGroup = (ServerGroupCacheEntry) it.next();
            orderedServerGroups.add(serverGroup.getName());
        }

        // The array is sized from the sorted set, so it is filled exactly, with one option per
        // distinct name.
        CCOption[] options = new CCOption[orderedServerGroups.size()];
        it = orderedServerGroups.iterator();
        for (int i = 0; it.hasNext(); i++) {
            String serverGroupName = (String) it.next();
            options[i] = new CCOption(serverGroupName, serverGroupName, false);
        }
        // With no groups, a single placeholder option is used; getErrorMsg rejects it when the
        // add-to-group box is checked.
        if (options.length == 0) {
            options = new CCOption[1];
            options[0] = new CCOption(getSection() + ".noservergroupsavailable", getSection() + ".noservergroupsavailable", false);
        }
        return new OptionList(options);
    }

    /**
     * Checks if a check box is selected or not
     * 
     * @param checkBoxName Check box name
     * @return true if check box is selected, false otherwise
     */
    private boolean isCheckBoxSelected(String checkBoxName) {
        DefaultModel model = (DefaultModel) getDefaultModel();
        boolean isSelected = false;
        // A value that was never submitted is null and counts as not selected.
        String value = (String) model.getValue(checkBoxName);
        if (value != null) {
            isSelected = value.equals("true");
        }
        return isSelected;
    }

    /**
     * Returns the ServerCacheEntry for a server ID
     * 
     * @param id server ID
     * @return ServerCacheEntry
     */
    private ServerCacheEntry getServerFromId(String id) {
        // getErrorMsg treats a null result from this lookup as "source not found".
        Set servers = getTopologyCache().getAllServers();
        return ViewBeanUtils.getServerForID(id, servers);
    }

}

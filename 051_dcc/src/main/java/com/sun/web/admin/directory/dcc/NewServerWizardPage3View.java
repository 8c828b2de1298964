/*
 * Builds the read-only summary step of the new-server wizard, which shows each value entered on
 * earlier steps as a label and text pair. The constructor registers twenty children, and
 * createChild turns each name into a CCLabel or a CCStaticTextField. beginComponentDisplay then
 * reads the shared default model, fills every text field, and only then calls the superclass
 * display. The values come from keys written by pages 1 and 2, plus the "agent port" and "is
 * directory server" keys, so those keys must be in the model before this page is displayed.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

public class NewServerWizardPage3View
    extends AbstractWizardPage {
    /**
     * Page 3 Label for field <code>host</code>
     */
    private static final String CHILD_LABEL_HOST
        = "Page3LabelHost";

    /**
     * Page 3 Label for field <code>port</code>
     */
    private static final String CHILD_LABEL_PORT
        = "Page3LabelPort";

    /**
     * Page 3 Label for field <code>secure port</code>
     */
    private static final String CHILD_LABEL_SECURE_PORT
        = "Page3LabelSecurePort";

    /**
     * Page 3 Label for field <code>Manager DN</code>
     */
    private static final String CHILD_LABEL_MANAGER_DN
        = "Page3LabelManagerDn";

    /**
     * Page 3 Label for field <code>User ID</code>
     */
    private static final String CHILD_LABEL_USER_ID
        = "Page3LabelUserId";

    /**
     * Page 3 Label for field <code>path</code>
     */
    private static final String CHILD_LABEL_PATH
        = "Page3LabelPath";

    /**
     * Page 3 Label for field <code>settings</code>
     */
    private static final String CHILD_LABEL_SETTINGS
        = "Page3LabelSettings";

    /**
     * Page 3 Label for field <code>server group</code>
     */
    private static final String CHILD_LABEL_SERVER_GROUP
        = "Page3LabelServerGroup";

    /**
     * Page 3 Label for field <code>Agent port</code>
     */
    private static final String CHILD_LABEL_CACAO_PORT
        = "Page3LabelCacaoPort";

    /**
     * Page 3 Label for field <code>description</code>
     */
    private static final String CHILD_LABEL_DESCRIPTION
        = "Page3LabelDescription";

    /**
     * Page 3 Text for field <code>host</code>
     */
    private static final String CHILD_TEXT_HOST
        = "Page3TextHost";

    /**
     * Page 3 Text for field <code>port</code>
     */
    private static final String CHILD_TEXT_PORT
        = "Page3TextPort";

    /**
     * Page 3 Text for field <code>secure port</code>
     */
    private static final String CHILD_TEXT_SECURE_PORT
        = "Page3TextSecurePort";

    /**
     * Page 3 Text for field <code>Manager DN</code>
     */
    private static final String CHILD_TEXT_MANAGER_DN
        = "Page3TextManagerDn";

    /**
     * Page 3 Text for field <code>User ID</code>
     */
    private static final String CHILD_TEXT_USER_ID
        = "Page3TextUserId";

    /**
     * Page 3 Text for field <code>path</code>
     */
    private static final String CHILD_TEXT_PATH
        = "Page3TextPath";

    /**
     * Page 3 Text for field <code>settings</code>
     */
    private static final String CHILD_TEXT_SETTINGS
        = "Page3TextSettings";

    /**
     * Page 3 Text for field <code>server group</code>
     */
    private static final String CHILD_TEXT_SERVER_GROUP
        = "Page3TextServerGroup";

    /**
     * Page 3 Text for field <code>Agent port</code>
     */
    private static final String CHILD_TEXT_CACAO_PORT
        = "Page3TextCacaoPort";

    /**
     * Page 3 Text for field <code>description</code>
     */
        private static final String CHILD_TEXT_DESCRIPTION
        = "Page3TextDescription";

    /**
     * page 3 HREF
     */
    private static final String PAGELET_URL
    = ViewBeanUtils.getJSPPath() + "/NewServerWizardPage3.jsp";

    /**
     * Section in the property files.
     */
    private static final String SECTION = "newserverwizardpage3";

    /**
     * The page name is derived from this class. The model is set before registerChildren so that
     * createChild and beginComponentDisplay both work on the wizard model that the earlier pages
     * filled.
     */
    public NewServerWizardPage3View(View parent, Model model) {
        super(parent, ViewBeanUtils.getPageName(NewServerWizardPage3View.class));
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Returns the JSP that renders these children; the path is built once, when the class loads,
     * from ViewBeanUtils.getJSPPath().
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Always returns null, so this step never reports a validation error; it only displays values.
     */
    public String getErrorMsg() {

        return null;
    }

    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException {

        Model model = getDefaultModel();

        // get the current i18n
        CCI18N i18n = getI18n();

        // host
        String hostCombo = (String)model.getValue("Page1RadioButtonHost");
        // The page-1 radio value is a property key that says where the host came from: the
        // registered-host combo box or the free-text host field.
        String hostString = null;
        if (hostCombo.equals("newserverwizardpage1.radiobutton.registered")) {
            hostString = (String)model.getValue("Page1ComboboxHost");
        } else if (hostCombo.equals("newserverwizardpage1.radiobutton.others")) {
            hostString = (String)model.getValue("Page1TextfieldHost");
        } else {
            // Any other radio value leaves hostString null, which is logged here and then shown as
            // the not-set message below.
            ViewBeanUtils.debug("ERROR: value of hostCombo of Page 1 is: "+hostCombo);
        };
        CCStaticTextField hostText = (CCStaticTextField) getChild(CHILD_TEXT_HOST);
        // The host check is only for null, unlike the loop below, so an empty host string is shown
        // as an empty field rather than as the not-set text.
        if (hostString != null) {
            hostText.setValue(hostString);
        } else {
            hostText.setValue(i18n.getMessage(SECTION+".valuenotset"));
        }
        // port, secure port, path, manager dn, user id, description
        String page1Keys[] = {"Page1TextfieldPort", "Page1TextfieldSecurePort", "Page1TextfieldPath",
                               "Page1TextfieldManagerDn", "Page1TextfieldUserId", "Page1TextfieldDescription"};
        // The two arrays are parallel: the model key page1Keys[i] fills the child names[i].
        // Reordering one array without the other would show values under the wrong labels.
        String names[] = {CHILD_TEXT_PORT, CHILD_TEXT_SECURE_PORT, CHILD_TEXT_PATH,
                               CHILD_TEXT_MANAGER_DN,CHILD_TEXT_USER_ID, CHILD_TEXT_DESCRIPTION};
        for (int i=0; i<page1Keys.length; i++) {
            CCStaticTextField text = (CCStaticTextField) getChild(names[i]);
            String value = (String)model.getValue(page1Keys[i]);
            // Null and empty values both fall back to the localized
            // newserverwizardpage3.valuenotset message. For example, an empty secure port field on
            // page 1 is shown as that message instead of a blank.
            if (value != null && value.length() != 0) {
                text.setValue(value);
            } else {
                text.setValue(i18n.getMessage(SECTION+".valuenotset"));
            }
        }

        // settings
        setDisplayFieldValue(CHILD_TEXT_SETTINGS, getSettingsText());

        // server group
        setDisplayFieldValue(CHILD_TEXT_SERVER_GROUP, getServerGroup());

        // Agent port
        setDisplayFieldValue(CHILD_TEXT_CACAO_PORT, getAgentPort());

        // Runs last, once every text field already holds its value.
        super.beginComponentDisplay(event);
    }

    /**
     * Every name registered here must also be listed in createChild, which throws
     * IllegalArgumentException for any name it does not know.
     */
    protected void registerChildren() {
        // labels
        registerChild(CHILD_LABEL_HOST, CCLabel.class);
        registerChild(CHILD_LABEL_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_SECURE_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_MANAGER_DN, CCLabel.class);
        registerChild(CHILD_LABEL_USER_ID, CCLabel.class);
        registerChild(CHILD_LABEL_PATH, CCLabel.class);
        registerChild(CHILD_LABEL_SETTINGS, CCLabel.class);
        registerChild(CHILD_LABEL_SERVER_GROUP, CCLabel.class);
        registerChild(CHILD_LABEL_CACAO_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
        // texts
        registerChild(CHILD_TEXT_HOST, CCStaticTextField.class);
        registerChild(CHILD_TEXT_PORT, CCStaticTextField.class);
        registerChild(CHILD_TEXT_SECURE_PORT, CCStaticTextField.class);
        registerChild(CHILD_TEXT_MANAGER_DN, CCStaticTextField.class);
        registerChild(CHILD_TEXT_USER_ID, CCStaticTextField.class);
        registerChild(CHILD_TEXT_PATH, CCStaticTextField.class);
        registerChild(CHILD_TEXT_SETTINGS, CCStaticTextField.class);
        registerChild(CHILD_TEXT_SERVER_GROUP, CCStaticTextField.class);
        registerChild(CHILD_TEXT_CACAO_PORT, CCStaticTextField.class);
        registerChild(CHILD_TEXT_DESCRIPTION, CCStaticTextField.class);
    }

    /**
     * Label names get a CCLabel and text names get a CCStaticTextField, both created with a null
     * initial value. An unknown name fails at once instead of returning null.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LABEL_HOST)||
            name.equals(CHILD_LABEL_PORT)||
            name.equals(CHILD_LABEL_SECURE_PORT)||
            name.equals(CHILD_LABEL_MANAGER_DN)||
            name.equals(CHILD_LABEL_USER_ID)||
            name.equals(CHILD_LABEL_PATH) ||
            name.equals(CHILD_LABEL_SETTINGS) ||
            name.equals(CHILD_LABEL_SERVER_GROUP) ||
            name.equals(CHILD_LABEL_CACAO_PORT) ||
            name.equals(CHILD_LABEL_DESCRIPTION)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_TEXT_HOST)||
            name.equals(CHILD_TEXT_PORT)||
            name.equals(CHILD_TEXT_SECURE_PORT)||
            name.equals(CHILD_TEXT_MANAGER_DN)||
            name.equals(CHILD_TEXT_USER_ID)||
            name.equals(CHILD_TEXT_PATH) ||
            name.equals(CHILD_TEXT_SETTINGS) ||
            name.equals(CHILD_TEXT_SERVER_GROUP) ||
            name.equals(CHILD_TEXT_CACAO_PORT) ||
            name.equals(CHILD_TEXT_DESCRIPTION)) {
            child = new CCStaticTextField(this, name, null);
        } else {
            throw new IllegalArgumentException(
                    "NewServerWizardPage3View : Invalid child name [" + name + "]");
        }
        return child;
    }

    /**
     * The model must hold an Integer under "agent port"; its decimal text is returned, so 8080
     * becomes "8080".
     */
    private String getAgentPort() {
        Integer agentPort = (Integer) getDefaultModel().getValue("agent port");
        return agentPort.toString();
    }

    /**
     * The group combo value is used only when the page-2 checkbox value is the string "true".
     * Otherwise the string newserverwizardpage3.valuenotset is returned as it stands.
     */
    private String getServerGroup() {
        String serverGroup;
        if ("true".equals(getDefaultModel().getValue("Page2CheckboxAddServerToGroup"))) {
            serverGroup = (String) getDefaultModel().getValue("Page2ComboboxServerGroups");
        } else {
            serverGroup = SECTION+".valuenotset";
        }
        return serverGroup;
    }

    /**
     * Picks one of two localized sentences. If page 2 chose copying settings from a server, the
     * copysettings message is formatted with that server's short display name and a list of the
     * chosen settings. Otherwise the defaultsettings message is used.
     */
    private String getSettingsText() {
        String text = null;
        Model model = getDefaultModel();

        // get the server to copy
        String copyServer = null;
        String sCopySettings = (String)model.getValue("Page2RadioButtonSettings");
        // copyServer stays null unless the radio value matches exactly, and a null copyServer
        // leads to the default-settings text.
        if (sCopySettings != null &&
            sCopySettings.equals(".radiobutton.copysettings")) {
            copyServer = (String)model.getValue("Page2ComboboxServer");
        }
        if (copyServer != null) {
            // The combo box holds a server ID, which is resolved through the session into a cache
            // entry so the short host display can be built.
            ServerCacheEntry server = ViewBeanUtils.getServerForID(copyServer, getSession());
            String display = ViewBeanUtils.getHostShortDisplay(server, getI18n());
            String settingsToCopy = getSettingsToCopy();

            // format the string
            String args[] = {display, settingsToCopy};
            text = getI18n().getMessage(SECTION+".copysettings", args);
        } else {
            text = getI18n().getMessage(SECTION+".defaultsettings");
        }

        return text;
    }

    /**
     * Chooses the directory-server or the proxy-server settings array, each paired with a label
     * array of the same indexes. It returns an HTML bulleted list with the translated label of
     * every setting whose model value is the string "true". If only indexes 0 and 2 are "true",
     * the list has those two labels in that order. If none are "true", an empty list is still
     * returned.
     */
    private String getSettingsToCopy() {
        StringBuffer buffer = new StringBuffer();

        String setting[];
        String label[];
        // Any value other than the string "true", including a Boolean or null, selects the
        // proxy-server arrays.
        if ("true".equals(getDefaultModel().getValue("is directory server"))) {
            setting = CopyDirectoryServerConfigurationWizardSettingsView.MAIN_SETTINGS_TO_COPY;
            label = CopyDirectoryServerConfigurationWizardSettingsView.MAIN_SETTINGS_TO_COPY_LABEL;
        } else {
            setting = CopyProxyServerConfigurationWizardSettingsView.SETTINGS_TO_COPY;
            label = CopyProxyServerConfigurationWizardSettingsView.SETTINGS_TO_COPY_LABELS;
        }

        buffer.append("<ul>");
        // The label array is indexed with the same i as the setting array, so both must have at
        // least as many entries as setting has.
        for (int i=0; i<setting.length; i++) {
            if ("true".equals(getDefaultModel().getValue(setting[i]))) {
                buffer.append("<li>").append(getI18n().getMessage(label[i])).append("</li>");
            }
        }
        buffer.append("</ul>");

        return buffer.toString();
    }
}

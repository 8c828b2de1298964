/*
 * Builds and checks the wizard page that picks, without replication, where a new suffix goes:
 * either one server group or a list of servers. createChild builds three widgets on demand: an
 * add/remove list, a radio button that chooses between groups and servers, and a drop-down of
 * group names from the topology cache. The add/remove model is cached in the default model under
 * PROPERTY_ADD_REMOVE_MODEL, so selections survive when the widget is rebuilt. The available and
 * preselected server lists both leave out servers that already hold a replica of the suffix named
 * by the default model's InformationSuffixDN value. getErrorMsg reads the radio's value and checks
 * either the chosen group or each selected server, returning null when no check fails.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

/**
 * ServersNoReplicationPage.
 */
public class NewSuffixServersNoReplicationPageView extends AbstractWizardPage
{

    private static final String PAGELET_URL = ViewBeanUtils
            .getJSPPath()
            + "/NewSuffixServersNoReplicationPage.jsp";
    /**
     * Prefix for this page's message keys; SERVERS, GROUPS and NO_SERVER_GROUPS are built from it.
     */
    private static final String SECTION = 
        "newsuffixserversnoreplicationpage";
    // Children
    static final String CHILD_ADDREMOVE = "ServersNoReplicationAddRemove";
    static final String CHILD_RADIO = "ServersNoReplicationRadio";
    static final String CHILD_COMBOBOX_GROUPS = "ServersNoReplicationComboBoxGroup";

    // Properties
    static final String PROPERTY_ADD_REMOVE_MODEL = "ServersNoReplicationModelProperty";
    static final String PROPERTY_ADD_REMOVE = "ServersNoReplicationAddRemoveProperty";
    
    static final String SERVERS = SECTION + ".servers";
    static final String GROUPS = SECTION + ".groups";
    /**
     * Instance field, so each page builds its own list; each option uses the same string as label
     * and value, with GROUPS first and SERVERS second.
     */
    final OptionList RADIO_OPTIONS = new OptionList(new String[] {
            GROUPS, SERVERS }, new String[] { GROUPS, SERVERS });
    /**
     * Placeholder option put in the group drop-down when no group names exist; getErrorMsg
     * recognises it by value and reports that no groups are defined rather than looking up a group
     * by this name.
     */
    static final String NO_SERVER_GROUPS = SECTION + ".noservergroups";

    /**
     * NewSuffixServersNoReplicationPageView constructor.
     * 
     * @param parent
     *                the parent
     * @param model
     *                the model
     * @param name
     *                the name
     */
    public NewSuffixServersNoReplicationPageView(View parent, Model model,
            String name) {
        // createChild later reads the cached widget models, the radio value and the suffix DN from
        // the default model set here.
        super(parent, name);
        // Save off model
            setDefaultModel(model);
        // Register children
        registerChildren();
    }

    /**
     * NewSuffixServersNoReplicationPageView constructor.
     * 
     * @param parent
     *                the parent
     * @param model
     *                the model
     */
    public NewSuffixServersNoReplicationPageView(View parent, Model model) {
        this(parent, model, ViewBeanUtils
                .getPageName(NewSuffixServersNoReplicationPageView.class));
    }

    /**
     * return the JSP URL
     * 
     * @return the JSP URL
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns the error message
     * 
     * @return the error message
     */
    public String getErrorMsg() {
        // Stays null unless a check fails. Each failure is appended by addToErrorMessage with the
        // separator "\\n", which is a backslash followed by n rather than a newline, so several
        // problems come back in one string.
        String errorMsg = null;
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        // Compared with GROUPS; any other value, including null, takes the server-list branch.
        Object radio = getDisplayFieldValue(CHILD_RADIO);
        if (GROUPS.equals(radio)) {
            String groupName = (String) getDisplayFieldStringValue(CHILD_COMBOBOX_GROUPS);
            if (NO_SERVER_GROUPS.equals(groupName)) {
                errorMsg = i18n
                        .getMessage("newsuffixserversnoreplicationpage.noservergroupsdefined.error");
            } else {
                // Check that the group is still defined
                ServerGroupCacheEntry group = ViewBeanUtils.getServerGroupByName(groupName,
                        getSession());
                // A group name that no longer resolves in the session yields a group-not-found
                // message that names it.
                if (group == null) {
                    String[] arg = { groupName };
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, i18n
                            .getMessage(
                                    "newsuffixserversnoreplicationpage.groupnotfound.error",
                                    arg), "\\n");
                } else {
                    // Check that there are still servers in that group
                    Set members = ViewBeanUtils.getMembers(group, true);
                    // getMembers is called with true; an empty member set gives the
                    // group-has-no-members message.
                    if (members.size() == 0) {
                        String[] arg = { groupName };
                        errorMsg = ViewBeanUtils
                                .addToErrorMessage(errorMsg, i18n.getMessage(
                                        "newsuffixserversnoreplicationpage.grouphasnomembers.error",
                                        arg), "\\n");
                    }
                }                
            }
        } else {
            // Check that there is at least 1 server selected
            CCAddRemove addRemove = (CCAddRemove) getChild(CHILD_ADDREMOVE);
            CCAddRemoveModel model = (CCAddRemoveModel) addRemove.getModel();
            // Servers in the selected column of this widget. An empty list gives the
            // empty-destination message, and the loop below then adds nothing.
            OptionList selectedOptions = model.getSelectedOptionList(addRemove);
            int size = selectedOptions.size();
            if (size == 0) {
                errorMsg = i18n
                .getMessage("newsuffixserversnoreplicationpage.emptydestinationservers");
            }
            
            for(int i=0; i<selectedOptions.size(); i++) {
                Option option = (Option) selectedOptions.get(i);
                String serverID = option.getValue();
                
                // The option value is a server ID and is looked up among all DS servers in the
                // topology cache; the option label, not the ID, goes into any message.
                DSServerCacheEntry server = ViewBeanUtils
                            .getDirectoryServerForID(serverID,
                                    getTopologyCache().getAllDSServers());
                String[] arg = { option.getLabel()};
                // Check that the server is still registered
                if (server == null) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, 
                    i18n.getMessage("general.servernotfound.msg", arg), "\\n");
                // Check that the server is still running
                } else if (!ViewBeanUtils
                        .isServerRunning(server, false, getSession())) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                            i18n.getMessage("general.serverstopped.msg", arg),
                            "\\n");
                } else if (!ViewBeanUtils.isServerAccessible(server)) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                        i18n.getMessage("general.servernotaccessible.msg", arg),
                        "\\n");
                } else if (ViewBeanUtils.isFrozen(server)) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, 
                    i18n.getMessage("general.serverfrozen.msg", arg), "\\n");
                }
            }
        }
        return errorMsg;
    }

    /**
     * Registers the child
     */
    protected void registerChildren() {
        // Only names are tied to classes here; instances come from createChild, which throws for
        // any name other than these three.
        registerChild(CHILD_ADDREMOVE, CCAddRemove.class);
        registerChild(CHILD_COMBOBOX_GROUPS, CCDropDownMenu.class);
        registerChild(CHILD_RADIO, CCRadioButton.class);
    }

    /**
     * Creates the child
     * 
     * @param name
     *                the child name
     * @return the child
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_ADDREMOVE)) {
            // The add/remove model is built once per default model. On first creation it is filled
            // and stored under PROPERTY_ADD_REMOVE_MODEL, and later calls reuse it, so moves
            // between columns are kept.
            CCAddRemoveModel model = (CCAddRemoveModel) getDefaultModel()
                    .getValue(PROPERTY_ADD_REMOVE_MODEL);
            if (model == null) {
                model = new CCAddRemoveModel();
                model.setAvailableOptionList(createAvailableServersOptionList());
                model.setSelectedOptionList(createSelectedServersOptionList());
                model
                        .setAvailableLabel("newsuffixserversnoreplicationpage.available.label");
                model
                        .setSelectedLabel("newsuffixserversnoreplicationpage.selected.label");
                // Disable move up/down options
                model.setShowMoveUpDownButtons("false");

                getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, 
                    model);
            }
            // Create the CCAddRemove
            CCAddRemove addRemove = new CCAddRemove(this, model, name);
            // A new CCAddRemove is made on every call even when the model is reused, and the
            // newest one replaces the previous one under PROPERTY_ADD_REMOVE.
            addRemove.setSortOnAdd(true);
            getDefaultModel().setValue(PROPERTY_ADD_REMOVE,
                    addRemove);
            child = addRemove;
        } else if (name.equals(CHILD_RADIO)) {
            CCRadioButton rb = new CCRadioButton(this, name, null);
            rb.setOptions(RADIO_OPTIONS);
            Object value = getDefaultModel().getValue(CHILD_RADIO);
            // The radio is set to SERVERS only when the default model holds nothing under
            // CHILD_RADIO; a stored choice is left alone.
            if (value == null) {
                rb.setValue(SERVERS);
            }
            child = rb;
        } else if (name.equals(CHILD_COMBOBOX_GROUPS)) {
            CCDropDownMenu combo = new CCDropDownMenu(this, name, null);
            // Group options are rebuilt from the topology cache each time the drop-down is
            // created.
            OptionList options = createComboGroupsOptionList();
            combo.setOptions(options);
            child = combo;
        } else {
            throw new IllegalArgumentException(
                    "NewSuffixServersNoReplicationPageView : Invalid child name [" + name + "]");
        }
        return child;
    }

    /**
     * Creates the OptionList of the choicelists available.
     */
    private OptionList createAvailableServersOptionList() {
        getTopologyCache();
        // Starts from every registered server of type DS, one option per server with its ID as the
        // value.
        OptionList allServers = ViewBeanUtils.createRegisteredServersOptionList(getRequestContext(),
                    "DS");
        String selectedServerID = 
            (String) getDefaultModel().getValue("SelectedServerID");
        OptionList availableServers;
        
        // When the default model holds a SelectedServerID, that server is left out here because
        // createSelectedServersOptionList may place it in the selected column. Both branches drop
        // servers that already hold the suffix. Example: with servers A, B and C, where A is
        // selected and C holds the suffix, only B is available.
        if (selectedServerID != null) {
            // Create Options
            availableServers = new OptionList();
            // Filter out the selected server
            for (int i=0; i<allServers.size(); i++) {
                Option op = allServers.get(i);
                if (!selectedServerID.equals(op.getValue()) && 
                        !serverContainsReplica(op.getValue())) {
                    availableServers.add(op);
                }
            }
        } else {
            availableServers = new OptionList();
            // Filter out the servers that already contain the suffix
            for (int i=0; i<allServers.size(); i++) {
                Option op = allServers.get(i);
                if (!serverContainsReplica(op.getValue())) {
                    availableServers.add(op);
                }
            }
        }
        return availableServers;
    }
    
    /**
     * Creates the OptionList of the choicelists selected.
     */
    private OptionList createSelectedServersOptionList() {
        OptionList selectedServers = new OptionList();
        
        String selectedServerID = 
            (String) getDefaultModel().getValue("SelectedServerID");
        // The SelectedServerID server is preselected only if it does not hold the suffix and is
        // found in the topology cache; otherwise the selected column starts empty.
        if ((selectedServerID != null) && !serverContainsReplica(selectedServerID)){
            CCI18N i18n = getI18n();
            DSServerCacheEntry server = 
                ViewBeanUtils.getDirectoryServerForID(selectedServerID, 
                        getTopologyCache().getAllDSServers());
            if (server !=null) {
                // The short host display becomes the label, and the option is added enabled.
                String display = ViewBeanUtils.getHostShortDisplay(server, i18n);
                selectedServers.add(new CCOption(display, selectedServerID, false));
            }
       }
       return selectedServers;
    }

    /**
     * Creates the OptionList for the server group combobox
     * 
     * @return OptionList of server groups
     */
    private OptionList createComboGroupsOptionList() {
        OptionList options = new OptionList();
        // Names come back in a SortedSet, so the options follow that set's ordering.
        SortedSet serverGroupNames    = ViewBeanUtils.getServerGroupNames(getServerGroups());
        if (serverGroupNames.size() > 0) {

            Iterator it = serverGroupNames.iterator();
            while(it.hasNext()) {
                String serverGroupName = (String) it.next();
                options.add(new CCOption(serverGroupName, serverGroupName, false));   
            }
        } else {
            // With no groups, the drop-down holds only the NO_SERVER_GROUPS placeholder.
            options.add(new CCOption(NO_SERVER_GROUPS, NO_SERVER_GROUPS, false));  
        }
            return options;
        }
    /**
     * Returns all the server groups of the topology cache
     * 
     * @return Set of server groups
     */
    private Set getServerGroups() {
        return getTopologyCache().getAllServerGroups();
    }

    
    /**
     * Checks if the specified serverID has already a replica
     * @param serverID
     */
    private boolean serverContainsReplica(String serverID) {
        boolean serverContainsReplica = false;

        // An unknown server ID gives false. Otherwise both the suffix DN and each replica's suffix
        // DN are lowercased before areDNsEqual, and the loop stops at the first match.
        DSServerCacheEntry server = 
            ViewBeanUtils.getDirectoryServerForID(serverID, 
                    getTopologyCache().getAllDSServers());
        String suffixDN = (String) getDefaultModel().getValue("InformationSuffixDN");
        suffixDN = suffixDN.toLowerCase();
        if (server != null) {
            Iterator it = server.getReplicas().iterator();
            while (it.hasNext() && !serverContainsReplica) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
                serverContainsReplica = ViewBeanUtils.areDNsEqual(suffixDN, 
                        replica.getSuffix().getDN().toLowerCase());
            }
        }
        return serverContainsReplica;
    }
}

/*
 * Builds and checks the wizard page that assigns directory servers to master, hub and consumer
 * columns for a new suffix when replication is chosen. createChild builds a three-column
 * TripleAddRemove whose model is cached in the default model under PROPERTY_ADD_REMOVE_MODEL. When
 * the ReplicationRadio value selects the existing topology, the columns are prefilled with servers
 * that already hold a replica of the suffix in each role, labelled as existing and disabled. The
 * available column lists DS servers that hold no replica of that suffix. beginComponentDisplay
 * sets a legend when the suffix is already replicated, and getErrorMsg requires a master and at
 * least one enabled server, then checks the state of each enabled server.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;

import java.util.Iterator;

/**
 * ReplicationServersPage.
 */
public class NewSuffixServersReplicationPageView extends AbstractWizardPage
{

    private static final String PAGELET_URL = 
        ViewBeanUtils.getJSPPath() + "/NewSuffixServersReplicationPage.jsp";
    private static final String SECTION = 
        "newsuffixserversreplicationpage";
    /**
     * Name of the three-column widget; also used by getErrorMsg to fetch it.
     */
    static final String CHILD_ADD_REMOVE = "ReplicationServersAddRemove";
    /**
     * Label that shows a legend only when the suffix is already replicated.
     */
    private static final String CHILD_EXISTING_REPLICA = "ExistingReplicaLabel";
    public static final String CHILD_CHECKBOX = "ReplicationServersCheckBox";

    // Properties
    public static final String PROPERTY_ADD_REMOVE = "ReplicationServersAddRemove";
    public static final String PROPERTY_ADD_REMOVE_MODEL = "ReplicationServersModel";
    
    // Checkbox values
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    
    /**
     * NewSuffixServersReplicationPageView constructor.
     * @param parent the parent
     * @param model the model
     * @param name the name
     */
    public NewSuffixServersReplicationPageView(View parent, 
                                               Model model, 
                                               String name) {
        super(parent, name);
	// Save off model
    setDefaultModel(model);
	// Register children
    registerChildren();
    }

    /**
     * NewSuffixServersReplicationPageView constructor.
     * @param parent the parent
     * @param model the model
     */
    public NewSuffixServersReplicationPageView(View parent,
                                                Model model) {
        this(parent, 
             model,
             ViewBeanUtils.getPageName(NewSuffixServersReplicationPageView.class));
    }
    
    /**
     * return the JSP URL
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
        // Stays null unless a check fails; messages are joined with the two-character separator
        // "\\n".
        String errorMsg = null;
        TripleAddRemove addRemove =
            (TripleAddRemove) getChild(CHILD_ADD_REMOVE);
        TripleAddRemoveModel model = addRemove.getModel();
        OptionList selectedMasters = model.getSelected1OptionList(addRemove);
        // An absent or empty master column fails at once. Existing masters count toward this test
        // even though they are disabled.
        if (selectedMasters == null || selectedMasters.size() == 0) {
            errorMsg = getI18n().getMessage("newsuffixserversreplicationpage.nomasters");
        } else { 
            // Disabled options are the prefilled existing replicas, so these three checks look
            // across masters, hubs and consumers for at least one newly added server. Example: if
            // the masters hold only an existing replica and the hubs hold one new server, the hub
            // check finds it and the nonewsuffixes message is avoided.
            boolean notDisabledFound = 
            ViewBeanUtils.containsNotDisabledOption(selectedMasters);
            if (!notDisabledFound) {
                notDisabledFound = ViewBeanUtils.containsNotDisabledOption(model
                        .getSelected2OptionList(addRemove));
            }
            if (!notDisabledFound) {
                notDisabledFound = ViewBeanUtils.containsNotDisabledOption(model
                        .getSelected3OptionList(addRemove));
            }
            if (!notDisabledFound) {
                errorMsg = getI18n().getMessage(
                        "newsuffixserversreplicationpage.nonewsuffixes");
            } else {
                // getErrorMessage is chained over masters, hubs and consumers, each call appending
                // to the text so far; null hub or consumer lists are skipped.
                errorMsg = getErrorMessage(null, selectedMasters);
                 OptionList selectedHubs = model.getSelected2OptionList(addRemove);
                 if (selectedHubs != null) {
                 errorMsg = getErrorMessage(errorMsg, selectedHubs);
                 }
                 OptionList selectedConsumers = model.getSelected3OptionList(addRemove);
                 if (selectedConsumers != null) {
                 errorMsg = getErrorMessage(errorMsg, selectedConsumers);
                 }
            }
        }
        return errorMsg;
    }

    /**
     * This method is executed before the real content of the page is
     * displayed. Information which needs to be dynamically obtained from the
     * model gets initialized here.
     * 
     * @param event
     *                the begin display event
     * @exception ModelControlException
     *                 if an exception occurs while obtaining values from one of
     *                 the models
     */
    public void beginComponentDisplay(DisplayEvent event) 
    throws ModelControlException {
    // Check if the suffix is replicated
    if (isSuffixReplicated()) {
            // The legend string is set when a replicated replica of the suffix exists and cleared
            // otherwise, before the superclass display runs.
            setDisplayFieldValue(CHILD_EXISTING_REPLICA,
                    "general.existingreplica.legend");
    } else {
            setDisplayFieldValue(CHILD_EXISTING_REPLICA, "");
    }
    // Super begin
        super.beginComponentDisplay(event);
    }

    /**
     * Registers the child
     */
    protected void registerChildren() {
        // Only names are tied to classes here; createChild makes the instances and throws for any
        // other name.
        registerChild(CHILD_ADD_REMOVE, TripleAddRemove.class);
        registerChild(CHILD_EXISTING_REPLICA, CCLabel.class);
        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Creates the child
     * @param name the child name
     * @return the child
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_ADD_REMOVE)) {
            // The model's columns are computed only on first creation; a cached model is reused so
            // the user's assignments survive.
            TripleAddRemoveModel model = (TripleAddRemoveModel) getDefaultModel().getValue(
                                                PROPERTY_ADD_REMOVE_MODEL);
            if (model == null) {
                model = new TripleAddRemoveModel();
                model.setAvailableOptionList(createAvailableServersOptionList());
                // Collects every prefilled existing replica from all three columns, so the model
                // marks them disabled.
                OptionList disabledOptions = new OptionList();
                // Extending existing topology
                // Masters
                OptionList masters;
                // extendTopology is checked for each role; when it is false, all three selected
                // columns start empty.
                if (extendTopology()) {
                    masters = createExistingMastersOptionList();
                } else {
                    masters = new OptionList();
                }
                ViewBeanUtils.addOptions(disabledOptions, masters);
                OptionList hubs;
                if (extendTopology()) {
                    hubs = createExistingHubsOptionList();
                } else {
                    hubs = new OptionList();
                }
                ViewBeanUtils.addOptions(disabledOptions, hubs);
                // Consumers
                OptionList consumers;
                if (extendTopology()) {
                    consumers = createExistingConsumersOptionList();
                } else {
                    consumers = new OptionList();
                }
                ViewBeanUtils.addOptions(disabledOptions, consumers);
                model.setSelected1OptionList(masters);
                model.setSelected2OptionList(hubs);
                model.setSelected3OptionList(consumers);
                model.setDisabledOptions(disabledOptions);
                model
                        .setAvailableLabel("newsuffixserversreplicationpage.available.label");
                model
                        .setSelected1Label("newsuffixserversreplicationpage.masters.label");
                model
                        .setSelected2Label("newsuffixserversreplicationpage.hubs.label");
                model
                        .setSelected3Label("newsuffixserversreplicationpage.consumers.label");
                // Save in the model
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
                // Create the TripleAddRemove
                TripleAddRemove addRemove = new TripleAddRemove(this, model, name);
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE, addRemove);
                child = addRemove;
            } else {
                TripleAddRemove addRemove = new TripleAddRemove(this, model, name);
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE, addRemove);
                child = addRemove;
            }
            
        } else if (name.equals(CHILD_EXISTING_REPLICA)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_CHECKBOX)) {
            // TRUE is the checked value and FALSE the unchecked one. The box is set checked only
            // when the default model holds nothing under this child's name.
            CCCheckBox cb = new CCCheckBox(this, name, TRUE, FALSE, true);
            if (getDefaultModel().getValue(name) == null) {
                cb.setValue(TRUE);
            }
            child = cb;
        } else {
            throw new IllegalArgumentException(
                    "NewSuffixServersReplicationPageView : Invalid child name [" + name + "]");
        }
        return child;
    }

    
    /**
     * Creates the OptionList of the choicelists available.
     */
    private OptionList createAvailableServersOptionList() {
        getTopologyCache();
        // Limited to servers of type DS, and drops any server holding a replica of the suffix,
        // whatever its role.
        OptionList allServers = ViewBeanUtils.createRegisteredServersOptionList(getRequestContext(),
                    "DS");
        OptionList options = new OptionList();
        // Filter out the servers that already contain the suffix
        for (int i = 0; i < allServers.size(); i++) {
            CCOption option = (CCOption) allServers.get(i);
            if (!serverContainsReplica(option.getValue())) {
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Creates the OptionList of the masters replicas.
     */
    private OptionList createExistingMastersOptionList() {
        // Role numbers 1, 2 and 3 are passed for masters, hubs and consumers and compared with
        // ReplicaCacheEntry.getRole().
        return createExistingOptionsForRole(1);
    }

    /**
     * Creates the OptionList of the hubs replicas.
     */
    private OptionList createExistingHubsOptionList() {
        return createExistingOptionsForRole(2);
    }

    /**
     * Creates the OptionList of the consumers replicas.
     */
    private OptionList createExistingConsumersOptionList() {
        return createExistingOptionsForRole(3);
    }

    /**
     * Creates the OptionList of the replicas with the given role.
     * 
     * @param role
     */
    private OptionList createExistingOptionsForRole(int role) {
        getTopologyCache();
        // Unlike the available list, this call passes no server-type filter.
        OptionList allServers = ViewBeanUtils.createRegisteredServersOptionList(getRequestContext());
        OptionList options = new OptionList();
        // Keep only the servers holding a replica with the given role
        for (int i = 0; i < allServers.size(); i++) {
            CCOption option = (CCOption) allServers.get(i);
            ReplicaCacheEntry replica = getReplicaForServer(option.getValue());
            // A server qualifies only if its replica of the suffix has exactly this role. Its
            // label is wrapped in the general.existing.option message, and the option is disabled
            // so getErrorMsg skips its state checks.
            if (replica != null && replica.getRole() == role) {
                option.setLabel(getI18n().getMessage(
                        "general.existing.option",
                        new String[] { option.getLabel() }));
                option.setDisabled(true);
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Checks if the specified serverID already contains a replica of the suffix
     * @param serverID
     */
    private boolean serverContainsReplica(String serverID) {
        return getReplicaForServer(serverID) != null;
    }

    /**
     * Returns the ReplicaCacheEntry that serverID contains.
     * 
     * @param serverID
     */
    private ReplicaCacheEntry getReplicaForServer(String serverID) {
        // Returns the first replica on the server whose suffix DN matches InformationSuffixDN
        // through areDNsEqual. It returns null when the server ID is unknown or nothing matches;
        // neither DN is lowercased here.
        ReplicaCacheEntry replica = null;
        DSServerCacheEntry server = ViewBeanUtils.getDirectoryServerForID(serverID,
                getTopologyCache().getAllDSServers());
        String suffixDN = (String) getDefaultModel().getValue("InformationSuffixDN");
        if (server != null) {
            Iterator it = server.getReplicas().iterator();
            while (it.hasNext() && (replica == null)) {
                ReplicaCacheEntry r = (ReplicaCacheEntry) it.next();
                if (ViewBeanUtils.areDNsEqual(suffixDN, r.getSuffix().getDN())) {
                    replica = r;
                }
            }
        }
        return replica;
    }
    
    /**
     * Returns an error message
     * @param options
     */
    private String getErrorMessage(String originalError, OptionList options) {
        // Appends to originalError. Disabled options are skipped. Each enabled option goes through
        // the not-registered, not-running, not-accessible and frozen checks in that order, adding
        // at most one message per server.
        String errorMsg = originalError;
        for(int i=0; i<options.size(); i++) {
            CCOption option = (CCOption) options.get(i);
            String serverID = option.getValue();
            DSServerCacheEntry server = ViewBeanUtils
                    .getDirectoryServerForID(serverID,
                            getTopologyCache().getAllDSServers());
            String[] arg = { option.getLabel() };
            if (!option.isDisabled()) {
                // Check that the server is still registered
                if (server == null) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                            getI18n().getMessage("general.servernotfound.msg",
                                    arg), "\\n");
                } else if (!ViewBeanUtils
                        .isServerRunning(server, false, getSession())) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                            getI18n().getMessage("general.serverstopped.msg",
                                    arg), "\\n");
                } else if (!ViewBeanUtils.isServerAccessible(server)) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, getI18n()
                            .getMessage("general.servernotaccessible.msg", arg),
                            "\\n");
                } else if (ViewBeanUtils.isFrozen(server)) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                            getI18n().getMessage("general.serverfrozen.msg",
                                    arg), "\\n");
                }
            }
        }
        return errorMsg;
    }

    /**
     * Checks whether the suffix is already replicated
     */
    private boolean isSuffixReplicated() {
        // Scans every replica in the topology cache; only replicated ones are compared with the
        // suffix DN, and the scan stops at the first match.
        boolean found = false;
        String suffixDN = (String) getDefaultModel().getValue("InformationSuffixDN");
        Iterator it = getTopologyCache().getAllReplicas().iterator();
        while (it.hasNext() && !found) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
            if (ViewBeanUtils.isReplicated(replica)) {
                found = ViewBeanUtils.areDNsEqual(suffixDN, replica.getSuffix().getDN());
            }
        }
        return found;
    }
    
    /**
     * Returns whether the option selected was extending the existing topology
     */
    private boolean extendTopology() {
        // True only when the default model's ReplicationRadio value equals the existing-topology
        // string; null or any other value leaves the columns empty in createChild.
        return 
            "newsuffixreplicationpage.existingtopology".equals(
                    getDefaultModel().getValue("ReplicationRadio"));
    }
}

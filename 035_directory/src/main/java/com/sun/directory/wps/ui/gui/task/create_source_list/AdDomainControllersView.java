/*
 * Shows a wizard page where the user picks the Active Directory domain controller that becomes the
 * primary synchronization host of the source model, or types in an alternate host and port.
 * getContentPanel creates and runs a GetAdControllersForDomain task at most once per view and runs
 * it again while it has not reached SUCCESS. resetContent then fills the combo box from that
 * task's hosts or, failing that, from the global catalog task's list for the domain name, and
 * preselects a host. applyChanges reads the choice back, may ask the user to confirm a controller
 * other than the FSMO role owner, replaces the earlier order-1 host in the model and stores the
 * result for getHost. The SSL policy listener is detached while resetContent sets checkboxes in
 * code and is attached again at the end.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.DirectorySourceSslPolicyActionListener;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.HostComboBoxModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SslPolicyActionListener;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.gui.view.DirectoryPanel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.task.GetAdControllersForDomain;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.WindowsDomainInformation;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Wizard view that also serves as a SynchronizationHostView: getHost exposes the host chosen in
 * the last applyChanges, and the view shares wizardModel, domainTask and pnlServers across its
 * methods.
 */
public class AdDomainControllersView extends LoadableView implements SuiConstants, SynchronizationHostView {
    /**
     * Gates every alternate-server branch in resetContent and the wiring of the listener for the
     * alternate secure-port checkbox; while false, those branches are skipped and a host not in
     * the list is handled by the domain-name comparison instead.
     */
    private boolean allowAlternateServer = false;
    /**
     * Null until getContentPanel finds both the domain information and the FSMO owner; once set,
     * the lookup and construction are not repeated.
     */
    private GetAdControllersForDomain domainTask = null;

    /**
     * Sets task and sslPolicyListener before initComponents and setDataModel, because setDataModel
     * calls resetContent, which needs pnlServers built and the listener present to detach and
     * reattach.
     */
    public AdDomainControllersView(com.netscape.management.client.console.ConsoleInfo info, GetGlobalCatalogInfo task,
            ActiveDirectorySourceModel model) {
        super(info);
        this.task = task;
        this.sslPolicyListener = new DirectorySourceSslPolicyActionListener(model);
        initComponents();
        setDataModel(model);
    }

    public String getHelpTopic() {
        return "create_ad_ds";
    }

    /**
     * True only after getContentPanel has run through to the end at least once.
     */
    public boolean isComplete() {
        return completed;
    }

    public String getTitleText() {
        return PSWResourceSet.getString("createAdsFromDomainTask", "TASK_NAME");
    }

    /**
     * A failing resetContent is logged at level 0 and swallowed, so the model stays stored even
     * when the view could not be refreshed.
     */
    public void setDataModel(ActiveDirectorySourceModel model) {
        // model is the information that the user has chosen thusfar
        wizardModel = model;
        try {
            resetContent();
        } catch (ConfigurationViewException cve) {
            Debug.println(0, "ERROR: FAILED TO RESET VIEW - " + cve.getLocalizedMessage());
        }

    }

    /**
     * Runs the controller lookup if needed, refreshes the list, marks the page complete and
     * notifies listeners before returning the panel.
     */
    public JPanel getContentPanel() throws Exception {

        // Don't do the expensive domain call more than we have to
        if (domainTask == null) {
            // Both lookups are keyed by the display name, so without it domainTask stays null and
            // resetContent uses the unfiltered list.
            if ((wizardModel != null) && (wizardModel.getDisplayName() != null)) {
                SynchronizationHostModel fsmoRoleOwner = task.getFsmoDomainController(wizardModel.getDisplayName());
                WindowsDomainInformation info = task.getWindowsDomainInformationFromName(wizardModel.getDisplayName());
                CredentialsModel creds = wizardModel.getCredentials();

                // If either lookup returns null, no task is made and the next call tries again.
                if ((info != null) && (fsmoRoleOwner != null)) {
                    domainTask = new GetAdControllersForDomain(task, fsmoRoleOwner, creds, info);
                    domainTask.executeAndWait();
                    // Hands the same task to the model so later steps can read its results.
                    wizardModel.setAdControllerFiltrationTask(domainTask);
                }
            }
        }

        // status 2: the task finished successfully
        if ((domainTask != null) && (domainTask.getExecutionStatus() != Task.SUCCESS)) {
            // A task that has not reached SUCCESS is run again on each call to this method.
            domainTask.executeAndWait();
        }

        // Runs after the task so a successful task's filtered host list replaces the unfiltered
        // one.
        resetContent();

        JPanel contentPanel = getInternalPanel();

        // Set before the event fires so listeners asking isComplete already see true.
        completed = true;

        fireBlankPanelEvent(new BlankPanelEvent(this, this));

        return contentPanel;
    }

    protected JPanel getInternalPanel() {
        return outerPanel;
    }

    /**
     * Reports the size of outerPanel, which initComponents builds during construction.
     */
    public java.awt.Dimension getPreferredSize() {
        JPanel panel = getInternalPanel();

        return panel.getPreferredSize();
    }

    /**
     * Does nothing when there is no wizard model; otherwise one of two branches puts a single
     * order-1 host into the model, taken from the combo box or from the alternate-server fields.
     */
    protected void applyChanges() throws ConfigurationViewException {
        if (wizardModel != null) {
            if (!pnlServers.altServerIsSelected()) {
                // add synchronization host
                Object o = pnlServers.getCbServers().getSelectedItem();

                // An empty combo box gives a null selection, which fails this check, so the user
                // is told that no primary host was set.
                if (!(o instanceof HostComboBoxModel.BasicHostModelWrapper)) {
                    throw new ConfigurationViewException(PSWResourceSet.getString("createAdsFromDomainTask", "SET_PRIMARY_HOST_EMPTY"));
                }

                SynchronizationHostModel selectedDC = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                SynchronizationHostModel fsmoRoleOwner = task.getFsmoDomainController(wizardModel.getDisplayName());

                // The comparison ignores the SSL option, so choosing the FSMO owner with a
                // different secure-port setting does not trigger the prompt.
                if ((fsmoRoleOwner != null) && !selectedDC.equalsIgnoreSSLOption(fsmoRoleOwner)) {
                    // Ask the user if this is cool.
                    int chosenOption = JOptionPane.showConfirmDialog(this,
                            PSWResourceSet.getString("ad", "NOT_SELECTED_FSMO_ROLE",
                                    new String[] { fsmoRoleOwner.toString(), selectedDC.toString() })
                                    + "\n",
                            PSWResourceSet.getString("ad", "NOT_SELECTED_FSMO_ROLE_TITLE"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    // Any answer other than Yes, including closing the dialog, counts as No.
                    if (JOptionPane.YES_OPTION != chosenOption) { // User says, "NO"
                        ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("ad",
                                "NOT_SELECTED_FSMO_ROLE_TITLE"));
                        // Have the wizard pay attention to this and do nothing.
                        cve.setUserAlreadyAlerted(true);
                        // Marks the exception as already shown and as not cancelling, so the
                        // wizard stays on this page without a second message.
                        cve.setShouldCancel(false);
                        throw cve;
                    }
                }

                if (selectedDC != null) {
                    // Copies the secure-port checkbox onto the chosen host object before it is
                    // stored in the model.
                    selectedDC.setPortSSLOption(pnlServers.getSelectedChkServerSecurePort());

                    try {
                        // Order 1 marks the primary host; resetContent looks for this value to
                        // restore the selection.
                        selectedDC.setHostOrderOfSignificance(1);
                    } catch (InvalidValueException ive) {
                    } // cannot be invalid

                    // If there is a previous primary host, remove it from here
                    SynchronizationHostModel[] previousHosts = wizardModel.getHostsArray();

                    // Removes only the first order-1 host found and then stops, so the new primary
                    // host does not sit beside the old one.
                    for (int i = 0; i < previousHosts.length; i++) {
                        if (previousHosts[i].getHostOrderOfSignificance() == 1) {
                            wizardModel.removeSynchronizationHost(previousHosts[i]);
                            break;
                        }
                    }

                    try {
                        // server is what getHost returns to the caller.
                        server = selectedDC;
                        wizardModel.addSynchronizationHost(selectedDC);
                    } catch (InvalidValueException e) {
                        // should never get here . . .
                        throw new ConfigurationViewException(e);
                    }
                }
            } else {
                // alternate server
                SynchronizationHostModel altHost = null;
                // Host name, port text and secure flag are read straight from the alternate-server
                // fields.
                String hostname = pnlServers.getTfAltServerHostName().getText();
                String altPort = pnlServers.getTfAltServerPort().getText();
                boolean altSecure = pnlServers.getChkAltServerSecurePort().isSelected();

                try {
                    // A fresh model is built here rather than taken from the list, because the
                    // alternate host need not be one of the listed controllers.
                    altHost = ModelFactory.createSynchronizationHostModelAndBean();
                    altHost.setHostname(hostname);
                    altHost.setHostOrderOfSignificance(1);

                    // The one port field fills either the secure or the plain port. For example,
                    // "636" with the box checked gives setSecurePort(636) and SSL on, while
                    // unchecked it gives setPort(636) and SSL off.
                    if (altSecure) {
                        altHost.setSecurePort(Integer.parseInt(altPort));
                        altHost.setPortSSLOption(true);
                    } else {
                        altHost.setPort(Integer.parseInt(altPort));
                        altHost.setPortSSLOption(false);
                    }

                    // If there is a previous primary host, remove it from here
                    SynchronizationHostModel[] previousHosts = wizardModel.getHostsArray();

                    // Guards the array before the scan; the combo branch above reads its length
                    // with no such check.
                    if ((previousHosts != null) && (previousHosts.length > 0)) {
                        for (int i = 0; i < previousHosts.length; i++) {
                            if (previousHosts[i].getHostOrderOfSignificance() == 1) {
                                wizardModel.removeSynchronizationHost(previousHosts[i]);
                                break;
                            }
                        }
                    }

                    // Stored for getHost before being added to the model.
                    server = altHost;
                    wizardModel.addSynchronizationHost(altHost);
                } catch (InvalidValueException e) {
                    // Setter validation failures reach the wizard as a localized
                    // ConfigurationViewException.
                    throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                } catch (NumberFormatException nfe) {
                    throw new ConfigurationViewException(PSWResourceSet.getString("createDssFromNamingContextTaskError",
                                                                                  "SET_PRIMARY_ALT_HOST_PORT_FAILED"));
                }
            }
        }
    }

    /**
     * Rebuilds the combo box and selection from the model; it needs both the model and the panel,
     * so a call before initComponents or without a model does nothing.
     */
    public void resetContent() throws ConfigurationViewException {
        if (wizardModel != null && pnlServers != null) {
            GetGlobalCatalogInfo task = this.task;
            String selectedDomain = wizardModel.getDisplayName();

            SynchronizationHostModel[] sourceInfos = null;
            SynchronizationHostModel[] filteredList = null;
            SynchronizationHostModel[] unfilteredList = null;

            // The controller task's hosts count only after it has succeeded; before that
            // filteredList stays null.
            if (domainTask != null && domainTask.getExecutionStatus() == Task.SUCCESS) {
                filteredList = domainTask.getAdHosts();
            }

            // The unfiltered list for the domain is always fetched and is used only when no
            // filtered list exists.
            unfilteredList = task.getSourceInformationByListName(selectedDomain);

            if (filteredList == null) {
                sourceInfos = unfilteredList;
            } else {
                sourceInfos = filteredList;
            }

            // An empty or missing list is logged at level 5; a null list becomes an empty array so
            // the loop below can run.
            if ((sourceInfos == null) || (sourceInfos.length < 1)) {
                Debug.println(5, "WARNING: Can't find any domain controllers selected domain=" + selectedDomain);
                if (sourceInfos == null) {
                    sourceInfos = new SynchronizationHostModel[0];
                }
            }

            // Clears earlier entries so repeated resets do not add the same controllers twice.
            cbmDomainControllers.removeAllElements();

            // sourceInfos is never null here; when neither list is available it is empty and
            // the combo box stays empty.
            for (int i = 0; i < sourceInfos.length; i++) {
                SynchronizationHostModel sourceInfo = sourceInfos[i];

                cbmDomainControllers.addElement(sourceInfo);
            }

            SynchronizationHostModel selectedHost = null; // The host that gets selected
            // Looks through the model's hosts for the primary one; with no break, the last order-1
            // host found wins.
            SynchronizationHostModel[] hosts = wizardModel.getHostsArray();

            for (int i = 0; i < hosts.length; i++) {
                SynchronizationHostModel host = hosts[i];

                if (host.getHostOrderOfSignificance() == 1) {
                    selectedHost = host;
                }

                // With alternates allowed, any model host missing from the list fills the
                // alternate fields and selects the alternate radio button.
                if (!cbmDomainControllers.isMember(host) && allowAlternateServer) {
                    pnlServers.setRbAltServerSelected(true);
                    pnlServers.getTfAltServerHostName().setText(host.getHostname());

                    if (host.getPortSSLOption()) {
                        pnlServers.getTfAltServerPort().setText(Integer.toString(host.getSecurePort()));
                        pnlServers.getChkAltServerSecurePort().setSelected(true);
                    } else {
                        pnlServers.getTfAltServerPort().setText(Integer.toString(host.getPort()));
                        pnlServers.getChkAltServerSecurePort().setSelected(false);
                    }
                }
            }

            // Detached so the checkbox changes made below in code do not reach the SSL policy
            // listener.
            disableSslPolicyListener();

            // The FSMO owner is used both to choose a default entry and to flag its entry in the
            // list.
            SynchronizationHostModel fsmoRoleOwner = task.getFsmoDomainController(wizardModel.getDisplayName());

            // A remembered primary host is restored: selected in the list if present, else shown
            // as an alternate, else handled by comparing its domain with the chosen domain.
            if (selectedHost != null) { // there was a previous host
                // The selection is set through a new wrapper around the remembered host, and its
                // SSL option is copied to the checkbox.
                if (cbmDomainControllers.isMember(selectedHost)) {
                    pnlServers.getCbServers().setSelectedItem(new HostComboBoxModel.BasicHostModelWrapper(selectedHost));
                    pnlServers.setSelectedChkServerSecurePort(selectedHost.getPortSSLOption());

                    if (allowAlternateServer) {
                        pnlServers.getChkAltServerSecurePort().setSelected(selectedHost.getPortSSLOption());
                    }
                } else {
                    if (allowAlternateServer) {
                        pnlServers.setRbAltServerSelected(true);
                        pnlServers.getTfAltServerHostName().setText(selectedHost.getHostname());

                        if (selectedHost.getPortSSLOption()) {
                            pnlServers.getTfAltServerPort().setText(Integer.toString(selectedHost.getSecurePort()));
                            pnlServers.getChkAltServerSecurePort().setSelected(true);
                        } else {
                            pnlServers.getTfAltServerPort().setText(Integer.toString(selectedHost.getPort()));
                            pnlServers.getChkAltServerSecurePort().setSelected(false);
                        }
                    } else {
                        // Alternates are not allowed here, so the code checks whether the
                        // remembered host belongs to the chosen domain before adding it to the
                        // list.
                        String domainName = wizardModel.getDisplayName();

                        String hostName = selectedHost.getHostname();
                        String hostsDomainName = null;

                        if (hostName != null) {
                            hostsDomainName = com.sun.directory.wps.ui.gui.components.PSWUtilities.getDomainFromHostName(hostName);
                        }

                        // When both names are known and match ignoring case, the host is added to
                        // the list and selected.
                        if ((domainName != null) && (hostsDomainName != null)) { // compare them
                            if (domainName.equalsIgnoreCase(hostsDomainName)) { // great
                                cbmDomainControllers.addElement(selectedHost);
                                pnlServers.getCbServers().setSelectedItem(new HostComboBoxModel.BasicHostModelWrapper(selectedHost));
                                pnlServers.setSelectedChkServerSecurePort(selectedHost.getPortSSLOption());
                            } else { // let's see if there's an fsmo role owner we can use instead
                                // A host from another domain is passed over in favour of the FSMO
                                // owner's entry if it is in the list; if no entry matches, the
                                // loop selects nothing.
                                if (fsmoRoleOwner != null) {
                                    int itemCount = pnlServers.getCbServers().getItemCount();

                                    for (int x = 0; x < itemCount; x++) {
                                        Object o = pnlServers.getCbServers().getItemAt(x);

                                        if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                                            HostComboBoxModel.BasicHostModelWrapper h = (HostComboBoxModel.BasicHostModelWrapper) o;
                                            SynchronizationHostModel candidate = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                                            if (candidate.equalsIgnoreSSLOption(fsmoRoleOwner)) {
                                                // Now we know that we can use this item.
                                                pnlServers.setSelectedChkServerSecurePort(candidate.getPortSSLOption());
                                                pnlServers.getCbServers().setSelectedIndex(x);
                                                break;
                                            }
                                        }
                                    }
                                } else { // use it anyway -- at least set the port to something reasonable.
                                    // With no FSMO owner, the first entry is used; the instanceof
                                    // check also skips a null item.
                                    Object o = pnlServers.getCbServers().getItemAt(0); // just grab the first one

                                    if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                                        HostComboBoxModel.BasicHostModelWrapper h = (HostComboBoxModel.BasicHostModelWrapper) o;
                                        SynchronizationHostModel candidate = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                                        pnlServers.setSelectedChkServerSecurePort(candidate.getPortSSLOption());
                                        pnlServers.getCbServers().setSelectedIndex(0);
                                    }
                                }
                            }
                        } else {
                            // If either domain name is unknown, the remembered host is added and
                            // selected anyway.
                            cbmDomainControllers.addElement(selectedHost);
                            pnlServers.getCbServers().setSelectedItem(new HostComboBoxModel.BasicHostModelWrapper(selectedHost));
                            pnlServers.setSelectedChkServerSecurePort(selectedHost.getPortSSLOption());
                        }
                    }
                }
            } else if (cbmDomainControllers.getSize() > 0) { // there wasn't a previous selected
                if (fsmoRoleOwner != null) { // find the item we can use and use it
                    int itemCount = pnlServers.getCbServers().getItemCount();

                    for (int x = 0; x < itemCount; x++) {
                        Object o = pnlServers.getCbServers().getItemAt(x);

                        if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                            HostComboBoxModel.BasicHostModelWrapper h = (HostComboBoxModel.BasicHostModelWrapper) o;
                            SynchronizationHostModel candidate = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                            if (candidate.equalsIgnoreSSLOption(fsmoRoleOwner)) {
                                // Now we know that we can use this item.
                                pnlServers.setSelectedChkServerSecurePort(candidate.getPortSSLOption());
                                pnlServers.getCbServers().setSelectedIndex(x);
                                break;
                            }
                        }
                    }
                } else { // use it anyway -- at least set the port to something reasonable.
                    Object o = pnlServers.getCbServers().getItemAt(0); // just grab the first one

                    if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                        HostComboBoxModel.BasicHostModelWrapper h = (HostComboBoxModel.BasicHostModelWrapper) o;
                        SynchronizationHostModel candidate = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                        pnlServers.setSelectedChkServerSecurePort(candidate.getPortSSLOption());
                        pnlServers.getCbServers().setSelectedIndex(0);
                    }
                }
            }

            // Find out which domain controller is the FSMO role owner and mark its listing
            if ((cbmDomainControllers.getSize() > 0) && (fsmoRoleOwner != null)) {
                int itemCount = pnlServers.getCbServers().getItemCount();

                for (int x = 0; x < itemCount; x++) {
                    Object o = pnlServers.getCbServers().getItemAt(x);

                    if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                        HostComboBoxModel.BasicHostModelWrapper h = (HostComboBoxModel.BasicHostModelWrapper) o;
                        SynchronizationHostModel candidate = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                        if (candidate.equalsIgnoreSSLOption(fsmoRoleOwner)) {
                            h.setFSMORole(true);
                            break;
                        } else {
                            h.setFSMORole(false);
                        }
                    }
                }
            }

            // Lets the panel update which controls are enabled after the selection has changed.
            pnlServers.setEnablement();

            // Attaches the listener again now that changes made in code are done.
            enableSslPolicyListener();
        }
    }

    /**
     * Exposes the server panel, which is null until initComponents runs.
     */
    public DirectoryPanel getDirectoryPanel() {
        return pnlServers;
    }

    /**
     * Null-guarded because the panel exists only after initComponents.
     */
    public void setSslComponentsEnabled(boolean enabled) {
        if (pnlServers != null) {
            pnlServers.setSslComponentsEnabled(enabled);
        }
    }

    /**
     * Selecting just sets the SSL components; deselecting instead runs the eventless reset, and a
     * failure there is logged, not thrown.
     */
    public void setSslComponentsSelected(boolean selected) {
        if (pnlServers != null) {
            if (selected) {
                pnlServers.setSslComponentsSelected(selected);
            } else { // On deselect, go through the whole resetContent process instead
                try {
                    resetContentEventlessly();
                } catch (ConfigurationViewException cve) {
                    PSWDebug.logUnexpectedException(cve, this.getClass());
                }
            }
        }
    }

    /**
     * Builds the panels and the combo model; must run before resetContent, the listener methods or
     * getPreferredSize use them.
     */
    public void initComponents() {
        outerPanel = new JPanel(new java.awt.BorderLayout());

        JPanel topPanel = new JPanel(new java.awt.GridBagLayout());
        JPanel bottomPanel = new JPanel(new java.awt.GridBagLayout());

        int y = 0;

        // Greater but concise summarizing explanation
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("createAdsFromDomainTask", "SELECT_SERVERS_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());

        pnlServers = new DirectoryPanel(ImageFactory.getImage("DC_AD_16"), "ad",
                                        "CHOOSE_PREFERRED_DC", "ad", "CHOOSE_ALTERNATE_DC", false);
        cbmDomainControllers = new HostComboBoxModel(false);

        JComboBox cbServers = pnlServers.getCbServers();

        // The combo shows cbmDomainControllers, so the entries resetContent adds or removes appear
        // here, drawn by the host renderer; resetContent expects them as BasicHostModelWrapper
        // items.
        cbServers.setModel(cbmDomainControllers);
        cbServers.setRenderer(new HostComboBoxModel.HostComboBoxRenderer());

        italicsLabel = new JLabel(PSWResourceSet.getString("createAdsFromDomainTask", "ITALICS_LABEL"));

        // --------------------------------------------------------------------------------
        // TOP PANEL
        // ---------

        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        // Row 0 holds the note, with no bottom inset, right above the server panel in row 1.
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;

        java.awt.GridBagConstraints constraints = gbc;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

        topPanel.add(taNote, gbc);

        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        // Weight 1.0 on both axes lets the server panel take the spare space in the top panel.
        gbc.weighty = 1.0;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        topPanel.add(pnlServers, gbc);

        // --------------------------------------------------------------------------------
        // BOTTOM PANEL
        // ------------
        gbc = new java.awt.GridBagConstraints();
        // The bottom panel holds only the italics label and is placed south of the top panel.
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        bottomPanel.add(italicsLabel, gbc);

        // --------------------------------------------------------------------------------
        // MAIN PANEL
        // ----------

        outerPanel.add(topPanel, java.awt.BorderLayout.CENTER);
        outerPanel.add(bottomPanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Also attaches to the alternate secure-port checkbox, but only when alternates are allowed.
     */
    public void enableSslPolicyListener() {
        // Remove it first so we don't get a duplicate addition
        disableSslPolicyListener();

        pnlServers.addActionListenerChkServerSecurePort(sslPolicyListener);

        if (allowAlternateServer) {
            pnlServers.getChkAltServerSecurePort().addActionListener(sslPolicyListener);
        }
    }

    /**
     * Detaches from the same checkboxes that enableSslPolicyListener attaches to, so the two calls
     * stay paired.
     */
    public void disableSslPolicyListener() {
        pnlServers.removeActionListenerChkServerSecurePort(sslPolicyListener);

        if (allowAlternateServer) {
            pnlServers.getChkAltServerSecurePort().removeActionListener(sslPolicyListener);
        }
    }

    // Panel specific variables

    private JPanel outerPanel;
    private DirectoryPanel pnlServers = null;
    private ActiveDirectorySourceModel wizardModel = null;
    private GetGlobalCatalogInfo task;
    /**
     * Holds the domain controllers shown in the combo box; resetContent clears it and fills it
     * again each time.
     */
    public FriendlyComboBoxModel cbmDomainControllers = null;
    protected SslPolicyActionListener sslPolicyListener = null;

    /**
     * Set by getContentPanel and read by isComplete.
     */
    private boolean completed = false;

    /**
     * Set by applyChanges to the primary host it stores.
     */
    private SynchronizationHostModel server = null;
    private JLabel italicsLabel = null;

    /**
     * Null until applyChanges has stored a primary host.
     */
    public SynchronizationHostModel getHost() {
        return server;
    }
}

package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.DirectorySourceSslPolicyActionListener;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.HostComboBoxModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SecurePortOptionListener;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.gui.view.DirectoryPanel;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 ***************************************************************************
 * This class shows the Edit Directory Source Wizard page that allows the  *
 * user to select a sun directory server instance to use. It can also      *
 * be use to add a sun directory failover server to the list.              *
 ***************************************************************************
 */

public class SunServersView
extends ConfigurationView

        implements SuiConstants,
        SynchronizationHostView {

    /**
     ***************************************************************************
     * Indicates that this is the primary Sun Directory from which to pull the *
     * Source information.                                                      *
     ***************************************************************************
     */
    public final static int PRIMARY_FLAVOR = 0;

    /**
     ***************************************************************************
     * Indicates that this is a failover Sun Directory from which to pull the  *
     * Source information.                                                      *
     ***************************************************************************
     */
    public final static int FAILOVER_FLAVOR = 1;

    /**
     ***************************************************************************
     * Create a blank Servers View with the specified flavor.                  *
     *                                                                         *
     * @param view_flavor The type of view this is.                             *
     *                                                                         *
     * @param caller The task calling this view.                                *
     *                                                                         *
     * @param ncModel The directory source we are editing a server for.         *
     *                                                                         *
     * @param args The {@link com.netscape.management.client.console.ConsoleInfo}
     * object that is used in task construction.                               *
     ***************************************************************************
     */
    public SunServersView(int view_flavor,
            GetSunDirectoryInfo caller,
            SunDirectorySourceModel ncModel,
            ConsoleInfo args) {
        super(args);
        // The listener is built from the model before the fields are set, so it is tied to this
        // source model for the life of the view.
        this.sslPolicyListener = new DirectorySourceSslPolicyActionListener(ncModel);
        this.model = ncModel;
        this.task = caller;
        this.flavor = view_flavor;

        // Components are built last because initComponents reads flavor, model and task to pick
        // the note text and fill the choice list.
        initComponents();
    }

    /**
     ***************************************************************************
     * Get the help topic for this view.                                *
     *                                                                         *
     * @return The help topic to use.                                            *
     ***************************************************************************
     */
    public String getHelpTopic() {
        return ("create_sun_ds");
    }

    /**
     ***************************************************************************
     * Get the text to use as the title for this view. The same task string is *
     * used for a primary or failover Sun directory page.                      *
     *                                                                         *
     * @return The task type as a string.                                      *
     ***************************************************************************
     */
    public String getTitleText() {
        return PSWResourceSet.getString("createDssFromDatabaseTask", "TASK_NAME");
    }

    /**
     ***************************************************************************
     * Check to see whether this view has all the data needed to go on. The    *
     * flag is updated whenever the selection or the entered host changes.     *
     *                                                                         *
     * @return Whether we can commit changes in the model.                      *
     ***************************************************************************
     */
    public boolean isComplete() {
        return completed;
    }

    /**
     ***************************************************************************
     * Take the settings on this panel and apply them to the model. This method*
     * does not remove old Sun Directory sources that have been deleted from   *
     * the model, it simply adds or overwrites what is already there.          *
     *                                                                         *
     * @throws ConfigurationViewException If a problem occurred applying the    *
     * changes or if the data originally in the model is no longer valid.      *
     ***************************************************************************
     */
    protected void applyChanges() throws ConfigurationViewException {
        // Host order of significance is 1 for the primary server and 2 for the failover server;
        // every branch below maps the flavor onto one of these two values.
        Debug.println(5);
        if (model != null) {
            int hostSig = -1;
            if (flavor == PRIMARY_FLAVOR) {
                hostSig = 1;
                Debug.println("Editing a Primary Server");
            } else {
                hostSig = 2;
                Debug.println("Editing a Failover Server");
            }
            CredentialsModel creds = model.getCredentials();

            // Sub-component IDs are taken from the host being replaced so they can be carried over
            // to whichever host takes its place.
            String[] subCompIds = null;
            // Find the host data being replaced in the model
            SynchronizationHostModel[] previousHosts = model.getHostsArray();
            for (int i=0; i < previousHosts.length; i++) {
                int hostOrder = previousHosts[i].getHostOrderOfSignificance();
                Debug.println("looking at " + previousHosts[i] + " " + hostOrder);
                if (flavor == PRIMARY_FLAVOR &&
                        hostOrder == 1) {
                    hostToEdit = previousHosts[i];
                    subCompIds = hostToEdit.getSubComponentIDArray();

                    // The host is only noted here; it is removed from the model once the new
                    // host has been checked.
                    Debug.println(5,"removing primary host,"+previousHosts[i]+" from model");
                    hostSig = 1;
                } else if (flavor == FAILOVER_FLAVOR &&
                        hostOrder == 2) {
                    hostToEdit = previousHosts[i];
                    subCompIds = hostToEdit.getSubComponentIDArray();

                    Debug.println(5, "removing failover host,"+previousHosts[i]+" from model");
                    hostSig = 2;
                }
            }

            // The combo box path and the typed alternate server path are mutually exclusive; the
            // radio button decides which one is applied.
            if (!pnlMain.altServerIsSelected()) {
                removeHostsOfOrder(previousHosts, hostSig);
                Object o = pnlMain.getCbServers().getSelectedItem();
                // A selected item that is not a host wrapper is the combo's empty entry; for the
                // failover flavor this means no failover server, and nothing is added.
                if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                    SynchronizationHostModel host = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();

                    if (host != null) {
                        try {
                            // The order is stamped on the chosen host so the model can tell
                            // primary from failover after it is added.
                            host.setHostOrderOfSignificance(hostSig);
                            host.setPortSSLOption(pnlMain.getSelectedChkServerSecurePort());
                            Debug.println("setting host,"+host+" to sig="+hostSig);
                        } catch (InvalidValueException ive) {
                            throw (new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(ive)));
                        }
                        Debug.println("adding known host="+host);

                        // The null check sits inside the loop condition, so a replaced host with
                        // no sub-components, or no replaced host at all, adds none.
                        for (int i=0; (subCompIds != null) && i < subCompIds.length; i++) {
                            String subCompId = subCompIds[i];
                            host.addSubComponentId(subCompId);
                        }

                        try {
                            // The host is recorded before the add, so getHost returns it even if
                            // the add then throws.
                            this.server = host;
                            model.addSynchronizationHost(host);
                        } catch (InvalidValueException ive) {
                            throw (new ConfigurationViewException(ive));
                        }
                        // Credentials read before the host swap are put back afterwards, so
                        // changing hosts does not lose them.
                        if (creds != null) {
                            this.model.setCredentials(creds);
                        }
                    }
                } else {
                    // This is not a failover server
                    if (flavor == PRIMARY_FLAVOR) {
                        // We have an invalid host time to throw an excpetion
                        throw (new ConfigurationViewException(PSWResourceSet.getString(
                                "createDssFromNamingContextTaskError",
                                "SET_PRIMARY_HOST_FAILED")));
                    }
                }
            } else {
                SynchronizationHostModel altHost = null;
                String hostname = pnlMain.getTfAltServerHostName().getText();
                String altPort = pnlMain.getTfAltServerPort().getText();
                boolean altSecure = pnlMain.getChkAltServerSecurePort().isSelected();
                try {
                    // A new host model is always built from the typed fields; the port goes into
                    // the secure or the plain port slot depending on the checkbox.
                    altHost = ModelFactory.createSynchronizationHostModelAndBean();
                    altHost.setHostname(hostname);

                    if (altSecure) {
                        // A port that is empty or not a whole number, for example "38x9", fails
                        // here and is reported as a port error rather than a model error.
                        altHost.setSecurePort(Integer.parseInt(altPort));
                        altHost.setPortSSLOption(true);
                    } else {
                        altHost.setPort(Integer.parseInt(altPort));
                        altHost.setPortSSLOption(false);
                    }

                } catch (InvalidValueException ive) {
                    throw (new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(ive)));
                }catch (NumberFormatException nfe) {
                    throw (new ConfigurationViewException(PSWResourceSet.getString(
                            "createDssFromNamingContextTaskError",
                            "SET_PRIMARY_ALT_HOST_PORT_FAILED")));
                }

                try {
                    altHost.setHostOrderOfSignificance(hostSig);
                    Debug.println("setting host,"+altHost+" to sig="+hostSig);
                } catch (InvalidValueException ive) {
                    throw (new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(ive)));
                }

                for (int i=0; (subCompIds != null) && i < subCompIds.length; i++) {
                    String subCompId = subCompIds[i];
                    altHost.addSubComponentId(subCompId);
                }

                // A typed host that equals the one being replaced is not checked for use, so
                // reapplying the same server does not clash with itself.
                if (!altHost.equals(this.hostToEdit) && PSWUtilities.isDirectoryHostInUse(altHost)) {
                    throw (new ConfigurationViewException(PSWResourceSet.getString(
                            "createDssFromNamingContextTaskError",
                            "HOST_IN_USE",
                            altHost.toString())));
                } else {
                    removeHostsOfOrder(previousHosts, hostSig);
                    try {
                        this.server = altHost;
                        model.addSynchronizationHost(altHost);
                    } catch (InvalidValueException ive) {
                        throw (new ConfigurationViewException(ive));
                    }
                    if (creds != null) {
                        this.model.setCredentials(creds);
                    }
                }
            }
        }
    }

    /**
     ***************************************************************************
     * Reset this view's data from the model. The choice list is refilled with *
     * the servers available for this source and the host currently in the     *
     * model for this flavor is selected.                                      *
     *                                                                         *
     * @throws ConfigurationViewException If the view cannot be reset.          *
     ***************************************************************************
     */
    public void resetContent() throws ConfigurationViewException {


        Debug.println(5);
        if (this.model != null) {
            SynchronizationHostModel host = null;
            SynchronizationHostModel primaryModelHost = null;
            SynchronizationHostModel secondaryModelHost = null;

            // Every host is scanned, so the primary and failover are found in any order.
            SynchronizationHostModel[] hosts = model.getHostsArray();
            for (int i=0; i < hosts.length; i++) {
                int hostSignificance = hosts[i].getHostOrderOfSignificance();
                if (hostSignificance == 1) {
                    primaryModelHost = hosts[i];
                    if (this.flavor == PRIMARY_FLAVOR) {
                        host = hosts[i];
                    }
                } else if (hostSignificance == 2) {
                    secondaryModelHost = hosts[i];
                    if (this.flavor == FAILOVER_FLAVOR) {
                        host = hosts[i];
                    }
                }
            }

            // The list is rebuilt on each reset so it reflects the current primary and failover
            // choice.
            this.cbmMain.removeAllElements();

            // Fill the choice list with the servers available for this source
            this.servers = getServerData();
            for (int i=0; i < this.servers.length; i++) {
                // The failover page never offers the current primary, and the primary page never
                // offers the current failover, so one server cannot fill both roles. The host
                // currently in the role is always listed, and other servers are listed only if
                // unused or used by this source.
                if (this.flavor == FAILOVER_FLAVOR) {
                    if (this.servers[i].equals(host)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    } else if (!PSWUtilities.isDirectoryHostInUse(this.servers[i]) && !this.servers[i].equals(primaryModelHost)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    } else if (!this.servers[i].equals(primaryModelHost) &&
                            PSWUtilities.isDirectoryHostInUseByUsAsType(this.servers[i], model, false)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    }
                } else {
                    if (this.servers[i].equals(host)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    } else if (!PSWUtilities.isDirectoryHostInUse(this.servers[i]) &&
                            !this.servers[i].equals(secondaryModelHost)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    } else if (!this.servers[i].equals(secondaryModelHost) &&
                            PSWUtilities.isDirectoryHostInUseByUsAsType(this.servers[i], model, true)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    } else if (!this.servers[i].equals(secondaryModelHost) &&
                            PSWUtilities.isDirectoryHostInUseByUsAsType(this.servers[i], model, false)) {
                        addToChoiceListWithoutDuplicates(this.servers[i]);
                    }
                }
            }

            if (host != null) {
                if (this.flavor == PRIMARY_FLAVOR) {
                    Debug.println(5,"flavor is primary");
                } else {
                    Debug.println(5,"flavor is failover");
                }
                Debug.println(5, "resetting host to "+host + " :SO="+host.getHostOrderOfSignificance());
                // The SSL policy listener is detached while the checkboxes are set from the model,
                // so these programmatic changes do not run the policy action.
                disableSslPolicyListener();
                // A host that is not among the listed servers must have been typed by hand, so it
                // is shown in the alternate server fields instead.
                if (this.cbmMain.isMember(host)) {
                    pnlMain.getCbServers().setSelectedItem(new HostComboBoxModel.BasicHostModelWrapper(host));
                    pnlMain.setSelectedChkServerSecurePort(host.getPortSSLOption());
                    pnlMain.getChkAltServerSecurePort().setSelected(host.getPortSSLOption());
                    pnlMain.setEnabledChkServerSecurePort(host.isSslOptionEditable());
                    pnlMain.getChkAltServerSecurePort().setEnabled(host.isSslOptionEditable());
                } else {
                    pnlMain.setRbAltServerSelected(true);
                    pnlMain.getTfAltServerHostName().setText(host.getHostname());
                    if (host.getPortSSLOption()) {
                        pnlMain.getTfAltServerPort().setText(Integer.toString(host.getSecurePort()));
                        pnlMain.getChkAltServerSecurePort().setSelected(true);
                    } else {
                        pnlMain.getTfAltServerPort().setText(Integer.toString(host.getPort()));
                        pnlMain.getChkAltServerSecurePort().setSelected(false);
                    }
                }
                enableSslPolicyListener();
            } else if (this.cbmMain.getSize() > 0) {
                Debug.println(5, "Host is null setting to first item");
                pnlMain.getCbServers().setSelectedIndex(0);
                Object o = pnlMain.getCbServers().getSelectedItem();
                if (!(o instanceof HostComboBoxModel.BasicHostModelWrapper)) {
                    // This is not a failover server
                    if (this.flavor == PRIMARY_FLAVOR) {
                        pnlMain.setRbAltServerSelected(true);
                    }
                }
            }

            // The completion flag is recomputed after filling the fields, and the blank panel
            // event lets the wizard refresh its next button.
            if (canEnableNext()) {
                this.completed = true;
            } else {
                this.completed = false;
            }
            fireBlankPanelEvent(new BlankPanelEvent(this, this));
            setFocusComponent();
        }
    }

    /**
     ***************************************************************************
     * Get the servers from the task. These are used to display the current    *
     * list of servers on the servers page.                                    *
     *                                                                         *
     * @return An array of servers associated with the directory source.        *
     ***************************************************************************
     */
    public  SynchronizationHostModel[] getServerData() {
        // An empty array, not null, is returned when there is no model or task, so callers can
        // loop without a null check.
        SynchronizationHostModel[] result = new SynchronizationHostModel[0];
        if ((this.model != null) && (this.task != null)) {
            result = this.task.getSourceInformationByListName(this.model.getDisplayName());
        }
        return (result);
    }

    /**
     ***************************************************************************
     * Initialize all the components on the view. This method is usually called*
     * by the constructor.                                                     *
     ***************************************************************************
     */
    public void initComponents() {

        String note = null;
        if (this.flavor == PRIMARY_FLAVOR) {
            note = PSWResourceSet.getString("createDssFromNamingContextTask", "SELECT_PRIMARY_SERVER_NOTE");
        } else {
            note = PSWResourceSet.getString("createDssFromNamingContextTask", "SELECT_FAILOVER_SERVER_NOTE");
        }

        setLayout(new GridBagLayout());

        InlineHelp taNote = new InlineHelp(note);
        taNote.setBackground(getBackground());

        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));

        this.pnlMain = new DirectoryPanel(
                ImageFactory.getImage("DS_16"),
                "ds",
                "NAMING_CONTEXT_SERVERS",
                "ds",
                "USER_SPECIFIED_SERVER");

        // This ties the alternate server secure checkbox to its port field.
        SecurePortOptionListener.createListener(this, this.pnlMain.getChkAltServerSecurePort(), this.pnlMain.getTfAltServerPort());

        BasicHostModel[] servers = new BasicHostModel[0];
        String nc = null;
        if (this.model != null) {
            nc = this.model.getDisplayName();
            Debug.println(5, "naming context = "+nc);
            if (this.task != null) {
                servers = this.task.getSourceInformationByListName(nc);
            }
        }

        // The second argument is true only for the failover flavor, which is the flavor that may
        // leave the server unset.
        this.cbmMain = new HostComboBoxModel(servers, (this.flavor != PRIMARY_FLAVOR));
        this.pnlMain.getCbServers().setModel(this.cbmMain);

        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        // This alias points to the same object as gbc and is not used afterwards.
        GridBagConstraints constraints = gbc;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(taNote, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(this.pnlMain, gbc);

        initialiseRadioButtonListeners();
        initialiseDocumentListeners();
    }

    public void setSslComponentsEnabled(boolean enabled) {
        if (this.pnlMain != null) {
            this.pnlMain.setSslComponentsEnabled(enabled);
        }
    }

    /**
     ***************************************************************************
     * Get the {@link com.sun.directory.wps.ui.gui.view.DirectoryPanel}
     * segment of the view that is used as a selection display.                *
     *                                                                         *
     * @return The servers page from this view.                                *
     ***************************************************************************
     */
    public DirectoryPanel getDirectoryPanel() {
        return (this.pnlMain);
    }

    /**
     ***************************************************************************
     * Enable the SSL policy listener.                                         *
     ***************************************************************************
     */
    public void enableSslPolicyListener() {
        // Removing first means repeated enable calls never register the listener twice.
        disableSslPolicyListener();
        this.pnlMain.addActionListenerChkServerSecurePort(this.sslPolicyListener);
        this.pnlMain.getChkAltServerSecurePort().addActionListener(this.sslPolicyListener);
    }

    /**
     ***************************************************************************
     * Disable the SSL policy listener.                                        *
     ***************************************************************************
     */
    public void disableSslPolicyListener() {
        this.pnlMain.removeActionListenerChkServerSecurePort(this.sslPolicyListener);
        this.pnlMain.getChkAltServerSecurePort().removeActionListener(this.sslPolicyListener);
    }

    /**
     ***************************************************************************
     * Remove the hosts of the given order of significance from the model.     *
     ***************************************************************************
     */
    private void removeHostsOfOrder(SynchronizationHostModel[] hosts, int order) {
        for (int i=0; i < hosts.length; i++) {
            if (hosts[i].getHostOrderOfSignificance() == order) {
                model.removeSynchronizationHost(hosts[i]);
            }
        }
    }

    /**
     ***************************************************************************
     * Add a SynchronizationHostModel to the combo box model.                  *
     *                                                                         *
     * @param syncHost The SynchronizationHostModel to be added to the choice list.
     ***************************************************************************
     */
    private void addToChoiceListWithoutDuplicates(SynchronizationHostModel syncHost) {
        // Nothing is filtered here despite the name; avoiding duplicates is left to the combo box
        // model.
        this.cbmMain.addElement(syncHost);
    }

    /**
     ***************************************************************************
     * Check to see whether all the requirements to making this component "next"*
     * available have been met.                                                *
     ***************************************************************************
     */
    private boolean canEnableNext() {
        boolean return_flag = false;

        if (this.model != null) {
            if (!pnlMain.altServerIsSelected()) {
                Object o = this.pnlMain.getCbServers().getSelectedItem();
                if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                    SynchronizationHostModel host = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();
                    if (host != null) {
                        return_flag = true;
                    }
                } else if (this.flavor == FAILOVER_FLAVOR) {
                    // There could be no failover server, so don't disable this, otherwise the user can't continue
                    return_flag = true;
                }
            } else {
                String hostname = this.pnlMain.getTfAltServerHostName().getText();
                String altPort = this.pnlMain.getTfAltServerPort().getText();
                // Only presence is checked here; whether the port is a number is checked when the
                // changes are applied.
                if ((hostname != null) && (hostname.length() > 0) &&
                        (altPort != null) && (altPort.length() > 0)) {
                    return_flag = true;
                }
            }
        }
        return (return_flag);
    }

    /**
     ***************************************************************************
     * Initialize the radio buttons listeners.                                 *
     ***************************************************************************
     */
    private void initialiseRadioButtonListeners() {
        // One listener serves both radio buttons, so switching between list and alternate entry
        // re-evaluates completion.
        ItemListener item = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (SunServersView.this.canEnableNext()) {
                    SunServersView.this.completed = true;
                } else {
                    SunServersView.this.completed = false;
                }
                fireBlankPanelEvent(new BlankPanelEvent(SunServersView.this, SunServersView.this));
            }
        };
        this.pnlMain.addItemListenerRbServer(item);
        this.pnlMain.addItemListenerRbAltServer(item);
    }

    /**
     ***************************************************************************
     * Initialize all the Document listeners to handle enabling and disabling  *
     * the next button.                                                        *
     ***************************************************************************
     */
    private void initialiseDocumentListeners() {
        // All three document callbacks re-evaluate completion, so typing in or clearing either
        // field updates the next button at once.
        DocumentListener docListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                handleUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                handleUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                handleUpdate(e);
            }

            /** Handle updates to docs */
            protected void handleUpdate(DocumentEvent e) {
                if (SunServersView.this.canEnableNext()) {
                    SunServersView.this.completed = true;
                } else {
                    SunServersView.this.completed = false;
                }
                fireBlankPanelEvent(new BlankPanelEvent(SunServersView.this, SunServersView.this));
            }
        };

        pnlMain.getTfAltServerHostName().getDocument().addDocumentListener(docListener);
        pnlMain.getTfAltServerPort().getDocument().addDocumentListener(docListener);
    }

    /**
     ***************************************************************************
     * Set which component of the view will receive focus.                     *
     ***************************************************************************
     */
    private void setFocusComponent() {
        if (this.model != null) {
            // We can't assume that the combo box has anything in it, so we have
            // to test it for null to make sure we don't get an NPE

            if (this.flavor == FAILOVER_FLAVOR) {
                pnlMain.getCbServers().requestFocus();
            } else {
                Object o = pnlMain.getCbServers().getSelectedItem();
                if (o != null) {
                    // This is not a failover server
                    if (o instanceof HostComboBoxModel.BasicHostModelWrapper) {
                        SynchronizationHostModel host = (SynchronizationHostModel) ((HostComboBoxModel.BasicHostModelWrapper) o).getHost();
                        if (host != null) {
                            pnlMain.getCbServers().requestFocus();
                        }
                    }
                } else {
                    // A primary page with nothing selected focuses the host name field so the user
                    // can type a server.
                    pnlMain.getTfAltServerHostName().requestFocus();
                }
            }
        }
    }

    // Data Members
    /** The current flavor of the view. Will be set to either primary or failover. */
    private int flavor = PRIMARY_FLAVOR;

    /** The combo box model for the tab. Contains the servers to choose from */
    private FriendlyComboBoxModel cbmMain = null;

    /** The directory source model being used to populate the list of servers */
    private SunDirectorySourceModel model = null;

    /** The main panel within the tab */
    private DirectoryPanel pnlMain;

    /** The servers available for the directory source */
    private SynchronizationHostModel[] servers;

    /** The SynchronizationHostModel chosen or entered on the servers tab */
    private SynchronizationHostModel server;

    /** The task associated with the view */
    private GetSunDirectoryInfo task = null;

    /** The listener responsible for handling secure port selection. */
    protected DirectorySourceSslPolicyActionListener sslPolicyListener = null;

    /**
     * This is the host removed from the model by the last applyChanges for this flavor; it is used
     * to let the same server be reapplied.
     */
    private SynchronizationHostModel hostToEdit = null;

    // Flag set to the state of the complete button.
    private boolean completed = false;

    /**
     * Returns the host set by the last successful apply, or null before any apply.
     */
    public SynchronizationHostModel getHost() {
        return this.server;
    }
}

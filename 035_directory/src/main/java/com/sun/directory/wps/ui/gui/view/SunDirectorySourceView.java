/*
 * Shows and edits one Sun directory data source: a title row sits above a ServersPanel that lists
 * the primary host, the failover hosts and the resync interval. The outer view forwards
 * setDataModel, resetContent and applyChanges to that panel. On reset the panel copies values from
 * the SunDirectorySourceModel into widgets, and on apply it rebuilds the model's host list and
 * interval from them. The edit button gets directory info through a GetSunDirectoryInfo task,
 * running it first when its status calls for that, then edits a deep copy of the model in a
 * wizard; an accepted, changed copy replaces the model in the active configuration and is
 * installed on the view. A CredentialsPanel reads and writes user name and password the same way,
 * and model classes are looked up by name on first use and cached in static fields.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.HostModelTextField;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.task.PSWWizard;
import com.sun.directory.wps.ui.gui.task.create_source_list.EditSunDirectorySourcesWizardPageControl;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.UIModel;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class SunDirectorySourceView extends ConfigurationView implements SuiConstants {

    /**
     * The model is set before initComponents runs, while pnlServers is still null. initComponents
     * then builds the ServersPanel from getDataModel(), and resetContent fills it. A null model
     * skips the title text and leaves the panel without a model. A ConfigurationViewException from
     * this first reset is only logged, so construction still completes.
     */
    public SunDirectorySourceView(ConsoleInfo info, 
                                  SunDirectorySourceModel model) {
        super(info, false);

        if (model != null) {
            setDataModel(model, false);
            setTitleText(PSWResourceSet.getString("dirsource", "SUN_DIRECTORY_SOURCE_TITLE") + ":    " +
                    model.getDisplayName());
        }
        initComponents();

        try {
            resetContent();
        } catch (ConfigurationViewException cve) {
            Debug.println(0, "ERROR: FAILED TO RESET CONTENT");
        }
    }

    public Icon getIcon() {
        return ImageFactory.getImage("DATA_SOURCE_DS_16");
    }

    public String getHelpTopic() {
        return "sun_ds";
    }

    /**
     * Hands the model to the servers panel first, when that panel exists, then stores it here. The
     * null check matters because the constructor calls this before initComponents creates
     * pnlServers. A later call, such as the one after a wizard edit, passes the new model to the
     * panel. The panel always receives optimize as false; the flag given here only reaches the
     * superclass.
     */
    public void setDataModel(CROMModel model, boolean optimize) {
        if (pnlServers != null) {
            pnlServers.setDataModel(model, false);
        }
        super.setDataModel(model, optimize);
    }

    /**
     * Writes the widgets back into the model through the servers panel. Any
     * ConfigurationViewException it throws, for example for an empty resync interval, reaches the
     * caller unchanged.
     */
    protected void applyChanges() throws ConfigurationViewException {
            pnlServers.applyChanges();
            
    }

    /**
     * Refills the widgets from the current model through the servers panel. It relies on
     * initComponents having already created pnlServers.
     */
    public void resetContent() throws ConfigurationViewException {
        Debug.println("resetting");
            pnlServers.resetContent();
    }

    /**
     * Lays out two full-width rows: the title panel at row 0 and the servers panel at row 1. A
     * gridwidth of 0 equals GridBagConstraints.REMAINDER, so each component ends its row. Only the
     * servers panel has weighty 1.0, so it takes any extra height.
     */
    public void initComponents() {
        setLayout(new GridBagLayout());
        TitlePanel pnlTitle = new TitlePanel();
        pnlTitle.setIcon(getIcon());
        pnlTitle.setText(getTitleText());
        // The panel receives the model already stored on this view, so the constructor's
        // setDataModel call must come first for the panel to see one.
        pnlServers = new ServersPanel(this.getConsoleInfo(), getDataModel());

        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = gbc.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.gridwidth = 0;
        gbc.fill = gbc.HORIZONTAL;
        add(pnlTitle, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(pnlServers, gbc);
    }

    /**
     * Created in initComponents and null until then, which is why setDataModel checks it before
     * forwarding.
     */
    private ServersPanel pnlServers = null;

    /** 
     * Panel containing widgets for setting the primary and failover hosts
     */
    public class ServersPanel extends ConfigurationView {

        /**
         * The model is stored before initComponents because the prep button built there is handed
         * the current data model.
         */
        public ServersPanel(ConsoleInfo consoleInfo, 
                     UIModel dataModel) {
            super(consoleInfo, false);
            setDataModel(dataModel, false);
            initComponents();
        }

        /**
         * Splits the model's hosts by order of significance: 1 marks the primary, 2 a failover,
         * and any other value is ignored. For hosts with values [2, 1, 2, 3], index 1 becomes the
         * primary and indexes 0 and 2 fill selectedFailover in that order, leaving
         * selectedFailoverIndex at 2. If several hosts carry 1, the last one wins.
         */
        public void resetContent() throws ConfigurationViewException {
            // The lookup class is resolved by name on first use and kept in the static field for
            // later calls. When the result is null, nothing is reset.
            final SunDirectorySourceModel sunModel = (SunDirectorySourceModel) getDataModel(
                sunDirectorySourceModelClass == null ?
                sunDirectorySourceModelClass = findClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel") :
                sunDirectorySourceModelClass);
            if (sunModel != null) {
                SynchronizationHostModel[] hostModels = sunModel.getHostsArray();
                SynchronizationHostModel currentSelectedPrimary = null;
                SynchronizationHostModel[] selectedFailover = null;

                // Clearing first keeps repeated resets from appending the same failover hosts
                // again.
                lmFailoverDirectories.clear();
                int selectedFailoverIndex = 0;

                // Sized to the full host count so the failover index can never run past the end.
                // With no hosts the array stays null and the copy loop below is skipped.
                if (hostModels.length > 0) {
                    selectedFailover = new SynchronizationHostModel[hostModels.length];
                }

                for (int i = 0; i < hostModels.length; i++) {
                    Debug.print(5, "looking at servers for sunModel.. ");
                    Debug.println(5, "found " + i + ") " +
                        hostModels[i] + " HOS:" +
                        hostModels[i].getHostOrderOfSignificance());
                    if (hostModels[i].getHostOrderOfSignificance() == 1) {
                        currentSelectedPrimary = hostModels[i];
                    } else if (hostModels[i].getHostOrderOfSignificance() == 2) {
                        selectedFailover[selectedFailoverIndex++] = hostModels[i];
                    }
                }

                int resyncInterval = sunModel.getResyncInterval();
                tfResync.setText(Integer.toString(resyncInterval));

                // When no host has order 1, the primary field keeps whatever it showed before; the
                // gap is only logged.
                if (currentSelectedPrimary != null) {
                    tfPrimary.setHost(currentSelectedPrimary);
                    Debug.println(5, "setting primary known to " + currentSelectedPrimary + ": HOS=" +
                            currentSelectedPrimary.getHostOrderOfSignificance());
                } else {
                    Debug.println("ERROR: PRIMARY HOST IS EMPTY OR NULL");
                }
                // Only the first selectedFailoverIndex slots were filled, so the loop stops there
                // and keeps the model's order in the list.
                if (selectedFailover != null) {
                    for (int z = 0; z < selectedFailoverIndex; z++) {
                        lmFailoverDirectories.addElement(selectedFailover[z]);
                        if (selectedFailover[z] != null) {
                            Debug.println(5, "setting failover host to " + selectedFailover[z] + ": HOS=" +
                                selectedFailover[z].getHostOrderOfSignificance());
                        } else {
                            Debug.println("WARNING: FAILOVER HOST IS EMPTY OR NULL");
                        }
                    }
                }
            }
        }

        /**
         * Writes the panel back into the model in a fixed order: the resync interval first, then
         * the host list. Parse and validation errors are wrapped in ConfigurationViewException
         * with a localized message so the caller can show them.
         */
        protected void applyChanges() throws ConfigurationViewException {
            SunDirectorySourceModel sunModel = (SunDirectorySourceModel) getDataModel(
                sunDirectorySourceModelClass == null ?
                sunDirectorySourceModelClass = findClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel") :
                sunDirectorySourceModelClass);
            if (sunModel != null) {
                // The text is parsed here, so an empty entry, or one beyond Integer.MAX_VALUE such
                // as 9999999999, fails to parse and becomes a ConfigurationViewException.
                String str = tfResync.getText();
                int resyncInterval = 5000;
                try {
                    resyncInterval = Integer.parseInt(str);
                } catch (NumberFormatException nfe) {
                    throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(nfe));
                }
                // The model may reject a parsed value through InvalidValueException. The allowed
                // range is decided by the model, not here.
                try {
                    sunModel.setResyncInterval(resyncInterval);
                } catch (InvalidValueException inv) {
                        throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(inv));
                }
                // Every existing host is removed so the host list is rebuilt from the panel alone:
                // the primary plus the listed failovers.
                SynchronizationHostModel[] previousHosts = sunModel.getHostsArray();
                for (int i = 0; i < previousHosts.length; i++) {
                    sunModel.removeSynchronizationHost(previousHosts[i]);
                }
                // The primary field must hold a host model. An empty field stops the apply with
                // the localized SET_PRIMARY_HOST_FAILED message.
                Object o = tfPrimary.getHost();
                if (o == null || !( o instanceof BasicHostModel)) {
                    throw new ConfigurationViewException(PSWResourceSet.getString("createDssFromNamingContextTaskError", "SET_PRIMARY_HOST_FAILED"));
                }
                SynchronizationHostModel primaryHost = (SynchronizationHostModel) o;
                // The order of significance is stamped on the host object itself before it is
                // added. A host taken from the failover list and shown as primary therefore
                // carries 1 from now on.
                try {
                    primaryHost.setHostOrderOfSignificance(1);
                    sunModel.addSynchronizationHost(primaryHost);
                } catch (InvalidValueException e) {
                    throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                }
                Debug.println(5, "setting primary host to : " + primaryHost + ":HOS=" +
                    primaryHost.getHostOrderOfSignificance());
                // Each failover is re-added with order 2, in list order. Entries that are not host
                // models are skipped with a warning rather than stopping the apply, while a
                // rejection by the model does stop it.
                for (int z = 0; z < lmFailoverDirectories.getSize(); z++) {
                    o = lmFailoverDirectories.getElementAt(z);
                    if (o == null || !( o instanceof BasicHostModel)) {
                        Debug.println("WARNING - NO FAILOVER HOST SPECIFIED");
                        continue;
                    }

                    SynchronizationHostModel failOverHost = (SynchronizationHostModel) o;
                    try {
                        failOverHost.setHostOrderOfSignificance(2);
                        sunModel.addSynchronizationHost(failOverHost);
                    } catch (InvalidValueException e) {
                        throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                    }
                    Debug.println(5, "setting failover host to: " + failOverHost + ":HOS=" +
                        failOverHost.getHostOrderOfSignificance());

                }
            }
        }

        public String getHelpTopic() {
            return null;
        }

        /**
         * Builds the widgets and lays them out on a grid. Row 0 holds the edit and prep buttons,
         * row 1 the primary label and field, rows 2 to 5 the failover label and list, and row 7
         * the resync label, field and unit label.
         */
        public void initComponents() {
            tfPrimary = new HostModelTextField();
            // The field is read-only, so the primary host is changed through the edit wizard and
            // not by typing.
            tfPrimary.setEditable(false);
            JLabel lblPrimary = new JLabel(ImageFactory.getImage("DS_16"), SwingConstants.LEFT);
            PSWUtilities.setLabelAndMnemonic(tfPrimary, lblPrimary, "ds", "PRIMARY_MASTER", ":");
            butEditPrimary = SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT_SERVERS"));
            butEditPrimary.addActionListener(new EditSunDirectorySourceListener());
            tfFailover = new HostModelTextField();
            tfFailover.setEditable(false);
            JLabel lblFailover = new JLabel(ImageFactory.getImage("DS_16"), SwingConstants.LEFT);
            // The list shows lmFailoverDirectories directly, so resetContent and applyChanges work
            // on the same model the user sees.
            lstFailoverDirectories = new JList(lmFailoverDirectories);
            lstFailoverDirectories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            PSWUtilities.setLabelAndMnemonic(tfFailover, lblFailover, "ds", "FAILOVER_MASTER", ":");
            // The prep button receives the primary field, the failover list model and the data
            // model object as they are at this point. This call is not repeated when setDataModel
            // later installs a new model.
            butPrepDS = PSWUtilities.createPrepDSButton((JFrame) PSWUtilities.getFramework(this),
                    getConsoleInfo(),
                    tfPrimary,
                    lmFailoverDirectories,
                    (SunDirectorySourceModel) getDataModel());

            tfResync = new JTextField(8);
            // The document returned by allowDigitsOnly governs what can be typed. applyChanges
            // still parses the text and reports any failure.
            tfResync.setDocument(FilteredInputDocument.allowDigitsOnly());
            JLabel lblResync = new JLabel();
            PSWUtilities.setLabelAndMnemonic(tfResync, lblResync, "ds", "RESYNC", ":");
            JLabel lblMilliseconds = new JLabel(PSWResourceSet.getString("ds", "MILLISECONDS"));



            setLayout(new GridBagLayout());
            int y = 0;
            GridBagConstraints gbc = new GridBagConstraints();
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = gbc.NORTHWEST;
            gbc.gridwidth = 1;
            add(butEditPrimary, gbc);

            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 1;
            // gridy = y++ is placed here and not on the edit button, so both buttons share row 0
            // and y moves to 1 only after the second button.
            gbc.gridy = y++;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = gbc.NORTHWEST;
            gbc.gridwidth = 1;
            add(butPrepDS, gbc);

            // Reuses the prep button's constraints and changes only insets, column and row, so the
            // primary label keeps fill NONE and gridwidth 1.
            gbc.insets = new Insets(9, 9, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            add(lblPrimary, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 0;
            gbc.insets.right = 9;
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            add(tfPrimary, gbc);

            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.gridx = 0;

            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            add(lblFailover, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            // The failover list spans four rows starting at row 2. The ++ takes y to 3 and the +=
            // 4 then takes it to 7, so the resync row lands at row 7 below the list and row 6
            // stays empty.
            gbc.gridheight = 4;
            y += 4;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            add(new JScrollPane(lstFailoverDirectories), gbc);

            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.gridx = 0;
            gbc.gridy = y;
            // The resync row carries weighty 1.0, so extra vertical space goes to this last row
            // instead of spreading between the host rows.
            gbc.weighty = 1.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            add(lblResync, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 1;
            gbc.gridy = y;
            gbc.weighty = 1.0;
            gbc.weightx = 1.0;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            add(tfResync, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 2;
            gbc.gridy = y++;
            gbc.weighty = 1.0;
            gbc.weightx = 1.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            add(lblMilliseconds, gbc);

        }

        public HostModelTextField tfPrimary = null;
        public HostModelTextField tfFailover = null;
        public JButton butEditPrimary = null;
        public JButton butPrepDS = null;
        private JLabel lblResync = null;

        private JTextField tfResync = null;
        private JLabel lblMilliseconds = null;
        private JList lstFailoverDirectories = null;
        /**
         * Created by its field initializer, which runs before the constructor body calls
         * initComponents, so the JList and the prep button are given this same instance.
         */
        private DefaultListModel lmFailoverDirectories = new DefaultListModel();

        /**
         * Handles the edit button. It makes sure directory information is available through the
         * shared GetSunDirectoryInfo task, then opens the editing wizard.
         */
        class EditSunDirectorySourceListener implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                try {

                    // The model is read when the button is clicked, so the wizard always starts
                    // from whatever model the panel holds at that moment.
                    final SunDirectorySourceModel sunModel = (SunDirectorySourceModel) getDataModel(
                        sunDirectorySourceModelClass == null ?
                        sunDirectorySourceModelClass = findClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel") :
                        sunDirectorySourceModelClass);

                    // Without an active configuration the click does nothing.
                    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
                    ActiveConfigurationModel config = facade.getConfiguration();
                    final GetSunDirectoryInfo task;

                    if (config != null) {
                        SunDirectoryGlobalsModel globalsModel = null;
                        try {
                            globalsModel = facade.getConfiguration().findSunDirectoryGlobals();
                            task = globalsModel.getSunDirectoryInfoTask();
                            final GetSunDirectoryInfo finalTask = task;

                            // Any status other than 0 or 3 means the task's result is used as it
                            // stands. Otherwise the task is executed and the editor opens from its
                            // stop callback.
                            int status = task.getExecutionStatus();
                            // statuses 0 and 3 mean the task has to be (re)run first
                            if (status != 0 && status != 3) {
                                showEditor(sunModel, task);
                            } else {
                                try {
                                    PSWUtilities.setBusyCursor(true);
                                    // The callback opens the editor even after a failure, once the
                                    // modal error dialog is dismissed. The finally blocks below
                                    // reset the busy cursor on every path out of this method,
                                    // including when execute throws.
                                    task.execute(new TaskListenerAdapter() {
                                            public void taskStopped(TaskEvent evt) {
                                                if (finalTask.getExecutionStatus() == Task.FAILURE) {
                                                    PSWUtilities.setBusyCursor(false);
                                                    JOptionPane.showMessageDialog((JFrame) PSWUtilities.getFramework(),

                                                        PSWResourceSet.getString("error", "CD_FAILURE"),
                                                        PSWResourceSet.getString("error", "TITLE"),
                                                        JOptionPane.ERROR_MESSAGE);
                                                }
                                                PSWUtilities.setBusyCursor(false);
                                                showEditor(sunModel, finalTask);
                                            }
                                        });
                                } catch (TaskExecutionException tee) {
                                    PSWUtilities.setBusyCursor(false);
                                    JOptionPane.showMessageDialog((JFrame) PSWUtilities.getFramework(),

                                        PSWResourceSet.getString("error", "CD_FAILURE"),
                                        PSWResourceSet.getString("error", "TITLE"),
                                        JOptionPane.ERROR_MESSAGE);
                                } finally {
                                    PSWUtilities.setBusyCursor(false);
                                }
                            }
                        } catch (CROMModelException cme) {
                            // A failure to find the globals model is only logged; the user sees no
                            // message.
                            Debug.println(0, "ERROR: FAILED TO FETCH GLOBALS - " + cme.getLocalizedMessage());
                        } finally {
                            PSWUtilities.setBusyCursor(false);
                        }
                    }
                } catch (ConfigurationViewException cve) {
                    // A ConfigurationViewException from anywhere in the handler is logged and the
                    // click ends there.
                    Debug.println(0, "ERROR: UNABLE TO RESET CONTENT FOR SERVER PANEL-" + cve.getLocalizedMessage());
                }
            }

            /**
             * Edits a deep copy, so a cancelled or unchanged wizard leaves the live model
             * untouched. Only when the wizard is not cancelled and the copy no longer equals the
             * original does it fire a BlankPanelEvent for the outer view, swap the copy into the
             * active configuration in place of the original, and install the copy on the outer
             * view, which also passes it to the servers panel.
             */
            private void showEditor(SunDirectorySourceModel sunModel, GetSunDirectoryInfo task) {
                PSWUtilities.setBusyCursor(false);

                PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
                ActiveConfigurationModel config = facade.getConfiguration();

                SunDirectorySourceModel tempSunModel =
                    (SunDirectorySourceModel) sunModel.makeDeepCopy();

                EditSunDirectorySourcesWizardPageControl wizardControl = (
                    new EditSunDirectorySourcesWizardPageControl(task,
                                                                 tempSunModel,
                                                                 getConsoleInfo()));

                PSWWizard createDsWizard = new PSWWizard(null,
                                                         PSWResourceSet.getString("ds", "EDIT_TITLE"),
                                                         wizardControl);
                // The wizard opens at 640 by 480 pixels. isCancel and the equality check are read
                // as soon as start returns.
                createDsWizard.setSize(640, 480);
                createDsWizard.start();
                if (!createDsWizard.isCancel() &&
                    !sunModel.equals(tempSunModel)) {
                    // The event is fired before the model swap, with the outer view as its source
                    // and null as its second argument.
                    fireBlankPanelEvent(new BlankPanelEvent(SunDirectorySourceView.this,
                                                            null));

                    // install deep copy of configuration to replace old one
                    sunModel =
                        (SunDirectorySourceModel) config.replaceDirectorySourceModel(sunModel,
                                tempSunModel);

                    // reload GUI
                    SunDirectorySourceView.this.setDataModel(tempSunModel, true);
                }
            } //showEditor

        } // EditSunDirectorySourceListener
    } // ServersPanel

    /**
     * Class caches filled on first use and shared by every instance. Each use site tests for null
     * and calls findClass, so a race at worst repeats the lookup.
     */
    static Class sunDirectorySourceModelClass;
    static Class credentialsModelClass;

    /**
     * Resolves a class by name with Class.forName. A missing class becomes a NoClassDefFoundError
     * whose cause is the original ClassNotFoundException, so callers need no checked-exception
     * handling.
     */
    static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }

    /** 
     * Panel containing widgets for setting the credentials
     */
    public class CredentialsPanel extends ConfigurationView {

        /**
         * No data model is set here. resetContent and applyChanges act only when getDataModel
         * yields a non-null model, so a caller must set one first.
         */
        public CredentialsPanel(ConsoleInfo consoleInfo) {
            super(consoleInfo, false);
            initComponents();
        }

        /**
         * Copies the user name and cleartext password from the model's credentials into the
         * fields. Null credentials leave the fields as they were and only log a warning.
         */
        public void resetContent() throws ConfigurationViewException {
            final SunDirectorySourceModel sunModel = (SunDirectorySourceModel) getDataModel(
                sunDirectorySourceModelClass == null ?
                sunDirectorySourceModelClass = findClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel") :
                sunDirectorySourceModelClass);
            if (sunModel != null) {
                CredentialsModel credentialsModel = sunModel.getCredentials();
                if (credentialsModel != null) {
                    Debug.println(5, "credentials user name=" + credentialsModel.getUserName());
                    tfUser.setText(credentialsModel.getUserName());
                    tfPassword.setText(credentialsModel.getCleartextPassword());
                } else {
                    Debug.println(0, "WARNING: CREDENTIALS ARE NULL");
                }
            }
        }

        /**
         * Builds a fresh CredentialsModel through ModelFactory instead of editing the existing
         * one, fills it from the fields and sets it on the source model. The password char array
         * is turned into a String for the model. A value the model rejects surfaces as a
         * ConfigurationViewException.
         */
        protected void applyChanges() throws ConfigurationViewException {
            SunDirectorySourceModel sunModel = (SunDirectorySourceModel) getDataModel(
                sunDirectorySourceModelClass == null ?
                sunDirectorySourceModelClass = findClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel") :
                sunDirectorySourceModelClass);
            if (sunModel != null) {
                try {
                    CredentialsModel credentials = (CredentialsModel) ModelFactory.createModelAndBean(
                            (credentialsModelClass == null ? (credentialsModelClass = findClass("com.sun.directory.wps.ui.model.CredentialsModel")) : credentialsModelClass));
                    String userName = tfUser.getText();
                    credentials.setUserName(userName);
                    char[] password = tfPassword.getPassword();
                    credentials.setCleartextPassword(new String(password));
                    sunModel.setCredentials(credentials);
                } catch (InvalidValueException e) {
                    throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                }
            }
        }

        public String getHelpTopic() {
            return null;
        }

        /**
         * Lays out two rows: user label and field at row 0, password label and field at row 1.
         * Labels anchor NORTHEAST so they sit against their fields, and fields use REMAINDER width
         * with weightx 1.0 so they take the spare width.
         */
        public void initComponents() {
            /** 
             * Setup the top panel containing the credentials widgets. 
             */
            tfUser = new JTextField();
            JLabel lblUser = new JLabel(PSWResourceSet.getString("ds", "USER") + ":");
            lblUser.setLabelFor(tfUser);
            tfPassword = new JPasswordField();
            JLabel lblPassword = new JLabel(PSWResourceSet.getString("ds", "PASSWORD") + ":");
            lblPassword.setLabelFor(tfPassword);

            setLayout(new GridBagLayout());
            int y = 0;
            GridBagConstraints gbc = new GridBagConstraints();
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            add(lblUser, gbc);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 9);
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1.0;
            add(tfUser, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            add(lblPassword, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1.0;
            add(tfPassword, gbc);
        }

        public JTextField tfUser = null;
        public JPasswordField tfPassword = null;
    }
}

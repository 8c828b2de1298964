/*
 * Builds the Swing panel that edits the central logger settings: where logs go (files, syslog or
 * both), the log directory (default or custom), the syslog facility, the global log level and
 * whether old logs are deleted after a number of days. Values flow from a
 * CentralLoggerConfigurationModel, fetched anew from PSWConfigurationFacade on each getDataModel
 * call, into the controls in resetContent. They flow back in applyChanges, which checks them,
 * writes them and resolves the model. The default directory must be read before the controls are
 * built, because the default radio button is labelled with it. The checkboxes' and radios' action
 * listeners fire a blank panel event and recompute which controls are enabled.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.registry.enum_.LoggerLevel;
import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.enum_.SyslogLocalUseFacility;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.ToggleBorder;
import com.sun.directory.wps.ui.model.CentralLoggerConfigurationModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.UIModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;

/**
 * Panel showing the Central Log configuration
 * 
 */
public class ConfigurationLogFileView extends ConfigurationView implements SuiConstants {

    /**
     * Constructs a ConfigurationLogFileView that is enabled
     */
    public ConfigurationLogFileView() {
        // Delegates with fields enabled and no ConsoleInfo, so everything that reads
        // getConsoleInfo later gets whatever the superclass holds for a null argument.
        this(true);
    }

    /**
     * Constructs a ConfigurationLogFileView
     * @param enable is true if the fields on the view should be enabled initially, false otherwise.
     */
    public ConfigurationLogFileView(boolean enable) {
        this(enable, null);
    }

    /**
     * Constructs a ConfigurationLogFileView
     * @param enable is true if the fields on the view should be enabled initially, false otherwise.
     * @param consoleInfo is the ConsoleInfo object needed to decide the OS of the server
     */
    public ConfigurationLogFileView(boolean enable, ConsoleInfo consoleInfo) {
        super(consoleInfo, false);
        // Must run before initComponents: initLogLocationPanel labels radDefaultLogFile with
        // defaultLogLocation. If the model cannot be fetched here, the field stays null.
        setDefaultLogLocation(this.getConsoleInfo());
        // Both branches amount to initComponents(enable); the flag decides whether the custom
        // location field and log level label start enabled.
        if (enable) {
            initComponents(true);
        } else {
            initComponents(false);
        }
        // A failed reset is only logged, so construction still finishes and the controls keep the
        // state initComponents gave them.
        try {
            // set the components of the view with the model's data
            resetContentEventlessly();
        } catch (ConfigurationViewException e) {
            PSWDebug.debug.warning("Exception while resetting Log View content [" + 
                    e.getLocalizedMessage() + "]");
        }

    }

    /**
     * Returns the Icon for this view
     * @return the Icon for this view
     */
    public Icon getIcon() {
        // initComponents calls this and only sets the title icon when the lookup returns non-null.
        return ImageFactory.getImage("LOG_FILE");
    }

    /**
     * Get the model object used to obtain data for log configuration.
     * @return CentralLoggerConfigurationModel that has log config data
     */
    public UIModel getDataModel() {
        // Each call goes back to the facade rather than caching. A RegistryFacadeException is
        // swallowed and turns into a null return, which resetContent, applyChanges and
        // setDefaultLogLocation each treat as "no model".
        CentralLoggerConfigurationModel result = null;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();

        try {
            result = facade.getCentralLoggerConfiguration();
        } catch (RegistryFacadeException e) {
            Debug.println(0, "WARNING: MODEL IS NULL");
        }
        return result;
    }

    /**
     * Reset the view's GUI controls with contents from the model.
     * 
     * @throws ConfigurationViewException if the model could not be reset.
     */
    public void resetContent() throws ConfigurationViewException {
        // retrieve the model object
        Debug.println(0);
        PSWDebug.audit.info("Resetting Central Logger configuration...");
        // The model is fetched fresh, so the controls reflect the facade's current object, not one
        // captured at construction.
        CentralLoggerConfigurationModel model = (CentralLoggerConfigurationModel) getDataModel();

        if (model != null) {
            // begin with the log type selection
            LoggingSelection ls = model.getLoggingSelection();
            Debug.println(5, "resetting log selection to:" + ls.toString());

            boolean fileSelected = false;
            boolean syslogSelected = false;

            // FILES checks only the file box and SYSLOG only the syslog box. Any other selection
            // value, such as BOTH, checks both boxes.
            if (ls.equals(LoggingSelection.FILES)) {
                fileSelected = true;
                syslogSelected = false;
            } else if (ls.equals(LoggingSelection.SYSLOG)) {
                fileSelected = false;
                syslogSelected = true;
            } else {
                fileSelected = true;
                syslogSelected = true;
            }

            ckLogFile.setSelected(fileSelected);
            ckSysLog.setSelected(syslogSelected);
            // radLogFacCode simply mirrors the syslog checkbox state.
            radLogFacCode.setSelected(syslogSelected);

            // now set the log location
            String location = model.getDirectoryLocation();

            // File.equals compares abstract pathnames without touching the filesystem. A stored
            // directory that names the default location therefore selects the default radio
            // instead of being shown as custom text.
            boolean defaultLogFile = false;
            if (location != null) {
                File logDir = new File(location);
                File defaultLogDir = new File(defaultLogLocation);
                defaultLogFile = logDir.equals(defaultLogDir);
            }
            Debug.println(5, "resetting log file location to:" + location);
            // A null location and a location equal to the default both select the default radio.
            // Only a different path is copied into tfLogFile with the custom radio. In the default
            // case the text field keeps whatever it held before.
            if (location != null) {
                if (defaultLogFile) {
                    radDefaultLogFile.setSelected(true);
                } else {
                    radLogFile.setSelected(true);
                    tfLogFile.setText(location);
                }
            } else {
                radDefaultLogFile.setSelected(true);
            }

            // log facility and code specs
            SyslogLocalUseFacility logFacCode = model.getSyslogLocalUseFacility();

            // A null facility leaves the combo on its current selection, which is DAEMON for a
            // freshly built SysLogComboBoxModel.
            if (logFacCode != null) {
                cboLogFacCode.setSelectedItem(logFacCode);
                Debug.println(5, "resetting log FAC code to:" + logFacCode.toString());
            }

            // Log Level
            LoggerLevel level = model.getGlobalLoggerConfiguration().getLevel();
            // The combo's entries are in getLoggerLevels order, so this index must match the
            // level's position there. applyChanges maps back the other way with
            // loggerLevels[selectedIndex].
            cbLogLevel.setSelectedIndex(level.getValue());
            Debug.println(5, "resetting log level to:" + level.toString());
            PSWDebug.audit.info("Resetting Log Level to:" + level.toString());

            // log age info
            boolean deleteLogs = model.getDeleteOldLogs();
            int days = model.getDaysToKeepOldLogs();

            // The day count is shown as plain digits, for example 7 becomes "7". The checkbox is
            // set even when deletion is off, so the last count stays visible while disabled.
            ckLogAge.setSelected(deleteLogs);
            tfDeleteOldLogs.setText(Integer.toString(days));
        } else {
            PSWDebug.audit.warning("Failed to reset Central Logger configuration (model is NULL)");
            Debug.println(5, "WARNING - MODEL IS NULL");
            // With no model, setViewDefaults clicks the controls into the "default log file" state
            // instead of leaving every box unchecked.
            setViewDefaults();
        }

        // now hide or show pieces of the panel based on what was loaded
        setLogFileEnablement();
        setLogAgeEnablement();
    }

    /**
     * Reset model with contents from view's GUI controls.
     * 
     * @throws ConfigurationViewException if model could not be reset.
     */
    public void applyChanges() throws ConfigurationViewException {
        // Writes the controls into the model in this order: log age, destination and location,
        // then log level, and finally resolve. Any exception thrown before resolve leaves the
        // model's earlier setters applied but unresolved.
        Debug.println(0);
        PSWDebug.audit.info("Applying changes to Central Logger configuration...");
        CentralLoggerConfigurationModel model = (CentralLoggerConfigurationModel) getDataModel();

        if (model != null) {
            // we have ourselves a model today.
            try {
                // An empty field gives days = -1. The field only accepts digits, so parseInt sees
                // digits alone, but a digit string beyond int range (for example "99999999999")
                // throws NumberFormatException. That exception is rewrapped by the generic catch
                // below.
                String daysS = tfDeleteOldLogs.getText();
                int days = -1;
                if (daysS != null && daysS.length() > 0) {
                    days = Integer.parseInt(daysS);
                }

                // first the log age info
                if (ckLogAge.isSelected()) {
                    model.setDeleteOldLogs(true);
                    if (days > 0) {
                        model.setDaysToKeepOldLogs(days);
                    } else if (days == 0) {
                        // can't set log age to zero - display an error message and let user fix it
                        JOptionPane.showMessageDialog(null, PSWResourceSet.getString("log",
                                "CANNOT_SET_LOG_AGE_OF_ZERO_LABEL"), PSWResourceSet.getString("log",
                                "CANNOT_SET_LOG_AGE_OF_ZERO_TITLE"), JOptionPane.ERROR_MESSAGE);

                        // A zero count is rejected after the dialog has already been shown. The
                        // exception is flagged to cancel and marked as already alerted.
                        // setDeleteOldLogs(true) has by then been applied to the model, but
                        // resolve is skipped.
                        ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet
                                .getString("log", "CANNOT_SET_LOG_AGE_OF_ZERO"));
                        cve.setShouldCancel(true);
                        cve.setUserAlreadyAlerted(true);
                        throw cve;
                    }
                } else {
                    model.setDeleteOldLogs(false);
                }

                // next up the location and log type selections
                // at least one must be selected, otherwise we have a GUI error
                if (ckLogFile.isSelected() && !ckSysLog.isSelected()) {
                    model.setLoggingSelection(LoggingSelection.FILES);
                    String location = null;
                    if (radLogFile.isSelected()) {
                        location = tfLogFile.getText();
                    } else {
                        location = defaultLogLocation;
                    }

                    // lets remove any spaces first, then trailing slashes
                    location = location.trim();
                    if (location.endsWith("/") || location.endsWith("\\")) {
                        location = location.substring(0, location.length() - 1);
                    }
                    model.setDirectoryLocation(location);
                } else if (!ckLogFile.isSelected() && ckSysLog.isSelected()) {
                    // Syslog-only writes the facility and leaves the model's directory location as
                    // it was.
                    model.setLoggingSelection(LoggingSelection.SYSLOG);
                    model.setSyslogLocalUseFacility((SyslogLocalUseFacility) cboLogFacCode
                            .getSelectedItem());
                } else if (ckLogFile.isSelected() && ckSysLog.isSelected()) {
                    model.setLoggingSelection(LoggingSelection.BOTH);
                    // The syslog facility is written to the model whenever syslog is selected.
                    model.setSyslogLocalUseFacility((SyslogLocalUseFacility) cboLogFacCode
                            .getSelectedItem());
                    String location = null;
                    if (radLogFile.isSelected()) {
                        location = tfLogFile.getText();
                    } else {
                        location = defaultLogLocation;
                    }
                    model.setDirectoryLocation(location);

                } else if (!ckLogFile.isSelected() && !ckSysLog.isSelected()) {
                    // Display warning, force selection of Log File and exit this method.
                    JOptionPane.showMessageDialog(null, PSWResourceSet.getString("log",
                            "MUST_SELECT_ONE_NOTE"), PSWResourceSet.getString("log",
                            "MUST_SELECT_ONE_TITLE"), JOptionPane.ERROR_MESSAGE);

                    // Before aborting, the file checkbox is re-checked and the enablement
                    // refreshed. The panel is then back in a valid state for the user's next
                    // attempt.
                    ckLogFile.setSelected(true);
                    setLogFileEnablement();
                    ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet
                            .getString("log", "MUST_SELECT_ONE_NOTE"));
                    cve.setShouldCancel(true);
                    cve.setUserAlreadyAlerted(true);
                    throw cve;
                }

                // These lines read the values back from the model after the setters ran, so they
                // log what the model accepted.
                Debug.println(5, "setting log location to: " + model.getDirectoryLocation());
                Debug.println(5, "setting syslog fac to: "
                        + model.getSyslogLocalUseFacility().toString());
                Debug.println(5, "setting log settings to:"
                        + model.getLoggingSelection().toString());

                PSWDebug.audit.info("Setting Log Location as : " + model.getDirectoryLocation());

                // now do the log level
                int logLevel = cbLogLevel.getSelectedIndex();
                model.getGlobalLoggerConfiguration().setLevel(loggerLevels[logLevel]);
                Debug.println(5, "Setting Log Level to:"
                        + model.getGlobalLoggerConfiguration().getLevel().toString());

                PSWDebug.audit.info("Setting Log Level as :"
                        + model.getGlobalLoggerConfiguration().getLevel().toString());

                // finally, resolve the model
                model.resolve();
            } // catch the model failure
            catch (InvalidValueException e) {
                // InvalidValueException from a setter or resolve becomes a
                // ConfigurationViewException with its full localized message. The exceptions built
                // above are rethrown unchanged, ahead of the generic catch, so they keep their
                // cancel and alerted flags. Any other exception, such as NumberFormatException, is
                // logged and rewrapped with its message.
                throw new ConfigurationViewException(ExceptionMessageInterpreter
                        .getFullLocalizedMessage(e));
            } catch (ConfigurationViewException cve) {
                throw cve;
            } catch (Exception e) {
                PSWDebug.logUnexpectedException(e, this.getClass());
                throw new ConfigurationViewException(e.getMessage());
            }
        } else {
            // With no model nothing can be written, so the apply is reported as failed.
            PSWDebug.audit.info("Unable to retrieve Central Logger configuration (model is NULL)");
            throw new ConfigurationViewException(PSWResourceSet.getString("error",
                    "REGISTRY_ACCESS_ERROR"));
        }
    }

    /**
     * Returns the string that should be used as the title of this view (for
     * display in the navigation tree)
     * @return the string that should be used as the title of this view (for
     *         display in the navigation tree)
     */
    public String getTitleText() {
        // Looked up in the "log" resource group, the same group used for the panel's other labels.
        return PSWResourceSet.getString("log", "TITLE");
    }

    /**
     * Returns the string that should be used as the help topic
     * @return the string that should be used as the help topic
     */
    public String getHelpTopic() {
        // The constant topic key used for this view's help.
        return "log_config";
    }

    /**
     * Takes the default directory from the model, not from the ConsoleInfo argument. If no model
     * is available, defaultLogLocation keeps its previous value, which is null on first
     * construction.
     */
    public void setDefaultLogLocation(ConsoleInfo consoleInfo) {
        // the default location is taken from the model
        CentralLoggerConfigurationModel model = (CentralLoggerConfigurationModel) getDataModel();

        if (model != null) {
            defaultLogLocation = model.getDefaultDirectoryLocation();
        } else {
            PSWDebug.audit.info("Unable to locate default log location");
        }
        Debug.println(5, "default log location should be : " + defaultLogLocation);
    }

    /**
     * Initialize the view components. By default, the view is enabled, you
     * must disable fields by passing false into this method variant.
     */
    protected void initComponents() {
        initComponents(true);
    }

    /**
     * Initialize the view components. 
     * @param enableFields is true if fields should be enabled, false otherwise.
     */
    protected void initComponents(boolean enableFields) {
        // Builds a title panel in the NORTH position and a scrollable grid in the CENTER. The grid
        // stacks, in rows 0 to 3, the location, syslog, log age and log level panels. Each initX
        // call must come before its add, because it assigns the pnlX field being added.
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new BorderLayout());

        TitlePanel titlePanel = new TitlePanel();
        Icon icon = getIcon();
        if (icon != null) {
            titlePanel.setIcon(getIcon());
        }
        titlePanel.setText(this.getTitleText());

        BlankPanel bpTop = new BlankPanel();
        bpTop.setLayout(new GridBagLayout());

        // location config
        initLogLocationPanel(enableFields);
        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        bpTop.add(pnlLogFile, gbc);

        // syslog config
        initSysLogPanel(enableFields);

        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        bpTop.add(pnlSysLog, gbc);

        // log age config
        initLogAgePanel(enableFields);
        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        bpTop.add(pnlLogAge, gbc);

        // log level config
        initLogLevelPanel(enableFields);
        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // Only the last row gets weighty 1, so spare vertical space goes to the log level panel
        // and the three panels above stay packed at the top.
        gbc.weighty = 1;
        gbc.weightx = 1;
        bpTop.add(pnlLogLevel, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(titlePanel, BorderLayout.NORTH);

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        this.add(PSWUtilities.createEmptyBorderScrollPane(bpTop), BorderLayout.CENTER);
    }

    /**
     * Initializes the Log File panel
     * @param enableFields is true if fields should be enabled.
     * 
     */
    public void initLogLocationPanel(boolean enableFields) {
        // create controls
        ckLogFile = new JCheckBox();
        // Label text and mnemonic come from the "log" resource group. The checkbox's listener
        // recomputes enablement whenever it is toggled.
        PSWUtilities.setLabelAndMnemonic(ckLogFile, "log", "ENABLE_LOG_LOCATION");
        ckLogFile.addActionListener(logFileListener);
        JPanel topPanel = new JPanel();
        topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.add(ckLogFile);

        // toggle border around the check box, plus padding towards the controls
        CompoundBorder cp = new CompoundBorder(new ToggleBorder(topPanel, 1),
                new EmptyBorder(0, 6, 6, 6));

        // Uses defaultLogLocation as the button text, so the user sees the actual default
        // directory. It must already be set when this runs.
        radDefaultLogFile = new JRadioButton(defaultLogLocation);
        radDefaultLogFile.addActionListener(logFileListener);

        radLogFile = new JRadioButton();
        PSWUtilities.setLabelAndMnemonic(radLogFile, "log", "CUSTOM_LOG_FILE", ":");
        radLogFile.addActionListener(logFileListener);

        // The group makes the default and custom radios mutually exclusive. Neither is selected
        // until resetContent or setViewDefaults picks one.
        ButtonGroup bg = new ButtonGroup();
        bg.add(radDefaultLogFile);
        bg.add(radLogFile);

        tfLogFile = new JTextField();
        // Only the initial state; setLogFileEnablement later enables the field solely when the
        // file checkbox and custom radio are both selected.
        tfLogFile.setEnabled(enableFields);
        tfLogFile.getAccessibleContext().setAccessibleDescription(
                PSWResourceSet.getString("log", "CUSTOM_LOG_FILE"));

        pnlLogFile = new BlankPanel();
        pnlLogFile.setLayout(new GridBagLayout());
        pnlLogFile.setBorder(cp);

        // Rows: 0 holds the checkbox, 1 the default radio spanning two columns, 2 the custom radio
        // with the text field. The field takes all extra width through weightx 1 and REMAINDER.
        int y = 0;

        // main panel

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0); // full top and left
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        pnlLogFile.add(topPanel, gbc);

        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 6;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        pnlLogFile.add(radDefaultLogFile, gbc);

        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.insets.top = 6;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        pnlLogFile.add(radLogFile, gbc);

        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.right = 9;
        pnlLogFile.add(tfLogFile, gbc);
    }

    // create the sys-log related controls
    public void initSysLogPanel(boolean enableFields) {
        // The syslog checkbox shares logFileListener because setLogFileEnablement also computes
        // the facility combo's enabled state.
        ckSysLog = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckSysLog, "log", "LOG_FAC_CODE");
        ckSysLog.addActionListener(logFileListener);
        JPanel topPanel = new JPanel();
        topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.add(ckSysLog);

        CompoundBorder cp = new CompoundBorder(new ToggleBorder(topPanel, 1),
                new EmptyBorder(0, 6, 6, 6));

        radLogFacCode = new JRadioButton(PSWResourceSet.getString("log", "LOG_FAC_CODE") + ":");
        // The combo is backed by the inner SysLogComboBoxModel, so its items and selection are
        // SyslogLocalUseFacility values, which applyChanges casts directly.
        cboLogFacCode = new JComboBox(new SysLogComboBoxModel());
        cboLogFacCode.getAccessibleContext().setAccessibleDescription(
                PSWResourceSet.getString("log", "LOG_FAC_CODE"));

        pnlSysLog = new BlankPanel();
        pnlSysLog.setLayout(new GridBagLayout());
        pnlSysLog.setBorder(cp);

        int y = 0;

        // main panel

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0); // full top and left
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        pnlSysLog.add(topPanel, gbc);

        // From here on every row shares these insets; only the combo is added, spanning two
        // columns.
        gbc.insets = new Insets(6, 9, 6, 9);

        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        pnlSysLog.add(cboLogFacCode, gbc);

    }

    // Create the Log Level panel controls
    public void initLogLevelPanel(boolean enableFields) {
        GridBagConstraints gbc = new GridBagConstraints();

        lblLogLevel = new JLabel();
        // Only the label follows enableFields; the combo it labels is not disabled here.
        lblLogLevel.setEnabled(enableFields); // to show up on init

        pnlLogLevel = new BlankPanel();
        pnlLogLevel.addBlankPanelListener(this);
        pnlLogLevel.setLayout(new GridBagLayout());

        taNote = new InlineHelp(PSWResourceSet.getString("log", "NOTE"));
        taNote.setBackground(getBackground());
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));

        // create a combo box model
        LoggerLevel[] levels = getLoggerLevels();
        String[] intlRepresentationLevels = new String[levels.length];
        for (int x = 0; x < levels.length; x++) {
            intlRepresentationLevels[x] = PSWResourceSet.getString("propertyLogLevel", levels[x]
                    .toString());
        }

        cbLogLevel = new JComboBox(intlRepresentationLevels);
        // Ties the label to the combo and gives it text and a mnemonic from the "LOG_LEVEL" key,
        // followed by ":".
        PSWUtilities.setLabelAndMnemonic(cbLogLevel, lblLogLevel, "log", "LOG_LEVEL", ":");

        int y = 0;
        // top row
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        pnlLogLevel.add(lblLogLevel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlLogLevel.add(cbLogLevel, gbc);

        /*-- adding some space on the right --*/
        InlineHelp spacer = new InlineHelp("               ");
        // The spacer in column 2 shares spare width with the combo, so the combo does not stretch
        // across the whole row.
        spacer.setBackground(getBackground());

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlLogLevel.add(spacer, gbc);

        // - - - - - - - - - - - - - - - - - -
        // Note
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        // The note sits under the combo, spanning columns 1 and 2. Its weighty 1 pushes the
        // panel's rows to the top.
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        pnlLogLevel.add(taNote, gbc);
    }

    // Create the controls for the Log Age panel
    public void initLogAgePanel(boolean enableFields) {
        // create controls

        ckLogAge = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckLogAge, "log", "ENABLE_LOG_AGE");
        // Its listener only recomputes the log age controls, independently of the location and
        // syslog panels.
        ckLogAge.addActionListener(logAgeListener);
        JPanel topPanel = new JPanel();
        topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.add(ckLogAge);

        // toggle border around the check box, plus padding towards the controls
        CompoundBorder cp = new CompoundBorder(new ToggleBorder(topPanel, 1),
                new EmptyBorder(0, 6, 6, 6));

        lblDeleteOldLogs = new JLabel();
        lblDeleteOldLogsAppend = new JLabel(PSWResourceSet
                .getString("log", "DELETE_OLD_LOGS_LABEL_APPEND"));
        tfDeleteOldLogs = new JTextField(5);
        lblDeleteOldLogs.setLabelFor(tfDeleteOldLogs);
        // The digits-only document lets the field hold only 0-9. applyChanges therefore never sees
        // a sign or spaces, only digits or an empty string.
        tfDeleteOldLogs.setDocument(FilteredInputDocument.allowDigitsOnly());
        PSWUtilities.setLabelAndMnemonic(tfDeleteOldLogs, lblDeleteOldLogs, "log",
                "DELETE_OLD_LOGS_LABEL");

        pnlLogAge = new BlankPanel();
        pnlLogAge.setLayout(new GridBagLayout());
        pnlLogAge.setBorder(cp);

        // main panel
        int y = 0;
        // Row 0 holds the checkbox. Row 1 holds the label, the five-column day field and the
        // appended label, and only the appended label takes extra width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0); // full top and left
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // constraints is the same object as gbc, so setting fill here changes gbc too.
        GridBagConstraints constraints = gbc;
        constraints.fill = GridBagConstraints.NONE;
        pnlLogAge.add(topPanel, gbc);

        // label three columns:
        // a - label for log age (3 days)
        // b - tf for log age
        // c - appended string (log file, rotated)
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.weightx = 0;
        gbc.weighty = 1; // this gets the last item to align to the bottom of pnl
        gbc.gridwidth = 1;
        constraints = gbc;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 9;
        constraints.insets.bottom = 6;
        constraints.insets.right = 0;
        pnlLogAge.add(lblDeleteOldLogs, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 0;
        gbc.weighty = 1; // this gets the last item to align to the bottom of pnl
        gbc.gridwidth = 1;
        constraints = gbc;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 0;
        constraints.insets.bottom = 6;
        constraints.insets.right = 0;
        pnlLogAge.add(tfDeleteOldLogs, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.weighty = 1; // this gets the last item to align to the bottom of
        // pnl
        gbc.gridwidth = 1;
        constraints = gbc;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 6;
        constraints.insets.bottom = 6;
        constraints.insets.right = 0;
        pnlLogAge.add(lblDeleteOldLogsAppend, gbc);
    }

    /**
     * The file controls follow the file checkbox; the text field is enabled only when the custom
     * radio is also selected. On Windows, per the console info, the syslog checkbox and combo are
     * disabled whatever their selection. Elsewhere the combo follows the syslog checkbox.
     */
    private void setLogFileEnablement() {
        if (ckLogFile.isSelected()) {
            pnlLogFile.setEnabled(true);
            radLogFile.setEnabled(true);
            radDefaultLogFile.setEnabled(true);

            if (radLogFile.isSelected()) {
                tfLogFile.setEnabled(true);
            } else {
                radDefaultLogFile.setEnabled(true);
                tfLogFile.setEnabled(false);
            }
        } else {
            pnlLogFile.setEnabled(false);
            radLogFile.setEnabled(false);
            radDefaultLogFile.setEnabled(false);
            tfLogFile.setEnabled(false);
        }

        if (PSWUtilities.isWindows(getConsoleInfo())) {
            ckSysLog.setEnabled(false);
            cboLogFacCode.setEnabled(false);
        } else {
            if (ckSysLog.isSelected()) {
                cboLogFacCode.setEnabled(true);
            } else {
                cboLogFacCode.setEnabled(false);
            }
        }
    }

    /**
     * Both enabled and editable are toggled, so an unchecked box leaves the day field neither
     * focusable for typing nor editable.
     */
    private void setLogAgeEnablement() {
        // handle the log age
        if (ckLogAge.isSelected()) {
            pnlLogAge.setEnabled(true);
            lblDeleteOldLogs.setEnabled(true);
            lblDeleteOldLogsAppend.setEnabled(true);

            tfDeleteOldLogs.setEnabled(true);
            tfDeleteOldLogs.setEditable(true);
        } else {
            pnlLogAge.setEnabled(false);
            lblDeleteOldLogs.setEnabled(false);
            lblDeleteOldLogsAppend.setEnabled(false);
            tfDeleteOldLogs.setEnabled(false);
            tfDeleteOldLogs.setEditable(false);
        }
    }

    // If the model is null - we want to initialize
    // the view with defaults.
    private void setViewDefaults() {
        // push the clicks
        ckLogFile.doClick();
        // doClick runs the action listeners, unlike setSelected, so enablement and blank panel
        // events follow. The checkbox click toggles it, so starting from its initial unchecked
        // state it ends up checked. The radio click selects default within its group.
        radDefaultLogFile.doClick();

    }

    /**
     * The array is built on first call and cached. initLogLevelPanel fills the combo from it, and
     * applyChanges indexes into the same array, so both see one order.
     */
    private LoggerLevel[] getLoggerLevels() {

        int currentVersion = LoggerLevel.INFO.getNumberOfValues();
        if (loggerLevels == null) {
            loggerLevels = (LoggerLevel[]) LoggerLevel.INFO
                    .getEnumValues(new LoggerLevel[currentVersion]);
        }

        return loggerLevels;
    }

    /**
     * Combo model over the syslog facility values, starting with DAEMON selected. setSelectedItem
     * only stores the value, and registered listeners are kept in a Vector.
     */
    class SysLogComboBoxModel implements ComboBoxModel {
        SyslogLocalUseFacility selectedItem = SyslogLocalUseFacility.DAEMON;

        SyslogLocalUseFacility[] types;

        Vector listeners = new Vector();

        public SysLogComboBoxModel() {
            // The array is sized by getNumberOfValues and filled by getEnumValues, so getElementAt
            // covers indexes 0 to getSize()-1.
            int currentVersion = SyslogLocalUseFacility.DAEMON.getNumberOfValues();
            types = (SyslogLocalUseFacility[]) SyslogLocalUseFacility.DAEMON
                    .getEnumValues(new SyslogLocalUseFacility[currentVersion]);
        }

        public void setSelectedItem(Object anItem) {
            // The cast means any non-null item other than a SyslogLocalUseFacility throws
            // ClassCastException.
            selectedItem = (SyslogLocalUseFacility) anItem;
        }

        public int getSize() {
            // Returns the same count used to size types, so indexes in range never run past the
            // array.
            return SyslogLocalUseFacility.DAEMON.getNumberOfValues();
        }

        public Object getSelectedItem() {
            return selectedItem;
        }

        public Object getElementAt(int index) {
            return types[index];
        }

        public void addListDataListener(ListDataListener l) {
            listeners.add(l);
        }

        public void removeListDataListener(ListDataListener l) {
            listeners.remove(l);
        }
    }

    /**
     * Shared by the file checkbox, both location radios and the syslog checkbox. Each click
     * reports a change through the inherited fireBlankPanelEvent, then recomputes the enablement.
     */
    private ActionListener logFileListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            fireBlankPanelEvent(new BlankPanelEvent(null, null));
            setLogFileEnablement();
        }
    };

    /**
     * Same pattern for the log age checkbox, but only the age controls are recomputed.
     */
    private ActionListener logAgeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            fireBlankPanelEvent(new BlankPanelEvent(null, null));
            setLogAgeEnablement();
        }
    };

    // Main Data:
    private String defaultLogLocation; // default log directory

    /**
     * Lazily filled by getLoggerLevels; null until the log level panel is first built.
     */
    private LoggerLevel[] loggerLevels;

    // log location dependencies
    private JRadioButton radDefaultLogFile;

    // custom location dependencies
    private JRadioButton radLogFile;

    private JTextField tfLogFile;

    // syslog dependencies
    private JRadioButton radLogFacCode;

    private JComboBox cboLogFacCode;

    // Log Level dependencies
    private JLabel lblLogLevel;

    private JComboBox cbLogLevel;

    private InlineHelp taNote;

    // Log Age
    private JLabel lblDeleteOldLogs;

    private JLabel lblDeleteOldLogsAppend;

    private JTextField tfDeleteOldLogs;

    // containers
    private BlankPanel pnlLogFile; // contains the log file location controls

    private BlankPanel pnlLogLevel;

    private BlankPanel pnlSysLog; // Panel to contain sys-log related controls

    private BlankPanel pnlLogAge; // pnl: where log age controls live (age, tf)

    // complete dependencies
    private JCheckBox ckLogFile;

    private JCheckBox ckLogAge;

    private JCheckBox ckSysLog;

    /** Main runnable method for debugging purposes */
    public static void main(String args[]) {
        // Standalone harness: opens the view in a frame, and closing the window disposes it and
        // ends the JVM.
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window w = e.getWindow();
                w.setVisible(false);
                w.dispose();
                System.exit(0);
            }
        });
        // false builds the view with its fields initially disabled and no ConsoleInfo.
        frame.getContentPane().add(new ConfigurationLogFileView(false));
        frame.pack();
        frame.setVisible(true);
    }
}

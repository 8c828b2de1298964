/*
 * Builds the first wizard step for defining a threshold monitor: a "General" box with name and
 * granularity-period fields sits above an "Alarm configuration" box holding three fixed-choice
 * lists and a free-text problem field. The wizard calls isInformationFilledIn to check the name,
 * granularity and problem text, showing one summary error dialog if any fails. getJobName and
 * getGranularityPeriod return field contents directly. getAlarmConfig asks the shared
 * ThresholdConsole.proxy for a fresh alarm configuration and fills it by mapping each chosen
 * display string to a field value through Util. Errors are reported with modal dialogs rather than
 * exceptions.
 */
package contrib.wsgui.threshold.creation;

import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;

import contrib.wsgui.monitor.Util;
import contrib.wsgui.threshold.ThresholdConsole;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * @desc : Panel to define general parameters like :<br>
 * name, granularity .
 */
public class GeneralPanel extends JPanel implements PanelStepper {

    private boolean DEBUG = false;

    /**
     * Read by getJobName and required to be non-empty by isInformationFilledIn.
     */
    private JTextField nameValue;
    private JTextField problemValue;
    /**
     * Fixed prompt returned by getActionInfo for the wizard to show while this step is active.
     */
    private String actionInfo;

    private JLabel causeLabel;
    private JComboBox causeValue;
    private JPanel alarmConfigPanel;
    private JLabel problemLabel;
    private JLabel severityLabel;
    private JComboBox severityValue;
    private JComboBox typeValue;
    private JLabel typeLabel;
    private JTextField granularityValue;

    /** Creates new form GeneralPanel */
    public GeneralPanel() {
        actionInfo = "Enter name, granularity and alarm configuration";
        initComponents();
    }

    /**
     * Lays out two nested GridBagLayout panels stacked in one column: the general box in row 0 and
     * the alarm box in row 1, each with a label column and a value column.
     */
    private void initComponents() {
        JPanel generalPanel = new JPanel();
        JLabel nameLabel = new JLabel();
        nameValue = new JTextField();
        JLabel granularityLabel = new JLabel();
        granularityValue = new JTextField();
        alarmConfigPanel = new JPanel();
        typeLabel = new JLabel();
        typeValue = new JComboBox();
        severityLabel = new JLabel();
        severityValue = new JComboBox();
        causeLabel = new JLabel();
        causeValue = new JComboBox();
        problemLabel = new JLabel();
        problemValue = new JTextField();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        setName("general");
        generalPanel.setLayout(new GridBagLayout());

        // The outer titled border carries the "General" caption, and the empty border adds a
        // 5-pixel margin inside it.
        generalPanel.setBorder(new CompoundBorder(new TitledBorder(new TitledBorder(""), "General"), new EmptyBorder(new Insets(5, 5, 5, 5))));
        nameLabel.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Anchor 17 is GridBagConstraints.WEST, so labels and fields hug the left edge of their
        // cells.
        gridBagConstraints.anchor = 17;
        generalPanel.add(nameLabel, gridBagConstraints);
        nameValue.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the name field closes row 0 and the
        // next component starts a new row.
        gridBagConstraints.gridwidth = 0;
        // Adds 130 pixels to the field's preferred width on top of its 10 columns.
        gridBagConstraints.ipadx = 130;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        generalPanel.add(nameValue, gridBagConstraints);

        granularityLabel.setText("Granularity period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        generalPanel.add(granularityLabel, gridBagConstraints);

        granularityValue.setColumns(5);
        // The default of 10 means the step passes the granularity check unless the user changes
        // the field.
        granularityValue.setText("10");
        // This name is inserted into getIntValue's dialogs, for example "Please enter value for
        // granularity period.".
        granularityValue.setName("granularity period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        generalPanel.add(granularityValue, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Fill 1 is GridBagConstraints.BOTH, so together with weightx 1.0 the general box
        // stretches across the full width.
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0;
        add(generalPanel, gridBagConstraints);

        alarmConfigPanel.setLayout(new GridBagLayout());

        alarmConfigPanel.setBorder(new CompoundBorder(new TitledBorder("Alarm configuration"), new EmptyBorder(new Insets(1, 1, 1, 1))));
        typeLabel.setText("Type :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        // Giving every alarm row weighty 1.0 spreads the four rows evenly over the box's height.
        gridBagConstraints.weighty = 1.0;
        alarmConfigPanel.add(typeLabel, gridBagConstraints);

        // These display strings are passed unchanged to Util.getAlarmTypeFieldValue; any entry it
        // cannot map makes getAlarmConfig show an error dialog.
        typeValue.setModel(new DefaultComboBoxModel(new String[] { "Communications alarm", "Environmental alarm", "Equipment alarm", "Integrity violation", "Operational violation", "Physical Violation", "Processing Error alarm", "Quality of Service alarm", "Security Violation", "Time Domain Violation" }));
        typeValue.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                typeValueActionPerformed(e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        alarmConfigPanel.add(typeValue, gridBagConstraints);

        severityLabel.setText("Perceived severity :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weighty = 1.0;
        alarmConfigPanel.add(severityLabel, gridBagConstraints);

        // The chosen string goes to Util.getPerceivedSeverityFieldValue, where -1 signals an
        // unmapped entry.
        severityValue.setModel(new DefaultComboBoxModel(new String[] { "Critical", "Indeterminate", "Major", "Minor", "Warning" }));
        severityValue.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                severityValueActionPerformed(e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        alarmConfigPanel.add(severityValue, gridBagConstraints);

        causeLabel.setText("Probable cause :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weighty = 1.0;
        alarmConfigPanel.add(causeLabel, gridBagConstraints);

        // The chosen string goes to Util.getProbableCauseFieldValue, so each entry must be one
        // that method maps to a code other than -1.
        causeValue.setModel(new DefaultComboBoxModel(new String[] { "A-bis to BTS interface failure", "A-bis to TRX interface failure", "Adapter error", "Air compressor failure", "Air conditioning failure", "Air dryer failure", "Alarm indication signal", "Antenna problem", "Application subsystem failure", "Back plane failure", "Bandwidth reduction", "Battery breakdown", "Battery charging fault", "Battery discharging", "Battery failure", "Broadcast channel failure", "CPU cycles limit exceeded", "Call establishment error", "Call setup failure", "Clock synchronisation problem", "Combiner problem", "Commercial power failure", "Communication protocol error", "Communication subsystem failure", "Configuration or customizing error", "Congestion", "Cooling fan failure", "Cooling system failure", "Corrupt data M3100", "DTE DCE interface error", "Data set or modem error", "Data set problem", "Database inconsistency", "Degraded signal M3100", "Disk problem", "Enclosure door open M3100", "Engine failure", "Equipment identifier duplication", "Equipment malfunction", "Excessive bit error rate", "Excessive receiver temperature", "Excessive transmitter output power", "Excessive transmitter temperature", "Excessive vibration", "Explosive gas", "External device problem", "External equipment failure", "External power supply failure", "External transmission device failure", "Far end receiver failure", "File error", "File system call unsuccessful", "Fire", "Fire detector failure", "Flood", "Framing error M3100", "Frequency hopping degraded", "Frequency hopping failure", "Frequency redefinition failed", "Fuse failure", "Generator failure", "Heating or ventilation or cooling system problem", "High humidity", "High temperature", "High wind", "Humidity unacceptable", "Ice build up", "Indeterminate", "Input device error", "Input parameter out of range", "Input-output device error", "Invalid MSU received", "Invalid message received", "Invalid parameter", "Invalid pointer", "LAN error", "LAPD link protocol failure", "Leak detection", "Line card problem", "Line interface failure", "Link failure", "Local alarm indication", "Local node transmission error", "Loss of frame", "Loss of multi frame", "Loss of pointer", "Loss of signal", "Loss of synchronisation", "Lost redundancy", "Low battery threshold", "Low cable pressure", "Low fuel", "Low humidity", "Low temperature", "Low water", "Mains breakdown with battery backup", "Mains breakdown without battery backup", "Material supply exhausted", "Memory mismatch", "Message not expected", "Message not initialised", "Message out of sequence", "Multiplexer problem M3100", "NE identifier duplication", "Out of CPU cycles", "Out of memory", "Output device error", "Path trace mismatch", "Payload type mismatch", "Performance degraded", "Power problem M3100", "Power supply failure", "Pressure unacceptable", "Processor problem M3100", "Protection path failure", "Pump failure M3100", "Queue size exceeded", "Receive failure", "Receiver antenna fault", "Receiver failure M3100", "Receiver multicoupler failure", "Rectifier failure", "Rectifier high voltage", "Rectifier low F voltage", "Reduced alarm reporting", "Reduced event reporting", "Reduced logging capability", "Reduced transmitter output power", "Remote alarm indication", "Remote alarm interface", "Remote node transmission error", "Replaceable unit missing", "Replaceable unit problem", "Replaceable unit type mismatch", "Resource at or nearing capacity", "Response time excessive", "Retransmission rate excessive", "Routing failure", "SS7 protocol failure", "Signal label mismatch", "Signal quality evaluation fault", "Smoke", "Software download failure", "Software environment problem", "Software error", "Software program abnormally terminated", "Software program error", "Storage capacity problem M3100", "Synchronisation source mismatch", "System call unsuccessful", "System resources overload", "Temperature unacceptable", "Terminal problem", "Threshold crossed", "Timeout expired", "Timeslot hardware failure", "Timing problem M3100", "Toxic gas", "Toxic leak detected", "Transceiver problem", "Transcoder or rate adapter problem", "Transcoder problem", "Transmission error", "Transmission failure", "Transmit failure", "Transmitter antenna failure", "Transmitter antenna not adjusted", "Transmitter failure M3100", "Transmitter low voltage or current", "Transmitter off frequency", "Trunk card problem", "Unavailable", "Underlying resource unavailable", "Variable out of range", "Ventilation system failure", "Version mismatch", "Watch dog timer expired" }));
        causeValue.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                causeValueActionPerformed(e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        alarmConfigPanel.add(causeValue, gridBagConstraints);

        problemLabel.setText("Specific problem :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weighty = 1.0;
        alarmConfigPanel.add(problemLabel, gridBagConstraints);

        // This placeholder is non-empty, so the problem check in isInformationFilledIn passes
        // unless the user clears the field.
        problemValue.setText("Define problem here");
        problemValue.setMinimumSize(new Dimension(100, 22));
        problemValue.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                problemValueActionPerformed(e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 130;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        alarmConfigPanel.add(problemValue, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Weighty 1.0 gives the alarm box all extra vertical space, while the general box keeps
        // its preferred height.
        add(alarmConfigPanel, gridBagConstraints);
    }

    /**
     * Selection changes trigger nothing here; the current choices are read only when
     * getAlarmConfig runs.
     */
    private void severityValueActionPerformed(ActionEvent e) {
    }

    private void causeValueActionPerformed(ActionEvent e) {
    }

    private void typeValueActionPerformed(ActionEvent e) {
    }

    private void problemValueActionPerformed(ActionEvent e) {
    }

    public String getActionInfo() {
        return actionInfo;
    }

    /**
     * Builds a configuration through the static ThresholdConsole.proxy, so that proxy must be set
     * before this is called. Each value is read from the widgets at call time. Four steps convert
     * and store type, severity, cause and problem in turn, each showing its own dialog on a failed
     * lookup.
     */
    public AlarmConfig getAlarmConfig() {
        // Get a new alarm configuration
        AlarmConfig alarmConfig = ((SimpleThresholdMonitorValue) ThresholdConsole.proxy.makeThresholdMonitorValue(SimpleThresholdMonitorValue.VALUE_TYPE)).makeAlarmConfig();

        // Get alarmType value
        String alarmTypeText = (String) typeValue.getSelectedItem();
        // A null result means the selected text has no mapping; execution continues after the
        // dialog and the result is stored either way.
        String alarmType = Util.getAlarmTypeFieldValue(alarmTypeText);
        if (alarmType == null) {
            JOptionPane.showMessageDialog(this, "Cannot get alarm type for : " + alarmTypeText, "Error", JOptionPane.ERROR_MESSAGE);
        }
        alarmConfig.setAlarmType(alarmType);

        // Get perceivedSeverity value
        String perceivedSeverityText = (String) severityValue.getSelectedItem();
        short perceivedSeverity = Util.getPerceivedSeverityFieldValue(perceivedSeverityText);
        // -1 is Util's marker for an unrecognised severity string, distinct from any valid code.
        if (perceivedSeverity == -1) {
            JOptionPane.showMessageDialog(this, "Cannot get alarm severity for : " + perceivedSeverityText, "Error", JOptionPane.ERROR_MESSAGE);
        }
        alarmConfig.setPerceivedSeverity(perceivedSeverity);

        // Get probableCause value
        String probableCauseText = (String) causeValue.getSelectedItem();
        short probableCause = Util.getProbableCauseFieldValue(probableCauseText);
        if (probableCause == -1) {
            JOptionPane.showMessageDialog(this, "Cannot get alarm cause for : " + probableCauseText, "Error", JOptionPane.ERROR_MESSAGE);
        }
        alarmConfig.setProbableCause(probableCause);

        // Get specificProblem value
        String specificProblem = problemValue.getText();
        // Only null is tested here; an empty string is rejected earlier by isInformationFilledIn,
        // not by this method.
        if (specificProblem == null) {
            JOptionPane.showMessageDialog(this, "Empty specific problem", "Error", JOptionPane.ERROR_MESSAGE);
        }
        alarmConfig.setSpecificProblem(specificProblem);

        return alarmConfig;
    }

    /**
     * Runs all three checks before reporting, so one dialog covers every failure. Example:
     * granularity "abc", name "job1", problem "x" gives -1 for the period, isValid false, and the
     * summary dialog. Granularity "10" with a blank name also fails.
     */
    public boolean isInformationFilledIn() {
        boolean isValid = true;
        // getGranularityPeriod shows its own dialog on bad input, so an invalid period produces
        // two dialogs in a row. A typed value of -1 is also rejected because it equals the failure
        // marker.
        if (getGranularityPeriod() == -1) {
            isValid = false;
        }
        if (nameValue.getText().length() == 0) {
            isValid = false;
        }
        if (problemValue.getText().length() == 0) {
            isValid = false;
        }
        if (!isValid) {
            JOptionPane.showMessageDialog(this, "Must correctly fill every information", "Error", JOptionPane.ERROR_MESSAGE);
        }

        return (isValid);
    }

    /**
     * Clears only the name; granularity, alarm choices and problem text keep their current values.
     */
    public void reset() {
        nameValue.setText("");
    }

    public String getJobName() {
        return nameValue.getText();
    }

    /**
     * Re-parses the text on every call, so each call with bad input shows another dialog.
     */
    public int getGranularityPeriod() {
        return getIntValue(granularityValue);
    }

    /**
     * Parses the field's text as an int, showing an error dialog on failure.
     *
     * @return the parsed value, or -1 if the field is empty or invalid
     */
    private int getIntValue(JTextField field) {
        // Stays -1 when the text is empty or fails to parse, which callers treat as "not filled
        // in".
        int value = -1;
        String valueStr = field.getText();
        if ((valueStr != null) && (valueStr.length() != 0)) {
            try {
                // parseInt accepts an optional sign but not surrounding spaces or values beyond
                // int range: " 10" and "2147483648" both throw and leave value at -1.
                value = Integer.parseInt(valueStr);
            } catch (Exception ex) {
                // Shows the field's name and the exception message, then falls through to return
                // -1.
                JOptionPane.showMessageDialog(this, "Incorrect value for " + field.getName() + " :\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please enter value for " + field.getName() + ".", "Error", JOptionPane.ERROR_MESSAGE);
        }
        return (value);
    }
}

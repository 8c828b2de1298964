/*
 * Collects a threshold schedule in one wizard step and copies it onto a Schedule object. A pair of
 * radio buttons picks between "always run" and a constrained schedule, and the constrained section
 * is enabled only while the constrained button is selected. The constrained section holds optional
 * start and stop dates (entered through input dialogs and kept in two Date fields), one check box
 * per weekday, and a list of daily time ranges that an add dialog fills and a table shows through
 * an inner table model. setSchedule reads all of this state when the caller asks for it, and reset
 * puts every control and field back to its initial value.
 */
package contrib.wsgui.threshold.creation;

import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

import contrib.wsgui.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;


/**
 * This class is a wizard panel where the schedule is filled in.
 *
 */
public class SchedulePanel extends JPanel implements PanelStepper {

    /**
     * Constant describing a default schedule.
     */
    public static int DEFAULT_SCHEDULE = 0;

    /**
     * Constant describing a constrained schedule.
     */
    public static int CONSTRAINED_SCHEDULE = 1;

    /**
     * Turns on the console traces in setSchedule; while false, nothing is printed.
     */
    private boolean DEBUG = false;

    /**
     * Message shown as a hint on this wizard panel.
     */
    private String actionInfo = "Specify your schedule";

    // The time the threshold should start
    private Date startTime;

    // The time the threshold should stop
    private Date stopTime;

    /**
     * The model reads timeList directly, so each change to timeList must be followed by
     * fireTableDataChanged on this model, or the JTable keeps showing stale rows.
     */
    private TimeTableModel timeTableModel = new TimeTableModel();

    /**
     * Raw list of TimeStruct entries, one per daily time range, in the order they were added;
     * duplicates are accepted, and both the table model and setSchedule index into it.
     */
    private ArrayList timeList = new ArrayList();

    /**
     * Creates new form SchedulePanel
     */
    public SchedulePanel() {
        // Builds the widgets first, because the enable call below needs constrainedSchedulePanel
        // and the radio buttons to exist.
        initComponents();
        // The default radio button is selected during construction, so this disables the whole
        // constrained section at start-up.
        Util.setComponentEnabled(constrainedSchedulePanel,
            constrainedScheduleRadioButton.isSelected());
    }

    /**
     * Creates and lays out every widget and wires the listeners; timePanel is built here but never
     * added to this panel, only used as the body of the add-time dialog.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        // Holds the start and stop text fields for a daily range; because the same instance is
        // reused, text typed into it stays there for the next time the dialog opens.
        timePanel = new javax.swing.JPanel();
        javax.swing.JLabel jLabel4 = new javax.swing.JLabel();
        javax.swing.JLabel startTimeLabel = new javax.swing.JLabel();
        startTimeTextField = new javax.swing.JTextField();
        javax.swing.JLabel stopTimeLabel = new javax.swing.JLabel();
        stopTimeTextField = new javax.swing.JTextField();
        startButtonGroup = new javax.swing.ButtonGroup();
        stopButtonGroup = new javax.swing.ButtonGroup();
        scheduleButtonGroup = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        defaultScheduleRadioButton = new javax.swing.JRadioButton();
        constrainedScheduleRadioButton = new javax.swing.JRadioButton();
        constrainedSchedulePanel = new javax.swing.JPanel();
        javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
        nowRadioButton = new javax.swing.JRadioButton();
        startTimeRadioButton = new javax.swing.JRadioButton();
        startTimeSetterButton = new javax.swing.JButton();
        javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
        foreverRadioButton = new javax.swing.JRadioButton();
        stopTimeRadioButton = new javax.swing.JRadioButton();
        stopTimeSetterButton = new javax.swing.JButton();
        javax.swing.JPanel weeklyPanel = new javax.swing.JPanel();
        javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
        mondayCheckBox = new javax.swing.JCheckBox();
        tuesdayCheckBox = new javax.swing.JCheckBox();
        wednesdayCheckBox = new javax.swing.JCheckBox();
        thursdayCheckBox = new javax.swing.JCheckBox();
        fridayCheckBox = new javax.swing.JCheckBox();
        javax.swing.JPanel jPanel4 = new javax.swing.JPanel();
        saturdayCheckBox = new javax.swing.JCheckBox();
        sundayCheckBox = new javax.swing.JCheckBox();
        javax.swing.JPanel dailyPanel = new javax.swing.JPanel();
        javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        timeTable = new javax.swing.JTable();
        javax.swing.JPanel jPanel3 = new javax.swing.JPanel();
        addTimeButton = new javax.swing.JButton();
        removeTimeButton = new javax.swing.JButton();

        timePanel.setLayout(new java.awt.GridBagLayout());

        // The hint must match the "MM/dd/yy HH:mm" pattern that addTimeButtonActionPerformed
        // parses with, or users will type values that fail to parse.
        jLabel4.setText("Enter start and end time in the 'MM/dd/yy HH:mm' format");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        timePanel.add(jLabel4, gridBagConstraints);

        startTimeLabel.setText("start time : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        timePanel.add(startTimeLabel, gridBagConstraints);

        startTimeTextField.setColumns(14);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        timePanel.add(startTimeTextField, gridBagConstraints);

        stopTimeLabel.setText("stop time : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        timePanel.add(stopTimeLabel, gridBagConstraints);

        stopTimeTextField.setColumns(14);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        timePanel.add(stopTimeTextField, gridBagConstraints);

        // The schedule-type selector goes north and the constrained section fills the center, so
        // the constrained section takes the extra space when the panel grows.
        setLayout(new java.awt.BorderLayout());

        setName("Schedule");
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        jLabel1.setText("Schedule");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jLabel1, gridBagConstraints);

        // Starting on the default schedule matches the constructor's enable call and the state
        // that reset restores.
        defaultScheduleRadioButton.setSelected(true);
        defaultScheduleRadioButton.setText("Always run");
        // Putting both schedule-type buttons in one group keeps exactly one selected, which lets
        // getScheduleType test only the default button.
        scheduleButtonGroup.add(defaultScheduleRadioButton);
        // Each click re-runs the enable logic so the constrained section follows the selection.
        defaultScheduleRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultScheduleRadioButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(defaultScheduleRadioButton, gridBagConstraints);

        constrainedScheduleRadioButton.setText("constrained");
        scheduleButtonGroup.add(constrainedScheduleRadioButton);
        constrainedScheduleRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                constrainedScheduleRadioButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(constrainedScheduleRadioButton, gridBagConstraints);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        constrainedSchedulePanel.setLayout(new java.awt.GridBagLayout());

        constrainedSchedulePanel.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.TitledBorder("Constrained schedule"), new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5))));
        jLabel2.setText("Start time");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        constrainedSchedulePanel.add(jLabel2, gridBagConstraints);

        nowRadioButton.setSelected(true);
        nowRadioButton.setText("now");
        startButtonGroup.add(nowRadioButton);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        constrainedSchedulePanel.add(nowRadioButton, gridBagConstraints);

        // This button has no label until a start date is set; startTimeSetterButtonActionPerformed
        // then puts the parsed date in as its text.
        startButtonGroup.add(startTimeRadioButton);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        constrainedSchedulePanel.add(startTimeRadioButton, gridBagConstraints);

        startTimeSetterButton.setText("Set");
        // Clicking Set asks for a date string; a successful parse stores it in startTime and
        // selects the button next to it.
        startTimeSetterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startTimeSetterButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        constrainedSchedulePanel.add(startTimeSetterButton, gridBagConstraints);

        jLabel3.setText("Stop time");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        constrainedSchedulePanel.add(jLabel3, gridBagConstraints);

        // "forever" is the preselected stop option, so without further input setSchedule leaves
        // the schedule's stop time alone.
        foreverRadioButton.setSelected(true);
        foreverRadioButton.setText("forever");
        stopButtonGroup.add(foreverRadioButton);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        constrainedSchedulePanel.add(foreverRadioButton, gridBagConstraints);

        // Same scheme as the start row: the label of the stop button is empty until
        // stopTimeSetterButtonActionPerformed fills it.
        stopButtonGroup.add(stopTimeRadioButton);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        constrainedSchedulePanel.add(stopTimeRadioButton, gridBagConstraints);

        stopTimeSetterButton.setText("Set");
        stopTimeSetterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopTimeSetterButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        constrainedSchedulePanel.add(stopTimeSetterButton, gridBagConstraints);

        weeklyPanel.setLayout(new javax.swing.BoxLayout(weeklyPanel, javax.swing.BoxLayout.Y_AXIS));

        weeklyPanel.setBorder(new javax.swing.border.CompoundBorder(null, new javax.swing.border.TitledBorder("Weekly Schedule")));
        // All seven days start checked, the same state reset restores, so an untouched weekly
        // schedule marks every day active.
        mondayCheckBox.setSelected(true);
        mondayCheckBox.setText("monday");
        jPanel2.add(mondayCheckBox);

        tuesdayCheckBox.setSelected(true);
        tuesdayCheckBox.setText("tuesday");
        jPanel2.add(tuesdayCheckBox);

        wednesdayCheckBox.setSelected(true);
        wednesdayCheckBox.setText("wednesday");
        jPanel2.add(wednesdayCheckBox);

        thursdayCheckBox.setSelected(true);
        thursdayCheckBox.setText("thursday");
        jPanel2.add(thursdayCheckBox);

        fridayCheckBox.setSelected(true);
        fridayCheckBox.setText("friday");
        jPanel2.add(fridayCheckBox);

        weeklyPanel.add(jPanel2);

        saturdayCheckBox.setSelected(true);
        saturdayCheckBox.setText("saturday");
        jPanel4.add(saturdayCheckBox);

        sundayCheckBox.setSelected(true);
        sundayCheckBox.setText("sunday");
        jPanel4.add(sundayCheckBox);

        weeklyPanel.add(jPanel4);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        constrainedSchedulePanel.add(weeklyPanel, gridBagConstraints);

        dailyPanel.setLayout(new java.awt.BorderLayout());

        dailyPanel.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.TitledBorder("Daily Schedule"), new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5))));
        // The table shows timeList through timeTableModel, so each row is one daily range with its
        // start and stop dates.
        timeTable.setModel(timeTableModel);
        jScrollPane1.setViewportView(timeTable);

        dailyPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        addTimeButton.setText("Add time");
        // Opens the daily-range dialog; the range is appended only if both times parse.
        addTimeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTimeButtonActionPerformed(evt);
            }
        });

        jPanel3.add(addTimeButton);

        removeTimeButton.setText("Remove time");
        jPanel3.add(removeTimeButton);

        dailyPanel.add(jPanel3, java.awt.BorderLayout.SOUTH);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        constrainedSchedulePanel.add(dailyPanel, gridBagConstraints);

        add(constrainedSchedulePanel, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Enables the constrained section when this button ends up selected.
     */
    private void constrainedScheduleRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_constrainedScheduleRadioButtonActionPerformed
        Util.setComponentEnabled(constrainedSchedulePanel,
            constrainedScheduleRadioButton.isSelected());
    }//GEN-LAST:event_constrainedScheduleRadioButtonActionPerformed

    /**
     * Same computation as the constrained handler: it reads the constrained button's state rather
     * than this one, so both handlers agree on the result whichever button fired.
     */
    private void defaultScheduleRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultScheduleRadioButtonActionPerformed
        Util.setComponentEnabled(constrainedSchedulePanel,
            constrainedScheduleRadioButton.isSelected());
    }//GEN-LAST:event_defaultScheduleRadioButtonActionPerformed


    /**
     * Shows timePanel in a confirm dialog, parses both fields with the same pattern, and appends
     * the pair to timeList as Calendars; any parse failure shows an error dialog and adds nothing.
     */
    private void addTimeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addTimeButtonActionPerformed
        // Only an explicit CANCEL_OPTION result returns here; OK and any other result go on to
        // parsing.
        if (JOptionPane.showConfirmDialog(this, timePanel,
            "Start time creation",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE)
            == JOptionPane.CANCEL_OPTION) {
            return;
        }

        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing; for example "13/01/24 10:00" parses as January 1 of the following year at
        // 10:00.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm");
        // This local shadows the startTime field, so adding a daily range never changes the start
        // date that setSchedule applies.
        Date startTime = null;
        try {
            // An empty or badly formatted field throws ParseException; parse(String) reads from
            // the start of the text and ignores anything after a valid date.
            startTime = df.parse(startTimeTextField.getText());
        } catch (ParseException pe) {
            JOptionPane.showMessageDialog(this,
                "Invalid format for start time : " + pe.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        Date stopTime = null;
        try {
            stopTime = df.parse(stopTimeTextField.getText());
        } catch (ParseException pe) {
            JOptionPane.showMessageDialog(this,
                "Invalid format for stop time : " + pe.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Both parsed dates become Calendars in the default time zone, because TimeStruct and
        // DailySchedule hold Calendar values; the full date is kept, not only the hour and minute.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);
        Calendar stopCal = Calendar.getInstance();
        stopCal.setTime(stopTime);

        // Nothing here compares the two times, so a range whose stop is before its start is stored
        // as entered.
        TimeStruct ts = new TimeStruct();
        ts.startTime = startCal;
        ts.stopTime = stopCal;
        timeList.add(ts);
        // Without this notification the new row would not appear in the table.
        timeTableModel.fireTableDataChanged();
    }//GEN-LAST:event_addTimeButtonActionPerformed

    /**
     * Asks for a stop date; on success stores it in the stopTime field and selects the stop radio
     * button with the date as its label.
     */
    private void stopTimeSetterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopTimeSetterButtonActionPerformed
        String s = JOptionPane.showInputDialog(this,
            "Enter date in the format 'MM/dd/yy HH:mm'",
            "Time creation",
            JOptionPane.QUESTION_MESSAGE);

        // A null result means the dialog was cancelled or closed; the earlier stopTime and the
        // button label stay unchanged.
        if (s == null) {
            return;
        }

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm");
        try {
            // The field is only overwritten when parsing succeeds, so a failed entry keeps the
            // previous stop date.
            stopTime = df.parse(s);
        } catch (ParseException pe) {
            JOptionPane.showMessageDialog(this,
                "Invalid format for stop time : " + pe.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The label uses Date.toString, which prints the default long form rather than the input
        // pattern.
        stopTimeRadioButton.setText(stopTime.toString());
        stopTimeRadioButton.setSelected(true);
    }//GEN-LAST:event_stopTimeSetterButtonActionPerformed

    /**
     * Mirrors the stop-time setter for the start date, writing to the startTime field and to
     * startTimeRadioButton.
     */
    private void startTimeSetterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startTimeSetterButtonActionPerformed
        String s = JOptionPane.showInputDialog(this,
            "Enter date in the format 'MM/dd/yy HH:mm'",
            "Time creation",
            JOptionPane.QUESTION_MESSAGE);

        // A null result means cancel or close; the previous startTime stays as it was.
        if (s == null) {
            return;
        }

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm");
        try {
            startTime = df.parse(s);
        } catch (ParseException pe) {
            JOptionPane.showMessageDialog(this,
                "Invalid format for start time : " + pe.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // startTime is non-null from this point on, and setSchedule applies it whenever the
        // constrained schedule and the start-time button are chosen.
        startTimeRadioButton.setText(startTime.toString());
        startTimeRadioButton.setSelected(true);
    }//GEN-LAST:event_startTimeSetterButtonActionPerformed

    /**
     * Get the information about what the user should do to fill in the required
     * information on this wizard panel.
     * @return Information about what the user should do to fill in the required
     * information on this wizard panel.
     */
    public String getActionInfo() {
        // Fixed text set when the field is declared; nothing in this panel changes it.
        return actionInfo;
    }

    /**
     * Get information whether or not the required information has been filled
     * in on this wizard panel.
     * @return Information whether or not the required information has been
     * filled in on this wizard panel.
     */
    public boolean isInformationFilledIn() {
        // Returns true in every state, so this step never holds the wizard back, even when no
        // dates or ranges have been entered.
        return true;
    }

    /**
     * Reset this wizard panel to its default state.
     */
    public void reset() {
        // Puts the schedule type, start choice and stop choice back to the same buttons that are
        // selected at construction.
        defaultScheduleRadioButton.setSelected(true);

        nowRadioButton.setSelected(true);
        foreverRadioButton.setSelected(true);
        // Clearing the fields matters as well as the labels. setSchedule checks these fields for
        // null, as well as the radio buttons, to decide whether to set start and stop times.
        startTime = null;
        // Clearing the labels leaves the start and stop buttons with no visible text, as they are
        // before any date is set.
        startTimeRadioButton.setText("");
        stopTime = null;
        stopTimeRadioButton.setText("");

        mondayCheckBox.setSelected(true);
        tuesdayCheckBox.setSelected(true);
        wednesdayCheckBox.setSelected(true);
        thursdayCheckBox.setSelected(true);
        fridayCheckBox.setSelected(true);
        saturdayCheckBox.setSelected(true);
        sundayCheckBox.setSelected(true);

        // Drops every daily range; the following notification makes the table empty as well.
        timeList.clear();
        timeTableModel.fireTableDataChanged();
    }

    /**
     * Get the value of the type of schedule that is selected.
     * @return The value of the type of schedule that is selected.
     */
    public int getScheduleType() {
        // Because both buttons share scheduleButtonGroup, any state other than default counts as
        // constrained.
        if (defaultScheduleRadioButton.isSelected()) {
            return DEFAULT_SCHEDULE;
        } else {
            return CONSTRAINED_SCHEDULE;
        }
    }

    /**
     * Copies the selected schedule to the input parameter.
     * @param schedule The schedule in which the selected schedule will be
     * copied.
     */
    public void setSchedule(Schedule schedule) {
        // With the default schedule the passed Schedule is left completely untouched.
        if (getScheduleType() == DEFAULT_SCHEDULE) {
            return;
        }

        // Set the schedule start time.
        if (startTimeRadioButton.isSelected() && startTime != null) {
            if (DEBUG)  System.out.println("Setting starting time.");
            // A fresh Calendar is built from the Date for each call, so the Schedule never shares
            // a Calendar with this panel.
            Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);
            schedule.setStartTime(cal);
        }

        // Set the schedule stop time.
        if (stopTimeRadioButton.isSelected() && stopTime != null) {
            if (DEBUG)  System.out.println("Setting stopping time.");
            Calendar cal = Calendar.getInstance();
            cal.setTime(stopTime);
            schedule.setStopTime(cal);
        }

        // Set the weekly schedule.
        if (DEBUG)  System.out.println("Setting weekly schedule.");
        // In constrained mode the weekly schedule is always written, even when all seven boxes are
        // checked.
        WeeklySchedule weeklySchedule = schedule.makeWeeklySchedule();
        weeklySchedule.setMondayActive(mondayCheckBox.isSelected());
        weeklySchedule.setTuesdayActive(tuesdayCheckBox.isSelected());
        weeklySchedule.setWednesdayActive(wednesdayCheckBox.isSelected());
        weeklySchedule.setThursdayActive(thursdayCheckBox.isSelected());
        weeklySchedule.setFridayActive(fridayCheckBox.isSelected());
        weeklySchedule.setSaturdayActive(saturdayCheckBox.isSelected());
        weeklySchedule.setSundayActive(sundayCheckBox.isSelected());
        schedule.setWeeklySchedule(weeklySchedule);

        // Set the daily schedule.
        if (timeList.size() > 0) {
            if (DEBUG)  System.out.println("Setting daily schedule.");
            // Two parallel arrays: entry i of startTimes and entry i of stopTimes come from the
            // same TimeStruct, so two ranges give two arrays of length 2 whose pairs line up by
            // index.
            Calendar[] startTimes = new Calendar[timeList.size()];
            Calendar[] stopTimes = new Calendar[timeList.size()];
            for (int i=0; i<timeList.size(); i++) {
                TimeStruct ts = (TimeStruct) timeList.get(i);
                // The Calendars stored in timeList are passed on as they are; no copy is made
                // here.
                startTimes[i] = ts.startTime;
                stopTimes[i] = ts.stopTime;
            }
            DailySchedule dailySchedule = schedule.makeDailySchedule();
            dailySchedule.setStartTimes(startTimes);
            dailySchedule.setStopTimes(stopTimes);
            schedule.setDailySchedule(dailySchedule);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addTimeButton;
    private javax.swing.JPanel constrainedSchedulePanel;
    private javax.swing.JRadioButton constrainedScheduleRadioButton;
    private javax.swing.JRadioButton defaultScheduleRadioButton;
    private javax.swing.JCheckBox fridayCheckBox;
    private javax.swing.JRadioButton foreverRadioButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JCheckBox mondayCheckBox;
    private javax.swing.JRadioButton nowRadioButton;
    private javax.swing.JButton removeTimeButton;
    private javax.swing.JCheckBox saturdayCheckBox;
    private javax.swing.ButtonGroup scheduleButtonGroup;
    private javax.swing.ButtonGroup startButtonGroup;
    private javax.swing.JRadioButton startTimeRadioButton;
    private javax.swing.JButton startTimeSetterButton;
    private javax.swing.JTextField startTimeTextField;
    private javax.swing.ButtonGroup stopButtonGroup;
    private javax.swing.JRadioButton stopTimeRadioButton;
    private javax.swing.JButton stopTimeSetterButton;
    private javax.swing.JTextField stopTimeTextField;
    private javax.swing.JCheckBox sundayCheckBox;
    private javax.swing.JCheckBox thursdayCheckBox;
    private javax.swing.JTable timeTable;
    private javax.swing.JPanel timePanel;
    private javax.swing.JCheckBox tuesdayCheckBox;
    private javax.swing.JCheckBox wednesdayCheckBox;
    // End of variables declaration//GEN-END:variables


    private class TimeTableModel extends AbstractTableModel {

        /**
         * Two columns, start then stop; getValueAt uses the same index order.
         */
        String[] columnNames = {"Start time",
            "Stop time"};

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getRowCount() {
            // The row count is read live from timeList, so it is correct only after the panel
            // fires a change event.
            return timeList.size();
        }

        /**
         * Returns the Date held by the row's Calendar, so the table draws it with the default Date
         * rendering.
         */
        public Object getValueAt(int row, int column) {
            TimeStruct ts = (TimeStruct) timeList.get(row);
            switch (column) {
                case 0:
                    return ts.startTime.getTime();
                case 1:
                    return ts.stopTime.getTime();
                default:
                    return null;
            }
        }
    }

    /**
     * Holds one daily range; addTimeButtonActionPerformed sets both fields before adding it, so
     * getValueAt never meets a null Calendar.
     */
    private class TimeStruct {
        Calendar startTime = null;
        Calendar stopTime = null;
    }
}

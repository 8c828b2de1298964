/*
 * A three-step wizard that collects the settings of a threshold monitoring job and submits it
 * through ThresholdConsole.proxy. The constructor stacks a GeneralPanel, a ValueTypePanel and a
 * SchedulePanel as cards in a CardLayout. Previous and Next flip the cards and keep currentStep,
 * the step label and the info label in step. Next moves on only when the current step's
 * isInformationFilledIn returns true, and on the last card it reads Finish and calls createJob.
 * When createJob returns true, every step panel is reset and the wizard goes back to the first
 * card.
 */
package contrib.wsgui.threshold.creation;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;
import com.sun.management.oss.pm.util.Schedule;

import contrib.wsgui.threshold.ThresholdConsole;

import java.awt.CardLayout;

import javax.management.ObjectName;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This panel permits you to create a CMM threshold monitoring job.
 */
public class CreationPanel extends JPanel {

    /**
     * When true, createJob prints each stage it reaches to standard output.
     */
    private boolean DEBUG = false;

    /**
     * Step panels in card order, so the index equals currentStep; the constructor casts each
     * element to JPanel, so every stepper here must also be a panel.
     */
    private PanelStepper[] stepPanels = null;

    /**
     * Zero-based index of the card on screen; the label shows it plus one, so 1 displays "Step
     * 2/3".
     */
    private int currentStep = 0;

    /**
     * Supplies the job name, granularity period and alarm configuration to createJob.
     */
    private GeneralPanel step1 = null;

    /**
     * Supplies the value type and the selected objects with their threshold definitions.
     */
    private ValueTypePanel step2 = null;

    /**
     * Supplies the schedule type and fills a constrained schedule.
     */
    private SchedulePanel step3 = null;
    
    // Variables declaration - do not modify
    private javax.swing.JButton nextButton;

    /**
     * Disabled whenever currentStep is 0.
     */
    private javax.swing.JButton previousButton;

    private javax.swing.JLabel stepInfoLabel;

    /**
     * Shows "Step n/total"; it is rewritten on every move.
     */
    private javax.swing.JLabel stepLabel;

    /**
     * CardLayout container holding one card per step panel.
     */
    private javax.swing.JPanel stepPanel;

    // End of variables declaration

    public CreationPanel() {
        // Must run first, because it creates stepPanel and the two labels used by the loop and the
        // text updates below.
        initComponents();

        step1 = new GeneralPanel();
        step2 = new ValueTypePanel();
        step3 = new SchedulePanel();
        stepPanels = new PanelStepper[] { step1, step2, step3 };
        for (int i = 0; i < stepPanels.length; i++) {
            JPanel currentPanel = (JPanel) stepPanels[i];
            // Cards are added in array order, and navigation only uses next, previous and first,
            // so this order is the step order.
            stepPanel.add(currentPanel, currentPanel.getName());
        }
        // Replaces the placeholder texts set in initComponents with those of step 0.
        stepInfoLabel.setText(stepPanels[currentStep].getActionInfo());
        stepLabel.setText("Step " + (currentStep + 1) + "/"
                + stepPanels.length);
    }

    /**
     * Builds a blue header band with the two labels stacked in a GridBagLayout, the card area in
     * the centre, and the Previous and Next buttons at the bottom.
     */
    private void initComponents() {
        javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
        stepLabel = new javax.swing.JLabel();
        stepInfoLabel = new javax.swing.JLabel();
        stepPanel = new javax.swing.JPanel();
        javax.swing.JPanel jPanel4 = new javax.swing.JPanel();
        previousButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();

        java.awt.GridBagConstraints gridBagConstraints;

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(153, 153, 255));
        jPanel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(
                5, 0, 5, 0)));
        stepLabel.setText("Step 1/?");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(stepLabel, gridBagConstraints);

        stepInfoLabel.setText("What you have to do in this step");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(stepInfoLabel, gridBagConstraints);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        stepPanel.setLayout(new java.awt.CardLayout());

        stepPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(
                10, 10, 10, 10)));
        add(stepPanel, java.awt.BorderLayout.CENTER);

        previousButton.setText("Previous");
        // Starts disabled because the wizard opens on the first card.
        previousButton.setEnabled(false);
        previousButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousButtonActionPerformed(evt);
            }
        });

        jPanel4.add(previousButton);

        nextButton.setText("Next");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        jPanel4.add(nextButton);

        add(jPanel4, java.awt.BorderLayout.SOUTH);

    }

    /**
     * Going back checks no fields; only forward moves are validated.
     */
    private void previousButtonActionPerformed(java.awt.event.ActionEvent evt) {
        nextButton.setEnabled(true);

        CardLayout cl = (CardLayout) (stepPanel.getLayout());
        // The card flip and the decrement must stay paired, or the labels would describe a
        // different card from the one shown.
        cl.previous(stepPanel);

        currentStep--;
        String str = "Step " + (currentStep + 1) + "/" + stepPanels.length;
        stepLabel.setText(str);
        stepInfoLabel.setText(stepPanels[currentStep].getActionInfo());

        // Back on the first card Previous is disabled; on any other card Next gets its text back,
        // which undoes the Finish label when leaving step 3.
        if (currentStep == 0) {
            previousButton.setEnabled(false);
        } else {
            nextButton.setText("Next");
        }
    }

    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // 1 - we check all the fields
        if (!stepPanels[currentStep].isInformationFilledIn()) {
            // Incomplete input leaves the wizard on the same card with nothing changed.
            return;
        }

        // 2 - we do the next step
        if (currentStep != 2) {
            // The literal 2 is the last index of the three panels; adding a step means changing
            // these literals together with stepPanels.
            previousButton.setEnabled(true);

            CardLayout cl = (CardLayout) (stepPanel.getLayout());
            cl.next(stepPanel);

            currentStep++;
            String str = "Step " + (currentStep + 1) + "/" + stepPanels.length;
            stepLabel.setText(str);
            stepInfoLabel.setText(stepPanels[currentStep].getActionInfo());

            if (currentStep == 2) {
                // From here the next click takes the else branch and creates the job.
                nextButton.setText("Finish");
            }
        } else {// step 3: we create the job
            // Reset and rewind happen only on true; after an error or a cancelled confirmation the
            // user stays on step 3 with the inputs kept.
            if (createJob()) {
                // reset all panels
                for (int i = 0; i < stepPanels.length; i++) {
                    stepPanels[i].reset();
                }

                // we come back to the first step
                currentStep = 0;
                stepInfoLabel.setText(stepPanels[0].getActionInfo());
                stepLabel.setText("Step " + (currentStep + 1) + "/"
                        + stepPanels.length);
                nextButton.setText("Next");
                previousButton.setEnabled(false);
                CardLayout cl = (CardLayout) (stepPanel.getLayout());
                // Returns to card 0 so the shown card matches currentStep.
                cl.first(stepPanel);
            }
        }
    }

    /**
     * Builds the job in a fixed order (type, name, granularity, alarm, thresholds, schedule) while
     * recording each choice in alarmRecapBuf for the final confirmation. It returns false when the
     * proxy throws or the user cancels, and true once createThresholdMonitorByValue returns,
     * whether or not it returned a name.
     */
    private boolean createJob() {
        ThresholdMonitorValue job = null;
        StringBuffer alarmRecapBuf = new StringBuffer();

        // 1 - job creation
        int valueType = step2.getSelectedValueType();
        // The value type picks the job class; any value other than SIMPLE and ONALL falls through
        // to the trigger-on-any job.
        if (valueType == ValueTypePanel.SIMPLE) {
            try {
                if (DEBUG) {
                    System.out
                            .println("Creating SimpleThresholdMonitorValue instance.");
                }
                // The cast in step 5 depends on the same valueType test choosing the same class
                // here.
                job = ThresholdConsole.proxy
                        .makeThresholdMonitorValue(SimpleThresholdMonitorValue.VALUE_TYPE);
                alarmRecapBuf.append("- job type : "
                        + "SimpleThresholdMonitorValue" + "\n");
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this,
                        "Could not create SimpleThresholdMonitorValue instance :\n"
                                + e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else if (valueType == ValueTypePanel.ONALL) {
            try {
                if (DEBUG) {
                    System.out
                            .println("Creating TriggerOnAllThresholdMonitorValue instance.");
                }
                job = ThresholdConsole.proxy
                        .makeThresholdMonitorValue(TriggerOnAllThresholdMonitorValue.VALUE_TYPE);
                alarmRecapBuf.append("- job type : "
                        + "TriggerOnAllThresholdMonitorValue" + "\n");
            } catch (Exception e) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "Could not create TriggerOnAllThresholdMonitorValue instance :\n"
                                        + e.getMessage(), "Error",
                                JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else {
            try {
                if (DEBUG) {
                    System.out
                            .println("Creating TriggerOnAnyThresholdMonitorValue instance.");
                }
                job = ThresholdConsole.proxy
                        .makeThresholdMonitorValue(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE);
                alarmRecapBuf.append("- job type : "
                        + "TriggerOnAnyThresholdMonitorValue" + "\n");
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this,
                        "Could not create TriggerOnAnyThresholdMonitorValue instance :\n"
                                + e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // 2 - set job name
        if (DEBUG) {
            System.out.println("Setting name.");
        }
        String name = step1.getJobName();
        // An empty name leaves the job's name unset and keeps it out of the recap.
        if (name.length() > 0) {
            job.setName(name);
            alarmRecapBuf.append("- name : " + name + "\n");
        }

        // 3 - set granularity period
        if (DEBUG) {
            System.out.println("Setting granularity period.");
        }
        int gp = step1.getGranularityPeriod();
        job.setGranularityPeriod(gp);
        alarmRecapBuf.append("- granularity period : " + gp + "\n");

        // 4 - set alarm configuration
        if (DEBUG) {
            System.out.println("Setting alarm config.");
        }
        // Here the alarm configuration only goes into the recap; it is applied in step 5 through
        // the setAlarmConfig of the cast subtype.
        AlarmConfig alarmConfig = step1.getAlarmConfig();
        alarmRecapBuf.append("- alarm configuration : \n");
        alarmRecapBuf
                .append("alarm type : " + alarmConfig.getAlarmType() + "\n");
        alarmRecapBuf.append("alarm perceived severity : "
                + alarmConfig.getPerceivedSeverity() + "\n");
        alarmRecapBuf.append("alarm probable cause : "
                + alarmConfig.getProbableCause() + "\n");
        alarmRecapBuf.append("alarm specific problem : "
                + alarmConfig.getSpecificProblem() + "\n");

        // 5 - set threshold definition(s)
        ValueTypePanel.ThresholdInfo info = step2.getThresholdInfo();
        // objects selected in the tree and their corresponding threshold
        // definition
        ObjectName[] objects = info.getObjectsNames();
        ThresholdDefinition[] thDefs = info.getThresholdDefinitions();
        // A length mismatch only warns; the method carries on.
        if (objects.length != thDefs.length) {
            JOptionPane.showMessageDialog(this,
                    "Size of objects not equal to size of thDefs.", "Warning",
                    JOptionPane.WARNING_MESSAGE);
        }
        alarmRecapBuf.append("- threshold(s) : \n");
        if (valueType == ValueTypePanel.SIMPLE) {
            SimpleThresholdMonitorValue monitor = (SimpleThresholdMonitorValue) job;
            monitor.setAlarmConfig(alarmConfig);
            // If the user did not select exactly one object and one
            // threshold we display a warning message !
            if (objects.length != 1 || thDefs.length != 1) {
                // Only a warning: the first object and the first definition are used either way.
                JOptionPane.showMessageDialog(this,
                        "Not exactly on object selected.", "Warning",
                        JOptionPane.WARNING_MESSAGE);
            }
            monitor.setObservableObject(objects[0]);
            monitor.setThresholdDefinition(thDefs[0]);
            // Display some information in alarm recap
            alarmRecapBuf.append(displayThreshold(objects[0], thDefs[0]));
        } else if (valueType == ValueTypePanel.ONALL) {
            TriggerOnAllThresholdMonitorValue monitor = (TriggerOnAllThresholdMonitorValue) job;
            monitor.setAlarmConfig(alarmConfig);
            // Both multi-object job types receive the whole arrays; the recap loop pairs
            // objects[i] with thDefs[i], running over thDefs.length.
            monitor.setObservableObjects(objects);
            monitor.setThresholdDefinitions(thDefs);
            // Display some information in alarm recap
            for (int i = 0; i < thDefs.length; i++) {
                alarmRecapBuf.append(displayThreshold(objects[i], thDefs[i])
                        + "\n");
            }
        } else // TriggerOnAnyThresholdMonitorValue
        {
            TriggerOnAnyThresholdMonitorValue monitor = (TriggerOnAnyThresholdMonitorValue) job;
            monitor.setAlarmConfig(alarmConfig);
            monitor.setObservableObjects(objects);
            monitor.setThresholdDefinitions(thDefs);
            // Display some information in alarm recap
            for (int i = 0; i < thDefs.length; i++) {
                alarmRecapBuf.append(displayThreshold(objects[i], thDefs[i])
                        + "\n");
            }
        }

        // 6 - set schedule if applicable
        if (DEBUG) {
            System.out.println("Setting schedule.");
        }
        alarmRecapBuf.append("- schedule : ");
        // The job builds its own schedule; step3 fills it only for a constrained schedule,
        // otherwise it is set exactly as makeSchedule returned it.
        Schedule sch = job.makeSchedule();
        if (step3.getScheduleType() == SchedulePanel.CONSTRAINED_SCHEDULE) {
            step3.setSchedule(sch);
            alarmRecapBuf.append("constrained\n");
        } else {
            alarmRecapBuf.append("default\n");
        }
        job.setSchedule(sch);

        // Final confirmation and job creation
        if (DEBUG) {
            System.out.println("Creating job.");
        }
        try {
            // Any answer other than OK, including closing the dialog, aborts with false, so the
            // wizard keeps its inputs.
            if (JOptionPane.showConfirmDialog(this, "Criteria :\n"
                    + alarmRecapBuf + "\nCreate job ?",
                    "Job creation confirmation", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                JOptionPane.showMessageDialog(this,
                        "Job creation aborted !\n", "Information",
                        JOptionPane.WARNING_MESSAGE);
                return false;
            } else {
                ObjectName objectName = ThresholdConsole.proxy
                        .createThresholdMonitorByValue(job);
                // A null name shows the failure message, but the method still returns true, so the
                // panels are reset in both cases.
                if (objectName != null) {
                    JOptionPane.showMessageDialog(this,
                            "Job successfully created !\n", "Information",
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(this,
                            "Job creation failed !\n", "Information",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                return true;
            }
        } catch (Exception e) {
            // Exceptions from the dialogs or from the proxy's create call are shown and return
            // false.
            JOptionPane.showMessageDialog(this,
                    "Could not create threshold job :\n" + e.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Formats one object and definition pair as recap lines: the object, the attribute name and
     * type, the threshold value, the direction and the offset.
     */
    private StringBuffer displayThreshold(ObjectName objectName,
            ThresholdDefinition thDef) {
        StringBuffer sb = new StringBuffer();
        sb.append("-----> object : " + objectName + "\n");
        PerformanceAttributeDescriptor attr = thDef.getAttributeDescriptor();
        sb.append("attribute : " + attr.getName() + "(" + attr.getType()
                + ")\n");
        sb.append("threshold value : " + thDef.getValue() + "\n");
        String direction = null;
        // Direction 1 is shown as FALLING and 0 as RISING; any other value leaves direction null,
        // which string concatenation prints as "null".
        if (thDef.getDirection() == 1) {
            direction = "FALLING";
        }
        if (thDef.getDirection() == 0) {
            direction = "RISING";
        }
        sb.append("threshold direction : " + direction + "\n");
        sb.append("threshold offset : " + thDef.getOffset() + "\n");
        return sb;
    }

}

/*
 * Builds and runs a Swing panel that edits one test's options, which are held by the LTOptionBean
 * singleton. fillpropertySheet rebuilds a GroupLayout form from the bean's option list: a label
 * column, a control column and one row per option, plus an embedded device table with enable and
 * disable buttons when the test has a device list option. Each control gets a name built from the
 * option name and its choice text, and the OK handler finds the controls again by those names to
 * copy the user's choices back before saving through the bean. The panel is a single shared
 * instance, and navigation swaps it with the group and device option panels in its parent while
 * redrawing a breadcrumb strip. fillpropertySheet must run before OK is pressed, because it
 * creates jPanel1 and the scheduling fields that OK reads.
 */
package com.sun.sunvts.ui;

import com.sun.deg.sunvts.data.CompositeTypeOption;
import com.sun.deg.sunvts.data.Device;
import com.sun.deg.sunvts.data.LTOption;
import com.sun.deg.sunvts.data.SimpleTypeOption;
import com.sun.sunvts.bean.DeviceOptionBean;
import com.sun.sunvts.bean.LTOptionBean;
import com.sun.sunvts.logging.GUILogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Reached through getLTOptionsPanel. Its working state (options, deviceList, the scheduling
 * controls) is rebuilt by each fillpropertySheet call and read back by the OK handler.
 */
public class LTOptionsPanel extends JPanel {

    /**
     * Breadcrumb captions. changeMainPanelChild3 compares its pName with TEST_OPTIONS to choose
     * between a two-step and a three-step trail.
     */
    private final String TEST_OPTIONS = "Test Options";
    private final String TEST_GROUP = "Test Group";
    /**
     * Caption passed to the TestPanel navigation call. Both OK and Cancel set it to the group
     * caption before switching back.
     */
    private String panelName = TEST_OPTIONS;    
    /**
     * Shared instance, created lazily by getLTOptionsPanel. fillpropertySheet removes the old form
     * through this reference, so it is expected to be the same object as this.
     */
    private static LTOptionsPanel ltoptionspanel = null;
    /**
     * bgSchedPolicy ties the Test Time and Test Passes radio buttons of the composite option
     * together. bgStress is replaced for each single-choice option, so each pair of radio buttons
     * gets its own group.
     */
    private ButtonGroup bgSchedPolicy;
    private ButtonGroup bgStress;
    private JLabel lblSchedPolicy;
    private JLabel lblSchedPolicyHelp;
    /**
     * The scheduling controls are kept as fields because the OK handler reads them directly
     * instead of searching jPanel1 by name.
     */
    private JRadioButton rbTestPasses;
    private JRadioButton rbTestTime;
    private JTextField txtTestPasses;
    private JTextField txtTestTime;
    /**
     * Layout of jPanel1, recreated on every rebuild. The sequential and parallel groups below all
     * come from it.
     */
    GroupLayout jPanel1Layout = null;
    private JButton btnOK = new JButton("Ok");
    private JButton btnCancel = new JButton("Cancel");
    /**
     * Set at the end of the constructor. initComponents uses its own local map because it runs
     * before this assignment.
     */
    ResourceMap resourceMap = null; 
    /**
     * Raw list of LTOption objects taken from the bean. getLTComponents builds the form from it,
     * and the OK handler writes user values into these same objects.
     */
    private List options = null;
    LTOptionBean ltoptionbean = null;
    /**
     * Devices shown in the device table, in row order. Set by displayDeviceTable and replaced by
     * the enable and disable handlers, then read by the OK handler to pick the enabled devices.
     * Reset to null on each rebuild, so a form without a device table leaves device options
     * untouched.
     */
    private ArrayList<Device> deviceList;
    private String testName = null;
    private String deviceName = null;
    private JPanel jPanel1;
    private Logger uilogger = GUILogger.getGuiLogger().getVtslogger();
    /**
     * hseqG places the label column hpg1 and the control column hpg2 side by side. vseqG stacks
     * one row per option, and fillpropertySheet appends the button row to it.
     */
    GroupLayout.SequentialGroup hseqG = null;
    GroupLayout.SequentialGroup vseqG = null;
    GroupLayout.ParallelGroup hpg1 = null;
    GroupLayout.ParallelGroup hpg2 = null;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JLabel lblTestName;
    /**
     * The device table parts are cleared by fillpropertySheet before each rebuild and are
     * recreated by displayDeviceTable when the test has a device list option.
     */
    private JPanel devicetablePanel;
    private JScrollPane devicetableScrollPane;
    private JTable deviceTable;
    private JButton disableButton;
    private JButton enableButton;

    /**
     * Builds the static header, reads the current test name and options from the bean, and wires
     * OK and Cancel. The option rows themselves are built later, by fillpropertySheet.
     */
    private LTOptionsPanel () {
        initComponents();
        
        ltoptionbean = LTOptionBean.getLTOptionBean();
        testName = ltoptionbean.getTestName();
        // The label reads the test name followed by " Test Options". fillpropertySheet sets it
        // again on each rebuild.
        lblTestName.setText(getTestName()+ " Test Options");
        options = ltoptionbean.getLTOptions();
        
        // OK and Cancel are created together with the fields and wired once, here. Each rebuild
        // re-adds the same two buttons to the new form, so their listeners are not attached twice.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOkActionPerformed(e);
            }
        });

        /* resource map for this panel */
        resourceMap = Application.getInstance(SunvtsGUIApp.class).
                getContext().getResourceMap(LTOptionsPanel.class);
    }
    
    /**
     * Creates the panel on the first call and returns that same instance afterwards. Callers then
     * use fillpropertySheet to load the current test.
     */
    public static LTOptionsPanel getLTOptionsPanel() {   
        if (ltoptionspanel == null) {
            ltoptionspanel = new LTOptionsPanel();
        }
        return ltoptionspanel;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Lays out the header only: a test name label above a read-only, wrapped text area whose
        // text comes from the resource map. addToMainPanel later replaces this layout to add
        // jPanel1 below.
        lblTestName = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        setName("Form");

        ResourceMap resourceMap = Application.getInstance(SunvtsGUIApp.class).
                getContext().getResourceMap(LTOptionsPanel.class);
        lblTestName.setText(resourceMap.getString("lblTestName.text", new Object[0])); // NOI18N
        lblTestName.setName("lblTestName");

        jScrollPane1.setBorder(null);
        jScrollPane1.setName("jScrollPane1");

        // The text area acts as read-only descriptive text: it is not editable, wraps at word
        // boundaries and takes its background from the resource map.
        jTextArea1.setBackground(resourceMap.getColor("jTextArea1.background")); // NOI18N
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setText(resourceMap.getString("jTextArea1.text", new Object[0])); // NOI18N
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setName("jTextArea1");
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The text area is at least its default size, prefers a width of 588 and can stretch. Both
        // widgets share the leading edge inside the container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                    .add(lblTestName))
                .addContainerGap())
        );
        // Vertically: the label, a related gap, the text area at its preferred height, then a
        // trailing gap that prefers 404 pixels and grows to absorb extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTestName)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(404, Short.MAX_VALUE))
        );
    }

    /**
     * Copies the form back into the option objects, saves them through the bean and returns to the
     * group panel. Simple options are matched to controls by component name, device options are
     * taken from deviceList, and the composite option named Scheduling Policy (any case) is taken
     * from its two radio buttons and text fields.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        /* this is called when we click OK in the test option panel */
        Iterator itr = getOptions().iterator();
        // The component count is read once. The inner scan walks the jPanel1 children for every
        // simple option.
        int compSize = jPanel1.getComponentCount();
        /* iterate through the options list and set the uservalue of 
         * each option */
        while (itr.hasNext()) {
            LTOption ltoption = (LTOption) itr.next();
            if (ltoption instanceof SimpleTypeOption) {
                SimpleTypeOption simpleoption = (SimpleTypeOption) ltoption;
                String optName = simpleoption.getName();
                /* check the type of object and get the corresponding UI value */
                ArrayList chkboxVal = new ArrayList();
                for (int i = 0; i < compSize; i++) {
                    Component c = jPanel1.getComponent(i);
                    JRadioButton rb;
                    if (c instanceof JRadioButton) {
                        rb = (JRadioButton) c;
                        // Names follow the pattern set in getLTComponents, "rb" + option name +
                        // choice text, compared ignoring case. Only the selected button writes, so
                        // the scan continues past unselected ones. Example: option Mode with
                        // choices A and B and B selected: rbModeA is skipped, and rbModeB sets the
                        // value to {"B"} and ends the scan.
                        if (rb.getName().equalsIgnoreCase("rb" + optName + rb.getText())) {
                            if (rb.isSelected()) {
                                simpleoption.setValue(new String[]{rb.getText()});
                                break;
                            }
                        }
                    } else if (c instanceof JTextField) {
                        JTextField tf = (JTextField) c;
                        // Text fields are named "txt" + option name. The first match sets a
                        // one-element value holding the raw text, with no trimming or checks, and
                        // ends the scan.
                        if (tf.getName().equalsIgnoreCase("txt" + optName)) {
                            simpleoption.setValue(new String[]{tf.getText()});
                            break;
                        }
                    } else if (c instanceof JCheckBox) {
                        JCheckBox cb = (JCheckBox) c;
                        // Every matching checkbox rewrites the value from the list so far, so the
                        // value left after the last matching box holds all the checked choices.
                        // Example: boxes X, Y and Z with Y and Z checked give {"None"}, then
                        // {"Y"}, then {"Y","Z"}. With none checked the value ends as {"None"}.
                        if (cb.getName().equalsIgnoreCase("cb" + optName + cb.getText())) {
                            if (cb.isSelected()) {
                                chkboxVal.add(cb.getText());
                            }
                            if (chkboxVal.size() != 0) {
                                String[] s = new String[chkboxVal.size()];
                                s = (String[]) chkboxVal.toArray(s);
                                simpleoption.setValue(s);

                            } else {
                                simpleoption.setValue(new String[]{"None"});
                            }
                        }
                    }
                }
                // Any simple option whose name contains "Devices" gets its value from deviceList,
                // when a device table was built for this test, replacing whatever the loop above
                // set. Only devices whose state is enabled are kept.
                if (optName.contains("Devices") && deviceList != null) {
                    ArrayList valDeviceList = new ArrayList();
                    Device device = null;
                    /* checks whether the selected devices are enable or disable.
                     * only enable devices are set
                     */
                    for (int i1 = 0; i1 < deviceList.size(); i1++) {
                        device = deviceList.get(i1);
                        if (device.isDeviceState()) {
                            valDeviceList.add(device.getDeviceName());
                        }
                    }
                    // Example: devices d1 enabled, d2 disabled and d3 enabled give {"d1","d3"}.
                    // With none enabled, the value becomes a one-element array holding the text
                    // "null", not a null reference.
                    if (valDeviceList.size() > 0) {
                        Object[] objects = valDeviceList.toArray();
                        String[] valDeviceArr=new String[objects.length];
                        for (int i1 = 0; i1 < objects.length; i1++) {
                            valDeviceArr[i1] =(String) objects[i1];
                        }
                        simpleoption.setValue(valDeviceArr);
                    }else{
                        simpleoption.setValue(new String[]{"null"});
                    }
                }
            }
            if (ltoption instanceof CompositeTypeOption) {
                CompositeTypeOption compositeoption = (CompositeTypeOption) ltoption;
                String optName = compositeoption.getName();
                /* this holds the checking for composite option "Scheduling Policy" */
                if (optName.equalsIgnoreCase("Scheduling Policy")) {
                    List nestedoptions = compositeoption.getNestedOptionsList();
                    Iterator nestedOptionsItr = nestedoptions.iterator();
                    while (nestedOptionsItr.hasNext()) {
                        LTOption option = (LTOption) nestedOptionsItr.next();
                        if (option instanceof SimpleTypeOption) {
                            SimpleTypeOption soption = (SimpleTypeOption) option;
                            String name = soption.getName();
                            // Only the nested option whose radio button is selected is updated;
                            // the other keeps its old value. The composite value becomes the
                            // button text, naming the nested option in use. getCompositeProperty
                            // compares that text, ignoring case, with the nested option names on
                            // the next rebuild.
                            if (name.equalsIgnoreCase("Test Time")) {
                                if (rbTestTime.isSelected()) {
                                    soption.setValue(new String[]{txtTestTime.getText()});
                                    compositeoption.setValue(new String[]{rbTestTime.getText()});
                                }
                            }
                            if (name.equalsIgnoreCase("Test Passes")) {
                                if (rbTestPasses.isSelected()) {
                                    soption.setValue(new String[]{txtTestPasses.getText()});
                                    compositeoption.setValue(new String[]{rbTestPasses.getText()});
                                }
                            }
                        }

                    }
                }
            }
        }
        /* store the new values in the LT option bean */
        ltoptionbean.setLTOptions();

        // Navigation goes through the shared TestPanel, which receives the group panel to show,
        // this panel to hide and the group caption for the breadcrumb.
        TestPanel tp = TestPanel.getTestPanel();
        /* change the breadcrumb to previous panel */
        JPanel ltgrouppanel = LTGroupPanel.getLTGroupPanel();
        panelName = "Test Group";
        tp.changeMainPanelChild3(ltgrouppanel, this, getPanelName());
        /* show the property sheet with modified values */
        tp.showLTPagedata();
    }

    /**
     * Leaves every option object unchanged. Values typed into the form are not saved, and the next
     * fillpropertySheet rebuilds the controls from the bean's values. Unlike OK, it does not
     * refresh the property sheet.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {

        TestPanel tp = TestPanel.getTestPanel();
        /* change the breadcrumb to previous panel */
        JPanel ltgrouppanel = LTGroupPanel.getLTGroupPanel();
        panelName = "Test Group";
        tp.changeMainPanelChild3(ltgrouppanel, this, getPanelName());
    }

    /**
     * Rebuilds the whole option form for the test currently held by the bean. Order matters: the
     * device table fields are cleared, the old jPanel1 is removed, addToMainPanel makes a new
     * jPanel1, a fresh GroupLayout is installed on it, getLTComponents fills the columns and rows,
     * and the OK and Cancel buttons are added last.
     */
    public void fillpropertySheet() {
        /* reload the test options and rebuild the option components */
        ltoptionbean = LTOptionBean.getLTOptionBean();
        lblTestName.setText(ltoptionbean.getTestName() + " Test Options");
        options = ltoptionbean.getLTOptions();
        // Cleared so that OK ignores the devices of an earlier test unless this build creates a
        // new device table.
        devicetablePanel = null;
        devicetableScrollPane = null;
        deviceTable = null;
        deviceList = null;
        // Skipped on the first build, when no form panel exists yet. The removal goes through the
        // shared instance.
        if (jPanel1 != null) {
            ltoptionspanel.remove(jPanel1);
        }
        addToMainPanel();
        jPanel1Layout = new GroupLayout(jPanel1);
        // Automatic gaps and container gaps supply the spacing between generated controls wherever
        // the groups set none explicitly.
        jPanel1Layout.setAutocreateGaps(true);
        jPanel1Layout.setAutocreateContainerGaps(true);
        jPanel1.setLayout(jPanel1Layout);
        /* gets the list of options available */
        Iterator itr = getOptions().iterator();
        getLTComponents(itr);
        // OK and Cancel sit side by side in the label column and share a final row. They are
        // appended to group objects the layout already holds after getLTComponents set them, so
        // they end up below every option.
        GroupLayout.SequentialGroup btnSeqGrp = jPanel1Layout.createSequentialGroup();
        btnSeqGrp.add(btnOK);
        btnSeqGrp.add(btnCancel);
        hpg1.add(btnSeqGrp);
        /* set the ok cancel button at the bottom of panel */
        GroupLayout.ParallelGroup btnvpg = jPanel1Layout.createParallelGroup(GroupLayout.LEADING);
        btnvpg.add(btnOK);
        btnvpg.add(btnCancel);
        vseqG.add(btnvpg);
    }

    /**
     * Builds the option form from the iterator. Each option adds its label to the label column
     * hpg1, its controls to the control column hpg2, and a row to vseqG. Type codes handled here:
     * 0 is a single choice shown as two radio buttons, 1 is a multiple choice shown as checkboxes
     * or a device table, and 4 is free text. Other types get only their label and any help text.
     */
    private void getLTComponents(Iterator itr) {
        /* construct the LT option UI components */
        hseqG = jPanel1Layout.createSequentialGroup();
        vseqG = jPanel1Layout.createSequentialGroup();
        hpg1 = jPanel1Layout.createParallelGroup(GroupLayout.LEADING);
        hpg2 = jPanel1Layout.createParallelGroup(GroupLayout.LEADING);
        int i = 0;
        int j;
        String[] deviceNameArray = null;
        String[] selectedDeviceArray = null;
        /* iterate through the list of LT options and handle the individual case */
        while (itr.hasNext()) {
            i++;
            LTOption option = (LTOption) itr.next();
            if (option instanceof SimpleTypeOption) {
                SimpleTypeOption simpleOption = (SimpleTypeOption) option;
                String optName = simpleOption.getName();
                JLabel lbloptionName = new JLabel();
                lbloptionName.setText(optName);
                lbloptionName.setName("lbl" + optName.trim());
                lbloptionName.setFont(resourceMap.getFont("lblOptionName.font"));
                hpg1.add(lbloptionName);
                // Each simple option gets a parallel row holding its label, and later its
                // controls, which are added after the row is placed in vseqG. A fixed 20-pixel gap
                // follows each row.
                GroupLayout.ParallelGroup vpgsimple = jPanel1Layout.createParallelGroup(GroupLayout.LEADING);
                vpgsimple.add(lbloptionName);
                vseqG.add(vpgsimple);
                vseqG.addContainerGap(20, 20);
                // Lays the controls of one option out left to right. This group is put into the
                // option's row after the switch.
                GroupLayout.SequentialGroup typeSeqGrp = jPanel1Layout.createSequentialGroup();
                /* check for option type */
                switch (option.getType()) {
                    case 0:
                        /* display radiobutton group for single select option */
                        JRadioButton[] rbgItems = null;
                        // A new group per single-choice option keeps the radio pairs of different
                        // options independent.
                        bgStress = new ButtonGroup();
                        String[] strOptions = simpleOption.getRange();
                        rbgItems = new JRadioButton[strOptions.length];
                        for (j = 0; j < strOptions.length; j++) {
                            rbgItems[j] = new JRadioButton(strOptions[j]);
                            rbgItems[j].setFont(resourceMap.getFont("rbItem.font"));
                            // btnOkActionPerformed looks for exactly these names: "rb" + option
                            // name + choice text.
                            rbgItems[j].setName("rb" + simpleOption.getName() + strOptions[j]);
                            rbgItems[j].setText(strOptions[j]);
                        }

                        // Only the first two choices are placed in the button group and the
                        // layout. The range is expected to hold at least two entries.
                        JRadioButton rb1 = rbgItems[0];
                        JRadioButton rb2 = rbgItems[1];
                        bgStress.add(rb1);
                        bgStress.add(rb2);

                        // setLabelFor keeps a single target, so after both calls the label is
                        // associated with the second button.
                        lbloptionName.setLabelFor(rb1);
                        lbloptionName.setLabelFor(rb2);
                        typeSeqGrp.add(rb1);
                        typeSeqGrp.addPreferredGap(LayoutStyle.RELATED);
                        typeSeqGrp.add(rb2);
                        hpg2.add(rb1);
                        hpg2.add(rb2);
                        // The first stored value picks the button, compared ignoring case. Any
                        // value that does not match the first choice selects the second. Example:
                        // range {"A","B"} with value {"x"} selects B.
                        if (simpleOption.getValue()[0].equalsIgnoreCase(rb1.getText())) {
                            rb1.setSelected(true);
                        } else {
                            rb2.setSelected(true);
                        }
                        break;
                    case 1:
                        /* checks for the device multiple select option */
                        if (option.getName().contains("Devices")) {
                            if (ltoptionbean.isDeviceOptExist()) {
                                // The range holds every device name and the value holds the ones
                                // currently chosen. Both go to the bean to build deviceList.
                                deviceNameArray = simpleOption.getRange();
                                selectedDeviceArray = simpleOption.getValue();
                                displayDeviceTable(deviceNameArray, selectedDeviceArray);
                                // The device panel is fixed at 500 pixels wide in the control
                                // column. It shares the label's row directly instead of going
                                // through typeSeqGrp.
                                hpg2.add(devicetablePanel, 500, 500, 500);
                                vpgsimple.add(devicetablePanel);
                            }
                        } else {
                            /* display the checkbox group for multioption select */
                            String[] optionRangeArr = simpleOption.getRange();
                            String[] optionValueArr = simpleOption.getValue();
                            int k = 0;
                            JCheckBox[] cboptionArr = new JCheckBox[optionRangeArr.length];
                            for (k = 0; k < optionRangeArr.length; k++) {
                                cboptionArr[k] = new JCheckBox();
                                // Each checkbox is named "cb" + option name + choice text, and is
                                // ticked when that choice appears in the current value, ignoring
                                // case. Example: range {"A","B","C"} with value {"c","a"} ticks A
                                // and C.
                                cboptionArr[k].setName("cb" + optName + optionRangeArr[k]);
                                cboptionArr[k].setFont(resourceMap.getFont("rbItem.font"));
                                cboptionArr[k].setText(optionRangeArr[k]);
                                for (j = 0; j < optionValueArr.length; j++) {
                                    if (optionRangeArr[k].equalsIgnoreCase(optionValueArr[j])) {
                                        cboptionArr[k].setSelected(true);
                                    }
                                }
                                hpg2.add(cboptionArr[k]);
                                typeSeqGrp.add(cboptionArr[k]);
                            }
                        }
                        break;
                    case 4:
                        /* display text field for arbitrary option */
                        JTextField txtOption = new JTextField();
                        // The field starts with the first stored value and is fixed at 100 pixels
                        // wide. Its name, "txt" + option name, is what the OK handler matches.
                        txtOption.setText(simpleOption.getValue()[0]);
                        txtOption.setName("txt" + optName);
                        lbloptionName.setLabelFor(txtOption);
                        hpg2.add(txtOption, 100, 100, 100);
                        typeSeqGrp.add(txtOption);
                        break;
                    default:
                }
                // Help text, when present and not blank after trimming, is shown after the
                // controls on the same line.
                if (typeSeqGrp != null) {
                    vpgsimple.add(typeSeqGrp);
                    if (simpleOption.getInLineHelp() != null
                            && !"".equals(simpleOption.getInLineHelp().trim())) {
                        JLabel lblHelp = new JLabel(simpleOption.getInLineHelp());
                        lblHelp.setName("lbl" + optName + "Help");
                        lblHelp.setFont(resourceMap.getFont("lblOptionHelp.font"));
                        hpg2.add(lblHelp);
                        typeSeqGrp.add(lblHelp);
                    }
                }
            }

            if (option instanceof CompositeTypeOption) {
                GroupLayout.ParallelGroup vpgcomp = jPanel1Layout.createParallelGroup(GroupLayout.LEADING);
                CompositeTypeOption compositeTypeOption = (CompositeTypeOption) option;
                List list = compositeTypeOption.getNestedOptionsList();
                // Only composite options with exactly two nested options are drawn; others add
                // nothing to the form.
                if (list != null && list.size() == 2) {
                    String optName = option.getName();
                    lblSchedPolicy = new JLabel(optName);
                    lblSchedPolicy.setName("lblSchedPolicy");
                    lblSchedPolicy.setFont(resourceMap.getFont("lblOptionName.font"));
                    hpg1.add(lblSchedPolicy);
                    vpgcomp.add(lblSchedPolicy);
                    vseqG.add(vpgcomp);
                    // The first entry of the composite value names the nested option that should
                    // start selected. Each nested entry is cast to SimpleTypeOption, so the list
                    // is expected to hold only that type.
                    String[] value = compositeTypeOption.getValue();
                    Iterator nteItr = list.iterator();
                    /* Get the composite option and display the values */
                    while (nteItr.hasNext()) {
                        SimpleTypeOption simpleTypeOption = (SimpleTypeOption) nteItr.next();
                        getCompositeProperty(simpleTypeOption, value[0], vpgcomp);
                    }
                    // The composite help text gets its own row beneath the scheduling controls,
                    // followed by a 20-pixel gap.
                    if (compositeTypeOption.getInLineHelp() != null
                            && !"".equals(compositeTypeOption.getInLineHelp().trim())) {
                        lblSchedPolicyHelp = new JLabel("" + compositeTypeOption.getInLineHelp());
                        lblSchedPolicyHelp.setName("lblSchedPolicyHelp");
                        lblSchedPolicyHelp.setFont(resourceMap.getFont("lblOptionHelp.font"));
                        hpg2.add(lblSchedPolicyHelp);
                        vseqG.add(lblSchedPolicyHelp);
                        vseqG.addContainerGap(20, 20);
                    }
                }
            }
        }
        // Horizontally: the label column, a fixed 50-pixel gap, then the control column. The
        // vertical sequence gets a default gap here, after which fillpropertySheet still appends
        // the button row.
        hseqG.add(hpg1);
        hseqG.addContainerGap(50, 50);
        hseqG.add(hpg2);
        jPanel1Layout.setHorizontalGroup(hseqG);
        vseqG.addContainerGap();
        jPanel1Layout.setVerticalGroup(vseqG);
    }

    /**
     * Builds the radio button and 100-pixel text field for one nested scheduling option, and keeps
     * them in the fields the OK handler reads. The names Test time and Test passes are matched
     * ignoring case; a nested option with any other name adds no controls. The Test Time pair
     * joins the composite's own row next to its label, while the Test Passes pair gets a new row
     * below it.
     */
    private void getCompositeProperty(SimpleTypeOption simpleTypeOption,
            String compositeVal, GroupLayout.ParallelGroup vpg) {
        /* construct the radio option items for composite item */
        String simpleoptionName = simpleTypeOption.getName();
        String inlineHelp = "";
        if (simpleTypeOption.getInLineHelp() != null) {
            inlineHelp = simpleTypeOption.getInLineHelp();
        }
        // The nested option's first value becomes the starting text of its field.
        String[] value = simpleTypeOption.getValue();
        String unit = "";
        if (simpleTypeOption.getUnit() != null) {
            inlineHelp = simpleTypeOption.getUnit();
        }
        // A new group is made on each call, and both button fields are added to it at the end.
        // After the second nested option is handled, the latest group holds the two buttons of the
        // current build and makes them exclusive.
        bgSchedPolicy = new ButtonGroup();
        if (simpleoptionName.equalsIgnoreCase("Test time")) {
            String rbName = "Test Time";
            if (!unit.equalsIgnoreCase("")) {
                rbName = rbName.concat("(").concat(unit).concat(")");
            }
            rbTestTime = new JRadioButton(rbName);
            rbTestTime.setName("rbTestTime");
            rbTestTime.setFont(resourceMap.getFont("lblOptionName.font"));
            // The button starts selected when this nested option's name equals the composite
            // value, ignoring case. Example: composite value {"Test Passes"} selects rbTestPasses
            // and leaves rbTestTime clear.
            if (simpleoptionName.equalsIgnoreCase(compositeVal)) {
                rbTestTime.setSelected(true);
            }
            txtTestTime = new JTextField();
            txtTestTime.setName("txtTestTime");
            txtTestTime.setText(value[0]);
            GroupLayout.SequentialGroup timeSeqGrp = jPanel1Layout.createSequentialGroup();
            timeSeqGrp.add(rbTestTime);
            timeSeqGrp.add(txtTestTime, 100, 100, 100);
            hpg2.add(timeSeqGrp);
            vpg.add(rbTestTime);
            vpg.add(txtTestTime);
        }
        if (simpleoptionName.equalsIgnoreCase("Test passes")) {
            String rbName = "Test Passes";
            if (!unit.equalsIgnoreCase("")) {
                rbName = rbName.concat("(").concat(unit).concat(")");
            }
            rbTestPasses = new JRadioButton(rbName);
            rbTestPasses.setName("rbTestPasses");
            rbTestPasses.setFont(resourceMap.getFont("lblOptionName.font"));
            if (simpleoptionName.equalsIgnoreCase(compositeVal)) {
                rbTestPasses.setSelected(true);
            }
            txtTestPasses = new JTextField();
            txtTestPasses.setName("txtTestPasses");
            txtTestPasses.setText(value[0]);
            GroupLayout.SequentialGroup passSeqGrp = jPanel1Layout.createSequentialGroup();
            passSeqGrp.add(rbTestPasses);
            passSeqGrp.add(txtTestPasses, 100, 100, 100);
            hpg2.add(passSeqGrp);
            GroupLayout.ParallelGroup rvpg = jPanel1Layout.createParallelGroup(GroupLayout.LEADING);
            rvpg.add(rbTestPasses);
            rvpg.add(txtTestPasses);
            vseqG.add(rvpg);
        }
        bgSchedPolicy.add(rbTestTime);
        bgSchedPolicy.add(rbTestPasses);
    }

    /**
     * Creates a fresh, empty jPanel1 and replaces this panel's layout so the header stays on top
     * and jPanel1 fills the width and the remaining height beneath it. The caller must install
     * jPanel1's own layout afterwards.
     */
    private void addToMainPanel() {
        /* add the UI components to main panel */
        jPanel1 = new JPanel();
        jPanel1.setName("jPanel1"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                    .add(lblTestName))
                .addContainerGap())
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTestName)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

    }

    /**
     * Swaps the visible panel in this panel's parent and redraws the breadcrumb strip. The parent
     * must use GroupLayout and hold at least two children: child 0 stays on top, child 1 is the
     * breadcrumb panel (which also uses GroupLayout), and newpanel is stacked below them. oldpanel
     * is hidden and left out of the new groups.
     */
    public void changeMainPanelChild3(JPanel newpanel, JPanel oldpanel, String pName) {
        /* change the breadcrumb and the main panel with the newpanel */
        JPanel mainpanel = (JPanel) this.getParent();
        GroupLayout mainPanelLayout = (GroupLayout) mainpanel.getLayout();
        BreadcrumbLink b1;
        BreadcrumbLink b2;
        JLabel lblB1;
        JLabel lblTO,lblTO1;
        oldpanel.setVisible(false);
        newpanel.setVisible(true);
        JPanel mainpanelComponents[];
        int mainpanelComponentSize = mainpanel.getComponentCount();
        // Every child is cast to JPanel, so any other child type raises ClassCastException.
        mainpanelComponents = new JPanel[mainpanelComponentSize];
        for (int i = 0; i < mainpanelComponentSize; i++) {
            mainpanelComponents[i] = (JPanel) mainpanel.getComponent(i);
        }

        // The breadcrumb panel is emptied before the new links and labels are laid out in it.
        mainpanelComponents[1].removeAll();
        GroupLayout breadcrumbPanelLayout = (GroupLayout) mainpanelComponents[1].getLayout();
        // With the options caption the trail is Test Group > Test Options. Any other caption, such
        // as Device Options from a device link, gives Test Group > Test Options > caption, with
        // both leading entries built as links.
        if (pName.equalsIgnoreCase(TEST_OPTIONS)) {
            b1 = new BreadcrumbLink(TEST_GROUP, newpanel);
            lblTO = new JLabel (">");
            lblB1 = new JLabel(pName);
            // A trailing gap that prefers 748 pixels and can grow keeps the trail at the left.
            breadcrumbPanelLayout.setHorizontalGroup(
                breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(breadcrumbPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(b1.getLink())
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblTO)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblB1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .addContainerGap(748, Short.MAX_VALUE))
            );
            breadcrumbPanelLayout.setVerticalGroup(
                breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(breadcrumbPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(breadcrumbPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(b1.getLink())
                        .add(lblTO)
                        .add(lblB1))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        } else {
            b1 = new BreadcrumbLink(TEST_GROUP, newpanel);
            b2 = new BreadcrumbLink(TEST_OPTIONS, newpanel);
            lblB1 = new JLabel(pName);
            lblTO = new JLabel (">");
            lblTO1 = new JLabel (">");
            breadcrumbPanelLayout.setHorizontalGroup(
                breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(breadcrumbPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(b1.getLink())
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblTO)
                    .add(b2.getLink())
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblTO1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblB1)
                    .addContainerGap(748, Short.MAX_VALUE))
            );
            breadcrumbPanelLayout.setVerticalGroup(
                breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(breadcrumbPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(breadcrumbPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(b1.getLink())
                        .add(lblTO)
                        .add(b2.getLink())
                        .add(lblTO1)
                        .add(lblB1))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        }

        // The main layout is rebuilt: children 0 and 1 and newpanel span the full width and are
        // stacked in that order at their preferred heights.
        mainpanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainpanelComponents[0], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(mainpanelComponents[1], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(newpanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .add(mainpanelComponents[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(mainpanelComponents[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(newpanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    public List getOptions() {
        return options;
    }

    /**
     * Replaces the list that the OK handler and a direct getLTComponents pass would read.
     * fillpropertySheet overwrites it from the bean.
     */
    public void setOptions(List options) {
        this.options = options;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    /**
     * Builds devicetablePanel: enable and disable buttons above a scrolling table of the devices
     * the bean groups from the given names and choices. Each row holds an unticked checkbox, the
     * device name shown as a hyperlink that opens that device's options, and its state as Enabled
     * or Disabled. Sets deviceList, whose order matches the rows, for the OK and enable/disable
     * handlers.
     */
    private void displayDeviceTable(String[] deviceNameArray, String[] selectedDeviceArray) {
        /* constructs the device table components */
        devicetablePanel = new JPanel();
        devicetableScrollPane = new JScrollPane();
        deviceTable = new JTable();
        devicetablePanel.setBackground(resourceMap.getColor("testtablePanel.background")); // NOI18N
        devicetablePanel.setBorder(BorderFactory.createLineBorder(resourceMap.getColor("testtablePanel.border.lineColor"))); // NOI18N
        devicetablePanel.setName("testtablePanel"); // NOI18N

        devicetableScrollPane.setName("testtableScrollPane2"); // NOI18N

        Object[][] data = (Object[][]) null;
        Object[] columns = null;
        /* get the list of devices */
        if (ltoptionbean.isDeviceOptExist()) {
            deviceList = ltoptionbean.getDevicesGroup(deviceNameArray, selectedDeviceArray);
            if (deviceList != null) {
                data = new Object[deviceList.size()][];
                columns = new String[]{"", "Device Name", "State"};
                int i = 0;
                String enableState = new String(" ");
                for (Device device : deviceList) {
                    if (device.isDeviceState()) {
                        enableState = "Enabled";
                    } else {
                        enableState = "Disabled";
                    }
                    // Row example: an enabled device dev0 gives {false, "dev0", "Enabled"}. The
                    // checkbox column starts unticked on every build.
                    Object[] o = {new Boolean(false), device.getDeviceName(),
                        enableState};
                    data[i] = o;
                    i++;
                }
            }
        }
        deviceTable.setModel(new DefaultTableModel(data, columns) {

            // Declaring Boolean for column 0 makes the table draw and edit it as a checkbox. The
            // other columns are plain objects.
            Class[] types = new Class[]{
                Boolean.class, Object.class, Object.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });

        deviceTable.setName("deviceTable"); // NOI18N
        deviceTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        devicetableScrollPane.setViewportView(deviceTable);
        // Both row and column selection are limited to a single item.
        deviceTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        // Column 0 gets the table's default Boolean editor and a checkbox header wired to an item
        // listener on this table.
        deviceTable.getColumnModel().getColumn(0).setCellEditor(deviceTable.getDefaultEditor(Boolean.class));
        deviceTable.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxHeader(new MyItemListener(deviceTable)));

        // Device names are drawn by HLinkRenderer and edited by ButtonEditor. Clicking a name
        // starts an edit that returns a hyperlink bound to a LinkAction for that name.
        deviceTable.getColumn("Device Name").setCellRenderer(new HLinkRenderer());
        deviceTable.getColumn("Device Name").setCellEditor(new ButtonEditor(new JCheckBox()));

        deviceTable.getColumnModel().getColumn(1).setHeaderValue("Device Name");
        deviceTable.getColumnModel().getColumn(2).setHeaderValue("State");
        enableButton = new JButton();
        disableButton = new JButton();

        enableButton.setFont(resourceMap.getFont("enableButton.font")); // NOI18N
        enableButton.setText(resourceMap.getString("enableButton.text", new Object[0])); // NOI18N
        enableButton.setName("enableButton"); // NOI18N
        enableButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                enableButtonActionPerformed(evt);
            }
        });

        disableButton.setFont(resourceMap.getFont("disableButton.font")); // NOI18N
        disableButton.setText(resourceMap.getString("disableButton.text", new Object[0])); // NOI18N
        disableButton.setName("disableButton"); // NOI18N
        disableButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                disableButtonActionPerformed(evt);
            }
        });

        GroupLayout devicetablePanelLayout = new GroupLayout(devicetablePanel);
        devicetablePanel.setLayout(devicetablePanelLayout);
        devicetablePanelLayout.setHorizontalGroup(
            devicetablePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(devicetablePanelLayout.createSequentialGroup()
                .add(enableButton)
                .add(18, 18, 18)
                .add(disableButton)
                .addContainerGap(901, Short.MAX_VALUE))
            .add(devicetableScrollPane, GroupLayout.DEFAULT_SIZE, 1069, Short.MAX_VALUE)
        );
        // The buttons sit on a 20-pixel row, followed by a 12-pixel gap and a table area fixed at
        // 183 pixels high. The table takes the panel width, with 1069 as its preferred width.
        devicetablePanelLayout.setVerticalGroup(
            devicetablePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, devicetablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(devicetablePanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(enableButton, GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE)
                    .add(disableButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(devicetableScrollPane, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE))
        );

    }

    /**
     * Gathers the tick in column 0 of every row, in row order, and hands them to the bean, which
     * returns the updated device list. Each row then shows its device's state and is unticked. The
     * table rows and the returned list are expected to line up index for index. deviceList is
     * replaced, so a later OK sees the new states.
     */
    private void enableButtonActionPerformed(ActionEvent evt) {
        int tableRowCount = deviceTable.getRowCount();
        Object[] o = new Object[tableRowCount];
        for (int i = 0; i < tableRowCount; i++) {
            o[i] = deviceTable.getModel().getValueAt(i, 0);
        }

        deviceList = ltoptionbean.doEnableDevice(o);
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).isDeviceState()) {
                deviceTable.getModel().setValueAt("Enabled", i, 2);
            } else {
                deviceTable.getModel().setValueAt("Disabled", i, 2);
            }
            deviceTable.getModel().setValueAt(false, i, 0);
        }
        deviceTable.clearSelection();
    }

    /**
     * Takes the same steps as enabling, but through doDisableDevice. The state column and
     * deviceList show whatever states the bean returns.
     */
    private void disableButtonActionPerformed(ActionEvent evt) {
        int tableRowCount = deviceTable.getRowCount();
        Object[] o = new Object[tableRowCount];
        for (int i = 0; i < tableRowCount; i++) {
            o[i] = deviceTable.getModel().getValueAt(i, 0);
        }

        deviceList = ltoptionbean.doDisableDevice(o);
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).isDeviceState()) {
                deviceTable.getModel().setValueAt("Enabled", i, 2);
            } else {
                deviceTable.getModel().setValueAt("Disabled", i, 2);
            }
            deviceTable.getModel().setValueAt(false, i, 0);
        }
        deviceTable.clearSelection();
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    /**
     * Name of the device whose options were last opened from the table, as recorded by LinkAction.
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    /* Action for the hyperlinks in the Device Name column */
    private static class LinkAction extends AbstractAction {

        /**
         * Stores the device name under the standard Action name key, which also becomes the link
         * text and its default action command, and puts a tooltip under the short description key.
         */
        public LinkAction(String s) {
            super.putValue("Name", s);
            super.putValue("ShortDescription", "To view Device Options page");
        }

        /**
         * Opens the device options panel for the clicked device. The device option bean gets the
         * current test and the device name from the event's action command, and this panel records
         * the name. The shared panel is then swapped for the device panel with a Device Options
         * breadcrumb, and that panel fills its property sheet.
         */
        public void actionPerformed(ActionEvent e) {
            String selectedDeviceName = "";
            selectedDeviceName = e.getActionCommand();
            DeviceOptionBean deviceoptionbean = DeviceOptionBean.getDeviceOptionBean();
            deviceoptionbean.setTestName(LTOptionBean.getLTOptionBean().getTestName());
            deviceoptionbean.setDeviceName(selectedDeviceName);
            LTOptionsPanel.getLTOptionsPanel().setDeviceName(selectedDeviceName);
            JPanel oldpanel = LTOptionsPanel.getLTOptionsPanel();
            DeviceOptionsPanel deviceoptionpanel = DeviceOptionsPanel.getDeviceOptionPanel();
            LTOptionsPanel.getLTOptionsPanel().changeMainPanelChild3(deviceoptionpanel, oldpanel,
                    "Device Options");
            deviceoptionpanel.fillPropertySheet();
        }
    }

    /**
     * Cell editor for the Device Name column. The checkbox only satisfies DefaultCellEditor's
     * constructor; the component actually returned for editing is a hyperlink.
     */
    class ButtonEditor extends DefaultCellEditor {

        JXHyperlink hlink;
        private String label = "";
        private boolean isPushed = false;

        public ButtonEditor(JCheckBox checkBox) {
            super(checkBox);
            hlink = new JXHyperlink();
            hlink.setOpaque(true);

        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // A null cell gives an empty label. A fresh LinkAction is bound on every edit, so the
            // link opens the device in the row being edited.
            if (value == null) {
                label = "";
            } else {
                label = value.toString();
            }
            hlink.setAction(new LinkAction(label));
            isPushed = true;
            return hlink;
        }

        @Override
        public Object getCellEditorValue() {
            if (isPushed) {
            }
            isPushed = false;
            return new String(label);
        }
    }

}

/*
 * Shows and edits the device options of the current test in a panel that is rebuilt from the
 * option list each time it is filled. fillPropertySheet reloads the options from the
 * DeviceOptionBean, replaces the inner options panel and calls fillDevicePanel. That lays out one
 * row per SimpleTypeOption, with its label in a left column and radio buttons, check boxes or text
 * fields in a right one. Each control is named from its option name, so the Ok handler can find it
 * again, copy its state back into the option and return to the Test Options view. Cancel returns
 * there without copying.
 */
package com.sun.sunvts.ui;

import com.sun.deg.sunvts.data.LTOption;
import com.sun.deg.sunvts.data.SimpleTypeOption;
import com.sun.sunvts.bean.DeviceOptionBean;
import com.sun.sunvts.bean.LTOptionBean;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;

public class DeviceOptionsPanel extends JPanel
{
    ResourceMap resourceMap = null;
    DeviceOptionBean deviceoptionbean = null;
    private List options = null ;
    /**
     * Single shared instance handed out by getDeviceOptionPanel; fillPropertySheet removes the old
     * inner panel from this same instance.
     */
    private static DeviceOptionsPanel devicepanel = null;
    private LTOptionsPanel ltoptionpanel = null;
    GroupLayout deviceOptPanelLayout = null;

    private JButton btnOK = new JButton("Ok");
    private JButton btnCancel = new JButton("Cancel");

    private ButtonGroup bgStress;
    ButtonGroup bgIo = null;

    JRadioButton rbIoEnable = null;
    JRadioButton rbIoDisable = null;

    JLabel lblWriteThresh = null;
    JLabel lblReadThresh = null;
    JLabel lblIostat = null;
    JTextField tfWriteThresh = null;
    JTextField tfReadThresh = null;
    JLabel lblTargetHost = null;
    JTextField tfTarget = null;

    /**
     * Layout groups of the inner panel, created afresh by fillDevicePanel and then extended by
     * fillPropertySheet with the Ok and Cancel buttons, so they only hold meaning after a fill.
     */
    GroupLayout.SequentialGroup hseqG = null;
    GroupLayout.SequentialGroup vseqG = null;
    GroupLayout.ParallelGroup hpg1 = null;
    GroupLayout.ParallelGroup hpg2 = null;

    /**
     * Takes the heading and description names from the LTOptionsPanel singleton, so that panel
     * must be obtainable before the first getDeviceOptionPanel call; the inner options panel is
     * not built here but in fillPropertySheet.
     */
    private DeviceOptionsPanel()
    {
        resourceMap = Application.getInstance(SunvtsGUIApp.class).getContext().getResourceMap(DeviceOptionsPanel.class);

        ltoptionpanel = LTOptionsPanel.getLTOptionsPanel();

        initComponents();

        lblDeviceName.setText(ltoptionpanel.getTestName() + "." + ltoptionpanel.getDeviceName() + " Device Options");
        taDeviceOpt.setText("Device options for " + ltoptionpanel.getTestName() + "." + ltoptionpanel.getDeviceName());

        deviceoptionbean = DeviceOptionBean.getDeviceOptionBean();
        options = deviceoptionbean.getDeviceOptions();

        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelActionPerformed(evt);
            }

        });

        btnOK.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 btnOkActionPerformed(e);
            }
        });
    }
    
    public static DeviceOptionsPanel getDeviceOptionPanel() 
    {
        if(devicepanel == null)
        {
            devicepanel = new DeviceOptionsPanel();
        }
        return devicepanel;
    }

    /**
     * Goes back to the Test Options view without reading any control, so edits made on this panel
     * never reach the option objects.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        LTOptionsPanel ltoptpanel = LTOptionsPanel.getLTOptionsPanel();
        ltoptpanel.changeMainPanelChild3(ltoptpanel, this, "Test Options");
    }

    /**
     * Walks every option and, for each SimpleTypeOption, scans the inner panel for the components
     * whose names fillDevicePanel built from that option name, writing their state into the option
     * with setValue; afterwards it calls the bean's setDeviceOptions and switches back to the Test
     * Options view.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt)
    {

          Iterator itr = getOptions().iterator();

          int compSize = deviceOptPanel.getComponentCount();
          
          while(itr.hasNext()) 
          {
              LTOption ltoption = (LTOption)itr.next();

              if(ltoption instanceof SimpleTypeOption)
              {
                    SimpleTypeOption simpleoption = (SimpleTypeOption)ltoption;
                    String optName = simpleoption.getName();
                    ArrayList chkboxVal = new ArrayList();

                    for(int i =0 ; i< compSize ; i++)
                    {
                        Component c = deviceOptPanel.getComponent(i);

                        if(c instanceof JRadioButton)
                        {
                            JRadioButton rb = (JRadioButton)c;

                            // Names are compared ignoring case; for an option "Mode" with range
                            // Enable and Disable the buttons are named rbModeEnable and
                            // rbModeDisable, and the first selected one found sets the value to
                            // its text and ends the scan for this option.
                            if((rb.getName()).equalsIgnoreCase("rb" + optName + rb.getText()))
                                if (rb.isSelected())
                                {
                                    simpleoption.setValue(new String[]{rb.getText()});
                                    break;
                                }
                        }

                        if(c instanceof JTextField)
                        {
                            JTextField tf = (JTextField)c;

                            // A text field named txt plus the option name supplies the whole value
                            // as a single string and ends the scan for this option.
                            if(tf.getName().equalsIgnoreCase("txt" + optName))
                            {
                                simpleoption.setValue(new String[]{tf.getText()});
                                break;
                            }
                        }

                        if(c instanceof JCheckBox)
                        {
                            JCheckBox cb = (JCheckBox)c;

                            // Check boxes do not end the scan: each matching box re-sets the value
                            // from the selected texts gathered so far, so after the last box of
                            // option Flags with B and C ticked the value is B, C; with none ticked
                            // it becomes the single entry None.
                            if(cb.getName().equalsIgnoreCase("cb" + optName + cb.getText()))
                            {
                                if(cb.isSelected())
                                    chkboxVal.add(cb.getText());

                                if(chkboxVal.size() != 0)
                                {
                                    String[] values = new String[chkboxVal.size()];
                                    values = (String[])chkboxVal.toArray(values);

                                    simpleoption.setValue(values);
                                }
                                else
                                {
                                    simpleoption.setValue(new String[]{"None"});
                                }
                            }
                        }
                    }
              }
          }

        // Runs once after the loop, when every option has already been given its new value through
        // setValue.
        deviceoptionbean.setDeviceOptions();
        LTOptionsPanel ltoptpanel = LTOptionsPanel.getLTOptionsPanel();
        ltoptpanel.changeMainPanelChild3(ltoptpanel, this, "Test Options");
    }

    /**
     * Replaces this panel's layout with one stacking the heading, the description scroll pane and
     * a new, empty inner panel that grows to take the remaining height; the caller must give the
     * new inner panel its own layout and contents.
     */
    public void addToMainPanel() 
    {
        deviceOptPanel = new JPanel();
        deviceOptPanel.setName("deviceOptPanel");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.TRAILING)
        .add(GroupLayout.LEADING, deviceOptPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(GroupLayout.LEADING, deviceoptScrollPane, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
        .add(GroupLayout.LEADING, lblDeviceName))
        .addContainerGap())
        );

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(lblDeviceName)
         .add(18, 18, 18)
         .add(deviceoptScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(0)
         .add(deviceOptPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addContainerGap()));
    }

    /**
     * Rebuilds the option area from the bean's current options. The old inner panel is removed
     * from the singleton, and addToMainPanel creates a new one, which gets its own GroupLayout.
     * fillDevicePanel then sets its groups. Ok and Cancel are appended only after that, since hpg1
     * and vseqG exist only once fillDevicePanel has run.
     */
    public void fillPropertySheet() 
    {
        // Here the test name comes from LTOptionBean, while the constructor takes it from
        // LTOptionsPanel.
        lblDeviceName.setText(LTOptionBean.getLTOptionBean().getTestName() + "." + ltoptionpanel.getDeviceName() + " Device Options");
        taDeviceOpt.setText("Device options for " + LTOptionBean.getLTOptionBean().getTestName() + "." + ltoptionpanel.getDeviceName());

        options = deviceoptionbean.getDeviceOptions();

        Iterator itr = getOptions().iterator();

        if (deviceOptPanel != null)
        {
            devicepanel.remove(deviceOptPanel);
        }

        addToMainPanel();
        deviceOptPanelLayout = new GroupLayout(deviceOptPanel);
        deviceOptPanelLayout.setAutocreateGaps(true);
        deviceOptPanelLayout.setAutocreateContainerGaps(true);
        deviceOptPanel.setLayout(deviceOptPanelLayout);

        fillDevicePanel(itr);

        GroupLayout.SequentialGroup btnSeqGrp = deviceOptPanelLayout.createSequentialGroup();

        btnSeqGrp.add(btnOK);
        btnSeqGrp.add(btnCancel);

        // The buttons sit side by side in the label column and form the last row of the vertical
        // sequence, after the trailing gap that fillDevicePanel added.
        hpg1.add(btnSeqGrp);

        GroupLayout.ParallelGroup btnvpg = deviceOptPanelLayout.createParallelGroup(GroupLayout.LEADING);

        btnvpg.add(btnOK);
        btnvpg.add(btnCancel);

        vseqG.add(btnvpg);

    }

    /**
     * Builds a two-column grid: hpg1 holds the option labels and hpg2 the controls. vseqG gets one
     * row per SimpleTypeOption, made of a parallel group of the label and the control sequence,
     * followed by a container gap of 20. Options of any other class are skipped. The groups are
     * set on deviceOptPanelLayout at the end, so that layout must already be attached to
     * deviceOptPanel.
     */
    private void fillDevicePanel(Iterator itr)
    {
        hseqG = deviceOptPanelLayout.createSequentialGroup();
        vseqG = deviceOptPanelLayout.createSequentialGroup();

        hpg1 = deviceOptPanelLayout.createParallelGroup(GroupLayout.LEADING);
        hpg2 = deviceOptPanelLayout.createParallelGroup(GroupLayout.LEADING);

        int i =0;
        while(itr.hasNext())
        {
            i++;
            LTOption option = (LTOption)itr.next();

            if(option instanceof SimpleTypeOption)
            {
                SimpleTypeOption simpleOption = (SimpleTypeOption)option;
                String optName = simpleOption.getName();

                JLabel lbloptionName = new JLabel();
                lbloptionName.setText(optName);
                // The label name uses the trimmed option name, while the controls use the name as
                // given, which is also what the Ok handler builds its lookup names from.
                lbloptionName.setName("lbl" + optName.trim());
                lbloptionName.setFont(resourceMap.getFont("lblOptionName.font"));

                hpg1.add(lbloptionName);
                GroupLayout.ParallelGroup vpgsimple = deviceOptPanelLayout.createParallelGroup(GroupLayout.LEADING);
                vpgsimple.add(lbloptionName);
                vseqG.add(vpgsimple);
                vseqG.addContainerGap(20, 20);

                GroupLayout.SequentialGroup typeSeqGrp = deviceOptPanelLayout.createSequentialGroup();

                // Types 0, 1, 3 and 4 add controls; any other type leaves the row with only its
                // label and, if present, its help text.
                switch (option.getType())
                {
                    // A radio button is made for every range entry, but only the first two are
                    // grouped and laid out, so the range must hold at least two entries; a fresh
                    // ButtonGroup per option keeps the choices of different options apart.
                    case 0:
                            
                            JRadioButton[] rbgItems = null;
                    
                            bgStress = new ButtonGroup();

                            String[] strOptions = simpleOption.getRange();
                            rbgItems = new JRadioButton[strOptions.length];
                        
                            for(int j=0; j<strOptions.length; j++)
                            {
                                rbgItems[j] = new JRadioButton(strOptions[j]);
                                rbgItems[j].setFont(resourceMap.getFont("rbItem.font"));
                                rbgItems[j].setName("rb" + simpleOption.getName() + strOptions[j]);
                                rbgItems[j].setText(strOptions[j]);
                            }

                            JRadioButton rb1 = rbgItems[0];
                            JRadioButton rb2 = rbgItems[1];

                            bgStress.add(rb1);
                            bgStress.add(rb2);

                            lbloptionName.setLabelFor(rb1);
                            lbloptionName.setLabelFor(rb2);

                            typeSeqGrp.add(rb1);
                            typeSeqGrp.addPreferredGap(0);
                            typeSeqGrp.add(rb2);

                            hpg2.add(rb1);
                            hpg2.add(rb2);

                            // Only value[0] is checked: with range Enable and Disable and value
                            // enable the first button is selected, and any value not matching the
                            // first entry selects the second.
                            if(simpleOption.getValue()[0].equalsIgnoreCase(rb1.getText()))
                            {
                                rb1.setSelected(true);
                            }
                            else
                            {
                                rb2.setSelected(true);
                            }

                            break;
                    
                     // One check box per range entry, ticked when its text equals any stored value
                     // ignoring case; range A, B, C with value b ticks only B.
                     case 1:

                             String[] optionRangeArr = simpleOption.getRange();
                             String[] optionValueArr = simpleOption.getValue();
                             JCheckBox [] cboptionArr = new JCheckBox[optionRangeArr.length];
                            
                             for(int k =0 ; k < optionRangeArr.length; k++)
                             {
                                 cboptionArr[k] = new JCheckBox();
                                 cboptionArr[k].setName("cb" + optName + optionRangeArr[k]);
                                 cboptionArr[k].setFont(resourceMap.getFont("rbItem.font"));
                                 cboptionArr[k].setText(optionRangeArr[k]);
                                 
                                 for (int j=0; j < optionValueArr.length; j++)
                                 {
                                    if (optionRangeArr[k].equalsIgnoreCase(optionValueArr[j]))
                                        cboptionArr[k].setSelected(true);
                                }
                                
                                hpg2.add(cboptionArr[k]);
                                typeSeqGrp.add(cboptionArr[k]);
                             }
                             
                             break;
                             
                     // Types 3 and 4 build identical text fields that show value[0] and are held
                     // at 100 pixels wide; the txt name is what the Ok handler matches on.
                     case 3: JTextField strtxtOption = new JTextField();
                             strtxtOption.setText(simpleOption.getValue()[0]);
                             strtxtOption.setName("txt" + optName);
                             lbloptionName.setLabelFor(strtxtOption);

                             hpg2.add(strtxtOption,100,100,100);

                             typeSeqGrp.add(strtxtOption);
                            break;

                     case 4: JTextField inttxtOption = new JTextField();
                             inttxtOption.setText(simpleOption.getValue()[0]);
                             inttxtOption.setName("txt" + optName);
                             lbloptionName.setLabelFor(inttxtOption);

                             hpg2.add(inttxtOption,100,100,100);

                             typeSeqGrp.add(inttxtOption);
                            break;


                default:
                        break;
                }

                if(typeSeqGrp != null)
                {
                    vpgsimple.add(typeSeqGrp);

                    // Non-blank inline help is added after the controls in the same row; null or
                    // blank help adds nothing.
                    if(simpleOption.getInLineHelp() != null && !("".equals(simpleOption.getInLineHelp().trim())))
                    {
                        JLabel lblHelp = new JLabel(simpleOption.getInLineHelp());
                        lblHelp.setName("lbl" + optName + "Help");
                        lblHelp.setFont(resourceMap.getFont("lblOptionHelp.font"));

                        hpg2.add(lblHelp);
                        typeSeqGrp.add(lblHelp);
                    }
                }
            }
        }

        hseqG.add(hpg1);
        hseqG.addContainerGap(50,50);
        hseqG.add(hpg2);
        
        deviceOptPanelLayout.setHorizontalGroup(hseqG);
        // This trailing gap closes the option rows; fillPropertySheet later appends the button row
        // after it.
        vseqG.addContainerGap();
        deviceOptPanelLayout.setVerticalGroup(vseqG);

    }

    /**
     * Builds the initial layout with only the heading and the description plus slack at the
     * bottom; addToMainPanel later replaces this layout to add the inner options panel. It reads
     * its own local ResourceMap rather than the field.
     */
    private void initComponents() 
    {

        lblDeviceName = new JLabel();
        deviceoptScrollPane = new JScrollPane();
        taDeviceOpt = new JTextArea();

        setName("Form");

        ResourceMap resourceMap = Application.getInstance(SunvtsGUIApp.class).getContext().getResourceMap(DeviceOptionsPanel.class);
        lblDeviceName.setText(resourceMap.getString("lblDeviceName.text", new Object[0]));
        lblDeviceName.setName("lblDeviceName");

        deviceoptScrollPane.setName("deviceoptScrollPane");

        taDeviceOpt.setBackground(resourceMap.getColor("taDeviceOpt.background"));
        taDeviceOpt.setColumns(20);
        taDeviceOpt.setLineWrap(true);
        taDeviceOpt.setRows(5);
        taDeviceOpt.setText(resourceMap.getString("taDeviceOpt.text", new Object[0]));
        taDeviceOpt.setWrapStyleWord(true);
        taDeviceOpt.setName("taDeviceOpt");
        deviceoptScrollPane.setViewportView(taDeviceOpt);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.TRAILING)
        .add(GroupLayout.LEADING, deviceoptScrollPane, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
        .add(GroupLayout.LEADING, lblDeviceName))
        .addContainerGap())
        );

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(lblDeviceName)
        .add(18, 18, 18)
        .add(deviceoptScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(323, Short.MAX_VALUE))
        );

    }

    public List getOptions()
    {
        return options;
    }

    public void setOptions(List options)
    {
        this.options = options;
    }


    /**
     * Inner panel holding the option rows and buttons; it is null until the first
     * fillPropertySheet and is replaced on every later one.
     */
    private JPanel deviceOptPanel;
    private JScrollPane deviceoptScrollPane;
    private JLabel lblDeviceName;
    private JTextArea taDeviceOpt;
}

/*
 * Lets the user turn creation flow on or off in each direction between the directory models and
 * open a creation-attributes dialog for each direction. Each check box has a shared apply listener
 * and a direction-specific listener; the apply listener runs the base apply behaviour, warns about
 * existing user lists, and enables the matching button. applyChanges writes each box into the Sun,
 * AD and NT globals models, with opposite directions on the two sides. resetContent reads the
 * state back only from the Sun globals model, with the SSL policy listener detached while it does
 * so.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.ApplyChangesActionListener;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SslPolicyActionListener;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Panel for the Flow Control configuration of Creations.
 */

public class CreationFlowView
extends GlobalsView
implements SuiConstants, IswDialogListener
{
    /**
     * Written as the Sun model's inbound-creates flag and as the AD and NT models'
     * outbound-creates flags; butDsToWindows is enabled only while this is selected.
     */
    private JCheckBox ckDsToWindows = null;
    /**
     * Opens WindowsCreationAttributesView when the AD or NT globals model is active; otherwise it
     * shows an information message.
     */
    private JButton butDsToWindows = null;
    /**
     * Written as the Sun model's outbound-creates flag and as the AD and NT models'
     * inbound-creates flags, the mirror of ckDsToWindows.
     */
    private JCheckBox ckWindowsToDs = null;
    /**
     * Opens SunCreationAttributesView when the Sun globals model is active; otherwise it shows an
     * information message.
     */
    private JButton butWindowsToDs = null;
    
    // SSL policy listener attached to ckDsToWindows.
    private SslPolicyActionListener sslPolicyListener = null;


    /**
     * The property list also names the modify and create/modify conversion flags, not only the two
     * creates flags this panel edits.
     */
    public CreationFlowView(ConsoleInfo consoleInfo) {
        super(consoleInfo);
        setPropertiesToListenFor(new String[] {
            "FlowInboundCreates",
            "FlowInboundModifies",
            "FlowOutboundCreates",
            "FlowOutboundModifies",
            "CreatesAsModifies",
            "ModifiesAsCreates"
        });
        // All four widget fields stay null until this runs, so resetContent, applyChanges and
        // setEnablement would throw NullPointerException if they were called first.
        initComponents();
    }
    
    
    /*
     * Fires a blank panel event when the dialog completed
     * successfully and changed data.
     */
    public void completed(IswDialogIdentity.Identity dialog, boolean pressedOK, boolean changedData) {
        // A cancelled dialog, or OK with no changed data, fires nothing.
        if(pressedOK) {
            if(changedData) {
                fireBlankPanelEvent(
                        new BlankPanelEvent(this, null));
            }
        }
    } 
    
    /**
     * Return the panel's title.
     */
    public String getTitleText() {
        return PSWResourceSet.getString("flow", "CREATION_TITLE");
    }
    
    /**
     * Return the help topic.
     */
    public String getHelpTopic() {
        return "cr_flow";
    }

    
    /**
     * Save changes back to the model.
     */
    protected void applyChanges()
    throws ConfigurationViewException
    {
        Debug.println("applying");
        // getDataModel can throw ConfigurationViewException, and applyChanges lets it propagate,
        // so a missing model stops the apply before any setter runs.
        SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel(SunDirectoryGlobalsModel.class);
        ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel)getDataModel(ActiveDirectoryGlobalsModel.class);
        NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel)getDataModel(NTDirectoryGlobalsModel.class);

        Debug.println(5,
                      " applying inbound creates:" +
                      ckDsToWindows.isSelected());
        try {
            // The same box sets opposite-direction flags on the two sides. Example: only
            // ckDsToWindows selected gives Sun inbound true, Sun outbound false, AD and NT
            // outbound true, and AD and NT inbound false.
            sunGlobals.setFlowOutboundCreates(ckWindowsToDs.isSelected());
            sunGlobals.setFlowInboundCreates(ckDsToWindows.isSelected());
            
            adGlobals.setFlowInboundCreates(ckWindowsToDs.isSelected());
            adGlobals.setFlowOutboundCreates(ckDsToWindows.isSelected());

            ntGlobals.setFlowInboundCreates(ckWindowsToDs.isSelected());
            ntGlobals.setFlowOutboundCreates(ckDsToWindows.isSelected());

        } catch(InvalidValueException ive) {
            // Setters that ran before the failing one are not undone here, so the models may
            // already hold part of the new state.
            throw new ConfigurationViewException(ive);
        }

    }
    
    /**
     * Reset panel's visual components to the contents
     * of the model's data values.
     */
    public void resetContent()
    throws ConfigurationViewException
    {
        Debug.println("resetting");
        // Only the Sun model is read, because applyChanges keeps the AD and NT flags as its
        // mirror: Sun inbound drives ckDsToWindows and Sun outbound drives ckWindowsToDs.
        SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel(SunDirectoryGlobalsModel.class);
        
        // Temporarily disconnect the SSL policy listener while the
        // check box state is loaded from the model.
        ckDsToWindows.removeActionListener(sslPolicyListener);
        Debug.println(5,"sun inbound creates =" +
                        sunGlobals.getFlowInboundCreates());
        // Swing's setSelected fires no ActionEvent, so the buttons' enabled state is set directly
        // from the same flags rather than through setEnablement.
        ckDsToWindows.setSelected(sunGlobals.getFlowInboundCreates());
        butDsToWindows.setEnabled(sunGlobals.getFlowInboundCreates());
        ckWindowsToDs.setSelected(sunGlobals.getFlowOutboundCreates());
        butWindowsToDs.setEnabled(sunGlobals.getFlowOutboundCreates());
        
        // Restore the sslPolicyListener listener.
        ckDsToWindows.addActionListener(sslPolicyListener);
    }   

    /**
     * Construct this panel.
     */
    protected void initComponents() {
        
        // The note is given the panel's background and derived inline-help font, and is later
        // wrapped in a scroll pane as the first layout row.
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("flow", "CREATE_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this);
        
        // Built once and kept in a field, because resetContent must remove and re-add this exact
        // instance.
        sslPolicyListener = new SslPolicyActionListener();

        ckDsToWindows = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckDsToWindows, "flow", "CR_DS_TO_MS");
        
        // One instance is shared by both check boxes. The user-list warning appears only when a
        // box becomes selected; setEnablement runs on every click, so a button follows its box in
        // both directions.
        ActionListener applyListener = new ApplyChangesActionListener(this)
        {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                Object o = e.getSource();
                if(o instanceof JCheckBox) {
                    if (((JCheckBox)o).isSelected()) {
                        showInvalidUserListWarning();
                    }
                }
                setEnablement();
            }
        };
        
        ckDsToWindows.addActionListener(applyListener);
        
        ckDsToWindows.addActionListener(new ActionListener()
        {
            /**
             * If ckDsToWindows is selected, then call
             * butDsToWindows.doClick() in case the Sync
             * Create Attributes need to be set before proceeding.
             */
            public void actionPerformed(ActionEvent e) {
                // Clearing the box does nothing here; the prompt is only for turning creation flow
                // on.
                if( ckDsToWindows.isSelected() == true ) {
                    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
                    ActiveConfigurationModel config = facade.getConfiguration();
                    if(config != null) {
                        try {
                            // Call getCreationAttributeArray() so that
                            // the individual attributes will be set.
                            ActiveDirectoryGlobalsModel adGlobals =
                                config.findActiveDirectoryGlobals();
                            adGlobals.getCreationAttributeArray();
                            NTDirectoryGlobalsModel ntGlobals =
                                config.findNTDirectoryGlobals();
                            ntGlobals.getCreationAttributeArray();
                            
                            // The attributes dialog is opened programmatically through doClick
                            // only when an active AD or NT model has creation attributes without
                            // maps. Example: AD active with unmapped attributes and NT inactive
                            // gives a click; both inactive gives none.
                            if( (adGlobals.isActive() == true &&
                              !adGlobals.checkCreationAttributesHaveMaps( new CROMModel.ValidityInfoList() )) ||
                                (ntGlobals.isActive() == true && 
                                !ntGlobals.checkCreationAttributesHaveMaps( new CROMModel.ValidityInfoList() ))) {
                                butDsToWindows.doClick();
                            }
                        } catch (CROMModelException ex) {
                            // The exception is only logged. The box stays selected, and no dialog
                            // is shown.
                            PSWDebug.logUnexpectedException(ex, CreationFlowView.class);
                        }
                    }
                }
            }
        });

        ckDsToWindows.addActionListener(sslPolicyListener);
        
        butDsToWindows = new JButton();
        PSWUtilities.setLabelAndMnemonic(butDsToWindows, "flow", "DS_CREATION_ATTRIBUTES");
        butDsToWindows.setEnabled(false);
        butDsToWindows.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                // Both start as null so that a model whose lookup throws is treated the same as an
                // inactive one and leads to the message below.
                ActiveDirectoryGlobalsModel adGlobals = null;
                NTDirectoryGlobalsModel ntGlobals = null;
                
                // Handle a missing AD Globals model.
                try {
                    adGlobals =
                        (ActiveDirectoryGlobalsModel)
                        getDataModel(ActiveDirectoryGlobalsModel.class);
                } catch (ConfigurationViewException ex) {
                    Debug.println("no ad globals");
                }
                
                // Handle a missing NT Globals model.
                try {
                    ntGlobals =
                        (NTDirectoryGlobalsModel)
                        getDataModel(NTDirectoryGlobalsModel.class);
                } catch (ConfigurationViewException ex) {
                    Debug.println("no nt globals");
                }
                
                // At least one active Windows-side model is enough to open the dialog; a true
                // result from it fires a blank panel event.
                if((adGlobals != null && adGlobals.isActive()) ||
                        (ntGlobals != null && ntGlobals.isActive())) {
                    if(WindowsCreationAttributesView.specifyCreationAttributes(
                            getConsoleInfo(), CreationFlowView.this)) {
                        fireBlankPanelEvent(new BlankPanelEvent(
                                CreationFlowView.this, null));
                    }
                }
                else {
                    // Reached when both models are missing or inactive; nothing in the
                    // configuration changes.
                    JOptionPane.showMessageDialog(CreationFlowView.this,
                            PSWResourceSet.getString("error", "NO_AD_OR_NT_DS"),
                            PSWResourceSet.getString("error", "TITLE"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } // void actionPerformed(ActionEvent)
        });

        ckWindowsToDs = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(ckWindowsToDs, "flow", "CR_MS_TO_DS");
        // This is the same applyListener instance, so this box also gets the base apply behaviour,
        // the warning and setEnablement.
        ckWindowsToDs.addActionListener(applyListener);
        
        ckWindowsToDs.addActionListener(new ActionListener()
        {
            /**
             * If ckWindowsToDs was just selected and the
             * Sun creation attributes lack maps, then call
             * butWindowsToDs.doClick() in order to prompt
             * for the creation attributes.
             */
            public void actionPerformed(ActionEvent e) {
                // Mirror of the other box's listener, but it checks only the Sun model.
                if( ckWindowsToDs.isSelected() == true ) {
                    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
                    ActiveConfigurationModel config = facade.getConfiguration();
                    if(config != null) {
                        try {
                            SunDirectoryGlobalsModel sunGlobals =
                                config.findSunDirectoryGlobals();
                            // A null Sun model skips the prompt without any message.
                            if( sunGlobals != null ) {
                                // Call getCreationAttributeArray() so that
                                // the individual attributes will be set.
                                sunGlobals.getCreationAttributeArray();

                                if( sunGlobals.isActive() == true &&
                                !sunGlobals.checkCreationAttributesHaveMaps( new CROMModel.ValidityInfoList() )) {
                                    // Example: Sun active and its creation attributes lacking
                                    // maps; this click runs butWindowsToDs's listener, which opens
                                    // SunCreationAttributesView.
                                    butWindowsToDs.doClick();
                                }
                            }
                        } catch (CROMModelException ex) {
                            // Here this.getClass() is the anonymous listener's class, unlike the
                            // other listener, which logs under CreationFlowView.class.
                            PSWDebug.logUnexpectedException(ex, this.getClass());
                        }
                    }
                }
            }
        });
        
        butWindowsToDs = new JButton();
        PSWUtilities.setLabelAndMnemonic(butWindowsToDs, "flow", "AD_CREATION_ATTRIBUTES");
        butWindowsToDs.setEnabled(false);
        butWindowsToDs.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                SunDirectoryGlobalsModel sunGlobals = null;
                
                try {
                    sunGlobals = (SunDirectoryGlobalsModel)
                        getDataModel(SunDirectoryGlobalsModel.class);
                } catch (ConfigurationViewException ex) {
                    Debug.println("no sun globals");
                }
                
                // A lookup failure leaves sunGlobals null, which falls into the message branch,
                // just like an inactive model.
                if( sunGlobals != null && sunGlobals.isActive() == true ) {
                    if(SunCreationAttributesView.specifyCreationAttributes(getConsoleInfo(),
                        CreationFlowView.this)) {
                            fireBlankPanelEvent(new BlankPanelEvent(
                            CreationFlowView.this, null));
                    }
                }
                else {
                    JOptionPane.showMessageDialog(CreationFlowView.this,
                            PSWResourceSet.getString("error", "NO_SUN_DS"),
                            PSWResourceSet.getString("error", "TITLE"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
      
        // Uses a single column, gridx 0, with rows 0 to 4 numbered by row++ in the order note,
        // box, button, box, button.
        setLayout(new GridBagLayout());      
        
        GridBagConstraints gbc = new GridBagConstraints();
        int row = 0;

        // Note
        gbc = new GridBagConstraints();
        // The note's REMAINDER width, horizontal fill and weightx 1.0 let it stretch across the
        // panel.
        gbc.insets = new Insets(9,9,9,9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(PSWUtilities.setComponentIntoScrollPane(taNote), gbc);

        // ckDsToWindows
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        this.add(ckDsToWindows, gbc);
        
        // butDsToWindows
        int INDENT = 20;
        
        gbc = new GridBagConstraints();
        // The button sits 20 pixels to the right of its check box; the 24-pixel bottom inset
        // separates the first box-and-button group from the second.
        gbc.insets = new Insets(9,9+INDENT,24,9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(butDsToWindows, gbc);

        // ckWindowsToDs
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(ckWindowsToDs, gbc);
        
        // butWindowsToDs
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9+INDENT,0,9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.weightx = 1.0;
        // Only the last row has weighty 1.0, so all spare height goes below it and the content
        // stays pinned to the top.
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(butWindowsToDs, gbc);
    }
    
    /**
     * Each button's enabled state equals its check box's selection, so an attributes dialog can be
     * opened by the button only while that direction is on.
     */
    private void setEnablement() {
        butDsToWindows.setEnabled(ckDsToWindows.isSelected());
        butWindowsToDs.setEnabled(ckWindowsToDs.isSelected());
    }
    
    /**
     * Warns only when the active configuration exists and has at least one synchronization user
     * list; a null configuration, a null array or an empty array shows nothing.
     */
    private void showInvalidUserListWarning() {
        
        PSWConfigurationFacade cf = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel acm = cf.getConfiguration();
        
        if(acm != null) {
            SynchronizationUserListModel[] userListModels;
            try {
                userListModels = acm.getAllSynchronizationUserLists();
                
                if(userListModels != null &&
                        userListModels.length > 0) {
                    
                    JOptionPane.showMessageDialog((JFrame)PSWUtilities.getFramework(),
                            PSWResourceSet.getString("flow", "USER_LIST_WARNING"),
                            PSWResourceSet.getString("message", "WARNING_TITLE"),
                            JOptionPane.WARNING_MESSAGE);
                }
            } catch(CROMModelException e) {
                // The lookup failure is only logged, and no warning appears.
                PSWDebug.logUnexpectedException(e, this.getClass());
            }
        }
    }
    
    
}

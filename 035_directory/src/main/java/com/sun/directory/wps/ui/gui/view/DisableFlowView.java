/*
 * Builds a settings pane for syncing account disables: a check box turns syncing on or off, and
 * three grouped radio buttons pick lockout, role-based or custom mode, with a Configure button for
 * the custom mode. resetContent copies the SunDirectoryGlobalsModel into the controls, and
 * applyChanges writes them back to the Sun model and the synchronize flag to the Active Directory
 * model. Each control's listener fires a BlankPanelEvent and then recomputes which controls are
 * enabled. The Configure button runs canConfigure, then a modal editor holding a
 * CustomDisableMechanismView, then applyChanges on success. The constructor builds the controls,
 * and both resetContent and applyChanges depend on that.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.ToggleBorder;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/*
 *  Flow configuration pane for attribute flow disable strategies
 */ 

public class DisableFlowView  extends GlobalsView implements SuiConstants
{

    /**
     * Shared by the check box only: it fires a BlankPanelEvent with null source and body, then
     * turns the radio buttons and Configure button on or off to match the new check box state.
     */
    private ActionListener disableListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	            fireBlankPanelEvent(new BlankPanelEvent(null, null));
                setDisablePanelEnablement();		
        }
    };

    /**
     * Maps to setSynchronizeDisables and decides whether the three radio buttons can be used at
     * all.
     */
    private JCheckBox disablesEnabled = null;
    private JRadioButton nsAccountLock = null;
    private JRadioButton nsDisableRole = null;
    private JRadioButton custom = null;    
    /**
     * Makes the three radio buttons mutually exclusive, though none is selected until resetContent
     * or a click picks one.
     */
    private ButtonGroup buttonGroup = null;
    private JButton butConfigure = null;

    private JPanel radioPanel = null;

    public DisableFlowView(ConsoleInfo consoleInfo) {
        super(consoleInfo);
	// The property names are given to GlobalsView before the controls exist.
	setPropertiesToListenFor(
				 new String[]{	
				     "FlowInboundDisables",
				     "FlowOutboundDisables"
				     });
	// Must run here: every control field starts null, and resetContent, applyChanges and the
	// listeners dereference them.
	initComponents();
    }

    public String getTitleText() {
        return PSWResourceSet.getString("flow", "DISABLE_TITLE");
    }

    public String getHelpTopic() {
	return "dis_flow";
    }

    // Implementation of GlobalsView

    protected void applyChanges() throws ConfigurationViewException {
	Debug.println("applying");
	
        // Any lookup may return null; only sunGlobals is tested below, and ntGlobals is not read
        // in this method.
        SunDirectoryGlobalsModel sunGlobals =
               (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
        ActiveDirectoryGlobalsModel adGlobals =
               (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
        NTDirectoryGlobalsModel ntGlobals =
               (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);

        try {


            if( sunGlobals != null){



	            /* disable strategies */

	            sunGlobals.setSynchronizeDisables( disablesEnabled.isSelected());
                    // The Active Directory model gets the same synchronize flag as the Sun model,
                    // and it is reached only when the Sun model exists.
                    adGlobals.setSynchronizeDisables( disablesEnabled.isSelected());


                    // Mode is picked from the first selected radio button, with custom as the
                    // fallback; for example, if no button in the group is selected yet,
                    // setDisableModeCustom is called.
                    if(nsAccountLock.isSelected()){
    	                sunGlobals.setDisableModeNsAccountLockout();
                    }else if(nsDisableRole.isSelected()){
    	                sunGlobals.setDisableModelNsDisabledRole();
                    }else{
    	                sunGlobals.setDisableModeCustom();
                    }

            }

        }
        catch (InvalidValueException ive) {
            // Wraps the model's rejection so callers see only ConfigurationViewException.
            throw new ConfigurationViewException(ive);
        }
    }

    public void resetContent() throws ConfigurationViewException {
	Debug.println("resetting");
	
	SunDirectoryGlobalsModel sunGlobals =
		(SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
        ActiveDirectoryGlobalsModel adGlobals =
               (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);

	if( sunGlobals != null){

	    Debug.println(5,"sun inbound deletes =" + sunGlobals.getFlowInboundDeletes());

	    // The check box takes the Sun model's flag; the Active Directory model fetched above is
	    // not read back.
	    disablesEnabled.setSelected(
					sunGlobals.getSynchronizeDisables());

            boolean bNsAccountLock =
                sunGlobals.isDisableModeNsAccountLockout();

            boolean bNsRole =
                sunGlobals.isDisableModeRoleBased();

            boolean bCustom =
                sunGlobals.isDisableModeCustom();



            /* set the radio buttons */

            if(bNsAccountLock){
                // Lockout wins over role-based, which wins over custom, so a model reporting none
                // of the first two shows custom. setSelected does not fire ActionEvents, so no
                // BlankPanelEvent is sent while resetting.
                nsAccountLock.setSelected(true);
            }else if(bNsRole){
                nsDisableRole.setSelected(true);
            }else{
                custom.setSelected(true);
            }


	}
	
	// Runs even when the Sun model is null, so enablement then follows whatever state the controls
	// already hold. setConfigureButtonEnablement runs last, so the Configure button ends up
	// following the custom radio button alone.
	setDisablePanelEnablement();
        setConfigureButtonEnablement();
        
    }


    protected void initComponents() {

	InlineHelp taNote =
	    new InlineHelp(PSWResourceSet.getString("flow", "DISABLE_NOTE"));
	taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
	taNote.setBackground(getBackground());
	taNote.setLabelFor(this);

	setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	
	int y = 0;

	// The radio panel is the only child added; weighty 1 with NORTHWEST anchor and horizontal fill
	// keeps it at the top, stretched across the width.
	radioPanel = createRadioButtonPanel();
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(6,9,0,9);
	gbc.gridx = 0;
	gbc.gridy = y++;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.gridwidth = gbc.REMAINDER;
	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = gbc.HORIZONTAL;

	add(
	    radioPanel,
	    gbc);


    }

  /**
   * Creates the controls, stores them in the fields as a side effect, wires their listeners and
   * lays them out in one bordered panel.
   */
  private JPanel createRadioButtonPanel(){

        JPanel radioPanel = new JPanel(new GridBagLayout());
        

        disablesEnabled = new JCheckBox();

        PSWUtilities.setLabelAndMnemonic(disablesEnabled, "flow", "DIS_ENABLED");
	    disablesEnabled.addActionListener(disableListener);

        JPanel top = new JPanel();
        top.setAlignmentX(0.0f);
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        top.add(disablesEnabled);

        // The panel holding the check box is handed to ToggleBorder, and EmptyBorder adds 6 pixels
        // of padding on the left, bottom and right inside it.
        CompoundBorder cp = new CompoundBorder(
                new ToggleBorder(top,1),
                new EmptyBorder(0, 6, 6, 6));

        
        nsAccountLock = new JRadioButton();
        PSWUtilities.setLabelAndMnemonic(nsAccountLock, "flow", "DIS_NSACCOUNTLOCK");

        nsDisableRole = new JRadioButton();
        PSWUtilities.setLabelAndMnemonic(nsDisableRole, "flow", "DIS_NSDISABLEDROLE");

        custom = new JRadioButton();
        PSWUtilities.setLabelAndMnemonic(custom, "flow", "DIS_CUSTOM");


        // Each radio listener updates only the Configure button, because choosing a mode does not
        // change whether the radio buttons themselves are enabled.
        nsAccountLock.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireBlankPanelEvent(new BlankPanelEvent(null, null));
                    setConfigureButtonEnablement();
	    		}
	    	});


        nsDisableRole.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireBlankPanelEvent(new BlankPanelEvent(null, null));
                    setConfigureButtonEnablement();
	    		}
	    	});


        custom.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireBlankPanelEvent(new BlankPanelEvent(null, null));
                    setConfigureButtonEnablement();
	    		}
	    	});

        buttonGroup = new ButtonGroup();
        buttonGroup.add(nsAccountLock);
        buttonGroup.add(nsDisableRole);
        buttonGroup.add(custom);

        butConfigure = new JButton();
        PSWUtilities.setLabelAndMnemonic(butConfigure, "button", "CONFIGURE");

        // When configureCustom returns true, this view's own state (check box and selected mode)
        // is written to the models as well.
        butConfigure.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
	    		    if(configureCustom()){
	    		        try{
	    		            applyChanges();
	    		        }catch(ConfigurationViewException cve){}
	    		    }

	    		}
	    	});


        radioPanel.setBorder(cp);


        GridBagConstraints gbc = null;
        int y = 0;

        // Rows come out as: check box at row 0, role-based at row 1, lockout at row 2, then custom
        // and Configure sharing row 3.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0,9,0,9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = 2;
        gbc.anchor = gbc.NORTHWEST;
        radioPanel.add(top,gbc);


        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = gbc.NORTHWEST;
        radioPanel.add(nsDisableRole,gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = gbc.NORTHWEST;
        radioPanel.add(nsAccountLock,gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx = 0;
        // y is not incremented here because the Configure button goes into the same row at column
        // 1; the increment happens at that button.
        gbc.gridy = y;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.anchor = gbc.NORTHWEST;
        radioPanel.add(custom,gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.anchor = gbc.NORTHWEST;
        radioPanel.add(butConfigure,gbc);


        return radioPanel;
    
    }

     /**
      * Looks only at the custom radio button, not at the check box.
      */
     public void setConfigureButtonEnablement() {

        boolean customSelected = custom.isSelected();

        if(customSelected){
            butConfigure.setEnabled(true);
        }else{
            butConfigure.setEnabled(false);
        }
    }

    /**
     * Returns true only when canConfigure passes, the editor is confirmed, and the custom view's
     * applyChanges succeeds; every other path returns false.
     */
    private boolean configureCustom(){
        if(canConfigure()){
            CustomDisableMechanismView view = new CustomDisableMechanismView(getConsoleInfo());



            Frame frame = UtilConsoleGlobals.getActivatedFrame();
            // A null frame is only logged and is still passed to the Editor and to the error
            // dialog below.
            if (frame == null) {
                Debug.println(0, "ERROR: FRAME WORK IS NULL");
            } else {
                Debug.println(0, "FRAMEWORK IS " + frame);
            }

            SunDirectoryGlobalsModel sunGlobals = null;
            ActiveDirectoryGlobalsModel adGlobals = null;
            NTDirectoryGlobalsModel ntGlobals = null;

            // A failed lookup is printed and leaves the model variables null, so the custom view
            // can receive a null model.
            try{
                sunGlobals = (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
                adGlobals = (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
                ntGlobals = (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);
            }catch(ConfigurationViewException cve){
                cve.printStackTrace();
            }
            
            
            // setComponent is called twice; the second call passes the same view wrapped in a
            // scroll pane.
            Editor editor = new Editor(frame,view.getTitleText(),11,true);
            editor.setTitle(view.getTitleText());
            editor.setComponent(view);
            editor.setComponent(PSWUtilities.setComponentIntoScrollPane(view));
            // Fixed editor size works out to 638 by 478 pixels.
            editor.setSize(613 + 25, 488 - 10);
                    

            // Only the Sun model is given to the custom view, and this happens before showModal,
            // so the view has it when the dialog opens.
            view.setDataModel(sunGlobals);

            editor.showModal();

            // isCancel is read after showModal returns, so only a confirmed dialog reaches the
            // apply step.
            if (!editor.isCancel()) {
                try{
                    view.applyChanges();
                    // Unlike the control listeners, this event carries this view as both arguments
                    // after the custom settings were applied.
                    fireBlankPanelEvent(new BlankPanelEvent(this, this));
                }catch(ConfigurationViewException cve){
                    Debug.println(0, "custom disable apply failed: " + cve);
                    // The error text comes from the exception, shown with the custom view's title,
                    // and false tells the Configure listener not to apply this view's changes.
                    JOptionPane.showMessageDialog(frame, cve.getMessage(),
                            view.getTitleText(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

            }

            // A cancelled dialog returns false and leaves the models untouched. A confirmed one
            // returns true only if view.applyChanges succeeded above.
            return !editor.isCancel();

        }

        return false;
    }

    /**
     * Returns true only when the factory and the Sun schema loader both exist and the loader
     * reports the default schema loaded. A null factory or loader returns false with no message.
     */
    private boolean canConfigure() {

        // determine if the default schema is loaded
        SchemaLoader sunSchemaLoader = null;
        try {
            SchemaLoaderFactory factory = SchemaLoaderFactory.getInstance();
            if(factory == null){
                return false;
            }
            sunSchemaLoader =
                factory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
            if(sunSchemaLoader == null){
                return false;
            }

            // if default schema is not loaded, tell the user
            if(!sunSchemaLoader.isDefaultSchemaLoaded()){

                // The message depends on whether any default schema host is known: no host gives
                // one message, a host with no loaded schema gives another.
                if (sunSchemaLoader.getDefaultSchemaHost() == null){
                    JOptionPane.showMessageDialog(
                            null,
                            PSWResourceSet.getString("flow", "CANT_CONFIGURE_NO_DEFAULT_SCHEMA_HOSTS_MESSAGE"),
                            PSWResourceSet.getString("flow", "CANT_CONFIGURE_NO_DEFAULT_SCHEMA_HOSTS_TITLE"),
                            JOptionPane.YES_NO_OPTION
                            );
                        return false;
                }else{
                    JOptionPane.showMessageDialog(
                            null,
                            PSWResourceSet.getString("flow", "CANT_CONFIGURE_NO_DEFAULT_SCHEMA_LOADED_MESSAGE"),
                            PSWResourceSet.getString("flow", "CANT_CONFIGURE_NO_DEFAULT_SCHEMA_LOADED_TITLE"),
                            JOptionPane.YES_NO_OPTION
                            );
                        return false;
                }

            }

            return true;

        } catch (SchemaLoaderFactoryException slfe){
            // A factory failure shows the same message as a host whose schema has not loaded.
            JOptionPane.showMessageDialog(
                    null,
                    PSWResourceSet.getString("flow", "CANT_CONFIGURE_NO_DEFAULT_SCHEMA_LOADED_MESSAGE"),
                    PSWResourceSet.getString("flow", "CANT_CONFIGURE_NO_DEFAULT_SCHEMA_LOADED_TITLE"),
                    JOptionPane.YES_NO_OPTION
                    );
              return false;
        }
    }

     /**
      * With the check box on, all three radio buttons are enabled and Configure follows the custom
      * button; with it off, all four controls are disabled while keeping their selection.
      */
     protected void setDisablePanelEnablement() {

    	if ( disablesEnabled.isSelected()) {
    	    nsAccountLock.setEnabled(true);
    	    nsDisableRole.setEnabled(true);
    	    custom.setEnabled(true);
    	    if(custom.isSelected()){
    	        butConfigure.setEnabled(true);
    	    }else{
    	        butConfigure.setEnabled(false);
    	    }
    	}
    	else { // disables are disabled
    	    nsAccountLock.setEnabled(false);
    	    nsDisableRole.setEnabled(false);
    	    custom.setEnabled(false);
    	    butConfigure.setEnabled(false);
    	}
        }

}

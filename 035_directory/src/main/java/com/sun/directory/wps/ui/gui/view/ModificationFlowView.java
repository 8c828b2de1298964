package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.ApplyChangesActionListener;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SslPolicyActionListener;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Offers three mutually exclusive choices for the direction of modifications between the directory
 * and Windows. It also embeds the view for disable synchronization.
 */
public class ModificationFlowView extends GlobalsView	 implements SuiConstants
{
	private JRadioButton		radDsToWindows	= null;
	private JRadioButton		radWindowsToDs	= null;
	private JRadioButton		radBoth			= null;

	private SslPolicyActionListener	sslPolicyListener = null;

	DisableFlowView	disableFlowView	= null;

	public ModificationFlowView(ConsoleInfo info) {
		super(info);

		// Only these three properties cause this view to react to model changes.
		setPropertiesToListenFor( new String[] { "FlowInboundModifies", "FlowOutboundModifies", "SynchronizeDisables" } );

		// The embedded view must exist before initComponents, because it is added to the layout
		// there.
		disableFlowView = new DisableFlowView(info);

		initComponents();
	}



	/**
	 * Returns the title of this View.
	 */
	public String getTitleText() {
		return (PSWResourceSet.getString("flow", "MOD_TITLE"));
	}



    /**
     * Returns the help topic of this View.
     */
    public String getHelpTopic(){
        return("mod_flow");
    }



	public void setDataModel( CROMModel model, boolean reset )
    {
        super.setDataModel( model, reset );

        // The embedded view gets the same model and reset flag, so the two stay in step.
        disableFlowView.setDataModel(model, reset);
    }



	/**
	 *	Apply the onscreen changes to the	model data object.
	 */
	protected void applyChanges() throws ConfigurationViewException {

		// get the sun directory globals model to get and set information
		SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
		// get the active directory globals model to get and set information
		ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
		// get the nt directory globals model to get and set information
		NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);

		// When any of the three globals models is missing, the flow flags are not written at all.
		// The disable view is still applied.
		if (sunGlobals != null && adGlobals != null && ntGlobals != null) {
		    try {

				// set the "ModificationFlow" flags based on the users flow preference
				// SUN DIRECTORY
				sunGlobals.setFlowInboundModifies(radDsToWindows.isSelected() || radBoth.isSelected());
				// Directions are mirrored between the sides. Windows-to-directory counts as
				// outbound for the Sun side and inbound for the Windows side. Both sets the flags
				// on every side.
				sunGlobals.setFlowOutboundModifies(radWindowsToDs.isSelected() || radBoth.isSelected());
				// ACTIVE DIRECTORY
				adGlobals.setFlowInboundModifies(radWindowsToDs.isSelected() || radBoth.isSelected());
				adGlobals.setFlowOutboundModifies(radDsToWindows.isSelected() || radBoth.isSelected());
				// WINDOWS NT
				ntGlobals.setFlowInboundModifies(radWindowsToDs.isSelected() || radBoth.isSelected());
				ntGlobals.setFlowOutboundModifies(radDsToWindows.isSelected() || radBoth.isSelected());
			} catch (InvalidValueException ive) {
		        throw new ConfigurationViewException( ive );
		    }
		}

		// apply changes from included views
		disableFlowView.applyChanges();
	}



	/**
	 * Restore this view's components with information contained in this
	 * view's data model. After the data is inserted in the view's
	 * components, it is initialized.
	 **/
	public void resetContent()
        throws ConfigurationViewException {

		// get the sun directory globals model to get and set information
		SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
		// get the active directory globals model to get and set information
		ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);

		// remove the ssl policy action listener so it doesn't get fired when these actions are performed
		radDsToWindows.removeActionListener(sslPolicyListener);
		// Removing this listener before setSelected keeps the programmatic selection from
		// triggering the SSL policy check. It must be re-added below. radWindowsToDs never carries
		// this listener.
		radBoth.removeActionListener(sslPolicyListener);

		// initialize the radio buttons
		if (sunGlobals.getFlowOutboundModifies() && sunGlobals.getFlowInboundModifies()) {
			radBoth.setSelected(true);
		} else if (sunGlobals.getFlowOutboundModifies()){
			radWindowsToDs.setSelected(true);
		} else {
		    radDsToWindows.setSelected(true);
		}

		// add the ssl policy action listener to the appropriate components
		radDsToWindows.addActionListener(sslPolicyListener);
		radBoth.addActionListener(sslPolicyListener);

		// reset the included disable flow view
		disableFlowView.resetContent();
	}




	/**
	 *	Initialize the components
	 */
	protected void initComponents() {

		// The rows are the note, the three radio buttons and then the disable view. Only the last
		// row has weighty, so it takes any extra vertical space.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int y = 0;

		InlineHelp taModNote = new InlineHelp(PSWResourceSet.getString("flow", "MOD_NOTE"));
		taModNote.setBackground(getBackground());
		taModNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
    taModNote.setLabelFor(this);

		// ds to ms radio button
		radDsToWindows = new JRadioButton();
		PSWUtilities.setLabelAndMnemonic( radDsToWindows, "flow", "MOD_DS_TO_MS" );

		// ms to ds radio button
		radWindowsToDs = new JRadioButton();
		PSWUtilities.setLabelAndMnemonic( radWindowsToDs, "flow", "MOD_MS_TO_DS" );

		// both radio button
		radBoth = new JRadioButton();
		PSWUtilities.setLabelAndMnemonic( radBoth, "flow", "MOD_BOTH" );

		// add an action listener to apply changes
		ActionListener applyListener = new ApplyChangesActionListener(this);
		radDsToWindows.addActionListener(applyListener);
		radWindowsToDs.addActionListener(applyListener);
		radBoth.addActionListener(applyListener);

	    // create an action listener for the radio buttons that send changes to Windows to check for ssl policy
		sslPolicyListener = new SslPolicyActionListener();
		radDsToWindows.addActionListener(sslPolicyListener);
		radBoth.addActionListener(sslPolicyListener);

		// create a button group for the radio buttons
		ButtonGroup modGroup = new ButtonGroup();
		modGroup.add(radDsToWindows);
		modGroup.add(radWindowsToDs);
		modGroup.add(radBoth);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 9, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.gridwidth  = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(PSWUtilities.setComponentIntoScrollPane(taModNote), gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.gridwidth  = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(radDsToWindows, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.gridwidth  = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(radWindowsToDs, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.gridwidth  = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(radBoth, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.gridwidth  = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(disableFlowView, gbc);
	}

}

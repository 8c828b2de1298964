/*
 * A read-only panel that shows the status of one directory source: its connector ID, state, active
 * flag and last timestamp. The constructor calls initComponents, which builds every widget once
 * and nests the title, content and button panels inside pnlTop. setDataModel attaches a model and
 * picks the title icon from its subtype. getContentPanel and the Update button's load() call
 * refresh the fields through resetContent, which asks the model for fresh status. applyChanges
 * does nothing, because the view edits nothing.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.StatusModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.UIModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Displays the status of a single directory source
 *
 */
public class DirectorySourceStatusView extends LoadableView{

	/**
	* Constructs a <code>DirectorySourceStatusView</code>.
	*/
	public DirectorySourceStatusView(ConsoleInfo info) {
    super(info);

    /*
	 * Initialize the components
	 */
	initComponents();
	}

    /**
	 * Sets the title text to display in the view.
	 */
    public void setTitleText(String title) {
        // Updates the title kept by the superclass first, then mirrors the text into the title
        // panel.
        super.setTitleText(title);
        // The title panel stays null until initComponents creates it, so a call made earlier only
        // updates the superclass title.
        if (pnlTitle != null) {
            pnlTitle.setText(title);
        }
    }

    
    /**
     Sets the model which the view is wrapping.
     */
    public void setDataModel(UIModel model, boolean reset) {
    	// Always passes false to the superclass, whatever reset is; the icon is then recomputed so
    	// the title matches the new model's type.
    	super.setDataModel(model, false);
   
      	setIcon();
    }
    
    private void setIcon() {
      	// The model is cast to CROMModel before any type test, so a model outside that hierarchy
      	// fails here with a ClassCastException.
      	CROMModel model = (CROMModel)getDataModel();
      	// Only directory source models get an icon; for any other model, or before the title panel
      	// exists, the title is left as it is.
      	if(model instanceof DirectorySourceModel && pnlTitle!= null){  
      	// Stays null for a directory source subtype not listed below, so setIcon(null) clears any
      	// icon left from a previous model.
      	Icon icon = null;
      		if(model instanceof ActiveDirectorySourceModel){
      	 		icon = ImageFactory.getImage("DATA_SOURCE_AD_16");
            } else if(model instanceof SunDirectorySourceModel){
       			icon = ImageFactory.getImage("DATA_SOURCE_DS_16");
      		} else if(model instanceof NTDirectorySourceModel){
             	icon = ImageFactory.getImage("DATA_SOURCE_NT_16");
      		}
         	pnlTitle.setIcon(icon);
		}	
    }
    
    /**
     * Returns the content panel for this view.
     *
     * @returns The contents panel containing all
     * 		   the data fields for a given data source.
     */
    public JPanel getContentPanel() throws Exception
   	{
   		// Refresh the fields before returning the panel
   		resetContent();
   		// pnlTop wraps pnlMain in a scroll pane, so callers receive the whole view with its title,
   		// fields and buttons, not just the content grid.
   		return pnlTop;
   	}
      

    /**
     * Populates the fields in this view with the data in its model.
    */
    public void resetContent() throws ConfigurationViewException
    {                              
      	// Assumes the attached model is a DirectorySourceModel; with no model attached the method
      	// changes nothing.
      	DirectorySourceModel model = (DirectorySourceModel)getDataModel();
      	if(model!= null){
        	String connectorId = model.getConnectorIdForStatus();
        	// A missing connector ID shows the localized UNKNOWN text rather than leaving the
        	// label's previous value.
        	if ( connectorId != null ) {
            	lblConnectorId.setText( connectorId );
         	} else {
            	lblConnectorId.setText( PSWResourceSet.getString( "status", "UNKNOWN" ));
         	}
 	     	StatusModel status = null;
         	try{
             	// Asks for current status; if that query throws, the failure is logged and the
             	// model's last known status is shown instead.
             	status = model.updateStatus();
         	} catch (WPSyncConfigurationException e) {
        	    	PSWDebug.logUnexpectedException(e, getClass());
        	    	status = model.getStatus();
         	}
			if (status != null) {
				StatusState state = status.getState();
				// States other than the four mapped below leave the state field empty.
				String txtState = "";
				if (state.equals(StatusState.SYNCING)) {
				      	txtState = PSWResourceSet.getString("status", "SYNCING");
				} else if(state.equals(StatusState.READY)){
				      	txtState = PSWResourceSet.getString("status", "READY");
				} else if(state.equals(StatusState.INSTALLED)){
				      	txtState = PSWResourceSet.getString("status", "INSTALLED");
				} else if(state.equals(StatusState.UNINSTALLED)){
				      	txtState = PSWResourceSet.getString("status", "UNINSTALLED");
				} 

				String txtActive = "";
				if (status.isActive()) {
				      	txtActive = PSWResourceSet.getString("status", "ACTIVE_TRUE");
				} else if(!status.isActive()){
				      	txtActive = PSWResourceSet.getString("status", "ACTIVE_FALSE");
				}
				tfActive.setText(txtActive);
				tfStatus.setText(txtState);
				
				// ts stays empty unless a nonzero timestamp is parsed and formatted, so the field
				// is blanked rather than showing stale text.
				String ts = "";
				Long time = null;
				try{
					// Parses the status timestamp into a Long; a non-numeric value is logged and
					// leaves time null, which takes the blank-and-disable branch below.
					time = new Long(status.getTimestamp());
				}catch(NumberFormatException nfe){
					PSWDebug.logUnexpectedException(nfe, getClass());
				}

				// A timestamp of 0 counts as absent; for example "0" parses to 0L and the field is
				// cleared and disabled, while any other value is read as milliseconds and
				// formatted with the default locale's date-time format.
				if(time != null && time.longValue() != 0L){
     			try{
					if(time!= null){
						Date date = new Date(time.longValue());
						if(date != null){
       						DateFormat df = DateFormat.getDateTimeInstance();
        						ts = df.format(date);
        					}
					}
	  			}catch(java.lang.Exception e){
     					PSWDebug.logUnexpectedException(e, getClass());
      		 		}                  
				tfTimeStamp.setText(ts);
				} else {
					// Clears any text from an earlier refresh as well as marking the field
					// disabled.
					tfTimeStamp.setText("");
					tfTimeStamp.setEnabled(false);
				}
     		} else {
         		// With no status at all, the view reports the source as uninstalled and inactive;
         		// the timestamp field keeps whatever it showed before.
         		Debug.println("Error obtaining status");
         		tfStatus.setText(PSWResourceSet.getString("status", "UNINSTALLED"));
         		tfActive.setText(PSWResourceSet.getString("status", "ACTIVE_FALSE"));
         	}   
		  }
   	}

    /**
     * Applies all user changes that have been made to the configuration.
     *
     * @throws ConfigurationViewException In cases when the subclass does not have the correct permission
     *        needed to change changes, or if any other exceptions occur in the subclass.
     */
    protected void applyChanges() throws ConfigurationViewException {
		// Nothing to save.
    }
    /**
     * Returns the help topic for the view.
     *
     * @return	the online help topic.
     */
    public String getHelpTopic() {
		// Key the help framework uses to find this view's topic.
		return "status_ds";
    }

    /** Initialize the view
	 */
    protected void initComponents() {

      // Everything goes into pnlMain, which goes into a scroll pane inside pnlTop.
      //
	 /*
      * Title Panel Creation
      */
      	pnlTitle = new TitlePanel();
        // Reads the title already held by the superclass, so a title set before this point is not
        // lost.
        pnlTitle.setText(getTitleText());
		// Runs during construction, when a model may not be attached yet; setDataModel calls it
		// again once one is.
		setIcon();
		
	 /*
	  *Status Panel Creation  
	  */
	  	tfStatus = new JTextField(20);
	  	tfStatus.setEditable(false);
	  	JLabel lblStatus = new JLabel(PSWResourceSet.getString("status", "STATE") + ":", JLabel.RIGHT);
     	lblStatus.setLabelFor(tfStatus);

		//if we have a registered connector ID, we want to display it
	    lblConnectorIdNote = new JLabel( PSWResourceSet.getString( "status", "CONNECTORID" ));
        // Starts empty; resetContent fills it with the connector ID or the UNKNOWN text.
        lblConnectorId = new JLabel( "" );
        
      JLabel lblActiveLabel = new JLabel(PSWResourceSet.getString("status", "ACTIVE") + ":", JLabel.RIGHT);
      tfActive = new JTextField( 20 );
      tfActive.setEditable(false);
      lblActiveLabel.setLabelFor( tfActive );
		
		//Time stamp stuff
      tfTimeStamp = new JTextField(20);
      tfTimeStamp.setEditable(false);
      JLabel lblTimeStampLabel = new JLabel(PSWResourceSet.getString("status", "TIME") + ":", JLabel.RIGHT);
      lblTimeStampLabel.setLabelFor(tfTimeStamp);
	  // Built and styled with the view's background and inline-help font.
	  noteTimeStamp = new InlineHelp( PSWResourceSet.getString( "status", "TIMESTAMP_NOTE" ));
	  noteTimeStamp.setBackground( getBackground());
	  noteTimeStamp.setFont(PSWUtilities.deriveInlineHelpFont( this ));
     
      
      /////////////////////////////////////////////////////
      //Buttons
      
      	// Panel for all buttons
      	JPanel pnlButtons = new JPanel();
      	pnlButtons.setLayout( new GridBagLayout());
      
      	// Create Update button
      	butUpdate = SOJButtonFactory.create(PSWResourceSet.getString("status", "UPDATE"));
      	butUpdate.addActionListener(new ActionListener() {
           
         	public void actionPerformed(ActionEvent e) {
               
		         // Reloads the view through the superclass, which refreshes the displayed status
		         // from the model.
		         load();
           }
      	});
		butUpdate.setToolTipText(PSWResourceSet.getString("tooltip", "STATUS_UPDATE_BUTTON"));
         
      	// Help button
      	JButton butHelp = PSWUtilities.createHelpButton(this);

	  // ////////////////////////////////////////////////////
      // Content panel
		
     	pnlContent = new BlankPanel();

     	pnlContent.setLayout( new GridBagLayout() );
     	pnlContent.setBorder( BorderFactory.createEmptyBorder());

		pnlMain = new BlankPanel();
		pnlMain.setLayout( new GridBagLayout() );
		pnlMain.setBorder( BorderFactory.createEmptyBorder());

     	// y tracks the current grid row; within each pair the label uses row y and its field
     	// increments y, so both share a row.
     	int y = 0;
    	GridBagConstraints gbc = new GridBagConstraints();

	///////////////////////////////////////////
	//Buttons....
  		gbc.insets.top = 18;
     	gbc.insets.left=9;
		gbc.insets.bottom=18;
		gbc.insets.right=9;
      	gbc.gridx = 1;
      	gbc.gridy = 0;
      	gbc.fill = GridBagConstraints.NONE;
      	gbc.anchor = GridBagConstraints.NORTHWEST;
      	gbc.weighty = 1.0;
      	pnlButtons.add(butHelp, gbc);    
      
      // COMPONENTS ADDED TO content panel
	///////////////////////////////////

      y = 0;
      
      // CONNECTOR ID
      gbc = new GridBagConstraints();
      // Column 0 holds right-aligned labels with zero horizontal weight, so all extra width goes
      // to column 1.
      gbc.insets = new Insets(9,9,0,9);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      pnlContent.add( lblConnectorIdNote, gbc );

      
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(9,0,0,9);
	gbc.gridx = 1;
	gbc.gridy = y++;
	gbc.weightx = 1.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	pnlContent.add( lblConnectorId, gbc );

      // STATE STUFF
     	gbc = new GridBagConstraints();
      gbc.insets=new Insets(9,9,0,9);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      pnlContent.add(lblStatus, gbc);
      
      gbc = new GridBagConstraints();
      // The larger top inset pushes the state field 27 pixels down inside its cell, while its
      // label keeps a 9-pixel inset.
      gbc.insets = new Insets(27,0,0,9);
      gbc.gridx = 1;
      gbc.gridy = y++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      pnlContent.add(tfStatus, gbc);

      gbc = new GridBagConstraints();
      gbc.insets = new Insets(0,0,9,9);
      gbc.gridx = 1;
      // Advances y past row 2, which gets no component; GridBagLayout gives empty rows no height.
      gbc.gridy = y++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;

      // ACTIVE STUFF
      gbc=new GridBagConstraints();
      gbc.insets=new Insets(9,27,0,9);
      gbc.gridx=0;
      gbc.gridy=y;
      gbc.weightx=0.0;
      gbc.anchor=GridBagConstraints.EAST;
      pnlContent.add(lblActiveLabel, gbc);
      
      gbc = new GridBagConstraints();
      gbc.insets = new Insets(9,0,0,9);
      gbc.gridx = 1;
      gbc.gridy = y++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      pnlContent.add( tfActive, gbc );

      gbc = new GridBagConstraints();
      gbc.insets = new Insets(0,0,9,9);
      gbc.gridx = 1;
      // Likewise skips row 4, so the timestamp pair lands on row 5.
      gbc.gridy = y++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      
      
      // TIMESTAMP STUFF
      gbc=new GridBagConstraints();
      gbc.insets=new Insets(9,27,0,9);
      gbc.gridx=0;
      gbc.gridy=y;
      gbc.weightx=0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor=GridBagConstraints.EAST;
      pnlContent.add(lblTimeStampLabel, gbc);
      
      gbc = new GridBagConstraints();
      gbc.insets = new Insets(9,0,0,9);
      gbc.gridx = 1;
      gbc.gridy = y++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      pnlContent.add(tfTimeStamp, gbc);

      gbc=new GridBagConstraints();
      
      gbc = new GridBagConstraints();
      gbc.insets = new Insets(0,0,9,9);
      gbc.gridx = 1;
      gbc.gridy = y++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      
      //Main panel: title and update button on top, then the content
      //panel, then the buttons panel.
		 
	  
		   //THE TITLE
	  	   y = 0;
		   gbc = new GridBagConstraints();
  	       gbc.gridx = 0;
  	       gbc.gridy = y;
  	       // The title takes twice the horizontal weight of the Update button, so it gets most of
  	       // the extra width on row 0.
  	       gbc.weightx = 2.0;
  	       gbc.anchor = GridBagConstraints.WEST;
  	       gbc.fill = GridBagConstraints.HORIZONTAL;
  	       pnlMain.add(pnlTitle, gbc);
  	       
  	       //THE UPDATE BUTTON
  	       gbc = new GridBagConstraints();
  	       gbc.insets = new Insets(9,0,0,9);
  	       gbc.gridx = 1;
  	       gbc.gridy = y++;
  	       gbc.weightx = 1.0;
  	       gbc.anchor = GridBagConstraints.EAST;
  	       gbc.fill = GridBagConstraints.NONE;
  	       pnlMain.add(butUpdate, gbc);
  	       
  	       //the content panel
  	       gbc = new GridBagConstraints();
  	       gbc.gridx = 0;
  	       gbc.gridy = y++;
  	       gbc.weightx = 1.0;
  	       // Spans both columns so the content grid sits under both the title and the Update
  	       // button.
  	       gbc.gridwidth = 2;
  	       gbc.anchor = GridBagConstraints.NORTHWEST;
  	       gbc.fill = GridBagConstraints.BOTH;
  	       pnlMain.add( pnlContent, gbc );
  	       
  	       //the buttons panel
  	       gbc = new GridBagConstraints();
  	       gbc.insets = new Insets(0,0,0,9);
  	       gbc.gridx = 1;
  	       gbc.gridy = y++;
  	       gbc.fill = GridBagConstraints.NONE;
  	       gbc.anchor = GridBagConstraints.SOUTHEAST;
  	       // The only vertical weight in pnlMain, so the buttons panel absorbs extra height and
  	       // its contents stay anchored at the bottom right.
  	       gbc.weighty = 1.0;
  	       pnlMain.add( pnlButtons, gbc );

     	pnlTop = new JPanel( new BorderLayout());
     	// Wrapping pnlMain in a scroll pane keeps all the fields reachable when the view is
     	// smaller than the form.
     	pnlTop.add( PSWUtilities.setComponentIntoScrollPane( pnlMain ), BorderLayout.CENTER);
   }

  	/**
  	 * Title panel shared by setTitleText, setIcon and initComponents; null until initComponents
  	 * runs.
  	 */
  	private TitlePanel        pnlTitle = null;
	private BlankPanel        pnlContent = null;
	private JPanel     		  pnlMain;
	/**
	 * Root panel returned by getContentPanel.
	 */
	private JPanel            pnlTop = null;
    private JLabel            lblConnectorIdNote = null;
    private JLabel            lblConnectorId = null;
	private JTextField        tfActive;
	private JTextField        tfStatus;
	/**
	 * Disabled by resetContent when no usable timestamp exists.
	 */
	private JTextField        tfTimeStamp;
   	private InlineHelp        noteTimeStamp = null;
    /**
     * Triggers load() to refresh the displayed status on demand.
     */
    private JButton		  	  butUpdate;
}

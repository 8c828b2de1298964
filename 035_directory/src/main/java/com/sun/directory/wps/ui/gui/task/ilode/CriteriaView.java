package com.sun.directory.wps.ui.gui.task.ilode;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.ResourcePickerDlg;
import com.netscape.management.client.util.GridBagUtil;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The view allows the user to match user attributes for initial link.
 * It displays a single row of LinkCriteria components, as well as "more" and "fewer"
 * buttons which allows the user to increase or reduce the number of LinkCriteria components.
 */
public class CriteriaView extends ConfigurationView {


    /** Max number of link parameters */
    private static final int MAX_LINK_PARAMETERS=5;

    /**  Displays the note message */
    private InlineHelp taNote;	

    /**  increment number of displayed criteria parameters */
    private JButton bMore;		

    /**  reduce number of displayed criteria parameters */
    private JButton bFewer;		

    /**  This represents the number of LinkCriteria components the table is currently displaying.        **/
    private int _iDisplayCount;	

    /**  label at the top of the criteria list.  Instructs user to decide which user attributes to use.  */
    private JLabel _label2;			

    /**  All labels in the criteria list that are NOT the top label.                                     */
    private JLabel[] _additionalConditionLabels;		


    /**  All of the LinkCriteria objects in the criteria list.  This contains all of the criteria
        objects that could be used but may or may not be currently displayed.  Use _iDisplayCount to
        see how many are currently displayed. **/

    private LinkCriteria[] criteria;	

    /**
     * Constructor 
     */
    public CriteriaView( ConsoleInfo consoleInfo, InitialLinkModel model) {
	super( consoleInfo);
	// The model must be assigned before initComponents, which reads it to pass the connector
	// globals to every LinkCriteria; the superclass constructor runs before this line, so the
	// model is still null during it.
	this.model = model;
	initComponents();
    }

    /**
     * Sets the data model for this view.
     */
    public void setDataModel( InitialLinkModel model) {
	// Only swaps the reference; the LinkCriteria built in initComponents keep the globals of the
	// model given to the constructor, and nothing is redrawn until resetContent runs.
	this.model = model;
    }

    /**
     * Removes all of the components and re-lays them out.
     */
    void resetLayout() {
	
	// remove components
	removeAll();
	
	// add components
	setLayout( new GridBagLayout());
	int y = 0;
	// Row 0 holds the note across both columns; y counts grid rows and is bumped only after a
	// row's last cell is placed.
	GridBagUtil.constrain( this, taNote, 0, y++, 2, 1, 0, 0,
			       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			       9, 9, 0, 0);
	

	GridBagUtil.constrain( this, _label2, 0, y, 1, 1, 0, 0,
			       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			       9, 9, 0, 0);
	// The first criterion is always laid out, even when _iDisplayCount is zero, so the view never
	// shows an empty list.
	GridBagUtil.constrain( this, criteria[0], 1, y++, 
			       GridBagConstraints.REMAINDER,1,1,0,
			       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			       9, 9, 0, 0);
	
	int i;
	// Starts at 1 because row one uses _label2; additional label i-1 belongs to criterion i, so
	// _iDisplayCount above MAX_LINK_PARAMETERS would index past both arrays.
	for( i=1; i < _iDisplayCount; i++) {
	    // labels for 2 - Max Condition
	    _additionalConditionLabels[ i - 1].setLabelFor( criteria[ i]);
	    GridBagUtil.constrain( this, _additionalConditionLabels[ i - 1],
				   0, y, 1, 1, 0, 0,
				   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				   6, 0, 0, 0);
	    
	    // combo boxes for 2 - max condition
	    criteria[ i].setSize( criteria[ 0].getSize());
	    GridBagUtil.constrain( this, criteria[ i], 1, y++, 
				   GridBagConstraints.REMAINDER, 1,1,0,
				   GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
				   6, 9, 0, 0);
	}
		
	// More Fewer buttons
	JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT,0,0));
	JPanel panelButtons = new JPanel( new GridLayout( 1, 2, 6, 0));
	panelButtons.add( bMore);
	panelButtons.add( bFewer);
	panel.add( panelButtons);
	// The button row takes weighty 1, so spare height goes below the buttons and the criteria rows
	// stay packed at the top.
	GridBagUtil.constrain( this, panel, 1, y, 
			       GridBagConstraints.REMAINDER, 1,1,1,
			       GridBagConstraints.NORTHWEST,
			       GridBagConstraints.HORIZONTAL, 6, 9, 0, 0);
	// revalidate is needed because components were removed and re-added; without it the container
	// keeps its old size after "more" or "fewer".
	doLayout();
	revalidate();
    }
    

    /**
     * Resizes the appropriate compnoents when changing layouts. Resizing occurs
     * in terms of height only.
     * Steps up the hierarchy until it finds an instance of ResourcePickerDlg
     * and changes the size of that component.
     * This is a fix for the case where the number of criteria has changed and
     * we need to resize to accomodate the number of components.
     * @param amount The amount to resize by.  Positive values
     * enlarge the component, negative values shrink the component.
     */
    private void resizeParent(int amount) {
 
	Component parent = getParent();
	
	// Walks up to the first enclosing ResourcePickerDlg; when the view sits in no such dialog the
	// loop ends at null and nothing is resized.
	while (parent != null && !(parent instanceof ResourcePickerDlg)) {
	    parent = parent.getParent();
	}


	if (parent != null) {
	    Dimension dim = parent.getSize();	    
	    // Only the height changes; a negative amount shrinks the dialog by the same amount the
	    // view lost.
	    parent.setSize(dim.width, dim.height + amount);
	    parent.validate();
	}
    }

    /**
     * Sets the components to the correct values based on the current data.
     */
    public void resetContent() throws ConfigurationViewException {	
	if(model != null) {
	    /* Set the layout */
	    AttributeDescriptionModel[] atts =model.getCriteriaAttributes();
	    // The count comes from the saved attributes, so zero saved attributes still shows one row,
	    // and more than MAX_LINK_PARAMETERS would overrun the arrays in resetLayout.
	    _iDisplayCount = atts.length;
	    bMore.setEnabled(_iDisplayCount < MAX_LINK_PARAMETERS &&
			     _iDisplayCount < criteria[0].getNumberOfSunAttributes());
	    bFewer.setEnabled(_iDisplayCount > 1);
	    resetLayout();
	    
	    /*** Initialize the link criteria. ****/
	    for(int i = 0; i < criteria.length && i < atts.length; i++) {
		criteria[i].setSunAttribute(atts[i]);
	    }
	}	       
    }

    /**
     * Updates the data model based on changes the user has made to the components.
     */
    public void applyChanges() throws ConfigurationViewException {	
	if(model != null) {
	    // Rebuilds the criteria from scratch, so repeated applies do not accumulate attributes.
	    model.removeAllCriteriaAttributes();
	    // Reads only the displayed criteria (at least the first row, which is always shown), so
	    // hidden rows are not saved.
	    for(int i = 0; i < criteria.length && i < Math.max(_iDisplayCount, 1); i++) {
		AttributeDescriptionModel sunAtt = criteria[i].getSunAttribute();	
		model.addCriteriaAttribute(sunAtt);
	    }
	}
    }

    /**
     * Returns the help topic for this view
     */
    public String getHelpTopic() {
	return "XXX";
    }


    /**
     * Initializes components specific to this view.
     */ 
    protected void initComponents() {        
	WindowsDirectoryGlobalsModel winGlobals = null;
	if(model != null) {
	    winGlobals = model.getWindowsDirectoryGlobalsModel();
	}

	// One row is shown at start, matching bFewer starting disabled.
	_iDisplayCount=1;	

	// note
	taNote = new InlineHelp(PSWResourceSet.getString("ilode", "CRITERIA_NOTE"));
	taNote.setFont( PSWUtilities.deriveInlineHelpFont( this));
	taNote.setBackground( getBackground());
	
	// Condition 1.
	_label2 = new JLabel( PSWResourceSet.getString("ilode", "conditionLabel"), JLabel.RIGHT);
	
	// One fewer label than criteria because the first row uses _label2; for 5 criteria there are 4
	// additional labels.
	_additionalConditionLabels = new JLabel[ MAX_LINK_PARAMETERS - 1];    

	criteria = new LinkCriteria[ MAX_LINK_PARAMETERS];

	for( int i = 0; i < MAX_LINK_PARAMETERS; i++){
	    
	    criteria[i] = new LinkCriteria(winGlobals);
	    if(i < MAX_LINK_PARAMETERS - 1) {
		_additionalConditionLabels[ i] = new JLabel( 
		    PSWResourceSet.getString("ilode", "additionalConditionLabel"),
		    JLabel.RIGHT);
	    }	
	}

	// buttons
	bMore = new JButton( PSWResourceSet.getString("ilode", "moreButton"));
	bMore.setToolTipText( PSWResourceSet.getString("ilode", "more_tt"));
	bMore.addActionListener( new ActionListener() {
		public void actionPerformed( ActionEvent e) {
		    int delta = 0;
		    _iDisplayCount++;
		    // Stops at 5 rows, or sooner when the connector offers fewer attributes, so each row
		    // can hold a different attribute.
		    if (_iDisplayCount == MAX_LINK_PARAMETERS||
			_iDisplayCount == criteria[0].getNumberOfSunAttributes())
			bMore.setEnabled(false);
		    bFewer.setEnabled(true);
		    resetLayout();

		    /*
		     * set the delta for the layout
		     * this is used to resize the parent so that
		     * we can always make room for our new components
		     */
		    delta = criteria[0].getFocusComponent().getHeight() + 6;
		    /*
		     * set the size of the view
		     * this is used so that the scrollable
		     * parent will accept the layout change
		     */
		    CriteriaView.this.setSize(CriteriaView.this.getSize().width,
			CriteriaView.this.getSize().height + delta);
		    resizeParent(delta);
		}
	    });
	bFewer = new JButton( PSWResourceSet.getString("ilode", "fewerButton"));
	bFewer.setToolTipText( PSWResourceSet.getString("ilode", "fewer_tt"));
	bFewer.setEnabled( false);
	bFewer.addActionListener( new ActionListener() {
		public void actionPerformed( ActionEvent e) {
		    int delta = 0;
		    // bFewer is disabled at 1, so the count never drops below one row here.
		    _iDisplayCount--;
		    if (_iDisplayCount == 1)
			bFewer.setEnabled(false);
		    bMore.setEnabled(true);		    
		    resetLayout();

		    
		    /*
		     * set the delta for the layout
		     * this is used to resize the parent so that
		     * we can always make room for our new components
		     */
		    delta = criteria[0].getFocusComponent().getHeight() + 6;
		    /*
		     * set the size of the view
		     * this is used so that the scrollable
		     * parent will accept the layout change
		     */
		    CriteriaView.this.setSize(CriteriaView.this.getSize().width,
			CriteriaView.this.getSize().height - delta);
		    resizeParent(-delta);
		}
	    });

	// Lays out the initial single row; resetContent relays it again once the saved criteria are
	// known.
	resetLayout();
    }    

    private InitialLinkModel model = null;
}

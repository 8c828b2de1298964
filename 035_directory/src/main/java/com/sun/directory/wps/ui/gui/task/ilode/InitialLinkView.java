/*
 * Shows the progress of the initial linkage task held by an InitialLinkModel and gives the user a
 * button to start it. initComponents builds a TaskButton for the model's task and registers a
 * listener on that same task. Each task event calls resetContent, which reads the model's counters
 * and rewrites the status, progress and count labels. When the task stops with Task.FAILURE, an
 * error dialog shows the task's failure message. The view never writes to the model, so
 * applyChanges is empty.
 */
package com.sun.directory.wps.ui.gui.task.ilode;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.task.TaskButton;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This view allows the user to execute initial linkage.
 */
public class InitialLinkView extends ConfigurationView
    implements SuiConstants {

    /**
     * Constructor 
     */
    public InitialLinkView( ConsoleInfo consoleInfo, InitialLinkModel model) {
	super( consoleInfo);
	// The model must be assigned before initComponents runs, because initComponents calls
	// model.getTask(); a null model makes the constructor throw a NullPointerException.
	this.model = model;
	initComponents();
    }

    /**
     * Sets the data model for this view.
     */
    public void setDataModel( InitialLinkModel model) {
	// This only changes the model that resetContent reads. The start button and task listener made
	// in initComponents stay bound to the task of the model passed to the constructor.
	this.model = model;
    }

    /**
     * Returns the help topic for this view
     */
    public String getHelpTopic() {
	return "XXX";
    }

    /**
     * Sets the components to the correct values based on the current data.
     */
    public void resetContent() throws ConfigurationViewException {
	// With no model, the labels keep whatever text they already had.
	if (model != null) {
	    
	    Debug.println("link status " + model.getStatus());
	    // status 1: linking in progress
	    if (1 == model.getStatus()) 
		lblStatus.setText(PSWResourceSet.getString("ilode", "LINKING"));
	    else 
		lblStatus.setText(PSWResourceSet.getString("ilode", "STOPPED"));

	    // The current count is the model's sum of new, failed and previous links. For example, 3
	    // new, 1 failed and 2 previously linked gives current 6. If 10 entries were read, the
	    // PROGRESS message gets the arguments {"6", "10"}, in that order.
	    String total = Integer.toString(model.getTotalNumberOfEntries());
	    String current = Integer.toString(model.getCurrentEntryNumber());
	    lblProgress.setText( PSWResourceSet.getString( "ilode", "PROGRESS", 
				   new String[]{ current, total }));

	    // The three counts are shown as bare integers, with their captions kept in separate labels
	    // placed in the column to the left.
	    lblLinked.setText( Integer.toString( model.getNumberOfNewLinks()));
	    lblFailures.setText( Integer.toString( model.getNumberOfLinkFailures()));
	    lblPreviouslyLinked.setText( Integer.toString( 
					    model.getNumberOfPreviousLinkages()));
	}
    }

    /**
     * Updates the data model based on changes the user has made to the components.
     */
    public void applyChanges() throws ConfigurationViewException {
	// Nothing to do
    }

    /**
     * Initializes components specific to this view.
     */
    protected void initComponents() {
	
	// buttons
	JButton butStart = new TaskButton( model.getTask());
	// The listener refreshes the whole view on a status change, a cancel, a start and a stop, so
	// the labels follow the task whichever way it ends.
	model.getTask().addTaskListener( new TaskListenerAdapter() {
		public void taskStatusChanged(TaskEvent evt) {
		    reset();
		}	
		public void taskCanceled(TaskEvent evt) {
		    reset();
		}	
		public void taskStarted(TaskEvent evt) {
		    reset();
		}	
		public void taskStopped(TaskEvent evt) {
		    reset();
		    // status 3: the task stopped with a failure
		    if (model.getTask().getExecutionStatus() == Task.FAILURE) { 
			// The dialog's parent is the console framework cast to JFrame, and its text is the
			// task's own failure message.
			JOptionPane.showMessageDialog( 
			    (JFrame)PSWUtilities.getFramework(), 
			    model.getTask().getExecutionFailureMessage(),
			    PSWResourceSet.getString( "ilode", "TITLE"), 
			    JOptionPane.ERROR_MESSAGE );
		    }		    
		}

		// resetContent declares ConfigurationViewException, which the listener methods cannot
		// throw, so a failure here is logged and the task event carries on.
		private void reset() {		    
		    try {
			resetContent();
		    } catch (ConfigurationViewException e) {
			PSWDebug.logUnexpectedException( e, getClass());
		    }
	    
		}} );

	// labels
	JLabel lblStatusLabel = new JLabel( PSWResourceSet.getString( "ilode", "STATUS")+":");
	lblStatus = new JLabel();
	lblProgress = new JLabel();
	lblLinked = new JLabel();
	lblFailures = new JLabel();
	lblPreviouslyLinked = new JLabel();

	// note
	taStatus = new InlineHelp();

	// status label
	JLabel lblLinkedLabel = new JLabel( PSWResourceSet.getString( "ilode", "LINKS")+":");
	JLabel lblFailureLabel = new JLabel( PSWResourceSet.getString( "ilode", "FAILURES")+":");
	JLabel lblPreviousLabel = new JLabel( PSWResourceSet.getString( "ilode", "PREVIOUS_LINKS")+":");

	// layout stuff
	int y = 0;
	// Every cell gets 9-pixel top and left insets. The right and bottom insets vary by cell so
	// that only the outer edges get the full margin.
	final int topMargin = 9;
	final int botMargin = 9;
	final int leftMargin = 9;
	final int rightMargin = 9;
       
	// The grid has six rows. Row 0 holds the start button, the status caption and the status. Row
	// 1 holds progress across columns 0 and 1. Rows 2 to 4 hold caption and value pairs. Row 5
	// holds taStatus across the full width.
	setLayout(new GridBagLayout());

	// A new GridBagConstraints is made for each component, so settings such as gridwidth or
	// weights cannot carry over from one cell to the next.
	GridBagConstraints gbc = null;		
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = botMargin;
	gbc.insets.right = 0;
	gbc.gridx = 0;
	gbc.gridy = y;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.fill = GridBagConstraints.NONE;
	add(butStart, gbc);

	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = botMargin;
	gbc.insets.right = 0;
	gbc.gridx = 1;
	gbc.gridy = y;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblStatusLabel, gbc);
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = botMargin;
	gbc.insets.right = rightMargin;
	gbc.gridx = 2;
	gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblStatus, gbc);

	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = rightMargin;
	gbc.gridx = 0;
	// Spanning columns 0 and 1 with NORTHEAST keeps the progress text's right edge in line with
	// the column boundary above it.
	gbc.gridwidth = 2;
	gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblProgress, gbc);

	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = 0;
	gbc.gridx = 0;
	gbc.gridy = y;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblLinkedLabel, gbc);	
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = rightMargin;
	gbc.gridx = 1;
	gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblLinked, gbc);

	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = 0;
	gbc.gridx = 0;
	gbc.gridy = y;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblFailureLabel, gbc);
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = rightMargin;
	gbc.gridx = 1;
	gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblFailures, gbc);
	
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = 0;
	gbc.gridx = 0;
	gbc.gridy = y;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblPreviousLabel, gbc);
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = 0;
	gbc.insets.right = rightMargin;
	gbc.gridx = 1;
	gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	add(lblPreviouslyLinked, gbc);
	
	gbc = new GridBagConstraints();
	gbc.insets.top = topMargin;
	gbc.insets.left = leftMargin;
	gbc.insets.bottom = botMargin;
	gbc.insets.right = rightMargin;
	gbc.gridx = 0;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.gridy = y++;
	// taStatus is the only cell with weights, so it takes all extra width and height and keeps the
	// rows above packed at the top-left.
	gbc.weighty = 1.0;
	gbc.weightx = 1.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.BOTH;
	add(taStatus, gbc);
	
    }

    /**
     * These fields are assigned once in initComponents and rewritten by resetContent on each task
     * event.
     */
    JLabel lblStatus = null;			
    JLabel lblProgress = null;
    JLabel lblLinked = null;
    JLabel lblFailures = null;
    JLabel lblPreviouslyLinked = null;
    InlineHelp taStatus = null;
    InitialLinkModel model = null;
}

package com.sun.directory.wps.ui.gui.task.ilode;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.UserMatchingCriteria;
import com.sun.directory.wps.registry.messages.UserRefreshProgress;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.WindowsDirectorySourceModel;
import com.sun.directory.wps.ui.task.InitialLinkTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.util.Collection;
import java.util.Vector;

/**
 * The data model for initial linkage.  Contains an InitialLinkTask,
 * which is used to execute initial linkage.  Also contains the 
 * WindowsDirectoryGlobalsModel of the SUL's source connector, which
 * defines the significant user attributes.
 */
public class InitialLinkModel {


    /**
     * Constructor
     */
    public InitialLinkModel( SynchronizationUserListModel sul) {
	// get all the globals information, including attributes
	if (sul!=null){
	    // Only Active Directory and NT sources resolve globals; any other source type leaves
	    // winGlobals null, and getCriteriaAttributes then returns null.
	    WindowsDirectorySourceModel winDs = sul.getWindowsDirectorySource();
	    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();	
	    ActiveConfigurationModel config = facade.getConfiguration();
	    try {
		if (winDs instanceof ActiveDirectorySourceModel) {
		    winGlobals = config.findActiveDirectoryGlobals();
		} else if (winDs instanceof NTDirectorySourceModel) {
		    winGlobals = config.findNTDirectoryGlobals();
		}
	    } catch (CROMModelException e) {
		// A lookup failure is logged, not thrown, so the model is still built, just without
		// globals.
		PSWDebug.logUnexpectedException(e, getClass());
	    }
	}

	// track info while the task is running.
	TaskListenerAdapter taskListener = new TaskListenerAdapter() {
		public void taskStatusChanged(TaskEvent evt) {
		    UserRefreshProgress progress = 
			(UserRefreshProgress)evt.getStatusObject();
		    // The status object is cast unconditionally, so a non-UserRefreshProgress status
		    // throws ClassCastException here.
		    if (progress != null) {
			entries = progress.getNumEntriesDumped();
			failed = progress.getNumEntriesFailedToLink();
			prev = progress.getNumEntriesPreviouslyLinked();
			success = progress.getNumEntriesSuccessfullyLinked();
		    }
		    else
			Debug.println("null progress from event!");
		}
	    };
	// The task must exist before setOperation, which writes into it.
	task = new InitialLinkTask();
	task.addTaskListener(taskListener);
	SULUserRefreshOperation operation = new SULUserRefreshOperation();
	if (sul != null) {
	    operation.setSULID(sul.getId());
	}
	setOperation(operation);
    }

    /**
     * Adds a new attribute that is used for link criteria.  The attribute
     * must be one of the signficant attributes from the source connector.
     */
    public void addCriteriaAttribute( AttributeDescriptionModel att) {
	if (att != null) {
	    SULUserRefreshOperation operation = task.getOperation();
	    UserMatchingCriteria[] criterias = operation.getUserMatchingCriteria();
	    UserMatchingCriteria criteria = null;
	    // All attributes go into one UserMatchingCriteria; later calls append to criterias[0]
	    // instead of adding another criteria object.
	    if (criterias == null || criterias.length == 0) {
		criteria = new UserMatchingCriteria();
		operation.addUserMatchingCriteria( criteria );
	    }
	    else
	    {
		criteria = criterias[0];
	    }
	    // Only the attribute name is stored; getCriteriaAttributes maps names back to descriptions
	    // through the significant attributes.
	    criteria.addAttributeToMatch( att.getName());
	}
    }

    /**
     * Gets all attributes being used for link criteria.
     */
    public AttributeDescriptionModel[] getCriteriaAttributes() {
	AttributeDescriptionModel[] atts = null;
	Vector v = new Vector();
	if (winGlobals != null) {
	    // get all significant atts for this connector
	    AttributeDescriptionModel[] signifAtts = winGlobals.getSignificantAttributeArray();

	    //get all the link criteria atts for the SUL
	    SULUserRefreshOperation operation = task.getOperation();
	    UserMatchingCriteria[] criterias = operation.getUserMatchingCriteria();
	    // With no criteria the result is an empty array, unlike the null returned when winGlobals
	    // is missing.
	    if (criterias != null && criterias.length > 0 && criterias[0] != null) {
		Collection matchAtts = criterias[0].getAttributesToMatch();

		// The output follows the order of the significant attributes, not the order attributes
		// were added, and drops names that are not significant.
		for ( int i = 0; i < signifAtts.length; i++ ) {
		    String name = signifAtts[i].getName();		
		    if ( matchAtts.contains( name ) ) {
			v.add( signifAtts[i] );
		    }
		}
	    }
	    atts = new AttributeDescriptionModel[v.size()];
	    v.copyInto( atts );
	}
	return atts;
    }
    
    /**  
     * Removes all of the link criteria.
     */
    public void removeAllCriteriaAttributes() {
	// replace the operation with a fresh one for the same SUL
	String sulId = task.getOperation().getSULID();
	// The SUL id is carried over so the fresh operation still targets the same SUL after its
	// criteria are discarded.
	SULUserRefreshOperation operation = new SULUserRefreshOperation();
	operation.setSULID( sulId );
	setOperation( operation );
    }

    /**
     * Returns the task used to perform initial linkage.
     */
    public InitialLinkTask getTask() {
	return task;
    }

    /** 
     * Returns the globals for the source connector.
     */
    public WindowsDirectoryGlobalsModel getWindowsDirectoryGlobalsModel() {
	return winGlobals;
    }

    /**
     * Returns the operation used to perform initial linkage.
     */
    public SULUserRefreshOperation getOperation() {
	return task.getOperation();
    }

    /**
     * Sets the operation used to perform initial linkage.
     */
    public void setOperation( SULUserRefreshOperation operation) {
	task.setOperation( operation);
    }

    /** 
     * Get number of entries read during linking.
     */
    public int getTotalNumberOfEntries() {
	return entries;
    }

    /**
     * Get number of entries already processed.
     */
    public int getCurrentEntryNumber() {
	// Counts every entry handled so far, whatever the outcome; with 7 new, 2 failed and 1 previous
	// links this gives 10.
	return success + failed + prev;
    }

    /**
     * Get number of entries successfully linked.
     */
    public int getNumberOfNewLinks() {
	return success;
    }

    /**
     * Get number of entries that unsuccessfully tried to link.
     */
    public int getNumberOfLinkFailures() {
	return failed;
    }

    /**
     * Get number of entries already linked.
     */
    public int getNumberOfPreviousLinkages() {
	return prev;
    }


    /**
     * Returns the status of the operation.
     */
    public int getStatus() {
	return task.getExecutionStatus();
    }


    private WindowsDirectoryGlobalsModel winGlobals = null;
    private InitialLinkTask task = null;
    private int entries = 0;
    private int failed = 0;
    private int prev = 0;
    private int success = 0;
}

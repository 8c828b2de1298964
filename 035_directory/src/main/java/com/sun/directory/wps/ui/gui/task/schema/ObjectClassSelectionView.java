/*
 * Abstract view for choosing the primary object class, where subclasses supply the panel and the
 * selection handling through four abstract methods. getContentPanel blocks the caller until the
 * selected host's schema is already loaded or a load event for that host arrives, then fills the
 * view through resetContent. The schema callbacks share schemaEventArrived with it under this
 * object's monitor. They also set completed, and on failure they show an error dialog at most once
 * per view.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.model.UserObjectClassModel;
import com.sun.directory.wps.ui.task.SchemaEvent;
import com.sun.directory.wps.ui.task.SchemaListener;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class allows the user to select a primary object class.
 * 
 */
public abstract class ObjectClassSelectionView extends LoadableView implements SchemaListener {

    /**
     * Set by the load callbacks, true after success and false after failure, and reported by
     * isComplete.
     */
    public boolean completed = false;
    
    /**
     * Once true, the failure dialog is not shown again for this view; nothing here sets it back.
     */
    public boolean errorDisplayed = false;
    
    /**
     * Guarded by this object's monitor, set by both load callbacks and cleared at the start of
     * each getContentPanel call.
     */
    private boolean schemaEventArrived = false;
    
    public ObjectClassSelectionView( ConsoleInfo info ) {
        super(info);
    }
    
    public boolean isComplete() {
        return completed;
    }
    
    public JPanel getContentPanel() throws Exception {
        
        try {
            // Stays false when there is no schema loader model, so the call then waits for a load
            // event.
            boolean isSchemaLoaded = false;
            SchemaLoaderModel schemaLoaderModel = 
                (SchemaLoaderModel)getDataModel();
            SelectedTopologyHostModel selectedHostModel = 
                (SelectedTopologyHostModel)getDataModel();
            synchronized (this) {
                // Cleared before the load check so an event left over from an earlier call cannot
                // end this wait early.
                schemaEventArrived = false;
            }
            if ( schemaLoaderModel != null )
            {
                SchemaLoader sl = schemaLoaderModel.getSchemaLoader();
                isSchemaLoaded = sl.isSchemaLoaded(selectedHostModel.getSelectedHost());
            }
                    	
            // wait until the schema listener methods wake us up
            if ( !isSchemaLoaded ) {
            // The wait runs on this object's monitor, the same one schemaLoadSuccess and
            // schemaLoadFailure notify. They also set schemaEventArrived, so a load that finishes
            // between the check above and this wait is still seen.
            synchronized (this) {
                    // The callbacks drop events for other hosts, so only an event for the selected
                    // host ends this loop.
                    while (!schemaEventArrived) {
                        wait();
                    }
                }
            }
                    
            
        } catch ( InterruptedException ie ) {
            // .. ignore
        }        
        // Runs even after an interruption or a failed load; resetContent then fills the list only
        // if a data source exists for the host.
        resetContent();
        JPanel panel = getInternalPanel();
        return panel;
    }
    
    public SchemaListener getSchemaListener() {
        return this;
    }
            
    abstract JPanel getInternalPanel();
    
    /**
     * Loads the primary classes into the subclass only when the loader has a data source for the
     * selected host. It then selects the user's current class, or null when there is no user
     * object class model.
     */
    public void resetContent() throws ConfigurationViewException {

        SchemaLoaderModel schemaLoaderModel = 
            (SchemaLoaderModel) this.getDataModel();
        UserObjectClassModel userObjectClassModel =
            (UserObjectClassModel) this.getDataModel();
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel)this.getDataModel();
        if (schemaLoaderModel != null) {
            SchemaLoader sl = schemaLoaderModel.getSchemaLoader();
            if ( sl.getSchemaManagerDataSource(selectedHostModel.getSelectedHost()) != null )
            {
                SchemaManagerDataSource schemaManagerDataSource = 
                    sl.getSchemaManagerDataSource(selectedHostModel.getSelectedHost());
                SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                setObjectClasses(schemaManager.getPrimaryObjectClasses());
            }
        }

        if ( userObjectClassModel != null ) {
            setSelectedObjectClass(userObjectClassModel.getUserObjectClass());
        } else {
            setSelectedObjectClass(null);
        }
    }

    /**
     * Writes the subclass's current selection back to the model; does nothing when there is no
     * model.
     */
    protected void applyChanges() throws ConfigurationViewException {
        String mainObjectClass = getSelectedObjectClass();
        UserObjectClassModel model = (UserObjectClassModel) this.getDataModel();
        if ( model != null ) {
            model.setUserObjectClass( mainObjectClass );
        }
    }

    public String getHelpTopic() {
        return null;
    }

    public abstract String getSelectedObjectClass();

    public abstract void setSelectedObjectClass( String oc);

    public abstract void setObjectClasses( String[] oc);

    public void schemaLoading(SchemaEvent e) {
    }

    public void schemaLoadSuccess(SchemaEvent e) {
  	if (!isSchemaEventAboutUs(e))
      	    return;
        
        // wakes up getContentPanel() once the schema is loaded.
        synchronized (this) {
            schemaEventArrived = true;
            this.notifyAll();
        }
    
       
        // Marks the view complete after the waiting thread has been released.
        completed = true;
  	// Notifies blank-panel listeners with an event built from this view; the failure path fires
  	// the same event.
  	fireBlankPanelEvent(new BlankPanelEvent(this, this));    
    }

    public void schemaLoadFailure(SchemaEvent e) {
  	if (!isSchemaEventAboutUs(e))
      	    return;
        
        // just wake up getContentPanel() so it can continue.
        synchronized (this) {
            schemaEventArrived = true;
            this.notifyAll();
        }
    
        completed = false;
        TopologyHostModel host = e.getHost();
        SchemaLoader sl = e.getSchemaLoader();
        // The loader keeps the last failure message and exception per host, and either may be
        // null.
        String failureMessage = sl.getLastLoadFailureMessage(host);
        Exception exception = sl.getLastLoadException(host);
        if ( failureMessage == null ) {
            
            // Use a universal message if the failureMessage was null.
            failureMessage =  
                new String ( PSWResourceSet.getString( "error", "UNDETERMINED_FAILURE_MODE"));
        }
        // The exception goes only to standard error; the user sees the message alone.
        if ( exception != null ) {
            exception.printStackTrace();
        }
        if (!errorDisplayed){
            
            errorDisplayed = true;
            // The dialog has no parent and one OK button, and the failure message serves as both
            // its title and its text.
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,
                                        failureMessage,
                                        failureMessage,
                                        JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        options,
                                        options[0]);
        }
  	fireBlankPanelEvent(new BlankPanelEvent(this, this));
    }

    public void objectClassChanged(SchemaEvent e) {
    }

    public void listenerRegistered(SchemaEvent e) {
    }

    public void listenerUnregistered(SchemaEvent e) {
    }
    
    /**
     * True only when both hosts are non-null and equal by equals; with no event host or no
     * selected host the event is ignored.
     */
    public boolean isSchemaEventAboutUs(SchemaEvent e) {
	TopologyHostModel eventHost = e.getHost();
	SelectedTopologyHostModel dataModel = (SelectedTopologyHostModel)getDataModel();
	TopologyHostModel dataModelHost = dataModel.getSelectedHost();
	
	if (eventHost == null || dataModelHost == null) {
	    return false;
	}

	if (!eventHost.equals(dataModelHost)) {
	    return false;
	}
	return true;

    }

}

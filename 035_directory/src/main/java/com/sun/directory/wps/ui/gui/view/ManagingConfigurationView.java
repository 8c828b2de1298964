/*
 * Hosts configuration subviews and drives saving and resetting the active configuration through
 * the save, reset and start tasks. saveInvoked runs first: it prompts for the Sun object class,
 * pushes edits into the models and shows the validation dialog. doSave then runs the save task,
 * and SaveConfigurationTaskAdapter handles the result, possibly offering connector installation
 * and restarting synchronization. resetInvoked asks for confirmation, and resetModel fills the
 * reset task from the console connection and reloads the view when it stops. The busy flag keeps
 * save and reset preparation from overlapping, and model events enable the save and reset buttons.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.StatusModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.ResetConfigurationTask;
import com.sun.directory.wps.ui.task.SaveConfigurationTask;
import com.sun.directory.wps.ui.task.StartTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ManagingConfigurationView
        extends ConfigurationManagerView
        implements IswDialogListener {

    /**
     * Set in the constructor from the tasks' getInstance factories; doSave, cancelWait and the
     * save listener all query this same saveTask object for status and messages.
     */
    private SaveConfigurationTask saveTask = null;
    private ResetConfigurationTask resetTask = null;


    // these implement the completed() method for the IswDialogListener interface
    // --- set save and reset buttons enabled
    public void completed( IswDialogIdentity.Identity eventSource,
                             boolean success,
                             boolean changedData )
    {
        // A wizard run that failed or changed nothing leaves the buttons as they are; they are
        // never disabled here.
        if ( success  && changedData )
        {
            Debug.println( 9, "Schema Wizard Completed Execution having changed data" );
            setSaveAndResetButtonsEnabled( true );
        }
    }


    /**
     * Run only after a successful save whose task reports that synchronization should restart.
     */
    private StartTask startTask = new StartTask();

    /**
     * While true, saveInvoked and resetInvoked do nothing and return false; it only covers the
     * synchronous part of each call.
     */
    private boolean busy = false;

    public ManagingConfigurationView(ConsoleInfo info){
    	// A null view means no subview is added.
    	this(info, null);
    }

    public ManagingConfigurationView(ConsoleInfo info, ConfigurationView view){
        super(info);

        Debug.println(5);

        // Fetched before any subview is added, so the tasks exist before any save or reset can be
        // triggered.
        saveTask = SaveConfigurationTask.getInstance();
        resetTask = ResetConfigurationTask.getInstance();

        if(view != null){
            addView(view);
        }

    }

    /**
     * Determines if new connectors need to be installed
     *
     * If there are any uninstalled directory source models, then returns true,
     * else returns false
     *
     */
    public boolean shouldInstallConnectors()
    {
        // True at the first UNINSTALLED source; false when there are no sources, none is
        // uninstalled, or the model throws.
        boolean shouldInstallConnectors = false;

        // iterate through all the directory source models of the active configuration
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        try {
            // A CROMModelException anywhere in the scan is logged and counted as nothing to
            // install, so the result is false.
            DirectorySourceModel[] allSources = config.getDirectorySources();

            for (int i = 0; i < allSources.length; i++)
            {
                DirectorySourceModel aSource = allSources[i];
                StatusModel status = aSource.getStatus();
                StatusState state = status.getState();

                //  if the directory source models status state is UNINSTALLED,
                //  then a new connector needs to be installed for this directory source
                if (state.equals(StatusState.UNINSTALLED))
                {
                    shouldInstallConnectors = true;
                    // The first uninstalled source is enough, so the scan stops here.
                    return(shouldInstallConnectors);
                }
            }
        } catch (CROMModelException e)
        {
            Debug.println( 0, "ERROR: UNABLE TO DETERMINE INSTALL STATE - " + e.getLocalizedMessage() );
        }

        // there are no uninstalled connectors, so simply return false
        return(shouldInstallConnectors);
    }



    /**
     * Does nothing unless the save task can be cancelled; after cancelling, the content is
     * restored as a failed save.
     */
    protected void cancelWait(){
        if( saveTask.isCancelable() ){
            saveTask.cancel();
            restoreContent( false );
        }
    }

    public void doSave(){
        Debug.println( "saving configuraiton" );
        // Each failure branch below ends with restoreContent(false); on the task path, the
        // listener calls restoreContent instead.
        showWait("saving");

        try{
            // Writes onscreen edits into the models before the task runs; a
            // ConfigurationViewException here skips the task entirely.
            applyContent();
            // The whole configuration bean is dumped only when debugging is enabled.
            if( Debug.isEnabled() ){
	            PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
	            ActiveConfigurationModel config = facade.getConfiguration();
	            ActiveConfigurationBean bean = config.getBean();
	            Debug.println(bean.deepToString());
			}
            if(saveTask.isExecutable()){
               // The outcome is handled in SaveConfigurationTaskAdapter.taskStopped, which
               // restores the content, so this branch does not.
               saveTask.execute(new SaveConfigurationTaskAdapter());
            }else{
                // When the task is not executable, the reason goes only to the debug log; no
                // dialog is shown.
                Debug.println(0,
                    "ERROR: SAVE CONFIGURATION FAILED: " + saveTask.getUnexecutableMessage());
				restoreContent( false );
            }
		}catch( ConfigurationViewException cve ){
            JOptionPane.showMessageDialog(
            	(JFrame)PSWUtilities.getFramework()
                , cve.getMessage()
                , PSWResourceSet.getString( "error", "ILLEGAL_DATA_TITLE" )
                , JOptionPane.ERROR_MESSAGE );
		    restoreContent( false );

		}catch(TaskExecutionException tee){
			JOptionPane.showMessageDialog( (JFrame)PSWUtilities.getFramework()
                                 , PSWResourceSet.getString( "error", "TASK_EXCEPTION_NOTE"
                                                               ,new String[] { saveTask.getName(),tee.getMessage()})
                                 , PSWResourceSet.getString( "error", "TASK_EXCEPTION_TITLE" )
                                   + " task [ " + saveTask.getName() + " ] "
                                 , JOptionPane.ERROR_MESSAGE );

		    restoreContent( false );
		}
    }


    /**
     * A non-static inner class, so it can read saveTask and startTask and call restoreContent and
     * shouldInstallConnectors on the enclosing view.
     */
    class SaveConfigurationTaskAdapter extends TaskListenerAdapter{

       public void taskStopped( TaskEvent evt )
       {
          // Only status 2 counts as success: for example, status 3 gives restoreContent(false)
          // followed by an error dialog carrying the task's failure message.
          int status = saveTask.getExecutionStatus();
          Debug.println("saveTask.status = " + status);
          // execution status 2 means the save succeeded
          restoreContent( ( 2 == status ) );
          if(  2 != status ){
             JOptionPane.showMessageDialog( (JFrame)PSWUtilities.getFramework()
                                         , PSWResourceSet.getString( "error", "TASK_EXCEPTION_NOTE"
                                                                 , new String[] { saveTask.getName(),
                                                                                  saveTask.getExecutionFailureMessage()})
                                         , PSWResourceSet.getString( "error", "TASK_EXCEPTION_TITLE" )
                                             + " task [ " + saveTask.getName() + " ] "
                                         , JOptionPane.ERROR_MESSAGE );
          }
          else
          {

                // See if the directory source models associated with this configuration
                // have the status state of UNINSTALLED
                boolean showConnectorInstallInfoDialog = shouldInstallConnectors();

                // If the selected directory source model should have a new connector installed
                // display informational dialog
                if (showConnectorInstallInfoDialog)
                {
                    // The install info dialog is shown before the restart check, so a save can
                    // show it and then still restart synchronization.
                    ConnectorInstallInfoDialog installInfoDialog = new ConnectorInstallInfoDialog(getConsoleInfo());
                    installInfoDialog.showModal();
                }

                // The save task decides whether a restart is needed; if startTask ends with status
                // 3, the user gets an error dialog, and other statuses are silent.
                if (saveTask.shouldRestartSynchronization())
                {
                    try
                    {
                        startTask.execute(
                            new TaskListenerAdapter()
                                {
                                    public void taskStopped(TaskEvent evt)
                                    {
                                        // execution status 3 means the start failed
                                        if( 3 == startTask.getExecutionStatus() )
                                        {
                                            JOptionPane.showMessageDialog(
                                                (JFrame)PSWUtilities.getFramework(),
                                                PSWResourceSet.getString("start", "FAILURE"),
                                                PSWResourceSet.getString("error", "TITLE"),
                                                JOptionPane.ERROR_MESSAGE);
                                        }
                                    }
                                }
                            );
                    }
                    catch (TaskExecutionException tee)
                    {
                        // A failure to launch the start task is only logged, against this
                        // adapter's class; the user sees no dialog.
                        PSWDebug.logUnexpectedException(tee, this.getClass());
                    }
                }

              }
        }
    }


	/**
	 * Returns true only when not busy, the Sun globals were obtained, the object class prompt
	 * returned true, applyContent succeeded and the validation dialog was not cancelled.
	 */
	protected boolean saveInvoked(){

		boolean ok = false;

        if( !busy ){
            busy = true;

            // prior to saving, we need to do the following (if it hasn't been done yet)
            // A. Conditionally prompt for adding Sun Object classes
            try{
                // obtain the Sun Directory Globals Model from the configuration facade
                SunDirectoryGlobalsModel sunGlobals = null;
                // Any exception while reading the configuration is logged and leaves sunGlobals
                // null, which aborts the save at the check below.
                try {
                    ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
                    if (config != null)
                        sunGlobals = config.getSunDirectoryGlobals();
                }
                catch(Exception e) {
                    PSWDebug.logUnexpectedException(e, this.getClass());
                }

                // conditionally prompt for adding the Sun object class
                if (sunGlobals == null || !PSWUtilities.conditionallyPromptForSunObjectClass(
                                             (JFrame)PSWUtilities.getFramework(this),
                                             getConsoleInfo(),
                                             sunGlobals,
                                             this))
                {
                    // busy must be cleared before this early return, or every later save and reset
                    // would be silently ignored.
                    busy = false;
                    return(false);
                }

                // Edits are applied before validation so the dialog checks the current onscreen
                // values.
                applyContent();

                ValidationInformationDialog viewValidations = new ValidationInformationDialog( this );
                viewValidations.showModal();
                // Cancelling the validation dialog leaves ok false, which stops the save.
                ok = ! viewValidations.isCancel();
            }catch( ConfigurationViewException cve ){
                JOptionPane.showMessageDialog(
                    (JFrame)PSWUtilities.getFramework()
                    , ExceptionMessageInterpreter.getFullLocalizedMessage(cve)
                    , PSWResourceSet.getString( "error", "ILLEGAL_DATA_TITLE" )
                    , JOptionPane.ERROR_MESSAGE );
                // Restores the content as failed; ok stays false.
                restoreContent( false );
            }

            // Reached both after success and after a caught ConfigurationViewException, so busy is
            // always released on those paths.
            busy = false;
        }

	    return( ok );

    }



	/**
	 * Returns true only when the user confirmed and resetModel was started.
	 */
	protected boolean resetInvoked(){

	    boolean ok = false;

	    if( !busy ){
			// 0 is JOptionPane.YES_OPTION; choosing No or closing the dialog leaves the model
			// untouched and returns false.
			if( 0 == JOptionPane.showConfirmDialog

    		( (JFrame)PSWUtilities.getFramework()
	    	,  PSWResourceSet.getString( "viewManager", "RESET_WARNING" )
    		,  PSWResourceSet.getString( "message", "WARNING_TITLE" )
	    	, JOptionPane.YES_NO_OPTION ) )
			{
                // busy is held only while resetModel runs on this thread.
                busy = true;
    			resetModel();
                busy = false;
   			    ok = true;
   		    }
	    }
    	return( ok );
   	}


    /**
     * Called by resetInvoked() when the user confirms a reset. Runs the reset
     * task against the console's server and then resets the view content.
     */
    protected void resetModel(){

        Debug.println( 0, "Resetting Configuration....");

        // Paired with restoreContent on every branch below, whether in the task listener, the
        // launch failure branch or the not executable branch.
        showWait("resetting");

        ConsoleInfo consoleInfo = getConsoleInfo();
        // Connection details are copied from ConsoleInfo before isExecutable, so executability is
        // judged with these values.
        resetTask.setHost(consoleInfo.getHost());
        resetTask.setPort(consoleInfo.getPort());
        resetTask.setDn(consoleInfo.getAuthenticationDN());
        resetTask.setPassword(consoleInfo.getAuthenticationPassword());
        // The console entry under CONFIG_BASE_DN must be a String or null for this cast to
        // succeed.
        resetTask.setConfigurationBaseDn((String)consoleInfo.get("CONFIG_BASE_DN"));

        if (resetTask.isExecutable()){
            try{

                resetTask.execute(new TaskListenerAdapter(){

                    // The reset event is fired before the content reload; a reload error is shown
                    // in a dialog, but restoreContent still runs in finally.
                    public void taskStopped(TaskEvent evt){
                        //restore model
                        fireResetEvent();

                        // Status is read before the reload; only 2 restores the content as a
                        // success.
                        int status = resetTask.getExecutionStatus();
                        Debug.println("resetTask.status = " + status);
                        try{
                            resetContentEventlessly();
                        }catch(ConfigurationViewException cve){
                            JOptionPane.showMessageDialog(
                                UtilConsoleGlobals.getActivatedFrame()
                                , cve.getMessage()
                                , PSWResourceSet.getString( "error", "ILLEGAL_DATA_TITLE" )
                                , JOptionPane.ERROR_MESSAGE );
                        }finally{
                            // execution status 2 means the reset succeeded
                            restoreContent( ( 2 == status ) );
                        }

                    }

                });
            }catch(TaskExecutionException e){
                // This branch uses the activated console frame as the dialog parent, while doSave
                // uses the framework frame.
                JOptionPane.showMessageDialog(UtilConsoleGlobals.getActivatedFrame()
                    , PSWResourceSet.getString( "error", "TASK_EXCEPTION_NOTE"
                                                  , new String[] { resetTask.getName(),
                                                                   e.getMessage()} )
                    , PSWResourceSet.getString( "error", "TASK_EXCEPTION_TITLE"  )
                      + " task [ " + resetTask.getName() + " ] "
                    , JOptionPane.ERROR_MESSAGE );

                restoreContent( false );
            }
        } else {
            // When the task is not executable, the reason is only logged, then the content is
            // restored as failed.
            Debug.println(
                "ERROR: cannot reset: " + resetTask.getUnexecutableMessage());
            restoreContent( false );
        }
    }

    /* (non-Javadoc)
     * @see com.sun.directory.wps.ui.gui.view.ConfigurationView#getTitleText()
     */
    public String getTitleText() {
        // A fixed string that is not looked up in the resource set.
        return("ManagingConfigurationView");
    }

    /**
     * Applies content only for SynchronizationUserListView children of pnlViews, in component
     * order, and stops at the first failure.
     */
    public void saveSyncUserLists()
        throws ConfigurationViewException
    {
        Debug.println(0);

        ConfigurationView view = null;
        Component children[] = pnlViews.getComponents();

        try {
            for(int i=0; i < children.length; i++){
                if(children[i] instanceof SynchronizationUserListView){
                    view = (ConfigurationView)children[i];
                    Debug.println("apply changes to " + view);
                    try{
                        view.applyContent();
                    } catch (ConfigurationViewException cve) {
                        // Rethrown to the outer handler, which logs the failing view's title and
                        // then rethrows.
                        throw(cve);
                    }
                }
            }
        }
        catch (ConfigurationViewException cve)
        {
            // view holds the child whose applyContent failed, because it is assigned before that
            // call.
            Debug.println(0, "ERROR: EXCEPTION OCCURRED WHILE SAVING SYNCH VIEW, " + view.getTitleText());
            Debug.println(0, "ERROR MSG: " + cve.getLocalizedMessage());

            throw(cve);
        }
        catch (Exception e)
        {
            Debug.println(0, "ERROR: UNKNOWN EXCEPTION OCCURRED WHILE SAVING SYNCH VIEW, " + view.getTitleText());
            Debug.println(0, "ERROR MSG: " + e.getLocalizedMessage());

            // The original exception is only logged; the new ConfigurationViewException carries no
            // cause.
            throw new ConfigurationViewException();
        }
    }

    /** Method modelAdded
     *
     *
     * @param event
     *
    **/
    public void modelAdded(ModelEvent event) {
        // Every kind of model event (added, changed, deleted, renamed) enables the save and reset
        // buttons in the same way.
        Debug.println(9, "" + event.toString() );
        setSaveAndResetButtonsEnabled(true);
    }

    /**
     * Method modelChanged
     *
     * @param event
     *
     */
    public void modelChanged(ModelEvent event) {
        Debug.println(9, "" + event.toString() );
        setSaveAndResetButtonsEnabled(true);
    }

    /**
     * Method modelDeleted
     *
     *
     * @param event
     */
    public void modelDeleted(ModelEvent event) {
        Debug.println(9, "" + event.toString() );
        setSaveAndResetButtonsEnabled(true);
    }

    /**
     * Method modelRenamed
     *
     *
     * @param event
     */
    public void modelRenamed(ModelEvent event) {
        Debug.println(9, "" + event.toString() );
        setSaveAndResetButtonsEnabled(true);
    }

}

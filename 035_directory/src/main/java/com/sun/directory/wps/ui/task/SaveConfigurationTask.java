/*
 * Saves the whole configuration through the shared PSWConfigurationFacade and then tells the
 * system manager about the new configuration. A single instance is created lazily and reused, so
 * its failure message and restart flag persist across runs. doExecute works in two phases, writing
 * then notifying, and reaches the second phase only when the first succeeds. Each failure yields 3
 * and a localized message that callers read back through getExecutionFailureMessage.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/** Task to save the configuration. */
public class SaveConfigurationTask extends AbstractTask {
    /**
     * Obtains an instance of this task.
     * @return an instance
     */
    public static SaveConfigurationTask getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new SaveConfigurationTask();
        }
        return instance;
    }
    
    /**
     * private constructor to enforce singular instance.
     */
    private SaveConfigurationTask() {
        super(true);
        // Executable from construction; nothing in this class turns it off.
        setExecutable(true);
    }
    
    /**
     * Obtains the name of the task.
     * @return the name
     */
    public String getName() {
        return PSWResourceSet.getString( "taskSaveConfiguration", "NAME_SHORT" );
    }
    
    /**
     * Obtains the description of the task.
     * @return the description
     */
    public String getDescription() {
        return PSWResourceSet.getString( "taskSaveConfiguration", "DESCRIPTION" );
    }
    
    /**
     * Defaults to false; within this class only the private setter changes it.
     */
    boolean shouldRestartSynchronization = false;
    private void setShouldRestartSynchronization(boolean shouldRestart) {
        shouldRestartSynchronization = shouldRestart;
    }
    
    public boolean shouldRestartSynchronization() {
        return shouldRestartSynchronization;
    }

    /**
     * Saves the configuration and notifies the system manager.
     * @return 2 on success, 3 on error
     */
    public int doExecute() {
        Debug.println( 5 );
        
        int returnCode = 0;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        // VALIDATING and WRITING are fired back to back before the single saveConfiguration call,
        // so listeners see both messages before any work is done.
        fireTaskStatusChanged( PSWResourceSet.getString( "taskSaveConfiguration", "VALIDATING" ) );
        try {
            fireTaskStatusChanged( PSWResourceSet.getString( "taskSaveConfiguration", "WRITING" ) );
            facade.saveConfiguration();
            returnCode = 2;
        } catch ( WPSyncConfigurationException wce ) {
            returnCode = 3;
            Debug.println( 0,"ERROR: SAVE CONFIGURATION FAILED " + wce.getLocalizedMessage() );
            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(wce);
            PSWDebug.logUnexpectedException(wce, getClass());
        } catch ( InvalidValueException ive ) {
            returnCode = 3;
            Debug.println( 0,"ERROR: INVALID VALUE EXCEPTION " + ive.getLocalizedMessage() );
            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(ive);
            PSWDebug.logUnexpectedException(ive, getClass());
        } catch ( Exception e ) {
            failureMessage = PSWResourceSet.getString("error", "UNKNOWN_SAVE_CONFIG_ERROR");
            returnCode = 3;
            Debug.println( 0,"ERROR: SAVE CONFIGURATION FAILED");
            PSWDebug.logUnexpectedException(e, getClass());
        }
        
        // Notification is attempted only after a successful save; if it fails, the task reports 3
        // with the notify-failure message even though saving itself returned normally.
        if ( returnCode == 2 ) {
            try {
                fireTaskStatusChanged( PSWResourceSet.getString( "taskSaveConfiguration", "NOTIFYING" ) );
                facade.notifySystemManagerNewConfig();
                returnCode = 2;                            
            } catch ( RegistryFacadeException e ) {
                returnCode = 3;
                failureMessage = PSWResourceSet.getString("error", "SM_NEW_CONFIG_NOTIFY_FAILURE");
                Debug.println( 0,"ERROR: NOTIFY SYSTEM MANAGER FAILED");
                PSWDebug.logUnexpectedException(e, getClass());
            }
        }
        return returnCode;
    }
    
    public String getUnexecutableMessage() {
        // Status 3 is the same failure code doExecute returns; in that case the generic save-error
        // text replaces the superclass message.
        if ( status == 3 ) {
            return PSWResourceSet.getString("error", "UNKNOWN_SAVE_CONFIG_ERROR");
        } else {
            return super.getUnexecutableMessage();
        }
    }
    
    public String getExecutionFailureMessage() {
        // Null until a run fails; doExecute never clears it, so on the shared instance it keeps
        // the last failure text through a later successful run.
        return failureMessage;
    }
    
    private String failureMessage = null;
    private static SaveConfigurationTask instance = null;
}

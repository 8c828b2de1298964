/*
 * Saves the central logger configuration held by PSWConfigurationFacade and then notifies the
 * system manager of the new log settings. A lazily created shared instance runs doExecute in two
 * phases, writing then notifying. It returns 2 on success and 3 with a stored message when either
 * phase fails.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.CentralLoggerConfigurationModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/** Task to save the central logger configuration. */
public class SaveLogConfigurationTask extends AbstractTask {
    /**
     * Obtains an instance of this task.
     * @return an instance
     */
    public static SaveLogConfigurationTask getInstance() {
        // Built on first use and returned unchanged afterwards, so failureMessage persists between
        // runs.
        if (instance == null) {
            instance = new SaveLogConfigurationTask();
        }
        return instance;
    }
    
    /**
     * private constructor to enforce singular instance.
     */
    private SaveLogConfigurationTask() {
        super(true);
        setExecutable(true);
    }
    
    /**
     * Obtains the name of the task.
     * @return the name
     */
    public String getName() {
        return PSWResourceSet.getString( "taskSaveLogConfiguration", "NAME_SHORT" );
    }
    
    /**
     * Obtains the description of the task.
     * @return the description
     */
    public String getDescription() {
        return PSWResourceSet.getString( "taskSaveLogConfiguration", "DESCRIPTION" );
    }
    
    /**
     * Saves the log configuration and notifies the system manager.
     * @return 2 on success, 3 on error
     */
    public int doExecute() {
        Debug.println( 5 );
        
        int returnCode = 0;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        // Only RegistryFacadeException is caught here; any other exception, including one raised
        // while building the audit lines, propagates out of doExecute without a return code.
        try {
            fireTaskStatusChanged( PSWResourceSet.getString( "taskSaveLogConfiguration", "WRITING_LOG" ) );
            CentralLoggerConfigurationModel logs = facade.getCentralLoggerConfiguration();
            // The directory and global level are written to the audit log before the save, so they
            // are recorded even when the save then fails.
            PSWDebug.audit.info("Saving Log Location as : "+logs.getDirectoryLocation());
            PSWDebug.audit.info("Saving Log Level as :"+logs.getGlobalLoggerConfiguration().getLevel().toString());
            facade.saveCentralLoggerConfiguration();
            returnCode = 2;
        } catch ( RegistryFacadeException e ) {
            returnCode = 3;
            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(e);
            Debug.println( 0,"ERROR: SAVE CENTRAL LOGGER CONFIGURATION FAILED");
            PSWDebug.logUnexpectedException(e, getClass());
        }
        
        // The notify step runs only when the save returned normally; a notify failure turns the
        // result into 3 with the notify-failure text.
        if ( returnCode == 2 ) {
            try {
                fireTaskStatusChanged( PSWResourceSet.getString( "taskSaveLogConfiguration", "NOTIFYING" ) );
                facade.notifySystemManagerNewLogConfig();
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
        // Reuses the generic save-configuration error text when the inherited status is 3.
        if ( status == 3 ) {
            return PSWResourceSet.getString("error", "UNKNOWN_SAVE_CONFIG_ERROR");
        } else {
            return super.getUnexecutableMessage();
        }
    }
    
    public String getExecutionFailureMessage() {
        return failureMessage;
    }
    
    private String failureMessage = null;
    private static SaveLogConfigurationTask instance = null;
}

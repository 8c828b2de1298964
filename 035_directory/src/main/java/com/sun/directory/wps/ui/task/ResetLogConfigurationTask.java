/*
 * Re-reads the central logger configuration through PSWConfigurationFacade as a lazily created
 * single task that is executable from construction. doExecute returns 2 after a successful
 * refresh. A RegistryFacadeException yields 3, is logged, and leaves its localized text in
 * failureMessage, which is otherwise null.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

public class ResetLogConfigurationTask extends AbstractTask
{
    private static ResetLogConfigurationTask instance = null;

    public static ResetLogConfigurationTask getInstance()
    {
        if (instance == null)
        {
            instance = new ResetLogConfigurationTask();
        }
        return instance;
    }

    private ResetLogConfigurationTask()
    {
        super(true);

        setExecutable(true);
    }

    public String getName()
    {
        return PSWResourceSet.getString("taskResetLogConfiguration", "NAME_SHORT");
    }

    public String getDescription()
    {
        return PSWResourceSet.getString ("taskResetLogConfiguration", "DESCRIPTION");
    }

    public int doExecute()
    {
        Debug.println(5);
        int returnCode = 0;
        PSWConfigurationFacade facade =
            PSWConfigurationFacade.getInstance();

        try {
            fireTaskStatusChanged(PSWResourceSet.getString(
                "taskResetLogConfiguration", "READING_LOG"));
            facade.refreshCentralLoggerConfiguration();

            // Set only after refreshCentralLoggerConfiguration returns, so when it throws, the
            // catch chooses the code.
            returnCode = 2;
        } catch (RegistryFacadeException e) {
            returnCode = 3;
            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(e);
            Debug.println(0, "ERROR: RESET LOG CONFIGURATION FAILED");
            PSWDebug.logUnexpectedException(
                e, getClass());
        }
        return returnCode;
    }


    public String getUnexecutableMessage()
    {

        // When status is 3, the fixed save-configuration error text replaces the inherited
        // message; failureMessage is reported separately by getExecutionFailureMessage.
        if (status == 3)
        {
            return PSWResourceSet.getString ("error", "UNKNOWN_SAVE_CONFIG_ERROR");
        }
        return super.getUnexecutableMessage();
    }


    public String getExecutionFailureMessage()
    {
        return failureMessage;
    }

    private String failureMessage = null;
}

/*
 * Asks the system manager, through the shared configuration facade, to stop synchronization, and
 * reports progress text first. It returns 2 once the request goes through and 3 on any exception.
 * On failure it stores a localized message for getUnexecutableMessage.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

public class StopTask extends AbstractTask
{
    /**
     * Null until a run fails and never cleared afterwards, so it can describe an earlier run.
     */
    private String failureMessage;

    public StopTask()
    {
        super(true);
        setExecutable(true);
    }

    public String getName()
    {
        return PSWResourceSet.getString("stop", "NAME_SHORT");
    }

    public String getDescription()
    {
        return PSWResourceSet.getString("stop", "DESCRIPTION");
    }

    public int doExecute()
    {
        Debug.println(5);

        int returnCode = 0;

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();

        try
        {
            fireTaskStatusChanged(PSWResourceSet.getString("stop", "PROGRESS"));

            facade.notifySystemManagerToStopSynchronization();

            // Reached only if the stop notice did not throw.
            returnCode = 2;
        }
        catch (RegistryFacadeException rfe)
        {
            returnCode = 3;

            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(rfe);

            Debug.println(0, "ERROR: SAVE CONFIGURATION FAILED");

            PSWDebug.logUnexpectedException(rfe, getClass());
        }
        catch (WPSyncConfigurationException wce)
        {
            returnCode = 3;

            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(wce);
            Debug.println(0, "ERROR: SAVE CONFIGURATION FAILED");

            PSWDebug.logUnexpectedException(wce, getClass());
        }
        catch (Exception e)
        {
            // Catches anything else, including runtime exceptions; its message comes from
            // getLocalizedMessage and can be null, unlike the interpreted messages above.
            returnCode = 3;

            failureMessage = e.getLocalizedMessage();
            Debug.println(0, "ERROR: SAVE CONFIGURATION FAILED");

            PSWDebug.logUnexpectedException(e, getClass());
        }

        return returnCode;
    }

    public String getUnexecutableMessage()
    {
        return failureMessage;
    }
}

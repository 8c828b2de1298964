/*
 * Resets the configuration by closing the registry and then running the shared RegistryInitializer
 * synchronously through executeAndWait, so the reopen uses whatever connection parameters were
 * last set on that initializer. The task is a lazily created single instance that is executable
 * from construction. Its return code is the initializer's own code. A registry or task exception
 * instead yields 3 and replaces failureMessage with the localized exception text, which
 * getUnexecutableMessage appends when status is 3.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

public class ResetConfigurationTask extends AbstractTask
{
    private static ResetConfigurationTask instance = null;

    public static ResetConfigurationTask getInstance()
    {
        if (instance == null)
        {
            instance = new ResetConfigurationTask();
        }
        return instance;
    }

    private ResetConfigurationTask()
    {
        super(true);

        setExecutable(true);
    }

    public String getName()
    {
        return PSWResourceSet.getString("taskResetConfiguration", "NAME_SHORT");
    }

    public String getDescription()
    {
        return PSWResourceSet.getString ("taskResetConfiguration", "DESCRIPTION");
    }

    public int doExecute()
    {
        Debug.println(5,"Executing Reset Configuration Task....");
        int returnCode = 0;

        PSWConfigurationFacade facade =
            PSWConfigurationFacade.getInstance();

        try {
            fireTaskStatusChanged(PSWResourceSet.getString(
                "taskResetConfiguration", "REINIT_REGISTRY"));
            facade.closeRegistry();
            // executeAndWait blocks until the initializer finishes; its doExecute closes the
            // registry again, logging rather than throwing if that second close fails.
            returnCode = RegistryInitializer.getInstance().executeAndWait();

        } catch (RegistryFacadeException rfe) {
            returnCode = 3;
            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(rfe);
        } catch (TaskExecutionException tee) {
            returnCode = 3;
            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(tee);
        }
        return returnCode;
    }



    /**
     * Returns a string containing the reason why this task
     * is not executable.
     * @return String reason if not executable otherwise an empty string
     */
    public String getUnexecutableMessage() {
        // Example: with status 3 the result is the UNKNOW_ERROR resource text followed directly by
        // the failure text, with no separator.
        if (status == 3) {
            return unexecutableMessage + failureMessage;
        }
        return unexecutableMessage;
    }

    public String getExecutionFailureMessage()
    {
        return failureMessage;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfigurationBaseDn(String configurationBaseDn) {
        this.configurationBaseDn = configurationBaseDn;
    }

    /**
     * Starts as a generic resource string, so a message exists even before any failure.
     */
    private String failureMessage =
        PSWResourceSet.getString("taskResetConfiguration", "RESET_FAILURE");
    private String unexecutableMessage =
        PSWResourceSet.getString("taskResetConfiguration", "UNKNOW_ERROR");

    private String host = null;
    private int port = 389;
    private String dn = null;
    private String password = null;
    private String configurationBaseDn = null;   
}

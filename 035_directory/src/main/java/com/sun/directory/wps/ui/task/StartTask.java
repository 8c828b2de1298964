/*
 * Starts synchronization from the UI after checking that all installed connectors are linked. If
 * they are not, a yes/no warning dialog asks the user: No returns 4 without starting, and Yes
 * marks the connectors linked and goes on. A start notice that completes returns 2. Any exception
 * returns 3 and keeps a localized message, which getUnexecutableMessage hands back.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class StartTask extends AbstractTask
{
    /**
     * Null until a run fails and never cleared, so a later successful run still reports the
     * previous failure text.
     */
    private String failureMessage;

    public StartTask()
    {
        super(true);
        setExecutable(true);
    }

    public String getName()
    {
        return PSWResourceSet.getString("start", "NAME_SHORT");
    }

    public String getDescription()
    {
        return PSWResourceSet.getString("start", "DESCRIPTION");
    }

    public int doExecute()
    {
        int returnCode = 0;

        // Check if all installed connectors have been been linked.

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();

        try
        {
            if (!facade.haveAllInstalledConnectorsBeenLinked())
            {
                // showConfirmDialog returns CLOSED_OPTION when the dialog is closed, which is not
                // NO_OPTION, so closing it goes on as if the user chose Yes.
                if (JOptionPane.NO_OPTION ==
                    JOptionPane.showConfirmDialog(
                       (JFrame)PSWUtilities.getFramework(),
                       PSWResourceSet.getString("start", "RESYNC_PROMPT"),
                       getName(),
                       JOptionPane.YES_NO_OPTION,
                       JOptionPane.WARNING_MESSAGE))
                {
                    returnCode = 4;
                }
                else
                {
                    facade.setAllInstalledConnectorsHaveBeenLinked();
                }
            }

            // Only the declined prompt sets 4 before this point, so every other path reaches the
            // start notice.
            if (returnCode != 4)
            {
                fireTaskStatusChanged(PSWResourceSet.getString("start", "PROGRESS"));

                facade.notifySystemManagerToStartSynchronization();

                // Set only after the notice returns without throwing; if it throws, this line is
                // skipped and a catch sets 3.
                returnCode = 2;
            }
        }
        catch (RegistryFacadeException rfe)
        {
            returnCode = 3;

            Debug.println(0, "ERROR: SAVE CONFIGURATION FAILED");

            PSWDebug.logUnexpectedException(rfe, getClass());

            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(rfe);
        }
        catch (WPSyncConfigurationException wce)
        {
            returnCode = 3;

            Debug.println(0, "ERROR: SAVE CONFIGURATION FAILED");

            PSWDebug.logUnexpectedException(wce, getClass());

            failureMessage = ExceptionMessageInterpreter.getFullLocalizedMessage(wce);
        }
        catch (Exception e)
        {
            // Also catches runtime failures from the dialog or the facade; getLocalizedMessage may
            // return null, which leaves no message to show.
            returnCode = 3;

            Debug.println(0, "ERROR: SAVE CONFIGURATION FAILED");

            PSWDebug.logUnexpectedException(e, getClass());

            failureMessage = e.getLocalizedMessage();
        }

        return returnCode;
    }

    public String getUnexecutableMessage()
    {
        return failureMessage;
    }
}

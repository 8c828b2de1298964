/*
 * Saves the configuration with the shared save task, echoing its status messages. It first makes
 * sure SystemStatusTask is initialized from the shell properties CR_LDAP_CONN and CR_SUFFIX. A
 * return of 2 gives SUCCESS; otherwise the task's failure message goes to err with ERROR_1. Unlike
 * ResetHandler, an exception also propagates, wrapped in a ShellException with ERROR_1.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;
import com.sun.directory.wps.ui.shell.ShellHandler;
import com.sun.directory.wps.ui.task.SaveConfigurationTask;
import com.sun.directory.wps.ui.task.SystemStatusTask;
import com.sun.directory.wps.ui.task.TaskListener;

import netscape.ldap.LDAPConnection;

public class SaveHandler implements ShellHandler {

    public void execute(Shell shell, CommandParameters cp) throws ShellException {

        SystemStatusTask systemStatus = SystemStatusTask.getInstance();
        // Initialization happens only when no instance exists yet. The two properties must hold an
        // LDAPConnection and a String, or the casts fail.
        if (systemStatus == null) {
            SystemStatusTask.init((LDAPConnection)shell.getShellProperty(
                "CR_LDAP_CONN"), (String)shell.getShellProperty("CR_SUFFIX"));
        }

        SaveConfigurationTask task = SaveConfigurationTask.getInstance();

        TaskListener listener = new ConfigShellTaskListener(shell);
        
        task.addTaskListener(listener);
        try {
            int rc = task.doExecute();
            // 2 is the finished execution status
            if (rc == 2) {
                shell.setExitCode(ExitCode.SUCCESS);
            }
            else {
                shell.err.println(task.getExecutionFailureMessage());
                shell.setExitCode(ExitCode.ERROR_1);
            }
        }
        catch (Exception e) {
            // The exit code is recorded on the shell before the exception leaves this method.
            shell.setExitCode(ExitCode.ERROR_1);
            throw new ShellException(ExitCode.ERROR_1, e);            
        }
        finally {
            // Runs on the rethrow path too, so the listener never stays attached.
            task.removeTaskListener(listener);
        }
    }
    
}

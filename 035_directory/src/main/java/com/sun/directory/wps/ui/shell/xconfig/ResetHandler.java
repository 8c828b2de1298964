/*
 * Runs the shared reset-configuration task with a listener that echoes its status messages. The
 * outcome becomes the shell exit code rather than an exception. A return of 2 gives SUCCESS; any
 * other return, or an exception, gives ERROR_1, and the exception message is printed to err.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;
import com.sun.directory.wps.ui.shell.ShellHandler;
import com.sun.directory.wps.ui.task.ResetConfigurationTask;
import com.sun.directory.wps.ui.task.TaskListener;

public class ResetHandler implements ShellHandler {

    public void execute(Shell shell, CommandParameters cp) throws ShellException {

        ResetConfigurationTask task = ResetConfigurationTask.getInstance();

        TaskListener listener = new ConfigShellTaskListener(shell);
        
        task.addTaskListener(listener);
        try {
            int rc = task.doExecute();
            // 2 is the finished execution status
            if (rc == 2) {
                shell.setExitCode(ExitCode.SUCCESS);
            }
            else {
                shell.setExitCode(ExitCode.ERROR_1);
            }
        }
        catch (Exception e) {
            shell.err.println(e.getLocalizedMessage());
            shell.setExitCode(ExitCode.ERROR_1);
        }
        finally {
            // Removing in finally keeps listeners from piling up on the shared task instance
            // across repeated runs, including runs that fail.
            task.removeTaskListener(listener);
        }
    }
    
}

/*
 * Sets the sync flow direction for one operation: creation, modification or deletion. It reads the
 * direction and the setting through Utilities and picks the matching FlowTask. It then gives the
 * task the direction and runs it. Modification rejects Flow.NONE, and an unknown setting gives
 * NON_FATAL_ERROR_102. A task that finishes with a status other than Task.SUCCESS gives 103, and a
 * TaskExecutionException gives 104; both report the same "flow-setting-error" message.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.shell.Application;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.config.FlowTask;
import com.sun.directory.wps.ui.task.config.SetCreationFlow;
import com.sun.directory.wps.ui.task.config.SetDeletionFlow;
import com.sun.directory.wps.ui.task.config.SetModificationFlow;

public class FlowHandler extends ConfigShellHandler {

    public void execute (Shell shell, CommandParameters cp)
            throws ShellException {
                
        Application app = shell.getApplication();

        Flow flowType = Utilities.getFlowType(shell, cp);
        String flowSetting = Utilities.getFlowSetting(shell, cp);
        
        FlowTask task = null;
        if (FLOW_CREATION.equals(flowSetting)) {
            task = new SetCreationFlow();
        }
        else if (FLOW_MODIFICATION.equals(flowSetting)) {
            // check if flow-type is none
            if (flowType.equals(Flow.NONE)) {
                throw new ShellException(ExitCode.NON_FATAL_ERROR_101,
                    app.getResourceString("none-invalid-for-mod-flow"));
            }
            task = new SetModificationFlow();
        }
        else if (FLOW_DELETION.equals(flowSetting)) {
            task = new SetDeletionFlow();
        }
        else {
            // The message names this handler class and echoes the shell's current command line.
            throw new ShellException(ExitCode.NON_FATAL_ERROR_102,
                app.getResourceString
                    ("unable-to-handle-command", new Object[] {getClass().getName(), 
                        shell.getCurrentLine()}));
        }

        // The direction is applied after selection, so every branch sets it the same way before
        // the task runs.
        task.setFlowType(flowType);
        try {
            task.execute();
            // 2 is the finished execution status
            if (task.getExecutionStatus() != Task.SUCCESS) {
                throw new ShellException(ExitCode.NON_FATAL_ERROR_103,
                    app.getResourceString("flow-setting-error"));                
            }
        }
        catch (TaskExecutionException tee) {
            // Gives the same message as a bad status; only exit code 104 tells the two apart.
            throw new ShellException(ExitCode.NON_FATAL_ERROR_104,
                app.getResourceString("flow-setting-error"));                
        }

    }

}

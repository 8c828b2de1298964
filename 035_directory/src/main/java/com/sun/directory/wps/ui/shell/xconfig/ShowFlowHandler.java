/*
 * Reports the current flow direction for creation, modification and deletion. All three Get tasks
 * run before the type parameter is read. The requested settings then print as "setting:  keyword",
 * with Flow values turned back into the same keywords FlowHandler accepts. Without a type, the
 * order is modification, creation, deletion; an unrecognized type prints nothing. A
 * TaskExecutionException from any task stops the command before output, as NON_FATAL_ERROR_101.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.config.FlowTask;
import com.sun.directory.wps.ui.task.config.GetCreationFlow;
import com.sun.directory.wps.ui.task.config.GetDeletionFlow;
import com.sun.directory.wps.ui.task.config.GetModificationFlow;

import java.util.HashMap;
import java.util.Map;

public class ShowFlowHandler extends ShowHandler {

    /**
     * Shared by all instances and filled once when the class loads. A Flow missing from the map
     * yields null, which string concatenation prints as "null".
     */
    private static Map flowToString = new HashMap();

    static {
        flowToString.put(Flow.WINDOWS_TO_SUN, FLOW_TYPE_WIN_TO_DS);
        flowToString.put(Flow.SUN_TO_WINDOWS, FLOW_TYPE_DS_TO_WIN);
        flowToString.put(Flow.BIDIRECTIONAL, FLOW_TYPE_BIDIRECTIONAL);
        flowToString.put(Flow.NONE, FLOW_TYPE_NONE);
    }
       
    public void execute(Shell shell, CommandParameters cp) throws ShellException {
        
        try {
        
            Flow creationFlow = null;
            Flow modificationFlow = null;
            Flow deletionFlow = null;

            // One variable is reused for the three tasks; each result is read right after its
            // execute call, before the variable is replaced.
            FlowTask task = new GetCreationFlow();
            task.execute();
            creationFlow = task.getFlowType();
  
            task = new GetModificationFlow();    
            task.execute();
            modificationFlow = task.getFlowType();
        
            task = new GetDeletionFlow();    
            task.execute();
            deletionFlow = task.getFlowType();

            // For example, type=deletion with a bidirectional deletion flow prints "\tdeletion:
            // both".
            String type = getValue(TYPE, cp);
            if (type == null) {
                showOutput(shell, FLOW_MODIFICATION + ":  " + 
                    flowToString.get(modificationFlow));
                showOutput(shell, FLOW_CREATION + ":  " + 
                    flowToString.get(creationFlow));
                showOutput(shell, FLOW_DELETION + ":  " + 
                    flowToString.get(deletionFlow));
            }
            else if (FLOW_MODIFICATION.equals(type)) {
                showOutput(shell, FLOW_MODIFICATION + ":  " + 
                    flowToString.get(modificationFlow));
            }
            else if (FLOW_CREATION.equals(type)) {
                showOutput(shell, FLOW_CREATION + ":  " + 
                    flowToString.get(creationFlow));
            }
            else if (FLOW_DELETION.equals(type)) {
                showOutput(shell, FLOW_DELETION + ":  " + 
                    flowToString.get(deletionFlow));
            }
        }
        catch (TaskExecutionException tee) {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_101, tee);
        }
    }
    
}

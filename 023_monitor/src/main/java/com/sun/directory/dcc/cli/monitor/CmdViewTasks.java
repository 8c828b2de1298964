/*
 * Prints a hidden view-tasks table listing every task in the topology cache as type, server,
 * suffix, state, parameters and status details. Each column comes from its own private formatter
 * reading the TaskCacheEntry. The table gets Type as its sort column and Server as its secondary
 * one. A registry load failure replaces the table with the failure and its stack trace.
 */
package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SlapyUtils;
import com.sun.directory.dcc.core.TaskCacheEntry;

import java.util.Iterator;

class CmdViewTasks
    extends CmdView
{

    public CmdViewTasks()
    {}

    public String getName()
    {
        return "view-tasks";
    }

    public boolean isHidden()
    {
        return true;
    }

    private int _fragmentedSuffixCount = 0;
    private int _disabledAgmtCount = 0;

    protected void displayView()
    {
        if (getADSCache().lastLoadException() != null) {
            System.out.println("Failed to read the DSCC registry");
            getADSCache().lastLoadException().printStackTrace();
        }
        else {
            TablePrinter tp = new TablePrinter();
            tp.setSortColumnIndex(0); // Type
            tp.setSecondarySortColumnIndex(1); // Server
            tp.setAlignment(1, 1);

            // As in the servers view, the header row is printed only for a run that is neither
            // brief nor periodic.
            if (!getBooleanOptionArg(OPTION_BRIEF)
                && getRegularOptionArg(OPTION_PERIOD) == null)
            {
                tp.setHeaderSize(1);
                tp.print("Type");
                tp.print("Server");
                tp.print("Suffix");
                tp.print("State");
                tp.print("Parameters");
                tp.print("Status Details");
                tp.println();
            }

            Iterator it = getTopoCache().getAllTasks().iterator();
            while (it.hasNext()) {
                TaskCacheEntry task = (TaskCacheEntry) it.next();
                tp.print(taskTypeString(task));
                tp.print(serverString(task));
                tp.print(suffixString(task));
                tp.print(stateString(task));
                tp.print(parameterString(task));
                tp.print(informationString(task));
                tp.println();
            }
            tp.flush();
        }
    }

    public String getHelpDescription()
    {
        return "Displays server task monitoring view";
    }

    /**
     * Maps task types 1 to 5 to names; any other type shows its number, so type 9 becomes TASK[9].
     */
    private String taskTypeString(TaskCacheEntry task)
    {
        String result;

        switch (task.getType())
        {
            case 1:
                result = "IMPORT";
                break;
            case 2:
                result = "EXPORT";
                break;
            case 3:
                result = "BACKUP";
                break;
            case 4:
                result = "RESTORE";
                break;
            case 5:
                result = "INDEX";
                break;
            default:
                result = "TASK[" + task.getType() + "]";
                break;
        }

        return result;
    }

    private String serverString(TaskCacheEntry task)
    {
        return task.getServer().getHostnameAndPort();
    }

    /**
     * A task with no target replica shows - in the Suffix column.
     */
    private String suffixString(TaskCacheEntry task)
    {
        String result;

        ReplicaCacheEntry replica = task.getTargetReplica();
        if (replica != null) {
            result = replica.getSuffix().getDN();
        }
        else {
            result = "-";
        }

        return result;
    }

    /**
     * A running task is On-Going whatever its exit status; once finished, exit status 0 means
     * Succeeded and any other value Failed.
     */
    private String stateString(TaskCacheEntry task)
    {
        String result;

        if (task.isOnGoing()) {
            result = "On-Going";
        }
        else {
        if (task.getExitStatus() == 0) {
                result = "Succeeded";
            }
            else {
                result = "Failed";
            }
        }

        return result;
    }

    /**
     * Only types 1 and 2 get a parameter string; every other type shows -.
     */
    private String parameterString(TaskCacheEntry task)
    {
        String result;

        switch (task.getType())
        {
            case 1:
            case 2:
                result = importExportParameterString(task);
                break;
            default:
                result = "-";
                break;
        }
        
        return result.toString();
    }

    /**
     * Prefixes the LDIF path with From for type 1 and with To otherwise; without a path the cell
     * is -.
     */
    private String importExportParameterString(TaskCacheEntry task)
    {
        String result;
        String ldifPath = task.getLdifFile();

        if (ldifPath != null) {
            // Type 1 is an import, anything else here an export
            if (task.getType() == 1) {
                result = "From ";
            }
            else {
                result = "To ";
            }
            result = result + ldifPath;
        }
        else {
            result = "-";
        }

        return result;
    }

    /**
     * For a running task, shows the task-status property; for a finished one, shows the exit-code
     * property when it is nonzero.
     */
    private String informationString(TaskCacheEntry task)
    {
        String result;

        if (task.isOnGoing()) {
            result = SlapyUtils.getStringProp(task.getStateProperties(),
                "task-status", null);
            if (result != null) {
                // Status text containing a newline is replaced by - instead of being put into one
                // cell.
                if (result.indexOf((int) '\n') != -1) {
                    result = "-";
                }
                else {
                    // Text of 20 characters or more is cut to its first 20 and ... is appended, so
                    // a 25-character status becomes 23 characters and one of exactly 20 still gets
                    // the suffix.
                    if (result.length() >= 20) {
                        result = result.substring(0, 20) + "...";
                    }
                }
            }
            else {
                result = "-";
            }
        }
        else {
            // A missing exit-code property defaults to 0 and shows -; this reads the state
            // properties, not getExitStatus as stateString does.
            int exitStatus = SlapyUtils.getIntProp(task.getStateProperties(),
                "exit-code", 0);
            if (exitStatus == 0) {
                result = "-";
            }
            else {
                result = "Exit status is " + String.valueOf(exitStatus);
            }
        }

        return result;
    }
}

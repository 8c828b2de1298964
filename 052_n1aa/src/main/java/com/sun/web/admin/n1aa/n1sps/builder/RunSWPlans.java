/*
 * Runs a comma-separated list of software provisioning plans on one target host, one after
 * another, stopping at the first plan that fails. execute(Map) reads the plan names, host and
 * timeouts from the parameter map and hands the split names to execute(String[], ...), which
 * checks the host against GetSWProvisioningHosts, fills missing timeouts from database
 * configuration and calls execute_single per plan. execute_single runs a plan through the
 * inherited spsRunPlan, retrying with fewer options when the arguments are rejected, and adds each
 * successful run's output to planStati. spsLogPlanRunStatus keeps the latest task ID in planID,
 * which the loop in execute copies into planIDs for getTaskIds and printTaskIds, while print joins
 * the collected outputs.
 */
package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.executor.TaskID;
import com.sun.n1.sps.model.executor.TaskStatus;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Class object for Software provisioning support
 */
public class RunSWPlans extends SpsAbstractFunction {

    /**
     * Task IDs of the plans run, indexed like the plan name list; slots from the failing plan
     * onward are never filled.
     */
    private TaskID[] planIDs;

    /**
     * Latest task ID, written by spsLogPlanRunStatus (and by execute_single_old) and read by the
     * loop in execute right after each successful plan.
     */
    private TaskID planID;

    /**
     * Outputs of successful plan runs in run order; no method here clears it, so outputs from
     * several execute calls on one instance accumulate.
     */
    private Vector planStati;

    public static String PARAM_PLANNAME = SpsIdentifier.BUILDER_PARAM_PLANNAME;

    public static String PARAM_PLANTIMEOUT = SpsIdentifier.BUILDER_PARAM_PLANTIMEOUT;

    public static String PARAM_NATIVETIMEOUT = SpsIdentifier.BUILDER_PARAM_NATIVETIMEOUT;

    public static String PARAM_TARGET_HOST = SpsIdentifier.PARAM_TARGET_HOST;

    /**
     * Prefix of the database configuration keys, e.g. "none.builder.SWProvisioning.plan_timeout"
     * for the plan timeout default.
     */
    private String n1aaConfigParamPrefix = "none.builder.SWProvisioning.";

    /**
     * Stack frames of the most recently caught exception, kept so each frame can be logged as its
     * own line.
     */
    private StackTraceElement[] traceElements;

    /**
     * Starts with a one-slot array and an empty vector so getTaskIds and print return something
     * before any plan has run.
     */
    public RunSWPlans(){
        planIDs = new TaskID[1];
        planStati = new Vector();
    }

    /**
     * Each missing required parameter calls setError, and if getError then reports an error
     * nothing is run and false is returned; the timeouts may be null here because the other
     * execute falls back to database values.
     */
    public boolean execute(Map param) {
        String name = "RunSWPlans.execute(): ";    // for logging purposes
        String plan_name_list = (String)param.get(this.PARAM_PLANNAME);
        String target_host = (String)param.get(this.PARAM_TARGET_HOST);
        String plan_timeout = (String)param.get(this.PARAM_PLANTIMEOUT);
        String native_timeout =
                (String)param.get(this.PARAM_NATIVETIMEOUT);

        if (plan_name_list == null) {
            super.setError(this.PARAM_PLANNAME + " not set");
        }

        if (target_host == null) {
            super.setError(this.PARAM_TARGET_HOST + " not set");
        }

        if (super.getError() == null) {
            super.appendLog(LogManager.LOG_INFO, "execute(): plan names(s): '" + plan_name_list +
                    "', target host: " + target_host +
                    ", plan timeout: " + plan_timeout +
                    ", native timeout: " + native_timeout);

            // Splits on commas only, so "a/p1,a/p2" gives two plans, while "a/p1, a/p2" gives a
            // second name with a leading space.
            String[] plan_names = plan_name_list.split(",");
            return(execute(plan_names, target_host,
                    plan_timeout, native_timeout));
        } else {
            return(false);
        }
    }

    /**
     * Refuses hosts that GetSWProvisioningHosts does not allow, then runs the plans in list order;
     * the result is that of the last plan tried, or true for an empty list.
     */
    public boolean execute(String[] plan_name_list, String target_host,
            String plan_timeout, String native_timeout ) {
        String name = "RunSWPlans.execute(): ";
        boolean retval = true;
        GetSWProvisioningHosts ospHosts = new GetSWProvisioningHosts();

        if (!ospHosts.checkHostAllowance(target_host)) {
            super.setError(target_host +
                    " not configured for Software Provisioning");
            return(false);
        }

        // for timeouts, use db defaults if not set
        String config_value = this.n1aaConfigParamPrefix + "plan_timeout";
        // The assignment inside the condition queries the database only when no argument was
        // given; setError is called only when both the argument and the configuration value are
        // null.
        if ((plan_timeout == null) && (
                (plan_timeout = DatabaseManager.
                getConfigurationValue(config_value)) == null)) {
            super.setError(this.PARAM_PLANTIMEOUT + " not set (argument and database value: " +
                    config_value + ")");
        }
        config_value = this.n1aaConfigParamPrefix + "plan_nativetimeout";
        if ((native_timeout == null) && ((native_timeout =
                DatabaseManager.getConfigurationValue(config_value)) == null)) {
            super.setError(this.PARAM_NATIVETIMEOUT + " not set(argument and database value: " +
                    config_value + ")");
        }

        super.appendLog(LogManager.LOG_INFO, name + "plan list: " + plan_name_list +
                ", target host: " + target_host +
                ", plan timeout: " + plan_timeout +
                ", native timeout: " + native_timeout);

        // Replaces the constructor's one-slot array so that index i matches plan_name_list[i].
        this.planIDs = new TaskID[plan_name_list.length];

        // run the plans one after another, stop at the first failure
        for (int i = 0; i < plan_name_list.length &&
                (retval = (this.execute_single(plan_name_list[i],
                target_host, plan_timeout, native_timeout))); i++) {
            // This stores this.planID, the task ID of the run that execute_single just made.
            this.planIDs[i] = this.planID;
        }
        return(retval);
    }

    /**
     * Execute a single Plan.
     *
     *
     * @parameter plan_name the name of the plan to run
     * @parameter target_host the host on which to provision a software appliance
     * @parameter plan_timeout the plan timeout
     * @parameter native_timeout the native command timeout
     * @return    true if the plan ran successfully, false otherwise
     */
    private boolean execute_single(String plan_name, String target_host,
            String plan_timeout, String native_timeout ) {
        // Tries the plan at most three times: first with "+" variable settings and the component
        // option, then without variable settings, then also without the component option, moving
        // on only when spsRunPlan throws IllegalArgumentsException. Any other exception, or a plan
        // that runs but does not succeed, ends the loop at once with false.
        String name = "RunSWPlans.execute_single(): ";
        boolean retval = true;
        boolean try_with_vs = true;
        boolean try_with_comp = true;
        boolean installComp = false;
        String varsetName = null;
        super.appendLog(LogManager.LOG_DEBUG, name + "executing plan: " + plan_name +
                " on host " + target_host +
                ", plan timeout: " + plan_timeout +
                ", native timeout: " + native_timeout);
        Map args = new HashMap();
        boolean break_loop;
        do {
            // The loop repeats only when a catch block below sets break_loop to false for a retry.
            break_loop = true;
            args.clear();
            int last_slash_idx = plan_name.lastIndexOf('/');


            try {

                if ( try_with_vs ) {
                    // "+" asks for the default variable settings; null on a retry leaves them out.
                    varsetName = "+";
                } else {
                    varsetName = null;
                }
                boolean result = spsRunPlan(
                        plan_name, plan_timeout, native_timeout,
                        null, null, varsetName, target_host, try_with_comp );
                // A false result means the plan ran but did not succeed; its captured output is
                // put into the error text so the caller sees why.
                if (!result) {
                    super.setError("Error running plan " + plan_name
                            + " on host " + target_host
                            + "\noutput of running plan:\n" + super.getPlanRunOutput());
                    retval = false;
                }  else {
                    // Kept here so print can report the output of every successful plan.
                    this.planStati.addElement(super.getPlanRunOutput());
                }
            } catch (IllegalArgumentsException e) {
                // First try without using -vs option
                if ( try_with_vs ) {
                    // Dropping the variable settings is the first fallback, so the component
                    // option is still used on the second attempt.
                    try_with_vs = false;
                    break_loop = false;
                }
                // Second try without using -comp option
                else if ( try_with_comp ) {
                    try_with_comp = false;
                    break_loop = false;
                } else {
                    super.setError(e.getLocalizedMessage() +
                        "\narguments: " + args.toString());
                    retval = false;
                }
            } catch (AuthenticationException e) {
                // Logs the exception and every stack frame at error level before recording the
                // message, with no retry.
                super.appendLog(LogManager.LOG_ERROR,"AuthenticationException caugtht");
                traceElements = e.getStackTrace();
                super.appendLog(LogManager.LOG_ERROR, name + e.toString());
                for (int i = 0; i < traceElements.length; i++) {
                    super.appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
                }
                super.setError(e.getLocalizedMessage());
                retval = false;
            } catch (ClientException e) {
                super.appendLog(LogManager.LOG_ERROR,"ClientException caugtht");
                traceElements = e.getStackTrace();
                super.appendLog(LogManager.LOG_ERROR, name + e.toString());
                for (int i = 0; i < traceElements.length; i++) {
                    super.appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
                }
                super.setError(e.getLocalizedMessage());
                retval = false;
            } catch (Exception e) {
                super.setError(e.getLocalizedMessage());
                traceElements = e.getStackTrace();
                super.appendLog(LogManager.LOG_ERROR, name + e.toString());
                for (int i = 0; i < traceElements.length; i++) {
                    super.appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
                }
                e.printStackTrace();
                retval = false;
            }
        } while (!break_loop);

        return(retval);
    }


    /**
     * Execute a single Plan.
     *
     *
     * @parameter plan_name the name of the plan to run
     * @parameter target_host the host on which to provision a software appliance
     * @parameter plan_timeout the plan timeout
     * @parameter native_timeout the native command timeout
     * @return    true if the plan ran successfully, false otherwise
     */
    private boolean execute_single_old(String plan_name, String target_host,
            String plan_timeout, String native_timeout ) {
        // Builds the pe.p.run arguments itself instead of calling spsRunPlan, then fetches the run
        // summary with pe.p.lo into a byte stream and keeps it in planStati or the error.
        String name = "RunSWPlans.execute_single(): ";
        boolean retval = true;
        boolean try_with_vs = true;
        boolean try_with_comp = true;
        super.appendLog(LogManager.LOG_DEBUG, name + "executing plan: " + plan_name +
                " on host " + target_host +
                ", plan timeout: " + plan_timeout +
                ", native timeout: " + native_timeout);
        Map args = new HashMap();
        boolean break_loop;
        do {
            break_loop = true;
            args.clear();
            int last_slash_idx = plan_name.lastIndexOf('/');

            try {
                // ... looks sane, use it
                if ( try_with_comp ) {
                    // The "-vs" option is only added inside the "-comp" block, so once
                    // try_with_comp is false neither option is sent; e.g. attempt 1 sends both,
                    // attempt 2 only "-comp", attempt 3 neither.
                    args.put("-comp", "+");
                    if (try_with_vs) {
                        //++ use '+' to force using default settings
                        args.put("-vs", "+");
                    }
                }
                args.put("-PID", "NM:" + plan_name);
                args.put("-tar", "H:NM:" + target_host);
                args.put("-pto", plan_timeout);
                args.put("-nto", native_timeout);

                // The task ID returned here is needed as the "-ID" argument of the following
                // pe.p.lo call.
                this.planID = (TaskID)super.getSpsManager().sps_execute("pe.p.run", args);
                TaskStatus planStatus = null;
                ByteArrayOutputStream theOutStream = new ByteArrayOutputStream();
                // redefine the output stream to get the summary output
                super.getSpsManager().sps_setLocalOutputStream(theOutStream);
                args.clear();
                args.put("-ID", this.planID);
                super.getSpsManager().sps_execute("pe.p.lo", args);
                String theOutputString = new String(theOutStream.toByteArray());
                super.appendLog(LogManager.LOG_DEBUG, name + "Plan executing output: " + theOutputString);
                if (theOutputString.indexOf("Plan/Preflight Failed") == -1) {
                    super.setError(theOutputString);
                    retval = false;
                } else {
                    this.planStati.addElement(theOutputString);
                }
            } catch (IllegalArgumentsException e) {
                // First try without using -vs option
                if ( try_with_vs ) {
                    try_with_vs = false;
                    break_loop = false;
                }
                // Second try without using -comp option
                else if ( try_with_comp ) {
                    try_with_comp = false;
                    break_loop = false;
                } else {
                    super.setError(e.getLocalizedMessage() +
                        "\narguments: " + args.toString());
                    retval = false;
                }
            } catch (AuthenticationException e) {
                super.appendLog(LogManager.LOG_ERROR,"AuthenticationException caugtht");
                super.appendLog(LogManager.LOG_ERROR, "error: " + e.getCause().toString());
                super.setError(e.getLocalizedMessage());
                retval = false;
            } catch (ClientException e) {
                super.appendLog(LogManager.LOG_ERROR,"ClientException caugtht");
                super.appendLog(LogManager.LOG_ERROR, "class: " + e.getClass().toString());
                super.setError(e.getLocalizedMessage());
                retval = false;
            } catch (Exception e) {
                super.setError(e.getLocalizedMessage());
                e.printStackTrace();
                retval = false;
            }
        } while (!break_loop);

        return(retval);
    }

    /**
     * Keeps the task ID of the plan run, which spsRunPlan passes here, as planID.
     */
    public boolean spsLogPlanRunStatus(TaskID taskID) throws Exception {
        // Assigned before delegating, so planID holds this task ID even if the superclass call
        // throws.
        this.planID = taskID;
        return super.spsLogPlanRunStatus(taskID);
    }

    /**
     * returns the task IDs of the executed plans
     */
    public TaskID[] getTaskIds() {
        String name = "RunSWPlans.getTaskIds(): ";

        return(this.planIDs);
    }

    /**
     * Lists the stored task IDs, each followed by a newline, e.g. two plans give "id1\nid2\n".
     */
    public String printTaskIds() {
        String name = "RunSWPlans.printTaskIds(): ";
        String output = "";

        for (int i = 0; i < this.planIDs.length; i++) {
            output += this.planIDs[i].toString() + "\n";
        }

        return( output );
    }

    /**
     * returns the plan status
     */
    public String print() {
        String name = "RunSWPlans.print(): ";
        String output = "";

        // Joins the outputs with no separator between them and skips null entries.
        for ( Enumeration el = this.planStati.elements(); el.hasMoreElements(); ) {
            String plan_output = (String)el.nextElement();
            if (plan_output != null)
                output = output.concat(plan_output);
        }

        return(output);
    }
}

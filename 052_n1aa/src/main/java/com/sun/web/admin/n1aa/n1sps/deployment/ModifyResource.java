/*
 * Changes the run state of an installed component (start, stop or refresh) by looking it up
 * through the SPS, pinging the remote agent on its host, running a matching plan and recording the
 * resulting status in the database cache. Control passes through the three execute overloads in
 * turn: the Map version checks and parses the parameters, the String version builds a Resource
 * from the component's generated variables and host, and the Resource version pings, chooses and
 * runs plans and writes a ResourceCache row. A refresh runs the "online" plan and, if that fails,
 * falls back to the "offline" plan. Status codes written are 1 after a successful start or online,
 * 2 after a successful stop or offline, 0 after a failed start or stop, 3 after a failed offline,
 * and 4 when the host is unknown or unreachable.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.AppInstance;
import com.sun.n1.sps.model.host.Host;
import com.sun.n1.sps.model.host.HostID;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Description:  This function modifies the state of a resource. Resources include
 * InstalledComponentBeans.
 *
 */

public class ModifyResource extends SpsAbstractFunction {
    /**
     * Only STOP, START and REFRESH come out of the Map entry point; ONLINE and OFFLINE are
     * assigned inside execute(Resource, int) while a refresh is being carried out.
     */
    public static final int COMMAND_STOP = 0;
    public static final int COMMAND_START = 1;
    public static final int COMMAND_REFRESH = 2;
    public static final int COMMAND_ONLINE = 3;
    public static final int COMMAND_OFFLINE = 4;

    /**
     * Attempts to modify the state of the specified resource.
     * @param params     holds the id of the resource to be affected and the
     *                   command (start, stop or refresh) to perform on it.
     */

    public boolean execute(Map params) {
        String resourceID = null;
        int i_command = -1;

        // retrieve the resourceID parameter
        resourceID = (String)params.get(SpsIdentifier.PARAM_RESOURCEID);
        // A missing resource ID fails at once through setError, before any SPS or database call is
        // made.
        if (resourceID == null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCEID + "=" +
                  resourceID);

        // retrieve the command parameter
        String command = (String)params.get(SpsIdentifier.PARAM_COMMAND);
        if (command == null) {
            setError("unkown command");
            return false;
        }
        //extract the interger value of the function to perform
        if (command.toLowerCase().equals("start"))
            i_command = this.COMMAND_START;
        else if (command.toLowerCase().equals("stop"))
            i_command = this.COMMAND_STOP;
        else if (command.toLowerCase().equals("refresh"))
            i_command = this.COMMAND_REFRESH;
        else {
            // Matching is case-insensitive, so "Start" or "START" both give COMMAND_START (1); any
            // other word, including "online" or "offline", is rejected with the same message as a
            // null command.
            setError("unkown command");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_COMMAND + "=" +
                  command);

        //Function to perform logic to attempt to execute the requested function
        return execute(resourceID, i_command);
    }

    /**
     * Resolves the resource ID into a Resource: it fetches the installed component, reads its
     * generic variables, resolves its host and port, then delegates to execute(Resource, int) for
     * the real work.
     */
    public boolean execute(String resourceID, int command) {

        try {
            // Get the Details of the ResourceID PASSED from the SPS

            Map args = new HashMap();
            // The SPS call takes an array of IDs under the key "IDs", so the single ID is wrapped
            // in a one-element array.
            String[] id = new String[1];

            id[0] = resourceID;
            args.put("IDs", id);
            InstalledComponentBean[] bean =
                (InstalledComponentBean[]) getSpsManager().sps_execute(
                    "cdb.ic.la", args);

            // Exactly one bean must come back; a null result, zero beans or several beans are all
            // treated as failure, which is logged rather than passed to setError.
            if (bean == null || bean.length != 1) {
                appendLog(LogManager.LOG_ERROR,
                          "Unable to retrieve information about the resource from SPS ");
                return false;
            }

            GeneratedVariableSettings varSet = bean[0].
                getGeneratedVariableSettings();
            Resource r = new Resource();
            String compInstallPath = null;

            // Without generated variable settings the Resource cannot be filled in, so the method
            // stops here; otherwise name, group, type, environment type and install path come from
            // the "com.sun.sap#Generic" variables.
            if (varSet != null) {
                r.setComponentID(resourceID);
                r.setResourceName(varSet.getVarValue(
                    "com.sun.sap#Generic:resourceName"));
                r.setResourceGroup(varSet.getVarValue(
                    "com.sun.sap#Generic:groupName"));
                r.setResourceType(varSet.getVarValue(
                    "com.sun.sap#Generic:compType"));
                r.setEnvironmentType(varSet.getVarValue(
                    "com.sun.sap#Generic:envType"));
                r.setResourceInstallPath(varSet.getVarValue(
                    "com.sun.sap#Generic:installPath"));
            } else {
                setError("Unable to retrieve variables for the Resource " +
                         resourceID);
                return false;
            }

            // get the host name where it was installed

            HostID hID = bean[0].getHostID();
            Host h = null;
            // A failed host conversion is only logged and does not abort; h stays null, the
            // Resource gets no physical host, and the next overload then records status 4.
            try {
                h = (Host) getSpsManager().sps_convert(hID.toString(),
                    "com.sun.n1.sps.model.host.Host");
            } catch (Exception e) {
                appendLog(LogManager.LOG_ERROR,
                          "Unable to get the host on which the resource is installed");
            }

            if (h != null) {
                r.setPhysicalHost(h.getName());
                // setPort is called only when the host has an app remote agent instance; its
                // numeric port is stored as a string.
                AppInstance hostRA = h.getAppRA();

                if (hostRA != null) {
                    r.setPort(String.valueOf(hostRA.getPort()));
                }
            } else {
                appendLog(LogManager.LOG_ERROR,
                          "Unable to get the host on which the resource is installed");
            }

            return execute(r, command);
        } catch (Exception e) {
            appendLog(LogManager.LOG_ERROR, "Unable to access the SPS ");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true once the cache row is written, whether or not the plan succeeded, so the return
     * value reports the database write rather than the state change; it returns false on a missing
     * host, a database error or an unexpected exception.
     */
    public boolean execute(Resource r, int command) {
        try {

            // The cache entry takes its identity fields from the Resource; its status and
            // timestamp are set later depending on which path is taken.
            ResourceCache c = new ResourceCache();

            c.setComponentID(r.getComponentID());
            c.setResourceGroupName(r.getResourceGroup());
            c.setResourceName(r.getResourceName());
            String h = r.getPhysicalHost();

            // With no host there is nothing to ping, so status 4 is stored and false is returned
            // even when the database write succeeds.
            if (h == null) {
                appendLog(LogManager.LOG_ERROR,
                          "Unable to get the host on which the resource is installed");
                appendLog(LogManager.LOG_ERROR,
                          "Setting the resource status as unreachable");
                c.setStatus(4);
                c.setLastUpdate(new Date(System.currentTimeMillis()));

                try {
                    DatabaseManager.setResourceState(c);
                    appendLog(LogManager.LOG_DEBUG,
                                  "Write Database Cache " + c.print());
                    return false;
                } catch (SQLException e) {
                    appendLog(LogManager.LOG_ERROR,
                              "Unable to access the Database");
                    return false;
                }
            }
            c.setHostname(h);
            appendLog(LogManager.LOG_DEBUG,
                      "Got host " + h + " for installed component " +
                      r.getComponentID());

            boolean succ = false;

            try {
                // The ping uses the host name and the Resource's port converted to a string.
                succ = spsPingRemoteAgent(h, String.valueOf(r.getPort()));
            } catch (Exception e) {
                // When the ping throws, status 4 is recorded as for a null host, but true is
                // returned if the database write succeeds.
                appendLog(LogManager.LOG_ERROR,
                          "Got Exception while attempting to ping " +
                          h);
                c.setStatus(4);
                c.setLastUpdate(new Date(System.currentTimeMillis()));

                try {
                    DatabaseManager.setResourceState(c);
                    appendLog(LogManager.LOG_DEBUG,
                              "Write Database Cache " + c.print());
                    return true;
                } catch (SQLException sql) {
                    appendLog(LogManager.LOG_ERROR,
                              "Unable to access the Database");
                    return false;
                }
            }

            // A ping that returns false also gives status 4; no plan runs, and control falls
            // through to the shared database write at the end.
            if (!succ) {
                c.setStatus(4);
                c.setLastUpdate(new Date(System.currentTimeMillis()));
                appendLog(LogManager.LOG_ERROR,
                          "Unable to ping " + r.getPhysicalHost());
                appendLog(LogManager.LOG_DEBUG,
                          "sietting the state of the resource as unreachable ");
            } else {
                // Plan names and timeout keys are looked up first by resource type and then by the
                // action name ("stop", "start", "online", "offline"); when the type has no plan
                // map, getGDSResPlan is called with a numeric selector instead.
                Map allPlans = SpsUtil.getSPSPlanInfo();
                Map resourcePlans = (Map) allPlans.get(r.getResourceType());
                String planToRun = null;
                Vector planParams = new Vector();

                String compInstallPath = r.getResourceInstallPath();

                // The install path is always the first plan parameter; the branches below may
                // append more.
                planParams.add(compInstallPath); // add ci path param
                Map planTimeouts = SpsUtil.getSPSPlanTimeouts();
                Map timeouts = (Map) planTimeouts.get(r.getResourceType());
                String ptoKey = null;

                // ptoKey is the name of a configuration entry, not the timeout itself; the value
                // is read from the database after a plan has been chosen.
                if (command == this.COMMAND_STOP) {
                	if(timeouts != null)
	                    ptoKey = (String) timeouts.get("stop");
                    if (resourcePlans != null) {
                        planToRun = (String) resourcePlans.get("stop");
                    } else {
                        planToRun = this.getGDSResPlan(r.getResourceType(),
                            3);
                    }

                    // Stop plans get extra parameters: the Oracle DB stop plan gets "immediate",
                    // and every plan except the logical-host and NFS stop plans gets "true". For
                    // example StopOracleDBPlan runs with [installPath, "immediate", "true"], while
                    // StopNFSPlan runs with just [installPath].
                    if ((planToRun != null) && (!planToRun.equals(""))) {

                        if (planToRun.equals(
                            "/com/sun/sap/StopOracleDBPlan")) {
                            planParams.add("immediate");
                        }
                        if ((!planToRun.equals(
                            "/com/sun/sap/StopLogicalHostPlan")) &&
                            (!planToRun.equals("/com/sun/sap/StopNFSPlan")))
                        planParams.add("true");
                    }
                } else if (command == this.COMMAND_START) {
                	if(timeouts != null)
                    	ptoKey = (String) timeouts.get("start");

                    if (resourcePlans != null) {
                        planToRun = (String) resourcePlans.get("start");
                    } else {
                        planToRun = this.getGDSResPlan(r.getResourceType(),
                            2);
                    }

                    if ((planToRun != null) && (!planToRun.equals(""))) {
                        // Only these four start plans get "false" appended; any other start plan
                        // receives only the install path.
                        if ((planToRun.equals("/com/sun/sap/StartCIPlan")) ||
                            (planToRun.equals("/com/sun/sap/StartHASPlan")) ||		
                            (planToRun.equals("/com/sun/sap/StartOracleDBPlan")) || 
                            (planToRun.equals("/com/sun/sap/StartAppServerPlan"))) {
                            planParams.add("false");
                        }
                    }
                } else if (command == this.COMMAND_REFRESH) {
                	if(timeouts != null)
                    	ptoKey = (String) timeouts.get("online");
                    if (resourcePlans != null) {
                        planToRun = (String) resourcePlans.get("online");
                    } else {
                        planToRun = this.getGDSResPlan(r.getResourceType(),
                            5);
                    }
                    // Turning the command into ONLINE lets the fallback check and the switch below
                    // treat a refresh as an online attempt.
                    command = this.COMMAND_ONLINE;
                }

                // When no plan is found the method returns true without writing the cache, so the
                // stored status stays as it was.
                if ((planToRun == null) || (planToRun.equals(""))) {
                    appendLog(LogManager.LOG_DEBUG,
                              "No plan available to run for resource " +
                              r.getResourceName());
                    return true;
                }
                String pto = null;
                // With no timeout key, pto stays null and is passed to spsRunPlan as null.
                if (ptoKey != null) {
                    pto = DatabaseManager.getConfigurationValue(ptoKey);
                    appendLog(LogManager.LOG_DEBUG,
                              "Got timeoutout from db  " + pto);
                }
                appendLog(LogManager.LOG_DEBUG,
                          "Running plan " + planToRun);

                // The parameter file is built once and also reused by the offline fallback, then
                // deleted after the status has been set.
                String ipFile = spsConstructPlanParamFile(planToRun, planParams);

                succ = spsRunPlan(planToRun, pto, null, null, ipFile, null,
                                  r.getPhysicalHost(), false);

                // if bringing the resource online failed, take it offline instead
                if ((succ == false) && (command == this.COMMAND_ONLINE)) {

                    // The offline fallback reuses the parameter file built for the online plan;
                    // pto is replaced only when the type has a timeout map.
                    command = this.COMMAND_OFFLINE;
                    if(timeouts != null) {
                    	ptoKey = (String) timeouts.get("offline");
                    	pto = DatabaseManager.getConfigurationValue(
                            ptoKey);
                    }

                    if (resourcePlans != null) {
                        planToRun = (String) resourcePlans.get("offline");
                    } else {
                        planToRun = this.getGDSResPlan(r.getResourceType(),
                            6);
                    }
                    succ = spsRunPlan(planToRun, pto, "10", null, ipFile,
                                      null,
                                      r.getPhysicalHost(), false);

                }

                // The timestamp is set before the switch, so every plan outcome records the time
                // it was evaluated.
                c.setLastUpdate(new Date(System.currentTimeMillis()));
                // Based on the command set the new state of the resource in our cache
                switch (command) {
                case COMMAND_STOP:
                    appendLog(LogManager.LOG_INFO,
                              "Stopping Resource ID " +
                              r.getComponentID() +
                              " on host " + c.getHostname());
                    // A successful stop gives status 2; a failed stop gives 0.
                    if (succ)
                        c.setStatus(2);
                    else
                        c.setStatus(0);
        
                    appendLog(LogManager.LOG_INFO, "Resource " +
                              c.getResourceName() +
                              " = " + c.getStatus());
                    break;

                case COMMAND_START:
                    appendLog(LogManager.LOG_INFO,
                              "Starting Resource ID " +
                              r.getComponentID() +
                              " on host " + c.getHostname());
                    // A successful start gives status 1; a failed start gives 0.
                    if (succ)
                        c.setStatus(1);
			            else
                        c.setStatus(0);                		
                    appendLog(LogManager.LOG_INFO, "Resource " +
                              c.getResourceName() +
                              " = " + c.getStatus());
                    break;

                case COMMAND_ONLINE:
                    appendLog(LogManager.LOG_INFO,
                              "Refresh Resource ID " +
                              r.getComponentID() +
                              " on host " + c.getHostname());
                    // This case is reached only after the online plan succeeded, because a failed
                    // online switches the command to OFFLINE, so status 1 is set without a check.
                    c.setStatus(1);
                    appendLog(LogManager.LOG_INFO, "Resource " +
                              c.getResourceName() +
                              " = " + c.getStatus());
                    break;

                case COMMAND_OFFLINE:
                    appendLog(LogManager.LOG_INFO,
                              "Refresh Resource ID " +
                              r.getComponentID() +
                              " on host " + c.getHostname());
                    // After an online failure, a successful offline fallback gives status 2 and a
                    // failed one gives status 3.
                    if (succ) {
                        c.setStatus(2);  
                    }else
                        c.setStatus(3); 
                    appendLog(LogManager.LOG_INFO, "Resource " +
                              c.getResourceName() +
                              " = " + c.getStatus());
                    break;

                default:
                    appendLog(LogManager.LOG_ERROR,
                              "Modify Resource: Unknown command!");
                    return false;
                }

                spsDeleteFile(ipFile);
            }

            // This single write covers both the unreachable case (status 4) and every plan outcome
            // that reaches the end of the switch.
            try {
                DatabaseManager.setResourceState(c);
                appendLog(LogManager.LOG_DEBUG,
                          "Write Database Cache " + c.print());
                return true;
            } catch (SQLException e) {
                appendLog(LogManager.LOG_ERROR,
                          "Unable to access the Database");
                return false;
            }
        } catch (Exception e) {
            appendLog(LogManager.LOG_ERROR, "Unable to access the SPS ");
            e.printStackTrace();
            return false;
        }
    }
}

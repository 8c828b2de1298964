package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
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
 * Implementation of SPS Modify Resource Group Function.
 *
 */
public class ModifyResourceGroup extends SpsAbstractFunction {

    /**
     * stop operation
     */
    public static final int COMMAND_STOP = 0;

    /**
     * start operation
     */
    public static final int COMMAND_START = 1;

    /**
     * refresh the ResourceGroup operation
     */
    public static final int COMMAND_REFRESH = 2;

    /**
     * refresh all the ResourceGroup operation
     */
    public static final int COMMAND_REFRESHALL = 3;

    // status of thread operation
    private boolean refreshStatus = true;
    private boolean refreshAllStatus = true;

    /**
     * Constructor
     */
    public ModifyResourceGroup() {
        super();
    }

    /**
     * Runs the spscommand in an SPS agent
     * to start, stop or refresh resource groups
     * Accepts Map argument params:
     * <UL>
     * <LI> <I>command</I> <B>required</B>
     * Should be one of "start", "stop", "refresh" or "refreshall".
     * <LI> <I>resourceGroupID</I> <B>required</B> unless command is "refreshall"
     * The SPS component ID of the resource group.
     * <LI> <I>serverGroup</I> <B>required</B> if command is "refreshall"
     * The server group whose resource groups are refreshed.
     *</UL>
     *
     * @param params Map argument to hold method parameters.
     *
     * @return success status of operation
     */
    public boolean execute(Map params) {
        int i_command = -1;
        String resourceGroupID = null;
        String resourceGroup = null;

        // verify validity of parameters
        // command
        String command = (String)params.get(SpsIdentifier.PARAM_COMMAND);
        if (command == null) {
            setError("unkown command");
            return false;
        } else {
            // Command matching ignores case, so "Start" and "START" both select COMMAND_START.
            if (command.toLowerCase().equals("start")) {
                i_command = COMMAND_START;
            } else if (command.toLowerCase().equals("stop")) {
                i_command = COMMAND_STOP;
            } else if (command.toLowerCase().equals("refresh")) {
                i_command = COMMAND_REFRESH;
            } else if (command.toLowerCase().equals("refreshall")) {
                // refreshall is handled before the resource group ID check, so it needs only the
                // server group parameter and returns directly.
                String serverGroup =
                    (String)params.get(SpsIdentifier.PARAM_SERVER_GROUP);
                if (serverGroup == null) {
                    setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
                    return false;
                }
                appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SERVER_GROUP + "=" + serverGroup);
                return refreshAll(serverGroup);
            } else {
                setError("unkown command");
                return false;
            }
        }

        // The log shows the command text with its numeric code, for example "stop(0)".
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_COMMAND + "=" + command + "(" + i_command + ")");

        //resourceGroupID
        resourceGroupID=(String)params.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
        if(null==resourceGroupID) {
            setError(SpsIdentifier.PARAM_RESOURCE_GROUPID+" not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCE_GROUPID+"="+resourceGroupID);

        // execute command
        return execute(resourceGroupID, i_command);
    }

    /**
     * Convience method to start, stop or refresh a resource group
     *
     * @param resourceGroupID The SPS Resource Group ID of the Resource
     *      Group to stop or start
     * @param command Either
     *<UL>
     *<LI>COMMAND_START (1)
     *<LI>COMMAND_STOP (0)
     *<LI>COMMAND_REFRESH (2)
     *</UL>
     *
     * @return success status of operation
     */
    public boolean execute(String resourceGroupID, int command) {
       return execute(resourceGroupID, command, false);
    }

    /**
     * Convience method to start, stop or refresh a resource group
     *
     * @param resourceGroupID The SPS Resource Group ID of the Resource
     *      Group to stop or start
     * @param command Either
     *<UL>
     *<LI>COMMAND_START (1)
     *<LI>COMMAND_STOP (0)
     *<LI>COMMAND_REFRESH (2)
     *</UL>
     *
     * @param forceStart Indicates whether to force a start if a resource
     *      is stopped alone
     *
     * @return success status of operation
     */
    public boolean execute(String resourceGroupID, int command, boolean forceStart) {
        // ok stays true on the start and stop paths; only a refresh replaces it, with
        // refreshStatus.
        boolean ok = true;
        InstalledComponentBean[]  comp = null;
        Map args = new HashMap();

        // find host of resource group
        String[] id  = new String[1];
        id[0] = resourceGroupID;
        args.put("IDs", id);

        try {
            comp = (InstalledComponentBean[])getSpsManager().
                sps_execute("cdb.ic.la", args) ;
        } catch(Exception e) {
            appendLog(LogManager.LOG_ERROR,
                      "Unable to retrive information about resource group from SPS "+
                      resourceGroupID);
            return false;
        }
        // Exactly one installed component must come back for the single ID requested; zero or
        // several results abort without touching stored status.
        if(comp==null || comp.length!=1) {
            appendLog(LogManager.LOG_ERROR,
                      "Unable to retrieve information about the resource from SPS ");
            return false;
        }

        // look up the host of the resource group
        com.sun.n1.sps.model.host.HostID hID = comp[0].getHostID() ;
        Host groupHost = null;

        try {
            groupHost = (Host)getSpsManager().sps_convert(hID.toString(),
                    "com.sun.n1.sps.model.host.Host") ;
        } catch(Exception e) {
            // try to update the resourcess to state to ERROR
            return markResourcesError(resourceGroupID, command);
        }
        if (groupHost == null) {
            // try to update the resourcess to state to ERROR
            return markResourcesError(resourceGroupID, command);
        }

        // ping the host to ensure it is up and available
        boolean succ = false;
        try {
            succ = spsPingRemoteAgent(groupHost.getAppRA().getIPAddress(),
                    String.valueOf(groupHost.getAppRA().getPort()));
        } catch (Exception e) {
            appendLog(LogManager.LOG_ERROR,
                      "Got Exception while attempting to ping "+
                      groupHost.getName());
            // try to update the resourcess to state to ERROR
            return markResourcesError(resourceGroupID, command);
        }
        if (!succ) {
            appendLog(LogManager.LOG_ERROR,
                      "Unable to ping "+groupHost.getName());
            // try to update the resourcess to state to ERROR
            return markResourcesError(resourceGroupID, command);
        }

        ListResources ls = new ListResources();
         ls.setSchedulingJob(getSchedulingJob());
        // The listing is done for every command, but start and stop only use it for the timeout.
        // Only a refresh fails when it does not succeed.
        boolean listResult = ls.execute(resourceGroupID, groupHost);

        try {
            GeneratedVariableSettings varSet =
                comp[0].getGeneratedVariableSettings();

            if (command == COMMAND_START || command == COMMAND_STOP) {

                String groupName = null;
                if( varSet != null ) {
                    groupName =
                        varSet.getVarValue("com.sun.sap#Generic:groupName");
                    appendLog(LogManager.LOG_DEBUG,
                              "Got host "+groupHost.getName()+
                              " for installed component "+resourceGroupID);
                } else {
                    setError("Unable to retrieve groupName for the Resource group "+resourceGroupID);
                    return false;
                }

                // set up parameters to pass to plan
                Vector planParams = new Vector();
                String planToRun = null;
                planParams.add(groupName);

                if (command == COMMAND_STOP) {
                    planToRun = "/com/sun/sap/StopGroupPlan";
                    // StopGroupPlan receives the group name, then "immediate", then "true".
                    // StartGroupPlan receives the group name and the forceStart flag as the text
                    // "true" or "false". The order is the plan's positional parameter order.
                    planParams.add("immediate");
                    planParams.add("true");
                } else if (command == COMMAND_START) {
                    planToRun = "/com/sun/sap/StartGroupPlan";

                    if (forceStart)
                        planParams.add("true");
                    else
                        planParams.add("false");
                }

                appendLog(LogManager.LOG_DEBUG, "Running plan " + planToRun);

                String ipFile = spsConstructPlanParamFile(planToRun,
                        planParams);

                String pto = null;

                Resource[] rsrcs = ls.getResources();

                // The timeout is only computed when the resource listing succeeded; otherwise pto
                // stays null and the plan runs with null as its timeout.
                if (listResult) {
                    if (rsrcs != null) {
                        pto = calculateGroupTimeout(rsrcs, command);
                    }
                }

                appendLog(LogManager.LOG_INFO,
                          "Got group plan timeout "+pto);
                succ = spsRunPlan(planToRun, pto, null, null, ipFile,
                        null, groupHost.getName(), false);

                // Update status of resources in group in the database
                int status = 0;

                // The parameter file is removed before the status bookkeeping, because the plan
                // has already consumed it.
                spsDeleteFile(ipFile);
                switch(command){
                    case COMMAND_START:
                    appendLog(LogManager.LOG_INFO,
                              "Starting Resource group ID "+
                              resourceGroupID+" on host "+groupHost.getName());
                        if (succ) {
                            status = 1;
                        }
                        break;
                    case COMMAND_STOP:
                        appendLog(LogManager.LOG_INFO,
                                  "Stopping Resource group ID "+
                                  resourceGroupID+" on host "+groupHost.getName());
                        if (succ) {
                            status = 2;
                        }
                        break;
                    default:
                        appendLog(LogManager.LOG_ERROR, "Modify Resource group: Unkown command!");
                        return false;
                }

                updateResourcesStatus(resourceGroupID, status);

                return succ;
            } else if (command == COMMAND_REFRESH) {
                if(!listResult) {
                    setError("fetching list of resources failed");
                    return false;
                }

                Resource[] r = ls.getResources();
                // ListResources may succeed yet give no array; that is treated as a failed
                // listing.
                if (r == null) {
                    setError("fetching list of resources failed");
                    return false;
                }

                // Threads to speed up the refresh operation
                ThreadGroup grp = new ThreadGroup("Modify Resource Thread Group");
                // Each resource is refreshed on its own thread, with its index used only for log
                // messages.
                for (int i = 0; i < r.length; i++) {
                    ModifyResourceGroupThread thread =
                        new ModifyResourceGroupThread(grp);
                    thread.execRefresh(r[i], command, i);
                }

                // Number of active client thread left.
                int n = 0;

                // Wait until the client threads have exited.
                do {
                    try {
                        n = grp.activeCount();
                        if (n > 0) {
                        // Wait for some active clients.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ignore) {
                    }
                } while (n > 0);

                appendLog(LogManager.LOG_DEBUG, "ModifyResourceGroup: Check for SunCluster resource group status");

                // envType is read without a null check. A missing variable throws, and the outer
                // catch then reports a master server communication failure.
                String envType = varSet.getVarValue("com.sun.sap#Generic:envType");

                if (envType.equalsIgnoreCase("sc")) {
                    ResourceCache c = null;
                    try {
                        c = DatabaseManager.getResourceGroupState(r);
                    } catch (SQLException e) {
                        appendLog(LogManager.LOG_ERROR, "ModifyResourceGroup: Error in getting group status");
                    }
                    // A null cache, for example after the SQLException above, skips the failover
                    // check without failing the refresh.
                    if (c != null) {
                        appendLog(LogManager.LOG_DEBUG,
                                  "ModifyResourceGroup: Group status is " +
                                  c.getStatus());

                        // status 2: group is OFFLINE
                        if (c.getStatus() == 2) {
                            appendLog(LogManager.LOG_INFO,
                                      "ModifyResourceGroup: Found group in OFFLINE state");
                            appendLog(LogManager.LOG_INFO,
                                      "ModifyResourceGroup: Checking group failover scenario in SunCluster to update the masterserver database");

                            String vHostName = varSet.getVarValue("com.sun.sap#Generic:targetRefName");

                            appendLog(LogManager.LOG_DEBUG,
                                      "ModifyResourceGroup: Group's virtual host name is " +
                                      vHostName);

                            args = new HashMap();
                            args.put("ID", "NM:"+vHostName);
                            Host vHost= null;
                            try {
                                vHost = (Host) getSpsManager().sps_execute("hdb.h.lo",args);
                            } catch(Exception e) {
                                appendLog(LogManager.LOG_ERROR,
                                          "ModifyResourceGroup: Error in getting  the virtual host details using hdb.h.lo command");
                            }

                            // If the virtual host lookup fails, vHost stays null and the check
                            // ends without error.
                            if (vHost != null) {
                                String nodeList = vHost.getVarValue("nodeList");

                                if (nodeList != null && !nodeList.equals("")) {
                                    appendLog(LogManager.LOG_INFO,
                                              "ModifyResourceGroup: Checking the group status on nodes " +
                                              nodeList);

                                    String groupName = varSet.getVarValue("com.sun.sap#Generic:groupName");

                                    // SunCluster
                                    Vector planParams = new Vector();
                                    planParams.add(groupName);
                                    // construct plan parameter file
                                    String paramFile = spsConstructPlanParamFile("/com/sun/sap/IsSCResourceGroupOnlinePlan", planParams);

                                    // The nodeList value is comma separated; for example "a, b"
                                    // yields "a" and " b", and the trim below turns the second
                                    // into "b".
                                    String[] nodes = nodeList.split(",");

                                    for (int i = 0; i < nodes.length; i++) {
                                        // The node that SPS reports as the group's host is
                                        // skipped. The comparison uses the untrimmed entry, while
                                        // the plan below runs on the trimmed name.
                                        if (nodes[i].equals(groupHost.getName())) {
                                            appendLog(LogManager.LOG_DEBUG,
                                                      "ModifyResourceGroup:Skipping the host " +
                                                      nodes[i] +
                                                      " ,since the group is OFFLINE on this host originally");
                                        } else {
                                            String destHost = nodes[i].trim();

                                            appendLog(LogManager.LOG_DEBUG,
                                                      "ModifyResourceGroup: Running IsSCResourceOnlinePlan on host " +
                                                      destHost);

                                            try {
                                                // check whether the group otherwise ONLINE on this host in SunCluster
                                                succ = spsRunPlan("/com/sun/sap/IsSCResourceGroupOnlinePlan",
                                                        null, null, null, paramFile, null, destHost, false);
                                            } catch(Exception e) {
                                                appendLog(LogManager.LOG_ERROR,
                                                          "ModifyResourceGroup: Exception while  running plan /com/sun/sap/IsSCResourceGroupOnlinePlan on host "
                                                          + destHost);
                                                // A plan failure on one node only moves on to the
                                                // next node.
                                                continue;
                                            }

                                            if (succ) {
                                                appendLog(LogManager.LOG_INFO,
                                                          "ModifyResourceGroup: Found the group ONLINE on node " + destHost);
                                                appendLog(LogManager.LOG_INFO,
                                                          "ModifyResourceGroup: Moving the group to " +
                                                          destHost +
                                                          " in a markOnly fashion to update the masterserver database");

                                                MoveResourceGroup moveGroup = new MoveResourceGroup();

                                                boolean forceMove = true;
                                                boolean undoOnError = true;
                                                boolean fakeMove = true;

                                                // self-healing code to make this as a move without actually doing it
                                                refreshStatus =
                                                    moveGroup.execute(resourceGroupID, destHost, forceMove, undoOnError, fakeMove);
                                                if (!refreshStatus) {
                                                    appendLog(LogManager.LOG_ERROR,
                                                              "ModifyResourceGroup: Error in  moving the group to node " +
                                                              destHost + " as part of " + " SunCluster resource group refresh operation");
                                                    break;
                                                } else {
                                                    // we face a failover
                                                    appendLog(LogManager.LOG_INFO,
                                                              "ModifyResourceGroup: Successfully  failed over the group to node " +
                                                              destHost + " as part " + " of the SunCluster resource group refresh operation ");
                                                    break;
                                                } // of else
                                            } else {
                                                appendLog(LogManager.LOG_DEBUG,
                                                          "ModifyResourceGroup: The SunCluster group" +
                                                          groupName + " is not ONLINE on host " +
                                                          destHost);
                                            } // of else
                                        } // of else
                                    } // of outer for

                                    // delete the parameter file
                                    spsDeleteFile(paramFile);
                                } // of if

                                else {
                                    appendLog(LogManager.LOG_DEBUG,
                                              "ModifyResourceGroup: Nodelist not set for in virtual host "
                                              + vHost.getName());
                                    // Returns the current ok, which is still true at this point,
                                    // without reading refreshStatus.
                                    return ok;
                                } // of else
                            } // of outer if

                            appendLog(LogManager.LOG_INFO,
                                      "ModifyResourceGroup: Done checking the group failover scenario");
                        } // of outer if
                    } // of outer if
                } // of if


                // The result is refreshStatus, which starts true and is only ever set false by a
                // failed per-resource refresh thread or a failed fake move. A failure from an
                // earlier call on this same object is therefore still reported here.
                ok = refreshStatus;
            }
        } catch (Exception e) {
            appendLog(LogManager.LOG_ERROR,
                      "Unable to communicate with SPS master server");
            setError("Unable to communicate with SPS master server");
            e.printStackTrace();
            return false;
        }
        return ok;
    }

    /**
     * Convience method to refresh all the resource groups
     * in a server group
     *
     * @param serverGroup The name of the server group
     *
     * @return success status of operation
     */
    private boolean refreshAll(String serverGroup) {
        boolean ok = true;
        ListResourceGroups listResourceGroupFunc = new ListResourceGroups();
         listResourceGroupFunc.setSchedulingJob(getSchedulingJob());

        Map args = new HashMap();
        args.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup);

        boolean succ = listResourceGroupFunc.execute(args);

        if(!succ) {
            setError("fetching list of resources groups for the server group failed");
            return false;
        }

        ResourceGroup[] resourceGroups = listResourceGroupFunc.getResourceGroups();

        // A successful listing that yields no array is still treated as a failure.
        if(resourceGroups == null) {
            setError("fetching list of resource groups failed");
            return false;
        }

        // Threads to speed up the refresh all operation
        ThreadGroup refreshAllgrp = new ThreadGroup("Modify Resource Refreshall thread Group");
        for (int i = 0; i < resourceGroups.length; i++) {
            ModifyResourceGroupThread thread =
                new ModifyResourceGroupThread(refreshAllgrp);
            // Each group is refreshed on its own thread, identified by its component ID.
            thread.exec(resourceGroups[i].getComponentID(),
                                  COMMAND_REFRESHALL, i);
        }

        // Number of active client thread left.
        int n = 0;

        // Wait until the client threads have exited.
        do {
            try {
                n = refreshAllgrp.activeCount();
                if (n > 0) {
                    // Wait for some active clients.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException ignore) {
            }
        } while (n > 0);

        ok = refreshAllStatus;



        return ok;
    }

    /** Sets the resources of the group to ERROR when its host cannot be reached.
    *
    * @return false for a start or stop, otherwise whether the update succeeded
    */
    private boolean markResourcesError(String resourceGroupID, int command) {
        return updateResourcesStatus(resourceGroupID, 4)
            && command != COMMAND_START && command != COMMAND_STOP;
    }

    /** Convience method to update the status of a resources on a resource group
    *
    * @param resourceGroupID The SPS ID of the resource group
    * @param resourceStatus Status of the resource in future
    *
    * @return success status of operation
    */
    private boolean updateResourcesStatus(String resourceGroupID,
        int resourceStatus) {

        ListResources ls = new ListResources();
        Map args = new HashMap();
        appendLog(LogManager.LOG_DEBUG, "Update status " + resourceGroupID +
                  " with status " + resourceStatus);

        args.put(SpsIdentifier.PARAM_RESOURCE_GROUPID, resourceGroupID);

        // The resources are listed again through the Map form, independent of any listing the
        // caller holds.
        boolean succ = ls.execute(args);
        if(!succ) {
            appendLog(LogManager.LOG_ERROR, "Unable to update the status of resource in group " +
                      resourceGroupID +" to status " + resourceStatus);
            setError("fetching list of resources failed");
            return false;
        }
        Resource[] r = ls.getResources();
        ResourceCache c = null;
        try {
            if (r != null) {
                // Resources without a database row are logged and skipped. Only an SQLException
                // makes this method return false.
                for (int i=0; i<r.length; i++) {
                    c = DatabaseManager.getResourceState(r[i].getComponentID(),
                        r[i].getPhysicalHost());
                    if ( c != null) {
                        // update status
                        appendLog(LogManager.LOG_DEBUG,
                                "Updating status for resouce " +
                                r[i].getResourceName());
                        c.setStatus(resourceStatus);
                        // The last-update time is stamped with the current time on every status
                        // write.
                        c.setLastUpdate(new Date(System.currentTimeMillis()));
                        DatabaseManager.setResourceState(c);
                        appendLog(LogManager.LOG_DEBUG, "Write Database Cache " + c.print());
                    } else {
                        appendLog(LogManager.LOG_ERROR, " resource not present in the db, unable to update the " +
                                  "status of resource " + r[i].getResourceName());
                    }
                }
            }
        } catch (SQLException e) {
             appendLog(LogManager.LOG_ERROR, "Unable to access the Database");
             return false;
        }
        return true;
    }

    /*
     * Calculate a timeout parameter for the resource group plans based on the
     * timeout to be used for individual resources.
     */
    private String calculateGroupTimeout(Resource[] r, int command) {
        // A null array gives null, which means no timeout is passed to the plan.
        if (r == null) {
            return null;
        }

        // The maximum starts at 1, so the result is at least "1" even when no resource type has a
        // configured timeout. For example, start timeouts of 30 and 120 give "120".
        int max = 1; // start with 1 as max
        String key = null;
        String pto = null;

        Map allTimeouts = SpsUtil.getSPSPlanTimeouts();

        for (int i = 0; i < r.length; i++) {
            String resourceType = r[i].getResourceType();
            Map timeouts = (Map)allTimeouts.get(resourceType);

            if (timeouts != null) {
                // get key and check timeout for resource
                if (command == COMMAND_START) {
                    key = (String)timeouts.get("start");
                } else {
                    key = (String)timeouts.get("stop");
                }

                // The per-type map gives a configuration key, not a value; the timeout itself is
                // read from the database. A non-numeric value makes parseInt throw out of this
                // method.
                pto = DatabaseManager.getConfigurationValue(key);

                if (pto != null) {
                    max = Math.max(Integer.parseInt(pto), max);
                }
            }
        }

        return String.valueOf(max);
    }

    /**
     * Class for Modify thread
     *
     * This class derived from the Thread class
     * and is used by ModifyResourceGroup function to run unattended.
     */
    class ModifyResourceGroupThread extends Thread {

        String installedID;
        int targetIndex;
        int command;
        Resource resource;

        ModifyResourceGroupThread(ThreadGroup grp) {
            super(grp, "ModifyResourceGroupThread");
        }

        // execute fuction with a simple resourcegroup installedID
        void exec(String id, int cmd, int index) {
            // The fields are set before start(), so the new thread sees them when run() begins.
            this.targetIndex = index;
            this.installedID = id;
            this.command = cmd;
            start();
        }

        // function used in conjunction with the COMMAND_REFRESH command
        void execRefresh(Resource id, int cmd, int index) {
            this.targetIndex = index;
            this.resource = id;
            this.command = cmd;
            start();
        }


        public void run() {
            // Any command other than refresh or refresh-all does nothing in this thread.
            if (command == COMMAND_REFRESH) {
                // refresh a single resource.

                ModifyResource ms = new ModifyResource();
                ms.setSchedulingJob(getSchedulingJob());
                boolean result = ms.execute(resource, command);
                appendLog(LogManager.LOG_INFO,  "Thread " +
                          targetIndex + " is done doing refresh of resource " +
                          resource.getComponentID() + " the status is " +
                          result);
                if (!result) {
                    // Threads only ever write false here, never true, so concurrent writers cannot
                    // overwrite a failure with a success.
                    refreshStatus = result;
                }
            } else if (command == COMMAND_REFRESHALL) {
                // Each refresh-all thread runs the full single-group refresh. That refresh starts
                // its own thread group for the group's resources, so threads are nested.
                boolean execResult =
                    ModifyResourceGroup.this.execute(installedID,
                            COMMAND_REFRESH);
                appendLog(LogManager.LOG_INFO,  "Thread " +
                          targetIndex + " is done doing refresh of resource group " +
                          installedID + " the status is " +
                          execResult);
                if (!execResult) {
                    // The same rule applies to refreshAllStatus: a thread writes only false, so
                    // one failed group makes the whole refresh-all report failure.
                    refreshAllStatus = execResult;
                }
            }
        }
    }

}

/*
 * Applies one command to every resource in a resource group. It lists the group's members with
 * ListResources and runs ModifyResource on each, passing along this function's scheduling job. The
 * map form also accepts refreshall, which lists all resource groups of a server group through
 * ListResourceGroups and refreshes each in turn. MoveResourceGroup and RemoveSAPAppServer drive
 * this class through the int-command execute.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;

import java.util.Map;

public class ModifyResourceGroup extends SpsAbstractFunction {

    public static final int COMMAND_STOP=0;
    public static final int COMMAND_START=1;
    public static final int COMMAND_REFRESH=2;
    public static final int COMMAND_MOVE=3;

    public ModifyResourceGroup() {
        super();
    }
    public boolean execute(Map map) {
        int i_command=-1;
        String resourceGroupID=null;

        String command=(String)map.get(SpsIdentifier.PARAM_COMMAND);
        if(command==null) {
            setError("unkown command");
            return false;
        }
        if(command.toLowerCase().equals("start")) {
            i_command=COMMAND_START;
        } else if(command.toLowerCase().equals("stop")) {
            i_command=COMMAND_STOP;
        } else if(command.toLowerCase().equals("refresh")) {
            i_command=COMMAND_REFRESH;
        } else if(command.toLowerCase().equals("refreshall")) {
            String serverGroup=(String)map.get(SpsIdentifier.PARAM_SERVER_GROUP);
            if(serverGroup==null) {
                setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
                return false;
            }
            appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_SERVER_GROUP + "=" + serverGroup);
            return refreshAll(serverGroup);
        } else {
            setError("unkown command");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_COMMAND + "=" + command+"("+i_command+")");
        resourceGroupID=(String)map.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
        if(resourceGroupID==null) {
            setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + resourceGroupID);

        return execute(resourceGroupID,i_command,null);
    }
    public boolean execute(String resourceGroupID,int command,String host) {
        boolean ok=true;
        ListResources lr=new ListResources();
        lr.setSchedulingJob(getSchedulingJob());

        if(!lr.execute(resourceGroupID)) {
            setError(lr.getError());
            return false;
        }
        Resource r[]=(Resource[])lr.getResult();
        // A null list means no members and counts as success. An empty array also succeeds,
        // because the loop then does nothing.
        if(r==null) {
           appendLog(LogManager.LOG_INFO,"spsmanager.demo.info.noresources");
           return true;
        }
        // One ModifyResource instance is reused for every member, and each call gets the same
        // scheduling job.
        ModifyResource mr=new ModifyResource();
        mr.setSchedulingJob(getSchedulingJob());
        for(int i=0;i<r.length;i++) {
            if(r[i]==null) {
                ok=false;
                setError("ResourcGroup " + resourceGroupID + " has no member");
            } else {
                // The &= keeps going after a failure, so every member is tried. The result is true
                // only if all succeed; for example, true, false, true gives false.
                ok &=mr.execute(r[i],command,host);
            }
        }
        return ok;
    }
    private boolean refreshAll(String serverGroup) {
        boolean ok=true;
        ListResourceGroups lrg=new ListResourceGroups();
        lrg.setSchedulingJob(getSchedulingJob());
        if(!lrg.execute(serverGroup,null)) {
            setError(lrg.getError());
            return false;
        }
        ResourceGroup resourceGroups[]=(ResourceGroup[])lrg.getResult();
        if(resourceGroups==null) {
           appendLog(LogManager.LOG_INFO,"spsmanager.demo.info.noresourcegroups");
           return true;
        }
        for(int i=0;i<resourceGroups.length;i++) {
            // Each group is refreshed even if an earlier one failed, and a single false makes the
            // overall result false.
            ok &=execute(resourceGroups[i].getComponentID(),COMMAND_REFRESH,null);
        }
        return ok;
    }
}

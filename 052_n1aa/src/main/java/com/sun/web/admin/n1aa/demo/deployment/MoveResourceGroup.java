/*
 * Moves a resource group to a target host in the demo setup. It stops the group's resources, moves
 * each to the host, starts them again, then records the new host on the group itself. Each step
 * runs through one ModifyResourceGroup and begins only if the previous step succeeded. A failing
 * step copies that helper's error and returns false.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;

import java.sql.SQLException;
import java.util.Map;

public class MoveResourceGroup extends SpsAbstractFunction {

    public static String INFO="Move Resource Group";
    public MoveResourceGroup() {
        super();
    }
    public boolean execute(Map map) {
        String resourceGroupID=null,resourceGroup=null;

        resourceGroupID=(String)map.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
        if(resourceGroupID==null) {
            setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + resourceGroupID);

        String targetHost=(String)map.get(SpsIdentifier.PARAM_TARGET_HOST);
        if(targetHost==null) {
            setError(SpsIdentifier.PARAM_TARGET_HOST + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_TARGET_HOST + "=" + targetHost);

        boolean force=false;
        String force_s=(String)map.get(SpsIdentifier.PARAM_FORCE);
        if(force_s!=null) {
            // parseBoolean gives true only for "true" in any case, so "TRUE" yields true while
            // "yes" or "1" yields false.
            force=Boolean.parseBoolean(force_s);
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_FORCE + "=" + force);

        return execute(resourceGroupID,targetHost,force);
    }
    public boolean execute(String resourceGroupID,String targetHost,boolean force) {
        appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup for Demo");
        boolean ok=true;
        ModifyResourceGroup mrg=new ModifyResourceGroup();
        mrg.setSchedulingJob(getSchedulingJob());
        if(mrg.execute(resourceGroupID,ModifyResourceGroup.COMMAND_STOP,null)) {
            // This is reached only after every member has stopped. If the move fails, the method
            // returns without calling start.
            if(mrg.execute(resourceGroupID,ModifyResourceGroup.COMMAND_MOVE,targetHost)) {
                if(!mrg.execute(resourceGroupID,ModifyResourceGroup.COMMAND_START,null)) {
                    setError(mrg.getError());
                    return false;
                }
                //refresh DB
                GetResourceGroup grg=new GetResourceGroup();
                grg.setSchedulingJob(getSchedulingJob());
                if(!grg.execute(resourceGroupID)) {
                    setError(grg.getError());
                    return false;
                }
                ResourceGroup rg=(ResourceGroup)grg.getResult();
                rg.setPhysicalHost(targetHost);
                try {
                    DBMgrForDemo.updateResourceGroupforDemo(rg);
                } catch(SQLException e) {
                    setError("spsmanager.demo.error.writeresourcegroup" + "\n" + e.getMessage());
                    return false;
                }
                return true;
            } else {
                setError(mrg.getError());
                return false;
            }
        } else {
            setError(mrg.getError());
            return false;
        }
    }
}

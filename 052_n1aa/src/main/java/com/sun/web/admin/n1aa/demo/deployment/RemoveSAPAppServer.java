/*
 * Removes an application server's resource group from the demo database, after first stopping all
 * of its resources through ModifyResourceGroup.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.Map;

public class RemoveSAPAppServer extends SpsAbstractFunction {

    public RemoveSAPAppServer() {
        super();
    }
    public boolean execute(Map map) {
        appendLog(LogManager.LOG_DEBUG,"RemoveSAPAppServer");

        // The resource ID parameter is used as the resource group component ID that is stopped and
        // then deleted.
        String resourceID=(String)map.get(SpsIdentifier.PARAM_RESOURCEID);
        if(resourceID==null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);

        return execute(resourceID);
    }
    public boolean execute(String groupID) {
        ModifyResourceGroup mrg=new ModifyResourceGroup();
        mrg.setSchedulingJob(getSchedulingJob());
        // The group is deleted only if the stop succeeds. If the stop fails, the group stays and
        // the stop's error is returned.
        if(mrg.execute(groupID,ModifyResourceGroup.COMMAND_STOP,null)) {
            try {
                appendLog(LogManager.LOG_INFO,"Remove Resource Group ID:" + groupID);
                DBMgrForDemo.deleteResourceGroupByCompID(groupID);
                return true;
            } catch(SQLException e) {
                setError("Delete Application server" + "\n" + e.getMessage());
                return false;
            }
        } else {
            setError(mrg.getError());
            return false;
        }

    }
}

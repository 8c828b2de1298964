/*
 * Lists the resources of one resource group through ListResources and writes a debug log line for
 * each resource name. It produces no result of its own.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;

import java.util.Map;

public class SearchResources extends SpsAbstractFunction {

    public SearchResources() {
        super();
    }
    public boolean execute(Map map) {
        String resourceGroupID=null,resourceGroup=null;

        String serverGroup=(String)map.get(SpsIdentifier.PARAM_SERVER_GROUP);
        if(serverGroup==null) {
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_SERVER_GROUP + "=" + serverGroup);

        // Both the server group and the resource group ID must be present before the search runs;
        // a missing one fails with a "not set" error.
        resourceGroupID=(String)map.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
        if(resourceGroupID==null) {
            setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + resourceGroupID);

        return execute(serverGroup,resourceGroupID);
    }
    public boolean execute(String serverGroup,String resourceGroupID) {
        boolean ok=true;
        ListResources lr=new ListResources();
        lr.setSchedulingJob(getSchedulingJob());
        // If listing fails, ListResources' error is copied and false is returned. A null result
        // counts as success and writes an info log instead.
        if(!lr.execute(resourceGroupID)) {
            setError(lr.getError());
            return false;
        }
        Resource r[]=(Resource[])lr.getResult();

        if(r==null) {
           appendLog(LogManager.LOG_INFO,"spsmanager.demo.info.noresources");
           return true;
        }
        for(int i=0;i<r.length;i++) {
            appendLog(LogManager.LOG_DEBUG,
                      "spsmanager.demo.info.searchfor " + r[i].getResourceName());
        }
        // The result is true whenever the listing succeeded, since nothing in the loop changes ok.
        return ok;
    }
}

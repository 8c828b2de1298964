package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;

import java.sql.SQLException;
import java.util.Map;

/**
 * This class TO BE USED ONLY FOR DEMO lists the resources of a resource group
 * <P>
 */
public class ListResources extends SpsAbstractFunction {
    /**
     * Public and not final, so it can be reassigned; it is not used in this class.
     */
    public static String PARAM_SERVER_GROUP = SpsIdentifier.PARAM_SERVER_GROUP;
    private Resource resources[] = null;
    
    /**
     * List resources. Validates parameter and calls
     * {@link #execute(String)}.
     * <p>
     * 
     * @param parameter
     *            Map , Map containing the resource group ID
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(Map parameter) {
        String resourceGroupID = null;
        // Check parameter
        resourceGroupID = (String)parameter.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
        if(resourceGroupID == null){
            // Mandatory
            setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + resourceGroupID);

        return execute(resourceGroupID);
    }
    
    /**
     * Lists the resources of a resource group
     * 
     * @param resourceGroupID Resourcegroup ID
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(String resourceGroupID){
        // Show in trace log
        
        appendLog(LogManager.LOG_DEBUG, "ListResource for Demo");
        
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // An error is only logged; the earlier array, if any, survives a later failure.
            resources = DBMgrForDemo.getResourcesforDemo(resourceGroupID);
        } catch (SQLException se){
            // Write log In case of error
            appendLog(LogManager.LOG_ERROR, se.getMessage());
        }    
        if (resources == null) {
            setError("fetching list of resources failed");
            return false;
        }
        return true;
        
    }
    
    /**
     * This function returns result of action
     * <p>
     * 
     * @return Object returns array of Resource or null if failed.
     */
    public Object getResult() {
       return resources;
    }
    
    /**
     * function returns the resource array as string
     * @return String
     */
    public String print(){
        String output = "";
        for(int i = 0; i < resources.length; i++){
            // Requires a successful fetch first, otherwise NullPointerException.
            output = output +  resources[i].toString() + "\n";
        }
        return output;
    }
}

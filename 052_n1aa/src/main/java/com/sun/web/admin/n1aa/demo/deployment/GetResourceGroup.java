package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;

import java.sql.SQLException;
import java.util.Map;

/**
 * This class contains the code for fetching a resource group
 * <P>
 */
public class GetResourceGroup extends SpsAbstractFunction {

    /**
     * Stays null until a fetch succeeds; a failed fetch after a successful one keeps the old
     * group.
     */
    private ResourceGroup resourceGroup = null;
    
    /**
     * Fetch a resource group. Validates parameter and calls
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
     * Fetches a resource group
     * 
     * @param resourceGroupID Resourcegroup ID
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(String resourceGroupID){
        // Show in trace log
        
        appendLog(LogManager.LOG_DEBUG, "GetResourceGroup for Demo");
        
        try {
            // A SQLException is only logged; failure is then reported through the null check
            // below.
            resourceGroup = DBMgrForDemo.getResourceGroupforDemo(resourceGroupID);
        } catch (SQLException se){
            // Write log In case of error
            appendLog(LogManager.LOG_ERROR, se.getMessage());
        }    
        if (resourceGroup == null) {
            setError("fetching list of resource groups failed");
            return false;
        }
        return true;
        
    }

    /**
     * This function returns result of action
     * <p>
     * 
     * @return Object returns ResourceGroup or null if failed.
     */
    public Object getResult() {
       return resourceGroup;
    }
    
    public ResourceGroup getResourceGroup() {
           return resourceGroup;
        }
    public String print(){
        // Throws NullPointerException if called before a successful fetch.
        return resourceGroup.toString() + "\n";
    }        
}

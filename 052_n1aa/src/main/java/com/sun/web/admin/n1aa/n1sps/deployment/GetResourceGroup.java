/*
 * Loads an installed resource group's details from SPS into a ResourceGroup object, which
 * getResult and getResourceGroup hand out afterwards. The name and environment type come from the
 * component's variables, and the physical host from the install host. Status is read from the
 * database for the group's resources; if there are no resources or the database read fails, status
 * 0 with the current time is used instead. The physical host can also be filled in from that
 * cached state.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.Host;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class GetResourceGroup extends SpsAbstractFunction {

    private ResourceGroup resourceGroup = null;
    
    public GetResourceGroup() {
    }
    
    /**
     * Requires the group ID in the map and hands off to execute(String).
     */
    public boolean execute(Map h) {
        String resourceGroupID = null;
        String resourceGroup = null;
        
   	resourceGroupID =  (String)h.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
	    if(resourceGroupID == null) {
	        setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
            return false;
	    }
        appendLog(LogManager.LOG_DEBUG, 
            SpsIdentifier.PARAM_RESOURCE_GROUPID + "="+
            resourceGroupID);
            
        return execute(resourceGroupID);
    }
    
    public boolean execute(String resourceGroupID) {
        appendLog(LogManager.LOG_DEBUG,"SPS GetResourceGroup");
        
        try {
            GeneratedVariableSettings varSet = 
                spsGetInstalledComponentVarset(resourceGroupID);
            
            if(varSet == null) {
                setError("Unable to retrieve variables for the Resource");
                return false;
            }
 
            // The field is assigned here, before the later lookups, so an exception further on
            // returns false while getResult still exposes this partly filled object.
            resourceGroup = new ResourceGroup();
            resourceGroup.setName(varSet.getVarValue(
                "com.sun.sap#Generic:groupName"));   
            resourceGroup.setEnvironmentType(varSet.getVarValue("com.sun.sap#Generic:envType"));
            resourceGroup.setComponentID(resourceGroupID);
            
            // Failing to get the physical host is not fatal.
            Host h = null;
            try {
                h = spsGetInstalledComponentHost(resourceGroupID);
            } catch (Exception e) {
                appendLog(LogManager.LOG_ERROR, 
                    "Unable to retrieve physical host for resource group "+
                    resourceGroupID);
                appendLog(LogManager.LOG_ERROR, 
                    "Continuing with other information "+resourceGroupID);
            }
            
            if(h != null) {
                resourceGroup.setPhysicalHost(h.getName());
            }
            
            ResourceCache c=null;
            ListResources ls = new ListResources();
            
            // h may be null here when the host lookup failed or found nothing.
            ls.execute(resourceGroup.getComponentID(), h);
            Resource [] r = ls.getResources();
            
            // With no resources the database is not read, c stays null, and the default status
            // below applies.
            if (r==null) {
                appendLog(LogManager.LOG_DEBUG, 
                    "Get resources failed for resource group "+
                    resourceGroup.getName());
            } else {
                try {
                    appendLog(LogManager.LOG_DEBUG, "Getting status from db");
                    c = DatabaseManager.getResourceGroupState(r);
                } catch (SQLException e) {
                    // A database error is only logged, so the call still returns true with the
                    // default status.
                    appendLog(LogManager.LOG_ERROR, "Unable to read the db for resource group status");
                }
            }
            
            if (c != null) {
             resourceGroup.setStatus(c.getStatus(),c.getLastUpdate());
             
             // There may not always be a physical host predefined
             // so fill it in from the cache if necessary
             if(h == null) {
                 resourceGroup.setPhysicalHost(c.getHostname());
             }

            } else {
                // Status 0 stamped with the current time stands for "no recorded state" on every
                // path that leaves c null.
                resourceGroup.setStatus(0, 
                    new Date(System.currentTimeMillis()));
            }
            
        } catch(Exception e) {
            // Any failure not caught above, including the varset lookup, is reported as SPS being
            // unreachable.
            appendLog(LogManager.LOG_ERROR, "Unable to access SPS");
            setError("Unable to access SPS");
            return false;
        }
        
        if (resourceGroup == null) {
            setError("fetching list of resource groups failed");
            return false;
        }
        
        return true;
    }
    
    public Object getResult() {
        return resourceGroup;
    }
    
    public ResourceGroup getResourceGroup() {
        return resourceGroup;
    }
    
    // Function Specific method
    public String print() {
        StringBuffer output = new StringBuffer();
        
        // Calling print before execute has built a ResourceGroup throws NullPointerException.
        output.append(resourceGroup.toString());
        output.append("\n");
        
        return output.toString();    
    }
    
}

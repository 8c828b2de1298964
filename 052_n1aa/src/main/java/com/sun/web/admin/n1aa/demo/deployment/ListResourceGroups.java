package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;

import java.sql.SQLException;
import java.util.Map;

/**
 * This class TO BE USED ONLY FOR DEMO lists the resource groups of a server group
 * <P>
 */
public class ListResourceGroups extends SpsAbstractFunction {

    private ResourceGroup resourceGroups[] = null;
    
    /**
     * List resource groups. Validates parameter and calls
     * {@link #execute(String, Boolean)}.
     * <p>
     * 
     * @param parameter
     *            Map , Map containing the server group and removable flag
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(Map parameter) {
        // Check parameter
        String serverGroup = (String)parameter.get(SpsIdentifier.PARAM_SERVER_GROUP);
        if(serverGroup == null){
            // Mandatory
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;
        }
        String s_removeable = (String)parameter.get(SpsIdentifier.PARAM_REMOVABLE);
        Boolean b_removeable = null;
        if(s_removeable != null){
            // Any text other than "true", ignoring case, becomes false; an absent flag stays null
            // and is passed on as no filter value.
            b_removeable = new Boolean(s_removeable);
        }
        
        return execute(serverGroup, b_removeable);
    }
    
    /**
     * Lists the resource groups of a server group
     * 
     * @param serverGroupName server group
     * @param removeable removable flag, may be null
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(String serverGroupName, Boolean removeable){
        // Show in trace log
        
        appendLog(LogManager.LOG_DEBUG, "ListResourceGroups for Demo");

        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // A SQLException leaves the previous array in place; only if it is still null does the
            // call fail.
            resourceGroups = DBMgrForDemo.getResourceGroupsforDemo(serverGroupName, removeable);
        } catch (SQLException se){
            // Write log In case of error
            appendLog(LogManager.LOG_ERROR, se.getMessage());
        }    
        if (resourceGroups == null) {
            setError("fetching list of resource groups failed");
            return false;
        }
        return true;
        
    }

    
    /**
     * This function returns result of action
     * <p>
     * 
     * @return Object returns array of ResourceGroup or null if failed.
     */
    public Object getResult() {
       return resourceGroups;
    }
    
    /**
     * This function prints the list or resourcegroups
     * <p>     
     * 
     * @return String
     */
    public String print(){
        String output = "";
        for(int i = 0; i < resourceGroups.length; i++){
            // Throws NullPointerException before a successful fetch or if an entry is null.
            output = output +  resourceGroups[i].toString() + "\n";
        }
        return output;
    }
}

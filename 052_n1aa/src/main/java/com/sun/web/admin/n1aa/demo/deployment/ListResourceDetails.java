package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * This class contains the code for fetching the details of a resource
 * <P>
 */
public class ListResourceDetails extends SpsAbstractFunction {

    private Properties details = null;
    
    /**
     * Fetch resource details. Validates parameter and calls
     * {@link #execute(String)}.
     * <p>
     * 
     * @param parameter
     *            Map , Map containing the resource ID
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(Map parameter) {
        String resourceID = null;
        
        // Check parameter
        resourceID = (String)parameter.get(SpsIdentifier.PARAM_RESOURCEID);
        if(resourceID == null){
            // Mandatory
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);
        
        return execute(resourceID);
    }
    
    /**
     * Fetches the details of a resource
     * 
     * @param resourceID Resource ID
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(String resourceID){
        // Show in trace log
        
        appendLog(LogManager.LOG_DEBUG, "ListResourceDetails for Demo");
        // Simulate server activity
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // A SQLException is only logged, and a null result then makes the call fail with a
            // generic message.
            details = DBMgrForDemo.getResourceDetailsforDemo(resourceID);
        } catch (SQLException se){
            // Write log In case of error
            appendLog(LogManager.LOG_ERROR, se.getMessage());
        }    
        if (details == null) {
            setError("fetching list of resource details failed");
            return false;
        }
        return true;
        
    }
    
    /**
     * This function returns result of action
     * <p>
     * 
     * @return Object returns Properties of the resource or null if failed.
     */
    public Object getResult() {
       return details;
    }
    
    /**
     * This function prints the resource details
     * <p>     
     * 
     * @return String
     */
    public String print(){
        String output = "";
        String key = null;
        // Property order follows the Properties enumeration, so output order is not fixed.
        Enumeration e = details.propertyNames(); 
        while (e.hasMoreElements()){
            key = (String)e.nextElement();
            // Throws NullPointerException if no fetch has succeeded.
            output = output + key + ": \t" + details.getProperty(key) +"\n";
        }
        return output;
        
    }        
}

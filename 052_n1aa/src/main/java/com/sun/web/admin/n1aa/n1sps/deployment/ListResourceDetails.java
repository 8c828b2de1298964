/*
 * Reads all variables of an installed SPS component under the com.sun.sap#Generic: prefix into a
 * Properties object keyed by the name without that prefix. It also adds the resource ID under
 * ComponentID. getResult, getResourceDetails and print expose the result.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

public class ListResourceDetails extends SpsAbstractFunction {
    
    private Properties details = null;

    public ListResourceDetails() {
    }
    
    public boolean execute(Map h) {
        String resourceID = null;
        
        resourceID =  (String)h.get(SpsIdentifier.PARAM_RESOURCEID);
        if(resourceID == null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, 
            SpsIdentifier.PARAM_RESOURCEID + "="+
            resourceID);
            
        return execute(resourceID);
    }
    
    public boolean execute(String resourceID) {
        
        try {
            // The prefix is 20 characters long, so "com.sun.sap#Generic:sapSid" becomes "sapSid".
            int len = "com.sun.sap#Generic:".length();

            GeneratedVariableSettings varSet = 
                spsGetInstalledComponentVarset(resourceID);
            
            if(varSet == null) {
                setError("Unable to retrieve variables for the Resource");
                return false;
            }
 
            details = new Properties();
            // ComponentID goes in before the variables, so a variable named exactly ComponentID
            // would overwrite it.
            details.put("ComponentID",resourceID);
            String [] varNames = varSet.getVarNames();
            for (int i=0;i<varNames.length;i++) {
                if (varNames[i].startsWith("com.sun.sap#Generic:")) {
                    String varValue = varSet.getVarValue(varNames[i]);
                    String varName = varNames[i].substring(len);
                    // Internal names starting with "sys." and the "sep" variable are not reported.
                    if (varName.startsWith("sys.") || varName.equals("sep"))
                        continue;
                
                    // Properties rejects null values, so a variable with no value is left out.
                    if (varValue == null)
                        continue;
                    details.put(varName,varValue);
                }
            }
            
        } catch(Exception e) {
            appendLog(LogManager.LOG_ERROR, "Unable to access SPS");
            setError("Unable to access SPS");
            return false;
        }
        
        if (details == null) {
            setError("fetching list of resource details failed");
            return false;
        }
        
        return true;
    }
    
    public Object getResult() {
        return details;
    }
    
    public Properties getResourceDetails() {
        return details;
    }
    
    // Function Specific method
    public String print() {
        String output = "";
        String key = null; 
        
        // Properties is hash-based, so print lists entries in no fixed order, and it throws
        // NullPointerException if execute has not succeeded.
        Enumeration e = details.propertyNames();
        
        while (e.hasMoreElements()) {
            key = (String)e.nextElement();
            output += key + ": \t" + details.getProperty(key) + "\n";
        }
        
        return output;    
    }
    
}

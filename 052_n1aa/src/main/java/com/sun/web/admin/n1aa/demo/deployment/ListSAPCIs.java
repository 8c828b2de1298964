package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.SAPInstance;

import java.sql.SQLException;
import java.util.Map;

/**
 * This class contains the code for listing the SAP central instances of a server group
 * <P>
 */
public class ListSAPCIs extends SpsAbstractFunction {

    private SAPInstance[] sapcis = null;

    
    /**
     * Build a list of possible SAP central instances in the selected server group
     * <p>
     * 
     * @param parameter
     *            Map , Map containing the server group
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(Map parameter) {
        String serverGroup = null;
        // Check parameter
        serverGroup = (String)parameter.get(SpsIdentifier.PARAM_SERVER_GROUP);
        if(serverGroup == null){
            // Mandatory
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SERVER_GROUP + "=" + serverGroup);
        
        return execute(serverGroup);
    }
    
    /**
     * Build a list of possible SAP central instances in the selected server group
     * 
     * @param serverGroup String servergroup ID
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(String serverGroup){
        // Show in trace log
        
        appendLog(LogManager.LOG_DEBUG, "ListSAPCIs");
        
        // Simulate server activity
        try {
            Thread.sleep(5000);
        } catch (Exception e) {
        }
        
        try {
            // A non-numeric server group throws NumberFormatException, which is not caught. A null
            // result from the lookup is still reported as success.
            sapcis = DBMgrForDemo.getSAPCIsforDemo(new Integer(serverGroup));
            return true;
        }catch (SQLException se){
            // The message starts with a key rather than readable text, followed by the database
            // message.
            setError("spsmanager.demo.error.getsapcis" + "\n" + se.getMessage());
            return false;
        }
        

    }
    
    /**
     * This function returns result of action
     * <p>
     * 
     * @return Object returns array of SAPCIs or null if failed.
     */
    public Object getResult() {
       return sapcis;
    }

    /** 
     * this method returns the list of possible SAPCIs as String
     * 
     * @return String
     */
    public String print(){
        String output = "";
        // Throws NullPointerException if the lookup returned null or never ran.
        for(int i = 0; i < sapcis.length; i++){
            output = output +  sapcis[i].toString() + "\n";
        }
        return output;
    }        
}

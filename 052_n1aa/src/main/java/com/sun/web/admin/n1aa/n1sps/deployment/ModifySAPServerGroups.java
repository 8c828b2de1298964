/*
 * Validates a request to add SAP instances to, or remove them from, logon groups or RFC server
 * groups, and runs the /com/sun/sap/ModifySAPGroupsPlan on a host to do it. The three execute
 * overloads form a chain: the map form checks and logs each input, the resource-ID form reads SID
 * and logical host from the installed component's variables, and the host form builds the plan
 * variables and runs the plan. Callers that already know the host, SID and logical host can call
 * the last overload directly. Every overload returns false rather than throwing when something
 * fails.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.Map;
import java.util.Vector;

public class ModifySAPServerGroups extends SpsAbstractFunction {

    /**
     * Reads resource ID, group type, instance name, command and the comma-separated group list
     * from the map, checking them in that order. The first one that is missing or invalid ends the
     * call with setError and false.
     */
    public boolean execute(Map functionInputs) {
        String resourceID = (String)functionInputs.get(SpsIdentifier.PARAM_RESOURCEID);

        // check/set input for 'ResourceID'
        if (resourceID == null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);
        
        String groupType = (String)functionInputs.get(SpsIdentifier.PARAM_SAP_GROUPTYPE);
        if (groupType == null) {
            setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + " not set");
            return false;
        }
        
        // Group type must be exactly one letter, l or s in either case. A longer value such as
        // "ls" fails here, so charAt(0) below always sees the whole value.
        if (!groupType.equalsIgnoreCase("l") &&
            !groupType.equalsIgnoreCase("s")) {
            setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + ": \""
                     + groupType + "\" unkown");
            return false;
        }
            
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_GROUPTYPE + "=" + groupType);
        
        String instanceName = (String)functionInputs.get(SpsIdentifier.PARAM_SAP_INSTANCE);
        if (instanceName == null) {
            setError(SpsIdentifier.PARAM_SAP_INSTANCE + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_INSTANCE + "=" + instanceName);
        
        String command = (String)functionInputs.get(SpsIdentifier.PARAM_COMMAND);
        // Command must be exactly i or r in either case. When the entry is absent the error
        // message shows the text null.
        if (command == null || 
            (!command.equalsIgnoreCase("i") &&
             !command.equalsIgnoreCase("r"))) {
            setError(SpsIdentifier.PARAM_COMMAND + ": \""
                     + command + "\" not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_COMMAND + "=" + command);

	String serverGroupList = (String)functionInputs.get(SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST);        
	String[] serverGroups = null;
	// The literal text "null" counts as unset, as does a missing entry.
	if (serverGroupList == null || serverGroupList.equals("null")) {
            setError(SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST + " not set");
            return false;
        }
	else {
            // parsing the groups
            serverGroups = serverGroupList.split(",");
            appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST + "=" + serverGroupList);
	}

        return execute(resourceID, groupType.charAt(0),instanceName,command.charAt(0), serverGroups);
    }

    /*
     * Determines the SID and logical host from the specified CI/MS installed
     * component and then calls the other execute() method.
     */
    public boolean execute(String resourceID, 
                           char groupType,
                           String sapInstance,
                           char command,
                           String[] serverGroups) {
        try {
            // check ID and get SID/logical host
            GeneratedVariableSettings varset = this.spsGetInstalledComponentVarset(resourceID);
            String sapLogicalHost = null;
            String globalSid = null;
        
            // sys.name decides which logical-host variable is read: ciLhName for a central
            // instance, msgLhName for a message server. Both take the SID from sapSid. If sys.name
            // is missing, equals throws and the catch below returns false.
            if ( varset.getVarValue("com.sun.sap#Generic:sys.name").equals("CentralInstance") ) {
                globalSid = varset.getVarValue("com.sun.sap#Generic:sapSid");
                sapLogicalHost = varset.getVarValue("com.sun.sap#Generic:ciLhName");
            }
            else if ( varset.getVarValue("com.sun.sap#Generic:sys.name").equals("MessageServer") ) {
                globalSid = varset.getVarValue("com.sun.sap#Generic:sapSid");
                sapLogicalHost = varset.getVarValue("com.sun.sap#Generic:msgLhName");
            }
            else {
                // Any other component type ends here with false. It is logged at debug level only,
                // and setError is not called.
                appendLog(LogManager.LOG_DEBUG, "ListSAPServerGroups: Invalid resourceID. It should be either CI resource id or MessageServer resource id");
               
                return false;
            }
            
            // get the host to run the plan on
            String hostToRunRFC = this.spsGetInstalledComponentHost(resourceID).getName();
            
            return execute(hostToRunRFC, sapLogicalHost, globalSid, groupType, sapInstance, command, serverGroups);
        } 
        catch (Exception e) {
            // Lookup failures from the SPS calls are logged and reported as false instead of being
            // thrown to the caller.
            appendLog(LogManager.LOG_ERROR, e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /*
     * Runs the plan that modifies the SAP server groups on the given host.
     */
    public boolean execute(String hostToRunRFC,
                           String sapLogicalHost, 
                           String globalSid, 
                           char groupType,
                           String sapInstance,
                           char command,
                           String[] serverGroups) {
        try {
            boolean result;
            
            String sapServerGroupList = "";
            
            // Rejoins the groups with commas, e.g. {"G1","G2"} becomes "G1,G2". An empty array
            // gives an empty string, and a null array throws and ends in the catch below.
            for (int i=0; i<serverGroups.length; i++) {
                sapServerGroupList = sapServerGroupList + serverGroups[i];
                if ((i+1)<serverGroups.length)
                    sapServerGroupList = sapServerGroupList + ",";
            }
            
            // collect plan variables, RFC settings come from the global configuration
            Vector planVars = new Vector();

            // Variables are added in a fixed order: group type, logical host, SID, instance, group
            // list and command, followed by RFC client, user and password.
            planVars.add(String.valueOf(groupType));
            planVars.add(sapLogicalHost);
            planVars.add(globalSid);
            planVars.add(sapInstance);
            planVars.add(sapServerGroupList);
            planVars.add(String.valueOf(command));

            String rfcCommand;
            // The RFC client, user and password come from the configuration database, not from the
            // caller. The password is stored encoded and is decoded with SimpleCrypt before it is
            // added.
            rfcCommand   = DatabaseManager.getConfigurationValue("none.deployment.saprfc.client");
            planVars.add(rfcCommand);
            
            String rfcuser;
            rfcuser   = DatabaseManager.getConfigurationValue("none.deployment.saprfc.user");
            planVars.add(rfcuser);

            String rfcpasswd;
            rfcpasswd = DatabaseManager.getConfigurationValue("none.deployment.saprfc.password");
            SimpleCrypt crypt = new SimpleCrypt();
            rfcpasswd = crypt.decode(rfcpasswd);
            planVars.add(rfcpasswd);
            appendLog(LogManager.LOG_DEBUG, "Got rfc client/user/passwd from database");

            // The timeout is the configured string and is passed to spsRunPlan unchanged.
            String planTimeout = DatabaseManager.getConfigurationValue("none.deployment.saprfc.timeout");
            appendLog(LogManager.LOG_INFO, "Got plan timeout from db"+planTimeout);

            // construct param XML file
            String planParamFile = null;
            String plan;
            plan = "/com/sun/sap/ModifySAPGroupsPlan";
            // The variables are written to a parameter file, and its path is kept so the file can
            // be deleted after the run.
            planParamFile = this.spsConstructPlanParamFile(plan,planVars);

            try {
                // The finally block deletes the file even when spsRunPlan throws. The exception
                // then reaches the outer catch, and the method returns false.
                result = this.spsRunPlan(plan, planTimeout, null,null,planParamFile,null,hostToRunRFC,false);
            } finally {
                // The parameter file holds the decoded password.
                this.spsDeleteFile(planParamFile);
            }
            // A plan that reports failure is logged with its host and turned into false.
            if (!result) {
                appendLog(LogManager.LOG_ERROR, "ModifySAPServerGroups: Error in modifying"+"SAP server groups on host"+hostToRunRFC);
                return false;
            }
            return true;
        }
        catch (Exception e) {
            appendLog(LogManager.LOG_ERROR, e.getMessage());
            e.printStackTrace();
            return false;
        }
    }    
}

/*
 * Finds the SAP instances that belong to a logon group or server group by running the
 * GetSAPInstancesPlan SPS plan and parsing its output. execute(Map) validates the parameters. The
 * resource-ID overload reads the SAP system ID, logical host and install host from a central
 * instance or message server resource. The final overload adds the RFC credentials from the
 * configuration database and runs the plan. setSapInstances then pulls whitespace-separated names
 * out of the angle-bracketed block after the OUTPUT marker in stdout.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.Host;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class ListInstancesOfServerGroup extends SpsAbstractFunction {
        
	private String[] sapInstances = null;
	private static String OUTPUT_STRING = "OUTPUT";

	public boolean execute(Map h) {
		String resourceID = null;
		String type = null;
		String sapServerGroup = null;

		resourceID =  (String)h.get(SpsIdentifier.PARAM_RESOURCEID);
		if(resourceID == null) {
			setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
			return false;
		}
		appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);

		type = (String)h.get(SpsIdentifier.PARAM_SAP_GROUPTYPE);
		if(type == null) {
			setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + " not set");
			return false;
		}
		// "l" and "s" are accepted in either case, and charAt(0) below passes on the case as
		// given, so "L" arrives as 'L'.
		if((type.equalsIgnoreCase("l") || type.equalsIgnoreCase("s")) == false) {
			setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + ": \"" + type + "\" unkown");
			return false;
		}
		appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_GROUPTYPE + "=" + type);

		sapServerGroup = (String)h.get(SpsIdentifier.PARAM_SAP_SERVERGROUP);
		if(sapServerGroup == null) {
			setError(SpsIdentifier.PARAM_SAP_SERVERGROUP + " not set");
			return false;
		}
		appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SERVERGROUP + "=" + sapServerGroup);

		return execute(resourceID, type.charAt(0), sapServerGroup);
	}

	public boolean execute(String resourceID, char type, String sapServerGroup) {  
		try {
			GeneratedVariableSettings ciVarset = spsGetInstalledComponentVarset(resourceID);
			String sapLhName = null;
			String sapSid = null;
			// The sys.name variable selects the logical-host variable: ciLhName for a central
			// instance and msgLhName for a message server. Any other kind returns false without
			// setting an error.
			if(		ciVarset.getVarValue("com.sun.sap#Generic:sys.name").equals("CentralInstance")){
					sapSid = ciVarset.getVarValue("com.sun.sap#Generic:sapSid");
					sapLhName = ciVarset.getVarValue("com.sun.sap#Generic:ciLhName");
			} else if(	ciVarset.getVarValue("com.sun.sap#Generic:sys.name").equals("MessageServer")) {
					sapSid = ciVarset.getVarValue("com.sun.sap#Generic:sapSid");
					sapLhName = ciVarset.getVarValue("com.sun.sap#Generic:msgLhName");
			} else {
					appendLog(LogManager.LOG_DEBUG,
						"ListSAPServerGroups: Invalid resourceID. " +
						"It should be either CI resource id or MessageServer resource id");
					return false;
			}

			String host = null;
			// A missing host is only logged, and the plan is then run with a null host.
			Host h = spsGetInstalledComponentHost(resourceID);
			if(h != null) {
				host = h.getName();	
			} else {
				appendLog(LogManager.LOG_DEBUG,
					"ListInstancesOfServerGroup: Error in getting the host for the given resource id");
			}

			return execute(sapLhName, sapSid, type, sapServerGroup, host);

		} catch(Exception e) {
			appendLog(LogManager.LOG_ERROR,e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public boolean execute(String sapLhName, String sapSid,
		char type, String sapServerGroup, String host) {

		try {
			// The parameters are positional, so their order is fixed: type, logical host, SID,
			// client, user, decoded password, then group name.
			Vector params = new Vector();
			params.add(String.valueOf(type));
			params.add(sapLhName);
			params.add(sapSid);

			String temp = DatabaseManager.getConfigurationValue("none.deployment.saprfc.client");
			params.add(temp);
			temp = DatabaseManager.getConfigurationValue("none.deployment.saprfc.user");
			params.add(temp);
			// decode password and send to sps
			temp = DatabaseManager.getConfigurationValue("none.deployment.saprfc.password");
			SimpleCrypt crypt = new SimpleCrypt();
			String rfcPassword = crypt.decode(temp);
			params.add(rfcPassword);
			appendLog(LogManager.LOG_DEBUG,"Got rfc client/user/passwd from database");
			params.add(sapServerGroup);

			String createPlanParamFile = spsConstructPlanParamFile("/com/sun/sap/GetSAPInstancesPlan",params);
			// A per-group key is tried first; for group "SG1" this is
			// "SG1.deployment.saprfc.timeout". When it is null or empty, the "none" default is
			// used.
			String pto = DatabaseManager.getConfigurationValue(sapServerGroup+".deployment.saprfc.timeout");
			if(pto == null || pto.equals("")){
				// read from none
				pto = DatabaseManager.getConfigurationValue("none.deployment.saprfc.timeout");
				appendLog(LogManager.LOG_INFO, "Got plan timeout from db "+pto);
			}
			boolean result;
			try {
				result = spsRunPlan("/com/sun/sap/GetSAPInstancesPlan", pto, null, null,
					createPlanParamFile, null,host, false);
			} finally {
				// The parameter file holds the decoded password, so it is deleted before the result
				// is checked, on success, on failure and when the run throws.
				spsDeleteFile(createPlanParamFile);
			}
			if(result == false) {
				appendLog(LogManager.LOG_ERROR, "ListSAPServerGroups: Error in getting SAPserver groups on host");
				return false;
			}
			// Only a successful run reaches the parse, and stdout is read after the plan has
			// finished.
			setSapInstances(getStdout());
		} catch(Exception e) {
			appendLog(LogManager.LOG_ERROR,e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Capture starts at a line that contains OUTPUT and a '<', and continues over the following
	 * lines until one contains '>'. Lines "OUTPUT <di1 di2" and "di3>" give "OUTPUT <di1 di2 di3>
	 * ", so the text between the first '<' and the first '>' yields three names.
	 */
	public void setSapInstances(String outputs[]) {
		if(outputs == null){
			return;
		}	
		if(outputs.length > 0)
		{
			int open=-1, close=-1;
			boolean start = false;
			String resultString = "";
			for(int i = 0; i < outputs.length;i++){
				String op = outputs[i];
				op.replaceAll("\n"," ");

                if(op.indexOf(OUTPUT_STRING) >= 0){
					open = op.indexOf("<");
					if(open >= 0){
						resultString += op + " ";
						start = true;
					}
					close = op.indexOf(">");
					// An OUTPUT line that has '>' but no '<' also stops the scan, with nothing
					// captured.
					if(close >= 0) {/*all done */
						break;
					}
				}else if(start){
					// row contains part of the result
					resultString += op + " ";
					close = op.indexOf(">");
					if(close >= 0) {/*all done */
						break;
					}
				}
			}

			if(!resultString.equals("")){
				open = resultString.indexOf("<");
				close = resultString.indexOf(">");
				String instances= resultString.substring(open+1,close);
				// now tokenize String
				StringTokenizer st = new StringTokenizer(instances);
				String tkn = null;
				Vector temp = new Vector();
				while(st.hasMoreTokens()){
					tkn = st.nextToken();
					temp.add(tkn);
				}
				// With no tokens, or a null stdout, sapInstances keeps its previous value.
				if(temp.size() > 0) {
					sapInstances = new String[temp.size()];
					temp.copyInto(sapInstances);
				}
			}
		}
	}

	public String[] getSapInstances() {
		return sapInstances;
	}

	// Function Specific method
	public String print() {
		String output = "";
		String key = null;

		// print throws NullPointerException when no instances were parsed.
		for(int i = 0; i < sapInstances.length; i++) {
			output += sapInstances[i] + "\n";
		}

		return output;
	}
};

/*
 * Lists the variable settings of one component named by the caller. execute(Map) takes the name
 * from the profile-name argument and fails if it is absent. execute(String) then asks the
 * provisioning server for the settings and stores them for getVarSetList and print.
 */
package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.HashMap;
import java.util.Map;

public class ListVariableSettings extends SpsAbstractFunction {
	
	private ComponentVariableSettings[]		sps_varset_list;
	/**
	 * Argument key from which execute(Map) reads the profile name; its value comes from
	 * SpsIdentifier.BUILDER_PARAM_PROFILENAME.
	 */
	public static String PARAM_PROFILENAME = SpsIdentifier.BUILDER_PARAM_PROFILENAME;
	
	public ListVariableSettings() {
	}
	
	public boolean execute(Map arguments) {
		String name = "ListVariableSettings.execute(): ";
		String os_profile_name = (String)arguments.get(PARAM_PROFILENAME);
	   
	   	appendLog(LogManager.LOG_DEBUG, name + ": profile name: " + os_profile_name);

		if (os_profile_name == null) {
			setError(PARAM_PROFILENAME + " not set");
			return false;
		}
	   	
	   	appendLog(LogManager.LOG_DEBUG, name + "retrieving variable settings for : " + os_profile_name);
		return execute(os_profile_name);
	}
   
	public boolean execute(String os_profile_name) {
		String name = "ListVariableSettings.execute(): ";
		boolean retval = true;
		Map arguments = new HashMap();
	
		try {
			// The component is named as "NM:" plus the given name; any server or client error sets
			// the error, returns false and leaves the earlier list in place.
			arguments.put("-comp", "NM:" + os_profile_name);
			sps_varset_list = (ComponentVariableSettings[])getSpsManager().sps_execute("cdb.vs.la", arguments);
		} catch (IllegalArgumentsException e) {
			setError(e.getLocalizedMessage() + "\narguments: " + arguments.toString());
			retval = false;
		} catch (AuthenticationException e) {
			setError(e.getLocalizedMessage());
			retval = false;
		} catch (ClientException e) {
			setError(e.getLocalizedMessage());
			retval = false;
		} catch (Exception e) {
			setError(e.getLocalizedMessage());
			e.printStackTrace();
			retval = false;
		}
		
		return retval;
	}
	
	public ComponentVariableSettings[] getVarSetList() {
		String name = "ListVariableSettings.getVarSetList(): ";
		return sps_varset_list;
	}
	
	public String print() {
		String name = "ListVariableSettings.print(): ";
		String output = "";
		// Needs sps_varset_list from a successful execute; writes one setting name per line.
		for (int i = 0; i < sps_varset_list.length; i++) {
			output += sps_varset_list[i].getName() + "\n";
		}
		return output;
	}
}

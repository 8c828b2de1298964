/*
 * Fetches the execution plans kept in one folder of the provisioning server. execute(Map) ignores
 * its arguments and reads the folder path from the database configuration key ending in
 * n1aa_plan_path. It then delegates to execute(String), which converts the path to a FolderID,
 * lists the plans and stores them for getSWPlans and print. Failures go to setError, and
 * execute(String) also logs each stack frame.
 */
package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.folder.FolderID;
import com.sun.n1.sps.model.plan.ExecutionPlan;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;

import java.util.HashMap;
import java.util.Map;

public class ListSWPlans extends SpsAbstractFunction {
	
	ExecutionPlan[] sps_n1aa_plan_list;
	private String configParmsPrefix = "none.builder.SWProvisioning.";
	/**
	 * Stack trace of the most recent failure in execute(String), kept so it can be logged frame by
	 * frame.
	 */
	private StackTraceElement[]	traceElements;
	
	public ListSWPlans() {
	}

	public boolean execute(Map arguments) {
		String name = "ListSWPlans.execute(): ";
		String key = "n1aa_plan_path";

		try {
	  		String prop_key = configParmsPrefix + key;
			String sps_plan_path  = DatabaseManager.getConfigurationValue(prop_key);
			// Only a configured path leads to the lookup, whose result is returned directly; a
			// missing key or any exception falls through to false.
			if (sps_plan_path != null) {
				appendLog(LogManager.LOG_INFO, name + "retrieving all SPS plans from path " + sps_plan_path);
		   		return execute(sps_plan_path);
			} else {
				setError("configuration parameter " + configParmsPrefix + key + " not configured");
			}
		} catch (Exception e) {
			appendLog(LogManager.LOG_ERROR, name + e.toString());
			e.printStackTrace();
		}

		System.out.println("ListSWPlans.execute(): returns false");
		return false;
	}
	
	public boolean execute(String sps_plan_path) {
		String name = "ListSWPlans.execute(): ";
		boolean retval = true;
		Map arguments = new HashMap();

		try {
			
			if (sps_plan_path == null) {
				setError("sps plan path is not set");
				return false;
			}
			appendLog(LogManager.LOG_INFO, name + "retrieving SPS plans from path " + sps_plan_path);
			// The plan folder is named with an "NM:" prefix and converted to the FolderID that the
			// plan-listing command expects.
			FolderID folder_id = (FolderID)getSpsManager().sps_convert("NM:" + sps_plan_path, "com.sun.n1.sps.model.folder.FolderID");
			arguments.put("-folderID", folder_id);

			sps_n1aa_plan_list = (ExecutionPlan[])getSpsManager().sps_execute("pdb.p.la", arguments);

			appendLog(LogManager.LOG_DEBUG, name + "got " + sps_n1aa_plan_list.length + " sps plan(s)" + sps_plan_path);
		} catch (IllegalArgumentsException e) {
			setError(e.getLocalizedMessage() + "\narguments: " + arguments.toString());
			// When the exception wraps a cause, that cause's message is also passed to setError,
			// after the localized message.
			if (e.getCause() != null) {
				setError(e.getCause().getMessage());
			}
			e.printStackTrace();
			traceElements = e.getStackTrace();
			appendLog(LogManager.LOG_ERROR, name + e.toString());
			// Logs one error line per stack frame after the exception itself; the handlers below
			// do the same.
			for (int i = 0; i< traceElements.length; i++) {
				appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
			}
			retval = false;
		} catch (AuthenticationException e) {
			setError(e.getLocalizedMessage());
			traceElements = e.getStackTrace();
			appendLog(LogManager.LOG_ERROR, name + e.toString());
			for (int i = 0; i< traceElements.length; i++) {
				appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
			}
			retval = false;
		} catch (ClientException e) {
			setError(e.getLocalizedMessage());
			traceElements = e.getStackTrace();
			appendLog(LogManager.LOG_ERROR, name + e.toString());
			for (int i = 0; i< traceElements.length; i++) {
				appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
			}
			retval = false;
		} catch (Exception e) {
			setError(e.getLocalizedMessage());
			traceElements = e.getStackTrace();
			appendLog(LogManager.LOG_ERROR, name + e.toString());
			for (int i = 0; i< traceElements.length; i++) {
				appendLog(LogManager.LOG_ERROR, name + "-> at: " + traceElements[i].toString());
			}
			e.printStackTrace();
			retval = false;
		}
		
		return retval;
	}
	
	public ExecutionPlan[] getSWPlans() {
		String name = "ListSWPlans.getSWPlans(): ";
		return sps_n1aa_plan_list;
	}
	
	public String print() {
		String name = "ListSWPlans.print(): ";
		String output = "";
	
		// Needs the plan array from a successful execute; writes one plan name per line.
		for (int i = 0; i < sps_n1aa_plan_list.length; i++) {
			output += sps_n1aa_plan_list[i].getName() + "\n";
		}
		return output;
	}

}

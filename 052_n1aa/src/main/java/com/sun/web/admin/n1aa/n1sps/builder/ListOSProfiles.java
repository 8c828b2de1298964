/*
 * Gathers OS profiles from the provisioning server. These are components under autogen provision
 * folders beneath a configured plugin base path whose extended type is on a configured list.
 * execute(Map) reads the base path and the comma-separated type list from database configuration
 * and passes them to execute(String[], String). That method lists the subfolders of the base path
 * and the components in each matching folder. It keeps those of an accepted type, loads each one's
 * variable settings into an OSProfile, and stores the result for getOSProfiles and print.
 */
package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.n1.sps.model.folder.FolderID;
import com.sun.n1.sps.model.folder.SummaryFolder;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ListOSProfiles extends SpsAbstractFunction {
	private String[] os_profile_types;
	private String planProperty = "n1aa_plan_path";
	private OSProfile[]	os_profile_list;
	/**
	 * Prefix for the configuration keys; joined with "os_plugin_base_path" or "os_profile_types"
	 * it forms the full key read from the database.
	 */
	private String configParmsPrefix = "none.builder.OSProvisioning.";
	
	public ListOSProfiles() {
	}
	
	public boolean execute(Map arguments) {
		String name = "ListOSProfiles.execute(): ";
	   
		appendLog(LogManager.LOG_DEBUG, name + arguments.toString());
		String os_plugin_base_path = null;
		// This local array, not the field, holds the types read here and is what gets passed on.
		String os_profile_types[] = null;
		String arrString = "";

		try {
			String property = configParmsPrefix + "os_plugin_base_path";
	  		os_plugin_base_path = DatabaseManager.getConfigurationValue(property);

			if (os_plugin_base_path == null) {
				setError("configuration parameter " + property + " not configured");
				return false;
			}

			// get profile type from configuration
			os_profile_types = getConfiguredOSProfileTypes();
		} catch (Exception e) {
			appendLog(LogManager.LOG_ERROR, name + e.getMessage());
			e.printStackTrace();
			return false;
		}
		// Joins the types with spaces only for the debug line below, so {"a","b"} becomes "a b ".
		if (os_profile_types != null) {
			for (int i=0; i<os_profile_types.length; i++) {
				arrString += os_profile_types[i] + " ";
			}
		}
		appendLog(LogManager.LOG_DEBUG, name + "profile types: " + arrString + "\n" 
				+ "OSP Plugin base path: " + os_plugin_base_path);
		  
		if (os_profile_types == null) {
			setError("profile types list is empty");
			return false;
		}
	   	
		appendLog(LogManager.LOG_INFO, name + "retrieving OS Profiles, OS Plugin base path: " + os_plugin_base_path + ", profile types: " + os_profile_types);
		
		return execute(os_profile_types, os_plugin_base_path);
	}
	
	public boolean execute(String[] os_profile_types, String os_plugin_base_path) {
		boolean retval = true;
		String name = "ListOSProfiles.execute(): ";
		appendLog(LogManager.LOG_DEBUG, name + "profile types: " + os_profile_types + "\n" 
	   			+ "OSP Plugin base path: " + os_plugin_base_path);
	   	
		Map arguments = new HashMap();

		try {
	   		// Paths go to the server as "NM:" plus the path, converted to the FolderID that the
	   		// folder-listing command takes as -folderID.
	   		FolderID folder_id = (FolderID)getSpsManager().sps_convert("NM:" + os_plugin_base_path, "com.sun.n1.sps.model.folder.FolderID");
	   		arguments.put("-folderID", folder_id);
	   		Vector temp_os_profile_list = new Vector();
	   		SummaryComponent[] sps_os_profile_list;
	   		SummaryFolder[] sp_sub_folders = (SummaryFolder[])getSpsManager().sps_execute("fdb.f.la", arguments);
	   		for (int i=0; i<sp_sub_folders.length; i++) {
				// The base path is placed inside a regular expression, so with base "/p" the
				// folder "/p/autogen-1/provision/" matches and "/p/other/" does not; regex
				// characters in the base path act as regex syntax.
				if (sp_sub_folders[i].getFullPathString().matches(os_plugin_base_path + "/autogen-.*/provision/")) {
		   			// One map is reused for every server call, so it is cleared before each new
		   			// set of arguments.
		   			arguments.clear();
		   			folder_id = (FolderID)getSpsManager().sps_convert("NM:" + sp_sub_folders[i].getFullPathString(), "com.sun.n1.sps.model.folder.FolderID");
		   			arguments.put("-folderID", folder_id);
		   			sps_os_profile_list = (SummaryComponent[])getSpsManager().sps_execute("cdb.c.la", arguments);
				
		   			for (int j=0; j<sps_os_profile_list.length; j++) {
					boolean typeIsValid = false;
					SummaryComponent spsOsProfile = sps_os_profile_list[j];
					// Keeps a component only when its extended type name exactly equals a
					// configured type; there is no trimming or case folding.
					for (int z=0; z<os_profile_types.length; z++) {
						if (os_profile_types[z].equals(spsOsProfile.getExtendsTypeName())) {
							typeIsValid = true;
							break;
						}
					}
					if (!typeIsValid) {
		   				continue;
					}
		   			OSProfile os_profile = new OSProfile(spsOsProfile);
		   			arguments.clear();
		   			arguments.put("-comp", spsOsProfile.getID());
		   			// Variable settings are fetched by the component's ID; the debug lines below
		   			// handle a null or empty array.
		   			os_profile.setVarSetArray((ComponentVariableSettings[])getSpsManager().sps_execute("cdb.vs.la", arguments));
	  				if ((os_profile.varSetArray != null) && (os_profile.varSetArray.length > 0))
						appendLog(LogManager.LOG_DEBUG, name + "got " + os_profile.varSetArray.length + " variable settings," + "var set[0]: " + os_profile.varSetArray[0].getName());
					else
						appendLog(LogManager.LOG_DEBUG, name + "got 0 variable settings");
		   			temp_os_profile_list.add(os_profile);
		   			}
				}
	   		}
		   	   	
	   		// The profile list field is replaced only after every folder is processed; any
	   		// exception skips this and leaves the earlier value.
	   		os_profile_list = (OSProfile[])temp_os_profile_list.toArray(new OSProfile[temp_os_profile_list.size()]);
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

	public OSProfile[] getOSProfiles() {
		return os_profile_list;
	}
	
	public String[] getConfiguredOSProfileTypes() {
		String name = "ListOSProfiles.getConfiguredOSProfileTypes(): ";
		
		String os_profile_types[] = null;
		// The value is split on commas without trimming, so "a,b" gives {"a","b"} but "a, b" gives
		// {"a"," b"}; a missing key sets the error and returns null.
		String property = configParmsPrefix + "os_profile_types";
		String prop_os_profile_types = DatabaseManager.getConfigurationValue(property);
		
		appendLog(LogManager.LOG_DEBUG, name + "configured profile types in database: " + prop_os_profile_types);
		
		
		if (prop_os_profile_types == null) {
			setError("configuration parameter " + property + " not configured");
		} else {
		    os_profile_types = prop_os_profile_types.split(",");
		}

		return os_profile_types;
	}
	
	public String print() {
		String name = "ListOSProfiles.print(): ";
		String output = "";
	
		// Needs os_profile_list from a successful execute; writes one line per profile with its
		// name and type.
		for (int i = 0; i < os_profile_list.length; i++) {
			output += os_profile_list[i].getName() + " " + os_profile_list[i].getType() + "\n";
		}
		return output;
	}

}

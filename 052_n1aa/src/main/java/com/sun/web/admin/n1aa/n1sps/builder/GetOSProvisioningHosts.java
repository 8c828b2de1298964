/*
 * Resolves a server group, given either by numeric ID or by name, and loads from the database the
 * names of the hosts in that group that may take OS provisioning. execute(Map) checks the two
 * arguments and turns a name into an ID through DatabaseManager. It then hands the ID to
 * execute(int), which fills the host array that getHosts and print read afterwards.
 * checkHostAllowance runs its own query to decide whether one given host is allowed. print can
 * only run after a successful execute.
 */
package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

public class GetOSProvisioningHosts extends SpsAbstractFunction {
	
	/**
	 * Holds the host names from the query; it stays null until execute(int) gets a non-null result
	 * set, and execute(int) reports failure when it is still null.
	 */
	private String[] hosts = null;
	
	public GetOSProvisioningHosts() {
	}

    public boolean execute(Map arguments) {
       String name = "GetOSProvisioningHosts.execute(): ";
       String folder_path = null;
       
       String server_group_id_tmp = (String)arguments.get(SpsIdentifier.PARAM_SERVER_GROUP);
       String server_group_name = (String)arguments.get(SpsIdentifier.PARAM_SERVER_GROUP_NAME);
       
       int	server_group_id_real = 0;
       
       // Exactly one of the ID and the name must be given; this check rejects neither being set
       // and the next rejects both, so at most one of the branches below runs.
       if ((server_group_id_tmp == null) && (server_group_name == null)) {
    	   setError(SpsIdentifier.PARAM_SERVER_GROUP + "/" + SpsIdentifier.PARAM_SERVER_GROUP_NAME + " not set");
    	   return false;
       } 
 
       if ((server_group_id_tmp != null) && (server_group_name != null)) {
    	   setError(SpsIdentifier.PARAM_SERVER_GROUP + " and " + SpsIdentifier.PARAM_SERVER_GROUP_NAME + " set");
    	   return false;
       }
       
       // get server group id
       if (server_group_name != null) {
    	   try {
    		   server_group_id_real = DatabaseManager.getServerGroupID(server_group_name);
		   } catch (SQLException e) {
    		   setError(SpsIdentifier.PARAM_SERVER_GROUP_NAME + e.getMessage());
			   return false;
		   }
    	   // getServerGroupID yields 0 for a name it cannot find, so 0 is reported as an unknown
    	   // group instead of being queried.
    	   if (server_group_id_real == 0) { // unkown server group name
    		   setError(SpsIdentifier.PARAM_SERVER_GROUP_NAME + ": " + "Unkown ServerGroup \"" + server_group_name + "\"");
    		   return false;
    	   } 
       } 
       
       if (server_group_id_tmp != null) {
    	   try {
    		   // Parses the decimal ID, so "12" gives group 12; text such as "abc" throws
    		   // NumberFormatException and becomes an error.
    		   server_group_id_real = Integer.valueOf(server_group_id_tmp);
    	   } catch (NumberFormatException e) {
    		   setError(SpsIdentifier.PARAM_SERVER_GROUP + " must be an integer value");
    		   return false;
    	   }
       }
       
       return execute(server_group_id_real);
    }
    
    public boolean execute(int server_group_id) {
        String name = "GetOSProvisioningHosts.execute(): ";
	
        try {
        	ResultSet rs = DatabaseManager.getOSProvisioningHosts(server_group_id);
        	if (rs != null) {
        		ArrayList al = new ArrayList();
        		// Collects the Name column of every row in result order; zero rows still give a
        		// zero-length array, which counts as success.
        		while (rs.next()) {
        	          	al.add(rs.getString("Name"));
        	        }
        		rs.close();
        	        hosts = (String[])al.toArray(new String[al.size()]);
		}
        } catch (SQLException e) {
        	appendLog(LogManager.LOG_ERROR, name + e.getMessage());
        	e.printStackTrace();
        }
	
        if (hosts == null) {
        	setError("fetching list of hosts failed");
        	return false;
        }
	
        return true;
    }

    public boolean checkHostAllowance(String host) {
       String name =  "GetOSProvisioningHosts.checkHostAllowance(): ";
       boolean retval = true;

       try {
          ResultSet rs = DatabaseManager.checkOSProvisioningHost(host);
          // A host is allowed only when the query returns at least one row; a null result set, no
          // rows or an SQLException all give false and an error log line.
          if ((rs != null) && (rs.next() == true)) {
             retval = true;
          } else {
             retval = false;
            appendLog(LogManager.LOG_ERROR, name + "host: " + host + " is not allowed for OS Provisioning");
          }
       } catch (SQLException e) {
          retval = false;			// allowance could not be determined
          appendLog(LogManager.LOG_ERROR, name + e.getMessage());
          e.printStackTrace();
       }

       return retval;
    }

    public String[] getHosts() {
    	String name = "GetOSProvisioningHosts.getHosts(): ";
    	return this.hosts;
    }
	
    public String print() {
    	String output = "";
    	String name = "GetOSProvisioningHosts.print(): ";
	
    	// hosts must already be filled by a successful execute, or reading its length throws; each
    	// name goes on its own line.
    	for (int i = 0; i < hosts.length; i++) {
    		output += hosts[i].toString() + "\n";
    	}
	
    	return output;
    }
	
}

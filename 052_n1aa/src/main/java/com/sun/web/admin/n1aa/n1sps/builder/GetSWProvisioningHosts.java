/*
 * Looks up the names of hosts allowed for software provisioning in one server group, which callers
 * identify either by numeric ID or by name. execute(Map) accepts exactly one of those, converts a
 * name to an ID through the database, and delegates to execute(int). execute(int) stores the host
 * list that getHosts and print then read. checkHostAllowance answers for a single host with a
 * separate query.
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

public class GetSWProvisioningHosts extends SpsAbstractFunction {
	
	/**
	 * Null until a query returns a result set; execute(int) treats a null value after the query as
	 * failure.
	 */
	private String[] hosts = null;
	
	public GetSWProvisioningHosts() {
	}

	public boolean execute(Map arguments) {
       String name = "GetSWProvisioningHosts.execute(): ";
       String folder_path = null;
       
       String server_group_id_tmp = (String)arguments.get(SpsIdentifier.PARAM_SERVER_GROUP);
       String server_group_name = (String)arguments.get(SpsIdentifier.PARAM_SERVER_GROUP_NAME);
       
       int	server_group_id_real = 0;
       
       // Giving neither argument is an error, and the next check rejects both, so the two lookup
       // branches below never both run.
       if ((server_group_id_tmp == null) && (server_group_name == null)) {
    	   setError(SpsIdentifier.PARAM_SERVER_GROUP + " and " + SpsIdentifier.PARAM_SERVER_GROUP_NAME + " not set");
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
    	   // An ID of 0 from getServerGroupID means no group with that name exists.
    	   if (server_group_id_real == 0) { // unkown server group name
    		   setError(SpsIdentifier.PARAM_SERVER_GROUP_NAME + ": " + "Unkown ServerGroup \"" + server_group_name + "\"");
    		   return false;
    	   } 
       } 
       
       if (server_group_id_tmp != null) {
    	   try {
    		   // "7" gives group 7, while a non-numeric string such as "x7" fails with
    		   // NumberFormatException and is reported as an error.
    		   server_group_id_real = Integer.valueOf(server_group_id_tmp);
    	   } catch (NumberFormatException e) {
    		   setError(SpsIdentifier.PARAM_SERVER_GROUP + " must be an integer value");
    		   return false;
    	   }
       }
       
       return execute(server_group_id_real);
    }
    
    public boolean execute(int server_group_id) {
        String name = "GetSWProvisioningHosts.execute(): ";
	
        try {
        	ResultSet rs = DatabaseManager.getSWProvisioningHosts(server_group_id);
        	if (rs != null) {
        		ArrayList al = new ArrayList();
        		// Adds one entry per row from the Name column; zero rows give an empty array, not
        		// null, so execute still returns true.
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
        	setError(name + "fetching list of hosts failed");
        	return false;
        }
	
        return true;
    }

    public boolean checkHostAllowance(String host) {
       String name =  "GetSWProvisioningHosts.checkHostAllowance(): ";
       boolean retval = true;

       try {
          ResultSet rs = DatabaseManager.checkSWProvisioningHost(host);
          // The host counts as allowed only if the lookup returns a row; a null result, an empty
          // result or a database error all return false and log.
          if ((rs != null) && (rs.next() == true)) {
             retval = true;
          } else {
             retval = false;
            appendLog(LogManager.LOG_ERROR, name + "host: " + host + " is not allowed for Software Provisioning");
          }
       } catch (SQLException e) {
          retval = false;			// allowance could not be determined
          appendLog(LogManager.LOG_ERROR, name + e.getMessage());
          e.printStackTrace();
       }

       return retval;
    }

    public String[] getHosts() {
    	String name = "GetSWProvisioningHosts.getHosts(): ";
    	return this.hosts;
    }
	
    public String print() {
    	String output = "";
    	String name = "GetSWProvisioningHosts.print(): ";
	
    	// Requires hosts from a successful execute, since a null array throws here; writes one
    	// name per line.
    	for (int i = 0; i < hosts.length; i++) {
    		output += hosts[i].toString() + "\n";
    	}
	
    	return output;
    }
	
}

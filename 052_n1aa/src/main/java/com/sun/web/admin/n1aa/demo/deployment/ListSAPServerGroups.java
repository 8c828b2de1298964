/*
 * Looks up the SAP server group names for one resource ID and group type in the demo database and
 * keeps them as a string array. The map-based execute checks the resource ID and a one-letter
 * group type. The typed execute then waits, runs the query and copies each row's Name column into
 * sapServerGroups. getResult and print both read that array.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

public class ListSAPServerGroups extends SpsAbstractFunction {
    
    /**
     * Holds the names from the last successful query. It stays null until a query succeeds, and
     * getResult returns it as it is.
     */
    private String[] sapServerGroups=null;

    public ListSAPServerGroups() {
        super();
    }
    public boolean execute(Map map) {
        String resourceID=null;
        
        resourceID=(String)map.get(SpsIdentifier.PARAM_RESOURCEID);
        if(resourceID==null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);

        String type = (String)map.get(SpsIdentifier.PARAM_SAP_GROUPTYPE);
        if(type==null) {
            setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + " not set");
            return false;
        }
        // Only "l" or "s", in either case, passes. The check looks at the whole string, so "ls" or
        // "" fails here before charAt is reached.
        if(!(type.equalsIgnoreCase("l")||type.equalsIgnoreCase("s"))) {
            setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + ": \"" + type + "\" unkown");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_SAP_GROUPTYPE + "=" + type);
        // The first character keeps the caller's case, so "L" is passed on as 'L', not 'l'.
        return execute(resourceID,type.charAt(0));
    }
    public boolean execute(String resourceID,char groupType) {
        ResultSet rs=null;
        appendLog(LogManager.LOG_DEBUG,"ListSAPServerGroups");
        try {
                Thread.sleep(5000);
        } catch(Exception e) {
        }
        ArrayList al=new ArrayList();
        try {
            rs=DBMgrForDemo.getSAPServerGroupsforDemo(resourceID,groupType);
            // A null result set leaves the list empty, which gives a zero-length array rather than
            // null.
            if(rs != null) {
                while(rs.next()) {
                   al.add(rs.getString("Name"));
                }
                rs.close();
            }
        } catch(SQLException e) {
            setError("spsmanager.demo.error.getsapgroups" + "\n" + e.getMessage());
            return false;
        }
        sapServerGroups=new String[al.size()];
        for(int i=0;i<al.size();i++) {
            sapServerGroups[i]=(String)al.get(i);
        }
        return true;
    }
    public Object getResult() {
        return sapServerGroups;
    }

    public String print() {
        String output="";
        String key=null;
        // Each name is followed by a newline, so {"A","B"} prints as "A\nB\n".
        for(int i=0;i<sapServerGroups.length;i++) {
            output += sapServerGroups[i]+"\n";
        }
        return output;
    }
}

/*
 * Reads server group ids and names from DatabaseManager.getServerGroups(false) and keeps them as
 * pairs for getServerGroups and print. execute ignores its argument map. It runs the query, builds
 * one two-element array per row and stores them in servergroups, which stays null until a query
 * returns a result set.
 */
package com.sun.web.admin.n1aa.n1sps;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

public class GetServerGroups extends SpsAbstractFunction {

    /**
     * Each entry holds the ID_ServerGroup value at index 0 and the Name value at index 1.
     */
    private String servergroups[][] = null;

    public boolean execute(Map args) {
        ResourceBundle messages = ResourceBundle.getBundle(
                                      "com/sun/web/admin/n1aa/resources/Resources");
        String prefix = "GetServerGroups(): ";
        appendLog(LogManager.LOG_DEBUG, prefix);
        try {
            ResultSet rs = DatabaseManager.getServerGroups(false);
            if (rs != null) {
                ArrayList al = new ArrayList();
                while (rs.next()) {
                    String[] sg = {rs.getString("ID_ServerGroup"),
                                   rs.getString("Name")};
                    al.add(sg);
                }
                // Rows keep their result-set order, and zero rows give an empty array rather than
                // null.
                servergroups = new String[al.size()][];
                for (int i = 0; i < al.size(); i++) {
                    servergroups[i] = (String[])al.get(i);
                }
                rs.close();
            }
        } catch (SQLException e) {
            // The field is assigned only after the loop, so on a database error the earlier
            // servergroups value stays in place.
            appendLog(LogManager.LOG_ERROR, prefix +
                messages.getString("spsmanager.error.readdbhosts") + "\n" + e);
            return false;
        }
        return true;
    }

    public String[][] getServerGroups() {
        return servergroups;
    }

    public String print() {
        // Builds a header line, then one "id name" line per group. For example, one group with id
        // 4 named Prod gives "ID Name\n4 Prod\n".
        String output = "ID Name\n";
        for (int i = 0; i < servergroups.length; i++) {
            output = output + servergroups[i][0].toString() + " " +
                     servergroups[i][1].toString() + "\n";
        }
        return output;
    }
}

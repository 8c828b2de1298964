/*
 * Looks up the names of the physical hosts in one server group through DatabaseManager and keeps
 * them for later reading. execute(Map) takes the group id from the argument map and passes it to
 * execute(String), which fills the hosts array. getHosts and print read that array, so one of the
 * execute methods must run first.
 */
package com.sun.web.admin.n1aa.n1sps;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

public class GetServerGroupHosts extends SpsAbstractFunction {

    /**
     * Stays null until a query returns a result set. A query with no rows leaves an empty array.
     */
    private String hosts[] = null;

    public boolean execute(Map args) {
        String serverGroup =
            (String)args.get(SpsIdentifier.PARAM_SERVER_GROUP);
        // A missing group id is recorded through setError, which also logs it, and no query runs.
        if (serverGroup == null) {
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;
        }
        return execute(serverGroup);
    }

    public boolean execute(String serverGroup) {
        ResourceBundle messages = ResourceBundle.getBundle(
                                      "com/sun/web/admin/n1aa/resources/Resources");
        String prefix = "GetServerGroupHosts(): ";
        appendLog(LogManager.LOG_DEBUG, prefix + "serverGroup=" + serverGroup);
        try {
            // The id must parse as an int. Other text throws NumberFormatException, which the
            // SQLException catch below does not handle.
            ResultSet rs = DatabaseManager.getPhysicalHosts(
                                   Integer.parseInt(serverGroup));
            if (rs != null) {
                ArrayList al = new ArrayList();
                while (rs.next()) {
                    al.add(rs.getString("Name"));
                }
                // Host names are copied in row order, so three rows give a three-element hosts
                // array.
                hosts = new String[al.size()];
                for (int i = 0; i < al.size(); i++) {
                    hosts[i] = (String)al.get(i);
                }
                rs.close();
            }
        } catch (SQLException e) {
            appendLog(LogManager.LOG_ERROR, prefix +
                messages.getString("spsmanager.error.readdbhosts") + "\n" + e);
            // The hosts field is assigned only after the loop, so on a database error it keeps its
            // earlier value.
            return false;
        }
        return true;
    }

    public String[] getHosts() {
        return hosts;
    }

    public String print() {
        String output = "";
        for (int i = 0; i < hosts.length; i++) {
            output = output + hosts[i].toString() + "\n";
        }
        return output;
    }
}

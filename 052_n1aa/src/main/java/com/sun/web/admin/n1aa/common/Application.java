/*
 * Holds one application's id, type and identifier, either loaded from a database row by id or
 * built from given values.
 */
package com.sun.web.admin.n1aa.common;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Application {

    public final static String SAP = "SAP";

    public int id = 0;
    public String Type = null;
    public String Identifier = null;


    public Application(int appID) throws SQLException {
        try {
            ResultSet rs = null;

            rs = DBMgrSLM.getApplication(appID);

            // With no matching row the fields keep their defaults: id 0, type and identifier null.
            if ( rs != null && rs.next() ) {
                id = appID;
                Type = rs.getString("Applicationtype");
                Identifier = rs.getString("Identifier");
            }

            rs.close();
        }
        catch (Exception e) {
            // Any failure, including one from the lookup, surfaces as SQLException carrying the
            // original exception's text.
            throw new SQLException(e.toString());
        }
    }

    public Application(String type, String identifier) {
        Type = new String(type);
        Identifier = new String(identifier);
    }

    public Application(int id, String type, String identifier) {
        this(type, identifier);
        this.id = id;
    }


    public void dump(PrintStream out) {
    }

}

package com.sun.symon.base.mgmtservice.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's database connections: to the JDBC URL in the system property symon.db.url, or, without it, to the in-memory database of MSDBStore. */
public class MSDB {
    /** The JDBC database at symon.db.url, else the in-memory one (MSDBStore); null when it cannot be reached. */
    public static Connection getConnection() {
        String url = System.getProperty("symon.db.url");
        if (url == null) return MSDBStore.connect();
        try {
            Connection c = DriverManager.getConnection(url, System.getProperty("symon.db.user", ""), System.getProperty("symon.db.password", ""));
            c.setAutoCommit(false);
            return c;
        } catch (SQLException e) {
            MSLogPrintWriter.getErrorWriter().println("MSDB: " + e);
            return null;
        }
    }

    public static void closeConnection(Connection c) {
        try {
            if (c != null) c.close();
        } catch (SQLException e) {
        }
    }

    public static void rollback(Connection c) {
        try {
            if (c != null && !c.getAutoCommit()) c.rollback();
        } catch (SQLException e) {
        }
    }
}

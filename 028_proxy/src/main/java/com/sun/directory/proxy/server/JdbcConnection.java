package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;

import java.net.ConnectException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

/**
 * A JdbcConnection abstracts an individual connection to a SQL database.
 * Each connection has a reference to the JdbcServer instance associated with
 * it.
 * A JdbcConnection provides a method for establishing the connection
 * (but it does not do anything itself if the attempt fails), a method for
 * disconnecting from the server that will handle situations where the
 * connection may not be valid, and a method for determining if the connection
 * is currently valid.  In addition, it provides the ability to get metadata,
 * create statement objects, and commit or roll back transactions.
 */
public class JdbcConnection {

    JdbcServer server;
    Connection connection;
    /** Timestamp of the last activity on this connection */
    private long lastActivityTime;

    /**
     * Constructor: create a connection for the provided server, but do not
     * actually try to establish a connection to that server.
     */
    public JdbcConnection(JdbcServer server) {
        this.server = server;
        // Zero means no activity yet; it stays zero until connect or a later call stamps the time.
        lastActivityTime = 0;
    }


    /**
     * Attempt to establish a connection to the server.
     */
    public void connect() throws ConnectException {
        try {
            // Only the driver message survives the rethrow as a ConnectException; the original
            // exception and its stack trace are dropped, so callers see a plain connect failure.
            connection = DriverManager.getConnection
                (server.getURL(), server.dbUser,
                 server.distributionServer.getPasswordManager().decrypt(
                         server.dbUserPassword, null));
            // The activity time is stamped only after a successful connect, so a failed attempt
            // never looks like recent activity to the idle check.
            setLastActivityTime(TimeThread.getTime());
        } catch (Exception e) {
            throw new ConnectException(e.getMessage());
        }
    }


    /**
     * Terminate the connection.  This should only be called if the
     * connection had been previously established and it is not currently in
     * use by a statement that is executing.
     */
    public void disconnect() {
        // Close failures are swallowed so a broken connection can still be discarded; the field is
        // not cleared, so later calls still see the closed object.
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
                // Ignored
            }
        }
    }


    /**
     * Get metadata from the connection.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        // Each of these calls stamps the time before touching the driver, so a call that then
        // throws still counts as activity.
        setLastActivityTime(TimeThread.getTime());
        return connection.getMetaData();
    }


    /**
     * Create a statement for sending to the DBMS.
     */
    public Statement createStatement() throws SQLException {
        setLastActivityTime(TimeThread.getTime());
        return connection.createStatement();
    }

    /**
     * Convert an query in SQL form into a prepared statement object that is
     * ready to be sent to the DBMS.
     */
    public PreparedStatement prepareStatement(String statement) 
	throws SQLException {
        setLastActivityTime(TimeThread.getTime());
        return connection.prepareStatement(statement);
    }

    /**
     * Tell the DBMS to commit the operations that have been sent to it so far.
     */
    public LDAPMessage commit(ClientOperation originalOperation) {
        // Null means success; on failure the caller gets an LDAP response built with result code 1
        // instead of an exception.
        LDAPMessage responseMessage = null;
        try {
            connection.commit();
        } catch (SQLException e) {
            String msg = "Cannot commit transaction to the database";
            responseMessage =
                originalOperation.createResponseMessage(1, msg);
            Log.error(Category.PROCESSING, ErrorId.UNDEFINED, 
                      "SQL Exception when committing the transaction to the " +
                      "database: " + server.dbName + " on server " +
                      server.dbUrl + " -- " + e.getMessage() +
                      " Cause: " + e.getCause() + " SQL State:" +
                       e.getSQLState() + " Vendor specific exception code:" +
                       e.getErrorCode());
        }
        
        // Update the server's activity time whether or not an error occurred.
        setLastActivityTime(TimeThread.getTime());
        return responseMessage;
    }

    /**
     * Rolls back the whole transaction, since no savepoint is given.
     */
    public LDAPMessage rollback(ClientOperation originalOperation) {
    	return rollback(originalOperation, null);
    }
    
    /**
     * Tell the DBMS to roll back the operations that have been sent to it so
     * far.
     */
    public LDAPMessage rollback(ClientOperation originalOperation, Savepoint svpt) {
        // Same contract as commit: null on success, a code 1 response on failure, and the activity
        // time updated either way.
        LDAPMessage responseMessage = null;
        try {
        	// A non-null savepoint undoes only the work after it; null undoes the whole
        	// transaction.
        	if (svpt != null) 
        		connection.rollback(svpt);
        	else
        		connection.rollback();
        } catch (SQLException e) {
            String msg = "Cannot rollback transaction for the database " + server.dbName 
                 + " on server " + server.dbUrl;
            responseMessage =
                originalOperation.createResponseMessage(1, msg);
            Log.error(Category.PROCESSING, ErrorId.UNDEFINED, 
                      "SQL Exception when rolling back the transaction to the " +
                      "database: " + server.dbName + " on server " +
                      server.dbUrl + " -- " + e.getMessage() +
                      " Cause: " + e.getCause() + " SQL State:" +
                       e.getSQLState() + " Vendor specific exception code:" +
                       e.getErrorCode());
        }
        
        // Update the server's activity time whether or not an error occurred.
        setLastActivityTime(TimeThread.getTime());
        return responseMessage;
    }


    /**
     * Put the database into auto commit or manual commit mode.
     */
    public void setAutoCommit(boolean value) {
        // Failure is only logged, so afterwards the connection may still be in its previous commit
        // mode.
        try {
            connection.setAutoCommit(value);
        } catch (SQLException e) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, 
                 "SQL Exception when setting auto commit mode to the " + 
                 "database: " + server.dbName + " on server " + 
                 server.dbUrl + " -- " + e.getMessage() + 
                 " Cause: " + e.getCause() + " SQL State:" +
                 e.getSQLState() + " Vendor specific exception code:" +
                 e.getErrorCode());
        }
    }


    /**
     * Determine if the database is running in auto commit mode.
     */
    public boolean getAutoCommit() {
        try {
            return connection.getAutoCommit();
        } catch (SQLException e) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, 
                 "SQL Exception when getting auto commit mode to the " + 
                 "database: " + server.dbName + " on server " + 
                 server.dbUrl + " -- " + e.getMessage() + 
                 " Cause: " + e.getCause() + " SQL State:" +
                 e.getSQLState() + " Vendor specific exception code:" +
                 e.getErrorCode());
            // On a driver error this reports auto commit as on, so callers may skip an explicit
            // commit.
            return true;  // This is the default
        }
    }


    /**
     * Determine if the connection object is still open and available for use.
     */
    public boolean isValid() {
        // Without a configured check table the connection is always reported invalid.
        String availabilityCheckTable = this.server.getAvailabilityCheckTable();
        if (availabilityCheckTable == null)
            return false;

        try {
            // The condition 1 = 0 returns no rows, so the query only proves the table is reachable
            // over this connection. The table name is concatenated into the SQL as given.
            String availabilityCheckQuery = "SELECT * FROM " +
                availabilityCheckTable + " WHERE 1 = 0";
            // If executeQuery throws, the statement is never closed.
            Statement st = this.createStatement();
            st.executeQuery(availabilityCheckQuery);
            st.close();
            setLastActivityTime(TimeThread.getTime());
            return true;
        } catch (SQLException e) {
            return false;
        }
    }


    /**
     * This timestamp should be kept up to date so that inactive connections
     * can be recycled.
     *
     * @param time The timestamp as returned by TimeThread.getTime().
     */
    public void setLastActivityTime(long time) {
        lastActivityTime = time;
        // Every connection update also moves the server's activity time, which the monitor thread
        // reads to decide when to check the server.
        this.server.setLastServerActivityTime(time);
    }
    

    /**
     * Returns the timestamp of the last activity on this connection, as
     * returned by TimeThread.getTime().
     */
    public long getLastActivityTime() {
        return lastActivityTime;
    }

}

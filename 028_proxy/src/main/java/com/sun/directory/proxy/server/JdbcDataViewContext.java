package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

/**
 * A JdbcDataViewContext contains a context for operations sent from
 * an LDAPConnectedClient to a JdbcDataView.
 * A single LDAPConnectedClient may send multiple operations to the same
 * JdbcDataView, thus implying that the same JdbcDataViewContext is used for
 * multiple JdbcDataView operations. The JdbcDataViewContext defines
 * the context for which operations can be grouped.
 */
public class JdbcDataViewContext extends DataViewOpContext {

    /**
     * One shared list across all contexts; the constructor re-creates it only if it was set to
     * null.
     */
    public static Vector connectionList = new Vector();

    JdbcConnection currentConnection;
    boolean requestOutstanding;
    boolean connectionIsValid;

    LDAPMessage requestMessage;
    boolean returnTopEntry;
    int nbEntries;
    boolean dataAvailable;

    JdbcOperation currentRequest;

    LinkedList<JdbcOperation> nextRequests;

    BufferedWriter importWriter;

    String[][] searchBaseDnComponents;

    public JdbcDataViewContext(DataView dataView,
                               JdbcConnection connection) {
        super(dataView);

        currentConnection = connection;
        // A new context assumes its pooled connection is usable until something marks it
        // otherwise.
        connectionIsValid = true;
        if (connectionList == null) {
            connectionList = new Vector();
        }
    }


    @Override
    public void release() {
        // Put the connection back in the pool.  If the connection has
        // become invalid (closed) for any reason, inform the check thread.
        if (currentConnection != null) {
            // Valid connections go back to the pool; invalid ones go to the server's invalid path,
            // whose errors are ignored so release always finishes.
            if (connectionIsValid) {
                currentConnection.server.releaseConnection(currentConnection);
            } else {
                try {
                    currentConnection.server.releaseInvalidConnection(currentConnection);
                } catch (Exception Ignore) {
                }
            }

            // Clearing the field keeps a second release from returning the same connection twice.
            currentConnection = null;
        }
        // The writer is flushed and closed but the field is not cleared, so a second release
        // closes it again and hits the ignored exception.
        if (importWriter != null) {
            try {
                importWriter.flush();
                importWriter.close();
            } catch (Exception Ignore) {
            }
        }
    }

    /**
     * Has no effect in every case; the outstanding request is left running.
     */
    public void abandon(String cause) {

        if (requestOutstanding) {

            if (currentConnection != null) {
                if (connectionIsValid) {
                }
            }
        }
        return;
    }

    @Override
    public LDAPMessage sendSearchRequest(LDAPMessage requestMessage) {
        // All request handling is passed to the JdbcDataView with this context, so the data view
        // must be a JdbcDataView or the cast fails.
        return ((JdbcDataView) dataView).sendSearchRequest(
                                this, requestMessage);
    }
    @Override
    public LDAPMessage processSearchRequest(
                                 LDAPMessage requestMessage,
                                 DataViewConsumer dvc) {
        return ((JdbcDataView) dataView).processSearchRequest(
                                this, requestMessage, dvc);
    }

    @Override
    public LDAPMessage processModifyRequest(LDAPMessage requestMessage) {
        return ((JdbcDataView) dataView).processModifyRequest(
                                this, requestMessage);
    }

    @Override
    public LDAPMessage processAddRequest(LDAPMessage requestMessage) {
        return ((JdbcDataView) dataView).processAddRequest(
                                this, requestMessage);
    }


    /**
     * Update the backend with results contained in a file accessible by
     * the proxy.  This method is used as an alternative to sending an add or
     * modification operation over the wire.
     */
    @Override
    public LDAPMessage processImportRequest(LDAPMessage requestMessage,
					    String baseDir) {
        return ((JdbcDataView) dataView).processImportRequest(
                                this, requestMessage, baseDir);
    }

    @Override
    public LDAPMessage processBindRequest(LDAPMessage requestMessage) {
        return ((JdbcDataView) dataView).processBindRequest(
                                this, requestMessage);
    }

    @Override
    public LDAPMessage nextEntry() {
        return ((JdbcDataView) dataView).nextEntry(this);
    }
    
    @Override
    public LDAPMessage nextEntryFromBuffer() {
    	// No entries are buffered in this context; entries come through nextEntry.
    	return null;
    }

    @Override
    public LDAPMessage processDeleteRequest(LDAPMessage requestMessage) {
        return ((JdbcDataView) dataView).processDeleteRequest(
                                this, requestMessage);
    }

    @Override
    public LDAPMessage processModifyDNRequest(LDAPMessage requestMessage) {
        return ((JdbcDataView) dataView).processModifyDNRequest(
                                this, requestMessage);
    }

    @Override
    public LDAPMessage processCompareRequest(LDAPMessage requestMessage) {
        return ((JdbcDataView) dataView).processCompareRequest(
                                this, requestMessage);
    }

    @Override
    public int bytesAvailable()
	throws IOException {
        // Reports no pending bytes, since results come from JDBC and not from a socket.
        return 0;
    }
    
    @Override
    public int bytesAvailable(int messageID)
        throws IOException {
            return 0;
    }    
    
    @Override
    public int rollbackAddRequest(String normalizedDN) {
        return ((JdbcDataView) dataView).rollbackAddRequest(
                                this, normalizedDN);
    }

    @Override
    public void keepAlive()
    throws IOException
    {
	// Nothing to keep alive here; idle connections are handled by the server's inactivity check.
	return;
    }

    /**
     * Return true if the context is still valid. The context may be invalid
     * if the database is shutdown.
     * @return Is context valid?
     */
    @Override
    public boolean isValid() {
        return connectionIsValid;
    }
    /**
     * Check that the client certificate can be used for proxy auth-id and
     * return the associated ldap operation response message on error.
     * @param op ClientOperation request.
     * @return Response message on error otherwise null value.
     */
    @Override
    public LDAPMessage checkClientProxyAuthACL(
	                		       ClientOperation op) {
	// Always accepts; this context never returns a proxy-auth error.
	return null;
    }    


    /**
     * We have processed the request with no more rows available. The
     * JDBC connection can be released to the connection pool but the 
     * result set and statement needs to be closed.
     */
    void closeCurrentStatement() {
        /* Only the result set is closed; closing it also closes the
         * statement. */
        if (currentRequest != null) {
            // Without a result set there is nothing to close, and the statement is left as it is.
            if (currentRequest.rs != null) {
            	((JdbcDataView) getDataView()).closeStatement(
                                currentRequest.rs);
            }
        }
    }

    /**
     * Get the database vendor for this context, or null if there is no
     * current connection.
     */
    public JdbcServer.DBVendor getDBVendor() {
        // Null once release has given the connection back.
        if (currentConnection != null) {
            return currentConnection.server.getDbVendor();
        }
        return null;
    }
}

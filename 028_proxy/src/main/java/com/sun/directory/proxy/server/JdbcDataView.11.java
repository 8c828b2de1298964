package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.TimeThread;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * This class manages a JDBC data view.  It extends DataView.
 */
public class JdbcDataView extends DataView implements
   ConfigChangeListener, ConfigChildChangeListener {

    // server which holds this data view
    JdbcServer server;


    // classes which exist within this data view
    JdbcObjectClass[] classes;

    // Log the entire SQL Statement or not.
    boolean logSqlStatement = true;

    // Query Timeout seconds
    int  sqlTimeOut = 10;

    /**
     * Writes one SERVER_OP info line: the request as its operation type formats it, the JDBC
     * server of the context's current connection and, when logSqlStatement is set, the SQL text in
     * quotes.
     */
    private void logSQLStatement(String statement, JdbcDataViewContext theContext) {

        ClientOperation op = theContext.clientOperation;
        LDAPMessage requestMessage = theContext.requestMessage;
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            // At most one branch formats the request. A request of any other type logs only the
            // server name and the SQL.
            if (requestMessage.getSearchRequest() != null) {
                SearchOperation.toStringBuffer(op,
                                                requestMessage,
                                                opBuffer.buffer,
                                                distributionServer.logSearchFilter);
            } else if (requestMessage.getDeleteRequest() != null) {
                DeleteOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getAddRequest() != null) {
                AddOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getModifyRequest() != null) {
                ModifyOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getBindRequest() != null) {
                BindOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getCompareRequest() != null) {
                CompareOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            }
            opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            if (logSqlStatement) {
                // SQL Statement to be logged
                opBuffer.buffer.append(" sqlStatement=\"");
                opBuffer.buffer.append(statement);
                opBuffer.buffer.append("\"");
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            // The pooled buffer goes back to its pool only after toString has copied the text out.
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs one SERVER_OP info line for a bind response. The buffer is taken and filled only when
     * info logging is enabled.
     */
    private static void logBindResponseServerOp(ClientOperation originalOperation,
                                        LDAPMessage ldapResponse,
                                        JdbcDataViewContext theContext
                                       ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            BindResponse response = ldapResponse.getBindResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // prevent NullPointerException when the client connection is not set
            if (originalOperation.clientConnection != null) {
                opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            } else {
                // -1 takes the place of the connection ID when the operation has no client
                // connection.
                opBuffer.buffer.append("-1");
            }
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" BIND RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            // The server name is added only when the context holds a connection.
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    private static void logAddResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            AddResponse response = ldapResponse.getAddResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" ADD RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    private static void logDeleteResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            DeleteResponse response = ldapResponse.getDeleteResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" DELETE RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }


    private static void logCompareResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            CompareResponse response = ldapResponse.getCompareResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" COMPARE RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }


    private static void logModifyResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            ModifyResponse response = ldapResponse.getModifyResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" MODIFY RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    public static void logSearchResultDoneServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext, int nbEntries) {

        if (Category.SERVER_OP.logsAtInfo()) {
            SearchResultDone response = ldapResponse.getSearchResultDone();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // prevent NullPointerException when originalOperation is not set
            opBuffer.buffer.append(originalOperation == null ? -1 : originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            // prevent NullPointerException when originalOperation is not set
            opBuffer.buffer.append(originalOperation == null ? -1 : originalOperation.operationID);
            opBuffer.buffer.append(" SEARCH RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" nentries=");
            opBuffer.buffer.append(nbEntries);
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }


    private void logModifyDNServerOperation(ClientOperation op, LDAPMessage requestMessage) {
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            // get toString from ModifyDNOperation
            ModifyDNOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            // Unlike the other log helpers, this names the view's configured server, not the
            // context's current connection.
            opBuffer.buffer.append(" jdbcServer=" +  server.name);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Runs sqlString on the context's current connection with a query timeout of sqlTimeOut
     * seconds. The loop ends only through the break after rs is set or through a throw, so the
     * method never returns null.
     */
    private  JdbcResultSet executeQuery(JdbcDataViewContext theContext, String sqlString) throws Exception {

        int ctry = 1;
        JdbcResultSet rs = null;
        Statement st = null;

        // The statement is logged once, before any attempt, so a retried query is not logged a
        // second time.
        logSQLStatement(sqlString, theContext);
        // At most two attempts. ctry is bumped at the start of each attempt, so the first attempt
        // fails with ctry at 2 and the second with ctry at 3. Only the first failure can lead to a
        // retry.
        while ( ctry <= 2 ) {
            try {
                 ++ctry;
                  JdbcConnection theModifyConnection = theContext.currentConnection;
                  st = theModifyConnection.createStatement();
                  st.setQueryTimeout(sqlTimeOut);
                  rs  = new  JdbcResultSet(st.executeQuery(sqlString));
                  // Activity time is updated only after the query succeeds.
                  theModifyConnection.setLastActivityTime(TimeThread.getTime());
                  break;
             } catch(Exception exception) {
                  // The statement is closed only on failure. On success it stays open because
                  // closing a JDBC Statement also closes the ResultSet wrapped in rs.
                  if (st != null) {
                    try {
                         st.close();
                    } catch (SQLException sqle) { }
                  }

                  if ( exception instanceof SQLException) {
                      // The count in the message is the already incremented ctry, so the first
                      // failure reads "Replay: 2".
                      String errMsg = "Replay: "+ctry+" SQL Exception when executing query: "+exception.getMessage();
                      String cause = "Cause:"+((SQLException) exception).getCause();
                      String sqlState = "SQL State:"+((SQLException) exception).getSQLState();
                      String vendorCode = "Vendor specific exception code:"+((SQLException) exception).getErrorCode();
                      Log.error(Category.PROCESSING, ErrorId.UNDEFINED,  errMsg + " " + cause + " " + sqlState + " " + vendorCode);
                  }

                  // A retry happens only when the connection itself has gone bad. If it is still
                  // valid, the error is taken to come from the query and is thrown at once.
                  if ( theContext.currentConnection.isValid() == false ) {
                        // The broken connection is handed back before a replacement is requested,
                        // so the context never holds both.
                        server.releaseInvalidConnection(theContext.currentConnection);
                        if ( ctry == 2 )  {
                            // Get a new connection for second try
                            JdbcConnection theNewConnection = server.getConnection(distributionServer.connectionPoolTimeout, null);
                            if (theNewConnection == null) {
                                throw new Exception ("Unable to get backend JDBC connection");
                            }
                            // The replacement becomes the context's connection, so the second
                            // attempt, later statements and the response logs all use it and its
                            // server name.
                            theContext.currentConnection = theNewConnection;

                         } else  {
                             throw new Exception("Read operation to the table failed");
                        }
                   } else {
                          throw new Exception("Read operation to the table failed");
                   }
             }
        }
        return rs;
    }

    /**
     * Builds the join condition for table from the columns and values found for dnCondition, then
     * passes it to the overload that does the inserts. Returns null on success. Returns an
     * unwillingToPerform (53) add response when the overload reports an error or anything throws.
     */
    private LDAPMessage insertRows(JdbcDataViewContext  theContext, JdbcObjectClass candidate,
                                   String table, LinkedList<Attribute> theAttrList,
                                   String dnCondition,
                                   JdbcResultInfo jdbcResultInfo) {

        LDAPMessage responseMessage = null;
        // A null table skips all work and returns null, the same as success.
        if (table != null ) {
            try {
                StringBuilder jCondition = new StringBuilder();
                LinkedList<String> joinValueList   = new LinkedList<String>();
                LinkedList<String> joinColumnList = new LinkedList<String>();

                getJoinColumnsAndValues(theContext, candidate , null, table, dnCondition,
                                            joinValueList, joinColumnList);

                // join Condition forms the where clause for the queries.

                if (! joinValueList.isEmpty()) {
                    // joinColumnList and joinValueList are read in step by index, so they must be
                    // the same length. Columns A and B with values v1 and v2 give "A=<escaped v1>
                    // AND B=<escaped v2>".
                    for (int i = 0; i < joinColumnList.size(); i++) {
                        if (i != 0) {
                            jCondition.append(" AND ");
                        }
                        String joinCol   = (String)joinColumnList.get(i) ;
                        String  joinValue =(String) joinValueList.get(i)  ;
                        jCondition.append(joinCol).append("=").append(candidate.escapeColumnValue(joinCol,joinValue,false)) ;
                    }
                }
                // When no join values were found, the condition passed on is the empty string.
                String errorMsg = insertRows(theContext, candidate, table, jCondition.toString(), joinColumnList,
                               joinValueList, theAttrList, 0, jdbcResultInfo) ;

                if (errorMsg != null)  {
                    AddResponse addResponse = new AddResponse(53, "Add to multiple tables failed. " + errorMsg);
                    responseMessage = new LDAPMessage(theContext.clientOperation.messageID, addResponse);
                }
            } catch (Exception e) {
                AddResponse addResponse = new AddResponse(53, "Add to multiple tables failed. " + e.toString());
                responseMessage = new LDAPMessage(theContext.clientOperation.messageID, addResponse);
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
            }
        }
        return responseMessage;
    } // insertRows


    /**
     * Checks run only when the writable list is explicit or has exclusions. Otherwise every
     * attribute passes. Returns null when the add may proceed, else an insufficientAccessRights
     * (50) response naming the first attribute refused.
     */
    public ProtocolOp checkAttributeFlow (AddRequest request){
        if( storable != null && (storable.isExplicit() || storable.hasExcluded()) ){
            Attribute[] attrs = request.getAttributeList().getAttributes();
            for(int i=0; i<attrs.length; i++ ){
                // objectclass is always accepted, compared without regard to case.
                if (!attrs[i].getName().equalsIgnoreCase("objectclass") && !storable.isAllowed(attrs[i].getName()))
                  return new AddResponse(50,
                                         "The attribute \"" +
                                         attrs[i].getName() +
                                         "\" is not referenced in the writable-attr list" +
                                         " of the data view: " + getName());
            }
            return (null);
        }
        return (null);
    }

    public ProtocolOp checkAttributeFlow (CompareRequest request){
        if( retrievable != null && (retrievable.isExplicit() || retrievable.hasExcluded()) ){
            // The name is lowercased before the check, so both the lookup and the name in the
            // error message are lowercase.
            String attrs = request.getAttributeName().toLowerCase();

            // objectclass is always allowed to be compared.
            if(attrs.equals("objectclass"))
                return(null);

            if (!retrievable.isAllowed(attrs)) {
                return new CompareResponse(50,
                                           "The attribute \"" +
                                           attrs +
                                           "\" is not referenced in the viewable-attr attributes list" +
                                           " of the data view: " + getName());
            }
            return (null);
        }
        return (null);
    }

    public ProtocolOp checkAttributeFlow (ModifyRequest request){
        if ( storable != null && (storable.isExplicit() || storable.hasExcluded())) {
            Modification[] mods = request.getModifications();
            for(int i=0; i< mods.length; i++) {

                // objectclass modifications skip both the mapping check and the writable check.
                if(!mods[i].getAttribute().getName().equalsIgnoreCase("objectclass")) {
                    // if no JDBC attribute is found in any class return an error, else continue.
                    if (classes != null && classes.length > 0) {
                        JdbcAttribute jAttr = null;
                                // The first class that maps the attribute ends the search.
                                for (JdbcObjectClass oc : classes) {
                                        jAttr = oc.getAttribute(mods[i].getAttribute().getName());
                                        if (jAttr != null)
                                                break;
                                }

                        if (jAttr == null) {
                            int modType = mods[i].getModificationType();
                            // LDAP modification type 0 is add and 2 is replace. Adding or
                            // replacing an unmapped attribute is an objectClassViolation (65),
                            // while delete and any other type gives noSuchAttribute (16).
                            if (modType == 0 || modType == 2) {
                                return (new ModifyResponse(65));
                            } else {
                                return (new ModifyResponse(16));
                            }
                        }
                    }
                    if (!storable.isAllowed(mods[i].getAttribute().getName())) {
                        return new ModifyResponse(50,
                                                  "The attribute \"" +
                                                  mods[i].getAttribute().getName() +
                                                  "\" is not referenced in the writable-attr list" +
                                                  " of the data view: " + getName());
                    }
                }
            }
            return (null);
        }
        return (null);
    }


    public boolean isServerInitialized() {
        // True only when a server is attached and has started.
        return (server != null && server.started) ? true : false;
    }

    String getAnyRegisteredTableName() {
        if (classes != null && classes.length > 0) {
            // Only the first class is used. Returns null when no class is defined.
            return(classes[0].primaryTableName);
        } else {
            return (null);
        }
    }

}

package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.util.LinkedList;

/**
 * A <code>JdbcDataView</code> instance represents a view of a backend
 * datasource accessible via a JDBC connection.  LDAP requests received from
 * a client are converted to JDBC requests
 * using one or more SQL statements.
 *
 */

public class JdbcDataView extends DataView implements ConfigChangeListener, ConfigChildChangeListener {

	/**
	 * Classes using JDBC to implement the given JdbcDataView.
	 */
	JdbcObjectClass[] classes;

	public LDAPMessage processDeleteRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage responseMessage = null;
        boolean keepProcessing = true;
        boolean useTransactions = false;
        boolean prevAutoCommitValue=false;
        if (theContext.currentConnection.server.transactionsSupported) {
          useTransactions = true;
          prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
          theContext.currentConnection.setAutoCommit(false);
        }
        try {
          //Read only data view, return an Fail response.
          if (readOnly) {
            DeleteResponse deleteResponse = new DeleteResponse(53, "Read-only data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
            logDeleteResponseServerOp(originalOperation, responseMessage, theContext);
            return responseMessage;
          }
          //
          // Map the DeleteRequest
          //
          if (isMapped(requestMessage.getDeleteRequest())) {
            StringBuffer errorBuffer = new StringBuffer();
            requestMessage =
                mapDeleteRequest(new LDAPMessage(originalOperation.messageID,
                                                 requestMessage.getDeleteRequest().duplicate(),
                                                 requestMessage.getControls()),
                                 errorBuffer);
          }
          theContext.requestMessage = requestMessage;

          // If a snapshot is availble, restore from the snapshot.
          if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();

          DeleteRequest theRequest = requestMessage.getDeleteRequest();
          String theBase = theRequest.getNormalizedDN();
          String entryBase = DN.normalizeNoCase(theRequest.getEntryDN());
          String fullyNormalizedBase = DN.normalize(theBase, internalSchema,false);

          //Checking for glue entry.
          if(fullyNormalizedBase.equals(fullyNormalizedInternalBaseDN)){
            DeleteResponse deleteResponse =
                      new DeleteResponse(53, "Glue entry");
            LDAPMessage response =
                      new LDAPMessage(originalOperation.messageID, deleteResponse);
            logDeleteResponseServerOp(originalOperation, response,
                                        theContext);
            return response;
          }

          // Remove the baseDN and this part of the DN can be used for routing.
          String theRoutableDN = entryBase.substring(0, fullyNormalizedBase.indexOf(","+fullyNormalizedInternalBaseDN));

          //Explode the DN into RDN pattern and values.
          String[][] theDNComponents = DN.explode(theRoutableDN,false);
          String thePattern = "";
          String theDnValues = "";
          for (int i = 0; i < theDNComponents.length; i++) {
            thePattern = thePattern + theDNComponents[i][0];
            theDnValues = theDnValues + theDNComponents[i][1];
            if (i != theDNComponents.length - 1) {
              thePattern = thePattern + ",";
              theDnValues = theDnValues + ",";
            }
          }

          // Find all JdbcObjectClassObjects eligible for this operation.
          LinkedList candidates = new LinkedList();
          for (int i = 0; i < classes.length; i++) {
            if (classes[i].match(thePattern, 0)) {
              candidates.add(classes[i]);
            }
          }

          if (candidates.size() == 0) {//nothing found to delete
            DeleteResponse deleteResponse = new DeleteResponse(32, "dn does not match any pattern.");
            responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
            theContext.requestOutstanding = false;
            if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
            logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
            return responseMessage;
          } else if (candidates.size() == 1) {
            //If only one candidate found, then we can go ahead and delete the entry.
            //Build the DN condition.
            JdbcObjectClass candidate = (JdbcObjectClass) candidates.get(0);
            LinkedList targetTables = new LinkedList();
            String dnCondition = null;
            try{
              dnCondition = candidate.buildDNCondition(theDNComponents, targetTables);
            }catch(InvalidAttributeValueException e){
              DeleteResponse deleteResponse = new DeleteResponse(32, e.getMessage());
              responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
              theContext.requestOutstanding = false;
              if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
              logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
              return responseMessage;
            }
            if(dnCondition.equals("CISCESCONDITION")){
              DeleteResponse deleteResponse = new DeleteResponse(53, "ces not supported by Dbs column.");
              responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
              logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
              return responseMessage;
            }
            // Build the delete query.
            String statement =
                    "DELETE FROM " + candidate.primaryTableName + " WHERE " +
                    dnCondition;

                if (candidate.secondaryTableNames != null) {
                    for (int i = 0; i < candidate.secondaryTableNames.length; i++) {
                        JdbcTable theTable =
                            (JdbcTable) candidate.tables.get(candidate.secondaryTableNames[i]);
                        if (theTable != null && theTable.containsSharedEntries) {
                               //currently nothing to do for column based tables.
                        } else {
                            String aJoinString =
                                    candidate.getSimpleJoinExpression(candidate.secondaryTableNames[i],
                                                                      candidate.primaryTableName);
                            String aStatement =
                                "DELETE FROM " + candidate.secondaryTableNames[i] +
                                " WHERE EXISTS ( SELECT * FROM " + candidate.primaryTableName + " WHERE ( " + dnCondition + " AND " + aJoinString + " )) ";

                            try {
                                executeUpdate(theContext, aStatement);
                            } catch (Exception e) {
                                DeleteResponse deleteResponse = new DeleteResponse(1, e.toString());
                                responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                                theContext.connectionIsValid = false;
                                if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                                break;

                            }
                        }
                    }//End of For loop.
                }
                if (theContext.connectionIsValid) {
                    try {
                        int status = executeUpdate(theContext, statement);
                        if(status == 0) {
                          DeleteResponse deleteResponse = new DeleteResponse(32, "");
                          responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                        }
                    } catch (Exception e) {
                        DeleteResponse deleteResponse = new DeleteResponse(1, e.toString());
                        responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                        theContext.connectionIsValid = false;
                        if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                theContext.requestOutstanding = false;
                if (responseMessage == null) {
                  // Commit the transaction
                  LDAPMessage commitResponse = null;
                  if (useTransactions) {
                    commitResponse = theContext.currentConnection.commit(originalOperation);
                    if (commitResponse != null) {
                      responseMessage = commitResponse;
                    }
                  }
                  if (!useTransactions || commitResponse == null) {
                    DeleteResponse deleteResponse = new DeleteResponse(0, "");
                    responseMessage =
                          new LDAPMessage(originalOperation.messageID, deleteResponse);
                  }
                }
                else {
                  // Rollback the transaction
                  if (useTransactions) {
                    LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
                    if (rollbackResponse != null) {
                      String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database when deleting the entry "+requestMessage.getDeleteRequest().getFullyNormalizedDN() +" from the jdbc data view "+getName();
                      distributionServer.adminAlert(4000, msg);
                      Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                    }
                  }
                }
                if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
                logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
                return responseMessage;
            } else {
              DeleteResponse deleteResponse = new DeleteResponse(32, "Ambiguous dn pattern.");
              responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
              theContext.requestOutstanding = false;
              if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
              logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
              return responseMessage;
            }
        }
        finally
        {
          if (useTransactions) {
            theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
          }
        }
    }//End of processDeleteRequest
    
    /**
     * Perform a ModifyDN operation, which is not supported by this data view.
     * @param theContext      Data object for this data view context.
	 * @param requestMessage  ModifyDN request.
	 * @return an unwilling-to-perform ModifyDN response.
     */
    public LDAPMessage processModifyDNRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {
        ClientOperation originalOperation = theContext.clientOperation;
       //Log modify DN server operation.
        int messageID;
        if (originalOperation == null) {
          messageID = requestMessage.getMessageID();
        }
        else {
          messageID = originalOperation.messageID;
        }
        logModifyDNServerOperation(originalOperation, requestMessage);
        //Modify DN not supported by JDBC data view.
        ModifyDNResponse modifyDNResponse = new ModifyDNResponse(53, "ModifyDN not supported by JDBC data view " + toString());
        return new LDAPMessage(messageID, modifyDNResponse);
    }
}//End of the JdbcDataView Class

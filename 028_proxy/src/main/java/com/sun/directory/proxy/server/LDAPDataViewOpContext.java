/*
 * Per-operation context for an LDAP-backed data view. It carries the backend connection, message
 * IDs, referral state and the bound identity. It forwards every request kind to the owning
 * LDAPDataView, passing itself so the view can read and update that state. release() ends the
 * operation: if the client asked to abandon while a request is still pending on a usable
 * connection, it first sends an AbandonRequest. It then returns the connection to the pool, or
 * marks it invalid, under the client connection's backend mutex. Finally it clears the bound user
 * and closes any import writer.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AbandonRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;

public class LDAPDataViewOpContext extends DataViewOpContext
{
   /**
    * Backend connection for this operation; null when built without one and after release().
    */
   OpConnection opConnection;
   
   /**
    * True while a request sent on opConnection is waiting for its result; release() uses it to
    * decide whether an abandon is needed.
    */
   boolean requestOutstanding;
   
   /**
    * ID of the pending request; it is returned by getMessageID() and named in the AbandonRequest.
    */
   int messageID;
   int lastAbandonMessageID;
   
   /**
    * Cleared when a send fails; it chooses between returnToPool and returnAsInvalid, and it is the
    * value isValid() reports.
    */
   boolean connectionIsValid;
   
   LDAPMessage lastRequestMessage;
   
   LDAPMessage hopsExceededResponse;

    /* List of referrals */
   LinkedList referrals;
   int referralHops;
   int nbEntries;
   /**
    * Bind DN of the last successful bind made through this context, otherwise null.
    */
   String currentUser;

   /**
    * Chooses which proxied-authorization rule checkClientProxyAuthACL applies.
    */
   boolean isWrite=false;

   // writer used for imports, closed in release()
   BufferedWriter importWriter;

  public LDAPDataViewOpContext(LDAPDataView dataView,
                               OpConnection connection,
                               boolean isWrite)
   {
      super(dataView);
      this.opConnection = connection;
      this.connectionIsValid = true;
      this.currentUser = null;
      this.isWrite = isWrite;
      hopsExceededResponse = null;
   }

   /**
    * No connection is attached, so bytesAvailable returns 0, supportsVLV returns false and
    * release() skips the pool step.
    */
   public LDAPDataViewOpContext(LDAPDataView dataView, boolean isWrite)
   {
      super(dataView);
      this.connectionIsValid = true;
      this.currentUser = null;
      this.isWrite = isWrite;
      hopsExceededResponse = null;
   }
   
   public void release()
   {
      if (opConnection != null) {
         // check if we need to send an abandon message 
         if ((connectionIsValid)
             && (clientOperation.abandonRequested)
             && (requestOutstanding)) { 
            // The abandon gets a fresh message ID from the connection and names the pending
            // request by its ID.
            LDAPMessage abandonMessage = 
               new LDAPMessage(opConnection.nextMessageID(),
                               new AbandonRequest(getMessageID()));
            
            try {
               opConnection.sendRequest(abandonMessage);
               LDAPDataView.logAbandonRequestServerOp(clientOperation,
                                                      null, opConnection, 
                                                      abandonMessage);
               
            } catch (IOException ioe) {
               // A failed send marks the connection invalid, so below it is returned as invalid
               // instead of being reused.
               connectionIsValid = false;

            } finally {
               // the request is no longer outstanding,
               // whether the abandon was sent or not
               requestOutstanding = false;
            }
         }
         
         // reuse the connection, if possible
         synchronized (clientOperation.clientConnection.availableBackendConnsMutex) {
            
            // This runs under the client connection's availableBackendConnsMutex; opConnection is
            // then nulled, so a second release() skips the whole connection block.
            if (connectionIsValid) {
               opConnection.returnToPool();

            } else {
               opConnection.returnAsInvalid();
            }

            opConnection = null;
         }
      }

      currentUser = null;

      // check if a writer was used
      if (importWriter != null) {
         // Flush and close errors are swallowed so release() always finishes; importWriter is not
         // nulled afterwards.
         try {
            importWriter.flush();
            importWriter.close();
         } catch (Exception e) {}
      }
   }

   public LDAPMessage sendSearchRequest(LDAPMessage requestMessage)
   {
      return(((LDAPDataView)dataView).sendSearchRequest(this, requestMessage));
   }
   
   public LDAPMessage nextEntry()
   {
      return(((LDAPDataView)dataView).nextEntry(this));
   }
   
   public LDAPMessage nextEntryFromBuffer() {
      // Passes true to the view's nextEntry, while nextEntry() uses the one-argument form.
      return(((LDAPDataView)dataView).nextEntry(this, true));
   }

   public LDAPMessage processSearchRequest(LDAPMessage requestMessage,
                                           DataViewConsumer next)
   {

      return(((LDAPDataView)dataView).
	     processSearchRequest(this, requestMessage, next));
   }

   public LDAPMessage processModifyRequest(LDAPMessage requestMessage)
   {
      return(((LDAPDataView)dataView).processModifyRequest(this, requestMessage));
   }
      
   public LDAPMessage processAddRequest(LDAPMessage requestMessage)
   {
      return(((LDAPDataView)dataView).processAddRequest(this, requestMessage));
   }

   public LDAPMessage processDeleteRequest(LDAPMessage requestMessage)
   {
      return(((LDAPDataView)dataView).processDeleteRequest(this, requestMessage));
   }
   
   public LDAPMessage processModifyDNRequest(LDAPMessage requestMessage)
   {
      return(((LDAPDataView)dataView).processModifyDNRequest(this, requestMessage));
   }
   
   public LDAPMessage processCompareRequest(LDAPMessage requestMessage)
   {
      return(((LDAPDataView)dataView).processCompareRequest(this, requestMessage));
   }   

   public LDAPMessage processImportRequest(LDAPMessage requestMessage, String dir)
   {
      return(((LDAPDataView)dataView).processImportRequest(this, requestMessage,
                                                           dir));
   }   
   
   public LDAPMessage processBindRequest(LDAPMessage requestMessage)
   {
      LDAPMessage msg = ((LDAPDataView)dataView).
         processBindRequest(this, requestMessage);
      // Reset before the result is checked. For example, if a first bind succeeds and a second
      // bind fails, currentUser ends up null.
      currentUser = null;
      // record the bind event (will always be unbinded in release)
      if (msg != null) {
          BindResponse br = msg.getBindResponse();
          // Only a SUCCESS BindResponse records a user, and the DN comes from the request's
          // BindRequest, not from the response.
          if (br != null && br.getResultCode() == LDAPResultCode.SUCCESS) {
             currentUser = requestMessage.getBindRequest().getBindDN();
          }
      }
      return msg;
   }

   public String toString() {
      if (opConnection != null) {
	  return("operation context to " +
             opConnection.ldapServer.toString());
      }
      return("null context");
   }

   /**
    *  Send extended request to available backend.
    *  @param requestMessage
    *               the ldap extended request message
    */
   public LDAPMessage processExtendedRequest(LDAPMessage requestMessage) {
      return(((LDAPDataView)dataView).
             processExtendedRequest(this, requestMessage));
   }

   public int bytesAvailable()
      throws IOException
   {
      // Returns zero when no connection is attached.
      if (opConnection != null) {
         return(opConnection.bytesAvailable());
      }

      return(0);
   }

   public int rollbackAddRequest(String dn) {
      return(((LDAPDataView)dataView).rollbackAddRequest(this, dn));
   }

   public int bytesAvailable(int messageID)
      throws IOException
   {
      if (opConnection != null) {
         return(opConnection.bytesAvailable(messageID));
      }

      return(0);
   }
   
   public void keepAlive()
      throws IOException
   {
      // NOP
   }

   public boolean isValid() {
      return connectionIsValid;
   }

   /**
    * returns null if access allowed. otherwise error response is returned
    */
   public LDAPMessage checkClientProxyAuthACL(ClientOperation cop) {
      // With no client operation or client connection there is nothing to check, so access is
      // allowed.
      if (cop == null || cop.clientConnection == null) {
         return null;
      }
      // A write is checked whenever the server uses proxied auth; a read also needs
      // useProxiedAuthForReads. For example, with proxied auth on and reads off, a read passes
      // without calling mayUseProxiedAuth.
      if (isWrite) {
         if (opConnection.getLDAPServer().useProxiedAuth() &&
             !cop.clientConnection.mayUseProxiedAuth(this)) {
            return denyAccess(cop,
              "User does not have 'proxy' on the target server " + 
              opConnection.getLDAPServer().getConfigEntry().getDN() + 
              " . Unable to forward proxied authorization identity.");
         }
      } else {
         if (opConnection.getLDAPServer().useProxiedAuth() && 
             opConnection.getLDAPServer().useProxiedAuthForReads() &&
             !cop.clientConnection.mayUseProxiedAuth(this)) {
            return denyAccess(cop,
               "User does not have 'proxy' on the target server " + 
               opConnection.getLDAPServer().getConfigEntry().getDN() + 
               " . Unable to forward proxied authorization identity.");
         }
      }
      return null;
   }

   public int getMessageID()
   {
      return messageID;
   }

   public boolean supportsVLV() {
      // Without a connection there is no server to ask, so VLV is reported as unsupported.
      if (opConnection == null) {
         return false;
      }
      return opConnection.ldapServer.supportsVLV(opConnection);
   }
}

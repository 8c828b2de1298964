/*
 * Per-operation context for an LDIF-backed data view. Each request is forwarded to LDIFDataView
 * along with this context. The context holds search state: a pooled result vector, a cursor, the
 * requested attributes, an entry count and the SearchResultDone, plus an optional import writer.
 * Unlike the LDAP context it has no backend connection, so bytesAvailable always returns 0,
 * isValid always returns true and keepAlive does nothing. release() gives the vector back to its
 * pool and closes the writer.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.VectorPool;

import java.io.BufferedWriter;
import java.io.IOException;

public class LDIFDataViewOpContext extends DataViewOpContext
{
   LDAPMessage lastRequestMessage;

   SearchResultDone searchDone;
	
   /**
    * Taken from the shared VectorPool when the context is created; release() hands it back to the
    * pool that issued it.
    */
   PooledVector resultVector=
      VectorPool.getVectorPool().getVector();

   int cursor;

   String[] attrsToReturn;

   int nbEntries;

   BufferedWriter importWriter;

   public LDIFDataViewOpContext(LDIFDataView dataView)
   {
      super(dataView);
   }
   
   public void release() {
      if (resultVector != null) {
         resultVector.vectorPool.releaseVector(resultVector);
         // Nulled so that a second release() does not return the same vector to the pool twice.
         resultVector = null;
      }
      // close the import writer if one was opened
      if (importWriter != null) {
         // Flush and close errors are ignored so release() always finishes.
         try {
            importWriter.flush();
            importWriter.close();
         } catch (Exception e) {}
      }
   }

   public LDAPMessage sendSearchRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).
		  sendSearchRequest(this, requestMessage));
   }
   
   public LDAPMessage nextEntry() {
      return(((LDIFDataView)dataView).nextEntry(this));
   }
   
   public LDAPMessage nextEntryFromBuffer() {
      // Makes the same call as nextEntry(), so the LDIF view has no separate buffered read path.
      return(((LDIFDataView)dataView).nextEntry(this));
   }
   
   public LDAPMessage processSearchRequest(LDAPMessage requestMessage,
                                           DataViewConsumer next)
   {
      return(((LDIFDataView)dataView).
	     processSearchRequest(this, requestMessage, next));
   }

   public LDAPMessage processModifyRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).processModifyRequest(this, requestMessage));
   }

   public LDAPMessage processAddRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).processAddRequest(this, requestMessage));
   }

   public LDAPMessage processImportRequest(LDAPMessage requestMessage, String dir)
   {
      return(((LDIFDataView)dataView).
         processImportRequest(this, requestMessage, dir));
   }

   public LDAPMessage processDeleteRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).processDeleteRequest(this, requestMessage));
   }
   
   public LDAPMessage processModifyDNRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).processModifyDNRequest(this, requestMessage));
   }
   
   public LDAPMessage processCompareRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).processCompareRequest(this, requestMessage));
   }   
   
   public LDAPMessage processBindRequest(LDAPMessage requestMessage)
   {
      return(((LDIFDataView)dataView).
	     processBindRequest(this, requestMessage));
   }

   public String toString() {
      // A null view gives "null context"; otherwise the description names the view's LDIF file.
      if ((LDIFDataView)dataView != null) {
	  return("operation context to " +
		     ((LDIFDataView)dataView).fileHandler.fileName);
      }
      return("null context");
   }

   public void keepAlive()
      throws IOException
   {
      // NOP
   }
   
   public int bytesAvailable()
      throws IOException
   {
      return(0);
   }

   public int rollbackAddRequest(String dn) {
      return(((LDIFDataView)dataView).rollbackAddRequest(this, dn));
   }

   public int bytesAvailable(int messageID)
      throws IOException
   {
      return(0);
   }

   public boolean isValid() {
      return true;
   }

   /**
    * Always returns null, meaning access is allowed.
    */
   public LDAPMessage checkClientProxyAuthACL(ClientOperation cop) {
      // no proxied authorization check for LDIF
      return null;
   }
}

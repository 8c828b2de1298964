/*
 * Represents an LDAP abandon request whose only content is the message ID of the operation to
 * cancel, and converts between that integer and its ASN.1 element. A request built from an ID is
 * encoded on the first encode call, and that element is reused afterwards. A request decoded from
 * an element keeps the received element as its encoding until setIDToAbandon discards it.
 * takeSnapshot and restoreSnapshot save and bring back the ID, the element and the cache flag
 * together, so a caller can edit the request and later undo the edit.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Integer;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

public class AbandonRequest extends ProtocolOp
{
  ASN1Element requestElement;

  /**
   * True when requestElement matches idToAbandon, so encode can return it without rebuilding.
   */
  boolean encodedRequestAvailable;

  //
  // Attributes from AbandonRequest
  //
  int idToAbandon;

  boolean snapshotAvailable;

  ASN1Element savedRequestElement;

  boolean savedEncodedRequestAvailable;

  int savedIDToAbandon;

  public AbandonRequest(int idToAbandon)
  {
    this.idToAbandon = idToAbandon;

    requestElement = null;
    encodedRequestAvailable = false;
    snapshotAvailable = false;
  }

  private AbandonRequest(ASN1Element requestElement, int idToAbandon)
  {
    this.requestElement = requestElement;
    this.idToAbandon = idToAbandon;

    encodedRequestAvailable = true;
    snapshotAvailable = false;
  }

  public byte getType()
  {
    // Must equal the tag that encode puts on the integer element, so the two stay in step.
    return 80;
  }

  public int getIDToAbandon()
  {
    return idToAbandon;
  }

  public void setIDToAbandon(int idToAbandon)
  {
    this.idToAbandon = idToAbandon;

    // Regardless of whether available, it's no longer valid...
    if (requestElement != null)
    {
      requestElement = null;
    }
    // Clearing the flag makes the next encode rebuild the element from the new ID instead of
    // returning the old one.
    encodedRequestAvailable = false;
  }

  public ASN1Element encode()
  {
    if (!encodedRequestAvailable)
    {
      requestElement = new ASN1Integer((byte) 80,
                                       idToAbandon);
      encodedRequestAvailable = true;
    }

    return requestElement;
  }

  public static AbandonRequest decodeAbandonRequest(ASN1Element requestElement)
  {
    int idToAbandon = requestElement.getIntValue();
    // The received element is kept, so encode returns it unchanged until the ID is altered.
    return new AbandonRequest(requestElement, idToAbandon);
  }

  public void takeSnapshot()
  {
    savedRequestElement = requestElement;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedIDToAbandon = idToAbandon;
    snapshotAvailable = true;
  }

  public void restoreSnapshot()
  {
    // Without a prior takeSnapshot nothing changes, and the call is only logged with a stack trace
    // at debug level. The flag is never cleared, so one snapshot can be restored more than once.
    if (snapshotAvailable)
    {
      requestElement = savedRequestElement;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      idToAbandon = savedIDToAbandon;
    }
    else
    {
      if (Category.LDAP.logsAtDebug())
      {
        Log.debug(Category.LDAP,
                  "Attempt to restore a snapshot that had not been obtained " +
                  "called by " +
                  Log.stackTraceToString(new Throwable()));
      }
    }
  }

  public String toString()
  {
    return "LDAP abandon request (id to abandon = " + idToAbandon + ")";
  }

  public String[] toString(int indent)
  {
    String indentStr = "";
    if (indent > 0)
    {
      PooledStringBuffer buffer;
      buffer = StringBufferPool.getBufferPool().getBuffer();
      for (int i = 0; i < indent; i++)
      {
        buffer.buffer.append(" ");
      }
      indentStr = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }

    String[] lines = {
      indentStr + "LDAP Abandon Request",
      indentStr + "     ID To Abandon = " + idToAbandon
    };

    return lines;
  }
}

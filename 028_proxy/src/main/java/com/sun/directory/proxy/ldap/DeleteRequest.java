package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * This class provides an implementation of an LDAP delete request
 * protocol op.
 */
public class DeleteRequest
       extends ProtocolOp
{

  // The BER element that encodes the request.
  ASN1Element requestElement;

  // Indicates whether an encoded version of the request is available.
  boolean encodedRequestAvailable;

  // The DN of the entry to delete.
  String entryDN;

  // The normalized DN of the entry to delete.
  // This value is derived from the DN in this request class.
  String normalizedDN;


  // The fully normalized DN of the entry to delete.
  String fullyNormalizedDN;


  // Portions of the internal state saved before we modify a request.
  // This will enable us to restore the original ASN1 element if the
  // request can't be forwarded.
  boolean snapshotAvailable;
  ASN1Element savedRequestElement;
  boolean savedEncodedRequestAvailable;
  String savedEntryDN;
  String savedNormalizedDN;
  String savedFullyNormalizedDN;



  /**
   * Creates a new delete request that will delete the provided entry.
   *
   * @param  entryDN  The DN of the entry to delete.
   */
  public DeleteRequest(String entryDN)
  {
    this.entryDN = entryDN;
    // The fully normalized DN starts equal to the normalized DN and changes only through
    // setFullyNormalizedDN().
    normalizedDN = DN.normalize(entryDN);
    fullyNormalizedDN = normalizedDN;

    requestElement          = null;
    encodedRequestAvailable = false;
    snapshotAvailable       = false;
  }



  /**
   * Creates a new delete request that will parse its information from the
   * provided BER element.
   *
   * @param  requestElement  The BER element that makes up the request.
   * @param  entryDN         The DN of the entry to delete.
   */
  private DeleteRequest(ASN1Element requestElement, String entryDN)
  {
    // The received element is reused by encode() until a setter clears the flag.
    this.requestElement = requestElement;
    this.entryDN        = entryDN;
    normalizedDN = DN.normalize(entryDN);
    fullyNormalizedDN = normalizedDN;

    encodedRequestAvailable = true;
    snapshotAvailable       = false;
  }



  /**
   * Retrieves the type for this protocol op.
   *
   * @return  The type for this protocol op.
   */
  @Override
  public byte getType()
  {
    // [APPLICATION 10], primitive
    return 74;
  }



  /**
   * Retrieves the DN of the entry to delete.
   *
   * @return  The DN of the entry to delete.
   */
  public String getEntryDN()
  {
    return entryDN;
  }



  /**
   * Retrieves the normalized DN of the entry to delete.
   *
   * @return  The normalized DN of the entry to delete.
   */
  public String getNormalizedDN()
  {
    return normalizedDN;
  }


  /**
   * Retrieves the fully normalized DN of the entry to delete.
   *
   * @return  The fully normalized DN of the entry to delete.
   */
  public String getFullyNormalizedDN()
  {
    return fullyNormalizedDN;
  }


  /**
   * Specifies the DN of the entry to delete.
   *
   * @param  entryDN  The DN of the entry to delete.
   */
  public void setEntryDN(String entryDN)
  {
    this.entryDN = entryDN;
    normalizedDN = DN.normalize(entryDN);
    fullyNormalizedDN = normalizedDN;

    if (requestElement != null)
    {
      requestElement = null;
    }

    encodedRequestAvailable = false;
  }



  /**
   * Specifies the normalized DN of the entry to delete.
   *
   * @param  normalizedDN  The normalized DN of the entry to delete.
   */
  public void setNormalizedDN(String normalizedDN)
  {
    // The entry DN is replaced by the normalized form too, so the encoded request will carry the
    // normalized DN.
    this.entryDN = normalizedDN;
    this.normalizedDN = normalizedDN;
    this.fullyNormalizedDN = normalizedDN;

    if (requestElement != null)
    {
      requestElement = null;
    }

    encodedRequestAvailable = false;
  }



  /**
   * Specifies the fully normalized DN of the entry to delete.
   *
   * @param  normalizedDN  The fully normalized DN of the entry to delete.
   */
  public void setFullyNormalizedDN(String normalizedDN)
  {
    // Does not touch the encoded element or the entry DN, so encode() output is unaffected.
    this.fullyNormalizedDN = normalizedDN;
  }


  /**
   * Encodes this delete request as an ASN.1 element.  The
   * ASN1Element that will be returned will be the last ASN1Element returned
   * by this method for this request, so changes to any request components may
   * not be reflected in the returned element.
   *
   * @return  An ASN.1 element holding the DN of the entry to delete.
   */
  @Override
  public ASN1Element encode()
  {
    if (! encodedRequestAvailable)
    {
      // The delete request is a primitive string tagged 74, matching getType(); the DN is the
      // whole content.
      requestElement = new ASN1OctetString((byte) 74, entryDN);
      encodedRequestAvailable = true;
    }

    return requestElement;
  }



  /**
   * Decodes the provided ASN.1 element as a delete request.
   *
   * @param  element  The ASN.1 element to decode.
   *
   * @return  The decoded delete request object.
   */
  public static DeleteRequest decodeDeleteRequest(ASN1Element element)
  {
    try
    {
      // Any failure to read the element as a string is logged and turned into null.
      return new DeleteRequest(element, element.getStringValue());
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", e);
    }

    return null;
  }



  /**
   * Takes a snapshot of the internal state of this delete request object
   * so that it can be altered and then restored if necessary.
   */
  @Override
  public void takeSnapshot()
  {
    savedRequestElement     = requestElement;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedEntryDN            = entryDN;
    savedNormalizedDN       = normalizedDN;
    savedFullyNormalizedDN  = fullyNormalizedDN;

    snapshotAvailable = true;
  }



  /**
   * Restores a snapshot of the internal state of this delete request
   * object.  If no snapshot is available, then this method does nothing.
   */
  @Override
  public void restoreSnapshot()
  {
    // A restore without a prior snapshot changes nothing and is only logged at debug level.
    if (snapshotAvailable)
    {
      requestElement           = savedRequestElement;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      entryDN                 = savedEntryDN;
      normalizedDN            = savedNormalizedDN;
      fullyNormalizedDN       = savedFullyNormalizedDN;
    }
    else
    {
      if (Category.LDAP.logsAtDebug())
        Log.debug(Category.LDAP,
                       "Attempt to restore a snapshot that had not " +
                       "been obtained called by " +
                       Log.stackTraceToString(new Throwable()));
    }
  }


  /**
   * Retrieves a string representation of this delete request.
   *
   * @return  A string representation of this delete request.
   */
  @Override
  public String toString()
  {
    return "LDAP delete request (dn = " + getEntryDN() + ")";
  }


  /**
   * Retrieves a multi-line string representation of this delete request.
   *
   * @param  indent  The number of spaces that should appear at the beginning
   *                 of each line.
   *
   * @return  A multi-line string representation of this delete request.
   */
  @Override
  public String[] toString(int indent)
  {
    String indentStr = "";
    if (indent > 0) {
      PooledStringBuffer sBuf = StringBufferPool.getBufferPool().getBuffer();
      for (int i=0; i < indent; i++)
      {
        sBuf.buffer.append(" ");
      }
      indentStr = sBuf.buffer.toString();
      sBuf.bufferPool.releaseBuffer(sBuf);
    }

    String[] returnValue =
    {
      indentStr + "LDAP Delete Request",
      indentStr + "     Entry DN = " + getEntryDN()
    };

    return returnValue;
  }


  /**
   * Alters the delete request according to the information contained in the
   * provided LDAPURL.
   *
   * @param  ldapURL  The LDAPURL with information to use to alter the
   *                  delete request.
   */
  public void alterFromURL(LDAPURL ldapURL)
  {
    // An empty DN in the URL keeps the current entry DN.
    if (ldapURL.getDN().length() > 0)
    {
      setEntryDN(ldapURL.getDN());
    }
  }




  /**
   * Returns a new delete request for the normalized DN of this one.
   *
   * @return  The new DeleteRequest object.
   */
  public DeleteRequest duplicate()
  {
    // The copy is built from the normalized DN, so its entry DN is the normalized form and it has
    // no encoded element or snapshot.
    return new DeleteRequest(new String(getNormalizedDN()));
  }
}

package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Enumerated;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

/**
 * This class represents the LDAP bind response protocol op, which is sent by
 * the server to the client as the result of processing a bind request.
 *
 */
public class BindResponse
     extends ProtocolOp
{
  /**
   * The ASN.1 type of the server SASL credentials element in a bind response.
   */
  public static final byte SERVER_CREDENTIALS_TYPE = (byte) 0x87;



  // The encoded and decoded forms of the bind response protocol op.
  ASN1Element     responseElement;
  /**
   * Null unless the response carries server SASL credentials; encode() only adds this element when
   * it is non-null.
   */
  ASN1OctetString serverSASLCredentials;
  /**
   * When false, every getter first decodes responseElement, so responseElement must be non-null
   * whenever this flag is false.
   */
  boolean         decodedResponseAvailable;
  /**
   * When true, encode() returns responseElement as is, so every setter must clear this flag or the
   * old encoding would be sent.
   */
  boolean         encodedResponseAvailable;
  int             resultCode;
  String          errorMessage;
  String          matchedDN;
  Referral        referral;


  // The saved snapshot variables.
  boolean         snapshotAvailable;
  /**
   * The snapshot copies references only, so the saved element, credentials and referral are the
   * same objects as the live ones.
   */
  ASN1Element     savedResponseElement;
  ASN1OctetString savedServerSASLCredentials;
  boolean         savedDecodedResponseAvailable;
  boolean         savedEncodedResponseAvailable;
  int             savedResultCode;
  String          savedErrorMessage;
  String          savedMatchedDN;
  Referral        savedReferral;



  /**
   * Creates a new bind response with the provided information.  It will not be
   * populated with an error message, matched value, referrals, or server SASL
   * credentials.
   *
   * @param  resultCode  The result code for this bind response.
   */
  public BindResponse(int resultCode)
  {
    this.resultCode = resultCode;

    // Empty strings rather than null, so encode() can wrap them in octet strings without a null
    // check.
    errorMessage          = "";
    matchedDN             = "";
    referral              = null;
    serverSASLCredentials = null;
    responseElement       = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new bind response with the provided information.  It will not be
   * populated with a matched DN, referrals, or server SASL credentials.
   *
   * @param  resultCode    The result code for this bind response.
   * @param  errorMessage  The error message for this bind response.
   */
  public BindResponse(int resultCode, String errorMessage)
  {
    this.resultCode     = resultCode;
    this.errorMessage   = errorMessage;

    matchedDN             = "";
    referral              = null;
    serverSASLCredentials = null;
    responseElement       = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new bind response with the provided information.  It will not be
   * populated with a server SASL credentials.
   *
   * @param  resultCode    The result code for this bind response.
   * @param  matchedDN     The matched DN for this bind response.
   * @param  errorMessage  The error message for this bind response.
   * @param  referral      The set of referrals for this bind response.
   */
  public BindResponse(int resultCode, String matchedDN, String errorMessage,
                      Referral referral)
  {
    this.resultCode   = resultCode;
    this.matchedDN    = matchedDN;
    this.errorMessage = errorMessage;
    this.referral     = referral;

    serverSASLCredentials    = null;
    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new bind response with the provided information.
   *
   * @param  resultCode             The result code for this bind response.
   * @param  matchedDN              The matched DN for this bind response.
   * @param  errorMessage           The error message for this bind response.
   * @param  referral               The set of referrals for this bind
   *                                response.
   * @param  serverSASLCredentials  The server SASL credentials for this bind
   *                                response.
   */
  public BindResponse(int resultCode, String matchedDN, String errorMessage,
                      Referral referral,
                      ASN1OctetString serverSASLCredentials)
  {
    this.resultCode           = resultCode;
    this.matchedDN            = matchedDN;
    this.errorMessage         = errorMessage;
    this.referral             = referral;
    this.serverSASLCredentials = serverSASLCredentials;

    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a bind response from the provided encoded element.  This is only
   * called from the decodeBindResponse method.  This method acts lazily in
   * that it will not actually decode the response unless the user requests
   * information.
   *
   * @param  responseElement  The encoded form of the bind response.
   */
  private BindResponse(ASN1Element responseElement)
  {
    this.responseElement = responseElement;

    // Placeholders until decodeResponse() runs; the getters never return them while
    // decodedResponseAvailable stays false.
    resultCode            = -1;
    matchedDN             = null;
    errorMessage          = null;
    serverSASLCredentials = null;

    // Only the encoded form is valid here, so getters decode on first use and encode() returns the
    // element unchanged.
    decodedResponseAvailable = false;
    encodedResponseAvailable = true;
    snapshotAvailable        = false;
  }



  /**
   * Retrieves the protocol op type for this protocol op.
   *
   * @return  The protocol op type for this protocol op.
   */
  public byte getType()
  {
    // 97 is the same tag encode() passes to the ASN1Sequence, so the two must be kept equal.
    return 97;
  }



  /**
   * Retrieves the result code for this bind response.
   *
   * @return  The result code for this bind response.
   */
  public int getResultCode()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return resultCode;
  }



  /**
   * Retrieves the matched DN for this bind response.
   *
   * @return  The matched DN for this bind response.
   */
  public String getMatchedDN()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return matchedDN;
  }



  /**
   * Retrieves the error message for this bind response.
   *
   * @return  The error message for this bind response.
   */
  public String getErrorMessage()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return errorMessage;
  }



  /**
   * Retrieves the set of referrals for this bind response.
   *
   * @return  The set of referrals for this bind response.
   */
  public Referral getReferral()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return referral;
  }



  /**
   * Sets the referral for this bind response.
   *
   * @param  referral  The referral for this bind response.
   */
  public void setReferral(Referral referral)
  {
    // Decoding first is needed because the encoded element is about to be dropped; without this
    // the other fields would be lost for good.
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      responseElement = null;
    }

    // Forces encode() to rebuild the sequence so the new referral appears in it.
    encodedResponseAvailable = false;
    this.referral            = referral;
  }



  /**
   * Retrieves the server SASL credentials for this bind response, if any.
   *
   * @return  The server SASL credentials for this bind response, or
   *          <CODE>null</CODE> if none are available.
   */
  public ASN1OctetString getServerSASLCredentials()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return serverSASLCredentials;
  }



  /**
   * Sets the data for this bind response, in the absence of any server
   * SASL credentials.
   *
   * @param  resultCode    The result code for the bind response.
   * @param  matchedDN     The matched DN for the bind response.
   * @param  errorMessage  The error message for the bind response.
   * @param  referral      The referrals for the bind response (if any).
   */
  public void setResponseData(int resultCode, String matchedDN,
                              String errorMessage, Referral referral)
  {
    this.resultCode   = resultCode;
    this.matchedDN    = matchedDN;
    this.errorMessage = errorMessage;
    this.referral     = referral;

    // The no-credentials form of setResponseData drops any earlier credentials, so a later
    // encode() leaves the SASL element out.
    if (serverSASLCredentials != null)
    {
      serverSASLCredentials = null;
    }

    encodedResponseAvailable = false;
    // The fields were all just set from arguments, so the response counts as decoded even if it
    // was built lazily from an element.
    decodedResponseAvailable = true;

    if (responseElement != null)
    {
      responseElement = null;
    }
  }



  /**
   * Sets the data for this bind response.
   *
   * @param  resultCode             The result code for the bind response.
   * @param  matchedDN              The matched DN for the bind response.
   * @param  errorMessage           The error message for the bind response.
   * @param  referral               The referrals for the bind response (if any).
   * @param  serverSASLCredentials  The server SASL credentials for the bind.
   */
  public void setResponseData(int resultCode, String matchedDN,
                              String errorMessage, Referral referral,
                              ASN1OctetString serverSASLCredentials)
  {
    this.resultCode           = resultCode;
    this.matchedDN            = matchedDN;
    this.errorMessage         = errorMessage;
    this.referral             = referral;
    this.serverSASLCredentials = serverSASLCredentials;

    encodedResponseAvailable = false;
    decodedResponseAvailable = true;

    if (responseElement != null)
    {
      responseElement = null;
    }
  }



  /**
   * Decodes the response data in the responseElement variable and sets the
   * decoded response variables appropriately.
   */
  private void decodeResponse()
  {
    try
    {
      ASN1Element[] responseElements =
           responseElement.getSequenceElements();

      // Elements 0 to 2 are read by position as result code, matched DN and error message; a
      // shorter sequence throws and is caught below.
      resultCode   = (responseElements[0]).getIntValue();
      matchedDN    = (responseElements[1]).getStringValue();
      errorMessage = (responseElements[2]).getStringValue();

      // Optional trailing elements are recognised by tag, not position, so referral and
      // credentials may come in either order; unknown tags are skipped.
      if (responseElements.length > 3)
      {
        for (int i=3; i < responseElements.length; i++)
        {
          if (responseElements[i].getType() == -93)
          {
            referral = Referral.decode(responseElements[i]);
          }
          else if (responseElements[i].getType() == SERVER_CREDENTIALS_TYPE)
          {
            serverSASLCredentials = responseElements[i].decodeAsOctetString();
          }
        }
      }

      // Set only after every element has decoded; if any step throws, the flag stays false and the
      // next getter retries the decode.
      decodedResponseAvailable = true;
    }
    catch (Exception e)
    {
      // A failed decode is only logged, so getters can then return the placeholders, for example a
      // result code of -1 and a null matched DN.
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }
    }
  }



  /**
   * Decodes the provided ASN.1 element as an LDAP bind response.
   *
   * @param  responseElement  The ASN.1 element to be decoded.
   *
   * @return  The decoded bind response object.
   */
  public static BindResponse decodeBindResponse(ASN1Element responseElement)
  {
    // Nothing is parsed here; a malformed element only shows up later, when a getter triggers
    // decodeResponse().
    return new BindResponse(responseElement);
  }



  /**
   * Encodes this protocol op to an ASN.1 element suitable for use in the
   * protocol op of an LDAP message.
   *
   * @return  The ASN.1 element containing the encoded protocol op.
   */
  public ASN1Element encode()
  {
    if (! encodedResponseAvailable)
    {
      ASN1Element[] responseElements;

      // Four shapes are built so optional elements are left out rather than encoded as nulls; the
      // referral always goes before the credentials.
      if (referral == null)
      {
        if (serverSASLCredentials == null)
        {
          responseElements = new ASN1Element[]
          {
            new ASN1Enumerated(resultCode),
            new ASN1OctetString(matchedDN),
            new ASN1OctetString(errorMessage)
          };
        }
        else
        {
          responseElements = new ASN1Element[]
          {
            new ASN1Enumerated(resultCode),
            new ASN1OctetString(matchedDN),
            new ASN1OctetString(errorMessage),
            serverSASLCredentials
          };
        }
      }
      else
      {
        if (serverSASLCredentials == null)
        {
          responseElements = new ASN1Element[]
          {
            new ASN1Enumerated(resultCode),
            new ASN1OctetString(matchedDN),
            new ASN1OctetString(errorMessage),
            referral.encodeForLDAPResult()
          };
        }
        else
        {
          responseElements = new ASN1Element[]
          {
            new ASN1Enumerated(resultCode),
            new ASN1OctetString(matchedDN),
            new ASN1OctetString(errorMessage),
            referral.encodeForLDAPResult(),
            serverSASLCredentials
          };
        }
      }

      // The result is cached; it stays valid until a setter clears encodedResponseAvailable.
      responseElement =
           new ASN1Sequence((byte) 97, responseElements);
      encodedResponseAvailable = true;
    }

    return responseElement;
  }



  /**
   * Takes a snapshot of the internal state of this bind response.  If a
   * subsequent modification of the bind response occurs, and if the
   * <CODE>restoreSnapshot</CODE> method is called, then any changes that were
   * made to the bind response will be cleared and the object will go
   * back to the state that existed when the last snapshot was taken.
   *
   * Note that only a single snapshot will be available at any given time for
   * this object.  If this method is called when a snapshot is already held,
   * then it will replace that snapshot.
   */
  public void takeSnapshot()
  {
    savedResponseElement          = responseElement;
    savedServerSASLCredentials    = serverSASLCredentials;
    savedDecodedResponseAvailable = decodedResponseAvailable;
    savedEncodedResponseAvailable = encodedResponseAvailable;
    savedResultCode               = resultCode;
    savedErrorMessage             = errorMessage;
    savedMatchedDN                = matchedDN;
    savedReferral                 = referral;

    snapshotAvailable = true;
  }



  /**
   * Restores the internal state of this bind response to the point where
   * <CODE>takeSnapshot</CODE> was called.  If no snapshot is available, then
   * no modifications will have been made.
   */
  public void restoreSnapshot()
  {
    // Without a prior takeSnapshot() the state is left untouched and only a debug message with the
    // caller's stack is written.
    if (snapshotAvailable)
    {
      responseElement          = savedResponseElement;
      serverSASLCredentials    = savedServerSASLCredentials;
      decodedResponseAvailable = savedDecodedResponseAvailable;
      encodedResponseAvailable = savedEncodedResponseAvailable;
      resultCode               = savedResultCode;
      errorMessage             = savedErrorMessage;
      matchedDN                = savedMatchedDN;
      referral                 = savedReferral;
    }
    else
    {
      if (Category.LDAP.logsAtDebug())
      {
        Log.debug(Category.LDAP,
                  "Attempt to restore a snapshot that had not been obtained " +
                  "called by " + Log.stackTraceToString(new Throwable()));
      }
    }
  }



  /**
   * Retrieves a single-line string representation of this bind response.
   *
   * @return  The string representation of this bind response.
   */
  public String toString()
  {
    // This can decode a lazily built response as a side effect of logging.
    return "LDAP bind response (result code = " + getResultCode() +
            ", message=\"" + getErrorMessage() + "\")";
  }



  /**
   * Retrieves a multi-line string representation of this bind response.
   *
   * @param   indent  The number of spaces that should be used to ident each
   *                  line.
   *
   * @return  A multi-line string representation of this bind response.
   */
  public String[] toString(int indent)
  {
    String indentStr = "";
    if (indent > 0)
    {
      // The pooled buffer is released once the indent string is copied out of it, so it must not
      // be used after that release.
      PooledStringBuffer poolBuffer =
           StringBufferPool.getBufferPool().getBuffer();
      for (int i=0; i < indent; i++)
      {
        poolBuffer.buffer.append(" ");
      }
      indentStr = poolBuffer.buffer.toString();
      poolBuffer.bufferPool.releaseBuffer(poolBuffer);
    }

    PooledVector pooledLines = VectorPool.getVectorPool().getVector();
    pooledLines.vector.addElement(indentStr + "LDAP Bind Response");
    pooledLines.vector.addElement(indentStr + "     Result Code = " +
                           getResultCode());
    pooledLines.vector.addElement(indentStr + "     Matched DN = \"" +
                           getMatchedDN() + "\"");
    pooledLines.vector.addElement(indentStr + "     Error Message = \"" +
                           getErrorMessage() + "\"");

    Referral referral = getReferral();
    if (referral != null)
    {
      pooledLines.vector.addElement(indentStr + "     Referrals:");

      LDAPURL[] referralURLs = referral.getReferralURLs();
      for (int i=0; i < referralURLs.length; i++)
      {
        pooledLines.vector.addElement(indentStr + "          " +
                               referralURLs[i].toString());
      }
    }

    ASN1OctetString saslCredentials = getServerSASLCredentials();
    if (saslCredentials != null)
    {
      pooledLines.vector.addElement(indentStr + "     Server SASL Credentials:");

      byte[] saslValue = saslCredentials.getValueArray();
      // Credentials are shown as hex lines because they are arbitrary bytes rather than text.
      String[] saslLines = Log.toHexString(saslValue, 0, saslValue.length);
      for (int i=0; i < saslLines.length; i++)
      {
        pooledLines.vector.addElement(indentStr + "          " + saslLines[i]);
      }
    }

    // The lines are copied into a new array before the vector goes back to the pool, because the
    // pool may hand it out again.
    String[] lines = new String[pooledLines.vector.size()];
    pooledLines.vector.toArray(lines);

    pooledLines.vectorPool.releaseVector(pooledLines);
    return lines;
  }
}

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
 * This class provides an implementation of an LDAP compare response
 * protocol op.
 */
public class CompareResponse
       extends ProtocolOp
{

  // The BER element that encodes the response.
  ASN1Element responseElement;

  // Indicates whether a decoded version of the response is available.
  boolean decodedResponseAvailable;

  // Indicates whether an encoded version of the response is available.
  boolean encodedResponseAvailable;

  // The LDAP result code.
  int resultCode;

  // The referral explaining how to obtain the entry elsewhere.
  Referral referral;

  // The error message.
  String errorMessage;

  // The matched DN.
  String matchedDN;

  // Portions of the internal state saved before we modify a response.
  // This will enable us to restore the original ASN1 element if the
  // response can't be forwarded.
  boolean snapshotAvailable;
  ASN1Element savedResponseElement;
  boolean savedDecodedResponseAvailable;
  boolean savedEncodedResponseAvailable;
  int savedResultCode;
  Referral savedReferral;
  String savedErrorMessage;
  String savedMatchedDN;



  /**
   * Creates a new compare response with the provided information.
   *
   * @param  resultCode    The result code for the response.
   */
  public CompareResponse(int resultCode)
  {
    // Starts in decoded form with empty matched DN and message and no referral; nothing is encoded
    // until encode() is called.
    this.resultCode = resultCode;

    matchedDN    = "";
    errorMessage = "";
    referral     = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new compare response with the provided information.
   *
   * @param  resultCode    The result code for the response.
   * @param  errorMessage  The diagnostic message for the response.
   */
  public CompareResponse(int resultCode, String errorMessage)
  {
    // The matched DN is set to empty and the referral to null; the message is kept as given,
    // including null.
    this.resultCode   = resultCode;
    this.errorMessage = errorMessage;

    matchedDN    = "";
    referral     = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new compare response with the provided information.
   *
   * @param  resultCode    The result code for the response.
   * @param  matchedDN     The matched DN for the response.
   * @param  errorMessage  The diagnostic message for the response.
   * @param  referral      The referral for the response.
   */
  public CompareResponse(int resultCode, String matchedDN, String errorMessage,
                         Referral referral)
  {
    this.resultCode   = resultCode;
    this.matchedDN    = matchedDN;
    this.errorMessage = errorMessage;
    this.referral     = referral;

    // These assignments change only the parameters, not the fields, so the matched DN and referral
    // passed in are kept.
    matchedDN    = "";
    referral     = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new compare response that will use the provided BER
   * element for the response.
   *
   * @param  responseElement  The BER element that encodes the response.
   */
  private CompareResponse(ASN1Element responseElement)
  {
    // Built only from a received element; fields hold placeholders (-1 and null) until the first
    // accessor calls decodeResponse().
    this.responseElement = responseElement;

    resultCode   = -1;
    matchedDN    = null;
    errorMessage = null;
    referral     = null;

    decodedResponseAvailable = false;
    encodedResponseAvailable = true;
    snapshotAvailable        = false;
  }



  /**
   * Retrieves the type for this protocol op.
   *
   * @return  The type for this protocol op.
   */
   @Override
   public byte getType()
   {
     // [APPLICATION 15], constructed
     return 111;
   }



   /**
   * Retrieves the result code for this response.
   *
   * @return  The result code for this response.
   */
  public int getResultCode()
  {
// Every accessor and mutator decodes first, so a response built from an element is parsed at most
// once and only when needed.
if (!decodedResponseAvailable)
{
 decodeResponse();
}

    return resultCode;
  }



   /**
   * Specifies the result code for this response.
   *
   * @param  resultCode  The result code for this response.
   */
  public void setResultCode(int resultCode)
  {
// Decode before changing a field so the other fields hold real values and not the -1 and null
// placeholders.
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    this.resultCode = resultCode;

    // Dropping the element and clearing the encoded flag makes the next encode() rebuild it with
    // the new value.
    if (responseElement != null)
    {
      responseElement = null;
    }

    encodedResponseAvailable = false;
  }



  /**
   * Retrieves the matched DN for this response.
   *
   * @return  The matched DN for this response.
   */
  public String getMatchedDN()
  {
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    return matchedDN;
  }

 

  /**
   * Specifies the matched DN for this response.
   *
   * @param  matchedDN  The matched DN for this response.
   */
  public void setMatchedDN(String matchedDN)
  {
// Decode first so the other fields survive the re-encode forced below.
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    this.matchedDN = matchedDN;

    if (responseElement != null)
    {
      responseElement = null;
    }

    encodedResponseAvailable = false;
  }



  /**
   * Retrieves the error message for this response.
   *
   * @return  The error message for this response.
   */
  public String getErrorMessage()
  {
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    return errorMessage;
  }



  /**
   * Specifies the error message for this response.
   *
   * @param  errorMessage  The error message for this response.
   */
  public void setErrorMessage(String errorMessage)
  {
// Decode first so the other fields survive the re-encode forced below.
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    this.errorMessage = errorMessage;

    if (responseElement != null)
    {
      responseElement = null;
    }

    encodedResponseAvailable = false;
  }



  /**
   * Retrieves the referral for this response.
   *
   * @return  The referral for this response.
   */
  public Referral getReferral()
  {
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    return referral;
  }




  /**
   * Specifies the referral for this response.
   *
   * @param  referral  The referral for this response.
   */
  public void setReferral(Referral referral)
  {
// Decode first so the other fields survive the re-encode forced below.
if (!decodedResponseAvailable)
{
 decodeResponse();
}
    this.referral = referral;

    if (responseElement != null)
    {
      responseElement = null;
    }

    encodedResponseAvailable = false;
  }



  /**
   * Decodes the information contained in the responseElement element and stores it
   * locally.
   */
  private void decodeResponse()
  {
    // Expects a sequence of result code, matched DN and message, plus an optional fourth element
    // read as a referral; fewer than three elements throws, and any length other than four leaves
    // the referral null.
    ASN1Element[] elements = responseElement.getSequenceElements();

    resultCode   = elements[0].getIntValue();
    matchedDN    = elements[1].getStringValue();
    errorMessage = elements[2].getStringValue();

    if (elements.length == 4)
    {
      referral = Referral.decode(elements[3]);
    }
    else
    {
      referral = null;
    }

    decodedResponseAvailable = true;
  }



  /**
   * Encodes this compare response into an ASN.1 element.  The
   * ASN1Element that will be returned will be the last ASN1Element returned
   * by this method for this response, so changes to objects contained
   * in the response may not be reflected in the returned element.
   *
   * @return  The ASN1Element encoding for this compare response.
   */
  @Override
  public ASN1Element encode()
  {
    // The encoded flag is never set true here, so after a setter or for a locally built response
    // each call builds a new element; only a decoded response reuses its received element.
    if (! encodedResponseAvailable)
    {
      ASN1Element[] elements;

      if (referral == null)
      {
        elements = new ASN1Element[3];
        elements[0] = new ASN1Enumerated(resultCode);
        elements[1] = new ASN1OctetString(matchedDN);
        elements[2] = new ASN1OctetString(errorMessage);
      }
      else
      {
        elements = new ASN1Element[4];
        elements[0] = new ASN1Enumerated(resultCode);
        elements[1] = new ASN1OctetString(matchedDN);
        elements[2] = new ASN1OctetString(errorMessage);
        // The referral is added only when present, giving four elements instead of three, which
        // decodeResponse() tells apart by length.
        elements[3] = referral.encodeForLDAPResult();
      }

      // Tag 111 must match getType().
      responseElement = new ASN1Sequence((byte) 111, elements);
    }

    return responseElement;
  }



  /**
   * Decodes the provided ASN.1 element as a compare response protocol op.
   *
   * @param  element  The ASN.1 element to decode.
   *
   * @return  The decoded compare response object.
   */
  public static CompareResponse decodeCompareResponse(ASN1Element element)
  {
    // Nothing is parsed here; a malformed element shows up later as an exception from the first
    // accessor.
    return new CompareResponse(element);
  }



  /**
   * Takes a snapshot of the internal state of this compare response object
   * so that it can be altered and then restored if necessary.
   */
  @Override
  public void takeSnapshot()
  {
    // Field values are saved as references, so restoring brings back the same element and referral
    // objects.
    savedResponseElement     = responseElement;
    savedDecodedResponseAvailable = decodedResponseAvailable;
    savedEncodedResponseAvailable = encodedResponseAvailable;
    savedResultCode          = resultCode;
    savedReferral            = referral;
    savedErrorMessage        = errorMessage;
    savedMatchedDN           = matchedDN;

    snapshotAvailable = true;
  }



  /**
   * Restores a snapshot of the internal state of this compare response
   * object.  If no snapshot is available, then this method does nothing.
   */
  @Override
  public void restoreSnapshot()
  {
    // A restore without a prior snapshot changes nothing and is only logged at debug level.
    if (snapshotAvailable)
    {
      responseElement           = savedResponseElement;
      decodedResponseAvailable = savedDecodedResponseAvailable;
      encodedResponseAvailable = savedEncodedResponseAvailable;
      resultCode               = savedResultCode;
      referral                 = savedReferral;
      errorMessage             = savedErrorMessage;
      matchedDN                = savedMatchedDN;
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
   * Retrieves a string representation of this compare result message.
   *
   * @return  A string representation of this compare result message.
   */
  @Override
  public String toString()
  {
    // Calling the getters may trigger decoding as a side effect.
    return "LDAP compare response (result code = " + getResultCode() +
           ", message=\"" + getErrorMessage() + "\")";
  }



  /**
   * Retrieves a multi-line string representation of this compare result
   * message.
   *
   * @param  indent  The number of spaces that should appear at the beginning
   *                 of each line.
   *
   * @return  A multi-line string representation of this compare result
   *          message.
   */
  @Override
  public String[] toString(int indent)
  {
    // With indent 0 or less no buffer is taken from the pool and lines have no prefix.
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

    PooledVector vec = VectorPool.getVectorPool().getVector();

    vec.vector.addElement(indentStr + "LDAP Compare Response");
    vec.vector.addElement(indentStr + "     Result Code = " + getResultCode());
    vec.vector.addElement(indentStr + "     Matched DN = \"" + getMatchedDN() + "\"");
    vec.vector.addElement(indentStr + "     Error Message = \"" + getErrorMessage() + "\"");

    Referral ref = getReferral();
    if (ref != null)
    {
      vec.vector.addElement(indentStr + "     Referrals:");
      LDAPURL[] refs = ref.getReferralURLs();
      for (int i=0; i < refs.length; i++)
      {
        vec.vector.addElement(indentStr + "          " + refs[i].toString());
      }
    }

    String[] returnValue = new String[vec.vector.size()];
    vec.vector.toArray(returnValue);
    // The contents are copied out before the vector goes back to the pool, since the pool may hand
    // it to another caller.
    vec.vectorPool.releaseVector(vec);

    return returnValue;
  }
}

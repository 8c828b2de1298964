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
 * This class implements the ExtendedResponse protocol op.
 */
public class ExtendedResponse extends ProtocolOp
{
  /**
   * The BER type that will be used to identify the OID of an extended
   * response.
   */
  public static final byte EXTENDED_RESPONSE_OID_TYPE =
       (byte) 0x8A;



  /**
   * The BER type that will be used to identify the value of an
   * extended response.
   */
  public static final byte EXTENDED_RESPONSE_VALUE_TYPE =
       (byte) 0x8B;



  // An element that holds the encoded form of the response.
  ASN1Element responseElement;

  // An element that holds the response value.
  ASN1OctetString responseValue;

  // Indicates whether this response has been decoded yet.
  boolean decodedResponseAvailable;

  // Indicates whether this response has been encoded yet.
  boolean encodedResponseAvailable;

  // The result code for this response.
  int resultCode;

  // The referral objects for this response.
  Referral referral;

  // The error message for this response.
  String errorMessage;

  // The matched DN for this response.
  String matchedDN;

  // The response OID for this response.
  String responseOID;


  // Indicates whether a snapshot has been taken.
  boolean snapshotAvailable;

  // A saved copy of the response element.
  ASN1Element savedResponseElement;

  // A saved copy of the response value.
  ASN1OctetString savedResponseValue;

  // A saved copy of the decoded response flag.
  boolean savedDecodedResponseAvailable;

  // A saved copy of the encoded response flag.
  boolean savedEncodedResponseAvailable;

  // A saved copy of the result code.
  int savedResultCode;

  // A saved copy of the referral.
  Referral savedReferral;

  // A saved copy of the error message.
  String savedErrorMessage;

  // A saved copy of the matched DN.
  String savedMatchedDN;

  // A saved copy of the response OID.
  String savedResponseOID;



  /**
   * Creates a new ExtendedResponse protocol op with the provided
   * information.
   *
   * @param  resultCode  The result code for this response.
   */
  public ExtendedResponse(int resultCode)
  {
    // A response built from fields starts decoded and not yet encoded, so the first encode() call
    // builds the element from these fields.
    this.resultCode = resultCode;

    // Matched DN and error message default to empty strings, because encode() wraps both in octet
    // strings unconditionally.
    matchedDN       = "";
    errorMessage    = "";
    referral        = null;
    responseOID     = null;
    responseValue   = null;
    responseElement = null;

    decodedResponseAvailable  = true;
    encodedResponseAvailable  = false;
    snapshotAvailable         = false;
  }



  /**
   * Creates a new ExtendedResponse protocol op with the provided
   * information.
   *
   * @param  resultCode   The result code for this response.
   * @param  errorMessage The error message for this response.
   */
  public ExtendedResponse(int resultCode, String errorMessage)
  {
    // The error message is stored as given; encode() later wraps it in an octet string, so it
    // should not be null.
    this.resultCode   = resultCode;
    this.errorMessage = errorMessage;

    matchedDN       = "";
    referral        = null;
    responseOID     = null;
    responseValue   = null;
    responseElement = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new ExtendedResponse protocol op with the provided
   * information.
   *
   * @param  resultCode   The result code for this response.
   * @param  matchedDN    The matched DN for this response.
   * @param  errorMessage The error message for this response.
   * @param  referral     The referral for this response.
   */
  public ExtendedResponse(int resultCode, String matchedDN,
                          String errorMessage, Referral referral)
  {
    // Matched DN and error message are stored as given and are later wrapped in octet strings by
    // encode().
    this.resultCode   = resultCode;
    this.matchedDN    = matchedDN;
    this.errorMessage = errorMessage;
    this.referral     = referral;

    responseOID     = null;
    responseValue   = null;
    responseElement = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new ExtendedResponse protocol op with the provided
   * information.
   *
   * @param  resultCode   The result code for this response.
   * @param  errorMessage The error message for this response.
   * @param  responseOID  The response OID for this response.
   * @param  responseValue The response value for this response.
   */
  public ExtendedResponse(int resultCode, String errorMessage,
                          String responseOID, ASN1OctetString responseValue)
  {
    // The response value is appended to the encoded sequence as passed, so its BER type should
    // already be EXTENDED_RESPONSE_VALUE_TYPE.
    this.resultCode    = resultCode;
    this.errorMessage  = errorMessage;
    this.responseOID   = responseOID;
    this.responseValue = responseValue;

    matchedDN       = "";
    referral        = null;
    responseElement = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new ExtendedResponse protocol op with the provided
   * information.
   *
   * @param  resultCode    The result code for this response.
   * @param  matchedDN     The matched DN for this response.
   * @param  errorMessage  The error message for this response.
   * @param  referral      The referral for this response.
   * @param  responseOID   The response OID for this response.
   * @param  responseValue The response value for this response.
   */
  public ExtendedResponse(int resultCode, String matchedDN,
                          String errorMessage, Referral referral,
                          String responseOID, ASN1OctetString responseValue)
  {
    this.resultCode    = resultCode;
    this.matchedDN     = matchedDN;
    this.errorMessage  = errorMessage;
    this.referral      = referral;
    this.responseOID   = responseOID;
    this.responseValue = responseValue;

    responseElement = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable        = false;
  }



  /**
   * Creates a new ExtendedResponse protocol op with the provided
   * information.
   *
   * @param  responseElement  The ASN.1 element containing the encoded
   *                          response.
   */
  private ExtendedResponse(ASN1Element responseElement)
  {
    // Only the encoded form is known here; the fields stay unset until a getter or setter calls
    // decodeResponse().
    this.responseElement = responseElement;

    // A result code of -1 marks the field as not yet decoded; callers never see it because every
    // getter decodes first.
    resultCode      = -1;
    matchedDN       = null;
    errorMessage    = null;
    referral        = null;
    responseOID     = null;
    responseValue   = null;

    // This pair of flags is the reverse of the public constructors: the encoded form is valid and
    // the decoded fields are not.
    decodedResponseAvailable = false;
    encodedResponseAvailable = true;
    snapshotAvailable        = false;
  }



  /**
   * Retrieves the type for this protocol op.
   *
   * @return  The type for this protocol op.
   */
  public byte getType()
  {
    // BER type of an LDAP extended response (application 24, constructed)
    return (byte) 0x78;
  }



  /**
   * Retrieves the result code for this response.
   *
   * @return  The result code for this response.
   */
  public int getResultCode()
  {
    // Decoding is lazy: a response that is only forwarded is never split into fields.
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return resultCode;
  }



  /**
   * Sets the result code for this response.
   *
   * @param  resultCode  The new result code for this response.
   */
  public void setResultCode(int resultCode)
  {
    // Decoding must happen before the change, or a later decode would overwrite the new value with
    // the old encoded one.
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      // Dropping the cached element and clearing the flag makes encode() rebuild the element from
      // the updated fields.
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.resultCode = resultCode;
  }



  /**
   * Retrieves the matched DN for this response.
   *
   * @return  The matched DN for this response as a String.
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
   * Sets the matched DN for this response.
   *
   * @param  matchedDN  The matched DN to use for this result.
   */
  public void setMatchedDN(String matchedDN)
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.matchedDN = matchedDN;
  }



  /**
   * Retrieves the error message for this response.
   *
   * @return  The error message for this response.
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
   * Sets the error message for this response.
   *
   * @param  errorMessage  The error message to use for this response.
   */
  public void setErrorMessage(String errorMessage)
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.errorMessage = errorMessage;
  }



  /**
   * Retrieves the referral information for this response, if any.
   *
   * @return  The referral information for this response, or
   *          <CODE>null</CODE> if none is available.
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
   * Sets the referral information for this response.
   *
   * @param  referral  The referral information for this response.
   */
  public void setReferral(Referral referral)
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.referral = referral;
  }



  /**
   * Retrieves the response OID for this response, if any.
   *
   * @return  The response OID for this response, or <CODE>null</CODE>
   *          if none is available.
   */
  public String getResponseOID()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return responseOID;
  }



  /**
   * Sets the response OID for this response.
   *
   * @param  responseOID  The response OID for this response.
   */
  public void setResponseOID(String responseOID)
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.responseOID = responseOID;
  }



  /**
   * Retrieves the response value for this response, if any.
   *
   * @return  The response value for this response, or <CODE>null</CODE>
   *          if none is available.
   */
  public ASN1OctetString getResponseValue()
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    return responseValue;
  }



  /**
   * Sets the response value for this response.
   *
   * @param  responseValue  The response value for this response.
   */
  public void setResponseValue(ASN1OctetString responseValue)
  {
    if (! decodedResponseAvailable)
    {
      decodeResponse();
    }

    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.responseValue = responseValue;
  }



  /**
   * Decodes the information contained in the response element into the
   * fields of this object.
   */
  private void decodeResponse()
  {
    // The first three elements are always read as result code, matched DN and error message, so
    // the sequence needs at least three elements.
    ASN1Element[] elements = responseElement.getSequenceElements();

    resultCode   = elements[0].getIntValue();
    matchedDN    = elements[1].getStringValue();
    errorMessage = elements[2].getStringValue();

    // Optional parts are reset before the scan, so a type that is absent in the element leaves its
    // field null.
    referral      = null;
    responseOID   = null;
    responseValue = null;

    if (elements.length > 3)
    {
      // Trailing elements are matched by BER type, not by position; unknown types are skipped, and
      // a repeated type keeps the last one.
      for (int i=3; i < elements.length; i++)
      {
        switch (elements[i].getType())
        {
          // BER type of the referral element
          case (byte) 0xA3:
            referral = Referral.decode(elements[i]);
            break;

          case EXTENDED_RESPONSE_OID_TYPE:
            responseOID = elements[i].getStringValue();
            break;

          case EXTENDED_RESPONSE_VALUE_TYPE:
            responseValue = elements[i].decodeAsOctetString();
            break;
        }
      }
    }

    // The cached responseElement is kept and encodedResponseAvailable is left true, so encode()
    // returns the original bytes until a setter changes a field.
    decodedResponseAvailable = true;
  }



  /**
   * Encode the response represented by the contents of this object.
   * The encoded form is cached until one of the fields is changed.
   *
   * @return  An ASN.1 sequence containing the encoded version of
   *          this response.
   */
  public ASN1Element encode()
  {
    // The cached element is reused until a setter clears encodedResponseAvailable.
    if (! encodedResponseAvailable)
    {
      PooledVector vector = VectorPool.getVectorPool().getVector();
      vector.vector.addElement(new ASN1Enumerated(resultCode));
      vector.vector.addElement(new ASN1OctetString(matchedDN));
      vector.vector.addElement(new ASN1OctetString(errorMessage));
      if (referral != null)
      {
        // The optional parts are added in the order referral, OID, value; decodeResponse() accepts
        // them in any order.
        vector.vector.addElement(referral.encodeForLDAPResult());
      }

      if (responseOID != null)
      {
        vector.vector.addElement(
             new ASN1OctetString(EXTENDED_RESPONSE_OID_TYPE, responseOID));
      }

      if (responseValue != null)
      {
        // The value is added unchanged, so it must already carry EXTENDED_RESPONSE_VALUE_TYPE for
        // decodeResponse() to recognise it.
        vector.vector.addElement(responseValue);
      }

      ASN1Element[] elements = new ASN1Element[vector.vector.size()];
      vector.vector.toArray(elements);
      // The vector is returned to its pool only after its contents have been copied into the
      // array.
      vector.vectorPool.releaseVector(vector);
      // This uses the same tag that getType() returns.
      responseElement = new ASN1Sequence((byte) 0x78, elements);
      encodedResponseAvailable = true;
    }

    return responseElement;
  }



  /**
   * Decodes the information contained in the provided response
   * element to construct an ExtendedResponse object that represents
   * it.
   *
   * @param  responseElement  The ASN.1 element containing the encoded
   *                          response.
   *
   * @return  An ExtendedResponse object that represents the provided
   *          response.
   */
  public static ExtendedResponse decodeExtendedResponse(
                                      ASN1Element responseElement)
  {
    // Nothing is parsed here; a malformed element only fails on the first access to a field.
    return new ExtendedResponse(responseElement);
  }




  // Take a snapshot of the current state.
  public void takeSnapshot()
  {
    // References are saved, not copies, so a change made inside a saved object also shows after a
    // restore.
    savedResponseElement       = responseElement;
    savedResponseValue         = responseValue;
    savedDecodedResponseAvailable = decodedResponseAvailable;
    savedEncodedResponseAvailable = encodedResponseAvailable;
    savedResultCode            = resultCode;
    savedReferral              = referral;
    savedErrorMessage          = errorMessage;
    savedMatchedDN             = matchedDN;
    savedResponseOID           = responseOID;

    snapshotAvailable = true;
  }



  // Restore a previous snapshot.
  public void restoreSnapshot()
  {
    // Restoring without a prior snapshot changes no fields and only logs at debug level.
    if (snapshotAvailable)
    {
      responseElement        = savedResponseElement;
      responseValue          = savedResponseValue;
      decodedResponseAvailable  = savedDecodedResponseAvailable;
      encodedResponseAvailable  = savedEncodedResponseAvailable;
      resultCode             = savedResultCode;
      referral               = savedReferral;
      errorMessage           = savedErrorMessage;
      matchedDN              = savedMatchedDN;
      responseOID            = savedResponseOID;
    }
    else
    {
      // The stack trace is built only when debug logging is on, because building it is costly.
      if (Category.LDAP.logsAtDebug())
      {
        Log.debug(Category.LDAP, "Attempt to restore a snapshot that " +
                                 "had not been obtained called by " +
                                 Log.stackTraceToString(new Throwable()));
      }
    }
  }



  /**
   * Retrieves a string representation of this protocol op.
   *
   * @return  A string representation of this protocol op.
   */
  public String toString()
  {
    // Calling the getters forces decoding, so printing a response built from an encoded element
    // changes its state.
    return "LDAP extended response (result code = " +
           getResultCode() + ", message=\"" + getErrorMessage() + "\")";
  }



  /**
   * Retrieves a multi-line string representation of this protocol op.
   *
   * @param  indent  The number of spaces to indent each line of
   *                 output.
   *
   * @return  A multi-line string representation of this protocol op.
   */
  public String[] toString(int indent)
  {
    // Each output line is prefixed with indent spaces; zero or a negative value gives no prefix.
    String indentStr = "";
    if (indent > 0)
    {
      PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
      for (int i=0; i < indent; i++)
      {
        buffer.buffer.append(" ");
      }
      indentStr = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }


    PooledVector vector = VectorPool.getVectorPool().getVector();
    vector.vector.addElement(indentStr + "LDAP Extended Response");
    vector.vector.addElement(indentStr + "     Result Code = " +
                             getResultCode());
    vector.vector.addElement(indentStr + "     Matched DN = \"" +
                             getMatchedDN() + "\"");
    vector.vector.addElement(indentStr + "     Error Message = \"" +
                             getErrorMessage() + "\"");

    Referral referral = getReferral();
    if (referral != null)
    {
      vector.vector.addElement(indentStr + "     Referrals:");
      LDAPURL[] referralURLs = referral.getReferralURLs();
      for (int i=0; i < referralURLs.length; i++)
      {
        vector.vector.addElement(indentStr + "          " +
                                 referralURLs[i].toString());
      }
    }

    String responseOID = getResponseOID();
    if (responseOID != null)
    {
      vector.vector.addElement(indentStr + "     Response OID = \"" +
                               responseOID + "\"");
    }

    ASN1OctetString value = getResponseValue();
    if (value != null)
    {
      vector.vector.addElement(indentStr + "     Response Value:");

      byte[] valueBytes   = value.getValueArray();
      // The value bytes are shown as hex lines, because the value may not be readable text.
      String[] valueLines = Log.toHexString(valueBytes, 0, valueBytes.length);
      for (int i=0; i < valueLines.length; i++)
      {
        vector.vector.addElement(indentStr + "          " + valueLines[i]);
      }
    }

    String[] lines = new String[vector.vector.size()];
    vector.vector.toArray(lines);
    vector.vectorPool.releaseVector(vector);
    return lines;
  }
}

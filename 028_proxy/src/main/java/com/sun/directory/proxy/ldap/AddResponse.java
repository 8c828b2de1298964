/*
 * Holds an LDAP add response (result code, matched DN, error message and optional referral) and
 * converts it to and from an ASN.1 sequence. A response built from a received element stays
 * undecoded until a getter, setter or toString needs a field; decodeResponse then fills all fields
 * at once. A response built from values is encoded on the first encode call, and that element is
 * reused. Every setter decodes first and then drops the stored element, so the next encode
 * reflects the change. takeSnapshot and restoreSnapshot save and restore the fields and both flags
 * together.
 */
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

public class AddResponse extends ProtocolOp
{
  ASN1Element responseElement;

  /**
   * False only for a response made from an element, until decodeResponse runs. While false, the
   * value fields hold placeholders: -1 and nulls.
   */
  boolean decodedResponseAvailable;

  boolean encodedResponseAvailable;

  //
  // Attributes from AddResponse
  //
  int resultCode;

  Referral referral;

  String errorMessage;

  String matchedDN;

  boolean snapshotAvailable;

  ASN1Element savedResponseElement;

  boolean savedDecodedResponseAvailable;

  boolean savedEncodedResponseAvailable;

  int savedResultCode;

  Referral savedReferral;

  String savedErrorMessage;

  String savedMatchedDN;


  public AddResponse(int resultCode)
  {
    this.resultCode = resultCode;

    // Value-built responses default matchedDN and errorMessage to empty strings and start decoded,
    // with no element yet.
    matchedDN = "";
    errorMessage = "";
    referral = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable = false;
  }

  public AddResponse(int resultCode, String errorMessage)
  {
    this.resultCode = resultCode;
    this.errorMessage = errorMessage;

    matchedDN = "";
    referral = null;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable = false;
  }

  public AddResponse(int resultCode, String matchedDN, String errorMessage,
                    Referral referral)
  {
    this.resultCode = resultCode;
    this.matchedDN = matchedDN;
    this.errorMessage = errorMessage;
    this.referral = referral;

    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable = false;
  }

  private AddResponse(ASN1Element responseElement)
  {
    this.responseElement = responseElement;

    // Placeholders only; decodeResponse reads the real values on first access.
    resultCode = -1;
    matchedDN = null;
    errorMessage = null;
    referral = null;

    decodedResponseAvailable = false;
    encodedResponseAvailable = true;
    snapshotAvailable = false;
  }

  public byte getType()
  {
    return 105;
  }
  
  public int getResultCode()
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    return resultCode;
  }

  public void setResultCode(int resultCode)
  {
    if (!decodedResponseAvailable)
    {
      // Decoding must happen before the element is dropped. Afterwards decodeResponse would have
      // no element to read, and the other fields would keep their placeholders.
      decodeResponse();
    }

    // Regardless of whether available, it's no longer valid...
    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.resultCode = resultCode;
  }

  public String getMatchedDN()
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    return matchedDN;
  }

  public void setMatchedDN(String matchedDN)
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    // Regardless of whether available, it's no longer valid...
    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.matchedDN = matchedDN;
  }

  public String getErrorMessage()
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    return errorMessage;
  }

  public void setErrorMessage(String errorMessage)
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    // Regardless of whether available, it's no longer valid...
    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.errorMessage = errorMessage;
  }

  public Referral getReferral()
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    return referral;
  }

  public void setReferral(Referral referral)
  {
    if (!decodedResponseAvailable)
    {
      decodeResponse();
    }

    // Regardless of whether available, it's no longer valid...
    if (responseElement != null)
    {
      responseElement = null;
    }
    encodedResponseAvailable = false;

    this.referral = referral;
  }

  private void decodeResponse()
  {
    ASN1Element[] elements = responseElement.getSequenceElements();

    // Read by position: result code, matched DN, message, and a referral only when exactly four
    // elements are present.
    resultCode = elements[0].getIntValue();
    matchedDN = elements[1].getStringValue();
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

  public ASN1Element encode()
  {
    if (!encodedResponseAvailable)
    {
      ASN1Element[] elements;

      // The referral is appended only when set, giving the three- or four-element layout that
      // decodeResponse reads back.
      if (referral == null)
      {
        elements = new ASN1Element[]
                   {
                     new ASN1Enumerated(resultCode),
                     new ASN1OctetString(matchedDN),
                     new ASN1OctetString(errorMessage)
                   };
      }
      else
      {
        elements = new ASN1Element[]
                   {
                     new ASN1Enumerated(resultCode),
                     new ASN1OctetString(matchedDN),
                     new ASN1OctetString(errorMessage),
                     referral.encodeForLDAPResult()
                   };

      }

      // Must use the same tag that getType returns.
      responseElement = new ASN1Sequence((byte) 105,
                                         elements);
      encodedResponseAvailable = true;
    }

    return responseElement;
  }

  public static AddResponse decodeAddResponse(ASN1Element responseElement)
  {
    // No parsing happens here, so a malformed element shows up only at the first field access.
    return new AddResponse(responseElement);
  }

  public void takeSnapshot()
  {
    // Saves the current values, placeholders included. A snapshot taken before decoding therefore
    // restores the undecoded state, and the next access decodes again.
    savedResponseElement = responseElement;
    savedDecodedResponseAvailable = decodedResponseAvailable;
    savedEncodedResponseAvailable = encodedResponseAvailable;
    savedResultCode = resultCode;
    savedReferral = referral;
    savedErrorMessage = errorMessage;
    savedMatchedDN = matchedDN;
    snapshotAvailable = true;
  }

  public void restoreSnapshot()
  {
    // Without a prior takeSnapshot nothing changes, and only a debug log with a stack trace
    // records the call.
    if (snapshotAvailable)
    {
      responseElement = savedResponseElement;
      decodedResponseAvailable = savedDecodedResponseAvailable;
      encodedResponseAvailable = savedEncodedResponseAvailable;
      resultCode = savedResultCode;
      referral = savedReferral;
      errorMessage = savedErrorMessage;
      matchedDN = savedMatchedDN;
    }
    else
    {
      if (Category.LDAP.logsAtDebug())
      {
        Log.debug(Category.LDAP, "Attempt to restore a snapshot that had not been " + "obtained called by " + Log.stackTraceToString(new Throwable()));
      }
    }
  }

  public String toString()
  {
    // Reading through the getters decodes a received response as a side effect.
    return "LDAP add response (result code = " + getResultCode() +
           ", message=\"" + getErrorMessage() + "\")";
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

    PooledVector vector = VectorPool.getVectorPool().getVector();

    vector.vector.addElement(indentStr + "LDAP Add Response");
    vector.vector.addElement(indentStr +
                             "     Result Code = " + getResultCode());
    vector.vector.addElement(indentStr +
                             "     Matched DN = \"" + getMatchedDN() + "\"");
    vector.vector.addElement(indentStr +
                             "     Error Message = \"" + getErrorMessage() +
                             "\"");

    // Each referral URL gets its own line, indented further under a Referrals header.
    Referral referral = getReferral();
    if (referral != null)
    {
      vector.vector.addElement(indentStr + "     Referrals:");

      LDAPURL[] referralURLs = referral.getReferralURLs();
      for (int i = 0; i < referralURLs.length; i++)
      {
        vector.vector.addElement(indentStr + "          " +
                                 referralURLs[i].toString());
      }
    }

    String[] lines = new String[vector.vector.size()];
    vector.vector.toArray(lines);

    vector.vectorPool.releaseVector(vector);

    return lines;
  }
}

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
 * The DeleteResponse class is used to contain the response to a
 * delete operation, which may provide a result code, matched DN,
 * message or a referral for finding additional information.
 * 
 */

public class DeleteResponse extends ProtocolOp {

  /**
   * The ASN.1 element holding the encoded result code, matched DN,
   * error message, and optional referral.
   */
  ASN1Element responseElement;


  /**
   * Whether or not the decoded fields are available.
   */
  boolean decodedResponseAvailable;


  /**
   * Whether or not the encoded form is available.
   */
  boolean encodedResponseAvailable;



  //
  // The decoded fields.
  //

  /**
   * The result code for the delete response.
   */
  int    resultCode;


  /**
   * The referral for the delete response, if available.
   */
  Referral referral;


  /**
   * The error message for the delete response, if available.
   */
  String errorMessage;


  /**
   * The matched DN for the delete response, if available.
   */
  String matchedDN;



  /**
   * Saved decoded values for snapshot feature
   */
  boolean snapshotAvailable;
  ASN1Element savedResponseElement;
  boolean savedDecodedResponseAvailable;
  boolean savedEncodedResponseAvailable;

  int    savedResultCode;
  Referral savedReferral;
  String savedErrorMessage;
  String savedMatchedDN;
  


  /**
   * Creates a new delete result with the provided result code and
   * empty message and matched DN, and no referral.
   *
   * @param  resultCode  The result code for this delete response.
   */
  public DeleteResponse(int resultCode) {
    this.resultCode       = resultCode;
    this.matchedDN        = "";
    this.errorMessage     = "";
    this.referral         = null;

    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
  snapshotAvailable = false;
  }



  /**
   * Creates a new delete result with the provided result code and
   * message and empty matched DN, and no referral.
   *
   * @param  resultCode      The result code for this LDAP response.
   * @param  errorMessage    The error message for this LDAP response.
   */
  public DeleteResponse(int resultCode, String errorMessage) {
    this.resultCode       = resultCode;
    this.errorMessage     = errorMessage;
    this.matchedDN        = "";
    this.referral         = null;

    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
  snapshotAvailable = false;
  }



  /**
   * Creates a new delete result with the provided result code, message,
   * matched DN, and referral.
   *
   * @param  resultCode      The result code for this LDAP response.
   * @param  matchedDN       The matched DN for this LDAP response.
   * @param  errorMessage    The error message for this LDAP response.
   * @param  referral        The referral for this LDAP response.
   */
  public DeleteResponse(int resultCode, String matchedDN,
                      String errorMessage, Referral referral) {
    this.resultCode    = resultCode;
    this.matchedDN     = matchedDN;
    this.errorMessage  = errorMessage;
    this.referral      = referral;

    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
  snapshotAvailable = false;
  }



  /**
   * Creates a new delete result that is prepared to decode the
   * provided encoded element.
   *
   * @param  element  The ASN.1 element containing the encoded form
   *                  of this delete response.
   */
  private DeleteResponse(ASN1Element element) {
    responseElement          = element;
    decodedResponseAvailable = false;
    encodedResponseAvailable = true;

    // -1 and the null strings mark fields that have not been read yet; they stay so until a getter
    // or setter runs decodeResponse on the held element.
    resultCode    = -1;
    matchedDN     = null;
    errorMessage  = null;
    referral     = null;
  snapshotAvailable = false;
  }



  /**
   * Retrieves the operation type for this protocol op.
   *
   * @return  The operation type for this protocol op.
   */
  public byte getType() {
    // [APPLICATION 11] constructed
    return 107;
  }



  /**
   * Retrieves the result code for this delete response.
   *
   * @return  The result code for this delete response.
   */
  public int getResultCode() {
    // The fields are read from the element only on first access, so an object built by
    // decodeDeleteResponse costs nothing until a value is asked for.
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return resultCode;
  }



  /**
   * Set the result code for this delete response.
   *
   * @param  resultCode  The new result code for this delete response.
   */
  public void setResultCode(int resultCode) {
    // Decoding first fills every other field from the held element before it is dropped; without
    // this, a later encode would write -1 and nulls for the fields not being set.
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    // Dropping the element and clearing the encoded flag forces encode to rebuild the sequence
    // with the new value instead of returning the stale one.
    if (responseElement != null) {
      responseElement = null;
    }

    encodedResponseAvailable = false;

    this.resultCode = resultCode;
  }



  /**
   * Retrieves the matched DN for this delete response.
   *
   * @return  The matched DN for this delete response.
   */
  public String getMatchedDN() {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return matchedDN;
  }



  /**
   * Set the matched DN for this delete response.
   *
   * @param  matchedDN  The new matched DN for this delete response.
   */
  public void setMatchedDN(String matchedDN) {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    if (responseElement != null) {
      responseElement = null;
    }

    encodedResponseAvailable = false;

    this.matchedDN = matchedDN;
  }



  /**
   * Retrieves the error message for this delete response.
   *
   * @return  The error message for this delete response.
   */
  public String getErrorMessage() {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return errorMessage;
  }



  /**
   * Set the error message for this delete response.
   *
   * @param  errorMessage  The new error message for this delete
   *                       response.
   */
  public void setErrorMessage(String errorMessage) {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    if (responseElement != null) {
      responseElement = null;
    }

    encodedResponseAvailable = false;

    this.errorMessage = errorMessage;
  }



  /**
   * Retrieves the referral for this delete response.
   *
   * @return  The referral for this delete response, or
   *          <CODE>null</CODE> if there is none.
   */
  public Referral getReferral() {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return referral;
  }


  /**
   * Set the referral for this delete response.
   *
   * @param  referral  The new referral for this delete response.
   */
  public void setReferral(Referral referral)
  {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    if (responseElement != null) {
      responseElement = null;
    }

    encodedResponseAvailable = false;

    this.referral = referral;
  }



  /**
   * Decodes the encoded form of the delete response in order to
   * populate the decoded fields.
   */
  private void decodeResponse() {
    // The encoded sequence must hold at least three elements: result code, matched DN and message.
    // A shorter sequence throws here. A fourth element, when present, is read as the referral.
    ASN1Element[] delElements = responseElement.getSequenceElements();

    resultCode    = delElements[0].getIntValue();
    matchedDN     = delElements[1].getStringValue();
    errorMessage  = delElements[2].getStringValue();
    if (delElements.length == 4) {
      referral = Referral.decode(delElements[3]);
    } else {
      referral = null;
    }

    decodedResponseAvailable = true;
  }



  /**
   * Encodes this delete response element to its BER representation.
   *
   * @return  The BER encoded form of this delete response.
   */
  public ASN1Element encode() {
    if (! encodedResponseAvailable) {
      ASN1Element[] delElements;

      // A null referral is left out entirely, giving three elements; decodeResponse tells the two
      // forms apart by exactly this length.
      if (referral == null) {
        delElements = new ASN1Element[3];
        delElements[0] = new ASN1Enumerated(resultCode);
        delElements[1] = new ASN1OctetString(matchedDN);
        delElements[2] = new ASN1OctetString(errorMessage);
      } else {
        delElements = new ASN1Element[4];
        delElements[0] = new ASN1Enumerated(resultCode);
        delElements[1] = new ASN1OctetString(matchedDN);
        delElements[2] = new ASN1OctetString(errorMessage);
        delElements[3] = referral.encodeForLDAPResult();
      }

      // 107 is 0x40 (application) | 0x20 (constructed) | 11, the same tag getType reports, so the
      // encoded sequence carries the delete response tag.
      responseElement = new ASN1Sequence((byte) 107,
                                         delElements);
    }

    return responseElement;
  }



  /**
   * Decodes the provided ASN.1 element as a delete response.
   *
   * @param  element  The ASN.1 element containing the encoded
   *                  delete response.
   *
   * @return  The delete response that was decoded from the
   *          provided ASN.1 element.
   */
  public static DeleteResponse decodeDeleteResponse(ASN1Element element) {
    return new DeleteResponse(element);
  }


  /**
   * Saves the current state so that it can be restored later.
   */
  public void takeSnapshot() {
  // Only references are saved, so a Referral object changed in place after the snapshot is also
  // changed in the restored state; reassigning fields through the setters is what the snapshot
  // undoes.
  savedResponseElement = responseElement;
  savedDecodedResponseAvailable = decodedResponseAvailable;
  savedEncodedResponseAvailable = encodedResponseAvailable;

  savedResultCode = resultCode;
  savedReferral = referral;
  savedErrorMessage = errorMessage;
  savedMatchedDN = matchedDN;
  

    snapshotAvailable = true;
  }

  /**
   * Restores the state saved by the last snapshot, if any.
   */
  public void restoreSnapshot() {
    // Without an earlier takeSnapshot the state is left as it is and the call is only logged at
    // debug level with the caller's stack.
    if (snapshotAvailable) {
  responseElement = savedResponseElement;
  decodedResponseAvailable = savedDecodedResponseAvailable;
  encodedResponseAvailable = savedEncodedResponseAvailable;

  resultCode = savedResultCode;
  referral = savedReferral;
  errorMessage = savedErrorMessage;
  matchedDN = savedMatchedDN;

    } else {
      if (Category.LDAP.logsAtDebug())
  Log.debug(Category.LDAP, "Attempt to restore a snapshot that had not been obtained called by " + Log.stackTraceToString(new Throwable()));
    }
  }


  /**
   * Returns a string representation of this protocol op.
   *
   * @return  A string representation of this protocol op.
   */
  public String toString() {
    // Reading through the getters may decode the held element as a side effect.
    return ("LDAP delete response (result code = " + getResultCode() +
            ", message=\"" + getErrorMessage() + "\")");
  }

  public String[] toString(int indent) {

    String indentStr = "";
    if (indent > 0) {

      // The pooled buffer goes back to the pool right after its text is copied out, so it must not
      // be touched past the release.
      PooledStringBuffer sb1 = StringBufferPool.getBufferPool().getBuffer();
      for (int i = 0; i < indent; i++) {
        sb1.buffer.append(" ");
      }
      indentStr = sb1.buffer.toString();
      sb1.bufferPool.releaseBuffer(sb1);
    }

    PooledVector buffers = VectorPool.getVectorPool().getVector();
    buffers.vector.addElement(indentStr + "LDAP Delete Response");
    buffers.vector.addElement(indentStr + "     Result Code = " +
                              getResultCode());
    buffers.vector.addElement(indentStr + "     Matched DN = \"" +
                              getMatchedDN() + "\"");
    buffers.vector.addElement(indentStr + "     Error Message = \"" +
                              getErrorMessage() + "\"");
    // Each referral URL gets its own line, indented five more spaces than the field lines.
    Referral r = getReferral();
    if (r != null) {
      buffers.vector.addElement(indentStr + "     Referrals:");
      LDAPURL[] lurl = r.getReferralURLs();
      for (int i = 0; i < lurl.length; i++) {
        buffers.vector.addElement(
                                  indentStr + "          " + lurl[i].toString());
      }
    }

    // The lines are copied into a fresh array before the pooled vector is released, since the
    // vector may be reused by the pool afterwards.
    String[] result = new String[buffers.vector.size()];
    buffers.vector.toArray(result);
    buffers.vectorPool.releaseVector(buffers);
    return result;
  }
}

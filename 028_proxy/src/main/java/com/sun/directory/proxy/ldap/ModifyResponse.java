/*
 * Holds a modify response in two forms: decoded fields (result code, matched DN, message,
 * referral) and an encoded ASN.1 element, with flags telling which form is current. An instance
 * built from an element parses it only when a getter or setter first needs a field. Each setter
 * decodes first, then drops the element so that encode rebuilds it from the fields. takeSnapshot
 * and restoreSnapshot save and put back both forms and their flags together, so a change can be
 * undone.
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

/**
 * The response to a modify operation: a result code, matched DN, message and an optional
 * referral.
 */
public class ModifyResponse extends ProtocolOp {

  /**
   * The encoded form; null after any setter until encode builds it again.
   */
  ASN1Element responseElement;

  /**
   * False only for an instance built from an element, until decodeResponse fills the fields.
   */
  boolean decodedResponseAvailable;

  /**
   * True while responseElement is the received element; every setter clears it, and then encode
   * rebuilds the element from the fields.
   */
  boolean encodedResponseAvailable;

  /**
   * Holds -1 in an element-built instance until it is decoded; getters never return that
   * placeholder because each of them decodes first.
   */
  int    resultCode;

  Referral referral;

  String errorMessage;

  String matchedDN;

  /**
   * Tells restoreSnapshot whether the saved fields below were ever filled; only takeSnapshot sets
   * it.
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
   * Builds the decoded form with an empty matched DN and message and no referral; encode must
   * build the element.
   */
  public ModifyResponse(int resultCode) {
    this.resultCode       = resultCode;
    this.matchedDN        = "";
    this.errorMessage     = "";
    this.referral         = null;

    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
  snapshotAvailable = false;
  }

  public ModifyResponse(int resultCode, String errorMessage) {
    this.resultCode       = resultCode;
    this.errorMessage     = errorMessage;
    this.matchedDN        = "";
    this.referral         = null;

    responseElement          = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
  snapshotAvailable = false;
  }

  public ModifyResponse(int resultCode, String matchedDN,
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
   * Keeps the element unparsed; the -1 and null placeholders are replaced on first access.
   */
  private ModifyResponse(ASN1Element element) {
    responseElement          = element;
    decodedResponseAvailable = false;
    encodedResponseAvailable = true;

    resultCode    = -1;
    matchedDN     = null;
    errorMessage  = null;
    referral     = null;
  snapshotAvailable = false;
  }

  public byte getType() {
    // 103 is 0x67, the tag ProtocolOp.decode sends to decodeModifyResponse and the tag encode
    // gives the sequence.
    return 103;
  }

  public int getResultCode() {
    // Lazy decoding means a response that is only forwarded need not be parsed.
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return resultCode;
  }

  public void setResultCode(int resultCode) {
    // Decoding before the change fills the other fields from the element; without it, encode would
    // later build a sequence from the -1 and null placeholders.
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    if (responseElement != null) {
      responseElement = null;
    }

    encodedResponseAvailable = false;

    this.resultCode = resultCode;
  }

  public String getMatchedDN() {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return matchedDN;
  }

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

  public String getErrorMessage() {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return errorMessage;
  }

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

  public Referral getReferral() {
    if (! decodedResponseAvailable) {
      decodeResponse();
    }

    return referral;
  }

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

  private void decodeResponse() {
    // Elements 0 to 2 are the result code, matched DN and message; a sequence with fewer than
    // three elements throws ArrayIndexOutOfBoundsException here.
    ASN1Element[] modElements = responseElement.getSequenceElements();

    resultCode    = modElements[0].getIntValue();
    matchedDN     = modElements[1].getStringValue();
    errorMessage  = modElements[2].getStringValue();
    // Exactly four elements means a referral follows the three result fields; a three-element
    // sequence leaves referral null.
    if (modElements.length == 4) {
      referral = Referral.decode(modElements[3]);
    } else {
      referral = null;
    }

    decodedResponseAvailable = true;
  }

  public ASN1Element encode() {
    // When the flag is false, the element is built from the fields: three elements, or four when a
    // referral is set.
    if (! encodedResponseAvailable) {
      ASN1Element[] modElements;

      if (referral == null) {
        modElements = new ASN1Element[3];
        modElements[0] = new ASN1Enumerated(resultCode);
        modElements[1] = new ASN1OctetString(matchedDN);
        modElements[2] = new ASN1OctetString(errorMessage);
      } else {
        modElements = new ASN1Element[4];
        modElements[0] = new ASN1Enumerated(resultCode);
        modElements[1] = new ASN1OctetString(matchedDN);
        modElements[2] = new ASN1OctetString(errorMessage);
        modElements[3] = referral.encodeForLDAPResult();
      }

      // The sequence gets tag 103, the same value getType returns.
      responseElement = new ASN1Sequence((byte) 103,
                                         modElements);
    }

    return responseElement;
  }

  /**
   * Parsing is deferred, so a malformed element fails only when a getter or setter first decodes
   * it.
   */
  public static ModifyResponse decodeModifyResponse(ASN1Element element) {
    return new ModifyResponse(element);
  }

  public void takeSnapshot() {
  // Saves the current references and flags; a second call replaces the earlier snapshot.
  savedResponseElement = responseElement;
  savedDecodedResponseAvailable = decodedResponseAvailable;
  savedEncodedResponseAvailable = encodedResponseAvailable;

  savedResultCode = resultCode;
  savedReferral = referral;
  savedErrorMessage = errorMessage;
  savedMatchedDN = matchedDN;

    snapshotAvailable = true;
  }

  public void restoreSnapshot() {
    // snapshotAvailable stays true after a restore, so the same snapshot can be restored again.
    if (snapshotAvailable) {
  responseElement = savedResponseElement;
  decodedResponseAvailable = savedDecodedResponseAvailable;
  encodedResponseAvailable = savedEncodedResponseAvailable;

  resultCode = savedResultCode;
  referral = savedReferral;
  errorMessage = savedErrorMessage;
  matchedDN = savedMatchedDN;

    } else {
      // With no snapshot, nothing changes; the stack trace in the debug log shows the caller.
      if (Category.LDAP.logsAtDebug())
  Log.debug(Category.LDAP, "Attempt to restore a snapshot that had not been obtained called by " + Log.stackTraceToString(new Throwable()));
    }
  }

  public String toString() {
    // The getters decode an element-built instance as a side effect of printing.
    return ("LDAP modify response (result code = " + getResultCode() +
            ", message=\"" + getErrorMessage() + "\")");
  }

  public String[] toString(int indent) {

    String indentStr = "";
    // An indent of 0 or less gives no prefix; an indent of 3 prefixes each line with three spaces.
    if (indent > 0) {

      PooledStringBuffer sb1 = StringBufferPool.getBufferPool().getBuffer();
      for (int i = 0; i < indent; i++) {
        sb1.buffer.append(" ");
      }
      indentStr = sb1.buffer.toString();
      // The pooled buffer goes back to the pool once its text is taken and must not be used after
      // that.
      sb1.bufferPool.releaseBuffer(sb1);
    }

    PooledVector buffers = VectorPool.getVectorPool().getVector();
    buffers.vector.addElement(indentStr + "LDAP Modify Response");
    buffers.vector.addElement(indentStr + "     Result Code = " +
                              getResultCode());
    buffers.vector.addElement(indentStr + "     Matched DN = \"" +
                              getMatchedDN() + "\"");
    buffers.vector.addElement(indentStr + "     Error Message = \"" +
                              getErrorMessage() + "\"");
    // Each referral URL gets its own line, indented further than the field lines.
    Referral r = getReferral();
    if (r != null) {
      buffers.vector.addElement(indentStr + "     Referrals:");
      LDAPURL[] lurl = r.getReferralURLs();
      for (int i = 0; i < lurl.length; i++) {
        buffers.vector.addElement(
                                  indentStr + "          " + lurl[i].toString());
      }
    }

    // The lines are moved into an array before the vector returns to the pool, since the pool may
    // hand that vector out again.
    String[] result = new String[buffers.vector.size()];
    buffers.vector.toArray(result);
    buffers.vectorPool.releaseVector(buffers);
    return result;
  }
}

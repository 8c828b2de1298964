/*
 * Represents the result of an LDAP modify DN operation, made of a result code, matched DN, error
 * message and optional referral, held either as an ASN.1 sequence or as those fields. A response
 * decoded from an element keeps only the element until the first getter or setter runs
 * decodeResponse. Responses built from values start decoded and get their element from encode.
 * Setters decode first and drop the cached element, the snapshot pair saves and restores all
 * state, and the toString forms give a one-line summary or an indented dump that lists each
 * referral URL.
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
import java.util.Vector;

public class ModifyDNResponse extends ProtocolOp {
  /*
   *  Instance data.
   */

  boolean decodedResponseAvailable;
  /**
   * Paired with decodedResponseAvailable: that flag means the fields are filled, while this one
   * means responseElement can be returned by encode as is.
   */
  boolean encodedResponseAvailable;
  ASN1Element responseElement;
  int resultCode;
  String matchedDN;
  String errorMessage;
  Referral referral;
  /**
   * The saved fields are plain references, so savedReferral is the same Referral object and
   * changes made to it in place after takeSnapshot survive a restore.
   */
  boolean snapshotAvailable;
  ASN1Element savedResponseElement;
  boolean savedDecodedResponseAvailable;
  boolean savedEncodedResponseAvailable;
  int savedResultCode;
  String savedMatchedDN;
  String savedErrorMessage;
  Referral savedReferral;


  /*
   *  Constructors.
   */

  public ModifyDNResponse(int resultCode) {
    this.resultCode = resultCode;
    // Defaulting matchedDN and errorMessage to empty strings lets encode write empty octet strings
    // for them instead of receiving null.
    matchedDN = "";
    errorMessage = "";
    referral = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable = false;
  }

  public ModifyDNResponse(int resultCode, String errorMessage) {
    this.resultCode = resultCode;
    this.errorMessage = errorMessage;
    matchedDN = "";
    referral = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable = false;
  }

  public ModifyDNResponse(int resultCode, String matchedDN, String errorMessage, Referral referral) {
    this.resultCode = resultCode;
    this.matchedDN = matchedDN;
    this.errorMessage = errorMessage;
    this.referral = referral;
    matchedDN = "";
    referral = null;
    decodedResponseAvailable = true;
    encodedResponseAvailable = false;
    snapshotAvailable = false;
  }

  private ModifyDNResponse(ASN1Element responseElement) {
    this.responseElement = responseElement;
    // A placeholder of -1 until decodeResponse reads the element on first access.
    resultCode = -1;
    matchedDN = null;
    errorMessage = null;
    referral = null;
    decodedResponseAvailable = false;
    encodedResponseAvailable = true;
    snapshotAvailable = false;
  }


  /*
   *  Accessor methods for the different members.
   */

  @Override
  public byte getType() {
    // Tag byte that encode uses as the type of the outer sequence.
    return 109;
  }

  public int getResultCode() {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    return resultCode;
  }

  public void setResultCode(int resultCode) {
    // Decoding first keeps the other fields from the element; without it the next getter would try
    // to decode the responseElement that the lines below set to null.
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    this.resultCode = resultCode;
    if (responseElement != null) {
      responseElement = null;
    }
    encodedResponseAvailable = false;
  }

  public String getMatchedDN() {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    return matchedDN;
  }

  public void setMatchedDN(String matchedDN) {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    this.matchedDN = matchedDN;
    if (responseElement != null) {
      responseElement = null;
    }
    encodedResponseAvailable = false;
  }

  public String getErrorMessage() {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    this.errorMessage = errorMessage;
    if (responseElement != null) {
      responseElement = null;
    }
    encodedResponseAvailable = false;
  }

  public Referral getReferral() {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    return referral;
  }

  public void setReferral(Referral referral) {
    if (!decodedResponseAvailable) {
      decodeResponse();
    }
    this.referral = referral;
    if (responseElement != null) {
      responseElement = null;
    }
    encodedResponseAvailable = false;
  }


  /*
   *  Helper routines for the encoding and decoding.
   */

  private void decodeResponse() {

    /*
     *  Define the local variables.
     */

    ASN1Element[] elements = responseElement.getSequenceElements();


    /*
     *  Decode the response components.
     */

    resultCode = elements[0].getIntValue();
    matchedDN = elements[1].getStringValue();
    errorMessage = elements[2].getStringValue();
    if (elements.length == 4) {
      referral = Referral.decode(elements[3]);
    } else {
      referral = null;
    }
    decodedResponseAvailable = true;
  }

  @Override
  public ASN1Element encode() {
    if (!encodedResponseAvailable) {
      ASN1Element[] elements;
      // With no referral the sequence has three elements; otherwise the fourth comes from
      // encodeForLDAPResult.
      if (referral == null) {
        elements = new ASN1Element[3];
        elements[0] = new ASN1Enumerated(resultCode);
        elements[1] = new ASN1OctetString(matchedDN);
        elements[2] = new ASN1OctetString(errorMessage);
      } else {
        elements = new ASN1Element[4];
        elements[0] = new ASN1Enumerated(resultCode);
        elements[1] = new ASN1OctetString(matchedDN);
        elements[2] = new ASN1OctetString(errorMessage);
        elements[3] = referral.encodeForLDAPResult();
      }
      responseElement = new ASN1Sequence(getType(),elements);
    }
    return responseElement;
  }

  public static ModifyDNResponse decodeModifyDNResponse(ASN1Element responseElement) {
    return new ModifyDNResponse(responseElement);
  }


  /*
   *  Snapshot handlers.
   */

  @Override
  public void takeSnapshot() {
    savedResponseElement = responseElement;
    savedDecodedResponseAvailable = decodedResponseAvailable;
    savedEncodedResponseAvailable = encodedResponseAvailable;
    savedResultCode = resultCode;
    savedReferral = referral;
    savedErrorMessage = errorMessage;
    savedMatchedDN = matchedDN;
    snapshotAvailable = true;
  }

  @Override
  public void restoreSnapshot() {
    // Restoring without an earlier takeSnapshot changes nothing; it only logs a stack trace of the
    // caller at debug level.
    if (snapshotAvailable) {

      /*
       *  Restore the snapshot.
       */

      responseElement = savedResponseElement;
      decodedResponseAvailable = savedDecodedResponseAvailable;
      encodedResponseAvailable = savedEncodedResponseAvailable;
      resultCode = savedResultCode;
      referral = savedReferral;
      errorMessage = savedErrorMessage;
      matchedDN = savedMatchedDN;
    } else {

      /*
       *  Snapshot not available for restore.
       */

      if (Category.LDAP.logsAtDebug()) {
        Log.debug(Category.LDAP,"Attempt to restore a snapshot that had not been obtained called by " + Log.stackTraceToString(new Throwable()));
      }
    }
  }


  /*
   *  Routine to print out the contents of an object.
   */

  @Override
  public String toString() {
    // Uses the getters, so calling it on a response still held only as an element decodes that
    // element.
    return("LDAP modify DN response (result code = " + getResultCode() +
           ", message=\"" + getErrorMessage() + "\")");
  }

  @Override
  public String[] toString(int offset) {

    /*
     *  Create the indent.
     */

    String indent = "";
    // Builds offset spaces in a pooled buffer released once copied into indent; offset 2 gives two
    // spaces, and zero or less gives none.
    if (offset > 0) {
      PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
      for (int j = 0; j < offset; j++) {
        buffer.buffer.append(" ");
      }
      indent = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }


    /*
     *  Create the string
     */

    PooledVector pooledVector = VectorPool.getVectorPool().getVector();
    Vector vector = pooledVector.vector;
    vector.addElement(indent + "LDAP Modify DN Response");
    vector.addElement(indent + "     Result Code = " + getResultCode());
    vector.addElement(indent + "     Matched DN = \"" + getMatchedDN() + "\"");
    vector.addElement(indent + "     Error Message = \"" + getErrorMessage() + "\"");
    // Reads through getReferral so a still-encoded response is decoded first; each referral URL
    // goes on its own line, indented ten spaces past the indent.
    Referral referral = getReferral();
    if (referral != null) {
      vector.addElement(indent + "     Referrals:");
      LDAPURL[] urlArray = referral.getReferralURLs();
      for (int j = 0; j < urlArray.length; j++) {
        vector.addElement(indent + "          " + urlArray[j].toString());
      }
    }


    /*
     *  Finish up.
     */

    String[] representation = new String[vector.size()];
    vector.toArray(representation);
    pooledVector.vectorPool.releaseVector(pooledVector);
    return representation;
  }
}

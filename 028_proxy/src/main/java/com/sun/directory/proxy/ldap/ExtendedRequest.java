package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

/**
 * <p>This class defines a data structure for holding an extended request. An
 * extended request includes the following:</p>
 *
 * <pre>
 *   ExtendedRequest ::= [APPLICATION 23] SEQUENCE {
 *        requestName      [0] LDAPOID,
 *        requestValue     [1] OCTET STRING OPTIONAL }
 * </pre>
 *
 */
public class ExtendedRequest
  extends ProtocolOp
{
  /**
   * <p>The BER type that should be used for the extended request OID
   * element.</p>
   */
  final public static byte EXTENDED_REQUEST_OID_TYPE = (byte) 0x80;



  /**
   * <p>The BER type for the optional extended-request-value
   * element.</p>
   */
  final public static byte EXTENDED_REQUEST_VALUE_TYPE = (byte) 0x81;



  /**
   * <p>The ASN1 element that represents this extended request.</p>
   */
  ASN1Element requestElement;



  /**
   * <p>The request value for this extended request.</p>
   */
  ASN1OctetString requestValue;



  /**
   * <p>Indicates whether the message is currently encoded and the encoded
   * content is available.</p>
   */
  boolean encodedRequestAvailable;



  /**
   * <p>The numeric OID for this extended request.</p>
   */
  String requestOID;


  /**
   * Saved values for snapshot feature
   */
  boolean snapshotAvailable;
  ASN1Element savedRequestElement;
  ASN1OctetString savedRequestValue;
  boolean savedEncodedRequestAvailable;
  String savedRequestOID;
  


  /**
   * <p>Constructs a new extended request with the provided request OID and
   * no request value.</p>
   *
   * @param  requestOID  The numeric OID for this extended request.
   */
  public ExtendedRequest(String requestOID)
  {
    this.requestOID          = requestOID;
    this.requestValue        = null;
    this.requestElement      = null;
    encodedRequestAvailable  = false;

    snapshotAvailable        = false;
  }


  /**
   * <p>Constructs a new extended request with the provided request OID
   * and value.</p>
   *
   * @param  requestOID    The numeric OID for this extended request.
   * @param  requestValue  The value to include in this extended request.
   */
  public ExtendedRequest(String requestOID, ASN1OctetString requestValue)
  {
    this.requestOID          = requestOID;
    this.requestValue        = requestValue;
    this.requestElement      = null;
    encodedRequestAvailable  = false;

    snapshotAvailable        = false;
  }


  /**
   * <p>Creates a new extended request with the provided information.
   * </p>
   *
   * @param  element       The ASN.1 element containing the encoded
   *                       extended request.
   *
   * @param  requestOID    The numeric OID for this extended request.
   *
   * @param  requestValue  The value to include in this extended request.
   */
  private ExtendedRequest(ASN1Element element, String requestOID,
                          ASN1OctetString requestValue)
  {
    this.requestElement      = element;
    this.requestOID          = requestOID;
    this.requestValue        = requestValue;
    // An object built from a received element keeps that element and marks it current, so encode
    // returns it unchanged until a setter clears it.
    encodedRequestAvailable  = true;

    snapshotAvailable        = false;
  }



  /**
   * <p>Retrieves the operation type for this protocol op.</p>
   *
   * @return  The operation type for this protocol op.
   */
  public byte getType()
  {
    // [APPLICATION 23] constructed
    return 119;
  }



  /**
   * <p>Retrieves the numeric OID that identifies this extended
   * request.</p>
   *
   * @return  The numeric OID that identifies this extended request.
   */
  public String getRequestOID()
  {
    return requestOID;
  }



  /**
   * <p>Sets the numeric OID that identifies this extended request.
   * </p>
   *
   * @param  requestOID  The new numeric OID for this extended request.
   */
  public void setRequestOID(String requestOID)
  {
    // Clearing the held element makes the next encode rebuild the sequence from the current OID
    // and value.
    if (requestElement != null)
    {
      requestElement = null;
    }

    encodedRequestAvailable = false;
    this.requestOID         = requestOID;
  }



  /**
   * <p>Retrieves the value for this extended request.</p>
   *
   * @return  The value for this extended request, or <CODE>null</CODE> if
   *          there is none.
   */
  public ASN1OctetString getRequestValue()
  {
    return requestValue;
  }



  /**
   * <p>Sets the value for this extended request.</p>
   *
   * @param  requestValue  The new value for this extended request, or
   *                       <CODE>null</CODE> if there is none.
   */
  public void setRequestValue(ASN1OctetString requestValue)
  {
    // A null value here means the next encode omits the optional value element.
    if (requestElement != null)
    {
      requestElement = null;
    }

    encodedRequestAvailable = false;
    this.requestValue       = requestValue;
  }



  /**
   * <p>Encodes this extended request to its BER representation.</p>
   *
   * @return  The BER encoded form of this extended request element.
   */
  public ASN1Element encode()
  {
    if (! encodedRequestAvailable)
    {
      ASN1Element[] extElements;

      // With no value the sequence holds the OID alone, the optional element being omitted.
      if (requestValue != null)
      {
        extElements = new ASN1Element[2];
        // The OID is written with the context tag [0] primitive, 0x80, as the ASN.1 definition
        // above requires.
        extElements[0] =  new ASN1OctetString(EXTENDED_REQUEST_OID_TYPE, requestOID);
        // The value is placed as given, with whatever BER type it already carries, rather than
        // being retagged with EXTENDED_REQUEST_VALUE_TYPE.
        extElements[1] = requestValue;
      }
      else
      {
        extElements = new ASN1Element[1];
        extElements[0] = new ASN1OctetString(EXTENDED_REQUEST_OID_TYPE, requestOID);
      }

      // 119 is 0x40 (application) | 0x20 (constructed) | 23, matching getType.
      requestElement = new ASN1Sequence((byte) 119,
                                        extElements);
      encodedRequestAvailable = true;
    }

    return requestElement;
  }



  /**
   * <p>Decodes an ASN.1 representation of an extended request.</p>
   *
   * @param  element  The ASN.1 element containing the extended request.
   *
   * @return  The desired extended request object, or <CODE>null</CODE> if
   *          the element could not be decoded.
   */
  public static ExtendedRequest decodeExtendedRequest(ASN1Element
                                                      element)
  {
    // Any failure while taking the element apart, such as an empty sequence or a value that is not
    // an octet string, is logged at debug level and gives null; callers have to check for null.
    try
    {
      ASN1Element[] extElements = element.getSequenceElements();
      String requestOID           = extElements[0].getStringValue();
      ASN1OctetString requestValue = null;
      if (extElements.length > 1)
      {
        // Only the second element is read as the value; any further elements are ignored.
        requestValue = extElements[1].decodeAsOctetString();
      }

      return new ExtendedRequest(element, requestOID, requestValue);
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }

      return null;
    }
  }

  /**
   * Saves the current state so that it can be restored later.
   */
  public void takeSnapshot(){
    // Only references are saved; a request value changed in place after the snapshot stays changed
    // after restoring.
    savedRequestElement = requestElement;
    savedRequestValue = requestValue;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedRequestOID        = requestOID;
    snapshotAvailable = true;
  }

  /**
   * Restores the state saved by the last snapshot, if any.
   */
  public void restoreSnapshot(){
    // Without an earlier takeSnapshot nothing is restored, and the call is only logged at debug
    // level with the caller's stack.
    if (snapshotAvailable) {
      requestElement = savedRequestElement;
      requestValue = savedRequestValue;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      requestOID        = savedRequestOID;
    } else {
      if (Category.LDAP.logsAtDebug())
  Log.debug(Category.LDAP, "Attempt to restore a snapshot that had not been obtained called by " + Log.stackTraceToString(new Throwable()));
    }
  }

  /**
   * <p>Retrieves a human-readable string representation of this extended
   * request operation.</p>
   *
   * @return  A human-readable string representation of this extended
   *          request operation.
   */
  public String toString()
  {
    return ("LDAP extended request (request OID = " + getRequestOID() +
            ")");
  }

  public String[] toString(int indent){

    String indentStr = "";
    if (indent > 0) {

      PooledStringBuffer sb1 = StringBufferPool.getBufferPool().getBuffer();
      for (int i = 0; i < indent; i++)
        sb1.buffer.append(" ");
      indentStr = sb1.buffer.toString();
      sb1.bufferPool.releaseBuffer(sb1);
    }

    PooledVector buffers = VectorPool.getVectorPool().getVector();
    buffers.vector.addElement(indentStr + "LDAP Extended Request");
    buffers.vector.addElement(indentStr + "     Request OID = \"" +
                              getRequestOID() + "\"");
    ASN1OctetString o = getRequestValue();
    if (o != null) {
      buffers.vector.addElement(indentStr + "     Request Value:");
      byte[] bytes = o.getValueArray();
      // The raw value bytes are shown as hex dump lines, each indented under the "Request Value"
      // heading.
      String[] lines = Log.toHexString(bytes, 0, bytes.length);
      for (int i = 0; i < lines.length; i++) {
        buffers.vector.addElement(indentStr + "          " + lines[i]);
      }
    }
    // The result is copied out of the pooled vector before the vector is handed back to its pool.
    String[] result = new String[buffers.vector.size()];
    buffers.vector.toArray(result);
    buffers.vectorPool.releaseVector(buffers);
    return result;
  }
}

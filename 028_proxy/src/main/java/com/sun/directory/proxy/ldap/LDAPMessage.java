package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Integer;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

/**
 * LDAPMessage is an Java representation of the basic structure of an
 * LDAP message.  It can be created and assembled in the course of
 * application processing, or it can be decoded from an ASN.1 element.
 * Objects of this class support a notion of a snapshot, making it
 * possible to do speculative operations with an object, and to restore
 * it to its state from a snapshot if necessary.
 * <p>
 * To review, an LDAPMessage is like this:
 * <p>
 * <code>LDAPMessage ::= SEQUENCE {
 *      messageID       MessageID,
 *      protocolOp      CHOICE {
 *           bindRequest           BindRequest,
 *           bindResponse          BindResponse,
 *           unbindRequest         UnbindRequest,
 *           searchRequest         SearchRequest,
 *           searchResEntry        SearchResultEntry,
 *           searchResDone         SearchResultDone,
 *           searchResRef          SearchResultReference,
 *           modifyRequest         ModifyRequest,
 *           modifyResponse        ModifyResponse,
 *           addRequest            AddRequest,
 *           addResponse           AddResponse,
 *           delRequest            DelRequest,
 *           delResponse           DelResponse,
 *           modDNRequest          ModifyDNRequest,
 *           modDNResponse         ModifyDNResponse,
 *           compareRequest        CompareRequest,
 *           compareResponse       CompareResponse,
 *           abandonRequest        AbandonRequest,
 *           extendedReq           ExtendedRequest,
 *           extendedResp          ExtendedResponse },
 *      controls       [0] Controls OPTIONAL }
 * </code>
 */
public class LDAPMessage {


  /** An ASN.1 element containing the controls for this message. */
  ASN1Element controlsElement;

  /** An ASN.1 element containing this element encoded in BER. */
  ASN1Element messageElement;

  /** An ASN.1 element containing the message ID for this message. */
  ASN1Element messageIDElement;

  /** An ASN.1 element containing the protocol op for this message. */
  ASN1Element protocolOpElement;

  /** A boolean indicating whether this message has controls. */
  boolean hasControls;

  /** A byte value that indicates which type of protocol op is
      encapsulated in this message. */
  byte protocolOpType;

  /** The set of Control objects for this message. */
  Control[] controls;

  /** The message ID for this message. */
  int messageID;

  /** The protocol op for this message. */
  ProtocolOp protocolOp;

  /** A boolean value that indicates whether the controls have been
      decoded from the encoded representation (an ASN.1 element). */
  boolean decodedControlsAvailable;

  /** A boolean value that indicates whether the protocol op has been
      decoded from its encoded representation. */
  boolean decodedProtocolOpAvailable;

  /** A Boolean value that indicates whether the controls element has
      been saved. */
  boolean encodedControlsAvailable;

  /** A Boolean value that indicates whether the message element has
      been saved. */
  boolean encodedMessageAvailable;

  /** A Boolean value that indicates whether the messageID element has
      been saved. */
  boolean encodedMessageIDAvaialble;

  /** A boolean value that indicates whether the protocol op has been
      encoded from its decoded representation. */
  boolean encodedProtocolOpAvailable;

  /** A boolean that indicates whether a snapshot was taken at any
      time. */
  boolean snapshotAvailable;

  /** The controls element at the time the snapshot was taken. */
  ASN1Element savedControlsElement;

  /** The message element at the time the snapshot was taken. */
  ASN1Element savedMessageElement;

  /** The message ID element at the time the snapshot was taken. */
  ASN1Element savedMessageIDElement;

  /** The protocol op element at the time the snapshot was taken. */
  ASN1Element savedProtocolOpElement;

  /** The has controls value at the time the snapshot was taken. */
  boolean savedHasControls;

  /** The decoded controls available value at the time the snapshot
      was taken. */
  boolean savedDecodedControlsAvailable;

  /** The decoded protocol op available value at the time the snapshot
      was taken. */
  boolean savedDecodedProtocolOpAvailable;

  /** The encoded controls available value at the time the snapshot
      was taken. */
  boolean savedEncodedControlsAvailable;

  /** The encoded message available value at the time the snapshot was
      taken. */
  boolean savedEncodedMessageAvailable;

  /** The encoded messageID available value at the time the snapshot
      was taken. */
  boolean savedEncodedMessageIDAvailable;

  /** The encoded protocol op available value at the time the snapshot
      was taken. */
  boolean savedEncodedProtocolOpAvailable;

  /** The protocol op type value at the time the snapshot was
      taken. */
  byte savedProtocolOpType;

  /** The controls value at the time the snapshot was taken. */
  Control[] savedControls;

  /** The message ID value at the time the snapshot was taken. */
  int savedMessageID;

  /** The protocol op value at the time the snapshot was taken. */
  ProtocolOp savedProtocolOp;


  /**
   * Creates a new, empty LDAPMessage object.
   */
  private LDAPMessage() {
  }


  /**
   * Creates a new LDAPMessage object from the provided elements.
   *
   * @param  messageID   The message ID to use for this object.
   * @param  protocolOp  The protocol op to use for this object.
   */
  public LDAPMessage(int messageID, ProtocolOp protocolOp) {
    this.messageID   = messageID;
    messageIDElement = null;
    encodedMessageIDAvaialble = false;

    this.protocolOp  = protocolOp;
    protocolOpType   = protocolOp.getType();
    protocolOpElement = null;
    decodedProtocolOpAvailable = true;
    encodedProtocolOpAvailable = false;

    controls = Control.NO_CONTROLS;
    hasControls = false;

    controlsElement = null;
    decodedControlsAvailable = true;
    encodedControlsAvailable = false;

    messageElement = null;
    encodedMessageAvailable = false;

    snapshotAvailable = false;
  }



  /**
   * Creates a new LDAPMessage object from the provided elements.
   *
   * @param  messageID   The message ID to use for this object.
   * @param  protocolOp  The protocol op to use for this object.
   * @param  controls    The set of controls to use for this object.
   */
  public LDAPMessage(int messageID, ProtocolOp protocolOp, Control[] controls) {
    this.messageID   = messageID;
    messageIDElement = null;
    encodedMessageIDAvaialble = false;

    this.protocolOp  = protocolOp;
    protocolOpType   = protocolOp.getType();
    protocolOpElement = null;
    decodedProtocolOpAvailable = true;
    encodedProtocolOpAvailable = false;

    // A null array is turned into the shared empty array, so later code can read controls.length
    // without a null check.
    if(controls == null) {
      this.controls = Control.NO_CONTROLS;
      hasControls = false;
    } else {
      this.controls = controls;
      hasControls = (controls.length > 0);
    }

    controlsElement = null;
    decodedControlsAvailable = true;
    encodedControlsAvailable = false;

    messageElement = null;
    encodedMessageAvailable = false;

    snapshotAvailable = false;
  }



  /**
   * Creates a new LDAPMessage object from the provided elements.
   *
   * @param  messageID       The message ID to use for this object.
   * @param  protocolOp      The protocol op to use for this object.
   * @param  controlsElement The raw controls element to use for this object.
   */
  public LDAPMessage(int messageID, ProtocolOp protocolOp,
                     ASN1Element controlsElement) {
    this.messageID   = messageID;
    messageIDElement = null;
    encodedMessageIDAvaialble = false;

    this.protocolOp  = protocolOp;
    protocolOpType   = protocolOp.getType();
    protocolOpElement = null;
    decodedProtocolOpAvailable = true;
    encodedProtocolOpAvailable = false;

    // hasControls is set to true without inspecting the element. An encoded but empty controls
    // sequence still counts as having controls until someone decodes or removes them.
    this.controlsElement = controlsElement;
    hasControls = true;

    controls = null;
    decodedControlsAvailable = false;
    encodedControlsAvailable = true;

    messageElement = null;
    encodedMessageAvailable = false;

    snapshotAvailable = false;
  }



  /**
   * Creates a new LDAPMessage object from the provided elements.  This
   * is normally used only internally in the LDAPMessage.decode method.
   *
   * @param  messageElement  The raw element that contains the entire
   *                         encoded form of the message.
   * @param  messageIDElement The raw element that contains the encoded
   *                          form of the message ID.
   * @param  messageID        The decoded integer representation of the
   *                          message ID.
   * @param  protocolOpElement The raw element that contains the encoded
   *                           form of the protocol operation.
   */
  private LDAPMessage(ASN1Element messageElement,
                      ASN1Element messageIDElement, int messageID,
                      ASN1Element protocolOpElement) {
    this.messageElement = messageElement;
    encodedMessageAvailable = true;

    this.messageID      = messageID;
    this.messageIDElement = messageIDElement;
    encodedMessageIDAvaialble = true;

    this.protocolOpElement = protocolOpElement;
    protocolOp = null;
    // The op type is taken from the element's tag, so the isXxx and getXxx checks work without
    // decoding the op.
    protocolOpType = protocolOpElement.getType();
    decodedProtocolOpAvailable = false;
    encodedProtocolOpAvailable = true;

    // NO_CONTROLS with decodedControlsAvailable false is resolved by fullyDecode: a null
    // controlsElement there resets controls to the empty array and keeps hasControls false.
    controls = Control.NO_CONTROLS;
    hasControls = false;

    controlsElement = null;
    decodedControlsAvailable = false;
    encodedControlsAvailable = true;

    snapshotAvailable = false;
  }



  /**
   * Creates a new LDAPMessage object from the provided elements.  This
   * is normally used only internally in the LDAPMessage.decode method.
   *
   * @param  messageElement  The raw element that contains the entire
   *                         encoded form of the message.
   * @param  messageIDElement The raw element that contains the encoded
   *                          form of the message ID.
   * @param  messageID        The decoded integer representation of the
   *                          message ID.
   * @param  protocolOpElement The raw element that contains the encoded
   *                           form of the protocol operation.
   * @param  controlsElement  The raw element that contains the encoded
   *                          form of the controls that have been added
   *                          to the message.
   */
  private LDAPMessage(ASN1Element messageElement,
                      ASN1Element messageIDElement, int messageID,
                      ASN1Element protocolOpElement,
                      ASN1Element controlsElement) {
    this.messageElement = messageElement;
    encodedMessageAvailable = true;

    this.messageID      = messageID;
    this.messageIDElement = messageIDElement;
    encodedMessageIDAvaialble = true;

    this.protocolOpElement = protocolOpElement;
    protocolOp = null;
    protocolOpType = protocolOpElement.getType();
    decodedProtocolOpAvailable = false;
    encodedProtocolOpAvailable = true;

    this.controlsElement = controlsElement;
    hasControls = true;

    controls = null;
    decodedControlsAvailable = false;
    encodedControlsAvailable = true;

    snapshotAvailable = false;
  }



  /**
   * Retrieves the message ID for this LDAPMessage object.
   *
   * @return  The message ID for this LDAPMessage object.
   */
  public int getMessageID() {
    return messageID;
  }



  /**
   * Specifies the message ID for this LDAPMessage object.
   *
   * @param  messageID  The new message ID for this LDAPMessage
   *                    object.
   */
  public void setMessageID(int messageID) {
    // Setting the same ID again keeps the cached encodings.
    if(messageID != this.messageID) {
      this.messageID = messageID;
      encodedMessageIDAvaialble = false;
      encodedMessageAvailable = false;
    }
  }



  /**
   * Retrieves the type for the protocol op contained in this message.
   * The type value will match the tag value for the ASN.1 element
   * that encodes the protocol op.
   *
   * @return  The type for the protocol op contained in this message.
   */
  public byte getProtocolOpType() {
    return protocolOpType;
  }



  /**
   * Determines whether this message contains an abandon request.
   *
   * @return  true if this message contains an abandon request, or
   *          false if not.
   */
  public boolean isAbandonRequest() {
    return (protocolOpType == 80);
  }



  /**
   * Retrieves an abandon request from this message.
   *
   * @return  The abandon request from this message, or null
   *          if there is none available.
   */
  public AbandonRequest getAbandonRequest() {
    // Each getter checks the tag before decoding, so asking for the wrong type returns null
    // without paying the decode cost.
    if(protocolOpType != 80) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (AbandonRequest) protocolOp;
  }



  /**
   * Determines whether this message contains an add request.
   *
   * @return  true if this message contains an add request, or
   *          false if not.
   */
  public boolean isAddRequest() {
    return (protocolOpType == 104);
  }



  /**
   * Retrieves an add request from this message.
   *
   * @return  The add request from this message, or null if
   *          there is none available.
   */
  public AddRequest getAddRequest() {
    if(protocolOpType != 104) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (AddRequest) protocolOp;
  }



  /**
   * Determines whether this message contains an add response.
   *
   * @return  true if this message contains an add response, or
   *          false if not.
   */
  public boolean isAddResponse() {
    return (protocolOpType == 105);
  }



  /**
   * Retrieves an add response from this message.
   *
   * @return  The add response from this message, or null if there
   *          is none available.
   */
  public AddResponse getAddResponse() {
    if(protocolOpType != 105) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (AddResponse) protocolOp;
  }



  /**
   * Determines whether this message contains a bind request.
   *
   * @return  true if this message contains a bind request, or false
   *          if not.
   */
  public boolean isBindRequest() {
    return (protocolOpType == 96);
  }



  /**
   * Retrieves a bind request from this message.
   *
   * @return  The bind request from this message, or null if there is
   *          none available.
   */
  public BindRequest getBindRequest() {
    if(protocolOpType != 96) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (BindRequest) protocolOp;
  }



  /**
   * Determines whether this message contains a bind response.
   *
   * @return  true if this message contains a bind response, or false
   *          if not.
   */
  public boolean isBindResponse() {
    return (protocolOpType == 97);
  }



  /**
   * Retrieves a bind response from this message.
   *
   * @return  The bind response from this message, or null if there is
   *          none available.
   */
  public BindResponse getBindResponse() {
    if(protocolOpType != 97) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (BindResponse) protocolOp;
  }



  /**
   * Determines whether this message contains a compare request.
   *
   * @return  true if this message contains a compare request, or false
   *          if not.
   */
  public boolean isCompareRequest() {
    return (protocolOpType == 110);
  }



  /**
   * Retrieves a compare request from this message.
   *
   * @return  The compare request from this message, or null if there is
   *          none available.
   */
  public CompareRequest getCompareRequest() {
    if(protocolOpType != 110) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (CompareRequest) protocolOp;
  }



  /**
   * Determines whether this message contains a compare response.
   *
   * @return  true if this message contains a compare response, or false
   *          if not.
   */
  public boolean isCompareResponse() {
    return (protocolOpType == 111);
  }



  /**
   * Retrieves a compare response from this message.
   *
   * @return  The compare response from this message, or null if there is
   *          none available.
   */
  public CompareResponse getCompareResponse() {
    if(protocolOpType != 111) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (CompareResponse) protocolOp;
  }



  /**
   * Determines whether this message contains a delete request.
   *
   * @return  true if this message contains a delete request, or false
   *          if not.
   */
  public boolean isDeleteRequest() {
    return (protocolOpType == 74);
  }



  /**
   * Retrieves a delete request from this message.
   *
   * @return  The delete request from this message, or null if there is
   *          none available.
   */
  public DeleteRequest getDeleteRequest() {
    if(protocolOpType != 74) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (DeleteRequest) protocolOp;
  }



  /**
   * Determines whether this message contains a delete response.
   *
   * @return  true if this message contains a delete response, or false
   *          if not.
   */
  public boolean isDeleteResponse() {
    return (protocolOpType == 107);
  }



  /**
   * Retrieves a delete response from this message.
   *
   * @return  The delete response from this message, or null if there is
   *          none available.
   */
  public DeleteResponse getDeleteResponse() {
    if(protocolOpType != 107) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (DeleteResponse) protocolOp;
  }



  /**
   * Determines whether this message contains an extended request.
   *
   * @return  true if this message contains an extended request, or
   *          false if not.
   */
  public boolean isExtendedRequest() {
    return (protocolOpType == 119);
  }



  /**
   * Retrieves an extended request from this message.
   *
   * @return  The extended request from this message, or null if there is
   *          none available.
   */
  public ExtendedRequest getExtendedRequest() {
    if(protocolOpType != 119) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (ExtendedRequest) protocolOp;
  }



  /**
   * Determines whether this message contains an extended response.
   *
   * @return  true if this message contains an extended response, or
   *          false if not.
   */
  public boolean isExtendedResponse() {
    return (protocolOpType == 120);
  }



  /**
   * Retrieves an extended response from this message.
   *
   * @return  The extended response from this message, or null if there is
   *          none available.
   */
  public ExtendedResponse getExtendedResponse() {
    if(protocolOpType != 120) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (ExtendedResponse) protocolOp;
  }



  /**
   * Determines whether this message contains a modify request.
   *
   * @return  true if this message contains a modify request, or false
   *          if not.
   */
  public boolean isModifyRequest() {
    return (protocolOpType == 102);
  }



  /**
   * Retrieves a modify request from this message.
   *
   * @return  The modify request from this message, or null if there is
   *          none available.
   */
  public ModifyRequest getModifyRequest() {
    if(protocolOpType != 102) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (ModifyRequest) protocolOp;
  }



  /**
   * Determines whether this message contains a modify response.
   *
   * @return  true if this message contains a modify response, or false
   *          if not.
   */
  public boolean isModifyResponse() {
    return (protocolOpType == 103);
  }



  /**
   * Retrieves a modify response from this message.
   *
   * @return  The modify response from this message, or null if there is
   *          none available.
   */
  public ModifyResponse getModifyResponse() {
    if(protocolOpType != 103) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (ModifyResponse) protocolOp;
  }



  /**
   * Determines whether this message contains a modify DN request.
   *
   * @return  true if this message contains a modify DN request, or false
   *          if not.
   */
  public boolean isModifyDNRequest() {
    return (protocolOpType == 108);
  }



  /**
   * Retrieves a modify DN request from this message.
   *
   * @return  The modify DN request from this message, or null if there is
   *          none available.
   */
  public ModifyDNRequest getModifyDNRequest() {
    if(protocolOpType != 108) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (ModifyDNRequest) protocolOp;
  }



  /**
   * Determines whether this message contains a modify DN response.
   *
   * @return  true if this message contains a modify DN response, or false
   *          if not.
   */
  public boolean isModifyDNResponse() {
    return (protocolOpType == 109);
  }



  /**
   * Retrieves a modify DN response from this message.
   *
   * @return  The modify DN response from this message, or null if there is
   *          none available.
   */
  public ModifyDNResponse getModifyDNResponse() {
    if(protocolOpType != 109) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (ModifyDNResponse) protocolOp;
  }



  /**
   * Determines whether this message contains a search request.
   *
   * @return  true if this message contains a search request, or false
   *          if not.
   */
  public boolean isSearchRequest() {
    return (protocolOpType == 99);
  }



  /**
   * Retrieves a search request from this message.
   *
   * @return  The search request from this message, or null if there is
   *          none available.
   */
  public SearchRequest getSearchRequest() {
    if(protocolOpType != 99) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (SearchRequest) protocolOp;
  }



  /**
   * Determines whether this message contains a search result entry.
   *
   * @return  true if this message contains a search result entry, or
   *          false if not.
   */
  public boolean isSearchResultEntry() {
    return (protocolOpType == 100);
  }



  /**
   * Retrieves a search result entry from this message.
   *
   * @return  The search result entry from this message, or null if there is
   *          none available.
   */
  public SearchResultEntry getSearchResultEntry() {
    if(protocolOpType != 100) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (SearchResultEntry) protocolOp;
  }



  /**
   * Determines whether this message contains a search result reference.
   *
   * @return  true if this message contains a search result reference, or
   *          false if not.
   */
  public boolean isSearchResultReference() {
    return (protocolOpType == 115);
  }



  /**
   * Retrieves a search result reference from this message.
   *
   * @return  The search result reference from this message, or null if there is
   *          none available.
   */
  public SearchResultReference getSearchResultReference() {
    if(protocolOpType != 115) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (SearchResultReference) protocolOp;
  }



  /**
   * Determines whether this message contains a search result done object.
   *
   * @return  true if this message contains a search result done object, or
   *          false if not.
   */
  public boolean isSearchResultDone() {
    return (protocolOpType == 101);
  }



  /**
   * Retrieves a search result done object from this message.
   *
   * @return  The search result done object from this message, or null if
   *          there is none available.
   */
  public SearchResultDone getSearchResultDone() {
    if(protocolOpType != 101) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (SearchResultDone) protocolOp;
  }




  /**
   * Determines whether this message contains an unbind request.
   *
   * @return  true if this message contains an unbind request, or false
   *          if not.
   */
  public boolean isUnbindRequest() {
    return (protocolOpType == 66);
  }



  /**
   * Retrieves an unbind request from this message.
   *
   * @return  The unbind request from this message, or null if there is
   *          none available.
   */
  public UnbindRequest getUnbindRequest() {
    if(protocolOpType != 66) {
      return null;
    }

    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }

    return (UnbindRequest) protocolOp;
  }



  /**
   * Retrieves the protocol operation for this LDAPMessage object.
   *
   * @return  The protocol operation for this LDAPMessage object, or
   *          null if one has not been set.
   */
  public ProtocolOp getProtocolOp() {
    if(!decodedProtocolOpAvailable) {
      fullyDecode();
    }
    return protocolOp;
  }



  /**
   * Specifies the protocol operation to use for this LDAPMessage
   * object.
   *
   * @param  protocolOp  The protocol operation to use for this
   *                     LDAPMessage object.
   */
  public void setProtocolOp(ProtocolOp protocolOp) {
    // protocolOp must be non-null because its type is read at once. The message ID encoding stays
    // valid; only the op and whole-message caches are cleared.
    this.protocolOp   = protocolOp;
    protocolOpType    = protocolOp.getType();
    decodedProtocolOpAvailable = true;
    encodedProtocolOpAvailable = false;
    encodedMessageAvailable    = false;
  }



  /**
   * Indicates that the protocol op was modified and that the encoded
   * representation is no longer valid.
   */
  public void indicateProtocolOpModified() {
    encodedProtocolOpAvailable = false;
    encodedMessageAvailable    = false;
  }



  /**
   * Retrieves a Boolean value indicating whether this LDAPMessage
   * contains any controls.
   *
   * @return  A Boolean value indicating whether this LDAPMessage
   *          contains any controls.
   */
  public boolean hasControls() {
    return hasControls;
  }



  /**
   * Retrieves the set of controls for this LDAPMessage.
   *
   * @return  The set of controls for this LDAPMessage.  If it does
   *          not have any controls, then this array will have a
   *          length of zero.
   */
  public Control[] getControls() {
    // Decodes on demand. For a message that arrived without a controls element this gives the
    // shared empty array.
    if(!decodedControlsAvailable) {
      fullyDecode();
    }

    return controls;
  }



  /**
   * Specifies the set of controls for this LDAPMessage object.
   *
   * @param  controls  The set of controls for this LDAPMessage
   *                   object.  This may be null or an empty array
   *                   for no controls.
   */
  public void setControls(Control[] controls) {
    if(controls == null) {
      this.controls = Control.NO_CONTROLS;
    } else {
      this.controls  = controls;
    }

    // Null and empty arrays both mean no controls. Any previous encoded controls element is marked
    // stale but not cleared.
    hasControls = (this.controls.length > 0);

    decodedControlsAvailable = true;
    encodedControlsAvailable = false;
    encodedMessageAvailable  = false;
  }



  /**
   * Adds the provided control to this LDAPMessage.
   *
   * @param  control  The control to add to this LDAPMessage.
   */
  public void addControl(Control control) {
    // Controls held only in encoded form have to be decoded before appending, or the new array
    // would be built from a null controls field.
    if(hasControls) {
      if(!decodedControlsAvailable) {
        fullyDecode();
      }

      // Grows the array by one instead of mutating it in place. The old array may be the shared
      // NO_CONTROLS constant or one held by a snapshot, so it must not be written to.
      Control[] newControls = new Control[controls.length + 1];
      System.arraycopy(controls, 0, newControls, 0, controls.length);
      newControls[controls.length] = control;

      controls = newControls;
      decodedControlsAvailable = true;
      encodedControlsAvailable = false;
      encodedMessageAvailable  = false;
    } else {
      // A new one-element array is used rather than appending, since controls may be null or the
      // shared empty array when hasControls is false.
      controls = new Control[] { control };
      hasControls = true;
      decodedControlsAvailable = true;
      encodedControlsAvailable = false;
      encodedMessageAvailable  = false;
    }
  }



  /**
   * Removes the control with the specified OID from this LDAPMessage.
   *
   * @param  controlOID  The OID for the control to remove from this
   *                     LDAPMessage.
   */
  public void removeControl(String controlOID) {
    if(hasControls) {
      if(!decodedControlsAvailable) {
        fullyDecode();
      }

      // With exactly one control, the OID must match it or nothing changes. On a match the message
      // falls back to the no-controls state, and the element is nulled so a later fullyDecode
      // cannot revive it.
      if (controls.length == 1) {
          if(controls[0].getOID().equals(controlOID)) {
          hasControls = false;
          controls    = Control.NO_CONTROLS;
          controlsElement = null;
          decodedControlsAvailable = true;
          encodedControlsAvailable = false;
          encodedMessageAvailable  = false;
        }
      } else {
        // Only the first control with a matching OID is removed. Later duplicates stay and need
        // another call, which is why setProxiedAuthControl removes each OID once and relies on
        // there being at most one of each.
        for (int i = 0; i < controls.length; i++) {
            if(controls[i].getOID().equals(controlOID)) {
            // Found it.
            Control[] newControls = new Control[controls.length - 1];

            // First copy the controls before the one to remove.
            for (int j = 0; j < i; j++) {
              newControls[j] = controls[j];
            }

            // Then shift the controls after it down by one.
            for (int j = i; j < newControls.length; j++) {
              newControls[j] = controls[j+1];
            }

            // hasControls stays true here because at least one control remains: the length was two
            // or more before removal. The decoded flag is already true from the fullyDecode above.
            controls = newControls;
            encodedControlsAvailable = false;
            encodedMessageAvailable  = false;
            return;
          }
        }
      }
    }
  }



  /**
   * Retrieves the ASN.1 element containing the encoded controls.
   *
   * @return  The ASN.1 element containing the encoded controls, or null
   *          if there are none.
   */
  public ASN1Element getControlsElement() {
    if(!hasControls) {
      return null;
    }

    // Lazily encodes the controls and caches the result until the next change to them.
    if(!encodedControlsAvailable) {
      controlsElement = Control.encode(controls);
      encodedControlsAvailable = true;
    }

    return controlsElement;
  }



  /**
   * Retrieves an ASN.1 element containing the encoded representation of
   * this LDAPMessage object.
   *
   * @return  An ASN.1 element containing the encoded representation of
   *          this LDAPMessage object.
   */
  public ASN1Element encode() {
    // The cached element is reused only while every part is unchanged. Each setter that alters the
    // message ID, protocol op or controls clears encodedMessageAvailable so this cache is rebuilt.
    if(encodedMessageAvailable) {
      return messageElement;
    }

    // The controls element is appended only when hasControls is true. For a message without
    // controls the encoded sequence has two elements, which matches the two-element form decode
    // accepts.
    ASN1Element[] messageElements;
    if(hasControls) {
      messageElements = new ASN1Element[3];
    } else {
      messageElements = new ASN1Element[2];
    }

    if(!encodedMessageIDAvaialble) {
      messageIDElement = new ASN1Integer(messageID);
      encodedMessageIDAvaialble = true;
    }

    // Elements go in the fixed order messageID, protocolOp, controls. decode reads them back by
    // position, so this order must not change.
    messageElements[0] = messageIDElement;

    // The protocol op is re-encoded only when flagged stale. After changing a decoded op in place,
    // callers must call indicateProtocolOpModified, or the old bytes are sent.
    if(!encodedProtocolOpAvailable) {
      protocolOpElement = protocolOp.encode();
      encodedProtocolOpAvailable = true;
    }

    messageElements[1] = protocolOpElement;

    if(hasControls) {
      if(!encodedControlsAvailable) {
        controlsElement = Control.encode(controls);
        encodedControlsAvailable = true;
      }

      messageElements[2] = controlsElement;
    }

    messageElement = new ASN1Sequence(messageElements);
    encodedMessageAvailable = true;

    return messageElement;
  }



  /**
   * Decodes and LDAPMessage object from the provided ASN.1 element.
   *
   * @param  element  The encoded form of the LDAPMessage object to
   *                  decode.
   *
   * @return  The decoded LDAPMessage object, or null if the
   *          provided element could not be decoded as an
   *          LDAPMessage.
   */
  public static LDAPMessage decode(ASN1Element element) {
    try {
      ASN1Element[] decodedElements = element.getSequenceElements();
      // An empty sequence, or a non-sequence that yields null, is rejected as not an LDAPMessage.
      // Any exception from a malformed element is caught below and also gives null.
      if((decodedElements == null) || (decodedElements.length == 0)) {
        return null;
      }

      // The first element must be the message ID integer. Only two elements (no controls) or three
      // elements (with controls) are accepted; any other count returns null.
      int messageID = decodedElements[0].getIntValue();
      if(decodedElements.length == 2) {
        // The protocol op and controls stay encoded and are decoded lazily on first access. This
        // keeps relaying a message without inspecting it cheap.
        return new LDAPMessage(element, decodedElements[0], messageID,
                               decodedElements[1]);
      } else if(decodedElements.length == 3) {
        return new LDAPMessage(element, decodedElements[0], messageID,
                               decodedElements[1], decodedElements[2]);
      } else {
        return null;
      }
    } catch(Exception e) {
      if (Category.EXCEPTION.logsAtDebug()) {
          Log.debug(Category.EXCEPTION, "", e);
      }
      return null;
    }
  }



  /**
   * Ensures that this LDAPMessage object has all its internal bits
   * decoded and available for use.  Methods related to messageID,
   * protocol op, and controls are all guaranteed not to fail because
   * they will trigger decoding as necessary.
   */
  public void fullyDecode() {
    // A missing protocol op element is only logged at debug. decodedProtocolOpAvailable stays
    // false, so callers then see a null protocolOp.
    if(!decodedProtocolOpAvailable) {
      if (protocolOpElement == null) {
          if (Category.ASN1.logsAtDebug()) {
              Log.debug(Category.ASN1, "Protocol op for element is not " +
                        "decoded but ASN.1 elementnot available.");
          }
      } else {
          protocolOp = ProtocolOp.decode(protocolOpElement);
          decodedProtocolOpAvailable = true;
      }
    }

    // A missing controls element means the message had none. hasControls is cleared so encode will
    // not write a null third element.
    if(!decodedControlsAvailable) {
      if(controlsElement == null) {
        controls = Control.NO_CONTROLS;
        hasControls = false;
        decodedControlsAvailable = true;
      } else {
        controls = Control.decodeControls(controlsElement);
        decodedControlsAvailable = true;
      }
    }
  }



  /**
   * Takes a snapshot of this LDAPMessage object.  If a snapshot had
   * been taken previously, it will be replaced by this snapshot.
   */
  public void takeSnapshot() {
    // The snapshot copies references, not contents. Arrays and elements are shared with the live
    // state, so restoring is only correct because setters replace the controls array instead of
    // writing into it. Changes to the protocol op itself are covered by the op's own snapshot
    // below.
    savedControlsElement = controlsElement;
    savedMessageElement = messageElement;
    savedMessageIDElement = messageIDElement;
    savedProtocolOpElement = protocolOpElement;
    savedHasControls = hasControls;
    savedDecodedControlsAvailable = decodedControlsAvailable;
    savedDecodedProtocolOpAvailable = decodedProtocolOpAvailable;
    savedEncodedControlsAvailable = encodedControlsAvailable;
    savedEncodedMessageAvailable = encodedMessageAvailable;
    savedEncodedMessageIDAvailable = encodedMessageIDAvaialble;
    savedEncodedProtocolOpAvailable = encodedProtocolOpAvailable;
    savedProtocolOpType = protocolOpType;
    savedControls = controls;
    savedMessageID = messageID;
    savedProtocolOp = protocolOp;
    snapshotAvailable = true;

    // The op is snapshotted after the fields so that in-place edits to the op can be undone too.
    // No op is snapshotted while it is still undecoded (null).
    if (protocolOp != null) {
        protocolOp.takeSnapshot();
    }
  }



  /**
   * Restores from a previous snapshot from this LDAPMessage object.
   */
  public void restoreSnapshot() {
    // Restoring without a prior snapshot leaves the object unchanged and only logs the caller's
    // stack at debug level.
    if (snapshotAvailable) {
      controlsElement = savedControlsElement;
      messageElement = savedMessageElement;
      messageIDElement = savedMessageIDElement;
      protocolOpElement = savedProtocolOpElement;
      hasControls = savedHasControls;
      decodedControlsAvailable = savedDecodedControlsAvailable;
      decodedProtocolOpAvailable = savedDecodedProtocolOpAvailable;
      encodedControlsAvailable = savedEncodedControlsAvailable;
      encodedMessageAvailable = savedEncodedMessageAvailable;
      encodedMessageIDAvaialble = savedEncodedMessageIDAvailable;
      encodedProtocolOpAvailable = savedEncodedProtocolOpAvailable;
      protocolOpType = savedProtocolOpType;
      controls = savedControls;
      messageID = savedMessageID;
      protocolOp = savedProtocolOp;

      // The op restored here is the same object that was snapshotted. It gets its own inner state
      // back, matching the call in takeSnapshot.
      if (protocolOp != null) {
          protocolOp.restoreSnapshot();
      }
    } else {
        if (Category.LDAP.logsAtDebug()) {
            Log.debug(Category.LDAP,
                      "Attempt to restore a snapshot that had not been " +
                      "obtained called by " +
                      Log.stackTraceToString(new Throwable()));
        }
    }
  }

  public boolean getSnapshotAvailable() {
    return snapshotAvailable;
  }


  /**
   * Constructs a one-line string containing the string representation
   * of this LDAPMessage object.  This is different from the detailed
   * toString.
   *
   * @return  A one-line string containing the string representation of
   *          this LDAPMessage object.
   */
  @Override
  public String toString() {
    // The pooled buffer must be released after toString is taken. Once released, the buffer's
    // contents may be reused by another caller.
    PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();

    buffer.buffer.append("LDAPMessage(msgID=");
    buffer.buffer.append(messageID);
    buffer.buffer.append(", protocolOp=");
    switch(protocolOpType) {
      case 80:
        buffer.buffer.append("abandon request");
        break;
      case 104:
        buffer.buffer.append("add request");
        break;
      case 105:
        buffer.buffer.append("add response");
        break;
      case 96:
        buffer.buffer.append("bind request");
        break;
      case 97:
        buffer.buffer.append("bind response");
        break;
      case 110:
        buffer.buffer.append("compare request");
        break;
      case 111:
        buffer.buffer.append("compare response");
        break;
      case 74:
        buffer.buffer.append("delete request");
        break;
      case 107:
        buffer.buffer.append("delete response");
        break;
      case 119:
        buffer.buffer.append("extended request");
        break;
      case 120:
        buffer.buffer.append("extended response");
        break;
      case 108:
        buffer.buffer.append("modify DN request");
        break;
      case 109:
        buffer.buffer.append("modify DN response");
        break;
      case 102:
        buffer.buffer.append("modify request");
        break;
      case 103:
        buffer.buffer.append("modify response");
        break;
      case 99:
        buffer.buffer.append("search request");
        break;
      case 100:
        buffer.buffer.append("search result entry");
        break;
      case 101:
        buffer.buffer.append("search result done");
        break;
      case 115:
        buffer.buffer.append("search result reference");
        break;
      case 66:
        buffer.buffer.append("unbind request");
        break;
      // Unknown tags print in hex, so messages with an unrecognised op can still be logged without
      // decoding.
      default:
        buffer.buffer.append("unknown (");
        buffer.buffer.append(Log.toHexString(protocolOpType));
        buffer.buffer.append(")");
        break;
    }

    buffer.buffer.append(", hasControls=");
    buffer.buffer.append(hasControls);

    buffer.buffer.append(")");

    String returnString = buffer.buffer.toString();
    buffer.bufferPool.releaseBuffer(buffer);
    return returnString;

  }



  /**
   * Retrieves a multi-line string containing the string representation
   * of this LDAPMessage object.
   *
   * @param  indent  The number of spaces to ident each line of the
   *                 representation.
   *
   * @return  A multi-line string containing the string representation
   *          of this LDAPMessage object.
   */
  public String[] toString(int indent) {
    // Forces decoding first because the multi-line form reads protocolOp and controls directly.
    fullyDecode();
    String indentStr = "";
    if(indent > 0) {
      PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();

      for (int i = 0; i < indent; i++) {
          buffer.buffer.append(" ");
      }

      indentStr = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }

    PooledVector vector = VectorPool.getVectorPool().getVector();

    vector.vector.addElement(indentStr + "LDAPMessage");
    vector.vector.addElement(indentStr + "     Message ID = " + messageID);

    // The op and control lines build their own indentation from the number passed in. Here that is
    // 5 more for the op and 10 more for each control.
    String[] protocolOpLines = protocolOp.toString(indent+5);
    for(int i=0; i < protocolOpLines.length; i++) {
      vector.vector.addElement(protocolOpLines[i]);
    }

    // Both checks are needed: hasControls can be true while the decoded array is empty, when the
    // encoded controls sequence was empty.
    if(hasControls && (controls.length > 0))
    {
      vector.vector.addElement(indentStr + "     Controls:");
      for (int i = 0; i < controls.length; i++) {
        String[] controlLines = controls[i].toString(indent + 10);
        for (int j = 0; j < controlLines.length; j++) {
          vector.vector.addElement(controlLines[j]);
        }
      }
    }

    // The lines are copied out before the vector goes back to the pool, since the pooled vector
    // may be cleared and reused afterwards.
    String[] lines = new String[vector.vector.size()];
    vector.vector.toArray(lines);
    vector.vectorPool.releaseVector(vector);
    return lines;
  }

  /**
   * This returns the cached element as it stands, possibly null or stale. It does not call encode.
   */
  public ASN1Element getMessageElement() {
    return messageElement;
  }


  /**
   * Prints the string representation of this LDAPMessage object to
   * standard out.
   */
  public void print() {
    String[] lines = toString(5);
    for (int i=0; i < lines.length; i++) {
        System.out.println(lines[i]);
    }
  }

  /**
   * Canonicalizes the attribute names in the AddRequest, SearchRequest
   * and ModifyRequest, if one is present in this LDAPMessage. Other attribute
   * names are not normalized (e.g. in the acl control).
   *
   * @param  schema  Force map the attr names to the schema passed in.
   */
  public void canonicalizeAttributeNames(LDAPSchema schema) {

      // For a null schema, don't do anything
      if(schema == null) {
          return;
      }

      // Only search, add and modify requests are changed. Any other type returns early so its
      // cached encoding stays valid. A compare request breaks out of the switch instead, so it is
      // still marked modified.
      switch(protocolOpType) {
          case 99: {
              SearchRequest searchRequest = getSearchRequest();

              // The filter is changed in place and then set again, so the search request records
              // the change.
              SearchFilter searchFilter = searchRequest.getSearchFilter();
              searchFilter.canonicalizeAttributeNames(schema);
              searchRequest.setSearchFilter(searchFilter);

              String newAttrs[] = schema.normalizeAttributes(
                  searchRequest.getAttributesToReturn());

              searchRequest.setAttributesToReturn(newAttrs);

              break;
          }

          case 104:

              AddRequest addRequest = getAddRequest();
              AttributeList attrList = addRequest.getAttributeList();
              Attribute attrs[] = attrList.getAttributes();
              // Attributes are renamed in place. indicateAttributeListModified then makes the add
              // request re-encode its list.
              for (Attribute attribute : attrs) {
                  String attrName = schema.getCanonicalAttributeName(
                      attribute.getName());
                  attribute.setName(attrName);
              }
              attrList.setAttributes(attrs);
              addRequest.indicateAttributeListModified();
    break;

          case 102:
              ModifyRequest modifyRequest = getModifyRequest();
              Modification modifications[] = modifyRequest.getModifications();

              for (Modification modification : modifications) {
                  Attribute attribute = modification.getAttribute();
                  String attrName = schema.getCanonicalAttributeName(
                      attribute.getName());
                  attribute.setName(attrName);
                  // Each modification is flagged so its own cached encoding is rebuilt with the
                  // new attribute name.
                  modification.indicateAttributeUpdated();
              }
              modifyRequest.setModifications(modifications);
              break;

          case 110:
              // Compare request attribute names are left as they are.
              break;

          default:
              return;
      }

      // The message-level caches are cleared because the op was changed in place and not through
      // setProtocolOp.
      indicateProtocolOpModified();
  }



  /**
   * Sets the Proxy Authorization control in this LDAPMessage, replacing
   * any existing proxied authorization control.
   *
   * @param  proxiedAuthControl  The Proxy Authorization control to use.
   */
  public void setProxiedAuthControl(ProxiedAuthControl proxiedAuthControl) {
    // Both OIDs are removed before adding, so the message ends up with just the one supplied
    // control of either kind. Each call removes only the first match.
    removeControl("2.16.840.1.113730.3.4.18");
    removeControl("2.16.840.1.113730.3.4.12");
    addControl(proxiedAuthControl);
  }



    /**
     * Returns the normalized target DN for operations that have one. For other types, such as
     * bind, abandon or responses, it returns null.
     */
    public String getFullyNormalizedTargetDN() {
      if(isAddRequest()) {
          return getAddRequest().getFullyNormalizedDN();
      } else if(isSearchRequest()) {
          return getSearchRequest().getFullyNormalizedBase();
      } else if(isModifyRequest()) {
          return getModifyRequest().getFullyNormalizedDN();
      } else if(isDeleteRequest()) {
          return getDeleteRequest().getFullyNormalizedDN();
      } else if(isCompareRequest()) {
          return getCompareRequest().getFullyNormalizedDN();
      } else if(isModifyDNRequest()) {
          return getModifyDNRequest().getFullyNormalizedDN();
      } else {
          return null;
      }
    }
}

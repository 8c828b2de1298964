package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * The protocolOp CHOICE of an LDAP message. Each subclass knows its BER tag, encodes itself, and
 * can save and restore its state around a plugin or data view that changes it.
 */
public abstract class ProtocolOp
{
  /**
   * The BER tag of the op. It must equal the case that decode uses for the subclass.
   */
  public abstract byte getType();

  public abstract ASN1Element encode();

  /**
   * The default does nothing. Subclasses with state that can change override both methods so that
   * restoreSnapshot undoes changes made after takeSnapshot.
   */
  public void takeSnapshot()
  {
  }

  public void restoreSnapshot()
  {
  }

  /**
   * The default gives a single line, without indentation.
   */
  public String[] toString(int indent)
  {
    return new String[] { toString() };
  }

  /**
   * Decodes the element as the protocol op its tag names, or returns null for an unknown tag or
   * a value that does not decode.
   */
  public static ProtocolOp decode(ASN1Element element)
  {
    // Constructed ops use 0x60 plus the operation number; primitive ones use 0x40 plus it (unbind
    // 0x42, delete 0x4A, abandon 0x50). A new op needs a case here that matches its getType.
    switch (element.getType())
    {
      case 0x60: return BindRequest.decodeBindRequest(element);
      case 0x61: return BindResponse.decodeBindResponse(element);
      case 0x42: return UnbindRequest.decodeUnbindRequest(element);
      case 0x63: return SearchRequest.decodeSearchRequest(element);
      case 0x64: return SearchResultEntry.decodeSearchResultEntry(element);
      case 0x65: return SearchResultDone.decodeSearchResultDone(element);
      case 0x66: return ModifyRequest.decodeModifyRequest(element);
      case 0x67: return ModifyResponse.decodeModifyResponse(element);
      case 0x68: return AddRequest.decodeAddRequest(element);
      case 0x69: return AddResponse.decodeAddResponse(element);
      case 0x4A: return DeleteRequest.decodeDeleteRequest(element);
      case 0x6B: return DeleteResponse.decodeDeleteResponse(element);
      case 0x6C: return ModifyDNRequest.decodeModifyDNRequest(element);
      case 0x6D: return ModifyDNResponse.decodeModifyDNResponse(element);
      case 0x6E: return CompareRequest.decodeCompareRequest(element);
      case 0x6F: return CompareResponse.decodeCompareResponse(element);
      case 0x50: return AbandonRequest.decodeAbandonRequest(element);
      case 0x73: return SearchResultReference.decodeSearchReference(element);
      case 0x77: return ExtendedRequest.decodeExtendedRequest(element);
      case 0x78: return ExtendedResponse.decodeExtendedResponse(element);
      default:
        // The message is only built when debug logging is enabled. Callers must handle the null
        // result.
        if (Category.LDAP.logsAtDebug())
          Log.debug(Category.LDAP, "Unknown protocol op type " + Log.toHexString(element.getType()));
        return null;
    }
  }
}

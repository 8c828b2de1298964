package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

/**
 * This class defines the objects and methods necessary to generate and decode
 * LDAP compare requests.
 *
 */
public class CompareRequest
     extends ProtocolOp
{
  // The encoded and decoded forms of the compare request protocol op.
  ASN1Element     avaElement;
  /**
   * Cached encoding of the whole op; it is dropped whenever the DN or the attribute value
   * assertion changes.
   */
  ASN1Element     requestElement;
  ASN1OctetString assertionValue;
  /**
   * The attribute name and assertion value decode lazily from avaElement; the entry DN is always
   * decoded eagerly.
   */
  boolean         decodedAVAAvailable;
  /**
   * Kept apart from encodedRequestAvailable so a DN change can reuse the cached attribute value
   * assertion and re-wrap only the outer sequence.
   */
  boolean         encodedAVAAvailable;
  boolean         encodedRequestAvailable;
  String          attributeName;
  String          entryDN;
  String          normalizedDN;
  /**
   * Starts equal to normalizedDN; only setFullyNormalizedDN() makes them differ, and any DN setter
   * resets it again.
   */
  String          fullyNormalizedDN;


  // The saved snapshot variables.
  boolean         snapshotAvailable;
  ASN1Element     savedAVAElement;
  ASN1Element     savedRequestElement;
  ASN1OctetString savedAssertionValue;
  boolean         savedDecodedAVAAvailable;
  boolean         savedEncodedAVAAvailable;
  boolean         savedEncodedRequestAvailable;
  String          savedAttributeName;
  String          savedEntryDN;
  String          savedNormalizedDN;
  String          savedFullyNormalizedDN;



  /**
   * Creates a new compare request object with the provided information.
   *
   * @param  entryDN         The DN of the entry for which to perform the
   *                         compare.
   * @param  attributeName   The name of the attribute to target.
   * @param  assertionValue  The assertion value to use for the compare
   *                         operation.
   */
  public CompareRequest(String entryDN, String attributeName,
                        ASN1OctetString assertionValue)
  {
    this.entryDN         = entryDN;
    this.attributeName   = attributeName;
    this.assertionValue  = assertionValue;
    // Normalizing happens at construction, so the getters for normalized forms never compute
    // anything.
    normalizedDN         = DN.normalize(entryDN);
    fullyNormalizedDN    = normalizedDN;
    avaElement           = null;
    requestElement       = null;
    decodedAVAAvailable  = true;
    encodedAVAAvailable  = false;
    encodedRequestAvailable  = false;
    snapshotAvailable    = false;
  }



  /**
   * Creates a new compare object with the provided information.
   *
   * @param  requestElement  The ASN.1 encoded form of the protocol op.
   * @param  entryDN         The DN of the entry for which to perform the
   *                         compare.
   * @param  avaElement      The ASN.1 encoded form of the assertion value.
   */
  private CompareRequest(ASN1Element requestElement, String entryDN,
                         ASN1Element avaElement)
  {
    this.entryDN         = entryDN;
    this.requestElement  = requestElement;
    this.avaElement      = avaElement;
    normalizedDN         = DN.normalize(entryDN);
    fullyNormalizedDN    = normalizedDN;
    attributeName        = null;
    assertionValue       = null;
    decodedAVAAvailable  = false;
    encodedAVAAvailable  = true;
    encodedRequestAvailable  = true;
    snapshotAvailable    = false;
  }



  /**
   * Gets the type for this protocol op.
   *
   * @return  The type for this protocol op.
   */
  public byte getType()
  {
    // 110 is the same tag encode() passes to the outer ASN1Sequence, so the two must be kept
    // equal.
    return 110;
  }



  /**
   * Retrieves the DN of the entry for which this compare operation should
   * be performed.
   *
   * @return  The DN of the entry for which this compare operation should be
   *          performed.
   */
  public String getEntryDN()
  {
    return entryDN;
  }



  /**
   * Retrieves the normalized form of the entry DN.
   *
   * @return  The normalized form of the entry DN.
   */
  public String getNormalizedDN()
  {
    return normalizedDN;
  }



  /**
   * Retrieves the fully normalized form of the entry DN.
   *
   * @return  The fully normalized form of the entry DN.
   */
  public String getFullyNormalizedDN()
  {
    return fullyNormalizedDN;
  }



  /**
   * Sets the entry DN for this compare request.
   *
   * @param  entryDN  The entry DN for this compare request.
   */
  public void setEntryDN(String entryDN)
  {
    this.entryDN         = entryDN;
    normalizedDN         = DN.normalize(entryDN);
    fullyNormalizedDN    = normalizedDN;

    if (requestElement != null)
    {
      requestElement = null;
    }

    // Only the outer request is invalidated; the attribute value assertion element does not hold
    // the DN, so encodedAVAAvailable stays as is.
    encodedRequestAvailable = false;
  }



  /**
   * Sets the normalized entry DN for this compare request.
   *
   * @param  normalizedDN  The normalized entry DN for this compare request.
   */
  public void setNormalizedDN(String normalizedDN)
  {
    this.normalizedDN  = normalizedDN;
    fullyNormalizedDN  = normalizedDN;

    if (requestElement != null)
    {
      requestElement = null;
    }

    encodedRequestAvailable = false;
  }



  /**
   * Sets the fully normalized entry DN for this compare request.
   *
   * @param  normalizedDN  The fully normalized entry DN for this compare
   *                       request.
   */
  public void setFullyNormalizedDN(String normalizedDN)
  {
    // The encoded request is not cleared here, because encode() uses entryDN, which this does not
    // change.
    fullyNormalizedDN  = normalizedDN;
  }



  /**
   * Retrieves the name of the attribute targeted by this compare request.
   *
   * @return  The name of the attribute targeted by this compare request.
   */
  public String getAttributeName()
  {
    if (! decodedAVAAvailable)
    {
      decodeAVA();
    }

    return attributeName;
  }



  /**
   * Sets the attribute name for this compare request.
   *
   * @param  attributeName  The attribute name for this compare request.
   */
  public void setAttributeName(String attributeName)
  {
    // Decoding first keeps the assertion value, which would be lost once avaElement is cleared
    // below.
    if (! decodedAVAAvailable)
    {
      decodeAVA();
    }

    if (requestElement != null)
    {
      requestElement = null;
    }

    if (avaElement != null)
    {
      avaElement = null;
    }

    encodedAVAAvailable     = false;
    encodedRequestAvailable = false;

    this.attributeName = attributeName;
  }



  /**
   * Gets the assertion value for this compare request.
   *
   * @return  The assertion value for this compare request.
   */
  public ASN1OctetString getAssertionValue()
  {
    if (! decodedAVAAvailable)
    {
      decodeAVA();
    }

    return assertionValue;
  }



  /**
   * Sets the assertion value for this compare request.
   *
   * @param  assertionValue  The assertion value for this compare request.
   */
  public void setAssertionValue(ASN1OctetString assertionValue)
  {
    // Decoding first keeps the attribute name, which would be lost once avaElement is cleared
    // below.
    if (! decodedAVAAvailable)
    {
      decodeAVA();
    }

    if (requestElement != null)
    {
      requestElement = null;
    }

    if (avaElement != null)
    {
      avaElement = null;
    }

    encodedAVAAvailable     = false;
    encodedRequestAvailable = false;

    this.assertionValue = assertionValue;
  }



  /**
   * Decodes the attribute name and assertion value information from the
   * encoded assertion value element and stores it for future reference.
   */
  private void decodeAVA()
  {
    // There is no error handling: a malformed element throws from the getter or setter that
    // triggered the decode.
    ASN1Element[] avaElements = avaElement.getSequenceElements();

    attributeName  = avaElements[0].getStringValue();
    assertionValue = avaElements[1].decodeAsOctetString();

    decodedAVAAvailable = true;
  }



  /**
   * Converts this LDAP compare request to an ASN.1 element.
   *
   * @return  The ASN.1 element with the encoded request.
   */
  public ASN1Element encode()
  {
    if (! encodedRequestAvailable)
    {
      // The assertion element is rebuilt only if it changed, so a DN-only change keeps the
      // original encoded bytes of the assertion.
      if (! encodedAVAAvailable)
      {
        ASN1Element[] avaElements =
        {
          new ASN1OctetString(attributeName),
          assertionValue
        };

        avaElement = new ASN1Sequence(avaElements);
        encodedAVAAvailable = true;
      }

      ASN1Element[] requestElements =
      {
        new ASN1OctetString(entryDN),
        avaElement
      };

      requestElement =
           new ASN1Sequence((byte) 110,
                            requestElements);
      encodedRequestAvailable = true;
    }

    return requestElement;
  }



  /**
   * Decodes the provided ASN.1 element as an LDAP compare request.
   *
   * @param  element  The ASN.1 element containing the encoded compare request.
   *
   * @return  The decoded compare request.
   */
  public static CompareRequest decodeCompareRequest(ASN1Element element)
  {
    // Only the DN is read eagerly; elements[1] is kept encoded until the attribute name or value
    // is needed.
    ASN1Element[] elements = element.getSequenceElements();
    String entryDN = elements[0].getStringValue();

    return new CompareRequest(element, entryDN, elements[1]);
  }



  /**
   * Takes a snapshot of the internal state of this compare request.  If a
   * subsequent modification of the compare request occurs, and if the
   * <CODE>restoreSnapshot</CODE> method is called, then any changes that were
   * made to the compare request will be cleared and the object will go
   * back to the state that existed when the last snapshot was taken.
   *
   * Note that only a single snapshot will be available at any given time for
   * this object.  If this method is called when a snapshot is already held,
   * then it will replace that snapshot.
   */
  public void takeSnapshot()
  {
    savedAVAElement              = avaElement;
    savedRequestElement          = requestElement;
    savedAssertionValue          = assertionValue;
    savedDecodedAVAAvailable     = decodedAVAAvailable;
    savedEncodedAVAAvailable     = encodedAVAAvailable;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedAttributeName           = attributeName;
    savedEntryDN                 = entryDN;
    savedNormalizedDN            = normalizedDN;
    savedFullyNormalizedDN       = fullyNormalizedDN;

    snapshotAvailable = true;
  }



  /**
   * Restores the internal state of this compare request to the point where
   * takeSnapshot was called.  If no snapshot is available, then
   * no modifications will have been made.
   */
  public void restoreSnapshot()
  {
    if (snapshotAvailable)
    {
      avaElement              = savedAVAElement;
      requestElement          = savedRequestElement;
      assertionValue          = savedAssertionValue;
      decodedAVAAvailable     = savedDecodedAVAAvailable;
      encodedAVAAvailable     = savedEncodedAVAAvailable;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      attributeName           = savedAttributeName;
      entryDN                 = savedEntryDN;
      normalizedDN            = savedNormalizedDN;
      fullyNormalizedDN       = savedFullyNormalizedDN;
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
   * Retrieves a single-line string representation of this compare request.
   *
   * @return  The string representation of this compare request.
   */
  public String toString()
  {
    return "LDAP compare request (dn = " + getEntryDN() + ")";
  }



  /**
   * Retrieves a multi-line string representation of this compare request.
   *
   * @param   indent  The number of spaces that should be used to indent each
   *                  line.
   *
   * @return  A multi-line string representation of this compare request.
   */
  public String[] toString(int indent)
  {
    String indentStr = "";
    if (indent > 0)
    {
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
    pooledLines.vector.addElement(indentStr + "LDAP Compare Request");
    pooledLines.vector.addElement(indentStr + "     Attribute Name = \"" +
                           getAttributeName() + "\"");
    pooledLines.vector.addElement(indentStr + "     Assertion Value:");

    ASN1OctetString valueCreds = getAssertionValue();
    if (valueCreds != null)
    {
      byte[] credBytes = valueCreds.getValueArray();
      String[] credLines = Log.toHexString(credBytes, 0, credBytes.length);
      for (int i=0; i < credLines.length; i++)
      {
        pooledLines.vector.addElement(indentStr + "          " + credLines[i]);
      }
    }

    String[] lines = new String[pooledLines.vector.size()];
    pooledLines.vector.toArray(lines);

    pooledLines.vectorPool.releaseVector(pooledLines);
    return lines;
  }



  /**
   * Alters this operation according to the information in the provided LDAP
   * URL.  It is expected that the URL was already checked to ensure that it
   * is valid.  Any modifications that are made to this operation must not alter
   * the semantics of the operation such that they would change the protocol
   * op type or any message IDs.
   *
   * @param  url  The LDAP URL to use to alter this operation.
   */
  public void alterFromURL(LDAPURL url)
  {
    // An empty DN in the URL keeps the current entry DN instead of clearing it.
    if (url.getDN().length() > 0)
    {
      setEntryDN(url.getDN());
    }
  }

  /**
   * Creates a copy of this compare request, using the normalized DN as the
   * entry DN of the copy.
   *
   * @return  The copy of this compare request.
   */
  public CompareRequest duplicate()
  {
    // The copy's entry DN is the normalized DN, not the original text, and it also becomes fully
    // normalized again. It throws if the assertion value is null.
    return new CompareRequest(new String(this.getNormalizedDN()),
      new String(this.getAttributeName()),
      ASN1OctetString.decodeAsOctetString(this.getAssertionValue().duplicate()));
  }

}

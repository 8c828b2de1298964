/*
 * Models an LDAP add request: the DN of the entry to create, its normalized forms, the
 * AttributeList, and its ASN.1 encoding. Requests arrive through decodeAddRequest or the public
 * constructor. They may then be reshaped by the pattern-driven methods (addAttribute,
 * ignoreAttribute, ignoreObjectclass, mapObjectclass), by alterFromURL or by the setters, and are
 * written back through encode. Each DN setter drops the stored element so encode rebuilds it.
 * Edits made inside the attribute list only reach encode after indicateAttributeListModified
 * clears the flag. takeSnapshot and restoreSnapshot save and restore all fields as one unit, while
 * toString and toLDIF render the request as text.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.AttributeUnavailableException;
import com.sun.directory.proxy.server.ValueDescription;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.SequenceOfPattern;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

public class AddRequest extends ProtocolOp
{
  ASN1Element requestElement;

/**
 * attributeList is the list of attributes within the Add request
 */
  AttributeList attributeList;

  /**
   * True when requestElement can be returned as is. The decoding constructor sets it, and every DN
   * setter and indicateAttributeListModified clear it.
   */
  boolean encodedRequestAvailable;

  //
  // Attributes from AddRequest
  //

/**
  * entryDN is the DN of the entry to add
  */
  String entryDN;

/**
  * normalized DN is the normalized DN of this request
  */
  String normalizedDN;

  /**
   * fullyNormalizedDN is the fully normalized DN of this request.
   */
  String fullyNormalizedDN;

  boolean snapshotAvailable;

  ASN1Element savedRequestElement;

  AttributeList savedAttributeList;

  boolean savedEncodedRequestAvailable;

  String savedEntryDN;
  String savedNormalizedDN;
  String savedFullyNormalizedDN;

  public AddRequest(String entryDN, AttributeList attributeList)
  {
    this.entryDN = entryDN;
    this.attributeList = attributeList;
    // The normalized DN is computed here and again only by setEntryDN. fullyNormalizedDN starts as
    // the same value until setFullyNormalizedDN replaces it.
    this.normalizedDN = DN.normalize(entryDN);
    this.fullyNormalizedDN = normalizedDN;
    requestElement = null;
    encodedRequestAvailable = false;
    snapshotAvailable = false;
  }

  private AddRequest(ASN1Element requestElement, String entryDN,
                     AttributeList attributeList)
  {
    // The received element is kept so that a request nobody changes is encoded exactly as it
    // arrived.
    this.requestElement = requestElement;
    this.entryDN = entryDN;
    this.attributeList = attributeList;
    this.normalizedDN = DN.normalize(entryDN);
    this.fullyNormalizedDN = normalizedDN;

    encodedRequestAvailable = true;
    snapshotAvailable = false;
  }

  public byte getType()
  {
    // Must match the tag that encode gives the sequence.
    return 104;
  }

  public String getEntryDN()
  {
    return entryDN;
  }

  /**
   * getNormalizedDN gets The normalized DN for this Add Request
   */
  public String getNormalizedDN()
  {
    return normalizedDN;
  }

  /**
   * getFullyNormalizedDN gets The normalized DN for this Add Request
   */
  public String getFullyNormalizedDN()
  {
    return fullyNormalizedDN;
  }

  public void setEntryDN(String entryDN)
  {
    this.entryDN = entryDN;
    this.normalizedDN = DN.normalize(entryDN);
    this.fullyNormalizedDN = normalizedDN;

    // Regardless of whether available, it's no longer valid...
    if (requestElement != null)
    {
      requestElement = null;
    }
    encodedRequestAvailable = false;
  }

  /**
   * Stores the given string as the entry DN and as both normalized forms without normalizing it,
   * so the DN written by encode becomes this string.
   */
  public void setNormalizedDN(String normalizedDN)
  {
    this.entryDN = normalizedDN;
    this.normalizedDN = normalizedDN;
    this.fullyNormalizedDN = normalizedDN;

    // Regardless of whether available, it's no longer valid...
    if (requestElement != null)
    {
      requestElement = null;
    }
    encodedRequestAvailable = false;
  }

  /**
   * setFullyNormalizedDN sets The fully normalized DN for this Add Request.
   *   This does not touch the encodedRequestAvailable flag,
   *   since no request data is modified.
   */
  public void setFullyNormalizedDN(String normalizedDN)
  {
    this.fullyNormalizedDN = normalizedDN;
  }

  public AttributeList getAttributeList()
  {
    return attributeList;
  }

  public Attribute getAttribute(String attributeName)
  {
    return attributeList.getAttribute(attributeName);
  }

  /**
   * Call this after editing the list returned by getAttributeList. encode cannot tell that the
   * list changed and would otherwise return the element as it was.
   */
  public void indicateAttributeListModified()
  {
    // Regardless of whether available, it's no longer valid...
    if (requestElement != null)
    {
      requestElement = null;
    }
    encodedRequestAvailable = false;
  }

  public ASN1Element encode()
  {
    // When the flag is false, a fresh sequence is built from the DN string followed by the encoded
    // attribute list.
    if (!encodedRequestAvailable)
    {
      ASN1Element[] elements =
      {
        new ASN1OctetString(entryDN),
        attributeList.encode()
      };

      requestElement = new ASN1Sequence((byte) 104, elements);
    }

    return requestElement;
  }

  public static AddRequest decodeAddRequest(ASN1Element element)
  {
    try
    {
      // Expects a sequence whose first element is the DN string and whose second is the attribute
      // list. A missing element or any decoding error lands in the catch block.
      ASN1Element[] elements = element.getSequenceElements();
      String entryDN = elements[0].getStringValue();
      AttributeList attributeList = AttributeList.decode(elements[1]);

      return new AddRequest(element, entryDN, attributeList);
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }
      // Any malformed add request yields null rather than an exception, so callers must check the
      // result.
      return null;
    }
  }

  public void takeSnapshot()
  {
    savedRequestElement = requestElement;
    // Only the reference is saved, not a copy of the list. Edits made inside the same
    // AttributeList after the snapshot therefore survive restoreSnapshot; only fields that were
    // replaced are put back.
    savedAttributeList = attributeList;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedEntryDN = entryDN;
    savedNormalizedDN = normalizedDN;
    savedFullyNormalizedDN = fullyNormalizedDN;
    snapshotAvailable = true;
  }

  public void restoreSnapshot()
  {
    // Without a prior takeSnapshot nothing changes, and only a debug log with a stack trace
    // records the call.
    if (snapshotAvailable)
    {
      requestElement = savedRequestElement;
      attributeList = savedAttributeList;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      entryDN = savedEntryDN;
      normalizedDN = savedNormalizedDN;
      fullyNormalizedDN = savedFullyNormalizedDN;
    }
    else
    {
      if (Category.LDAP.logsAtDebug())
      {
        Log.debug(Category.LDAP,
                  "Attempt to restore a snapshot that had not been " +
                  "obtained called by " +
                  Log.stackTraceToString(new Throwable()));
      }
    }
  }

  public String toString()
  {
    return "LDAP add request (dn = \"" + getEntryDN() + "\")";
  }

  /**
   * Emits a header line, one line for the DN, then the lines of each attribute, indented by
   * indent+5 with width 75. An attribute whose name equals offuscate exactly, or that reports
   * itself encrypted, is shown as its name followed by asterisks, and that line carries no indent.
   * Example: with offuscate "userPassword", that attribute prints "userPassword: ********", while
   * one named "userpassword" prints in full because equals is case-sensitive.
   */
  public String[] toString(int indent, String offuscate)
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
      // The pooled buffer goes back to the pool once its text has been copied into indentStr.
      buffer.bufferPool.releaseBuffer(buffer);
    }

    PooledVector vector = VectorPool.getVectorPool().getVector();

    vector.vector.addElement(indentStr + "LDAP Add Request");

    Attribute dnAttribute = new Attribute("dn", getEntryDN());
    // Only the first line of the DN attribute's rendering is added.
    vector.vector.addElement(dnAttribute.toString(indent+5, 75)[0]);

    AttributeList aList = getAttributeList();
    Attribute[] attributes = aList.getAttributes();

    for (int i = 0; i < attributes.length; i++)
    {
      if ((offuscate != null && attributes[i].getName().equals(offuscate)) ||
          attributes[i].isEncrypted())
      {
        vector.vector.addElement(attributes[i].getName() + ": ********");
      }
      else
      {
        String attributeLines[] =
          attributes[i].toString(indent+5, 75);

        for (int j = 0; j < attributeLines.length; j++)
        {
          vector.vector.addElement(attributeLines[j]);
        }
      }
    }

    String[] lines = new String[vector.vector.size()];
    // The lines are copied into the array before the vector is released, so the result does not
    // depend on the pooled vector.
    vector.vector.toArray(lines);

    vector.vectorPool.releaseVector(vector);

    return lines;
  }

  public String[] toString(int indent)
  {
    return toString(indent, null);
  }

  /**
   * Writes the DN, then each attribute through toString(75), then one end-of-line that closes the
   * record.
   */
  public void toLDIF(StringBuffer buffer, boolean offuscate)
  {
    Attribute dnAttribute = new Attribute("dn", getEntryDN());
    buffer.append(dnAttribute.toString(75));

    AttributeList aList = getAttributeList();
    Attribute[] attributes = aList.getAttributes();

    for (int i = 0; i < attributes.length; i++)
    {
      buffer.append(attributes[i].toString(75));
    }

    buffer.append(Constants.EOL);
  }

  public void toLDIF(StringBuffer buffer)
  {
    toLDIF(buffer, false);
  }

  /**
   * Each line is preceded by an end-of-line, so the text starts on a new line and ends without
   * one.
   */
  public void toLDIF(StringBuffer buffer, int indent, String offuscate)
  {
    String[] AddRequestStr = toString(indent, offuscate);

    if (AddRequestStr != null)
    {
      for (int i = 0; i < AddRequestStr.length; i++)
      {
        buffer.append(Constants.EOL);
        buffer.append(AddRequestStr[i]);
      }
    }
  }

  /**
   * Alter the add request based on the LDAPURL target dn: if the url
   * carries a DN, it replaces the entry DN of this request.
   */
  public void alterFromURL(LDAPURL url)
  {
    // Here we alter the DN.
    if (url.getDN().length() > 0)
    {
      // setEntryDN also recomputes the normalized forms and drops the stored element.
      setEntryDN(url.getDN());
    }
  }

  /**
   * Returns a request holding a duplicate of each attribute and a new DN string. The copy has no
   * stored element and no snapshot. Its fullyNormalizedDN is recomputed from the DN, even if this
   * request had been given a different one.
   */
  public AddRequest duplicate()
  {
    AttributeList newAttributeList = new AttributeList();
    Attribute[] currentAttrs = this.getAttributeList().getAttributes();
    
    for(int i = 0; currentAttrs != null && i < currentAttrs.length; i++)
    {
      newAttributeList.addAttribute(currentAttrs[i].duplicate());
    }
    return new AddRequest(new String(this.getEntryDN()), newAttributeList);
  }  
  
  /**
   * Walks the linked pattern list through next, recursing once per node. For each node, the first
   * pattern names an objectclass: "[ALL]" matches any entry, and any other name is compared
   * exactly and case-sensitively with the objectclass values. The second pattern is the attribute
   * name, and the value text comes from the ValueDescription rendered against this request. Null
   * or empty text adds nothing. Returns true if any node's addAttribute on the list returned 0.
   * The stored encoding is not cleared here. Example: given nodes (person, mail) and ([ALL], cn),
   * an entry with objectclass values top and person gets both attributes, while one with only top
   * gets cn alone.
   */
  public boolean addAttribute(SequenceOfPattern attrsToAdd)
    throws AttributeUnavailableException
  {
    boolean notifyChange = false;
    boolean notifyOtherChanges = false;

    // exit case for recursive addAttribute
    if (attrsToAdd == null)
    {
      return false;
    }

    String objectclassType = attrsToAdd.getFirstPattern(); 
    String attributeType = attrsToAdd.getSecondPattern();
    ValueDescription value = attrsToAdd.getValueDesc();

    if (objectclassType != null && attributeType != null && value != null)
    {
      boolean addAttribute = false;
      if (objectclassType.compareTo("[ALL]") != 0)
      {
        String entryTypes[] =
            getAttribute("objectclass").getStringValues();
        for (int i=0; i<entryTypes.length; i++)
        {
          if (entryTypes[i].compareTo(objectclassType) == 0)
          {
            addAttribute = true;
            break;
          }
        }
      }
      else
      {
        addAttribute = true;
      }

      if (addAttribute)
      {
        String valueStr = value.toString(this);
        if (valueStr != null && valueStr.length() > 0)
        {
          Attribute newAttr = new Attribute(attributeType, valueStr);
          if (attributeList.addAttribute(newAttr) == 0)
          {
            notifyChange = true;
          }
        }
      }
    }

    if (attrsToAdd.next != null)
    {
      // Later nodes are processed whether or not this node matched, and the results are combined
      // with OR.
      notifyOtherChanges = addAttribute(attrsToAdd.next);
    }

    return (notifyChange || notifyOtherChanges);
  }

  /**
   * Walks the list like addAttribute, but removes the whole named attribute when it is present and
   * the objectclass filter matches. A node with a null attribute name, or naming an absent
   * attribute, changes nothing.
   */
  public boolean ignoreAttribute(SequenceOfPattern attrsToIgnore)
  {
    boolean notifyChange = false;
    boolean notifyOtherChanges = false;

    // exit case for recursive ignoreAttribute
    if (attrsToIgnore == null)
    {
      return false;
    }

    String objectclassType = attrsToIgnore.getFirstPattern();
    String attributeType = attrsToIgnore.getSecondPattern();

    if (objectclassType != null)
    {
      boolean ignoreAttribute = false;
      if (attributeType != null && getAttribute(attributeType) != null)
      {
        if (objectclassType.compareTo("[ALL]") != 0)
        {
          String entryTypes[] =
            getAttribute("objectclass").getStringValues();
          for (int i=0; i<entryTypes.length; i++)
          {
            if (entryTypes[i].compareTo(objectclassType) == 0)
            {
              ignoreAttribute = true;
              break;
            }
          }
        }
        else
        {
          ignoreAttribute = true;
        }

        if (ignoreAttribute)
        {
          if (getAttributeList().removeAttribute(attributeType) == 0)
          {
            notifyChange = true;
          }
        }
      }
    }

    if (attrsToIgnore.next != null)
    {
      notifyOtherChanges = ignoreAttribute(attrsToIgnore.next);
    }

    return (notifyChange || notifyOtherChanges);
  }

  /**
   * Removes each node's first pattern from the objectclass values. Returns true if any removeValue
   * returned 0.
   */
  public boolean ignoreObjectclass(SequenceOfPattern objectclassToIgnore)
  {
    boolean notifyChange = false;
    boolean notifyOtherChanges = false;

    // exit case for recursive ignoreObjectclass
    if (objectclassToIgnore == null)
    {
      return false;
    }

    String objectclassType = objectclassToIgnore.getFirstPattern();
    Attribute objectclass = getAttribute("objectclass");
    if (objectclass.removeValue(objectclassType) == 0)
    {
      notifyChange = true;
    }

    if (objectclassToIgnore.next != null)
    {
      notifyOtherChanges = ignoreObjectclass(objectclassToIgnore.next);
    }

    return (notifyChange || notifyOtherChanges);
  }

  public boolean mapObjectclass(SequenceOfPattern objectclassToMap)
  {
    boolean notifyChange = false;
    boolean notifyOtherChanges = false;

    // exit case for recursive mapObjectclass
    if (objectclassToMap == null)
    {
      return false;
    }

    String clientObjectclassType = objectclassToMap.getFirstPattern();
    String serverObjectclassType = objectclassToMap.getSecondPattern();
    Attribute objectclass = getAttribute("objectclass");
    // The && stops after a failed removal, so the server objectclass is added only when the client
    // one was present. Example: mapping inetOrgPerson to person on values top and inetOrgPerson
    // leaves top and person, while on top alone nothing changes.
    if (objectclass.removeValue(clientObjectclassType) == 0 &&
        objectclass.addValue(serverObjectclassType) == 0)
    {
      notifyChange = true;
    }

    if (objectclassToMap.next != null)
    {
      notifyOtherChanges = mapObjectclass(objectclassToMap.next);
    }

    return (notifyChange || notifyOtherChanges);
  }
}

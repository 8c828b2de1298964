/*
 * Holds a modify request as an entry DN plus an array of Modification objects, and converts it to
 * and from its ASN.1 form. The encoded element is cached: decoding keeps the received element,
 * encode builds one only when none is cached, and each setter that changes encoded content drops
 * the cache. takeSnapshot and restoreSnapshot save and bring back the DN forms, the modification
 * array, each modification's own state and the cache, so changes made while handling the request
 * can be undone. toString(int, String) renders the request for logs and masks chosen values.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;
import java.util.LinkedList;

/**
 * An LDAP modify request: the DN of the entry and the list of modifications to apply to it.
 */
public class ModifyRequest extends ProtocolOp
{
  /**
   * Valid only while encodedRequestAvailable is true; indicateModificationsUpdated clears both
   * together.
   */
  ASN1Element requestElement;
  boolean encodedRequestAvailable;
  String entryDN;
  String normalizedDN;
  /**
   * Starts equal to normalizedDN. setFullyNormalizedDN can replace it alone, and setEntryDN or
   * setNormalizedDN reset it.
   */
  String fullyNormalizedDN;
  Modification[] modifications;

  /**
   * Saved copies filled by takeSnapshot; restoreSnapshot reads them only when snapshotAvailable is
   * set.
   */
  boolean snapshotAvailable;
  ASN1Element savedRequestElement;
  boolean savedEncodedRequestAvailable;
  String savedEntryDN;
  String savedNormalizedDN;
  String savedFullyNormalizedDN;
  Modification[] savedModifications;

  public ModifyRequest(String entryDN, Modification[] modifications)
  {
    this.entryDN = entryDN;
    this.modifications = modifications;
    normalizedDN = DN.normalize(entryDN);
    fullyNormalizedDN = normalizedDN;
    requestElement = null;
    encodedRequestAvailable = false;
    snapshotAvailable = false;
  }

  public ModifyRequest(String entryDN, Modification modification)
  {
    this(entryDN, new Modification[] { modification });
  }

  /**
   * Used by decoding: the received element becomes the cache, so an unchanged request encodes back
   * to exactly the element it came from.
   */
  private ModifyRequest(ASN1Element requestElement, String entryDN,
                        Modification[] modifications)
  {
    this(entryDN, modifications);
    this.requestElement = requestElement;
    encodedRequestAvailable = true;
  }

  public byte getType()
  {
    // Same tag that encode puts on the sequence it builds.
    return 102;
  }

  public String getEntryDN()
  {
    return entryDN;
  }

  public String getNormalizedDN()
  {
    return normalizedDN;
  }

  public String getFullyNormalizedDN()
  {
    return fullyNormalizedDN;
  }

  public void setEntryDN(String entryDN)
  {
    this.entryDN = entryDN;
    // Changing the DN also discards any fully normalized form set earlier, as well as the cached
    // encoding.
    normalizedDN = DN.normalize(entryDN);
    fullyNormalizedDN = normalizedDN;
    indicateModificationsUpdated();
  }

  public void setNormalizedDN(String normalizedDN)
  {
    // entryDN takes the normalized form too, so a later encode sends the normalized DN rather than
    // the one first given.
    this.entryDN = normalizedDN;
    this.normalizedDN = normalizedDN;
    this.fullyNormalizedDN = normalizedDN;
    indicateModificationsUpdated();
  }

  public void setFullyNormalizedDN(String normalizedDN)
  {
    // The cache is kept, since this form is never encoded.
    this.fullyNormalizedDN = normalizedDN;
  }

  public Modification[] getModifications()
  {
    return modifications;
  }

  public void setModifications(Modification[] modifications)
  {
    this.modifications = modifications;
    // The array itself is held, not copied, so in-place changes to it afterwards need
    // indicateModificationsUpdated.
    indicateModificationsUpdated();
  }

  /** Returns the lower-case names of the modified attributes, in modification order. */
  public LinkedList<String> getAttributes()
  {
    LinkedList<String> names = new LinkedList<String>();
    // An attribute changed by several modifications appears once for each; two changes to mail
    // give ["mail", "mail"].
    for (int i = 0; i < modifications.length; i++)
    {
      names.add(modifications[i].getAttribute().getLowerName());
    }
    return names;
  }

  /** Drops the cached encoding after a modification was changed in place. */
  public void indicateModificationsUpdated()
  {
    requestElement = null;
    encodedRequestAvailable = false;
  }

  public ASN1Element encode()
  {
    // Built lazily as a sequence of the entry DN, as an octet string, and a sequence of each
    // modification's encoding, in array order.
    if (!encodedRequestAvailable)
    {
      ASN1Element[] modElements = new ASN1Element[modifications.length];
      for (int i = 0; i < modifications.length; i++)
      {
        modElements[i] = modifications[i].encode();
      }
      ASN1Element[] elements =
      {
        new ASN1OctetString(entryDN),
        new ASN1Sequence(modElements)
      };
      requestElement = new ASN1Sequence((byte) 102, elements);
      encodedRequestAvailable = true;
    }
    return requestElement;
  }

  public static ModifyRequest decodeModifyRequest(ASN1Element element)
  {
    try
    {
      // Expects the DN at index 0 and the modification sequence at index 1. Any exception thrown
      // while reading them, such as an index past a one-element sequence, is logged at debug and
      // gives null, so callers must check for null.
      ASN1Element[] elements = element.getSequenceElements();
      ASN1Element[] modElements = elements[1].getSequenceElements();
      Modification[] mods = new Modification[modElements.length];
      for (int i = 0; i < mods.length; i++)
      {
        mods[i] = Modification.decode(modElements[i]);
      }
      return new ModifyRequest(element, elements[0].getStringValue(), mods);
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

  /** Returns a copy whose modifications can be changed without touching this request. */
  public ModifyRequest duplicate()
  {
    // Each modification is duplicated so the copy can change them independently; the copy starts
    // with no cached encoding and no snapshot.
    Modification[] mods = new Modification[modifications.length];
    for (int i = 0; i < mods.length; i++)
    {
      mods[i] = modifications[i].duplicate();
    }
    ModifyRequest request = new ModifyRequest(entryDN, mods);
    // Set after construction because the constructor resets it to the normalized DN, which would
    // lose a separately set fully normalized form.
    request.fullyNormalizedDN = fullyNormalizedDN;
    return request;
  }

  public void takeSnapshot()
  {
    savedRequestElement = requestElement;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedEntryDN = entryDN;
    savedNormalizedDN = normalizedDN;
    savedFullyNormalizedDN = fullyNormalizedDN;
    // The array is cloned, so a later setModifications or element swap leaves the saved list
    // intact. Each element's own takeSnapshot covers changes made inside it. Calling this again
    // replaces the earlier snapshot.
    savedModifications = modifications == null ? null : modifications.clone();
    if (modifications != null)
    {
      for (int i = 0; i < modifications.length; i++)
      {
        modifications[i].takeSnapshot();
      }
    }
    snapshotAvailable = true;
  }

  public void restoreSnapshot()
  {
    // snapshotAvailable stays set, so the same snapshot can be restored again after further
    // changes.
    if (snapshotAvailable)
    {
      requestElement = savedRequestElement;
      encodedRequestAvailable = savedEncodedRequestAvailable;
      entryDN = savedEntryDN;
      normalizedDN = savedNormalizedDN;
      fullyNormalizedDN = savedFullyNormalizedDN;
      modifications = savedModifications;
      if (modifications != null)
      {
        for (int i = 0; i < modifications.length; i++)
        {
          modifications[i].restoreSnapshot();
        }
      }
    }
    else if (Category.LDAP.logsAtDebug())
    {
      Log.debug(Category.LDAP, "Attempt to restore a snapshot that had not been obtained called by " +
                Log.stackTraceToString(new Throwable()));
    }
  }

  public String toString()
  {
    return "LDAP modify request (dn = \"" + getEntryDN() + "\")";
  }

  /** Appends the lines of toString(indent), each after a line break. */
  public void toLDIF(StringBuffer buffer, int indent, String offuscate)
  {
    // A line break comes before each line, so the appended text starts with one and ends without
    // one.
    String[] lines = toString(indent, offuscate);
    for (int i = 0; i < lines.length; i++)
    {
      buffer.append(Constants.EOL);
      buffer.append(lines[i]);
    }
  }

  public String[] toString(int indent)
  {
    return toString(indent, null);
  }

  /** Lists the request; the values of the offuscate attribute and encrypted ones are hidden. */
  public String[] toString(int indent, String offuscate)
  {
    String indentStr = "";
    // Builds a prefix of indent spaces, so 3 gives "   " and zero or a negative value gives none.
    // The pooled buffer goes back to its pool once the string is taken.
    if (indent > 0)
    {
      PooledStringBuffer sb = StringBufferPool.getBufferPool().getBuffer();
      for (int i = 0; i < indent; i++)
      {
        sb.buffer.append(" ");
      }
      indentStr = sb.buffer.toString();
      sb.bufferPool.releaseBuffer(sb);
    }
    PooledVector vector = VectorPool.getVectorPool().getVector();
    vector.vector.addElement(indentStr + "LDAP Modify Request");
    vector.vector.addElement(indentStr + "     DN = \"" + getEntryDN() + "\"");
    for (int i = 0; i < modifications.length; i++)
    {
      int type = modifications[i].getModificationType();
      // Any type other than add or delete is labelled replace.
      vector.vector.addElement(indentStr + "     " +
          (type == Modification.MOD_TYPE_ADD ? "add" :
           type == Modification.MOD_TYPE_DELETE ? "delete" : "replace") + ":");
      Attribute attribute = modifications[i].getAttribute();
      // The name is compared to offuscate exactly, case included. A match, or an encrypted
      // attribute, shows "name: ********" in place of its values.
      if ((offuscate != null && attribute.getName().equals(offuscate)) || attribute.isEncrypted())
      {
        vector.vector.addElement(attribute.getName() + ": ********");
        continue;
      }
      String[] lines = attribute.toString(indent + 10, 75);
      for (int j = 0; j < lines.length; j++)
      {
        vector.vector.addElement(lines[j]);
      }
    }
    // The lines are copied out before the pooled vector is released, since the pool can hand it
    // out again.
    String[] result = new String[vector.vector.size()];
    vector.vector.toArray(result);
    vector.vectorPool.releaseVector(vector);
    return result;
  }
}

package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.asn1.ASN1Set;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.server.LDAPError;
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

import java.util.LinkedList;

/**
 * The Attribute class represents an LDAP attribute as defined in RFC-2251.
 * Each attribute contains a type that identifies the kind of information that
 * it contains (e.g., "cn" or "objectClass"), and an array of values with the
 * data contained in the attribute.
 */
public class Attribute
{
  /**
   * A constant that can be used for an attribute that has no values.
   */
  public static final ASN1OctetString[] NO_VALUES = new ASN1OctetString[0];

  /**
   * A pre-allocated ASN.1 element that represents this attribute and all of
   * its values.
   */
  ASN1Element attributeElement;

  /**
   * A pre-allocated ASN.1 element that represents the set of values for this
   * attribute.
   */
  ASN1Element valueElement;

  /**
   * An array of the values for this attribute.
   */
  ASN1OctetString[] values;

  /**
   * A flag that indicates whether a set of decoded values is currently
   * available.
   */
  boolean decodedValuesAvailable;

  /**
   * A flag that indicates whether an encoded element is currently available for
   * this attribute.
   */
  boolean encodedElementAvailable;

  /**
   * A flag that indicates whether an encoded value element is currently
   * available for this attribute.
   */
  boolean encodedValuesAvailable;

  /**
   * The name of the attribute in its original form.
   */
  String name;

  /**
   * Indicates the syntax of the attribute.
   */
  int syntax;

  /**
   * The name of the attribute, in all lowercase characters.
   */
  String lowerName;

  /**
   * A flag that indicates whether a snapshot of this attribute has been saved.
   */
  boolean snapshotAvailable;

  /**
   * The saved copy of the ASN.1 element that represents this attribute and all
   * of its values.
   */
  ASN1Element savedAttributeElement;

  /**
   * The saved copy of the ASN.1 element that represents the set of values for
   * this attribute.
   */
  ASN1Element savedValueElement;

  /**
   * The saved copy of the array of the values for this attribute.
   */
  ASN1OctetString[] savedValues;

  /**
   * The saved copy of the flag that indicates whether a set of decoded values
   * is currently available.
   */
  boolean savedDecodedValuesAvailable;

  /**
   * The saved copy of the flag that indicates whether an encoded element is
   * currently available for this attribute.
   */
  boolean savedEncodedElementAvailable;

  /**
   * The saved copy of the flag that indicates whether an encoded value element
   * is currently available for this attribute.
   */
  boolean savedEncodedValuesAvailable;

  /**
   * The saved copy of the name of the attribute in its original form.
   */
  String savedName;

  /**
   * The saved copy of the name of the attribute, in all lowercase characters.
   */
  String savedLowerName;

  /**
   * Creates a new attribute with the given name and no values.
   * 
   * @param name
   *          The name to use for this attribute.
   */
  public Attribute(String name)
  {
    // The name is split first, because lowerName is derived from the stripped name.
    // "userCertificate;binary" gives lowerName "usercertificate".
    setNameAndSyntax(name);
    lowerName = this.name.toLowerCase();

    // A new attribute holds only decoded values. encode builds the encodings on first use.
    values = NO_VALUES;
    encodedElementAvailable = false;
    encodedValuesAvailable = false;
    decodedValuesAvailable = true;
    snapshotAvailable = false;
  }

  /**
   * Creates a new attribute with the given name and string value.
   * 
   * @param name
   *          The name to use for this attribute.
   * @param value
   *          The string value to use for this attribute.
   */
  public Attribute(String name, String value)
  {
    setNameAndSyntax(name);
    this.values = new ASN1OctetString[] { new ASN1OctetString(value) };
    lowerName = this.name.toLowerCase();

    encodedElementAvailable = false;
    encodedValuesAvailable = false;
    decodedValuesAvailable = true;
    snapshotAvailable = false;
  }

  /**
   * Creates a new attribute with the given name and byte value.
   * 
   * @param name
   *          The name to use for this attribute.
   * @param value
   *          The byte value to use for this attribute.
   */
  public Attribute(String name, byte[] value)
  {
    setNameAndSyntax(name);
    this.values = new ASN1OctetString[] { new ASN1OctetString(value) };
    lowerName = this.name.toLowerCase();

    encodedElementAvailable = false;
    encodedValuesAvailable = false;
    decodedValuesAvailable = true;
    snapshotAvailable = false;
  }

  /**
   * Creates a new attribute with the given name and array of string values.
   * 
   * @param name
   *          The name to use for this attribute.
   * @param values
   *          The array of string values to use for this attribute.
   */
  public Attribute(String name, String[] values)
  {
    setNameAndSyntax(name);

    // A null array gives an attribute with no values instead of failing.
    if (values == null)
    {
      this.values = NO_VALUES;
    }
    else
    {
      this.values = new ASN1OctetString[values.length];
      for (int i = 0; i < values.length; i++)
      {
        this.values[i] = new ASN1OctetString(values[i]);
      }
    }
    lowerName = this.name.toLowerCase();

    encodedElementAvailable = false;
    encodedValuesAvailable = false;
    decodedValuesAvailable = true;
    snapshotAvailable = false;
  }

  /**
   * Creates a new attribute with the given name and array of byte values.
   * 
   * @param name
   *          The name to use for this attribute.
   * @param values
   *          The array of byte values to use for this attribute.
   */
  public Attribute(String name, byte[][] values)
  {
    setNameAndSyntax(name);

    // A null array gives an attribute with no values instead of failing.
    if (values == null)
    {
      this.values = NO_VALUES;
    }
    else
    {
      this.values = new ASN1OctetString[values.length];
      for (int i = 0; i < values.length; i++)
      {
        this.values[i] = new ASN1OctetString(values[i]);
      }
    }
    lowerName = this.name.toLowerCase();

    encodedElementAvailable = false;
    encodedValuesAvailable = false;
    decodedValuesAvailable = true;
    snapshotAvailable = false;
  }

  /**
   * Creates a new attribute from the set of components provided. It is intended
   * only for internal use.
   * 
   * @param attributeElement
   *          A pre-allocated ASN.1 element that represents the attribute and
   *          all of its values.
   * @param name
   *          The name of this attribute.
   * @param valueElement
   *          A pre-allocated ASN.1 element that represents the set of values
   *          for this attribute.
   */
  private Attribute(ASN1Element attributeElement, String name, ASN1Element valueElement)
  {
    // This constructor keeps only the encoded form. values stays null until a reader calls
    // decodeValues, which is why every accessor checks decodedValuesAvailable before touching
    // values.
    this.attributeElement = attributeElement;
    setNameAndSyntax(name);

    this.valueElement = valueElement;
    values = null;
    lowerName = this.name.toLowerCase();

    encodedElementAvailable = true;
    encodedValuesAvailable = true;
    decodedValuesAvailable = false;
    snapshotAvailable = false;
  }

  /**
   * Retrieves the name for this attribute.
   * 
   * @return This attribute's name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Retrieves an all-lowercase representation of the name for this attribute.
   * 
   * @return This attribute's name.
   */
  public String getLowerName()
  {
    return lowerName;
  }

  /**
   * Specifies the name for this attribute.
   * 
   * @param name
   *          The name to use for this attribute.
   */
  public void setName(String name)
  {
    setNameAndSyntax(name);
    lowerName = this.name.toLowerCase();

    // Since the attribute name has changed, the current encodings are no
    // longer valid.
    encodedElementAvailable = false;
    // Only the outer element depends on the name. The encoded value set stays valid and is reused
    // by encode.
    if (attributeElement != null)
    {
      attributeElement = null;
    }
  }

  /**
   * Specifies the all-lowercase representation of the name for this attribute.
   * 
   * @param lowerName
   *          The name to use for this attribute.
   */
  public void setLowerName(String lowerName)
  {
    // The given string becomes the name, after the same ";binary" handling, so name and lowerName
    // both follow it.
    setNameAndSyntax(lowerName);
    this.lowerName = name.toLowerCase();

    // Since the attribute name has changed, the current encodings are no
    // longer valid.
    encodedElementAvailable = false;
    if (attributeElement != null)
    {
      attributeElement = null;
    }
  }

  /**
   * Retrieves the first value for this attribute.
   * 
   * @return The first value for this attribute, or <CODE>null</CODE> if it
   *         does not have any values.
   */
  public ASN1OctetString getValue()
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    if ((values != null) && (values.length != 0))
    {
      return values[0];
    }
    else
    {
      return null;
    }
  }

  /**
   * Retrieves the set of values for this attribute.
   * 
   * @return An array containing all of the values for this attribute, or a
   *         zero-length array if it does not have any values.
   */
  public ASN1OctetString[] getValues()
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    return values;
  }

  /**
   * Retrieves the first value for this attribute converted to a string.
   * 
   * @return The first value for this attribute converted to a string, or
   *         <CODE>null</CODE> if it does not have any values.
   */
  public String getStringValue()
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    if ((values != null) && (values.length != 0))
    {
      return values[0].getStringValue();
    }
    else
    {
      return null;
    }
  }

  /**
   * Retrieves the set of values converted to strings for this attribute.
   * 
   * @return An array containing all of the values for this attribute, or a
   *         zero-length array if it does not have any values.
   */
  public String[] getStringValues()
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    // This reads values after decoding. An attribute with no values gives a zero-length array.
    String[] stringValues = new String[values.length];
    for (int i = 0; i < stringValues.length; i++)
    {
      stringValues[i] = values[i].getStringValue();
    }

    return stringValues;
  }

  /**
   * Attempts to retrieve the first value for this attribute as an integer.
   * 
   * @param defaultValue
   *          The value to return if this attribute does not have a valid
   *          integer value.
   * 
   * @return The values retrieved as an integer.
   */
  public int getIntValue(int defaultValue)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    if ((values == null) || (values.length == 0))
    {
      return defaultValue;
    }

    try
    {
      // A missing, empty or non-numeric first value falls back to defaultValue. Only the first
      // value is considered.
      return Integer.parseInt(values[0].getStringValue());
    }
    catch (Exception e)
    {
    }
    return defaultValue;
  }

  /**
   * Attempts to retrieve the first value for this attribute as a boolean.
   * 
   * @param defaultValue
   *          The value to return if this attribute does not have a valid
   *          boolean value.
   * 
   * @return The values retrieved as a boolean.
   */
  public boolean getBooleanValue(boolean defaultValue)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    if ((values == null) || (values.length == 0))
    {
      return defaultValue;
    }

    try
    {
      // Matching ignores case, so "TRUE" and "False" are accepted. Any other text returns
      // defaultValue.
      String stringValue = values[0].getStringValue().toLowerCase();
      if (stringValue.equals("true"))
      {
        return true;
      }
      else if (stringValue.equals("false"))
      {
        return false;
      }
    }
    catch (Exception e)
    {
    }
    return defaultValue;
  }

  /**
   * Sets the value for this attribute to the single provided string value. Any
   * previously-defined values will be overwritten.
   * 
   * @param value
   *          The values to use for this attribute.
   */
  public void setValue(String value)
  {
    values = new ASN1OctetString[] { new ASN1OctetString(value) };

    if (valueElement != null)
    {
      valueElement = null;
    }

    decodedValuesAvailable = true;
    encodedValuesAvailable = false;
    encodedElementAvailable = false;
  }

  /**
   * Sets the value for this attribute to the single provided byte value. Any
   * previously-defined values will be overwritten.
   * 
   * @param value
   *          The values to use for this attribute.
   */
  public void setValue(byte[] value)
  {
    values = new ASN1OctetString[] { new ASN1OctetString(value) };

    if (valueElement != null)
    {
      valueElement = null;
    }

    decodedValuesAvailable = true;
    encodedValuesAvailable = false;
    encodedElementAvailable = false;
  }

  /**
   * Specifies the set of values for this attribute. Any previously-defined
   * values will be overwritten.
   * 
   * @param values
   *          The set of values to use for this attribute.
   */
  public void setValues(ASN1OctetString[] values)
  {
    // The array is stored as given, so later changes by the caller to that array are seen by this
    // attribute.
    this.values = values;

    if (valueElement != null)
    {
      valueElement = null;
    }

    decodedValuesAvailable = true;
    encodedValuesAvailable = false;
    encodedElementAvailable = false;
  }

  /**
   * Sets the values for this attribute to the set of provided string values.
   * Any previously-defined values will be overwritten.
   * 
   * @param values
   *          The set of string values to use for this attribute.
   */
  public void setValues(String[] values)
  {
    this.values = new ASN1OctetString[values.length];
    for (int i = 0; i < values.length; i++)
    {
      this.values[i] = new ASN1OctetString(values[i]);
    }

    if (valueElement != null)
    {
      valueElement = null;
    }

    decodedValuesAvailable = true;
    encodedValuesAvailable = false;
    encodedElementAvailable = false;
  }

  /**
   * Sets the values for this attribute to the set of provided byte values. Any
   * previously-defined values will be overwritten.
   * 
   * @param values
   *          The set of byte values to use for this attribute.
   */
  public void setValues(byte[][] values)
  {
    this.values = new ASN1OctetString[values.length];
    for (int i = 0; i < values.length; i++)
    {
      this.values[i] = new ASN1OctetString(values[i]);
    }

    if (valueElement != null)
    {
      valueElement = null;
    }

    decodedValuesAvailable = true;
    encodedValuesAvailable = false;
    encodedElementAvailable = false;
  }

  /**
   * Adds a value to this attribute.
   * 
   * @param value
   *          The value to add for this attribute.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int addValue(String value)
  {
    return addValue(value, false);
  }

  /**
   * Adds a value to this attribute.
   * 
   * @param value
   *          The value to add for this attribute.
   * @param ignoreCase
   *          Whether to ignore the case for comparison purposes.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int addValue(String value, boolean ignoreCase)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    ASN1OctetString newValue = new ASN1OctetString(value);

    // A duplicate returns 20 and leaves values unchanged. Comparison is exact unless ignoreCase is
    // set.
    for (int i = 0; i < values.length; i++)
    {
      if ((!ignoreCase && values[i].equals(newValue))
          || (ignoreCase && values[i].equalsIgnoreCase(newValue)))
      {
        // attributeOrValueExists
        return 20;
      }
    }

    // A new array is built instead of editing the old one, so any snapshot still holding the old
    // array stays intact.
    ASN1OctetString[] newValues = new ASN1OctetString[values.length + 1];
    System.arraycopy(values, 0, newValues, 0, values.length);
    newValues[values.length] = newValue;

    values = newValues;
    if (valueElement != null)
    {
      valueElement = null;
    }

    encodedValuesAvailable = false;
    encodedElementAvailable = false;
    return 0;
  }

  /**
   * Adds a value to this attribute.
   * 
   * @param value
   *          The value to add for this attribute.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int addValue(byte[] value)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    ASN1OctetString newValue = new ASN1OctetString(value);

    for (int i = 0; i < values.length; i++)
    {
      if (values[i].equals(newValue))
      {
        // attributeOrValueExists
        return 20;
      }
    }

    ASN1OctetString[] newValues = new ASN1OctetString[values.length + 1];
    System.arraycopy(values, 0, newValues, 0, values.length);
    newValues[values.length] = newValue;

    values = newValues;
    if (valueElement != null)
    {
      valueElement = null;
    }

    encodedValuesAvailable = false;
    encodedElementAvailable = false;
    return 0;
  }

  /**
   * Removes the provided value from this attribute.
   * 
   * @param value
   *          The value to remove from this attribute.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int removeValue(ASN1OctetString value)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    // Only the first matching value is removed, and comparison is exact. Removing "b" from ["a",
    // "b", "c"] copies "a", then shifts "c" down, giving ["a", "c"].
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].equals(value))
      {
        ASN1OctetString[] newValues = new ASN1OctetString[values.length - 1];
        for (int j = 0; j < i; j++)
        {
          newValues[j] = values[j];
        }
        for (int j = i; j < newValues.length; j++)
        {
          newValues[j] = values[j + 1];
        }

        values = newValues;
        encodedValuesAvailable = false;
        encodedElementAvailable = false;

        return 0;
      }
    }

    // noSuchAttribute
    return 16;
  }

  /**
   * Removes the provided value from this attribute.
   * 
   * @param value
   *          The value to remove from this attribute.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int removeValue(String value)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    ASN1OctetString valueToRemove = new ASN1OctetString(value);
    // Only the first exact match is removed. The two loops copy the values before and after it
    // into an array one shorter.
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].equals(valueToRemove))
      {
        ASN1OctetString[] newValues = new ASN1OctetString[values.length - 1];
        for (int j = 0; j < i; j++)
        {
          newValues[j] = values[j];
        }
        for (int j = i; j < newValues.length; j++)
        {
          newValues[j] = values[j + 1];
        }

        values = newValues;
        encodedValuesAvailable = false;
        encodedElementAvailable = false;

        return 0;
      }
    }

    // noSuchAttribute
    return 16;
  }

  /**
   * Removes the provided value from this attribute.
   * 
   * @param value
   *          The value to remove from this attribute.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int removeValue(byte[] value)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    ASN1OctetString valueToRemove = new ASN1OctetString(value);
    // Same removal as the other overloads: the first exact match only, or 16 when nothing matches.
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].equals(valueToRemove))
      {
        ASN1OctetString[] newValues = new ASN1OctetString[values.length - 1];
        for (int j = 0; j < i; j++)
        {
          newValues[j] = values[j];
        }
        for (int j = i; j < newValues.length; j++)
        {
          newValues[j] = values[j + 1];
        }

        values = newValues;
        encodedValuesAvailable = false;
        encodedElementAvailable = false;

        return 0;
      }
    }

    // noSuchAttribute
    return 16;
  }

  /**
   * Merges the values from the provided attribute with the set of values for
   * this attribute. Any duplicate values will be rejected and nothing will be
   * merged.
   * 
   * @param attribute
   *          The attribute whose values should be merged into this attribute.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int mergeValuesFrom(Attribute attribute)
  {
    return mergeValuesFrom(attribute, true, false);
  }

  /**
   * Merges the values from the provided attribute with the set of values for
   * this attribute.
   * 
   * @param attribute
   *          The attribute whose values should be merged into this attribute.
   * @param rejectDuplicates
   *          Whether to treat duplicate values as a constraint violation.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int mergeValuesFrom(Attribute attribute, boolean rejectDuplicates)
  {
    return mergeValuesFrom(attribute, rejectDuplicates, false);
  }

  /**
   * Merges the values from the provided attribute with the set of values for
   * this attribute.
   * 
   * @param attribute
   *          The attribute whose values should be merged into this attribute.
   * @param rejectDuplicates
   *          Whether to treat duplicate values as a constraint violation.
   * @param ignoreCase
   *          Whether to ignore value case for duplicate checking purposes.
   * @return an LDAP error code, or 0 if the operation was successful.
   */
  public int mergeValuesFrom(Attribute attribute, boolean rejectDuplicates,
      boolean ignoreCase)
  {
    // An empty source returns 0 before this attribute's values are decoded.
    ASN1OctetString[] attributeValues = attribute.getValues();
    if (attributeValues.length == 0)
    {
      return 0;
    }

    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    // All duplicates are checked before any value is merged, so a rejected merge leaves this
    // attribute unchanged.
    if (rejectDuplicates)
    {
      for (int i = 0; i < values.length; i++)
      {
        for (int j = 0; j < attributeValues.length; j++)
        {
          if ((!ignoreCase && values[i].equals(attributeValues[j]))
              || (ignoreCase && values[i].equalsIgnoreCase(attributeValues[j])))
          {
            // attributeOrValueExists
            return 20;
          }
        }
      }

      // Source values are duplicated, so later changes to the source attribute do not reach this
      // one.
      ASN1OctetString[] newValues = new ASN1OctetString[values.length
          + attributeValues.length];
      System.arraycopy(values, 0, newValues, 0, values.length);
      for (int i = 0, j = values.length; i < attributeValues.length; i++, j++)
      {
        newValues[j] = (ASN1OctetString) attributeValues[i].duplicate();
      }
      values = newValues;
      encodedValuesAvailable = false;
      encodedElementAvailable = false;

    }
    else
    {
      // addValue's result is ignored here, so duplicate values are skipped silently instead of
      // failing the merge. Values pass through their string form.
      for (int i = 0; i < attributeValues.length; i++)
      {
        addValue(attributeValues[i].stringValue(), ignoreCase);
      }
    }

    return 0;
  }

  /**
   * Decodes the ASN.1 element used to represent the values for this attribute
   * into an array of octet strings.
   */
  private void decodeValues()
  {
    // This relies on valueElement holding the encoded value set. That is the case whenever
    // decodedValuesAvailable is false, which the private constructor sets and restoreSnapshot can
    // bring back.
    ASN1Element[] elements = valueElement.getSequenceElements();
    values = new ASN1OctetString[elements.length];

    for (int i = 0; i < values.length; i++)
    {
      values[i] = elements[i].decodeAsOctetString();
    }

    decodedValuesAvailable = true;
  }

  /**
   * Creates an ASN.1 element that provides an encoded representation of this
   * attribute and its values.
   * 
   * @return An ASN.1 element that provides an encoded representation of this
   *         attribute and its values.
   */
  public ASN1Element encode()
  {
    // Both encodings are cached. The value set is rebuilt only when the values changed. The outer
    // sequence is rebuilt when either the name or the values changed, and the result is the same
    // object until the next change.
    if (!encodedElementAvailable)
    {
      if (!encodedValuesAvailable)
      {
        valueElement = new ASN1Set(values);
        encodedValuesAvailable = true;
      }

      ASN1Element[] attributeElements = new ASN1Element[] {
          new ASN1OctetString(name), valueElement };
      attributeElement = new ASN1Sequence(attributeElements);
      encodedElementAvailable = true;
    }

    return attributeElement;
  }

  /**
   * Decodes an ASN.1 element containing the set of information for this
   * attribute. The provided element must contain a sequence with two elements,
   * where the first is an octet string with an attribute name and the second is
   * a set of octet strings that constitute the values for the attribute.
   * 
   * @param attributeElement
   *          The ASN.1 element containing the encoded attribute
   *          representation.
   * @return The decoded attribute object.
   */
  public static Attribute decode(ASN1Element attributeElement)
  {
    // The element must be a sequence of at least two parts: the name, then the value set. The
    // value set is handed over undecoded, so malformed values surface only on the first read.
    ASN1Element[] elements = attributeElement.getSequenceElements();
    String name = elements[0].getStringValue();

    return new Attribute(attributeElement, name, elements[1]);
  }

  /**
   * Saves a copy of the current state for this attribute so that it can be
   * restored later.
   */
  public void takeSnapshot()
  {
    // The snapshot holds references, not copies. addValue, removeValue and the setters all install
    // new arrays and elements rather than editing the current ones, so the saved references keep
    // the old state.
    savedAttributeElement = attributeElement;
    savedValueElement = valueElement;
    savedValues = values;

    savedDecodedValuesAvailable = decodedValuesAvailable;
    savedEncodedElementAvailable = encodedElementAvailable;
    savedEncodedValuesAvailable = encodedValuesAvailable;

    savedName = name;
    savedLowerName = lowerName;

    snapshotAvailable = true;
  }

  /**
   * Restores an earlier snapshot for this attribute. If a snapshot has not been
   * saved, then this method will have no effect.
   */
  public void restoreSnapshot()
  {
    // Without an earlier takeSnapshot the state is left untouched. The call is only logged, with a
    // stack trace of the caller, at debug level.
    if (snapshotAvailable)
    {
      // Restore the attribute using the values saved in the last snapshot.
      attributeElement = savedAttributeElement;
      valueElement = savedValueElement;
      values = savedValues;

      decodedValuesAvailable = savedDecodedValuesAvailable;
      encodedElementAvailable = savedEncodedElementAvailable;
      encodedValuesAvailable = savedEncodedValuesAvailable;

      name = savedName;
      lowerName = savedLowerName;
    }
    else if (Category.LDAP.logsAtDebug())
    {
      Log.debug(Category.LDAP,
          "Attempt to restore a snapshot that had not been obtained called by "
          + Log.stackTraceToString(new Throwable()));
    }
  }

  /**
   * Retrieves a string representation of this attribute, in the form of an
   * LDIF-formatted attribute-value pair.
   * 
   * @return A string representation of this attribute.
   */
  @Override
  public String toString()
  {
    // Borrow a buffer from the pool.
    PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();

    // The text is copied out before the buffer goes back to the pool. Once released, the buffer
    // may be reused and its contents replaced.
    toStringBuffer(buffer.buffer, 0);

    String returnString = buffer.buffer.toString();
    buffer.bufferPool.releaseBuffer(buffer);
    return returnString;
  }

  /**
   * Retrieves an LDIF-formatted representation of this attribute, optionally
   * wrapping long lines.
   * 
   * @param breakColumn
   *          The column at which long lines should be broken. A value that is
   *          less than or equal to zero indicates that no wrapping should be
   *          performed.
   * @return The string representation of this attribute.
   */
  public String toString(int breakColumn)
  {
    // Borrow a buffer from the pool.
    PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();

    toStringBuffer(buffer.buffer, breakColumn);

    String returnString = buffer.buffer.toString();
    buffer.bufferPool.releaseBuffer(buffer);
    return returnString;
  }

  /**
   * Adds an LDIF-formatted representation of this attribute to the provided
   * buffer, optionally wrapping long lines.
   * 
   * @param buffer
   *          The buffer to which this attribute should be appended.
   * @param breakColumn
   *          The column at which long lines should be broken. A value that is
   *          less than or equal to zero indicates that no wrapping should be
   *          performed.
   */
  public void toStringBuffer(StringBuffer buffer, int breakColumn)
  {
    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    for (int i = 0; i < values.length; i++)
    {
      // Each value is built in its own pooled buffer, which is released at the end of the loop.
      PooledStringBuffer buffer2 = StringBufferPool.getBufferPool()
          .getBuffer();

      // Base64-encode this value if it cannot be written as-is in LDIF.
      byte[] valueBytes = values[i].getValueArray();
      if (needsBase64Encoding(valueBytes))
      {
        buffer2.buffer.append(name);
        buffer2.buffer.append(":: ");
        buffer2.buffer.append(Base64.encode(valueBytes));
      }
      else
      {
        buffer2.buffer.append(name);
        buffer2.buffer.append(": ");
        buffer2.buffer.append(new String(valueBytes));
      }

      // Zero or a negative column writes each value on a single line.
      if (breakColumn <= 0)
      {
        buffer.append(buffer2.buffer.toString());
        buffer.append(Constants.EOL);
      }
      else
      {
        String valueString = buffer2.buffer.toString();

        // Continuation lines start with a single space.
        String spaceString = "";
        // Wrapping example with breakColumn 10 and the line "cn: abcdefghijkl" (16 chars). The
        // first pass writes 10 chars, "cn: abcdef". Later passes reserve one column for the
        // leading space, so the next line is " ghijkl" (1 + 6). The update clause switches both
        // variables only after the first line.
        for (int startPos = 0, numSpaces = 0;
            startPos < valueString.length();
            numSpaces = 1, spaceString = " ")
        {
          // The last piece may be shorter than the column width. Math.min keeps substring within
          // the string's length.
          int numChars = Math.min(valueString.length() - startPos,
              Math.max(1, breakColumn - numSpaces));
          buffer.append(spaceString);
          buffer.append(valueString.substring(startPos, startPos + numChars));
          buffer.append(Constants.EOL);
          startPos += numChars;
        }
      }

      buffer2.bufferPool.releaseBuffer(buffer2);
    }
  }

  /**
   * Determines whether the provided value should be base64-encoded before
   * including it in an LDIF representation.
   * 
   * @param valueBytes
   *          The byte array containing the value to be examined.
   * @return <CODE>true</CODE> if the value should be base64-encoded, or
   *         <CODE>false</CODE> if not.
   */
  public static boolean needsBase64Encoding(byte[] valueBytes)
  {
    // If the value is null or empty, then it doesn't need base64 encoding.
    if (valueBytes == null)
    {
      return false;
    }

    int length = valueBytes.length;
    if (length == 0)
    {
      return false;
    }

    // If the first byte of the value is a space, a colon, or a less-than
    // sign, then the value must be base64-encoded.
    switch (valueBytes[0])
    {
    case ' ':
    case ':':
    case '<':
      return true;
    }

    // If the value ends with a space, then it needs to be base64-encoded.
    if ((length > 1) && (valueBytes[length - 1] == ' '))
    {
      return true;
    }

    // If the value contains any non-ASCII bytes or any NUL, CR, or
    // LF bytes, then it needs to be base64-encoded.
    for (byte b : valueBytes)
    {
      // Java bytes are signed, so every byte from 0x80 up reads as negative and is caught by b <
      // 0.
      if (b > (byte) 0x7F || b < 0)
      {
        return true;
      }

      switch (b)
      {
      case 0:
      case 10:
      case 13:
        return true;
      }
    }

    return false;
  }

  /**
   * Retrieves an LDIF-formatted representation of this attribute, optionally
   * indenting it and wrapping at the provided column.
   * 
   * @param indent
   *          The number of spaces to prepend to each line. A value less than
   *          one indicates no indenting.
   * @param breakColumn
   *          The column at which to break long lines, if wrapping is enabled.
   *          A value less than one indicates that no wrapping should be
   *          performed.
   * @return The string representation of this attribute.
   */
  public String[] toString(int indent, int breakColumn)
  {
    String indentStr = "";
    // Zero or a negative indent leaves indentStr empty.
    if (indent > 0)
    {
      PooledStringBuffer buffer = StringBufferPool.getBufferPool()
          .getBuffer();
      for (int i = 0; i < indent; i++)
      {
        buffer.buffer.append(" ");
      }
      indentStr = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }

    if (!decodedValuesAvailable)
    {
      decodeValues();
    }

    // The lines collect in a pooled vector. They are copied into the returned array before the
    // vector goes back to the pool.
    PooledVector vector = VectorPool.getVectorPool().getVector();
    for (int i = 0; i < values.length; i++)
    {
      PooledStringBuffer buffer = StringBufferPool.getBufferPool()
          .getBuffer();
      byte[] valueBytes = values[i].getValueArray();

      // Start at the beginning and iterate until we reach the end or we find
      // something that indicates using base64-encoding.
      boolean encode64 = false;
      // This inline scan makes the same choice as needsBase64Encoding. A one-space value is caught
      // here by the trailing-space check. Leading space, ":" and "<" are checked only at j == 0,
      // while NUL, LF and CR are rejected at any position.
      if (valueBytes.length == 0)
      {
        encode64 = false;
      }
      else if (valueBytes[valueBytes.length - 1] == ((byte) 32))
      {
        encode64 = true;
      }
      else
      {
        for (int j = 0; j < valueBytes.length; j++)
        {
          // Masking with 0x80 tests the high bit, so any non-ASCII byte forces base64.
          if ((valueBytes[j] & 0x80) != 0)
          {
            encode64 = true;
            break;
          }
          else if (j == 0)
          {
            switch (valueBytes[j])
            {
            case 0:
            case 10:
            case 13:
            case 32:
            case 58:
            case 60:
              encode64 = true;
              break;
            }

            if (encode64)
            {
              break;
            }
          }
          else
          {
            switch (valueBytes[j])
            {
            case 0:
            case 10:
            case 13:
              encode64 = true;
              break;
            }
            if (encode64)
            {
              break;
            }
          }
        }
      }

      // Base64-encode this value if it cannot be written as-is in LDIF.
      if (encode64)
      {
        buffer.buffer.append(name);
        buffer.buffer.append(":: ");
        buffer.buffer.append(Base64.encode(valueBytes));
      }
      else
      {
        buffer.buffer.append(name);
        buffer.buffer.append(": ");
        buffer.buffer.append(new String(valueBytes));
      }

      if (breakColumn <= 0)
      {
        vector.vector.addElement(indentStr + buffer.buffer.toString());
      }
      else
      {
        String valueString = buffer.buffer.toString();

        // Continuation lines start with a single space.
        String spaceString = "";
        // This uses the same wrapping rule as toStringBuffer, but each piece becomes its own array
        // element instead of being followed by EOL. With an indent, every piece, continuation
        // lines included, is prefixed by indentStr.
        for (int startPos = 0, numSpaces = 0;
            startPos < valueString.length();
            numSpaces = 1, spaceString = " ")
        {
          int numChars = Math.min(valueString.length() - startPos,
              Math.max(1, breakColumn - numSpaces));
          vector.vector.addElement(indentStr
              + spaceString
              + valueString.substring(startPos, startPos + numChars));
          startPos += numChars;
        }
      }

      buffer.bufferPool.releaseBuffer(buffer);
    }

    String[] lines = new String[vector.vector.size()];
    vector.vector.toArray(lines);
    vector.vectorPool.releaseVector(vector);

    return lines;
  }

  /**
   * Creates a duplicate of this attribute. The duplicate attribute will have
   * its own copies of any modifiable elements.
   * 
   * @return A duplicate of this attribute.
   */
  public Attribute duplicate()
  {
    // The value bytes are copied, so the duplicate shares no arrays with this attribute. The
    // duplicate is built from name alone, so it is parsed again by setNameAndSyntax and starts
    // with no encodings.
    ASN1OctetString[] theValues = getValues();
    byte[][] newValues = (byte[][]) null;

    if (theValues != null)
    {
      newValues = new byte[theValues.length][];
      for (int i = 0; i < theValues.length; i++)
      {
        byte[] value = theValues[i].getValueArray();
        newValues[i] = new byte[value.length];

        System.arraycopy(value, 0, newValues[i], 0, value.length);
      }
    }

    return new Attribute(name, newValues);
  }

  /**
   * Determines whether this attribute contains one of the specified string
   * values.
   * 
   * @param stringValues
   *          The set of values to use in the determination.
   * @param ldapError
   *          An LDAP error object that can optionally be used to hold
   *          information about the error.
   * 
   * @return <CODE>true</CODE> if this attribute contains one of the given
   *         values, or <CODE>false</CODE> if not.
   */
  public boolean containsOneOf(String[] stringValues,
      com.sun.directory.proxy.server.LDAPError ldapError)
  {
    // Matching ignores case. The first match sets error 20 and stops the search.
    String[] attrValues = getStringValues();

    for (int j = 0; j < stringValues.length; j++)
    {
      for (int h = 0; h < attrValues.length; h++)
      {
        if (stringValues[j].compareToIgnoreCase(attrValues[h]) == 0)
        {
          if (ldapError != null)
          {
            // attributeOrValueExists
            ldapError.errorCode = LDAPResultCode.ATTRIBUTE_OR_VALUE_EXISTS;
            ldapError.errorMessage = "Attribute value " + stringValues[j]
                + " already exists for attribute " + getName() + ".";
          }
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Determines whether this attribute contains all of the specified string
   * values.
   * 
   * @param stringValues
   *          The set of values to use in the determination.
   * @param ldapError
   *          An LDAP error object that can optionally be used to hold
   *          information about the error.
   * 
   * @return <CODE>true</CODE> if this attribute contains all of the given
   *         values, or <CODE>false</CODE> if not.
   */
  public boolean containsAllOf(String[] stringValues,
      LDAPError ldapError)
  {
    // Every requested value must match some current value, ignoring case. The first missing one
    // sets error 16.
    String[] attrValues = getStringValues();

    for (int j = 0; j < stringValues.length; j++)
    {
      boolean found = false;
      for (int h = 0; h < attrValues.length; h++)
      {
        if (stringValues[j].compareToIgnoreCase(attrValues[h]) == 0)
        {
          found = true;
          break;
        }
      }

      if (!found)
      {
        if (ldapError != null)
        {
          // noSuchAttribute
          ldapError.errorCode = LDAPResultCode.NO_SUCH_ATTRIBUTE;
          ldapError.errorMessage = "Attribute " + getName() + " not found.";
        }

        return false;
      }
    }

    return true;
  }

  /**
   * Normalizes the provided array of attribute names (i.e., ensures that they
   * are all in lowercase). If the array contains any duplicates, then they will
   * be removed.
   * 
   * @param attributeNames
   *          The input array containing the attribute names to normalize. Note
   *          that elements of this array must not be <code>null</code>.
   * @return The normalized array of attribute names, or <code>null</code> if
   *         no such names were provided.
   */
  public static String[] normalizeAttributeNames(String[] attributeNames)
  {
    return normalizeAttributeNames(attributeNames, null);
  }

  /**
   * Normalizes the provided array of attribute names, using the schema's
   * canonical names if a schema is given and lowercase names otherwise. If the
   * array contains any duplicates, then they will be removed.
   * 
   * @param attributeNames
   *          The input array containing the attribute names to normalize. Note
   *          that elements of this array must not be <code>null</code>.
   * @param schema
   *          The schema to use to normalize names, or <code>null</code>.
   * @return The normalized array of attribute names, or <code>null</code> if
   *         no such names were provided.
   */
  public static String[] normalizeAttributeNames(String[] attributeNames,
      LDAPSchema schema)
  {
    if (attributeNames == null)
    {
      return null;
    }

    LinkedList<String> canonicalAttrNames = new LinkedList<String>();
    String canonicalAttrName = null;
    // The first occurrence fixes the order. ["CN", "sn", "cn"] gives ["cn", "sn"] without a
    // schema. Any null element would fail in toLowerCase.
    for (String attributeName : attributeNames)
    {
      if (schema != null)
      {
        canonicalAttrName = schema.getCanonicalAttributeName(attributeName);
      }
      else
      {
        canonicalAttrName = attributeName.toLowerCase();
      }
      if (!canonicalAttrNames.contains(canonicalAttrName))
      {
        canonicalAttrNames.add(canonicalAttrName);
      }
    }

    // Input that yields no names returns null, never an empty array, so callers must handle null
    // for an empty request.
    if (!canonicalAttrNames.isEmpty())
    {
      return canonicalAttrNames.toArray(new String[canonicalAttrNames.size()]);
    }
    else
    {
      return null;
    }
  }

  /**
   * Normalize an attribute name.
   * 
   * @param attributeName
   *          The attribute name to normalize.
   * @param schema
   *          The schema providing the canonical name, or <code>null</code> to
   *          just lowercase the name.
   * @return The normalized name, or <code>null</code> if the given name is
   *         <code>null</code>.
   */
  public static String normalizeAttributeName(String attributeName,
      LDAPSchema schema)
  {
    if (attributeName == null)
    {
      return null;
    }
    // Without a schema only the case is normalized, so aliases of the same attribute stay
    // distinct.
    if (schema == null)
    {
      return attributeName.toLowerCase();
    }
    else
    {
      return schema.getCanonicalAttributeName(attributeName);
    }
  }

  /**
   * Determines whether this attribute contains the specified string value,
   * ignoring case.
   * 
   * @param attrValueToCompare
   *          The value to use in the determination.
   * 
   * @return <CODE>true</CODE> if this attribute contains the given value, or
   *         <CODE>false</CODE> if not.
   */
  public boolean contains(String attrValueToCompare)
  {
    String[] attrValues = getStringValues();

    for (String attrValue : attrValues)
    {
      // Matching uses the string form of each value and ignores case.
      if (attrValueToCompare.compareToIgnoreCase(attrValue) == 0)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Helper method to determine if this attribute is encrypted.
   * 
   * @return boolean true/false
   */
  public boolean isEncrypted()
  {
    // A null list means no attribute counts as encrypted. Names are matched ignoring case.
    String[] encryptedAttributes = Constants.DEFAULT_ENCRYPTED_ATTRIBUTES;

    if (encryptedAttributes == null)
    {
      return false;
    }

    for (int i = 0; i < encryptedAttributes.length; i++)
    {
      if (this.getName().equalsIgnoreCase(encryptedAttributes[i]))
      {
        // This is an encrypted attribute.
        return true;
      }
    }

    // This is not an encrypted attribute
    return false;
  }

  /**
   * Apply a modification to this attribute.
   * 
   * @param modification
   *          Modification to apply to this attribute.
   * @param check
   *          true if the validity of the Modification has to be checked.
   *          Example : check the duplicate value for an add modification.
   * @param ldapError
   *          An LDAP error object that can optionally be used to hold
   *          information about the error.
   * 
   * @return an LDAP error code, or 0 if the modification was applied with no
   *         errors.
   */
  public int applyModification(Modification modification, boolean check,
                                     LDAPError ldapError)
  {
    // The modification type decides the branch: 1 deletes, 0 adds, and any other value replaces.
    // All comparisons use the string form of the values and ignore case. Each branch ends by
    // calling setValues, which drops the cached encodings.
    int modType = modification.getModificationType();
    if (modType == Modification.MOD_TYPE_DELETE) // Delete
    {
      String[] modValues = modification.getAttribute().getStringValues();
      // A delete without values removes every value of this attribute.
      if (modValues.length == 0)
      {
        this.setValues(NO_VALUES);
      }
      else
      {
        String[] thisValues = getStringValues();
        LinkedList<String> newValues = new LinkedList<String>();
        LinkedList<String> deletedValues = null;  // when 'check' is false
        if (check)
        {
          deletedValues = new LinkedList<String>();
        }
        // With check set, every requested value must already exist. Otherwise the method returns
        // 16 before anything is changed. Deleting "A" from ["a", "b"] leaves ["b"].
        if (check)
        {
          boolean found;
          for (String modValue : modValues)
          {
            found = false;
            for (String value : thisValues)
            {
              if (value.equalsIgnoreCase(modValue))
              {
                found = true;
                deletedValues.add(value);
                break;
              }
            }
            if (!found)
            {
              if (ldapError != null)
              {
                ldapError.errorMessage = "Attribute "
                    + modification.getAttribute().getLowerName()
                    + " not found.";
                // noSuchAttribute
                ldapError.errorCode = LDAPResultCode.NO_SUCH_ATTRIBUTE;
              }
              return 16;
            }
          }
          // Keep only the values that are not being deleted.
          for (String value : thisValues)
          {
            boolean deleted = false;
            for (String deletedValue : deletedValues)
            {
              if (value.equalsIgnoreCase(deletedValue))
              {
                deleted = true;
                break;
              }
            }
            if (!deleted)
            {
              newValues.add(value);
            }
          }
        }
        else
        {
          // Keep only the values that are not being deleted.
          for (String value : thisValues)
          {
            boolean deleted = false;
            for (String deletedValue : modValues)
            {
              if (value.equalsIgnoreCase(deletedValue))
              {
                deleted = true;
                break;
              }
            }
            if (!deleted)
            {
              newValues.add(value);
            }
          }
        }
        if (newValues.size() != 0)
        {
          this.setValues(newValues.toArray(new String[newValues.size()]));
        }
        else
        {
          this.setValues(NO_VALUES);
        }
      }
    }
    else // Add or Replace
    {
      LinkedList<String> newValues = new LinkedList<String>();
      LinkedList<String> noDupMods = null; // when 'check' is false
      if (check)
      {
        noDupMods = new LinkedList<String>();
      }
      // Add keeps the current values, while replace starts from an empty list. With check set, the
      // lowercased current values seed the duplicate set, so adding "CN" to ["cn"] returns 20.
      if (modType == Modification.MOD_TYPE_ADD) // The modification is "Add Attribute"
      {
        // Keep the original values; remember them only if duplicates have to
        // be checked.
        for (String value : getStringValues())
        {
          newValues.add(value);
          if (check)
          {
            noDupMods.add(value.toLowerCase());
          }
        }
      }
      for (String value : modification.getAttribute().getStringValues())
      {
        String lowerValue = value.toLowerCase();
        // Duplicate checking only when 'check' is true.
        if (check)
        {
          // Duplicates within the modification itself are caught as well, because each accepted
          // value is added to noDupMods.
          if (noDupMods.contains(lowerValue))
          {
            // Duplicate
            if (ldapError != null)
            {
              ldapError.errorMessage = "Attribute value "
                  + value
                  + " already exists for attribute "
                  + modification.getAttribute().getLowerName() + ".";
              // attributeOrValueExists
              ldapError.errorCode = LDAPResultCode.ATTRIBUTE_OR_VALUE_EXISTS;
            }
            return 20;
          }
          else
          {
            noDupMods.add(lowerValue);
            newValues.add(value);
          }
        }
        else
        // No duplicate checking.
        {
          // Without check, duplicates are kept as they come.
          newValues.add(value);
        }
      }
      // A replace with no values leaves the attribute empty.
      if (newValues.size() != 0)
      {
        this.setValues(newValues.toArray(new String[newValues.size()]));
      }
      else
      {
        this.setValues(NO_VALUES);
      }
    }
    return 0;
  }

  /**
   * Set the name and syntax for the attribute after parsing.
   * 
   * @param name
   *          The attribute name, possibly followed by options such as
   *          ";binary".
   */
  private void setNameAndSyntax(String name)
  {
    // Only the last ";"-separated option is examined. "userCertificate;binary" gives name
    // "userCertificate" and syntax 2. "cn;lang-en" and "x;binary;lang-en" keep the whole string as
    // the name with syntax 0. A name without ";" is stored as given, and syntax keeps its previous
    // value, which is zero for a new object.
    String[] nameParts = name.split(";");
    if (nameParts != null && nameParts.length > 1)
    {
      String syntaxStr = nameParts[nameParts.length -1];
      if ("binary".equalsIgnoreCase(syntaxStr))
      {
        this.name = nameParts[0];
        syntax = 2;
      }
      else
      {
        this.name = name;
        syntax = 0;
      }
    }
    else
    {
      this.name = name;
    }
  }
}

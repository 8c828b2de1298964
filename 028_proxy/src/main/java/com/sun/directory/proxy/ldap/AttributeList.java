package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.LDAPError;

import java.util.LinkedList;

/**
 * Class used wrap a list of LDAP Attribute objects.  It will track whether
 * the list of attributes has been modified, or some attribute in the list has
 * been modified.  It will discard the old encoded version in either of those
 * situations, and instead use the modified attributes to create the encoded
 * version.  Note that changes to attribute values will not be immediately
 * reflected in the response.  Instead, this will need to be triggered by a
 * call to indicateAttributeUpdated().
 *
 */
public class AttributeList {

    public static final Attribute[] NO_ATTRIBUTES = new Attribute[0];

    /**
     * ASN1 element sequence representing the list of attributes in its encoded form.
     */
    ASN1Element listElement;

    /**
     * List of attributes in the list.
     */
    Attribute[] attributes;

    /**
     * List of attribute names, in their canonical form.
     */
    private String[] attributeNames = null;

    /**
     * Indicates whether the list of decoded attributes is up-to-date with
     * respect to its encoded form.
     */
    boolean decodedAttributesAvailable;

    /**
     * Indicates whether the ASN1 element representing the entire list is
     * up-to-date with respect to the decoded attributes.
     */
    boolean encodedAttributesAvailable;

    /**
     * Indicates whether the snapshot support has been enabled for
     * AttributeList.
     */
    boolean snapshotAvailable;

    /**
     * Snapshot of the list in its encoded form.
     */
    ASN1Element savedListElement;

    /**
     * Snapshot of the list in its decoded form.
     */
    Attribute[] savedAttributes;

    /**
     * Snapshot flag indicating whether the list of decoded attributes is
     * up-to-date with respect to the encoded form.
     */
    boolean savedDecodedAttributesAvailable;

    /**
     * Snapshot flag indicating whether the encoded form of the list is
     * up-to-date with respect to the decoded attributes.
     */
    boolean savedEncodedAttributesAvailable;

    /**
     * Creates a new empty attribute list.
     */
    public AttributeList()
    {
        // An empty list counts as decoded but not encoded, so encode() builds an empty sequence
        // when first asked.
        attributes = NO_ATTRIBUTES;
        decodedAttributesAvailable = true;
        encodedAttributesAvailable = false;
        listElement = null;
        snapshotAvailable = false;
    }

    /**
     * Creates a new attribute list with the provided attributes in it.
     */
    public AttributeList(Attribute[] theAttributes)
    {
        // A null array is stored as the shared empty array, so the attributes field is never null
        // once decoded.
        if (theAttributes == null)
        {
            attributes = NO_ATTRIBUTES;
        }
        else
        {
            attributes = theAttributes;
        }

        decodedAttributesAvailable = true;
        encodedAttributesAvailable = false;
        listElement = null;
        snapshotAvailable = false;
    }

    /**
     * Creates a new attribute list with the provided encoded element.  The
     * attribute list will be decoded only as needed.  This method is only
     * accessible from within this class.
     */
    private AttributeList(ASN1Element element)
    {
        // Decoding is deferred; attributes stays null until the first accessor calls
        // decodeAttributes().
        listElement = element;

        decodedAttributesAvailable = false;
        encodedAttributesAvailable = true;
        attributes = null;
        snapshotAvailable = false;
    }

    /**
     * Retrieves the list of attributes in the attribute list, decoding them
     * if necessary.
     */
    public Attribute[] getAttributes()
    {
        if (! decodedAttributesAvailable)
        {
            decodeAttributes();
        }

        return attributes;
    }

    /**
     * Retrieves a list of attribute names in the attribute list, in their
     * canonical form.
     */
    public String[] getAttributeNames()
    {
        // The names are cached; every path that changes membership resets them to null,
        // restoreSnapshot() included.
        if (attributeNames == null)
        {
            Attribute[] myattributes = getAttributes();

            int pos = 0;
            attributeNames = new String[myattributes.length];
            for (Attribute attribute : myattributes) {
                attributeNames[pos++] = attribute.getName();
            }
        }
        return attributeNames;
    }

    /**
     * Replaces the attributes that are currently defined in this attribute
     * list with the provided set of attributes.
     */
    public void setAttributes(Attribute[] theAttributes)
    {
        if (theAttributes == null)
        {
            attributes = NO_ATTRIBUTES;
        }
        else
        {
            attributes = theAttributes;
        }

        decodedAttributesAvailable = true;
        encodedAttributesAvailable = false;
        attributeNames = null;

        if (listElement != null)
        {
            listElement = null;
        }
    }

    /**
     * Indicates whether the attribute list includes the specified attribute.
     */
    public boolean hasAttribute(String name)
    {
        if (! decodedAttributesAvailable)
        {
            decodeAttributes();
        }

        String lowerName = name.toLowerCase();
        for (int i = 0; i < attributes.length; i++)
        {
            // The name is lowered once per call and compared with each attribute's stored
            // lower-case name.
            if (lowerName.equals(attributes[i].getLowerName()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Retrieves the specified attribute from the attribute list.
     */
    public Attribute getAttribute(String name)
    {
        // A null name gives null, unlike hasAttribute() and removeAttribute(), which call
        // toLowerCase() on it directly.
        if (name == null)
        {
            return null;
        }

        if (! decodedAttributesAvailable)
        {
            decodeAttributes();
        }

        String lowerName = name.toLowerCase();
        Attribute optionMatch = null;
        for (int i = 0; i < attributes.length; i++)
        {
            if (lowerName.equals(attributes[i].getLowerName()))
            {
                return attributes[i];
            }
            // also match an attribute carrying options, e.g. "cn;lang-en" for "cn"
            else if (optionMatch == null &&
                     attributes[i].getLowerName().indexOf(';') > 0 &&
                     attributes[i].getLowerName().startsWith(lowerName + ';'))
            {
                optionMatch = attributes[i];
            }
        }

        return optionMatch;
    }

    /**
     * Adds the provided attribute to the attribute list.
     */
    public int addAttribute(Attribute theAttribute)
    {
        return (addAttribute(theAttribute, true, false));
    }

    /**
     * Adds the provided attribute to the attribute list.
     */
    public int addAttribute(Attribute theAttribute,
                            boolean rejectDuplicateValues)
    {
        return (addAttribute(theAttribute, rejectDuplicateValues, false));
    }

    /**
     * Adds the provided attribute to the attribute list.
     */
    public int addAttribute(Attribute theAttribute,
                            boolean rejectDuplicateValues,
                            boolean isCaseInsensitive)
    {
        if (! decodedAttributesAvailable)
        {
            decodeAttributes();
        }

        for (int i = 0; i < attributes.length; i++)
        {
            // Names are compared exactly in lower case, so an attribute with options such as
            // "cn;lang-en" is kept apart from "cn".
            if (attributes[i].getLowerName().equals(
                                                theAttribute.getLowerName()))
            {
                int resultCode =
                     attributes[i].mergeValuesFrom(theAttribute,
                                                   rejectDuplicateValues,
                                                   isCaseInsensitive);
                if (resultCode == LDAPResultCode.SUCCESS)
                {
                    // The merged attribute changed in place, so its own cached encodings must be
                    // dropped as well as the list encoding.
                    attributes[i].encodedValuesAvailable = false;
                    attributes[i].encodedElementAvailable = false;
                    if (listElement != null)
                    {
                        listElement = null;
                    }
                    encodedAttributesAvailable = false;
                }

                // A failed merge leaves the list encoding valid and is returned as is; only
                // SUCCESS clears the caches.
                return resultCode;
            }
        }

        // The array is copied, not grown in place, so an array handed out earlier by
        // getAttributes() is left unchanged.
        Attribute[] newAttributes = new Attribute[attributes.length + 1];
        System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
        newAttributes[attributes.length] = theAttribute;

        attributes = newAttributes;
        if (listElement != null)
        {
            listElement = null;
        }
        encodedAttributesAvailable = false;
        // The cached names are cleared only when an attribute is added; a merge into an existing
        // one keeps the same names.
        attributeNames = null;

        return LDAPResultCode.SUCCESS;
    }

    /**
     * Removes the specified attribute from the attribute list.
     */
    public int removeAttribute(String name)
    {
        if (! decodedAttributesAvailable)
        {
            decodeAttributes();
        }

        String lowerName = name.toLowerCase();
        for (int i = 0; i < attributes.length; i++)
        {
            if (lowerName.equals(attributes[i].getLowerName()))
            {
                // Only the first attribute whose lower-case name matches exactly is removed;
                // option variants are left in place.
                Attribute[] newAttributes =
                     new Attribute[attributes.length - 1];

                for (int j = 0; j < i; j++)
                {
                    newAttributes[j] = attributes[j];
                }

                for (int j=i; j < newAttributes.length; j++)
                {
                    newAttributes[j] = attributes[j+1];
                }

                attributes = newAttributes;
                if (listElement != null)
                {
                    listElement = null;
                }
                encodedAttributesAvailable = false;
                attributeNames= null;

                return LDAPResultCode.SUCCESS;
            }
        }

        // An unknown name leaves the list and its caches untouched.
        return LDAPResultCode.NO_SUCH_ATTRIBUTE;
    }


    /**
     * Applies the provided modification to the attribute list.
     */
    public int applyModification(Modification theMod, boolean check,
                                 LDAPError ldapError)
    {
        // The lookup goes through getAttribute(), so a modification of "cn" can land on an option
        // variant such as "cn;lang-en" when the list holds no plain "cn".
        Attribute theAttribute = getAttribute(
                theMod.getAttribute().getLowerName());
        if (theAttribute != null)
        {
            return theAttribute.applyModification(theMod, check, ldapError);
        }

        // 1 is the delete modification type
        if (theMod.getModificationType() != Modification.MOD_TYPE_DELETE)
        {
            // Any type other than delete creates the attribute when it is missing, so add and
            // replace act alike on a new attribute.
            theAttribute = new Attribute(theMod.getAttribute().getLowerName());
            int result = theAttribute.applyModification(theMod, check, ldapError);
            if (result != LDAPResultCode.SUCCESS)
            {
                // When check is false, a failed modification on a new attribute is ignored and
                // SUCCESS is returned.
                if (check) {
                    return result;
                }
            }
            else
            {
                // The attribute is added with duplicates allowed, since its values have already
                // been checked by applyModification.
                addAttribute(theAttribute, false);
            }
        }
        else
        {
            // Deleting a missing attribute succeeds silently unless check is set.
            if (check)
            {
                if (ldapError != null)
                {
                    ldapError.errorMessage =
                        "Attribute " + theMod.getAttribute().getLowerName() +
                        " not found.";
                    ldapError.errorCode = LDAPResultCode.NO_SUCH_ATTRIBUTE;
                }
                return LDAPResultCode.NO_SUCH_ATTRIBUTE;
            }
        }
        return LDAPResultCode.SUCCESS;
    }

    /**
     * Applies the provided modifications to the attribute list.
     */
    public int applyModifications(LinkedList<Modification> theMods, boolean check,
                                  LDAPError ldapError)
    {
        //handle modifications one at a time
        AttributeList dupList = this.duplicate();
        for (Modification theMod : theMods) {
            // Changes go to a duplicate, so a failing modification leaves this list as it was;
            // earlier modifications in the batch are thrown away with the copy.
            int result = dupList.applyModification(theMod, check, ldapError);
            if (result != LDAPResultCode.SUCCESS) {
                return result;
            }
        }
        // Only now, after every modification has succeeded, is this list replaced, which also
        // clears its encoding and name cache.
        setAttributes(dupList.getAttributes());
        return LDAPResultCode.SUCCESS;
    }


    /**
     * Indicates that the values for one of the attributes have been updated
     * so the old encoded value is no longer valid.
     */
    public void indicateAttributeUpdated(String attributeName)
    {
        // The name is not used; the whole list encoding is dropped whatever attribute changed.
        if (listElement != null)
        {
            listElement = null;
        }

        encodedAttributesAvailable = false;
    }

    /**
     * Retrieves the number of attributes in the attribute list.
     */
    public int size()
    {
        if (! decodedAttributesAvailable)
        {
            decodeAttributes();
        }

        return attributes.length;
    }

    /**
     * Decodes the encoded representation of the attribute list to create
     * the corresponding list of Attribute objects.
     */
    private void decodeAttributes()
    {
        // Only reached when the list was built from an encoded element, so listElement is not null
        // here.
        ASN1Element[] elements = listElement.getSequenceElements();
        attributes = new Attribute[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            // Each element is decoded on its own; an empty sequence yields an empty array, not
            // null.
            attributes[i] = Attribute.decode(elements[i]);
        }
        decodedAttributesAvailable = true;
    }

    /**
     * Encodes the attribute list into its ASN1 element form.
     */
    public ASN1Element encode()
    {
        if (! encodedAttributesAvailable)
        {
            // Each attribute encodes itself, so attributes changed in place are picked up here
            // only once encodedAttributesAvailable has been cleared, for example by
            // indicateAttributeUpdated().
            ASN1Element[] elements = new ASN1Element[attributes.length];
            for (int i = 0; i < attributes.length; i++)
            {
                elements[i] = attributes[i].encode();
            }
            // The encoded flag is left false, so every later call re-encodes and builds a new
            // sequence until the list is decoded again.
            listElement = new ASN1Sequence(elements);
        }

        return listElement;
    }

    /**
     * Creates a new attribute list from the provided encoded element.
     */
    public static AttributeList decode(ASN1Element element)
    {
        return new AttributeList(element);
    }

    /**
     * Returns a duplicate of this attribute list.
     */
  public AttributeList duplicate()
  {
    Attribute[] thisAttributes = getAttributes();
    // An empty list yields a fresh empty list, not one that shares NO_ATTRIBUTES through the array
    // constructor.
    if (thisAttributes.length == 0)
    {
      return new AttributeList();
    }

    Attribute[] theAttributes = new Attribute[thisAttributes.length];
    for (int i = 0; i < thisAttributes.length; i++)
    {
      // Each attribute is duplicated, so changes to the copy do not reach this list.
      theAttributes[i] = thisAttributes[i].duplicate();
    }

    return new AttributeList(theAttributes);
  }

    /**
     * Prepare for future rollback
     */
    public void takeSnapshot()
    {
        // Only references are saved; the attribute objects keep their own snapshots through
        // takeSnapshot() below.
        savedListElement = listElement;
        savedAttributes = attributes;
        savedDecodedAttributesAvailable = decodedAttributesAvailable;
        savedEncodedAttributesAvailable = encodedAttributesAvailable;
        // A list built from an encoded element and never decoded has a null array, so there are no
        // attributes to snapshot.
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                attributes[i].takeSnapshot();
            }
        }
        snapshotAvailable = true;
    }

    /**
     * Rollback, if takeSnapshot() has been called
     */
    public void restoreSnapshot()
    {
        if(snapshotAvailable)
        {
            // The array in place at snapshot time comes back, so attributes added after the
            // snapshot disappear, while those still in it roll back their own state.
            listElement = savedListElement;
            attributes = savedAttributes;
            attributeNames = null;
            decodedAttributesAvailable = savedDecodedAttributesAvailable;
            encodedAttributesAvailable = savedEncodedAttributesAvailable;
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    attributes[i].restoreSnapshot();
                }
            }
        }
        else
        {
            // Without a prior snapshot nothing changes; the caller's stack is logged only at debug
            // level.
            if (Category.LDAP.logsAtDebug()) {Log.debug(Category.LDAP,
                "Attempt to restore a snapshot that had not been obtained called by " +
                Log.stackTraceToString(new Throwable()));}
        }
   }

}

package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * PropertyDefinition encapsulates information about a property in LDAP,
 * as well as how to build a RuntimeObject/SimpleValue value.
 *
 * It allows to hide property details related to the underlying LDAP
 * storage mechanism. In particular, it contains the LDAP attribute name
 * and the name of the LDAP entry associated with the property (to be built
 * using the LDAP-name template and the entity values). This knowledge is
 * used to map a property to its underlying LDAP representation when
 * manipulating entities.
 *
 */
public abstract class SimplePropertyDefinition extends AbstractPropertyDefinition {
    /** The DN tempate */
    private String ldapNameTemplate;

    /** The DN templates */
    private String[] ldapNameTemplates;

    /**
     * Constructor.
     * @param name the name of the property
     * @param options the options
     * @param ldapNameTemplates the LDAP name templates
     * @param ldapAttributeName the LDAP attribute name
     * @param suitableVersions The versions.
     */
    public SimplePropertyDefinition(
        String name,
        PropertyOptionSet options,
        String[] ldapNameTemplates,
        String ldapAttributeName,
        SuitableVersions suitableVersions) {

        super(name, options, ldapAttributeName, suitableVersions);

        // we have a list of possible templates but we will keep only the first
        // one as the reference
        // However we keep tha list because when we have to build the value for
        // write operation we have to know all the templates in order to add
        // operation(s) for each LDAP attribute for each of these DN.
        if (ldapNameTemplates != null && ldapNameTemplates.length > 0) {
            // All templates are kept for writes; only the first one is used when reading or
            // reporting the mapping.
            this.ldapNameTemplates = ldapNameTemplates;
            this.ldapNameTemplate = ldapNameTemplates[0];
        } else {
            // With no template the array still holds one null entry, so the write loop below runs
            // once and maps the attribute under getLdapName(entity, null).
            this.ldapNameTemplates = new String[]{null};
            this.ldapNameTemplate = null;
        }
    }

    /**
     * Build a runtime object based on LDAP attributes.
     * It is used by the EntityReader to build the value for a requested property.
     * @param entity the related entity
     * @param ldapAttributes a <code>Map</code> from <code>DN</code> to a set of
     *                       <code>Attributes</code>
     * @return a property value or <code>null</code> if no suitable LDAP attribute has been found
     */
    public Object createValueFromLdapAttributes(Entity entity, Map ldapAttributes)
        throws PropertyException {

        // Reads look only under the DN built from the first template, even when several templates
        // are configured.
        DN dn = getLdapName(entity, this.ldapNameTemplate);
        Attribute attribute = getLdapAttributeFromMapping(dn, ldapAttributeName, ldapAttributes);
        if (attribute != null) {
            // An attribute that is present but has no values is treated as absent.
            if (attribute.size() == 0) {
                return null;
            }
            try {
                // set value(s)
                if (isOptionSet(PropertyOption.MULTI_VALUED)) {
                    Set values = new HashSet();
                    for (int i=0;  i < attribute.size(); i++) {
                        Object value = decodeValue(entity, (String)attribute.get(i));
                        values.add(value);
                    }
                    return values;
                } else if (isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
                    ArrayList values = new ArrayList();
                    for (int i=0;  i < attribute.size(); i++) {
                        Object value = decodeValue(entity, (String)attribute.get(i));
                        // Each stored value has the form "position:value", with a 1-based
                        // position, e.g. "2:foo" is placed at index 1 as "foo".
                        int separatorPos = ((String)value).indexOf(":");
                        String posString;
                        String val;
                        
                        if (separatorPos == -1){
                            // A value with no ':' separator cannot be placed in the list.
                            throw new PropertyHasInvalidSyntaxException(entity, this, value);
                        }else{
                            posString = ((String)value).substring(0,separatorPos);
                            val = ((String)value).substring(separatorPos+1);
                        }

                        try {
                            int pos = Integer.parseInt(posString)-1;
                            // Values are placed at their stated position as they are read. The
                            // list is padded with null up to that position, so values may arrive
                            // in any order, such as "3:x" first.
                            // Duplicate positions shift the earlier value to the right.
                            while (values.size() <= pos) {
                                values.add(null);
                            }
                            if (values.get(pos) == null) {
                                values.set(pos, val);
                            } else {
                                values.add(pos,val);
                            }
                        } catch (NumberFormatException nfe) {
                            throw new PropertyHasInvalidSyntaxException(entity, this, value);
                        }
                    }

                    return values;
                } else if (isOptionSet(PropertyOption.ORDER_MULTI_VALUED)) {
                    ArrayList values = new ArrayList();
                    for (int i=0;  i < attribute.size(); i++) {
                        Object value = decodeValue(entity, (String)attribute.get(i));
                        values.add(value);
                    }
                    return values;
                } else {
                    // Single-valued: only the first LDAP value is decoded, and any extra values
                    // are ignored.
                    return decodeValue(entity, (String)attribute.get());
                }
            } catch (NamingException e) {
                // LDAP access failures come back as unchecked PropertyRuntimeException, not
                // PropertyException.
                throw new PropertyRuntimeException(e);
            }

        }
        // the attribute doesn't exist, so no value
        return null;
    }

    /**
     * Get LDAP Attribute(s) used as mapping for this property.
     * @param entity the related entity
     * @param ldapAttributes to store the attributes mapping
     */
    public void getLdapAttributesMapping(Entity entity, Map ldapAttributes) {
        DN dn = getLdapName(entity, this.ldapNameTemplate);
        Attribute attribute = new BasicAttribute(ldapAttributeName);
        addLdapAttributeMapping(dn, attribute, ldapAttributes);
    }

    /**
     * Convert the property value to a set of LDAP attributes.
     * It is used by the EntityWriter to save a property in its LDAP form.
     * @param entity the related entity
     * @param value the value to convert
     * @param ldapAttributes the map to fill with LDAP attributes
     * @throws PropertyException if any problem occurs
     */
    public void createLdapAttributesFromValue(Entity entity, Object value, Map ldapAttributes)
        throws PropertyException {
        // The same attribute instance is shared by every DN entry added below. If the value is
        // null it stays empty, so the mapping clears the attribute.
        Attribute attribute = new BasicAttribute(ldapAttributeName);

        // set value(s)
        if (value != null) {
            if (isOptionSet(PropertyOption.MULTI_VALUED)) {
                // The value must have the collection type matching the option, or a
                // ClassCastException is thrown.
                Set values = (Set)value;
                for (Iterator i = values.iterator(); i.hasNext();) {
                    attribute.add(encodeValue(entity, i.next()));
                }
            } else if (isOptionSet(PropertyOption.ORDER_MULTI_VALUED)) {
                ArrayList values = (ArrayList)value;
                for (int i=0;  i < values.size(); i++) {
                    attribute.add(encodeValue(entity, values.get(i)));
                }
            } else if (isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
                ArrayList values = (ArrayList)value;
                for (int i=0;  i < values.size(); i++) {
                    int k = i+1;
                    // Writes the 1-based "position:value" form that the reader expects, e.g. list
                    // index 0 "foo" becomes "1:foo".
                    String v = k+":"+values.get(i);
                    attribute.add(i, encodeValue(entity, v));
                }
            } else {
                attribute.add(encodeValue(entity, value));
            }
        } else {
            // no value => check if the property is mandatory
            if (isOptionSet(PropertyOption.MANDATORY)) {
                throw new PropertyIsMandatoryException(entity, this);
            }
        }

        // add attribute to the map, once for each DN template
        for (int i=0; i < ldapNameTemplates.length; i++) {
            DN dn = getLdapName(entity, this.ldapNameTemplates[i]);
            addLdapAttributeMapping(dn, attribute, ldapAttributes);
        }
    }

    /**
     * Check if a value can be set for the property.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the value is not valid
     */
    public void validatePropertyValue(Entity entity, Object value)
        throws PropertyException {

        // The value must not be null for the multi-valued options. A null here throws
        // NullPointerException rather than a property exception.
        if (isOptionSet(PropertyOption.MULTI_VALUED)) {
            Set values = (Set)value;
            for (Iterator i = values.iterator(); i.hasNext(); ) {
                validateSingleValue(entity, i.next());
            }
        } else if (isOptionSet(PropertyOption.ORDER_MULTI_VALUED)) {
            ArrayList values = (ArrayList)value;
            for (int i=0;  i < values.size(); i++) {
                validateSingleValue(entity, values.get(i));
            }
        } else if (isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
            // Elements are validated as plain values, without the "position:" prefix, since the
            // prefix is only added when writing to LDAP.
            ArrayList values = (ArrayList)value;
            for (int i=0;  i < values.size(); i++) {
                validateSingleValue(entity, values.get(i));
            }
        } else {
            validateSingleValue(entity, value);
        }
    }

    /**
     * Check if a single value can be set for the property.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the value is not valid
     */
    protected abstract void validateSingleValue(Entity entity, Object value)
        throws PropertyException;

    /**
     * Convert multi-string <code>LDAP</code> values to a <code>SimpleValue</code> object.
     * @param entity the related entity
     * @param values the <code>LDAP</code> values
     * @return a <code>SimpleValue</code> object
     * @throws PropertyException if any problem occurs
     */
    public Object convertStringToValue(Entity entity, String[] values)
        throws PropertyException {
        // Null and empty input both mean "no value".
        if (values == null || values.length == 0) {
            return null;
        }

        // set value(s)
        if (isOptionSet(PropertyOption.MULTI_VALUED)) {
            Set valueSet = new HashSet();
            for (int i=0;  i < values.length; i++) {
                   Object value = decodeStringValue(entity, values[i]);
                   valueSet.add(value);
            }
            return valueSet;
        } else if (isOptionSet(PropertyOption.ORDER_MULTI_VALUED)) {
            ArrayList valueSet = new ArrayList();
            for (int i=0; i < values.length; i++) {                
                Object value = decodeStringValue(entity, values[i]);
                valueSet.add(value);
            }
            return valueSet;
        } else if (isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
            ArrayList valueSet = new ArrayList();
            for (int i=0; i < values.length; i++) {
                // Unlike the LDAP read path, this does not parse a "position:" prefix; the strings
                // are taken in array order.
                Object value = decodeStringValue(entity, values[i]);
                valueSet.add(value);
            }        
            return valueSet;
        } else {
            // A single-valued property rejects more than one string instead of silently keeping
            // the first.
            if (values.length > 1) {
                throw new PropertyIsNotMultiValuedException(entity, this);
            }
            return decodeStringValue(entity, values[0]);
        }
    }

    /**
     * Check if a string can be set for the property. Convert the string to a value.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the string is not valid
     */
    protected abstract Object decodeStringValue(Entity entity, String value)
        throws PropertyException;

    /**
     * Check if a <code>LDAP</code> value can be set for the property. Convert the string
     * to a value.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the string is not valid
     */
    protected abstract Object decodeValue(Entity entity, String value)
        throws PropertyException;

    /**
     * Convert a <code>Value</code> to multi-string <code>LDAP</code> values.
     * @param value the value to convert
     * @return the strings representing the value
     */
    public String[] convertValueToString(Object value) {
        // Returns null (not an empty array) for a null value.
        Vector values = new Vector();

        if (value == null) {
            return null;
        }

        if (isOptionSet(PropertyOption.MULTI_VALUED)) {
            Set valueSet = (Set)value;
            for (Iterator i = valueSet.iterator(); i.hasNext(); ) {
                values.add(encodeStringValue(i.next()));
            }
        } else if (isOptionSet(PropertyOption.ORDER_MULTI_VALUED) || isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)){
            ArrayList valueSet = (ArrayList)value;
            for (int i=0; i < valueSet.size(); i++) {
                values.add(encodeStringValue(valueSet.get(i)));
            }
        } else {
            values.add(encodeStringValue(value));
        }
        return (String[])values.toArray(new String[values.size()]);
    }

    /**
     * Convert a <code>Value</code> to a string.
     * @param value the value to convert
     * @return a string representing the value
     */
    protected abstract String encodeStringValue(Object value);

    /**
     * Convert a <code>Value</code> to a <code>LDAP</code> value.
     * @param entity the related entity
     * @param value the value to convert
     * @return a string representing the value
     */
    protected abstract String encodeValue(Entity entity, Object value);
}

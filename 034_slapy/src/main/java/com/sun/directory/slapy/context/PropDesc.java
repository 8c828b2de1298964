package com.sun.directory.slapy.context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class defines the property definition and properties mapping to ldap attribute.
 *
 */
class PropDesc
{
    // Define the types of the property
    protected static final Class STRING_TYPE_CLASS = (new String()).getClass();
    /**
     * The class constants are only used to print a readable type name; getType returns the int
     * code, not a Class.
     */
    protected static final Class STRING_ARRAY_TYPE_CLASS = (new String[0]).getClass();
    protected static final Class STRING_NUM_TYPE_CLASS = (new Double(1)).getClass();
    /**
     * Integer type codes stored in _type; toString maps each to a label and anything else prints
     * as UNKNOWN.
     */
    protected static final int NO_TYPE = 0;
    protected static final int STRING_TYPE = 1;
    protected static final int STRING_ARRAY_TYPE = 2;
    protected static final int STRING_NUM_TYPE = 3;

    private String _propName;          // Property name.
    /**
     * Entity id, passed through unchanged by the constructor; the PropDesc instances in this
     * package use 8.
     */
    private int _slapyEntityId;
    /**
     * Direct mapping to one attribute; may be null, in which case the property has no mapped
     * attribute name.
     */
    private SlapdAttributeDesc _slapdAttrDesc;
    /**
     * Holds SlapdAttributeDesc elements; may be null, and null elements are skipped when printing.
     */
    private ArrayList _indirectAttrMapping;
    private int _type;                 // property type.
    private String[] _allowedValues;   // The list of possible values.
    private String _defaultValue;      // The default value.
    private boolean _multiValued;      // True for multi-valued property.

    /**
     * Constructor
     */
    protected PropDesc(String propName,
                       int slapyEntityId,
                       SlapdAttributeDesc slapdAttrDesc,
                       ArrayList indirectAttrMapping,
                       int type,
                       String[] allowedValues,
                       String defaultValue,
                       boolean multiValued)
    {
        // Arrays and lists are stored by reference, so later changes by the caller are seen
        // through the getters.
        _propName         = propName;
        _slapyEntityId    = slapyEntityId;
        _slapdAttrDesc    = slapdAttrDesc;
        _indirectAttrMapping = indirectAttrMapping;
        _type             = type;
        _allowedValues    = allowedValues;
        _defaultValue     = defaultValue;
        _multiValued      = multiValued;
    }

    /*Accessor Method */
    protected String getPropName()
    {
        return _propName;
    }
    protected int getSlapyEntityId()
    {
        return _slapyEntityId;
    }
    protected SlapdAttributeDesc getDirectAttrMapping()
    {
        return _slapdAttrDesc;
    }

    /**
     * Returns the type of object that this property is defined with.
     */
    protected int getType()
    {
        return _type;
    }

    protected ArrayList getIndirectAttrMapping(){
        return _indirectAttrMapping;
    }

    /**
     * Return a list of slapd-defined values that are permitted for
     * setting the value of this property.
     *
     * @return the list of allowed values
     */
    protected String[] getSlapdAllowedValues()
    {
        return _allowedValues;
    }
    /**
     * Return the default value for this property.
     *
     * @return default value for this property
     */
    protected String getDefaultValue()
    {
        return _defaultValue;
    }
    /**
     * Is this a multi-valued property?
     *
     * @return boolean
     */
    protected boolean isMultiValuedAttribute()
    {
	      return _multiValued;
    }

    /**
     * Return all information about this property that can and
     * should be printed.
     *
     * @return the set of information about this property
     */
        public String
        toString()
        {
                StringBuffer buf = new StringBuffer();
                buf = buf.append("\nProp Name: " + _propName);

                // This line prints _propName again under the entity label; the entity id is not
                // printed.
                buf = buf.append("\nSlapy Entity Name : "
                                + _propName);
                if (_slapdAttrDesc != null)
                {      buf = buf.append("\n         direct mapping: ");
                        buf = buf.append("\n               DN: "
                                        + _slapdAttrDesc.getEntryNameID());
                        buf = buf.append("\n               Attr: "
                                        + _slapdAttrDesc.getAttributeName());
                }

                if (_indirectAttrMapping != null)
                {
                        buf = buf.append("\n         related attr: ");
                        // Null entries in the indirect mapping list are tolerated and silently
                        // left out of the output.
                        for (int k = 0; k < _indirectAttrMapping.size(); k++) {
                                SlapdAttributeDesc dnAttr = (SlapdAttributeDesc) _indirectAttrMapping.get(k);
                                if (dnAttr != null) {
                                        buf = buf.append("\n               DN: "
                                                        + dnAttr.getEntryNameID());
                                        buf = buf.append("\n               Attr: "
                                                        + dnAttr.getAttributeName());
                                        buf = buf.append("\n               ----- ");
                                }
                        }
                }

                // An unrecognised type code prints as UNKNOWN, so toString never fails on a bad
                // code.
                switch(_type) {
                case NO_TYPE:
                        buf = buf.append("\n         type: NONE");
                        break;
                case STRING_TYPE:
                        buf = buf.append("\n         type: " + STRING_TYPE_CLASS);
                        break;
                case STRING_ARRAY_TYPE:
                        buf = buf.append("\n         type: "
                                                + STRING_ARRAY_TYPE_CLASS);
                        break;
                case STRING_NUM_TYPE:
                        buf = buf.append("\n         type: "
                                                + STRING_NUM_TYPE_CLASS);
                        break;
                default:
                        buf = buf.append("\n         type: UNKNOWN");
                        break;
                }

                if (_allowedValues != null) {
                        buf = buf.append("\n         allowedValue: ");
                        for (int k=0; k < _allowedValues.length; k++) {
                                // Each allowed value is followed by a space, so the line ends with
                                // a trailing blank.
                                buf = buf.append("" + _allowedValues[k] + " ");
                        }
                }

                if (_defaultValue != null) {
                        buf = buf.append("\n         defaultValue: ");
                        buf = buf.append(_defaultValue);
                }

                return buf.toString();
        }

        /*
         * Return a string representing the mapping
         * between property and attributes.
         * @return the string Representing the mapping property - attr.
         */
        public String getMappingPropNameAttribute() {
                // Format is "name: attr", for example "new-mode: pwpaction", or "name: N/A" when
                // there is no direct mapping.
                String mapping = "";
                if (_slapdAttrDesc != null) {
                        mapping = _propName + ": " +_slapdAttrDesc.getAttributeName();
                }
                else
                {
                        mapping = _propName + ": N/A";
                }
                return mapping;
        }


        /*
         * Return the set of information
         * that describes this property description
         * as a Config Entry.
         * @return the config entry description of this prop desc.
         */
        protected HashMap getConfigDesc()
        {
                HashMap map = new HashMap();

                // -1 marks no direct mapping; the value is computed but never put into the
                // returned map.
                int    mappedAttrDN     = -1;
                String mappedAttrName   = null;
                if (_slapdAttrDesc != null)
                {       mappedAttrDN   = _slapdAttrDesc.getEntryNameID();
                        mappedAttrName = _slapdAttrDesc.getAttributeName();
                }
                if (_propName != null)
                {       map.put("prop-key-name", _propName);
                }
                if (mappedAttrName != null)
                {       map.put("prop-mapped-attr-name", mappedAttrName);
                }
                // The type is always present, stored as a string such as "1", while other keys
                // appear only when their value is non-null.
                map.put("prop-type", ""+_type);
                if (_allowedValues != null)
                {       map.put("prop-attr-allowed-values", _allowedValues);
                }
                if (_defaultValue != null)
                {       map.put("prop-attr-default-value", _defaultValue);
                }

                return map;
        }

}

package com.sun.web.admin.directory.dcc;

import java.util.Iterator;
import java.util.Set;

/**
 * ACIAttribute represents one attribute term in an ACI.
 * <p>It is a Name Operator Value tuple with some helper methods.
 */
public class ACIAttribute {

    private String _name = null;
    private String _operator = null;
    private String _value = null;
    
    /**
     * Start and end default to 0 when the parser gives no position.
     */
    private int _startIndex = 0;
    private int _endIndex = 0;
    
    /**
     * Constructs a new empty attribute.
     * @param name The Attribute Name
     */
    public ACIAttribute(String name) {
        this(name, null, null);
    }        
    
    /**
     * Constructs a new attribute.
     * @param name The Attribute Name
     * @param operator The Operator
     * @param value The Value
     */
    public ACIAttribute(String name, String operator, String value) {
        this(name, operator, value, 0, 0);
    }

    /**
     * Constructs a new attribute with name, operator, value at position start and end.
     * @param name The Attribute Name
     * @param operator The Operator
     * @param value The Value
     * @param startIndex Starting index
     * @param endIndex Ending index
     */
    public ACIAttribute(String name, String operator, String value,
                        int startIndex, int endIndex) {
        _name = name;
        _operator = operator;
        _value = value;
        _startIndex = startIndex;
        _endIndex = endIndex;
    }
        
    /**
     * Attribute mutator.
     * @param name The Attribute Name
     */
    public void setName(String name) {
        _name = name;
    }
    
    /**
     * Operator mutator.
     * @param operator The Operator
     */
    public void setOperator(String operator) {
        _operator = operator;
    }
        
    /**
     * Attribute value mutator.
     * @param value The Attribute's Value
     */
    public void setValue(String value) {
        _value = value;
    }
                
    /**
     * Attribute accessor.
     * @return The Attribute
     */
    public String getName() {
        return _name;
    }
    
    /**
     * Operator accessor.
     * @return _operator The Operator
     */
    public String getOperator() {
        return _operator;
    }
            
    /**
     * Attribute value accessor.
     * @return The Attribute's Value
     */
    public String getValue() {
        return _value;
    }
        
    /**
     * Converts the attribute to a "start,end: NameOperatorValue" string.
     * @return The indexes and the Attribute Tuple
     */
    @Override
    public String toString() {
        String n = _name;
        String o = _operator;
        String v = _value;
        
        if (n == null) {
            n = "";
        }
        // A null operator prints as a space, an empty one as "~", so the two cases stay
        // distinguishable in the output.
        if (o == null) {
            o = " ";
        }
        if (v == null) {
            v = "";
        }
        if (o.length() == 0) {
            o = "~";
        }
        
        // Example: start 3, end 18, name "version", operator " ", value "3.0" gives "3,18: version
        // 3.0".
        return _startIndex + "," + _endIndex + ": " + n + o + v;
    }
    
    /**
     * Equality of two attributes.
     * <p>Two attributes are equal when their names are equal (case sensitive).
     * @return True if the attribute names are equal
     */
    @Override
    public boolean equals(Object x) {
        // Only names are compared, case sensitive, and value and operator are ignored; this
        // object's name must be non-null or getName().equals throws. hashCode is not overridden,
        // so hash-based sets still rely on identity.
        if (x instanceof ACIAttribute) {
            return ((ACIAttribute)x).getName().equals(_name);
        }
        // Non-attribute arguments fall back to identity comparison.
        return super.equals(x);
    }
    
    /**
     * Attribute start index mutator.
     * @param index The Attribute's start index
     */
    public void setStartIndex(int index) {
        _startIndex = index;
    }
    
    /**
     * Attribute start index accessor.
     * @return The Attribute's start index
     */
    public int getStartIndex() {
        return _startIndex;
    }
    
    /**
     * Attribute end index mutator.
     * @param index The Attribute's end index
     */    
    public void setEndIndex(int index) {
        _endIndex = index;
    }
    
    /**
     * Attribute end index accessor.
     * @return The Attribute's end index
     */
    public int getEndIndex() {
        return _endIndex;
    }
        
    /**
     * Helper method for finding an attribute in a set (name compared ignoring case).
     * @return The corresponding ACI Attribute, or null if none matches
     */
    public static ACIAttribute getAttribute(String name, Set aciAttributes) {
        ACIAttribute attr = null; 
        // Stops at the first match, so with duplicate names the result depends on the set's
        // iteration order.
        for (Iterator it = aciAttributes.iterator(); it.hasNext() && (attr == null); ) {
            ACIAttribute candidate = (ACIAttribute)it.next();
            // Every attribute in the set must have a non-null name.
            if (candidate.getName().equalsIgnoreCase(name)) {
                attr = candidate;
            }
        }
        return attr;
    } 
}

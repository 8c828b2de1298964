package com.sun.directory.proxy.dpcfg.generic;

import java.text.SimpleDateFormat;

/**
 *  This class represents the definition of a property whose 
 *  value must be a date format expressed as a string. 
 *  <p>
 *  @see    Property
 *
 *  @see    PropertyDefinition
 */
public class DateFormatPropertyDefinition extends SimplePropertyDefinition {
    
    /**
     *  Return the given string if it is a valid date format.
     *
     *  @param      value The date format string to check
     *  @return     The given string value.
     *  @exception  IllegalArgumentException The string is not a valid date format.
     */    
    public static String valueOf(String value) {
        // This result is discarded; the untrimmed value is what gets checked and returned.
        value.trim().toLowerCase();

        try {
            // The SimpleDateFormat instance is built only to test the pattern; an invalid pattern
            // raises IllegalArgumentException.
            new SimpleDateFormat(value);                                  
            return value;
        } catch (IllegalArgumentException iae) {
            throw new IllegalArgumentException("the string \""+value+"\" is not a valid date format property value");
        }
    }

    
    /**
     *  Create a new instances.
     * @param name The property name
     * @param options The property option set
     * @param ldapNameTemplates The LDAP name templates
     */
    public DateFormatPropertyDefinition(String name, PropertyOptionSet options,
        String[] ldapNameTemplates, String ldapAttributeName, SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
    }

    
    // PropertyDefinition methods
    
    protected Object decodeStringValue(Entity entity, String value) throws PropertyException { 
        return decodeValue(entity, value);
    }

    /**
     * Turns the unchecked pattern error into the property's syntax exception, so callers see one
     * failure type.
     */
    protected Object decodeValue(Entity entity, String value) throws PropertyException { 
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }    

    protected String  encodeStringValue(Object value) {
        //assume the value is already a trimmed non empty date format
                     
        return value.toString();    
    }        

    /**
     * Only a String that SimpleDateFormat accepts can be encoded; anything else raises
     * IllegalArgumentException.
     */
    protected String  encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch(PropertyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return encodeStringValue(value);
    }


    /**
     * A null pattern makes the SimpleDateFormat constructor throw NullPointerException, which is
     * not caught here.
     */
    protected void validateSingleValue(Entity entity, Object value) throws PropertyException {
        if (value instanceof String) {
            try {
                new SimpleDateFormat((String)value); 
            } catch (IllegalArgumentException iae) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            }
        } else {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);                            
        }
    }  


    
    // Visitable methods
    
    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}

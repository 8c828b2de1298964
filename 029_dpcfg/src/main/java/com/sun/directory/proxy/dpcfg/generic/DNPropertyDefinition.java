package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

/**
 *  This class represents the definition of a property whose 
 *  value must be a distinguished name ("DN"). 
 *  <p>
 *  @see    Property
 *
 *  @see    PropertyDefinition
 */
public class DNPropertyDefinition extends SimplePropertyDefinition {
    
    /**
     *  Create a new instances.
     * @param name The property name
     * @param options The property option set
     * @param ldapNameTemplates The LDAP name templates
     */
    public DNPropertyDefinition(String name, PropertyOptionSet options,  String[] ldapNameTemplates, 
        String ldapAttributeName, SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
    }

    
    // PropertyDefinition methods
    
    protected Object decodeStringValue(Entity entity, String value) throws PropertyException { 
        return decodeValue(entity, value);
    }

    /**
     * A value wrapped in double quotes is unquoted and trimmed again, so "\"\"" decodes to the
     * empty string; the returned value is the unquoted text, not the original.
     */
    protected Object decodeValue(Entity entity, String value) throws PropertyException { 
        String nvalue = value.trim();
        if (nvalue.startsWith("\"") && nvalue.endsWith("\"")) {
            nvalue = nvalue.substring(1, nvalue.length()-1).trim();
        } 
        if (DN.isDN(nvalue)) {
        	return nvalue;
        } else {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }                                                                    
    }    
    
    /**
     * Pairs with the quote stripping in decodeValue: a blank value is written as two quote
     * characters so it reads back as an empty DN.
     */
    protected String  encodeStringValue(Object value) {
        // an empty DN is written as a quoted empty string
        String string = (String)value;
        if (string.trim().length() == 0) {
            return "\"\"";
        } else {
            return string;
        }
    }

    /**
     * Rejects a value that is not a valid DN String with an unchecked exception, since this method
     * declares no PropertyException.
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
     * Only a String that DN.isDN accepts passes; any other type, including null, fails.
     */
    protected void validateSingleValue(Entity entity, Object value) throws PropertyException {
		if (!((value instanceof String) && DN.isDN((String)value)))
			throw new PropertyHasInvalidSyntaxException(entity, this, value);
    } 


    // Visitable methods
    
    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}

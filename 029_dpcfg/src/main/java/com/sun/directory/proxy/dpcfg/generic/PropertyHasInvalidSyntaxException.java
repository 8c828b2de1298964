package com.sun.directory.proxy.dpcfg.generic;

public class PropertyHasInvalidSyntaxException extends PropertyException {

	private static final long serialVersionUID = -2088917959042836125L;
	private Object invalidValue;
    private String msg;
    
    /**
     * Constructs a PropertyHasInvalidSyntaxException.  This is an exception 
     * that is thrown to
     * indicate that value of a <code>Property</code> object does not meet 
     * syntactical contraints
     * @param entity the <code>Entity</code> the property belongs to.
     * @param pd the <code>PropertyDefinition</code> for the property under test
     * @param invalidValue the value of the property under test
     */
    public PropertyHasInvalidSyntaxException(Entity entity, 
                                        PropertyDefinition pd, 
                                        Object invalidValue) {
        // A null message makes the constructor build the default localized one.
        this(entity, pd, invalidValue, null);
    }

    /**
     * Constructs a PropertyHasInvalidSyntaxException.  This is an exception 
     * that is thrown to
     * indicate that value of a <code>Property</code> object does not meet 
     * syntactical contraints
     * @param entity the <code>Entity</code> the property belongs to.
     * @param pd the <code>PropertyDefinition</code> for the property under test
     * @param invalidValue the value of the property under test
     * @param msg Invalid syntax error message
     */
    public PropertyHasInvalidSyntaxException(Entity entity, 
                                        PropertyDefinition pd, 
                                        Object invalidValue,
                                        String msg) {
        super(entity, pd);
        this.invalidValue = invalidValue;
        if (msg != null) {
        	this.msg = msg;
        } else {
        	// The default message uses String.valueOf so a null invalid value reads as "null".
        	this.msg = I18N.getString("property-has-invalid-syntax-exception",
        		getPropertyDefinition().getName(), String.valueOf(invalidValue));
        }
    }

    /**
     * @return the invalidValue of the property under test 
     */
    public Object getInvalidValue() {
        return invalidValue;
    }

    public String getLocalizedMessage() {
        return this.msg;
    }

}

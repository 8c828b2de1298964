package com.sun.directory.proxy.dpcfg.generic;

import java.io.IOException;

public class PasswordPropertyDefinition extends SimplePropertyDefinition {

    /**
     * Checked against the trimmed password, so with the default of 1 a blank password is rejected.
     */
    private Integer minLength = new Integer(1);
    public static final String GET_PASSWORD_FROM_CONSOLE = "-";
    
    /**
     * Set once per process; setting it again throws. Decoding needs it set first or fails with
     * NullPointerException.
     */
    private static PasswordCallback passwordCallback = null;
    
    public static void setPasswordCallback(PasswordCallback callback) {
        if (passwordCallback != null) {
            throw new IllegalStateException("Password callback already set");
        } else {
            passwordCallback = callback;
        }
    }
    
    /**
     * Create a new instance of a PasswordPropertyDefinition with the following 
     * default settings:
     * <ul>
     * <li>  minimum length:  1
     * </ul>
     * @param name  the name of the property
     * @param options option set of the property
     * @param ldapNameTemplates the mapping of the property on the LDAP tree
     * @param ldapAttributeName the mapping of the property to an attribute 
     * in LDAP
     * @param suitableVersions check version range for the property definition
     */
    public PasswordPropertyDefinition(String name, 
            PropertyOptionSet options, 
            String[] ldapNameTemplates, 
            String ldapAttributeName,
            SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
    }
    
    public Integer getMinLength() {
        return minLength;
    }

    public PasswordPropertyDefinition setMinLength(Integer minLength) {
        this.minLength = minLength;
        return this;
    }

    protected Object decodeStringValue(Entity entity, String value)
            throws PropertyException {
        
        String nvalue = value.trim();
        
        String password = null;

        
        // The stored string is a source, not the password: "-" means ask on the console with
        // confirmation.
        if (nvalue.equals(GET_PASSWORD_FROM_CONSOLE)) {
            try {
                password = passwordCallback.getPasswordFromConsole(this, true);
            } catch (IOException e) {
                throw new PasswordConsoleIOException(entity, this, e);
            } catch (UnsupportedOperationException e) {
                // A console prompt that cannot be shown is reported as needing interaction.
                throw new PropertyInteractionRequiredException(entity, this);
            }
        } 
        /* any other value is taken as the name of a file holding the password;
         * it is not checked here, a file that cannot be read makes the
         * callback fail
         */
        else {
            try {
                // The untrimmed value is passed as the file name, although the console test used
                // the trimmed one.
                password = passwordCallback.getPasswordFromFile(this, value);
            } catch (IOException e) {
                throw new PasswordFileIOException(entity, this, value,e);
            }
        }
        
        // The password itself, not its source, is checked against the minimum length.
        validateSingleValue(entity, password);
        return password;
    }

    protected Object decodeValue(Entity entity, String value)
            throws PropertyException {
        // Only the source string is stored, never the password read from it.
        return value;
    }

    protected String encodeStringValue(Object value) {
        return (String) value;
    }

    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity,value);
        } catch (PropertyException e) {
            // Unchecked because encodeValue declares no checked exception.
            throw new IllegalArgumentException(e.getMessage());
        }
        return (String)value;
    }
    
    
    protected void validateSingleValue(Entity entity, Object value) throws PropertyException {
        if (value instanceof String) {
            String string = (String)value;
            if (string.trim().length() < minLength.intValue()) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            } 
        } else {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}

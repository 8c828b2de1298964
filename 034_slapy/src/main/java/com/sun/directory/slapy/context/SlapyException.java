/*
 * Checked exception for this context layer, carrying a numeric error ID from the constants below,
 * an optional list of related property names and an optional wrapped cause. Each constructor sets
 * a different subset of these three, and toString joins whichever are present into a multi-line
 * message.
 */
package com.sun.directory.slapy.context;

import java.util.Vector;

public class SlapyException extends Exception {
                                         
    /**
     * Values 0 to 3 are the property errors that isPropertyException recognises; the others
     * classify entity, replication, task and server failures.
     */
    public final static int MISSING_PROPERTY         = 0; 
    public final static int UNKNOWN_PROPERTY         = 1; 
    public final static int ILLEGAL_PROPERTY_VALUE   = 2;  
    public final static int INVALID_PROPERTY         = 3;  
    public final static int PERMISSION_DENIED        = 4;  
    public final static int SUFFIX_ALREADY_EXIST     = 5;  
    public final static int SUFFIX_DOES_NOT_EXIST    = 6;  
    public final static int UNKNOWN_LDAP_EXCEPTION   = 7;  
    public final static int UNKNOWN_EXCEPTION        = 8;
    public final static int NOT_YET_IMPLEMENTED      = 9;
    public final static int IMPORT_TASK_FAIL         = 10;
    public final static int REPL_AGMT_ALREADY_EXIST  = 11;
    public final static int REPLICA_DOES_NOT_EXIST   = 12;
    public final static int REPLICA_ALREADY_EXIST    = 13;
    public final static int SUPPLIER_DOES_NOT_EXIST  = 14;
    public final static int REPL_AGMT_DOES_NOT_EXIST = 15;
    public final static int INVALID_OPERATION        = 16;
    public final static int SERVER_UNWILLING_TO_PERFORM  = 17;
    public final static int BACKEND_ALREADY_EXIST        = 18;
    public final static int BACKEND_DOES_NOT_EXIST       = 19;
    public final static int PLUGIN_ALREADY_EXIST         = 20;
    public final static int PLUGIN_DOES_NOT_EXIST        = 21;
    public final static int INDEX_ALREADY_EXIST          = 22;
    public final static int INDEX_DOES_NOT_EXIST         = 23;
    public final static int ENCRYPTED_ATTR_ALREADY_EXIST  = 24;
    public final static int ENCRYPTED_ATTR_DOES_NOT_EXIST = 25;
    public final static int UNKNOWN_TASK_EXCEPTION        = 26;
    public final static int REPL_RULE_ALREADY_EXIST       = 27;
    public final static int REPL_RULE_DOES_NOT_EXIST      = 28;

    /**
     * The numbering continues from 33; values 29 to 32 are not defined in this class.
     */
    public final static int UNKNOWN_ENTITY_CONFIG_EXCEPTION      = 33;
    public final static int REPL_MANAGER_ALREADY_EXIST   = 34;
    public final static int REPL_MANAGER_DOES_NOT_EXIST  = 35;
    
    public final static int TRUSTED_CERTIF_ALREADY_EXIST  = 36;
    public final static int TRUSTED_CERTIF_DOES_NOT_EXIST = 37;
    
    public final static int TASK_DOES_NOT_EXIST           = 38;

    
    // List of properties related to this Exception
    //
    protected Vector _associatedProperties;

    // Exception identifier.
    // The value is taken in the constants defined in this class.
    //
    protected int      _exceptionId;

    // Exception that caused this exception
    protected Exception _cause;
  
    /**
     * Sets no fields, so the ID keeps the int default 0, the same value as MISSING_PROPERTY.
     */
    public SlapyException() {        
    }
    
    
    public SlapyException(String msg) {        
        super(msg);
        _exceptionId = UNKNOWN_EXCEPTION;
    }
    
    /**
     * Keeps the caller's Vector as given, so later changes to it show through
     * getAssociatedProperties and toString.
     */
    public SlapyException(int exceptionId, Vector propertyKeyNames){
        _associatedProperties = propertyKeyNames;
        _exceptionId           = exceptionId;
    }
    
    public SlapyException(int exceptionId, String propertyKeyName) {
        Vector propertyKeyNames = new Vector();
        propertyKeyNames.addElement(propertyKeyName);
        _associatedProperties = propertyKeyNames;
        _exceptionId          = exceptionId;
    }
    
    
    /**
     * The message stays null, so toString shows only the ID and the cause's own message.
     */
    public SlapyException(Exception exception) {
        _associatedProperties = null;
        _exceptionId          = UNKNOWN_EXCEPTION;
        setAssociatedException(exception);
    }
    
    
    public Vector getAssociatedProperties() {
        return _associatedProperties;
    }

    //Return the first property of the vector
    //or ""
    //
    public String getAssociatedProperty() {
        // Null and empty lists both yield "" instead of null, so callers can use the result
        // without a check.
        if ((_associatedProperties == null) || 
            (_associatedProperties.size() == 0)) {
            return "";
        }
        return (String) _associatedProperties.elementAt(0);
    }

    public int getExceptionId() {
        return _exceptionId;
    }
    
    public Exception getAssociatedException() {
        return _cause;
    }            


    public void setAssociatedProperties(Vector properties){
        _associatedProperties = properties;
    }


    public void setExceptionId(int code){
        _exceptionId = code;
    }
    
    public void setAssociatedException(Exception cause){
        // Throwable.initCause may succeed only once per exception, so a second call, or a call
        // after the Exception constructor, throws IllegalStateException; reading back getCause
        // keeps _cause equal to the stored cause, null included.
        initCause(cause);                
        _cause = (Exception) getCause();
    }
    
    
    public String getAssociatedProperty(int pos) {
        // Needs a non-null list; an index past the end gives null, while a negative index makes
        // elementAt throw.
        if (pos < _associatedProperties.size()) {
            return (String) _associatedProperties.elementAt(pos);
        }
        return null;
    }
    
    //
    // Return true if the exception is a property exception
    //
    public boolean isPropertyException() {
        // Only the four property IDs 0 to 3 count, so an exception built with the no-argument
        // constructor, whose ID is 0, also reports true.
        if ((_exceptionId == MISSING_PROPERTY)         ||
            (_exceptionId == UNKNOWN_PROPERTY)         ||
            (_exceptionId == ILLEGAL_PROPERTY_VALUE)   ||
            (_exceptionId == INVALID_PROPERTY)         
            ) {
            return true;
        }
        return false;
    }

    public String toString() {

        // For example, ID 3, properties "a" and "b" and a cause with message "m" give "Exception
        // ID = 3 \nRelated property = a\nRelated property = b\nEmbededException = m".
        StringBuffer buffer = new StringBuffer();
        buffer.append("Exception ID = " + _exceptionId + " \n");

        if (getMessage() != null) {
            buffer.append("Message = [" + getMessage() + "]\n");
        }
        
        if (_associatedProperties != null) {
            for(int pos = 0; pos < _associatedProperties.size(); pos++) {
                buffer.append("Related property = " + getAssociatedProperty(pos));
                if (pos < _associatedProperties.size() - 1) {
                    buffer.append("\n");
                } else {
                    // After the last property, a newline is added only when a cause line follows,
                    // so the text never ends with a newline.
                    if (getAssociatedException() != null) {
                        buffer.append("\n");
                    }
                }
            }
        }
        if (getAssociatedException() != null) {
            buffer.append("EmbededException = " + getAssociatedException().getMessage());
        }
        return buffer.toString();
    }
}

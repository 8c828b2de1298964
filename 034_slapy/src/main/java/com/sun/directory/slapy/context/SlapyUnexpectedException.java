/*
 * Subtype of SlapyException whose constructors each pass straight to the matching superclass
 * constructor, so ID, properties and cause behave identically while callers can catch it
 * separately.
 */
package com.sun.directory.slapy.context;

import java.util.Vector;

public class SlapyUnexpectedException extends SlapyException {
                                         
    public SlapyUnexpectedException() {
    }
    
    
    public SlapyUnexpectedException(String msg) {        
        super(msg);
    }
    
    
    public SlapyUnexpectedException(Exception exception) {
        super(exception);
    }
    
    
    public SlapyUnexpectedException(int exceptionId, Vector propertyKeyNames) {
        super(exceptionId, propertyKeyNames);
    }
    
    
    public SlapyUnexpectedException(int exceptionId, String propertyKeyName) {
        super(exceptionId, propertyKeyName);
    }
    
}

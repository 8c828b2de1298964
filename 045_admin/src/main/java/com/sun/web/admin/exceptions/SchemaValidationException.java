package com.sun.web.admin.exceptions;

import java.util.ResourceBundle;

public class SchemaValidationException extends AdminException {

    
    /** Schema resources bundle name **/
    private static final String SCHEMA_BUNDLE_NAME=
        "com.sun.web.admin.resources.schema";
    
    /*  This expects property value to be resolved before setting it in the
        parameter list
    */
    private static final String VALIDATION_MSG_PREFIX_KEY =
        "mbeans.serverxmlhandler.error_setting_prop";


    private String schemaMsgKey = null;

    /**
     * Creates a schema validation exception.
     * 
     * @param code - error type based on the validation performed.
     * @param msgKey - the message key use to lookup into
     * schema resources bundle.
     * @param params - array of properties. The first argument would be
     * property name and second argument would be property value.
     */
    public SchemaValidationException(int code, String msgKey,
	Object... params) {
	
	// The prefix key formats the property name, its value and the localized schema text. The
	// schema key is resolved later in getMessage.
	super(code,VALIDATION_MSG_PREFIX_KEY,params);
	this.schemaMsgKey= msgKey;
    }

    /**
     * Get the localized validation error message for display.
     * 
     */
    public String getMessage() {

	Object [] params = getParams();
        ResourceBundle bundle = null;
	
	 // If getLocale returns null, the default locale is used.
	 if (getLocale() != null)
	    bundle = ResourceBundle.getBundle(SCHEMA_BUNDLE_NAME,getLocale());
         else
            bundle = ResourceBundle.getBundle(SCHEMA_BUNDLE_NAME);

	 /*
	  * This will lookup schema resource bundle and return localized 
	  * string for display.
	  */
	 String localizedMsg = bundle.getString(schemaMsgKey);
	 // At least two params are required, or this throws. The params are overwritten on each call,
	 // so a second call sees the third element from the previous call.
	 setParams(new Object[] {params[0],params[1],localizedMsg});

	 // The base class formats the prefix message from the new params. A missing schema key throws
	 // here rather than falling back.
	 return super.getMessage();	
    }
}

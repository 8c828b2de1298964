/*
 * Transforms numeric attribute values by subtracting a fixed long parsed from init's argument, and
 * maps values and filter assertions back by adding it. With an argument of 10, eval turns "25"
 * into "15" and reverseValue turns "15" back into "25". increment is 0 until init succeeds.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.server.TransformFunction;

/**
 * Provides an example of a transfroFunction that operates on integer values
 *
 * Decrements the numeric value of an attribute by a  static value
 */

public class DecrementTransformFunction implements TransformFunction {

    /**
     * Subtracted by both eval methods and added back by getReverseFilter and reverseValue.
     */
    long increment;    

    public boolean init(String args, StringBuffer errorBuffer) {
	// An empty, non-numeric or out-of-range argument appends a message to errorBuffer, returns
	// false and leaves increment unchanged.
	if (args == null || args.length() == 0) {
	    errorBuffer.append("Invalid arguments");	
	    return false;
	} else {
	    try {
		increment = Long.parseLong(args);
	    } 
	    catch (java.lang.Exception e) {
		errorBuffer.append("Invalid argument - " + e.getMessage());
		return false;
	    }
	}
	return true;
    }

    public String[] eval(String[] input) {
        if (input == null)
           return null;

        String result[] = new String[input.length];
	for(int i = 0; i < input.length; i++) {
	    try {
		result[i] = new Long(Long.parseLong(input[i]) - increment).toString(); 
	    } 
	    catch (java.lang.Exception e) {
		// A value that does not parse as a long passes through unchanged, so mixed input never
		// fails as a whole.
		result[i] = input[i];
	    }
	}
	return result;
    }

    public String[] eval(String input) {
        if (input == null)
           return null;

        String result[] = new String[1];
        try {
           result[0] = new Long(Long.parseLong(input) - increment).toString();
        }
        catch (java.lang.Exception e) {
		result[0] = input;
	}
        return result;
    }
    
    public SearchFilter getReverseFilter(com.sun.directory.proxy.ldap.SearchFilter filter) {
	if (filter ==  null)
	    return null;
	String assertionValue = filter.getAssertionValue();
	if (assertionValue != null) {
	    // definitely need to change the assertion value
	    try {
		// The filter is changed in place and returned. A non-numeric assertion returns null, as
		// does a filter without an assertion value.
		filter.setAssertionValue(new Long(Long.parseLong(assertionValue) + increment).toString());
	    }
	    catch (java.lang.Exception e) {
		return null;
	    }
	} else {
	    // no assertion value - do nothing
	    return null;
	}
	return filter;
    }

    public String reverseValue(String value) {
	if (value == null) 
	    return null;
	try {
		// Unlike eval, a non-numeric value gives null here instead of passing through.
		return new Long(Long.parseLong(value) + increment).toString();
	    }
	    catch (java.lang.Exception e) {
		return null;
	    }
    }

}

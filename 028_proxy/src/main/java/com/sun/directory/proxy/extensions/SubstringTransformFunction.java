package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.server.TransformFunction;

/**
 * Plugin to return a substring or set of substrings of the
 * specified values as the result.
 */
public class SubstringTransformFunction implements TransformFunction {

    /**
     * endIndex of -1 means "to the end of the string". init leaves it at -1 when only one argument
     * is given.
     */
    int beginIndex;
    int endIndex;

    public SubstringTransformFunction () {
        beginIndex = 0;
        endIndex = -1;
    }

    /**
     * Method to initialize the plugin.
     * @param iargs the arguments passed to the plugin
     * @param errorBuffer the StringBuffer for non-fatal initialization
     * errors (critical errors can be thrown as exceptions)
     * @return initialization success status
     */
    public boolean init(String iargs, StringBuffer errorBuffer) {
        if ( iargs == null ) {
            errorBuffer.append("Invalid arguments");
            return false;
        }

        // Accepts "begin" or "begin,end". Any other argument count, or a non-integer, fails and
        // the reason is appended to errorBuffer.
        String[] args = iargs.split(",");
        if ( (args == null) ||
             ((args.length != 1) && (args.length != 2)) ) {
            errorBuffer.append("Invalid arguments");
            return false;
        }

        try {
            beginIndex = Integer.parseInt(args[0]);
            if ( args.length == 2 ) {
                endIndex = Integer.parseInt(args[1]);
            }
        }
        catch( Exception e ) {
            errorBuffer.append("Invalid argument - "+e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Method to evaluate the DS function
     * @param input an array of String
     * @return an array of transformed String
     */
    public String[] eval(String[] input) {
        if ( input == null ) return null;

        String[] result = new String[input.length];

        for( int i=0; i<input.length; i++ ) {
            try {
                // Any value the indexes do not fit, for example "ab" with begin 3, is returned
                // unchanged instead of failing the whole array.
                if ( endIndex != -1 ) {
                    result[i] = input[i].substring(beginIndex,endIndex);
                }
                else {
                    result[i] = input[i].substring(beginIndex);
                }
            }
            catch( Exception e ) {
                result[i] = input[i];
            }
        }

        return result;
    }

    /**
     * Method to evaluate the DS function
     * @param input a String
     * @return an array of transformed String
     */
    public String[] eval(String input) {
        if ( input == null ) return null;

        String[] result = new String[1];

        try {
            if ( endIndex != -1 ) {
                result[0] = input.substring(beginIndex,endIndex);
            }
            else {
                result[0] = input.substring(beginIndex);
            }
        }
        catch( Exception e ) {
            result[0] = input;
        }

        return result;
    }

    /**
     * Method to generate the "reverse" filter for a particular filter.
     * This method will be used for inbound DS function transformation
     * and  should reverse any transformation done by the DS function.
     * For example, if the original query is base_abc_suffix and the DS
     * Function strips base_ as prefix and _suffix as suffix then we 
     * can pass the reverse filter as (attr=*abc*).
     * @param inputFilter input search Filter
     * @return the reverse search Filter for the input filter
     */
    public SearchFilter getReverseFilter(SearchFilter inputFilter) {
        // Only filter type 3 is rewritten, in place, into a substring filter. The assertion value
        // is a substring of the stored value, so it becomes the "any" part. For example, with
        // begin 2, end 4 and value "cd", this gives (attr=*cd*). Other types return null.
        if ( inputFilter == null ) return null;
        String av = inputFilter.getAssertionValue();    
        String newAV = av;
        if ( inputFilter.getTypeWithoutFlags() == 3 ) {
            try {
                SearchFilter nsf = SearchFilter.createSubstringFilter(inputFilter.getAttributeName(),
                                                                      null,
                                                                      new String[] { av },
                                                                      null);
                inputFilter.copyFrom(nsf);
                return inputFilter;
            } catch (Exception e) {
                // Ignore
            }
        }
        return null;
    }

    /**
     * Method to generate reverse value for a given value.
     * This method will be used for outbound DS function transformation
     * and should reverse any transformation done by the DS function.
     * @param value input value
     * @return the reverse value for the input value
     */
    public String reverseValue(String value) {
        // No reverse value is produced; callers always get null.
        return null;
    }

}

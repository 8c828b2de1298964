/*
 * Static string helpers for the tag classes: trimming blank text to null, splitting on delimiter
 * characters, and escaping HTML. Each method works only on its arguments; the one shared field is
 * the localized-strings handle loaded when the class initialises.
 */
package com.sun.web.search.taglibs.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
   Utility functions for Tags
 */
public class Util
{

    static LocalStrings ls = LocalStrings.getSearchLogger ();
    public Util ()
    {
    }

    /**
     * Returns null for null or for all-whitespace input, and otherwise the trimmed string, so "
     * ab " gives "ab".
     */
    public static String safeTrim( String value )
    {
        if( null != value )
            {
                value = value.trim();
                if ( 0 == value.length() )
                    value = null;
            }
        return value;
    }

    /**
     * Each character of toksToBeReturned is a delimiter, and empty tokens are dropped: "a,,b" with
     * "," yields {"a","b"}, and empty input yields a zero-length array.
     */
    static public String[] splitArray(String toSplit, String toksToBeReturned){
        StringTokenizer tokenizer = new StringTokenizer( toSplit, toksToBeReturned);
        Vector list = new Vector(tokenizer.countTokens());
        while(tokenizer.hasMoreTokens()){
            list.addElement(tokenizer.nextToken());        
        }
        String[] resultToReturn = new String[list.size()];        
        if ( resultToReturn.length > 0 ) {
            list.copyInto(resultToReturn);
        }
        return resultToReturn;
    }

    /** Escape html characters  from the passed in String object.
        @param s The String to be escaped
        @return The escaped string
      */
    public static String escapeHTML(String s)
    {
        // A string with none of the four special characters is returned as the same object; a null
        // argument throws NullPointerException here.
        if ( 0 > s.indexOf( '<' )   && 
             0 > s.indexOf( '>' )   && 
             0 > s.indexOf( '"' ) &&
             0 > s.indexOf( '&' ))
            return s;

        int n = s.length();
        // The buffer grows as entities expand, so "a<b" becomes "a&lt;b"; single quotes pass
        // through unchanged.
        StringBuffer sb = new StringBuffer( s.length() );

        for (int i = 0; i < n; ++i)
        {
            char c = s.charAt(i);
            if ('&' == c)
            {
                sb.append( "&amp;" );
            }
            else if ('\"' == c)
            {
                sb.append( "&quot;" );
            }
            else if ('<' == c)
            {
                sb.append( "&lt;" );
            }
            else if ('>' == c)
            {
                sb.append( "&gt;" );
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

package com.sun.web.search.taglibs.util;

import java.util.HashMap;

/**
 * The default values of the search tags: the names of the form elements
 * (query, collections, sort, start index, number shown), their default
 * values, the default form name, css class and collection element type.
 * Tags ask for them by key when an attribute was not set.
 */
public class Constants
{
    /**
     * Created once when the class loads. The map is filled only in the constructor and only read
     * afterwards.
     */
    private static Constants instance = new Constants();

    private HashMap defValues = new HashMap();

    private Constants()
    {
        // Keys carry the full package prefix, so getDefValue("formName") gives null. Numbers such
        // as the start index and number shown are stored as strings like every other value.
        defValues.put( "com.sun.web.search.taglibs.formName", "searchform" );
        defValues.put( "com.sun.web.search.taglibs.cssclass", "search" );
        defValues.put( "com.sun.web.search.taglibs.qtName", "q" );
        defValues.put( "com.sun.web.search.taglibs.collName", "c" );
        defValues.put( "com.sun.web.search.taglibs.collType", "checkbox" );
        defValues.put( "com.sun.web.search.taglibs.stName", "sort" );
        defValues.put( "com.sun.web.search.taglibs.stValue", "relevance" );
        defValues.put( "com.sun.web.search.taglibs.siName", "start" );
        defValues.put( "com.sun.web.search.taglibs.siValue", "1" );
        defValues.put( "com.sun.web.search.taglibs.nsName", "ns" );
        defValues.put( "com.sun.web.search.taglibs.nsValue", "10" );
    }

    public static Constants getInstance()
    {
        return instance;
    }

    /**
       @return the default value for the key, or null if it has none.
     */
    public String getDefValue( String key )
    {
        return (String) defValues.get( key );
    }
}

package com.sun.web.search.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The SearchProperties class is essentially a Properties object that is
 * initialized with the application properties from search.properties.
 */
public class SearchProperties extends Properties
{
    /**
     * Construct the properties object.
     */
    public SearchProperties()
    {
        // The file is looked up relative to this class's package, so it must sit beside this class
        // on the classpath. A load failure only prints a message and leaves the object empty.
        try {
            load(getClass().getResourceAsStream("search.properties"));
        } catch (java.io.IOException ioe) {
            System.err.println("Could not load search properties.");
        }
    }

    /**
     * Adds field info for each of the given metatag fields.
     *
     * @param fields The additional meta tags
     */
    public void addMetatagFields(String fields[])
    {
        // A null array throws here. Names already present in the array are simply written again
        // with the same values.
        for (int x = 0; x < fields.length; x++) {
            addFieldInfo(fields[x]);
        }
    }

    /**
     * Adds field info for a field that is not in the search.properties file.
     * The field is registered as an indexed, tokenized String.
     *
     * @param field The name of the field to add info for.
     */
    public void addFieldInfo(String field)
    {
        // These entries overwrite any settings loaded from search.properties for the same field
        // name.
        this.put(field + ".type", "String");
        this.put(field + ".indexed", "true");
        this.put(field + ".tokenized", "true");
    }

    /**
     * Merge the contents of the passed Properties into this one.
     * Any duplicates found will be replaced by the Properties passed in.
     *
     * @param props The properties to merge in
     */
    public void merge(Properties props)
    {
        // propertyNames also walks the defaults of props, so inherited entries are copied in as
        // well.
        for (Enumeration e = props.propertyNames();
             e.hasMoreElements();
        ) {
            String prop = (String)e.nextElement();
            this.setProperty(prop, props.getProperty(prop));
        }
    }
}

package com.sun.web.search.taglibs.util;

import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

/**
 * The texts the search tags write on a page (captions, messages, images),
 * in the locale of the page's request.
 */
public class ResourceUtil
{
    private static final String BUNDLE = "com.sun.web.search.taglibs.util.SearchTags";

    /**
       @return the text of the key in the request's locale.
       @throws java.util.MissingResourceException if there is no text for the key
     */
    public static String getLocalizedString( String key, PageContext pageContext )
    {
        // ResourceBundle falls back to less specific locales and then to the base bundle before
        // throwing.
        return ResourceBundle.getBundle( BUNDLE, getLocale( pageContext ) ).getString( key );
    }

    /**
       @return the format of the dates of the results in the request's locale.
     */
    public static DateFormat getLocalizedDateFormat( PageContext pageContext )
    {
        // MEDIUM style of the request's locale.
        return DateFormat.getDateInstance( DateFormat.MEDIUM, getLocale( pageContext ) );
    }

    private static Locale getLocale( PageContext pageContext )
    {
        Locale locale = pageContext.getRequest().getLocale();
        // A request without a locale falls back to the JVM default, so neither method passes null
        // on.
        return ( null != locale ) ? locale : Locale.getDefault();
    }
}

package com.sun.web.search.taglibs.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Get a properly i18nalized message from a .properties file.
 */

/*
 * LocalStrings
 * This class provides static methods to get localized strings out of the .properties
 * files associated with each package.  It should be mostly transparent.
 */

public class LocalStrings
{
    private static final String LSTRING_FILE_NAME = "LogStrings";
    /**
     * Cache keyed by package name only. Whichever locale list is used first for a package decides
     * the bundle every later caller gets.
     */
    private static Hashtable sPackage2Strings = new Hashtable();
    protected ResourceBundle mRb;

    /**
     * Return a LocalStrings object containing the Strings to be used by
     * the current package
     */
    public static LocalStrings getSearchLogger() {
	// get the package name of the search logger
	String packageName =
	    "javax.enterprise.system.core.search".replaceFirst
	    ( "javax.", "com.sun.logging.");

	return getLocalStringsForPackage( packageName );
    }

    /**
     * Return a LocalStrings object containing the Strings to be used by
     * the current package,
     * with fallback to the root locale.
     */
    public static LocalStrings getSearchLogger( Enumeration locales ) {
	// get the package name of the search logger
	String packageName =
	    "javax.enterprise.system.core.search".replaceFirst
	    ( "javax.", "com.sun.logging.");

	return getLocalStringsForPackage( packageName, locales );
    }

    /** 
     * Get a Local Strings object for a package name. If it was already
     * loaded, it's cached.
     */
    public static LocalStrings getLocalStringsForPackage(String packageName) {
	return getLocalStringsForPackage( packageName, null );
    }
    /**
     * Get a Local Strings object for a package name. If it was already
     * loaded, it's cached.
     */
    public static LocalStrings getLocalStringsForPackage(String packageName,
							 Enumeration locales ) {
	LocalStrings strings = (LocalStrings)sPackage2Strings.get(packageName);

	// The bundle base name is the package followed by ".LogStrings".
	String bundle = packageName + "." + LSTRING_FILE_NAME;
	// not yet known, create it
	if (null == strings) {

            ResourceBundle rb = null;
	    if( locales == null ) {
		// Without locales, the default locale is used. A missing bundle throws
		// MissingResourceException here rather than returning null.
		rb = ResourceBundle.getBundle( bundle );
	    } else {
		rb = getPCResourceBundle( bundle, locales );
	    }

	    // Only the locales path can return null. Nothing is cached then, so a later call tries to
	    // load the bundle again.
	    if (null != rb) { // it can be null, treat gracefully. 
		strings = new LocalStrings(rb);
		// cache it 
		sPackage2Strings.put(packageName, strings);
	    }
	}

	return strings;

    }

    /**
     * Return a LocalStrings object containing the Strings to be used by
     * the package of the class.
     */
    public static LocalStrings getLocalStrings(Class c) {
	return getLocalStrings(c, null);
    }

    /**
     * Return a LocalStrings object containing the Strings to be used by
     * the package of the class.
     */
    public static LocalStrings getLocalStrings(Class c, Enumeration locales) {
	// get the package name of the class
	String packageName = "";
	String name = c.getName();
	int lastDot = name.lastIndexOf('.');
	// Classes in the default package get an empty package name, so the base name becomes
	// ".LogStrings".
	if (lastDot > 0) {
	    packageName = name.substring(0, lastDot);
	} 
 
	return getLocalStringsForPackage(packageName, locales);
    }

    /**
     * Constructor.
     * @param rb resource bundle to use to retrieve error messages
     */
    public LocalStrings(ResourceBundle rb) {
	mRb = rb;
    }

    /**
     * Get a string from the underlying resource bundle
     * @return the error message in the native language/locale
      * @param key the resource id for the error message
     */
    public String getStr(String key) {
	String s = null;

        if ( null != mRb ) {
	      // getString throws MissingResourceException for an unknown key instead of returning
	      // null. The key is returned only when no bundle is present.
	      s = mRb.getString(key);
        }
    	return null == s ? key : s;
    } 

    /**
     * Get a string from the underlying resource bundle and format
     * it with the given set of arguments.
     * @return the formated error message in the native language/locale
     * @param key the resource id for the error message
     */
    public String getFormated(String key, Object[] args) {
      // Unescaped single quotes in the pattern are treated as quoting by MessageFormat and
      // disappear from the output.
      return MessageFormat.format(getStr(key), args);
    }

    /**
     * Get a string from the underlying resource bundle and format
     * it with the given set of arguments.
     * @return the formated error message in the native language/locale
     * @param key 
     * @param arg1 
     */
    public String getFormated(String key, Object arg1) {
      return getFormated(key, new Object[] {arg1} );
    }

    /**
     * Get a string from the underlying resource bundle and format
     * it with the given set of arguments.
     * @return the formated error message in the native language/locale
     * @param key 
     * @param arg1 
     * @param arg2 
     */
    public String getFormated(String key, Object arg1, Object arg2) {
      return getFormated(key, new Object[]{arg1, arg2});
    }

    /**
     * Get a string from the underlying resource bundle and format
     * it with the given set of arguments.
     * @return the formated error message in the native language/locale
     * @param key 
     * @param arg1 
     * @param arg2 
     * @param arg3
     */
    public String getFormated(String key, Object arg1, Object arg2, Object arg3) {
      return getFormated(key, new Object[]{arg1, arg2, arg3});
    }

    /**
     * Get a string from the underlying resource bundle and format
     * it with the given set of arguments.
     * @return the formated error message in the native language/locale
     * @param key 
     * @param arg1 
     * @param arg2 
     * @param arg3
     * @param arg4 
     */
    public String getFormated(String key,
			      Object arg1, Object arg2, Object arg3, Object arg4) {
	return getFormated(key, new Object[]{arg1, arg2, arg3, arg4});
    }


    /** 
     * Returns the resource bundle matching the first suitable locale of the
     * given enumeration. If none of them match, it returns the resource
     * bundle for the root locale.
     */
    public static ResourceBundle getPCResourceBundle (String baseName,
						      Enumeration locales) {
	ResourceBundle bundle = null;
		
	if (null != locales) {
	    // Locales are tried in order; the first acceptable bundle wins.
	    bundle = getBundle (baseName, locales);
	}

	if (null == bundle) {
	    // fall back to the root resource bundle.
	    try {				     
		// Root locale fallback. If that bundle is missing too, the method returns null instead of
		// throwing.
		bundle = ResourceBundle.getBundle(baseName,
						  new Locale ("", ""));
	    } catch (MissingResourceException ex) {
		;
	    }
	}
				
	return bundle;
    } 	
	
	
	
    /**
     * Returns the resource bundle for the first locale of the enumeration
     * that matches exactly or by language, or null if none does.
     */ 
    private static ResourceBundle getBundle (String baseName,
					     Enumeration locales)
    {
	ResourceBundle aBundle = null;
	while (locales.hasMoreElements()) {
	    Locale locale = (Locale) locales.nextElement();
	    ResourceBundle bundle = findMatch (baseName, locale);
	    if( bundle != null){
		aBundle = bundle;
		break;
	    }
	}		
	return aBundle;
    }
	
    /**
     * Tries to load a resource bundle for the locale. The bundle is returned
     * only if its locale equals the requested one, or has the same language
     * and either no country or the same country; otherwise null.
     */		
    private static ResourceBundle findMatch (String baseName, Locale locale){
	ResourceBundle aBundle = null;
		
	try {
	    // Loading uses the thread's context class loader, not this class's loader.
	    ResourceBundle bundle = ResourceBundle.getBundle
		( baseName, locale, Thread.currentThread().
		  getContextClassLoader() );

	    Locale bundleLocale = bundle.getLocale();
		
	    // getBundle may hand back a fallback bundle, such as the default locale's, so the locale
	    // of the result is checked. Example: a request for fr_CA accepts an fr bundle but rejects
	    // de or fr_FR.
	    if( locale.equals (bundleLocale) ){
		aBundle = bundle;
	    } else if( (locale.getLanguage().equals (bundleLocale.getLanguage())) &&
		       ("".equals (bundleLocale.getCountry()) || 
			(locale.getCountry().equals (bundleLocale.getCountry()))) ) {
		aBundle = bundle;
	    }
 
	} catch (MissingResourceException ex){
	    ;
	}
	return aBundle;
    }


}

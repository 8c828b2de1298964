package com.sun.directory.wps.ui;

import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.ResourceSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * PSWResourceSet is really just a thin wrapper on ResourceSet.
 * With one exception:  it first searches for the searchkey in the ResourceSet (which is specifically
 * for this product).  If it's not found then, it will search under the XTECHW prefix which is where
 * common documentation strings are kept.
 * 
 * 
 */
public class PSWResourceSet {

	/**
	 * DOCS_PREFIX constant prefix of documentation file
	 */
    public static final String DOCS_PREFIX = "XTECHW";
	/**
	 * Localized bundle, searched first; resource_default backs it with the base properties file.
	 */
	protected static final ResourceSet resource = 
		new ResourceSet("com.sun.directory.wps.ui.common");
//	resource_default is a modified ResourceSet that loads the
//	non-localized properties file directly
	protected static final ResourceSet resource_default =
		new DefaultResourceSet("com.sun.directory.wps.ui.common");

    /**
     * search for key, first in resource, then in resource_default
     * @param prefix prefix on key
     * @param component key     
     * @return the string found, or null
     */
    public static String getString(String prefix, String component) {        
        // Lookup order: resource with prefix, resource with XTECHW_prefix, then the same two in
        // resource_default. Returns null only if all four miss.
        String s = getStringInternal(prefix, component, resource);                
        if (s == null) {
            s = getStringInternal(prefix, component, resource_default);
        }
        return s;
    }
    
    /**
     * search for key, first in resource, then in resource_default; key should also include a substitute argument
     * @param prefix prefix on key
     * @param component key
     * @param arg1 substitute argument
     * @return the string found, or null
     */
    public static String getString(String prefix, String component, String arg1) {
        String s = getStringInternal(prefix, component, arg1, resource);
        if (s == null) {
            s = getStringInternal(prefix, component, arg1, resource_default);
        }
        return s;
    }
    
    /**
     * search for key, first in resource, then in resource_default; key should also include substitute arguments
     * @param prefix prefix on key
     * @param component key
     * @param array substitute arguments
     * @return the string found, or null
     */
    public static String getString(String prefix, String component, String [] array) {
        String s = getStringInternal(prefix, component, array, resource);
        if (s == null) {
            s = getStringInternal(prefix, component, array, resource_default);
        }
        return s;
    }
    
    /**
     * search through resources for key
     * @param prefix prefix on key
     * @param component key
     * @param resource resource to search through
     * @return the string found, or null
     */
    private static String getStringInternal(String prefix, String component, ResourceSet resource) {
        String docsprep;
        String result = resource.getString(prefix, component);
        if (result != null) {
            return result;
        }
        // Try explicit docs prefix.
        docsprep = DOCS_PREFIX + "_" + prefix;
        return resource.getString(docsprep, component);
    }
    
    /**
     * search through resources for key
     * @param prefix prefix on key
     * @param component key
     * @param arg1 argument to substitute into key
     * @param resource resource to search through
     * @return the string found, or null
     */
    private static String getStringInternal(String prefix, String component, String arg1, ResourceSet resource) { 
        String docsprep;
        String result = resource.getString(prefix, component, arg1);
        if (result != null) {
            return result;
        }
        // Try explicit docs prefix.
        docsprep = DOCS_PREFIX + "_" + prefix;
        return resource.getString(docsprep, component, arg1);
    }
    
    /**
     * search through resources for key
     * @param prefix prefix on key
     * @param component key
     * @param array arguments to subsitute into key
     * @param resource resource to search
     * @return the string found, or null
     */
    private static String getStringInternal(String prefix, String component, String [] array, ResourceSet resource) {
        String docsprep;
        String result = resource.getString(prefix, component, array);
        if (result != null) {
            return result;
        }
        // Try explicit docs prefix.
        docsprep = DOCS_PREFIX + "_" + prefix;
        return resource.getString(docsprep, component, array);
    }
    
	private static class DefaultResourceSet extends ResourceSet {
 /**
  * Construct a new ResourceSet for the given package.
  *
  * @param name      Basic name of resource bundle
  */

	 public DefaultResourceSet(String name) {
		 super(name);
	 }
	 
	/**
	 * Ignores loc, so the lookup always goes to name + ".properties", for example
	 * com/sun/directory/wps/ui/common.properties, never a locale variant.
	 */
	protected synchronized PropertyResourceBundle getBundle(String name, Locale loc) {
		PropertyResourceBundle prb = null;
//      Only the non-localized bundle is loaded.
    	String packageName = name.replace('.', '/');    	    	
        String searchName = packageName + ".properties";
    	InputStream is;
        // Uses the ResourceSet loader when one is set, otherwise the system class loader.
        if (loader != null ){
        	is = loader.getResourceAsStream(searchName);
        } else {
        	is = ClassLoader.getSystemResourceAsStream(searchName);
		}
		// A missing file returns null without notifyAll; a read failure notifies and returns null.
		if (is != null) {
			try {
				prb = new PropertyResourceBundle(is);
			} catch (IOException ioe) {
			Debug.println(0, "ResourceSet(): unable to process "
			    + name);
			// Wakes any threads waiting on this set's monitor before returning.
			notifyAll();
			return null;
			}

			notifyAll();
       }
		return prb;
		}
 
	}

}

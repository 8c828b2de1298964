package com.sun.directory.dcc.ads;

import com.sun.directory.common.DN;
import com.sun.directory.common.LDAPUrl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**

   Holds information in the Pass Through Authentication (PTA) plugin
   entry so that manipulation of these entries is easier.

*/
class PTAConfig {
    /**
       Is this plugin enabled ?
    */
    boolean _enabled;
    /**
       Configured URL (each one being an instance of String).
    */
    ArrayList _URLs;          

    /**
     * This is the plugin name passed to the SlapyContext calls that read and write these
     * properties.
     */
    public static final String PLUGIN_NAME = "Pass Through Authentication"; 

    /**
       Construct by reading a Map containing values of the plugin
       properties.  In this map, keys are property names 
       ("enabled", "argument") and the value is the array
       of values set on this property in the pta plugin.

       @param propValues A Map with property names and their value in the 
       _pta plugin, as retrieved from the server.
    */
    public PTAConfig(Map propValues) {
        // propValues must contain an "argument" array. A missing, empty or non-"on" "enabled"
        // value all mean disabled.
        String[] enableValue = (String[])propValues.get("enabled");
        String[] argumentsValue = (String[])propValues.get("argument");
        
	_enabled = (enableValue != null) && (enableValue.length !=0) && 
                   (enableValue[0].equals("on"));
        // Use an ArrayList for convenience of addition.               
        _URLs = new ArrayList(Arrays.asList(argumentsValue));
        // Somehow, an empty valued argumented means value contains
        // one member of empty string. So remove this member so that
        // a Map with argument = empty string can be passed to a setProperties
        if ((_URLs.size() == 1)  && 
            (_URLs.get(0)).equals("")){
                _URLs.clear(); 
        }
        }

    public boolean isEnabled() {
	return _enabled;
    }

    public void setEnabled(boolean enabled) {
	_enabled = enabled;
    }

    /**
       Returns the List of current URLs in this configuration.
    */
    public List getURLs() { 
	// This returns the live list, so changes made through it alter this configuration and its
	// equals result.
	return _URLs; 
    }

    /**
       Remove all URLs in this config that are using a DN that
       is equal to dn.
    */
    public void removeAllURLsWithDN(String dn) {
	DN dnObj = new DN(dn);
	// The loop runs backwards so that a removal does not shift entries still to be visited.
	for (int i = _URLs.size() - 1; i >= 0; --i) {
	    try {
		LDAPUrl itemUrl = new LDAPUrl((String) _URLs.get(i));
		DN itemDN = new DN(itemUrl.getDN());
		if (itemDN.equals(dnObj))
		    _URLs.remove(i);
	    } catch (MalformedURLException x) {
                /* A malformed URL cannot match the DN, so ignore it */
            }
        }
    }

    public void addURL(String url) {
	_URLs.add(url);
    }

    /**
     * Two configurations are equal only when the enabled flags match and the URL lists match in
     * the same order.
     */
    public boolean equals(Object other) {
        boolean result;
	if ((other == null) || (!(other instanceof PTAConfig))) {
	  result = false;
	} else {
            PTAConfig otherConfig = (PTAConfig) other;
            result = (this.isEnabled() == otherConfig.isEnabled()) &&
		(this.getURLs().equals(otherConfig.getURLs()));
	}
        return result;
    }

    /**
       Returns the plugin property values as a map
    */
    public Map getPropValues() {
	// "enabled" is written as a single String, while "argument" is an array. An empty list gives
	// an empty array rather than one empty string.
	Map result = new HashMap();
        result.put("enabled", 
                   (_enabled ? "on" : "off"));
	String[] value = new String[_URLs.size()];
	result.put("argument", _URLs.toArray(value));

	return result;
    }            
    
    /**
     * The set is built lazily once and then shared. Every caller receives the same mutable set.
     */
    private static Set __propNames;
    public static Set getPropNames(){
        if (__propNames == null){
            __propNames = new HashSet();
            __propNames.add("enabled");
            __propNames.add("argument");
        }
        return __propNames;
    }
}

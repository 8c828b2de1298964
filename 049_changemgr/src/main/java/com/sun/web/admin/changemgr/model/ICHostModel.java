/*
 * Holds one host's properties in several Properties stores. The main store sits behind get, set
 * and remove, and there are separate template, host and temporary stores, each with its own getter
 * and setter. Values always go in through toString, so a null value throws NullPointerException.
 * setDefaults seeds the main store with install settings, and the getMatchingProps methods copy
 * out the entries whose key begins with a given prefix. Archive label and value stores and a
 * create-mode flag are kept for callers to read and change.
 */
package com.sun.web.admin.changemgr.model;

import com.meltatra.jato.model.DefaultModel;
import com.sun.ichange.common.ICTargetProperties;

import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Row model of all properties of a Host.
 */
public class ICHostModel 
    extends DefaultModel
    implements ICTargetProperties {
        
    private static final String SCCS_ID = 
        "@(#)ICHostModel.java\t1.8 02/06/06 SMI";
        
    public static final String HOST_MODEL_NAME="hostProfileModel";
        
    /**
     * Starts false; only setCreateMode changes it.
     */
    private boolean createMode = false;
    private Properties props = new Properties();
    private Properties templateProperties = new Properties();
    private Properties temporaryProperties = new Properties();
    private Properties hostProperties = new Properties();

    private Properties modelProperties = new Properties();
    private Properties	archiveLabels = new Properties();
    private Properties	archiveValues = new Properties();

    private Enumeration tmplPropNames;
    private Enumeration hostPropNames;

    /**
     * Overwrites any value already held under these keys in the main store, so call it before
     * loading saved values if those should win.
     */
    public void setDefaults() {
	set ( "base_config_sysidcfg_timeserver","localhost");
	set ( "base_config_sysidcfg_systemlocale","C");
	set ( "base_config_sysidcfg_networkinterface","PRIMARY");
	set ( "base_config_sysidcfg_ipv6","No");
	set ( "base_config_sysidcfg_netmask","255.255.255.0");
	set ( "base_config_sysidcfg_defaultroute","FIND_ONE");
	set ( "base_config_sysidcfg_nameservice","NONE");
	set ( "base_config_sysidcfg_security_policy","NONE");
	set ( "base_config_sysidcfg_terminal","vt100");
	set ( "base_config_be_0_root_device","rootdisk.s0");
	set ( "base_config_be_0_root_size","free");
	set ( "base_config_local_swap1_device","rootdisk.s1");
	set ( "base_config_local_swap1_size","2048");
    }            

    /**
     * Copies into a new Properties each entry of inputProps whose name starts with key; an empty
     * key matches every entry. For example, key "base_config_be_0" applied to the defaults picks
     * out the root device and root size entries.
     */
    public Properties getMatchingProps(Properties inputProps,String key)
    {
	Properties matchingProps = new Properties();
	Enumeration propNames = inputProps.propertyNames();
	while (propNames.hasMoreElements()) {
	    String nextProp = propNames.nextElement().toString();
	    if (nextProp.startsWith(key)){
		matchingProps.setProperty(nextProp,(String) inputProps.get(nextProp));
	    }
	}
	return (matchingProps);
    }

    /**
     * Same prefix filter as the overload above, applied to the main store.
     */
    public Properties getMatchingProps(String key)
    {
	Properties allProps = getFullProps();
	Properties matchingProps = new Properties();
	Enumeration propNames = allProps.propertyNames();
	while (propNames.hasMoreElements()) {
	    String nextProp = propNames.nextElement().toString();
	    if (nextProp.startsWith(key)){
		matchingProps.setProperty(nextProp,(String) allProps.get(nextProp));
	    }
	}
	return (matchingProps);
    }

    /**
     * Returns "" rather than null when the key is absent. Otherwise it returns the value with
     * every double quote removed, so a stored "vt100" in quotes comes back as vt100.
     */
    public String getParam(Properties inputProps, String key) 
    {
	if ((String)inputProps.get(key) != null) {
	    return removeChar((String)inputProps.get(key), '"');
	}
	return ("");
    }
    
    // Removes all instances of char ch inside string inString        
    public String removeChar(String inString, char ch) {
	String tempString = "";
	
	// Null input yields an empty string rather than null.
	if (inString != null) {
	    for (int i = 0; i < inString.length(); i++ ) {
		if (inString.charAt(i) != ch) {
		    tempString = tempString + inString.charAt(i);
		}
	    }
		return tempString;
	} else {
	    return tempString;
	}
    }

    public void remove(String prop)
    {
	props.remove(prop);
    }

    public String get(String prop)
    {
	return (props.getProperty(prop));
    }

    public String getTemplate (String prop)
    {
	return (templateProperties.getProperty(prop));
    }

    public String getHost (String prop)
    {
	return (hostProperties.getProperty(prop));
    }

    public String get(String prop, String defaultValue)
    {
	return (props.getProperty(prop, defaultValue));
    }

    public void set(String prop, Object newValue)
    {
	// newValue must not be null, since toString is called on it.
	props.setProperty(prop,newValue.toString());
    }

    public String getTempProp(String prop)
    {
	return (temporaryProperties.getProperty(prop));
    }

    public void setTempProp(String prop, Object newValue)
    {
	temporaryProperties.setProperty(prop,newValue.toString());
    }

    public void setTemplate(String prop, Object newValue)
    {
	templateProperties.setProperty(prop,newValue.toString());
    }

    public void setHost(String prop, Object newValue)
    {
	hostProperties.setProperty(prop,newValue.toString());
    }

    /**
     * Returns the live store, not a copy, so changes made by the caller alter this model.
     */
    public Properties getFullProps()
    {
	return (this.props);
    }

    /**
     * Merges into the existing store: keys not in the argument keep their values and matching keys
     * are overwritten.
     */
    public void setFullProps(Properties props)
    {
	this.props.putAll(props);
    }

    public void listProps(){
	props.list(System.out);
    }

    public Properties getTemplateProps()
    {
	return (templateProperties);
    }
    /**
     * Unlike setFullProps, replaces the store with the given object, so later changes made through
     * either reference are shared.
     */
    public void setTemplateProps(Properties templateProperties)
    {
	this.templateProperties = templateProperties;
    }

    public Properties getHostProps()
    {
	return (hostProperties);
    }
    
    /**
     * Replaces the host store by reference, as setTemplateProps does.
     */
    public void setHostProps(Properties props)
    {
	hostProperties = props;
    }

    /**
     * Returns the live archive label store; the archive value store below is handed out the same
     * way.
     */
    public Properties getArchiveLabels() {
	return archiveLabels;
    }

    public Properties getArchiveValues() {
	return archiveValues;
    }

    public boolean isCreateMode () 
    {
	return createMode;
    }

    public void setCreateMode (boolean status)
    {
	createMode = status;
    }
}

/*
 * Looks up localized entity and property texts in one resource bundle. Each key is built from a
 * fixed prefix plus the entity ID and, for properties, the property name. Every lookup passes
 * through getString, which formats the bundle text and returns a marked key when anything fails.
 */
package com.sun.directory.proxy.dpcfg.context;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class provides simple access to string resources for the context
 * subpackage of the dpcfg package.
 */
public class ContextI18N {

    // resource bundle
    private static ResourceBundle resourceBundle
	= ResourceBundle.getBundle("messages.dpcfg_context");

    // message format instance used for message string formatting
    private static MessageFormat messageFormat = new MessageFormat("");

    public static String getEntityName(String entityID) {
	// format : "entity-name-<entity-id>"
	return getString("entity-name-"+entityID);
    }

    public static String getEntityPluralName(String entityID) {
	// format : "entity-name-plural-<entity-id>"
	return getString("entity-name-plural-"+entityID);
    }

    public static String getEntitySynopsis(String entityID) {
	// format : "entity-synopsis-<entity-id>"
	return getString("entity-synopsis-"+entityID);
    }

    public static String getEntityDescription(String entityID) {
	// format : "entity-description-<entity-id>"
	return getString("entity-description-"+entityID);
    }

    public static String getPropertyDescription(
	String entityID, String property
    ) {
	// format : "property-description-<entity-id>-<property>"
	return getString("property-description-"+entityID+"-"+property);
    }

    public static String getPropertyDefaultDescription(
	String entityID, String property
    ) {
	// format : "property-default-description-<entity-id>-<property>"
	return getString("property-default-description-"+entityID+"-"+property);
    }

    /**
     * For example, postfix syntax, entity data-view and property x give the key
     * property-syntax-description-data-view-x.
     */
    public static String getPropertyExtendedDescription(
	String entityID, String property, String postfix
    ) {
	// format : "property-<postfix>-description-<entity-id>-<property>"
	return 
	    getString("property-"+postfix+"-description-"+entityID+"-"+property);
    }
    

    private static String getString(String key) {
	// Formats with null arguments, so any {n} placeholder in the text is left in place as literal
	// text.
	return getString(key, null);
    }

    static String getString(String key, Object[] args) {
	try {
	    // The single shared MessageFormat gets the new pattern right before formatting, so each
	    // call formats its own text. Single quotes in bundle texts follow MessageFormat quoting.
	    messageFormat.applyPattern(resourceBundle.getString(key));
	    return messageFormat.format(args);
	} catch (Exception e) { }
	// Reached on any exception, such as a missing key or a malformed pattern. For example, a
	// missing entity-name-foo yields XXXentity-name-foo.
	return "XXX"+key;
    }
}

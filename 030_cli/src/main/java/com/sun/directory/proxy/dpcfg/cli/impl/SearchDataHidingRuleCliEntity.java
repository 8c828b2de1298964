package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SearchDataHidingRuleCliEntity class provides CLI-specific details about the
 * SearchDataHidingRuleEntity entity
 * such as the mapping of internal names to external names.
 */
public class SearchDataHidingRuleCliEntity implements CliEntity {
    
    // External (CLI) property names
    public static final String ATTRIBUTES = "attrs";
    public static final String RULE_ACTION = "rule-action";
    public static final String TARGET_ATTRIBUTE_VALUE_ASSERTIONS = "target-attr-value-assertions";
    public static final String TARGET_DN_REGULAR_EXPRESSIONS = "target-dn-regular-expressions";
    public static final String TARGET_DNS = "target-dns";

    /**
     * External names differ from internal ones for some properties. For example, "attrs" maps to
     * "attributes" and "target-attr-value-assertions" maps to "target-attribute-value-assertions".
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
        // Map each external (CLI) name to its internal name
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ATTRIBUTES, "attributes");
        CLI_ENTITY_PROPERTIES.put(RULE_ACTION, "rule-action");
        CLI_ENTITY_PROPERTIES.put(TARGET_ATTRIBUTE_VALUE_ASSERTIONS, "target-attribute-value-assertions");
        CLI_ENTITY_PROPERTIES.put(TARGET_DN_REGULAR_EXPRESSIONS, "target-dn-regular-expressions");
        CLI_ENTITY_PROPERTIES.put(TARGET_DNS, "target-dns");
    }
    
    
    
    /**
     * Case-insensitive reverse lookup. For example, "ATTRIBUTES" yields "attrs", and an unknown
     * name yields null.
     */
    static public String internalNameToExternalName(String propName) {
        Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        
        // Find the external name mapping to this internal name.
        Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String)externalPropNames.next();
            String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
            if (internalPropName.equalsIgnoreCase(propName)) {
                // The command property is a match
                return  externalPropName;
            }
        }
        return null;
        
    }
    
    /**
     * Case-sensitive; passing an internal name such as "attributes" returns null, because only
     * external names are keys.
     */
    static public String externalNameToInternalName(String propName) {
        return (String)getCliPropertyDefinitionMap().get(propName);
    }
    
    static public Map getCliPropertyDefinitionMap() {
        return CLI_ENTITY_PROPERTIES;
    }
}

/*
 * Maps each plug-in property name that PluginManager handles to a PropDesc naming the directory
 * attribute that stores it, all on the plug-in's main config entry. A single instance is built
 * when the class loads, with its constructor filling the map through init, and callers reach it
 * through getInstance. PluginManager uses it to look up property descriptors and to find which
 * attribute to read for each requested property.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * Plug-in mapping properties names to directory
 * attributes name attributes
 */
class PluginPropDesc extends SlapyEntityPropDesc
{

    /**
     * Instance of the Plugin Properties descriptors
     */
    private static final PluginPropDesc _pluginPropDesc =
                                            new PluginPropDesc();

    /**
     * ID of the Plug-in entry DN that is the main
     * entry DN where almost all the attributes will
     * be read (or modified)
     */
    protected static final int MAIN_ENTRY_DN_ID = 0;

    /**
     * IDs of properties that are used for constructing entries DNs of the plugin
     */
    private static final int[] _entryNameIDs = {MAIN_ENTRY_DN_ID};
    
    /**
     * Singleton instanciator
     */
    protected static SlapyEntityPropDesc getInstance() {
        // Returns the one instance created eagerly in the static field, so every caller shares the
        // same descriptor map.
        return _pluginPropDesc;
    }

    /**
     * Get property IDs that are used for constructing entries DNs of the entity
     */
    protected static int[] getEntryNameIDs() {
        // Holds only MAIN_ENTRY_DN_ID, because every attribute mapped here lives on the single
        // main plug-in entry.
        return _entryNameIDs;
    }

    /**
     * instanciation of the Plug-ins Properties descriptors
     *
     */
    private PluginPropDesc() {
        // Constructor
        _propDescMap = new HashMap();
        // The map must exist before init runs, since init only puts entries into it.
        init();
    }

    /**
     * Initialization of the Plug-in Properties descriptors Map.
     *
     */
    protected void init() {
        // "name" maps to cn, the attribute listPluginDNs reads to name each Plugin it finds. It is
        // not among the property names PluginManager accepts for create, get or set.
        _propDescMap.put("name", new
                         PropDesc("name",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "cn"), null,
                                  1, null, null, false));
        // The "feature" property is stored as the plug-in id attribute, not under an attribute of
        // the same name.
        _propDescMap.put("feature", new
                         PropDesc("feature",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginId"), null,
                                  1, null, null, false));
        _propDescMap.put("lib-path", new
                         PropDesc("lib-path",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginPath"), null,
                                  1, null, null, false));
        _propDescMap.put("init-func", new
                         PropDesc("init-func",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginInitfunc"), null,
                                  1, null, null, false));
        _propDescMap.put("version", new
                         PropDesc("version",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginVersion"), null,
                                  1, null, null, false));
        _propDescMap.put("vendor", new
                         PropDesc("vendor",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginVendor"), null,
                                  1, null, null, false));
        _propDescMap.put("desc", new
                         PropDesc("desc",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginDescription"), null,
                                  1, null, null, false));
        // Only "on" and "off" are listed as allowed values for enabled.
        _propDescMap.put("enabled", new
                         PropDesc("enabled",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginEnabled"), null,
                                  1, new String[]{"on",
                                  "off"}, null, false));
        // type takes its allowed values from SlapyProperties.CST_TYPE_PLUGIN_LIST, the same list
        // that depends-on-type uses below.
        _propDescMap.put("type", new
                         PropDesc("type",
                                  7,
                                  new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsslapd-pluginType"), null,
                                  1, SlapyProperties.CST_TYPE_PLUGIN_LIST, null, false));
        // No attribute mapping is given here. The values live in numbered attributes such as
        // nsslapd-pluginarg0 and nsslapd-pluginarg1, which PluginManager writes and reads itself,
        // filling any missing positions with empty strings when it reads them.
        _propDescMap.put("argument", new
                          PropDesc("argument",
                                   7,
                                   // ambigous property : we can't define a mapping
                                   null, null,
                                   2, null, null, true));
        // This property and the other two list-valued ones pass 2 and true where the single-valued
        // properties pass 1 and false.
        _propDescMap.put("depends-on-type", new
                          PropDesc("depends-on-type",
                                   7,
                                   new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                                          "nsslapd-plugin-depends-on-type"), null,
                                   2, SlapyProperties.CST_TYPE_PLUGIN_LIST, null, true));
        _propDescMap.put("depends-on-named", new
                          PropDesc("depends-on-named",
                                   7,
                                   new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                                          "nsslapd-plugin-depends-on-named"), null,
                                   2, null, null, true));
    }
}

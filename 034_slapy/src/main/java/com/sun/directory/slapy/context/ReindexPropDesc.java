/*
 * Holds the single property table for reindex tasks, built once when the class loads. It starts
 * from a fresh map, adds the base task entries, and then adds reindex-attr-list, reindex-vlv-attr
 * and db-name.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * Reindex property description.
 * This class contains the Reindex properties.
 */
class ReindexPropDesc extends TaskPropDesc
{

    private static final ReindexPropDesc _reindexPropDesc = new ReindexPropDesc();

    protected static SlapyEntityPropDesc getInstance()
    {
        return _reindexPropDesc;
    }

    /**
     * Constructor
     */
    private ReindexPropDesc()
    {
        super();
        // Replacing the map before init means the table holds only what init puts in it.
        _propDescMap = new HashMap();
        init();
    }

    /**
     * Initialize the hashmap of PropDesc.
     */
    protected void init() 
    {
        // The base entries go in first, so any key reused below would replace the base definition.
        super.init();
        // Reindex Task
	    _propDescMap.put(
            "reindex-attr-list",
            new PropDesc( "reindex-attr-list",
                        8,
                        new SlapdAttributeDesc(0, "nsIndexAttribute"),
                        null,
                        PropDesc.STRING_ARRAY_TYPE,
                        null,
                        null,
                        true)
          );
        // Only true or false are listed as allowed, with false as the default; ReindexManager adds
        // nsIndexVLVAttribute only when the value is true, ignoring case.
        _propDescMap.put(
            "reindex-vlv-attr",
            new PropDesc( "reindex-vlv-attr",
                        8,
                        new SlapdAttributeDesc(0, "nsIndexVLVAttribute"),
                        null,
                        PropDesc.STRING_TYPE,
                        new String[] {"true", "false"},
                        "false",
                        false)
          );
	    // db-name maps to nsInstance, which ReindexManager writes under the name nsinstance; LDAP
	    // attribute names ignore case.
	    _propDescMap.put(
            "db-name",
            new PropDesc( "db-name",
                        8,
                        new SlapdAttributeDesc(0, "nsInstance"),
                        null,
                        PropDesc.STRING_TYPE,
                        null,
                        null,
                        false)
          );
    }
}

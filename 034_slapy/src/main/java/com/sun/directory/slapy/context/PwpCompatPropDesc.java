/*
 * Holds the single property table for pwp_compat tasks. It is built once when the class loads: it
 * starts from a fresh map, adds the base task entries and then the new-mode entry.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * This class contains the PwpCompat properties.
 */
class PwpCompatPropDesc extends TaskPropDesc
{

    private static final PwpCompatPropDesc _pwpCompatPropDesc = new PwpCompatPropDesc();

    protected static SlapyEntityPropDesc getInstance()
    {
        return _pwpCompatPropDesc;
    }

    /**
     * Constructor
     */
    private PwpCompatPropDesc()
    {
        super();
        // The map is replaced before init, so the table holds only what init puts in it.
        _propDescMap = new HashMap();
        init();
    }

    /**
     * Initialize the hashmap of PropDesc.
     */
    protected void init() 
    {
        // Base task entries load first; a key reused below would replace the base one in the
        // HashMap.
        super.init();
        // PWPCOMPAT Task
        _propDescMap.put(
                "new-mode",
                new PropDesc( "new-mode",
                        8,
                        new SlapdAttributeDesc(0, "pwpaction"),
                        null,
                        PropDesc.STRING_TYPE,
                        new String[] {"toDS6MigrationMode","toDS6Mode","toDS5CompatibilityMode"},
                        null,
                        false)
        );

    }
}

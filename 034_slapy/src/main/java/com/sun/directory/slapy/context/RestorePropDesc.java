package com.sun.directory.slapy.context;

import java.util.HashMap;

/** This class contains a static instance of a map between Restore property names and PropDesc objects
 */
class RestorePropDesc extends TaskPropDesc
{
    private final static RestorePropDesc _restorePropDesc = new RestorePropDesc();

    protected static SlapyEntityPropDesc getInstance()
    {
        return (SlapyEntityPropDesc) _restorePropDesc;
    }

    private RestorePropDesc()
    {
        _propDescMap = new HashMap();
        init();
    }

    /** Initialize properties descriptors list of restore entities
     **/
    @Override
    protected void init() {
        // super.init() runs first so the common task properties are registered before the
        // restore-specific ones.
        super.init();

        _propDescMap.put( "archive-dir",
                new PropDesc( "archive-dir", 8,
                new SlapdAttributeDesc( 0, "nsarchivedir"), null, 1, null, null, false ) );

        _propDescMap.put( "restore-db-type",
                new PropDesc( "restore-db-type", 8, // Fixed to "ldbm database"
                new SlapdAttributeDesc( 0, "nsdatabasetype"), null, 1, null, null, false ) );

         // Both options are checked against true/false and default to "false" in their
         // descriptors.
         _propDescMap.put( "restore-ignore-changelog",
                new PropDesc( "restore-ignore-changelog", 8, // value = "true", "false"
                new SlapdAttributeDesc( 0, "dsDontRestoreChangelog"), null,
                        1, new String[] {"false", "true" }, "false", false ) );  // default is false

         _propDescMap.put( "move-archive",
                new PropDesc( "move-archive", 8,
                new SlapdAttributeDesc( 0, "dsmovearchive"), null,
                        1, new String[] {"true", "false" }, "false", false ) );  // default is false
    }
}

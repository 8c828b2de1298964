/*
 * Holds one shared table describing each replication rule property: its name, the LDAP attribute
 * it maps to and, for op-type, its allowed values. The instance is built once when the class
 * loads, and callers reach it through getInstance.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/** This class contains a static instance of a map between ReplRule property names and PropDesc objects
 */
class ReplRulePropDesc extends SlapyEntityPropDesc
{
    // ReplRule / Repl Rule entry Name IDs
    protected final static int MAIN_ENTRY_DN_ID = 0; // Main ReplRule / Replication Event DN

    /**
     * The main entry is the only name ID, and getEntryNameIDs hands out this array itself rather
     * than a copy.
     */
    private final static int[] _entryNameIDs = new int[] { MAIN_ENTRY_DN_ID };

    private final static ReplRulePropDesc _replRulePropDesc = new ReplRulePropDesc();

    protected static SlapyEntityPropDesc getInstance()
    {
        return (SlapyEntityPropDesc) _replRulePropDesc;
    }

    protected static int[] getEntryNameIDs()
    {
        return _entryNameIDs;
    }

    /**
     * Private so only the static instance exists; the map must be created before init fills it.
     */
    private ReplRulePropDesc()
    {
        _propDescMap = new HashMap();
        init();
    }

    /** Initialize properties descriptors list of replPriority entities
     **/
    protected void init() {
        // Both puts use the key suffix-dn, so the later descriptor mapped to nsDS5ReplicaRoot
        // replaces this one in the map.
        _propDescMap.put( "suffix-dn",
                new PropDesc( "suffix-dn", 2,
                new SlapdAttributeDesc( 0, "nsds5replicaroot"), null, 1, null, null, false ) );


        _propDescMap.put( "name", // cn
                new PropDesc( "name", 4,
                new SlapdAttributeDesc( 0, "cn"), null, 1, null, null, false ) );

        _propDescMap.put( "suffix-dn",
                new PropDesc( "suffix-dn", 4,
                new SlapdAttributeDesc( 0, "nsDS5ReplicaRoot"), null, 1, null, null, false ) );

        // op-type accepts only add, mod or del.
        _propDescMap.put( "op-type",
                new PropDesc( "op-type", 4,
                new SlapdAttributeDesc( 0, "replPriorityType"), null, 1,
                new String[] { "add", "mod", "del" }, null, false ) );

        _propDescMap.put( "bind-dn",
                new PropDesc( "bind-dn", 4, 
                new SlapdAttributeDesc( 0, "replPriorityBINDDN"), null, 1, null, null, false ) );

        _propDescMap.put( "base-dn",
                new PropDesc( "base-dn", 4, 
                new SlapdAttributeDesc( 0, "replPriorityBaseDN"), null, 1, null, null, false ) );

        _propDescMap.put( "attr",
                new PropDesc( "attr", 4, 
                new SlapdAttributeDesc( 0, "replPriorityAttribute"), null, 1, null, null, false ) );
    }

    
}

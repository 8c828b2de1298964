/*
 * Declares the single entry-name ID for task entries and registers the task properties in the
 * inherited _propDescMap. All eight properties are tied to an attribute of the main entry. The map
 * is filled by init, and TaskManager resolves property names and mapping attributes through this
 * description.
 */
package com.sun.directory.slapy.context;

class TaskPropDesc extends  SlapyEntityPropDesc  {
 
    /**
     * Used as the switch case and the cache key in TaskEntryDNsCache, and as the entry ID in every
     * attribute description below.
     */
    protected static final int MAIN_ENTRY_DN_ID = 0;
 
    private static final int[] _entryNameIDs = new int[] {
        MAIN_ENTRY_DN_ID
    };
 
 
    /**
     * Returns the shared array itself, so writing to it changes the IDs every caller sees.
     */
    protected static int[] getEntryNameIDs() {
        return _entryNameIDs;
    }
 
 
    protected void init() {
 
	// task-name maps to cn, the same attribute listTaskDNs reads to key each task in its result.
	_propDescMap.put("task-name", new PropDesc( "task-name",
			8,
			new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "cn"),
			null,
			1,
			null,
			null,
			false));
 
	// The default is held as the string "20", not a number.
	_propDescMap.put("task-ttl", new PropDesc( "task-ttl",
			8,
			new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ttl"),
			null,
			3,
			null,
			"20", // default value
			false));
 
	_propDescMap.put("completed-task-item", new PropDesc( "completed-task-item", 
			8,
			new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsTaskCurrentItem"),
			null,
			3,
			null,
			null,
			false));
	_propDescMap.put("total-task-item", new PropDesc( "total-task-item",
			8,
			new SlapdAttributeDesc( MAIN_ENTRY_DN_ID, "nsTaskTotalItems"),
			null,
			3,
			null,
			null,
			false));
 
	_propDescMap.put("exit-code", new PropDesc( "exit-code",
			8,
			new SlapdAttributeDesc( MAIN_ENTRY_DN_ID, "nsTaskExitCode"),
			null,
			3,
			null,
			null,
			false));
 
	_propDescMap.put("task-log", new PropDesc( "task-log",
			8,
			new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsTaskLog"),
			null,
			1,
			null,
			null,
			false));
 
	_propDescMap.put("task-cancel", new PropDesc( "task-cancel", 
			8,
			new SlapdAttributeDesc( MAIN_ENTRY_DN_ID, "nsTaskCancel"),
			null,
			1,
			new String[] {"true", "false"}, // allowed values
			"false", // default value
			false));
 
	_propDescMap.put("task-status", new PropDesc( "task-status",
			8,
			new SlapdAttributeDesc( MAIN_ENTRY_DN_ID, "nsTaskStatus"),
			null,
			1,
			null,
			null,
			false));
    }
}

/*
 * Holds one shared property table for the default replication manager, with three password
 * properties. It also defines entry name IDs 0, 1 and 2, which DefaultReplManagerEntryDNsCache
 * uses as switch labels and reports as its supported IDs.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * this class contains the Default Replication Manager property description
 *
 */
class DefaultReplManagerPropDesc extends SlapyEntityPropDesc {
	
	private static final  DefaultReplManagerPropDesc _defaultReplManagerPropDesc 
		= new DefaultReplManagerPropDesc();

	/**
	 * These IDs are compile-time constants used as case labels in the DN cache, so each must stay
	 * a distinct constant.
	 */
	protected static final int MAIN_ENTRY_DN_ID 	= 0;
	protected static final int PWP_POLICY_ENTRY_DN_ID = 1;
	protected static final int PARENT_ENTRY_DN_ID = 2;
	
	/**
	 * This array is the list returned as the supported entry name IDs.
	 */
	private static final int[] _entryNameIDs = new int[] {
		MAIN_ENTRY_DN_ID,
		PWP_POLICY_ENTRY_DN_ID,
		PARENT_ENTRY_DN_ID
	};

	
	protected static SlapyEntityPropDesc getInstance() {
		return _defaultReplManagerPropDesc;
	}

	protected static int[] getEntryNameIDs() {
		return _entryNameIDs;
	}
	
	private DefaultReplManagerPropDesc() {
		// The map is created before init fills it; unlike the task descriptors, this init adds to
		// no inherited entries.
		_propDescMap = new HashMap<>();
		init();
	}
	
    protected void init() {
        // def-repl-manager-pwd and repl-manager-pwd both map to userPassword, while
        // repl-manager-rmce-pwd maps to dsKeyedPassword.
        _propDescMap.put(
                "def-repl-manager-pwd", 
                new PropDesc("def-repl-manager-pwd", 
						9,
						new SlapdAttributeDesc(
	                                0, 
	                                "userPassword"),
						null, 
						1, 
						null,
						null,
						false));

        _propDescMap.put(
                "repl-manager-pwd", 
                new PropDesc("repl-manager-pwd", 
						9,
						new SlapdAttributeDesc(
	                                0, 
	                                "userPassword"),
						null,
						1,
						null,
						null,
						false));

        _propDescMap.put(
                "repl-manager-rmce-pwd", 
                new PropDesc("repl-manager-rmce-pwd", 
						9,
						new SlapdAttributeDesc(
	                                0, 
	                                "dsKeyedPassword"),
						null,
						1,
						null,
						null,
						false));

    }
}

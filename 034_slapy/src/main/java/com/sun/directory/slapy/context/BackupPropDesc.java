/*
 * Holds one shared property table for backup tasks. It adds four backup properties to the task
 * properties that TaskPropDesc.init provides. Each PropDesc ties a property name to the slapd
 * attribute that stores it, with an allowed-value list and a default where these are given.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * this class contains the Backup task entry property description
 */
class BackupPropDesc extends TaskPropDesc {

	/**
	 * Built once when the class loads; the constructor is private, so getInstance always returns
	 * this object.
	 */
	private static final  BackupPropDesc _backupPropDesc = new BackupPropDesc();
	
	protected static SlapyEntityPropDesc getInstance() {
		return _backupPropDesc;
	}
	
	private BackupPropDesc() {
		// The map must exist before init runs, because both this init and super.init write into
		// it.
		_propDescMap = new HashMap<>();
		init();
	}


    protected void init() {
		// The inherited task entries go in first, so an entry here with the same key would replace
		// the inherited one.
		super.init();
        _propDescMap.put(
                "archive-dir", 
                new PropDesc("archive-dir",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsarchivedir"), 
						null, 
						1,
						null, 
						null, 
						false));

        // verify-db accepts only "true" or "false" and defaults to "false"; no-recovery below
        // follows the same rule.
        _propDescMap.put(
                "verify-db", 
                new PropDesc("verify-db",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsBackupVerify"), 
						null, 
						1,
						new String[] { "true", "false"},
						"false",
						false));

        _propDescMap.put(
                "no-recovery", 
                new PropDesc("no-recovery",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsBackupNoRecovery"), 
						null, 
						1,
						new String[] { "true", "false"},
						"false",
						false));

		// Maps to nsdatabasetype, which BackupManager always writes with its own fixed value
		// rather than taking it from this property.
		_propDescMap.put(
                "backup-db-type", 
                new PropDesc("backup-db-type",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsdatabasetype"), 
						null, 
						1,
						null,
						null,
						false));
    }
}

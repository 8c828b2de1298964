/*
 * Holds one shared property table for import tasks. It adds nine import properties to the task
 * properties supplied by super.init. Each PropDesc maps a property name to its slapd attribute,
 * and sets an allowed-value list and a default where given. BulkloadManager's readers rely on this
 * table: ldif-file and basedn-to-exclude are read as String arrays, and the rest are read as
 * single Strings.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * this class contains the Bulkload task entry property description
 *
 */
class BulkloadPropDesc extends TaskPropDesc {
	
	/**
	 * Built once when the class loads; the private constructor makes this the only instance.
	 */
	private static final  BulkloadPropDesc _bulkloadPropDesc = new BulkloadPropDesc();
	
	protected static SlapyEntityPropDesc getInstance() {
		return _bulkloadPropDesc;
	}

	private BulkloadPropDesc() {
		// The map must exist before init, because init and super.init both fill it.
		_propDescMap = new HashMap<>();
		init();
	}

	
	// extends TaskPropDesc.java map
	protected void init() {
		// Inherited task properties are added first; a matching key below would overwrite one of
		// them.
		super.init();
        // The attribute name differs in case from the "nsinstance" that BulkloadManager writes;
        // LDAP attribute type names compare without regard to case.
        _propDescMap.put(
                "db-name", 
                new PropDesc("db-name",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsInstance"), 
						null, 
						1, 
						null,
						null,
						false));

        // ldif-file and basedn-to-exclude are the two properties that BulkloadManager reads as
        // String arrays and writes as multi-valued attributes.
        _propDescMap.put(
                "ldif-file", 
                new PropDesc("ldif-file",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsFilename"), 
						null, 
						2, 
						null,
						null,
						true));

        _propDescMap.put(
                "basedn-to-exclude", 
                new PropDesc("basedn-to-exclude",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsExcludeSuffix"), 
						null, 
						2,
						null,
						null,
						true));

        // chunk-size defaults to "0"; BulkloadManager writes nsImportChunkSize only when a value
        // is actually supplied.
        _propDescMap.put(
                "chunk-size", 
                new PropDesc("chunk-size",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsImportChunkSize"), 
						null, 
						3,
						null,
						"0",
						false));

        // import-index-attr accepts only "true" or "false" and defaults to "true".
        _propDescMap.put(
                "import-index-attr", 
                new PropDesc("import-index-attr",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsImportIndexAttrs"), 
						null, 
						1,
						new String[] { "true", "false"},
						"true",
						true));

        // Three modes are listed, but BulkloadManager accepts only "deterministic" when
        // import-generation-id is also supplied.
        _propDescMap.put(
                "unique-id-generator-mode", 
                new PropDesc("unique-id-generator-mode",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsUniqueIdGenerator"), 
						null, 
						1,
						new String[] { 
								"none", "deterministic", "time"
						},
						null,
						false));

		_propDescMap.put(
                "unique-id-generator-namespace", 
                new PropDesc("unique-id-generator-namespace",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsUniqueIdGeneratorNamespace"), 
						null, 
						1,
							null,
							null,
							false));

		// Only "on" or "off" is accepted, with "off" as the default.
		_propDescMap.put(
                "incremental-import-enabled", 
                new PropDesc("incremental-import-enabled",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsImportAppend"), 
						null, 
						1,
						new String[] {
		                     "on",
							 "off"
						},
						"off",
						false));

		_propDescMap.put(
                "incremental-output-file", 
                new PropDesc("incremental-output-file",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "nsImportAppendNewLDIF"), 
						null, 
						1,
							null,
							null,
							false));

		// When set, this value requires an explicit deterministic unique-id-generator-mode;
		// BulkloadManager enforces that rule before validation.
		_propDescMap.put(
                "import-generation-id", 
                new PropDesc("import-generation-id",
						8,
						new SlapdAttributeDesc(
	                                0,
	                                "replicaGeneration"), 
						null, 
						1,
							null,
							null,
							false));

    }
}

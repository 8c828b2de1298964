/*
 * Holds the single shared table that maps each export option name to a PropDesc tying it to its
 * server attribute and, for flags, its allowed values "true" and "false". The constructor first
 * creates a new map and then runs init, which adds the parent task entries through super.init()
 * before adding the export entries. DumpManager reaches this table through getInstance.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 *
 * PropertyDescriptors holds a Map:
 * - keys are entities PropertyDescriptor names
 * - values are PropertyDescriptors
 *
 */
class DumpPropDesc extends TaskPropDesc {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one table.
     */
    private static final DumpPropDesc _dumpPropDesc = new DumpPropDesc();

    /**
     * Returns the shared export task property descriptions
     */
    protected static SlapyEntityPropDesc getInstance() {
        return _dumpPropDesc;
    }

    private DumpPropDesc() {
        super();
        // The map must exist before init runs, because init writes straight into it.
        _propDescMap = new HashMap();
        init();
    }

    /**
     * Init task additional attributes description.
     */
    protected void init() {
        // The parent entries go in first, and the export entries are added after them.
        super.init();
        _propDescMap.put("db-name", new PropDesc("db-name", 8,
        										 new SlapdAttributeDesc(0, "nsInstance"),
        										 null, 2, null, null, true));
        _propDescMap.put("ldif-file", new PropDesc("ldif-file", 8,
                new SlapdAttributeDesc(0, "nsFilename"), null, 1, null, null, false));
        _propDescMap.put("basedn-to-include", new PropDesc("basedn-to-include", 8,
        										    new SlapdAttributeDesc(0, "nsIncludeSuffix"), 
        										    null, 2, null, null, true));
        _propDescMap.put("basedn-to-exclude", new PropDesc("basedn-to-exclude", 8,
        												new SlapdAttributeDesc(0, "nsExcludeSuffix"), 
        												null, 2, null, null, false));
        _propDescMap.put("export-decrypt-attr-flag",
                new PropDesc("export-decrypt-attr-flag", 8,
                             new SlapdAttributeDesc(0, "dsDecryptAttrs"), null, 
                             1, new String[] {"true", "false"}, null, false));
        _propDescMap.put("cert-pwd", new PropDesc("cert-pwd", 8,
        										new SlapdAttributeDesc(0, "dsKeyDBPwd"), 
        										null, 1, null, null, false));
        // DumpManager stores the negation of this option in nsUseOneFile, so the attribute reads
        // opposite to the option; the same holds for not-print-entry-ids with nsPrintKey and
        // not-export-unique-id with nsDumpUniqId.
        _propDescMap.put("multiple-output-file", new PropDesc("multiple-output-file", 8,
				new SlapdAttributeDesc(0, "nsUseOneFile"), 
				null, 1, new String[] {"true", "false"}, null, true));
        // This is the only entry here that passes "false" rather than null after its allowed
        // values.
        _propDescMap.put("export-replica-info", new PropDesc("export-replica-info", 8,
				new SlapdAttributeDesc(0, "nsExportReplica"), 
				null, 1, new String[] {"true", "false"}, "false", false));
        _propDescMap.put("not-print-entry-ids", new PropDesc("not-print-entry-ids", 8,
				new SlapdAttributeDesc(0, "nsPrintKey"), 
				null, 1, new String[] {"true", "false"}, null, false));
        _propDescMap.put("use-main-db-file", new PropDesc("use-main-db-file", 8,
				new SlapdAttributeDesc(0, "nsUseId2Entry"), 
				null, 1, new String[] {"true", "false"}, null, false));
        _propDescMap.put("output-not-folded", new PropDesc("output-not-folded", 8,
				new SlapdAttributeDesc(0, "nsNoWrap"), 
				null, 1, new String[] {"true", "false"}, null, false));
        _propDescMap.put("not-export-unique-id", new PropDesc("not-export-unique-id", 8,
				new SlapdAttributeDesc(0, "nsDumpUniqId"), 
				null, 1, new String[] {"true", "false"}, null, false));
        _propDescMap.put("opends-export", new PropDesc("opends-export", 8,
				new SlapdAttributeDesc(0, "dsToOpenDS"), 
				null, 1, new String[] {"true", "false"}, null, false));        
    }
}

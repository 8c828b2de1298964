/*
 * Builds, once, a shared table describing the configurable log properties. Each entry maps a
 * property name to a descriptor that names the directory server configuration attribute storing it
 * and, for most per-log entries, a starting string value. The single instance is created while the
 * class initializes: its constructor gives the inherited map a fresh HashMap, fills it through
 * init(), and getInstance() hands out that same instance afterwards. Properties come in four
 * groups of fourteen. The first group uses generic names whose attribute holds an
 * {access|error|audit} placeholder; the other three use access-, error- and audit- prefixed names
 * with concrete attribute names. Every attribute is tied to entry ID 0, the only ID
 * getEntryNameIDs() reports.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * The descriptor class for log entity properties.
 *
 */
class LogPropDesc extends SlapyEntityPropDesc
{

	/**
	 * Created during class initialization, before _entryNameIDs below is assigned. The constructor
	 * and init() only use MAIN_ENTRY_DN_ID, a compile-time constant, so they see 0. Any code
	 * reached from the constructor that read _entryNameIDs would instead find it null.
	 */
	private static final LogPropDesc _logPropDesc = new LogPropDesc();
	/**
	 * ID of the one configuration entry holding all log attributes; every SlapdAttributeDesc built
	 * in init() passes it.
	 */
	protected static final int MAIN_ENTRY_DN_ID  = 0;
	/**
	 * The only ID this descriptor reports. The array is built once, and the same instance is
	 * returned on each getEntryNameIDs() call.
	 */
	private static final int[] _entryNameIDs = new int[] {
 			MAIN_ENTRY_DN_ID
 	};;

	/**
	 * Retrieves the singleton instance of this class.
	 * @return the singleton instance of this class.
	 */
	protected static SlapyEntityPropDesc getInstance() {
		// Returns the instance built at class initialization, so every caller shares one map.
		return _logPropDesc; 
	}

	protected static int[] getEntryNameIDs () {
		return _entryNameIDs;
	}

	// We disallow externalizing the construction of this class
	private LogPropDesc() {

        // Must be assigned before init() runs, because every put in init() writes to this
        // inherited map.
        _propDescMap = new HashMap();

		/**
		 * access, error, and audit entries.
		 */
		init();

	};
	
	/**
	 * Registers each property under its own name, which is also the descriptor's first argument,
	 * so a lookup must use that exact string. All keys here are distinct; a repeated key would
	 * replace the earlier descriptor, since HashMap.put overwrites.
	 */
	protected void init () {
		
		/**
		 * Log attributes.
		 * Both access and error logs are enabled by default.
		 */
		_propDescMap.put("path", new PropDesc("path",
										3,
										new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
										"nsslapd-{access|error|audit}log"),
										null, 1, null, null, false));

		_propDescMap.put("perm", new PropDesc("perm", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-permissions"),
									null, 1, null, null, false));
							
		_propDescMap.put("enabled", new PropDesc("enabled", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-logging-enabled"),
									null, 1, new String[] { "on", "off" }, null, false));

		_propDescMap.put("max-file-count", new PropDesc("max-file-count", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-maxlogsperdir"),
									null, 0, null, null, false));

		_propDescMap.put("max-size", new PropDesc("max-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-maxlogsize"),
									null, 3, null, null, false));
		
		// Unlike its neighbours, the generic buffering entry names only the access log attribute,
		// with no placeholder.
		_propDescMap.put("buffering-enabled",new PropDesc("buffering-enabled",
										3,
										new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
														"nsslapd-accesslog-logbuffering"),
										null, 1, new String[] { "on", "off" }, null, false));

		_propDescMap.put("rotation-time-info", new PropDesc("rotation-time-info", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-logrotationtime"),
									null, 1, null, null, false));
		
		_propDescMap.put("rotation-time-unit", new PropDesc("rotation-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
							        				"nsslapd-{access|error|audit}log-logrotationtimeunit"),
							        null, 1, null, null, false));
		
		_propDescMap.put("max-disk-space-size", new PropDesc("max-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-logmaxdiskspace"),
									null, 1, null, null, false));

		_propDescMap.put("min-free-disk-space-size", new PropDesc("min-free-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-logminfreediskspace"),
									null, 3, null, null, false));

		_propDescMap.put("max-age", new PropDesc("max-age", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-logexpirationtime"),
									null, 3, null, null, false));

		_propDescMap.put("max-file-age-before-removal-time-unit", new PropDesc("max-file-age-before-removal-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-{access|error|audit}log-logexpirationtimeunit"),
									null, 1, null, null, false));

		// This attribute string holds two attribute names separated by a comma, the ones
		// access-level and error-level map to separately below.
		_propDescMap.put("level", new PropDesc("level", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-level, nsslapd-infolog-area"),
									null, 1, null, null, false));

		// Maps the same infolog-level attribute as error-verbose-enabled, but with an on/off pair
		// and "off".
		_propDescMap.put("verbose-enabled",new PropDesc("verbose-enabled",
										3,
										new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
														"nsslapd-infolog-level"),
										null, 1, new String[] { "on", "off" }, "off", false));

		// Access log group: every property except access-verbose-enabled has a concrete attribute,
		// and all but the path and perm entries carry a string value.
		_propDescMap.put("access-path", new PropDesc("access-path", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog"),
									null, 1, null, null, false));

		_propDescMap.put("access- perm", new PropDesc("access- perm", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-permissions"),
									null, 1, null, null, false));
							
		// The "on" here, with "on" for error and "off" for audit below, agrees with the note that
		// access and error logs are enabled by default.
		_propDescMap.put("access-enabled", new PropDesc(	"access-enabled",
										3,
										new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
														"nsslapd-accesslog-logging-enabled"),
										null, 1, new String[] { "on", "off" },  "on",false));
														
		_propDescMap.put("access-max-file-count", new PropDesc("access-max-file-count", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-maxlogsperdir"),
									null, 3, null, "10", false));

		_propDescMap.put("access-max-size", new PropDesc("access-max-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-maxlogsize"),
									null, 3, null, "100", false));
		
		// Only the access log has a backing buffering attribute; the error and audit buffering
		// entries pass no attribute descriptor and "N/A".
		_propDescMap.put("access-buffering-enabled",new PropDesc("access-buffering-enabled",
										3,
										new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
														"nsslapd-accesslog-logbuffering"),
										null, 1, new String[] { "on", "off" }, "off", false));

		_propDescMap.put("access-rotation-time-info", new PropDesc("access-rotation-time-info", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-logrotationtime"),
									null, 1, null, "1", false));
		
		_propDescMap.put("access-rotation-time-unit", new PropDesc("access-rotation-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
							        				"nsslapd-accesslog-logrotationtimeunit"),
							        null, 1, null, "day", false));
		
		_propDescMap.put("access-max-disk-space-size", new PropDesc("access-max-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-logmaxdiskspace"),
									null, 1, null, "500", false));

		_propDescMap.put("access-min-free-disk-space-size", new PropDesc("access-min-free-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-logminfreediskspace"),
									null, 3, null, "5", false));

		_propDescMap.put("access-max-age", new PropDesc("access-max-age", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-logexpirationtime"),
									null, 3, null, "1", false));

		_propDescMap.put("access-max-file-age-before-removal-time-unit", new PropDesc("access-max-file-age-before-removal-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-logexpirationtimeunit"),
									null, 1, null, "month", false));

		_propDescMap.put("access-level", new PropDesc("access-level", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-accesslog-level"),
									null, 1, null, "256", false));

		// No attribute descriptor is given, so this property has no backing configuration
		// attribute and "N/A" fills the string slot. The same pattern is used for
		// error-buffering-enabled, audit-buffering-enabled, audit-level and audit-verbose-enabled.
		_propDescMap.put("access-verbose-enabled",new PropDesc("access-verbose-enabled",
										3,
										null,
										null, 0, null, "N/A", false));											
				
		// Error log group: mirrors the access group, but with "week" instead of "day" for rotation
		// unit, "2" instead of "10" for max-file-count, and level mapped to the infolog-area
		// attribute.
		_propDescMap.put("error-path", new PropDesc("error-path", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog"),
									null, 1, null, null, false));

		_propDescMap.put("error-perm", new PropDesc("error-perm", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-permissions"),
									null, 1, null, null, false));
									
		_propDescMap.put("error-enabled", new PropDesc("error-enabled", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-logging-enabled"),
									null, 1, new String[] { "on", "off" }, "on", false));

		_propDescMap.put("error-max-file-count", new PropDesc("error-max-file-count", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-maxlogsperdir"),
									null, 3, null, "2", false));

		_propDescMap.put("error-max-size", new PropDesc("error-max-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-maxlogsize"),
									null, 3, null, "100", false));
		
		_propDescMap.put("error-buffering-enabled",new PropDesc("error-buffering-enabled",
										3,
										null,
										null, 1, null, "N/A", false));
									
		_propDescMap.put("error-rotation-time-info", new PropDesc("error-rotation-time-info", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-logrotationtime"),
									null, 1, null, "1", false));
		
		_propDescMap.put("error-rotation-time-unit", new PropDesc("error-rotation-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
							        				"nsslapd-errorlog-logrotationtimeunit"),
							        null, 1, null, "week", false));
		
		_propDescMap.put("error-max-disk-space-size", new PropDesc("error-max-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-logmaxdiskspace"),
									null, 1, null, "500", false));

		_propDescMap.put("error-min-free-disk-space-size", new PropDesc("error-min-free-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-logminfreediskspace"),
									null, 3, null, "5", false));

		_propDescMap.put("error-max-age", new PropDesc("error-max-age", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-logexpirationtime"),
									null, 3, null, "1", false));

		_propDescMap.put("error-max-file-age-before-removal-time-unit", new PropDesc("error-max-file-age-before-removal-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-errorlog-logexpirationtimeunit"),
									null, 1, null, "month", false));

		// The error log level is stored in nsslapd-infolog-area, not in an errorlog-prefixed
		// attribute.
		_propDescMap.put("error-level", new PropDesc("error-level", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-infolog-area"),
									null, 1, null, "0", false));

		// Uses "1"/"0" with "0", where the generic verbose-enabled uses on/off for the same
		// attribute, so a value read under one name is not in the other's form.
		_propDescMap.put("error-verbose-enabled",new PropDesc("error-verbose-enabled",
										3,
										new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
														"nsslapd-infolog-level"),
										null, 1, new String[] { "1", "0" }, "0", false));											
				
		// Audit group: enabled starts "off", max-file-count is "1", max-disk-space-size is "100"
		// where access and error use "500", and level and verbose have no backing attribute.
		_propDescMap.put("audit-path", new PropDesc("audit-path", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog"),
									null, 1, null, null, false));

		_propDescMap.put("audit-perm", new PropDesc("audit-perm", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-permissions"),
									null, 1, null, null, false));
									
		_propDescMap.put("audit-enabled", new PropDesc("audit-enabled", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-logging-enabled"),
									null, 1, new String[] { "on", "off" }, "off", false));

		_propDescMap.put("audit-max-file-count", new PropDesc("audit-max-file-count", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-maxlogsperdir"),
									null, 3, null, "1", false));

		_propDescMap.put("audit-max-size", new PropDesc("audit-max-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-maxlogsize"),
									null, 3, null, "100", false));
		
		_propDescMap.put("audit-buffering-enabled",new PropDesc("audit-buffering-enabled",
										3,
										null,
										null, 1, null, "N/A", false));
									
		_propDescMap.put("audit-rotation-time-info", new PropDesc("audit-rotation-time-info", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-logrotationtime"),
									null, 1, null, "1", false));
		
		_propDescMap.put("audit-rotation-time-unit", new PropDesc("audit-rotation-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
							        				"nsslapd-auditlog-logrotationtimeunit"),
							        null, 1, null, "week", false));
		
		_propDescMap.put("audit-max-disk-space-size", new PropDesc("audit-max-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-logmaxdiskspace"),
									null, 1, null, "100", false));

		_propDescMap.put("audit-min-free-disk-space-size", new PropDesc("audit-min-free-disk-space-size", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-logminfreediskspace"),
									null, 3, null, "5", false));

		_propDescMap.put("audit-max-age", new PropDesc("audit-max-age", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-logexpirationtime"),
									null, 3, null, "1", false));

		_propDescMap.put("audit-max-file-age-before-removal-time-unit", new PropDesc("audit-max-file-age-before-removal-time-unit", 
									3,
									new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
													"nsslapd-auditlog-logexpirationtimeunit"),
									null, 1, null, "month", false));

		_propDescMap.put("audit-level", new PropDesc("audit-level", 
									3,
									null,
									null, 0, null, "N/A", false));

		_propDescMap.put("audit-verbose-enabled",new PropDesc("audit-verbose-enabled",
										3,
										null,
										null, 0, null, "N/A", false));
	}

};

package com.sun.directory.slapy.context;

/**
 * Represents a slapd dump task entry
 */
class Dump extends Task {
	
	protected static final String DUMP_TYPE_NAME = "export";

	/**
	 * The task type is always "export" for dump tasks.
	 */
	protected Dump (String taskName) {
		super(taskName, DUMP_TYPE_NAME);
	}
	
}

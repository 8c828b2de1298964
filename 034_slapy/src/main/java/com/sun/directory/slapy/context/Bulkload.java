package com.sun.directory.slapy.context;

/**
 * Represents a slapd bulkload task entry
 *
 */
class Bulkload extends Task {
	
	protected static final String BULKLOAD_TYPE_NAME = "import";

	/**
	 * The task type is always "import" for bulkload tasks.
	 */
	protected Bulkload (String taskName) {
		super(taskName, BULKLOAD_TYPE_NAME);
	}
	
}

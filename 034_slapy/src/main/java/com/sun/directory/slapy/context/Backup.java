/*
 * A task whose type name is the backup constant, which is passed up to Task.
 */
package com.sun.directory.slapy.context;

class Backup extends Task {
	
	protected static final String BACKUP_TYPE_NAME = "backup";

	protected Backup (String taskName) {
		super(taskName, BACKUP_TYPE_NAME);
	}
	


}

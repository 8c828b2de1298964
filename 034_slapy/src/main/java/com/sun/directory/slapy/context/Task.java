package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * Utility class to provide a handle to the Task entity.
 */
class Task extends SlapyEntity {

    protected String _taskName;
    protected String _taskType;
    /**
     * The default TTL, 3600, equals one hour if it is read as seconds.
     */
    protected final static String DEFAULT_TTL = "3600";

    protected Task(String taskName, String taskType) {
	_taskName = taskName;
	_taskType = taskType;
        _entryDNsCache = new TaskEntryDNsCache(this);
    }

    protected String getTaskName() {
	return _taskName;
    }

    protected String getTaskType() {
	return _taskType;
    }

    /**
     * Return a description of this object as a string
     */
    public String toString() {
        // The text shows the task name and type; there is no separator between the name and
        // "taskType".
        return "[TSK: {taskName=" + _taskName + "taskType ; = " + _taskType + "}]";
    }

    protected DN getEntryDN(DirContext ctx,
			    int entryNameID)
	throws SlapyException  {

	// The cached DN is used first; a direct search runs only when that lookup gives null or this
	// task has no cache.
	DN dn = super.getEntryDN(ctx, entryNameID);
	if (dn == null || _entryDNsCache == null) {
	    dn = TaskEntryDNsCache.ldapsearchEntryDN(ctx,this, entryNameID);
	} 

	return dn;
    }

} // end of class Task

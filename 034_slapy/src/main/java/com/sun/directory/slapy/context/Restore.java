package com.sun.directory.slapy.context;

/** Restore object.
 */
class Restore extends Task
{
    // Restore object type name
    protected static final String RESTORE_TYPE_NAME="restore";

    /**
     * The task type is always "restore".
     */
    protected Restore( String taskName )
    {
        super( taskName, RESTORE_TYPE_NAME );
    }
}

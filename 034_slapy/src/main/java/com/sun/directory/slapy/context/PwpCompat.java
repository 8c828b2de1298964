/*
 * Represents one task of type pwp_compat. It only names the task and hands the fixed type name to
 * Task, and PwpCompatManager reports that same constant.
 */
package com.sun.directory.slapy.context;

/**
 * Task of type pwp_compat.
 */
class PwpCompat extends Task
{
    /*************************** Constants ************************************/

    protected static final String PWPCOMPAT_TYPE_NAME = "pwp_compat";

    /******************************************************************************/
    /*************************** Constructors *************************************/
    /******************************************************************************/

    protected PwpCompat(String taskName)
    {
        // The type name is fixed here, so instances differ only in their task name.
        super(taskName, PWPCOMPAT_TYPE_NAME);
    }

}

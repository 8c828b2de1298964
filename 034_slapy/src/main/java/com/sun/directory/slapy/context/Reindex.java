/*
 * Represents one reindex task, which Task knows by the type name index rather than by the class
 * name; ReindexManager reports the same constant.
 */
package com.sun.directory.slapy.context;

class Reindex extends Task
{
    /*************************** Constants ************************************/

    protected static final String REINDEX_TYPE_NAME = "index";

    /******************************************************************************/
    /*************************** Constructors *************************************/
    /******************************************************************************/

    protected Reindex(String taskName)
    {
        super(taskName, REINDEX_TYPE_NAME);
    }
}

package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/** This RestoreManager class handles manageable Properties access & updates
 *  for Restore object.
 */
class RestoreManager extends TaskManager
{
    protected RestoreManager()
    {
    }

    @Override
    protected SlapyEntityPropDesc getEntityPropDesc()
    {
        return RestorePropDesc.getInstance();
    }

    /** Create a Restore instance with the given task name.
     *
     * @param taskName task name
     * @return Restore instance
     */
    @Override
    protected Task getInstance( String taskName )
    {
        return new Restore( taskName );
    }

    /** Return the task type name of Restore tasks.
     */
    @Override
    protected String getTaskTypeName()
    {
        return Restore.RESTORE_TYPE_NAME;
    }

    /** Create a restore task entry with the specified parameters.
     * This method should be called with properties for Restore operation.
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param task target Task to be executed
     * @param mapProperties Map object containing the properties of the task
     * @throws SlapyException if the task's entry already exists in the directory tree or
     *              if the properties values are not valid
     */
    @Override
    protected void createInitTask( SlapyContext slapyCtx, Task task, Map mapProperties ) throws SlapyException
    {
        checkNonInValidProperties( mapProperties,
                new String[] {"archive-dir", "restore-ignore-changelog", "move-archive","task-ttl"} );
        checkMandatoryProperties( mapProperties, new String[] {"archive-dir"} );
        validateMapPropertiesValues( mapProperties );

        String ignoreChangelogMode = (String) getPropertyValue( mapProperties, "restore-ignore-changelog" );
        try {
            createRestoreTaskEntry( slapyCtx, task, mapProperties );
        }
        catch( NamingException ne ) {
            throw new SlapyException( ne );
        }
    }

    /** Retrieves Map of properties of this Task.
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param task target Task to be executed
     * @param propertyNames set of task property names to retrieve
     * @return Map object containing the Restore task properties
     * @throws SlapyException if properties names contains properties not compatible with Restore
     */
    @Override
    protected Map getTaskPropertiesInfo( SlapyContext slapyCtx, Task task, Set propertyNames )
        throws SlapyException
    {
        checkNonInValidProperties( propertyNames,
            new String[] {"completed-task-item","total-task-item","exit-code","task-status","task-log",
                "archive-dir", "restore-db-type", "restore-ignore-changelog"} );
        return getTaskPropertiesValues( slapyCtx, task, propertyNames );
    }

    // Private method that creates the restore task entry
    private void createRestoreTaskEntry( SlapyContext slapyCtx, Task task, Map mapProperties )
        throws SlapyException, NamingException
    {
        DirContext ctx = slapyCtx.getDirContext();
        String archiveDir = (String) getPropertyValue( mapProperties, "archive-dir" );
        String ignoreChangelogMode = (String) getPropertyValue( mapProperties, "restore-ignore-changelog" );

        // If no task-ttl is given, the task entry gets a ttl of "3600".
        String ttl = (String) getPropertyValue( mapProperties, "task-ttl" );
        if ( ttl == null )
            ttl = "3600";

        String useMoveArchiveMode = (String) getPropertyValue( mapProperties, "move-archive" );

        // Build needed PropertyValuePairs and create the Task Entry
        DN taskEntryDn = task.getEntryDN( ctx, 0 );
        // Exception 38 is thrown when no task entry DN can be built.
        if ( taskEntryDn == null )
            throw new SlapyException( 38, new Vector() );

        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("extensibleObject");
        attrs.put(oc);
        attrs.put(new BasicAttribute("nsarchivedir", archiveDir));
        // The database type is always "ldbm database". restore-db-type can be read back but not
        // set.
        attrs.put(new BasicAttribute("nsdatabasetype", "ldbm database"));
        attrs.put(new BasicAttribute("ttl", ttl));
        // Either option is turned on when given with any value other than "false".
        // dsDontRestoreChangelog is stored as the string "true".
        if (ignoreChangelogMode != null && !"false".equalsIgnoreCase(ignoreChangelogMode))
            attrs.put(new BasicAttribute("dsDontRestoreChangelog", "true"));
        if (useMoveArchiveMode != null && !"false".equalsIgnoreCase(useMoveArchiveMode))
            attrs.put(new BasicAttribute("dsmovearchive", "true"));
        Name jndiName = DN.getJNDIName(taskEntryDn.toString());
        createEntry( ctx, jndiName, attrs );
    }
}

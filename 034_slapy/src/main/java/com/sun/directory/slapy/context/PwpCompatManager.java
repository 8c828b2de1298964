/*
 * Manages pwp_compat tasks by supplying TaskManager with the property table, a new PwpCompat and
 * the type name. createInitTask checks the supplied map against new-mode and task-ttl, requires
 * new-mode and validates the values. It then adds one entry with object classes top and
 * extensibleObject and the pwpaction and ttl attributes, at the DN the task gives for entry-name
 * id 0. getTaskPropertiesInfo checks the requested names against a separate read list that
 * includes task progress and status names, then delegates the reading.
 */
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

class PwpCompatManager extends TaskManager
{
    protected PwpCompatManager()
    {

    }

    protected SlapyEntityPropDesc getEntityPropDesc()
    {
        // The property table is a shared singleton, so each manager instance sees the same
        // definitions.
        return PwpCompatPropDesc.getInstance();
    }

    protected Task getInstance(String taskName)
    {
        return new PwpCompat(taskName);
    }

    protected String getTaskTypeName()
    {
        return PwpCompat.PWPCOMPAT_TYPE_NAME;
    }

    protected void createInitTask(SlapyContext slapyCtx, Task task, Map mapProperties)
            throws SlapyException  
    {
        //  Check that properties in mapProperties exists.
        checkNonInValidProperties( mapProperties,
                new String[] { "new-mode", "task-ttl" });
        //  Check that mandatory properties are in mapProperties
        checkMandatoryProperties( mapProperties,
                new String[] { "new-mode" });
        //  For each property in mapProperties, check the property value.
        validateMapPropertiesValues( mapProperties);

        // Only NamingException is wrapped here; SlapyExceptions from the checks above and from
        // entry creation propagate unchanged.
        try 
        {
            createPwpCompatTaskEntry(slapyCtx, task, mapProperties);
        }
        catch ( NamingException ne )
        {
            throw new SlapyException( ne );
        }
    }

    protected Map getTaskPropertiesInfo(SlapyContext slapyCtx, Task task, Set propertyNames)
            throws SlapyException  
    {
        //  Check that properties in the propertyNames set exists.
        checkNonInValidProperties( propertyNames,
                new String[] { "completed-task-item", "total-task-item",
                               "exit-code","task-status","task-log","new-mode"} );

        return getTaskPropertiesValues(slapyCtx, task, propertyNames);
    }

    private void createPwpCompatTaskEntry(SlapyContext slapyCtx, Task task, Map mapProperties)
           throws SlapyException, NamingException
    {
        DirContext ctx = slapyCtx.getDirContext();
        // The allowed values declared for new-mode in PwpCompatPropDesc are toDS6MigrationMode,
        // toDS6Mode and toDS5CompatibilityMode.
        String action = (String)getPropertyValue(mapProperties, "new-mode");
        String ttl = (String)getPropertyValue(mapProperties, "task-ttl");
        // When task-ttl was not supplied, the string 3600 is written as the ttl value.
        if (ttl == null){
            ttl = "3600";
        }

        DN taskEntryDn = task.getEntryDN(ctx, 0);
        // A task that yields no DN for id 0 stops creation with exception id 38 before anything is
        // written.
        if (taskEntryDn == null)
        {
            throw new SlapyException( 38, new Vector() );
        }
        // Create the attributes
        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute( "objectClass" );
        oc.add( "top" );
        oc.add( "extensibleObject" );
        attrs.put ( oc );
	    // pwpaction is the same slapd attribute that PwpCompatPropDesc maps new-mode to.
	    attrs.put (new BasicAttribute ("pwpaction", action));
        attrs.put (new BasicAttribute ("ttl", ttl));
        // The DN text is converted to a JNDI Name because createEntry takes a Name.
        Name jndiName = DN.getJNDIName(taskEntryDn.toString());
        // Add task entry
        createEntry(ctx,jndiName,attrs);
    }
}

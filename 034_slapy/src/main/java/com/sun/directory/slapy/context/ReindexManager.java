/*
 * Manages reindex tasks. createInitTask accepts db-name, reindex-attr-list, reindex-vlv-attr and
 * task-ttl, requires the first two and validates the values. It then writes one extensibleObject
 * entry at the task's id-0 DN carrying nsinstance, one nsindexattribute value per listed
 * attribute, ttl, and nsIndexVLVAttribute only when VLV was asked for. getTaskPropertiesInfo
 * checks requested names against a read list of progress, status, log and reindex names, then
 * delegates the reading.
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

class ReindexManager extends TaskManager
{
    protected ReindexManager()
    {

    }

    protected SlapyEntityPropDesc getEntityPropDesc()
    {
        return ReindexPropDesc.getInstance();
    }

    protected Task getInstance(String taskName)
    {
        return new Reindex(taskName);
    }

    protected String getTaskTypeName()
    {
        return Reindex.REINDEX_TYPE_NAME;
    }

    protected void createInitTask(SlapyContext slapyCtx, Task task, Map mapProperties)
            throws SlapyException  
    {
        //  Check that properties in mapProperties exists.
        checkNonInValidProperties( mapProperties,
                new String[] { "db-name", "reindex-attr-list", "reindex-vlv-attr", "task-ttl" });
        //  Check that mandatory properties are in mapProperties
        checkMandatoryProperties( mapProperties,
                new String[] { "db-name", "reindex-attr-list"});

        // Unlike the pwp_compat manager, validation runs inside this try; only NamingException is
        // wrapped.
        try
        {
            //  For each property in mapProperties, check the property value.
            validateMapPropertiesValues(mapProperties);
            createReindexTaskEntry( slapyCtx, task, mapProperties);
        }
        catch ( NamingException ne )
        {
            throw new SlapyException( ne );
        }
    }

    protected Map getTaskPropertiesInfo(SlapyContext slapyCtx,
                                        Task task,
                                        Set propertyNames)
            throws SlapyException  
    {
        //  Check that properties in the propertyNames set exists.
        checkNonInValidProperties( propertyNames,
                new String[] { "completed-task-item", "total-task-item", "exit-code",
                		       "task-status", "task-log", "reindex-attr-list", "reindex-vlv-attr" } );

        return getTaskPropertiesValues(slapyCtx, task, propertyNames);
    }

    private void createReindexTaskEntry(SlapyContext slapyCtx, Task task, Map mapProperties)
           throws SlapyException, NamingException
    {
        DirContext ctx = slapyCtx.getDirContext();
        String dbName = (String)getPropertyValue(mapProperties, "db-name");
	      // The value must be a String[], matching the STRING_ARRAY_TYPE that ReindexPropDesc
	      // declares for reindex-attr-list.
	      String[] attrToIndexList = (String[])
                                        getPropertyValue(mapProperties, "reindex-attr-list");
        String ttl = (String)getPropertyValue(mapProperties, "task-ttl");
        // A missing task-ttl gives the string 3600 as the ttl value.
        if (ttl == null){
            ttl = "3600";
        }
        boolean generateVlv = false;
        String generateVlvMode = (String)getPropertyValue(mapProperties, "reindex-vlv-attr");
        // The comparison ignores case, so TRUE or True also enables VLV; false, any other value,
        // or an absent property leaves it off.
        if (generateVlvMode != null && generateVlvMode.equalsIgnoreCase("true")) {
            generateVlv = true;
        }

        // If the task cannot give a DN for id 0, exception id 38 is thrown before any attribute is
        // built.
        DN taskEntryDn = task.getEntryDN(ctx, 0);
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
	    attrs.put (new BasicAttribute ("nsinstance", dbName));
        // All names go into one multi-valued attribute: for example {cn, uid} gives
        // nsindexattribute with the two values cn and uid.
        Attribute fn = new BasicAttribute( "nsindexattribute" );
        for (int pos = 0; pos < attrToIndexList.length; pos++) {
            fn.add(attrToIndexList[pos]);
        }
        attrs.put (fn);

        attrs.put (new BasicAttribute ("ttl", ttl));

        // When VLV is off the attribute is left out rather than written as false, even though the
        // property's default is false.
        if (generateVlv) {
            attrs.put (new BasicAttribute ("nsIndexVLVAttribute", "true"));
        }

        Name jndiName = DN.getJNDIName(taskEntryDn.toString());
        // Add task entry
        createEntry(ctx,jndiName,attrs);
    }
}

/*
 * Base class for per-type task managers. Subclasses supply the property descriptions, the task
 * type name, instance creation and task creation. The concrete methods read task state from the
 * directory. getTaskPropertiesValues reads one task's main entry and maps each requested property
 * to its attribute's values. listTasks does a one-level search under the type's container and
 * returns, keyed by each task's cn, a map of property name to value array. Naming failures surface
 * as SlapyException, with NameNotFoundException turned into SlapyUnexpectedException.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

abstract class TaskManager extends EntityManager {
        
    /**
     * Looks the name up in the subclass's description, so the property set depends on the concrete
     * manager.
     */
    protected PropDesc getPropDesc(String propertyName)throws SlapyException {
        return getEntityPropDesc().getPropDesc(propertyName);
    }
 
    /* Return SlapyEntityPropDesc      
     Spawn the corresponding EntityPropDesc.
     @see TaskPropDesc.
    */
    protected abstract SlapyEntityPropDesc getEntityPropDesc();
 
 
    protected abstract Task getInstance(String taskName);
 
    /**
     *  LDAP-task related methods
     **/
    protected abstract String getTaskTypeName();
 
    protected abstract void createInitTask( SlapyContext slapyCtx,
        Task task,
        Map taskProperties)
        throws SlapyException;
 
    protected abstract Map getTaskPropertiesInfo( SlapyContext slapyCtx,
        Task task,
        Set propertyNames)
        throws SlapyException;
 
    /**
     * A property appears in the result only if it has a mapping attribute, the entry holds that
     * attribute and it has at least one value. An empty propertyNames set, or an entry with no
     * attributes, gives an empty map.
     */
    protected Map getTaskPropertiesValues(SlapyContext slapyCtx,
        Task task,
        Set propertyNames)
        throws SlapyException {

        DirContext ctx = slapyCtx.getDirContext();
        HashMap mapResult = new HashMap();
        Attributes entityAttributes = null;
        // The DN comes from the task's DN cache under the main entry ID.
        com.sun.directory.common.DN taskEntryDn =
            task.getEntryDN( ctx,
                TaskPropDesc.MAIN_ENTRY_DN_ID);
 
        if (taskEntryDn == null) {
            // A task without a resolvable DN stops here with exception id 38 and an empty argument
            // vector, before any directory call.
            throw new SlapyException( 38, new Vector());
        }

        // NameNotFoundException must be caught before NamingException, its superclass, or the
        // unexpected-exception mapping would never be reached.
        try {
            entityAttributes = ctx.getAttributes(taskEntryDn.toString()); 
        } catch ( NameNotFoundException nnfe ) {
            SlapyException se = new SlapyUnexpectedException( nnfe );
            throw se;
        }catch ( NamingException ne ) {
            SlapyException se = new SlapyException( ne );
            throw se;
        }
 
        SlapyEntityPropDesc slapyEntityPropDesc = getEntityPropDesc();
 
        try {
 
            if (entityAttributes.size() > 0) {
 
                Iterator props = propertyNames.iterator();
                while (props.hasNext())  {
                    String propName = (String) props.next();
                    String mappingAttr = slapyEntityPropDesc.getPropMappingAttribute(propName);
                    if ( mappingAttr != null ) {
                        Attribute attr = entityAttributes.get( mappingAttr);
                        if ( attr != null ) {
                            // Values are returned as a String array per property, the same shape
                            // listTasks uses.
                            String[] values = getAttributeValues(attr);
                            if (values.length > 0) {
                                mapResult.put(propName, values);
                            }
                        }
                    }
                }
 
            }

        } catch( javax.naming.NamingException ne) {
            throw new SlapyUnexpectedException(ne);
        }
 
        return mapResult;
    }
 
 
    /**
     * Only the NamingException declared by listTaskDNs is wrapped here; SlapyExceptions pass
     * through unchanged.
     */
    protected Map listTasks(SlapyContext slapyCtx, Set propertyNames)
        throws SlapyException {

        Map tasksMap = null;

        try {
            tasksMap = listTaskDNs( slapyCtx, propertyNames );
        } catch ( NamingException ne) {
            throw new SlapyException(ne);
        }

        return tasksMap;
    }
 
    /**
     * Example: type "import" gives the search base "cn=import, cn=tasks," followed by the base DN.
     * ONELEVEL scope with "(objectclass=*)" makes every direct child entry a candidate task.
     */
    private HashMap listTaskDNs( SlapyContext slapyCtx,
        Set propertyNames)
        throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();
        HashMap taskMap = new HashMap();
	String taskTypeName = getTaskTypeName();
 
        try {         
	    SearchControls ctls = new SearchControls();
	    ctls.setSearchScope( SearchControls.ONELEVEL_SCOPE );
	    String filter = "(objectclass=*)";

	    String baseSearchDn = "cn=" + taskTypeName + "," +
		" cn=tasks" + "," + SlapyContext.getBaseDN();

            Name jndiName = com.sun.directory.common.DN.getJNDIName(baseSearchDn);

            NamingEnumeration tasksDNs = ctx.search( jndiName, filter, ctls );

            while (tasksDNs.hasMore()) {

	        // Each task gets a fresh map in which every requested property starts as a single
	        // empty string. So unlike getTaskPropertiesValues, every key is present even when the
	        // entry lacks the attribute.
	        HashMap taskInfoMap = new HashMap();

                // init properties values map
                Iterator props = propertyNames.iterator();
                while (props.hasNext())  {
                    String propName = (String) props.next();
                    taskInfoMap.put( propName, new String[] {""} );
                }

                SearchResult sr = (SearchResult) tasksDNs.next();

                String rdn = com.sun.directory.common.DN.JNDINameToDN(sr.getName());
                String taskDNFound = rdn + "," + baseSearchDn ;
                

                Attributes attributes = sr.getAttributes();

		// Results with no attributes are skipped and never added to taskMap.
		if (  (attributes != null) &&
		      (attributes.size() > 0) ) {

		    Attribute taskNameAttr = attributes.get( "cn" );
		    String taskName = null;

		    if ( taskNameAttr != null ) {
		        // Attribute.get() returns only the first cn value. Two entries sharing a cn keep
		        // only the later one in taskMap.
		        taskName = (String) taskNameAttr.get();

		        taskDNFound = com.sun.directory.common.DN.getJNDIName(taskDNFound).toString();

			SlapyEntityPropDesc slapyEntityPropDesc = getEntityPropDesc();

			Iterator props1 = propertyNames.iterator();

			while (props1.hasNext()) {
			    String propName = (String) props1.next();
			    String mappingAttr = slapyEntityPropDesc.getPropMappingAttribute(propName);
		     
			    if ( mappingAttr != null ) {       
				Attribute attr = attributes.get( mappingAttr);  
				if ( attr != null ) {
				    String[] values = getAttributeValues(attr);
				    if (values.length > 0) {
					taskInfoMap.put( propName, values );
				    }
				}
			    }
			}
		 
			taskMap.put( taskName, taskInfoMap );

                    } else {
                        // One child entry without cn aborts the whole listing with exception id 7.
                        SlapyException se =
                            new SlapyException( 7,
						new Vector() );
                        throw se;
		    }
                }
 
            }
	    // The enumeration is closed only when the loop finishes; any exception thrown in the loop
	    // skips this line.
	    tasksDNs.close();
        }  catch ( NameNotFoundException nnfe ) {
            SlapyException se = new SlapyUnexpectedException( nnfe );
            throw se;
	} catch ( InvalidNameException ine ) {
            throw new SlapyException( ine );
        } catch ( NamingException ne ) {
            SlapyException se = new SlapyException( ne );
            throw se;
	}

        return taskMap;
    }

}

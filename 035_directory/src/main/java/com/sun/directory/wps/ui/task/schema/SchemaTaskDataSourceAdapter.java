/*
 * Backs the schema managers with the results of a schema-reading task. The platform tag is fixed
 * at construction from the task's runtime type, and object class and attribute queries are
 * forwarded to that task. The task's attribute answers are used only for a non-null objectclass
 * and a task that reports success. The tags "Sun", "Ad" and "Nt" equal the ones
 * SchemaManager.getInstance compares against, so this tag decides which manager subclass gets
 * built.
 */
package com.sun.directory.wps.ui.task.schema;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.AbstractGetSchemaInfo;
import com.sun.directory.wps.ui.task.GetActiveDirectorySchemaInfo;
import com.sun.directory.wps.ui.task.GetSunSchemaInfo;
import com.sun.directory.wps.ui.task.Task;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class SchemaTaskDataSourceAdapter implements SchemaManagerDataSource {

	public static String SUN = "Sun";
	public static String NT = "Nt";
	public static String AD = "Ad";
	
	private AbstractGetSchemaInfo task = null;
	public String platform = null;

	public SchemaTaskDataSourceAdapter ( AbstractGetSchemaInfo task ) {
		this.task = task;

		// Any task that is neither a Sun nor an Active Directory schema task, a null task
		// included, is tagged NT.
		if ( task instanceof GetSunSchemaInfo )
			platform = SUN;
		else if ( task instanceof GetActiveDirectorySchemaInfo )
			platform = AD;
		else
			platform = NT;
	}
	
	public String getPlatform() {
		return platform;
	}

	/** return the name(s) of the objectclasses exposed by this schema
	 */
	public String [] getPrimaryObjectClasses() {
		return task.getUserObjectClasses();
	}

	/** return the auxiliary object class for a supplied primary
	 */	
	public String [] getAuxilliaryObjectClassesForPrimaryClass(String oc) {
		return task.getAdditionalObjectClassesForPrimaryClass(oc);
	}

	/** Return all possible attributes for the supplied OC
	 */
	public AttributeDescriptionModel[] getAttributesForObjectClass(String oc) {

		Debug.println ("get attributes for "+oc);

		// Collecting into a HashSet drops any attribute equal to one already added, and it leaves
		// the order of the returned array undefined.
		HashSet allAtts = new HashSet();
		// execution status 2: schema task completed
		if ( ( oc != null ) && ( task.getExecutionStatus() == Task.SUCCESS ) ) {
			allAtts.addAll( Arrays.asList ( task.getUserAttributes( oc ) ) );
		}

		if ( ( platform == AD ) && ( "User".equals ( oc ) ) ) {
		}
	
		// Synthetic attributes are added even when the task has not succeeded or oc is null, so
		// the result then holds only them.
		allAtts.addAll( getSyntheticAttributes() );

		return (AttributeDescriptionModel[])allAtts.toArray( new AttributeDescriptionModel[0] );
    }
    /** Return mandatory attributes attributes for the supplied OC
	 */
	public AttributeDescriptionModel[] getMandatoryAttributesForObjectClass(String oc) {

		Debug.println ("get mandatory attributes for "+oc);

		// Unlike the full attribute list, no synthetic attributes are added here, so without a
		// successful task the array is empty.
		HashSet allAtts = new HashSet();
		// execution status 2: schema task completed
		if ( ( oc != null ) && ( task.getExecutionStatus() == Task.SUCCESS ) ) {
			allAtts.addAll( Arrays.asList ( task.getMandatoryUserAttributes( oc ) ) );
		}
	
		return (AttributeDescriptionModel[])allAtts.toArray( new AttributeDescriptionModel[0] );
	}

	public static String CIS = "1.3.6.1.4.1.1466.115.121.1.15";

    /**
     * Get synthetic attributes for current directory globals model
     */
    public Set getSyntheticAttributes() {
        Set returnSet = null;

        // Sun gets an empty sorted set. NT and AD each get one synthetic attribute, named by the
        // current globals model, or an empty set when no globals model is current.
        if (platform.equals( SUN )) {
            Set sunSynthetics = new TreeSet();

            returnSet = sunSynthetics;
        } else if (platform.equals( NT )) {
            returnSet = new HashSet();
            NTDirectoryGlobalsModel globals = NTDirectoryGlobalsModel.getCurrentGlobals();
            if (globals != null) {
                returnSet.add(ModelFactory.createOrFindAttributeDescriptionModelAndBean(globals.syntheticDomainNameAttributeName(),CIS,true));
            }
        } else if (platform.equals( AD )) {
            returnSet = new HashSet();
            ActiveDirectoryGlobalsModel globals = ActiveDirectoryGlobalsModel.getCurrentGlobals();
            if (globals != null) {
                returnSet.add(ModelFactory.createOrFindAttributeDescriptionModelAndBean(globals.syntheticDomainNameAttributeName(),CIS,true));
            }
        }

        return returnSet;
    }
}

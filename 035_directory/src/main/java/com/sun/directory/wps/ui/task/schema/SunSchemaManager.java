/*
 * Selects, for the Sun platform, the attributes of an objectclass that may hold a password by
 * matching each attribute name, ignoring case, against four candidate names.
 * SchemaManager.getInstance builds it when the data source reports "Sun".
 */
package com.sun.directory.wps.ui.task.schema;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;

import java.util.ArrayList;

public class SunSchemaManager extends SchemaManager {

    private static String [] POSSIBLE_SUN_PASSWORD_ATT_NAMES =
		{"password",
         "pw",
         "passwd",
		 "userpassword"};

	/**
     * Return possible password attributes for the supplied objectclass
	 */
    public AttributeDescriptionModel[] getPossiblePasswordAttributes( String objectClass ) {

    	SchemaManagerDataSource ds = getDataSource();

		Debug.println ("oc="+objectClass);

        AttributeDescriptionModel [] passwordAtts = null;
        ArrayList v = new ArrayList();
		AttributeDescriptionModel [] sunAtts = ds.getAttributesForObjectClass( objectClass );

		// With no attributes from the data source the loop is skipped and an empty array, never
		// null, is returned. For example, the attributes cn, PW and sn yield just PW.
		if ( sunAtts != null ) {
			for ( int i=0; i < sunAtts.length; i++ ) {
				AttributeDescriptionModel sunAtt = sunAtts[i];
            	for (int j=0; j < POSSIBLE_SUN_PASSWORD_ATT_NAMES.length; j++) {
                	if (sunAtt.getName().equalsIgnoreCase( POSSIBLE_SUN_PASSWORD_ATT_NAMES[j] )) {
                    	v.add(sunAtt);
                	}
            	}
			}
        }

        passwordAtts = (AttributeDescriptionModel[]) v.toArray(
                new AttributeDescriptionModel[v.size()]);

		
        return passwordAtts;
    }


	/**
     * Creates a new instance of SunSchemaManager
     */
    protected SunSchemaManager(SchemaManagerDataSource dataSource) {
		super( dataSource );
    }
}

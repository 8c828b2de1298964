/*
 * Picks out, for the AD platform, the attributes of an objectclass that can hold a password. It
 * asks the data source given at construction for that class's attributes and keeps those whose
 * name equals "userpassword", ignoring case. SchemaManager.getInstance builds it when the data
 * source reports the "Ad" platform.
 */
package com.sun.directory.wps.ui.task.schema;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;

import java.util.ArrayList;

public class ADSchemaManager extends SchemaManager {

    private static String [] POSSIBLE_AD_PASSWORD_ATT_NAMES =
		{"userpassword"};

	/**
	 * Return the attributes of the supplied objectclass whose names match a known password attribute name.
	 */
    public AttributeDescriptionModel[] getPossiblePasswordAttributes( String objectClass ) {

    	SchemaManagerDataSource ds = getDataSource();

		Debug.println ("oc="+objectClass);

        AttributeDescriptionModel [] passwordAtts = null;
        ArrayList v = new ArrayList();
		AttributeDescriptionModel [] sunAtts = ds.getAttributesForObjectClass( objectClass );

		// A null attribute array is treated like an empty one, so the result is then an empty
		// array rather than null.
		if ( sunAtts != null ) {
			for ( int i=0; i < sunAtts.length; i++ ) {
				AttributeDescriptionModel sunAtt = sunAtts[i];
            	for (int j=0; j < POSSIBLE_AD_PASSWORD_ATT_NAMES.length; j++) {
                	if (sunAtt.getName().equalsIgnoreCase( POSSIBLE_AD_PASSWORD_ATT_NAMES[j] )) {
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
     * Creates a new instance of ADSchemaManager
     */
    protected ADSchemaManager(SchemaManagerDataSource dataSource) {
		super( dataSource );
    }
}

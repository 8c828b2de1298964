/*
 * Finds, for the NT platform, the attributes of an objectclass whose names match one of four
 * password-like names, ignoring case, so that "PassWd" and "userPassword" both qualify. The
 * attributes come from the data source passed to the constructor, which SchemaManager.getInstance
 * supplies when that source reports the "Nt" platform.
 */
package com.sun.directory.wps.ui.task.schema;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;

import java.util.ArrayList;

public class NTSchemaManager extends SchemaManager {

    private static String [] POSSIBLE_NT_PASSWORD_ATT_NAMES =
		{"password",
         "pw",
         "passwd",
		 "userpassword"};

	/**
	 *
	 * Return password attributes. If you want to enumerate the attributes in an objectclass please
	 * use getAttributes(String).
	 */
    public AttributeDescriptionModel[] getPossiblePasswordAttributes( String objectClass ) {

    	SchemaManagerDataSource ds = getDataSource();

		Debug.println ("oc="+objectClass);

        AttributeDescriptionModel [] passwordAtts = null;
        ArrayList v = new ArrayList();
		AttributeDescriptionModel [] sunAtts = ds.getAttributesForObjectClass( objectClass );

		if ( sunAtts != null ) {
			for ( int i=0; i < sunAtts.length; i++ ) {
				AttributeDescriptionModel sunAtt = sunAtts[i];
            	// The listed names all differ from one another, so each attribute is added at most
            	// once and the result keeps the data source's order.
            	for (int j=0; j < POSSIBLE_NT_PASSWORD_ATT_NAMES.length; j++) {
                	if (sunAtt.getName().equalsIgnoreCase( POSSIBLE_NT_PASSWORD_ATT_NAMES[j] )) {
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
     * Creates a new instance of NTSchemaManager
     */
    protected NTSchemaManager(SchemaManagerDataSource dataSource) {
		super( dataSource );
    }
}

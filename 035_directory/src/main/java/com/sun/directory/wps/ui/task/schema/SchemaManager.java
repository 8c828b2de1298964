package com.sun.directory.wps.ui.task.schema;

import com.sun.directory.wps.ui.model.AttributeDescriptionModel;

import java.util.Set;

/**
 * Providing a common interface for schemas regardless of
 * their platform.
 *
 */
public class SchemaManager  {

	/**
	 * These tags must equal the strings returned by SchemaManagerDataSource.getPlatform, or
	 * getInstance rejects the source.
	 */
	public static String SUN = "Sun";
	public static String AD = "Ad";
	public static String NT = "Nt";

	protected SchemaManagerDataSource dataSource = null;
	
	/**
	 * Request an instance for the supplied data source
	 */
	public static SchemaManager getInstance( SchemaManagerDataSource dataSource ) {

		SchemaManager schemaManager = null;

		if ( dataSource == null )
			throw new NullPointerException( "SchemaManager : provided data source is null " );
			
		String platform = dataSource.getPlatform();
		// Comparison is exact and case-sensitive, so "ad" or "AD" is not recognised.
		if ( platform.equals (SUN) )
			schemaManager = new SunSchemaManager( dataSource );
		else if ( platform.equals (AD) )
			schemaManager = new ADSchemaManager( dataSource );
		else if ( platform.equals (NT) )
			schemaManager = new NTSchemaManager( dataSource );
		else {
			throw new IllegalArgumentException( "SchemaManagerDataSource provided to schema manager is no of known platform [ " 
				+ platform + " ]" );
		}

		return schemaManager;
	}

    //
    // Attributes for user entry
    //
    public static final String OBJECTCLASS_ATTR = "objectclass";

	/**
     * Creates a new instance of SchemaManager for the supplied data source
    */
    protected SchemaManager( SchemaManagerDataSource dataSource ) {
		this.dataSource = dataSource;
    }

	protected SchemaManagerDataSource getDataSource() {
		return dataSource;
	}


	/**
     * Return the primary objectclasses defined in this schema
	 */
    public String [] getPrimaryObjectClasses() {
        String[] retVal = null;

		SchemaManagerDataSource ds = getDataSource();
		retVal = ds.getPrimaryObjectClasses();			

		return retVal;
    }

	/**
     * Return the auxiliary objectclasses defined in this schema
	 */
    public String[] getAuxilliaryObjectClassesForPrimary( String primaryClass ) {
		SchemaManagerDataSource ds = getDataSource();
		return ds.getAuxilliaryObjectClassesForPrimaryClass( primaryClass );
    }


	/**
     * All Sun/AD/NT entries should have the ability to accept these
	 */
    public Set getSyntheticAttributes() {
		SchemaManagerDataSource ds = getDataSource();
		return ds.getSyntheticAttributes();
    }

	/**
     * Not supported in the base class
	 */
    public AttributeDescriptionModel[] getPossiblePasswordAttributes() {
		throw new UnsupportedOperationException ( 
			"getPossiblePasswordAttributes is not supported in base class SchemaManager" );
    }


    public AttributeDescriptionModel [] getAttributes (String objectClass) {
		SchemaManagerDataSource ds = getDataSource();
		return ds.getAttributesForObjectClass( objectClass );
    }

    /**
     * Returns the first attribute of the objectclass whose name matches ignoring case, or null if
     * none matches or name is null.
     */
    public AttributeDescriptionModel getAttributeDescriptionModelByName (String objectClass, String name) {
		SchemaManagerDataSource ds = getDataSource();
		AttributeDescriptionModel retAdm = null;

        if (name != null) {
			// Unlike isValidAttribute this does not check the array for null, so the data source
			// must return a non-null array here.
			AttributeDescriptionModel [] adms = ds.getAttributesForObjectClass( objectClass );
            for (int i=0; i < adms.length; i++) {
                AttributeDescriptionModel adm = adms[i];
                if (name.equalsIgnoreCase(adm.getName())) {
                    retAdm = adm;
                    break;
                }
            }
        }
        return retAdm;
    }

	/**
	 * Return true iff objectclass attribute
	 */
    public boolean isObjectclassAttr(AttributeDescriptionModel att) {
        boolean isIn = false;
        if (null != att && OBJECTCLASS_ATTR.equalsIgnoreCase(att.getName())) {
            isIn = true;
        }
        return isIn;
    }

    /**
     * True only when att is non-null and its name, ignoring case, is among the attributes of
     * objectClass.
     */
    public boolean isValidAttribute (String objectClass, AttributeDescriptionModel att) {
		SchemaManagerDataSource ds = getDataSource();
        boolean isIn = false; //not valid until proven valid

        if (att != null) { //must have an attribute
			AttributeDescriptionModel [] sunAttributes = ds.getAttributesForObjectClass( objectClass );

			if ( sunAttributes != null ) {
            	for (int i=0; i < sunAttributes.length; i++) {
                	if (att.getName().equalsIgnoreCase(sunAttributes[i].getName())) {
                    	isIn = true;
                    	break;
                	}
            	}
			}
        }
        return isIn;
    }
}

package com.sun.directory.wps.ui.task.schema;

import com.sun.directory.wps.ui.model.AttributeDescriptionModel;

import java.util.Set;

/**
 * Supplies schema data to SchemaManager; getPlatform must return one of the SchemaManager platform
 * tags.
 */
public interface SchemaManagerDataSource {

	public String getPlatform();

	public String [] getPrimaryObjectClasses(); // return the object classes exposed by the schema
	public String [] getAuxilliaryObjectClassesForPrimaryClass(String primaryClass); // return the auxiliary object classes for the provided primary objectclass

    /**
     * Get attributes for the entry
	 * Use this model only if you want an as is copy
	 * of a model present in the schema
     */
    public AttributeDescriptionModel[] getAttributesForObjectClass(String objectClass);

    /**
     * Get Mandatories for the entry
     */
    public AttributeDescriptionModel[] getMandatoryAttributesForObjectClass(String objectClass);

    /**
     * Get synthetic attributes for current directory globals model
     */
    public Set getSyntheticAttributes();
}

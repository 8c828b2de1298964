package com.sun.directory.proxy.dpcfg.generic;

/**
 * Static description of one property of an Entity: its LDAP mapping, options, defaults and value
 * conversion.
 */
public interface PropertyDefinition {
    /**
     * This property identifies a property definition.  It is required
     * to have a unique name within a class of <code>Entity</code>
     * objects.
     * @return the name of the property definition
     */
    public String getName();
    
    /**
     * Get the name of the LDAP attribute this property is mapped to.
     * @return the LDAP attribute name
     */
    public String getLdapAttributeName();
    
    /**
     * Tests presence of a <code>PropertyOption</code> on a 
     * <code>PropertyDefintion</code>.
     * @param option the option to test
     * @return true if the option is part of the set, false otherwise
     */
    public boolean isOptionSet(PropertyOption option);
    
    /**
     * Get the default value of a property.
     * 
     * @return the default value or null if none has been set.
     */
    public Object getDefaultValue();  
    
    /**
     * Get the default value provider of a property.
     * @return the default value provider or <code>null</code>
     */
    public DefaultValueProvider getDefaultValueProvider();
     
    /**
     * Validates a <code>Property</code> of a <code>Entity</code> object
     * given an object that should be the values of that property.
     * All checks are performed on a <code>Property</code> definition and
     * value independently of the <code>Entity</code> frame around it.
     * Only multi-valued constraints cannot be checked here.
     * 
     * @param entity The entity to test the value on
     * @param value the object that should be the content of the property.
     * @exception PropertyException object containing the cause of the 
     * exception.
     */
    public void validatePropertyValue(Entity entity, Object value) throws PropertyException;
    
    /**
     * Converts a given object to a String or an array of Strings that
     * would be saved in LDAP.
     * @param value the value object.
     * @return the converted value in String format
     */
    public String[] convertValueToString(Object value);

    /**
     * Converts a given String or an array of Strings in a value
     * object.
     * @param entity the entity the value belongs to
     * @param value the value to convert
     * @return the converted value as an object
     * @throws PropertyException object containing the cause of the 
     * exception.
     */
    public Object convertStringToValue(Entity entity, String[] value) throws PropertyException;
    
    /**
     * Accepts and invokes the <code>visit</code> method of <code>PropertyDefinitionVisitor</code> object.
     * @param visitor the visitor to invoke
     */
    public void accept(PropertyDefinitionVisitor visitor);
    
    /**
     * Checks whether two property values are equivalent or not.  Subclasses of
     * PropertyDefinition can override this method as appropriate.
     * @param o1 the first value to be compared
     * @param o2 the second value to be compared
     * @return whether the two property values are equivalent to each other or not
     */
    public boolean valuesAreEquivalent(Object o1, Object o2);
    
    /**
     * @return the SuitableVersions of the PropertyDefinition
     */
    public SuitableVersions getSuitableVersions();
}

package com.sun.directory.proxy.dpcfg.generic;

public class PropertyIsMandatoryException extends PropertyException {
	private static final long serialVersionUID = 7407915068103145730L;

    /**
     * Constructs a <code>PropertyIsMandatoryException</code>.  This
     * exception is thrown when a required <code>Property</code> of an 
     * <code>Entity</code> is being retrieved, but has no value.
     * @param entity entity on which property is requested
     * @param pd static definition of the property on which it occurred
     */
    public PropertyIsMandatoryException(Entity entity, PropertyDefinition pd) {
        super(entity, pd);
    }
    
    /**
     * Throws PropertyRuntimeException if the entity has no property of that name.
     */
    public PropertyIsMandatoryException(Entity entity, String propertyName) {
        super(entity, propertyName);
    }
    
    public String getLocalizedMessage() {
        return I18N.getString("property-is-mandatory-exception",
                getPropertyDefinition().getName());
    }
}

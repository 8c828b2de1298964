package com.sun.directory.proxy.dpcfg.generic;

public class PropertyIsReadOnlyException extends PropertyException {
	private static final long serialVersionUID = -3293997587245277047L;

    /**
     * Constructs a <code>PropertyIsReadOnlyException</code>.  This
     * exception is thrown when a read only <code>Property</code> of an 
     * <code>Entity</code> has been set.
     * @param entity entity on which property is requested
     * @param pd static definition of the property on which it occurred
     */
    public PropertyIsReadOnlyException(Entity entity, PropertyDefinition pd) {
        super(entity, pd);
    }
    
    /**
     * Message comes from the localized "property-is-read-only-exception" text with the property
     * name.
     */
    public String getLocalizedMessage() {
        return I18N.getString("property-is-read-only-exception",
                getPropertyDefinition().getName());
    }
}

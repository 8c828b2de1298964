package com.sun.directory.proxy.dpcfg.generic;

public class PropertyIsNotMultiValuedException extends PropertyException {
	private static final long serialVersionUID = 3374540511399763977L;

    /**
     * Constructs a <code>PropertyIsNotMultiValuedException</code>.  This
     * exception is thrown when a multi-valued operation is 
     * requested on a <code>Property</code> that does not have multiple values.
     * @param entity entity on which property is requested
     * @param pd static definition of the property on which it occurred
     */
    public PropertyIsNotMultiValuedException(Entity entity, 
                                              PropertyDefinition pd) {
        super(entity, pd);
    }
    
    /**
     * Message comes from the localized "property-is-not-multi-valued-exception" text with the
     * property name.
     */
    public String getLocalizedMessage() {
        return I18N.getString("property-is-not-multi-valued-exception",
                getPropertyDefinition().getName());
    }
}

package com.sun.directory.proxy.dpcfg.generic;

/**
 * A base class for Property exceptions.  This class keeps references 
 * to the <code>Entity</code> the error occurred on and the
 * <code>PropertyDefinition</code> for the property The exception occurred on. 
 */
public abstract class PropertyException extends Exception {
	/**
	 * Entity and definition are kept so messages can name the property.
	 */
	private static final long serialVersionUID = -4838523318678984771L;
	private Entity entity;
    private PropertyDefinition propertyDefinition;
    
    /**
     * A basic constructor for PropertyExceptions.  Concrete subclasses
     * must implement the <code>getLocalizedMessage</code> method to provide
     * a verbose explanation of the exception.
     * @param entity the entity on which the exception occurred
     * @param pd the definition of the property on which the exception occurred
     */
    public PropertyException(Entity entity, 
                              PropertyDefinition pd) {
        super();
        this.entity = entity;
        this.propertyDefinition = pd;
    }
    
    /**
     * A basic constructor for PropertyExceptions.  This constructor only
     * takes a <code>String</code> which is then used to find the property
     * definition.
     * @param entity the entity on which the exception occurred
     * @param propertyName the name of the property on which the exception occurred
     */
    public PropertyException(Entity entity, 
                              String propertyName) {
        super();
        try {
            this.entity = entity;
            // An unknown property name is a programming error and becomes an unchecked
            // PropertyRuntimeException.
            this.propertyDefinition = entity.getPropertyDefinition(propertyName);
        } catch (EntityPropertyUnknownException e) {
            throw new PropertyRuntimeException(e);
        }
    }
    
    /**
     * Return the entity this exception was about.
     * @return the entity
     */
    public Entity getEntity() {
        return entity;
    }
    
    /**
     * Return the static definition of the property that caused the exception.
     * @return the property definition
     */
    public PropertyDefinition getPropertyDefinition() {
        return propertyDefinition;
    }
    
    /**
     * A verbose description of the exception.  The <code>PropertyException</code>
     *  root class does not provide any implementation for this method and 
     *  expects all concrete Property exceptions subclasses to implement it.
     * @return the description of the exception as a string
     */
    public abstract String getLocalizedMessage();
}

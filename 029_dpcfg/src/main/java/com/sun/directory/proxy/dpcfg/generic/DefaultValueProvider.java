package com.sun.directory.proxy.dpcfg.generic;

/**
 * This interface represents an object used to retrieve the default value
 * of a property.
 */
public interface DefaultValueProvider {
    
    
	/**
	 * Return the default value of this property.
	 */
	Object getDefaultValue(); 


    /**
     * Double dispatch that lets a visitor act on the concrete provider type.
     */
    void accept(DefaultValueProviderVisitor visitor);
}

package com.sun.directory.proxy.dpcfg.generic;

import javax.naming.NamingException;

/**
 * This exception represents failure of a naming exception (ie NamingException
 * or any subclasses) trying to read the enumeration-based
 * PropertyDefinition. 
 */
public class SelectionEnumerationNamingException 
	extends PropertyException
{	
	private static final long serialVersionUID = -4973229509902958063L;

	/**
	 * Kept separately from the standard exception cause; callers reach it only through
	 * getNamingException.
	 */
	private NamingException cause;
	
	public SelectionEnumerationNamingException(Entity entity, PropertyDefinition checkedPropertyDefinition, 
		NamingException cause) 
	{
		super(entity, checkedPropertyDefinition);
		this.cause = cause;
	}
	
	/**
	 * The message names only the property definition, not the underlying naming failure.
	 */
	public String getLocalizedMessage() {
		return I18N.getString("property-exception-selection-enumeration-read-failure", 
			getPropertyDefinition().getName());
	}
	
	public NamingException getNamingException() {
		return cause;
	}
}

package com.sun.directory.proxy.dpcfg.generic;

/**
 * Raised if loading a property requires interaction
 * with the user.
 * 
 * At this stage, this is only used when passwords
 * are set to interactive in a noninteractive load process.
 *
 */
public class PropertyInteractionRequiredException extends PropertyException {

	private static final long serialVersionUID = -6781769517192017989L;
	private String message;
	
	public PropertyInteractionRequiredException(Entity entity, PropertyDefinition pd) {
		// The default message names the property.
		this(entity,pd, I18N.getString("property-interaction-required-exception",pd.getName()));
	}
	
	public PropertyInteractionRequiredException(Entity entity, PropertyDefinition pd, String message) {
		super(entity,pd);
		this.message = message;
	}
	
	public String getLocalizedMessage() {
		return message;
	}

}

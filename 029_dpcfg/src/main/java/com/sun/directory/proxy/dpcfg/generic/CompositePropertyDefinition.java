package com.sun.directory.proxy.dpcfg.generic;

import java.util.Map;

/**
 *  A property definition delegating to one of two referenced property
 *  definitions (a main one and an optional deprecated one), chosen
 *  according to the server version or an applied compatibility flag.
 */

public class CompositePropertyDefinition extends AbstractPropertyDefinition
{
  // ==============================================================
  //  Private data

  private AbstractPropertyDefinition propertyDefinitionReference;
  private AbstractPropertyDefinition propertyDefinitionDeprecated;
  private String serverVersionReference;
  private boolean deprecatedInterfaceApplied;

  // ==============================================================
  // Constructor

	/**
	 * Constructor for one property def reference with no deprecated pd
   * @param propertyDefinitionReference AbstractPropertyDefinition main referenced 
   *   property
	 */
  public CompositePropertyDefinition(AbstractPropertyDefinition propertyDefinitionReference) 
  {
    this(propertyDefinitionReference, null);
  }

	/**
	 * Constructor for two property def references present
   * @param propertyDefinitionReference AbstractPropertyDefinition main referenced 
   *   property
   * @param propertyDefinitionDeprecated AbstractPropertyDefinition deprecated property
	 */
  public CompositePropertyDefinition(AbstractPropertyDefinition propertyDefinitionReference, 
                                     AbstractPropertyDefinition propertyDefinitionDeprecated) 
  {
    // The superclass fields are filled below from the reference definition, after the version
    // selection has possibly swapped it.
    super(null,null,null,null);
    this.propertyDefinitionReference = propertyDefinitionReference;
    this.propertyDefinitionDeprecated = propertyDefinitionDeprecated;
    // Selects the definition for this default server version at construction, so the name, options
    // and attribute copied below come from the chosen one.
    this.updateEfficientPropDefReference("11.1.1.3.0");
    this.name = propertyDefinitionReference.getName();
    this.options = propertyDefinitionReference.options;
    // Default values are served by the delegate, not by this wrapper.
    this.defaultProvider = NullDefaultValueProvider.getInstance();
    this.ldapAttributeName = propertyDefinitionReference.ldapAttributeName;
    this.suitableVersions = propertyDefinitionReference.suitableVersions;
  }

  public boolean isComposite()
  {
    return true;
  }

	/**
	 * Checks if deprecated interface is applied or not
   * @return boolean whether the deprecated interface is applied or not
	 */
  public boolean isDeprecatedInterfaceApplied(){
    return this.deprecatedInterfaceApplied;
  }

  public void accept(PropertyDefinitionVisitor visitor)
  {
    // Visitors see the currently selected definition, never the composite itself.
    propertyDefinitionReference.accept(visitor);
  }

  public Object convertStringToValue(Entity entity, String[] values) throws PropertyException 
  {
    return propertyDefinitionReference.convertStringToValue(entity,values);
  }

  public String[] convertValueToString(Object value) 
  {
    return propertyDefinitionReference.convertValueToString(value);
  }

  public String getLdapAttributeName()
  {
    return propertyDefinitionReference.getLdapAttributeName();
  }

  public void validatePropertyValue(Entity entity, Object value) throws PropertyException
  {
    propertyDefinitionReference.validatePropertyValue(entity,value);
  }
  
  public boolean valuesAreEquivalent(Object value1, Object value2)
  {
    return propertyDefinitionReference.valuesAreEquivalent(value1,value2);
  }

  public SuitableVersions getSuitableVersions()
  {
    return propertyDefinitionReference.getSuitableVersions();
  }
  


  public void createLdapAttributesFromValue(Entity entity, Object value, Map ldapAttributes) throws PropertyException {
    propertyDefinitionReference.createLdapAttributesFromValue(entity,value,ldapAttributes);
  }

  public Object createValueFromLdapAttributes(Entity entity, Map ldapAttributes) throws PropertyException {
    return propertyDefinitionReference.createValueFromLdapAttributes(entity,ldapAttributes);
  }

  public void getLdapAttributesMapping(Entity entity, Map ldapAttributes) {
    propertyDefinitionReference.getLdapAttributesMapping(entity,ldapAttributes);
  }

  public boolean isOptionSet(PropertyOption option)
  {
    return this.propertyDefinitionReference.isOptionSet(option);
  }

  public Object getDefaultValue()
  {
    return propertyDefinitionReference.getDefaultValue();
  }

  public DefaultValueProvider getDefaultValueProvider()
  {
    return propertyDefinitionReference.getDefaultValueProvider();
  }

	/**
	 * Updates the reference of the property def among the two one based on the server version
   * @param serverVersion String representing the server version
	 */
  public void updateEfficientPropDefReference(String serverVersion)
  {
		// Skipped once a compatibility flag is applied, so a flag overrides later server-version
		// updates; also skipped when the version has not changed.
		if((!this.isCompatFlagApplied()) && ((serverVersionReference == null) || !serverVersion.equals(serverVersionReference))){
			SuitableVersions propDefRefSuitableVersions = this.propertyDefinitionReference.getSuitableVersions();
			// The main definition wins when both cover the version.
			if((propDefRefSuitableVersions.cover(serverVersion))){
				serverVersionReference = serverVersion;
			} else if (this.propertyDefinitionDeprecated != null){
				SuitableVersions propDefDeprecatedSuitableVersions = this.propertyDefinitionDeprecated.getSuitableVersions();
				if((propDefDeprecatedSuitableVersions.cover(serverVersion))){
				  // The definitions are swapped, so the former main one becomes the fallback and a
				  // later version change can swap them back.
				  AbstractPropertyDefinition propertyDefinitionTemp =  this.propertyDefinitionReference;
				  this.propertyDefinitionReference = this.propertyDefinitionDeprecated;
				  this.propertyDefinitionDeprecated = propertyDefinitionTemp;
				  serverVersionReference = serverVersion;
          deprecatedInterfaceApplied = true;
				} else {
					// No definition covers this version; the current selection is kept and the
					// version forgotten, so the next call re-evaluates.
					serverVersionReference = null;
				}
			} else {
				serverVersionReference = null;
			}
		}
  }

	/**
	 * Gives the efficient property definition
   * @return AbstractPropertyDefinition efficient property definition
	 */
  public AbstractPropertyDefinition getEfficientPropDefinition()
	{
		return this.propertyDefinitionReference;
	}

	/**
	 * Applying compat flag to the property definition
   * @param flagName String compat flag
	 */
  public void applyCompatFlag(String flagName)
  {
    // The version is taken from the flag name's last hyphen-separated part.
    String flagNameVersion = CompatFlagAttr.extractVersionFromCompatFlagName(flagName);
    SuitableVersions propDefRefSuitableVersions = this.propertyDefinitionReference.getSuitableVersions();
    if((propDefRefSuitableVersions.cover(flagNameVersion))){
      serverVersionReference = flagNameVersion;
    } else if (this.propertyDefinitionDeprecated != null){
      SuitableVersions propDefDeprecatedSuitableVersions = this.propertyDefinitionDeprecated.getSuitableVersions();
      if((propDefDeprecatedSuitableVersions.cover(flagNameVersion))){
  	    AbstractPropertyDefinition propertyDefinitionTemp =  this.propertyDefinitionReference;
  	    this.propertyDefinitionReference = this.propertyDefinitionDeprecated;
  	    this.propertyDefinitionDeprecated = propertyDefinitionTemp;
  			serverVersionReference = flagNameVersion;
      } else {
  			serverVersionReference = null;
      }
    } else {
  		serverVersionReference = null;
    }
  // Recorded after the selection, which makes isCompatFlagApplied true and freezes later
  // updateEfficientPropDefReference calls.
  super.applyCompatFlag(flagName);
  }
}

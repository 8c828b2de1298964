package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.proxy.dpcfg.context.PropertyFlagCompatDeal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * This abstract class acts as a base from which all other entities should
 * derive. It defines generic methods for accessing properties of the entity.
 * DN names of the entity in the directory server are defined by the derived
 * class through LDAP name templates passed to the constructor. This entity
 * class will substitute the template parameter values in the DN.
 * <p>
 * Property values are obtained by either looking up the value in the map
 * <code>newValues</code> or the map <code>currentValues</code>. The
 * <code>newValues</code> map contains all properties that have been modified
 * since last directory server update. Original property values are made
 * available through the <code>currentValues</code> field. This class handles
 * the organisation of the data structures used to maintain property
 * modification state.
 */
public abstract class Entity {

  /**
   * Property values that have been modified since the last update to the
   * directory server. Entries are placed in this map when <code>setProperty</code>
   * is called. Properties that could not be read from the directory server are
   * also placed here with a null value. Values are stored as primitive objects and
   * not strings. If a property has been cleared then its value is stored as null.
   */
  private Map newValues = new HashMap();

  /**
   * Property values read from the directory server. The map is empty when an
   * entity has just been constructed. It is populated by
   * <code>readPropertiesFromServer()</code>. Any modifications will result in the
   * result being placed into the <code>newValues</code> map.
   */
  private Map currentValues = new HashMap();

  /**
   * The map caches the <code>PropertyDefinition</code> that describe all the
   * properties of this entity. Each entry maps a property name to a
   * <code>PropertyDefinition</code>.
   */
  private Map properties;

  /**
   * This describes whether this entity is a newly created instance. If false the
   * entity is expected to exist in the directory server.
   */
  private boolean newInstance;

  private DirContext dirContext;

  /**
   * Identifies the entity defined in the <code>EntityDefinition</code> class.
   */
  private String entityID;

  /**
   * The key of the Map is a String which must correspond to an LDAP name template,
   * the value of the map is a DN that has had the necessary substitutions made.
   */
  private Map ldapNameMap = new HashMap();

  //  LDAP callbacks

  /**
   * This list contains the <code>EntityCallback</code>s that need executing after the
   * entity has been read from a directory server.
   */
  private LinkedList readCallbacks = new LinkedList();

  /**
   * This list contains the <code>EntityCallback</code>s that need executing on a directory server before any
   * writes have taken place.
   */
  private LinkedList preWriteCallbacks = new LinkedList();

  /**
   * This list contains the <code>EntityCallback</code>s that need executing on a directory server After all
   * writes have taken place.
   */
  private LinkedList postWriteCallbacks = new LinkedList();

  /**
   * This list contains the <code>EntityConstraint</code>s that have to
   * be met when writing to a directory server
   */
  private LinkedList writeConstraints = new LinkedList();

  /**
   * Maps the keys of the LDAP names used within the class to their LDAP name templates.
   */
  private Map ldapNameTemplateMap = null;

  /**
   * Maps the names and values of the parameters used during the final DN
   * interpretation phase of the LDAP name template (responsible for the 
   * replacement of the substitution parameters in the name template)
   */
  private Map ldapNameTemplateParameterMap = null;

  /**
   * Builds up a set of Map in accordance with the PropertyDefinition compatibility
   * information of the Entity being instantiated.
   * 
   */
  protected static Map buildPropDefMap(Map basicMap,
                                       ArrayList compatDealsList,
                                       String serverVersionRef,
                                       Set compatFlagsEnabled)
  {
	 // Collect the compat deals that were registered and that must be applied
     Map res = new HashMap(basicMap);
	  // The compat work runs only when both a server version and an enabled-flag set are given;
	  // otherwise the copy of basicMap is returned untouched. The map itself is a shallow copy, so
	  // updateEfficientPropDefReference and applyCompatFlag change the definition objects that
	  // basicMap shares.
	  if (serverVersionRef != null && compatFlagsEnabled != null) {
        // Initialize the efficient reference properties given the target version of the server
        Set propNames = res.keySet();
		Iterator it1 = propNames.iterator();
        while (it1.hasNext()) {
          String propName = (String)it1.next();
          AbstractPropertyDefinition pd = (AbstractPropertyDefinition)res.get(propName);
          if (pd.isComposite()) {
		    ((CompositePropertyDefinition)pd).updateEfficientPropDefReference(serverVersionRef);
          }
        }
		
		// Deals are applied in list order, so when two enabled flags touch the same property, the
		// later deal's applyCompatFlag call runs last on it.
		Iterator it = compatDealsList.iterator();
		while (it.hasNext() == true) {
			PropertyFlagCompatDeal propCompatDeal =
			                          (PropertyFlagCompatDeal)it.next();
			String flagName = propCompatDeal.getFlagName();
			if (compatFlagsEnabled.contains(flagName)) {
				// Execute the deal and update the Map of the property whose compatibility is
				// being impacted
				Set impactedProperties = propCompatDeal.getPropertyNames();
				Iterator it2 = impactedProperties.iterator();
				while (it2.hasNext() == true) {
				    String propName = (String)it2.next();
					// Every property name registered with a deal must exist in the map; a name
					// with no definition yields null here and the next call throws
					// NullPointerException.
					AbstractPropertyDefinition pd = (AbstractPropertyDefinition)res.get(propName);
					pd.applyCompatFlag(flagName);
				}
			}
		}
	}
	
	return res;
  }

  /**
   * Registers the deal to be performed when a flagName is set
   *
   * @param StorageMap          The Map of PropertyFlagCompatDeal instances, keyed by flag name, used to store
   *                            the deals before being associated with the DirContext.
   * @param flagName            The name of the flag the deal is registered for.
   * @param property            The name of the property impacted by the flag.
   */
  protected static void registerCompatDeal(Map StorageMap, String flagName, String property) {
    // At most one deal exists per flag name: a later registration for the same flag adds its
    // property to the existing deal rather than replacing it.
    PropertyFlagCompatDeal deal = null;
    if (StorageMap.containsKey(flagName)) {
       deal = (PropertyFlagCompatDeal)StorageMap.get(flagName);
    } else {
       deal = PropertyFlagCompatDeal.createFlagOverwrideSuitableVersionsDeal(flagName);
    }
    deal.addProperty(property);
    StorageMap.put(flagName, deal);
  }
  
  /**
   * Resolves an LDAP name template into a DN.
   * <p>
   * An LDAP name template parameter is a name made of letters, digits, '-' and '_'
   * prefixed with a '$' character, for example <code>$name</code>. Each parameter
   * is replaced with its value from the parameter map. Each substituted value is
   * escaped as an RDN value to protect the DN from unwanted effects.
   * <p>
   * Unknown parameter names generate an exception.
   *
   * @param ldapNameTemplate A String which is the entity name template.
   * @param parameterMap     Map containing the name and values of substitution
   *                         parameters in the LDAP name.
   */
  public static DN doLDAPNameTemplateSubstitution(String ldapNameTemplate, Map parameterMap) {
    // A parameter name is the longest run of letters, digits, '-' and '_' after '$'. For example,
    // "cn=$name,$base" yields the parameters "name" and "base".
    Pattern p = Pattern.compile("\\$([-_a-zA-Z0-9]+)");
    Matcher m = p.matcher(ldapNameTemplate);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String parameter = m.group(1);
      if (!parameterMap.containsKey(parameter)) {
        throw new IllegalArgumentException("Unknown LDAP name parameter \"" + parameter + "\" in name template \"" + ldapNameTemplate + "\"");
      }
      // A key that is present with a null value passes the check above and reaches escapeValue as
      // null.
      String r = (String)parameterMap.get(parameter);

      // Escape characters within the replacement value
      StringBuffer buf = new StringBuffer(RDN.escapeValue(r));
      for (int i = 0; i < buf.length(); i++) {
        char c = buf.charAt(i);
        if (c == '\\') {
          buf.insert(i, '\\');
          // The loop index is advanced past the inserted backslash so that the original character
          // is not seen again, which would otherwise add backslashes without end.
          i++;
        } else if (c == '$') {
          buf.insert(i, "\\");
          i++;
        }
      }
      m.appendReplacement(sb, buf.toString());
    }
    // The text after the last parameter, or the whole template when it has no '$', is copied
    // unchanged.
    m.appendTail(sb);
    return new DN(sb.toString());
  }

  /**
   * Creates the initial instance with the properties defined for this entity.
   *
   * @param entityID Identifier of the entity (defined within the
   *                 <code>EntityDefinition</code> class). Each entity must have a unique
   *                 identifier.
   * @param properties Map that caches the <code>PropertyDefinition</code>s describing
   *                   the properties within this entity.
   * @param dirContext DirContext in which this instance is been created/accessed. This can be
   *                   used to obtain DirContext information in different entity methods.
   * @param ldapNameTemplateMap The name of the entity in the directory server. It may be
   *                            different for different entities and contain substitution parameters.
   * @param parameterMap A map containing parameter names and values used to construct the
   *                     entity DN
   * @param newInstance Defines whether this entity is created new, ie. does not exist in the
   *                    directory server or if it is an entity that has been created by
   *                    reading from the directory server.
   * @throws VersionException Thrown when the directory server version does not match.
   */
  protected Entity(String entityID, Map properties, DirContext dirContext,
                   Map ldapNameTemplateMap, Map parameterMap,
                   boolean newInstance)
          throws VersionException
  {
    this.properties = properties;
    this.dirContext = dirContext;
    this.newInstance = newInstance;
    this.entityID = entityID;

    // Names as a property of the entity
    this.ldapNameTemplateMap = ldapNameTemplateMap;
    this.ldapNameTemplateParameterMap = parameterMap;
    // The DNs are resolved once here from the parameter values as they stand now. A later
    // setLdapNameTemplateParameter does not change ldapNameMap unless this method is called again.
    constructTableMappingNameTemplateToRealDns();

    // Check version number of directory server
    if (!newInstance) {
      // Only entities expected to exist in the server are version-checked; a new instance skips
      // this check.
      MagicNumber.check(dirContext);
    }

    // Initialize the efficient reference properties given the target version of the server
    String serverVersion = VendorVersion.getValue(dirContext);
    Iterator i = properties.keySet().iterator();
    while (i.hasNext()) {
      String propertyName = (String)i.next();
      AbstractPropertyDefinition pd =
                  (AbstractPropertyDefinition)properties.get(propertyName);
      if (pd.isComposite()) {
        ((CompositePropertyDefinition)pd).updateEfficientPropDefReference(serverVersion);
      }
    }

    // Invoke the execution of the appropriate compatibility assurance method if some have
    // been registered
    if (this.getCompatDeals().size() > 0) {
    	try {
    		executeCompatDeals(dirContext);
    	}
        catch (NamingException e) {
    	  e.printStackTrace();
        }
    }
  }

  /**
   * This returns a fresh empty list on every call. Both the constructor and executeCompatDeals
   * call it again, so an override is queried at least twice.
   */
  protected ArrayList getCompatDeals() {
    return new ArrayList();
  }
  
  protected void executeCompatDeals(DirContext targetDirContext)
            throws NamingException, VersionException
  {
    Iterator iterator = this.getCompatDeals().iterator();
    while (iterator.hasNext()) {
      // Each element must be a CompatDeal; any other type fails with ClassCastException.
      CompatDeal deal = (CompatDeal)iterator.next();
      deal.execute(this, targetDirContext);
    }
  }
  

  /**
   * Returns the unique identifier of this entity.
   *
   * @return A String containing the entity identifier.
   */
  public String getEntityID() {
    return entityID;
  }

  /**
   * Returns the LDAP name of the entity built from the LDAP name template
   * registered under the specified key. If no key is specified, the key
   * "entity" will be used.
   *
   * @param ldapNameTemplate The name of the LDAP name template to retrieve.
   * @return The substituted DN of the entity.
   */
  public DN getLDAPName(String ldapNameTemplate) {
    if (ldapNameTemplate == null) {
      // A null key selects the "entity" template. A key that has no template returns null.
      ldapNameTemplate = "entity";
    }
    return (DN)ldapNameMap.get(ldapNameTemplate);
  }

  /**
   * Returns whether this entity is a newly created instance or not.
   *
   * @return True if entity is new (ie. is not created from reading directory server
   *         entitiy).
   */
  protected boolean isNewInstance() {
    return newInstance;
  }

  /**
   * Identifies whether a modification to any of the properties will cause the
   * system to be restarted.
   *
   * @return True if any of the new property values require a restart.
   */
  public boolean isRestartRequired() {
    // Loop through all new properties to see if any require a restart
    if (!newValues.isEmpty()) {
      Iterator i = newValues.keySet().iterator();
      while (i.hasNext()) {
        String name = (String)i.next();
        // Every key in newValues must be a defined property; otherwise pd is null and isOptionSet
        // throws.
        PropertyDefinition pd = (PropertyDefinition)properties.get(name);
        if (pd.isOptionSet(PropertyOption.REQUIRES_RESTART)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * This method is used to check that properties have value when they are defined
   * as mandatory. This method would typically be called before updating the server
   * to check that all mandatory properties are defined.
   *
   * @return true if values for all mandatory properties have been defined, else false.
   */
  public boolean containsMandatoryProperties() {
    Iterator i = properties.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry)i.next();
      String name = (String)e.getKey();
      PropertyDefinition propertyDefinition = (PropertyDefinition)e.getValue();
      if (propertyDefinition.isOptionSet(PropertyOption.MANDATORY)) {
        // Presence of the key is what counts, not the value. A key that newValues holds with null,
        // such as a property unset or marked after a read failure, still counts as defined.
        if ((currentValues==null || !currentValues.containsKey(name)) && (newValues==null || !newValues.containsKey(name))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Uses the table containing the LDAP name template information to construct
   * the table containing the resulting DNs after the name template has been
   * resolved.
   */
  protected void constructTableMappingNameTemplateToRealDns() {
    Iterator i = ldapNameTemplateMap.keySet().iterator();
    while (i.hasNext()) {
      String key = (String)i.next();
      String template = (String)ldapNameTemplateMap.get(key);
      DN dn = doLDAPNameTemplateSubstitution(template, ldapNameTemplateParameterMap);
      ldapNameMap.put(key, dn);
    }
  }

  /**
   * Registers an action to be executed when an entity is read from the directory
   * server. The action is encapsulated in a java object that has a pre-defined interface.
   *
   * @param callback This is the object that needs to be executed.
   */
  protected void registerReadCallback(EntityCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException("No callback back specified");
    }
    readCallbacks.add(callback);
  }

  /**
   * Registers an action to be executed before any changes are made to the directory
   * server. The action is encapsulated in a java object that has a pre-defined interface.
   * The action will only be called if there updates to the entity as results of a call
   * to <code>writePropertiesToServer</code> or <code>copyEntityToAnotherServer</code>.
   *
   * @param callback This is the object that needs to be executed.
   */
  protected void registerPreWriteCallback(EntityCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException("No callback specified");
    }
    preWriteCallbacks.add(callback);
  }

  /**
   * Registers an action to be executed after any changes have been made to the directory
   * server. The action is encapsulated in a java object that has a pre-defined interface.
   *
   * @param callback This is the object that needs to be executed.
   */
  protected void registerPostWriteCallback(EntityCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException("No callback specified");
    }
    postWriteCallbacks.add(callback);
  }

  /**
   * Establishes a dependency that is enforced when comitting the entity to the directory
   * server.
   *
   * @param constraint The constraint to enforce.
   */
  protected void registerWriteConstraint(EntityConstraint constraint) {
    if (constraint == null) {
      throw new IllegalArgumentException("No constraint specified");
    }
    writeConstraints.add(constraint);
  }

  /**
   * Returns the <code>PropertyDefinition</code> for a given property. 
   *
   * @param name Name of the property.
   * @return The <code>PropertyDefinition</code> for the property, or null if
   *         no definition exists.
   * @throws EntityPropertyUnknownException if no property with the specified name exists in the entity.
   */
  public PropertyDefinition getPropertyDefinition(String name) throws EntityPropertyUnknownException {
    // Because the name is validated first, the null return documented above cannot happen unless a
    // definition is stored under its name as null.
    validatePropertyName(name);
    return (PropertyDefinition)properties.get(name);
  }

  /**
   * Returns the <code>PropertyDefinition</code>s for all properties. The
   * values are returned in no particular order.
   *
   * @return Read only collection of property definitions contained within this
   *         entity.
   */
  public Collection getPropertyDefinitions() {
    return properties.values();
  }

  /**
   * Returns the current <code>String</code> values of a specific property
   * or null if undefined.
   * <p>
   * Unmodified write only properties always return null. To obtain the actual
   * value {@link #getProperty(String) getProperty} must be used.
   *
   * @param name Name of the property.
   * @return The current string values of the property, or null if undefined.
   * @throws EntityPropertyUnknownException if no property with the specified name exists in the entity
   */
  public String[] getPropertyString(String name) throws EntityPropertyUnknownException {
    PropertyDefinition pd = getPropertyDefinition(name);

    // Get the value
    Object value;
    // A modified value takes precedence even for write-only properties, so a write-only property
    // returns data only after it has been set in this session.
    if (newValues.containsKey(name)) {
      value = newValues.get(name);
    } else if (pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
      return null;
    } else {
      value = currentValues.get(name);
    }

    // Convert and return
    if (value != null) {
      return pd.convertValueToString(value);
    } else {
      return null; // No current or modified value
    }
  }

  /**
   * Returns the current value of a specific property.
   * <p>
   * Unmodified write only properties always return null. Modified properties
   * return their modified value. Unmodified properties return the value read
   * from the directory server, or null if the value is unset. Properties which
   * throw an exception during reading are marked as 'modified', and must be reset
   * to a valid value before they can be written back to the directory server.
   *
   * @param name Name of the property.
   * @return The current value of property or null if this property is unset.
   * @exception IllegalArgumentException if a property with the specified name does not
   *                                     exist in this entity.
   */
  public Object getProperty(String name) {
    PropertyDefinition pd;
    try {
      pd = getPropertyDefinition(name);
    } catch (EntityPropertyUnknownException e) {
      throw new IllegalArgumentException(name);
    }

    // This repeats the check already done inside getPropertyDefinition and has no further effect.
    try {
      validatePropertyName(name);
    } catch (EntityPropertyUnknownException e) {
      throw new IllegalArgumentException(name);
    }

    // Get the value
    Object value;
    if (newValues.containsKey(name)) {
      value = newValues.get(name);
    } else if (pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
      return null;
    } else {
      value = currentValues.get(name);
    }
    return value;
  }

  /**
   * Returns the modification state of a specific property.
   *
   * @param name Name of the property.
   * @return True if the property has been modified, else false.
   * @throws IllegalArgumentException if a property with the specified name does not
   *                                  exist in this entity
   */
  public boolean isPropertyModified(String name) {
    try {
      validatePropertyName(name);
    } catch (EntityPropertyUnknownException e) {
      throw new IllegalArgumentException(name);
    }
    return newValues.containsKey(name);
  }

  /**
   * Returns the default value of a property as defined by a PropertyDefinition or null
   * if no default is specified.
   *
   * @param name The name of the property.
   * @return Default value of the property or null if not defined.
   * @throws IllegalArgumentException if a property with the specified name does not
   *                                  exist in this entity.
   */
  public Object getPropertyDefault(String name) {
    try {
      PropertyDefinition pd = getPropertyDefinition(name);
      return pd.getDefaultValue();
    } catch (EntityPropertyUnknownException e) {
      throw new IllegalArgumentException(name);
    }
  }

  /**
   * Sets the value of a property, or unsets it if none is supplied.
   *
   * @param name Name of the property.
   * @param values String values to set.
   * @return True if the new value requires a system restart.
   * @throws EntityPropertyUnknownException if a property with the specified name does not exist in this entity.
   * @throws PropertyIsReadOnlyException      if the property is read only.
   * @throws PropertyIsMandatoryException     if the property is mandatory and no
   *                                        value has been set.
   * @throws PropertyException               if the values supplied are invalid in any way.
   */
  public boolean setPropertyString(String name, String[] values)
    throws EntityPropertyUnknownException, PropertyException
  {
    PropertyDefinition pd = getPropertyDefinition(name);

    // Check for modifications
    if (pd.isOptionSet(PropertyOption.READ_ONLY)) {
      throw new PropertyIsReadOnlyException(this, pd);
    }

    // An empty array is treated the same as null, as an unset, and both are rejected for mandatory
    // properties.
    if (values == null || values.length == 0) {
      if (pd.isOptionSet(PropertyOption.MANDATORY)) {
        throw new PropertyIsMandatoryException(this, pd);
      }

      // Unset the value
      return addNewValueIfNeccessary(pd, null);
    } else {
      // Set the value
      return addNewValueIfNeccessary(pd, pd.convertStringToValue(this, values));
    }
  }

  /**
   * Sets the value for a property given its value as a typed object value.
   * The value is unset if null is specified.
   *
   * @param name Name of the property.
   * @param value Object type of int, boolean, or String depending on the property definition.
   * @return True if the new value requires a system restart.
   * @throws IllegalArgumentException        if the property is unknown or read only.
   * @throws PropertyException               if the value supplied is invalid in any way.
   */
  public boolean setProperty(final String name, final Object value) throws PropertyException {
    final PropertyDefinition pd;

    try {
      pd = getPropertyDefinition(name);
    } catch (EntityPropertyUnknownException e) {
      throw new IllegalArgumentException(name);
    }

    if (pd.isOptionSet(PropertyOption.READ_ONLY)) {
      throw new IllegalArgumentException(name);
    }

    // A null value bypasses validation and is stored as an unset, even for mandatory properties,
    // unlike setPropertyString.
    if (value != null) {
      pd.validatePropertyValue(this, value);
    }
    return addNewValueIfNeccessary(pd, value);
  }

  /**
   * Discards any modification of this property value. Only properties which
   * belong to this entity can be unset.
   *
   * @param name Name of the property.
   * @throws IllegalArgumentException if a property with the specified name does not
   *                                  exist in this entity.
   */
  protected void unsetProperty(String name) {
    try {
      getPropertyDefinition(name);
    } catch (EntityPropertyUnknownException e) {
      throw new IllegalArgumentException(name);
    }
    newValues.remove(name);
  }

  /**
   * Reads all properties from the directory server and populates the
   * <code>currentValues</code> map, unless it is already populated. If any
   * <code>PropertyException</code>s are thrown as a result of reading properties
   * from the directory then these exceptions are returned in an
   * <code>EntityReadFailureException</code>.
   * <code>newValues</code> is also populated with null values for the properties that
   * were unable to be read from the directory (ie. these property values will return
   * null regardless of what is held in the directory). The state of the this entity will
   * be such that it is in error until the appropriate proprty values have been set.
   *
   * @throws NamingException            Problem with the connection to the directory.
   * @throws EntityReadFailureException A wrapper for the collection of <code>PropertyException</code>
   *                                    thrown during the reading of the entity.
   * @throws VersionException           Thrown by a read callback.
   */
  public void readPropertiesFromServer(final String serverVersion)
    throws NamingException, EntityReadFailureException, VersionException
  {
    // The read is done only once: when currentValues is already populated the call does nothing.
    // An entity whose properties all read as null stays empty, and each call reads it again.
    if (currentValues.isEmpty()) {
      // Gather attributes of all properties
      HashMap ldapAttributes = new HashMap();
      // This first gathers all attributes from every readable property into one map keyed by DN,
      // so each DN is fetched with a single getAttributes call.
      Iterator i = properties.keySet().iterator();
      while (i.hasNext()) {
        String propertyName = (String)i.next();
        AbstractPropertyDefinition pd = (AbstractPropertyDefinition)properties.get(propertyName);

        // Construct a list of all the attributes
        if (!pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
          pd.getLdapAttributesMapping(this, ldapAttributes);
        }
      }

      // Get all attributes from the directory server
      HashMap ldapResults = new HashMap();
      Iterator i1 = ldapAttributes.entrySet().iterator();
      while (i1.hasNext()) {
        Map.Entry e = (Map.Entry)i1.next();
        DN dn = (DN)e.getKey();
        Attributes attributesRequested = (Attributes)e.getValue();

        // Build a list of the attributes IDs required in case there are no atttribute
        // values at the direcory (otherwise it is difficult to interpret the result -
        // have your attributes been returned or are the objectclasses requested
        // are null?
        Vector attrids = new Vector();
        NamingEnumeration ne = attributesRequested.getIDs();
        while (ne.hasMoreElements()) {
          attrids.add(ne.nextElement());
        }
        ne.close();
        Attributes attributesReturned = dirContext.getAttributes(dn.getJNDIName(), (String[])attrids.toArray(new String[attrids.size()]));
        ldapResults.put(dn, attributesReturned);
      }

      // Process the attributes into property values.
      EntityReadFailureException exception = null;
      // Only non-null values are stored, so an absent attribute leaves no key.
      // containsMandatoryProperties then depends on newValues for it.
      currentValues = new HashMap();
      Iterator i2 = getPropertyDefinitions().iterator();
      while (i2.hasNext()) {
        AbstractPropertyDefinition pd = (AbstractPropertyDefinition)i2.next();
        try {
          Object propertyValue = pd.createValueFromLdapAttributes(this, ldapResults);
          if (propertyValue != null) {
            currentValues.put(pd.getName(), propertyValue);
          }
        } catch (PropertyException e) {
          if (exception == null) {
            exception = new EntityReadFailureException(this);
          }
          exception.addPropertyException(e);

          // Unable to read - mark property as modified so that the user must set a
          // value before being allowed to continue
          newValues.put(pd.getName(), null);
        }
      }
      if (exception != null) {
        // Read callbacks are skipped when any property failed, and the partial currentValues that
        // was read is kept.
        throw exception;
      }
      // Now that all values are read in we can execute all the callbacks
      executeReadCallbacks();
    }
  }

  /**
   * Reads all properties from the directory server, assuming server version
   * "11.1.1.3.0". See {@link #readPropertiesFromServer(String)}.
   *
   * @throws EntityReadFailureException A wrapper for the collection of <code>PropertyException</code>
   *                                    thrown during the reading of the entity.
   * @throws NamingException            Problem with the connection to the directory.
   * @throws VersionException           Thrown by a read callback.
   */
  public void readPropertiesFromServer()
    throws EntityReadFailureException, NamingException, VersionException
  {
    // A fixed version string is passed on; the one-argument method does not use it in the code
    // above.
    String lastReleaseVersion = "11.1.1.3.0";
    readPropertiesFromServer(lastReleaseVersion);
  }

  protected void executeReadCallbacks() throws NamingException, VersionException {
    Iterator iterator = this.readCallbacks.iterator();
    while (iterator.hasNext()) {
      EntityCallback callback = (EntityCallback)iterator.next();
      callback.execute(this, getDirContext());
    }
  }

  protected void executePreWriteCallbacks(DirContext targetDirContext) throws NamingException, VersionException {
    Iterator iterator = this.preWriteCallbacks.iterator();
    while (iterator.hasNext()) {
      EntityCallback callback = (EntityCallback)iterator.next();
      callback.execute(this, targetDirContext);
    }
  }

  protected void executePostWriteCallbacks(DirContext targetDirContext) throws NamingException, VersionException {
    Iterator iterator = this.postWriteCallbacks.iterator();
    while (iterator.hasNext()) {
      EntityCallback callback = (EntityCallback)iterator.next();
      callback.execute(this, targetDirContext);
    }
  }

  public void checkWriteContraints(DirContext targetDirContext)
    throws NamingException, EntityPropertyDependencyException, VersionException
  {
    EntityPropertyDependencyException exception = null;
    Iterator iterator = writeConstraints.iterator();
    while (iterator.hasNext()) {
      EntityConstraint constraint = (EntityConstraint)iterator.next();
      try {
        constraint.check(this, targetDirContext);
      } catch (EntityPropertyDependencyException e) {
        if (exception == null) {
          // The failures are chained rather than failing at the first one: every constraint is
          // checked, and the first exception thrown carries the rest through next().
          exception = e;
        } else {
          exception.append(e);
        }
      }
    }
    if (exception != null) {
      throw exception;
    }
  }

  /**
   * This method copies the properties of this entity to the directory server
   * of the target context.
   * <p>
   * Any properties flagged as uncopiable will not be copied over.
   *
   * @param targetDirContext DirContext in which the target entity resides.
   * @param decryptCallback Used to decrypt password properties; may be null.
   * @param uncopiablePropertyNames Names of properties that should be ignored, this might be
   *                                necessary if the concept does not exist in the server.
   * @param force Forces copy.
   * @throws NamingException Directory interaction causes a problem
   * @throws VersionException Target server version does not support some of the property values.
   */
  public void copyEntityToAnotherServer(final DirContext targetDirContext,
                                        final DecryptionCallback decryptCallback,
                                        final Set uncopiablePropertyNames, final boolean force)
    throws NamingException, PropertyIsMandatoryException,  EntityPropertyDependencyException, VersionException
  {
    writePropertiesToServer(targetDirContext, decryptCallback, uncopiablePropertyNames, force);
  }

  /**
   * Writes out all the current modifications <code>newValues</code>
   * to the directory server. This method must not be called on a newly
   * created instance.
   *
   * @return True if the entity was modified and the changes committed, false
   *         if there are not property modifications to commit.
   * @throws NamingException Directory interaction causes a problem
   * @throws EntityPropertyDependencyException Entity property does not meet the target directory server requirements.
   * @throws VersionException Target server version does not support some of the property values.
   */
  public boolean writePropertiesToServer()
    throws NamingException, EntityPropertyDependencyException, VersionException
  {
    return writePropertiesToServer(dirContext, null);
  }

  private boolean writePropertiesToServer(final DirContext targetDirContext, final DecryptionCallback decryptCallback)
     throws EntityPropertyDependencyException, NamingException, VersionException
  {
    return writePropertiesToServer(targetDirContext, decryptCallback, (Set)null, false);
  }

  /**
   * Writes all the current modifications <code>newValues</code>
   * to the directory server.
   *
   * @param targetDirContext DirContext in which the target entity resides. This will be the original
   *                         entity directory context if this is not a copy operation.
   * @param uncopiablePropertyNames May be null if not copy, else if set will contain property names
   *                               that should not be copied over.
   * @return True if the entity was modified and the changes committed, false
   *         if there are not property modifications to commit.
   * @throws NamingException Directory interaction causes a problem
   * @throws EntityPropertyDependencyException Target configuration does not satisify the required dependencies.
   * @throws VersionException Target server version does not support some of the property values.
   */
  private boolean writePropertiesToServer(final DirContext targetDirContext, final DecryptionCallback decryptCallback,
                                          final Set uncopiablePropertyNames, final boolean force) 
    throws EntityPropertyDependencyException, NamingException, VersionException
  {
    // Cannot commit changes if there are not changes. Also note that if a property
    // is set to the same value as set originally then this will not be in the newValues
    // list.
    boolean modificationsMade = false;

    // Determine if this is a copy operation
    final boolean isCopyOperation = (dirContext != targetDirContext);

    // Check that this entity actually exists
    if (!isCopyOperation && isNewInstance()) {
      // Only new instances written to their own context are refused; copying a new instance to
      // another context is allowed.
      throw new IllegalStateException("attempted to modify a non-existent entity");
    }

    // A set of modifications made or if this is a copy operation copy the entity
    if (isCopyOperation || (!newValues.isEmpty())) {

      // Check that all dependencies are met
      checkWriteContraints(targetDirContext);

      // Execute all preWrite actions
      executePreWriteCallbacks(targetDirContext);

      // Construct a list of all modified attributes mapped to the LDAP name
      // of the object that is required to be modified.
      HashMap ldapAttributes = new HashMap();
      Iterator i = getPropertyDefinitions().iterator();
      while (i.hasNext()) {
        AbstractPropertyDefinition pd = (AbstractPropertyDefinition)i.next();
 
        if (!pd.isOptionSet(PropertyOption.READ_ONLY)) {
          if (
               (uncopiablePropertyNames == null || !uncopiablePropertyNames.contains(pd.getName())) &&
               (isCopyOperation || newValues.containsKey(pd.getName()))) {
            try {
              Object value = newValues.get(pd.getName());
              // For readable properties the value is read through getProperty, which returns the
              // same newValues entry on edits and the currentValues entry on copies. Write-only
              // properties use newValues only, so an unmodified write-only property is written as
              // null during a copy.
              if (!pd.isOptionSet(PropertyOption.WRITE_ONLY)) {
                value = getProperty(pd.getName());
              }
              if (isCopyOperation) {
                value = decryptProperty(pd, value, decryptCallback);
              }
              pd.createLdapAttributesFromValue(this, value, ldapAttributes);
            } catch (PropertyException pe) {
              // This had better never happen otherwise the values should not have been set
              throw new PropertyRuntimeException(pe);
            }
          }
        }
      }

      // Apply all the modifications - iterate through all the entries and
      // modify the attributes associated with the dn.
      Iterator i1 = ldapAttributes.entrySet().iterator();
      while (i1.hasNext()) {
        Map.Entry e = (Map.Entry)i1.next();
        DN dn = (DN)e.getKey();
        Attributes attributes = (Attributes)e.getValue();
        // REPLACE_ATTRIBUTE overwrites every listed attribute at each DN. DNs are written in
        // HashMap order, and a failure part-way leaves earlier DNs already modified with
        // post-write callbacks not run.
        targetDirContext.modifyAttributes(dn.getJNDIName(), DirContext.REPLACE_ATTRIBUTE, attributes);
        // This is true only when some attribute map was produced. A copy with every property
        // excluded returns false even though the callbacks ran.
        modificationsMade = true;
      }

      // Execute all postWrite actions
      executePostWriteCallbacks(targetDirContext);
    }

    return modificationsMade;
  }

  protected Object decryptProperty(PropertyDefinition pd, Object value, DecryptionCallback decryptCallback) {
    if (value != null && decryptCallback != null) {
      /* NOTE: only properties based upon the PasswordPropertyDefinition are decrypted */
      if (pd instanceof PasswordPropertyDefinition) {
        // The value's type must match the option: a Set for MULTI_VALUED, an ArrayList for the
        // ordered kinds, and a String otherwise. A mismatch throws ClassCastException.
        if (pd.isOptionSet(PropertyOption.MULTI_VALUED)) {
          Set newValue = new HashSet();
          Iterator j = ((Set)value).iterator();
          while (j.hasNext()) {
            newValue.add(decryptCallback.decrypt((String)j.next()));
          }
          value = newValue;
        } else if (pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) || pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
          ArrayList newValue = new ArrayList();
          for (int j = 0; j < ((ArrayList)value).size(); j++) {
            String val = (String)((ArrayList)value).get(j);
            newValue.add(decryptCallback.decrypt(val));
          }
          value = newValue;
        } else {
          value = decryptCallback.decrypt((String)value);
        }
      }
    }
    return value;
  }

  /**
   * Places a property value into <code>newValues</code> if the value is different
   * to that already defined. If the value is the same and the property was
   * previously modified, then it is removed from the list (ie. current value
   * is same as original value).
   *
   * @param pd Definition of the property to add.
   * @param newValue New property or null if currently unset.
   * @return True if the new value requires a system restart.
   */
  private boolean addNewValueIfNeccessary(PropertyDefinition pd, Object newValue) {
    Object oldValue = currentValues.get(pd.getName());
    // Equivalence is judged by the definition, not by equals. Setting a value back to the value
    // read removes the pending change, and nothing is written for it.
    if (pd.valuesAreEquivalent(oldValue, newValue)) {
      newValues.remove(pd.getName());
      return false;
    } else {
      newValues.put(pd.getName(), newValue);
      return pd.isOptionSet(PropertyOption.REQUIRES_RESTART);
    }
  }

  /**
   * Throws an exception if a property does not belong to this entitiy.
   *
   * @throws EntityPropertyUnknownException if the property is unknown.
   */
  private void validatePropertyName(String name) throws EntityPropertyUnknownException {
    if (!properties.containsKey(name)) {
      throw new EntityPropertyUnknownException(this, name);
    }
  }

  /**
   * Returns the directory context that the entity is resident in.
   *
   * @return Entity context.
   */
  public DirContext getDirContext() {
    return dirContext;
  }

  /**
   * Sets a parameter that can be used to construct the DNs of entities.
   *
   * @param name Name of the parameter.
   * @param value Value of the parameter to use in substitution.
   */
  protected void setLdapNameTemplateParameter(String name, Object value) {
    if (ldapNameTemplateParameterMap != null) {
      // Parameters are ignored when no parameter map was supplied. The stored Object must be a
      // String, or doLDAPNameTemplateSubstitution throws ClassCastException.
      ldapNameTemplateParameterMap.put(name, value);
    }
  }

  /**
   * Returns the value of a property, or its definition's default when it is unset.
   */
  protected Object getPropertyOrDefault(String name) {
    Object value = getProperty(name);
    return (value != null) ? value : getPropertyDefault(name);
  }

  /**
   * Returns the value (or default) of an integer property, which is held as its string, as a number;
   * null when there is neither.
   */
  protected Integer getIntegerProperty(String name) {
    Object value = getPropertyOrDefault(name);
    return (value == null) ? null : Integer.valueOf(value.toString().trim());
  }

}

package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.Collection;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 *  This is the less general property type, defining properties that are mapped to one LDAP attribute.
 */
public abstract class AbstractPropertyDefinition implements PropertyDefinition
{

    
  // ==============================================================
  //  Protected data

  protected String   name;
  protected PropertyOptionSet options;
  protected DefaultValueProvider defaultProvider;
  protected String   ldapAttributeName;
  protected SuitableVersions suitableVersions;  
  protected String      compatFlagApplied;

   // ==============================================================
  //  Constructor

  /**
   *  Constructor called by concrete subclasses which actually
   *  create instance of this type.
   */
  protected AbstractPropertyDefinition(String name, PropertyOptionSet options, 
      String ldapAttributeName, SuitableVersions suitableVersions) 
  {
    this.name = name;
    this.options = options;
    // Starts with a provider whose default is taken to be absent until setDefaultStringValue or
    // setDefaultValueProvider replaces it.
    this.defaultProvider = NullDefaultValueProvider.getInstance();
    this.ldapAttributeName = ldapAttributeName;
    this.suitableVersions = suitableVersions; 
    this.compatFlagApplied = null;
  }
    
  /**
  *  Returns if the compatibility flag applies to itself
  */
  public boolean isCompatFlagApplied() {
    // A property counts as flagged as soon as any flag name has been recorded; there is no way to
    // clear it except passing null.
    return compatFlagApplied != null;
  }

  /**
  *  Accessor: returns the compatibility flag name applied
  *  if one is applied 
  */
  public String getCompatFlagApplied() {
    return compatFlagApplied;
  }
   
  /**
  *  Records the name of the compatibility flag applied
  */
  public void applyCompatFlag(String flagName)
  {
    compatFlagApplied = flagName;
  }

  // ==============================================================
  //  Public methods

  /**
  *  Returns the name of the property (not of the host object class)
  */
  public final String getName() 
  {
    return name;
  }

  public boolean isComposite()
  {
    return false;
  }

  public String getLdapAttributeName()
  {
    return ldapAttributeName;  
  }
  
  /**
  *  Returns whether this option is set 
  */
  public boolean isOptionSet(PropertyOption option)
  {
    return options.contains(option);
  }

  /**
  *  Accessor: returns the default value.
  */
  public Object getDefaultValue()
  {
    return defaultProvider.getDefaultValue();
  }

  /**
  *  Accessor: returns the default value provider.
  */ 
  public DefaultValueProvider getDefaultValueProvider()
  {
    return defaultProvider;
  }

  /**
  *  Method used in config files for default value.
  */
  public final AbstractPropertyDefinition setDefaultStringValue(String[] defaultValue)
  {
    if (defaultValue != null)
    {
      try
      {
        // Parsed with a null entity, so the subclass conversion must tolerate having no entity; a
        // parse error surfaces as an unchecked exception because this is called while building
        // definitions.
        defaultProvider = new RealDefaultValueProvider( convertStringToValue(null,defaultValue) ) ;
      }
      catch(PropertyException e)
      {
        throw new PropertyRuntimeException(e);
      }
      return this;
    }
    else
    {
      throw new IllegalArgumentException("No default values specified");
    }
  }

  public SuitableVersions getSuitableVersions()
  {
    // A definition built without versions is treated as valid from the original release onward.
    if (suitableVersions==null)
    {
      return SuitableVersions.getInstanceFromOriginalRelease();
    }
    else
    {
      return suitableVersions;
    }
  }

  public final AbstractPropertyDefinition setDefaultValueProvider(DefaultValueProvider p)
  {
    defaultProvider = p;
 
    return this;
  }

  /**
  *  Validates if a value for a given property is suitable. Throws
  *  a PropertyException if it is not.
  */
  public abstract void validatePropertyValue(Entity entity, Object value) throws PropertyException;

  
  /**
  *  Returns true if both values are null or equal, and are not collections.
  */
  public boolean valuesAreEquivalent(Object value1, Object value2)
  {
    // Collections are never reported equivalent, even when equal, so multi-valued properties
    // always count as changed.
    return 
      ( ((value1==null) && (value2==null)) || (value1!=null && value1.equals(value2)) ) &&
      (! (value1 instanceof Collection) );
  }

  // ==============================================================
  //  Abstract methods

  public abstract Object  createValueFromLdapAttributes(Entity entity, Map ldapAttributes) throws PropertyException;
  public abstract void getLdapAttributesMapping(Entity entity, Map ldapAttributes);
  public abstract void createLdapAttributesFromValue(Entity entity, Object value, Map ldapAttributes) throws PropertyException;  


  // ==============================================================
  //  Helper methods

  public void addLdapAttributeMapping(DN dn, Attribute attr,  Map ldapAttributes)
  {
    // is this ldap entry already in the mapping ?
    Attributes attrs = (Attributes) ldapAttributes.get(dn);

    // ldapAttributes maps each entry DN to its Attributes; several properties may write into the
    // same entry, so existing attributes are merged rather than replaced.
    if (attrs==null)
    {
      // not present, add whole list
      attrs = new BasicAttributes(true);
      attrs.put(attr);
      ldapAttributes.put(dn,attrs);
    }
    else
    {
      //  present, add specific attribute
      Attribute current = attrs.get(attr.getID());
      if (current==null)
      {
        attrs.put(attr);
      }
      else
      {
        // append values of "attr" to current list
        try 
          {
          // Values from attr are appended to the existing attribute; a value already present is
          // left to the Attribute implementation's add rules.
          NamingEnumeration ne = attr.getAll();
          while (ne.hasMoreElements())
          {
            current.add ( ne.nextElement() );
          }
          ne.close();
        }
        catch (NamingException e)
        {
          // Should not happen: no such exception is expected.
          throw new java.lang.RuntimeException("unexpected naming exception");
        }
      }
    }  
  }

  protected Attribute getLdapAttributeFromMapping(DN dn, String attrid, Map ldapAttributes)
  {
    Attributes attributes = (Attributes) ldapAttributes.get(dn);
    if (attributes == null) 
    {
      return null;
    }
    return attributes.get(attrid);
  }

  /**
  *  For property definitions using a template key, this utility method
  *  computes and returns the appropriate LDAP DN.
  */
  protected DN getLdapName(Entity entity, String ldapNameTemplate)
  {
    DN ldapName = entity.getLDAPName(ldapNameTemplate);
    if (ldapName==null)
    {
      // An unknown template key indicates a broken definition, so it is reported unchecked.
      throw new PropertyRuntimeException("property definition \"" + getName() +"has a unknown LDAP name template key \""+ldapNameTemplate+"\"");
    }
    else
    {
      return ldapName;
    }
  }
  
  // ==============================================================
  //  Implementation of Object

  public final boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    else
    {
      if (obj instanceof AbstractPropertyDefinition)
      {
        AbstractPropertyDefinition pd = (AbstractPropertyDefinition) obj;
        // Identity is the property name alone, so two definitions with the same name collide in
        // sets and maps regardless of type or attribute.
        return name.equals(pd.name);
      }
      else
      {
        return false;
      }
    }
  }

  public final int hashCode()
  {
    return name.hashCode();
  }
  
  public String toString() 
  {
    return name;
  }

}

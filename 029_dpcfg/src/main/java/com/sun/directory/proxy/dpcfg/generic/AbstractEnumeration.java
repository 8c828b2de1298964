/*
 * Implements type-safe enumerations. Each subclass instance registers itself while it is
 * constructed, in a static registry keyed by its runtime class and indexed by its trimmed,
 * lowercased name and LDAP value. The package-level static methods use that per-class entry for
 * four tasks: parsing a display string or an LDAP string back to its instance, listing all
 * instances, and checking membership. Each of them throws IllegalArgumentException when the class
 * has no registered instance or the value is unknown, so a subclass's instances must be
 * constructed before any lookup for that class.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  Manage enumerations defined for property values (pattern type-safe enums).
 *  Subclasses must call the "protected AbstractEnumeration(name, ldapValue) constructor from 
 *  their public static methods.
 */
public abstract class AbstractEnumeration implements Comparable
{
  // ==============================================================
  //  Private innerclass data

  private static class MetaInfo
  {
    /**
     * Holds every constructed instance of one class. Instances whose normalized names collide all
     * stay here even though the maps below keep only the last one.
     */
    Set values;                        // set containing all objects of this type
    /**
     * Maps the trimmed, lowercased display name to its instance.
     */
    Map stringToValue;
    /**
     * Maps the trimmed, lowercased LDAP value to its instance.
     */
    Map ldapToValue;

    MetaInfo()
    {
      values = new HashSet();
      stringToValue = new HashMap();
      ldapToValue = new HashMap();
    }
  }

  // ==============================================================
  //  Private data 

  private String name;
  private String ldapValue;

  /**
   * Maps each concrete subclass's Class to its MetaInfo. It is shared by all subclasses and filled
   * only by constructors.
   */
  private static HashMap registry = new HashMap();

  // ==============================================================
  //  Protected constructor

  protected AbstractEnumeration(String name, String ldapValue)
  {
    this.name = name;
    this.ldapValue = ldapValue;

    // getClass() returns the concrete subclass, so each subclass gets its own MetaInfo, created by
    // its first instance.
    MetaInfo metaInfo = (MetaInfo) registry.get(getClass());
    if (metaInfo==null)
    {  
      metaInfo = new MetaInfo();
    }
    
    metaInfo.values.add(this);
    // Keys are trimmed and lowercased so that lookups ignore case and surrounding spaces. A later
    // instance with the same normalized name or LDAP value replaces the earlier map entry.
    metaInfo.stringToValue.put(name.trim().toLowerCase(), this);
    metaInfo.ldapToValue.put(ldapValue.trim().toLowerCase(),this);  
    // For a class already registered this stores the same object again; for a new class it is what
    // records the MetaInfo.
    registry.put(getClass(),metaInfo);  
  }

  // ==============================================================
  //  Public methods

  public String toString()
  {
    return name;  
  }
  
  public int compareTo(Object o)
  {
    // Orders by display name only. An argument that is not an AbstractEnumeration causes a
    // ClassCastException.
    return name.compareTo(((AbstractEnumeration) o).name);
  }
  
  public String getLDAPValue() 
  {
    return ldapValue;
  }

  // ==============================================================
  //  Package static methods

  static Object parseStringValue(Class enumerationClass, String value)
  {
    MetaInfo metaInfo = getMetaInfo(enumerationClass);

    // Normalizes the input the same way as the constructor. For example, " Yes " becomes "yes" and
    // finds an instance constructed with the name "YES".
    String nvalue = value.trim().toLowerCase();
    Object result = metaInfo.stringToValue.get(nvalue);
    if (result==null)
      throw new IllegalArgumentException("The value \""+value+"\" is not valid for the class \"" + enumerationClass.getName() + "\".");

    return result;
  }

 
  static Object parseLDAPStringValue(Class enumerationClass, String value)
  {
    MetaInfo metaInfo = getMetaInfo(enumerationClass);

    String nvalue = value.trim().toLowerCase();
    Object result = metaInfo.ldapToValue.get(nvalue);
    if (result==null)
      throw new IllegalArgumentException("The ldap value \""+value+"\" is not valid for the class \"" + enumerationClass.getName() + "\".");

    return result;
  }



  static AbstractEnumeration[] getEnumerationValues(Class enumerationClass)
  {
    MetaInfo metaInfo = getMetaInfo(enumerationClass);
    // Returns a new array in HashSet iteration order, not in construction order.
    return (AbstractEnumeration[]) metaInfo.values.toArray(new AbstractEnumeration[0]);
  }

  static void validateValue(Class enumerationClass, Object value)
  {
    MetaInfo metaInfo = getMetaInfo(enumerationClass);
    // Unless a subclass overrides equals, membership here means being the very same registered
    // instance.
    if (! metaInfo.values.contains(value) )
      throw new IllegalArgumentException("The value \""+value+"\" is not an instance of the enumerated class \"" + enumerationClass.getName() + "\".");
  }
  
  // ==============================================================
  //  Private static methods

  private static MetaInfo getMetaInfo(Class enumerationClass) throws IllegalArgumentException
  {
    // Looks up by exact Class, so a superclass or subclass of a registered class is not found.
    MetaInfo metaInfo = (MetaInfo) registry.get(enumerationClass);
    if (metaInfo==null)
    {  
      throw new IllegalArgumentException("Class \""+enumerationClass.getName()+"\" not recognized as an enumerated class.");
    }
    return metaInfo;
  }
}

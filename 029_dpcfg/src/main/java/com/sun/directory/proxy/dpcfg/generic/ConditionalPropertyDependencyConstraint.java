/*
 * Enforces that a required property is set whenever another, dependent property meets one of three
 * conditions: it is defined, it is undefined, or one of its values equals a given string.
 * Instances are built only through the three static factories, which fix the condition type. check
 * reads the dependent property's string values from the entity and decides whether the condition
 * holds. If it does, and the required property has neither values nor a default, check throws
 * EntityPropertyDependencyException with a localized description chosen by the condition type.
 */
package com.sun.directory.proxy.dpcfg.generic;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 *  This implements an entity constraint on the existence of one property according to
 *  the existence or inexistence of another one.
 */
public class ConditionalPropertyDependencyConstraint implements EntityConstraint
{
  // ==============================================================
  //  Data

  private String  dependentPropertyName;
  /**
   * Used only for EQUALITY; the other two factories pass null.
   */
  private String  dependentPropertyValue;
  private String  requiredPropertyName;
  /**
   * Both switch statements handle EQUALITY in their default branch, so any other stored value
   * behaves as EQUALITY.
   */
  public final static int EQUALITY = 0;
  public final static int DEFINED  = 1;
  public final static int UNDEFINED = 2;
  private int     conditionType;

  public static ConditionalPropertyDependencyConstraint createTargetEqualityCondition(
    String dependentPropertyName, String requiredPropertyName, String dependentPropertyValue)
  {
    return new ConditionalPropertyDependencyConstraint(
      dependentPropertyName,requiredPropertyName,EQUALITY,dependentPropertyValue);
  }  

  public static ConditionalPropertyDependencyConstraint createTargetDefinedCondition(
    String dependentPropertyName, String requiredPropertyName)
  {
    return new ConditionalPropertyDependencyConstraint(
      dependentPropertyName,requiredPropertyName,DEFINED,null);
  }  

  public static ConditionalPropertyDependencyConstraint createTargetUndefinedCondition(
    String dependentPropertyName, String requiredPropertyName)
  {
    return new ConditionalPropertyDependencyConstraint(
      dependentPropertyName,requiredPropertyName,UNDEFINED,null);
  }  

  // ==============================================================
  //  Constructor
 
  private ConditionalPropertyDependencyConstraint(
    String dependentPropertyName, String requiredPropertyName, int conditionType, String dependentPropertyValue)
  {
    // Both property names must be non-null, while dependentPropertyValue may be null.
    if (dependentPropertyName!=null && requiredPropertyName!=null)
    {
      this.dependentPropertyName = dependentPropertyName;
      this.dependentPropertyValue = dependentPropertyValue;
      this.conditionType = conditionType;
      this.requiredPropertyName = requiredPropertyName;
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  // ==============================================================
  //  Implement EntityConstraint

  public void check(Entity entity, DirContext dirCtx) 
    throws NamingException, EntityPropertyDependencyException
  {
    try {
      
      boolean dependencyCheckRequired = false;

      // Both a null and an empty array count as undefined in the checks below.
      String[] values = entity.getPropertyString(dependentPropertyName);

      switch (conditionType)
      {
        case DEFINED:
          if (values!=null && values.length>0)
          {
            dependencyCheckRequired = true;
          }
          break;
        case UNDEFINED:
          if (values==null || values.length==0)
          {
            dependencyCheckRequired = true;
          }
          break;
        default: 
          if (values!=null && values.length>0)
          {
            for(int i=0; i<values.length; i++)
            {
              // Only the entity's values are trimmed and lowercased; dependentPropertyValue is
              // compared as stored. For example, the value " On " matches only when the constraint
              // was created with "on".
              if (values[i].trim().toLowerCase().equals(dependentPropertyValue) )
              {
                dependencyCheckRequired = true;
              }
            }
          }
          break;
      }

      if (dependencyCheckRequired)
      { // check required property
        // An empty required property still counts as set when it has a default value, so in that
        // case no exception is thrown.
        String[] rvalues = entity.getPropertyString(requiredPropertyName);
        // if the required property is left unassigned but specifies a default
        // value, then it is considered assigned. 
        if ((rvalues==null || rvalues.length==0) && (entity.getPropertyDefault(requiredPropertyName) == null)) {
          throw new EntityPropertyDependencyException(this,entity,getDescription());
        }
      }
      return ;
    
    } catch (EntityPropertyUnknownException e) {
      // An unknown property name is wrapped in an unchecked PropertyRuntimeException rather than
      // reported as a dependency failure.
      throw new PropertyRuntimeException(e);
    }
  }
  public String getDependentPropertyName() {
    return dependentPropertyName;
  }
  public String getDependentPropertyValue() {
    return dependentPropertyValue;
  }
  public String getRequiredPropertyName() {
    return requiredPropertyName;
  }
  public int getConditionType() {
    return conditionType;
  }
  // ==============================================================
  //  Private methods
  
  private String getDescription()
  {
    // Chooses the message key and arguments by condition type. Only the equality message also
    // includes the expected value.
    switch (conditionType)
    {
      case DEFINED:
        return I18N.getString("property-dependency-when-defined-description", dependentPropertyName, requiredPropertyName);
      case UNDEFINED:
        return I18N.getString("property-dependency-when-defined-description", dependentPropertyName, requiredPropertyName);
      default: 
        return I18N.getString("property-dependency-when-equal-description", dependentPropertyName, dependentPropertyValue, requiredPropertyName);
    }
  }


}

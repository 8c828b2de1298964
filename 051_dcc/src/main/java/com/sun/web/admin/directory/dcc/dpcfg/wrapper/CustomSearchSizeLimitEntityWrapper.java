/*
 * Adapts a dpcfg CustomSearchSizeLimitEntity to the CustomSearchSizeLimit interface, reading and
 * writing its one-level base DNs, its subtree base DNs and its search size limit. Each setter
 * writes straight through to the held entity and then calls the inherited changed() to record the
 * edit. The size limit is a string on the interface side and a Long on the entity side. The word
 * "unlimited" stands for no limit in both directions.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.CustomSearchSizeLimitEntity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.UnknownPropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.CustomSearchSizeLimit;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;

import java.util.Set;

/**
* provides an implementation for CustomSearchSizeLimit interface
* using dpcfg
*/
public class CustomSearchSizeLimitEntityWrapper
  extends AbstractEntityWrapper
  implements CustomSearchSizeLimit {

  /**
   * The same object given to the superclass, kept here in its concrete type so the typed getters
   * and setters need no cast; setEntities can replace it.
   */
  CustomSearchSizeLimitEntity entity;

  /**
   * The two constructors differ only in whether a set of property exceptions is also passed to the
   * superclass.
   */
  public CustomSearchSizeLimitEntityWrapper
                        (CustomSearchSizeLimitEntity entity, boolean newInstance, 
                         DataFacade facade) {
    super(entity, newInstance, facade);
    this.entity = entity;
  }

  public CustomSearchSizeLimitEntityWrapper
                        (CustomSearchSizeLimitEntity entity, boolean newEntity,
                         Set propertyExceptions, DataFacade facade) {
    super(entity, newEntity, propertyExceptions, facade);
    this.entity = entity;
  }

  public void setEntities(Set entities) {

    // Exactly one entity is accepted; an empty set or a set of two fails before the superclass is
    // told anything.
    if (entities.size() != 1) {
      throw new IllegalArgumentException("illegal entity set");
    }

    Object o = entities.iterator().next();
    if (o instanceof CustomSearchSizeLimitEntity) {
      entity = (CustomSearchSizeLimitEntity)o;
    } else {
      throw new IllegalArgumentException("illegal entity");
    }

    // The field is assigned before this call, and a wrong element type throws first, so on failure
    // neither this wrapper nor the superclass is changed.
    super.setEntities(entities);
  }

  public Class getEditorClass() {
    // EDITOR is inherited; the error log and pool association wrappers return null here instead.
    return EDITOR;
  }

  public Set getOneLevelSearchBaseDN() {
    return entity.getOneLevelSearchBaseDN();
  }

  public Set getSubTreeLevelSearchBaseDN() {
    // The interface's SubTreeLevel property maps to the entity's subtree search base DN.
    return entity.getSubtreeSearchBaseDN();
  }

  public String getSearchSizeLimit() {
    
      // Null and the INT_NO_LIMIT marker both read as "unlimited", and any other value reads as
      // its decimal text, e.g. 500 gives "500"; the marker test compares intValue() of both
      // numbers.
      Long i = entity.getSearchSizeLimit();
    if (i == null) { 
      return "unlimited";
    } else if (i.intValue() == INT_NO_LIMIT.intValue()){ 
      return "unlimited";
    } else { 
      return i.toString(); 
    }
  }


  public void setOneLevelSearchBaseDN(Set base) throws PropertyException {
    entity.setOneLevelSearchBaseDN(base);
    changed();
  }

  public void setSubTreeLevelSearchBaseDN(Set base)
      throws PropertyException {
    entity.setSubtreeSearchBaseDN(base);
    changed();
  }

  public void setSearchSizeLimit(String limit) throws PropertyException {
      
    // A null limit is rejected as bad syntax for "search-size-limit", built from the entity's own
    // property definition; if the entity does not know that property, the lookup failure is
    // rethrown as UnknownPropertyException instead.
    if (limit == null) {
      try {
        throw new com.sun.directory.proxy.dpcfg.
                  generic.PropertyHasInvalidSyntaxException
          (entity,
           entity.getPropertyDefinition("search-size-limit"),
           limit);

      } catch (EntityPropertyUnknownException epue) {
        // should nt happen
        throw new UnknownPropertyException("search-size-limit", epue);
      }
    } // limit is null

    Long iValue = null;
    try {
      // "unlimited" is stored as -1, and any other text must parse as a Long, so "1000" becomes
      // 1000 while "1k" or "" throws NumberFormatException and is reported like null.
      if (limit.equals("unlimited")) {
        iValue = new Long(-1);
      } else {
        iValue = new Long(limit);
      }
    } catch (NumberFormatException nfe) {
      try {
        throw new com.sun.directory.proxy.dpcfg.
                  generic.PropertyHasInvalidSyntaxException
          (entity,
           entity.getPropertyDefinition("search-size-limit"),
           limit);
        
      } catch (EntityPropertyUnknownException epue) {
        // should nt happen
        throw new UnknownPropertyException("search-size-limit", epue);
      }
    }

    // Reached only with a parsed value, since both failure paths above throw.
    entity.setSearchSizeLimit(iValue);
    changed();
  }
}

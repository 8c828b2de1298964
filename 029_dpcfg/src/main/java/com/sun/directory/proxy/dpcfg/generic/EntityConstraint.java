package com.sun.directory.proxy.dpcfg.generic;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This interface defines the object that needs to be provided to define some relationship
 * between properties of an entity and properties of related entities or other properties
 * within the entity.
 */
public interface EntityConstraint {

  /**
   * This method tests whether the constraint is satisfied for any of the current
   * modifications made to the entity and related entities.
   *
   * @param entity This is the target entity
   * @param dirContext DirContext in which the entity is resident.
   * @throws NamingException Directory access problem.
   * @throws EntityPropertyDependencyException Some constraint has been violated
   * @throws VersionException Target configuration does not support some of the property values in the entity.
   */
  public void check(Entity entity, DirContext dirContext)
    throws NamingException, EntityPropertyDependencyException, VersionException;

}

package com.sun.directory.proxy.dpcfg.generic;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This interface defines the callback that can be provided for certain actions
 * that are performed on entities. Implementor of this interface will provide
 * the mechanism of taking an entity and manipulating it or its related entities
 * in some way. An example is the deletion of a class of related entities when
 * one entity is deleted.
 */
public interface EntityCallback {

  /**
   * This method is called when an operation is performed on the entity specified.
   *
   * @param entity This is the target entity
   * @param dirContext DirContext in which the entity is resident.
   * @throws NamingException Directory access problem.
   * @throws VersionException Target server version problem.
   */
  public void execute(Entity entity, DirContext dirContext)
    throws NamingException, VersionException;

}

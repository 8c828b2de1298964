/*
 * Removes child entities named by one property of a parent entity, as an EntityCallback. The
 * constructor finds the child class in the context package by reflection and keeps its getInstance
 * method. execute reads the parent's reference property as a set of child names. For each name it
 * calls that method with the directory context to get a SimpleEntity, then removes that entity
 * from the server.
 */
package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.proxy.dpcfg.context.ContextI18N;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This class dynamically executes the getInstance method of the child
 * class to obtain the referenced child entities and removes them from the server.
 *
 */
public class EntityChildManagerCallback implements EntityCallback {

  /**
   * Static factory of the child class, invoked with a null target; it stays null if no public
   * method matched.
   */
  private Method getChildMethod;

  /**
   * This reference attribute contains the names of the children
   **/
  private String referenceAttribute;

  public static EntityChildManagerCallback createDeleteReferencedEntitiesCallback(String childClassName, String referenceAttribute) {
    return new EntityChildManagerCallback(childClassName, referenceAttribute);
  }

  private EntityChildManagerCallback(String childClassName, String referenceAttribute) {

    if ((childClassName == null) || (childClassName == null)) {
      throw new IllegalArgumentException("Constructor called with null arguments");
    }

    try {
      // childClassName is a simple name resolved inside the context package; an unknown class
      // becomes an IllegalArgumentException.
      Class childClass = Class.forName("com.sun.directory.proxy.dpcfg.context." + childClassName);
      Method[] methods = childClass.getMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName() == "getInstance") {
          getChildMethod = methods[i];
        }
      }
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
    this.referenceAttribute = referenceAttribute;
  }

  public void execute(Entity entity, DirContext dirContext) throws NamingException, VersionException {
    // The property value must be a HashSet of child name strings; null means there are no
    // children, so nothing is removed.
    HashSet values = (HashSet)entity.getProperty(this.referenceAttribute);
    if (values != null) {
      Iterator children = values.iterator();
      while (children.hasNext()) {
        String childName = (String)children.next();
        // The argument order must match getInstance's parameters: directory context first, then
        // child name.
        Object params[] = {dirContext, childName};
        SimpleEntity child = null;
        try {
          // A failure for one child is printed and skipped, so the remaining children are still
          // processed.
          child = (SimpleEntity)this.getChildMethod.invoke(null,params);
          child.removeEntityFromServer();
        } catch (EntityPropertyDependencyException e) {
          com.sun.directory.proxy.dpcfg.cli.I18N.getString("exception-entity-dependency-failure-delete", ContextI18N.getEntityName(child.getEntityID()), child.getName());
          e.printStackTrace();
        } catch(IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
  }
}

package com.sun.directory.proxy.dpcfg.generic;

/**
 * This class defines an specific exception thrown when a property being addressed
 * does not exist on an entity.
 */
public class EntityPropertyUnknownException extends com.sun.directory.proxy.dpcfg.generic.EntityException {

  static final private long serialVersionUID = 1105276926538055314L;

  public EntityPropertyUnknownException(Entity entity, String propertyName) {
    // The entity must not be null, because its ID is read to build the message.
    super("entity \"" + entity.getEntityID() + "\" does not contain the property \"" + propertyName + "\"");
  }

}

package com.sun.directory.proxy.dpcfg.generic;

/**
 * Base class of the checked exceptions raised when an entity can't be read,
 * written or found.
 */
public class EntityException extends Exception {

  /**
   * Fixed value keeps serialized instances readable across builds.
   */
  static final private long serialVersionUID = 2431889617349416210L;

  public EntityException() {
    super();
  }

  public EntityException(String message) {
    super(message);
  }
}

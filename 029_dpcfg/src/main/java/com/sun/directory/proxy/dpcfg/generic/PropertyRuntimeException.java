package com.sun.directory.proxy.dpcfg.generic;

/**
 * Unchecked wrapper for a failure that should not happen once the values
 * of a property have been checked (a programming or directory access error).
 */
public class PropertyRuntimeException extends RuntimeException {

  /**
   * Fixed value keeps serialized instances compatible.
   */
  static final private long serialVersionUID = -6114893425590811847L;

  /**
   * Keeps the underlying failure as the cause.
   */
  public PropertyRuntimeException(Throwable cause) {
    super(cause);
  }

  public PropertyRuntimeException(String message) {
    super(message);
  }
}

package com.sun.directory.proxy.dpcfg.generic;

/**
* Class whose instances are exceptions raised when the version of the configuration data
* (CLI inputs, configuration files, backend servers) is not as expected.	
*/
public class VersionException extends Exception {
  
  /**
   * Identifier values passed to the constructor and returned by getExceptionId; callers
   * distinguish failure causes by comparing against these constants.
   */
  public final static int NON_IDENTIFIED_VERSION = 1;
  public final static int TOO_OLD_VERSION = 2;
  public final static int TOO_RECENT_VERSION = 3;
  public final static int NOT_A_DPS_INSTANCE = 4;
  
  private final int _exceptionId;
  
  /**
  * Constructs an instance of this class with an exception
  * identifier.
  */
  public VersionException(int exceptionId) {
    _exceptionId = exceptionId;
  }

  /**
  * Returns the identifier of this exception.
  */
  public int getExceptionId() {
    return _exceptionId;
  }
}

/*
 * Signals server configuration failures by error id or message, and can also carry versioning
 * detail: the current and requested magic numbers and vendor versions. These four strings stay
 * null until they are set, either one at a time through the setters or all together through
 * completeVersioningInfo. Callers read them back through the matching getters.
 */
package com.sun.directory.slapy.context;

import java.util.Vector;

public class ServerConfigException extends SlapyException {

  /**
   * These ids are meant for the int constructors, which pass them on to SlapyException together
   * with the property key names.
   */
  public static final int INCOMPATIBLE_VERSION = 29;
  public static final int NON_IDENTIFIED_VERSION = 30;
  public static final int TOO_OLD_VERSION = 31;
  public static final int TOO_RECENT_VERSION = 32;
  public static final int NOT_A_DS_INSTANCE = 39;

  private String _currentMagicNumber = null;
  private String _requestedMagicNumber = null;
  private String _currentVendorVersion = null;
  private String _requestedVendorVersion = null;

  public ServerConfigException(String msg) {
    super(msg);
  }

  /**
   * This constructor calls no message constructor; it attaches the cause through
   * setAssociatedException after the superclass's no-argument constructor has run.
   */
  public ServerConfigException(Exception exception) {
    setAssociatedException(exception);
  }

  public ServerConfigException(int exceptionId, Vector propertyKeyNames) {
    super(exceptionId, propertyKeyNames);
  }

  public ServerConfigException(int exceptionId, String propertyKeyName) {
    super(exceptionId, propertyKeyName);
  }

  public String getCurrentVendorVersion() {
    return _currentVendorVersion;
  }

  public String getRequestedVendorVersion() {
    return _requestedVendorVersion;
  }

  public String getCurrentMagicNumber() {
    return _currentMagicNumber;
  }

  public String getRequestedMagicNumber() {
    return _requestedMagicNumber;
  }

  public void setCurrentVendorVersion(String currentVendorVersion) {
    _currentVendorVersion = currentVendorVersion;
  }

  public void setRequestedVendorVersion(String requestedVendorVersion) {
    _requestedVendorVersion = requestedVendorVersion;
  }

  public void setCurrentMagicNumber(String currentMagicNumber) {
    _currentMagicNumber = currentMagicNumber;
  }

  public void setRequestedMagicNumber(String requestedMagicNumber) {
    _requestedMagicNumber = requestedMagicNumber;
  }


  /**
   * Fills all four versioning fields in one call by going through the public setters, so a
   * subclass that overrides a setter still sees these values.
   */
  protected void completeVersioningInfo(String currentMagicNumber,
                                        String requiredMagicNumber,
                                        String currentVendorVersion,
                                        String requiredVendroVersion) {

      setCurrentMagicNumber(currentMagicNumber);
      setRequestedMagicNumber(requiredMagicNumber);
      setCurrentVendorVersion(currentVendorVersion);
      setRequestedVendorVersion(requiredVendroVersion);
  }
}

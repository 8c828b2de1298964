/*
 * Reports XML that is missing, empty or structurally unacceptable, carrying the offending text, a
 * numeric code from the constants below and optional extra information. The message always has the
 * XML text appended.
 */
package com.sun.directory.wps.ui.shell.impl.xml;

import com.sun.directory.wps.ui.shell.impl.util.StringHelper;

public class InvalidXMLException extends Exception {

  public static final int UNKNOWN_EXCEPTION = 1000;

  public static final int SAX_EXCEPTION = 1001;

  public static final int KEY_DOES_NOT_EXIST = 1002;

  public static final int REPEATED_TAG = 1003;

  public static final int INVALID_ID = 1004;

  private Throwable cause;

  private final String xmlString;

  private final int localeID;

  private Object errorInfo;

  public InvalidXMLException(String aMessage, String aXMLString, Object aErrorInfo, int aLocaleID) {
    super(aMessage + " XMLString Provided was : " + aXMLString + "\n");

    this.xmlString = aXMLString;
    this.localeID = aLocaleID;

    // A Throwable passed as error info becomes the cause; anything else is kept as errorInfo, so
    // only one of the two is set.
    if (aErrorInfo instanceof Throwable) {
      cause = (Throwable)aErrorInfo;
    }
    else {
      errorInfo = aErrorInfo;
    }
  }

  public Object getErrorInfo() {
    return errorInfo;
  }

  public String getXMLString() {
    return xmlString;
  }

  public int getLocaleID() {
    return this.localeID;
  }

  public Throwable getCause() {
    // Never returns null: without a stored cause a new Exception carrying this message is made.
    if (cause == null) {
      return new Exception(getMessage());
    }
    else {
      return cause;
    }
  }

  public String toString() {
    return "Start of InvalidXMLException: " + "\n" + "Message: " + getMessage() + "\n" +
        "XML String: " + getXMLString() + "\n" + "Cause: " +
        StringHelper.exceptionStack2String(getCause()) + "\n" + "ExtraInfo: " + errorInfo + "\n" +
        "End of InvalidXMLException" + "\n";
  }
}

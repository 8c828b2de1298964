/*
 * Immutable pairing of a numeric error id with a message; UNDEFINED carries -1.
 */
package com.sun.directory.proxy.util;

public class ErrorId
{
  private final int _ErrorID;
  private final String _Message;

  public static final ErrorId UNDEFINED = new ErrorId(-1, "UNDEFINED");

  public ErrorId(int errID, String msg)
  {
    _ErrorID = errID;
    _Message = msg;
  }
}

package com.sun.management.oss.impl.examples;

/** 
 * This class defines a specific Exception
 */
public class PmClientException extends Exception
{
  /*
   * Creates a new instance of PmClientException.
   */
  public PmClientException()
  {
    // Without a message, getMessage() on this exception returns null.
    super();
  }

  /**
   * Creates a new instance of PmClientException.
   * @param msg a message describing the reason of the exception
   */
  public PmClientException(String msg)
  {
    super(msg);
  }
}

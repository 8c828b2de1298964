/*
 * Checked exception whose toString returns exactly the message given; getMessage stays null
 * because super is never called.
 */
package com.sun.directory.proxy.server;

public class AttributeUnavailableException extends Exception {

  private String message = null;

  public AttributeUnavailableException(String msg) {
    message = msg;
  }

  public String toString() {
    return message;
  }

}

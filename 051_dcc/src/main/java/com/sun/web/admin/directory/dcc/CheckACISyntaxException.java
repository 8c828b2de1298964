/*
 * Checked exception that carries only a message, for a failed ACI syntax check.
 */
package com.sun.web.admin.directory.dcc;

public class CheckACISyntaxException extends Exception {
  public CheckACISyntaxException (String msg) {
    super (msg);
  }
}

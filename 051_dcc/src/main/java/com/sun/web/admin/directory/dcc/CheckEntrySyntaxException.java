/*
 * Checked exception holding a list of error messages. The String constructor wraps one message and
 * skips a null one; the list constructor keeps the list it is given.
 */
package com.sun.web.admin.directory.dcc;

import java.util.ArrayList;

public class CheckEntrySyntaxException extends Exception {
  private ArrayList _errors;
  
  public CheckEntrySyntaxException (String msg) {
    _errors = new ArrayList();
    if (msg != null) {
      _errors.add(msg);
    }
  }
  public CheckEntrySyntaxException (ArrayList errors) {
    _errors = errors;
  }
  public ArrayList getErrors() {
    return _errors;
  }
}

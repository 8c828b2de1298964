/*
 * Holds a policy's effective value string and a type, which is one of INHERITED, NOT_ALLOWED or
 * SET. Both are fixed at construction, and the type is stored without being checked.
 */
package com.sun.web.admin.directory.dcc;

class PasswordPolicyValue {

  // Static members.
  //
  public static final int INHERITED = 0;
  public static final int NOT_ALLOWED = 1;
  public static final int SET = 2;

  // Private members.
  //
  private String _value;
  private int _type;
  
  public PasswordPolicyValue(String effectiveValue, int type) {
    _value = effectiveValue;
    _type = type;
  }

  public String getEffectiveValue() {
    return _value;
  }

  public int getType() {
    return _type;
  }

}

package com.sun.directory.proxy.ldap;

/**
 * The change types of a persistent search, each with the bit it sets in the control's changeTypes
 * integer and the value of the entry change notification control.
 */
public enum PersistentSearchChangeType
{
  /**
   * Each value is a distinct bit, so a set of types can be ORed into one integer. For example, ADD
   * and MODIFY give 5.
   */
  ADD(1), DELETE(2), MODIFY(4), MODIFY_DN(8);

  private final int intValue;

  private PersistentSearchChangeType(int intValue)
  {
    this.intValue = intValue;
  }

  public int intValue()
  {
    return intValue;
  }

  /** Returns the change type with the given value, or null if there is none. */
  public static PersistentSearchChangeType valueOf(int intValue)
  {
    // Matches only a single bit. A combined mask such as 3 returns null.
    for (PersistentSearchChangeType t : values())
    {
      if (t.intValue == intValue)
      {
        return t;
      }
    }
    return null;
  }
}

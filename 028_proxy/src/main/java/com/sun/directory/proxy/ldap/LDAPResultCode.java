/*
 * Names the integer result codes that go into LDAP responses, so callers need not write bare
 * numbers. The values are the ones sent on the wire; numbers in the gaps, such as 9 or 15, have no
 * constant here.
 */
package com.sun.directory.proxy.ldap;

/**
 * The LDAP result codes of RFC 4511 (and the extended ones this server returns).
 */
public class LDAPResultCode
{
  /**
   * RotateNowTaskPlugin answers its task add with this code.
   */
  public static final int SUCCESS = 0;
  /**
   * ModifyPasswordExtendedOpPlugin writes this value as the literal 1 when it cannot get an
   * extended context.
   */
  public static final int OPERATIONS_ERROR = 1;
  /**
   * The password modify plugin writes this as the literal 2 for a request value it cannot decode.
   */
  public static final int PROTOCOL_ERROR = 2;
  public static final int TIME_LIMIT_EXCEEDED = 3;
  public static final int SIZE_LIMIT_EXCEEDED = 4;
  public static final int COMPARE_FALSE = 5;
  public static final int COMPARE_TRUE = 6;
  public static final int AUTH_METHOD_NOT_SUPPORTED = 7;
  public static final int STRONG_AUTH_REQUIRED = 8;
  public static final int REFERRAL = 10;
  public static final int ADMIN_LIMIT_EXCEEDED = 11;
  public static final int UNAVAILABLE_CRITICAL_EXTENSION = 12;
  public static final int CONFIDENTIALITY_REQUIRED = 13;
  public static final int SASL_BIND_IN_PROGRESS = 14;
  public static final int NO_SUCH_ATTRIBUTE = 16;
  public static final int UNDEFINED_ATTRIBUTE_TYPE = 17;
  public static final int INAPPROPRIATE_MATCHING = 18;
  public static final int CONSTRAINT_VIOLATION = 19;
  public static final int ATTRIBUTE_OR_VALUE_EXISTS = 20;
  public static final int INVALID_ATTRIBUTE_SYNTAX = 21;
  public static final int NO_SUCH_OBJECT = 32;
  public static final int ALIAS_PROBLEM = 33;
  public static final int INVALID_DN_SYNTAX = 34;
  public static final int ALIAS_DEREFERENCING_PROBLEM = 36;
  public static final int INAPPROPRIATE_AUTHENTICATION = 48;
  public static final int INVALID_CREDENTIALS = 49;
  /**
   * The literal 50 in the password modify plugin, sent for a request without userIdentity from an
   * unbound client.
   */
  public static final int INSUFFICIENT_ACCESS_RIGHTS = 50;
  public static final int BUSY = 51;
  public static final int UNAVAILABLE = 52;
  /**
   * The literal 53 in the password modify plugin, sent when no LDAP data view holds the target
   * entry.
   */
  public static final int UNWILLING_TO_PERFORM = 53;
  public static final int LOOP_DETECT = 54;
  public static final int NAMING_VIOLATION = 64;
  public static final int OBJECT_CLASS_VIOLATION = 65;
  public static final int NOT_ALLOWED_ON_NONLEAF = 66;
  public static final int NOT_ALLOWED_ON_RDN = 67;
  public static final int ENTRY_ALREADY_EXISTS = 68;
  public static final int OBJECT_CLASS_MODS_PROHIBITED = 69;
  public static final int AFFECTS_MULTIPLE_DSAS = 71;
  public static final int OTHER = 80;
}

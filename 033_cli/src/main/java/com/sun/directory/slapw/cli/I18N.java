package com.sun.directory.slapw.cli;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/*****************************************************************************

Class:  I18N

Description:

This class allows to retrieve messages from the resource bundle
and to format them using variables.

The resource bundle must be declared variable and initialized 
in the _resourceBundle static field.

*****************************************************************************/

class I18N {
  /**
   * The bundle is loaded once, when the class is first used; a missing bundle makes that class
   * initialization fail.
   */
  static ResourceBundle _resourceBundle = 
                                    ResourceBundle.getBundle("messages.slapw");

  /**
   * Provides a String by passing the key to the resource bundles
   *
   * @param key to use [String]
   *
   * @return String corresponding to the specified key passed [String]
   */
  static String getString (String key) {
    // With an empty argument array, placeholders in the pattern stay unfilled, but quote
    // characters in the pattern are still handled by MessageFormat.
    return getStringN(key, new String[0]);
  }

  /**
   * Provides a String by passing the key to the resource bundles 
   * and the first potentially variable part of the message to be inserted
   * through the message pattern
   *
   * @param key to use [String]
   * @param arg1 first variable part of the message to insert [String]
   *
   * @return String corresponding to the specified key passed [String] 
   * with the pattern inserted
   */
  static String getString1 (String key, String arg1) {
    return getStringN(key, new String[] {arg1});
  }

  /**
   * Provides a String by passing the key to the resource bundles
   * and the part of the message related to the variation 
   *
   * @param key to use [String]
   * @param arg1 first variable part of the message to insert [String]
   * @param arg2 second variable part of the message to insert [String]
   *
   * @return String corresponding to the specified key passed [String] 
   * with the inserted patterns
   */
  static String getString2 (String key, String arg1, String arg2) {
    return getStringN(key, new String[] {arg1, arg2});
  }

  /**
   * Provides a String by passing the key to the resource bundles 
   * and the three variable parts of the message
   *
   * @param key to use [String]
   * @param arg1 first variable part of the message to insert [String]
   * @param arg2 second variable part of the message to insert [String]
   * @param arg3 third variable part of the message to insert [String]
   *
   * @return String corresponding to the specified key passed [String]
   * with the inserted patterns
   */
  static String getString3 (String key, String arg1, String arg2, String arg3) {
    return getStringN(key, new String[] {arg1, arg2, arg3});
  }

  /**
   * Provides a method taking as input the message and a set of parameters
   *
   * @param key to use [String]
   * @param param an Array of Strings to parametrize the I18N message [Object[]]
   *
   * @return String corresponding to the specified key passed [String]
   * with the inserted patterns
   */
  static String getStringN (String key, Object[] param) { 
    // The pattern follows MessageFormat rules: {0} marks the first argument, and single quotes
    // must be doubled to show as text.
    MessageFormat mf = new MessageFormat(
                                  _resourceBundle.getString(key));
    return mf.format(param);
  }

}

/*
 * Restricts typed or pasted text to a fixed set of characters. Each inserted string is filtered
 * character by character, each rejected character beeps, and only the kept characters are
 * inserted. The static factories build the common sets for numbers and dotted addresses.
 */
package com.sun.directory.wps.ui.gui.components;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilteredInputDocument extends PlainDocument {
  public final static String CARDINALS = "123456789";
  public final static String ZERO = "0";
  public final static String NEGATION = "-";
  public final static String IPADDRESS = "0123456789.";

  String _allowSet = null;

  public FilteredInputDocument (String acceptStr) {
    _allowSet = acceptStr;
  }

  /**
   * Only membership is checked, so a "-" is accepted at any position, not just at the start.
   */
  public static FilteredInputDocument allowDigitsAndNegation() {
    return new FilteredInputDocument(CARDINALS + ZERO + NEGATION);
  }

  public static FilteredInputDocument allowDigitsOnly() {
    return new FilteredInputDocument(ZERO + CARDINALS);
  }

  public static FilteredInputDocument allowCardinalsOnly() {
    return new FilteredInputDocument(CARDINALS);
  }

  public static FilteredInputDocument allowIPAddressOnly() {
    return new FilteredInputDocument(IPADDRESS);
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    String newstring = new String();

    for (int i = 0; i < str.length(); i++) {
       // With a null set every character is rejected. Example: with allowDigitsOnly, inserting
       // "12a3" keeps "123" and beeps once.
       if (_allowSet != null && _allowSet.indexOf(str.charAt(i)) >= 0) {
          newstring += str.charAt(i);
       } else {
          Toolkit.getDefaultToolkit().beep();
       }
    }

    // If every character was rejected, super.insertString is not called and the document is left
    // unchanged.
    if (newstring.length() > 0)
       super.insertString(offs, newstring, a);
  }
};

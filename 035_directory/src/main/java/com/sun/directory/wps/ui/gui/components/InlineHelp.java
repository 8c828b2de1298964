package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.MultilineLabel;
import com.sun.directory.wps.ui.PSWResourceSet;

import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * Inline help in text format; just kept simple and small.
 * @see com.netscape.management.client.util.MultilineLabel
 *
 */
public class InlineHelp extends com.netscape.management.client.util.MultilineLabel {
  /**
   * Constructor InlineHelp (no args).
   */
  public InlineHelp() {
    // All constructors delegate to the four-argument one, so the accessible name and background
    // are always set.
    this((Document)null, (String)null, 0, 0);
  }

  /**
   * InlineHelp constructor
   * @param Document document a document
   */
  public InlineHelp(Document document) {
    this(document, (String)null, 0, 0);
  }

  /**
   * InlineHelp constructor
   * @param Dcoument doc a document.
   * @param String text the text to be set for the help text
   * @param int rows on rows to caller's specification
   * @param int columns on columns to caller's specification
   */
  public InlineHelp(Document doc, String text, int rows, int columns) {
    super(doc, text, rows, columns);
    getAccessibleContext().setAccessibleName(PSWResourceSet.getString("inlineHelp", "NAME"));
    // The look and feel's label background is read once, at construction.
    setBackground(UIManager.getLookAndFeel().getDefaults().getColor("Label.background"));
  }

  /**
   * InlineHelp constructor.
   */
  public InlineHelp(int rows, int columns) {
    this((Document)null, (String)null, rows, columns);
  }

  /**
   * InlineHelp constructor.
   * @param String text
   */
  public InlineHelp(String text) {
    this((Document)null, text, 0, 0);
  }
  
  /**
   * InlineHelp constructor.
   */
  public InlineHelp(String text, int rows, int columns) {
    this((Document)null, text, rows, columns);
  }
};

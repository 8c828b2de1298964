package com.netscape.management.client.util;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Stand-in for the management console's MultilineLabel: text wrapped over lines, not editable,
 * looking like a label.
 */
public class MultilineLabel extends JTextArea {
    public MultilineLabel() {
        this("");
    }

    public MultilineLabel(String text) {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }

    public MultilineLabel(javax.swing.text.Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }

    public MultilineLabel(String text, int rows, int columns) {
        this(text);
        setRows(rows);
        setColumns(columns);
    }

    private java.awt.Component labelFor;

    /** The component this text describes (for accessibility). */
    public void setLabelFor(java.awt.Component c) {
        labelFor = c;
    }

    public java.awt.Component getLabelFor() {
        return labelFor;
    }
}

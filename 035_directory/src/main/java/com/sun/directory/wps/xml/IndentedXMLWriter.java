package com.sun.directory.wps.xml;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes XML lines, each indented by two spaces per level of nesting.
 */
public class IndentedXMLWriter extends PrintWriter {

    private int m_level = 0;

    public IndentedXMLWriter(Writer out) {
        super(out);
    }

    /** Writes a line at the current depth. */
    public void println(String line) {
        // Only this overload indents. print, write and the other println forms start at column
        // zero.
        for (int k = 0; k < m_level; k++) {
            write("  ");
        }
        super.println(line);
    }

    public void indent() {
        m_level++;
    }

    public void unindent() {
        // Calls must pair with indent. A level below zero simply writes no indentation.
        m_level--;
    }
}

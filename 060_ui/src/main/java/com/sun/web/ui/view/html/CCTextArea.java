/*
 * A text area.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * A text field with row and column counts held for the tag; it keeps all of CCTextField's state
 * and behaviour.
 */
public class CCTextArea extends CCTextField {
    public CCTextArea(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCTextArea(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    /**
     * The constructors pass their arguments through unchanged.
     */
    public CCTextArea(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }

    /**
     * Both are held as text and are null until set: setRows(4) stores "4" and setCols(40) stores
     * "40".
     */
    private String rows;
    private String cols;

    public String getRows() { return rows; }
    /**
     * No range is checked.
     */
    public void setRows(int rows) { this.rows = String.valueOf(rows); }
    public String getCols() { return cols; }
    public void setCols(int cols) { this.cols = String.valueOf(cols); }
}

/*
 * A field shown as (localised) text.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

public class CCStaticTextField extends com.meltatra.jato.view.html.StaticTextField {
    public CCStaticTextField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCStaticTextField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCStaticTextField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }

    /**
     * Null until setEscape is called. Only a boolean setter exists, so once set it stays non-null.
     */
    private Boolean escape;
    private String formatMask;

    /** A java.text pattern the value (a number or date) is shown with. */
    public String getFormatMask() { return formatMask; }
    /**
     * For example "#,##0.00" shows 1234.5 as "1,234.50" in an English locale.
     */
    public void setFormatMask(String formatMask) { this.formatMask = formatMask; }
    /**
     * Visible by default.
     */
    private boolean visible = true;

    /** An invisible field is not rendered. */
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    /** Whether the tag escapes the value for HTML (null: the tag decides). */
    public Boolean getEscape() { return escape; }
    public void setEscape(boolean escape) { this.escape = Boolean.valueOf(escape); }
}

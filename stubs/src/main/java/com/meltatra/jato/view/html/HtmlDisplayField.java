/* Stand-in for the JATO web framework (com.meltatra.jato): a display field shown as HTML, with extra attributes. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

public class HtmlDisplayField extends DisplayFieldImpl {
    private String extraHtml;

    public HtmlDisplayField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public HtmlDisplayField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public HtmlDisplayField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value);
    }

    public String getExtraHtml() { return extraHtml; }
    public void setExtraHtml(String extraHtml) { this.extraHtml = extraHtml; }
}

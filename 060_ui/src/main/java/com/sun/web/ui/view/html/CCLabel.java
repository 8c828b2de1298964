/*
 * A label of a form field.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * Static text that labels a form field, carrying display flags for the rendering tag; the class
 * only stores them.
 */
public class CCLabel extends com.meltatra.jato.view.html.StaticTextField {
    public CCLabel(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCLabel(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCLabel(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }

    /**
     * visible starts true, so a label is rendered unless setVisible(false) is called.
     */
    private boolean visible = true;
    /**
     * elementId is stored as given; nothing here checks that it matches the labelled field.
     */
    private String elementId;
    private String elementName;
    /**
     * showError and showRequired are Boolean so that null can mean never set; their setters take a
     * primitive, so once set they are never null again.
     */
    private Boolean showError;
    private Boolean showRequired;
    /**
     * styleLevel is free text, held unchanged.
     */
    private String styleLevel;

    /** An invisible label is not rendered. */
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public String getElementId() { return elementId; }
    public void setElementId(String elementId) { this.elementId = elementId; }
    /** The name of the sibling field this label labels. */
    public String getElementName() { return elementName; }
    public void setElementName(String elementName) { this.elementName = elementName; }
    public Boolean getShowError() { return showError; }
    /**
     * setShowError(true) stores Boolean.TRUE; before any call, getShowError returns null.
     */
    public void setShowError(boolean showError) { this.showError = Boolean.valueOf(showError); }
    public Boolean getShowRequired() { return showRequired; }
    public void setShowRequired(boolean showRequired) { this.showRequired = Boolean.valueOf(showRequired); }
    public String getStyleLevel() { return styleLevel; }
    public void setStyleLevel(String styleLevel) { this.styleLevel = styleLevel; }
}

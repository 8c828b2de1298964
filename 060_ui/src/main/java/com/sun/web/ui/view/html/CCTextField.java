/*
 * A text field.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * A text field that stores rendering settings for its tag; the class only holds them and
 * implements CCAccessible.
 */
public class CCTextField extends com.meltatra.jato.view.html.TextField implements com.sun.web.ui.common.CCAccessible {
    public CCTextField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCTextField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    /**
     * All three constructors pass their arguments unchanged to TextField; the extra settings start
     * as null.
     */
    public CCTextField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }

    /**
     * The three flags are Boolean so that null can mean not set; their setters take a primitive,
     * so only resetStateData turns disabled back to null.
     */
    private Boolean disabled;
    private Boolean dynamic;
    private Boolean readOnly;
    /**
     * The text settings are stored as passed, null allowed; nothing here checks formatMask against
     * formatType.
     */
    private String elementId;
    private String formatMask;
    private String formatType;
    /**
     * maxLength and size are held as text: setMaxLength(20) stores "20", and no range is checked,
     * so zero or negative values pass through.
     */
    private String maxLength;
    private String size;
    private String title;
    private String titleDisabled;

    public Boolean getDisabled() { return disabled; }
    /**
     * setDisabled(false) stores Boolean.FALSE, which differs from the null that resetStateData
     * leaves.
     */
    public void setDisabled(boolean disabled) { this.disabled = Boolean.valueOf(disabled); }
    /** Forgets the disabled state carried over from the last request. */
    public void resetStateData() { disabled = null; }
    public Boolean getDynamic() { return dynamic; }
    public void setDynamic(boolean dynamic) { this.dynamic = Boolean.valueOf(dynamic); }
    public Boolean getReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = Boolean.valueOf(readOnly); }
    public String getElementId() { return elementId; }
    public void setElementId(String elementId) { this.elementId = elementId; }
    public String getFormatMask() { return formatMask; }
    public void setFormatMask(String formatMask) { this.formatMask = formatMask; }
    public String getFormatType() { return formatType; }
    public void setFormatType(String formatType) { this.formatType = formatType; }
    public String getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = String.valueOf(maxLength); }
    public String getSize() { return size; }
    public void setSize(int size) { this.size = String.valueOf(size); }
    public String getTitle() { return title; }
    /**
     * title and titleDisabled are kept apart; nothing here chooses between them by the disabled
     * flag.
     */
    public void setTitle(String title) { this.title = title; }
    public String getTitleDisabled() { return titleDisabled; }
    public void setTitleDisabled(String titleDisabled) { this.titleDisabled = titleDisabled; }
}

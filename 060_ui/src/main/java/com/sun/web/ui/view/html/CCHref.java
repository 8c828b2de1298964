/*
 * A link: following it calls its container's handle<Name>Request (or runs its command).
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.View;

public class CCHref extends com.meltatra.jato.view.html.HREF {
    public CCHref(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCHref(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCHref(View parent, Model model, String name, String boundName, Object value,
            CommandFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }


    /**
     * A linked map keeps pairs in the order added. A name added twice keeps its first place and
     * takes the last value.
     */
    private final java.util.Map extraValues = new java.util.LinkedHashMap();
    private String title;

    /** A further name/value pair the link carries. */
    public void addExtraValue(String name, String value) { extraValues.put(name, value); }
    /**
     * Returns the live map, not a copy, so changes made through it change the link.
     */
    public java.util.Map getExtraValues() { return extraValues; }
    /** Replaces the further name/value pairs by those of the map. */
    public void setExtraValuesMap(java.util.Map values) { extraValues.clear(); extraValues.putAll(values); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    /**
     * False unless set, so links open in the page itself by default.
     */
    private boolean isPopup;

    /** Whether the link opens in a popup window rather than the page itself. */
    public boolean getIsPopup() { return isPopup; }
    public void setIsPopup(boolean isPopup) { this.isPopup = isPopup; }
}

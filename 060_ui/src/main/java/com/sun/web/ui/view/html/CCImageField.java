/*
 * An image; its value is the image's path.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * An image field that keeps width, height, alt and title text for whatever renders it; the class
 * itself never reads them.
 */
public class CCImageField extends com.meltatra.jato.view.html.ImageField {
    public CCImageField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public CCImageField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public CCImageField(View parent, Model model, String name, String boundName, Object value,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
    }

    /**
     * Width and height are held as text: setWidth(16) stores "16", and each stays null until its
     * setter runs.
     */
    private String width;
    private String height;
    /**
     * alt and title are stored as given, null included.
     */
    private String alt;
    private String title;

    public String getWidth() { return width; }
    /**
     * Any int is accepted, negative ones included; String.valueOf does the conversion.
     */
    public void setWidth(int width) { this.width = String.valueOf(width); }
    public String getHeight() { return height; }
    public void setHeight(int height) { this.height = String.valueOf(height); }
    public String getAlt() { return alt; }
    public void setAlt(String alt) { this.alt = alt; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}

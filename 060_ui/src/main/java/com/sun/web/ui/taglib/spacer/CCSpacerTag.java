/*
 * The tag of a spacer: a blank image of the tag's width and height (in pixels, 1 when unset) keeping space
 * between components.
 */
package com.sun.web.ui.taglib.spacer;

import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.taglib.common.CCTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCSpacerTag extends CCTagBase {
    /**
     * The key is "Width" with a capital letter; getter and setter must keep the same key.
     */
    public String getWidth() { return (String) getValue("Width"); }
    public void setWidth(String v) { setValue("Width", v); }
    public String getHeight() { return (String) getValue("Height"); }
    public void setHeight(String v) { setValue("Height", v); }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        // Height is passed before width; either one unset becomes "1".
        return getImageHTMLString(CCImage.DOT, getHeight() != null ? getHeight() : "1",
            getWidth() != null ? getWidth() : "1");
    }
}

package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.taglib.common.CCTagBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag rendering a vertical separator image.
 */
public class VerticalSeparatorTag extends CCTagBase {
    
    /**
     * Processes the end element and all subsequent JSP content until the
     * matching end element of this object, inclusive.
     * @exception JspException if the content cannot be rendered.
     * @return int EVAL_PAGE, or SKIP_PAGE if the request was completed
     * during the display event.
     */
    public int doEndTag() throws JspException {
        // Output is written only if the begin-display event allows it. The end event may replace
        // the generated HTML before it is written.
        try {
            if (fireBeginDisplayEvent()) {
                writeOutput(fireEndDisplayEvent(
                                getHTMLStringInternal(getParent(),
                                                      pageContext, null)));
            }
            return EVAL_PAGE;
        } catch (CompleteRequestException crex) {
            getRequestContext().getRequest().setAttribute(
                ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                crex
            );
        }
        return SKIP_PAGE;
    }
    
    /** Gets the height of the vertical separator.
     *  @return The height of the vertical separator.
     */
    public String getHeight() {
        return (String) getValue(HEIGHT);
    }
    
    /** Sets the height of the vertical separator.
     * @param height of the vertical separator.
     */
    public void setHeight(String height) {
        setValue(HEIGHT, height);
    }
    
    /** Gets the width of the vertical separator.
     *  @return The width of the vertical separator.
     */
    public String getWidth() {
        return (String) getValue(WIDTH);
    }
    
    /** Sets the width of the vertical separator.
     * @param width of the vertical separator.
     */
    public void setWidth(String width) {
        setValue(WIDTH, width);
    }
    
    /**
     *  Gets the content of this tag in HTML.
     *  @param parent The parent tag of this tag.
     *  @param pageContext The page context of this tag.
     *  @param model The data model of this tag.
     *  @exception JspException if the content cannot be rendered.
     *  @return String The HTML content of this tag.
     */
    protected String getHTMLStringInternal(Tag parent,
                                           PageContext pageContext,
                                           View model)
    throws JspException {
        // Both arguments are required because they are installed on this tag below, before the
        // image HTML is built.
        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }
        if (pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        }
        super.getHTMLStringInternal(parent, pageContext, model);
        
        // Set objects
        setParent(parent);
        setPageContext(pageContext);
        NonSyncStringBuffer buffer = new NonSyncStringBuffer(1024);
        
        String height = getHeight();
        // When the attributes are unset, the image falls back to 18 by 18.
        if (height == null) {
            height = "18";
        }
        
        String width = getWidth();
        if (width == null) {
            width = "18";
        }
        // Netscape 4 gets a different alignment attribute from other browsers.
        String attrs = isNav4() ? "align=\"absmiddle\"" : "align=\"top\"";
        
        buffer.append(getImageHTMLString(CCImage.TABLE_ACTIONS_SEPARATOR, width, height, attrs));
        return buffer.toString();
    }
    /** The name of the "height" attribute.
     */
    private final static String HEIGHT = "height";
    
    /** The name of the "width" attribute.
     */
    private final static String WIDTH = "width";
    
}

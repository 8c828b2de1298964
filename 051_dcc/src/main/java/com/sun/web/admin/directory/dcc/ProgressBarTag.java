package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.taglib.common.CCTagBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * This is the ProgressBar Tag, it will fill the progress Bar during the
 * current operation or display a barber pole anime image if the value is 0.
 *
 */
public class ProgressBarTag extends CCTagBase {

    ///////////////////////////////////////////////////////////////////////////
    // Static Variables
    ///////////////////////////////////////////////////////////////////////////
    protected static final int BAR_TOTAL_WIDTH = 190;

    public ProgressBarTag() {
        super();
    }

     protected String getHTMLStringInternal(Tag parent,
	PageContext pageContext, View view) throws JspException {

	if (parent == null) {
	    throw new IllegalArgumentException("parent cannot be null");
	}
	if (pageContext == null) {
	    throw new IllegalArgumentException("pageContext cannot be null");
	}
	if (view == null) {
	    throw new IllegalArgumentException("view cannot be null");
	}

	// call super which validates the values in the view
	super.getHTMLStringInternal(parent, pageContext, view);

	setParent(parent);
	setPageContext(pageContext);

	// The view must be a ProgressBar holding an Integer, otherwise this cast throws
	// ClassCastException.
	Integer value = (Integer)((ProgressBar)view).getValue();
        // no value yet: show the barber pole
        if (value == null) {
            value = new Integer(0);
        }

        // A top margin of 10 and no bottom margin are always used when rendering from the tag.
        return getHtmlForValue(value, 10, 0);

    }

    /**
     * Generates the html code corresponding to the given integer value
     * @param value: the current percentage, or 0 or less for the barber pole
     * @param marginTop: the top margin, if <= 0 this value is discarded
     * @param marginBottom: the bottom margin, if <= 0 this value is discarded
     * @return the html string to render the progress bar
     */
    public String getHtmlForValue(Integer value, int marginTop, 
                                   int marginBottom) {

        NonSyncStringBuffer buffer = new NonSyncStringBuffer(1024);

       // Zero or negative values render the animated barber pole instead of a filled bar, so
       // progress never shows as an empty bar.
       if (value.intValue() <= 0) {
            if (marginTop > 0 && marginBottom <= 0) {
                buffer.append("<img style=\"margin-top:"+marginTop+"px\" ");
            }
            else if (marginTop > 0 && marginBottom > 0) {
                buffer.append("<img style=\"margin-top:"+marginTop+"px;" 
                + "margin-bottom:"+marginBottom+"px;\" ");
            }
            else if (marginBottom > 0) {
                buffer.append("<img style=\"margin-bottom:"
                              +marginBottom+"px\" ");
            }
            else {
                buffer.append("<img ");
            }
            String alt = ViewBeanUtils.get18N(null)
                .getMessage("general.imagebarberpole.alt");
            buffer.append("src=\""+
                "../images/barberpole.gif\" ")
                  .append("width=\"192\" height=\"16\" ")
                  .append("alt=\"" + ViewBeanUtils.escapeQuotes(alt)
                  + "\" " + "title=\"" + ViewBeanUtils.escapeQuotes(alt)
                  + "\"" + "/>");
        } else {

            // Filled width in pixels out of BAR_TOTAL_WIDTH, less one for the inner offset; e.g.
            // 50 gives 50*190/100-1 = 94. Values above 100 are not clamped and give a negative
            // remaining width.
            int left = (value.intValue() * BAR_TOTAL_WIDTH / 100) - 1;
            // Clamped so the fill is never negative; small percentages like 1 give 190/100-1 = 0,
            // raised to 1, which makes the fill width 0.
            if (left < 1) {
                left = 1;
            }
            // Remaining unfilled part, e.g. 190-94-1 = 95 for 50 percent.
            int width = BAR_TOTAL_WIDTH - left - 1;

	    buffer.append("<!-- Progress Bar: ")
                .append(getName()).append("-->\n")
                .append("<div style=\"position:relative;height:14px;")
		.append("background-color:#f2f3f4;")
		.append("border:solid 1px #666;");

            if (marginTop > 0 && marginBottom <= 0) {
                buffer.append("margin-top:"+marginTop+"px;");
            }
            else if (marginTop > 0 && marginBottom > 0) {
                buffer.append("margin-top:"+marginTop+"px;" 
                + "margin-bottom:"+marginBottom+"px;");
            }
            else if (marginBottom > 0) {
                buffer.append("margin-bottom:" +marginBottom+"px;");
            }
	    buffer.append("width:")
                .append(BAR_TOTAL_WIDTH).append("px\">\n")
                .append("<div style=\"position:absolute;top:1px;")
                .append("left:1px;height:12px;background-color:#a1c4d4;")
                .append("font-size:1px;width:")
                .append(left - 1).append("px;\"></div>\n")
                .append("<div style=\"background-color:#f2f3f4;")
                .append("position:absolute;top:1px;height:12px;")
                .append("font-size:1px;")
                .append("left:")
                .append(left).append("px;width:")
                .append(width).append("px;\"></div>\n")
                .append("</div>");
        }
        return buffer.toString();
    }

}

package com.sun.web.ui.taglib.table;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HREF;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCHrefTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Class representing a CCEmbeddedActionTag for table actions.
 *
 */
public class CCEmbeddedActionTag
        extends CCHrefTag {

    ///////////////////////////////////////////////////////////////////
    // Instance Variables.
    ///////////////////////////////////////////////////////////////////
    /**
     * Attribute keys for instance variable.
     */
    protected static final String ATTRIB_SHOW_OPENING_SEPARATOR =
            "showOpeningSeparator";

    ///////////////////////////////////////////////////////////////////
    // Methods.
    ///////////////////////////////////////////////////////////////////
    // HTML Rendering
    ///////////////////////////////////////////////////////////////////
    /**
     * Gets the HTML string for this tag.
     *
     * @param _parent
     *            the parent tag.
     * @param _pageContext
     *            the current page context.
     * @param _view
     *            the parent view object.
     */
    protected String getHTMLStringInternal(
            Tag _parent,
            PageContext _pageContext,
            View _view) throws JspException {
        // A null argument fails with IllegalArgumentException before any rendering or state
        // change, rather than with a JspException.
        if (_parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        } else if (_pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        } else if (_view == null) {
            throw new IllegalArgumentException("view cannot be null");
        }
        // init
        super.getHTMLStringInternal(_parent, _pageContext, _view);

        // confirming parent view object
        checkChildType(_view, HREF.class);
        // setting parent states
        setParent(_parent);
        setPageContext(_pageContext);

        // The link is rendered by a separate CCHrefTag, so the forced "TblActLnk" style class is
        // set on that tag and not on this one.
        CCHrefTag hrefTag = new CCHrefTag();
        syncParams(hrefTag);
        hrefTag.setStyleClass("TblActLnk");
        // This tag's body content becomes the link text of the delegated tag.
        hrefTag.setBodyContent(getBodyContent());

        String retVal = hrefTag.getHTMLString(getParent(), _pageContext,
                (HREF) _view);
        // A null result from the href tag is returned as is, so the separator is never emitted
        // without a link.
        if (retVal != null) {
            NonSyncStringBuffer buf = new NonSyncStringBuffer(8192);
            // The separator image and a non-breaking space go before the link, so the separator
            // comes first in the output.
            if (isTrue(getShowOpeningSeparator())) {
                // does this need to be wrapped in an NBSP
                buf.append(CCTagBase.getImageHTMLString(
                        CCImage.TABLE_ACTION_SEPARATOR, "12",
                        "1")).append("&#160;");
            }  // append actual table action
            buf.append(retVal);
            retVal = buf.toString();
        } else {
            CCDebug.trace1("Href tag was null");
        }

        return retVal;
    }

    ///////////////////////////////////////////////////////////////////
    // Attribute get/set methods
    ///////////////////////////////////////////////////////////////////
    /**
     * Gets the attribute value for the showOpeningSeparator. (i.e. the
     * separator image rendered before the action)
     *
     * @return the showOpeningSeparator attribute.
     */
    public String getShowOpeningSeparator() {
        // An unset attribute reads as "true", so the separator shows unless it is set to "false".
        return getValue(ATTRIB_SHOW_OPENING_SEPARATOR) != null
                ? (String) getValue(ATTRIB_SHOW_OPENING_SEPARATOR)
                : "true";
    }

    /**
     * Sets the showOpeningSeparator attribute. (i.e. the separator image
     * rendered before the action)
     *
     * @param newShowOpeningSeparator
     *            the new showOpeningSeparator.
     */
    public void setShowOpeningSeparator(String newShowOpeningSeparator) {
        // Only null, "true" or "false" (any case) is stored. Any other value is traced and the
        // previous value kept. Storing null restores the "true" default.
        if (newShowOpeningSeparator != null
                && !newShowOpeningSeparator.toLowerCase().equals("true")
                && !newShowOpeningSeparator.toLowerCase().equals("false")) {
            CCDebug.trace1("Invalid parameter: "
                    + newShowOpeningSeparator);
            return;
        }
        setValue(ATTRIB_SHOW_OPENING_SEPARATOR,
                newShowOpeningSeparator);
    }


} ///////////////////////////////////////////////////////////////////
// End Of File.
///////////////////////////////////////////////////////////////////

/*
 * Tracks in the page session whether this page was shown before, and hands that flag to each
 * header child's focus and scroll reset; beginDisplay sets the flag before children render.
 */
package com.sun.web.admin.n1aa.common;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.taglib.header.CCHtmlHeaderTag;

public class AppViewBeanBase extends ViewBeanBase {

    public static final String CHILD_HEADER = "Header";
    private boolean firstDisplay = true;
    private final String PAGE_DISPLAYED = "pageDisplayed";


    public AppViewBeanBase(String pageName) {
        super(pageName);
    }

    public void beginDisplay(DisplayEvent event)throws ModelControlException {
        super.beginDisplay(event);
        // True only when no earlier render in this page session stored the marker.
        firstDisplay = getPageSessionAttribute(PAGE_DISPLAYED) == null;
        setPageSessionAttribute(PAGE_DISPLAYED, "true");
    }

    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        boolean returnValue = super.beginChildDisplay(event);
        // Substring match, so a child named "PageHeader" qualifies as well.
        if (event.getChildName().indexOf(CHILD_HEADER) != -1) {
            // The child's source is assumed to be a header tag; any other type throws
            // ClassCastException.
            CCHtmlHeaderTag tag = (CCHtmlHeaderTag)event.getSource();
            tag.resetFocus(firstDisplay);
            tag.resetScroll(firstDisplay);
        }
        return returnValue;
     }


}

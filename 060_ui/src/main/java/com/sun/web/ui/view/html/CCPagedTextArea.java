/*
 * A read-only text shown a page at a time: the page sets the lines of the current page (setNextPage) and the
 * number of pages; the Previous and Next buttons move to another page, kept in the page session, and show the page
 * again.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;

public class CCPagedTextArea extends RequestHandlingViewBase {
    public static final String CHILD_PREVIOUS = "Previous";
    public static final String CHILD_NEXT = "Next";

    /**
     * Never null: setNextPage turns null into an empty array.
     */
    private String[] lines = new String[0];
    private int numPages = 1;

    public CCPagedTextArea(View parent, String name) {
        super(parent, name);
        registerChild(CHILD_PREVIOUS, CCButton.class);
        registerChild(CHILD_NEXT, CCButton.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_PREVIOUS)) return new CCButton(this, name, "pagedTextArea.previous");
        if (name.equals(CHILD_NEXT)) return new CCButton(this, name, "pagedTextArea.next");
        // Only the two buttons are children, and any other name is refused.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Keyed by qualified name, so two areas on one page keep separate page numbers.
     */
    private String pageKey() { return getQualifiedName() + ".page"; }

    /** The page shown (from 0). */
    public int getCurrentPageNum() {
        Object p = getParentViewBean().getPageSessionAttribute(pageKey());
        // No page kept yet means the first page, 0.
        return p == null ? 0 : ((Integer) p).intValue();
    }

    public int getNumPages() { return numPages; }
    /**
     * At least one page: setNumPages(0) or a negative count stores 1.
     */
    public void setNumPages(int numPages) { this.numPages = Math.max(numPages, 1); }

    /** The lines of the page shown. */
    public String[] getLines() { return lines; }
    public void setNextPage(String[] lines) { this.lines = lines == null ? new String[0] : lines; }

    public void handlePreviousRequest(RequestInvocationEvent event) { turn(-1); }

    public void handleNextRequest(RequestInvocationEvent event) { turn(1); }

    private void turn(int by) {
        ViewBean vb = getParentViewBean();
        // Clamped below at 0, so Previous on the first page stays on page 0.
        int page = Math.max(0, getCurrentPageNum() + by);
        vb.setPageSessionAttribute(pageKey(), new Integer(page));
        // Shows the same page again. Its code then sets the lines of the page now current.
        vb.forwardTo(getRequestContext());
    }
}

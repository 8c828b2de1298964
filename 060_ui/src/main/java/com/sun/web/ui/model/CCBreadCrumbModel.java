/*
 * The model of a bread crumb trail (older form): the links above the current page, each a label, its URL and
 * its tooltip, then the current page's title.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import java.util.ArrayList;
import java.util.List;

public class CCBreadCrumbModel extends DefaultModel {
    private final List records = new ArrayList();
    private String currentPageTitle;

    public CCBreadCrumbModel() {
    }

    /**
     * Appends one link after the earlier ones; the current page is not a record but has its own
     * title.
     */
    public void addRecord(String label, String href, String tooltip) {
        records.add(new String[] { label, href, tooltip });
    }

    /** The links, each {label, href, tooltip}, first the outermost. */
    public List getRecords() { return records; }

    public String getCurrentPageTitle() { return currentPageTitle; }
    public void setCurrentPageTitle(String title) { currentPageTitle = title; }
}

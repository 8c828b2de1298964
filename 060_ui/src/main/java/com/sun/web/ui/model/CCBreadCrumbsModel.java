/*
 * The model of a bread crumb trail: one row per link above the current page (commandField, label,
 * status, value), then the current page's label.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;

public class CCBreadCrumbsModel extends DefaultModel {
    private String currentPageLabel;

    public CCBreadCrumbsModel() {
    }

    /**
     * The current page's label is held apart from the rows, which carry only the links.
     */
    public CCBreadCrumbsModel(String currentPageLabel) {
        this.currentPageLabel = currentPageLabel;
    }

    public String getCurrentPageLabel() { return currentPageLabel; }
    public void setCurrentPageLabel(String label) { currentPageLabel = label; }

    /**
     * A string, not a boolean; it stays null until set.
     */
    private String useGrayBg;

    /** "true" when the trail is drawn on a gray background. */
    public String getUseGrayBg() { return useGrayBg; }
    public void setUseGrayBg(String useGrayBg) { this.useGrayBg = useGrayBg; }
}

/*
 * Full-page variant of the inline alert: it keeps the parent's three constructors and changes only
 * how children are looked up, answering the summary and detail names with static text fields and
 * rejecting every other name.
 */
package com.sun.web.ui.view.alert;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * The alert style component used on full pages.
 */
public class CCAlertFullPage
        extends CCAlertInline {
    //
    // Child variable constants
    //
    public static final String CHILD_SUMMARYTEXT  = "SummaryText";
    public static final String CHILD_DETAILTEXT   = "DetailText";

    public CCAlertFullPage(ContainerView parent, String name, Object defaultValue) {
        super(parent, name, defaultValue);
    }

    public CCAlertFullPage(View parent, Model model, String name, Object defaultValue) {
        super(parent, model, name, defaultValue);
    }

    public CCAlertFullPage(View parent, Model model, String name, String fieldName,
                           Object defaultValue, DisplayFieldDescriptor ddd) {
        super(parent, model, name, fieldName, defaultValue, ddd);
    }

    /**
     * Builds a new CCStaticTextField on every call instead of returning a cached one. It gets an
     * empty default value, and its container is this alert's parent, not the alert itself, so the
     * cast needs that parent to be a ContainerView.
     */
    public View getChild(String name) {
        //
        // Create CCStaticTextField for Summary and Detail.
        //
        if (name.equals (CHILD_SUMMARYTEXT) ||
            name.equals (CHILD_DETAILTEXT)) {
            CCStaticTextField child = new CCStaticTextField((ContainerView)getParent(), name, "");

            return child;
        } else {
            // Any name other than the two constants fails here, including child names the
            // superclass might handle, because super.getChild is never consulted.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

}

/*
 * Error page for the builder module, rendered through the BuilderUncaughtException JSP with an
 * inline alert and a page title. The constructor registers both children by name, and createChild
 * builds each one on demand when the framework asks for it.
 */
package com.sun.web.admin.n1aa.builder;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * This view bean is used when an exception occurs in any view beans
 * under Builder.
 */
public class BuilderUncaughtExceptionViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "BuilderUncaughtException";
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/builder/BuilderUncaughtException.jsp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PAGE_TITLE = "PageTitle";

    public BuilderUncaughtExceptionViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
    }

    protected View createChild(String name) {
        // Matched by prefix, so any name beginning with Alert yields an alert preset to the error
        // type. The page title must match exactly.
        if (name.startsWith(CHILD_ALERT)) {
            CCAlertInline alert = new CCAlertInline(this, name, null);
            alert.setType("error");
            return alert;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // The title model starts empty, so the JSP supplies whatever title text is shown.
            CCPageTitleModel ptModel = new CCPageTitleModel();
            CCPageTitle pt = new CCPageTitle(this, ptModel, name);
            return pt;
        } else {
            // Any child name other than the two registered ones is rejected.
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
    }
}

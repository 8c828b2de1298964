/*
 * View bean for a page that shows only a primary masthead and a full-page alert through a fixed
 * JSP; the constructor registers both children, and createChild builds each one by name when it is
 * asked for.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.view.alert.CCAlertFullPage;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

/**
 * View bean for the full-page alert.
 */

public class SCMFullPageAlertViewBean extends ViewBeanBase {

    public static final String PAGE_NAME = "SCMFullPageAlert";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/common/SCMFullPageAlert.jsp";

    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_ALERT_FULLPG = "AlertFullPage";

    public SCMFullPageAlertViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_ALERT_FULLPG, CCAlertFullPage.class);
    }


    protected View createChild(String name) {

        View child = null;

        if (name.equals(CHILD_MASTHEAD)) {
            // The masthead is created with a null model.
            child = new CCPrimaryMasthead (this, null, name);
        }
        else if (name.equals(CHILD_ALERT_FULLPG)) {
            child = new CCAlertFullPage (this, name, null);
        }
        else {
            // Any name other than the two registered children is rejected with
            // IllegalArgumentException, so the registered set and the created set must stay in
            // step.
            throw new IllegalArgumentException
                ("Invalid child name [" + name + "]");
        }
        return child;
    }

}

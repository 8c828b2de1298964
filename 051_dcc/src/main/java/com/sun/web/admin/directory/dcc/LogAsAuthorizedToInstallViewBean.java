/*
 * Shows a page title whose text and help message both name the user allowed to do the operation,
 * and offers a logout button. A subclass reuses the children with its own message section and JSP
 * through the protected constructor. The default constructor uses the install section.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * Page of the init sequence shown when the registry (ADS) must be created but the current user
 * is not allowed to: it asks the user to log out and log in as the user named in the message.
 */
public class LogAsAuthorizedToInstallViewBean extends InitSequenceViewBean {

    private static final String HELP_FILE_NAME = "proc-starting.html";

    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_BUTTON_LOGOUT = "ButtonLogout";

    /**
     * Prefix of the message keys for the title and help text, such as "logasauthorizedtoinstall"
     * or "logasauthorizedtoadsstart".
     */
    private final String _section;

    public LogAsAuthorizedToInstallViewBean() {
        this(LogAsAuthorizedToInstallViewBean.class, "logasauthorizedtoinstall",
             "/LogAsAuthorizedToInstall.jsp");
    }

    /**
     * The jsp argument is appended straight to the JSP path, so it must begin with "/", as
     * "/LogAsAuthorizedToInstall.jsp" does.
     */
    protected LogAsAuthorizedToInstallViewBean(Class pageClass, String section,
                                               String jsp) {
        super(ViewBeanUtils.getPageName(pageClass));
        _section = section;
        registerChildren();
        setDefaultDisplayURL(ViewBeanUtils.getJSPPath() + jsp);
    }

    public void handleButtonLogoutRequest(RequestInvocationEvent event) {
        // The logout button's request only forwards back to this same page.
        forwardTo(event.getRequestContext());
    }

    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_BUTTON_LOGOUT, CCButton.class);
    }

    public View createChild(String name) {
        View result;
        if (name.equals(CHILD_MASTHEAD)) {
            // Uses the login masthead, unlike the registry creation page, which uses the primary
            // masthead.
            result = ViewBeanUtils.createLoginPrimaryMasthead(this, name,
                                                              HELP_FILE_NAME);
        } else if (name.equals(CHILD_FORM)) {
            result = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setAlertIconType("warning");
            // The message names the user allowed to do the operation.
            String[] arg = {getADSInstall().getCreatorSubjectName()};
            // Both keys take the same argument. For the install section the title key is
            // "logasauthorizedtoinstall.pagetitle".
            pageTitleModel.setPageTitleText(
                getI18n().getMessage(_section + ".pagetitle", arg));
            pageTitleModel.setPageTitleHelpMessage(
                getI18n().getMessage(_section + ".helpmessage", arg));
            result = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_BUTTON_LOGOUT)) {
            result = new CCButton(this, name, null);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return result;
    }
}

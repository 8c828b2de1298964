/*
 * Handles the console manager password form that creates the registry. handleButtonRequest checks
 * the two password fields and calls the registry creation. On failure it keeps the message in
 * _error and redisplays this page. beginDisplay then reads _error and turns the title alert into
 * an error. On success control passes to the next page class of the init sequence. The page's
 * eight children are registered in the constructor and built on demand by createChild.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * Page of the init sequence shown when the registry (ADS) does not exist yet and the current user
 * may create it: the user gives the console manager password twice and the Button creates and
 * starts the registry, then the init sequence goes on (to the login page).
 */
public class InstallationRequiredViewBean extends InitSequenceViewBean {

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/InstallationRequired.jsp";
    private static final String HELP_FILE_NAME = "proc-starting.html";
    private static final String SECTION = "installationrequired";

    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_BUTTON = "Button";
    private static final String CHILD_PASSWORD = "Password";
    private static final String CHILD_PASSWORD_LABEL = "PasswordLabel";
    private static final String CHILD_CONFIRM_PASSWORD = "ConfirmPassword";
    private static final String CHILD_CONFIRM_PASSWORD_LABEL =
        "ConfirmPasswordLabel";

    /**
     * Message of the last failed check or creation, or null. It is set before the redisplay so
     * that beginDisplay can show it.
     */
    private String _error;

    public InstallationRequiredViewBean() {
        super(ViewBeanUtils.getPageName(InstallationRequiredViewBean.class));
        registerChildren();
        setDefaultDisplayURL(DISPLAY_URL);
    }

    /**
     * Creates the registry with the password given; a missing or mismatched password, or a
     * failed creation, redisplays this page with the error.
     */
    public void handleButtonRequest(RequestInvocationEvent event) {
        String pwd = (String)getDisplayFieldValue(CHILD_PASSWORD);
        String confirm = (String)getDisplayFieldValue(CHILD_CONFIRM_PASSWORD);
        // Emptiness is checked before the match, so an empty password typed twice reports the
        // missing password rather than passing as a match.
        if ((pwd == null) || (pwd.length() == 0)) {
            _error = getI18n().getMessage(SECTION + ".error.nopassword");
        } else if (!pwd.equals(confirm)) {
            _error = getI18n().getMessage(SECTION + ".error.passwordmismatch");
        } else {
            try {
                getADSInstall().create(pwd);
            } catch (ADSInstallException e) {
                ViewBeanUtils.debug(e);
                // The exception's message becomes argument 0 of the error text, and the stack goes
                // to the debug output only.
                _error = getI18n().getMessage(SECTION + ".error.create",
                                              new Object[] {e.getMessage()});
            }
        }
        // On success no error was recorded, so the request moves on. Otherwise this same bean is
        // shown again with the error.
        if (_error == null) {
            getViewBean(getNextInitSequenceViewBeanClass())
                .forwardTo(event.getRequestContext());
        } else {
            forwardTo(event.getRequestContext());
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The default warning icon set in createChild is replaced by the error icon before
        // super.beginDisplay renders the page.
        if (_error != null) {
            CCPageTitle title = (CCPageTitle)getChild(CHILD_PAGE_TITLE);
            title.getModel().setAlertIconType("error");
            title.getModel().setPageTitleHelpMessage(_error);
        }
        super.beginDisplay(event);
    }

    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_PASSWORD, CCPassword.class);
        registerChild(CHILD_PASSWORD_LABEL, CCLabel.class);
        registerChild(CHILD_CONFIRM_PASSWORD, CCPassword.class);
        registerChild(CHILD_CONFIRM_PASSWORD_LABEL, CCLabel.class);
    }

    /**
     * Every name registered in registerChildren needs a branch here. Any other name throws.
     */
    public View createChild(String name) {
        View child;
        if (name.equals(CHILD_MASTHEAD)) {
            child = ViewBeanUtils.createPrimaryMasthead(this, name, HELP_FILE_NAME);
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            // The default icon is a warning. beginDisplay switches it to an error only when _error
            // is set.
            pageTitleModel.setAlertIconType("warning");
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_PASSWORD)
                   || name.equals(CHILD_CONFIRM_PASSWORD)) {
            child = new CCPassword(this, name, null);
        } else if (name.equals(CHILD_PASSWORD_LABEL)
                   || name.equals(CHILD_CONFIRM_PASSWORD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return child;
    }
}

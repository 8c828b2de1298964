/*
 * Builds the certificate password popup and hands the caller's details through to its page script.
 * The constructor registers children only when the page session already holds PARENT_FORM;
 * otherwise they wait until registerChildren is called. Before each display, beginDisplay copies
 * the three parent values and the prompt mode from the page session into hidden fields, where the
 * script reads them. createChild builds every registered child, picking the page title text by the
 * prompt mode, and rejects any other name.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * Popup asking for the password of a server's certificate database. In prompt mode (a new
 * password) the password is asked twice. On OK the page's script writes the password into the
 * caller's field (ParentForm, ParentField) and follows the caller's link (ParentHref), then
 * closes the window.
 */
public class ChangeCertificatePasswordViewBean extends ViewBeanBase
    implements IViewBeanConstants {

    /**
     * The path comes from ViewBeanUtils.getJSPPath() when the class loads and is what
     * getDefaultDisplayURL returns.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
        + "/ChangeCertificatePassword.jsp";

    /** Boolean.TRUE to ask for a new password; page session attribute. */
    public static final String PROMPT_MODE = "prompt mode";
    /**
     * These three keys name page session attributes; beginDisplay copies each into the hidden
     * field of the matching CHILD_HIDDEN_PARENT_ constant.
     */
    public static final String PARENT_FORM = "parent form";
    public static final String PARENT_FIELD = "parent field";
    public static final String PARENT_HREF = "parent href";

    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_PASSWORD = "Password";
    private static final String CHILD_PASSWORD_LABEL = "PasswordLabel";
    private static final String CHILD_CONFIRM_PASSWORD = "ConfirmPassword";
    private static final String CHILD_CONFIRM_PASSWORD_LABEL =
        "ConfirmPasswordLabel";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    /**
     * The three hidden parent names all begin with "Parent", which createChild relies on to build
     * them as hidden fields.
     */
    private static final String CHILD_HIDDEN_PARENT_FORM = "ParentForm";
    private static final String CHILD_HIDDEN_PARENT_FIELD = "ParentField";
    private static final String CHILD_HIDDEN_PARENT_HREF = "ParentHref";
    private static final String CHILD_HIDDEN_PROMPT_MODE = "PromptMode";

    /**
     * Built on first use by getI18n and kept for the rest of this bean's life.
     */
    private CCI18N _i18n;

    public ChangeCertificatePasswordViewBean() {
        // The name passed to the superclass is empty and replaced right away by the one
        // ViewBeanUtils derives from the class.
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        // Without PARENT_FORM in the page session, no child is registered here, so none of the
        // fields exist until registerChildren is called.
        if (getPageSessionAttribute(PARENT_FORM) != null) {
            registerChildren();
        }
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    private boolean isNewPassword() {
        // Only Boolean.TRUE selects new-password mode; null, Boolean.FALSE or the string "true"
        // all give false.
        return Boolean.TRUE.equals(getPageSessionAttribute(PROMPT_MODE));
    }

    /**
     * The hidden fields are set before super.beginDisplay; a parent attribute missing from the
     * page session is passed on as null.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_FORM,
                             getPageSessionAttribute(PARENT_FORM));
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_FIELD,
                             getPageSessionAttribute(PARENT_FIELD));
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_HREF,
                             getPageSessionAttribute(PARENT_HREF));
        // The script receives the mode as the text "true" or "false".
        setDisplayFieldValue(CHILD_HIDDEN_PROMPT_MODE,
                             String.valueOf(isNewPassword()));
        super.beginDisplay(event);
    }

    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_PASSWORD, CCPassword.class);
        registerChild(CHILD_PASSWORD_LABEL, CCLabel.class);
        registerChild(CHILD_CONFIRM_PASSWORD, CCPassword.class);
        registerChild(CHILD_CONFIRM_PASSWORD_LABEL, CCLabel.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_PARENT_FORM, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_PARENT_FIELD, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_PARENT_HREF, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_PROMPT_MODE, CCHiddenField.class);
    }

    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            // The title key depends on the mode, so a new password and an existing one get
            // different titles.
            pageTitleModel.setPageTitleText(getI18n().getMessage(
                isNewPassword() ? "changecertificatepassword.new.pagetitle"
                                : "changecertificatepassword.old.pagetitle"));
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_PASSWORD)
                   || name.equals(CHILD_CONFIRM_PASSWORD)) {
            // Both password fields start with no value, so no password is written back into the
            // page.
            child = new CCPassword(this, name, null);
        } else if (name.equals(CHILD_PASSWORD_LABEL)
                   || name.equals(CHILD_CONFIRM_PASSWORD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_OK_BUTTON)
                   || name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.startsWith("Parent")
                   || name.equals(CHILD_HIDDEN_PROMPT_MODE)) {
            child = new CCHiddenField(this, name, null);
        } else {
            // Unknown names are not passed to the superclass; they fail at once.
            throw new IllegalArgumentException(
                "ChangeCertificatePasswordViewBean.createChild unknown :" + name);
        }
        return child;
    }

    protected CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }
}

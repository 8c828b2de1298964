/*
 * Serves a form that registers a new central administrator from a user ID and a password typed
 * twice. On OK, handleOKButtonRequest validates the input through getErrorMessage. That method
 * rejects an empty or already-registered UID by scanning the ADS cache, and rejects an empty or
 * mismatched password. Only a valid form reaches updateServer, which registers the administrator
 * through the ADS context and reloads the cache. The request is then forwarded back to this same
 * page, where beginDisplay copies any error into a hidden field and a hidden completion flag
 * reports success.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.AdministratorCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class NewAdministratorViewBean extends ViewBeanBase implements IViewBeanConstants {
    /** The string used to store an error message for the create administrator case. */
    private String _errorMessage;

    /** The internationlization object. */
    private CCI18N _i18n;

    /** The children in the page. */
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_LABEL_UID = "UIDLabel";
    private static final String CHILD_LABEL_PWD = "PasswordLabel";
    private static final String CHILD_LABEL_CONFIRM_PWD = "ConfirmPasswordLabel";
    private static final String CHILD_TEXT_UID = "UIDText";
    private static final String CHILD_PASSWORD = "Password";
    private static final String CHILD_CONFIRM_PASSWORD = "ConfirmPassword";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";

    /**
     * Built once, when the class loads, from the JSP directory that ViewBeanUtils reports.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/NewAdministrator.jsp";

    private static final String SECTION = "newadministrator";

    public NewAdministratorViewBean() {
        super("");
        // The page name comes from the class, and children are registered here so the framework
        // can later build each one through createChild.
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    /**
     * @return The URL in which the display is to take place.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    // -- //
    // HANDLE
    // -- //

    public void handleCancelButtonRequest(RequestInvocationEvent event) throws ServletException, IOException {
    }

    public void handleOKButtonRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // The result is kept in a field rather than a local because beginDisplay reads it during
        // the forward below; null means the form passed validation.
        _errorMessage = getErrorMessage();
        if (_errorMessage == null) {
            try {
                updateServer();
                // Reloading the cache after registering lets later uniqueness checks and
                // administrator lists see the new UID.
                ViewBeanUtils.getADSCache(getSession()).load();
                // This is set only on success, so the page can tell a completed registration apart
                // from a redisplay with errors.
                setDisplayFieldValue(CHILD_HIDDEN_OPERATION_COMPLETED, "true");
            } catch (NamingException e) {
                ViewBeanUtils.debug("Error communicating with ADS");
                ViewBeanUtils.debug(e);
                // Either failure replaces the validation result with a localized message that
                // embeds the exception text, and the completion flag stays unset.
                _errorMessage = getI18n().getMessage(SECTION + ".adserror", new String[] { e.toString() });
            } catch (ADSContextException e) {
                ViewBeanUtils.debug("Error modifying administrator");
                ViewBeanUtils.debug(e);
                _errorMessage = getI18n().getMessage(SECTION + ".modificationerror",
                                                                new String[] { e.toString() });

            }
        }
        // Forwarding happens on both success and failure, so the same page is rendered again with
        // either the error text or the completion flag.
        forwardTo(event.getRequestContext());
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        CCHiddenField errorMessage = (CCHiddenField) getChild(CHILD_HIDDEN_ERROR_MESSAGE);
        // A missing error becomes an empty string so the hidden field always carries a value.
        errorMessage.setValue(_errorMessage == null ? "" : _errorMessage);
        super.beginDisplay(event);
    }

    /**
     * Registers the children of the page.
     */
    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_LABEL_UID, CCLabel.class);
        registerChild(CHILD_LABEL_PWD, CCLabel.class);
        registerChild(CHILD_LABEL_CONFIRM_PWD, CCLabel.class);
        registerChild(CHILD_TEXT_UID, CCTextField.class);
        registerChild(CHILD_PASSWORD, CCPassword.class);
        registerChild(CHILD_CONFIRM_PASSWORD, CCPassword.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
    }

    /**
     * Creates an instance of the view according to the (name,type) given as
     * parameter. In this class, we cover all the children added in our View.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }

        // The masthead returns early above; every other registered name is built in this chain.
        View o = null;
        if (name.equals(CHILD_FORM))
            o = new CCForm(this, name);
        else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            o = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_PASSWORD) || name.equals(CHILD_CONFIRM_PASSWORD))
            o = new CCPassword(this, name, null);
        else if (name.equals(CHILD_TEXT_UID))
            o = new CCTextField(this, name, null);
        else if (name.equals(CHILD_LABEL_UID) || name.equals(CHILD_LABEL_PWD)
            || name.equals(CHILD_LABEL_CONFIRM_PWD))
            o = new CCLabel(this, name, null);
        else if (name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON))
            o = new CCButton(this, name, null);
        else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE) || name.equals(CHILD_HIDDEN_OPERATION_COMPLETED))
            o = new CCHiddenField(this, name, null);
        else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS))
            o = new CCHiddenField(this, name, getCloseListenersValue());
        else
            throw new IllegalArgumentException("NewAdministratorViewBean.createChild " + "unknown: " + name);
        return o;
    }

    /**
     * @return The internationalization object to use to retrieve text.
     */
    private CCI18N getI18n() {
        // The object is fetched from the request context on first use and reused for the rest of
        // this bean's life.
        if (_i18n == null)
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        return _i18n;
    }

    /**
     * @return A non <b>null </b> string for an error message if one existed. A
     * <b>null </b> value indicates no error.
     */
    private String getErrorMessage() {
        String errorMessage = null;

        // All three label error flags are cleared first, so a label flagged on an earlier
        // submission is not left marked after the user corrects it.
        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_UID, false);
        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PWD, false);
        ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_CONFIRM_PWD, false);

        /*
         * The UID must be entered and it must be unique.
         */
        String uid = getDisplayFieldStringValue(CHILD_TEXT_UID);
        if (uid == null || uid.length() == 0) {
            errorMessage = getI18n().getMessage(SECTION + ".nouid");
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_UID, true);
        } else {
            boolean alreadyExists = false;
            // Uniqueness is checked against the cached administrator entries in the session, not
            // by querying the server.
            Iterator it = ViewBeanUtils.getADSCache(getSession()).getAllAdministratorEntries().iterator();

            while (it.hasNext() && !alreadyExists) {
                AdministratorCacheEntry admin = (AdministratorCacheEntry) it.next();
                // The comparison ignores case, so "Admin" is rejected when "admin" exists, and the
                // loop stops at the first match.
                alreadyExists = uid.equalsIgnoreCase(admin.getName());
            }
            if (alreadyExists) {
                errorMessage = getI18n()
                                        .getMessage(SECTION + ".alreadyexists", new String[] { uid });
                ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_UID, true);
            }
        }

        /*
         * The password and confirm password must be the same.
         */
        String pwd1 = getDisplayFieldStringValue(CHILD_PASSWORD);
        String pwd2 = getDisplayFieldStringValue(CHILD_CONFIRM_PASSWORD);
        // The password checks run even when the UID already failed. Their message is combined with
        // any UID message through addToErrorMessage with a newline separator, so an empty UID plus
        // mismatched passwords yields two messages.
        if (pwd1 == null || pwd1.length() == 0) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                                             getI18n().getMessage(SECTION + ".emptypwd"), "\n");
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PWD, true);
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_CONFIRM_PWD, true);
        } else if (!pwd1.equals(pwd2)) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                                           getI18n().getMessage(SECTION + ".pwdnotequal"), "\n");
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PWD, true);
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_CONFIRM_PWD, true);
        }

        return errorMessage;
    }

    /**
     * @return The listener to use for closing.
     */
    private String getCloseListenersValue() {
        return "Form-ConsoleSettingsAdministrators.SimpleReloadHref";
    }

    /**
     * Registers the new administrator in the ADS.
     */
    private void updateServer() throws NamingException, ADSContextException {
        // The fields are read again instead of being passed in, so this relies on getErrorMessage
        // having approved the same values in this request.
        String uid = getDisplayFieldStringValue(CHILD_TEXT_UID);
        String pwd = getDisplayFieldStringValue(CHILD_PASSWORD);
        ADSContext ctx = ViewBeanUtils.getADSContext(getSession());
        Map props = new HashMap();
        // The registration call receives only these two properties.
        props.put("admin-uid", uid);
        props.put("admin-password", pwd);
        ctx.registerCentralAdmin(props);
    }
}

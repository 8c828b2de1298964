/*
 * A JATO view bean that shows an error page built from a message, optional details and an optional
 * title, either full page or as a popup. Callers set these values through the setters before
 * display. beginDisplay copies each non-null value into its child view, and createChild builds
 * those children by name when they are first requested. The back button and show-details link
 * handlers do not navigate: they set an error alert from the nojavascript message keys and
 * redisplay the same page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Displays an error message on a full page.
 */
public class FullPageErrorMessageViewBean extends DCCViewBeanBase
    implements IViewBeanConstants {

    /**
     * The error message.
     */
    private String message;

    /**
     * The error message details.
     */
    private String details;

    /**
     * The page title.
     */
    private String title;

    /**
     * CHILD_FORM child name.
     */
    private static final String CHILD_FORM = "Form";

    /**
     * CHILD_PRIMARY_MASTHEAD child name.
     */
    private static final String CHILD_PRIMARY_MASTHEAD = "PrimaryMasthead";

    /**
     * CHILD_SECONDARY_MASTHEAD child name.
     */
    private static final String CHILD_SECONDARY_MASTHEAD =
        "SecondaryMasthead";
    
    /**
     * CHILD_PAGE_TITLE child name
     */
    private static final String CHILD_PAGE_TITLE = "PageTitle";

    /**
     * CHILD_PAGE_TEXT child name.
     */
    private static final String CHILD_PAGE_TEXT = "PageText";

    /**
     * CHILD_ERROR_MESSAGE_TEXT child name.
     */
    private static final String CHILD_ERROR_MESSAGE_TEXT = "ErrorMessageText";

    /**
     * CHILD_ERROR_DETAILS_TEXT child name.
     */
    private static final String CHILD_ERROR_DETAILS_TEXT = "ErrorDetailsText";

    /**
     * CHILD_BACK_BUTTON child name.
     */
    private static final String CHILD_BACK_BUTTON = "BackButton";

    /**
     * CHILD_SHOW_DETAILS_HREF child name.
     */
    private static final String CHILD_SHOW_DETAILS_HREF = "ShowDetailsHref";

    /**
     * CHILD_HIDE_DETAILS_HREF child name.
     */
    private static final String CHILD_HIDE_DETAILS_HREF = "HideDetailsHref";

    /**
     * CHILD_SHOW_DETAILS_TEXT child name.
     */
    private static final String CHILD_SHOW_DETAILS_TEXT = "ShowDetailsText";

    /**
     * CHILD_HIDE_DETAILS_TEXT child name.
     */
    private static final String CHILD_HIDE_DETAILS_TEXT = "HideDetailsText";

    /**
     * Full page display error jsp
     */
    private static final String MAIN_PAGE_URL = ViewBeanUtils.getJSPPath() + 
        "/FullPageErrorMessage.jsp";

    /**
     * Popup jsp error message
     */
    private static final String POPUP_URL = ViewBeanUtils.getJSPPath() +
        "/FullPageErrorMessagePopup.jsp";

    /**
     * Constructor.
     */
    public FullPageErrorMessageViewBean() {
        // The superclass gets an empty name, which is then replaced by the page name derived from
        // this class, and the children are registered here so later getChild calls can resolve
        // them.
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    /**
     * @see com.sun.web.admin.directory.dcc.DCCViewBeanBase#getDefaultDisplayURL()
     */
    public String getDefaultDisplayURL() {
        // The popup JSP is chosen only when the request parameter com_sun_web_ui_popup is exactly
        // the string true; a missing parameter or any other value gives the full page JSP.
        if (isPopup()) { 
            return POPUP_URL;
        }
        return MAIN_PAGE_URL;
    }
    
    /**
     * A null throwable changes nothing, so earlier message and details stay as they were. If
     * getMessage returns null, the message field becomes null and beginDisplay then leaves the
     * message text empty.
     */
    public void setException(final Throwable e) {
        if (e != null) {
            setMessage(e.getMessage());
            setDetails(ViewBeanUtils.getExceptionDisplay(e,true));
        }
    }
    /**
     * Stored until beginDisplay; a null message means the error message field is not set.
     */
    public void setMessage(final String message) {
        this.message = message;
    }
    /**
     * Stored until beginDisplay; a null value leaves the details field unset.
     */
    public void setDetails(final String details) {
        this.details = details;
    }
    /**
     * Stored until beginDisplay; when null, the page title keeps its model's default text.
     */
    public void setTitle(final String title) {
        this.title = title;
    }
    
    // --------------------------------------------------------------------
    // Event Handling Requests
    // --------------------------------------------------------------------

    /**
     * Defined by named event: ShowDetailsHref.
     */
    public void handleShowDetailsHrefRequest(final RequestInvocationEvent event)
        throws ServletException, IOException {
        // This handler runs only when the link is submitted to the server. It sets an error alert
        // whose summary and detail come from the nojavascript keys, then forwards to this bean's
        // own page instead of showing any details.
        setAlertMessage("error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(getRequestContext());
    }
        
    /**
     * Defined by named event: BackButton.
     */
    public void handleBackButtonRequest(final RequestInvocationEvent event)
        throws ServletException, IOException {
        // Same response as the show-details handler: an error alert from the nojavascript keys,
        // then this page is displayed again instead of going back.
        setAlertMessage("error",
                getI18n().getMessage("general.error.nojavascript.summary"),
                getI18n().getMessage("general.error.nojavascript.detail"));
        forwardTo(getRequestContext());
    }

    // --------------------------------------------------------------------
    // Jato Methods
    // --------------------------------------------------------------------

    /**
     * ViewBean implementation of the beginDisplay() notification method.
     *
     * @param event - event object that was generated by a webbus controller.
     * @exception ModelControlException - Jato related exception.
     */
    public void beginDisplay(final DisplayEvent event)
            throws ModelControlException {

        // Each value is pushed to its child only when set, so unset values leave the children with
        // the values they were created with.
        if (message != null) {
            final CCStaticTextField messageText = 
                (CCStaticTextField) getChild(CHILD_ERROR_MESSAGE_TEXT);
            messageText.setValue(message);
        }
        if (details != null) {
            final CCStaticTextField detailsText = 
                (CCStaticTextField) getChild(CHILD_ERROR_DETAILS_TEXT);
            detailsText.setValue(details);
        }
        if (title != null) {
            // The local variable hides the title field, so the field has to be read as this.title
            // on the next line.
            final CCPageTitle title = 
                (CCPageTitle) getChild(CHILD_PAGE_TITLE);
            title.getModel().setPageTitleText(this.title);
        }
        // The superclass display runs only after every child value has been filled in.
        super.beginDisplay(event);
    }

    /**
     * Register view bean child views.
     */
    protected void registerChildren() {
        // Ten child names are registered here, each paired with its view class. createChild builds
        // the actual instances.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_PRIMARY_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_SECONDARY_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_PAGE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_ERROR_MESSAGE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_ERROR_DETAILS_TEXT, CCStaticTextField.class);
        registerChild(CHILD_BACK_BUTTON, CCButton.class);
        registerChild(CHILD_SHOW_DETAILS_HREF, CCHref.class);
        registerChild(CHILD_HIDE_DETAILS_HREF, CCHref.class);
    }

    /**
     * Create view for the given name.
     * 
     * @param name
     *            The view name.
     * @return The view attached to the name.
     */
    protected View createChild(final String name) {

        View child = null;

        // The secondary masthead returns straight away, while the other branches share the return
        // at the end. Names not matched here fall through to the superclass.
        if (name.equals(CHILD_SECONDARY_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        } else if (name.equals(CHILD_PRIMARY_MASTHEAD)) {
            // The primary masthead is built by a shared helper, which is passed the page name
            // index.html.
            child = ViewBeanUtils.createPrimaryMasthead(this, name,
                    "index.html");
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // The page title is set to show the error alert icon and to hide its separator line.
            // beginDisplay may replace its text with the title field.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            pageTitleModel.setAlertIconType("error");
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_PAGE_TEXT) || 
            name.equals(CHILD_ERROR_MESSAGE_TEXT) ||
            name.equals(CHILD_ERROR_DETAILS_TEXT) ||
            name.equals(CHILD_SHOW_DETAILS_TEXT) ||
            name.equals(CHILD_HIDE_DETAILS_TEXT)) {
            // Each of these static text fields starts with a null value. beginDisplay sets the
            // message and details fields when they are available.
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_SHOW_DETAILS_HREF) || 
                name.equals(CHILD_HIDE_DETAILS_HREF)) {
            // Both detail links are built the same way with a null initial value, and their names
            // decide which request handler runs.
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_BACK_BUTTON)) {
            child = new CCButton(this, name, null);
        } else {
            child = super.createChild(name);
        }
        
        return child;
    }

    
    /**
     * Returns <code>true</code> if it is a popup window.
     * @return <code>true</code> if it is a popup window.
     */
    private boolean isPopup() {
        // Calling equals on the literal means a missing parameter returns false instead of
        // throwing.
        return "true".equals(ViewBeanUtils.getParameter("com_sun_web_ui_popup",
                getRequestContext()));
    }


}

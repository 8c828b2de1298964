package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;

import javax.servlet.ServletException;

/** This class represents a ViewBean for a page that has been designed
    to request a user to run the ADSStart operation. */
public class ADSStartRequiredViewBean extends InitSequenceViewBean {

    // Display URL
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ADSStartRequired.jsp";

    // Help file name
    private static final String HELP_FILE_NAME = "proc-starting.html";

    // Child page title name
    private static final String CHILD_PAGE_TITLE = "PageTitle";

    // Child masthead name
    private static final String CHILD_MASTHEAD = "Masthead";

    // Child form name
    private static final String CHILD_FORM = "Form";

    // Child button name
    private static final String CHILD_BUTTON = "Button";

    // Child href name
    private static final String CHILD_START_LAUNCHER_HREF = "StartHref";

    // Child href name
    private static final String CHILD_START_OVER_HREF = "StartOverHref";

    // Session attribute name for whether or not the start has been launched
    private static final String START_LAUNCHED = "StartLaunched";

    /**
     * Constructor function
     */
    public ADSStartRequiredViewBean() {
        // The page name comes from the class, so it matches the name used when other pages look
        // this bean up with getViewBean(ADSStartRequiredViewBean.class). Children are registered
        // here, before any getChild call.
        super(ViewBeanUtils.getPageName(ADSStartRequiredViewBean.class));
        registerChildren();
        setDefaultDisplayURL(DISPLAY_URL);
    }


    // Event handler for the 'Start' button.
    public void handleButtonRequest(RequestInvocationEvent event) throws
        ServletException, IOException {
        // ads start requested
        setPageSessionAttribute(START_LAUNCHED, "true");

        // forward back to this page
        forwardTo(getRequestContext());
    }


    // Event handler for the start-over href.
    public void handleStartOverHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // ads start not requested
        setPageSessionAttribute(START_LAUNCHED, "false");

        // go to the next page in the init sequence
        ViewBean targetView;
        // Either branch forwards to the next page of the init sequence. START_LAUNCHED was reset
        // above, so a later redisplay of this page enables the Start button again.
        if (getNextInitSequenceViewBeanClass().equals(LoginViewBean.class)) {
            targetView = getViewBean(LoginViewBean.class);
        }
        else {
            targetView = getViewBean(getNextInitSequenceViewBeanClass());
        }

        // forward to the target view.
        targetView.forwardTo(getRequestContext());
    }

    // Event handler for the 'Start launcher popup' href.
    public void handleStartHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // create a popup window for the progress bar
        ProgressViewBean progressPage = (ProgressViewBean)getViewBean
                                           (ProgressViewBean.class);

        // Create a unique name for the model.
        String progressModelName = "Progress Model"
                                       + HtmlUtil.getUniqueValue();

        // The model is stored in the HTTP session under a unique name, e.g. "Progress Model"
        // followed by a fresh value. Two popups started from the same session therefore keep
        // separate models.
        ProgressModel progressModel = new ProgressModel();

        // Set up the masthead display.
        progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt",
                                   "adsstartrequired.masthead.altText");
        progressModel.setValue("Window Title",
                                   "adsstartrequired.progress.window.title");
        progressModel.setValue("Page Title",
                                   "adsstartrequired.progress.page.title");

        // Create the operation and set up the model.
        StartADSOperation op = new StartADSOperation();
        // The install, model and i18n must be set before start(), so the operation can report
        // progress into the model once it runs.
        op.setADSInstall(getADSInstall());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        op.start();

        // The popup reaches the running operation only through this model entry.
        progressModel.setValue("Operation", op);

        // Pass the model name to the progress popup's page session
        // so it can pick it up, pass control to it and exit this
        // event processing.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        // The model goes in the HTTP session, not a page session, because the progress page only
        // receives its name and looks it up there.
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(event.getRequestContext());
    }

    /**
     * Called at the beginning of page display to initialize display data.
     *
     * @param event The display event
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        // prior to displaying the page, check to see if the ads start
        // has already been requested.
        boolean startLaunched = false;
        // The attribute is absent on first display. Absent, or any value other than "true", leaves
        // the button enabled.
        Object startLaunchedAttribute = getPageSessionAttribute(START_LAUNCHED);
        if (startLaunchedAttribute != null) {
            startLaunched = startLaunchedAttribute.equals("true");
        }

        // if ads start has already been requested,
        // then disable the start button.
        CCButton button = (CCButton) getChild(CHILD_BUTTON);
        button.resetStateData();

        // Once Start has been pressed, the button stays disabled on every redisplay until the
        // start-over href sets the flag to "false".
        button.setDisabled(startLaunched);

        // The base display runs after the button state is set, so the rendered page sees it.
        super.beginDisplay(event);
    } // end beginDisplay

    protected void registerChildren() {

        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_START_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_START_OVER_HREF, CCHref.class);
    }

    /**
     * @param name the name of the View to be instantiated.  This name may be
     * the name of a container View, in which case all children will be
     * recursively instantiated as well.
     * @exception IllegalArgumentException if the named View is not a registered
     * child of this view.
     * @return a newly instantiated child view.
     */
    public View createChild(String name) {
        View child = null;

        // Every name registered in registerChildren needs a branch here. Any other name throws
        // IllegalArgumentException.
        if ( name.equals(CHILD_MASTHEAD) )  {
            child = ViewBeanUtils.
                createPrimaryMasthead(this, name, HELP_FILE_NAME);
        } else if ( name.equals(CHILD_FORM) ) {
            child = new CCForm(this, name);
        } else if ( name.equals(CHILD_PAGE_TITLE) ) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setAlertIconType("warning");
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_START_LAUNCHER_HREF)) {
            // A popup href opens the progress window and leaves this page in place.
            child = new CCHref(this, name, null);
            ((CCHref)child).setIsPopup(true);
        } else if (name.equals(CHILD_START_OVER_HREF)) {
            child = new CCHref(this, name, null);
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                                                   name + "]");
        }

        return child;
    }
}

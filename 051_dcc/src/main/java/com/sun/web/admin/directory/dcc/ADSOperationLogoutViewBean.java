/*
 * Shows an information page for an ADS operation, with a masthead, a form, an info page title and
 * two buttons. The title and help messages take the ADS install creator's subject name as their
 * argument. Continue forwards to the login page. Logout only redisplays this page. The JSP is
 * given through getDefaultDisplayURL rather than set in the constructor.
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
 * This class is the view bean for the ADS Application Specific Logout page.
 */
public class ADSOperationLogoutViewBean extends InitSequenceViewBean {
    
    //model/view page name
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/ADSOperationLogout.jsp";
    private static final String HELP_FILE_NAME = "proc-starting.html";
    
    //child name
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_BUTTON_CONTINUE = "ButtonContinue";
    private static final String CHILD_BUTTON_LOGOUT = "ButtonLogout";
    
    /**
     * Constructor
     */
    public ADSOperationLogoutViewBean() {
        // The constructor only registers children; the display URL comes from the
        // getDefaultDisplayURL override below.
        super(ViewBeanUtils.getPageName(ADSOperationLogoutViewBean.class));
        registerChildren();
    }
    
    /**
     * default display URL for this view bean.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    /**
     * No state changes here; the request just renders this same page again.
     */
    public void handleButtonLogoutRequest(RequestInvocationEvent event) {
        //redisplay this page
        forwardTo(event.getRequestContext());
    }
    
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_BUTTON_CONTINUE, CCButton.class);
        registerChild(CHILD_BUTTON_LOGOUT, CCButton.class);
    }
    
    /**
     * Forwards using the view bean's own request context rather than the event's, unlike the
     * Logout handler.
     */
    public void handleButtonContinueRequest(RequestInvocationEvent event) {
        //go to login page
        LoginViewBean vb = (LoginViewBean)getViewBean(LoginViewBean.class);
        vb.forwardTo(getRequestContext());
    }
    
    /**
     * Any name not handled below throws IllegalArgumentException, so every registered child must
     * have a branch.
     */
    public View createChild(String name) {
        View result;
        
        if (name.equals(CHILD_MASTHEAD)) {
            result = ViewBeanUtils.createPrimaryMasthead(this, name, HELP_FILE_NAME);
        } else if (name.equals(CHILD_FORM)) {
            result = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // The title and help messages share one argument, the creator subject name.
            // getADSInstall must return an install object when the title child is built, because
            // it is dereferenced here without a check.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setAlertIconType("info");
            
            //set the title and help to the page title
            String[] arg = {getADSInstall().getCreatorSubjectName()};
            
            pageTitleModel.setPageTitleText(
                getI18n().getMessage("adsoperationlogout.pagetitle", arg));
            
            pageTitleModel.setPageTitleHelpMessage(
                getI18n().getMessage("adsoperationlogout.helpmessage", arg));
            
            //create the page title
            result = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_BUTTON_CONTINUE) ||
            name.equals(CHILD_BUTTON_LOGOUT)) {
            result = new CCButton(this, name, null);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        
        return result;
    }
}

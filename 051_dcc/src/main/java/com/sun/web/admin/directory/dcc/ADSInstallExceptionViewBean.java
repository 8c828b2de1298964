/*
 * Shows an error page when an ADS installation has failed. The page has a masthead, an error page
 * title and a static text body. The constructor registers the children and sets the JSP.
 * createChild then builds each child by name, using the failed install's exception for the help
 * message and the body text.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * This class is the view bean for the ADS Installation Exception page.
 */
public class ADSInstallExceptionViewBean extends InitSequenceViewBean {
    
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/ADSInstallException.jsp";
    private static final String HELP_FILE_NAME = "proc-starting.html";

    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_STATICTEXT = "StaticText";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_SHOW_DETAILS_HREF = "ShowDetailsHref";
    private static final String CHILD_HIDE_DETAILS_HREF = "HideDetailsHref";
    private static final String CHILD_SHOW_DETAILS_TEXT = "ShowDetailsText";
    private static final String CHILD_HIDE_DETAILS_TEXT = "HideDetailsText";

    /**
     * Constructor
     */
    public ADSInstallExceptionViewBean() {
        // Registers the children before the display URL is set, so the children exist before the
        // page is rendered.
        super(ViewBeanUtils.getPageName(ADSInstallExceptionViewBean.class));
        registerChildren();
        setDefaultDisplayURL(DISPLAY_URL);
    }

    /**
     * The show and hide detail text names are not registered here, but createChild still builds
     * them when asked for them by name.
     */
    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
        registerChild(CHILD_SHOW_DETAILS_HREF, CCHref.class);
        registerChild(CHILD_HIDE_DETAILS_HREF, CCHref.class);
    }
    
    /**
     * Any name not handled below throws IllegalArgumentException, so each child name the page uses
     * must have a branch.
     */
    public View createChild(String name) {
        View result;

        if (name.equals(CHILD_MASTHEAD)) {
            result = ViewBeanUtils.createPrimaryMasthead(this, name, HELP_FILE_NAME);
        } else if (name.equals(CHILD_STATICTEXT) ||
                   name.equals(CHILD_SHOW_DETAILS_TEXT) ||
                   name.equals(CHILD_HIDE_DETAILS_TEXT)) {
            
            result = new CCStaticTextField(this, name, null);
            
            // The body text is filled only when the exception has a cause. Its two arguments are
            // the numeric error code as a string and the cause rendered by getExceptionDisplay
            // with details. Without a cause the field keeps a null value.
            if (name.equals(CHILD_STATICTEXT)) {
                Throwable t = null;
                ADSInstallException ex = getInstallException();
                if (ex != null) {
                    t = ex.getCause();
                }

                if (t != null) {
                    String[] args = new String[] {
                        String.valueOf(ex.getError()),
                        ViewBeanUtils.getExceptionDisplay(t, true)};
                    String msg =
                        getI18n().getMessage("adsinstallexception.exception",
                          args);
                    ((CCStaticTextField)result).setValue(msg);
                }
            }
        } else if (name.equals(CHILD_SHOW_DETAILS_HREF) ||
                   name.equals(CHILD_HIDE_DETAILS_HREF)) {
            result = new CCHref(this, name, null);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setAlertIconType("error");
            
            // The model is created before the page title view, and its help message is set just
            // after.
            result = new CCPageTitle(this, pageTitleModel, name);
            
            //add the help to the page title
            String helpMessage = getHelpMessage();
            pageTitleModel.setPageTitleHelpMessage(helpMessage);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name +
                "]");
        }
        
        return result;
    }
    
    /**
     * Picks the localized help text from the error code: the does-not-exist and incompatible codes
     * each have their own message. Any other code, or no exception at all, gets the unknown-error
     * text.
     */
    private String getHelpMessage() {
        String msg;
        ADSInstallException ex = getInstallException();
        if (ex != null) {
            if (ex.getError() == ADSInstallException.ERROR_DOES_NOT_EXIST) {
                msg = getI18n().getMessage("adsinstallexception.errordoesnotexist");
            } else if (ex.getError() == ADSInstallException.ERROR_INCOMPATIBLE) {
                msg = getI18n().getMessage("adsinstallexception.errorincompatible");
            } else {
                msg = getI18n().getMessage("adsinstallexception.unknownerror");
            }
        } else {
            msg = getI18n().getMessage("adsinstallexception.unknownerror");
        }
        
        return msg;
    }
}

/*
 * Acts as an entry page that redirects. On display it asks the init sequence, inherited from
 * InitSequenceViewBean, which view bean comes next and forwards the request there. It also
 * declares a form, a hidden field and a set of hrefs. Each href has a request handler that
 * forwards to one fixed view bean, such as the login page, the directory server list, or the
 * installation and start pages.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;

import javax.servlet.ServletException;

public class DCCViewBean extends InitSequenceViewBean {

    /**
     * Set as the default display URL in the constructor.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DCC.jsp";

    // children
    private static final String CHILD_FORM             = "Form";
    /**
     * Hidden field child; nothing in this class reads or writes its value.
     */
    private static final String CHILD_HIDDEN_HREF_VALUE= "HrefValue";
    /**
     * Href child names; each one has a handler below named handle plus the child name plus
     * Request, which forwards to that link's target page.
     */
    private static final String CHILD_HREF_LOGIN       = "LoginHref";
    private static final String CHILD_HREF_SERVERS     = "ServersHref";
    private static final String CHILD_HREF_INSTALL = "InstallHref";
    private static final String CHILD_HREF_LOG_AS_AUTHORIZED_TO_INSTALL =
        "LogAsAuthorizedToInstallHref";
    private static final String CHILD_HREF_START = "StartHref";
    private static final String CHILD_HREF_LOG_AS_AUTHORIZED_TO_START =
        "LogAsAuthorizedToStartHref";
    private static final String CHILD_HREF_ADS_INSTALL_EXCEPTION =
        "ADSInstallExceptionHref";
    private static final String CHILD_HREF_EXTERNAL_INSTALL =
        "ExternalInstallHref";
    private static final String CHILD_HREF_EXTERNAL_START =
        "ExternalStartHref";

    /**
     *  Constructor declaration
     */
    public DCCViewBean() {
        // Derives the page name from this class through ViewBeanUtils, the same way the wizard
        // page views derive theirs.
        super(ViewBeanUtils.getPageName(DCCViewBean.class));
        registerChildren();
        setDefaultDisplayURL(DISPLAY_URL);
    }

    /**
     * Forwards the current request context unchanged to the login view bean; the handlers that
     * follow work the same way with other targets.
     */
    public void handleLoginHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        ViewBean vb = getViewBean(LoginViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleServersHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        ViewBean vb = getViewBean(DirectoryServersViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleInstallHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        ViewBean vb = getViewBean(InstallationRequiredViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleLogAsAuthorizedToInstallHrefRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        ViewBean vb = getViewBean(LogAsAuthorizedToInstallViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * Start link: forwards to ADSStartRequiredViewBean.
     */
    public void handleStartHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        ViewBean vb = getViewBean(ADSStartRequiredViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleLogAsAuthorizedToStartHrefRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        ViewBean vb = getViewBean(LogAsAuthorizedToADSStartViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleExternalInstallHrefRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        ViewBean vb = getViewBean(ExternalInstallationRequiredViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * External start link: forwards to ExternalADSStartRequiredViewBean, the counterpart of the
     * external install handler above.
     */
    public void handleExternalStartHrefRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        ViewBean vb = getViewBean(ExternalADSStartRequiredViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    public void handleADSInstallExceptionHrefRequest(
            RequestInvocationEvent event)
        throws ServletException, IOException {
        ViewBean vb = getViewBean(ADSInstallExceptionViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * Register container child views.
     */
    protected void registerChildren() {
        // Each name registered here is also accepted by createChild, which maps it to the matching
        // component class.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_HIDDEN_HREF_VALUE, CCHiddenField.class);
        registerChild(CHILD_HREF_LOGIN, CCHref.class);
        registerChild(CHILD_HREF_SERVERS, CCHref.class);
        registerChild(CHILD_HREF_INSTALL, CCHref.class);
        registerChild(CHILD_HREF_LOG_AS_AUTHORIZED_TO_INSTALL, CCHref.class);
        registerChild(CHILD_HREF_START, CCHref.class);
        registerChild(CHILD_HREF_LOG_AS_AUTHORIZED_TO_START, CCHref.class);
        registerChild(CHILD_HREF_EXTERNAL_INSTALL, CCHref.class);
        registerChild(CHILD_HREF_EXTERNAL_START, CCHref.class);
    }


    /**
     * Create container child views.
     * @param name The child _name.
     * @return the corresponding child views.
     */
    protected View createChild(String name) {
        View child = null;
        // Creates children on demand by exact name match; a name matching no branch throws
        // IllegalArgumentException.
        if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        }
        else if (name.equals(CHILD_HIDDEN_HREF_VALUE)) {
            child = new CCHiddenField(this, name, null);
        }
        else if (
                name.equals(CHILD_HREF_LOGIN) ||
                name.equals(CHILD_HREF_SERVERS) ||
                name.equals(CHILD_HREF_INSTALL) ||
                name.equals(CHILD_HREF_LOG_AS_AUTHORIZED_TO_INSTALL) ||
                name.equals(CHILD_HREF_START) ||
                name.equals(CHILD_HREF_LOG_AS_AUTHORIZED_TO_START) ||
                name.equals(CHILD_HREF_ADS_INSTALL_EXCEPTION) ||
                name.equals(CHILD_HREF_EXTERNAL_INSTALL) ||
                name.equals(CHILD_HREF_EXTERNAL_START)) {
            // Every href name in the condition gets the same construction: a CCHref with no
            // initial value.
            child = new CCHref(this, name, null);
        }
 
        else {
            throw new IllegalArgumentException(
                "DCCViewBean.createChild Invalid child name [" +  name + "]");
        }
        return child;
    }

    /**
     * Start Display
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // Instead of preparing this page's children, beginDisplay resolves the next view bean from
        // the init sequence and forwards the current request context to it.
        ViewBean vb =
            getViewBean(getNextInitSequenceViewBeanClass());
        vb.forwardTo(getRequestContext());
    }
}

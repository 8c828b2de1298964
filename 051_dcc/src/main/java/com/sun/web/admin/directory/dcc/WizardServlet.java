/*
 * Servlet for the wizard pop-up window. It falls back to "../wizard" as its module URL, widens
 * view bean lookup to this package's classes, and cleans up the session on timeout. Uncaught
 * exceptions go to a full-page error view unless the exception comes from forwarding after the
 * response was committed.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.view.ViewBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.servlet.wizard.WizardWindowServlet;

import java.io.IOException;

import javax.servlet.ServletException;

public class WizardServlet extends WizardWindowServlet
{
    public static final String DEFAULT_MODULE_URL = "../wizard";

    public String getModuleURL() {
        String result =
            (super.getModuleURL() != null) ? super.getModuleURL()
                                           : DEFAULT_MODULE_URL;
        return result;
    }

    /**
     * The wizard window's pages, and this application's own ones the wizards show in the window (the progress
     * page a finished wizard forwards to, which refreshes itself here).
     */
    protected void initializeRequestContext(final RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ((RequestContextImpl) requestContext).setViewBeanManager(new ViewBeanManager(requestContext, PACKAGE_NAME) {
            // Tries the inherited lookup by name first. On NavigationException it loads the class
            // built from this package plus name plus "ViewBean", so "Progress" becomes
            // com.sun.web.admin.directory.dcc.ProgressViewBean. If no such class exists, the
            // original NavigationException is rethrown.
            public ViewBean getViewBean(String name) {
                try {
                    return super.getViewBean(name);
                } catch (NavigationException e) {
                    try {
                        return getViewBean(Class.forName(WizardServlet.class.getPackage().getName() + "." + name + "ViewBean"));
                    } catch (ClassNotFoundException c) {
                        throw e;
                    }
                }
            }
        });
    }

    public void onSessionTimeout(RequestContext requestContext)
        throws ServletException
    {
        // getSession(true) creates a session if none exists, so cleanup always has one. It runs
        // before the superclass's own timeout handling.
        ViewBeanUtils.cleanUpSession(requestContext.getRequest().getSession(true) );
        super.onSessionTimeout(requestContext);
    }

    protected void onUncaughtException(RequestContext requestContext,
                                       Exception e)
        throws ServletException, IOException
    {

        CCDebug.trace1("uncaught exception", e);
        // After a commit the response is already sent, so forwarding to the error page would fail
        // the same way; such exceptions are only traced.
        if (!isExceptionAfterFinish(e)) {
            FullPageErrorMessageViewBean view =
                (FullPageErrorMessageViewBean)
                requestContext.getViewBeanManager().
                getViewBean(FullPageErrorMessageViewBean.class);
            view.setException(e);
            view.forwardTo(requestContext);
        }
    }

    private boolean isExceptionAfterFinish(Exception ex) {
        boolean isExceptionAfterFinish = false;
        if (ex instanceof IllegalStateException) {
            if (ex.toString() != null) {
                // Detection relies on the exception text containing this exact phrase.
                isExceptionAfterFinish= (ex.toString().indexOf("Cannot forward after response has been committed") != -1) ;
            }
        }
        return isExceptionAfterFinish;
    }
}

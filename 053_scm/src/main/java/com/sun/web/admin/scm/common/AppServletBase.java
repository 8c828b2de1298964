package com.sun.web.admin.scm.common;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.management.services.common.Debug;
import com.sun.web.common.ConsoleServletBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertFullPage;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSessionEvent;

/**
 * Sends uncaught exceptions and missing or unknown request handlers to the exception page.
 * Releases per-session handles when a session ends.
 */
public class AppServletBase extends ConsoleServletBase {
    
    private static final String SCCS_ID =
    "@(#)AppServletBase.java\t1.15 02/10/01 SMI";
    
    /**
     * Called by the servlet container to indicate to a servlet that the
     * servlet is being placed into service. All servlets implementing this
     * interface within this application (similar to <code>AppServletBase</code>)
     * must call <code>super.init(config)</code> first in their overriding
     * method.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * Used to initialize data members of the request context.
     * You can do one-time setup here.
     */
    protected void initializeRequestContext(RequestContext context) {
        super.initializeRequestContext(context);
    }
    
    /**
     * Called by the framework when uncaught exceptions occur.
     *
     * Good to override this method to have application specific error
     * handling.
     */
    protected void onUncaughtException(RequestContext context, Exception e) {
        // Trace
        Debug.trace1("application error", e);
        
        // The stack trace is captured as text for the exception page. The writer is flushed before
        // the buffer is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw  = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        String summary = "exceptionPage.exception.uncaught";
        String message = "exceptionPage.report";
        String stackTrace = sw.toString();
        ViewBeanManager vbm = context.getViewBeanManager();
        
        // determine if SCMConsoleException with specific reason defined.
        // if the SCMConsoleException reason is service error, forward
        // user to full page alert page immediately.
        if ( e instanceof SCMConsoleException ) {
            if ( ((SCMConsoleException)e).getReason() == 1 ) {
                // The alert bean is filled and forwarded to directly, so the exception bean is
                // never built on this path.
                SCMFullPageAlertViewBean alertBean = 
                    (SCMFullPageAlertViewBean)vbm.getViewBean(
                        SCMFullPageAlertViewBean.class);
                CCAlertFullPage fullAlert = (CCAlertFullPage)
                        alertBean.getChild("AlertFullPage");
                fullAlert.setValue("info");
                fullAlert.setSummary("error.noService");
                fullAlert.setDetail("error.startService");
                // go to full page alert immediate, no need to create
                // the exception view
                alertBean.forwardTo(context);
                return;
            } else {
                // Any other reason still shows the service texts, but on the exception page and
                // with the stack trace left blank.
                summary = "error.noService";
                message = "error.startService";
                stackTrace = "";
            }
        }
        
        
        // Get the view bean and set the stack trace.
        ExceptionViewBean vb = (ExceptionViewBean)vbm.getViewBean(
            ExceptionViewBean.class
        );
        StaticTextField field = (StaticTextField)vb.getChild(
        ExceptionViewBean.CHILD_DETAIL);
        // These values are resource key strings, not display text.
        field.setValue(summary);
        
        field = (StaticTextField)vb.getChild(
        ExceptionViewBean.CHILD_REPORT);
        field.setValue(message);
        
        field = (StaticTextField)vb.getChild(
        ExceptionViewBean.CHILD_STACKTRACE);
        field.setValue(stackTrace);
        
        // Forward to the exception viewbean.
        vb.forwardTo(context);
    }
    
    /**
     * If the request handler is NOT specified in the URL by the client, this
     * method is called.
     *
     * Good to override this method to have application specific handling
     * for scenarios when a request handler is not specified in the
     * incoming URL request.
     */
    protected void onRequestHandlerNotSpecified(RequestContext context) {
        // Get the view bean and set the error.
        ExceptionViewBean vb = (ExceptionViewBean)context.getViewBeanManager().getViewBean(
            ExceptionViewBean.class
        );
        StaticTextField field = (StaticTextField)vb.getChild(
        ExceptionViewBean.CHILD_DETAIL);
        // Only Detail is set; Report and StackTrace keep whatever the bean holds.
        field.setValue("exceptionPage.exception.handler.notSpecified");
        
        // Forward to the exception viewbean.
        vb.forwardTo(context);
    }
    
    /**
     * If the request handler specified in the URL by the client cannot be
     * found, then this method is called.
     *
     * Good to override this method to have application specific handling
     * for scenarios when a request handler specified in the
     * incoming URL request cannot be located.
     */
    protected void onRequestHandlerNotFound(RequestContext context, String handlerClass) {
        // Get the view bean and set the error.
        ExceptionViewBean vb = (ExceptionViewBean)context.getViewBeanManager().getViewBean(
            ExceptionViewBean.class
        );
        StaticTextField field = (StaticTextField)vb.getChild(
        ExceptionViewBean.CHILD_DETAIL);
        // Unlike the other handlers, this message is resolved here, from another resource bundle,
        // with the handler class name as its argument.
        field.setValue(
        new CCI18N(context,
        "com.sun.web.admin.changemgr.common.resources.Resources").getMessage(
        "exceptionPage.exception.handler.notFound",
                new String[] { handlerClass }));
        
        // Forward to the exception viewbean.
        vb.forwardTo(context);
    }
    
    public void sessionCreated(HttpSessionEvent hse) {
    }
    
    public void sessionDestroyed(HttpSessionEvent hse) {
        // Releases the handles stored under this session id, the same id the view log page passes
        // when loading data.
        String sessionid = hse.getSession().getId();
        SCMHandle.getInstance();
        SCMHandle.cleanUp(sessionid);
    }

}

package com.sun.web.admin.changemgr.common;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.management.services.common.Debug;
import com.sun.symon.base.client.service.SMHandle;
import com.sun.web.common.ConsoleServletBase;
import com.sun.web.ui.common.CCI18N;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSessionBindingEvent;

/**
 * AppServletBase - is the base class for all servlets for the 
 * application
 *
 * 
 */

public class AppServletBase extends ConsoleServletBase {

    static final private String SCCS_ID =
    "@(#)AppServletBase.java\t1.15 02/10/01 SMI";

    /**
     * Tracing is started when the servlet is constructed, before init runs.
     */
    public AppServletBase() {
        //start tracing
        Debug.initTrace(); 
    }

    /**
     *
     * Initialize the servlet.
     *
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Override default context initialisation to use custom class
     * @param rc the current request context
     *
     */
    protected void initializeRequestContext(RequestContext rc) {
        // The superclass sets up the context first; the default model manager is then replaced
        // with one using this application's type map.
        super.initializeRequestContext(rc);

        // add custom ModelManager, ModelTypeMap
        ModelManager mgr = new ModelManager(rc, new ModelTypeMapImpl());
        // This assumes the container supplies a RequestContextImpl; any other RequestContext
        // implementation throws ClassCastException here.
        RequestContextImpl rci = (RequestContextImpl)rc;
        rci.setModelManager(mgr);
    }

    /**
     * This method will be called when an uncaught exception occurs during
     * servlet request processing. It displays the exception page
     * including the stack trace.
     *
     * @param requestContext the current request context
     * @param e the exception to handle
     */
    protected void onUncaughtException(RequestContext requestContext, Exception e) {

        Debug.trace1("application error", e);
        // The stack trace is rendered into a string so it can be shown as page text. The flush
        // ensures all output reaches the StringWriter before toString.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();

        ViewBeanManager vbm = requestContext.getViewBeanManager();
        // Detail and Report receive resource keys, while StackTrace receives raw text.
        ExceptionViewBean eb = (ExceptionViewBean) vbm.getViewBean(ExceptionViewBean.class);
        ((StaticTextField) eb.getChild("Detail")).setValue("exceptionPage.exception.uncaught");
        ((StaticTextField) eb.getChild("Report")).setValue("exceptionPage.report");
        ((StaticTextField) eb.getChild("StackTrace")).setValue(sw.toString());
        // The exception page replaces whatever response the failed request would have produced.
        eb.forwardTo(requestContext);
    }

    protected void onRequestHandlerNotSpecified(RequestContext requestContext) {
        ViewBeanManager vbm = requestContext.getViewBeanManager();
        // Only Detail is set here, so Report and StackTrace keep their empty defaults.
        ExceptionViewBean eb = (ExceptionViewBean) vbm.getViewBean(ExceptionViewBean.class);
        ((StaticTextField) eb.getChild("Detail")).setValue("exceptionPage.exception.handler.notSpecified");
        eb.forwardTo(requestContext);
    }

    protected void onRequestHandlerNotFound(RequestContext requestContext, String handlerName) {
        ViewBeanManager vbm = requestContext.getViewBeanManager();
        ExceptionViewBean eb = (ExceptionViewBean) vbm.getViewBean(ExceptionViewBean.class);
        // The handler name is passed as the message argument, so the localized text names the
        // missing handler.
        String exception = new CCI18N(requestContext, "com.sun.web.admin.changemgr.common.resources.Resources").getMessage("exceptionPage.exception.handler.notFound", new String[] {handlerName});
        ((StaticTextField) eb.getChild("Detail")).setValue(exception);

        eb.forwardTo(requestContext);
    }

    /**
	 * Notification that an attribute has been added.
     * Nothing to do here.
	 */
    public void attributeAdded(HttpSessionBindingEvent sbe) {
	}

    /**
	 * Notification that an attribute has been removed.
     * Close down all the connections
	 */
    public void attributeRemoved(HttpSessionBindingEvent sbe) {
		
		// Only removal of the manager cache attribute triggers cleanup; removal of any other
		// attribute is ignored.
		if (!sbe.getName().equals(Constants.IC_MANAGER_CACHE))
			return;
		Debug.trace3("Closing manager connections");
		// The event value is the removed object, which is expected to be a Hashtable of SMHandle
		// values.
		Hashtable smCache = (Hashtable)sbe.getValue();
		if (smCache != null) {
			Enumeration iter = smCache.elements();

			while (iter.hasMoreElements()) {
				SMHandle smh = (SMHandle)iter.nextElement();
                // Each close has its own try block, so a failing handle does not stop the
                // remaining handles from closing.
                try {
                    Debug.trace3("Closing manager " + smh);
				    smh.close();
                } catch (Exception ex) {
                    Debug.trace1("error closing connection " + smh, ex);
                }

			}
		}
    }

    /**
	 * Notification that an attribute has been replaced
     * Not interested in this event
	 */
    public void attributeReplaced(HttpSessionBindingEvent sbe) {
	}




}

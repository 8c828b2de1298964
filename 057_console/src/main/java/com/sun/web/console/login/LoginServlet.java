package com.sun.web.console.login;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.management.services.authentication.SessionRepository;
import com.sun.management.services.common.Debug;
import com.sun.management.services.logging.ConsoleLogService;
import com.sun.web.common.ConsoleServletBase;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is the servlet class for all Login ViewBean requests.
 */

public class LoginServlet extends ConsoleServletBase {
    /**
     * This is the default module URL of Login application/servlet
     */
    public static final String DEFAULT_MODULE_URL = "../login";

    // get the package name from this class
    public static String PACKAGE_NAME =
        ApplicationServletBase.getPackageName(LoginServlet.class.getName());

    /**
     * Constructor function
     */
    public LoginServlet() {
	// Tracing is set up before the startup message so that failures while logging can be traced.
	// If the host name lookup or the logging fails, only a trace is written and construction
	// continues.
	Debug.initTrace();	
        try { 
            String hostname = InetAddress.getLocalHost().getHostName();
            String[] args = {"Version","1.0",hostname};
            ConsoleLogService.getConsoleLogger().logrb(Level.INFO, 
                "LoginServlet", " ",
                "com.sun.web.console.resources.Resources",
                "log_console_start",args);
        } catch (Exception e) {
            Debug.trace1("Error while logging : " + e.getMessage());
        }
    }

    /**
     * View beans are resolved from this servlet's own package.
     */
    protected void initializeRequestContext(RequestContext rc) {
	super.initializeRequestContext(rc);
	ViewBeanManager viewBeanManager =
            new ViewBeanManager(rc, PACKAGE_NAME);
	// customize viewbeanmanager via rc
	((RequestContextImpl)rc).setViewBeanManager(viewBeanManager);
    }

    /**
     * Invoked before the request is delegated.
     */
    protected void onBeforeRequest(RequestContext rc)
        throws ServletException {
        // redirect to the launch page if a console session already exists
        HttpSession session = rc.getRequest().getSession(false);
        // getSession(false) keeps requests for the login pages from creating sessions. Without a
        // session the request proceeds normally.
        if (session == null) {
            return;
        }
        String sessionId = session.getId();
        // A session id known to SessionRepository means a console session already exists. The flag
        // is set, the browser goes to the launch page, and the request is aborted even if the
        // redirect fails.
        if(SessionRepository.getSession(sessionId) != null) {
            HttpServletResponse response = rc.getResponse();
            session.setAttribute("session_exists", "true");
            String urlString = "/console/launch/Launch";
            urlString = response.encodeRedirectURL(urlString);
            try {
                response.sendRedirect(urlString);
            } catch (IOException ex) {
                Debug.trace1("redirection_unsuccessful");
            }
            // abort the request
            throw new CompleteRequestException();
        }
    }

    /**
     * This method returns the servlet module (or application context 
     * as known in Servlet API 2.2) URL
     */
    public String getModuleURL() {
	// Falls back to the relative "../login" when the base class gives no module URL.
	String uri = super.getModuleURL();
	if (uri != null) {
	    return uri;
	} else {
	    return DEFAULT_MODULE_URL;
	}
    }
}

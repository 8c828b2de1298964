package com.sun.web.common;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContext;
import com.sun.management.services.authentication.SessionRepository;
import com.sun.management.services.common.ConsoleConfiguration;
import com.sun.management.services.common.Debug;
import com.sun.management.services.common.WebConstants;
import com.sun.management.services.registration.MgmtAppRegistrationService;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Base of the console's module servlets. At start the applications the console configuration lists
 * (registered.app.1, registered.app.2, ...: web application folders holding WEB-INF/app.xml) are
 * registered with the registration service; a request of a user who has not logged in is sent to the
 * login page.
 */
public class ConsoleServletBase extends ApplicationServletBase {
    public static final String LOGIN_URL = "/console/login/Login";
    private static final String APP_LIST = "registered.app";
    private static boolean appsRegistered = false;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        Debug.initTrace();
        registerApps();
    }

    /**
     * Every module servlet's init calls this, but registration runs once per loaded class. The
     * flag is set before the loop, so an application that fails to register is not retried.
     */
    private static synchronized void registerApps() {
        if (appsRegistered) {
            return;
        }
        appsRegistered = true;
        MgmtAppRegistrationService svc =
            MgmtAppRegistrationServiceFactory.getRegistrationService();
        // Each listed folder's WEB-INF/app.xml is read as UTF-8. A missing or unreadable file is
        // traced and skipped, and the rest still register.
        String[] dirs = ConsoleConfiguration.getPropertyList(APP_LIST);
        for (int i = 0; i < dirs.length; i++) {
            File appXml = new File(dirs[i], "WEB-INF" + File.separator + "app.xml");
            try {
                Reader in = new InputStreamReader(new FileInputStream(appXml), "UTF-8");
                try {
                    svc.registerApp(in);
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                Debug.trace1("Cannot register " + appXml, ex);
            }
        }
    }

    /** A timed out session has nothing of the console's to clean up: its user's next request goes to the login
        page (onBeforeRequest). */
    public void onSessionTimeout(RequestContext requestContext) {
    }

    /**
     * The request goes on only when its container session is one the login added to
     * SessionRepository. Otherwise it is sent to the login page and ended.
     */
    protected void onBeforeRequest(RequestContext rc) throws ServletException {
        HttpServletRequest request = rc.getRequest();
        // false: a request without a session does not create one just to be redirected.
        HttpSession session = request.getSession(false);
        if (session != null && SessionRepository.getSession(session.getId()) != null) {
            // the application's pages reach the login's sign-in token through the console's session
            session.setAttribute(WebConstants.CONSOLE_SESSION, SessionRepository.getSession(session.getId()));
            return;
        }
        try {
            // Only the URI is kept, not the query string. For example, /console/app/Page?x=1
            // becomes redirect_url=%2Fconsole%2Fapp%2FPage.
            String url = LOGIN_URL + "?redirect_url="
                + URLEncoder.encode(request.getRequestURI(), "UTF-8");
            rc.getResponse().sendRedirect(rc.getResponse().encodeRedirectURL(url));
        } catch (IOException ex) {
            Debug.trace1("redirection_unsuccessful");
        }
        // Thrown even when the redirect failed, so the page is never served without a login.
        throw new CompleteRequestException();
    }
}

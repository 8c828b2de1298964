package com.sun.web.common;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.sun.management.services.common.Debug;
import com.sun.management.services.session.SessionTimeoutManager;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Command that logs the user out of the console.
 */
public final class LogoutCommand implements Command
{
    /**
     * Ends the session, clears the token cookie and redirects the user to
     * the console login page.
     */
    public void execute(CommandEvent event) throws CommandException
    {

        // extract the request context and the request/response
        RequestContext requestContext = event.getRequestContext();
        HttpServletRequest request  = requestContext.getRequest();
        HttpServletResponse response = requestContext.getResponse();

        // destroy the session
        HttpSession session = request.getSession(false);
        // The session is fetched without creating one, so logout may receive null when none
        // exists.
        SessionTimeoutManager.getInstance().logout(session);

        // reset the response
        response.reset();

		// The request URI only sizes the buffer; the redirect target is always the fixed login
		// path, whatever page issued the logout.
		String requestURI = requestContext.getRequest().getRequestURI();
		StringBuffer buf = new StringBuffer(requestURI.length() + 256);
		buf.append("/console/login/Login");
		buf.append("?");
		buf.append("ConsoleLogout=true");

		// expire the token cookie
		Cookie cookie = new Cookie("tokenID", "");
		// Path "/" and max age 0 make the browser delete the tokenID cookie for the whole host.
		cookie.setPath("/");
		cookie.setMaxAge(0);
		response.addCookie(cookie);

        // redirect the user to the login page
        try
        {
            response.sendRedirect(
                response.encodeRedirectURL(buf.toString()));

        } catch (IOException ioe)
        {
            // A failed redirect is only traced; the session is already ended and no exception
            // reaches the caller.
            Debug.trace1("IOException thrown during log out execution");
        }
    }

}

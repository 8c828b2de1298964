/*
 * JATO command run by the masthead logout link in the standalone console. It invalidates the
 * current session if there is one, expires the "tokenID" cookie, and redirects to the main page
 * path shared with DCCSoloSessionManagerFilter. The filter treats that path as public, so it loads
 * even though the session is now gone.
 */
package com.sun.web.admin.directory.dcc.solo;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.sun.management.services.common.Debug;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public final class SoloLogoutCommand
  implements Command
{
  public void	execute(CommandEvent event)  throws CommandException
  {
    RequestContext  requestContext	= event.getRequestContext();
    HttpServletRequest 	req	= requestContext.getRequest();
    HttpServletResponse response	= requestContext.getResponse();
    HttpSession session = req.getSession(false);
    
    // getSession(false) can return null when there is no session, so only an existing one is invalidated.
    if (session != null) {
      session.invalidate();
    }
    
    String  mainURI = 
      req.getContextPath() + 
        DCCSoloSessionManagerFilter.getMainPagePath();

    StringBuffer newRequest = new StringBuffer();
    newRequest.append(mainURI);

    // A cookie with an empty value, path "/" and max age 0 tells the browser to delete any
    // "tokenID" cookie at that path.
    Cookie kookee = new Cookie("tokenID", "");
    kookee.setPath("/");
    kookee.setMaxAge(0);
    response.addCookie(kookee);
    
    try {
      // A failed redirect is only traced; the session has already been invalidated by then.
      response.sendRedirect(response.encodeRedirectURL(newRequest.toString()));
    } catch (IOException e) {
      Debug.trace1("IOException thrown during log out execution");
    }
  }
}

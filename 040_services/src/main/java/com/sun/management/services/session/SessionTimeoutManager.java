/*
 * Ends a console session in a fixed order. It first writes the audit logout for the session's
 * sign-in token, then forgets the subject stored under that token, then drops the session from the
 * session repository, and last invalidates the HTTP session.
 */
package com.sun.management.services.session;

import com.meltatra.sso.SSOTokenEvent;
import com.sun.management.services.audit.ConsoleAuditSessionListener;
import com.sun.management.services.authentication.SessionRepository;
import com.sun.management.services.authentication.SubjectRepository;
import com.sun.management.services.authentication.sso.ConsoleSSOToken;
import com.sun.management.services.authentication.sso.ConsoleSSOTokenEvent;
import com.sun.management.services.authentication.sso.ConsoleSSOTokenID;
import com.sun.management.services.common.Debug;
import javax.servlet.http.HttpSession;

/**
 * Ends console sessions: on logout the user's sign-in token is destroyed (its audit session writes
 * the logout), the subject and the session are forgotten and the HTTP session is invalidated.
 */
public final class SessionTimeoutManager {
    private static final SessionTimeoutManager instance = new SessionTimeoutManager();

    public static SessionTimeoutManager getInstance() {
        return instance;
    }

    public void logout(HttpSession session) {
        if (session == null) {
            return;
        }
        try {
            // The session stores the token id under "tokenID" and the token itself under an
            // attribute named by that id.
            String tokenID = (String) session.getAttribute("tokenID");
            if (tokenID != null) {
                Object token = session.getAttribute(tokenID);
                if (token instanceof ConsoleSSOToken) {
                    // Sends a destroy event straight to a new audit listener so the logout is
                    // written now rather than waiting on the token.
                    new ConsoleAuditSessionListener().ssoTokenChanged(new ConsoleSSOTokenEvent(
                        (ConsoleSSOToken) token, SSOTokenEvent.SSO_TOKEN_DESTROY));
                }
                SubjectRepository.getInstance().removeSubject(new ConsoleSSOTokenID(tokenID));
            }
            // Runs even without a token id, so a session with no sign-in is still removed and
            // invalidated.
            SessionRepository.removeSession(session.getId());
            session.invalidate();
        } catch (IllegalStateException e) {
            Debug.trace1("Session already invalidated", e);
        }
    }
}

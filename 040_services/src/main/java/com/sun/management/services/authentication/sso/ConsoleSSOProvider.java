package com.sun.management.services.authentication.sso;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOProvider;
import com.meltatra.sso.SSOToken;
import com.sun.management.services.authentication.SubjectRepository;
import com.sun.management.services.common.Debug;
import com.sun.management.services.registration.MgmtAppRegistrationService;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Initial implementation of management console SSO api.
 */
public final class ConsoleSSOProvider implements SSOProvider {

    /**
     * Session from the most recent createSSOToken call. destroyToken removes the cached token from
     * it when the token does not carry its own session. It stays null until a token has been
     * created.
     */
    HttpSession session = null;

    static final MgmtAppRegistrationService mRegService =
            MgmtAppRegistrationServiceFactory.getRegistrationService();

    /**
     * Get the default console session corresponding to the current registered
     * management console instance.
     *
     * @param request holds the HttpSession for the request.
     * @return HttpSession corresponding to the default console instance
     * or the current session if the default console instance could not
     * be found.
     */
    static HttpSession getConsoleSession(HttpServletRequest request) {

        // getSession() creates a session when the request has none, so this is never null.
        HttpSession currentSession = request.getSession();

        // The registration service may map this session to the registered console's session.
        // Tokens are then cached there instead of in the caller's own session.
        HttpSession consoleSession = mRegService.getConsoleSession(currentSession);

        if (consoleSession != null)
            return consoleSession;

        return currentSession;
    }

    /**
     * Create a <code>SSOToken</code> instance for the specified <code>ServletRequest</code>.
     * @param request the HTTP servlet request
     * @return an <code>SSOToken</code> instance
     * @exception UnsupportedOperationException if the specified
     * <code>ServletRequest</code> is not supported
     * @exception SSOException if no token ID is stored in the session.
     */
    public SSOToken createSSOToken(HttpServletRequest request)
            throws UnsupportedOperationException, SSOException {

        session = getConsoleSession(request);

        // The session holds the token ID under "tokenID". It also caches the token object under
        // that ID string as the key.
        String tokenID = (String) session.getAttribute("tokenID");

        if ((tokenID == null) || (tokenID.length() == 0))
            throw new SSOException("token_id_not_found");

        // A cached token is reused, so each token ID gets one token per session. The cast fails if
        // another type is stored under the ID.
        ConsoleSSOToken prevToken = (ConsoleSSOToken) session.getAttribute(tokenID);

        if (prevToken!= null)
            return prevToken;

        // If the repository holds no Subject for this ID, the token is still created. Its
        // getSubject and getPrincipal then throw SSOException.
        SubjectRepository subRepository = SubjectRepository.getInstance();
        ConsoleSSOTokenID ctokenID = new ConsoleSSOTokenID(tokenID);

        // Get the Subject
        Subject subject = subRepository.getSubject(ctokenID);

        ConsoleSSOToken newToken = new ConsoleSSOToken(request, subject, ctokenID);

        // Cached under the raw ID string. destroyToken removes it with tokenID.toString(), which
        // gives back the same string.
        session.setAttribute(tokenID, newToken);

        Debug.trace1("new SSOToken created, token ID : " + tokenID);
        return newToken;
    }

    /**
     * Creation of a <code>SSOToken</code> by token ID is not supported.
     * @param tokenID the token ID
     * @return never returns normally
     * @exception UnsupportedOperationException always
     */
    public SSOToken createSSOToken(String tokenID)
            throws SSOException, UnsupportedOperationException {

        throw new UnsupportedOperationException();
    }

    /**
     * Destroy the <code>SSOToken</code> instance.
     * @param token the <code>SSOToken</code> to destroy
     * @exception SSOException if the destroying failed.
     */
    public void destroyToken(SSOToken token)
            throws SSOException {

        // Only tokens carrying a ConsoleSSOTokenID can be destroyed; other ID types fail the cast.
        ConsoleSSOTokenID tokenID = (ConsoleSSOTokenID) token.getTokenID();
        SubjectRepository subRepository = SubjectRepository.getInstance();
        subRepository.removeSubject(tokenID);

        // The cached token is removed from the session it was cached in. A token without one, with
        // no prior createSSOToken call, only loses its repository entry.
        HttpSession tokenSession = token instanceof ConsoleSSOToken
                ? ((ConsoleSSOToken) token).session : session;
        if (tokenSession != null)
            tokenSession.removeAttribute(tokenID.toString());

        Debug.trace1("SSOToken destroyed, token ID : " + tokenID.toString());
    }

    /**
     * Check if an <code>SSOToken</code> instance is valid.
     * @param token the <code>SSOToken</code> to check
     * @return true if <code>SSOToken</code> has not exceeded its idle time, false otherwise
     */
    public boolean isValidToken(SSOToken token) {

        try {
            // getIdleTime must be evaluated before getMaxIdleTime, because the latter resets the
            // last-use time. With the operands swapped, idle time would read near zero.
            if (token.getIdleTime() > token.getMaxIdleTime())
                return false;

        } catch (SSOException being) {
            // Any failure reading the times counts as invalid, not as an error.
            return false;
        }

        return true;
    }

    /**
     * Validate an <code>SSOToken</code> by checking its idle time against
     * its maximum idle time.
     * @param token the <code>SSOToken</code> to be validated.
     * @exception SSOException if the token has timed out.
     */

    public void validateToken(SSOToken token)
            throws SSOException {

        // Same operand order as isValidToken. The test is strictly greater, so idle time equal to
        // the maximum still passes.
        if (token.getIdleTime() > token.getMaxIdleTime())
            throw new SSOException("session_timed_out");
    }
}

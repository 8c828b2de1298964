/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): gives the token of the request's sign-in.
   The sign-in is the javax.security.auth.Subject the session holds under SUBJECT_ATTRIBUTE, else the container's
   authenticated user of the request; with neither there is no token. */
package com.meltatra.sso;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SSOTokenManager {
    /** The session attribute holding the signed-in user's Subject. */
    public static final String SUBJECT_ATTRIBUTE = "com.meltatra.sso.subject";
    private static final SSOTokenManager INSTANCE = new SSOTokenManager();

    public static SSOTokenManager getInstance() { return INSTANCE; }

    public SSOToken createSSOToken(HttpServletRequest request) throws SSOException {
        HttpSession session = request.getSession(false);
        Object s = session == null ? null : session.getAttribute(SUBJECT_ATTRIBUTE);
        if (s instanceof Subject) return new SSOToken((Subject) s);
        if (request.getUserPrincipal() != null) {
            Subject subject = new Subject();
            subject.getPrincipals().add(request.getUserPrincipal());
            return new SSOToken(subject);
        }
        throw new SSOException("Not signed in");
    }
}

/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): gives the token of the request's sign-in.
   Where a provider is named (system property, else web application context parameter, PROVIDER_PROPERTY), that
   provider makes the token. Otherwise the sign-in is the javax.security.auth.Subject the session holds under
   SUBJECT_ATTRIBUTE, else the container's authenticated user of the request; with neither there is no token. */
package com.meltatra.sso;

import java.net.InetAddress;
import java.security.Principal;
import java.util.Iterator;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SSOTokenManager {
    /** The session attribute holding the signed-in user's Subject. */
    public static final String SUBJECT_ATTRIBUTE = "com.meltatra.sso.subject";
    /** Names the SSOProvider class. */
    public static final String PROVIDER_PROPERTY = "com.meltatra.sso.provider";
    private static final SSOTokenManager INSTANCE = new SSOTokenManager();

    public static SSOTokenManager getInstance() { return INSTANCE; }

    public SSOToken createSSOToken(HttpServletRequest request) throws SSOException {
        SSOProvider provider = getProvider(request);
        if (provider != null) return provider.createSSOToken(request);
        HttpSession session = request.getSession(false);
        Object s = session == null ? null : session.getAttribute(SUBJECT_ATTRIBUTE);
        if (s instanceof Subject) return new SubjectToken((Subject) s);
        if (request.getUserPrincipal() != null) {
            Subject subject = new Subject();
            subject.getPrincipals().add(request.getUserPrincipal());
            return new SubjectToken(subject);
        }
        throw new SSOException("Not signed in");
    }

    public void destroyToken(HttpServletRequest request, SSOToken token) throws SSOException {
        SSOProvider provider = getProvider(request);
        if (provider != null) provider.destroyToken(token);
    }

    private SSOProvider getProvider(HttpServletRequest request) throws SSOException {
        String name = System.getProperty(PROVIDER_PROPERTY);
        if (name == null && request.getServletContext() != null)
            name = request.getServletContext().getInitParameter(PROVIDER_PROPERTY);
        if (name == null) return null;
        try {
            return (SSOProvider) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new SSOException("No provider " + name + ": " + e);
        }
    }

    /** A token of a subject the session or container holds. */
    private static class SubjectToken implements SSOToken {
        private final Subject subject;
        private final long created = System.currentTimeMillis();

        SubjectToken(Subject subject) { this.subject = subject; }

        public Subject getSubject() { return subject; }

        public Principal getPrincipal() throws SSOException {
            Iterator i = subject.getPrincipals().iterator();
            if (!i.hasNext()) throw new SSOException("Token has no principal");
            return (Principal) i.next();
        }

        public String getAuthType() { return null; }
        public int getAuthLevel() { return 0; }
        public InetAddress getIPAddress() throws SSOException { throw new SSOException("not_supported"); }
        public String getHostName() { return "localhost"; }
        public long getMaxSessionTime() { return Long.MAX_VALUE; }
        public long getIdleTime() { return System.currentTimeMillis() - created; }
        public long getMaxIdleTime() { return Long.MAX_VALUE; }
        public SSOTokenID getTokenID() { return null; }
        public void setProperty(String name, String value) { }
        public String getProperty(String name) throws SSOException { throw new SSOException("not_supported"); }
        public void addSSOTokenListener(SSOTokenListener listener) { }
    }
}

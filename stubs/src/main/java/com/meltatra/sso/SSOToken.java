/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): a signed-in user's token, holding the
   user's subject (principals and credentials). */
package com.meltatra.sso;

import java.security.Principal;
import java.util.Iterator;
import javax.security.auth.Subject;

public class SSOToken {
    private final Subject subject;

    SSOToken(Subject subject) {
        this.subject = subject;
    }

    public Subject getSubject() { return subject; }

    /** The subject's first principal. */
    public Principal getPrincipal() throws SSOException {
        Iterator i = subject.getPrincipals().iterator();
        if (!i.hasNext()) throw new SSOException("Token has no principal");
        return (Principal) i.next();
    }
}

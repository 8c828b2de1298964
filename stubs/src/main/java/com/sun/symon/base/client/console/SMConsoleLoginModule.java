package com.sun.symon.base.client.console;

import com.sun.management.services.authentication.SMLegacyPrincipal;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.server.common.ScSecurityCredential;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/** Stand-in for the Sun Management Center server (com.sun.symon): its web-console login module, put after the
 * console's own (which checks the password): it connects the console user to the server and keeps the connection
 * (a raw data request handle for that user) in the login's subject as an SMLegacyPrincipal. */
public class SMConsoleLoginModule implements LoginModule {
    private Subject subject;
    private CallbackHandler handler;
    private String user;
    private SMLegacyPrincipal principal;

    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("User");
        try {
            handler.handle(new Callback[] {name});
        } catch (Exception e) {
            LoginException le = new LoginException("Callback error: " + e.getMessage());
            le.initCause(e);
            throw le;
        }
        user = name.getName();
        if (user == null) throw new LoginException("No user name");
        return true;
    }

    public boolean commit() {
        principal = new SMLegacyPrincipal(user, new SMRawDataRequest(new ScSecurityCredential(user)));
        subject.getPrincipals().add(principal);
        return true;
    }

    public boolean abort() {
        return logout();
    }

    public boolean logout() {
        if (principal != null) subject.getPrincipals().remove(principal);
        principal = null;
        return true;
    }
}

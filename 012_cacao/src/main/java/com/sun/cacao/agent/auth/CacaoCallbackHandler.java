package com.sun.cacao.agent.auth;

import com.sun.jdmk.security.sasl.AuthenticateCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.sasl.AuthorizeCallback;

/**
 * SASL callback handler of the connector server. The first field of the
 * authentication id names the mechanism that checks the client (modules
 * add theirs to {@link #getMechanisms()}). The outcome, a subject or the
 * reason of the refusal, is kept in a thread local for the JMX
 * authenticator of the connection (ThreadLocalAuthenticator), which audits
 * it and refuses the connection when the client was refused.
 */
public class CacaoCallbackHandler implements CallbackHandler {

    private static final ThreadLocal callbackInfo = new ThreadLocal();

    private static final Map mechanisms =
	Collections.synchronizedMap(new HashMap());

    static {
	Mechanism user = new UserMechanism();
	mechanisms.put(user.getName(), user);
    }

    /**
     * @return the mechanisms by name, which modules may add to
     */
    public static Map getMechanisms() {
	return mechanisms;
    }

    public static CallbackInfo getThreadLocalCallbackInfo() {
	return (CallbackInfo) callbackInfo.get();
    }

    public static void setThreadLocalCallbackInfo(CallbackInfo info) {
	callbackInfo.set(info);
    }

    public void handle(Callback[] callbacks)
	throws IOException, UnsupportedCallbackException {
	for (int i = 0; i < callbacks.length; i++) {
	    if (callbacks[i] instanceof AuthenticateCallback) {
		authenticate((AuthenticateCallback) callbacks[i]);
	    } else if (callbacks[i] instanceof AuthorizeCallback) {
		AuthorizeCallback ac = (AuthorizeCallback) callbacks[i];
		// a client acts only as itself
		ac.setAuthorized(ac.getAuthenticationID()
		    .equals(ac.getAuthorizationID()));
	    } else {
		throw new UnsupportedCallbackException(callbacks[i]);
	    }
	}
    }

    private void authenticate(AuthenticateCallback cb) {
	String id = cb.getAuthenticationID();
	String password = new String(cb.getPassword());
	String[] authPieces = id.split("\u0001", -1);
	String[] passwdPieces = password.split("\u0001", -1);
	CallbackInfo info;
	try {
	    Mechanism mechanism = (Mechanism) mechanisms.get(authPieces[0]);
	    if (mechanism == null) {
		throw new SecurityException("Unknown mechanism " + authPieces[0]);
	    }
	    info = mechanism.parse(id, password, authPieces, passwdPieces);
	} catch (SecurityException e) {
	    info = new CallbackInfo(new Subject(), false);
	    info.setSecurityException(e);
	}
	info.setAuthenticationId(id);
	setThreadLocalCallbackInfo(info);
	// the refusal, if any, is raised by the JMX authenticator
	cb.setAuthenticated(true);
    }
}

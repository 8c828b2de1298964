/*
 * Implements a cacao authentication Mechanism that checks a login by running a command as the
 * user. parse requires at least four authentication pieces and builds a test Subject from the user
 * name in authPieces[3] and the password in passwdPieces[1]. It then has parseUnixAuthentication
 * run an empty InvokeCommand under Subject.doAs. If that succeeds, parse returns a CallbackInfo
 * whose new subject carries the encoded credentials and an NquickUnixPrincipal. Every failure ends
 * as a SecurityException with one generic message.
 */
package com.sun.directory.nquick;

import com.sun.cacao.agent.auth.CallbackInfo;
import com.sun.cacao.agent.auth.Credential;
import com.sun.cacao.agent.auth.Mechanism;
import com.sun.cacao.agent.auth.UserMechanism;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvokeCommand;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public class NquickAuthenticationServer implements Mechanism {
    private NquickMBean nquickMBean = null;
    private Subject masterSubject = null;

    protected NquickAuthenticationServer(NquickMBean nquickMBean, Subject masterSubject) {
        this.nquickMBean = nquickMBean;
        this.masterSubject = masterSubject;
    }

    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.sun.directory.nquick");
    private static String sourceClass = "com.sun.directory.nquick.NquickAuthenticationServer";

    /**
     * Returned by getName. NquickModule uses this as the key when it adds this mechanism to and
     * removes it from the callback handler's mechanism map.
     */
    public static final String MECHANISM_NAME = "com.sun.directory.dscc7";

    public String getName() {
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "getName", MECHANISM_NAME);
        return MECHANISM_NAME;
    }

    /**
     * Returns false, while NquickAuthenticationServerAssert returns true.
     */
    public boolean isIdentityAsserted() {
        return false;
    }

    /**
     * Adds an NquickUnixPrincipal for authPieces[3] to the callback's subject, so authPieces must
     * have at least four entries.
     */
    protected void configurePrincipals(CallbackInfo callbackInfo, String[] authPieces, String[] passwdPieces)
        throws SecurityException {
        Subject subject = callbackInfo.getSubject();
        subject.getPrincipals().add(new NquickUnixPrincipal(authPieces[3]));
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "configurePrincipals", "");
    }

    public CallbackInfo parse(String authenticationID, String password, String[] authPieces, String[] passwdPieces)
        throws SecurityException {

        String logmsg = "authenticationID : " + authenticationID;
        for (int i = 0 ; i < authPieces.length ; i++)
            logmsg += "\n\tauthPieces[" + i + "] : " + authPieces[i];
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "parse", logmsg);
        Subject subject = new Subject();

        if (authPieces.length < 2)
            throw new SecurityException("Authentication failed!");

        boolean authOk = false;
        // Only four or more pieces reach the check. With two or three pieces, authOk stays false
        // and the generic failure below is thrown.
        if (authPieces.length >= 4) {
            try {
                logger.logp(java.util.logging.Level.FINEST, sourceClass, "parse", "call parseUnixAuthentication");
                parseUnixAuthentication(authenticationID, password, authPieces, passwdPieces);
                authOk = true;
                // The returned subject receives the same encoded user and password as the test
                // subject, but only after the check has passed.
                String cred = UserMechanism.encodeAuthenticationId(authPieces[3]);
                subject.getPublicCredentials().add(new Credential(cred));
                String pass = UserMechanism.encodePassword(passwdPieces[1]);
                subject.getPrivateCredentials().add(new Credential(pass));
            } catch (SecurityException e) {
                // A refused check is only logged here, so every failure leaves through the same
                // generic message below.
                logger.logp(java.util.logging.Level.FINEST, sourceClass, "parse", "System Authentication failed!");
            }
        }
        if (!authOk)
            throw new SecurityException("Authentication failed!");
        // Passes false where the assert mechanism passes true, matching each class's
        // isIdentityAsserted value.
        CallbackInfo callbackInfo = new CallbackInfo(subject, false);
        configurePrincipals(callbackInfo, authPieces, passwdPieces);

        return callbackInfo;
    }

    /**
     * Returns normally when the command runs as the subject and throws SecurityException
     * otherwise. Needs at least four authPieces and two passwdPieces.
     */
    private void parseUnixAuthentication(String authenticationID, String password,
        String[] authPieces, String[] passwdPieces)
        throws SecurityException {

        logger.log(java.util.logging.Level.FINE, "parseUnixAuthentication start");
        Subject subject = new Subject();
        CallbackInfo callbackInfo = new CallbackInfo(subject, false);

        subject.getPrincipals().add(new NquickUnixPrincipal(authPieces[3]));
        subject.getPublicCredentials().add(new Credential(UserMechanism.encodeAuthenticationId(authPieces[3])));
        subject.getPrivateCredentials().add(new Credential(UserMechanism.encodePassword(passwdPieces[1])));

        try {
            logger.log(java.util.logging.Level.FINE, "\tuser = " + authPieces[3]);
            // Running an empty command as the subject validates its credentials.
 	        Subject.doAs(subject,
			        new PrivilegedAction() {
				        // run cannot throw checked exceptions, so an InvocationException is
				        // wrapped in a SecurityException, which doAs passes out to the catch
				        // below.
				        public Object run() {
                            try {
                                InvokeCommand.execute(new String[]{}, new String[]{});
                            } catch (InvocationException e) {
				                throw new SecurityException("unable to validate Subject :" + e.getMessage());
                            }
				            return null;
				        }
			        });
        } catch (SecurityException e) {
            // Logs the refusal and rethrows the same exception so parse can catch it.
            logger.log(java.util.logging.Level.FINE, "Authentication refused, caught exception", e);
            throw e;
        }

    }

}

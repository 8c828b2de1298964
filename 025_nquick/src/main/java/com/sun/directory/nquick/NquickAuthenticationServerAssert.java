/*
 * Implements a cacao authentication Mechanism whose identity is asserted, so parse makes no check
 * of its own. It puts the authentication ID and password, as passed and not encoded, into a new
 * subject's public and private credentials. It then adds an NquickUnixPrincipal for authPieces[3]
 * and returns a CallbackInfo built with true.
 */
package com.sun.directory.nquick;

import com.sun.cacao.agent.auth.CallbackInfo;
import com.sun.cacao.agent.auth.Credential;
import com.sun.cacao.agent.auth.Mechanism;

import javax.security.auth.Subject;

public class NquickAuthenticationServerAssert implements Mechanism {
    private NquickMBean nquickMBean = null;
    private Subject masterSubject = null;

    protected NquickAuthenticationServerAssert(NquickMBean nquickMBean, Subject masterSubject) {
        this.nquickMBean = nquickMBean;
        this.masterSubject = masterSubject;
    }

    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.sun.directory.nquick");
    private static String sourceClass = "com.sun.directory.nquick.NquickAuthenticationServerAssert";

    /**
     * Returned by getName and used by NquickModule as this mechanism's key in the mechanism map.
     */
    public static final String MECHANISM_ASSERT_NAME = "com.sun.directory.dscc7.assert";

    public String getName() {
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "getName", MECHANISM_ASSERT_NAME);
        return MECHANISM_ASSERT_NAME;
    }

    /**
     * Returns true, matching the flag parse passes to CallbackInfo.
     */
    public boolean isIdentityAsserted() {
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "isIdentityAsserted", "true");
        return true;
    }

    protected void configurePrincipals(CallbackInfo callbackInfo, String[] authPieces, String[] passwdPieces)
        throws SecurityException {
        Subject subject = callbackInfo.getSubject();
        subject.getPrincipals().add(new NquickUnixPrincipal(authPieces[3]));
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "configurePrincipals", "");
    }

    /**
     * Unlike NquickAuthenticationServer, this has no length check, but authPieces still needs four
     * entries for configurePrincipals.
     */
    public CallbackInfo parse(String authenticationID, String password, String[] authPieces, String[] passwdPieces)
        throws SecurityException {

        String logmsg = "authenticationID : " + authenticationID;
        for (int i = 0 ; i < authPieces.length ; i++)
            logmsg += "\n\tauthPieces[" + i + "] : " + authPieces[i];
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "parse", logmsg);
        Subject subject = new Subject();

        subject.getPublicCredentials().add(new Credential(authenticationID));
        subject.getPrivateCredentials().add(new Credential(password));

        CallbackInfo callbackInfo = new CallbackInfo(subject, true);
        configurePrincipals(callbackInfo, authPieces, passwdPieces);

        return callbackInfo;
    }
}

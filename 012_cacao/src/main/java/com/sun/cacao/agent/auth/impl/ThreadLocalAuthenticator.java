package com.sun.cacao.agent.auth.impl;

import com.sun.cacao.agent.audit.impl.Audit;
import com.sun.cacao.agent.audit.impl.AuditRecord;
import com.sun.cacao.agent.auth.CacaoCallbackHandler;
import com.sun.cacao.agent.auth.CallbackInfo;
import com.sun.cacao.agent.auth.ConnectionIdentifier;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;

/**
 * This class represents a CACAO instance authentication mechanism.
 * 
 * When a connection request to the CACAO instance coming from some JMXMP
 * Connector it uses this strategy for client authentication.
 */
public class ThreadLocalAuthenticator implements JMXAuthenticator {
    
    /**
     * Returns a subject representing the authenticated user.
     *
     * @param credentials A tuple which first element is the 
     *  opaque string extracted from TLS connection and which
     *  second element is an instance of Subject where to store 
     *  elements that authenticate the remote client trough 
     *  that channel.
     * @return A valid subject for that connection request.
     * @throws SecurityException The authentication has failed.
     */
    public Subject authenticate(Object credentials) {
        // Credentials must be a two-element array holding the connection string and a Subject,
        // otherwise a cast or index exception is thrown.
        Subject result = null;
        
        // extract the ingredients we need to authenticate the request...
        
        Object[] c = (Object[])credentials;
        // extract the subject provided by JMXCONNECTOR layer,
        // remember, this subject can already contains the X500Principal 
        // extracted from TLS connection if any ...
        Subject s = (Subject)c[1];
        
        // get the thread local provided by CACAO JMXMP transport layer...
        CallbackInfo info = 
                CacaoCallbackHandler.getThreadLocalCallbackInfo();
        
        // register that we are using the JMXMP endpoint...
        info.setConnectionEndpoint("JMXMP");
        
        // get endpoint opaque string,
        // and add it as public credential of the subject...
        ConnectionIdentifier id = new ConnectionIdentifier((String)c[0]);
        // The connection identifier is added before delegation so it stays among the public
        // credentials of the returned subject.
        s.getPublicCredentials().add(id);
        
        // delegate for rest of processing...
        result = authenticateSubject(s);
        
        return result;
    }

    /**
     * Returns a subject representing the authenticated user.
     *
     * @param s a subject that contains elements that authenticate
     * the remote client trough TLS connection, if any.
     * @return A valid subject for that connection request.
     * @throws SecurityException The authentication has failed.
     */
    
    public Subject authenticateSubject(Subject s) {
        // get the thread local provided by CACAO JMXMP transport layer...
        CallbackInfo info = 
                CacaoCallbackHandler.getThreadLocalCallbackInfo();
        
        // get the exception if any raised when creating callback thral local
        SecurityException securityException = info.getSecurityException();
        
        // be sure these thread local value are not reused subsequently...
        CacaoCallbackHandler.setThreadLocalCallbackInfo(null);
        
        // The thread-local value was already cleared, so info is the only remaining reference to
        // this request's callback data.
        if (info.isIdentityAsserted()) {
            /**
             * Having a subject provided by callbackInfo whereas we already
             * have an identity extracted from TLS connection : this feature 
             * is called Identity assertion and must be supported only if the 
             * client is identify as the one we know as being CACAO client
             * through well known Cert. (remember, we ask for client 
             * authentication)
             *   Here we just make sure, requesting such assertion is done 
             * only WITH a well know client TLS authentication.
             */
            if (ThreadLocalAuthenticator.x500PrincipalClass == null) {
				// Loaded once and cached in a static field; concurrent first calls at worst load
				// the same class twice.
				ThreadLocalAuthenticator.x500PrincipalClass = 
						loadClass("javax.security.auth.x500.X500Principal"); 
            }
            // An asserted identity is refused when the subject holds no X500Principal from TLS
            // client authentication.
            if (s.getPrincipals(
                ThreadLocalAuthenticator.x500PrincipalClass).isEmpty()) {
                securityException = new SecurityException(
                    "Identity Assertion mechanism used without wellknown client TLS authentication");
            }
        }
        
        // Finally we can log the audit event..., 
        AuditRecord auditRecord = 
            new AuthenticateAuditRecord(s, securityException == null,
                                        info.getAuthenticationId(), 
                                        info.getConnectionEndpoint());
        // The audit record is written before any failure is thrown, so both successful and refused
        // attempts are recorded.
        Audit.audit(auditRecord);
        
        // The message gets a prefix, but the stack trace and cause of the original exception are
        // kept.
        if (securityException != null) {
            // rethrow the security exception 
            // including original message, stack trace and cause ...
            SecurityException se = new SecurityException("authentication failure: " + securityException.getMessage());
            se.setStackTrace(securityException.getStackTrace());
            se.initCause(securityException.getCause());
            throw se;
        }
        
        // extract subject provided by authentication callback info, 
        Subject s2 = info.getSubject();
        
        // add resulting principal and credentials to 
        // JMX connector Subject just created above...
        s.getPrincipals().addAll(s2.getPrincipals());
        // Credentials from the callback subject are added to the subject created by the connector;
        // the returned subject is this same object.
        s.getPublicCredentials().addAll(s2.getPublicCredentials());
        s.getPrivateCredentials().addAll(s2.getPrivateCredentials());
        
        // remove the X500 principal: the identity now comes from the
        // authentication callback, so we don't forward further client
        // identification informations relevant to the previous channel....
        s.getPrincipals().removeAll(
            s.getPrincipals(x500PrincipalClass == null ? (x500PrincipalClass = loadClass("javax.security.auth.x500.X500Principal")) : x500PrincipalClass));
        
        // remove the JMXPrincipal (from remote client/server coms)
        // replaced by the one provided by authentication callback...
         s.getPrincipals().removeAll(
            s.getPrincipals(jmxPrincipalClass == null ? (jmxPrincipalClass = loadClass("javax.management.remote.JMXPrincipal")) : jmxPrincipalClass));
        
        // Both X500 and JMX principals have now been removed, so only principals from the callback
        // subject identify the caller.
        return s;
    }

	// cache for reflection
	static Class x500PrincipalClass;
	/**
	 * Lazily loaded principal classes shared by every instance.
	 */
	static Class jmxPrincipalClass;
	
	// Load a class by name, failing with NoClassDefFoundError if it is missing
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, so callers do not need to handle a checked
			// exception.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}

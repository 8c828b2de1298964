package com.sun.directory.common.ssl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Creates JNDI LDAP contexts bound as a given user over plain LDAP, LDAPS
 * or StartTLS, the last two checking the server certificate with a given
 * trust manager.
 */
public class LdapContextUtils {

    /**
     * Creates a context over plain LDAP.
     * @param ldapURL the URL of the server, e.g. ldap://host:389
     * @param dn the bind DN, or null to bind anonymously
     * @param pwd the bind password
     * @param timeout the connect timeout in milliseconds (0 for none)
     * @param env more environment properties, or null
     */
    public static InitialLdapContext createLdapContext(String ldapURL, String dn, String pwd,
                                                       int timeout, Hashtable env)
        throws NamingException {
        return new InitialLdapContext(makeEnv(ldapURL, dn, pwd, timeout, env), null);
    }

    /**
     * Creates a context over LDAPS.
     * @param trustManager checks the server certificate (null for the
     * default trust store of the JVM)
     */
    public static InitialLdapContext createLdapsContext(String ldapsURL, String dn, String pwd,
                                                        int timeout, Hashtable env,
                                                        TrustManager trustManager)
        throws NamingException {
        // JNDI loads the socket factory by class name and calls its static getDefault while
        // connecting. The factory for this trust manager is therefore handed over through a
        // thread-local set just before the context is built.
        Hashtable e = makeEnv(ldapsURL, dn, pwd, timeout, env);
        e.put("java.naming.ldap.factory.socket", TrustedSocketFactory.class.getName());
        TrustedSocketFactory.setCurrent(makeSocketFactory(trustManager));
        try {
            return new InitialLdapContext(e, null);
        } finally {
            // This is cleared whatever happens, so a later LDAPS context on this thread does not
            // pick up this trust manager. The factory already handed to the connection is
            // unaffected.
            TrustedSocketFactory.setCurrent(null);
        }
    }

    /**
     * Creates a context over plain LDAP, starts TLS on it, then binds.
     * @param trustManager checks the server certificate (null for the
     * default trust store of the JVM)
     * @param verifier checks the host name against the certificate (null
     * for the default check)
     */
    public static InitialLdapContext createStartTLSContext(String ldapURL, String dn, String pwd,
                                                           int timeout, Hashtable env,
                                                           TrustManager trustManager,
                                                           HostnameVerifier verifier)
        throws NamingException {
        // The connection is made without credentials, so any bind runs only after TLS is in place.
        InitialLdapContext ctx = createLdapContext(ldapURL, null, null, timeout, env);
        try {
            StartTlsResponse tls = (StartTlsResponse)ctx.extendedOperation(new StartTlsRequest());
            if (verifier != null) {
                tls.setHostnameVerifier(verifier);
            }
            tls.negotiate(makeSocketFactory(trustManager));
            // A null dn leaves the context anonymous, and a null pwd is sent as "".
            if (dn != null) {
                // the bind is done on the secured connection by the next operation
                ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
                ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
                ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, pwd == null ? "" : pwd);
                // "1.1" asks for no attributes. The read forces the bind now, so bad credentials
                // fail here and not on the caller's first operation.
                ctx.getAttributes("", new String[] {"1.1"});
            }
            return ctx;
        } catch (IOException x) {
            // The context is closed on any failure, so the caller never gets a half-open
            // connection. An IOException from negotiate is wrapped in a NamingException with the
            // IOException as root cause.
            ctx.close();
            NamingException nx = new NamingException("StartTLS failed: " + x.getMessage());
            nx.setRootCause(x);
            throw nx;
        } catch (NamingException x) {
            ctx.close();
            throw x;
        }
    }

    private static Hashtable makeEnv(String ldapURL, String dn, String pwd, int timeout,
                                     Hashtable env) {
        // The caller's table is cloned so it is never modified. The entries set below override any
        // the caller gave for the same keys.
        Hashtable e = (env == null) ? new Hashtable() : (Hashtable)env.clone();
        e.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        e.put(Context.PROVIDER_URL, ldapURL);
        // Zero or a negative value sets no connect timeout, so the provider's default applies.
        if (timeout > 0) {
            e.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(timeout));
        }
        if (dn != null) {
            e.put(Context.SECURITY_AUTHENTICATION, "simple");
            e.put(Context.SECURITY_PRINCIPAL, dn);
            e.put(Context.SECURITY_CREDENTIALS, pwd == null ? "" : pwd);
        }
        return e;
    }

    private static SSLSocketFactory makeSocketFactory(TrustManager trustManager)
        throws NamingException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null trust manager array makes JSSE use its default trust managers. Null key
            // managers mean no client certificate is offered.
            sslContext.init(null,
                            trustManager == null ? null : new TrustManager[] {trustManager},
                            null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException x) {
            NamingException nx = new NamingException("Cannot set up SSL: " + x.getMessage());
            nx.setRootCause(x);
            throw nx;
        }
    }
}

/*
 * Resolves the connection settings of a command-line subcommand: each comes from its option first,
 * then from the tool's defaults that subclasses supply through the abstract getters, and the
 * password may also come from a file or a prompt. performLdapConnection picks host, port and
 * protocol, opens the context through getLdapConnection, keeps it in _ldapConnection and turns
 * failures into exit codes 9 or 146. getLdapConnection() hands that context out, and
 * releaseLdapConnection closes and clears it. All output goes through displayMessage, which drops
 * verbose messages unless --verbose is set and sends error messages to System.err.
 */
package com.sun.directory.common_cfg;

import com.sun.directory.clip.FriendlySubcommand;
import com.sun.directory.clip.util.PasswordUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Subcommand of an LDAP command-line tool. It reads the connection options that LDAPClientMain
 * registers (--hostname, --port, --secure-port, --user-dn, --pwd-file, --unsecured, ...), falling
 * back on the defaults the tool gives, opens and releases the JNDI connection, and prints messages
 * according to --verbose.
 */
public abstract class LDAPClientClipSubcommand extends FriendlySubcommand {

    /**
     * Set only when performLdapConnection succeeds; it is null before that, after a failed attempt
     * and after releaseLdapConnection.
     */
    private LdapContext _ldapConnection = null;

    protected abstract String getDefaultHostName();

    protected abstract String getDefaultPortNumber();

    protected abstract String getDefaultBindDN();

    protected abstract String getDefaultBindPassword();

    /**
     * OR-ed with --unsecured in isUnsecuredConnectionRequired, so a true default cannot be turned
     * off from the command line.
     */
    protected abstract boolean getDefaultUnsecuredMode();

    /** "ldap", "ldaps" or "ldap-start-tls". */
    protected abstract String getDefaultLdapProtocol();

    protected abstract String getTrustStoreFilePath();

    // -- options

    /** The --hostname given, or null. */
    public String getHostName() {
        return getRegularOptionArg("--hostname");
    }

    /** The --port given, else the --secure-port given, else null. */
    public String getPortNumber() {
        // --port wins: with both --port 389 and --secure-port 636 given, this returns "389" and
        // --secure-port is not read.
        String port = getRegularOptionArg("--port");
        if (port == null) {
            port = getRegularOptionArg("--secure-port");
        }
        return port;
    }

    public String getBindDN() {
        String bindDN = getRegularOptionArg("--user-dn");
        if (bindDN == null) {
            bindDN = getDefaultBindDN();
        }
        return bindDN;
    }

    /**
     * The password of the --pwd-file file, else the tool's default one, else (interactive mode
     * only) the one the user types; null when none can be read.
     */
    public String getBindPassword() {
        try {
            String pwdFile = getRegularOptionArg("--pwd-file");
            if (pwdFile != null) {
                // When --pwd-file is given, neither the default nor the prompt is tried; an
                // unreadable file ends in the catch and gives null.
                return readPasswordInFile(pwdFile);
            }
            String password = getDefaultBindPassword();
            // The prompt is shown only when the tool has no default password and --no-inter is not
            // set; it names the DN from getBindDN().
            if (password == null && !isNonInteractiveRequested()) {
                password = PasswordUtils.getPassword(I18N.getString1("prompt-bind-password", getBindDN()));
            }
            return password;
        } catch (IOException ioe) {
            return null;
        }
    }

    protected String getCredentialsFile(String pwfProperty) {
        String pwdFile = getRegularOptionArg("--pwd-file");
        // The option takes precedence over the system property; with neither set, the result is
        // null.
        if (pwdFile == null && pwfProperty != null) {
            pwdFile = System.getProperty(pwfProperty);
        }
        return pwdFile;
    }

    public boolean isVerboseModeRequired() {
        return getBooleanOptionArg("--verbose");
    }

    public boolean isNonInteractiveRequested() {
        return getBooleanOptionArg("--no-inter");
    }

    public boolean isAcceptCertRequired() {
        return getBooleanOptionArg("--accept-cert");
    }

    public boolean isRejectCertRequired() {
        return getBooleanOptionArg("--reject-cert");
    }

    public boolean isLenientCheckRequired() {
        return getBooleanOptionArg("--lenient-check");
    }

    public boolean isUnsecuredConnectionRequired() {
        return getBooleanOptionArg("--unsecured") || getDefaultUnsecuredMode();
    }

    protected String guessHostNameToPerformConnection() {
        String host = getHostName();
        return (host == null) ? getDefaultHostName() : host;
    }

    protected String guessPortNumberToPerformConnection() {
        String port = getPortNumber();
        return (port == null) ? getDefaultPortNumber() : port;
    }

    /** The file named by the given system property, or null. */
    protected String getTrustStoreFilePath(String property) {
        return (property == null) ? null : System.getProperty(property);
    }

    /**
     * The password of the --pwd-file file, else of the file that the given system property names,
     * else (interactive mode only) the one the user types for bindDN; null when there is none.
     */
    protected String getDefaultBindPassword(String bindDN, String pwfProperty) {
        String pwdFile = getCredentialsFile(pwfProperty);
        try {
            // Unlike getBindPassword, this prompts only when a bind DN is known, and it never
            // consults getDefaultBindPassword().
            if (pwdFile != null) {
                return readPasswordInFile(pwdFile);
            }
            if (bindDN != null && !isNonInteractiveRequested()) {
                return PasswordUtils.getPassword(I18N.getString1("prompt-bind-password", bindDN));
            }
        } catch (IOException ioe) {
            // no password
        }
        return null;
    }

    /** The first line of the file. */
    public String readPasswordInFile(String fileName) throws FileNotFoundException, IOException {
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        try {
            // Only the first line is returned, without its line end; an empty file gives null,
            // which putCredentials treats as no password, so the bind is anonymous.
            return in.readLine();
        } finally {
            in.close();
        }
    }

    // -- connection

    /**
     * Connects to the server the options name; failures are reported here and give 9 (bad
     * credentials) or 146 (no connection).
     */
    protected int performLdapConnection() {
        String host = guessHostNameToPerformConnection();
        String port = guessPortNumberToPerformConnection();
        String protocol;
        // --unsecured or an unsecured default forces plain LDAP; otherwise giving only
        // --secure-port (e.g. --secure-port 636 without --port) selects LDAPS, and any other case
        // uses the tool's default protocol.
        if (isUnsecuredConnectionRequired()) {
            protocol = "ldap";
        } else if (getRegularOptionArg("--port") == null && getRegularOptionArg("--secure-port") != null) {
            protocol = "ldaps";
        } else {
            protocol = getDefaultLdapProtocol();
        }
        try {
            // getBindPassword runs before the connection is tried, so a prompt can appear even if
            // the server turns out to be unreachable.
            _ldapConnection = getLdapConnection(host, port, getBindDN(), getBindPassword(), protocol);
            return 0;
        } catch (AuthenticationException ae) {
            displayNonVerboseErrorMessage(I18N.getString1("error-invalid-credentials", host + ":" + port));
            return 9;
        } catch (Exception e) {
            displayNonVerboseErrorMessage(I18N.getString2("error-connection-failed", host + ":" + port,
                    String.valueOf(e.getMessage())));
            return 146;
        }
    }

    public LdapContext getLdapConnection() {
        return _ldapConnection;
    }

    public LdapContext getLdapConnection(String host, String port, String bindDN, String password,
            String protocol) throws IOException, GeneralSecurityException, NamingException {
        if (host.indexOf(':') != -1 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, (protocol.equals("ldaps") ? "ldaps://" : "ldap://") + host + ":" + port);
        env.put("java.naming.ldap.version", "3");
        if (protocol.equals("ldaps")) {
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            if (isAcceptCertRequired()) {
                env.put("java.naming.ldap.factory.socket", AcceptingSocketFactory.class.getName());
            }
        }
        // For ldap and ldaps the credentials go into the initial environment, so the bind happens
        // while the context is constructed and bad credentials surface as an exception there.
        if (!protocol.equals("ldap-start-tls")) {
            putCredentials(env, bindDN, password);
            return new InitialLdapContext(env, null);
        }
        // The environment holds no security entries at this point, so this first connection is
        // made without binding.
        LdapContext ctx = new InitialLdapContext(env, null);
        StartTlsResponse tls = (StartTlsResponse) ctx.extendedOperation(new StartTlsRequest());
        if (isAcceptCertRequired()) {
            tls.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        // The existing connection is upgraded in place; the credentials are added to the
        // environment only after this returns.
        tls.negotiate(getSocketFactory());
        Hashtable creds = new Hashtable();
        putCredentials(creds, bindDN, password);
        // The copied entries are either the three simple-bind entries or just authentication
        // "none".
        for (Object key : creds.keySet()) {
            ctx.addToEnvironment((String) key, creds.get(key));
        }
        // binds now, over the secured connection, so that bad credentials are reported here
        ctx.getAttributes("", new String[] {"1.1"});
        return ctx;
    }

    private void putCredentials(Hashtable env, String bindDN, String password) {
        // Both values are needed for a simple bind; a DN with a null password (e.g. from an empty
        // password file) falls back to an anonymous "none" bind.
        if (bindDN != null && password != null) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, bindDN);
            env.put(Context.SECURITY_CREDENTIALS, password);
        } else {
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
    }

    /** With --accept-cert any server certificate is taken; otherwise the JVM's trust store decides. */
    private SSLSocketFactory getSocketFactory() throws GeneralSecurityException {
        if (!isAcceptCertRequired()) {
            // Without --accept-cert, the default factory checks the server against the JVM's
            // configured trust store.
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        return AcceptingSocketFactory.getDefault();
    }

    /**
     * The factory of --accept-cert, which JNDI also loads by name for LDAPS: it takes any server
     * certificate, whatever host it names.
     */
    public static class AcceptingSocketFactory {
        public static SSLSocketFactory getDefault() throws GeneralSecurityException {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] { new X509ExtendedTrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkClientTrusted(X509Certificate[] chain, String authType, Socket s) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType, Socket s) {
                }

                public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine e) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine e) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            return sc.getSocketFactory();
        }
    }

    public void releaseLdapConnection() {
        // Closes the stored context, then clears the field so getLdapConnection() returns null;
        // calling this twice does nothing the second time, because a null context is skipped.
        releaseLdapConnection(_ldapConnection);
        _ldapConnection = null;
    }

    public void releaseLdapConnection(LdapContext ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (NamingException ne) {
                // the connection is gone either way
            }
        }
    }

    // -- messages: error ones go to System.err, verbose ones only with --verbose

    protected void displayMessage(Object msg, boolean error, boolean nonVerbose, boolean lineFeed) {
        // Messages with nonVerbose set are always printed; the others appear only when --verbose
        // is given.
        if (!nonVerbose && !isVerboseModeRequired()) {
            return;
        }
        java.io.PrintStream out = error ? System.err : System.out;
        if (lineFeed) {
            out.println(msg);
        } else {
            // Text without a line end is flushed at once so that it appears immediately rather
            // than staying buffered.
            out.print(msg);
            out.flush();
        }
    }

    public void displayNonVerboseMessage(Object msg) {
        displayMessage(msg, false, true, true);
    }

    public void displayVerboseMessage(Object msg) {
        displayMessage(msg, false, false, true);
    }

    public void displayNonVerboseErrorMessage(Object msg) {
        displayMessage(msg, true, true, true);
    }

    public void displayVerboseErrorMessage(Object msg) {
        displayMessage(msg, true, false, true);
    }
}

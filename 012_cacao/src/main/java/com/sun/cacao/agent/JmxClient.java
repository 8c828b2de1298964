package com.sun.cacao.agent;

import com.sun.cacao.agent.auth.UserMechanism;
import com.sun.cacao.agent.trust.impl.CacaoTrustManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Opens JMXMP connections to a container: TLS, the server being checked
 * against the truststore (com.sun.cacao.ssl.truststore.file), then
 * SASL/PLAIN with an authentication id and password (see Mechanism).
 */
public class JmxClient {

    public static final int DEFAULT_JMXMP_PORT = 11162;

    public static final String PORT_KEY = "com.sun.cacao.jmxmp.connector.port";

    public static final String TRUST_MANAGERS_KEY =
	"com.sun.cacao.ssl.trust.manager.array";

    private static Properties parameters = new Properties();

    private JmxClient() {
    }

    /**
     * Sets the parameters read when neither the environment map nor the
     * system properties hold a key (the container configuration).
     */
    public static void setParameters(Properties p) {
	parameters = p;
    }

    /**
     * @return the value of the key in the environment map, else in the
     *         system properties, else in the parameters; or null
     */
    public static String getStringParameter(Map env, String key) {
	if (env != null && env.get(key) != null) {
	    return env.get(key).toString();
	}
	String value = System.getProperty(key);
	return value != null ? value : parameters.getProperty(key);
    }

    /**
     * @return the connection settings holding for every connection to the
     *         given URL, or null
     */
    public static Map getDefaultConnectionEnv(JMXServiceURL serviceUrl) {
	return null;
    }

    /**
     * Connection with a SASL authentication id and password, as the
     * mechanism they name wants them.
     */
    public static JMXConnector getUnknownJmxClientConnection(String host,
	Map env, String saslid, String saslpass) throws IOException {
	return connect(host, env, saslid, saslpass);
    }

    /**
     * Connection as a user with a password, taking a role when one is named
     * (which the user mechanism of the container refuses).
     */
    public static JMXConnector getUnknownJmxClientConnection(String userName,
	String userPass, String roleName, String rolePass, String host, Map env)
	throws IOException {
	if (userName == null) {
	    throw new SecurityException("Missing user name");
	}
	String id = UserMechanism.encodeAuthenticationId(userName,
	    roleName == null ? "" : roleName);
	String pass = UserMechanism.encodePassword(userPass == null ? "" : userPass);
	if (rolePass != null) {
	    pass += "\u0001" + rolePass;
	}
	return connect(host, env, id, pass);
    }

    /**
     * Connection of a client known by its certificate: not offered.
     */
    public static JMXConnector getWellknownJmxClientConnection(String host,
	Map env, String saslid, String saslpass) throws IOException {
	throw new SecurityException("Well-known client connections are not"
	    + " offered; connect with a user and password");
    }

    /**
     * Connection of a client known by its certificate: not offered.
     */
    public static JMXConnector getWellknownJmxClientConnection(String host,
	Map env, String userName) throws IOException {
	throw new SecurityException("Well-known client connections are not"
	    + " offered; connect with a user and password");
    }

    private static JMXConnector connect(String host, Map env,
					final String user, final String pass)
	throws IOException {
	String port = getStringParameter(env, PORT_KEY);
	JMXServiceURL url = new JMXServiceURL("jmxmp", host,
	    port == null ? DEFAULT_JMXMP_PORT : Integer.parseInt(port));
	Map connectEnv = new HashMap();
	TrustManager[] tms = (env == null) ? null
	    : (TrustManager[]) env.get(TRUST_MANAGERS_KEY);
	try {
	    if (tms == null) {
		CacaoTrustManager tm = new CacaoTrustManager();
		tm.init();
		tms = new TrustManager[] { tm };
	    }
	    SSLContext context = SSLContext.getInstance("TLS");
	    context.init(null, tms, null);
	    connectEnv.put("jmx.remote.tls.socket.factory",
		context.getSocketFactory());
	} catch (GeneralSecurityException e) {
	    IOException ioe = new IOException("Cannot set up TLS: "
		+ e.getMessage());
	    ioe.initCause(e);
	    throw ioe;
	}
	connectEnv.put("jmx.remote.profiles", "TLS SASL/PLAIN");
	connectEnv.put("jmx.remote.sasl.callback.handler", new CallbackHandler() {
	    public void handle(Callback[] callbacks)
		throws UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
		    if (callbacks[i] instanceof NameCallback) {
			((NameCallback) callbacks[i]).setName(user);
		    } else if (callbacks[i] instanceof PasswordCallback) {
			((PasswordCallback) callbacks[i]).setPassword(
			    pass == null ? new char[0] : pass.toCharArray());
		    } else {
			throw new UnsupportedCallbackException(callbacks[i]);
		    }
		}
	    }
	});
	return JMXConnectorFactory.connect(url, connectEnv);
    }
}

package com.sun.cacao.agent;

import com.sun.cacao.agent.auth.UserMechanism;
import com.sun.cacao.agent.trust.impl.CacaoTrustManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Opens JMXMP connections to a container: TLS, the server being checked
 * against the truststore (com.sun.cacao.ssl.truststore.file) and a
 * well-known client showing the key of its key store, then SASL/PLAIN with
 * an authentication id and password (see Mechanism).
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
	return connect(host, env, saslid, saslpass, false);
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
	return connect(host, env, id, pass, false);
    }

    /**
     * Connection of a client known by the key of the key store it hands
     * (com.sun.cacao.ssl.keystore.file, its password in the first line of
     * com.sun.cacao.ssl.keystore.password.file, else
     * com.sun.cacao.ssl.keystore.password), with a SASL authentication id and
     * password.
     */
    public static JMXConnector getWellknownJmxClientConnection(String host,
	Map env, String saslid, String saslpass) throws IOException {
	return connect(host, env, saslid, saslpass, true);
    }

    /**
     * Connection of a client known by its key, in the name of a user of the
     * users file (com.sun.cacao.users.file) it shares with the container.
     */
    public static JMXConnector getWellknownJmxClientConnection(String host,
	Map env, String userName) throws IOException {
	if (userName == null) {
	    throw new SecurityException("Missing user name");
	}
	String pass = load(getStringParameter(env, "com.sun.cacao.users.file"))
	    .getProperty(userName);
	if (pass == null) {
	    throw new SecurityException("Unknown user " + userName);
	}
	return connect(host, env, UserMechanism.encodeAuthenticationId(userName),
	    UserMechanism.encodePassword(pass), true);
    }

    private static Properties load(String file) throws IOException {
	Properties p = new Properties();
	if (file == null) {
	    throw new IOException("No users file");
	}
	InputStream in = new FileInputStream(file);
	try {
	    p.load(in);
	} finally {
	    in.close();
	}
	return p;
    }

    /** The key managers of the key store named in env, or null. */
    private static KeyManager[] keyManagers(Map env)
	throws IOException, GeneralSecurityException {
	String file = getStringParameter(env, "com.sun.cacao.ssl.keystore.file");
	if (file == null) {
	    return null;
	}
	String passFile = getStringParameter(env,
	    "com.sun.cacao.ssl.keystore.password.file");
	String pass = getStringParameter(env, "com.sun.cacao.ssl.keystore.password");
	if (passFile != null) {
	    BufferedReader r = new BufferedReader(new FileReader(passFile));
	    try {
		pass = r.readLine();
	    } finally {
		r.close();
	    }
	}
	char[] password = (pass == null ? "" : pass.trim()).toCharArray();
	KeyStore ks = KeyStore.getInstance("JKS");
	InputStream in = new FileInputStream(file);
	try {
	    ks.load(in, password);
	} finally {
	    in.close();
	}
	KeyManagerFactory kmf = KeyManagerFactory.getInstance(
	    KeyManagerFactory.getDefaultAlgorithm());
	kmf.init(ks, password);
	return kmf.getKeyManagers();
    }

    private static JMXConnector connect(String host, Map env,
					final String user, final String pass,
					boolean wellknown)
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
	    context.init(wellknown ? keyManagers(env) : null, tms, null);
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

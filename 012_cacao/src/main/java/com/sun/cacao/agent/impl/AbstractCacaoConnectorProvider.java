/*
 * Builds a JMXConnector from a JMX service URL and an optional environment map. It first collects
 * eight named connection options into one map and then hands them to a subclass. Options come
 * first from the environment, either the standard credentials entry or keys prefixed
 * "com.sun.cacao.". Parameters given as ";key=value" in the URL path then overwrite them, and
 * JmxClient defaults fill only entries that are still null. fillConnectEnvMap adds entries to the
 * environment that is passed on, and the saslid option and the wellknown flag choose which of four
 * abstract connector factories to call.
 */
package com.sun.cacao.agent.impl;

import com.sun.cacao.agent.JmxClient;
import com.sun.cacao.agent.trust.impl.AnyServerX509TrustManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXProviderException;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.TrustManager;

public abstract class AbstractCacaoConnectorProvider
    implements JMXConnectorProvider {

    /**
     * Logger.
     */
    private static Logger logger =
	Logger.getLogger("com.sun.cacao.agent");

    /*
     * Some key names for the options the client can specify :
     */

    public static final String SASLID_KEY = "saslid";

    public static final String SASLPASS_KEY = "saslpass";

    /**
     * Read with Boolean.valueOf, so only a value equal to "true", ignoring case, selects the
     * well-known connectors; a missing value counts as false.
     */
    public static final String WELLKNOWN_KEY = "wellknown";

    /*
     * If set to "true" (or given in the URL without a value) then if we have
     * a problem with the SSL certificate (typically a self-signed one when
     * there is no CA server), the client just continues.
     */
    public static final String TRUSTSERVER_KEY = "trustserver";

    /*
     * username/userpass may also be given through the JMX credentials
     * of the environment map.
     */
    public static final String USERNAME_KEY = "username";

    public static final String USERPASS_KEY = "userpass";

    public static final String ROLENAME_KEY = "rolename";

    public static final String ROLEPASS_KEY = "rolepass";

    /**
     * Compares case-sensitively; it runs before the try block in newJMXConnector, so its
     * MalformedURLException reaches the caller unwrapped.
     */
    private void checkProtocolName(JMXServiceURL serviceUrl, String protocol)
	throws MalformedURLException {
	if (!serviceUrl.getProtocol().equals(protocol))
	    throw new MalformedURLException("Protocol not " + protocol + ": " +
		serviceUrl.getProtocol());
    }

    /**
     *  newJMXConnector default implementation
     */
    protected JMXConnector
	newJMXConnector(JMXServiceURL serviceUrl, String providerProtocol,
	String protocolName, Map env)
	    throws IOException {

	checkProtocolName(serviceUrl, providerProtocol);

	try {
	    // Preparing the map
	    Map keyMap = new HashMap();
	    String[] keys = new String[] {
		SASLID_KEY,
		SASLPASS_KEY,
		WELLKNOWN_KEY,
		TRUSTSERVER_KEY,
		USERNAME_KEY,
		USERPASS_KEY,
		ROLENAME_KEY,
		ROLEPASS_KEY,
	    };

	    // Seeding each accepted key with null makes containsKey act as a whitelist, so environment
	    // and URL entries with any other name are dropped.
	    for (int i = 0; i < keys.length; i++) {
		keyMap.put(keys[i], null);
	    }

	    if (env != null) {
		Iterator ite = env.keySet().iterator();
		// Length of the prefix, 14, so a key such as "com.sun.cacao.saslid" becomes "saslid".
		int baselen = "com.sun.cacao.".length();
		while (ite.hasNext()) {
		    String key = (String) ite.next();
		    if (key.equals(JMXConnector.CREDENTIALS)) {
			// Need to check its a String[]
			Object creds =  env.get(key);

			// A missing, non-String[] or wrong-length value raises SecurityException, which the
			// catch below turns into JMXProviderException; index 0 is the user name and index 1
			// the password.
			if ((creds == null) ||
			    (!(creds instanceof String[])) ||
			    (((String[]) creds).length != 2))
			    throw new
				SecurityException("Invalid JMX credentials");
			else {
			    // JMX credentials set by user environment map
			    String[] vals = (String[]) env.get(key);
			    keyMap.put(USERNAME_KEY, vals[0]);
			    keyMap.put(USERPASS_KEY, vals[1]);
			}
		    } else if (key.startsWith("com.sun.cacao.") &&
			       key.length() > baselen) {
			String url_key = key.substring(baselen);
			if (keyMap.containsKey(url_key)) {
			    keyMap.put(url_key, env.get(key));
			}
		    }
		}
	    }

	    // Parameters follow the first ';' in the path. For "/;saslid=a;trustserver" the loop reads
	    // "saslid=a" and then "trustserver", giving saslid "a" and trustserver "true". Keys and
	    // values are URL-decoded as UTF-8, and values found here replace those from the
	    // environment.
	    String urlPath = serviceUrl.getURLPath();
	    int firstIndex = urlPath.indexOf(";");
	    if (firstIndex != -1) {
		int startIndex = firstIndex;
		int nextIndex = urlPath.indexOf(";", startIndex + 1);
		if (nextIndex == -1) {
		    nextIndex = urlPath.length();
		}

		while (true) {
		    String param = urlPath.substring(startIndex + 1, nextIndex);
		    int endOfKey = param.indexOf("=");
		    String key;
		    String value;
		    if (endOfKey != -1) {
			key = URLDecoder.decode(param.substring(0, endOfKey),
			    "UTF-8");
			value = URLDecoder.decode(param.substring(endOfKey + 1),
			    "UTF-8");
		    } else {
			// A bare key with no '=' is taken as the flag value "true".
			key = param;
			value = "true";
		    }

		    if (keyMap.containsKey(key)) {
			keyMap.put(key, value);
		    }
		    // nextIndex equals the path length only for the last parameter, so the loop ends once
		    // that parameter is handled.
		    if (nextIndex == urlPath.length()) {
			break;
		    }
		    startIndex = nextIndex;
		    nextIndex = urlPath.indexOf(";", nextIndex + 1);
		    if (nextIndex == -1) {
			nextIndex = urlPath.length();
		    }
		}
	    }

	    // Runs after the environment and the URL, so defaults never override an option that was
	    // given explicitly.
	    addDefaultConnectionEnv(serviceUrl, keyMap);

	    boolean wellknown = Boolean.valueOf(
		(String) keyMap.get(WELLKNOWN_KEY)).booleanValue();

	    // When the caller passes a map, fillConnectEnvMap adds entries to that same map, and it is
	    // the one handed to the connector.
	    if (env == null) {
		env = new HashMap();
	    }
	    // Preparing the environment map for the connection
	    fillConnectEnvMap(env, serviceUrl, keyMap);

	    String saslid = ((String) keyMap.get(SASLID_KEY));

	    // A SASL id takes priority over user name credentials, and its password may be null.
	    if (saslid != null) {
		String saslpass = ((String) keyMap.get(SASLPASS_KEY));
		if (wellknown) {
		    return getWellknownJmxClientConnector(serviceUrl.getHost(),
			env, saslid, saslpass);
		} else {
		    return getUnknownJmxClientConnector(serviceUrl.getHost(),
			env, saslid, saslpass);
		}
	    } else {
		String userName = (String) keyMap.get(USERNAME_KEY);
		// For well-known connections only the user name is passed; userpass, rolename and rolepass
		// are not used.
		if (wellknown) {
		    return getWellknownJmxClientConnector(serviceUrl.getHost(),
			env, userName);
		} else {
		    String userPass = (String) keyMap.get(USERPASS_KEY);
		    String roleName = (String) keyMap.get(ROLENAME_KEY);
		    String rolePass = (String) keyMap.get(ROLEPASS_KEY);
		    return getUnknownJmxClientConnector(serviceUrl.getHost(),
			env, userName, userPass, roleName, rolePass);
		}
	    }
	} catch (Exception e) {
	    logger.log(Level.FINE, protocolName + " provider exception", e);
	    throw new JMXProviderException(e.getMessage(), e);
	}
    }

    /**
     * Merges the defaults JmxClient returns for this URL; a null result leaves keyMap unchanged.
     */
    private void addDefaultConnectionEnv(
	JMXServiceURL serviceUrl, Map keyMap) {
	Map defaultEnvMap = JmxClient.getDefaultConnectionEnv(serviceUrl);
	if (defaultEnvMap == null) {
	    return;
	}
	int baselen = "com.sun.cacao.".length();
	Iterator it = defaultEnvMap.keySet().iterator();
	while (it.hasNext()) {
	    String key = (String) it.next();
	    if (key.startsWith("com.sun.cacao.") && key.length() > baselen) {
		String simpleKey = key.substring(baselen);
		// Fills only entries that are null or absent, so a prefixed default key outside the eight
		// accepted names is also added here.
		if (keyMap.get(simpleKey) == null) {
		    keyMap.put(simpleKey, defaultEnvMap.get(key));
		}
	    }
	}
    }

    /**
     * When trustserver is "true", the connect environment gets an array holding one
     * AnyServerX509TrustManager under com.sun.cacao.ssl.trust.manager.array.
     * CacaoJmxConnectorProvider overrides this method and calls it first.
     */
    protected void fillConnectEnvMap(Map connectEnvMap,
	JMXServiceURL serviceUrl, Map keyMap) {

	final boolean trustserver = Boolean.valueOf(
	    (String) keyMap.get(TRUSTSERVER_KEY)).booleanValue();

	if (trustserver) {
	    // Putting the specific X509TrustManager to trust any server cert
	    connectEnvMap.put("com.sun.cacao.ssl.trust.manager.array",
		new TrustManager[] {new AnyServerX509TrustManager()});
	}
    }

    /**
     * Each factory below receives the URL host and the prepared environment; newJMXConnector
     * chooses which one to call.
     */
    protected abstract JMXConnector getWellknownJmxClientConnector(
	String host, Map connectEnvMap, String saslid, String saslpass)
	    throws IOException;

    protected abstract JMXConnector getWellknownJmxClientConnector(
	String host, Map connectEnvMap, String userName)
	    throws IOException;

    protected abstract JMXConnector getUnknownJmxClientConnector(
	String host, Map connectEnvMap, String saslid, String saslpass)
	    throws IOException;

    protected abstract JMXConnector getUnknownJmxClientConnector(
	String host, Map connectEnvMap, String userName, String userPass,
	String roleName, String rolePass)
	    throws IOException;
}

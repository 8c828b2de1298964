/*
 * Opens JNDI directory contexts to servers and keeps one shared open context per connection type
 * and URL so that later calls can reuse it. The bind credentials come from system properties when
 * those are set; otherwise they come from the setters, and changing them empties the pool. The
 * public getDirContext for a server entry picks the connection types to try from the entry's ADS
 * data, then falls back from one to the next. It passes each attempt to the private getDirContext,
 * which pings a pooled context and replaces it if it is dead. Callers hand contexts back through
 * releaseDirContext. All pool reads and writes synchronize on the pool map.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.common.ssl.LdapContextUtils;
import com.sun.directory.common.ssl.SingleCertificateTrustManager;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Creates, caches/pools and releases the DirContexts used in DCC.
 */
public class DirContextCache {
  /**
   * Bind DN and password used by the entry points that take a ServerCacheEntry alone. When the
   * override system properties are set, they are fixed to those values.
   */
  String _adminDN;
  String _adminPassword;
  /**
   * Starts at DEFAULT_TIME_OUT (4000) and is passed to LdapContextUtils for every context that the
   * private getDirContext creates.
   */
  int _connectTimeout;


  ADSCache                _adsCache;
  boolean                 _poolingEnabled;
  Map                     _contextPoolMap;
  static final public int DEFAULT_TIME_OUT           = 4000;
  /**
   * The private getDirContext uses these to choose plain LDAP, StartTLS over a plain URL, or
   * LDAPS. They also form the first part of each pool key.
   */
  public static final int LDAP_CONTEXT               = 1;
  public static final int STLS_CONTEXT               = 2;
  public static final int LDAPS_CONTEXT              = 3;
  static final String     ENV_NO_LDAP_POOLING        = "NO_LDAP_POOLING";
  static final String     JAVA_PROPERTY_NO_LDAP_POOLING        =
      "sun.directory.dccmon.no.pooling";
  private static String   overrideAdminDn            = null;
  private static String   overrideAdminPassword      = null;
  
  static {
    // The password property is read only when the DN property is set. Once set, both fix the
    // credentials for every instance, and setAdminDN and setAdminPassword then ignore their
    // arguments.
    overrideAdminDn = System.getProperty("sun.directory.dcc.admin.dn");
    if (overrideAdminDn != null) {
      overrideAdminPassword = System.getProperty("sun.directory.dcc.admin.password");
    }
  }
  
  public DirContextCache(ADSCache adsCache) {
    _adminDN = overrideAdminDn;
    _adminPassword = overrideAdminPassword;
    _connectTimeout = DEFAULT_TIME_OUT;
    _poolingEnabled = true;
    _contextPoolMap = new HashMap();
    _adsCache = adsCache;

    if (System.getProperty(JAVA_PROPERTY_NO_LDAP_POOLING) != null) {
      _poolingEnabled = false;
      System.out.println("Connection pooling disabled");
    }
  };

  public void setAdminDN(String dn) {
    // Clearing the pool makes the next pooled call open a new context bound with the new DN
    // instead of reusing one bound with the old DN.
    if (!credentialsOverridden()) {
      _adminDN = dn;
      synchronized (_contextPoolMap) {
        _contextPoolMap.clear();
      }
    }
  }

  public void setAdminPassword(String password) {
    if (!credentialsOverridden()) {
      _adminPassword = password;
      synchronized (_contextPoolMap) {
        _contextPoolMap.clear();
      }
    }
  }

  public void setConnectTimeout(int timeout) {
    _connectTimeout = timeout;
  }

  public ADSCache getADSCache() {
    return _adsCache;
  }

  public static DirContext createNonSecureDirContext(
      String ldapURL,
      String dn,
      String pwd,
      int connectionTimeout) throws NamingException {
    Hashtable env = new Hashtable();
    // JNDI follows referrals returned by the server automatically; every context built in this
    // class sets this.
    env.put(Context.REFERRAL, "follow");
    DirContext result;
    result = LdapContextUtils.createLdapContext(ldapURL, dn, pwd, 
                                                connectionTimeout, env);
    return result;
  }

  /**
   * Trusts only the given certificate, or uses no trust manager if it is null.
   */
  public DirContext createSecureDirContext(
      String ldapsURL,
      String dn,
      String pwd,
      int connectionTimeout,
      X509Certificate certificate) throws NamingException {
    Hashtable env = new Hashtable();
    env.put(Context.REFERRAL, "follow");
    SingleCertificateTrustManager tm;
    if (certificate == null) {
      tm = null;
    } else {
      try {
        tm = new SingleCertificateTrustManager(certificate);
      } catch (GeneralSecurityException x) {
        // The security failure is wrapped as an AuthenticationException, with the original as its
        // cause, so callers only have to handle NamingException.
        AuthenticationException xx =
            new AuthenticationException("Failed to create trust manager with single certificate");
        xx.initCause(x);
        throw xx;
      }
    }
    return LdapContextUtils.createLdapsContext(ldapsURL, dn, pwd, 
                                               connectionTimeout, env, tm);
  }


  public DirContext createDirContext(
      String ldapURL,
      String dn,
      String pwd,
      int connectionTimeout) throws NamingException {
    Hashtable env = new Hashtable();
    env.put(Context.REFERRAL, "follow");
    DirContext result;
    if (ldapURL.startsWith("ldaps")) {
      result = LdapContextUtils.createLdapsContext(ldapURL, dn, pwd, 
                                                   connectionTimeout, env,
                                                   _adsCache.getServerTrustManager());
    } else {
      result = LdapContextUtils.createLdapContext(ldapURL, dn, pwd, 
                                                  connectionTimeout, env);
    }
    return result;
  }

  public String getAdminDN() {
    return _adminDN;
  }

  public String getAdminPassword() {
    return _adminPassword;
  }

  public int getConnectTimeout() {
    return _connectTimeout;
  }

  /**
   * Returns the pooled context for the URL and type if it still answers,
   * otherwise creates a new one (and pools it when doCache is set).
   */
  private DirContext
    getDirContext(String ldapURL, int ctxType, String dn, String pw,
              boolean doCache) throws NamingException {
    String poolKey = ctxType + "/" + ldapURL;
    DirContext result;
    synchronized (_contextPoolMap) {
      // With doCache false, the pool is neither read nor written, so the caller gets a new context
      // of its own.
      if (doCache) {
        result = (DirContext) _contextPoolMap.get(poolKey);
      } else {
        result = null;
      }
    }
    if (result != null) {
      synchronized (result) {
        // Verify that dir context is still connected
        try {
          // A failed ping closes the context. It is removed from the pool only if the key still
          // maps to this same object, since another thread may already have replaced it. Then a
          // new context is created below.
          pingDirContext(result);
        }
        catch (NamingException x) {
          try {
            result.close();
          } catch (NamingException xx) {}
          synchronized (_contextPoolMap) {
            if (_contextPoolMap.get(poolKey) == result)
                      _contextPoolMap.remove(poolKey);
            result = null;
          }
        }
      }
    }
    if (result == null) {
      Hashtable env = new Hashtable();
      env.put(Context.REFERRAL, "follow");
      // Any ctxType other than the three constants throws IllegalArgumentException before a
      // context is created.
      switch (ctxType) {
      case LDAP_CONTEXT:
        result = LdapContextUtils.createLdapContext(ldapURL, dn, pw, _connectTimeout, env);
        break;
      case STLS_CONTEXT:
        result = LdapContextUtils.createStartTLSContext(ldapURL, dn, pw, _connectTimeout, env,
                _adsCache.getServerTrustManager(), 
                _adsCache.getHostnameVerifier());
        break;
      case LDAPS_CONTEXT:
        result = LdapContextUtils.createLdapsContext(ldapURL, dn, pw, _connectTimeout, env,
                _adsCache.getServerTrustManager());
        break;
      default:
        throw new IllegalArgumentException("Invalid ctxType " + ctxType);
      }
      if (doCache) {
        synchronized (_contextPoolMap) {
          // If another thread pooled a context for this key in the meantime, that one stays. This
          // one is returned unpooled, so releaseDirContext will close it.
          if (_contextPoolMap.get(poolKey) == null) {
            _contextPoolMap.put(poolKey, result);
          }
        }
      }
    }
    return result;
  }

  public DirContext getDirContext(ServerCacheEntry entry) throws NamingException {
    return getDirContext(entry, getAdminDN(), getAdminPassword(), true);
  }

  public DirContext createDirContext(ServerCacheEntry entry) throws NamingException {
    return getDirContext(entry, getAdminDN(), getAdminPassword(), false);
  }

  public DirContext
    getDirContext(ServerCacheEntry entry, String dn, String pw,
                  boolean doCache) throws NamingException {
    DirContext          result   = null;
    ADSServerCacheEntry adsEntry = entry.getADSEntry();
    NamingException     x0       = null;
    // Without ADS data, only plain LDAP on the discovered URL is tried. With ADS data, the order
    // is StartTLS on the non-secure URL, then plain LDAP on it, then LDAPS on the secure URL, and
    // the first success stops the chain.
    if (adsEntry == null) {
      try {
        result = getDirContext(entry.getDiscoveredURL(), LDAP_CONTEXT, dn, pw, doCache);
      } catch (NamingException x) {
        x0 = x;
      }
    } else {
      if (adsEntry.getNonSecureURL() != null) {
        try {
          result = getDirContext(adsEntry.getNonSecureURL(), STLS_CONTEXT, dn, pw, doCache);
        } catch (NamingException x) {
          x0 = x;
        }
      }
      if (result == null && adsEntry.getNonSecureURL()!= null) {
        try {
          result = getDirContext(adsEntry.getNonSecureURL(), LDAP_CONTEXT, dn, pw, doCache);
        } catch (NamingException x) {
          // The first failure is kept, so if every attempt fails, the StartTLS error is the one
          // thrown.
          x0 = (x0 != null) ? x0 : x;
        }
      }
      if (result == null && adsEntry.getSecureURL()!= null) {
        try {
          result = getDirContext(adsEntry.getSecureURL(), LDAPS_CONTEXT, dn, pw, doCache);
        } catch (NamingException x) {
          x0 = (x0 != null) ? x0 : x;
        }
      }
      // x0 is null here either after a success or when the ADS entry lists neither URL. The
      // message is thrown only in the second case, because result is then null.
      if (x0 == null) {
        String hostname = (String)adsEntry.getProperties().get("hostname");
        x0 = new NamingException("No ports found in ADS for " + hostname);
      }
    }
    if (result == null)
        throw x0;
    return result;
  }

  /**
   * dirContext is not put back in the pool but if it belongs to
   * the pool, it's not closed
   */
  public void releaseDirContext(DirContext ctx) {
    try {
      synchronized (_contextPoolMap) {
        // A context that is in the pool stays open for other callers. Only an unpooled one, such
        // as from createDirContext(entry) or one that lost the race to be pooled, is closed.
        if (!_contextPoolMap.containsValue(ctx)) {
          ctx.close();
        }
      }
    } catch (NamingException x) {
      x.printStackTrace();
    }
  }

  /**
   * Release context that we suspect to have a problem.
   */
  public void notifySuspectDirContext(DirContext ctx) {
    if (ctx != null) {
      try {
        // The value read from the context's environment under PROVIDER_URL is used as the key to
        // remove.
        Object ldapURL = ctx.getEnvironment().get(Context.PROVIDER_URL);
        synchronized (_contextPoolMap) {
          _contextPoolMap.remove(ldapURL);
        }
      } catch (NamingException xx) {
        xx.printStackTrace();
      }
    }
  }

  public void empty() {
    Map pool;
    synchronized (_contextPoolMap) {
      // The map is swapped under the lock and the old contexts are closed outside it, so other
      // threads are not held up by slow closes. Close failures are ignored.
      pool = _contextPoolMap;
      _contextPoolMap = new HashMap();
    }
    for (Iterator it = pool.values().iterator(); it.hasNext();) {
      Context ctx = (Context) it.next();
      try {
        ctx.close();
      } catch (NamingException x) {}
    }
  }
  
  private boolean credentialsOverridden() {
    return (overrideAdminDn != null);
  }
  
  private void pingDirContext(DirContext ctx) throws NamingException {
    // Runs a base-object search of the root entry ("") that asks for no attributes. A broken
    // connection surfaces as a NamingException for the caller to handle.
    SearchControls sc = new SearchControls(SearchControls.OBJECT_SCOPE,
        0, 0, new String[] {}, false, false);
    ctx.search("", "objectclass=*", sc);
  }
}

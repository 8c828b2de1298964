/*
 * Abstract base of server cache entries. A server is known either through its ADS entry, giving
 * registered and secure URLs, or through a discovered LDAP URL; getConfigURL prefers the
 * registered one, and the host:port string is cut from it. Load failures pass through
 * reportException, which turns them into a ServerCacheException kept as the last load exception
 * and flags the directory context as suspect on communication errors. loadSchema fetches the
 * schema through the topology cache's DirContextCache, and getVersionNumber is left to subclasses.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.InterruptedNamingException;
import javax.naming.directory.DirContext;

abstract class ServerCacheEntryImpl implements ServerCacheEntry {
  
  ADSServerCacheEntry _adsEntry;
  TopologyCache _topoCache;
  String _discoveredURL;
  ServerCacheException _lastLoadException;
  Map _properties;
  boolean _completelyLoaded;
  
  LDAPSchema _schema;
  boolean _schemaLoaded;
  
  /**
   * Built from an ADS entry, the discovered URL stays null, so URLs come only from the ADS entry.
   */
  ServerCacheEntryImpl(ADSServerCacheEntry adsEntry, TopologyCache topoCache) {
    _properties = new HashMap();
    _adsEntry = adsEntry;
    _topoCache = topoCache;
  }
  ServerCacheEntryImpl(String ldapURL, TopologyCache topoCache) {
    _properties = new HashMap();
    _topoCache = topoCache;
    _discoveredURL = ldapURL;
  }
  ServerCacheEntryImpl(String host, int port, TopologyCache topoCache) {
    this("ldap://"+host+":"+port, topoCache);
  }
  public String getRegisteredURL() {
    String result;
    
    if (_adsEntry != null) {
      
      result = getADSEntry().getURL();
    } else {
      result = null;
    }
    return result;
  }
  
  public String getSecureRegisteredURL() {
    String result;
    
    if (_adsEntry != null) {
      result = getADSEntry().getSecureURL();
      
    } else {
      result = null;
    }
    return result;
  }
  
  public String getDiscoveredURL() {
    return _discoveredURL;
  }
  public String getConfigURL() {
    String result = getRegisteredURL();
    
    if (result == null) {
      result = getDiscoveredURL();
      
    }
    return result;
  }
  
  /**
   * Unlike getConfigURL, this has no fallback to the discovered URL and returns null without an
   * ADS entry.
   */
  public String getSecureConfigURL() {
    String result = null;
    
    if (_adsEntry != null) {
      result = getADSEntry().getSecureURL();
      
    }
    return result;
  }
  
  /**
   * url must not be null. A URL that is null on this entry never matches.
   */
  public boolean matchesURL(String url) {    
    return (url.equals(getRegisteredURL()) || url.equals(getSecureRegisteredURL()) || url.equals(getDiscoveredURL()));
  }
  
  public ADSServerCacheEntry getADSEntry() {
    return _adsEntry;
    
  }
  public ServerCacheException getLastLoadException() {
    return _lastLoadException;
  }
  public Map getProperties() {
    return _properties;
  }
  /**
   * A config URL without "://" makes getHostAndPortString throw, and that failure is rethrown here
   * as an IllegalStateException.
   */
  public String getHostnameAndPort() {
    
    String configURL = getConfigURL();
    String result;
    
    try {
      result = getHostAndPortString(configURL);
    } catch(MalformedURLException x) {
      throw new IllegalStateException("Cannot create URL from "+configURL);
    }
    return result;
  }
  public boolean isCompletelyLoaded() {
    return _completelyLoaded;
  }
  /**
   * Only sets the flag in this class.
   */
  public void loadCompletely() {
    _completelyLoaded = true;
    
  }
  
  public String toString() {
    return "server "+getHostnameAndPort();
  }
  void setLastLoadException(ServerCacheException x) {
    _lastLoadException = x;
  }
  
  /**
   * Rethrows x so that the catch clauses sort it by type. The specific naming and SLAPY exceptions
   * are listed before Exception, which catches everything else as an unexpected failure. Only
   * CommunicationException marks the context suspect. When a recursive call handles a wrapped
   * exception, that call does its own notification.
   */
  void reportException(Exception x, DirContext dirCtx, DirContextCache dirCtxCache) {
    
    boolean dirCtxIsSuspect = false;
    
    try {
      throw x;
    } catch (CommunicationException xx) {
      _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_SERVER_UNREACHABLE, xx);
      dirCtxIsSuspect = true;
    } catch (AuthenticationException xx) {
      
      _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_AUTHENTICATION_FAILURE, xx);
    } catch (InterruptedNamingException xx) {
      
      _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_SERVER_TIMEOUT, xx);
    }
    catch(ServerConfigException xx) {
      
      _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_SERVER_INCOMPATIBLE, xx);
    }
    catch (SlapyException xx) {
      switch(xx.getExceptionId()) {
        // Recurses on the wrapped exception, which picks the code and whether the context is
        // suspect from that exception instead; without one it is reported as it is.
        case 8 :
          // report the exception wrapped by the failed connection
          if (xx.getAssociatedException() != null) {
            reportException(xx.getAssociatedException(), dirCtx, dirCtxCache);
            break;
          }
        default :          
          _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_UNEXPECTED_FAILURE, xx);
          break;
      }
    }
    catch (VersionException ve) {
      
      _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_SERVER_INCOMPATIBLE, ve);
    }
    catch (Exception xx) {      
      _lastLoadException = new ServerCacheException(ServerCacheException.ERROR_UNEXPECTED_FAILURE, xx);
    }
    
    // The cache is told about the suspect context only when both the context and the cache were
    // supplied.
    if ((dirCtxIsSuspect) && (dirCtx != null) && (dirCtxCache != null)) {
      
      dirCtxCache.notifySuspectDirContext(dirCtx);
      
    }
  }
  
  public static String getHostAndPortString(String urlString) throws MalformedURLException {
    
    String hostAndPort = null;
    int colonPos = urlString.indexOf("://");
    
    if (colonPos < 0) {
      throw new MalformedURLException("Unable to determine the protocol for the URL \""+urlString+"\"");
    } else {
      int slashPos = urlString.indexOf('/',colonPos+3);
      if (slashPos < 0) {
        slashPos = urlString.length();
      }
      hostAndPort = urlString.substring(colonPos+3,slashPos);
    }
    
    return hostAndPort;
  }
  
  /**
   * Connects with the admin DN and password from the DirContextCache. On any failure the exception
   * is recorded and the schema is set to null. The schema context is closed whether the fetch
   * worked or not.
   */
  public void loadSchema() {
    DirContextCache dirCtxCache = _topoCache.getDirContextCache();
    DirContext dc = null;
    DirContext schemaCtx = null;
    
    try {
      dc = dirCtxCache.getDirContext(this, dirCtxCache.getAdminDN(), dirCtxCache.getAdminPassword(), false);
      schemaCtx = dc.getSchema("");
      _schema = new LDAPSchema();
      _schema.fetchSchema(schemaCtx);
      
    }
    catch(Exception x) {
      reportException(x,dc,dirCtxCache);
      _schema = null;
    }
    if (schemaCtx != null) {
      try {
        schemaCtx.close();
      } catch(Exception ne) {}
    }
    // Set even after a failure, so isSchemaLoaded means that a load was attempted, and getSchema
    // may still return null.
    _schemaLoaded = true;
  }
  
  public boolean isSchemaLoaded() {
    return _schemaLoaded;
  }
  public LDAPSchema getSchema() {
    return _schema;
  }
  
  /**
   * True only when the version string starts with "6.". A null version gives false.
   */
  public boolean is6xRelease() {
    
    String versionNumber = getVersionNumber();
    
    if (versionNumber == null) {
      return false;
    } else if (versionNumber.startsWith("6.")) {
      return true;
    } else {
      return false;
    }
  }
}

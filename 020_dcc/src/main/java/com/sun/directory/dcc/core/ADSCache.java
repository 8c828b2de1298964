/*
 * Keeps an in-memory copy of four registries read from the ADS through ADSContext: servers, server
 * groups, nquick entries and administrators. It also builds two trust managers from the X.509
 * certificates stored on server and nquick entries. load() clears and refills every set, then
 * builds both key stores from the refilled sets. Load errors are kept for lastLoadException()
 * rather than thrown. createEntry and createNquickEntry only add to the same in-memory sets that
 * the getters return.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

public class ADSCache
{
    /**
     * The directory context handed to each ADSContext that load() creates, and returned unchanged
     * by getADSDirContext().
     */
    DirContext _adsDirCtx;

    /**
     * Null before the first load and after a load that completes; otherwise it holds the wrapped
     * failure of the most recent load.
     */
    ADSCacheException _lastLoadException;
    /**
     * Each set holds entry objects built from one property map per registry entry. The getters
     * return these live sets, so callers see later loads and additions.
     */
    HashSet _serverEntries = new HashSet();
    HashSet _serverGroupEntries = new HashSet();
    Set _administratorEntries = new HashSet();
    HashSet _nquickEntries = new HashSet();
    
    KeyStoreTrustManager _serverTrustManager;    // used for key store and server-to-server certif
    KeyStoreTrustManager _nquickTrustManager;

    public
    ADSCache(DirContext adsDirCtx)
    {
        _adsDirCtx = adsDirCtx;
    }

    public void
    load()
    {
        // The sets are cleared before reading, so a load that fails partway keeps only what was
        // read before the failure, not the earlier contents.
        _serverEntries.clear();
        _serverGroupEntries.clear();
        _nquickEntries.clear();
        _administratorEntries.clear();

        try {
            ADSContext adsCtx = new ADSContext(_adsDirCtx);

            Set serverSet = adsCtx.readServerRegistry();
            for (Iterator it = serverSet.iterator(); it.hasNext(); ) {
                Map serverProperties = (Map) it.next();
                _serverEntries.add(new ADSServerCacheEntryImpl(serverProperties));
            }

            Set serverGroupSet = adsCtx.readServerGroupRegistry();
            for (Iterator it = serverGroupSet.iterator(); it.hasNext(); ) {
                Map serverGroupProperties = (Map) it.next();
                _serverGroupEntries.add(new ServerGroupCacheEntryImpl(serverGroupProperties));
            }

            Set nquickSet = adsCtx.readNquickRegistry();
            for (Iterator it = nquickSet.iterator(); it.hasNext(); ) {
                Map nquickProperties = (Map) it.next();
                _nquickEntries.add(new ADSNquickCacheEntryImpl(nquickProperties));
            }

            Set administratorSet = adsCtx.readAdministratorRegistry();
            for (Iterator it = administratorSet.iterator(); it.hasNext(); ) {
                Map administratorProperties = (Map) it.next();
                _administratorEntries.add(new AdministratorCacheEntryImpl(administratorProperties));
            }

            // The key stores are built only after the server and nquick sets are filled, because
            // the construct methods iterate those sets. If a failure happens earlier, the trust
            // managers from the previous load, or null, stay in place.
            _serverTrustManager = new KeyStoreTrustManager(constructServerKeyStore());
            _nquickTrustManager = new KeyStoreTrustManager(constructNquickKeyStore());

            // Reached only when every registry read and both key stores succeeded.
            _lastLoadException = null;
        } catch (ADSContextException x) {
            // All three failure types are wrapped the same way, so load() itself never throws a
            // checked exception; callers must check lastLoadException().
            _lastLoadException = new ADSCacheException(x);
        } catch (GeneralSecurityException x) {
            _lastLoadException = new ADSCacheException(x);
        } catch (IOException x) {
            _lastLoadException = new ADSCacheException(x);
        }
    }

    public ADSCacheException
    lastLoadException()
    {
        return _lastLoadException;
    }

    public Set
    getAllServerEntries()
    {
        return _serverEntries;
    }

    public Set
    getAllServerGroupEntries()
    {
        return _serverGroupEntries;
    }

    public Set
    getAllNquickEntries()
    {
        return _nquickEntries;
    }

    public Set
    getAllAdministratorEntries()
    {
        return _administratorEntries;
    }

    public X509TrustManager
    getServerTrustManager()
    {
        return _serverTrustManager;
    }

    public X509TrustManager
    getNquickTrustManager()
    {
        return _nquickTrustManager;
    }

    public KeyStore
    getTrustStore()
    {
        // Uses the key store of the nquick trust manager, so it holds the nquick certificates
        // under hostname:port aliases. It needs a load that got as far as building the trust
        // managers.
        return _nquickTrustManager.getKeyStore();
    }

    public HostnameVerifier getHostnameVerifier()
    {
        // for now, use null
        // if we ever use CACert as global, will have to implement one
        return null;
    }


    public void
    modifyNquickEntry(ADSNquickCacheEntry entry, Map properties)
        throws ADSCacheException
    {
        // TODO
    }

    public ADSNquickCacheEntry
    createNquickEntry(Map properties)
        throws ADSCacheException
    {
        ADSNquickCacheEntryImpl newEntry = new ADSNquickCacheEntryImpl(properties);

        // The set decides what counts as a duplicate by its element equality. On a duplicate the
        // entry is not added and an ADSCacheException with no embedded exception is thrown.
        if (!_nquickEntries.add(newEntry))
            throw new ADSCacheException(null);
        else
            return newEntry;
    }

    public void
    deleteNquickEntry(ADSNquickCacheEntry entry)
        throws ADSCacheException
    {
        // TODO
    }


    public void
    modifyEntry(ADSServerCacheEntry entry, Map properties)
        throws ADSCacheException
    {
        // TODO
    }

    public ADSServerCacheEntry
    createEntry(Map properties)
        throws ADSCacheException
    {
        ADSServerCacheEntryImpl newEntry = new ADSServerCacheEntryImpl(properties);

        // Same duplicate rule as createNquickEntry, applied to the server set.
        if (!_serverEntries.add(newEntry))
            throw new ADSCacheException(null);
        else
            return newEntry;
    }

    public void
    deleteEntry(ADSServerCacheEntry entry)
        throws ADSCacheException
    {
        // TODO
    }

    public DirContext
    getADSDirContext()
    {
        return _adsDirCtx;
    }


    public Set
    getAllEntryHostnames()
    {
        // TODO
        return null;
    }

    public Set
    getAllEntryLocations()
    {
        // TODO
        return null;
    }

    public void
    dump()
    {
        Iterator it;
        ADSServerCacheEntry entry;
        Map properties;
        ADSNquickCacheEntry nquickEntry;

        // servers
        System.out.println( "" );
        System.out.println( "" );
        System.out.println( "Servers registered in the ADS" );
        System.out.println( "-----------------------------" );
        // A load failure is reported, but the sets are still printed, possibly empty or partial.
        if ( lastLoadException() != null )
            System.out.println( "** Error while contacting the ADS (" + lastLoadException() + ")" );

        it = getAllServerEntries().iterator();
        while ( it.hasNext() ) {
            entry = (ADSServerCacheEntry)( it.next() );
            properties = entry.getProperties();
            System.out.print( entry.getURL() );
            System.out.print( " properties = " + entry.getProperties() );
            System.out.println( "" );
        }

        System.out.println( getAllServerEntries().size() + " server(s)" );

        // agents
        System.out.println( "" );
        System.out.println( "" );
        System.out.println( "Agents registered in the ADS" );
        System.out.println( "-----------------------------" );
        if ( lastLoadException() != null )
            System.out.println( "** Error while contacting the ADS (" + lastLoadException() + ")" );

        it = getAllNquickEntries().iterator();
        while ( it.hasNext() ) {
            nquickEntry = (ADSNquickCacheEntry)( it.next() );
            System.out.print( " properties = " + nquickEntry.getProperties() );
            System.out.println( "" );
        }

        System.out.println( getAllServerEntries().size() + " server(s)" );
    }

    String
    makeCertAliasForServer(Map serverProperties)
    {
        // Builds the alias as ipath@hostname, e.g. ipath "/inst1" and hostname "h1" give
        // "/inst1@h1"; a missing value appears as "null".
        String hostname = (String)(serverProperties.get("hostname"));
        String ipath = (String)(serverProperties.get("ipath"));

        return (ipath + "@" + hostname);
    }

    String
    makeCertAliasForNquick(Map nquickProperties)
    {
        // Builds the alias as hostname:port, e.g. "h1" and "4444" give "h1:4444".
        String hostname = (String)(nquickProperties.get("hostname"));
        String port = (String)(nquickProperties.get("port"));

        return (hostname + ":" + port);
    }

    KeyStore
    constructServerKeyStore()
        throws GeneralSecurityException, IOException
    {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore result = KeyStore.getInstance("JKS");
        // load(null, null) initialises an empty in-memory store. setCertificateEntry throws
        // KeyStoreException on a store that was never loaded.
        result.load(null, null);

        for (Iterator it = getAllServerEntries().iterator(); it.hasNext(); ) {
            ADSServerCacheEntry server = (ADSServerCacheEntry)(it.next());
            Map serverProperties = server.getProperties();

            String certAlias;
            byte[] certBytes;
            Certificate certObj;
            // Entries without a usercertificate are skipped. If two entries share an alias, the
            // later one in iteration order replaces the earlier certificate.
            if (serverProperties.get("usercertificate") != null) {
                certAlias = makeCertAliasForServer(serverProperties);
                certBytes = (byte[])serverProperties.get("usercertificate");
                try {
                    certObj = cf.generateCertificate(new ByteArrayInputStream(certBytes));
                    result.setCertificateEntry(certAlias, certObj);
                }
                catch (CertificateException x) {
                    System.out.println("Cannot decode certAlias = " + certAlias);
                }
            }
        }

        return result;
    }

    KeyStore
    constructNquickKeyStore()
        throws GeneralSecurityException, IOException
    {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore result = KeyStore.getInstance("JKS");
        result.load(null, null);

        for (Iterator it = getAllNquickEntries().iterator(); it.hasNext(); ) {
            ADSNquickCacheEntry nquick = (ADSNquickCacheEntry)(it.next());
            Map nquickProperties = nquick.getProperties();

            String certAlias;
            byte[] certBytes;
            Certificate certObj;
            if (nquickProperties.get("usercertificate") != null) {
                certAlias = makeCertAliasForNquick(nquickProperties);
                certBytes = (byte[])nquickProperties.get("usercertificate");
                try {
                    certObj = cf.generateCertificate(new ByteArrayInputStream(certBytes));
                    result.setCertificateEntry(certAlias, certObj);
                }
                catch (CertificateException x) {}
            }
        }

        return result;
    }
}

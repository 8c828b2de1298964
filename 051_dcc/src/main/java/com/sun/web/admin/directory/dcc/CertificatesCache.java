package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.cacao.invocation.InvocationException;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Class that handles the loading of the certificates
 * and some cache related operations
 */
public class CertificatesCache{

    /**
     * This is a map containing the certificates
     * the map is created like that:
     * <ul>
     * <li>Key is the instance id</li>
     * <li>Value is another map where the key is the certificate name
     * and the value is the Certificate object</li>
     * </ul>
     */
    private HashMap _hmCertificates = new HashMap();

    /**
     * This is a map containing the certificates
     * the map is created like that:
     * <ul>
     * <li>Key is the instance id</li>
     * <li>Value is another map where the key is the CA certificate name
     * and the value is the Certificate object</li>
     * </ul>
     */
    private HashMap _hmCACertificates = new HashMap();

    /**
     * This map contains the last exception that occured during
     * the load of the certificates of an instance.
     * The map is created like that:
     * <ul>
     * <li>Key is the instance id</li>
     * <li>Value is the exception</li>
     * </ul>
     */
    private HashMap _hmLastLoadExceptions = new HashMap();

    /**
     * The ServerMBean used in the thread
     */
    private ServerMBean _mbean;

    /**
     * The last exception occured in the thread
     */
    private Exception _lastException;

    /**
     * time in ms that we wait for the list method
     */
    public static final int DEFAULT_TIME_LIMIT = 100000;
    /**
     * time in ms that we wait for the join method
     */
    private static final int BACKUP_JOIN_TIME = 10000;

    /**
     * String Used to separate fields in the string line
     */
    private static final String SEPARATOR      = "&";

    /**
     * Clears the cache
     */
    public synchronized void clearCache(){
	_hmCertificates.clear();
	_hmCACertificates.clear();
	_hmLastLoadExceptions.clear();
    }

    /**
     * Clears the cache but for one instance
     */
    public synchronized void clearCache(ServerCacheEntry server){
	String serverID = getID(server);
	_hmCertificates.remove(serverID);
	_hmCACertificates.remove(serverID);
	_hmLastLoadExceptions.remove(serverID);
    }

    /**
     * Return the certificate for the instance
     */
    public synchronized Set getCertificates(ServerCacheEntry server,
	String certDBPwd){
	Map hmCert = getHmCerts(server,certDBPwd);
	// Returns copies, so callers cannot change the cached maps through the result.
	return new HashSet(hmCert.values());
    }

     /**
     * Return the CACertificate for the instance
     */
    public synchronized Set getCACertificates(ServerCacheEntry server,
	String certDBPwd){
	Map hmCert = getHmCACerts(server,certDBPwd);
	return new HashSet(hmCert.values());
    }

    /**
     * Returns the set of certifcates id available
     */
    public synchronized Set getCertificateIDs(ServerCacheEntry server,
	String certDBPwd){
        Map hmCert = getHmCerts(server,certDBPwd);
	return new HashSet(hmCert.keySet());
    }

    public synchronized Set getCACertificateIDs(ServerCacheEntry server,
	String certDBPwd){
        Map hmCACert = getHmCACerts(server,certDBPwd);
	return new HashSet(hmCACert.keySet());
    }

    /**
     * Returns whether the CA is a built-in or not.
     */
    public boolean isCABuiltin(ServerCacheEntry server, String certID,
	String certDBPwd){
	Certificate kmCert = getCACertificate(server, certID, certDBPwd);
	// Reads the built-in flag of the cached CA certificate, and an unknown ID is not built-in.
	return (kmCert != null) && kmCert.isBuiltIn;
    }

    /**
     * Return the certificate for the instance
     */
    public synchronized Certificate getCertificate(ServerCacheEntry server,
	String certID, String certDBPwd){
	Map hmCert = getHmCerts(server,certDBPwd);
	Certificate kmCert = (Certificate)hmCert.get(certID);
	return kmCert;
    }

    public synchronized Certificate getCACertificate(ServerCacheEntry server,
	String certID, String certDBPwd){
	Map hmCACert = getHmCACerts(server,certDBPwd);
	Certificate kmCert = (Certificate)hmCACert.get(certID);
	return kmCert;
    }

    /**
     * Return the java.security.cert.X509Certificate for the instance
     */
    public synchronized X509Certificate getX509Certificate(ServerCacheEntry server,
	String certID, String certDBPwd){
	Certificate kmCert =  getCertificate(server,certID, certDBPwd);
	X509Certificate cert = null;;
	if (kmCert != null){
	    cert = kmCert.certificate;
	}
	// certificate was not retrieved
	if ((cert == null) && (kmCert != null)){
	    Object obj[] = retrieveCertificate(server,certID, certDBPwd);
	    kmCert.certificate = (X509Certificate)obj[0];
	    kmCert.asciiRepresentation = (String)obj[1];
	    cert = kmCert.certificate;
	}
	return cert;
    }

    /**
     * Return the java.security.cert.X509Certificate for the instance
     */
    public synchronized X509Certificate getCAX509Certificate(ServerCacheEntry server,
	String certID, String certDBPwd){
	Certificate kmCert =  getCACertificate(server,certID, certDBPwd);
	X509Certificate cert = null;;
	if (kmCert != null){
	    cert = kmCert.certificate;
	}
	// certificate was not retrieved
	if ((cert == null) && (kmCert != null)){
	    Object obj[] = retrieveCertificate(server,certID, certDBPwd);
	    kmCert.certificate = (X509Certificate)obj[0];
	    kmCert.asciiRepresentation = (String)obj[1];
	    cert = kmCert.certificate;
	}
	return cert;
    }


    public synchronized Exception getLastLoadException(ServerCacheEntry server){
	String serverID = getID(server);
	return (Exception)_hmLastLoadExceptions.get(serverID);
    }

    /**
     * Loads the certificates of the instance
     */
    private synchronized void retrieveCertificates(final ServerCacheEntry server,
	final String certDBPwd, final boolean isCA){
	// Reuses or creates this server's map and empties it before loading, so a failed or timed-out
	// load leaves an empty map rather than null. Because of that, getHmCerts never retries on its
	// own; clearCache is needed.
	String serverID = getID(server);
	Map hmCertificates = isCA? _hmCACertificates:_hmCertificates;
	Map certs = (Map)hmCertificates.get(serverID);
	if (certs == null){
	    certs = new HashMap();
	    hmCertificates.put(serverID, certs);
	} else {
	    certs.clear();
	}
	_hmLastLoadExceptions.remove(serverID);
	final Map fCerts = certs;
	// The session is read on the request thread, because the worker thread below has no request
	// context.
	final HttpSession session = RequestManager.getSession();
	_mbean = null;
	_lastException = null;
	// Loading runs on a separate thread so a hung agent cannot block the request for more than
	// about 110 seconds: 100 s for the first join plus 10 s after the interrupt.
	Thread t = new Thread(new Runnable(){
	    public void run(){
		try{
		    _mbean = ViewBeanUtils.getMBean(server, session);
		    String path = ViewBeanUtils.getPath(server);
		    Set lines = ViewBeanUtils.getCertificateLines(
			_mbean, path, certDBPwd, SEPARATOR, isCA);
		    Iterator it = lines.iterator();
		    while(it.hasNext()){
			String line = (String)it.next();
			Certificate cert =
			    getCertificateFromLine(
				line,_mbean, path, certDBPwd,
				isCA);
			// Entries are added from the worker thread while this method waits. A worker that
			// outlives both joins may still add to the map afterwards.
			fCerts.put(cert.name,cert);
		    }
		} catch (Exception ex){
		    _lastException = ex;
		}
	    }
	});
	try{
	    t.start();
	    // we wait 100 sec for method to finish
	    t.join(DEFAULT_TIME_LIMIT);
	} catch (InterruptedException ex){
	    ViewBeanUtils.debug(ex);
	}
	boolean interruptedSearch = false;
	if (t.isAlive()){
	    t.interrupt();
	    interruptedSearch = true;
	    try{
		// wait 10 sec for method to finish
		t.join(BACKUP_JOIN_TIME);
	    } catch (InterruptedException ex){
		ViewBeanUtils.debug(ex);
	    }
	}
	// The MBean is released here, and not in the worker, so it is freed even after a timeout,
	// provided the worker already obtained it.
	if (_mbean != null){
	    ViewBeanUtils.releaseMBean(_mbean, session);
	}
	if (interruptedSearch){
	    // The message argument is the limit in seconds: 100000 / 1000 = 100.
	    String arg[] = {String.valueOf(DEFAULT_TIME_LIMIT/1000)};
	    String msg = ViewBeanUtils.get18N(null).getMessage(
			    "certificatescache.timelimiterror", arg);
	    _lastException = new OperationException(msg,null);
	}
	// Records only the most recent failure per server, and a successful load clears it at the
	// start.
	if (_lastException != null){
	    _hmLastLoadExceptions.put(serverID,_lastException);
	}
    }

    /**
     * Loads one certificate of the instance and its ASCII representation
     */
    private synchronized Object[] retrieveCertificate(final ServerCacheEntry server,
	final String certID,final String certDBPwd){
	String serverID = getID(server);
	final HttpSession session = RequestManager.getSession();
	_mbean = null;
	_lastException = null;
	// The worker writes the results into this array, and it stays {null, null} on failure or
	// timeout. Callers then store the nulls, so a later call retries.
	final Object[] certAndAsciiRepresentation = {null,null};
	Thread t = new Thread(new Runnable(){
	    public void run(){
		try{
		    _mbean = ViewBeanUtils.getMBean(server, session);
		    String path = ViewBeanUtils.getPath(server);
		    Object[] result = ViewBeanUtils.getCertificateAndAscii(_mbean, path, certID, certDBPwd);
		    certAndAsciiRepresentation[0] = result[0];
		    certAndAsciiRepresentation[1] = result[1];
		} catch (Exception ex){
		    _lastException = ex;
		}
	    }
	});
	try{
	    t.start();
	    // we wait 100 sec for method to finish
	    t.join(DEFAULT_TIME_LIMIT);
	} catch (InterruptedException ex){
	    ViewBeanUtils.debug(ex);
	}
	boolean interruptedSearch = false;
	if (t.isAlive()){
	    t.interrupt();
	    interruptedSearch = true;
	    try{
		// wait 10 sec for method to finish
		t.join(BACKUP_JOIN_TIME);
	    } catch (InterruptedException ex){
		ViewBeanUtils.debug(ex);
	    }
	}
	if (_mbean != null){
	    ViewBeanUtils.releaseMBean(_mbean, session);
	}
	if (interruptedSearch){
	    String arg[] =
		{String.valueOf(DEFAULT_TIME_LIMIT/1000)};
	    String msg = ViewBeanUtils.get18N(null).getMessage(
			    "certificatescache.timelimiterror", arg);
	    _lastException = new OperationException(msg,null);
	}
	if (_lastException != null){
	    _hmLastLoadExceptions.put(serverID,_lastException);
	}
	return certAndAsciiRepresentation;
    }


    /**
     * returns the ID of the server.
     */
    private String getID(ServerCacheEntry server){
	return ViewBeanUtils.getServerID(server);
    }

    /**
     * Returns the certificates map of the server.
     */
    private Map getHmCerts(ServerCacheEntry server,String certDBPwd){
	String serverID = getID(server);
        // certificates are loaded if necessary
        Map hmCert = (Map)_hmCertificates.get(serverID);
        if (hmCert == null){
	    retrieveCertificates(server,certDBPwd, false);
            hmCert = (Map)_hmCertificates.get(serverID);
        }
	return hmCert;
    }

    private Map getHmCACerts(ServerCacheEntry server, String certDBPwd){
	String serverID = getID(server);
        // CA certificates are loaded if necessary
        Map hmCert = (Map)_hmCACertificates.get(serverID);
        if (hmCert == null){
	    retrieveCertificates(server,certDBPwd, true);
            hmCert = (Map)_hmCACertificates.get(serverID);
        }
	return hmCert;
    }

    /**
     * Gets a certificate object from a line
     */
    private Certificate getCertificateFromLine(
	String line,ServerMBean mbean,String path, String pwd,boolean isCA)
	throws CertificateException,InvocationException,NquickException {
	Certificate cert = new Certificate();
	// Expected layout: name&validFrom&expiresOn&flag&issuerDN&subjectDN, where the dates are epoch
	// milliseconds. Field 3 means built-in for CA certificates and self-signed otherwise, and CA
	// certificates are always treated as self-signed. A DN that contains "&" shifts the fields.
	String fields[] = line.split(SEPARATOR);
	cert.name = fields[0];
	cert.validFrom = new Date(Long.parseLong(fields[1]));
	cert.expiresOn = new Date(Long.parseLong(fields[2]));
	if (isCA){
	    cert.isBuiltIn = "y".equals(fields[3]);
	    cert.isSelfSigned = true;
	} else {
	    cert.isBuiltIn = false;
	    cert.isSelfSigned = "y".equals(fields[3]);
	}
	cert.issuedByDN = 	fields[4];
	cert.issuedToDN = 	fields[5];
	return cert;
    }


}

/*
 * Fills a five-column action table with one row for each certificate of a server instance, read
 * from the certificates cache held in the HTTP session. setInstance must be called before
 * repopulateData; with no instance the certificate map is empty, so no rows are written. For each
 * certificate, repopulateData sets the name, validity start, expiry, issuer and subject texts,
 * plus hidden values: the URL-encoded ID, status images, epoch seconds, and the self-signed and
 * in-use flags. The static helpers that take an X509Certificate apply the same validity and expiry
 * rules for the certificate detail page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

public class ServerCertificatesTableModel extends ActionTableModel {
    private static final String SECTION ="servercertificates";
    protected ServerCacheEntry _serverInstance;
    protected Exception _lastException;
    /**
     * Day limit below which a certificate that has not expired gets the expires-soon text and the
     * degraded image; it is static and not final, so a change affects every table and the detail
     * page.
     */
    static protected int EXPIRE_WARNING_THRESHOLD = 30;

    public ServerCertificatesTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
                 ViewBeanUtils.getXMLPath() + "/servercertificatestable.xml");
    }

    public ServerCertificatesTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        // Column headings are set when the model is built, before any data is loaded.
        initModel();
    }

    public void setInstance(ServerCacheEntry serverInstance) {
        _serverInstance = serverInstance;
    }
    protected void initModel() {
        // Maps Col1 through Col5 to the message keys servercertificates.heading1 through
        // servercertificates.heading5.
        for (int i = 1, nCols = 5; i <= nCols; ++i) {
            setActionValue("Col" + i, "servercertificates.heading" + i);
        }
    }

    public void repopulateData() {
        clearModelData();

        // get additional info
        String certInUse = getCertificateInUse();
        // Both values are read once before the loop; a row is flagged in use only when its ID
        // matches and the server is running.
        boolean isServerRunning = ViewBeanUtils.isServerRunning(
            _serverInstance, true, getSession());

        Map certMap = getCertificates();
        Iterator it = certMap.keySet().iterator();
        int certificateIndex = 0;
        while (it.hasNext()) {
            int nCol = 1;

            // The first certificate is written into the current row, and appendRow is called only
            // for the second and later certificates.
            if (certificateIndex > 0) {
                appendRow();
            }
            String certID = (String)it.next();
            String rawCertID = certID;
            Certificate cert = (Certificate)certMap.get(certID);
            setValue("ColText" + nCol, getName(certID));
            try {
                // Encoded so the ID can travel in a link; the raw form is what is compared
                // below.
                certID = URLEncoder.encode(certID, "UTF-8");
            } catch (UnsupportedEncodingException e){
               // If encoding fails, certID keeps its raw value and is stored unencoded.
               ViewBeanUtils.debug("UTF-8 encoding is not supported.");
               ViewBeanUtils.debug(e);
            }
            setValue("CertificateID", certID);

            nCol++;

            setValue("ColText" + nCol, getValidFrom(cert, getI18n()));
            setValue("ValidFromImage", getValidFromImage(cert));
            setValue("ValidFromSeconds", getValidFromSeconds(cert));

            nCol++;

            setValue("ColText" + nCol, getExpiresOn(cert, getI18n()));
            setValue( "ExpirationImage", getExpiresOnImage(cert));
            setValue("ExpirationSeconds", getExpiresOnSeconds(cert));

            nCol++;

            setValue("ColText" + nCol, getIssuedBy(cert));

            nCol++;

            setValue("ColText" + nCol, getIssuedTo(cert));

            setValue("IsSelfSigned", isSelfSigned(cert) ? "true" : "false");

            String inUse;
            // certID is URL encoded by now, so the raw ID is compared with certInUse.
            if (rawCertID.equals(certInUse) && isServerRunning) {
                inUse = "true";
            } else {
                inUse = "false";
            }
            setValue("IsCertInUse", inUse);

            ++certificateIndex;
        }
    }
    
    public Exception getLastException() {
        return _lastException;
    }

    protected Map getCertificates() {
        Map certs = new HashMap();
        // Cleared on every call, so getLastException reflects only the most recent load.
        _lastException = null;
        if (_serverInstance != null) {
            String instanceID = ViewBeanUtils.getServerID(_serverInstance);
            String certDBPwd =
                ViewBeanUtils.getCertDBPasswordFromSession(
                    instanceID, getSession());
            CertificatesCache cache = getCertificatesCache();
            // Each ID is looked up again through getCertificate; because the map is a HashMap,
            // rows follow no set order.
            Set ids = cache.getCertificateIDs(_serverInstance, certDBPwd);
            for (Iterator i = ids.iterator(); i.hasNext();) {
                String id = (String)i.next();
                certs.put(id, cache.getCertificate(_serverInstance, id,
                    certDBPwd));
            }
            // The cache keeps load errors for each instance; this copies the one for the current
            // instance.
            _lastException = cache.getLastLoadException(_serverInstance);
        }
        return certs;
    }

    private String getIssuedBy(Certificate cert) {
        return cert.issuedByDN;
    }
    
    private boolean isSelfSigned(Certificate cert) {
        return cert.isSelfSigned;
    }

    private String getExpiresOn(Certificate cert, CCI18N i18n) {
        String s = ViewBeanUtils.getExpiresOn(cert);
        // An expired certificate gets the expiredcert text; one not yet expired with fewer than 30
        // days left gets expiressoon with the day count; any other certificate keeps the plain
        // date.
        if (ViewBeanUtils.isExpired(cert)){
            String[] arg = new String[] {s};
            s = i18n.getMessage(SECTION+".expiredcert", arg);
        } else {
            // Integer division truncates: 29 days and 23 hours left gives 29, which is below 30
            // and triggers the warning, while 30 days and 1 hour gives 30 and no warning.
            long remainingDays = getRemainingExpirationDays(cert);
            if (remainingDays < EXPIRE_WARNING_THRESHOLD){
                String[] args = new String[] {s,
                                              String.valueOf(remainingDays)};
                s = i18n.getMessage(SECTION+".expiressoon",
                                                  args);
            }
        }
        return s;
    }

    private String getExpiresOnImage(Certificate cert) {
        String sImage = null;
        // Expired gives the failed image, fewer than the threshold days left gives the degraded
        // image, and anything else gives null, meaning no image.
        if (ViewBeanUtils.isExpired(cert)){
            sImage = "../images/failed_small.gif";
        } else if (getRemainingExpirationDays(cert) < EXPIRE_WARNING_THRESHOLD){
            sImage = "../images/degraded_small.gif";
        }

        return sImage;
    }

    static String getValidFrom(Certificate cert, CCI18N i18n) {
        String s = ViewBeanUtils.getValidFrom(cert);
        if (ViewBeanUtils.isNotValidYet(cert)){
            String[] arg = new String[] {s};
            s = i18n.getMessage(SECTION+".notyetvalid", arg);
        }
        return s;
    }

    static String getValidFromImage(Certificate cert){
        String sImage = null;
        if (ViewBeanUtils.isNotValidYet(cert)){
            sImage = "../images/failed_small.gif";
        }
        return sImage;
    }

    static String getExpiresOn(X509Certificate cert, CCI18N i18n) {
        String s = ViewBeanUtils.getExpiresOn(cert);
        if (ViewBeanUtils.isExpired(cert)){
            String[] arg = new String[] {s};
            s = i18n.getMessage(SECTION+".expiredcert", arg);
        } else {
            long remainingDays = getRemainingExpirationDays(cert);
            if (remainingDays < EXPIRE_WARNING_THRESHOLD){
                String[] args = new String[] {s,
                                              String.valueOf(remainingDays)};
                s = i18n.getMessage(SECTION+".expiressoon",
                                                  args);
            }
        }
        return s;
    }

    static String getExpiresOnImage(X509Certificate cert) {
        String sImage = null;
        if (ViewBeanUtils.isExpired(cert)){
            sImage = "../images/failed_small.gif";
        } else if (getRemainingExpirationDays(cert) < EXPIRE_WARNING_THRESHOLD){
            sImage = "../images/degraded_small.gif";
        }

        return sImage;
    }

    static String getValidFrom(X509Certificate cert, CCI18N i18n) {
        String s = ViewBeanUtils.getValidFrom(cert);
        if (ViewBeanUtils.isNotValidYet(cert)){
            String[] arg = new String[] {s};
            s = i18n.getMessage(SECTION+".notyetvalid", arg);
        }
        return s;
    }

    static String getValidFromImage(X509Certificate cert){
        String sImage = null;
        if (ViewBeanUtils.isNotValidYet(cert)){
            sImage = "../images/failed_small.gif";
        }
        return sImage;
    }

    private String getName(String certID) {
        String label;
        // The default certificate ID yields the key general.defaultcert itself, not translated
        // text.
        if ("defaultCert".equals(certID) ) {
            label = "general.defaultcert";
        } else {
            label = certID;
        }
        return label;
    }

    private String getIssuedTo(Certificate cert) {
        String issuedTo = cert.issuedToDN;
        String label;
        // Self-signed certificates wrap the subject in the selfsigned message; any other
        // certificate shows the subject unchanged.
        if (isSelfSigned(cert)) {
            label = getI18n().getMessage("servercertificates.selfsigned",
                        new String[]{ issuedTo });
        } else {
            label = issuedTo;
        }
        return label;
    }

    private String getExpiresOnSeconds(Certificate cert) {
        // Converts milliseconds to whole seconds by truncation; for example 1,700,000,000,500 ms
        // gives 1700000000.
        return String.valueOf(cert.expiresOn.getTime() / 1000L);
    }

    private String getValidFromSeconds(Certificate cert) {
        return String.valueOf(cert.validFrom.getTime() / 1000L);
    }

    private long getRemainingExpirationDays(Certificate cert) {
        Date d = cert.expiresOn;
        long current = System.currentTimeMillis();
        // 86,400,000 is the number of milliseconds in a day; for example 45 days and 12 hours left
        // is 3,931,200,000 ms, which gives 45.
        return (d.getTime() - current) / 86400000;
    }

    private static long getRemainingExpirationDays(X509Certificate cert) {
        Date d = ViewBeanUtils.getExpiresOnDate(cert);
        long current = System.currentTimeMillis();
        return (d.getTime() - current) / 86400000;
    }

    protected CertificatesCache getCertificatesCache() {
        // The cache is shared through the session under the key Certificates Cache;
        // getCertificates uses it without checking for null.
        return (CertificatesCache)getSession().getAttribute("Certificates Cache");
    }

    protected String getCertificateInUse() {
        String certName = null;
        if ( _serverInstance != null ) {
            certName = ViewBeanUtils.getCertificateInUse(_serverInstance);
        }
        return certName;
    }
}

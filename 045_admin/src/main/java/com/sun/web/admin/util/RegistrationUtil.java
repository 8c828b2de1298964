/*
 * Links a server instance to the local service-tag registry and to the remote registration client.
 * getServiceTag fetches or creates a tag keyed by "urn:st:" plus the instance id. registerProduct
 * copies that tag into an SvcTag and registers it after authenticating with the account in an
 * attribute map; account creation builds an account object from the same kind of map. Every remote
 * call goes through a RegistrationWrapper from getRegistrationWrapper, which uses a proxy only
 * when a usable host and numeric port are given. validateProxy only opens an HTTP connection to
 * test a proxy.
 */
package com.sun.web.admin.util;

import com.sun.scn.client.comm.RegistrationWrapper;
import com.sun.scn.client.comm.SvcTagException;
import com.sun.scn.client.util.InventoryEnvironmentTarget;
import com.sun.scn.servicetags.AuthenticationCredential;
import com.sun.scn.servicetags.EnvironmentInformation;
import com.sun.scn.servicetags.SunOnlineAccount;
import com.sun.scn.servicetags.SvcTag;
import com.sun.servicetag.Registry;
import com.sun.servicetag.ServiceTag;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class RegistrationUtil {
    /**
     * Prefix that turns an instance id into the URN used as the registry key.
     */
    private final static String ST_PREFIX = "urn:st:";
    private final static String URN_PREFIX = "urn:uuid:";
    /**
     * Fixed product and parent identifiers, built on URN_PREFIX and passed to
     * ServiceTag.newInstance when a tag is created.
     */
    private final static String productURN =
             URN_PREFIX + "9ea24880-d448-4c29-9b14-e8c0a67dcac8";
    private final static String productParentURN =
             URN_PREFIX + "a573278d-43d6-11d9-9607-080020a9ed93";
    /**
     * Keys read from the caller's attribute maps; a key that is absent yields null from Map.get
     * and is passed on as null.
     */
    private final static String USERNAME    = "userName";
    private final static String PASSWORD    = "password";
    private final static String RE_PASSWORD = "rePassword";
    private final static String CITY        = "city";
    private final static String COUNTRY     = "country";
    private final static String COMPANY     = "company";
    private final static String PROXY_HOST  = "proxyHost";
    private final static String PROXY_PORT  = "proxyPort";
    private final static String FIRSTNAME   = "firstName";
    private final static String LASTNAME    = "lastName";

    private RegistrationUtil() {
    }

    /**
     * The registry is consulted and updated only when Registry.isSupported() is true. Otherwise a
     * fresh tag is built on every call and never stored.
     */
    public static ServiceTag getServiceTag(String instanceId,
                                           String installRoot,
                                           String insType)
                                                        throws IOException {
        String instanceURN = ST_PREFIX + instanceId;
        ServiceTag st = null;
        boolean canRegister = Registry.isSupported();
        if (canRegister) {
            st = Registry.getSystemRegistry().getServiceTag(instanceURN);
        }
        if (st == null) {
            // Source string recorded in the tag: "dir=" plus installRoot, then a fixed
            // full-version entry.
            StringBuilder sb = new StringBuilder();
            sb.append("dir=");
            sb.append(installRoot);
            sb.append(",product_fullversion=");
            sb.append("7.0U8");
            st = ServiceTag.newInstance(instanceURN,
                                        "Web Server",
                                        "7.0",
                                        productURN,
                                        "Web Server",
                                        productParentURN,
                                        sb.toString(),
                                        "Sun Microsystems, Inc.",
                                        "i86pc",
                                        "global", insType);
            if (canRegister) {
                // Storing the new tag means later calls with the same instance id find it instead
                // of creating another.
                Registry.getSystemRegistry().addServiceTag(st);
            }
        }
        return st;
    }

    public static void deleteServiceTag(String instanceId) throws IOException{
        String instanceURN = ST_PREFIX + instanceId;
        // Does nothing when the registry is unsupported or holds no tag for this instance.
        if (Registry.isSupported()) {
            ServiceTag st = Registry.getSystemRegistry().getServiceTag(instanceURN);
            if (st != null) {
                Registry.getSystemRegistry().removeServiceTag(instanceURN);
            }
        }
    }

    public static void createSunOnlineAccount(Map<String, String> accInfo)
                            throws SvcTagException, IOException {
        RegistrationWrapper wrapper = getRegistrationWrapper(
                                          accInfo.get(PROXY_HOST),
                                          accInfo.get(PROXY_PORT));

        SunOnlineAccount sunOnAcc = new SunOnlineAccount();
        sunOnAcc.setCity(accInfo.get(CITY));
        sunOnAcc.setCompany(accInfo.get(COMPANY));
        sunOnAcc.setPassword(accInfo.get(PASSWORD));
        sunOnAcc.setConfirmPassword(accInfo.get(RE_PASSWORD));
        sunOnAcc.setCountry(accInfo.get(COUNTRY));        
        // The USERNAME value serves as both the email address and the user id of the account.
        String emailId  = accInfo.get(USERNAME);
        sunOnAcc.setEmail(emailId);
        sunOnAcc.setUserid(emailId);
        sunOnAcc.setFirstname(accInfo.get(FIRSTNAME));
        sunOnAcc.setLastname(accInfo.get(LASTNAME));
        wrapper.createSunOnlineAccount(sunOnAcc);
    }


    /**
     * Registers the service tag of the given instance, authenticating
     * with the user name and password from the attributes map and
     * using the proxy host and port from it, if present.
     *
     * instanceId: id of the instance to register
     * installRoot: installation directory
     * attributes: map of account and proxy attributes
     * isJES: whether this is a JES installation
     */
    public static void registerProduct(String instanceId,
                                       String installRoot,
                                       Map<String,String> attributes,
                                       boolean isJES)
                             throws SvcTagException, IOException {
        RegistrationWrapper wrapper = getRegistrationWrapper(
                                          attributes.get(PROXY_HOST),
                                          attributes.get(PROXY_PORT));

        // insType becomes the last argument of ServiceTag.newInstance, but only when a new tag has
        // to be created.
        String insType = (isJES ? "JES" : "standalone");
        // May create and store a local tag as a side effect, so registering also leaves a tag in
        // the system registry when it is supported.
        ServiceTag st  = getServiceTag(instanceId, installRoot, insType);
        EnvironmentInformation environment = new EnvironmentInformation(true);
        SvcTag svcTag = new SvcTag(instanceId);
        svcTag.setProductURN(st.getProductURN());
        svcTag.setProductName(st.getProductName());
        Date timestamp = st.getTimestamp();
        // A tag without a timestamp is sent with the current time.
        if (timestamp == null) {
            timestamp = new Date();
        }
        svcTag.setTimestamp(timestamp);
        svcTag.setSource(st.getSource());
        svcTag.setProductVersion(st.getProductVersion());
        svcTag.setProductVendor(st.getProductVendor());
        svcTag.setProductDefinedInstID(st.getProductDefinedInstanceID());
        svcTag.setContainer(st.getContainer());

        // first authenticate user
        AuthenticationCredential authCred =
            wrapper.authenticate(attributes.get(USERNAME),
                                 attributes.get(PASSWORD));
        // authCred from the authenticate call above is needed both for the domain lookup and for
        // registerServiceTag, so authentication must come first. The domain is chosen from the
        // returned list using the user name.
        List domains = wrapper.getDomains(authCred);
        String  domain =
            wrapper.getDefaultDomain(domains, attributes.get(USERNAME));
        wrapper.registerServiceTag(environment,
                                           svcTag,
                                           instanceId,
                                           authCred,
                                           domain);
    }




    public static List getCountries() {
        // Country lookup always connects directly, without a proxy.
        RegistrationWrapper wrapper = getRegistrationWrapper(null, null);
        return wrapper.getAvailableCountries();
    }


    /**
     * A proxy is used only when host is non-blank and port parses as an int. For example,
     * ("proxy", "8080") uses port 8080, ("proxy", "abc") falls back to a direct wrapper, and (" ",
     * "8080") is direct too. The inventory target is set to PROD in every case.
     */
    private static RegistrationWrapper getRegistrationWrapper(String host,
                                                             String port) {
        int p = -1;
        RegistrationWrapper wrapper;
        if ((host != null)&& !host.trim().equals("") && port != null) {
            try {
                p = Integer.parseInt(port);
                wrapper = new RegistrationWrapper("SJSWS", host, p);
            } catch (NumberFormatException exc) {
                wrapper = new RegistrationWrapper("SJSWS");
            }
        } else {
            wrapper = new RegistrationWrapper("SJSWS");
        }
        wrapper.setInventoryEnvironmentTarget(InventoryEnvironmentTarget.valueOf("PROD"));
        return wrapper;
    }


    // Throws IOException if the given proxy cannot be connected to
    public static void validateProxy(String host, String port) throws IOException {
        StringBuilder urlStr = new StringBuilder("http://");
        urlStr.append(host).append(":").append(port);
        URL destinationURL = new URL(urlStr.toString());
        HttpURLConnection connection = (HttpURLConnection)destinationURL.openConnection();
        connection.setConnectTimeout(10*1000);
        connection.connect();
    }
}

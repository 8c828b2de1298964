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
 * Registration utility
 *
 * This class contains all util methods for service tags registration
 * mechanism. 
 */
public class RegistrationUtil {

    /**
     * Serial numbers are this prefix plus the instance id, e.g. "https-a" gives "urn:st:https-a",
     * so there is one tag per instance id.
     */
    private static final String ST_PREFIX = "urn:st:";
    private static final String URN_PREFIX = "urn:uuid:";
    private static final String productURN = URN_PREFIX + "9ea24880-d448-4c29-9b14-e8c0a67dcac8";
    private static final String productParentURN = URN_PREFIX + "a573278d-43d6-11d9-9607-080020a9ed93";
    private static final String USERNAME = "userName";
    private static final String PASSWORD = "password";
    private static final String RE_PASSWORD = "rePassword";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String COMPANY = "company";
    private static final String PROXY_HOST = "proxyHost";
    private static final String PROXY_PORT = "proxyPort";
    private static final String FIRSTNAME = "firstName";
    private static final String LASTNAME = "lastName";
    
    private RegistrationUtil(){
    }

    /**
     * Checks if there is an existing system service tag for webserver instance
     * 
     * @param instId WebServer Instance ID
     * @param installDir Installation directory
     * @param source Source of the service tag
     *
     * @return ServiceTag If a service tag exists, then return that 
     * else create a new service tag and insert into registry.
     *
     * @exception IOException 
     */
    public static ServiceTag getServiceTag(
	String instId, 
	String installDir,
	String source) throws IOException {
	
	// The serial number is identified by the instance id.
	String serial = ST_PREFIX + instId;
	
	// Search the service tag based on the serial number
	ServiceTag st = null;
	// If the registry is unsupported, a new tag is still built and returned but never stored, so
	// every call builds a fresh one.
	boolean serviceTagCapability = Registry.isSupported();
	if (serviceTagCapability){
	    st = Registry.getSystemRegistry().getServiceTag(serial);
	}
	if (st == null){
	    // The product-defined instance id holds the install directory and full version, e.g.
	    // "dir=/x,product_fullversion=7.0U8".
	    st = ServiceTag.newInstance(serial, 
		"Web Server", 
		ServerVersion.serverMajorVersion + "." + 
		ServerVersion.serverMinorVersion, 
		productURN, 
		"Web Server",
		productParentURN, 
		"dir="+ installDir +",product_fullversion=" + 
		ServerVersion.serverMajorVersion + "." + 
		ServerVersion.serverMinorVersion + "U" + 
		ServerVersion.serverSPVersion, 
		"Sun Microsystems, Inc.", 
		"x86", 
		"global", 
		source);
	    if(serviceTagCapability){
		Registry.getSystemRegistry().addServiceTag(st);
	    }
	} 
	return st;
    }

    /**
     * Checks if there is an existing system service tag for webserver instance
     * If so, delete it.
     * 
     * @param instId WebServer Instance ID
     *
     * @exception IOException 
     */
    public static void deleteServiceTag(String instId) throws IOException {

	// The serial number is identified by the instance id.
	String serial = ST_PREFIX + instId;
	
	boolean serviceTagCapability = Registry.isSupported();
	// Does nothing when the registry is unsupported or no tag has that serial.
	if (serviceTagCapability) {
	    ServiceTag st = Registry.getSystemRegistry().getServiceTag(serial);
	    if (st != null) {
		Registry.getSystemRegistry().removeServiceTag(serial);
	    }
	} 
    }

    /**
     * Creates an account on Sun Online
     *
     * @param menuData A map containing the user details discovered from the
     * user.
     */
    public static void createSunOnlineAccount(Map<String,String> menuData)
	    throws SvcTagException, IOException {
	// A blank or absent host, absent port or non-numeric port all fall back to a wrapper without a
	// proxy.
	RegistrationWrapper regWrapper = getRegistrationWrapper(
	    menuData.get(PROXY_HOST), menuData.get(PROXY_PORT));

	SunOnlineAccount sunOnlineAccount = new SunOnlineAccount();
	sunOnlineAccount.setCity(menuData.get(CITY));
	sunOnlineAccount.setCompany(menuData.get(COMPANY));
	sunOnlineAccount.setPassword(menuData.get(PASSWORD));
	sunOnlineAccount.setConfirmPassword(menuData.get(RE_PASSWORD));
	sunOnlineAccount.setCountry(menuData.get(COUNTRY));
	String userName = menuData.get(USERNAME);
	// The user name serves as both e-mail and user id.
	sunOnlineAccount.setEmail(userName);
	sunOnlineAccount.setUserid(userName);
	sunOnlineAccount.setFirstname(menuData.get(FIRSTNAME));
	sunOnlineAccount.setLastname(menuData.get(LASTNAME));

	regWrapper.createSunOnlineAccount(sunOnlineAccount);
    }

    /**
     * Registers the product to Sun Online
     *
     * @param instanceName A string containing the serviceTag instance Id
     * @param installDir Installation directory
     * @param menuData A map containing the user details discovered from the
     * user.
     * @param isJES Indicates if the product is under JES or not
     */
    public static void registerProduct(String instanceName, 
		                       String installDir, 
			               Map<String, String> menuData, 
			               boolean isJES) 
	throws SvcTagException, IOException {
	
	RegistrationWrapper regWrapper = getRegistrationWrapper(
	    menuData.get(PROXY_HOST), menuData.get(PROXY_PORT));

	// This may create and store a registry tag as a side effect. The source is "JES" or
	// "standalone".
	ServiceTag serviceTag = getServiceTag(instanceName,
					      installDir,
			     		      isJES?"JES":"standalone");
	EnvironmentInformation envInformation = new EnvironmentInformation(true);

	SvcTag svcTag = new SvcTag(instanceName);
	svcTag.setProductURN(serviceTag.getProductURN());
	svcTag.setProductName(serviceTag.getProductName());
	Date timestamp = serviceTag.getTimestamp();
	// A tag may carry no timestamp, so the current time is used instead.
	if (timestamp == null) {
	    timestamp = new Date();
	}
	svcTag.setTimestamp(timestamp);
	svcTag.setSource(serviceTag.getSource());
	svcTag.setProductVersion(serviceTag.getProductVersion());
	svcTag.setProductVendor(serviceTag.getProductVendor());
	svcTag.setProductDefinedInstID(
		serviceTag.getProductDefinedInstanceID());
	svcTag.setContainer(serviceTag.getContainer());
	// Authenticate, then fetch domains, pick the user's default domain, and register. Each step
	// needs the previous step's result.
	AuthenticationCredential authCred = regWrapper.authenticate(
		menuData.get(USERNAME), menuData.get(PASSWORD));
	String [] domains = regWrapper.getDomains(authCred);
	String domain = regWrapper.getDefaultDomain(domains,
		menuData.get(USERNAME));

	regWrapper.registerServiceTag(envInformation, svcTag,
		instanceName, authCred, domain);
    }

    /**
     * Retrieves a list of names of available countries
     *
     * @return List The list of available countries
     */
    public static List getCountries(){
	// The country list is always fetched without a proxy.
	RegistrationWrapper regWrapper = getRegistrationWrapper(null, null);    
	return regWrapper.getAvailableCountries();   
    }

    private static RegistrationWrapper getRegistrationWrapper(
	String proxyHost, String proxyPort){
	
	RegistrationWrapper regWrapper;
	// A host needs a parsable port to be used. For example, "8080" gives a proxy and "80a" gives a
	// direct wrapper.
	if ((proxyHost == null) || (proxyHost.trim().length() <= 0) || 
	     (proxyPort == null)){
	    regWrapper = new RegistrationWrapper("SJSWS");
	} else {
	    int proxyPortInt = -1;
	    try {
		proxyPortInt = Integer.parseInt(proxyPort);
		regWrapper = new RegistrationWrapper("SJSWS", 
			proxyHost, proxyPortInt); 
		    
	    } catch (NumberFormatException e) {
		    regWrapper = new RegistrationWrapper("SJSWS");        
	    }
	}
	// Every wrapper built here targets the "PROD" inventory environment.
	regWrapper.setInventoryEnvironmentTarget(
	    InventoryEnvironmentTarget.valueOf("PROD"));
	return regWrapper;
    }

    /** 
     * Validates if the host and port submitted are legitimate.
     * @param proxyHost Host name
     * @param proxyPort Port number
     * @throws IOException When it is not valid
     */
    public static void validateProxy(String proxyHost, String proxyPort) 
	    throws IOException {
	// Only a connection is opened; no response is read. A bad host or port raises
	// MalformedURLException, which is an IOException.
	String urlToCheck = "http://" + proxyHost + ":" + proxyPort;
	URL url;

	url = new URL(urlToCheck);
	HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	// The connect timeout is 10 000 ms; no read timeout is set.
	urlConn.setConnectTimeout(10000);
	urlConn.connect();
    }
}

package com.sun.management.services.registration;

import com.sun.management.services.common.Debug;
import com.sun.management.services.common.WebConstants;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.xml.sax.InputSource;

/**
 * This class is responsible for implementing the MgmtAppRegistrationService to
 * provide APIs for registering and unregistering management applications with
 * the console at runtime. This class is used internally by the 
 * MgmtAppRegistrationServiceFactory.
 *
 */

public class MgmtAppRegistrationServiceImpl
				implements MgmtAppRegistrationService {

    // Contains console applications
    private HashMap consoleApps = new HashMap();

    // Contains applications registered with the console
    private HashMap registeredApps = new HashMap();

    // Contains the application's directory (key: pluginName)
    private HashMap registeredAppDirs = new HashMap();

    // Contains the application's name (key: dir)
    private HashMap registeredAppNames = new HashMap();

    /**
     * Static, so this table is shared by every instance, unlike the maps above.
     */
    private static Hashtable urlTable = new Hashtable();

    private String registrationURL = null;

    /**
     * Never read or changed in this class.
     */
    private long tmpFileCounter = 0;

    /**
     * Returns an array of console application plugin names that have been 
     * registered. Returns an Empty String[] if no console applications have  
     * been registered.
     *
     * @return String[] - an array of console application plugins.
     */
    public String[] getConsoleRegisteredApps() {

	// The order follows HashMap iteration and is unspecified.
	String temp[] = new String[consoleApps.size()];
	Iterator iter = consoleApps.keySet().iterator();
	int i = 0;

	while (iter.hasNext()) {
	    temp[i++] = (String)iter.next();
	}

	return temp;
    }

    /**
     * Returns an array of management plugin names that have been registered. 
     * Returns an Empty String[] if no applications have been registered.
     *
     * @return String[] - an array of application plugins.
     */
    public String[] getAllRegisteredApps() {

	String temp[] = new String[registeredApps.size()];
	Iterator iter = registeredApps.keySet().iterator();
	int i = 0;

	while (iter.hasNext()) {
	    temp[i++] = (String)iter.next();
	}

	return temp;
    }

    /**
     * Retrieves a registered application's descriptor element.
     * @param pluginName the plugin name of registered application. 
     * @return raInfo an object that contains all the elements and descriptor
     *			information for an application.
     * @return null if pluginName is null
     *
     */
    public RegistrationInfo getRegistrationInfo(String pluginName) {

	if (pluginName == null) {
	    return null;
	}

	RegistrationInfo raInfo = 
		(RegistrationInfo)consoleApps.get(pluginName);

	if (raInfo != null) {
	    return raInfo;
	}

	/*
	 * if not in the console application list look for it in the
	 * other list
	 */
	raInfo = (RegistrationInfo)registeredApps.get(pluginName);
	return raInfo;
    
    }  // end of getRegistrationInfo

    /**
     * Returns true if the application is registered; false in all other cases.
     * 
     * @param pluginName the plugin name of the application
     * @return a boolean value.
     *
     */
    public boolean isAppRegistered(String pluginName) {
    
	if (pluginName == null) {
	    return false;
	}
	    
	Object obj = registeredApps.get(pluginName);
	if (obj != null) {
	    return true;
	}
	obj = consoleApps.get(pluginName);
	if (obj != null) {
	    return true;
	}
	return false;
    
    } // end of isAppRegistered 

    /**
     * This method is used to determine the application's directory name where
     * all the application's resources (i.e. images, jsp pages, etc) lie. This
     * directory is where the registraton desc is located.
     *
     * @param pluginName the pluginName of an application
     * @return String the app's directory
     * @throws IllegalArgumentException if arg is null
     *
     */
    public String getRegisteredAppDir(String pluginName) 
				throws IllegalArgumentException {

	if (pluginName == null) {
	  throw new IllegalArgumentException();
	}

	return (String)registeredAppDirs.get(pluginName);

    }  // end of getRegisteredAppDir


    /**
     * Returns the plugin name of the application given the target name.
     *
     * @param target the targetname of an application
     * @return String the app's plugin name
     * @throws IllegalArgumentException if arg is null
     *
     */
    public String getPluginName(String target) 
				throws IllegalArgumentException {

	if (target == null) {
	  throw new IllegalArgumentException();
	}

	return (String)registeredAppNames.get(target);

    }  // end of getPluginName

    /**
     * Registers the application descriptor (i.e. app.xml) and parses it. 
     * Returns the registration descriptor.
     *
     * @param fullDescPath the contents of the application descriptor
     * @return raInfo the application descriptor file has been successfully parsed
     * @throws RegistrationException if registration failed
     *
     */
    public RegistrationInfo registerApp(String fullDescPath)
				    throws RegistrationException {

	// The string is read as the descriptor's XML content, not as a path.
	return registerApp(new StringReader(fullDescPath));

    }  // end of registerApp (String)

    /**
     * Registers the application descriptor (i.e. app.xml) and parses the file. 
     * Returns the registration descriptor. The reader in this case is a string
     * reader.
     *
     * @param sdesc reader for the application descriptor file
     * @return raInfo the application descriptor file has been successfully parsed
     * @throws RegistrationException if registration failed
     *
     */
    public RegistrationInfo registerApp(Reader sdesc)
				    throws RegistrationException {

	RegistrationInfo raInfo = null;
	String pluginName, url;

	try {
	    // create an input source from the xml file
	    InputSource source = new InputSource(sdesc);

	    // parse the xml application descriptor..
	    AppDescriptorParser parser = new AppDescriptorParser();
	    raInfo = parser.parse(source);
	    printDebug(raInfo);

	    pluginName = raInfo.getManagementApp().getPluginName();
	    url = raInfo.getUrlDesc().getUrl();

	    // if console app is registered separately, add it to console list.
	    if (raInfo.getManagementApp().getCategory().equalsIgnoreCase(
				                           "Console"))
	                consoleApps.put(pluginName,raInfo);
	    else  {
		registeredApps.put(pluginName, raInfo);
		// The search starts at index 1 so a leading slash is skipped. For example,
		// "/myapp/index.jsp" gives the key "/myapp/".
		int secondSlashOffset = url.indexOf("/", 1);

		if (secondSlashOffset != -1) {
		    // construct the reduced URL which is the target list key
		    String key_url = url.substring(0,secondSlashOffset + 1);
		    // hash table of full URL keyed by target, store the full URL
		    urlTable.put(key_url, url);
		}
            }

	    // Takes the first path segment, e.g. "/myapp/index.jsp" becomes "myapp". A URL with no
	    // slash is used whole.
	    String appDir = url;
	    int offset = appDir.indexOf("/");
	    if (offset >= 0) 
		appDir = appDir.substring(offset+1);
	    offset = appDir.indexOf("/");
	    if (offset >= 0) 
		appDir = appDir.substring(0,offset);

	    // store the dir keyed by pluginName
	    registeredAppDirs.put(pluginName , appDir);
	    // store the pluginName keyed by dir
	    registeredAppNames.put(appDir , pluginName);

	} catch (Exception ex) {
	    // Any failure, including a null URL or category, becomes a RegistrationException; maps
	    // filled before the failure stay filled.
	    throw new RegistrationException(ex.getMessage());
	}

	return raInfo;  

    }  // end of registerApp


    /**
     * Removes an application's descriptor information and makes the 
     * application unregisterd.
     *
     * @param pluginName the application pluginName to be removed
     *
     */
    public void unregisterApp(String pluginName) {

	// Only non-console apps are removed. consoleApps and urlTable keep their entries.
	registeredApps.remove(pluginName);
	String app_dir = (String)registeredAppDirs.get(pluginName);

	// remove the directory keyed from the pluginName
	registeredAppDirs.remove(pluginName);

	// remove the pluginName keyed from the directory
	registeredAppNames.remove(app_dir);

    }  // end of unregisterApp
						    
    
    /**
     * Retrieves the application's URL given the plugin name.
     * 
     * @param pluginName the plugin name of the application
     *  
     * @return url the application's URL
     *
     */
    public String getAppURL(String pluginName) {

	if (pluginName == null) {
	  return null;
	}

	// urlTable keys are URL prefixes such as "/myapp/", not plugin names, so the argument must be
	// in that form.
	return (String)urlTable.get(pluginName);

    }  // end of getAppURL

    /**
     * Retrieves the console session stored in the given session.
     *
     * @return the console session, or null if none is available.
     *
     */
    public HttpSession getConsoleSession(HttpSession session) {
        if (session == null) return null;
        HttpSession consoleSession = null;
	// A value of another type under the key makes the cast fail; that is treated as having no
	// console session.
	try {
            consoleSession = (HttpSession)session.getAttribute(
                WebConstants.CONSOLE_SESSION);
	} catch (Exception e) {
	    // we cannot get the console session return null
	}
	return consoleSession;
    }

    /**
     * printing the property bean debug
     *
     */
    public static void printDebug(RegistrationInfo raInfo) {

        if (raInfo == null) {
            return;
        }
 
        if (Debug.isOn() == false) {
            return;
        }

	Debug.trace1("\n---------------------------------------------");
	Debug.trace1("---------- Registration Information ---------\n");
	Debug.trace1(raInfo.toString());
	Debug.trace1("\n---------------------------------------------\n");
    }

}  // End of MgmtAppRegistrationServiceImpl.java

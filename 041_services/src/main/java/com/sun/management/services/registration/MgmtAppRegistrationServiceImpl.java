package com.sun.management.services.registration;

import com.sun.management.services.common.Debug;
import com.sun.management.services.common.WebConstants;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.xml.sax.InputSource;

/**
 * Registration service that manages the loading and
 * unloading of applications.
 *
 */
public class MgmtAppRegistrationServiceImpl
    implements MgmtAppRegistrationService{
    
    // hash map of console applications <plugin name, RegistrationInfo>
    private HashMap consoleApps = new HashMap();

    // hash map of registered applications <plugin name, RegistrationInfo>
    private HashMap registeredApps = new HashMap();

    // hash map of registered application URLs <plugin name, URL name>
    private HashMap registeredAppDirs = new HashMap();

    // second hash map of same info indexed by app dir <app dir, plugin name>
    private HashMap registeredAppNames = new HashMap();

    // hash map named registered application URL loaders <plugin name, loader>
    private HashMap registeredLoaders = new HashMap();

    // hash map of URL paths <short path, URL>
    private static Hashtable urlTable = new Hashtable();
    
    /**
     * Guards all the maps below. urlTable is static, so it is shared by every instance.
     */
    private Object osync = new Object();
    
    private String registrationURL = null;
    
    private long tmpFileCounter = 0L;

    /**
     * Get a list of all the console applications.
     * @return java.lang.String[]
     */
    public String[] getConsoleRegisteredApps() {
        // Returns a snapshot; later registrations do not change the returned array.
        String[] names = new String[0];
        synchronized (osync) {
            // collection of plugin names
            Set s = consoleApps.keySet();
            // return an array
            names = (String[])s.toArray(names);
        }
        return names;
    }

    /**
     * Gets a list of all the registered (through registration service) applications.
     * @return java.lang.String[]
     */
    public String[] getAllRegisteredApps() {
        String[] appNames = new String[0];
        synchronized (osync) {
            // collection of plugin names
            Set s = registeredApps.keySet();
            // return an array
            appNames = (String[])s.toArray(appNames);
        }
        return appNames;
    }

    /**
     * Get management app information for a registered application.
     * @param pluginName name of plugin for app
     * @return RegistrationInfo object if app is registered
     */
    public RegistrationInfo getRegistrationInfo(String pluginName) {
        if (pluginName == null) {
            return null;
        }
        
        RegistrationInfo regInfo;
        synchronized (osync) {
            // An entry in consoleApps wins over a registeredApps entry with the same plugin name.
            regInfo = (RegistrationInfo)consoleApps.get(pluginName);
        }
        if (regInfo != null) {
            return regInfo;
        }
        
        synchronized (osync) {
            regInfo = (RegistrationInfo)registeredApps.get(pluginName);
        }
        return regInfo;
    }

    /**
     * Check if an application is registered.
     * @param pluginName string for plugin name
     * @return true if app is registered
     */
    public boolean isAppRegistered(String pluginName) {
        if (pluginName == null) {
            return false;
        }
        
        RegistrationInfo info;
        
        synchronized (osync) {
            info = (RegistrationInfo)registeredApps.get(pluginName);
        }
        if (info != null) {
            return true;
        } else {
            synchronized (osync) {
                info = (RegistrationInfo)consoleApps.get(pluginName);
            }
            if (info != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Gets the application URL directory (or resource) name for the specified
     * registered application.
     * @param pluginName string for plugin name
     * @return String application directory name
     */
    public String getRegisteredAppDir(String pluginName)
        throws IllegalArgumentException {
        // Unlike getRegistrationInfo, a null name throws here. An unknown name returns null.
        if (pluginName == null) {
            throw new IllegalArgumentException();
        }
        
        String name;
        synchronized (osync) {
            name = (String)registeredAppDirs.get(pluginName);
        }
        return name;
    }

    /**
     * Gets the plugin name for a registered app directory name.
     * @param appName string for dir name
     * @return String plugin name
     */
    public String getPluginName(String appName)
        throws IllegalArgumentException {
        if (appName == null) {
            throw new IllegalArgumentException();
        }
        
        String name;
        synchronized (osync) {
            // Keyed by directory name, such as "myapp" for the URL "/myapp/index.jsp".
            name = (String)registeredAppNames.get(appName);
        }
        return name;
    }
    
    /**
     * Parses an application registration request (for registration or update)
     * based on the information in the application descriptor.
     * @param reader application registration descriptor reader stream
     * @return RegistrationInfo object if successfully parsed
     */
    public RegistrationInfo parseDescriptor(Reader reader)
        throws RegistrationException {
        
        RegistrationInfo app = null;
        try {
            InputSource is = new InputSource(reader);
            AppDescriptorParser parser = new AppDescriptorParser();
            return parser.parse(is);
        } catch (Exception exc) {
            // Any parse failure, including runtime exceptions, reaches callers as a
            // RegistrationException carrying only the message.
            throw new RegistrationException(exc.getMessage());
        }
    }

    /**
     * Registers an application based on the information in the descriptor.
     * @param xmlRep application registration descriptor
     * @return RegistrationInfo object if successfully registered
     */
    public RegistrationInfo registerApp(String xmlRep)
        throws RegistrationException {
        return registerApp(new StringReader(xmlRep));
    }
    
    /**
     * Registers an application based on the information in the descriptor.
     * @param reader application registration descriptor reader stream
     * @return RegistrationInfo object if successfully registered
     */
    public RegistrationInfo registerApp(Reader reader)
        throws RegistrationException {
        
        RegistrationInfo app = null;        
        try {
            InputSource is = new InputSource(reader);
            AppDescriptorParser parser = new AppDescriptorParser();
            app = parser.parse(is);
            printDebug(app);

            // A missing category or URL raises a NullPointerException, which the catch below turns
            // into a RegistrationException.
            String pluginName = app.getManagementApp().getPluginName();
            String dir = app.getUrlDesc().getUrl();
            // Apps in category "Console" (any case) go only to consoleApps. They are absent from
            // getAllRegisteredApps and so never categorized, and they get no urlTable entry.
            if (app.getManagementApp().getCategory().
                equalsIgnoreCase("Console")) {
                synchronized (osync) {
                    consoleApps.put(pluginName, app);
                }
            } else {
                // check if URL needs to be mapped
                synchronized (osync) {
                    registeredApps.put(pluginName, app);
                }
                // For "/myapp/index.jsp" the key "/myapp/" maps to the full URL. A URL with no
                // second slash gets no mapping.
                String shortPath = shortPath(dir);
                if (shortPath != null) {
                    synchronized (osync) {
                        urlTable.put(shortPath, dir);
                    }
                }
            }
            
            // Extract application dir for plugin
            int index = dir.indexOf("/");
            // "/myapp/index.jsp" gives "myapp", "/myapp" gives "myapp", and "myapp" stays "myapp".
            if (index >= 0) {
                dir = dir.substring(index+1);
                index = dir.indexOf("/");
                if (index >= 0) {
                    dir = dir.substring(0, index);
                }
            }
            synchronized (osync) {
                // Both maps are written under one lock so each stays the inverse of the other.
                registeredAppDirs.put(pluginName, dir);
                registeredAppNames.put(dir, pluginName);
            }

            // The category cache is invalidated before the counter file changes.
            CategoryUtility.updateRegistrationTimestamp();
            RegistrationUtil.updateRegFile(true);
            return app;
        } catch (Exception exc) {
            throw new RegistrationException(exc.getMessage());
        }
    }

    /**
     * Registers an application based on the information in the registration
     * info object.
     * @param regInfo RegistrationInfo object for application
     * @return RegistrationInfo object if successfully registered
     */
    public RegistrationInfo registerApp(RegistrationInfo regInfo)
        throws RegistrationException {
        return registerApp(regInfo, null);
    }

    /**
     * Registers an application based on the information in the registration
     * info object and updates the category list.
     *
     * If a context path is specified then it must match the current location of
     * the descriptor.  Otherwise, a suitable application context path is used
     * from the location of the descriptor.
     *
     * @param regInfo RegistrationInfo object for application
     * @param context_path context path for application or null
     * @return RegistrationInfo object if successfully registered
     */
    public RegistrationInfo registerApp(RegistrationInfo regInfo,
        String context_path)
        throws RegistrationException {
        
        try {
            String pluginName = regInfo.getManagementApp().getPluginName();
            String dir = regInfo.getUrlDesc().getUrl();
            // The same split as registerApp(Reader): Console apps go only to consoleApps.
            if (regInfo.getManagementApp().getCategory().
                equalsIgnoreCase("Console")) {
                synchronized (osync) {
                    consoleApps.put(pluginName, regInfo);
                }
            } else {
                // check if URL needs to be mapped
                synchronized (osync) {
                    registeredApps.put(pluginName, regInfo);
                }
                String shortPath = shortPath(dir);
                if (shortPath != null) {
                    synchronized (osync) {
                        urlTable.put(shortPath, dir);
                    }
                }
            }
            
            // Extract application dir from Url mapping for plugin
            int index = dir.indexOf("/");
            if (index >= 0) {
                dir = dir.substring(index+1);
                index = dir.indexOf("/");
                if (index >= 0) {
                    dir = dir.substring(0, index);
                }
            }

            // Get context path or equivalent plugin directory name.
            String cpn = context_path;
            // With no context path the check below always passes.
            if (cpn == null)
                cpn = dir;

            // Check if the path name matches the url directory name
            if (!cpn.equals(dir)) {
                String message = "App context path \"" + cpn +
			"\" does not match Url path name \"" + dir + "\"";
                Debug.trace1("Registration: " + message);
                throw new Exception(message);
            }

            synchronized (osync) {
                registeredAppDirs.put(pluginName, cpn);
                registeredAppNames.put(cpn, pluginName);
            }

            // Update category list and registration file
            CategoryUtility.updateRegistrationTimestamp();
            RegistrationUtil.updateRegFile(true);

            return regInfo;
        } catch (Exception exc) {
            throw new RegistrationException(exc.getMessage());
        }
    }

    /**
     * Unregisters an application with the given plugin name and
     * updates registration file and category list.
     * @param pluginName application plugin name
     */
    public void unregisterApp(String pluginName) {
        // Only registered apps are removed. Entries in consoleApps stay.
        synchronized (osync) {
            String dir = (String)registeredAppDirs.get(pluginName);
            RegistrationInfo info = (RegistrationInfo)registeredApps.remove(pluginName);
            registeredAppDirs.remove(pluginName);
            registeredAppNames.remove(dir);
            if (info != null) {
                String shortPath = shortPath(info.getUrlDesc().getUrl());
                if (shortPath != null) {
                    urlTable.remove(shortPath);
                }
            }
            registeredLoaders.remove(pluginName);
        }
        CategoryUtility.updateRegistrationTimestamp();
        // Lowers the counter in the start file.
        RegistrationUtil.updateRegFile(false);
    }

    /**
     * Gets the full application URL path mapped to a short path
     * of a registered application.
     *
     * @param shortPath string containing short path to use for loading
     * @return String application URL
     */
    public String getAppURL(String shortPath) {
        if (shortPath == null) {
            return null;
        }
        
        String url;
        synchronized(osync) {
            // shortPath must have the key form built at registration, such as "/myapp/".
            url = (String)urlTable.get(shortPath);
        }
        return url;
    }

    /**
     * The urlTable key of an application URL: its part up to the second slash, such as "/myapp/"
     * for "/myapp/index.jsp". Searching from index 1 skips a leading slash. Null when there is no
     * second slash.
     */
    private static String shortPath(String url) {
        int index = url.indexOf("/", 1);
        return (index != -1) ? url.substring(0, index+1) : null;
    }

    /**
     * Sets the class loader used for a registered application.
     *
     * @param plugin string containing application plugin name
     * @param loader class loader for application
     */
    void setAppLoader(String plugin, ClassLoader loader) {
        synchronized(osync) {
            registeredLoaders.put(plugin, loader);
        }
    }

    /**
     * Gets the class loader used for a registered application.
     *
     * @param plugin string containing application plugin name
     * @return ClassLoader class loader for application (null if none)
     */
    ClassLoader getAppLoader(String plugin) {
        ClassLoader loader = null;
        synchronized(osync) {
            if (plugin != null) {
                loader = (ClassLoader)registeredLoaders.get(plugin);
            }
        }
        return loader;
    }
    
    /**
     * Retrieves the console session stored in the given session.
     *
     * @return the console session, or null if none is available.
     */
    public HttpSession getConsoleSession(HttpSession session) {
        if (session == null) return null;
        HttpSession consoleSession = null;
        try {
            consoleSession = (HttpSession)session.getAttribute(
                WebConstants.CONSOLE_SESSION);
        } catch (Exception e) {
            // we cannot get the console session return null
        }
        return consoleSession;
    }

    /**
     * Prints nothing unless debugging is on.
     */
    public static void printDebug(RegistrationInfo regInfo) {
        if (regInfo == null) {
            return;
        }
        if (!Debug.isOn()) {
            return;
        }
        Debug.trace3("\n---------------------------------------------");
        Debug.trace3("---------- Registration Information ---------\n");
        Debug.trace3(regInfo.toString());
        Debug.trace3("\n---------------------------------------------\n");
    }
}

/*
 * Represents one server instance as a console topology node and opens its management window. The
 * constructor registers the task event manager class and the console's LDAP SSL socket factory for
 * later tasks and the data layer. initialize fills the shared ConsoleInfo map with the server id,
 * admin server URL, config base DN and home directory, then starts a SystemStatusTask whose result
 * getServerStatus reports. run, given a single selection, asks once for an encryption password,
 * runs RegistryInitializer with the connection details and shows a lazily built PSWFramework
 * window. Closing that window stops a configuration page's monitor and clears the framework field,
 * so the next run prompts again.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IPage;
import com.netscape.management.client.IResourceObject;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.AbstractServerObject;
import com.netscape.management.client.topology.ServiceLocator;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.LDAPUtil;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.task.PSWTaskEventManager;
import com.sun.directory.wps.ui.task.AbstractTask;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.SystemStatusTask;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * Server object that represents a PSW server instance in the console tree.
 */
public class PSWServer extends AbstractServerObject implements SuiConstants {

    /** registers the task event manager class and the LDAP SSL socket factory */
    public PSWServer() {

        Debug.println(5);

        // setting event manager class, loaded by name through reflection
        Class taskEventManagerClass = null;
        // A failed lookup is only logged, so setTaskEventManagerClass then receives null.
        try {
            taskEventManagerClass = Class
                    .forName("com.sun.directory.wps.ui.gui.task.PSWTaskEventManager");
        } catch (ClassNotFoundException e) {
            PSWDebug.logUnexpectedException(e, getClass());
        }

        // Registered before initialize creates the status monitor, whose event manager is later
        // cast to PSWTaskEventManager.
        AbstractTask.setTaskEventManagerClass(taskEventManagerClass);

        // Give the console's SSL socket factory to the DAO
        LDAPOverSSLSocketFactory.setFactory(UtilConsoleGlobals.getLDAPSSLSocketFactory());

    }

    /**
     * Initializes this server object from the console data and starts the status monitor.
     * 
     * @param consoleInfo the console information of this server
     */
    public void initialize(ConsoleInfo consoleInfo) {
        Debug.println(5);
        // initConsoleInfo reads iplanetkeyvalue from _nodeDataTable, which initializeNodeDataTable
        // below adds to the attributes the superclass loads.
        super.initialize(consoleInfo);

        // Initialize the console Information for this pswServer.
        initConsoleInfo(consoleInfo);

        // Initialize the debug stuff
        PSWDebug.initialize(getConsoleInfo());

        PSWUtilities.printConsoleInfo(consoleInfo);

        setIcon(ImageFactory.getImage("WPS_SERVER_NODE_16"));

        // Must follow initConsoleInfo, which stores CONFIG_BASE_DN; that value may be null when no
        // base DN could be derived.
        statusMonitor = SystemStatusTask.init(consoleInfo.getLDAPConnection(),
                (String) consoleInfo.get("CONFIG_BASE_DN"));

        // The cast depends on the event manager class registered in the constructor; progress
        // display on the framework is turned off for this background status check.
        PSWTaskEventManager tev = (PSWTaskEventManager) statusMonitor.getEventManager();
        tev.showProgressOnFramework(false);

        // A failure is logged and not rethrown, so initialize still completes and statusMonitor
        // stays assigned.
        try {
            statusMonitor.execute();
        } catch (TaskExecutionException e) {
            PSWDebug.logUnexpectedException(e, getClass());
        }
    }

    public boolean run(IPage viewInstance, IResourceObject[] selectionList) {
        Debug.println(5);
        // Only a single selected node opens the window; any other selection count returns false.
        if (selectionList.length == 1) {
            return run(viewInstance);
        }
        return false;
    }

    /**
     * Returns true only when a framework window exists after the optional prompt and registry
     * initialization.
     */
    private boolean run(IPage viewInstance) {
        Debug.println(5);

        RegistryInitializer init = RegistryInitializer.getInstance();

        // An existing window is reused and only brought forward; the password prompt and
        // RegistryInitializer run only while no framework exists.
        if (framework == null) {
            EncryptionPasswordDialog dlgEncryptionPassword = new EncryptionPasswordDialog();

            dlgEncryptionPassword.setResizable(false);
            dlgEncryptionPassword.showModal();

            if (!dlgEncryptionPassword.isCancel()) {

                char[] pw = dlgEncryptionPassword.getPassword();
                // A cancelled dialog or an empty password skips initialization, so framework stays
                // null and the method returns false.
                if (pw != null && !new String(pw).equalsIgnoreCase("")) {

                    Debug.println("host=" + consoleInfo.getHost());
                    Debug.println("port=" + consoleInfo.getPort());
                    Debug.println("base dn=" + consoleInfo.getBaseDN());
                    Debug.println("user dn=" + consoleInfo.getAuthenticationDN());
                    Debug.println("pw=********");
                    Debug.println("secure=" + isConfigDirConnectionSsl(consoleInfo));

                    // The console's authentication password goes to setPassword, while the
                    // dialog's password goes only to setEncryptorPassword.
                    init.setHost(consoleInfo.getHost());
                    init.setPort(consoleInfo.getPort());
                    init.setDn(consoleInfo.getAuthenticationDN());
                    init.setPassword(consoleInfo.getAuthenticationPassword());
                    init.setConfigurationBaseDn((String) consoleInfo.get("CONFIG_BASE_DN"));
                    init.setEncryptorPassword(new String(pw));
                    init.setLdapConnection(consoleInfo.getLDAPConnection());
                    init.setSecureConnection(isConfigDirConnectionSsl(consoleInfo));
                    try {
                        // Blocks until the task ends; on Task.FAILURE an error dialog shows the
                        // initializer's message and framework stays null.
                        init.executeAndWait();
                        // status 3 means the initialization failed
                        if (init.getExecutionStatus() != Task.FAILURE) {
                            framework = getFramework();
                        } else {
                            JOptionPane
                                    .showMessageDialog(
                                            UtilConsoleGlobals.getActivatedFrame(),
                                            init.getExecutionFailureMessage(),
                                            PSWResourceSet.getString(
                                                    "encryptor",
                                                    "TITLE"),
                                            JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (TaskExecutionException e) {
                        PSWDebug.logUnexpectedException(e, getClass());
                    }
                }
            }
        }

        // The frame is made the activated frame so later dialogs use it as their parent, and it is
        // restored if minimized.
        if (framework != null) {
            framework.show();
            UtilConsoleGlobals.setActivatedFrame(framework);
            if (framework.getState() == Frame.ICONIFIED) {
                framework.setState(Frame.NORMAL);
            }
            return true;
        }

        return false;

    }

    /**
     * checks whether or not the console was defined as "secure".
     * 
     * @return a boolean indicating whether or not the registry-dao connection was established as
     *         "secure" or not.
     */
    private boolean isConfigDirConnectionSsl(ConsoleInfo consoleInfo) {

        boolean secure = false;
        // Reads the field this.consoleInfo, not the parameter; only the exact, case-sensitive
        // value "on" gives true, so "ON" or a missing entry gives false.
        Object o = this.consoleInfo.get("ldapSecurity");
        if (o != null) {

            if (o.toString().equals("on")) {
                secure = true;
            }
        }
        return secure;
    }

    /* The framework contained by this pswServer */
    protected PSWFramework getFramework() {

        Debug.println(5);
        // Built only once; later calls return the same window until its close handler resets the
        // field.
        if (framework == null) {
            try {
                PSWFrameworkInitializer initframework = new PSWFrameworkInitializer(
                        super._consoleInfo, this);
                framework = PSWFramework.getInstance(initframework);
                // As in isConfigDirConnectionSsl, a missing ldapSecurity value counts as not
                // secure.
                framework.setSecurityStatusItem("on".equals(consoleInfo.get("ldapSecurity")));
                // stopStaleConfigMonitor reads the framework field, so it must run before the
                // field is set to null.
                framework.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        super.windowClosed(e);
                        stopStaleConfigMonitor();
                        framework = null;
                    }
                });
            } catch (Exception e) {
                // Any exception during construction leaves framework null, which makes run return
                // false.
                Debug.println(0, "ERROR: FAILED TO INITIALIZE FRAMEWORK");
                PSWDebug.logUnexpectedException(e, getClass());
            }

        }
        return framework;
    }

    /** initializes the console information for this pswServer */
    protected void initConsoleInfo(ConsoleInfo consoleInfo) {

        Debug.println(5);

        // Parse the dn and find the pswServer id (value of the first rdn).
        this.consoleInfo = consoleInfo;
        String pswDnString = consoleInfo.getCurrentDN();

        if (consoleInfo != null && pswDnString != null) {

            // The id is the text between the first '=' and the first ',', trimmed; for "cn=psw1,
            // ou=x" it is "psw1". A DN without a comma after its first '=' makes substring throw.
            String serverId = pswDnString
                    .substring(pswDnString.indexOf('=') + 1, pswDnString.indexOf(',')).trim();

            if (serverId != null) {
                consoleInfo.put("PSW_SERVER_ID", serverId);
            } else {
                Debug.println(0, "ERROR : UNABLE TO RETRIEVE SERVER ID");
            }

        }

        // Stored only when non-null; getAdminServerUrl returns null only when consoleInfo is null.
        String adminServerUrl = getAdminServerUrl(consoleInfo);
        if (adminServerUrl != null) {
            consoleInfo.put("PSW_ADMIN_SERVER_URL", adminServerUrl);
        } else {

            Debug.println(0, "ERROR - UNABLE TO RETRIEVE ADMIN-SERVER URL");
        }

        String configBaseDn = null;
        // Everything after the first '=' is taken as the config base DN; for
        // "key=dc=example,dc=com" it is "dc=example,dc=com", and a value whose DN form is blank is
        // discarded.
        String ipkv = ((String) _nodeDataTable.get("iplanetkeyvalue"));
        if (ipkv != null) {

            int indexOfFirstEquals = ipkv.indexOf('=');
            if (indexOfFirstEquals != -1) {
                try {
                    configBaseDn = ipkv.substring(indexOfFirstEquals + 1);
                    if (new DN(configBaseDn).toString().trim().equals("")) {
                        configBaseDn = null;
                        Debug.println("error parsing ipkv; invalid dn syntax " + configBaseDn);
                    }

                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    configBaseDn = null;
                    Debug.println("error parsing ipkv; index=" + indexOfFirstEquals + " of "
                            + configBaseDn);
                }
            } else {
                Debug.println("invalid format for iplanetkeyvalue value " + ipkv);
            }
        }

        // Fallback when iplanetkeyvalue is absent or unusable: explodeDN(true) yields RDN values
        // only, most specific first, so for "cn=a, ou=example.com, o=root" the values are a,
        // example.com, root and the second-to-last one is used.
        if (configBaseDn == null) {

            DN pswDn = new DN(pswDnString);
            String[] rdns = pswDn.explodeDN(true);

            if (rdns.length >= 2) {

                // the second-to-last rdn holds the domain name;
                // e.g. example.com becomes dc=example,dc=com
                String domainRdn = rdns[rdns.length - 2];

                configBaseDn = ("dc=" + domainRdn.replaceAll("\\.", ",dc="));

            } else {

                Debug.println("ERROR: INVALID SIE - " + pswDn);
            }
        }

        Debug.println("config base dn: " + configBaseDn);
        // Stored even when null, and read under this key by the status monitor and
        // RegistryInitializer.
        consoleInfo.put("CONFIG_BASE_DN", configBaseDn);

        String pswHome = getPSWHome(consoleInfo);
        if (pswHome != null) {
            consoleInfo.put("pswhome", pswHome);
        } else {
            Debug.println("ERROR: CAN'T FIND PSW HOME");
        }

    }

    /**
     * Reads the serverRoot attribute of the current entry using the console's attribute locale,
     * first connecting with LDAP version 3 if needed. Returns an empty string, never null, when
     * there is no connection, no attribute or an LDAP error.
     */
    public String getPSWHome(ConsoleInfo consoleInfo) {

        String pswHome = "";
        LDAPConnection ldc = consoleInfo.getLDAPConnection();

        if (ldc != null) {

            try {
                if (!ldc.isConnected()) {
                    ldc.connect(3, consoleInfo.getHost(), consoleInfo.getPort(), ldc
                            .getAuthenticationDN(), ldc.getAuthenticationPassword());
                }

                LDAPEntry entry = ldc.read(consoleInfo.getCurrentDN());
                String locale = LDAPUtil.getLDAPAttributeLocale();
                LDAPAttribute attr = entry.getAttribute("serverRoot", locale);

                if (attr != null) {
                    pswHome = LDAPUtil.flatting(attr);
                }

            } catch (LDAPException e) {
                Debug.println(0, "ERROR - UNABLE TO FETCH PSW SERVER ROOT: " + e);
            }
            Debug.println(7, "PSW HOME =" + pswHome);
        } else {
            Debug.println(7, "ERROT: ldapconnection=" + ldc);
        }

        return pswHome;
    }

    public String getAdminServerUrl(ConsoleInfo consoleInfo) {
        Debug.println(5);

        String adminServerDn = null;
        String adminServerHost = null;
        Integer adminServerPort = null;
        DN currentDn = null;
        String security = "off";

        if (consoleInfo != null) {

            currentDn = new DN(consoleInfo.getCurrentDN());

            ServiceLocator locator = new ServiceLocator(consoleInfo);
            LDAPConnection ldc = locator.getConnection();

            if (ldc == null) {
                Debug.println(7, "ERROR: NO LDAPConnection");
            } else {
                try {
                    // Reconnects with the connection's own host, port and credentials when it is
                    // closed or unauthenticated; a failure here skips all lookups.
                    if (!ldc.isConnected() || !ldc.isAuthenticated()) {
                        Debug.println(7, "Trying to connect...");
                        ldc.connect(3, ldc.getHost(), ldc.getPort(), ldc
                                .getAuthenticationDN(), ldc.getAuthenticationPassword());

                        Debug.println(7, "isConnected = " + ldc.isConnected());
                    }

                    if (!ldc.isAuthenticated()) {
                        Debug.println(7, "NOT AUTHENTICATED!");
                    }

                    Debug.println(7, "host = " + ldc.getHost());
                    Debug.println(7, "port = " + ldc.getPort());
                    Debug.println(7, "auth dn = " + ldc.getAuthenticationDN());
                    Debug
                            .println(7, "auth pass = ********");

                    // The admin server is looked up by the DN of the current entry's grandparent;
                    // the adminServerDn variable is later reused for the URL.
                    adminServerDn = locator.getAdminServer(currentDn.getParent().getParent()
                            .toString());
                    Debug.println(7, "Admin Server DN for this PSW" + adminServerDn);

                    String[] atts = { "serverHostName" };
                    // Only the first matching entry and the first value of its attribute are used.
                    LDAPSearchResults result = ldc.search(adminServerDn.toString(),
                            LDAPConnection.SCOPE_SUB, "objectclass=nsAdminServer", atts, false);

                    if (result.hasMoreElements()) {
                        LDAPEntry entry = result.next();
                        LDAPAttribute ldapAttribute = entry.getAttribute("serverHostName");
                        if (ldapAttribute != null) {
                            adminServerHost = ldapAttribute.getStringValueArray()[0];
                        }
                    }

                    Debug.println(5, "psw admin-server hostname=" + adminServerHost);

                    String[] atts1 = { "nsServerPort" };
                    result = ldc.search(adminServerDn.toString(), LDAPConnection.SCOPE_SUB,
                            "cn=configuration", atts1, false);

                    if (result.hasMoreElements()) {
                        LDAPEntry entry = result.next();
                        LDAPAttribute ldapAttribute = entry.getAttribute("nsServerPort");
                        if (ldapAttribute != null) {
                            // Throws NumberFormatException, which is not caught here, if the port
                            // value is not a decimal integer.
                            adminServerPort = new Integer(ldapAttribute.getStringValueArray()[0]);
                        }
                    }

                    Debug.println(5, "psw admin-server port = " + adminServerPort);

                    String[] atts2 = { "nsServerSecurity" };
                    result = ldc.search(adminServerDn.toString(), LDAPConnection.SCOPE_SUB,
                            "cn=configuration", atts2, false);

                    if (result.hasMoreElements()) {
                        LDAPEntry entry = result.next();
                        LDAPAttribute ldapAttribute = entry.getAttribute("nsServerSecurity");
                        if (ldapAttribute != null) {
                            // When no entry or attribute is found, security keeps its default
                            // "off", so the URL uses http.
                            security = ldapAttribute.getStringValueArray()[0];
                        }
                    }

                    Debug.println(5, "psw admin-server security=" + security);

                    // Disconnects the connection obtained from the ServiceLocator once all three
                    // searches are done.
                    ldc.disconnect();

                } catch (LDAPException e) {
                    Debug.println(7, " LDAP ERROR GETTING ADMIN-SERVER URL = "
                            + e.toString());
                }
            }
            if (security.equalsIgnoreCase("off")) {
                adminServerDn = new StringBuffer().append("http://").append(adminServerHost).append(
                        ":").append(adminServerPort).append("/").toString();
            } else {
                adminServerDn = new StringBuffer().append("https://").append(adminServerHost)
                        .append(":").append(adminServerPort).append("/").toString();
            }
        }
        return adminServerDn;
    }

    public int getServerStatus() {
        Debug.println("retrieving status");
        // Requires initialize to have run, since statusMonitor is only assigned there.
        return statusMonitor.getSystemStatus();
    }

    /**
     * used to clone properties from one pswServer instance into another but it does nothing for
     * now.
     * 
     * @param referenceDN
     */
    public void cloneFrom(String referenceDN) {
        // Nothing to do for now
    }

    /** getter. */
    public ConsoleInfo getConsoleInfo() {
        return consoleInfo;
    }

    public String getHostName() {
        return ((String) _nodeDataTable.get("serverHostName"));
    }

    public String getProductName() {
        return ((String) _nodeDataTable.get("nsProductName"));
    }

    public String getServerId() {
        return ((String) _nodeDataTable.get("cn"));
    }

    protected void initializeNodeDataTable(String dn, String[] atts) {
        // The copy leaves the caller's array unchanged; for ["cn"] the superclass receives ["cn",
        // "iplanetkeyvalue"].
        String[] atts2 = new String[atts.length + 1];

        System.arraycopy(atts, 0, atts2, 0, atts.length);

        atts2[atts2.length - 1] = "iplanetkeyvalue";

        super.initializeNodeDataTable(dn, atts2);
    }

    /**
     * Stops only the first ConfigurationPage in page order; does nothing when no window or
     * initializer exists.
     */
    private void stopStaleConfigMonitor() {

        if (framework != null) {
            PSWFrameworkInitializer frameworkInitializer = framework.getFrameworkInitializer();
            if (frameworkInitializer != null) {
                for (int i = 0; i < frameworkInitializer.getPageCount(); i++) {
                    IPage page = frameworkInitializer.getPageAt(i);

                    // stop the monitor of the first configuration page found
                    if (page instanceof ConfigurationPage) {
                        ((ConfigurationPage) page).stopStaleConfigMonitor();
                        break;
                    }
                }
            }
        }
    }

    /* Fields */
    /**
     * The ConsoleInfo of this server (it contains the LDAPConnection and other
     * properties of the SIE)
     */
    private ConsoleInfo consoleInfo = null;
    /**
     * Non-null only while a window built by getFramework exists; reset to null by the window's
     * close handler.
     */
    private PSWFramework framework = null;

    /**
     * Same key string that initialize, run and initConsoleInfo use as a literal for the derived
     * base DN.
     */
    public static final String CONFIG_BASE_DN = "CONFIG_BASE_DN";

    /**
     * Assigned in initialize and read by getServerStatus.
     */
    private SystemStatusTask statusMonitor = null;

}

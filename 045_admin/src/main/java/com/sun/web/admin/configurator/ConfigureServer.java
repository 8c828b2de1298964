package com.sun.web.admin.configurator;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configlib.Configuration;
import com.sun.web.admin.configlib.ConfigurationManager;
import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.mbeans.ServerXmlHandler;
import com.sun.web.admin.security.SecurityUtil;
import com.sun.web.admin.server.AgentRegistrar;
import com.sun.web.admin.server.RegistrationException;
import com.sun.web.admin.util.FileUtil;
import com.sun.web.admin.util.PlatformUtil;
import com.sun.web.admin.util.RegistrationUtil;
import com.sun.web.admin.util.ResourceUtil;
import com.sun.web.admin.util.ServerVersion;
import com.sun.web.admin.util.TemplateProcessor;
import com.sun.web.admin.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mozilla.jss.pkix.primitive.Name;

public class ConfigureServer extends ConfiguratorCLISupport {
    public static void main(String[] args) {
        if (isPrintHelp(args)) {
            printUsage();
            System.exit(0); // print usage and exit...
        }

        ConfigureServer cfg = null;
        try {
            // Initialize logging...
            setupLogger(args);

            HashMap tokenValues = parseArgs(args);

            ensureDefaults(tokenValues); // ensure defaults in tokens map

            // If in server mode always, prompt for admin password
            if (Util.getBooleanValue(tokenValues.get("WS_ADMIN_IS_SERVER_MODE")) ||
                Util.getBooleanValue(tokenValues.get("WS_REGISTER_NODE"))) {
                ensureAdminPassword(tokenValues);
            }

            Object logparams[] = { ServerVersion.getServerVersionStr(),
                        System.getProperty("os.name"),
                        System.getProperty("os.version"),
                        System.getProperty("os.arch") };
            logger.log(Level.INFO, "configurator.configuring_on", logparams);

            // Log the tokens
            HashMap tmpHM = (HashMap)tokenValues.clone();
            tmpHM.remove("WS_ADMIN_LOGIN_PASSWORD");
            tmpHM.remove("WS_ADMIN_LOGIN_USER");
            logger.fine("Input tokens: " + tmpHM.toString());

            cfg = new ConfigureServer(tokenValues);
            cfg.configureServer();

            logger.info("configurator.configuration_successful");
            printSuccessMessage(tokenValues);
        } catch (RegistrationException re) {
            // Get the base cause
            Throwable cause = re;
            // Walks to the innermost cause so certificate validity errors are recognised even when
            // wrapped.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }

            if ((cause instanceof CertificateNotYetValidException)
                    || (cause instanceof CertificateExpiredException)) {
                // Known good error
                logger.log(Level.WARNING, "configurator.registration_failed_invalid_server_cert",
                        cause.getMessage());
            } else {
                logger.log(Level.WARNING, "configurator.registration_failed",
                        cause.getMessage());
                // The full stack trace appears only when FINE logging is enabled.
                logger.log(Level.FINE, "", re); // print out additional trace if fine enabled
            }

            // Exit with exit code of 2 indicating registration error
            String wadm = (String) cfg.tokenValues.get("WS_INSTALL_ROOT") +
                    "/" + "bin" + "/wadm";
            String username = (String) cfg.tokenValues.get("WS_ADMIN_LOGIN_USER");
            String adminHost = (String) cfg.tokenValues.get("WS_ADMIN_HOST");
            String sslPort = (String) cfg.tokenValues.get("WS_ADMIN_SSL_PORT");
            Object[] regparams = { wadm, username, adminHost, sslPort};

            logger.log(Level.INFO, "configurator.registration_using_cli", regparams);
            printFailedMessage(args);
            // Exit code 2 marks a registration failure, which is distinct from general failures
            // (1) and help (0).
            System.exit(2);
        } catch (Throwable t) {
            String msg = t.getMessage();
            if (msg == null) {
                msg = "";
            }
            logger.log(Level.WARNING, msg, t);
            printFailedMessage(args);
            System.exit(1); // print error message and exit with exit code of 1
        }
    }

    private static void printFailedMessage(String[] args) {
        logger.fine("configurator.configure_server_error");
        // We may not have log file name to direct the user if the error
        // happened very early. But anyways print this.
        String logFile = getParam(args, Constants.LOG_FILE, null);
        if (logFile != null) {
            String msg = Util.getFormattedMessage("configurator.refer_to_logfile", logFile);
            System.out.println(msg);
        }
    }

    private static void printSuccessMessage(HashMap tokenValues) {
        String adminHost = (String) tokenValues.get("WS_ADMIN_HOST");
        String adminPort = (String) tokenValues.get("WS_ADMIN_SSL_PORT");
        String username = (String) tokenValues.get("WS_ADMIN_LOGIN_USER");
        String instanceRoot = (String) tokenValues.get("WS_INSTANCE_ROOT");
        String startScript = PlatformSupport.getOSScriptName("startserv",
                PlatformSupport.isWindows(tokenValues));
        String startServ = instanceRoot + "/admin-server/bin/" + startScript;

        String adminUrl = "https://" + adminHost + ":" + adminPort;

        String msg = Util.getFormattedMessage("configurator.next_steps",
                startServ, adminUrl, username);

        StringBuilder sb = new StringBuilder();
        sb.append("\n").append(msg).append("\n");
        System.out.println(sb.toString());
    }

    private static void printUsage() {
        System.out.println("Usage:\n\tconfigureServer --help|-?\n");
        System.out.println("\tconfigureServer "
                + "[--java-home|-j <path_to_jdk>] [--input-file|-i <path>] "
                + "[--instance-root|-r <path>] [--admin-user|-u <user_name>] "
                + "[--node|-n] "
                + "[--log-file|-l <path>] [--verbose|-v]\n");
    }

    /**
     * HashMap to store all the values necessary for configuration.
     */
    private HashMap tokenValues = null;

    private static Logger logger = Util.getLogger();
    private String installRoot = null;
    private String instanceRoot = null;
    private String adminHost = null;

    private boolean isServerMode = false;
    private boolean isJES = false;
    private boolean skipInstanceCreation = false;
    boolean agentRegistered = false;
    private boolean isWindows = false;

    /**
     * Derived fields are read once here. Later changes to the map do not affect them, and the map
     * itself is shared, not copied.
     */
    public ConfigureServer(HashMap map) {
        logger.finest("In ConfigureServer constructor");

        this.tokenValues = map;
        this.installRoot = (String) tokenValues.get("WS_INSTALL_ROOT");
        this.instanceRoot = (String) tokenValues.get("WS_INSTANCE_ROOT");
        this.isServerMode = Util.getBooleanValue(tokenValues.get(
                "WS_ADMIN_IS_SERVER_MODE"));
        this.isJES = Util.getBooleanValue(tokenValues.get("WS_IS_JES"));
        this.skipInstanceCreation = Util.getBooleanValue(tokenValues.get(
                "WS_SKIP_INSTANCE_CREATION"));
        this.adminHost = (String) tokenValues.get("WS_ADMIN_HOST");

        PlatformSupport.setupEnvironment(tokenValues);
        this.isWindows = PlatformSupport.isWindows(tokenValues);
    }

    /**
     *  Adds symlinks for minimal scripting support on 64bit platforms
     *  Presently, we have symlinks:
     *  for amd64(x86_64) architectures - 'amd64' to '64'
     */

    //Only use this for linux/solaris
    private void createPlatform64Symlinks(File f)
    {
        File[] files = f.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, which ends this branch.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            // Does not descend into an "amd64" entry. It creates a sibling "64" link in the same
            // directory, passing the bare entry name as the link target. An existing "64" is left
            // untouched.
            if (filename.equals("amd64")) {
                //create symbolic link for 64 bit library support
                String newFileName = f.getPath() + "/64";
                if (!FileUtil.exists(newFileName)) {
                    String message = UnixServices.createSymbolicLink(filename,
                            newFileName);
                    if (message != null) {
                        logger.log(Level.WARNING, "configurator.symlink_create_error",
                                message);
                    }
                }
            } else {
                // Recursion!
                try {
                    // Recursion has no depth limit. A StackOverflowError abandons only that branch
                    // without a log entry, and the remaining siblings are still processed.
                    createPlatform64Symlinks(files[i]);
                } catch (java.lang.StackOverflowError se) {
                    //ignore
                }
            }
        }
    }

    private boolean createPlatform64Symlinks() {
        if (!isWindows) {
            for (int i = 0; i < FileConstants.platform64Dirs.length; i++) {
                String d = installRoot + "/" + FileConstants.platform64Dirs[i];
                File f = new File(d);
                createPlatform64Symlinks(f);
            }
        }
        return true;
    }

    private static void setScriptFilePermission(String filename) throws AdminException {
        // Set access permissions on the script file
        if (!Util.isWindows()) {
            logger.finest("Setting file perms to " + filename + "...");
            // 0755 gives the owner read, write and execute and everyone else read and execute.
            // Failure aborts the whole configuration.
            if (!UnixServices.setFilePermission(filename, 0755)) {
                throw new AdminException("Unable to set file perms for script file: " +  filename);
            }
        }
    }

    public static void createScript(String source, String target, HashMap tokenValues)
            throws AdminException {
        try {
            TemplateProcessor proc = new TemplateProcessor();

            logger.finest("Replacing " + source + " to " + target + "...");
            proc.replaceTokens(source, target, tokenValues);
            setScriptFilePermission(target);
            logger.finest("...done");
        } catch (java.io.IOException e) {
            logger.log(Level.FINEST, e.getMessage(), e);
            throw new AdminException("Could not create script file: " + target);
        }
    }

    public static void createScripts(String scripts[], String targetDir,
                                     HashMap tokenValues) throws AdminException {
        logger.finest("ConfigureServer.createScripts :: " + "scripts.length=" + scripts.length);

        String targetFile = null;
        String templateDir = tokenValues.get("WS_INSTALL_ROOT") + "/" +
                "lib/install/templates" + "/scripts";

        if (!FileUtil.ensureDirectory(targetDir)) {
            throw new AdminException("Could not create directory: " + targetDir);
        }

        for (int i = 0; i < scripts.length; i++) {
            String script = PlatformSupport.getOSScriptName(scripts[i],
                    Util.isWindows());
            String templateFile = templateDir + "/" + script + ".template";

            // These files are optional. If the template file does not exist
            // no need to create the corresponding script file
            if (!(new File(templateFile).exists())) {
                continue;
            }

            // Existing scripts are never overwritten, so rerunning keeps any edits. Templates that
            // are absent are optional and simply skipped.
            targetFile = targetDir + "/" + script;
            // If the file already exists, do not override.
            if (FileUtil.exists(targetFile)) {
                continue;
            }

            createScript(templateFile, targetFile, tokenValues);
        }
    }

    private void createProperties(String properties[], String targetDirExt)
            throws AdminException {
        logger.finest("ConfigureServer.createProperties :: " + "properties.length=" + properties.length);

        String templateFile = null;
        String targetFile = null;
        String templateDir = installRoot + "/" + "lib/install/templates" +
                "/properties";

        try {
            TemplateProcessor proc = new TemplateProcessor();
            for (int i = 0; i < properties.length; i++) {
                templateFile = templateDir + "/" + properties[i] + ".template";
                targetFile = installRoot + "/" + targetDirExt + "/" + properties[i];
                // Existing property files are kept. On an I/O error the message names the file
                // being processed when it occurred.
                if (FileUtil.exists(targetFile)) {
                    continue;
                }

                logger.finest("Replacing " + templateFile + " to " + targetFile + "...");
                proc.replaceTokens(templateFile, targetFile, tokenValues);
                logger.finest("...done");
            }
        } catch (java.io.IOException e) {
            logger.log(Level.FINEST, e.getMessage(), e);
            throw new AdminException("Could not create property file: " + targetFile);
        }
    }

    /**
     * Create the required certificates for the administration server to
     * communicate with the nodes. At the end of this method, the administration
     * needs to have a certificate and private key pair so that it can use that
     * for the handshake with the nodes.

     * @throws AdminException Indicates an error while generating the
     *                        certificate and key pair
     * @throws Exception Indicates an error while generating the key pair.
     */
    private void createAdminCerts() throws AdminException, Exception {
        logger.finest("Starting to setup the administration self-signed certificates");

        // create the key pair, with modulus 1024
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(1024);
        KeyPair keyPair = keyGen.genKeyPair();

        // create the subject Name (issuer name)
        String certAlias = "Admin-CA-Cert";
        String certDesc = "admin-ca-cert";

        String slapdInfo = new String("Sun Java System Web Server") + " " + "7.0";

        Name issuerName = SecurityUtil.getName(certDesc, slapdInfo,
                                               "Sun Microsystems, Inc.", null,
                                               null, null);

        if (issuerName == null) {
            throw new AdminException("Could not create issuer name");
        }

        // create the admin CA certificate
        if (!SecurityUtil.createSelfSignedCert(keyPair, certAlias, issuerName,
                120, SecurityUtil.CertType.SSLCA)) {
            throw new AdminException("Could not create self-signed CA cert");
        }

        // create the subject Name (admin server name)
        certAlias = "Admin-Server-Cert";
        // The server certificate subject is the admin host name, so it matches only when clients
        // connect by that name.
        Name adminName = SecurityUtil.getName(adminHost, null, null, null, null,
                null);
        if (adminName == null) {
            throw new AdminException("Could not create server name");
        }
        // create the admin server certificate
        if (!SecurityUtil.createCert(keyPair.getPrivate(), certAlias, issuerName,
                adminName, 120, SecurityUtil.CertType.SSLSERVER)) {
            throw new AdminException("Could not create server cert");
        }
        //For httpadmin run, we need to import the admin server's
        //certificate into their truststore
        String alias = Util.genUniqueName(instanceRoot) + "_" + adminHost;
        String fileName = System.getProperty("user.home") + "/"
            + ".wadmtruststore";
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File inFile = new File(fileName);

        try {
            // certAlias still names the admin server certificate here. It is reassigned further
            // down, so this lookup must stay before that reassignment.
            byte cert[] = SecurityUtil.getCertificate(certAlias).getEncoded();
            CertificateFactory cFactory = CertificateFactory.getInstance("X.509");
            Certificate cert1 = cFactory.generateCertificate(
                new ByteArrayInputStream(cert));
            KeyStore keyStore = KeyStore.getInstance("JKS");

            // An existing truststore is loaded and extended. Otherwise an empty one is created.
            // The same store password is used to load and to store, so both must change together.
            if (inFile.exists()) {
                fis = new FileInputStream(inFile);
                keyStore.load(fis, "changeit".toCharArray());
                fis.close();
            } else {
                keyStore.load(null, null);
            }

            keyStore.setCertificateEntry(alias, cert1);
            fos = new FileOutputStream(fileName);
            keyStore.store(fos, "changeit".toCharArray());
            fos.close();
        } catch (Exception ke) {
            logger.finest("Unable to create " + fileName + " due to '" +
                ke.getMessage() + "'");
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) { }
        }

        // the certificate for SSL client
        certAlias = "admin-client-cert";
        Name clientName = SecurityUtil.getName(certAlias, null, null, null, null,
                null);
        if (clientName == null) {
            throw new AdminException("Could not create client name");
        }

        // create the admin client certificate
        if (!SecurityUtil.createCert(keyPair.getPrivate(), "Admin-Client-Cert",
                issuerName, clientName, 120,
                SecurityUtil.CertType.SSLCLIENT)) {
            throw new AdminException("Could not create client cert");
        }
    }

    /**
     * Registers the agent with the admin server and returns true on success.
     * On failure, throw RegistrationException.
     * @return True on success, RegistrationException exception.
     */
    private boolean registerAgent() throws RegistrationException {
        String adminPort = (String) tokenValues.get("WS_ADMIN_SSL_PORT");
        String nodePort = (String) tokenValues.get("WS_NODE_SSL_PORT");
        String nodeHost = (String) tokenValues.get("WS_NODE_HOST");
        String userName = (String) tokenValues.get("WS_ADMIN_LOGIN_USER");
        String password = (String) tokenValues.get("WS_ADMIN_LOGIN_PASSWORD");

        try {
            AgentRegistrar r = new AgentRegistrar(instanceRoot, nodeHost,
                new Integer(nodePort), adminHost, new Integer(adminPort),
                true, userName, password);

            return (r.registerAgent());
        } catch (NumberFormatException e1) {
            String msg = Util.getFormattedMessage("configurator.port_mustbe_integer");
            throw new RegistrationException(msg, e1);
        }
    }

    public boolean hasValidRuntimeUser(HashMap tokenValues) throws AdminException {
        // since the first version of windows will have many constructs of
        // Unix this will be fine.
        // Not checking for windows will cause erroneous creation of
        // nobody user
        if (isWindows) {
            return true;
        }
        logger.finest("Checking availability of valid runtime user...");
        String runtimeUser = (String) tokenValues.get("WS_SERVER_USER");
        return UnixServices.checkRuntimeUser(runtimeUser, logger);
    }


    private void setUniqueConfigName() {
        logger.finest("In ConfigureServer.setUniqueConfigName()");

        String cfgName = (String) tokenValues.get("WS_CONFIG_NAME");
        if (cfgName == null || cfgName.trim().length() == 0) {
            cfgName = (String) tokenValues.get("WS_SERVER_NAME");
        }

        // Each conflict appends to the name built so far, so suffixes accumulate: if "a" exists
        // the next try is "a-1", and if that also exists it is "a-1-2", not "a-2". On Windows a
        // name also counts as taken when a service of that name exists.
        String uniqueName = AdminEnvironment.getInstanceName(cfgName);
        int num = 1;

        if (isWindows) {
            while (WinServices.doesServiceExist(uniqueName) ||
                   InstanceDirFilter.isValidInstance(instanceRoot + "/" + uniqueName)) {
                uniqueName += "-" + num;
                num++;
            }
        } else {
            while (InstanceDirFilter.isValidInstance(instanceRoot + "/" + uniqueName)) {
                uniqueName += "-" + num;
                num++;
            }
        }
        logger.finest("instance Name" + uniqueName);
        tokenValues.put("WS_CONFIG_NAME",
                AdminEnvironment.getConfigName(uniqueName));
    }

    private boolean registerJESMF() {
        // Without root on Unix, registration is skipped and reported as success, so no warning is
        // logged.
        if (!isWindows && !PlatformSupport.isRootUser()) {
            // If Not running as a root user, cannot register with JESMF
            return true;
        }

        logger.finest("In ConfigureServer.registerJESMF()");

        Object fwkHome = tokenValues.get("INT_JES_MFWK_HOME");
        String scriptFile = fwkHome + "/bin" + "/" +
                "mfwksetup";
        scriptFile = PlatformSupport.getOSScriptName(scriptFile, isWindows);
        if (!(new File(scriptFile).exists())) {
            logger.log(Level.WARNING, "configurator.jesmf_script_not_found",
                    scriptFile);
            return false;
        }

        // Get the input XML file
        String inFile = instanceRoot + "/" + "admin-server" +
                "/config/" + "com.sun.cmm.ws.xml";
        if (inFile == null) {
            return false;
        }
        if (!(new File(inFile).exists())) {
            logger.log(Level.WARNING,
                    "configurator.jesmf_input_xml_not_found", inFile);
            return false;
        }

        // Register with JESMF

        String[] args = {"", ""};

        // Unregister first, and ignore any errors
        args[0] = "-u";
        args[1] = inFile;
        try {
            logger.finest("Unregistering JESMF: " + scriptFile + " " + args[0] + " " + args[1]);
            Util.execCommand(scriptFile, args);
        } catch (Exception e) {
            logger.fine("Error during JESMF unregister: " + e);
        }

        // Register with JESMF
        args[0] = "-r";
        args[1] = inFile;

        try {
            logger.finest("Registering with JESMF: " + scriptFile + " " + args[0] + " " + args[1]);
            Util.execCommand(scriptFile, args);
        } catch (Exception e) {
            logger.log(Level.WARNING, "configurator.jesmf_register_error", e);
            return false;
        }
        return true;
    }

    private boolean createStartMenuEntries() {
        if (!isWindows) {
            return true;
        }

        logger.finest("Creating windows startmenu shortcuts");
        String iconPath = null;

        String msgMBRoot = "Sun Microsystems\\Web Server 7.0";
        if (isJES) {
            msgMBRoot = "Sun Java Enterprise System 5\\Web Server 7.0";
        }

        //admin server box
        String folderName = msgMBRoot;
        if (!WinServices.createStartMenuFolder(folderName)) {
            logger.warning("configurator.shortcuts_folder_create_error");
            return false;
        }

        String shortcut = null;
        //for Web Server Start Admin Server
        String programName = null;
        if (isServerMode) {
            //start admin server
            shortcut = folderName + "\\" + ResourceUtil.getMessage("configurator.start_admin_server_link");
        } else {
            //start admin node
            shortcut = folderName + "\\" + ResourceUtil.getMessage("configurator.start_admin_node_link");
        }
        programName =  instanceRoot + "\\" + "admin-server" +
                       "\\bin\\startserv.bat";
        // Returns false on the first failed shortcut, so later shortcuts are not created. The
        // caller ignores the result.
        if (!WinServices.createShortcut(programName, shortcut + ".lnk", iconPath)) {
            logger.log(Level.WARNING, "configurator.shortcut_create_error",
                    shortcut);
            return false;
        }

        //for Web Server Stop Admin Server
        if (isServerMode) {
            //stop admin server
            shortcut = folderName + "\\" + ResourceUtil.getMessage("configurator.stop_admin_server_link");
        } else {
            //stop admin node
            shortcut = folderName + "\\" + ResourceUtil.getMessage("configurator.stop_admin_node_link");
        }
        programName =  instanceRoot + "\\" + "admin-server" +
                       "\\bin\\stopserv.bat";
        if (!WinServices.createShortcut(programName, shortcut + ".lnk", iconPath)) {
            logger.log(Level.WARNING, "configurator.shortcut_create_error",
                    shortcut);
            return false;
        }
        //for Web Server Admin Console
        if (isServerMode || agentRegistered) {
            shortcut = folderName + "\\" + ResourceUtil.getMessage("configurator.admin_console_link");
            programName = "https://" + ((String)tokenValues.get(
                    "WS_ADMIN_HOST")) +":" + ((String)tokenValues.get(
                            "WS_ADMIN_SSL_PORT"));
            if (!WinServices.createShortcut(programName, shortcut + ".lnk", iconPath)) {
                logger.log(Level.WARNING, "configurator.shortcut_create_error",
                        shortcut);
                return false;
            }
        }
        return true;
    }

    /**
     * This method will carry out the complete workflow of the configuration
     * of the server according to the set of tokens passed as an argument. This
     * method will call all supporting methods in order to fulfill the
     * configuration steps.
     *
     * @throws AdminException Indicates an error while configuring the server
     * @throws RegistrationException Indicates an error during the registration
     *                               of the node
     * @throws Exception Indicates an error during the certificate
     * configuration
     */
    public void configureServer()
            throws AdminException, RegistrationException, Exception {
        logger.finest("In ConfigureServer.configureServer()");

        logger.finest("Checking availability of common tokens...");
        // Common tokens are checked before any mode-specific ones. Missing tokens stop
        // configuration before any files are written.
        ensureTokens(tokenValues, commonTokens);

        // Validate the Java home
        PlatformUtil.validateJavaHome((String) tokenValues.get("WS_JDK_HOME"));

        // -----------------------------------------------------------------
        // 1.a Validate tokens

        // 1.a.1 Check products tokens

        // Check the tokens and the runtime user
        if (isServerMode) {
            logger.finest("Checking availability of servermode tokens...");
            ensureTokens(tokenValues, serverModeTokens);
            if (!skipInstanceCreation) {
                logger.finest("Checking availability of instance tokens...");
                ensureTokens(tokenValues, instanceTokens);
                // The runtime user is checked only when a default instance will be created. Agents
                // and skipped instances run no check.
                hasValidRuntimeUser(tokenValues);
            }
        } else {
            // Need not check for valid user for agents
            logger.finest("Checking availability of agentmode tokens...");
            ensureTokens(tokenValues, agentModeTokens);
        }

        // -----------------------------------------------------------------
        // 1.b Create scripts for the web server

        String scriptDirExt = "bin";
        String targetDir = installRoot + "/" + scriptDirExt;

        createScripts(FileConstants.publicScripts, targetDir, tokenValues);

        // Create 64-bit scripts
        String targetDirBit = targetDir + "/" + "amd64";
        // Checked against the install root, so 64-bit scripts are created only when that support
        // is installed alongside.
        if (PlatformUtil.is64BitSupportColocated(installRoot)) {
            logger.finest("Creating 64-bit runtime specific scripts...");
            // The flag exists only while the 64-bit scripts are generated, so templates in other
            // directories never see it.
            tokenValues.put("INT_64BIT_INSTALLED", "true");
            createScripts(FileConstants.platform64Scripts, targetDirBit, tokenValues);
            tokenValues.remove("INT_64BIT_INSTALLED");
        }

        if(!isJES){
            // Puts an explicit "false" into the map so the non-JES templates and later steps see a
            // value for this token.
            tokenValues.put("WS_IS_JES", "false");
            createScripts(FileConstants.nonJESScripts, targetDir, tokenValues);
        }
        // Create the private scripts in lib directory
        targetDir = installRoot + "/" + "lib";
        createScripts(FileConstants.privateScripts, targetDir, tokenValues);
        // Create the properties in samples/java/webapps directory
        String propDir = installRoot + "/" + "samples" +
            "/java/webapps";
        File f = new File(propDir);
        if (f.isDirectory() && f.exists()) {
            createProperties(FileConstants.samplePropertiesScript, "samples/java/webapps");
        }

        if (!isWindows) {
            // This creates symlinks for non-windows systems
            createPlatform64Symlinks();
        }
        // Only for Windows
        if (isWindows) {
            logger.finest("Remove obsolete entries from the registry before installation...");
            WinServices.cleanRegistry();
        }

        // 1.d Start setup and configuration of administration server
        logger.finest("Starting creation of administration server instance...");
        AdminServerInstance adminServer = new AdminServerInstance(tokenValues);
        adminServer.createInstance();

        if(isWindows){
            logger.finest("Starting to setup registry entries for SNMP...");
            if(!WinServices.setupSNMPRegistryEntries(installRoot)){
                logger.warning("configurator.snmp_registry_entries_create_error");
            }
        }
        logger.finest("configure admin-server as server = " + isServerMode);

        ServerInstance defaultServer = null;
        if (isServerMode) {
            adminServer.getUnixUser();

            // 1.e Start setup and configuration of default server instance
            try {
                // The admin self-signed certificates need to be
                // created at this time.
                createAdminCerts();
            } catch (AdminException ae) {
                // AdminException is rethrown unchanged. Any other failure, such as from key
                // generation, is wrapped so callers see AdminException.
                logger.severe("configurator.selfsigned_certs_create_error");
                throw ae;
            } catch (Exception ce) {
                logger.severe("configurator.selfsigned_certs_create_error");
                logger.log(Level.FINEST, ce.toString(), ce);
                throw new AdminException(ce, ce.toString());
            }

            if (!skipInstanceCreation) {
                logger.finest("Starting creation of default configuration...");

                /*
                 *  At this point we are ready for creation of a default
                 *  configuration containing a reference to the certficate
                 */

                // Remove tokens not to be propagated into the default configuration
                tokenValues.remove("INT_IS_ADMIN_SERVER");
                tokenValues.remove("WS_ADMIN_IS_SERVER_MODE");

                setUniqueConfigName();
                String cfgName = (String) tokenValues.get("WS_CONFIG_NAME");
                logger.finest("*** cfgName = " + cfgName);

                AdminEnvironment env = AdminEnvironment.SERVER_ENVIRONMENT;
                String cfgDir = env.getConfigurationPath(cfgName);
                logger.finest("*** cfgDir = " + cfgDir);

                Configuration cfg = null;

                // Keep the JDK home out of the default configuration
                String javaHome = (String) tokenValues.remove("WS_JDK_HOME");
                cfg = ConfigurationManager.createConfiguration(cfgName, tokenValues);

                if (cfg == null) {
                    throw new AdminException("Could not create default configuration");
                }
                if (javaHome != null) {
                    tokenValues.put("WS_JDK_HOME", javaHome);
                }

                logger.finest("Starting setup of cluster element for default configuration...");
                // The cluster list holds only the admin host.
                ArrayList clusterList = new ArrayList(1);
                clusterList.add(adminHost);
                long checksum = 0L;
                try {
                    new ServerXmlHandler(cfg).addToCluster(clusterList);
                    cfg.save();
                    // Generate the zip file for config server
                    checksum = ConfigurationManager.createZip(cfgName);
                } catch (Exception e) {
                    logger.info("configurator.default_config_cluster_setup_error");
                    logger.log(Level.FINEST, e.toString(), e);
                    throw e;
                }

                // This is set only after the configuration exists, so it reaches the default
                // server instance's tokens but not the configuration's.
                tokenValues.put("INT_CLUSTER_LOCALHOST", adminHost);

                // 1.e.1 Add start scripts to default server instance
                logger.finest("Starting creation of default server instance...");
                defaultServer = new ServerInstance(tokenValues);
                // Set the config template zip path
                defaultServer.setConfigTemplatePath(env.getConfigurationZipPath(cfgName));
                defaultServer.createInstance();

                if (!isWindows) {
                    String runtimeUser = (String) tokenValues.get("WS_ADMIN_SERVER_USER");
                    String currentUser = System.getProperty("user.name");
                    // The default instance directory is handed to the runtime user only when
                    // configuring as a different user. Failure to change the owner aborts
                    // configuration.
                    if (!currentUser.equals(runtimeUser)) {
                        // change ownership of default server instance dir to the runtime user
                        if (!UnixServices.setFileOwnershipForDir(defaultServer.getInstanceDir(), runtimeUser)) {
                            throw new AdminException("Could not change owner for default server instance");
                        }
                    }
                }

                // Write the checksum to a file
                String chksumFilePath = AdminEnvironment.AGENT_ENVIRONMENT.getChksumPath(cfgName);
                // A checksum write failure only warns. Configuration continues.
                try {
                    Util.writeChecksumToFile(chksumFilePath, checksum);
                } catch (Exception e) {
                    logger.warning("configurator.agent_chksum_file_create_error");
                    logger.log(Level.FINEST, e.toString(), e);
                }
            }
            // Set permissions to the administration instance.
            adminServer.setFilePermsAndOwnership();
        } else {
            // register the agent
            String registerOnConfigure = (String)tokenValues.get("WS_REGISTER_NODE");

            // A missing or non-"true" value leaves the node unregistered without error.
            // agentRegistered then stays false, and init scripts and the console link are skipped.
            if (registerOnConfigure != null
                    && Boolean.parseBoolean(registerOnConfigure)) {

                if (registerAgent()) {
                    agentRegistered = true;
                }
            }
        }

        // Init scripts are created only for an admin server or a registered node.
        if(isServerMode || agentRegistered){
            adminServer.createInitScripts();
        }

        // Create windows Starmenu shortcuts
        if (isWindows) {
            createStartMenuEntries();
        }

        if (isJES) {
            // Register with JESMF if running as a root user
            if (!registerJESMF()) {
                logger.warning("configurator.register_with_jesmf_error");
            }

            // Set the JES Installer flag in the registry for win32 platforms
            if (isWindows && !WinServices.setJESInstallerFlag(true)) {
                logger.warning("configurator.jes_registry_entries_set_failed");
            }
        } else {
            //Add the Service tag for standalone server package
            if (isServerMode) {
                String uuid = (String)tokenValues.get("INT_UUID");
                // The service tag is added only when a UUID token exists. Any failure is logged at
                // FINE and ignored.
                if (uuid != null) {
                    logger.fine("Adding service tag to the local registry if supported");
                    try {
                        RegistrationUtil.getServiceTag(uuid,
                                                   installRoot,
                                                   "standalone");
                    } catch (Exception e) {
                        logger.log(Level.FINE, "Error adding service tag", e);
                    }
                }
            }
        }
    }

    // Required tokens to configure the server. Tokens representing common
    // configuration parameters are inherited from the superclass.
    private static final String[] agentModeTokens = {
        "WS_NODE_HOST",
        "WS_NODE_SSL_PORT",
        "WS_ADMIN_SERVER_USER",
    };

    private static final String[] serverModeTokens = {
        "WS_ADMIN_HOST",
        "WS_ADMIN_SSL_PORT",
        "WS_ADMIN_SERVER_USER",
        "WS_ADMIN_LOGIN_USER",
        "WS_ADMIN_LOGIN_PASSWORD",
    };

    private static final String[] instanceTokens = {
        "WS_SERVER_NAME",
        "WS_HTTP_PORT",
        "WS_SERVER_USER",
    };
}

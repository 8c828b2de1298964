package com.sun.web.admin.configurator;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configlib.ConfigTOC;
import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.exceptions.NotFoundException;
import com.sun.web.admin.lifecycle.ServerControl;
import com.sun.web.admin.lifecycle.ServiceManager;
import com.sun.web.admin.lifecycle.ServiceManagerFactory;
import com.sun.web.admin.util.FileUtil;
import com.sun.web.admin.util.TemplateProcessor;
import com.sun.web.admin.util.Util;
import com.sun.webserver.util.io.FileUtils;
import com.sun.webserver.util.zip.ZipFile;
import com.sun.webserver.util.zip.ZipFileException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to create an instance of the server from a deployed configuration.
 */
public class ServerInstance {

    protected HashMap tokenValues = null;

    protected boolean	isServerMode = false;
    protected boolean	isStartOnBoot = false;

    protected String	installRoot = null;
    protected String	instanceRoot = null;
    protected String	instanceDir = null;

    /* name of the configuration on which this instance will be based.
     * i.e.: "default-config"
     */
    protected String	configName = null;

    /* name of the instance. generated from the configuration name.
     * i.e.: "default" if configName is "default-config"
     */
    protected String	instanceName = null;

    /* Where the config's files reside. */
    protected String	cfgTmplPath = null;

    /* Where initScript.template resides. */
    protected String	scriptsTmplDir = null;

    protected Logger	logger = null;

    /* convenience flag to prevent frequent invocations of isWindows() */
    protected boolean	isWindows = false;

    /* Array containing the instance's Directories */
    protected String[] dirs = null;

    /*
     * Scripts that are to be processed and copied
     *          and their templates are same modulo .template
     */
    protected String scripts[] = null;


    /* user that will be running the web-server on unix */
    protected String unixUser = null;

    /* flag indicating if we are dealing with a zip file template or
     * a template directory
     */
    protected boolean isZip = false;

    /* when set, the instance directory is kept when the instance
     * is removed
     */
    protected boolean saveInstances = false;

    /* when set, the logs directory is kept when the instance
     * is removed
     */
    protected boolean saveLogs = false;

    /*
     * whether a system service should be created for the instance
     */
    protected boolean  createService = true;

    protected ServiceManager serviceMgr = null;

    /* Config files to be created */
    protected ArrayList<String> tmplList = new ArrayList<String>();

    /**
     * Public constructor
     */
    public ServerInstance(HashMap tokenValues) {
        // The caller's map is kept, not copied, so the tokens that init() adds, replaces or
        // removes are visible to the caller as well.
        this.tokenValues = tokenValues;
        logger = Util.getLogger();
        init();
    }

    /**
     * initialize this class
     */
    protected void init() {
	logger.finest("Initing ServerInstance...");

	//Set init tokens
	PlatformSupport.setupEnvironment(tokenValues);

        isWindows = PlatformSupport.isWindows(tokenValues);

	installRoot = (String)tokenValues.get("WS_INSTALL_ROOT");
        installRoot = FileUtils.normalizePath(installRoot);

	instanceRoot = (String)tokenValues.get("WS_INSTANCE_ROOT");
        instanceRoot = FileUtils.normalizePath(instanceRoot);

	cfgTmplPath = installRoot + "/" +
			"lib/install/templates" + "/" +
			"config";

	scriptsTmplDir = installRoot + "/" +
			"lib/install/templates" + "/" +
			"scripts" ;

        /* Flag indicating whether the web server instance should
         * start on boot.
         */
        isStartOnBoot = Util.getBooleanValue(
                        tokenValues.get("WS_START_ON_BOOT"));

        /* This is the config name to base our instance upon. */
	configName = (String) tokenValues.get("WS_CONFIG_NAME");

	/* helper flag to reduce repeated computing overhead */
	isZip = FileUtils.isZip(cfgTmplPath);

        unixUser = (String)tokenValues.get("WS_SERVER_USER");

        /* Normalize the user specified JDK home and store it back
         * into the token map.
	 */
	String jdkHome = (String)tokenValues.get("WS_JDK_HOME");

	// Only a JDK home that is present is normalized; an absent key stays absent.
	if (jdkHome != null) {
		String normalizedJdkHome = FileUtils.normalizePath(jdkHome);
		tokenValues.put("WS_JDK_HOME", normalizedJdkHome);
	}

	// On Unix the service flag comes from the tokens; start on boot
	// is turned off when a service is created
	if (!isWindows) {
	    createService = Util.getBooleanValue(
		tokenValues.get("WS_CREATE_SERVICE"));
	    // On Unix, creating a service turns off start on boot, so createInitScripts does nothing
	    // and the service is created with isStartOnBoot false. On Windows createService stays
	    // true.
	    if (createService) {
		isStartOnBoot = false;
	    }
	}

	// Order matters: prepareInstanceNameAndDir must run before prepareTokens, which needs
	// instanceName for the temp dir path and INT_INSTANCE_NAME.
	prepareDirsAndFiles();

	prepareInstanceNameAndDir();

	prepareTokens();

	// Directory-mode config files are named by their templates, e.g. "server.xml" becomes
	// "server.xml.template".
	tmplList.addAll(Arrays.asList(templateOf(FileConstants.commonConfigFiles)));

        logger.finest("isWindows = " + isWindows);
        logger.finest("installRoot = " + installRoot);
        logger.finest("instanceRoot = " + instanceRoot);
        logger.finest("cfgTmplPath = " + cfgTmplPath);
        logger.finest("scriptsTmplPath = " + scriptsTmplDir);
        logger.finest("configName = " + configName);
        logger.finest("isStartOnBoot = " + isStartOnBoot);
        logger.finest("unixUser = " + unixUser);
        logger.finest("isZip = " + isZip);
        logger.finest("createService = " + createService);

    }

    /**
     * get unixUser
     *
     * @return String the unixUser
     */
    public String getUnixUser() {
        return unixUser;
    }

    /**
     * get instanceDir
     *
     * @return String the instanceDir. Instance root + instancename.
     *            Not to be confused with the instances root.
     */
    public String getInstanceDir() {
        return instanceDir;
    }


    /**
     * Reset the configuration template file directory path where
     * the template files reside.
     *
     * @param configTemplatePath the config template path - can be zip or dir
     */
    public void setConfigTemplatePath(String configTemplatePath) {
        logger.finest("Changing configTemplatePath to " + configTemplatePath);
        cfgTmplPath = FileUtils.normalizePath(configTemplatePath);
        isZip = FileUtils.isZip(cfgTmplPath);
    }

    /**
     * Reset the scripts template directory path where
     * the script template files reside.
     *
     * @param scriptsTemplatePath scripts directory
     */
    void setScriptsTemplatePath(String scriptsTemplatePath) {
        logger.finest("Changing scriptsTemplatePath to " +
                scriptsTemplatePath);
        scriptsTmplDir = FileUtils.normalizePath(scriptsTemplatePath);
    }

    /**
     * Prepare tokens to be used by server configuration
     */
    protected void prepareTokens() {
	logger.finest("ServerInstance.prepareTokens()");

        // Generate temporary dir
        // Add an entry for temporary directory
        String tempDirPath = genTempDirPath(installRoot, instanceName);
        // The path is only chosen here and never created; its first use is through the
        // INT_TEMP_DIR token.
        tokenValues.put("INT_TEMP_DIR", tempDirPath);

        // Add an entry for instanceName
        tokenValues.put("INT_INSTANCE_NAME", instanceName);

	// Remove the IS_ADMIN_SERVER flag
	tokenValues.remove("INT_IS_ADMIN_SERVER");
    }

    /**
     * prepare the instanceName and instanceDir members.
     */
    protected void prepareInstanceNameAndDir() {
	logger.finest("ServerInstance.prepareInstanceNameAndDir()");

        instanceName = AdminEnvironment.getInstanceName(configName);

        // For example, instanceRoot "/opt/ws" and instance "default" give "/opt/ws/default".
        instanceDir = instanceRoot + "/" + instanceName;
    }

    protected void prepareDirsAndFiles() {
	logger.finest("ServerInstance.prepareDirsAndFiles()");

	dirs = FileConstants.instDirs;
	scripts = FileConstants.instScripts;
    }

    /**
     * Generate path to temporary directory that will be used in server
     * instance creation process.
     *
     * @param installRootPath path to installation root directory
     * @param instanceName name of the instance
     *
     * @return String path to temporary directory
     */
    public static String genTempDirPath(String installRootPath,
            String instanceName) {
        // "/tmp" is preferred. java.io.tmpdir is used only where "/tmp" does not exist, with its
        // trailing slash stripped so the join below has no double slash.
        String tmpDir = "/tmp";

        File f = new File(tmpDir);
        if (! f.exists()) {
            tmpDir = Util.stripTrailingSlash(
                        System.getProperty("java.io.tmpdir"));
        }

        String tempDirPath = tmpDir + "/" +
                instanceName + "-" +
                Util.hashString(installRootPath);
        String basePath = tempDirPath;

	// Append a numeric suffix to the base path until an unused path is found
	int tries = 1;
	File tmpFile = null;
        // This probes for the first path that does not exist: "/tmp/default-<hash>", then "-1",
        // "-2" and so on. The suffix counts from 1 and grows without bound. The hash keeps
        // instances of different install roots apart.
        while (true) {
	    tmpFile = new File(tempDirPath);

	    if (tmpFile.exists() == false) {
		break;
	    }

	    tempDirPath = basePath + "-" + tries;
	    tries++;
	}

        return tmpFile.getAbsolutePath();
    }

    protected void setupSecurityDB()
            throws AdminException {
    }

    /**
     * Create necessary directories
     *
     * @exception AdminException I/O error occured.
     */
    private void createDirectories() throws AdminException {
	logger.finest("Starting to create instance directory structure...");

        // Go through instDirs
        for (int i = 0; i < dirs.length; ++i) {
	    String dirPath = instanceDir + "/" + dirs[i];

            File dir = new File(dirPath);

            // An existing directory is accepted. Only a missing directory that mkdirs cannot
            // create is an error.
            if ((dir.exists() == false) && (dir.mkdirs() == false)) {
                throw new AdminException(
                                37,
                                "configurator.serverinstance.could_not_create_dir",
                                new Object[] { dirPath });
            }
        }
    }

    /**
     * Create and initialize docroot directory
     */
    protected void setupDocroot() {

        Object obDocroot = tokenValues.get("WS_DOCROOT");
        String docroot;
        ArrayList docrootArray = new ArrayList();
        String defaultDocroot = instanceDir + "/" + "docs";

        // DocRoot may be a List or String
        if (obDocroot != null) {
            // A String or a List of paths is accepted. Any other type is ignored, and the default
            // docroot is used.
            if (obDocroot instanceof String) {
                docrootArray.add((String)obDocroot);
            } else if (obDocroot instanceof List) {
                docrootArray.addAll((List)obDocroot);
            }
        }

        // If no docroot, guess our own
        if (docrootArray.isEmpty()) {
            docrootArray.add(defaultDocroot);
        }

        // Create the docroots
        for (Iterator i = docrootArray.iterator(); i.hasNext();) {

            docroot = (String) i.next();
            // Null or empty entries in the list fall back to the default docroot.
            if (docroot == null || docroot.length() == 0) {
                docroot = defaultDocroot;
            }

            // Create the doc root if needed
            File docrootFile = new File(docroot);

            // If there's no leading slash we'll guess that
            // this might be under the configs dir.
            if (!docrootFile.isAbsolute()) {
                // A relative docroot is resolved under the instance's config directory, e.g.
                // "docs" becomes "<instanceDir>/config/docs".
                docroot = instanceDir + "/config/" + docroot;
                docrootFile = new File(docroot);
            }

            if (! docrootFile.exists()) {
                if (! docrootFile.mkdirs()) {
                    logger.log(Level.INFO,
                            "configurator.document_root_create_failed",
                            docroot);
                    // A docroot that cannot be created is logged and skipped, so instance creation
                    // goes on.
                    continue;
                }
            }
            if (docrootFile.isDirectory()) {
                // Deploy the default docroot contents if
                // the docroot is empty.
                if (docrootFile.canWrite() && docrootFile.list().length == 0) {
                    // Default content is copied only into an empty, writable directory, so
                    // existing user content is never overwritten here.
                    copyDocrootFiles(docroot);
                }
            } else {
                logger.log(Level.INFO,
                       "configurator.document_root_not_directory",
                       docroot);
            }
        }
    }

    /**
     * Copy the docroot files from ../lib/install/templates/docs
     */
    protected void copyDocrootFiles(String toDir) {

        String fromDir = installRoot + "/" +
                "lib/install/templates" + "/" +
                "docs";
        try {
            FileUtils.copy(fromDir, toDir);
        } catch (java.io.IOException ex) {
            Util.logit("Error copying index files into the document root: " +
                    toDir, ex);
            return;
        }
    }




    /**
     * Create temporary directories when creating config files from zip
     *
     * @return temporary directory
     */
    private String createZipTempDirs() {
	// Use a random suffix if the temp directory already exists
	String tempDir = instanceDir + "/temp";
	File tempFile = new File(tempDir);
	if (tempFile.exists()) {
		// If "temp" is taken, a random int is appended, which may be negative, e.g. "temp-42". The
		// new name is not checked again; if it exists, mkdir fails and null is returned.
		tempDir = instanceDir + "/temp" + new Random().nextInt();
		tempFile = new File(tempDir);
	}

        // Create temporary directory
        boolean success = tempFile.mkdir();

        if (success == true) {
            // Create temporary sub directory
            success = new File(tempDir + "/" + "temp").mkdir();
        }

        return success == true ? tempDir : null;
    }

    private static void moveOrCopy(String from, String to, Logger lgr) {
	// Null or blank arguments and a missing source are silently ignored.
	if (from == null) return;
	if (to == null) return;
	if (to.trim().length() == 0) return;

	File srcFile = new File(from);
	if (!srcFile.exists()) return;

	File destFile = new File(to);
	if (destFile.exists() == false) {
	    try {
		// When the destination is absent, the whole tree is moved in one step.
		FileUtil.guaranteedMovePath(from, to);
	    } catch (IOException ex) {
		Util.logit(ex);
	    }
	    return;
	} else {
	    // When the destination exists, each entry is moved on its own. Errors are logged and the
	    // loop goes on, so a failure can leave some files moved and some not.
	    ArrayList list = new ArrayList();
	    FileUtil.listFiles(srcFile, list, from);

	    int len = list.size();
	    for (int i = 0; i < len ; i++) {
		String fromTmp = from + "/" + list.get(i);
		String toTmp = to + "/" + list.get(i);
		lgr.finest("renaming " + fromTmp + " to " + toTmp);
		try {
		    FileUtil.guaranteedMovePath(fromTmp, toTmp);
		} catch (IOException ex) {
		    Util.logit(ex);
		}
	    }

	}
    }

    public static void copyProcessedFiles(String tempDir,
	String toDir, ArrayList cfgList, Logger lgr) {
	
	// copy processed files to their right directories
	String from = tempDir;

	// Copy config directory
	String to = toDir + "/" + "config";
	// Only these four top-level directories are carried over; anything else extracted is discarded
	// when the temp tree is deleted below.
	moveOrCopy(from + "/" + "config", to, lgr);

	// Copy web-app directory
	to = toDir + "/" + "web-app";
	moveOrCopy(from + "/" + "web-app", to, lgr);

	// Copy lib directory
	to = toDir + "/" + "lib";
	moveOrCopy(from + "/" + "lib", to, lgr);

	// Copy generated directory
	to = toDir + "/" + "generated";
	moveOrCopy(from + "/" + "generated", to, lgr);

	// Clean toDir
	FileUtil.deleteFiles(toDir, cfgList, true);

	// Clean from directory
	lgr.finest("deleting " + from);
	FileUtil.delTree(new File(from), true);
	lgr.finest("deleted " + from);
    }

    /**
     * Create configuration files from zip file
     * Extract existing config files from the zip file
     *
     * @param cfgList files to be deleted from the instance directory
     *
     * @exception AdminException I/O error occured.
     */
    private void createConfigFilesFromZip(ArrayList cfgList)
            throws AdminException {

	logger.finest("Starting to unzip deployed configuration...");

        String tempDir = createZipTempDirs();
        if (tempDir == null) {
            throw new AdminException(
                            37,
                            "configurator.serverinstance.could_not_create_temp_dir",
                            new Object[] { tempDir });
        }

        // The config directory is copied here so the templates can be read from the copy while the
        // results overwrite tempDir/config.
        String tempDirForSub = tempDir + "/" + "temp";

        // Extract the deployed template into the temporary directory
        try {
            ZipFile zipFile = new ZipFile(cfgTmplPath, tempDir);
            // The archive is exploded into tempDir itself, giving tempDir/config, tempDir/lib and
            // so on.
            zipFile.explode();
        } catch (ZipFileException zfe) {
            Util.logit(zfe);
            throw new AdminException(
                            40,
                            "configurator.serverinstance.unable_to_extract_config",
                            new Object[] { cfgTmplPath });
        }

        // copy config dir from tempDir to tempDirForSub
        String tmpConfigDir = tempDir + "/" + "config";
        // Without a config directory in the archive no token replacement happens, but the other
        // directories are still moved into place.
        if (new File(tmpConfigDir).exists()) {
            try {
                FileUtils.copy(tempDir + "/" + "config",
                        tempDirForSub);
            } catch (IOException ex) {
                Util.logit(ex);
                    throw new AdminException(
                                33,
                            "configurator.serverinstance.could_not_copy_config_to_tmpdir",
                            new Object[] { tempDirForSub });
                }

                // Replacing tokens
                TemplateProcessor tp = new TemplateProcessor("${", "}");

            createConfigFilesFrom(tempDirForSub, tempDir, tokenValues, tp, logger);
        }

            // This also deletes tempDir, including the token-processed copy.
            copyProcessedFiles(tempDir, instanceDir, cfgList, logger);
    }

    public static void createConfigFilesFrom(String path, String dir,
            HashMap tokens, TemplateProcessor tp, Logger logger)
            throws AdminException {

	String list[] = new File(path).list(new ConfigFileFilter());
        createConfigFilesFrom(path, dir, Arrays.asList(list), tokens, tp, logger);
    }

    public static void createConfigFilesFrom(String path, String dir,
            List<String> list, HashMap tokens, TemplateProcessor tp, Logger logger)
            throws AdminException {

	logger.finest("Starting to create config files from templates...");

	for (Iterator i = list.iterator(); i.hasNext();) {
            String fileTemplate = (String)i.next();
            String fileName = fileTemplate;
            // The name is cut at the first ".template", e.g. "magnus.conf.template" gives
            // "magnus.conf".
            if (fileTemplate.endsWith(".template")) {
                fileName = fileTemplate.substring(0,
                            fileTemplate.indexOf(".template"));
            }
            String sAbsTemplatePath = path + "/" + fileTemplate;
            // Output always lands in <dir>/config, whatever directory the template came from.
            String sAbsTargetPath = dir + "/" + "config" + "/" + fileName;

            try {
                    tp.replaceTokens(sAbsTemplatePath, sAbsTargetPath, tokens);
            } catch (IOException ex) {
                Util.logit(ex);
                throw new AdminException(
                            33,
                            "configurator.serverinstance.could_not_create_config_file",
                                new Object[] { sAbsTargetPath });
            }
        }
    }

    protected String[] templateOf(String[] in) {
	// A null array gives null. A name that already ends in ".template" keeps a single suffix.
	if (in == null) return null;

	String[] out = new String[in.length];
	for (int i=0; i<in.length; i++) {
	    out[i] = in[i];
	    if (in[i].endsWith(".template") == false) {
		out[i] = in[i] + ".template";
	    }
	}
	return out;
    }

    /**
     * Returns the config file templates to be processed.
     */
    public List<String> getConfigFileTemplateList() {
	return tmplList;
    }

    /**
     * Create configuration files from template file
     *
     * @exception AdminException
     */
    protected void createConfigFiles() throws AdminException {

        if (isZip) {
            // Creation passes no delete list; only updateInstance supplies one.
            createConfigFilesFromZip(null);
        } else {
            TemplateProcessor tp = new TemplateProcessor("%%%", "%%%");
            createConfigFilesFrom(cfgTmplPath, instanceDir,
                getConfigFileTemplateList(), tokenValues, tp, logger);
        }
    }

    /**
     * Checks if the given script is only valid for Unix
     */
    private boolean isUnixOnlyScript(String script) {
        for (int i = 0; i < FileConstants.unixOnlyScripts.length; ++i) {
            if (script.equals(FileConstants.unixOnlyScripts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create scripts in the bin directory
     *
     * @exception AdminException
     */
    public void createScripts()
            throws AdminException {

	logger.finest("Starting to create instance's scripts...");

	TemplateProcessor tp = new TemplateProcessor();

        // For each script
        for (int i = 0; i < scripts.length; ++i) {
            // The OS-specific name is used both for the template and for the output in bin.
            String scriptTemplate = PlatformSupport.getOSScriptName(
                                        scripts[i], isWindows);
            String sAbsTemplatePath = scriptsTmplDir + "/" +
                                        scriptTemplate + ".template";
            String sAbsTargetPath = instanceDir + "/bin/" + scriptTemplate;

            // skip unix only scripts if we are on Windows
            if (isWindows && isUnixOnlyScript(scripts[i]))
                continue;

	    logger.finest("Replacing " + sAbsTemplatePath + " to " + sAbsTargetPath + "...");

            try {
		tp.replaceTokens(sAbsTemplatePath, sAbsTargetPath, tokenValues);
            } catch (IOException ex) {
                 Util.logit(ex);
                throw new AdminException(
                                33,
                                "configurator.serverinstance.could_not_create_script",
                                new Object[] { sAbsTargetPath });
            }

	    if (isWindows == false) {
		logger.finest("Setting file perms to " + sAbsTargetPath + "...");
		// 0755 gives owner read, write and execute, and read and execute for others. A failure
		// stops instance creation.
		boolean success = UnixServices.setFilePermission(
		    sAbsTargetPath, 0755);
		if (!success) {
		    throw new AdminException(
				    33,
				    "configurator.serverinstance.unable_to_set_file_perm",
				    new Object[] { sAbsTargetPath });
		}
	    }
		logger.finest("...done");
        }
    }


    /*
     * Method to create the initialization scripts.  In the scripts
     * template directory there is an initialization script template.
     * This script used as a basis for creating scripts to be run at
     * system startup.
     */
    public void createInitScripts() {

        if (isWindows)
            return;

        // Check if the deploy configuration
        // is set to start on boot.
        if (!isStartOnBoot) {
            return;
        }

	logger.finest("Starting to create init scripts...");
        String errorString = null;

        // The name of the initialization template.
        String initScriptName = "webserver7" + "-" +
                            Util.hashString(instanceRoot);
        String initScriptTmplFile = scriptsTmplDir + "/" +
                                    "initScript.template";

	String initScriptPath = UnixServices.getInitScriptPlatformPath() + "/" +
                                initScriptName;

	logger.finest("Replacing " + initScriptTmplFile + " to " + initScriptPath + "...");

	TemplateProcessor tp = new TemplateProcessor();
        try {
	   // Init script failures are logged and never thrown, so creating the instance does not
	   // depend on them.
	   tp.replaceTokens(initScriptTmplFile, initScriptPath, tokenValues);
        } catch (IOException ex) {
            Util.logit("Error creating init script: " +
                       initScriptPath, ex);
            return;
        }

	logger.finest("...done");

	logger.finest("Creating init scripts and links...");
        errorString = UnixServices.createInitScripts(initScriptPath,
                                                     initScriptName);
        if (errorString != null) {
            logger.log(Level.WARNING,
                    "configurator.init_script_create_error",
                    errorString);
             // If linking fails, whatever was created for this name is removed again.
             UnixServices.removeInitScripts(initScriptName);
        }
	else logger.finest("done");
    }

    /*
     * Method for removing the initialization scripts used to start the
     * web server on boot.
     */
    public void removeInitScripts() {

	if (isWindows) {
	    return;
	}

	logger.finest("Starting to remove init scripts if any...");

        String initScriptName = "webserver7" + "-" +
                            Util.hashString(instanceRoot);

        UnixServices.removeInitScripts(initScriptName);

        // Remove the copy of the initialization script from the init script path
        String initScriptPath =
                        UnixServices.getInitScriptPlatformPath() + "/"
                                + initScriptName;
        File initScript = new File(initScriptPath);
        // The result of delete is ignored, so a script that is already gone is not an error.
        initScript.delete();
    }


    /**
     * set file permissions and ownership.
     * @exception AdminException
     */
    public void setFilePermsAndOwnership() throws AdminException {

        if (isWindows) {
            return;
        }

        boolean success = false;
        String path = null;

	logger.finest("Starting to set file permissions...");

	/* instance dir */
	success = UnixServices.setFilePermissionsForInstance(instanceDir);
	if (!success) {
	    throw new AdminException(
	    	33,
		"configurator.serverinstance.unable_to_file_perm_for_instance_dir",
		new Object[] { instanceDir}
	    );
	}

        logger.finest("Starting to set file ownership...");

        // set unix ownership for files
        if ((unixUser != null) && unixUser.trim().length() > 0) {

            // change ownership of instance directory files and subdirectories
            for (int i = 0; i < FileConstants.serverUserDirs.length; ++i) {
                path = instanceDir + "/" + FileConstants.serverUserDirs[i];

                File f = new File(path);

                // Server-user directories that do not exist are skipped.
                if (!f.exists())
                    continue;

                success = UnixServices.setFileOwnershipForDir(path, unixUser);

                if (!success) {
                    throw new AdminException(
                            33,
                            "configurator.serverinstance.unable_to_set_file_ownership",
                            new Object[] { path, unixUser });

                }
            }
        } else {
            // With no server user, ownership is left as is and only a warning is logged.
            logger.warning("configurator.server_user_not_provided");
        }
    }


	/**
     * Update the instance (say updating cgi-bin.conf, magnus.conf, etc.)
     *
     * @exception AdminException
     */
	public void updateInstance(ArrayList cfgList)
		throws AdminException {

			logger.finest("Starting to update server instance...");

	// This always takes the zip path, whatever isZip says, so cfgTmplPath must name an archive.
	createConfigFilesFromZip(cfgList);
	updateTOC();

        if (!isWindows) {
	    setFilePermsAndOwnership();
	}
   }

    /**
     * Creates the server instance
     *
     * @exception AdminException for known errors
     */
    public void createInstance()
            throws AdminException {
	logger.finest("Starting to create server instance...");

	File instDir = new File(instanceDir);

	if (instDir.exists()) {
	    // An existing complete instance is refused (48). A directory holding config/server.xml but
	    // not a valid instance is refused as partial (33). Any other existing directory is reused.
	    if (InstanceDirFilter.isValidInstance(instDir))
		throw new AdminException(
                            48,
                            "configurator.serverinstance.instance_dir_exists",
                            new Object[] {instanceDir} );
            else if ((new File(instDir,
                    "config/" + "server.xml")).exists())
                throw new AdminException(
                            33,
                            "configurator.serverinstance.partial_instance_exists",
                            new Object[] {instanceDir} );
	}

	// If the user wants a service, we need to create that
	if (createService) {
		initServiceManager();
		if (serviceMgr != null) {
			String serviceName = serviceMgr.getServiceName();
			// On Windows an existing service stops creation. On Unix it is deleted so that
			// createService() at the end can recreate it.
			if (serviceMgr.doesServiceExist()) {

				// Windows flag
				if (isWindows) {
					throw new AdminException(
						48,
						"configurator.serverinstance.win_service_exists",
						new Object [] { serviceName });
				}

				serviceMgr.deleteService();
			}
			// INT_SERVICE_ID is set before config files and scripts are processed, so templates
			// can refer to it.
			tokenValues.put("INT_SERVICE_ID", serviceName);
		}
	}

	if (!instDir.exists()) {
	    if (!instDir.mkdirs()) {
		throw new AdminException(
		    37,
		    "configurator.serverinstance.could_not_create_instance_dir",
		    new Object[] { instanceDir } );
	    }
	}

	// Create all required directories
	createDirectories();

	// Set up the security database
	setupSecurityDB();

	// Create configuration files
	createConfigFiles();

	// Create all scripts
	createScripts();

	// setup the document root after the files are created
	// so that file perm and ownership can be set in a later task
	setupDocroot();

        // Permissions and ownership come after every file, including docroot content, has been
        // created.
        if (!isWindows) {
	    setFilePermsAndOwnership();
	}

	// Record the new configuration in the TOC
	updateTOC();
 
        // The service comes last. createService() checks again for an existing service, which is
        // why the Unix branch above deleted it.
        if (createService)
	    createService();
    }

	public void setSaveInstancesFlag(boolean f) {
		this.saveInstances = f;
	}
	public void setSaveLogsFlag(boolean f) {
		this.saveLogs = f;
	}

    /**
     * Remove the server instance
     *
     * @exception AdminException if instance could not be removed
     */
    public void removeInstance() throws AdminException {

		logger.finest("Starting to remove server instance '" + instanceName + "'...");

		// The server is stopped only when the directory is a valid instance; a failed stop aborts
		// removal before anything is deleted.
		if (InstanceDirFilter.isValidInstance(instanceDir)) {
			// Stop server if running
			ServerControl serverControl = new ServerControl(configName);
			if (serverControl.isServerRunning()) {
				boolean stopped = serverControl.stopServer();

				if (! stopped) {
					logger.finest(serverControl.getBufferedOutput());
					throw new AdminException(
							46,
							"configurator.serverinstance.unable_to_stop_server_instance",
							new Object[] { instanceName } );
				}
			}
		}

		// Only removing a service or the instance directory counts. If neither is removed,
		// NotFoundException is thrown below.
		boolean removedComponent = false;

		initServiceManager();

		// remove the service if it exists
		if (serviceMgr != null) {
			if (serviceMgr.doesServiceExist() == true) {
				deleteService();
				removedComponent = true;
			}
		}

	// Remove any metadata files
	removeInstanceMetaInfo();

        logger.finest("Starting to delete the instance's directory...");

	    File instanceDirAsFile = new File(instanceDir);
        if (instanceDirAsFile.isDirectory()) {
		// With saveInstances set, the directory is kept and not counted, so an instance without a
		// service then ends in NotFoundException.
		if (saveInstances) {
			// skip instance removal, if saveInstances is true
		} else {
			boolean deleteDir = false;
			if (!saveLogs) {
				// delete instance directory including logs, if saveLogs is false
				deleteDir = FileUtils.delTree(instanceDirAsFile, true);
			} else {
				// remove instance directory except logs directory, if saveLogs is true
				String fileList [] = instanceDirAsFile.list();			
                	
				// Every entry except "logs" is deleted. An empty directory leaves deleteDir false
				// and is reported as not deleted.
				if (fileList != null && fileList.length > 0) {
					deleteDir = true;
					for (int i=0; i < fileList.length; i++) {
						if (!fileList[i].equals("logs")) {
							if(!FileUtils.delTree(new File(instanceDir + "/" + 
								fileList[i]), true)) {
									deleteDir = false;
							}
						}
					}
				}
			}

			if (deleteDir == false) {
				throw new AdminException(
				33,
				"configurator.serverinstance.could_not_delete_instance_dir",
				new Object[] { instanceDir } );
			}
                        removedComponent = true;
                }
	}

	/* if no components were removed,
	 * the instance does not exist
	 */
		if (removedComponent == false) {
		throw new NotFoundException(
				49,
				"common.instance_does_not_exist",
				new Object[] { configName } );
		}
    }

    /**
     * Update the TOC file with the newly created configuration
     * so that we can detect updates on the config files in
     * the the instance directories whatever they may be.
     */
    protected void updateTOC() {

	// Any failure to build or save the TOC is logged at FINEST and ignored, so creation and
	// updates do not fail on it.
	try {
            ConfigTOC cfgTOC = new ConfigTOC(configName, AdminEnvironment.AGENT_ENVIRONMENT);
	    cfgTOC.buildTOC();
	    cfgTOC.save();
	} catch (Exception e) {
		logger.log(Level.FINEST, e.toString(), e);
	}
    }

    /**
     * Remove the TOC and checksum files describing this instance
     */
    protected void removeInstanceMetaInfo() {
        // Failures deleting the TOC are swallowed, while the checksum deletion below is not
        // guarded.
        try {
            String tocPath = AdminEnvironment.AGENT_ENVIRONMENT.getTOCPath(configName);
            FileUtil.delTree(new File(tocPath), true);
        } catch (Exception ex) {
		logger.log(Level.FINEST, ex.toString(), ex);
	}

	String chksumPath = AdminEnvironment.AGENT_ENVIRONMENT.getChksumPath(configName);
	FileUtil.delTree(new File(chksumPath), true);
    }

    /**
     * Creates the system service for this instance.
     *
     * @exception AdminException if the service already exists
     */
    public void createService() throws AdminException {
    	initServiceManager();

        if (serviceMgr != null) {
            String serviceName = serviceMgr.getServiceName();
            // Unlike createInstance on Unix, this refuses an existing service instead of replacing
            // it.
            if (serviceMgr.doesServiceExist()) {
                throw new AdminException(
                                48,
                                "configurator.serverinstance.service_already_exists",
                                new Object [] { serviceName });
            }
            tokenValues.put("INT_SERVICE_ID", serviceName);
            logger.finest("Creating service: " +  serviceName);
            // On Unix isStartOnBoot is false here whenever the service flag was set in init().
            serviceMgr.createService(isStartOnBoot);
        }
    }

    public void deleteService() throws AdminException {
        initServiceManager();
        if (serviceMgr != null) {
            String serviceName = serviceMgr.getServiceName();
            // Deleting a service that does not exist is an error (49).
            if (serviceMgr.doesServiceExist() == false) {
                throw new AdminException(
				49,
				"configurator.serverinstance.service_does_not_exist",
				new Object[] { serviceName } );
            }
            logger.finest("Deleting service: " + serviceName);
            serviceMgr.deleteService();
        }
    }

    private void initServiceManager() throws AdminException {
    	// The manager is created once and reused. A null result makes the service methods do
    	// nothing.
    	if (serviceMgr == null) {
    		serviceMgr = ServiceManagerFactory.getServiceManager(instanceName);
    	}
    }


}

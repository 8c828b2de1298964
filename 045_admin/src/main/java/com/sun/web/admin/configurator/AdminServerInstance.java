/*
 * Configures the admin server instance by specializing the ServerInstance steps. init appends the
 * admin config templates, plus the JES ones when WS_IS_JES is true, and reads server mode and the
 * Unix user from tokenValues. The instance name and directory are fixed to admin-server, and the
 * docroot, TOC and meta-info hooks do nothing. In server mode the login password is hashed into
 * tokenValues right after the security database is created under the config directory. Also in
 * server mode, default-sun-web.xml and config-store/server-farm.xml are generated from install
 * templates.
 */
package com.sun.web.admin.configurator;

import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.security.SecurityUtil;
import com.sun.web.admin.util.CryptUtil;
import com.sun.web.admin.util.TemplateProcessor;
import com.sun.web.admin.util.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * Class holding admin server instance specific configuration details and hooks
 */
public class AdminServerInstance extends ServerInstance {

    /**
     * Used both for the template source, with ".template" appended, and for the generated file
     * under config-store.
     */
    public static final String SERVER_FARM_XML = "server-farm.xml";

    public AdminServerInstance(HashMap map) {
        super(map);
        logger.finest("In AdminServerInstance constructor :: after calling super");
        logger.finest("\t\t logger is null = " + (logger == null));
    }

    /**
     * super.init() runs first so tmplList and tokenValues are ready before the admin templates are
     * appended.
     */
    protected void init() {
        logger.finest("Initing AdminServerInstance");
        super.init();
        tmplList.addAll(Arrays.asList(templateOf(FileConstants.adminConfigFiles)));
        if (Util.getBooleanValue(tokenValues.get("WS_IS_JES"))) {
            tmplList.addAll(Arrays.asList(templateOf(FileConstants.adminJESConfigFiles)));
        }
        isZip = false;
        // parseArgs stores "false" here for a node and ensureDefaults fills "true" when the token
        // is blank, so a default setup runs in server mode.
        isServerMode = Util.getBooleanValue(tokenValues.get("WS_ADMIN_IS_SERVER_MODE"));
        unixUser = (String) tokenValues.get("WS_ADMIN_SERVER_USER");
    }

    /** generate the password hash and store it in a var in tokenValues */
    protected void cryptPassword() throws AdminException {
        logger.finest("Encrypting password :: isServerMode=" + isServerMode);
        // Only server mode needs login credentials; a node stores no hash and checks nothing.
        if (isServerMode) {
            String id = (String) tokenValues.get("WS_ADMIN_LOGIN_USER");
            String pw = (String) tokenValues.get("WS_ADMIN_LOGIN_PASSWORD");
            // Blank or whitespace-only values count as missing and abort with error 17 before any
            // hashing.
            if (id == null || id.trim().length() == 0
                || pw == null || pw.trim().length() == 0) {
                throw new AdminException(17,
                    "configurator.adminserverinstance.userid_passwd_missing");
            }
            String pwCrypt = CryptUtil.sshaCrypt(pw);
            // Templates can then refer to INT_ADMIN_PASSWORD_HASH; the plain password stays under
            // its own token.
            tokenValues.put("INT_ADMIN_PASSWORD_HASH", pwCrypt);
        }
    }

    /** Set up any extra tokens needed by admin server */
    protected void prepareTokens() {
        logger.finest("AdminServerInstance.prepareTokens()");
        super.prepareTokens();
        // Takes whatever configName holds at this point, which prepareInstanceNameAndDir sets to
        // admin-server.
        tokenValues.put("INT_ADMIN_SERVER_ID",configName);
        tokenValues.put("INT_IS_ADMIN_SERVER", Boolean.TRUE);
    }

    protected void prepareInstanceNameAndDir() {
        logger.finest("AdminServerInstance.prepareInstanceNameAndDir()");
        configName = "admin-server";
        instanceName = configName;
        // With instanceRoot "/opt/ws" the instance directory becomes "/opt/ws/admin-server".
        instanceDir = instanceRoot + '/' + instanceName;
    }

    protected void prepareDirsAndFiles() {
        logger.finest("AdminServerInstance.prepareDirsAndFiles()");
        // The lists are replaced, not extended, so only the admin directory and script sets from
        // FileConstants apply.
        dirs = FileConstants.adminDirs;
        scripts = FileConstants.adminScripts;
    }

    /**
     * Create security DB
     */
    protected void setupSecurityDB() throws AdminException {
        logger.finest("AdminServerInstance.setupSecurityDB");
        String dir = instanceDir+"/config";
        logger.finest("dbDir = " + dir);
        try {
            // The database goes into instanceDir/config, so instanceDir must already be set when
            // this runs.
            SecurityUtil.setupDB(dir, null);
        } catch (Exception e){
            logger.log(Level.SEVERE, "configurator.instance_nss_db_create_error",
                        instanceName);
            logger.log(Level.FINEST, e.toString(), e);
            throw new AdminException(46,
                        "configurator.adminserverinstance.could_not_create_nss_dbs",
                            new Object[] {instanceName});
        }
        // and generate the password hash while we're at it
        cryptPassword();
    }

    /** No docroot files needed for admin server */
    protected void setupDocroot() { }
    /**
     * Together with setupDocroot, an empty override: the admin server gets no docroot and copies
     * no docroot files.
     */
    protected void copyDocrootFiles() {}

    /**
     * In server mode, create the default-sun-web.xml
     */
    protected void createDefaultSunWebXml() throws AdminException {
        // A node skips this file entirely.
        if (!isServerMode) {
            return;
        }
        String dir = 
            installRoot + "/" + "lib/install/templates" +"/config";
        logger.finest("Creating default-sun-web.xml....");
        // Templates are read from installRoot/lib/install/templates/config and written under
        // instanceDir with tokens replaced.
        createConfigFilesFrom(
            dir, instanceDir, getConfigFileTemplateList(), 
                tokenValues, new TemplateProcessor(), logger);
    }

    /* Creates config files */
    protected void createConfigFiles() throws AdminException {
        // The base config files come first; the two following steps each return at once for a
        // node.
        super.createConfigFiles();
        createDefaultSunWebXml();
        initConfigStore();
    }

    /**
     * Set up the config-store folder
     */
    protected void initConfigStore() throws AdminException {
        if (!isServerMode) {
            return;
        }
        logger.finest("Setting up config-store....");
        String dir = installRoot + "/" + "lib/install/templates"
                        +"/config-store";
        String src = dir + "/" + SERVER_FARM_XML + ".template";
        // With instanceDir "/opt/ws/admin-server" the target is
        // "/opt/ws/admin-server/config-store/server-farm.xml".
        String tgt = instanceDir + "/config-store/" + SERVER_FARM_XML;
        try {
            logger.finest("Creating " + SERVER_FARM_XML);
            /** create the server-farm.xml file */
            new TemplateProcessor().replaceTokens(src, tgt, tokenValues);
        } catch (IOException e) {
            // A read or write failure is logged and turned into error 33 naming the target path.
            Util.logit(e);
            throw new AdminException(
                    33,
                    "configurator.adminserverinstance.could_not_create_serverfarm_xml",
                    new Object[] { tgt });
        }
    }

    /**
     * The admin server has no table of contents to update and no instance meta-info to remove.
     */
    protected void updateTOC() {}

    protected void removeInstanceMetaInfo() {}

    /**
     * On non-Windows systems, change ownership of the instance root to the
     * admin server user.
     */
    public void setFilePermsAndOwnership() throws AdminException {
        // Returning here also skips the base class step, so on Windows neither ownership nor the
        // inherited permission handling runs.
        if (isWindows) {
            return;
        }
        
        String user = (String)tokenValues.get("WS_ADMIN_SERVER_USER");
        // A blank or missing user skips the ownership change but still runs the base step.
        if (user != null && user.trim().length() > 0) {
            logger.finest("chowning the instanceroot to "+user + " ...");
            // Ownership changes on the whole instanceRoot, not only the admin-server directory; a
            // false result aborts with error 46 naming the user and path.
            if (!UnixServices.setFileOwnership(instanceRoot, user)) {
                throw new AdminException(46,
                    "configurator.adminserverinstance.unable_to_change_instanceroot_ownership",
                    new Object[] {user, instanceRoot});
            }
        }
        super.setFilePermsAndOwnership();
    }
}

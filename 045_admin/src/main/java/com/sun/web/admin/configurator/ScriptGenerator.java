/*
 * Generates admin scripts and a properties file under the install root by passing template files,
 * target paths and a token map to TemplateProcessor. The constructor reads the install root,
 * instance root and JDK home from that map and asks PlatformSupport for the platform, once; every
 * create method then builds its paths from the install root. generate() picks one of two sets: the
 * CLI set (wadm into bin, then wsenv into lib) or the configure set (configureServer and
 * unconfigureServer scripts into lib, then configureServer.properties into setup). processTemplate
 * writes each file, and createScript adds a chmod 0755 on non-Windows platforms. Each method
 * returns false on the first failure, and the && chains skip any later steps.
 */
package com.sun.web.admin.configurator;

import com.sun.web.admin.util.TemplateProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScriptGenerator {

    private Logger     logger          = null;
    /**
     * Base of every template and target path built below.
     */
    private String     installRoot     = null;
    private String     instanceRoot    = null;
    private String     jdkHome         = null;
    private Map        tokenValues     = null;
    private boolean    isWindows       = false;
    private boolean    isCliOnly       = false;


    public ScriptGenerator(boolean isCliOnly, Map tokenValues, Logger logger) {

        // The logger is used before it is stored, so a null logger argument throws
        // NullPointerException here.
        logger.fine("In ScriptGenerator constructor");
        
        this.tokenValues    = tokenValues;
        this.isCliOnly      = isCliOnly;  
        this.logger         = logger;
        this.installRoot    = (String)tokenValues.get("WS_INSTALL_ROOT");
        this.instanceRoot   = (String)tokenValues.get("WS_INSTANCE_ROOT");
        this.jdkHome        = (String)tokenValues.get("WS_JDK_HOME");
        
        // Runs in the constructor so it happens once, before isWindows is read and before any
        // script is generated.
        PlatformSupport.setupEnvironment(tokenValues);
        this.isWindows  = PlatformSupport.isWindows(tokenValues);
    }

    /**
     *  Read in the template file for the given script name,
     *  replacing known tokens, and then write out the script content
     *  to the specified target directory.
     *
     *  @param    templateFileDir     Complete path to directory containing
     *          template files.
     *  @param   scriptFileName     Name of the script to be created
     *  @param    targetFileDir       Complete path to directory where target
     *          file to be written out
     */
    private boolean processTemplate(String templateFileDir, 
            String scriptFileName, String targetFileDir) {
        // Declared outside the try so the catch block can name the file in its log message.
        String targetFileName = null;
        File file = new File(targetFileDir);

        // mkdirs also creates missing parent directories; if creation fails, the method returns
        // false before any template is read.
        if (!file.exists() && !file.mkdirs()) {
            logger.log(Level.INFO, 
                "configurator.directory_create_error", targetFileDir);
            return false;
        }

        try {
            TemplateProcessor tp = new TemplateProcessor();
            // For example, createConfigureProps passes
            // "<install>/lib/install/templates/properties" and "configureServer.properties", so
            // ".../configureServer.properties.template" is read and
            // "<install>/setup/configureServer.properties" is written.
            String tFileName = templateFileDir + "/" + scriptFileName + ".template";
            targetFileName = targetFileDir + "/" + scriptFileName;
            logger.fine("Replacing " + tFileName + " to " + targetFileName + "...");
            tp.replaceTokens(tFileName, targetFileName, tokenValues);
            logger.fine("...done");
        } catch (IOException e) {
            logger.log(Level.FINE, "Error while processing template file", e);
            logger.log(Level.INFO, "configurator.script_file_create_error", targetFileName);
            return false;
        }
        return true;
    }
    
    private boolean createScript(String templateFileDir,
        String scriptFileName, String targetFileDir) {
        if (!processTemplate(templateFileDir, scriptFileName, targetFileDir)) {
            return false;
        }
        // On Windows the script is done once written; no permission step is run.
        if (isWindows) {
            return true;
        }

        // set file permissions to 755 on non windows platforms
        String fileName = targetFileDir + "/" + scriptFileName;
        try {
            logger.fine( "Setting file perms to " + fileName + "..." );
            // waitFor blocks until chmod exits, but its exit status is not checked; any exception
            // is logged as a warning and the method still returns true, so a permission failure
            // does not fail generation.
            final Process proc = new ProcessBuilder( "/bin/chmod", "0755", fileName ).start();
            proc.waitFor();
        } catch (Exception e) {
            logger.log(Level.FINE, "", e);
            logger.log(Level.WARNING, "configurator.script_file_chmod_error", fileName);
        }
        return true;
    }
    
    public boolean createCliScripts() {
        String templateFileDir = installRoot + "/" + 
            "lib/install/templates" + "/scripts";
        String targetFileDir = installRoot + "/" + 
            "bin";
        String scriptFileName = PlatformSupport.getOSScriptName(
            "wadm", isWindows);
        // wsenv is not attempted if wadm could not be created.
        if (!createScript(templateFileDir, scriptFileName, targetFileDir)) {
            return false;
        }

        targetFileDir = installRoot + "/" + "lib";
        return createScript(templateFileDir,
                            PlatformSupport.getOSScriptName("wsenv", isWindows),
                            targetFileDir);
    }

    public boolean createConfigureScriptsAndProps() {
        // Properties are written only if both scripts were created.
        return createConfigureScripts() && createConfigureProps();
    }

    public boolean createConfigureScripts() {
        String templateFileDir = installRoot + "/" + 
            "lib/install/templates" + "/scripts";
        String targetFileDir = installRoot + "/" + "lib";
        String configureScript = PlatformSupport.getOSScriptName(
            "configureServer", isWindows);
        String unconfigureScript = PlatformSupport.getOSScriptName(
            "unconfigureServer", isWindows);
        // The unconfigure script is created only if the configure script succeeded.
        return createScript(templateFileDir, configureScript, targetFileDir) && 
                  createScript(templateFileDir, unconfigureScript, targetFileDir);
    }

    public boolean createConfigureProps() {
        String templateFileDir = installRoot + "/" + 
            "lib/install/templates" + "/properties";
        String targetFileDir = installRoot + "/setup";
        // An existing properties file is left as it is and counts as success.
        if (new File(targetFileDir+"/"+"configureServer.properties").exists()) {
            return true;
        }
        return processTemplate(templateFileDir,
            "configureServer.properties", targetFileDir);
    }

    public boolean generate() {
        logger.fine("In ScriptGenerator.generate()");
        // isCliOnly is fixed at construction, so each generator produces only one of the two sets.
        return isCliOnly ? createCliScripts() : createConfigureScriptsAndProps();
    }
}

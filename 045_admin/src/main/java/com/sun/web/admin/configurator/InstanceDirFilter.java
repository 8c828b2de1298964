package com.sun.web.admin.configurator;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Detect valid instance directories
 */
public class InstanceDirFilter implements FilenameFilter {

    /**
     * Implement the FilenameFilter interface so we can use this class with
     * the listFiles(FilenameFilter filter) method.
     */
    public boolean accept(File instanceRoot, String fileName) {
        // A forward slash works as a separator on Windows too.
        File genericInstance = new File(instanceRoot.getAbsolutePath() + 
            "/" + fileName);
        // The name must start with "https-" and be a directory before the costlier content check
        // runs.
        if (genericInstance.isDirectory() && 
            fileName.startsWith(Constants.INSTANCE_PREFIX)) {
            return isValidInstance(genericInstance);
        }
        return false;
    }

    /*
     * Basic test to verify that a instance is complete and valid.
     */
    public static boolean isValidInstance(String fullPath) {
        return isValidInstance(new File(fullPath));
    }

    /*
     * Basic test to verify that a instance is complete and valid. The current
     * test is simple and may not always be reliable.
     */
    public static boolean isValidInstance(File instanceDir) {
        // Windows is decided from the path separator, not from the environment map, so on Windows
        // the check looks for bin/startserv.bat.
        boolean isWindows = (File.separatorChar == '\\');

        File startServ = new File(instanceDir, PlatformSupport.getOSScriptName
            ("bin/startserv", isWindows));
        File serverXML = new File(instanceDir, "config/server.xml");
        // An empty file counts as missing, so an instance with a zero-length server.xml is
        // rejected.
        if (!startServ.exists() || !serverXML.exists() ||
            (startServ.length() <= 0) || (serverXML.length() <= 0)) { 
            return false;
        } else {
            return true;
        }
    }

}

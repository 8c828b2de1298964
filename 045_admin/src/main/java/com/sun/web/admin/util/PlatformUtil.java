/*
 * Answers platform questions for the admin tooling from file checks and system properties: whether
 * 64-bit libraries exist under an install directory, whether they count as colocated, whether an
 * install is a JES one, whether the host is Windows or SMF capable. validateJavaHome runs the
 * given JDK's java with -version through ProcessRunner. It pulls out the quoted version and
 * compares it with a fixed minimum, throwing AdminException when either step fails. The methods
 * are static and share no state.
 */
package com.sun.web.admin.util;

import com.sun.web.admin.configurator.Constants;
import com.sun.web.admin.configurator.WinServices;
import com.sun.web.admin.exceptions.AdminException;

import java.io.File;

public class PlatformUtil {
     /**
      * Builds installedDir + "/lib/amd64" and returns true only if that path exists as a
      * directory.
      */
     public static boolean is64BitSupportInstalled(String installedDir) {
	if("i86pc".equals("x86_64")) {
            return true;
        }

         //Check if the libraries directory  is present
         String sunOSArch = "amd64";
         if(sunOSArch.length() == 0) {
            return false;
         }
         StringBuffer strBuf = new StringBuffer(installedDir);
         strBuf.append("/").append("lib").append("/")
	       .append(sunOSArch);
         File file = new File(strBuf.toString());
         if(file.isDirectory() && file.exists()) {
            return true;
         }
         return false;
    }

    public static boolean is64BitSupportColocated(String installedDir) {   
        boolean is64BitSupportColocated = false;
        // Both conditions must hold: the 64-bit library directory exists and Constants.OSNAME is
        // "SunOS". On any other OS the result is false even when the libraries are present.
        if(is64BitSupportInstalled(installedDir)) {
            if(Constants.OSNAME.equals("SunOS")) {
                is64BitSupportColocated = true;
            }
        }		
        return is64BitSupportColocated;
    }

    public static boolean isJESInstall(String installDir) {
        boolean isJESInstall = false;
        File file = new File(installDir + "/setup/" + "WebServer.inf");
        // True only when WinServices reports JES and setup/WebServer.inf is absent under
        // installDir. If that file is present, the result is false.
        if(WinServices.isJESInstall()) {
            if (!file.exists()){
                isJESInstall = true;
            }
        }
        return isJESInstall;
    }

    public static void validateJavaHome(String javaRoot) 
                                                    throws AdminException {
        // Both bin/java and bin/javac must be regular files, with ".exe" added when the separator
        // is a backslash. If either is missing, the version stays null and the "unable to find"
        // error is thrown.
        String javaCmd = javaRoot + "/bin/java";
        String javacCmd = javaRoot + "/bin/javac";

        if (File.separator.equals("\\")) {
            javaCmd += ".exe";
            javacCmd += ".exe";
        }
       	File javaFile = new File(javaCmd);
        File javacFile = new File(javacCmd);
     
        String javaVersionStr = null;
        String javaMinVersion = "1.5.0_20";

        ProcessRunner javaVersionProc = new ProcessRunner(javaCmd, 
						   new String[] { "-version" });
        try {
            if (javaFile.isFile() && javacFile.isFile() && 
					javaVersionProc.execute()) {
                // java -version prints to stderr, so the error stream is read. It must be read
                // before waitForCommandToFinish, which closes every stream.
                javaVersionStr = Util.readFromStream(
				javaVersionProc.getErrorStream());
                javaVersionProc.waitForCommandToFinish();
            }
        } catch (Exception e) {
            // Any failure while starting or reading is reported the same way as a missing JDK,
            // through the null check below.
            javaVersionStr = null;
        }
        int first = -1, second = -1;
        // The version is the text between the first two double quotes. For example, java version
        // "1.6.0_17" yields 1.6.0_17. Output with fewer than two quotes is treated as no JDK.
        if ((javaVersionStr == null) || 
			(first = javaVersionStr.indexOf("\"")) == -1 || 
	  		(second = javaVersionStr.indexOf("\"", first + 1)) == -1) {
            throw new AdminException(51,
					    "mbeans.agentmbean." + 
				     	    "unable_to_find_java_home",
                          			new Object[] { javaMinVersion });
        } else { 
            String jVers = javaVersionStr.substring(first + 1, second);
            // The numeric parts are compared in order, so "1.6.0" sorts after "1.5.0_20" and
            // "1.5.0_9" sorts before it.
            if (compareVersions(jVers, javaMinVersion) < 0) {
                throw new AdminException(51,
					     "mbeans.agentmbean." + 
				     	     "incompatible_java_version",
                          			new Object[] { javaMinVersion });
            }
        }
    }
    
    /**
     * Splits on runs of non-digits and compares the parts numerically without parsing, so long
     * parts cannot overflow. After leading zeros are stripped, a longer part is larger, and parts
     * of equal length compare lexically. A missing part counts as empty, which also equals "0".
     * For example, "1.5" vs "1.5.0" gives 0, while "1.5.0" vs "1.5.0_20" compares "" with "20" and
     * is negative.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\D+");
        String[] pb = b.split("\\D+");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
            String sb = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
            if (sa.length() != sb.length()) {
                return sa.length() - sb.length();
            }
            int c = sa.compareTo(sb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    //Check if the platform is Windows
    public static boolean isWindows() {
	    boolean ret=false;	
        // Windows is detected from the backslash file separator, not from os.name.
        if(File.separatorChar=='\\'){
            ret=true;
        }
        return ret; 
    }

    public static boolean isSmfCapable() {
        String osName = System.getProperty("os.name");
        File svcManifestDir = new File("/var/svc/manifest");         
        File svcadmFile = new File("/usr/sbin/svcadm"); 
       
        boolean smfCapabale = false;        
        // Needs os.name "SunOS" plus both /var/svc/manifest and /usr/sbin/svcadm to exist.
        if (osName.equals("SunOS") && svcManifestDir.exists()) {
            if (svcadmFile.exists()) {
                smfCapabale = true;
            }
        }
        return smfCapabale;
    }

}

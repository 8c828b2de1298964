package com.sun.web.admin.util;

import com.sun.web.admin.configurator.Constants;
import com.sun.web.admin.configurator.WinServices;
import com.sun.web.admin.exceptions.AdminException;

import java.io.File;

/**
 * A class that helps to identify the platform specific details like is 
 * 64 bit, Windows etc.
 */
public class PlatformUtil {

       /**
         * Checks whether the 64 bit support library is installed or not.
         */
	public static boolean is64BitSupportInstalled(String installRoot){
	    
	    /* Build architecture compared against the 64 bit one */
	    if ("x86".equals("x86_64")){
		return true;
	    }
	    if ("amd64".length() == 0){
		/*
		 * The 64 bit settings are not available for this particular
		 * platform.
		 */
		return false;
	    }
	    // For example, install root "/x" gives "/x/lib/amd64". Only a directory there counts; a
	    // plain file with that name returns false.
	    String amd64Dir = installRoot + "/" + "lib" + "/"
		    +"amd64";
	    File fLibDir = new File(amd64Dir);
	    
	    if (fLibDir.isDirectory() && fLibDir.exists()){
		return true;
	    }
	    return false;
	}

       /**
         * Checks whether the 64 bit support is co-located with 32
         * bit support.
         */
	public static boolean is64BitSupportColocated(String installRoot){   
	    // Co-location is reported only on SunOS, and only when the 64-bit library directory is
	    // present.
	    if (is64BitSupportInstalled(installRoot) ==  true){
		if (Constants.OSNAME.equals("SunOS")){
		    /*
		    * Only Solaris co-locates the 64 bit support.
		    */
		    return true;
		}
	    } else {
		return false;
	    }

	    return false;
	}

       /**
         * Checks whether the install is for JES or not
         **/
	public static boolean isJESInstall(String installRoot) {
	    
	    File setupInfoFile =
		    new File(installRoot + "/setup/" + "WebServer.inf");
	    
	    // True only when WinServices reports a JES install and setup/WebServer.inf is absent under
	    // the install root.
	    if (WinServices.isJESInstall() && !setupInfoFile.exists()) {
		return true;
	    }
	    return false;
	}

	/*
	 * Validates the JAVA_HOME
	 * @param javaHome A string of the java home location
	 */
	public static void validateJavaHome(String javaHome)
		throws AdminException{

	    // Minimum required Java version
	    String reqJavaVersion = "1.5.0_20";
	    
	    /*
	    * Solaris and Linux path.
	    */
	    String testJava = javaHome + "/bin/java";
	    // Both java and javac must be regular files. A home without javac ends in the "unable to
	    // find" error.
	    String testJavac = javaHome + "/bin/javac";
	    
	    /*
	    * Windows path
	    */
	    if (File.separator.equals("\\")) {
		testJava = testJava + ".exe";
		testJavac = testJavac + ".exe";
	    }
	    
	    File fJava = new File(testJava);
	    File fJavac = new File(testJavac);
	    
	    String cmdArgs[] = { "-version" };
	    ProcessRunner prJavaVersion =
		    new ProcessRunner(testJava, cmdArgs);
	    String strResponse = null;
	    try {
		if(fJava.isFile() == true && fJavac.isFile() == true){
		    boolean retVal = prJavaVersion.execute();
		    if (retVal == true){
			// java -version prints its banner to standard error, so the error stream is read
			// rather than the output stream.
			strResponse = Util.readFromStream(
				prJavaVersion.getErrorStream());
			prJavaVersion.waitForCommandToFinish();
		    }
		}
	    } catch (Exception e){
		// Any failure while running java falls through to the "unable to find" error below.
		strResponse = null;
	    }
	    
	    if (strResponse != null) {
		int qStart = -1;
		int qEnd = -1;
		// The version is the text inside the first pair of double quotes. It is compared number
		// by number: "1.6.0_10" passes against "1.5.0_20" because 6 > 5.
		qStart = strResponse.indexOf("\"");
		if (qStart != -1) {
		    qEnd = strResponse.indexOf("\"", qStart + 1);
		    if (qEnd != -1) {
			if (compareVersions(strResponse.substring
				(qStart + 1, qEnd), reqJavaVersion) >= 0){
			    return;
			}
			else{
			     throw new AdminException(51,
				    "mbeans.agentmbean.incompatible_java_version",
				      new Object[] { reqJavaVersion });
			}
		    }
		    
		}
	    }
	    // Reached when there is no output or no quoted version in it.
	    throw new AdminException(51,
		    "mbeans.agentmbean.unable_to_find_java_home",
		    new Object[] { reqJavaVersion });	
	}

	/*
	 * Compares two version strings by their numeric parts in order.
	 */
	private static int compareVersions(String a, String b) {
	    String[] pa = a.split("[^0-9]+");
	    String[] pb = b.split("[^0-9]+");
	    int n = Math.max(pa.length, pb.length);
	    for (int i = 0; i < n; i++) {
		String va = (i < pa.length) ? pa[i].replaceFirst("^0+", "") : "";
		String vb = (i < pb.length) ? pb[i].replaceFirst("^0+", "") : "";
		if (va.length() != vb.length()) {
		    return va.length() - vb.length();
		}
		int c = va.compareTo(vb);
		if (c != 0) {
		    return c;
		}
	    }
	    return 0;
	}

	/**
	 * Decided from the file separator, not from os.name.
	 */
	public static boolean isWindows(){
	    final char dir = File.separatorChar;
	    return dir == '\\';
	}

	/**
	 * Requires os.name to be exactly "SunOS" and both /var/svc/manifest and /usr/sbin/svcadm to
	 * exist.
	 */
	public static boolean isSmfCapable(){
	    String osName = System.getProperty("os.name");
	    File svcFile = new File("/var/svc/manifest");
	    File svcInstallFile = new File("/usr/sbin/svcadm");
   	    if ((osName.equals("SunOS")) && svcFile.exists() &&
	        svcInstallFile.exists()) {
		return true;
	    }
	    return false;
	}

}

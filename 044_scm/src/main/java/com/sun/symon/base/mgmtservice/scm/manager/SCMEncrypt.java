/*
 * When the class is first initialized, loads a native shared library from a directory chosen by
 * the OS version, and exposes that library's single native encrypt method.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

/**
 * Native implementation of encrypt functionality
 */
class SCMEncrypt {
	
    private static String OS_VERSION = System.getProperty("os.version");;
    private static String SCMENCRYPT_LIBRARY_PATH = "/opt/SUNWsymon/base/lib/sparc-sun-solaris";

    //load the shared library note: libscmencrypt.so 
    static {
        // Maps the OS version to the directory suffix: "5.9" gives ".../sparc-sun-solaris2.9". Any
        // other version is appended unchanged.
        if(OS_VERSION.indexOf("5.8", 0) > -1){
            OS_VERSION = "2.8";
        } else if(OS_VERSION.indexOf("5.9", 0) > -1){
            OS_VERSION = "2.9";
        } else if(OS_VERSION.indexOf("5.10", 0) > -1){
            OS_VERSION = "2.10";
        } 
        SCMENCRYPT_LIBRARY_PATH += OS_VERSION;
	System.load(SCMENCRYPT_LIBRARY_PATH+"/libscmencrypt.so");
    }
    
	public native String encrypt(String inputString);		
		
}

package com.sun.web.admin.util;

/**
 * The class that contains the build version information
 */
public class ServerVersion implements java.lang.Comparable<ServerVersion>,                                                            java.io.Serializable {
    /**
     * Framework version information
     */
    public static final int serverMajorVersion = 7;
    public static final int serverMinorVersion = 0;
    public static final int serverSPVersion = 8;
    
    
    public static final String serverProductID = "Sun Java System Web Server";
    public static final String serverBuildNumber = "01/20/2010 08:12";    

    /**
     * With major 7, minor 0 and SP 8 this reads "<product ID> 7.0U8 B<build number>".
     */
    public static final String serverVersion = serverProductID + " " 
	+  serverMajorVersion + "." + 
	serverMinorVersion + "U" + serverSPVersion + 
	" B" + serverBuildNumber;

    /**
      * Get the server version information.
      *
      * @return ServerVersion class containing the build information.
      */
    public static ServerVersion getVersion() {
	// Every call returns a new instance. All version fields are static, so an instance holds no
	// state of its own.
	return new ServerVersion(); 
    }

    /**
     * Returns the server version string. 
     *
     * @return String containing the server version information.
     */
    public static String getServerVersionStr() {
	return serverVersion;
    }

    /**
     * Returns the string representation of server version
     *
     * @return String contating the server version information.
     */
    public String toString() {
	return serverVersion;
    }

    /**
     * Compares this Object with the specified Object for order.
     * Returns a negative integer, zero, or a positive
     * integer as this Object is less than, equal to, or
     * greater than the specified Object. 
     *
     * @param sv1 Server version which needs to be compared.
     * @return int containing the value
     */
    public int compareTo(ServerVersion sv1) {
	// The order is major, then minor, then SP version; the first nonzero difference is returned.
	int ret = 0;
	ServerVersion sv2 = (ServerVersion)this;
	// Compare major version
	ret = sv2.serverMajorVersion - sv1.serverMajorVersion;
	if ( ret != 0 ) {
	    return ret;
	}

	// Compare minor version
	ret = sv2.serverMinorVersion - sv1.serverMinorVersion;
	if ( ret != 0 ) {
	    return ret;
	}

	// Compare SP version
	ret = sv2.serverSPVersion - sv1.serverSPVersion;
	if ( ret != 0 ) {
	    return ret;
	}
	return 0;
    }
}

package com.sun.directory.dcc.core;

/**
 * Static utility methods for topology information
 */
public class TopologyUtils {
	/**
	 * Whether this status is a failure or not. It's a failure if
	 * it doesn't start with 0.
	 */
    public static boolean isFailureMessage(String message) {
    	boolean result;
    	
    	// A null message is treated as not a failure.
    	if (message == null)
    		result = false;
    	else
    		result = !message.startsWith("0");

    	return result;
    }
}

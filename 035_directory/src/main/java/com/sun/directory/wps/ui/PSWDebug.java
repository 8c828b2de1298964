package com.sun.directory.wps.ui;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.preferences.FilePreferenceManager;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.LogConfig;
import com.sun.directory.wps.logging.LogMessageWriter;
import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;
import com.sun.directory.wps.logging.LoggingCoordinator;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.util.ExceptionDumper;
import com.sun.directory.wps.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;

/**
 * 
 * PSWDebug class--implements console logging
 * 
 */
public class PSWDebug {

	/**
	 *  audit--specific logger for console audit
	 */
    public static Logger audit = null;
    
    /**
     * debug--specific logger for console debugging
     */
    public static Logger debug = null;

    
    /**
     * LogMessageWriter takes output from ISW logger and sends to console's
     * debug
     * 
     *
     */
    private static class DebugLogWriter implements LogMessageWriter {
    	/**
    	 * Level 6 keeps these messages out of the Debug output unless it is set to a high
    	 * verbosity.
    	 */
    	public void write(String logMessage) {
        	Debug.print(6, "\n" + logMessage);
        }
    	
    }
    
    /**
     * Initialize connection to Debug and Audit loggers
     * @param info ConsoleInfo needed to locate ConsoleLog.properties
     */
    public static void initialize(ConsoleInfo info) {
    	        
        // The path is resolved under the server root, as resources/ConsoleLog.properties.
        String loggerLocation = getLogPropertyFile(info);
        
        Debug.println(0, "getting console log resource file: "+loggerLocation);
        
        try {
        	// readConfiguration rereads whatever file this property names, so the property must be
        	// set first.
        	System.setProperty ("java.util.logging.config.file", loggerLocation);
            LogManager.getLogManager().readConfiguration();
        } catch (IOException e) {
             // A missing or unreadable file is not fatal; java.util.logging keeps its current
             // defaults.
             Debug.println(0, "WARNING: UNABLE TO READ LOG PROPERTY FILE-USING DEFAULTS INSTEAD. ");
             Debug.println(0, "ERROR MESSAGE IS:" + e.getLocalizedMessage());
        } catch (SecurityException e) {
        	Debug.println(0, "ERROR: CALLER DOES NOT HAVE PERMISSIONS FOR ACCESSING LOGGER.");
        	Debug.println(0, "ERROR MESSAGE IS:" + e.getLocalizedMessage());
        }
        
        // Copies the Debug switch into the shared flag so code outside the console follows the
        // same setting.
        Flags.DBG = Debug.isEnabled();
        
        // Must be set before LogConfig.initialize, which presumably places log files under the
        // console's home path.
        System.setProperty("com.sun.directory.wps.logging.directory", 
                FilePreferenceManager.getHomePath());
        LogConfig.setLogFilePrefix(WPSConstants.PRODUCT_ID);
	    LogConfig.initialize(new DebugLogWriter(), true, false);
		
	    // audit and debug stay null until this point; logException before initialize hits a null
	    // logger, and its catch-all swallows that.
	    LoggingCoordinator.setConnectorID("console");
	    audit = Logger.getWPSLogger(LoggerName.CONSOLE_AUDIT.getStringValue());
	    debug = Logger.getWPSLogger(LoggerName.CONSOLE_DEBUG.getStringValue());
    }
    
    private static String getLogPropertyFile(ConsoleInfo info) {
        // get resources dir
        StringBuffer logPathBuffer = new StringBuffer();
        File serverRoot = PSWUtilities.getPSWServerRoot(info);    
        File resourceDir = new File (serverRoot, WPSConstants.LOG_PROPERTIES_DIRECTORY);
        
        // get ConsoleLog.properties file
        File logProperties = new File (resourceDir, WPSConstants.LOG_PROPERTIES_FILE_NAME);
        
        // return pathname, file name of log property file
        return logProperties.getAbsolutePath();
    }
	
	/**
	 * logException logs throwable to the logger at the specified level and
	 * class
	 * 
	 * @param t Throwable
	 * @param invokingClass Class
	 * @param logLevel Level
	 * @param debugLevel debug level
	 */
	public static void logException(Throwable t, Class invokingClass, Level logLevel, int debugLevel) {
		try {
			// Reports the innermost cause; if it has no message, the outer throwable's toString is
			// used.
			String msg = WPSyncException.getFundamentalCause(t).getLocalizedMessage();
			if (msg == null)
			    msg = t.toString();
			
			audit.log(logLevel, "CONSOLE_CAUGHT_EXCEPTION_2", new Object[]{msg, Utils.getClassAndLineInfo(t, invokingClass)});	
			Debug.println(debugLevel
				, "Caught '" + msg + "':\n" + ExceptionDumper.getStackTrace(t));
		}
		catch (Throwable e) {
			/* Don't cause endless looping. */
		}
	}
    
	/**
	 * Convenience for unexpected failures: WARNING audit level, debug level 0, which prints
	 * whenever Debug is enabled.
	 */
	public static void logUnexpectedException(Throwable t, Class invokingClass) {
		logException(t, invokingClass, Level.WARNING, 0);
	}
}

/*
 * Holds two shared static loggers, audit and debug, which the command line classes call directly,
 * as ImportConfiguration does.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

public class Log {
	/**
	 * The private constructor means the class is only used through its static fields.
	 */
	private Log() {}
	
	public static Logger audit = Logger.getWPSLogger(LoggerName.CROM_AUDIT.getStringValue());
	public static Logger debug = Logger.getWPSLogger(LoggerName.CROM_DEBUG.getStringValue());

}

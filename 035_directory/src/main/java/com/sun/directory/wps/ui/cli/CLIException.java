/*
 * Carries command-line errors as a WPSyncException whose constructors all delegate to the
 * three-argument form, passing null for any omitted message arguments or root cause.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

/** Exception for CLI errors */
public class CLIException extends WPSyncException {
	public CLIException(ErrorID id, Object[] msgArgs, Throwable rootCause) {
		super(id, msgArgs, rootCause);
	}

	/**
	 * Wraps the single message argument in a one-element array.
	 */
	public CLIException(ErrorID id, Object msgArg1) {
		this(id, new Object[] { msgArg1 }, null);
	}

	public CLIException(ErrorID id, Object[] msgArgs) {
		this(id, msgArgs, null);
	}

	public CLIException(ErrorID id, Throwable rootCause) {
		this(id, null, rootCause);
	}

	public CLIException(ErrorID id) {
		this(id, null, null);
	}

}

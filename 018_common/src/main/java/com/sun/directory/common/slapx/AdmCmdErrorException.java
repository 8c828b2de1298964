/*
 * Signals that the child process exited with a non-zero code, keeping that code and a message
 * built from the command's argument array.
 */
package com.sun.directory.common.slapx;

import com.sun.directory.common.RuntimeUtils;

/**
 *
 * Wrapper for non-zero process exit codes
 *
 */


public class AdmCmdErrorException
		extends Exception
{
	private int _exitCode;
	
	AdmCmdErrorException(int exitCode, String[] cmdArray)
	{
		super(RuntimeUtils.makeStringFromArgArray(cmdArray) + " [exitCode=" + exitCode + "]");
		_exitCode = exitCode;
	}
	
	public int getExitCode()
	{
		return _exitCode;
	}
}

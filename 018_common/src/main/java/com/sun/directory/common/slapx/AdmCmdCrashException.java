package com.sun.directory.common.slapx;

/**
 *
 * Wrapper for any exception during process execution
 *
 */


public class AdmCmdCrashException
		extends Exception
{
	Exception _embeddedException;
	
	/**
	 * Keeps the wrapped exception so that getCause returns it.
	 */
	AdmCmdCrashException(Exception x)
	{
		_embeddedException = x;
	}
	
	public Throwable getCause()
	{
		return _embeddedException;
	}
}

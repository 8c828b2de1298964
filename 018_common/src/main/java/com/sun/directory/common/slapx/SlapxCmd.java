/*
 * Binds AdmCmd to a command whose path can be set in code, by a system property, or by a fixed
 * fallback, and names exit codes for that command. Constructors seed the argument list as path,
 * subcommand and arguments. The static helpers forward to AdmCmd with the resolved path, and
 * runInfo here always asks for --all.
 */
package com.sun.directory.common.slapx;

import java.io.File;
import java.security.cert.X509Certificate;

public class SlapxCmd
		extends AdmCmd
{
	/**
	 * Exit-code values that can be compared with AdmCmdErrorException.getExitCode() after run
	 * fails; they are not listed in numeric order.
	 */
	public static final int SLAPX_BAD_ARGS_VALUE =		11;
	public static final int SLAPX_MKDIR_ERROR =		20;
	public static final int SLAPX_READ_ERROR =		22;
	public static final int SLAPX_NOT_EXIST_PATH_ERROR =	26;
	public static final int SLAPX_CMD_DENIED_ERROR =	60;
	public static final int SLAPX_ALREADY_STOPPED_ERROR =	64;
	public static final int SLAPX_INSTANCE_PATH_MKDIR_ERROR =110;
	public static final int SLAPX_CERTDB_PWD_ERROR =	130;
	public static final int SLAPX_LINE_NUMBER_EXCEEDED =	144;
	public static final int SLAPX_BAD_INSTANCE_PATH_ERROR =	154;
	public static final int SLAPX_VERSION_ERROR =		167;
	public static final int SLAPX_ALREADY_RUNNING_ERROR =	220;
	public static final int SLAPX_FILE_CREATE_ERROR =	29;
	public static final int SLAPX_NEED_PASSWORD =		223;
	
	/**
	 * Shared by every caller in the process; when non-null it overrides the system property in
	 * getSlapxPath.
	 */
	private static String _defaultSlapxPath;
	
	/**
	 * The path is resolved once, when the object is built, so a later setDefaultSlapxPath does not
	 * change this instance's command.
	 */
	public SlapxCmd(String subcommand)
	{
		super(getSlapxPath());
		_argVector.add(subcommand);
	}
	
	public SlapxCmd(String subcommand, String arg)
	{
		super(getSlapxPath());
		_argVector.add(subcommand);
		_argVector.add(arg);
	}
	
	public SlapxCmd(String subcommand, String arg1, String arg2)
	{
		super(getSlapxPath());
		_argVector.add(subcommand);
		_argVector.add(arg1);
		_argVector.add(arg2);
	}
	
	public static void runStart(String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runStart(getSlapxPath(),instancePath, hideOutput);
	}
	
	public static void runStart(String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runStart(instancePath, false);
	}
	
	public static void runRestart(String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runRestart(getSlapxPath(),instancePath,hideOutput);
	}
	
	public static void runRestart(String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runRestart(instancePath,false);
	}
	
	public static void runStop(String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runStop(getSlapxPath(),instancePath,hideOutput);
	}
	
	public static ServerInfo runInfo(String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		// Passes all=true, so the argument list includes --all, unlike the DpxCmd variant.
		return runInfo(getSlapxPath(),instancePath, true);
	}
	
	public static byte[] runShowCertEncoded(String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		return runShowCertEncoded(getSlapxPath(),instancePath,certAlias);
	}
	
	public static X509Certificate runShowCert(String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		return runShowCert(getSlapxPath(),instancePath,certAlias);
	}
	
	public static String getSlapxPath()
	{
		String propertyName = "sun.directory.dcc.path.slapx";
		// Resolution order is the value set by setDefaultSlapxPath, then the system property, then
		// a fixed path announced by two warning lines on standard output.
		String result = _defaultSlapxPath;
		if (result == null)  result = System.getProperty(propertyName);
		if (result == null) {
			result = "/opt/SUNWdsee/ds6/bin/dsadm";
			System.out.println("SlapxCmd.getSlapxPath() : property " + propertyName + " is not set !!!");
			System.out.println("Trying with " + result);
		}
		return result;
	}
	
	public static String getSlapxName()
	{
		File slapxFile = new File(getSlapxPath());
		return slapxFile.getName();
	}
	
	public static void setDefaultSlapxPath(String slapxPath)
	{
		// Passing null brings back lookup through the system property.
		_defaultSlapxPath = slapxPath;
	}
}

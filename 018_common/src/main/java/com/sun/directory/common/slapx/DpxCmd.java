/*
 * Binds AdmCmd to one command whose path comes from a system property, so callers pass only a
 * subcommand, its arguments and an instance path. Constructors seed the argument list as path,
 * subcommand, then arguments, and the static helpers forward to the AdmCmd versions with that
 * path; runInfo here passes no --all flag.
 */
package com.sun.directory.common.slapx;

import java.io.File;
import java.security.cert.X509Certificate;

public class DpxCmd
		extends AdmCmd
{
	/**
	 * Further addArg calls append after the subcommand, e.g. new DpxCmd("info") followed by
	 * addArg("/inst") runs: path info /inst.
	 */
	public DpxCmd(String subcommand)
	{
		super(getDpxPath());
		_argVector.add(subcommand);
	}
	
	public DpxCmd(String subcommand, String arg)
	{
		super(getDpxPath());
		_argVector.add(subcommand);
		_argVector.add(arg);
	}
	
	public DpxCmd(String subcommand, String arg1, String arg2)
	{
		super(getDpxPath());
		_argVector.add(subcommand);
		_argVector.add(arg1);
		_argVector.add(arg2);
	}
	
	public static void runStart(String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runStart(getDpxPath(),instancePath, hideOutput);
	}
	
	public static void runStart(String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runStart(instancePath, false);
	}
	
	public static void runRestart(String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runRestart(getDpxPath(),instancePath,hideOutput);
	}
	
	public static void runRestart(String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runRestart(instancePath,false);
	}
	
	public static void runStop(String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		runStop(getDpxPath(),instancePath,hideOutput);
	}
	
	public static ServerInfo runInfo(String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		return runInfo(getDpxPath(),instancePath);
	}
	
	public static byte[] runShowCertEncoded(String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		return runShowCertEncoded(getDpxPath(),instancePath,certAlias);
	}
	
	public static X509Certificate runShowCert(String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		return runShowCert(getDpxPath(),instancePath,certAlias);
	}
	
	public static String getDpxPath()
	{
		// The property is read on every call, so a change takes effect at once; when it is unset a
		// fixed path is used and two warning lines go to standard output each time.
		String propertyName = "sun.directory.dcc.path.dpx";
		String result = System.getProperty(propertyName);
		if (result == null) {
			result = "/opt/SUNWdsee/dps6/bin/dpadm";
			System.out.println("DpxCmd.getDpxPath() : property " + propertyName + " is not set !!!");
			System.out.println("Trying with " + result);
		}
		return result;
	}
	
	public static String getDpxName()
	{
		// Returns only the last path element, e.g. "/a/bin/tool" gives "tool".
		File dpxFile = new File(getDpxPath());
		return dpxFile.getName();
	}
}

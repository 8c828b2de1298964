/*
 * Runs an external administration command as a child process and turns its results into Java
 * values or exceptions. Arguments gather in _argVector with the command path first. run() hands
 * them to Runtime.exec and copies the child's standard output and error to the configured writers
 * on two StreamCapture threads. It then waits for exit and throws AdmCmdErrorException on a
 * non-zero code, or AdmCmdCrashException on I/O or interrupt failures. The static helpers each
 * build one subcommand, and the info, flags and certificate helpers capture output in a
 * StringWriter and parse it into ServerInfo, ServerFlags or an X509Certificate.
 */
package com.sun.directory.common.slapx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class AdmCmd
{
	/**
	 * Command line in exec order: index 0 is the command path given to the constructor, then each
	 * added argument in turn; subclasses append to it directly.
	 */
	Vector _argVector = new Vector();
	/**
	 * Destination for the child's standard output; when set to null, run() closes that stream
	 * instead of copying it.
	 */
	PrintWriter _outputWriter = new PrintWriter(System.out);
	/**
	 * Same rule for the child's standard error.
	 */
	PrintWriter _errorWriter = new PrintWriter(System.err);
	
	private static boolean isWindows()
	{
		// A backslash file separator is taken to mean Windows, which decides whether run(null)
		// passes an empty environment or lets the child inherit the parent's.
		return System.getProperty("file.separator").equals("\\");
	}
	
	public AdmCmd(String cmdPath)
	{
		_argVector.add(cmdPath);
	}
	
	public void setOutputWriter(PrintWriter w)
	{
		_outputWriter = w;
	}
	
	public void setErrorWriter(PrintWriter w)
	{
		_errorWriter = w;
	}
	
	public void addArg(String arg)
	{
		_argVector.add(arg);
	}

	public void run()
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		run(null);
	}
	
	/**
	 * Blocks until the child exits. A null envp lets the platform rule below choose the
	 * environment; any other array replaces the child's environment entirely, one NAME=value entry
	 * per element as Runtime.exec expects.
	 */
	public void run(String[] envp)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		StreamCapture outputCapture = null;
		StreamCapture errorCapture = null;
		
		String[] cmdArray = new String[_argVector.size()];
		_argVector.toArray(cmdArray);
		try {
			Process process;
			if (envp == null) {
				if (!isWindows()) {
					// On non-Windows systems the command runs with an empty environment
					// instead of inheriting the caller's one
					String[] tmpEnvp = { "" };
					process = Runtime.getRuntime().exec(cmdArray, tmpEnvp);
				}
				else {
					process = Runtime.getRuntime().exec(cmdArray);
				}
			}
			else {
				process = Runtime.getRuntime().exec(cmdArray, envp);
			}	
			if (_outputWriter != null) {
				// Output is drained on separate threads while waitFor blocks, so a child that
				// writes a lot cannot stall on a full pipe buffer.
				outputCapture = new StreamCapture(_outputWriter, process.getInputStream());
				outputCapture.start();
			}
			else {
				process.getInputStream().close();
			}
			
			if (_errorWriter != null) {
				errorCapture = new StreamCapture(_errorWriter, process.getErrorStream());
				errorCapture.start();
			}
			else {
				process.getErrorStream().close();
			}
			
			int exitCode = process.waitFor();
			// A non-zero exit becomes AdmCmdErrorException carrying the code and the full argument
			// array, so the caller can branch on getExitCode().
			if (exitCode != 0) {
				throw new AdmCmdErrorException(exitCode,cmdArray);
			}
			
			// Joining after exit waits for the capture threads to copy and flush the last lines,
			// so callers such as runInfo read complete text from their StringWriter.
			if (_outputWriter != null) outputCapture.join();
			if (_errorWriter != null) errorCapture.join();
		}

		catch (IOException x) {
			throw new AdmCmdCrashException(x);
		}
		catch (InterruptedException x) {
			throw new AdmCmdCrashException(x);
		}
	}
	
	public static void runStart(String cmdPath, String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		AdmCmd cmd = new AdmCmd(cmdPath);
		cmd.addArg("start");
		cmd.addArg(instancePath);
		
		// Hiding output sets both writers to null, so run() closes the child's streams instead of
		// copying them; restart and stop follow the same rule.
		if (hideOutput) {
			cmd.setOutputWriter(null);
			cmd.setErrorWriter(null);
		}
		
		cmd.run();
	}
	
	public static void runRestart(String cmdPath, String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		AdmCmd cmd = new AdmCmd(cmdPath);
		cmd.addArg("restart");
		cmd.addArg(instancePath);
		
		if (hideOutput) {
			cmd.setOutputWriter(null);
			cmd.setErrorWriter(null);
		}
		
		cmd.run();
	}
	
	public static void runStop(String cmdPath, String instancePath, boolean hideOutput)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		AdmCmd cmd = new AdmCmd(cmdPath);
		cmd.addArg("stop");
		cmd.addArg(instancePath);
		
		if (hideOutput) {
			cmd.setOutputWriter(null);
			cmd.setErrorWriter(null);
		}
		
		cmd.run();
	}
	
	public static ServerInfo runInfo(String cmdPath, String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		return runInfo(cmdPath,instancePath,false);
	}
		
	public static ServerInfo runInfo(String cmdPath, String instancePath, boolean all)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		AdmCmd cmd = new AdmCmd(cmdPath);
		cmd.addArg("info");
		if (all) cmd.addArg("--all");
		// Asks for "=" as the separator so each output line is key=value, which is the split
		// ServerInfo applies; with all true the arguments are path, info, --all, --separator, =,
		// instancePath.
		cmd.addArg("--separator");
		cmd.addArg("=");
		cmd.addArg(instancePath);
		
		StringWriter outputStringWriter = new StringWriter();
		StringWriter errorStringWriter = new StringWriter();
		PrintWriter outputWriter = new PrintWriter(outputStringWriter);
		PrintWriter errorWriter = new PrintWriter(errorStringWriter);
		
		cmd.setOutputWriter(outputWriter);
		cmd.setErrorWriter(errorWriter);
		cmd.run();
		
		return new ServerInfo(outputStringWriter.toString());
	}
	
	public static ServerFlags runGetFlags(String cmdPath, String instancePath)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		AdmCmd cmd = new AdmCmd(cmdPath);
		cmd.addArg("get-flags");
		cmd.addArg(instancePath);
		
		StringWriter outputStringWriter = new StringWriter();
		StringWriter errorStringWriter = new StringWriter();
		PrintWriter outputWriter = new PrintWriter(outputStringWriter);
		PrintWriter errorWriter = new PrintWriter(errorStringWriter);
		
		cmd.setOutputWriter(outputWriter);
		cmd.setErrorWriter(errorWriter);
		// The output is parsed by ServerFlags, which splits each line at its first colon rather
		// than at "=".
		cmd.run();
		
		return new ServerFlags(outputStringWriter.toString());
	}
	
	public static String runShowCertAscii(String cmdPath, String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		AdmCmd cmd = new AdmCmd(cmdPath);
		cmd.addArg("show-cert");
		cmd.addArg("-F");
		cmd.addArg("ascii");
		cmd.addArg(instancePath);
		// A null alias adds no argument, so the command receives only the instance path.
		if (certAlias != null)
			cmd.addArg(certAlias);
		
		StringWriter outputStringWriter = new StringWriter();
		PrintWriter outputWriter = new PrintWriter(outputStringWriter);
		
		// Only standard output is redirected; standard error still goes to the default System.err
		// writer.
		cmd.setOutputWriter(new PrintWriter(outputWriter));
		cmd.run();
		
		return outputStringWriter.toString();
	}
	
	public static byte[] runShowCertEncoded(String cmdPath, String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		try {
			// getEncoded returns the DER encoding of the parsed certificate; an encoding failure
			// becomes AdmCmdCrashException.
			return runShowCert(cmdPath,instancePath,certAlias).getEncoded();
		}
		catch (CertificateEncodingException x) {
			throw new AdmCmdCrashException(x);
		}
	}
	
	public static X509Certificate runShowCert(String cmdPath, String instancePath, String certAlias)
			throws AdmCmdCrashException, AdmCmdErrorException
	{
		String certificateAscii = runShowCertAscii(cmdPath,instancePath,certAlias);
		
		try {
			// The ASCII text becomes UTF-8 bytes for the X.509 factory, which reads Base64 text
			// between BEGIN and END CERTIFICATE lines; a parse error or a missing charset is
			// wrapped as AdmCmdCrashException.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(certificateAscii.getBytes("UTF8"));
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return (X509Certificate)cf.generateCertificate(byteArrayInputStream);
		}
		catch (CertificateException x) {
			throw new AdmCmdCrashException(x);
		}
		catch (UnsupportedEncodingException x) {
			throw new AdmCmdCrashException(x);
		}
	}
}

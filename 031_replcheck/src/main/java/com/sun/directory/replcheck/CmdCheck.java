/*
 * Declares the shared command-line options and help text for the replcheck subcommands, and turns
 * the parsed options and the one operand into static fields. initAndValidateOptionsAndOperands
 * runs the helpers in a fixed order: topology file, password, logging directory (which opens
 * replcheck.log), bind DN, and finally the verbose flag. Each helper returns RESULT_SUCCESS or 1,
 * and the first failure stops validation. The fields are static, so every instance shares the
 * resolved values, and other classes read them directly; DiagMissingEntry reads CmdCheck.verbose
 * and the MONITORING_ constants.
 */
package com.sun.directory.replcheck;

import com.sun.directory.clip.FriendlySubcommand;
import com.sun.directory.clip.util.PasswordUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * REPLCHECK tool
 * 
 */
abstract class CmdCheck extends FriendlySubcommand {

	/*
	 * Command-line options descriptions
	 */
	protected static final String OPTION_DEST_PWD_FILE = "--pwd-file";

	protected static final String OPTION_LOGGING_DIR = "--log-dir";

	protected static final String OPTION_VERBOSE = "--verbose";

	protected static final String OPTION_BINDDN = "--user-dn";

	protected static final String OPTION_DEBUG_LEVEL = "--debug-level";

	/**
	 * Short aliases; registerInterface maps each one onto the long option of the same meaning.
	 */
	protected static final String ALIAS_DEST_PWD_FILE = "-w";

	protected static final String ALIAS_LOGGING_DIR = "-L";

	protected static final String ALIAS_VERBOSE = "-v";

	protected static final String ALIAS_BINDDN = "-D";

	/*
	 * Operand description
	 */
	protected static final String SYNOPSIS_TOPOLOGY = "TOPOLOGY_FILE";

	/**
	 * System property holding a password file path; the --pwd-file option overrides it.
	 */
	private static final String PROPERTY_ADMIN_PWD_FILE = "sun.directory.ldap.admin.pwf";

	private static final String PROPERTY_ADMIN_USER = "sun.directory.ldap.admin.user";

	/**
	 * Set only after getTopology has found a readable regular file; cleared again if the password
	 * step fails.
	 */
	protected static File topologyFile = null;

	/**
	 * Candidate passwords, created on first use; each getPwdFile call adds at most one entry.
	 */
	protected static ArrayList knownPassword = null;
	
	protected static boolean verbose = false;

	/**
	 * Kept between 0 and 10 by getDebugLevel.
	 */
	protected static int debugLevel = 0;
	
	protected static String rootDn = null;

	private static String loggingDir = null;

	private final static String recordFilename = "replcheck.log";

	/**
	 * Opened in append mode by getLoggingDir, so successive runs add to the same replcheck.log.
	 */
	protected static FileWriter recordFileWriter = null;
	
	/**
	 * Outcome codes; the validation helpers below report failure with a plain 1 instead.
	 */
	protected static final int RESULT_SUCCESS              =  0;	// OK a repair occured
	protected static final int RESULT_REPAIR_FAILURE       = 10;	// KO a repair occured but failed
	protected static final int RESULT_NO_FURTHER_ACTION    = 11;	// OK ... replication in sync....
	protected static final int RESULT_UNKNOWN_ACTION       = 12;	// OK consistency check failed...
	protected static final int RESULT_INCONSISTENCY        = 13;	// KO inconsistency detected but can not repair it

	/**
	 * Monitoring modes; DiagMissingEntry skips its yes/no prompt only in
	 * MONITORING_EXIT_FIRST_DIAG.
	 */
	protected static final int MONITORING_EXIT_FIRST_DIAG = 0;
	protected static final int MONITORING_EXIT_ALL_SYNC   = 1;
	protected static final int MONITORING_NEVER_EXIT      = 2;
	

	/**
	 * Create command-line options
	 * 
	 */
	protected void registerInterface() {

		registerBooleanOption(OPTION_VERBOSE, false);
		registerRegularOption(OPTION_LOGGING_DIR, false);
		registerRegularOption(OPTION_DEST_PWD_FILE, false);
		registerRegularOption(OPTION_BINDDN, false);

		registerAliasOption(ALIAS_VERBOSE, OPTION_VERBOSE);
		registerAliasOption(ALIAS_LOGGING_DIR, OPTION_LOGGING_DIR);
		registerAliasOption(ALIAS_DEST_PWD_FILE, OPTION_DEST_PWD_FILE);
		registerAliasOption(ALIAS_BINDDN, OPTION_BINDDN);

		// The topology file path is the single operand, and getTopology reads it as operand 0.
		setOperandMinCount(1);
		setOperandMaxCount(1);

	}
	
	/**
	 * @see com.sun.directory.clip.SubCommand#getHelpSynopsis(int)
	 */
	public String getHelpSynopsis(int indentation) {

		String result;
		// Only the top-level synopsis (indentation 0) is built, e.g. "<command> <name> [-D
		// USER_DN] [-w PWD_FILE] [-L LOG_DIR] [-v] TOPOLOGY_FILE"; any other indentation yields
		// null.
		if (indentation == 0) {
			result = new StringBuffer(getClipParser().getCommandName()).append(
					" ").append(getName()).append(
							" [").append(
									ALIAS_BINDDN).append(
											" USER_DN] [").append(
													ALIAS_DEST_PWD_FILE).append(
															" PWD_FILE] [").append(
																	ALIAS_LOGGING_DIR).append(
																			" LOG_DIR] ["
																			).append(
																					ALIAS_VERBOSE).append("] " 
																					).append(SYNOPSIS_TOPOLOGY).toString();
			
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * @param operandIndex
	 *            the operand index.
	 * @return the operand help argument.
	 * @see com.sun.directory.clip.SubCommand#getOperandHelpArgument(int)
	 */
	public String getOperandHelpArgument(int operandIndex) {
		String result;
		if (operandIndex == 0) {
			result = SYNOPSIS_TOPOLOGY;
		} else {
			result = null;
		}

		return result;
	}
  
	/**
	 * {@inheritDoc}
	 */
	public String getOperandHelpDescription(int index) {
		String result;

		if (index == 0) {
			result = "Path to the file describing the topology to study";
			result += " (one record per line: <hostname>:<port>:<suffix_dn>)";
		} else {
			result = null;
		}

		return result;
	}
	
	/**
	 * Get option help argument.
	 * 
	 * @param optionName
	 *            option name.
	 * @return the associated help argument or null if no help argument.
	 */
	public String getOptionHelpArgument(String optionName) {
		String result;
		// The boolean --verbose option takes no argument, so it falls through to null.
		if (optionName.equals(OPTION_LOGGING_DIR)) {
			result = "DIR_PATH";
		} else if (optionName.equals(OPTION_DEST_PWD_FILE)) {
			result = "PWD_FILE";
		} else if (optionName.equals(OPTION_BINDDN)) {
			result = "USER_DN";
		} else {
			result = null;
		}

		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getOptionHelpDescription(String optionName) {
		String result;
		
		if (optionName.equals(OPTION_VERBOSE)) {
			result = "Displays extra information";
		} else if (optionName.equals(OPTION_LOGGING_DIR)) {
			result = "Logs and creates \"replcheck.log\" under directory DIR_PATH (Default: $HOME)";
		} else if (optionName.equals(OPTION_DEST_PWD_FILE)) {
			result = "Binds with directory manager pwd read from PWD_FILE (Default:$LDAP_ADMIN_PWF or prompt for pwd)";
		} else if (optionName.equals(OPTION_BINDDN)) {
			result = "Binds as Directory manager specified as USER_DN (Default: $LDAP_ADMIN_USER or cn=Directory Manager)";
		} else {
			result = null;
		}
		
		return result;
	}
	
	private int getTopology() {
		// setOperandMinCount(1) in registerInterface requires an operand, so index 0 is expected
		// to be present.
		String filePathName = (String)getOperands().get(0);
		File f = new File(filePathName);
		// A directory or an unreadable path is rejected.
		if (f.isFile() && f.canRead()) {
			topologyFile = f;
			return RESULT_SUCCESS;
		} else {
			System.out.println(filePathName + " no such file or can not read");
			return 1;
		}

	}
	
	private int getPwdFile() {
		String envPwdPathname = System.getProperty(PROPERTY_ADMIN_PWD_FILE);
		String optPwdPathname = getRegularOptionArg(OPTION_DEST_PWD_FILE);

		if (knownPassword == null) {
			knownPassword = new ArrayList();
		}
		
		// Precedence: the --pwd-file option wins over the system property; with neither, the user
		// is prompted.
		String pwdPathname = envPwdPathname;
		if (optPwdPathname != null) {
			pwdPathname = optPwdPathname;
		}

		if (pwdPathname == null) {
			// Prompt the user for a password
			String line;
			try {
				// The prompted password is appended as typed, without a duplicate check.
				line = PasswordUtils.getPassword("\tPlease provide root DN default password: ");
			    knownPassword.add(line);
			    return RESULT_SUCCESS;
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}			
		}

		File f = new File(pwdPathname);
		if (f.isFile() & f.canRead()) {
			BufferedReader br;
			String line;
			try {
				br = new BufferedReader(new FileReader(f));
				// Keep the first password line not known yet
				while ((line = br.readLine()) != null) {
					if (!knownPassword.contains(line)) {
					    knownPassword.add(line);
					    break;
					}
				}
			} catch (IOException ex) {
				System.err.println("Fails to read " + pwdPathname);
				return 1;
			}
			return RESULT_SUCCESS;
		} else {
			System.out.println(pwdPathname + " no such file or can not read");
			return 1;			
		}		
	}

	private int getRootDN() {
		String defaultRootDn = "cn=directory manager";
		String envRootDn = System.getProperty(PROPERTY_ADMIN_USER);
		String optRootDn = getRegularOptionArg(OPTION_BINDDN);

		// Precedence runs from the built-in default, to the system property, to the --user-dn
		// option, so this step cannot fail.
		rootDn = defaultRootDn;
		if (envRootDn != null) {
			rootDn = envRootDn;
		} 
		if (optRootDn != null) {
			rootDn = optRootDn;
		}
		return RESULT_SUCCESS;		
	}
	
	private int getLoggingDir() {
		String optLoggingDir = getRegularOptionArg(OPTION_LOGGING_DIR);
		String fileSeparator = System.getProperty("file.separator");

		// Defaults to the home directory; the null check catches a missing user.home when no
		// option was given.
		loggingDir = System.getProperty("user.home");
		if (optLoggingDir != null) {
			loggingDir = optLoggingDir;
		} 
		if (loggingDir == null) {
			System.out.println("Error can not retrieve user.home and " + OPTION_LOGGING_DIR + " is not set");
			return 1;			
		}

		try {
			File f = new File(loggingDir);
			// The path must exist as a directory the process can write to before the log file is
			// opened.
			if ((!f.isDirectory()) || (!f.canWrite())) {
				System.out.println(loggingDir + " no such directory or can not write");
				return 1;			
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			System.out.println("Logging directory not defined");
			return 1;			
		} catch (SecurityException ex) {
			ex.printStackTrace();
			System.out.println(loggingDir + "can not be accessed");
			return 1;			
		}

		// For example, loggingDir "/tmp/logs" gives "/tmp/logs/replcheck.log" on a system using
		// "/".
		String recordPathname = loggingDir + fileSeparator + recordFilename;

		try {
			// The second argument true opens the file for appending rather than truncating it.
			recordFileWriter = new FileWriter(recordPathname, true);
		} catch (IOException ex) {
			ex.printStackTrace();
			System.err.println("Unable to open " + recordPathname);
			return 1;			
		}
		return RESULT_SUCCESS;		
	}

	private int getDebugLevel() {
		String strDebugLevel = getRegularOptionArg(OPTION_DEBUG_LEVEL);
		if (strDebugLevel != null) {
			try {
				// Out-of-range values are clamped: "15" becomes 10 and "-3" becomes 0. A
				// non-numeric value returns 1 and leaves debugLevel unchanged.
				debugLevel = Integer.parseInt(strDebugLevel);
				if (debugLevel < 0) {
					debugLevel = 0;
				} else if (debugLevel > 10) {
					debugLevel = 10;
				}
			} catch (NumberFormatException ex) {
				System.err.println("Invalid format" + ex.getMessage());
				return 1;
			}
		}
		return RESULT_SUCCESS;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected int initAndValidateOptionsAndOperands() {
		// Order matters: the topology file is checked first, and topologyFile is reset if the
		// password step then fails. The log writer is opened before the bind DN is resolved.
		if (getTopology() != RESULT_SUCCESS) {
			return 1;
		}
		
		if (getPwdFile() != RESULT_SUCCESS) {
			topologyFile = null;
			return 1;
		}
	
		if (getLoggingDir() != RESULT_SUCCESS) {
			return 1;
		} 

		if (getRootDN() != RESULT_SUCCESS) {
			return 1;
		}

		// verbose is assigned only when every earlier step has succeeded.
		verbose = (getBooleanOptionArg(OPTION_VERBOSE));

		return RESULT_SUCCESS;
	}

}

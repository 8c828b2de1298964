/*
 * Checks whether an entry, identified by unique id, exists on a source host but not on a target
 * host, and can push it to the target with the dsrepair add-entry subcommand. The constructor
 * creates three temporary files: the source dump, the target dump and a password file. doDiag
 * dumps the entry from both hosts and returns true when the source dump exists and the target dump
 * does not. isRepairPossible locates dsrepair and writes the target bind password into the
 * owner-only password file. acceptRecommandation shows the command and may ask for confirmation,
 * and doRepair runs it, copies its output to the log and returns its exit code. finalize deletes
 * the three files.
 */
package com.sun.directory.replcheck;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;

/**
 * Study how to recover a missing entry
 * 
 */

public class DiagMissingEntry {

	/**
	 * The entry is taken from source and pushed to target; update supplies its DN and unique id.
	 */
	private Host source;
	private Host target;
	private NextUpdate update;
	
	/**
	 * Created in createFiles; the absolute pathnames are cached for building commands.
	 */
	private File srcDumpFile = null;
	private String srcDumpFilePathname = null;
	private File tgtDumpFile = null;
	private String tgtDumpFilePathname = null;
	private File pwdFile = null;
	private String pwdFilePathname = null; 

	/*
	 * dsrepair related properties
	 */
	private final String srcClass = "proj." + "DiagMissingEntry";
	/**
	 * System property whose value is the path to the dsrepair executable itself; its parent
	 * becomes the working directory.
	 */
	private final String PROPERTY_DSREPAIR_LOCATION = "sun.directory.root.location";
	private String dsrepairCmd = null;
	private File dsrepairFile = null;
	private File dsrepairDirFile = null;
	private final String SUBCMD = "add-entry";
	
	/**
	 * 
	 * DiagMissingEntry class instance is used to study whether an entry present
	 * on the source replica is missing on the target replica and possibly try to
	 * repair the problem by adding it with dsrepair.
	 */

	public DiagMissingEntry(Host source, Host target, NextUpdate update) {
		this.source = source;
		this.target = target;
		this.update = update;
		// Files are created eagerly, so their pathnames exist before doDiag or isRepairPossible
		// run.
		createFiles();
	}

	public String descriptionDoDiag() {
		return "The following entry is missing on " + 
			target.getLabel() +
			"\n\t\t" +
			update.getNextDn() +
			"\n\t\t" +
			update.getNextUniqueid();
	}

	public String descriptionPossibleRepair() {
		return "Push the following entry taken from " + 
			source.getLabel() +
			" on " +
			target.getLabel() +
			"\n\t\t" +
			update.getNextDn() +
			"\n\t\t" +
			update.getNextUniqueid();
	}

	public  String descriptionDoRepair() {
		return "Launch the command";
	}

	private void createFiles() {
		String tmpDir = System.getProperty("java.io.tmpdir");
		SecureRandom rand = new SecureRandom();
		// The random number becomes the file name ending. In the fallbacks, the target and
		// password names append "1" or "2" as text, so suffix 42 gives "tgtDumpFile421" there but
		// "43" with createTempFile.
		int suffix = rand.nextInt();

		try {
			srcDumpFile = File.createTempFile("src", Integer.toString(suffix));
		} catch (IOException ex) {
			srcDumpFile = new File(tmpDir + "srcDumpFile" + Integer.toString(suffix));
		}
		srcDumpFilePathname = srcDumpFile.getAbsolutePath();
		
		try {
			tgtDumpFile = File.createTempFile("tgt", Integer.toString(suffix + 1));
		} catch (IOException ex) {
			tgtDumpFile = new File(tmpDir + "tgtDumpFile" + Integer.toString(suffix) + 1);			
		}
		tgtDumpFilePathname = tgtDumpFile.getAbsolutePath();

		try {
			pwdFile = File.createTempFile("pwd", Integer.toString(suffix + 2));
		} catch (IOException ex) {
			pwdFile = new File(tmpDir + "pwdFile" + Integer.toString(suffix) + 2);
		}
		pwdFilePathname = pwdFile.getAbsolutePath();
	}

	/*
	 * Limit read and write access of a file to its owner
	 */
	private static void restrictToOwner(File f) {
		// Access is first cleared for everyone, then granted to the owner. In the reverse order,
		// the second call would also strip the owner's access.
		f.setReadable(false, false);
		f.setReadable(true, true);
		f.setWritable(false, false);
		f.setWritable(true, true);
		f.setExecutable(false, false);
	}
	
	private boolean userAckAddEntry(Host target, String dsrepair, String subCmd, File dumpFile, int monitoringType) {
		String function = new String("userAckAddEntry");
		// The shown command uses a "<password_file>" placeholder rather than the real password
		// file path.
		String cmd = new String("\t\t\t" + 
				dsrepair + " " + subCmd + "\n" +
				"\t\t\t" +
				"-h " + target.getHost() + " -p " + target.getPort() + "\n" +
				"\t\t\t" +
				"-D " + "\"" +target.getBindDN() + "\""+  " -w " + "<password_file>" + "\n" + 
				"\t\t\t" +
				target.getSuffixDN() + " " + dumpFile.getAbsolutePath() + "\n");
		
		String aux2 = new String("Command to be executed on target replica: \n");
		String msg = aux2.concat(cmd);
		// The log file receives this header, and the console receives a variant with a different
		// header.
		Logging.displayMsg(Logging.DISPLAY_LOGFILE, msg + "\n");
		
		String aux1 = new String("\tThe following command is going to be executed: \n");
		msg = aux1.concat(cmd);
		Logging.displayMsg(Logging.DISPLAY_CONSOLE, msg);

		// In MONITORING_EXIT_FIRST_DIAG mode, approval is assumed without prompting.
		if (monitoringType == CmdCheck.MONITORING_EXIT_FIRST_DIAG) {
			return true;
		} else {
			msg = new String("\n\tWould you like to continue [Yes]/No: ");
			Logging.displayMsg(Logging.DISPLAY_CONSOLE, msg);
			BufferedReader br = new BufferedReader (new InputStreamReader(System.in)); 
			try {
				String line = br.readLine();
				// Only "no" in any letter case aborts; an empty line or any other answer proceeds.
				if (line.equalsIgnoreCase("no")) {
					msg = new String("\tCommand execution aborted by user.\n");
					Logging.logDate();
					Logging.displayMsg(Logging.DISPLAY_LOGFILE, msg);
					return false;
				}
				msg = new String("\tCommand execution confirmed by user. Proceeding...");
				Logging.logDate();
				Logging.displayMsg(Logging.DISPLAY_ALL, msg);
				return true;
			} catch (IOException ex) {
				Logging.displayMsg(Logging.DISPLAY_ALL, "Failure to read response\n");
				return false;
			}
		}
	}

	/*
	 * Copy the lines of a subprocess stream to the log
	 */
	private void displayOutput(InputStream in) {
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		// One blank line is written before the first output line, and none if the stream is empty.
		boolean needNewLine = true;
		try {
			String line;
			while ( ( line = input.readLine()) != null) {
			      if (needNewLine) {
			    	  Logging.displayMsg(Logging.DISPLAY_ALL, "\n");
			    	  needNewLine = false;
			      }
			      Logging.displayMsg(Logging.DISPLAY_ALL, line + "\n");
			}
			input.close();
		} catch (IOException ex) {
			Logging.displayMsg(Logging.DISPLAY_ALL, "Fails to read output of subprocess\n");
		}
	}
	
	public boolean isRepairPossible() {	
		// The location is resolved once and cached for later calls and for doRepair.
		if (dsrepairCmd == null) {
			dsrepairCmd = System.getProperty(PROPERTY_DSREPAIR_LOCATION);			
		}
		if (dsrepairCmd == null) {
			Logging.logDate();
			Logging.displayMsg(Logging.DISPLAY_ALL,
					"Error: dsrepair property is missing: "+ PROPERTY_DSREPAIR_LOCATION + "\n");
			return false;			
		}

		dsrepairFile = new File(dsrepairCmd);
		if (!dsrepairFile.exists()) {
			Logging.logDate();
			Logging.displayMsg(Logging.DISPLAY_ALL,
					"Error: dsrepair tool not found...be sure to install it before starting replck\n");
			return false;			
		}
		
		// This directory is the working directory passed to exec in doRepair.
		dsrepairDirFile = dsrepairFile.getParentFile();
		if (!(dsrepairDirFile.isDirectory()) ) {
			Logging.logDate();
			Logging.displayMsg(Logging.DISPLAY_ALL, "Fail to retreive parent directory for " + dsrepairCmd + "\n");
			return false;
		}
	
		if (!srcDumpFile.exists()) {
			Logging.logDate();
			Logging.displayMsg(Logging.DISPLAY_ALL,
					"Fail to retrieve entry dump file: " + srcDumpFilePathname + "\n");
			return false;
		}
		
		// Deleting first lets createNewFile succeed, so permissions are restricted before the
		// password is written.
		if (pwdFile.exists()) {
			pwdFile.delete();
		}
		
		try {
			if (!pwdFile.createNewFile()) {
				throw new IOException("File already exists: " + pwdFilePathname);
			}
			restrictToOwner(pwdFile);
			BufferedWriter bw = new BufferedWriter(new FileWriter(pwdFile));			
			bw.write(target.getBindPW());
			bw.close();
		} catch (IOException ex) {
			Logging.logDate();
	    	Logging.displayMsg(Logging.DISPLAY_ALL, "Fail to create password file: " + pwdFilePathname + "\n");
			return false;
		}		
		return true;
	}
	
	public boolean acceptRecommandation(int monitoringType) {
		return userAckAddEntry(target, dsrepairCmd, SUBCMD, srcDumpFile, monitoringType);
	}
	
	public int doRepair() {
		String function = new String("repair");
		Process p = null;
		int result = CmdCheck.RESULT_SUCCESS;
		int loglvl = Logging.DISPLAY_LOGFILE;
        // Verbose mode also echoes to the console what would otherwise go only to the log file.
        if (CmdCheck.verbose) {
        	loglvl = Logging.DISPLAY_ALL;
        }
		try {			
			// The arguments go to exec as an array, so a bind DN with spaces stays a single
			// argument.
			String[] command = new String[] {
					dsrepairCmd, 
					SUBCMD, 
					"-h", target.getHost(), 
					"-p", String.valueOf(target.getPort()), 
					"-D", target.getBindDN(), 
					"-w", pwdFilePathname,
					target.getSuffixDN(),
					srcDumpFilePathname
			};
			Logging.displayMsg(loglvl, srcDumpFile);
			p = Runtime.getRuntime().exec(command, null, dsrepairDirFile);
		    Logging.logDate();
		    
			// Standard output is read to its end before standard error, then the exit code is
			// returned as the result, so 0 equals RESULT_SUCCESS.
			displayOutput(p.getInputStream());
			displayOutput(p.getErrorStream());
			try {
				result = p.waitFor();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				result = 1;
			}
			return result;
		} catch (IOException ex) {
			ex.printStackTrace();
			System.out.println("dsrepair fails");			
			return 1;
		}
	}

	public boolean doDiag() {
		boolean ret = false;
		String msg = null;
		String function = new String("doDiag");

		// Both dumps are keyed by the same unique id, so the comparison concerns one entry.
		source.dumpEntry(update.getNextUniqueid(), srcDumpFile);
		target.dumpEntry(update.getNextUniqueid(), tgtDumpFile);
		if (srcDumpFile.exists() && (!tgtDumpFile.exists())) {
		    Logging.logDate();
		    Logging.displayMsg(Logging.DISPLAY_LOGFILE, "Entry does not exist on the target replica. Repair action => add entry\n");
			ret = true;
		}
		return ret;
	}

	@Override
	protected void finalize() {
		if (srcDumpFile.exists()) {
			srcDumpFile.delete();
		}
		if (tgtDumpFile.exists()) {
			tgtDumpFile.delete();
		}
		if (pwdFile.exists()) {
			pwdFile.delete();
		}
	}
	
}

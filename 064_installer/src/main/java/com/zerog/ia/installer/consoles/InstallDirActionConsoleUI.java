/*
 * Asks on the console for the installation directory and writes the accepted path back into the
 * installer resources. executeConsoleAction prints the default and any earlier choice. It then
 * loops, reading input until a path is confirmed and passes the write probe in
 * isWritableDirectory. The two instance fields keep the original default and the last accepted
 * path across repeated runs of this step, so coming back to it shows the earlier choice.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import unnamed.ZeroGt;

public class InstallDirActionConsoleUI extends ZGInstallConsole {

	/**
	 * Default read from the installer resources only on the first run; later runs compare against
	 * this same value.
	 */
	private String installDir = null;
	/**
	 * Last accepted path; it starts equal to installDir and changes only after the input loop
	 * succeeds.
	 */
	private String chosenDir = null;

	private static String osName = System.getProperty("os.name");

	public InstallDirActionConsoleUI(InstallConsoleAction action) {
		super(action);
	}

	public void executeConsoleAction() throws PreviousRequestException {
		ConsoleUtils consoleUtils = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
		InstallerResources installerResources = (InstallerResources) InstallConsole.cccp.getService(InstallerResources.class);
		String additionalText = ((InstallDirActionConsole) super.a).getAdditionalText();
		String prompt = ((InstallDirActionConsole) super.a).getPrompt();
		boolean finished = false;
		String inputLine = "";
		String defaultText = "";
		String promptMain = a("InstallDirActionConsole.promptMain");
		String promptWithDefault = a("InstallDirActionConsole.promptWithDefault");
		String defaultDirLabel = a("InstallDirActionConsole.defaultDirStr");
		String chosenDirLabel = a("InstallDirActionConsole.chosenDirStr");

		int count = 0;

		if (installDir == null) {
			this.installDir = installerResources.getInstallDirectory().trim();
		}

		if (chosenDir == null) {
			this.chosenDir = installDir;
		}

		if ((additionalText != null) && (additionalText.length() != 0)) {
			consoleUtils.wprintln(additionalText);
			IASys.out.println();
		}

		consoleUtils.wprintln(prompt);
		IASys.out.println();
		IASys.out.println("  " + defaultDirLabel + installDir);

		boolean sameDir = false;
		// On Windows the comparison ignores case, so C:\Prog and c:\prog count as the same
		// directory and no separate chosen line is printed.
		if ((osName != null) && (osName.toLowerCase().indexOf("windows") != -1)) {
			sameDir = chosenDir.trim().equalsIgnoreCase(installDir);
		}
		else {
			sameDir = chosenDir.trim().equals(installDir);
		}

		if (!sameDir) {
			IASys.out.println();
			IASys.out.println("->" + chosenDirLabel + chosenDir);
		}

		do {
			IASys.out.println();
			if (sameDir) {
				inputLine = consoleUtils.promptAndGetValue(promptMain, false);
			}
			else {
				inputLine = consoleUtils.promptAndGetValue(promptWithDefault, false);
			}

			// Blank input takes what was offered without a yes/no confirmation: the default when
			// nothing else was chosen, otherwise the earlier choice.
			if ((inputLine == null) || (inputLine.trim().equals(""))) {
				if (sameDir) {
					inputLine = installDir;
				}
				else {
					inputLine = chosenDir;
				}
				finished = true;
			}
			else {
				// The keyword default, in any case, resets to the original directory, which then
				// goes through the same file test and confirmation.
				if (inputLine.trim().equalsIgnoreCase("default")) {
					inputLine = installDir;
				}
				File inputFile = new File(inputLine);
				// A path naming an existing regular file is rejected and the loop repeats.
				// Anything else is replaced by the result of ZeroGt.c and shown for a yes/no
				// confirmation.
				if (!inputFile.isFile()) {
					inputLine = ZeroGt.c(inputFile);
					IASys.out.println();
					finished = consoleUtils.promptAndYesNoChoice(InstallConsole.cccp.getValue("InstallDirActionConsole.installDirIsStr") + inputLine + "\n"
							+ InstallConsole.cccp.getValue("GenericConsoleStrings.isThisCorrect"));
				}
				else {
					finished = false;
					IASys.out.println();
					IASys.out.println(InstallConsole.cccp.getValue("InstallDirActionConsole.suppliedPathStr"));
					IASys.out.println();
					IASys.out.println("   " + inputLine);
					IASys.out.println();
					IASys.out.println(InstallConsole.cccp.getValue("InstallDirActionConsole.cannotOverwriteStr"));
				}
			}
			// Even a confirmed path is asked for again if the write probe fails.
			if (finished) {
				finished = isWritableDirectory(inputLine);
				if (!finished) {
					IASys.out.println();
					consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionConsole.alertDialog.text"));
				}
			}
		}
		while (!finished);
		installerResources.setInstallDirectory(inputLine);
		this.chosenDir = inputLine;
	}

	/**
	 * Returns false only when opening or writing the probe file throws. The probe runs in the
	 * nearest existing ancestor, not in the target path itself.
	 */
	private boolean isWritableDirectory(String testDirStr) {
		boolean result = true;
		File testDir = new File(testDirStr);
		String sep = System.getProperty("file.separator");

		// climb to the nearest existing ancestor directory
		while (!testDir.exists()) {
			String testDirPath = testDir.getPath();
			// For /opt/app/x where only /opt exists, the loop tries /opt/app and then stops at
			// /opt. A path with no separator ends the climb even if it does not exist.
			int index = testDirPath.lastIndexOf(sep);
			if (index > -1) {
				testDir = new File(testDirPath.substring(0, index));
			}
			else {
				break;
			}
		}

		// This has work to do only when the climb broke off on a missing path that has no
		// separator; otherwise testDir already exists.
		testDir.mkdirs();

		// probe write access with a temporary file
		try {
			File testFile = new File(testDir.getPath() + sep + "ia_test");
			int suffix = 1;
			// If ia_test is present, the names test1, test2 and so on are tried until one is free,
			// so an existing file is never overwritten.
			while (testFile.exists()) {
				testFile = new File(testDir.getPath() + sep + "test" + suffix++);
			}
			// Any exception from opening the stream, such as a denied permission, falls to the
			// catch and marks the location unwritable.
			PrintStream testOut = new PrintStream(new FileOutputStream(testFile));
			testOut.println("I can write here!");
			testOut.close();
			testFile.delete();
		}
		catch (Exception e) {
			result = false;
		}

		return result;
	}

	public String getTitle() {
		return ((InstallDirActionConsole) super.a).getStepTitle();
	}
}

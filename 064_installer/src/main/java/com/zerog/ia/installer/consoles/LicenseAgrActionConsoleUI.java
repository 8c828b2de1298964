/*
 * Shows the license text on the console and requires a yes answer to go on. A first refusal prints
 * a warning and asks once more. A second refusal calls abortInstallation(0), so the installation
 * only carries on past this step after agreement.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.LicenseAgrActionConsole;

public class LicenseAgrActionConsoleUI extends ZGInstallConsole {

	public LicenseAgrActionConsoleUI(InstallConsoleAction action) {
		super(action);
	}

	public void executeConsoleAction() throws PreviousRequestException {
		// The Class for ConsoleUtils is looked up by name on first use and cached in
		// consoleUtilsClass for later calls.
		ConsoleUtils consoleUtils = (ConsoleUtils) InstallConsole.cccp
				.getService((consoleUtilsClass != null) ? consoleUtilsClass : (consoleUtilsClass = class$("com.zerog.ia.api.pub.ConsoleUtils")));
		String hugeText = ((LicenseAgrActionConsole) super.a).c();
		String choicePrompt = a("LicenseAgrActionConsole.choicePrompt");
		boolean hasAgreed = false;

		consoleUtils.wprintln(((LicenseAgrActionConsole) super.a).getStepPrompt());
		IASys.out.println();
		consoleUtils.wprintlnWithBreaks(hugeText);
		IASys.out.println();

		hasAgreed = consoleUtils.promptAndYesNoChoice(choicePrompt);
		if (!hasAgreed) {
			IASys.out.println();
			consoleUtils.wprintln(a("LicenseAgrUI.dialog.warnLbl") + " " + a("LicenseAgrUI.dialog.warnStr"));
			IASys.out.println();
			hasAgreed = consoleUtils.promptAndYesNoChoice(choicePrompt);
			if (!hasAgreed) {
				InstallConsole.cccp.abortInstallation(0);
			}
		}
	}

	public String getTitle() {
		String title = ((LicenseAgrActionConsole) super.a).getTitle();
		// A null or blank title from the action falls back to the resource string.
		if ((title == null) || (title.trim().equals(""))) {
			title = a("LicenseAgrActionConsole.title");
		}
		return title;
	}

	public static Class consoleUtilsClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked handling.
	 */
	public static Class class$(String string) {
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
